/*
 * Turns chart axis values into short labels by dividing by the largest Indian unit the magnitude
 * reaches.
 */
package in.rennetia.mobile;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

/**
 * Left-axis labels of the COVID charts in Indian units: 2,50,00,000 as "2.5 Cr", 4,50,000 as
 * "4.5 L", 12,000 as "12 K"; smaller values as they are.
 */
public class LeftAxisValueFormatter extends ValueFormatter {

    private final DecimalFormat format = new DecimalFormat("#.#");

    @Override
    public String getFormattedValue(float value) {
        // The unit is chosen by magnitude, so the sign is kept: -1,50,000 gives "-1.5 L".
        double abs = Math.abs(value);
        if (abs >= 10000000) {
            return format.format(value / 10000000d) + " Cr";
        } else if (abs >= 100000) {
            return format.format(value / 100000d) + " L";
        } else if (abs >= 1000) {
            return format.format(value / 1000d) + " K";
        }
        // "#.#" rounds to one decimal and drops a trailing zero, so 999.96 prints as "1000".
        return format.format(value);
    }
}
