/*
 * Holds one timeline card as eight strings, all fixed once the constructor has run; it has no
 * methods or lists, and the card image is reached only through m_card_url.
 */
package in.rennetia.mobile.model;

/** A card posted on the wall of wishes timeline. */
public class WishesTimeline {

    public final String m_id;
    public final String m_nid;
    public final String m_wtname;
    public final String m_userid;
    public final String m_uuid;
    public final String m_card_url;
    public final String m_created;
    public final String m_details;

    public WishesTimeline(String id, String nid, String wtname, String userid, String uuid,
            String cardUrl, String created, String details) {
        this.m_id = id;
        this.m_nid = nid;
        this.m_wtname = wtname;
        this.m_userid = userid;
        this.m_uuid = uuid;
        this.m_card_url = cardUrl;
        this.m_created = created;
        this.m_details = details;
    }
}
