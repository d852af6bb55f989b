// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/** Large numbers with a unit letter: 1500 as "1.5k", 2000000 as "2m". */
public class LargeValueFormatter extends ValueFormatter {

    private static final String[] SUFFIX = {"", "k", "m", "b", "t"};

    @Override
    public String getFormattedValue(float value) {
        double v = value;
        int unit = 0;
        while (Math.abs(v) >= 1000 && unit < SUFFIX.length - 1) {
            v /= 1000;
            unit++;
        }
        return new DecimalFormat("###.#").format(v) + SUFFIX[unit];
    }
}
