// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

/** A labelled list of entries with its styling. */
public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    String getLabel();

    ValueFormatter getValueFormatter();

    void setValueFormatter(ValueFormatter formatter);

    void setValueTextColor(int color);

    void setValueTextSize(float size);

    void setDrawValues(boolean enabled);

    boolean isDrawValuesEnabled();
}
