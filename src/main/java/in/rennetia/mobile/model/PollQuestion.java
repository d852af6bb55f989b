/*
 * Holds one question whose m_nid and m_status can be reassigned later while m_title stays fixed;
 * its answer list starts empty and is filled by callers with PollAsnswer items.
 */
package in.rennetia.mobile.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A poll question with the user's vote status and its answer choices. */
public class PollQuestion implements Serializable {

    public String m_nid;
    public final String m_title;
    public String m_status;
    public final List<PollAsnswer> m_pollAnswerlist = new ArrayList<>();

    public PollQuestion(String nid, String title, String status) {
        this.m_nid = nid;
        this.m_title = title;
        this.m_status = status;
    }
}
