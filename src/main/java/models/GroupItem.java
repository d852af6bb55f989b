/*
 * No constructor: all fields start null or false and are assigned directly, as SectorItem does.
 */
package models;

/** A group in the all-filters sheet, or (header true) the letter row above a run of groups. */
public class GroupItem {
    public String id;
    public String name;
    public String hindiName;
    public boolean header;
    public boolean selected;
}
