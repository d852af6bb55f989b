/*
 * Plain holder for data shared across screens: the current user profile, lists of parsed content,
 * lookup lists for sectors, groups, skills, interests and places, and a few single objects. Other
 * screens reach it through ApplicationCalss.getInstance().m, reading userprofile and replacing or
 * refilling the lists. It has no methods and no synchronisation, so callers decide which thread
 * writes each list and when. Most lists are final: the reference never changes, and updates clear
 * and refill the contents.
 */
package in.rennetia.mobile;

import in.rennetia.mobile.model.AllGroups;
import in.rennetia.mobile.model.BadgeClass;
import in.rennetia.mobile.model.Blog;
import in.rennetia.mobile.model.BnrRenneTia;
import in.rennetia.mobile.model.Campaign;
import in.rennetia.mobile.model.Country;
import in.rennetia.mobile.model.Discuss;
import in.rennetia.mobile.model.DoTask;
import in.rennetia.mobile.model.Groups;
import in.rennetia.mobile.model.Infocus;
import in.rennetia.mobile.model.IntrestList;
import in.rennetia.mobile.model.Poll;
import in.rennetia.mobile.model.RecentActivity;
import in.rennetia.mobile.model.SectorList;
import in.rennetia.mobile.model.SkillList;
import in.rennetia.mobile.model.Submission;
import in.rennetia.mobile.model.Talk;
import in.rennetia.mobile.model.UserProfile;
import in.rennetia.mobile.model.WishesTimeline;

import java.util.ArrayList;
import java.util.List;

public class MyData {


    /**
     * May be null. The messaging service checks for null before reading m_uid and m_uuid, while
     * MyActivity reads m_uuid directly and relies on its own catch.
     */
    public UserProfile userprofile;

    /**
     * Final lists keep one ArrayList for the life of this object, so any screen holding a
     * reference sees later refills.
     */
    public final List<RecentActivity> m_listactivity = new ArrayList<RecentActivity>();
    public final List<Infocus> m_listinfocus = new ArrayList<Infocus>();
    public final List<Blog> m_bloglist = new ArrayList<Blog>();
    /**
     * Each *filter list is its own ArrayList, apart from its counterpart, so clearing or adding to
     * one never changes the other.
     */
    public final List<Blog> m_bloglistfilter = new ArrayList<Blog>();
    public final List<DoTask> m_dotasklist = new ArrayList<DoTask>();
    public final List<DoTask> m_dotasklistfilter = new ArrayList<DoTask>();
    public final List<Groups> m_groupslist = new ArrayList<Groups>();
    public final List<Groups> m_groupslistfilter = new ArrayList<Groups>();
    public final List<Discuss> m_discusslist = new ArrayList<Discuss>();
    public final List<Discuss> m_discusslistfilter = new ArrayList<Discuss>();
    public final List<Poll> m_polllist = new ArrayList<>();
    public final List<Poll> m_polllistfilter = new ArrayList<>();
    public final List<Talk> m_talklist = new ArrayList<Talk>();
    public final List<Talk> m_talklistfilter = new ArrayList<Talk>();
    private final List<Submission> m_submissionlist = new ArrayList<Submission>();
    /**
     * Single shared instances created with this object rather than lists; callers change their
     * fields in place.
     */
    public final RecentActivity recentact = new RecentActivity();
    public final Infocus infocusact = new Infocus();
    public final List<SectorList> m_sectorlist = new ArrayList<SectorList>();
    public final List<AllGroups> m_grouplist = new ArrayList<AllGroups>();
    public final List<SkillList> m_skilllist = new ArrayList<SkillList>();
    public final List<IntrestList> m_intrestlist = new ArrayList<IntrestList>();
    public final List<Country> m_countrylist = new ArrayList<Country>();
    public final List<Country> m_statelist = new ArrayList<Country>();
    public final List<Country> m_citylist = new ArrayList<Country>();
    /**
     * Not final, so a caller can swap in a whole new list; holders of the old reference would not
     * see the swap.
     */
    public ArrayList<Campaign> campaignlist = new ArrayList<>();

    public List<BnrRenneTia> MybannerArray = new ArrayList<>();
    public ArrayList<WishesTimeline>  wallofwishestimeline = new ArrayList<>();

    public BadgeClass mybadges = new BadgeClass();

    /** Sectors and groups of the all-filters sheet (AllFilterActivity), as last parsed. */
    public final List<models.SectorItem> sectorItems = new ArrayList<>();
    public final List<models.GroupItem> groupItems = new ArrayList<>();

    /** Entries the newer list screens keep; the quiz and pledge lists empty it when they load. */
    public final List<Object> entries = new ArrayList<>();

}
