/*
 * Turns each chart point value into text by truncating the float toward zero to a long and
 * applying the grouping pattern, so 1234.9 becomes "1,234".
 */
package in.rennetia.mobile;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

/** Point values of the testing chart, as whole numbers grouped the Indian way (12,34,567). */
public class ChartValueFormatter extends ValueFormatter {

    private final DecimalFormat format = new DecimalFormat("#,##,##,##,###");

    @Override
    public String getFormattedValue(float value) {
        return format.format((long) value);
    }
}
