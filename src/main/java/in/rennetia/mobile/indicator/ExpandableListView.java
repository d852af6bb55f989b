/*
 * A ListView whose height always comes from all of its rows, whatever height the parent offers. It
 * therefore has no scrolling of its own and relies on its container to scroll.
 */
package in.rennetia.mobile.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** ListView that always measures to the full height of its rows, for lists inside a ScrollView or a row. */
public class ExpandableListView extends ListView {

    public ExpandableListView(Context context) {
        super(context);
    }

    public ExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest height a measure spec can carry, in AT_MOST mode, makes the list measure
        // every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
        // The width spec passes through unchanged; only the height is replaced.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
