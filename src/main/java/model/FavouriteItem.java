/*
 * Value holder whose constructor copies all eight strings unchecked. Title and image come as an
 * English and a hindi-prefixed pair. No field carries @SerializedName, so Gson keys follow the
 * field names, and renaming one stops stored entries from reading back.
 */
package model;

/** An item the user marked as a favourite; stored as JSON (Gson). */
public class FavouriteItem {

    public String nid;
    public String type;
    public String title;
    public String hindiTitle;
    public String image;
    public String hindiImage;
    public String description;
    public String alias;

    public FavouriteItem(String nid, String type, String title, String hindiTitle, String image, String hindiImage,
                         String description, String alias) {
        this.nid = nid;
        this.type = type;
        this.title = title;
        this.hindiTitle = hindiTitle;
        this.image = image;
        this.hindiImage = hindiImage;
        this.description = description;
        this.alias = alias;
    }
}
