/*
 * Same shape as a favourite entry without alias: seven strings copied unchecked, with English and
 * hindi-prefixed pairs of title and image. Without @SerializedName, Gson uses these field names as
 * keys, so renaming one loses stored values.
 */
package model;

/** A recently visited item (the list the home screen counts); stored as JSON (Gson). */
public class PledgeInfo {

    public String nid;
    public String type;
    public String title;
    public String hindiTitle;
    public String image;
    public String hindiImage;
    public String description;

    public PledgeInfo(String nid, String type, String title, String hindiTitle, String image, String hindiImage,
                      String description) {
        this.nid = nid;
        this.type = type;
        this.title = title;
        this.hindiTitle = hindiTitle;
        this.image = image;
        this.hindiImage = hindiImage;
        this.description = description;
    }
}
