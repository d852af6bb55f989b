/*
 * Five strings copied as given by the constructor; url and date stay text and are not parsed or
 * checked here.
 */
package nc;

/** A blog post card of the COVID screen. */
public class BarEntry2 {

    public String title;
    public String source;
    public String image;
    public String url;
    public String date;

    public BarEntry2(String title, String source, String image, String url, String date) {
        this.title = title;
        this.source = source;
        this.image = image;
        this.url = url;
        this.date = date;
    }
}
