/*
 * Moves a single line of text leftwards through the view, from fully off the right edge to fully
 * off the left, and repeats the run while scrolling is on. startScroll sets the flag and starts
 * one run on a linear Scroller, which TextView's own computeScroll applies. Each computeScroll
 * pass that finds the run finished starts the next one. Detaching clears the flag and stops the
 * scroller, so startScroll must be called again after reattaching.
 */
package in.rennetia.mobile.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import androidx.appcompat.widget.AppCompatTextView;

/** Single-line TextView whose text, once started, runs from right to left over and over like a news ticker. */
public class ScrollTextView extends AppCompatTextView {

    /** Speed of the running text, in dp per second. */
    private static final float SPEED_DP_PER_SECOND = 50f;

    private Scroller scroller;
    private boolean scrolling;

    public ScrollTextView(Context context) {
        super(context);
        init();
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(null);
        // Lets the line extend past the view width instead of being wrapped or cut, so the whole
        // text can pass by.
        setHorizontallyScrolling(true);
    }

    /**
     * Starts running the current text from the right edge. Calling it again restarts the run, so
     * it is called after each setText. Before the view is laid out the start waits for layout.
     */
    public void startScroll() {
        scrolling = true;
        // The deferred start does nothing if scrolling was stopped in the meantime or the view
        // still has no width.
        if (getWidth() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (scrolling && getWidth() > 0) {
                        runOnce();
                    }
                }
            });
            return;
        }
        runOnce();
    }

    private void runOnce() {
        int visibleWidth = getWidth() - getTotalPaddingLeft() - getTotalPaddingRight();
        CharSequence text = getText();
        int textWidth = TextUtils.isEmpty(text) ? 0 : (int) Math.ceil(getPaint().measureText(text, 0, text.length()));
        // The text enters at the right edge and leaves past the left edge.
        int startX = -visibleWidth;
        int distance = textWidth + visibleWidth;
        float pxPerSecond = SPEED_DP_PER_SECOND * getResources().getDisplayMetrics().density;
        // The Math.max on the speed avoids dividing by zero, and the Math.max(1, ...) below keeps
        // a run from having zero length.
        int duration = (int) (distance * 1000f / Math.max(1f, pxPerSecond));
        if (scroller == null) {
            scroller = new Scroller(getContext(), new LinearInterpolator());
            setScroller(scroller);
        }
        // Drops any run in progress, so the new one always starts from the right edge.
        scroller.forceFinished(true);
        scroller.startScroll(startX, 0, distance, 0, Math.max(1, duration));
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scrolling && scroller != null && scroller.isFinished() && getWidth() > 0) {
            // One run is over: start the next one.
            runOnce();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        scrolling = false;
        if (scroller != null) {
            scroller.forceFinished(true);
        }
        super.onDetachedFromWindow();
    }
}
