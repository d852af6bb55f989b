/*
 * Mutable holder of a group's id, two name fields and the selection flag. Callers set the fields
 * directly.
 */
package in.rennetia.mobile.model;

/** A group offered in the filter, with its selection state. */
public class AllGroups {

    public String m_groupid;
    public String m_groupnamee;
    public String m_groupnameh;
    public boolean m_selected;
}
