/*
 * Holds one poll as fixed text fields set once by the constructor, plus two containers that
 * callers fill afterwards: m_pollquestionlist for PollQuestion items and m_pollattachment for
 * PollPdf items, both starting empty. Poll, PollQuestion, PollAsnswer and PollPdf all implement
 * Serializable, and the lists are ArrayList instances, so a Poll can be serialized together with
 * its questions, answers and attachments.
 */
package in.rennetia.mobile.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A poll or survey item with its images, questions and attachments. */
public class Poll implements Serializable {

    public final String m_vid;
    public final String m_uid;
    public final String m_nid;
    public final String m_titlee;
    public final String m_titleh;
    public final String m_status;
    public final String m_comment;
    public final String m_created;
    public final String m_changed;
    public final String m_isactive;
    public final String m_voteallowd;
    /**
     * The constructor stores the caller's list itself, so later changes to that list show through
     * this field.
     */
    public final ArrayList<String> m_full_url;
    public final String m_is_featured;
    public final String m_group_refrence;
    public final String m_deadlinedate;
    public final String m_startdate;
    public final String m_currentstatus;
    public final String m_alias;
    public final String m_type;
    public final String m_descriptione;
    public final String m_descriptionh;
    public final String fieldsurveyid;
    /**
     * The only mutable scalar; the constructor never sets it, so it starts at 0 until a caller
     * assigns it.
     */
    public int m_pollstatus;
    /**
     * Final only as a reference: the list is created empty here, and callers add and remove its
     * contents.
     */
    public final List<PollQuestion> m_pollquestionlist = new ArrayList<>();
    public final List<PollPdf> m_pollattachment = new ArrayList<>();

    public Poll(String vid, String uid, String nid, String titlee, String titleh, String status,
            String comment, String created, String changed, String isactive, String voteallowd,
            ArrayList<String> fullUrl, String isFeatured, String groupRefrence, String deadlinedate,
            String startdate, String currentstatus, String alias, String type, String descriptione,
            String descriptionh, String fieldsurveyid) {
        this.m_vid = vid;
        this.m_uid = uid;
        this.m_nid = nid;
        this.m_titlee = titlee;
        this.m_titleh = titleh;
        this.m_status = status;
        this.m_comment = comment;
        this.m_created = created;
        this.m_changed = changed;
        this.m_isactive = isactive;
        this.m_voteallowd = voteallowd;
        this.m_full_url = fullUrl;
        this.m_is_featured = isFeatured;
        this.m_group_refrence = groupRefrence;
        this.m_deadlinedate = deadlinedate;
        this.m_startdate = startdate;
        this.m_currentstatus = currentstatus;
        this.m_alias = alias;
        this.m_type = type;
        this.m_descriptione = descriptione;
        this.m_descriptionh = descriptionh;
        this.fieldsurveyid = fieldsurveyid;
    }
}
