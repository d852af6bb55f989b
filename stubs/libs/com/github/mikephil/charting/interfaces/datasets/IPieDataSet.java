// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;

/** A data set of pie slices. */
public interface IPieDataSet extends IDataSet<PieEntry> {
}
