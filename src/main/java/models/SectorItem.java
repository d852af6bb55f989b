/*
 * Inherits id, name, hindiName, header and selected from GroupItem. The constructor sets the first
 * three and leaves header and selected false.
 */
package models;

/** A sector in the all-filters sheet, or (header true) the letter row above a run of sectors. */
public class SectorItem extends GroupItem {
    public String description;
    public String uri;

    public SectorItem(String id, String name, String hindiName, String description, String uri) {
        this.id = id;
        this.name = name;
        this.hindiName = hindiName;
        this.description = description;
        this.uri = uri;
    }
}
