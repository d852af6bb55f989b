/*
 * Draws a translucent circle over the view's children on every click and hands each click to an
 * optional listener after the current event has been handled. The circle grows from the last touch
 * point, or from the centre when none is recorded. The touch handlers only record the down
 * position. performClick starts the ripple animator and posts the listener call. The animator's
 * updates set the radius and alpha that dispatchDraw reads, and detaching cancels any running
 * ripple.
 */
package in.rennetia.mobile.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

/** RelativeLayout used as a button: draws a ripple on a click and reports it to an {@link OnRippleCompleteListener}. */
public class RippleView extends RelativeLayout {

    /** Receives a click once it has been taken by the ripple. */
    public interface OnRippleCompleteListener {
        /**
         * Runs through the view's handler, or the main looper when the view is detached, after
         * performClick has already returned.
         */
        void onComplete(RippleView rippleView);
    }

    private static final long RIPPLE_DURATION = 300L;
    private static final int RIPPLE_COLOR = 0x55FFFFFF;

    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRippleCompleteListener onRippleCompleteListener;
    private ValueAnimator rippleAnimator;
    /**
     * -1 marks that no touch point is recorded; startRipple then uses the centre, and the last
     * frame of each ripple resets both values to -1.
     */
    private float touchX = -1f;
    private float touchY = -1f;
    private float rippleRadius;
    /**
     * Falls from the alpha of RIPPLE_COLOR to 0 as the ripple grows, so the circle fades while it
     * spreads.
     */
    private int rippleAlpha;

    public RippleView(Context context) {
        super(context);
        init();
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ripplePaint.setStyle(Paint.Style.FILL);
        ripplePaint.setColor(RIPPLE_COLOR);
        // Clickable, so touches are handled here and end in performClick even when no
        // OnClickListener is set.
        setClickable(true);
    }

    /** Sets the listener told about each completed click; null removes it. */
    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.onRippleCompleteListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The touch point is kept even when a child takes the gesture, so the ripple starts there.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Runs the normal click handling, starts the ripple and posts the completion to the main
     * thread, so the listener runs once the current event has been handled.
     */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        startRipple();
        // Taken into a local now, so the posted call reaches the listener that was set at click
        // time even if it changes before the post runs.
        final OnRippleCompleteListener listener = onRippleCompleteListener;
        if (listener == null) {
            return handled;
        }
        Runnable complete = new Runnable() {
            @Override
            public void run() {
                listener.onComplete(RippleView.this);
            }
        };
        Handler handler = getHandler();
        if (handler == null) {
            // A view that is not attached has no handler, and View.post would wait for attach.
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(complete);
        return true;
    }

    private void startRipple() {
        int width = getWidth();
        int height = getHeight();
        // Before layout there is nothing to draw on, so no ripple starts, but performClick still
        // reports the click.
        if (width == 0 || height == 0) {
            return;
        }
        final float cx = touchX >= 0f ? touchX : width / 2f;
        final float cy = touchY >= 0f ? touchY : height / 2f;
        // Stored back, so dispatchDraw centres the circle on the same point the radius was
        // measured from.
        touchX = cx;
        touchY = cy;
        // The ripple grows until it reaches the farthest corner.
        float dx = Math.max(cx, width - cx);
        float dy = Math.max(cy, height - cy);
        final float maxRadius = (float) Math.sqrt(dx * dx + dy * dy);
        // A new click restarts the ripple from zero at the new point instead of running two at
        // once.
        if (rippleAnimator != null) {
            rippleAnimator.cancel();
        }
        rippleAnimator = ValueAnimator.ofFloat(0f, 1f);
        rippleAnimator.setDuration(RIPPLE_DURATION);
        rippleAnimator.setInterpolator(new DecelerateInterpolator());
        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                rippleRadius = maxRadius * fraction;
                // Under the decelerate curve the circle grows fast and then slows, and alpha
                // reaches 0 exactly when the radius reaches its maximum.
                rippleAlpha = (int) (Color.alpha(RIPPLE_COLOR) * (1f - fraction));
                // The last frame clears the circle and the touch point, so a later click with no
                // recorded touch starts from the centre.
                if (fraction >= 1f) {
                    rippleRadius = 0f;
                    touchX = -1f;
                    touchY = -1f;
                }
                invalidate();
            }
        });
        rippleAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the ripple lies on top of them.
        super.dispatchDraw(canvas);
        if (rippleRadius > 0f && touchX >= 0f) {
            // setColor also sets the alpha, so the animated alpha must be applied after it.
            ripplePaint.setColor(RIPPLE_COLOR);
            ripplePaint.setAlpha(rippleAlpha);
            canvas.drawCircle(touchX, touchY, rippleRadius, ripplePaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (rippleAnimator != null) {
            rippleAnimator.cancel();
            rippleAnimator = null;
        }
        // Cancelling stops further updates, so the radius is cleared here to keep a half-grown
        // circle from being drawn if the view is attached again.
        rippleRadius = 0f;
        super.onDetachedFromWindow();
    }
}
