// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** Colour sets for data sets. */
public final class ColorTemplate {

    public static final int[] LIBERTY_COLORS = {rgb("#cff8f4"), rgb("#94d4d4"), rgb("#88b4bb"), rgb("#76aeaf"), rgb("#2a6d82")};
    public static final int[] JOYFUL_COLORS = {rgb("#d9508a"), rgb("#fe9507"), rgb("#fef35e"), rgb("#6ab487"), rgb("#35c2d1")};
    public static final int[] PASTEL_COLORS = {rgb("#40598c"), rgb("#7ba2ba"), rgb("#e39672"), rgb("#bcc58d"), rgb("#887ca4")};
    public static final int[] COLORFUL_COLORS = {rgb("#c12552"), rgb("#ff6600"), rgb("#f5c700"), rgb("#6a961f"), rgb("#b36435")};
    public static final int[] VORDIPLOM_COLORS = {rgb("#c0ff8c"), rgb("#fff78c"), rgb("#ffd08c"), rgb("#8ceaff"), rgb("#ff8c9d")};
    public static final int[] MATERIAL_COLORS = {rgb("#2ecc71"), rgb("#f1c40f"), rgb("#e74c3c"), rgb("#3498db")};

    private ColorTemplate() {
    }

    /**
     * Color.parseColor here needs the leading # and keeps the alpha of an eight-digit string,
     * whereas the library's rgb parses the hex digits itself and keeps only red, green and blue.
     */
    public static int rgb(String hex) {
        return Color.parseColor(hex);
    }

    public static List<Integer> createColors(int[] colors) {
        List<Integer> out = new ArrayList<>();
        for (int c : colors) {
            out.add(c);
        }
        return out;
    }
}
