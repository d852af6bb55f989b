// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.formatter;

import java.util.Collection;

/** Axis labels from a list: the label of x = i is the i-th text ("" outside the list). */
public class IndexAxisValueFormatter extends ValueFormatter {

    private String[] values = new String[0];

    public IndexAxisValueFormatter() {
    }

    public IndexAxisValueFormatter(String[] values) {
        if (values != null) {
            this.values = values;
        }
    }

    public IndexAxisValueFormatter(Collection<String> values) {
        if (values != null) {
            this.values = values.toArray(new String[0]);
        }
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        return index < 0 || index >= values.length || index != (int) value ? "" : values[index];
    }

    public String[] getValues() {
        return values;
    }
}
