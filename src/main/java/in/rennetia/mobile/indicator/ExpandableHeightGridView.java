/*
 * A GridView that, once expanded, is measured with the largest AT_MOST height, so it reports the
 * height of all its rows instead of a scrolling window. Otherwise it measures like a plain
 * GridView, and switching between the two modes lays the view out again.
 */
package in.rennetia.mobile.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** GridView that, once expanded, measures to the full height of its rows so it can sit in a ScrollView. */
public class ExpandableHeightGridView extends GridView {

    /**
     * False by default, so the grid starts as an ordinary scrolling GridView.
     */
    private boolean expanded;

    public ExpandableHeightGridView(Context context) {
        super(context);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** True makes the grid as tall as all its rows; false gives back normal scrolling. */
    public void setExpanded(boolean expanded) {
        // Only a real change triggers a new layout pass.
        if (this.expanded != expanded) {
            this.expanded = expanded;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // The largest height a measure spec can carry, in AT_MOST mode, makes the grid lay
            // out every row.
            int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            // Not expanded: the parent's height spec is used unchanged.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
