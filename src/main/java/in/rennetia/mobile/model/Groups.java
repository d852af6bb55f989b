/*
 * Immutable group record. All 20 fields are final Strings set once by the constructor, including
 * the counts of tasks, discussions, polls, blogs and talks, which therefore need parsing before
 * any arithmetic. Because every field is a String, Java serialization of a Groups always succeeds.
 * Nothing is checked on construction, so nulls passed in are stored as they are.
 */
package in.rennetia.mobile.model;

import java.io.Serializable;

/** A group with its logo and the counts of its tasks, discussions, polls, blogs and talks. */
public class Groups implements Serializable {

    public final String m_vid;
    public final String m_uid;
    public final String m_nid;
    public final String m_type;
    public final String m_titlee;
    public final String m_titleh;
    public final String m_descriptione;
    public final String m_descriptionh;
    public final String m_status;
    public final String m_comment;
    public final String m_created;
    public final String m_changed;
    public final String m_full_url;
    public final String m_is_featured;
    public final String m_docount;
    public final String m_discusscount;
    public final String m_pollcount;
    public final String m_blogcount;
    public final String m_talkcount;
    public final String m_alias;

    /**
     * Twenty String parameters in field order. The five counts come just before alias, and
     * swapping any two of them compiles without error.
     */
    public Groups(String vid, String uid, String nid, String type, String titlee, String titleh,
            String descriptione, String descriptionh, String status, String comment, String created,
            String changed, String fullUrl, String isFeatured, String docount, String discusscount,
            String pollcount, String blogcount, String talkcount, String alias) {
        this.m_vid = vid;
        this.m_uid = uid;
        this.m_nid = nid;
        this.m_type = type;
        this.m_titlee = titlee;
        this.m_titleh = titleh;
        this.m_descriptione = descriptione;
        this.m_descriptionh = descriptionh;
        this.m_status = status;
        this.m_comment = comment;
        this.m_created = created;
        this.m_changed = changed;
        this.m_full_url = fullUrl;
        this.m_is_featured = isFeatured;
        this.m_docount = docount;
        this.m_discusscount = discusscount;
        this.m_pollcount = pollcount;
        this.m_blogcount = blogcount;
        this.m_talkcount = talkcount;
        this.m_alias = alias;
    }
}
