package nc;

/** One winner of a contest: who won, what, from where, and the page that tells of it. */
public class Winner {

    public String name;
    public String title;
    public String state;
    public String image;
    public String url;

    public Winner(String name, String title, String state, String image, String url) {
        this.name = name;
        this.title = title;
        this.state = state;
        this.image = image;
        this.url = url;
    }
}
