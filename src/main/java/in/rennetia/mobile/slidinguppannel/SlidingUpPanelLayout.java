/*
 * Lays out every child except the second inside the padding, each sized to end where the collapsed
 * panel begins, and pins the second child, the panel, to the bottom with visibleHeight pixels of
 * it showing. setPanelState records the state, slides the panel with a ValueAnimator that offsets
 * it frame by frame instead of relaying it out, and tells the listener of the state at once.
 * onLayout places the panel for its state unless a slide is running. visibleHeight and
 * slideAnimator are the state that both paths share, and detaching resets them.
 */
package in.rennetia.mobile.slidinguppannel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/** Layout whose first child fills it and whose second child is a bottom panel set and slid to a {@link PanelState}. */
public class SlidingUpPanelLayout extends ViewGroup {

    /** Where the panel is. */
    public enum PanelState {
        /** Fully open. */
        EXPANDED,
        /** Showing only its collapsed height (android:minHeight of the panel). */
        COLLAPSED,
        /** Open to the anchor point, a fraction of the way from collapsed to expanded. */
        ANCHORED,
        /** Entirely below the bottom edge. */
        HIDDEN
    }

    /** Told when the panel moves and when it comes to rest in a state. */
    public interface PanelSlideListener {
        /**
         * The panel moved; slideOffset is 0 when collapsed, 1 when expanded, in between while
         * sliding and below 0 when going below its collapsed height.
         */
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }

    /**
     * Slide length in milliseconds, the unit ValueAnimator.setDuration takes.
     */
    private static final long SLIDE_DURATION = 250L;

    private PanelState panelState = PanelState.COLLAPSED;
    private PanelSlideListener panelSlideListener;
    /**
     * Starts at 1, so until setAnchorPoint is called, ANCHORED opens the panel as far as EXPANDED.
     */
    private float anchorPoint = 1f;
    /** Visible height of the panel, in pixels, as laid out now. */
    private int visibleHeight = -1;
    /**
     * Non-null only while a slide runs; onLayout reads it to leave the panel where the slide has
     * put it.
     */
    private ValueAnimator slideAnimator;
    /** A state was set before layout; the layout that places it reports the move. */
    private boolean slidePending;

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Returns the state the panel is in, or is sliding to. */
    public PanelState getPanelState() {
        return panelState;
    }

    /**
     * Moves the panel to state: it slides there when the layout is on screen and is placed at
     * once otherwise. The state and its listener call change right away; onPanelSlide follows the
     * movement. COLLAPSED leaves the panel's android:minHeight showing (0 by default). Null is
     * ignored.
     */
    public void setPanelState(PanelState state) {
        // Setting the current state again does nothing: no move and no listener call.
        if (state == null || state == panelState) {
            return;
        }
        panelState = state;
        View panel = getPanel();
        if (panel != null) {
            // A panel left INVISIBLE by an earlier HIDDEN state must show again while it slides
            // back up.
            panel.setVisibility(VISIBLE);
        }
        slideToState(state);
        dispatchStateChanged(state);
    }

    /**
     * Sets how far ANCHORED opens the panel, from 0 (collapsed height) to 1 (fully open); values
     * outside are clamped. A panel anchored now moves to the new point.
     */
    public void setAnchorPoint(float anchorPoint) {
        this.anchorPoint = Math.max(0f, Math.min(1f, anchorPoint));
        if (panelState == PanelState.ANCHORED) {
            // Only an anchored panel moves now; in other states the new point takes effect the
            // next time ANCHORED is set.
            slideToState(panelState);
        }
    }

    /** Sets the listener of panel moves and states; null removes it. */
    public void setPanelSlideListener(PanelSlideListener listener) {
        this.panelSlideListener = listener;
    }

    private View getMainView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int collapsedHeight() {
        View panel = getPanel();
        // Capped at the measured height, so the range above it is never negative; before the panel
        // is measured this is 0.
        return panel == null ? 0 : Math.min(panel.getMinimumHeight(), panel.getMeasuredHeight());
    }

    private int targetHeight(PanelState state) {
        View panel = getPanel();
        if (panel == null) {
            return 0;
        }
        int full = panel.getMeasuredHeight();
        int collapsed = collapsedHeight();
        switch (state) {
            case EXPANDED:
                return full;
            case ANCHORED:
                // Example: full 600, collapsed 100 and anchorPoint 0.5 give 100 + round(0.5 × 500)
                // = 350 pixels.
                return collapsed + Math.round(anchorPoint * (full - collapsed));
            case HIDDEN:
                return 0;
            case COLLAPSED:
            default:
                return collapsed;
        }
    }

    private float slideOffset(int height) {
        View panel = getPanel();
        int range = panel == null ? 0 : panel.getMeasuredHeight() - collapsedHeight();
        if (range <= 0) {
            // With no range to divide by, a height of 0 under a nonzero collapsed height gives -1;
            // otherwise the state decides, giving 1 for EXPANDED or ANCHORED and 0 for the rest.
            if (height == 0 && collapsedHeight() > 0) {
                return -1f;
            }
            return panelState == PanelState.EXPANDED || panelState == PanelState.ANCHORED ? 1f : 0f;
        }
        // Example: with full 600 and collapsed 100, height 350 gives 0.5, height 600 gives 1 and
        // height 0 (hidden) gives -0.2.
        return (float) (height - collapsedHeight()) / range;
    }

