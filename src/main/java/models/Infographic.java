/*
 * Six strings copied unchecked. type is plain text, not an enum, so nothing here rejects a value
 * outside the four kinds, and date stays unparsed.
 */
package models;

/**
 * One infographic: its picture and title, its type (english, hindi, pdf or video), the link of a
 * pdf or video ("" for the others) and its publishing date.
 */
public class Infographic {

    public String id;
    public String title;
    public String type;
    public String image;
    public String url;
    public String date;

    public Infographic(String id, String title, String type, String image, String url, String date) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.image = image;
        this.url = url;
        this.date = date;
    }
}
