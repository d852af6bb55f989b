/*
 * Mutable holder of a question id, its name and whether it is selected.
 */
package in.rennetia.mobile.model;

/** A question offered for an award card, with its selection state. */
public class AwardQns {

    public String m_qnid;
    public String m_qnname;
    public boolean m_selected;
}
