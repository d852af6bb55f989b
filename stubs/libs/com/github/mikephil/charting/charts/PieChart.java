// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

/** A pie chart, with text in its centre. */
public class PieChart extends Chart<PieData> {

    private boolean usePercentValues;
    private CharSequence centerText = "";
    private int centerTextColor = Color.BLACK;
    private float centerTextSize = 12f;
    private boolean drawHole = true;
    private boolean drawSlicesUnderHole;
    private boolean drawEntryLabels = true;
    private boolean rotationEnabled = true;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private int holeColor = Color.WHITE;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;
    private float rotationAngle = 270f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    /**
     * Stored as given; MPAndroidChart converts the size from dp to pixels.
     */
    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    /**
     * The flag is ignored in this stub; in MPAndroidChart it turns the drawing of the centre text
     * on or off.
     */
    public void setDrawCenterText(boolean enabled) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setDrawSlicesUnderHole(boolean enabled) {
        drawSlicesUnderHole = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }
}
