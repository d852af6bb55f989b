/*
 * Carries one widget entry's id, type, title and image as four strings fixed by the constructor,
 * with no other state.
 */
package in.rennetia.mobile.model;

/** A recent item shown in the home screen widget. */
public class WidgetRecent {

    public final String m_nid;
    public final String m_type;
    public final String m_title;
    public final String m_image;

    public WidgetRecent(String nid, String type, String title, String image) {
        this.m_nid = nid;
        this.m_type = type;
        this.m_title = title;
        this.m_image = image;
    }
}
