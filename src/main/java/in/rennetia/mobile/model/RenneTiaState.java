/*
 * Carries one state portal record as six strings fixed by the constructor; it has no methods, so
 * any use of the logo or link is left to the code that reads these fields.
 */
package in.rennetia.mobile.model;

/** A state portal entry with its names, logo and link. */
public class RenneTiaState {

    public final String m_nid;
    public final String m_namee;
    public final String m_nameh;
    public final String m_img;
    public final String m_url;
    public final String m_created;

    public RenneTiaState(String nid, String namee, String nameh, String img, String url,
            String created) {
        this.m_nid = nid;
        this.m_namee = namee;
        this.m_nameh = nameh;
        this.m_img = img;
        this.m_url = url;
        this.m_created = created;
    }
}
