/*
 * Builds the main screen in onCreate: the drawer and its two rows, the two-tab pager, then one
 * background fetch of four home feeds, and finally the routing of the launching intent.
 * GetHomeData downloads the four answers one after another off the main thread and hands them by
 * index to onPostExecute. onPostExecute parses each answer that arrived and installs its adapter.
 * Recentparse rebuilds both the row lists and the per-type model lists for recent and in-focus
 * items, then refreshes the tab lists InfocusFragment exposes.
 */
package in.rennetia.mobile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import in.rennetia.mobile.adaptor.BannerAdapter;
import in.rennetia.mobile.adaptor.CampainAdapter;
import in.rennetia.mobile.adaptor.Custom_RennetiaState;
import in.rennetia.mobile.adaptor.Custom_Slider;
import in.rennetia.mobile.library.tabtool.SlidingTabLayout;
import in.rennetia.mobile.library.tabtool.ViewPagerAdapter;
import in.rennetia.mobile.model.Blog;
import in.rennetia.mobile.model.Discuss;
import in.rennetia.mobile.model.DoTask;
import in.rennetia.mobile.model.Groups;
import in.rennetia.mobile.model.Infocus;
import in.rennetia.mobile.model.Poll;
import in.rennetia.mobile.model.PollQuestion;
import in.rennetia.mobile.model.RecentActivity;
import in.rennetia.mobile.model.Talk;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Main screen: a left drawer with the language choice; the banners, the campaigns, the recent
 * activity and in-focus tabs and the states; and the routing of the screen named by a deep link, a
 * notification or a widget row (extras "type", "nid" and "url").
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Set in onCreate; onBackPressed relies on it to close an open drawer before leaving.
     */
    public DrawerLayout mDrawerLayout;
    private ViewPager bannerpager, campaignpager, pager;
    private SlidingTabLayout slidingTabLayout;
    private ListView statelist;
    /**
     * Read once in onCreate; Recentparse compares it with "en" to pick each row's title when the
     * feed is parsed.
     */
    String languageToLoad;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale is applied here, before onCreate inflates any layout, so getString and the
        // layouts use the stored language.
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, ApplicationCalss.getInstance().tdb.getString("language")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.app_name);
        languageToLoad = ApplicationCalss.getInstance().tdb.getString("language");

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle drives the toolbar's drawer icon; syncState after addDrawerListener makes the
        // icon match the drawer's starting state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // Drawer rows: index 0 is the language choice and 1 the version label; the icon array
        // passed with them has one entry per row.
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.language));
        items.add(getString(R.string.version) + " 2.2.0");
        ListView slider = (ListView) findViewById(R.id.list_slidermenu);
        slider.setAdapter(new Custom_Slider(this, items, new int[]{R.drawable.language, R.drawable.language}));

        bannerpager = (ViewPager) findViewById(R.id.bannerpager);
        campaignpager = (ViewPager) findViewById(R.id.campaignpager);
        statelist = (ListView) findViewById(R.id.statelist);

        // Two tabs: 0 recent activity (m_listactivity), 1 in focus (m_listinfocus).
        final String[] titles = {getString(R.string.recentactivities), getString(R.string.infocustitle)};
        pager = (ViewPager) findViewById(R.id.viewpager);
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        slidingTabLayout.setCustomTabView(R.layout.tab_text);
        // getItem is overridden so each tab is InfocusFragment.newInstance of its position, 0 or
        // 1, in the same order as titles.
        pager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), titles, null) {
            @Override
            public Fragment getItem(int position) {
                return InfocusFragment.newInstance(position);
            }
        });
        slidingTabLayout.setViewPager(pager);

        // The fetch runs only when the device is online; offline the pagers and state list stay
        // empty and the user is told once, with no retry here.
        if (CommonFunctions.isNetworkOnline(this)) {
            new GetHomeData().execute();
        } else {
            CommonFunctions.ShowMessageToUser(this, getString(R.string.nointernet));
        }

        // Routing runs as soon as the fetch is started, not after it finishes, so the chosen
        // screen opens on top of a home screen that is still loading.
        route(getIntent());
    }

    /** Opens the screen a link, notification or widget row names. */
    private void route(Intent intent) {
        // Either extra can be missing; nid is passed on as given, so a detail screen may receive
        // null.
        String type = intent.getStringExtra("type");
        String nid = intent.getStringExtra("nid");
        // Without a type there is nothing to route, so a plain launch shows just this screen.
        if (type == null) {
            return;
        }
        // i stays null for "overview", for any unknown type and for a redirect without a URL; in
        // those cases nothing is started.
        Intent i = null;
        // "overview" is this screen itself.
        if (type.equals("redirect")) {
            // The URL goes to whatever app handles ACTION_VIEW; only a missing or empty URL is
            // skipped.
            String url = intent.getStringExtra("url");
            if (url != null && !url.equals("")) {
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
        } else if (type.equals("feedback")) {
            i = new Intent(this, FeedbackActivity.class);
        } else if (type.equals("contact-us")) {
            i = new Intent(this, ContactUs.class);
        } else if (type.equals("rennetia-faq")) {
            i = new Intent(this, HelpWebview.class);
        } else if (type.equals("terms-conditions")) {
            i = new Intent(this, TermsConditions.class);
        } else if (type.equals("generate_card")) {
            i = new Intent(this, WallofWishes.class);
        } else if (type.equals("campaigns")) {
            // Campaign links carry the whole link as nid.
            i = new Intent(this, CampaignDetails.class);
            i.putExtra("camp_url", nid);
            i.putExtra("camp_id", 0);
            i.putExtra("camp_name", "");
        } else if (type.equalsIgnoreCase("task")) {
            i = new Intent(this, TaskDetails.class);
            i.putExtra("task_nid", nid);
        } else if (type.equalsIgnoreCase("group_issue")) {
            i = new Intent(this, DiscussDetails.class);
            i.putExtra("discuss_nid", nid);
        } else if (type.equals("advance_poll")) {
            i = new Intent(this, PollDetails.class);
            i.putExtra("poll_nid", nid);
        } else if (type.equals("rennetia_survey")) {
            // Surveys pass their nid under the same "poll_nid" key as polls, but to their own
            // screen.
            i = new Intent(this, Survey.class);
            i.putExtra("poll_nid", nid);
        } else if (type.equalsIgnoreCase("blog")) {
            i = new Intent(this, BlogDetails.class);
            i.putExtra("blog_nid", nid);
        } else if (type.equalsIgnoreCase("talk")) {
            i = new Intent(this, TalkDetails.class);
            i.putExtra("talk_nid", nid);
        } else if (type.equalsIgnoreCase("group")) {
            i = new Intent(this, GroupsDetails.class);
            i.putExtra("group_nid", nid);
        }
        if (i != null) {
            startActivity(i);
        }
    }

    /**
     * Fetches the banners, the campaigns, the newest content and the states; the answers are
     * parsed and shown on the main thread, where the lists the adapters hold are changed.
     */
    private class GetHomeData extends AsyncTask<Void, Void, String[]> {
        /**
         * One client serves all four calls, which run one after another on the task's background
         * thread.
         */
        final OkHttpClient client = CommonFunctions.HtppcallforGet();

        @Override
        protected String[] doInBackground(Void... params) {
            // The order of these feeds fixes each answer's index in bodies and in onPostExecute: 0
            // banners, 1 campaigns, 2 the 20 newest items of the seven routed types (newest
            // first), 3 states.
            String[] urls = {
                    "https://api.rennetia.in/content-node/?parameters[type]=banner&api_key=YOUR_API_KEY",
                    "https://api.rennetia.in/campaigns-list/?api_key=YOUR_API_KEY",
                    "https://api.rennetia.in/content-node/?page=0&pagesize=20&sort=created&direction=DESC&" +
                            "parameters[type][0]=group&parameters[type][1]=task&parameters[type][2]=group_issue&" +
                            "parameters[type][3]=advance_poll&parameters[type][4]=rennetia_survey&parameters[type][5]=blog&parameters[type][6]=talk&" +
                            "api_key=YOUR_API_KEY",
                    "https://api.rennetia.in/content-node/?parameters[type]=rennetia_state&api_key=YOUR_API_KEY"};
            // A slot stays null when its call throws or answers with a non-success code, so one
            // failed feed never blocks the others.
            String[] bodies = new String[urls.length];
            for (int k = 0; k < urls.length; k++) {
                try {
                    Request request = new Request.Builder().url(urls[k]).build();
                    Response response = client.newCall(request).execute();
                    // Only a successful answer's body is read, and string() reads it fully into
                    // memory.
                    if (response.isSuccessful()) {
                        bodies[k] = response.body().string();
                    }
                    // Closing releases the connection back to the client; the body, if it was
                    // read, is already held in bodies[k].
                    response.close();
                } catch (Exception e) {
                }
            }
            return bodies;
        }

        @Override
        protected void onPostExecute(String[] bodies) {
            super.onPostExecute(bodies);
            // The user is warned only when all four slots are null; any single answer is enough to
            // fill part of the screen, for example only the state list.
            if (bodies[0] == null && bodies[1] == null && bodies[2] == null && bodies[3] == null) {
                CommonFunctions.ShowMessageToUser(MainActivity.this, getString(R.string.servererror));
                return;
            }
            // Each feed is parsed before its adapter is created; the banner and campaign adapters
            // take their lists from the shared instance, not from the parse call.
            if (bodies[0] != null) {
                DataParse.MyBanner(bodies[0]);
                bannerpager.setAdapter(new BannerAdapter(MainActivity.this, ApplicationCalss.getInstance().m.MybannerArray));
            }
            if (bodies[1] != null) {
                StateParser.parseCampaigns(bodies[1]);
                campaignpager.setAdapter(new CampainAdapter(MainActivity.this, ApplicationCalss.getInstance().m.campaignlist));
            }
            // The raw text is stored only after a successful call, so a failed call leaves the
            // last stored copy in place.
            if (bodies[2] != null) {
                Recentparse(bodies[2]);
                // the widget lists the same items
                ApplicationCalss.getInstance().tdb.putString("recentlist", bodies[2]);
            }
            // Unlike the banners and campaigns, the state adapter gets the list returned by the
            // parse directly.
            if (bodies[3] != null) {
                statelist.setAdapter(new Custom_RennetiaState(MainActivity.this, DataParse.RenneTiaStatedetails(bodies[3])));
            }
        }
    }

    /**
     * Fills the recent activity rows (every item) and the in-focus rows (featured items), and keeps
     * each item's model in m.recentact / m.infocusact, where the detail screens look it up.
     */
    private void Recentparse(String data) {
        // The six per-type model lists of both recentact and infocusact are emptied first, so a
        // second load replaces items rather than appending. The row lists are built locally and
        // swapped in at the end.
        MyData m = ApplicationCalss.getInstance().m;
        List<RecentActivity> recent = new ArrayList<>();
        List<Infocus> infocus = new ArrayList<>();
        clear(m.recentact.m_groupslist, m.recentact.m_talklist, m.recentact.m_bloglist, m.recentact.m_discusslist, m.recentact.m_polllist, m.recentact.m_dotasklist);
        clear(m.infocusact.m_groupslist, m.infocusact.m_talklist, m.infocusact.m_bloglist, m.infocusact.m_discusslist, m.infocusact.m_polllist, m.infocusact.m_dotasklist);
        // An exception ends the loop, but the rows built before it are still published below; if
        // the text is not a JSON array at all, both tabs end up empty.
        try {
            JSONArray jArray = new JSONArray(data);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject object = jArray.getJSONObject(i);
                String type = object.optString("type");
                // row holds the eight values every type shares, in order: nid, English title,
                // Hindi title, image URL, alias, created, status, deadline; null means the item is
                // not shown.
                String[] row = null;
                // Featured status comes from each model's m_is_featured field, and only the text
                // "1" counts.
                boolean featured = false;
                if (type.equals("task")) {
                    DoTask t = DataParse.MyTask(object);
                    if (t != null) {
                        m.recentact.m_dotasklist.add(t);
                        featured = "1".equals(t.m_is_featured);
                        if (featured) m.infocusact.m_dotasklist.add(t);
                        row = new String[]{t.m_nid, t.m_titlee, t.m_titleh, t.m_full_url, t.m_alias, t.m_created, t.m_currentstatus, t.m_deadlinedate};
                    }
                } else if (type.equals("group_issue")) {
                    Discuss d = DataParse.MyDiscuss(object);
                    if (d != null) {
                        m.recentact.m_discusslist.add(d);
                        featured = "1".equals(d.m_is_featured);
                        if (featured) m.infocusact.m_discusslist.add(d);
                        row = new String[]{d.m_nid, d.m_titlee, d.m_titleh, d.m_full_url, d.m_alias, d.m_created, d.m_currentstatus, d.m_deadlinedate};
                    }
                } else if (type.equals("advance_poll") || type.equals("rennetia_survey")) {
                    Poll p = DataParse.MyPoll(object);
                    if (p != null) {
                        // the poll screen asks for the questions named here (as PollSurveyList reads them)
                        JSONObject questions = object.optJSONObject("field_questions");
                        // A missing field_questions or und leaves the poll with no question ids;
                        // an entry without target_id throws and ends the whole parse through the
                        // outer catch.
                        JSONArray ids = questions == null ? null : questions.optJSONArray("und");
                        for (int q = 0; ids != null && q < ids.length(); q++) {
                            p.m_pollquestionlist.add(new PollQuestion(ids.getJSONObject(q).getString("target_id"), "", "0"));
                        }
                        m.recentact.m_polllist.add(p);
                        featured = "1".equals(p.m_is_featured);
                        if (featured) m.infocusact.m_polllist.add(p);
                        // Polls hold a list of image URLs; the row shows the first one, or "" when
                        // there is none.
                        String image = p.m_full_url.size() > 0 ? p.m_full_url.get(0) : "";
                        row = new String[]{p.m_nid, p.m_titlee, p.m_titleh, image, p.m_alias, p.m_created, p.m_currentstatus, p.m_deadlinedate};
                    }
                } else if (type.equals("blog")) {
                    Blog b = DataParse.MyBlog(object);
                    if (b != null) {
                        m.recentact.m_bloglist.add(b);
                        featured = "1".equals(b.m_is_featured);
                        if (featured) m.infocusact.m_bloglist.add(b);
                        // a blog has no deadline: its row shows when it was posted
                        row = new String[]{b.m_nid, b.m_titlee, b.m_titleh, b.m_full_url, b.m_alias, b.m_created, "", ""};
                    }
                } else if (type.equals("talk")) {
                    Talk t = DataParse.MyTalk(object);
                    if (t != null) {
                        m.recentact.m_talklist.add(t);
                        featured = "1".equals(t.m_is_featured);
                        if (featured) m.infocusact.m_talklist.add(t);
                        row = new String[]{t.m_nid, t.m_titlee, t.m_titleh, t.m_full_url, t.m_alias, t.m_created, t.m_currentstatus, t.m_deadlinedate};
                    }
                } else if (type.equals("group")) {
                    Groups g = DataParse.MyGroups(object);
                    if (g != null) {
                        m.recentact.m_groupslist.add(g);
                        featured = "1".equals(g.m_is_featured);
                        if (featured) m.infocusact.m_groupslist.add(g);
                        // Groups, like blogs, get "" for status and deadline.
                        row = new String[]{g.m_nid, g.m_titlee, g.m_titleh, g.m_full_url, g.m_alias, g.m_created, "", ""};
                    }
                }
                // Unknown types, and items whose parser returned null, add no row.
                if (row == null) {
                    continue;
                }
                RecentActivity ra = new RecentActivity();
                ra.m_nid = row[0];
                ra.m_type = type;
                // Any stored language other than exactly "en" shows the Hindi title, even when
                // that title is empty.
                ra.m_title = languageToLoad.equals("en") ? row[1] : row[2];
                ra.m_full_url = row[3];
                ra.m_alias = row[4];
                ra.m_created = row[5];
                // A null status becomes ""; the deadline is copied as given.
                ra.m_currentstatus = row[6] == null ? "" : row[6];
                ra.m_deadlinedate = row[7];
                recent.add(ra);
                // Featured items are copied into an Infocus with the same eight values, so the
                // in-focus rows are a subset of the recent rows, in the same order.
                if (featured) {
                    Infocus in = new Infocus();
                    in.m_nid = ra.m_nid;
                    in.m_type = ra.m_type;
                    in.m_title = ra.m_title;
                    in.m_full_url = ra.m_full_url;
                    in.m_alias = ra.m_alias;
                    in.m_created = ra.m_created;
                    in.m_currentstatus = ra.m_currentstatus;
                    in.m_deadlinedate = ra.m_deadlinedate;
                    infocus.add(in);
                }
            }
        } catch (Exception e) {
        }
        // The shared row lists are replaced in place and only after the whole parse, so adapters
        // holding these same list objects show the new rows once notified.
        m.m_listactivity.clear();
        m.m_listactivity.addAll(recent);
        m.m_listinfocus.clear();
        m.m_listinfocus.addAll(infocus);
        // the tabs publish their lists through InfocusFragment
        if (InfocusFragment.recentupdatelist1 != null && InfocusFragment.recentupdatelist1.getAdapter() != null) {
            ((ArrayAdapter) InfocusFragment.recentupdatelist1.getAdapter()).notifyDataSetChanged();
        }
        // Either tab's list may not exist yet or may have no adapter; its refresh is then skipped.
        if (InfocusFragment.recentupdatelist2 != null && InfocusFragment.recentupdatelist2.getAdapter() != null) {
            ((ArrayAdapter) InfocusFragment.recentupdatelist2.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Empties every list it is given; used to reset the six per-type lists of both groups.
     */
    private static void clear(List<?>... lists) {
        for (List<?> list : lists) {
            list.clear();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only the next press leaves the screen.
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            super.onBackPressed();
        }
    }
}
