// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/** A chart with a left and a right axis, a grid background and zooming. */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    /**
     * The zoom and drag flags are only stored; this view handles no touch gestures.
     */
    private boolean pinchZoom;
    private boolean scaleEnabled = true;
    private boolean dragEnabled = true;
    private boolean doubleTapToZoom = true;
    private boolean drawGridBackground;
    private int gridBackgroundColor;
    private boolean drawBorders;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    /**
     * Empty here, so neither this nor moveViewToX limits or scrolls the viewport as the library
     * does.
     */
    public void setVisibleXRangeMaximum(float maxXRange) {
    }

    public void moveViewToX(float xValue) {
    }

    /**
     * Only redraws; the library also resets any zoom.
     */
    public void fitScreen() {
        invalidate();
    }
}
