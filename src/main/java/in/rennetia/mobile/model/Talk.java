/*
 * Holds one talk as fields fixed by the constructor, including two int limits and a boolean held
 * as typed values rather than strings. Only m_postcount and m_replycount can change; they are not
 * constructor arguments, so both start at 0. Submissions are kept in three separate lists that all
 * start empty and are filled by callers, and because Submission is Serializable, a Talk serializes
 * together with all of them.
 */
package in.rennetia.mobile.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A talk item with its embedded video, open forum link, comment limits and loaded submissions. */
public class Talk implements Serializable {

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
    public final String m_group_refrence;
    public final String m_deadlinedate;
    public final String m_startdate;
    public final String m_talktime;
    public final String m_currentstatus;
    public final String m_submissioncount;
    public final String m_Approvedcount;
    public final String m_underreview;
    public final String m_embededcode;
    public final String m_alias;
    public final String m_moderation;
    /**
     * The post and reply limits arrive as ints, so the caller converts them before construction;
     * the constructor keeps them as given, with no range check.
     */
    public final int m_postcountlimit;
    public final int m_replycountlimit;
    public final boolean m_donotshowattach;
    public final String m_openforum;
    public final String m_openforumid;
    public final String m_fieldshowtabs;
    /**
     * The running counts sit beside the limits above, but nothing in this class compares them, so
     * any check of a count against its limit belongs to the caller.
     */
    public int m_postcount;
    public int m_replycount;
    /**
     * Three lists of the same element type are kept apart: nothing here moves items between them
     * or keeps them in step, so each is read and filled on its own.
     */
    public final List<Submission> m_submissionlist = new ArrayList<>();
    public final List<Submission> submissionlist = new ArrayList<>();
    public final List<Submission> oepnsubmissionlist = new ArrayList<>();

    public Talk(String vid, String uid, String nid, String type, String titlee, String titleh,
            String descriptione, String descriptionh, String status, String comment, String created,
            String changed, String fullUrl, String isFeatured, String groupRefrence,
            String deadlinedate, String startdate, String talktime, String currentstatus,
            String submissioncount, String approvedcount, String underreview, String embededcode,
            String alias, String moderation, int postcountlimit, int replycountlimit,
            boolean donotshowattach, String openforum, String openforumid, String fieldshowtabs) {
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
        this.m_group_refrence = groupRefrence;
        this.m_deadlinedate = deadlinedate;
        this.m_startdate = startdate;
        this.m_talktime = talktime;
        this.m_currentstatus = currentstatus;
        this.m_submissioncount = submissioncount;
        this.m_Approvedcount = approvedcount;
        this.m_underreview = underreview;
        this.m_embededcode = embededcode;
        this.m_alias = alias;
        this.m_moderation = moderation;
        this.m_postcountlimit = postcountlimit;
        this.m_replycountlimit = replycountlimit;
        this.m_donotshowattach = donotshowattach;
        this.m_openforum = openforum;
        this.m_openforumid = openforumid;
        this.m_fieldshowtabs = fieldshowtabs;
    }
}
