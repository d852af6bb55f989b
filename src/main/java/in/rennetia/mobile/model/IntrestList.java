/*
 * Interest term with four final fields. Only the selection flag can change, and it starts false.
 */
package in.rennetia.mobile.model;

/** An area of interest term the user can pick, with its selection state. */
public class IntrestList {

    public final String m_intrestid;
    public final String m_intrestname;
    public final String m_description;
    public final String m_uri;
    /**
     * Not set by the constructor, so every new term starts unselected.
     */
    public boolean m_selected;

    public IntrestList(String intrestid, String intrestname, String description, String uri) {
        this.m_intrestid = intrestid;
        this.m_intrestname = intrestname;
        this.m_description = description;
        this.m_uri = uri;
    }
}
