/*
 * Immutable value object for a blog entry. Every field is final, is set once by the constructor
 * and is kept as a String, including the ids, dates and the featured flag. The constructor does
 * not check or convert anything, so null or empty arguments are stored as they are.
 */
package in.rennetia.mobile.model;

/** A blog item with its image and external blog link. */
public class Blog {

    public final String m_vid;
    public final String m_uid;
    public final String m_nid;
    public final String m_contenttype;
    public final String m_titlee;
    public final String m_titleh;
    public final String m_descriptione;
    public final String m_descriptionh;
    public final String m_status;
    public final String m_group_refrence;
    public final String m_comment;
    public final String m_created;
    public final String m_changed;
    public final String m_full_url;
    public final String m_is_featured;
    public final String m_fieldblogurl;
    public final String m_alias;

    /**
     * Takes 17 String parameters in the same order as the fields. Two swapped arguments still
     * compile and simply land in the wrong fields, so callers must keep this order.
     */
    public Blog(String vid, String uid, String nid, String contenttype, String titlee,
            String titleh, String descriptione, String descriptionh, String status,
            String groupRefrence, String comment, String created, String changed, String fullUrl,
            String isFeatured, String fieldblogurl, String alias) {
        this.m_vid = vid;
        this.m_uid = uid;
        this.m_nid = nid;
        this.m_contenttype = contenttype;
        this.m_titlee = titlee;
        this.m_titleh = titleh;
        this.m_descriptione = descriptione;
        this.m_descriptionh = descriptionh;
        this.m_status = status;
        this.m_group_refrence = groupRefrence;
        this.m_comment = comment;
        this.m_created = created;
        this.m_changed = changed;
        this.m_full_url = fullUrl;
        this.m_is_featured = isFeatured;
        this.m_fieldblogurl = fieldblogurl;
        this.m_alias = alias;
    }
}
