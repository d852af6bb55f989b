package nc;

/**
 * One card of a home section: a content node (nid and type, opened in its screen) or a page
 * (url). Titles in English and Hindi.
 */
public class HomeItem {

    public String nid = "";
    public String type = "";
    public String title = "";
    public String titleHi = "";
    public String description = "";
    public String image = "";
    public String url = "";
}
