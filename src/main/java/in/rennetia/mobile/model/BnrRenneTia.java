/*
 * Immutable banner record whose six values are all kept as Strings, exactly as passed in.
 */
package in.rennetia.mobile.model;

/** A home banner with its titles, image, link and sort weight. */
public class BnrRenneTia {

    public final String m_nid;
    public final String m_titlee;
    public final String m_titleh;
    public final String m_bimag;
    public final String m_burl;
    /**
     * As a String, the weight compares as text unless it is parsed, so "10" sorts before "9".
     */
    public final String m_weight;

    public BnrRenneTia(String nid, String titlee, String titleh, String bimag, String burl,
            String weight) {
        this.m_nid = nid;
        this.m_titlee = titlee;
        this.m_titleh = titleh;
        this.m_bimag = bimag;
        this.m_burl = burl;
        this.m_weight = weight;
    }
}
