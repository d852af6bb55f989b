/*
 * Describes one file attached to a submission or reply through seven strings, all fixed once the
 * constructor has run. It is Serializable, which lets a Submission or SubmissionReply that holds
 * it be serialized whole.
 */
package in.rennetia.mobile.model;

import java.io.Serializable;

/** A file attached to a submission or reply: thumbnail URL and full URL. */
public class SubmissionFile implements Serializable {

    public final String m_fid;
    public final String m_uid;
    public final String m_filename;
    public final String m_status;
    public final String m_full_url;
    public final String m_filesize;
    public final String m_full_url1;

    public SubmissionFile(String fid, String uid, String filename, String status, String fullUrl,
            String filesize, String fullUrl1) {
        this.m_fid = fid;
        this.m_uid = uid;
        this.m_filename = filename;
        this.m_status = status;
        this.m_full_url = fullUrl;
        this.m_filesize = filesize;
        this.m_full_url1 = fullUrl1;
    }
}