    private void slideToState(PanelState state) {
        // A running slide is stopped first so that two animators never move the panel at once.
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
        View panel = getPanel();
        // A visibleHeight below 0 means the panel has not been placed since the last attach, so
        // there is no start height to animate from.
        if (panel == null || !isLaidOut() || getWindowToken() == null || visibleHeight < 0) {
            // Not on screen yet: the next layout places the panel for the state.
            slidePending = true;
            requestLayout();
            return;
        }
        final int from = visibleHeight;
        final int to = targetHeight(state);
        // No slide is needed, but setVisibleHeight still runs: a collapsed panel with a 0 minimum
        // height that is set HIDDEN is made INVISIBLE again after setPanelState showed it.
        if (from == to) {
            setVisibleHeight(to);
            return;
        }
        slideAnimator = ValueAnimator.ofInt(from, to);
        slideAnimator.setDuration(SLIDE_DURATION);
        slideAnimator.setInterpolator(new DecelerateInterpolator());
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                // Android calls onAnimationEnd after onAnimationCancel too, so this flag stops a
                // cancelled slide from snapping to its old target.
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    // Cleared first so that later layouts stop holding the slide position; the
                    // final call sets the exact end height and reports nothing if the last frame
                    // already reached it.
                    slideAnimator = null;
                    setVisibleHeight(to);
                }
            }
        });
        slideAnimator.start();
    }

    /** Places the panel so that height pixels of it show, and reports the move. */
    private void setVisibleHeight(int height) {
        View panel = getPanel();
        if (panel == null) {
            return;
        }
        boolean moved = height != visibleHeight;
        visibleHeight = height;
        // Example: a layout height of 1000, bottom padding 0 and height 350 put the panel top at
        // 650; height 0 puts it just below the bottom edge.
        int top = getHeight() - getPaddingBottom() - height;
        panel.offsetTopAndBottom(top - panel.getTop());
        if (panelState == PanelState.HIDDEN && height == 0) {
            // Only a panel that has finished hiding is made INVISIBLE; during the slide down it
            // stays visible.
            panel.setVisibility(INVISIBLE);
        }
        invalidate();
        if (moved && panelSlideListener != null) {
            panelSlideListener.onPanelSlide(panel, slideOffset(height));
        }
    }

    private void dispatchStateChanged(PanelState state) {
        View panel = getPanel();
        // With no panel child, no listener call is made even though the state has changed.
        if (panelSlideListener == null || panel == null) {
            return;
        }
        switch (state) {
            case EXPANDED:
                panelSlideListener.onPanelExpanded(panel);
                break;
            case ANCHORED:
                panelSlideListener.onPanelAnchored(panel);
                break;
            case HIDDEN:
                panelSlideListener.onPanelHidden(panel);
                break;
            case COLLAPSED:
            default:
                panelSlideListener.onPanelCollapsed(panel);
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The offered sizes are taken whatever the spec mode, so the layout fills the space it is
        // given even for wrap_content.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());

        View panel = getPanel();
        if (panel != null && panel.getVisibility() != GONE) {
            // The panel is measured first because collapsedHeight reads its measured height, and
            // the other children's height depends on that value.
            LayoutParams lp = panel.getLayoutParams();
            int panelHeightSpec;
            // match_parent gets the whole inner height, a fixed height is capped at it, and
            // wrap_content may use at most the inner height.
            if (lp.height == LayoutParams.MATCH_PARENT) {
                panelHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
            } else if (lp.height >= 0) {
                panelHeightSpec = MeasureSpec.makeMeasureSpec(Math.min(lp.height, innerHeight), MeasureSpec.EXACTLY);
            } else {
                panelHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
            }
            panel.measure(childWidthSpec(lp, innerWidth), panelHeightSpec);
        }
        // The main view ends where the collapsed panel begins.
        int mainHeight = Math.max(0, innerHeight - (panel != null && panel.getVisibility() != GONE ? collapsedHeight() : 0));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == panel || child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthSpec(child.getLayoutParams(), innerWidth),
                    MeasureSpec.makeMeasureSpec(mainHeight, MeasureSpec.EXACTLY));
        }
    }

    private static int childWidthSpec(LayoutParams lp, int innerWidth) {
        // A fixed width is capped at the inner width; match_parent and wrap_content both get
        // exactly the inner width.
        if (lp.width >= 0) {
            return MeasureSpec.makeMeasureSpec(Math.min(lp.width, innerWidth), MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View panel = getPanel();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == panel || child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        if (panel != null && panel.getVisibility() != GONE) {
            if (slideAnimator != null) {
                // Keeps the running slide where it is.
                int panelTop = getHeight() - getPaddingBottom() - visibleHeight;
                panel.layout(left, panelTop, left + panel.getMeasuredWidth(), panelTop + panel.getMeasuredHeight());
                return;
            }
            // Otherwise the panel goes straight to its state's height, which also picks up a
            // changed panel size.
            int height = targetHeight(panelState);
            int panelTop = getHeight() - getPaddingBottom() - height;
            panel.layout(left, panelTop, left + panel.getMeasuredWidth(), panelTop + panel.getMeasuredHeight());
            if (panelState == PanelState.HIDDEN && height == 0) {
                panel.setVisibility(INVISIBLE);
            }
            // The first layout only places the panel; later ones report a move, as does a
            // state set before layout.
            boolean report = slidePending || (visibleHeight >= 0 && height != visibleHeight);
            slidePending = false;
            visibleHeight = height;
            if (report && panelSlideListener != null) {
                panelSlideListener.onPanelSlide(panel, slideOffset(height));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
        // Reset so that after reattaching, slideToState waits for a layout, and the first layout
        // places the panel without reporting a move.
        visibleHeight = -1;
        super.onDetachedFromWindow();
    }
}
