/*
 * Holds one awardee as fixed strings plus a mutable m_status that starts false. Each constructor
 * call also builds a fresh qnlist of AwardQns from the string array R.array.awardqns, so every
 * Wishes has its own copy of the choices.
 */
package in.rennetia.mobile.model;

import java.util.ArrayList;
import java.util.List;

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.CommonFunctions;
import in.rennetia.mobile.R;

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
        // The wishes a card can carry, in the stored language; the choice sent is its number.
        String[] wishes = CommonFunctions.changeLocale(ApplicationCalss.getInstance(),
                ApplicationCalss.getInstance().tdb.getString("language")).getResources().getStringArray(R.array.awardqns);
        // Ids are 1-based positions in the array: with three entries the choices get ids "1", "2"
        // and "3" in array order, so reordering the array resource changes which text each id
        // stands for.
        for (int i = 0; i < wishes.length; i++) {
            AwardQns q = new AwardQns();
            q.m_qnid = String.valueOf(i + 1);
            q.m_qnname = wishes[i];
            qnlist.add(q);
        }
    }
}
