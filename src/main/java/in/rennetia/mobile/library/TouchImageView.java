/*
 * Shows a drawable fitted and centred in the padded view area and lets touch gestures zoom it
 * between 1x and 5x and move it. The drawn matrix is the fit matrix followed by a user matrix.
 * Gestures change only the user matrix and userScale. applyMatrix then combines the two, pulls the
 * image back so it stays centred or covers the view, and writes that shift back into the user
 * matrix. A new drawable or a new size resets both matrices.
 */
package in.rennetia.mobile.library;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/** ImageView that fits its picture and lets the user pinch-zoom (1x-5x), pan, and double-tap to zoom. */
public class TouchImageView extends AppCompatImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 5f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    /** Fits the image into the view; the user's zoom and pan are applied on top of it. */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Zoom and pan added by gestures; it also collects the corrections applyMatrix makes, so they
     * carry over to the next gesture.
     */
    private final Matrix userMatrix = new Matrix();
    /**
     * Scratch matrix holding baseMatrix followed by userMatrix, rebuilt on every applyMatrix call.
     */
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * Zoom factor of userMatrix alone; zoomBy keeps it in step with the matrix, and resetZoom sets
     * it back to 1.
     */
    private float userScale = 1f;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // MATRIX is required for setImageMatrix to affect drawing.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector follow the rest of the gesture for
                // scroll and tap events.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x the fitted image is not moved, since applyMatrix would centre it again
                // anyway.
                if (userScale > MIN_SCALE) {
                    userMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap at 1x zooms to 2.5x around the tap point; at any larger zoom it
                // returns to 1x, where applyMatrix recentres the image.
                float target = userScale > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE;
                zoomBy(target / userScale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Single taps become clicks, because this view consumes every touch event itself.
                return performClick();
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor sets android:src before this class's fields exist.
        if (baseMatrix != null) {
            resetZoom();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so a size change discards the user's zoom.
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Scroll and tap detection is skipped while a pinch runs, so two fingers don't also pan or
        // count as taps.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // While zoomed in, a pager or scroll view around the image must not take the gesture.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(userScale > MIN_SCALE || event.getPointerCount() > 1);
        }
        // Every event is consumed so the detectors always see whole gestures.
        return true;
    }

    private void resetZoom() {
        baseMatrix.reset();
        userMatrix.reset();
        userScale = 1f;
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Without a drawable, a laid-out area or an intrinsic size, the fit matrix stays identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0f, 0f, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0f, 0f, viewWidth, viewHeight);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Example: at 4x a pinch factor of 1.5 would give 6x; that is clamped to 5x, so the factor
        // actually applied becomes 1.25.
        float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, userScale * factor));
        factor = newScale / userScale;
        userScale = newScale;
        userMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /** Keeps the image on screen: centred when smaller than the view, edge to edge when larger. */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            rect.set(0f, 0f, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = fix(rect.left, rect.right, viewWidth);
            float dy = fix(rect.top, rect.bottom, viewHeight);
            if (dx != 0f || dy != 0f) {
                // Adding the shift to userMatrix as well means the next gesture starts from the
                // corrected position.
                userMatrix.postTranslate(dx, dy);
                drawMatrix.postTranslate(dx, dy);
            }
        }
        setImageMatrix(drawMatrix);
    }

    /**
     * Returns the shift along one axis. Example on a 300 px axis: an image from 10 to 210 is
     * shorter than the view, so it shifts by 40 to sit from 50 to 250; one from 20 to 420 is
     * longer and starts inside, so it shifts by -20 to meet the left edge.
     */
    private static float fix(float start, float end, float size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2f - start;
        }
        if (start > 0f) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0f;
    }
}
