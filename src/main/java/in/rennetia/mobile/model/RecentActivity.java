/*
 * Has no constructor, so every string field starts null until a caller sets it, while each of the
 * six typed lists starts empty and is filled by callers. Unlike Poll and Talk, this class does not
 * implement Serializable.
 */
package in.rennetia.mobile.model;

import java.util.ArrayList;
import java.util.List;

/** A recent activity row, and the holder of the items opened from the recent list. */
public class RecentActivity {

    public String m_nid;
    public String m_type;
    public String m_title;
    public String m_full_url;
    public String m_alias;
    public String m_created;
    public String m_currentstatus;
    public String m_deadlinedate;
    public final List<Groups> m_groupslist = new ArrayList<>();
    public final List<Talk> m_talklist = new ArrayList<>();
    public final List<Blog> m_bloglist = new ArrayList<>();
    public final List<Discuss> m_discusslist = new ArrayList<>();
    public final List<Poll> m_polllist = new ArrayList<>();
    public final List<DoTask> m_dotasklist = new ArrayList<>();
}
