/*
 * Passes both constructors straight to LinearLayoutManager, so orientation and reversed layout
 * behave exactly as in the base class; the only change is in the layout pass.
 */
package in.rennetia.mobile;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager for lists whose data changes while they scroll: a layout pass that finds the
 * adapter out of step with the views is dropped instead of crashing the screen.
 */
public class LinearLayoutManagerWrapper extends LinearLayoutManager {

    public LinearLayoutManagerWrapper(Context context) {
        super(context);
    }

    public LinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Only IndexOutOfBoundsException is swallowed; any other exception from the layout
            // pass still propagates and can crash the screen.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // the list changed under the layout; the next pass lays out the new data
        }
    }
}
