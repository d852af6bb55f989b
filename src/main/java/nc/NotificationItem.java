package nc;

/** A COVID advisory: title, link to its document, date, category and state code ("" = national). */
public class NotificationItem {

    public String title;
    public String link;
    public String date;
    public String category;
    public String stateCode;
    /** Text that sorts as the dates do: the feed's dates are "yyyy-MM-dd". */
    public String sortKey;

    public NotificationItem(String title, String link, String date, String category, String stateCode) {
        this.title = title;
        this.link = link;
        this.date = date;
        this.category = category;
        this.stateCode = stateCode;
        this.sortKey = date == null ? "" : date;
    }
}
