// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** An axis: its labels (written by its formatter), lines and range. */
public abstract class AxisBase extends ComponentBase {

    private ValueFormatter valueFormatter;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private int labelCount = 6;
    private Float axisMinimum;
    private Float axisMaximum;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;
    private int axisLineColor;
    private float axisLineWidth = 1f;

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter != null ? valueFormatter : new ValueFormatter();
    }

    /** The label the axis writes at a value. */
    public String getFormattedLabel(float value) {
        return getValueFormatter().getAxisLabel(value, this);
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public void setLabelCount(int count) {
        labelCount = count;
    }

    /**
     * Neither form clamps the count or keeps the force flag here, unlike MPAndroidChart, which
     * keeps the count between 2 and 25 and uses force to draw exactly that many labels.
     */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    /**
     * Stored as given; MPAndroidChart converts the width from dp to pixels.
     */
    public void setAxisLineWidth(float width) {
        axisLineWidth = width;
    }
}
