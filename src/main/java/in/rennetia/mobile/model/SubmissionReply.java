/*
 * Holds one reply with the same identity, author, text and count fields as Submission, but every
 * one is fixed by the constructor, and there is no reply count, video id, uuid or flag. Its file
 * list starts empty and is filled by callers, and it serializes together with its files.
 */
package in.rennetia.mobile.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A reply to a submission, with its attached files. */
public class SubmissionReply implements Serializable {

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
     * Unlike in Submission, the like and dislike counts are final, so changing them means building
     * a new reply.
     */
    public final String m_like;
    public final String m_dislike;
    public final String m_uri;
    public final List<SubmissionFile> m_submissionfilelist = new ArrayList<>();

    public SubmissionReply(String nid, String uid, String cid, String pid, String status,
            String created, String imageFullUrl, String changed, String name, String commentBody,
            String subject, String like, String dislike, String uri) {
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
    }
}
