/*
 * Holds one submission whose identity, author and text fields are fixed by the constructor, while
 * the like, dislike and reply counts and the three flags can be changed afterwards. Files and
 * replies go into two lists that start empty and are filled by callers; SubmissionFile and
 * SubmissionReply are both Serializable, so a Submission serializes together with them.
 */
package in.rennetia.mobile.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A submission (comment) on a task, discussion or talk, with its files and replies. */
public class Submission implements Serializable {

    public final String m_nid;
    public final String m_uid;
    public final String m_cid;
    public final String m_pid;
    public final String m_status;
    public final String m_created;
    public final String m_image_full_url;
    public final String m_changed;
    public final String m_name;
    public final String m_comment_body;
    public final String m_subject;
    /**
     * Like, dislike and reply counts are stored as text, so any arithmetic on them needs a parse
     * and a new string.
     */
    public String m_like;
    public String m_dislike;
    public final String m_uri;
    public String m_reply_count;
    public final String youtubevedioid;
    public final String m_uuid;
    /**
     * The three flags are not constructor arguments, so each starts false.
     */
    public boolean m_likeimg;
    public boolean m_dislikeimg;
    public boolean m_spam;
    public final List<SubmissionFile> m_submissionfilelist = new ArrayList<>();
    public final List<SubmissionReply> m_submissionreply = new ArrayList<>();

    public Submission(String nid, String uid, String cid, String pid, String status, String created,
            String imageFullUrl, String changed, String name, String commentBody, String subject,
            String like, String dislike, String uri, String replyCount, String youtubevedioid,
            String uuid) {
        this.m_nid = nid;
        this.m_uid = uid;
        this.m_cid = cid;
        this.m_pid = pid;
        this.m_status = status;
        this.m_created = created;
        this.m_image_full_url = imageFullUrl;
        this.m_changed = changed;
        this.m_name = name;
        this.m_comment_body = commentBody;
        this.m_subject = subject;
        this.m_like = like;
        this.m_dislike = dislike;
        this.m_uri = uri;
        this.m_reply_count = replyCount;
        this.youtubevedioid = youtubevedioid;
        this.m_uuid = uuid;
    }
}
