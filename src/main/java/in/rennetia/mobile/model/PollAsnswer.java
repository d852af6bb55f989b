/*
 * Keeps one answer choice's identifiers, text, vote count and weight as fixed strings; m_selected
 * is the only mutable field and starts false until a caller marks the choice.
 */
package in.rennetia.mobile.model;

import java.io.Serializable;

/** An answer choice of a poll question, with its vote count and selection state. */
public class PollAsnswer implements Serializable {

    public final String m_chid;
    public final String m_chtext;
    public final String m_chvotes;
    public final String m_weight;
    public boolean m_selected;

    public PollAsnswer(String chid, String chtext, String chvotes, String weight) {
        this.m_chid = chid;
        this.m_chtext = chtext;
        this.m_chvotes = chvotes;
        this.m_weight = weight;
    }
}
