package models;

/** A sector in the all-filters sheet, or (header true) the letter row above a run of sectors. */
public class SectorItem {
    public String id;
    public String name;
    public String hindiName;
    public String description;
    public String uri;
    public boolean header;
    public boolean selected;

    public SectorItem(String id, String name, String hindiName, String description, String uri) {
        this.id = id;
        this.name = name;
        this.hindiName = hindiName;
        this.description = description;
        this.uri = uri;
    }
}
