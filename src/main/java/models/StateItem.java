/*
 * All four fields are set by the constructor. selected is passed in rather than defaulted, so a
 * list can start with one state already chosen.
 */
package models;

/** A state of the STEM stars filter: its name, its code ("0" for all states), Hindi name and selection. */
public class StateItem {
    public String name;
    public String code;
    public String hindiName;
    public boolean selected;

    public StateItem(String name, String code, String hindiName, boolean selected) {
        this.name = name;
        this.code = code;
        this.hindiName = hindiName;
        this.selected = selected;
    }
}
