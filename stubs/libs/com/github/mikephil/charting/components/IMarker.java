// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/** The view shown over a picked value. */
public interface IMarker {

    void refreshContent(Entry e, Highlight highlight);

    MPPointF getOffset();
}
