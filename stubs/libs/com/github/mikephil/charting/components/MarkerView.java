// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/** A marker made from a layout; the chart refreshes it with the picked entry. */
public class MarkerView extends RelativeLayout implements IMarker {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this, true);
    }

    /**
     * Empty here; MPAndroidChart's MarkerView measures and lays out the view at this point.
     */
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(0, 0);
    }
}
