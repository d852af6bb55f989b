/*
 * Holds one sector's id, two names, description and URI as fixed strings, with m_selected as the
 * only mutable field; it starts false, so no sector is picked until a caller marks it.
 */
package in.rennetia.mobile.model;

/** A sector offered in the filter, with its selection state. */
public class SectorList {

    public final String m_sectorid;
    public final String m_sectornamee;
    public final String m_sectornameh;
    public final String m_description;
    public final String m_uri;
    public boolean m_selected;

    public SectorList(String sectorid, String sectornamee, String sectornameh, String description,
            String uri) {
        this.m_sectorid = sectorid;
        this.m_sectornamee = sectornamee;
        this.m_sectornameh = sectornameh;
        this.m_description = description;
        this.m_uri = uri;
    }
}
