/*
 * Eleven strings copied unchecked. Name, link title, link and label each come as En and Hi fields,
 * while icon, color and followersCount are shared by both languages. followersCount stays text, so
 * a formatted count passes through unparsed.
 */
package models;

/**
 * A social-hub card: an account's name, link title and link in English and Hindi, its icon,
 * colour, follower count and the count's label.
 */
public class VaccineEntry {

    public String nameEn;
    public String nameHi;
    public String linkTitleEn;
    public String linkTitleHi;
    public String linkEn;
    public String linkHi;
    public String icon;
    public String color;
    public String followersCount;
    public String labelEn;
    public String labelHi;

    /**
     * All eleven parameters are Strings taken by position, so swapping neighbours such as linkEn
     * and linkHi compiles and crosses the languages.
     */
    public VaccineEntry(String nameEn, String nameHi, String linkTitleEn, String linkTitleHi, String linkEn, String linkHi,
                        String icon, String color, String followersCount, String labelEn, String labelHi) {
        this.nameEn = nameEn;
        this.nameHi = nameHi;
        this.linkTitleEn = linkTitleEn;
        this.linkTitleHi = linkTitleHi;
        this.linkEn = linkEn;
        this.linkHi = linkHi;
        this.icon = icon;
        this.color = color;
        this.followersCount = followersCount;
        this.labelEn = labelEn;
        this.labelHi = labelHi;
    }
}
