/*
 * Subclasses supply onHide and onShow, and onScrolled calls them. The only state is a running
 * pixel distance and a visibility flag, so each list needs its own instance.
 */
package listeners;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener of the lists whose toolbar and footer slide away: after a downward scroll of more
 * than a small distance it calls onHide, after an upward one (or back at the top) onShow.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

    private static final int HIDE_THRESHOLD = 20;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Any layout manager that is not a LinearLayoutManager, or a subclass of one, yields 0
        // here. The list then always counts as at its top, so the controls never hide.
        int firstVisibleItem = recyclerView.getLayoutManager() instanceof LinearLayoutManager
                ? ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() : 0;
        if (firstVisibleItem == 0) {
            if (!controlsVisible) {
                onShow();
                controlsVisible = true;
            }
        } else if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }
        // Only motion toward the next toggle is added, and the sum is tested on the following
        // callback. For example, with the controls visible, dy 15 then 10 makes 25, and the next
        // call hides them.
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }
    }

    public abstract void onHide();

    public abstract void onShow();
}
