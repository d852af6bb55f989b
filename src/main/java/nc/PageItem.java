package nc;

/** A page button of a paged list: its number as text, and whether it is the page shown. */
public class PageItem {

    public String pageNumber;
    public boolean selected;

    public PageItem(String pageNumber, boolean selected) {
        this.pageNumber = pageNumber;
        this.selected = selected;
    }
}
