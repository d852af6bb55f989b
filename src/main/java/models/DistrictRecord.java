/*
 * Six strings copied unchecked in constructor order. playing is left out of the constructor, so it
 * starts false and is set from outside; date stays text and is not parsed here.
 */
package models;

/** A podcast episode of the COVID screen, and whether the player is on it. */
public class DistrictRecord {

    public String title;
    public String description;
    public String image;
    public String link;
    public String mp3Url;
    public String date;
    public boolean playing;

    public DistrictRecord(String title, String description, String image, String link, String mp3Url, String date) {
        this.title = title;
        this.description = description;
        this.image = image;
        this.link = link;
        this.mp3Url = mp3Url;
        this.date = date;
    }
}
