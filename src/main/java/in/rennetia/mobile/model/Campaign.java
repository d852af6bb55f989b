/*
 * Campaign record whose constructor sets every field except m_check. It is Serializable, so it can
 * be placed in a Bundle or Intent extra.
 */
package in.rennetia.mobile.model;

import java.io.Serializable;

/** A campaign with its titles, images, action link and promoted flag. */
public class Campaign implements Serializable {

    public final String m_nid;
    public final String m_cname;
    public final String m_cnameh;
    public final String m_createddate;
    public final String m_cimag;
    public final String m_banner;
    public final String m_curl;
    public final String m_promote;
    /**
     * The only mutable field, not set by the constructor, so it starts false.
     */
    public boolean m_check;

    public Campaign(String nid, String cname, String cnameh, String createddate, String cimag,
            String banner, String curl, String promote) {
        this.m_nid = nid;
        this.m_cname = cname;
        this.m_cnameh = cnameh;
        this.m_createddate = createddate;
        this.m_cimag = cimag;
        this.m_banner = banner;
        this.m_curl = curl;
        this.m_promote = promote;
    }
}
