/*
 * Immutable activity entry. All nine fields are final Strings set once by the constructor, in
 * parameter order and without checks, so ids and dates stay unparsed text.
 */
package in.rennetia.mobile.model;

/** An entry of a user's activity list. */
public class My_Activity {

    public final String m_entity_ids;
    public final String m_created;
    public final String m_title;
    public final String m_node_type;
    public final String m_parents;
    public final String m_status;
    public final String m_entity_types;
    public final String m_subject;
    public final String m_node_id;

    /**
     * Nine String parameters in field order. The two id parameters sit at opposite ends, so a swap
     * still compiles.
     */
    public My_Activity(String entityIds, String created, String title, String nodeType,
            String parents, String status, String entityTypes, String subject, String nodeId) {
        this.m_entity_ids = entityIds;
        this.m_created = created;
        this.m_title = title;
        this.m_node_type = nodeType;
        this.m_parents = parents;
        this.m_status = status;
        this.m_entity_types = entityTypes;
        this.m_subject = subject;
        this.m_node_id = nodeId;
    }
}
