// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * A chart: a plain view that keeps the data and settings it is given (no renderer); picking a
 * value (highlightValue) refreshes the marker and tells the listener, as a tap would.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    public static final int PAINT_INFO = 7;
    public static final int PAINT_DESCRIPTION = 11;

    private T data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint descPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;
    private boolean highlightPerTap = true;
    private boolean drawMarkers = true;
    private int maxVisibleCount = 100;
    private IMarker marker;
    private OnChartValueSelectedListener listener;
    private int animationMillis;

    public Chart(Context context) {
        super(context);
        infoPaint.setColor(Color.rgb(247, 189, 51));
        infoPaint.setTextSize(30f);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        infoPaint.setColor(Color.rgb(247, 189, 51));
        infoPaint.setTextSize(30f);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public boolean isEmpty() {
        return data == null || data.getEntryCount() <= 0;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /**
     * Any other code gives descPaint here, while the library returns null for codes other than
     * PAINT_INFO and PAINT_DESCRIPTION.
     */
    public Paint getPaint(int which) {
        return which == PAINT_INFO ? infoPaint : descPaint;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public String getNoDataText() {
        return noDataText;
    }

    public void setNoDataTextColor(int color) {
        infoPaint.setColor(color);
    }

    /**
     * Touch settings are only stored. No tap selects a value here, so highlightValue is the only
     * path to the listener.
     */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return highlightPerTap;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public IMarker getMarker() {
        return marker;
    }

    public void setDrawMarkers(boolean enabled) {
        drawMarkers = enabled;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleCount = count;
    }

    public int getMaxVisibleCount() {
        return maxVisibleCount;
    }

    /**
     * The extra offsets are ignored here; the library adds them around the chart content.
     */
    public void setExtraLeftOffset(float offset) {
    }

    public void setExtraRightOffset(float offset) {
    }

    public void setExtraTopOffset(float offset) {
    }

    public void setExtraBottomOffset(float offset) {
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
    }

    /** Animations take no time here; the duration is kept. */
    public void animateX(int durationMillis) {
        animationMillis = durationMillis;
        invalidate();
    }

    public void animateY(int durationMillis) {
        animationMillis = durationMillis;
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animationMillis = Math.max(durationMillisX, durationMillisY);
        invalidate();
    }

    /** Picks the entry at x of a data set (for a pie, the slice at that index). */
    public void highlightValue(float x, int dataSetIndex) {
        if (data == null || dataSetIndex >= data.getDataSetCount()) {
            highlightValue(null, true);
            return;
        }
        IDataSet<? extends Entry> set = data.getDataSetByIndex(dataSetIndex);
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == x) {
                highlightValue(new Highlight(x, set.getEntryForIndex(i).getY(), dataSetIndex), true);
                return;
            }
        }
        int index = (int) x;
        if (index == x && index >= 0 && index < set.getEntryCount()) {
            highlightValue(new Highlight(x, set.getEntryForIndex(index).getY(), dataSetIndex), true);
        } else {
            highlightValue(null, true);
        }
    }

    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = h == null ? null : entryFor(h);
        if (e == null) {
            if (callListener && listener != null) {
                listener.onNothingSelected();
            }
            return;
        }
        // The marker is refreshed at once and never drawn. The library refreshes and draws it when
        // it draws the highlighted values.
        if (drawMarkers && marker != null) {
            marker.refreshContent(e, h);
        }
        if (callListener && listener != null) {
            listener.onValueSelected(e, h);
        }
    }

    private Entry entryFor(Highlight h) {
        if (data == null || h.getDataSetIndex() >= data.getDataSetCount()) {
            return null;
        }
        IDataSet<? extends Entry> set = data.getDataSetByIndex(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == h.getX() && set.getEntryForIndex(i).getY() == h.getY()) {
                return set.getEntryForIndex(i);
            }
        }
        int index = (int) h.getX();
        return index >= 0 && index < set.getEntryCount() ? set.getEntryForIndex(index) : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            // The text starts at the center point because infoPaint keeps its default left
            // alignment; the library's info paint is center-aligned. Nothing but this text is ever
            // drawn.
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, infoPaint);
        }
    }
}
