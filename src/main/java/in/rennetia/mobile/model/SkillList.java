/*
 * Holds one skill's id, name, description and URI as fixed strings; m_selected starts false and is
 * the only field a caller can change.
 */
package in.rennetia.mobile.model;

/** A skill term the user can pick, with its selection state. */
public class SkillList {

    public final String m_skillid;
    public final String m_skillname;
    public final String m_description;
    public final String m_uri;
    public boolean m_selected;

    public SkillList(String skillid, String skillname, String description, String uri) {
        this.m_skillid = skillid;
        this.m_skillname = skillname;
        this.m_description = description;
        this.m_uri = uri;
    }
}
