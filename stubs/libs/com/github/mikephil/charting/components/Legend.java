// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The legend of a chart; custom entries replace the ones made from the data sets. */
public class Legend extends ComponentBase {

    /** The form drawn before a legend label. */
    public enum LegendForm {
        NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE
    }

    private List<LegendEntry> custom = new ArrayList<>();
    private LegendForm form = LegendForm.SQUARE;

    public void setCustom(List<LegendEntry> entries) {
        custom = new ArrayList<>(entries);
    }

    public void setCustom(LegendEntry[] entries) {
        custom = new ArrayList<>(Arrays.asList(entries));
    }

    /**
     * Gives the custom entries only; MPAndroidChart also fills its entries from the data sets when
     * none are set.
     */
    public List<LegendEntry> getEntries() {
        return custom;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }
}
