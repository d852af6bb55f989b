package in.rennetia.mobile.model;

import java.util.ArrayList;
import java.util.List;

/** An awardee on the wall of wishes, with the award questions shown for it. */
public class Wishes {

    public final String m_nid;
    public final String m_wname;
    public final String m_created;
    public final String m_designation;
    public final String m_award_type;
    public final String m_Biao;
    public final String m_details;
    public final String m_img;
    public boolean m_status;
    public final List<AwardQns> qnlist = new ArrayList<>();

    public Wishes(String nid, String wname, String created, String designation, String awardType,
            String biao, String details, String img) {
        this.m_nid = nid;
        this.m_wname = wname;
        this.m_created = created;
        this.m_designation = designation;
        this.m_award_type = awardType;
        this.m_Biao = biao;
        this.m_details = details;
        this.m_img = img;
    }
}
