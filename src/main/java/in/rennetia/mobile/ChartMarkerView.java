/*
 * MarkerView that, when a chart point is highlighted, writes into two headline TextViews held
 * outside the marker rather than into its own layout. The entry's x value indexes both the
 * SampleTest list and the parallel date labels. Mode 0 picks the cumulative figure, any other mode
 * the day's figure, and the same mode chooses the label string. The number and the date label are
 * formatted on each refresh.
 */
package in.rennetia.mobile;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import nc.SampleTest;

/**
 * Marker of the testing chart: picking a day shows that day's figure (the total tested up to it
 * for mode 0, else the samples of the day) and its date in the chart's headline views.
 */
public class ChartMarkerView extends MarkerView {

    private final TextView valueView;
    private final TextView dateView;
    private final ArrayList<String> dates;
    private final int mode;
    private final List<SampleTest> tests;
    private final DecimalFormat numberFormat = new DecimalFormat("#,##,##,##,###");

    public ChartMarkerView(Context context, int layoutResource, TextView valueView, TextView dateView,
                           ArrayList<String> dates, int mode, List<SampleTest> tests) {
        super(context, layoutResource);
        this.valueView = valueView;
        this.dateView = dateView;
        this.dates = dates;
        this.mode = mode;
        this.tests = tests;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The x value is the day's position in tests and dates; a fractional x is truncated, so
        // 3.7 reads day 3.
        int index = (int) e.getX();
        // An index outside either list returns early, leaving the headline views showing the
        // previously picked day.
        if (index < 0 || index >= tests.size() || index >= dates.size()) {
            return;
        }
        SampleTest test = tests.get(index);
        try {
            // The figures arrive as text; a value that is not a plain integer, such as an empty
            // string or one with a decimal point, is shown as received instead.
            valueView.setText(numberFormat.format(Long.parseLong(mode == 0 ? test.testsUpTo : test.testsOn)));
        } catch (NumberFormatException ex) {
            valueView.setText(mode == 0 ? test.testsUpTo : test.testsOn);
        }
        String label = getContext().getString(mode == 0 ? R.string.testingasup : R.string.testingason);
        // In English the label comes before the date; any other stored language puts the date
        // first.
        if ("en".equals(ApplicationCalss.getInstance().tdb.getString("language"))) {
            dateView.setText(label + " " + dates.get(index));
        } else {
            dateView.setText(dates.get(index) + " " + label);
        }
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the marker left by half its width and up by its full height so it sits centred
        // above the touched point; a 200×80 marker gets offset (-100, -80).
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
