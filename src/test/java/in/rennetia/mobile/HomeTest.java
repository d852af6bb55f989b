/*
 * Robolectric tests that drive the home screen and every way into it. They cover the guest and
 * stored-login starts, the banner, campaign and state pagers, the recent and in-focus lists, the
 * offline start, link and notification routing through the splash and home screens, push token
 * handling and the home widget. Helpers such as loaded, texts, tapPage and openRecent read the
 * views, including the static lists held by InfocusFragment, and tap them. The base class supplies
 * app(), tdb(), click, waitFor, next, the started-intent queue and backEnd, which receives
 * requests and issues tokens.
 */
package in.rennetia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import in.rennetia.mobile.model.BnrRenneTia;
import in.rennetia.mobile.standin.Screens;
import in.rennetia.mobile.webapi.OkHttpClient1;

public class HomeTest extends AppTest {

    /**
     * Registers Picasso's content provider before each test so that Picasso has a context when
     * screens load images.
     */
    @Before
    public void picasso() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Waits until the main screen shows its banners, campaigns, tabs and states. */
    private static MainActivity loaded(Activity a) {
        MainActivity main = (MainActivity) a;
        // All three adapters must be set and the recent list must have laid out at least one
        // child, because callers click getChildAt(0) on it straight after.
        waitFor(() -> ((ViewPager) main.findViewById(R.id.bannerpager)).getAdapter() != null
                && ((ViewPager) main.findViewById(R.id.campaignpager)).getAdapter() != null
                && ((ListView) main.findViewById(R.id.statelist)).getAdapter() != null
                && InfocusFragment.recentupdatelist1.getChildCount() > 0);
        return main;
    }

    /** The texts one view id shows in each row of a list, bound afresh. */
    private static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView inflates and binds a fresh row for each position, so rows
            // scrolled off screen are read too.
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Taps the image of one page of a pager and returns the screen it opens. */
    private static Intent tapPage(ViewPager pager, int position) {
        PagerAdapter a = pager.getAdapter();
        // Builds the page for this position in a throwaway parent, apart from whichever page the
        // pager shows, so any page can be tapped; the cast relies on the adapter returning the
        // page view itself.
        View page = (View) a.instantiateItem(new FrameLayout(app()), position);
        click(page.findViewById(R.id.image));
        return next(1);
    }

    private static void assertOpens(Intent started, Class<?> screen, String extra, String value) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // A null extra name skips the extra check, for screens opened without an id.
        if (extra != null) {
            assertEquals(value, started.getStringExtra(extra));
        }
    }

    @Test
    public void guestStartShowsTheHomeContentAndARowOpensItsDetail() {
        // English is stored first so that the English texts asserted below are the ones shown.
        tdb().putString("language", "en");
        Screens.start(Screens.launcher());
        // Walks the start flow: launcher, language screen, intro skip, guest choice, then the
        // home; each step starts the intent the previous screen fired.
        Activity lang = Screens.start(next(7));
        click(lang.findViewById(R.id.btnNext));
        click(Screens.start(next(1)).findViewById(R.id.SkipButton));
        click(Screens.start(next(1)).findViewById(R.id.asguest));
        MainActivity main = loaded(Screens.start(next(1)));

        List<String> tabs = new ArrayList<>();
        Screens.texts(main.findViewById(R.id.sliding_tabs), tabs);
        assertEquals(Arrays.asList("Recent Activities", "In Focus"), tabs);
        // banners by weight (compared as text), the one without a mobile image left out
        List<String> banners = new ArrayList<>();
        for (BnrRenneTia b : ApplicationCalss.getInstance().m.MybannerArray) {
            banners.add(b.m_nid);
        }
        assertEquals(Arrays.asList("903", "902", "901"), banners);
        // The pager's page count matches the three banners kept above.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.bannerpager)).getAdapter().getCount());
        assertEquals(4, ((ViewPager) main.findViewById(R.id.campaignpager)).getAdapter().getCount());
        assertEquals(Arrays.asList("Kerala", "Maharashtra"), texts(main.findViewById(R.id.statelist), R.id.tr1));

        ListView recent = InfocusFragment.recentupdatelist1;
        // The recent list holds 20 rows, and the widget below must report the same count.
        assertEquals(20, recent.getAdapter().getCount());
        assertEquals("Which civic service should go online first?", texts(recent, R.id.activitytitle).get(0));
        assertEquals(Arrays.asList("Which civic service should go online first?"), texts(InfocusFragment.recentupdatelist2, R.id.activitytitle));
        // The in-focus poll has nid 5001, the same poll the first recent row opens below.
        assertEquals("5001", ApplicationCalss.getInstance().m.infocusact.m_polllist.get(0).m_nid);
        // the widget lists what the home fetched
        ListViewRemoteViewsFactory widget = new ListViewRemoteViewsFactory(app(), new Intent());
        widget.onCreate();
        assertEquals(20, widget.getCount());

        // loaded has already ensured a laid-out first child exists.
        click(recent.getChildAt(0).findViewById(R.id.layout));
        Intent open = next(1);
        assertOpens(open, PollDetails.class, "poll_nid", "5001");
        Activity poll = Screens.start(open);
        // The poll screen loads its details asynchronously, so the test waits for the title to
        // appear.
        waitFor(() -> Screens.describe(poll).contains("Which civic service should go online first?"));
    }

    /** A recent (and featured) group shown in a row that held an open task keeps none of the task's labels. */
    @Test
    public void aGroupRowOfTheHomeListsShowsNoContributionLabels() {
        // A bare themed activity gives the adapters a context without starting the home screen.
        androidx.appcompat.app.AppCompatActivity host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        ListView rows = new ListView(host);
        List<in.rennetia.mobile.model.RecentActivity> recent = new ArrayList<>();
        List<in.rennetia.mobile.model.Infocus> infocus = new ArrayList<>();
        // Two items, an open task first and then a group with an empty status; both adapters get
        // identical data.
        for (String[] item : new String[][]{{"501", "task", "open"}, {"301", "group", ""}}) {
            in.rennetia.mobile.model.RecentActivity r = new in.rennetia.mobile.model.RecentActivity();
            in.rennetia.mobile.model.Infocus f = new in.rennetia.mobile.model.Infocus();
            r.m_nid = f.m_nid = item[0];
            r.m_type = f.m_type = item[1];
            r.m_currentstatus = f.m_currentstatus = item[2];
            r.m_title = f.m_title = r.m_alias = f.m_alias = "Clean Rivers";
            r.m_created = f.m_created = "1700000000";
            r.m_deadlinedate = f.m_deadlinedate = "2030-12-31 00:00:00";
            recent.add(r);
            infocus.add(f);
        }
        for (android.widget.ListAdapter adapter : new android.widget.ListAdapter[]{
                new in.rennetia.mobile.adaptor.Custom_Recent(host, recent, rows), new in.rennetia.mobile.adaptor.Custom_Infocus(host, infocus, rows)}) {
            // Binding position 0 into a new row shows the task's contribution label.
            View row = adapter.getView(0, null, rows);
            assertEquals(View.VISIBLE, row.findViewById(R.id.makeviewcontribution1).getVisibility());
            // Rebinding the same row for the group checks that the recycled view hides every task
            // label.
            adapter.getView(1, row, rows);
            assertEquals(View.GONE, row.findViewById(R.id.makeviewcontribution1).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.viewcontribution).getVisibility());
        }
    }

    /** Starts the app as it starts for a user whose login is stored, and waits for the main screen. */
    private static MainActivity signedInHome() throws Exception {
        // A token issued by backEnd for uid 1001 goes into both the login JSON and the token key,
        // as a stored login holds it.
        String token = backEnd.newToken("1001");
        tdb().putString("language", "en");
        tdb().putString("logindetails", new JSONObject().put("uid", "1001").put("name", "asha.verma").put("country_code", "91")
                .put("uuid", "a1b2c3d4-0001").put("created_time", "1589000000").put("token", token).toString());
        tdb().putString("token", token);
        Screens.start(Screens.launcher());
        return loaded(Screens.start(next(2)));
    }

    /** Taps the recent row with this title and returns the screen it opens. */
    private static Activity openRecent(String title) {
        ListView recent = InfocusFragment.recentupdatelist1;
        // The title must be in the list; indexOf gives -1 otherwise.
        int i = texts(recent, R.id.activitytitle).indexOf(title);
        // Scrolling the row to the top and waiting for layout makes getChildAt(0) that row.
        recent.setSelection(i);
        waitFor(() -> recent.getFirstVisiblePosition() == i);
        click(recent.getChildAt(0).findViewById(R.id.layout));
        return Screens.start(next(1));
    }

    @Test
    public void storedLoginStartShowsTheHomeWhoseBannersCampaignsAndStatesOpenTheirPages() throws Exception {
        MainActivity main = signedInHome();
        assertEquals("1001", ApplicationCalss.getInstance().m.userprofile.m_uid);

        ViewPager banners = main.findViewById(R.id.bannerpager);
        // The first banner opens a web address as the intent's data, with no screen extra.
        assertEquals("https://www.fitnation.example/run", tapPage(banners, 0).getDataString());
        assertOpens(tapPage(banners, 1), TaskDetails.class, "task_nid", "501");
        Intent page = tapPage(banners, 2);
        assertOpens(page, CampaignDetails.class, "camp_url", "https://www.rennetia.in/campaigns/clean-water/");
        // A banner-opened campaign carries its id 1 and name; the deep-linked campaign below gets
        // 0.
        assertEquals(1, page.getIntExtra("camp_id", -1));
        assertEquals("Clean Water for All", page.getStringExtra("camp_name"));

        ViewPager campaigns = main.findViewById(R.id.campaignpager);
        assertOpens(tapPage(campaigns, 1), TaskDetails.class, "task_nid", "501");
        assertOpens(tapPage(campaigns, 3), DiscussDetails.class, "discuss_nid", "601");

        ListView states = main.findViewById(R.id.statelist);
        // Row 1 is the second state, whose tap opens its state site as the intent's data.
        click(states.getAdapter().getView(1, null, states).findViewById(R.id.mharimini));
        assertEquals("https://maharashtra.rennetia.in/", next(1).getDataString());
    }

    @Test
    public void taskAndPollOpenedFromRecentRowsShowCountsSubmissionsAndQuestionsAndTakeAVote() throws Exception {
        signedInHome();
        Activity task = openRecent("Clean streets drive");
        waitFor(() -> ((ListView) task.findViewById(R.id.commentslist)).getCount() == 10);
        // 13 contributions are 12 approved plus 1 under review.
        assertEquals("Contributions: 13", PollsTest.text(task, R.id.submissioncount));
        assertEquals("Approved 12", PollsTest.text(task, R.id.approvedcount));
        assertEquals("Under review 1", PollsTest.text(task, R.id.underreviewcount));

        ListView questions = openRecent("Which civic service should go online first?").findViewById(R.id.pollanswerlist);
        waitFor(() -> questions.getAdapter() != null && questions.getAdapter().getCount() == 2);
        View question = PollsTest.row(questions, 0);
        // Picks the first answer of the first question, then submits that question.
        click(PollsTest.row(question.findViewById(R.id.answerlist), 0).findViewById(R.id.layout));
        click(question.findViewById(R.id.Submitpoll));
        waitFor(() -> app().getString(R.string.pollrecorded).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void offlineHomeSaysSoAndFetchesNothing() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the home toasts and fetches nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = (MainActivity) Screens.start(new Intent(app(), MainActivity.class));
        assertEquals(app().getString(R.string.nointernet), ShadowToast.getTextOfLatestToast());
        long end = System.currentTimeMillis() + 500;
        // Runs main-thread work for half a second of wall time, so a null adapter afterwards shows
        // that no fetch ran.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(((ViewPager) main.findViewById(R.id.bannerpager)).getAdapter());
    }

    @Test
    public void eachTypeOfLinkOrNotificationOpensItsScreen() throws Exception {
        // Each route gives the type extra, the screen expected and the extra that should carry the
        // nid, or null where no id is checked.
        Object[][] routes = {{"feedback", FeedbackActivity.class, null}, {"contact-us", ContactUs.class, null},
                {"rennetia-faq", HelpWebview.class, null}, {"terms-conditions", TermsConditions.class, null},
                {"generate_card", WallofWishes.class, null}, {"task", TaskDetails.class, "task_nid"},
                {"group_issue", DiscussDetails.class, "discuss_nid"}, {"advance_poll", PollDetails.class, "poll_nid"},
                {"rennetia_survey", Survey.class, "poll_nid"}, {"blog", BlogDetails.class, "blog_nid"},
                {"talk", TalkDetails.class, "talk_nid"}, {"group", GroupsDetails.class, "group_nid"}};
        for (Object[] r : routes) {
            // Each start passes nid 42, which assertOpens expects back in the named extra.
            Screens.start(new Intent(app(), MainActivity.class).putExtra("type", (String) r[0]).putExtra("nid", "42"));
            assertOpens(next(1), (Class<?>) r[1], (String) r[2], "42");
        }
        Activity home = Screens.start(new Intent(app(), MainActivity.class).putExtra("type", "overview").putExtra("nid", "0"));
        // The overview type stays on the home and starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());

        // A redirect passes from the splash to the home, which then opens the url as the intent's
        // data.
        Screens.start(new Intent(app(), SplashActivity.class).putExtra("type", "redirect").putExtra("nid", "0").putExtra("url", "https://www.example.org/news"));
        Screens.start(next(1));
        assertEquals("https://www.example.org/news", next(1).getDataString());

        Screens.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.rennetia.in/campaigns/tree-plantation/"), app(), SplashActivity.class));
        Screens.start(next(1));
        Intent campaign = next(1);
        assertOpens(campaign, CampaignDetails.class, "camp_url", "https://www.rennetia.in/campaigns/tree-plantation/");
        // A campaign reached by link alone carries id 0.
        assertEquals(0, campaign.getIntExtra("camp_id", -1));

        // an alias the splash does not know: the deep-link table the statistics call keeps
        new OkHttpClient1().run("https://api.rennetia.in/rennetia-statistics/?api_key=YOUR_API_KEY", app(), tdb());
        // Waits until the statistics call has stored a non-empty deep-link table.
        waitFor(() -> !tdb().getString("deeplink").isEmpty());
        Screens.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.rennetia.in/talk/clean-air"), app(), SplashActivity.class));
        Screens.start(next(1));
        // The alias is resolved to nid 611 through the stored table.
        assertOpens(next(1), TalkDetails.class, "talk_nid", "611");
    }

    @Test
    public void pushMessageNotificationOpensTheNamedScreenThroughTheSplash() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The greeting is expected to show the stored name cut to its first word and capitalised,
        // placed before the body.
        tdb().putString("usr_name", "asha verma");
        service.onMessageReceived(new RemoteMessage.Builder("app")
                .addData("title", "New task").addData("body", "Clean your street")
                .addData("url", "https://www.rennetia.in/task/clean?utm_source=webcampaign&task&501").build());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Dear Asha, Clean your street", shadowOf(shown.get(0)).getContentText().toString());
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("task", tap.getStringExtra("type"));
        assertEquals("501", tap.getStringExtra("nid"));

        // The tap goes to the splash, which starts the home, which in turn opens the task.
        Screens.start(tap);
        Intent main = next(1);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Screens.start(main);
        assertOpens(next(1), TaskDetails.class, "task_nid", "501");
    }

    @Test
    public void eachOfTwoNotificationsOpensItsOwnScreen() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "New blog").addData("body", "Water week")
                .addData("url", "https://www.rennetia.in/blog?utm_source=webcampaign&blog&654").build());
        // More than a second passes between the two posts; the test expects both to remain as
        // separate notifications.
        Thread.sleep(1100);
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "New talk").addData("body", "Clean air")
                .addData("url", "https://www.rennetia.in/talk?utm_source=webcampaign&talk&614").build());
        List<Notification> shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, shown.size());
        for (Notification n : shown) {
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            // Each notification, matched by its title, must carry its own nid.
            assertEquals(shadowOf(n).getContentTitle().toString().equals("New talk") ? "614" : "654", tap.getStringExtra("nid"));
        }
    }

    @Test
    public void newPushTokenIsKeptAndRegistered() {
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("fcm-token-1");
        // The new token is kept under gcmid in MyPrefsFile, and backEnd must have recorded a
        // device-info POST.
        assertEquals("fcm-token-1", app().getSharedPreferences("MyPrefsFile", 0).getString("gcmid", ""));
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.startsWith("POST api.civic-portal.example /device-info/")));
    }

    @Test
    public void widgetListsTheStoredRecentItems() {
        // Two stored items: a task, then a blog.
        tdb().putString("recentlist", "[{\"type\":\"task\",\"nid\":\"501\",\"title\":\"Clean streets\"},"
                + "{\"type\":\"blog\",\"nid\":\"601\",\"title\":\"Water week\"}]");
        ListViewRemoteViewsFactory factory = new ListViewRemoteViewsFactory(app(), new Intent());
        factory.onCreate();
        assertEquals(2, factory.getCount());
        View row = factory.getViewAt(0).apply(app(), new FrameLayout(app()));
        // A task row is labelled DO and a blog row BLOG.
        assertEquals("DO", ((TextView) row.findViewById(R.id.type)).getText().toString());
        assertEquals("Clean streets", ((TextView) row.findViewById(R.id.listname)).getText().toString());
        row = factory.getViewAt(1).apply(app(), new FrameLayout(app()));
        assertEquals("BLOG", ((TextView) row.findViewById(R.id.type)).getText().toString());
    }

    @Test
    public void widgetRowFetchedAnewOpensItsScreenThroughTheSplash() throws Exception {
        AppWidgetManager awm = AppWidgetManager.getInstance(app());
        // Creates a widget instance so that its inflated list can host a row below.
        int id = shadowOf(awm).createWidget(NewAppWidget.class, R.layout.new_app_widget);
        ListView list = shadowOf(awm).getViewFor(id).findViewById(R.id.widgetlist);

        ListViewRemoteViewsFactory factory = new ListViewRemoteViewsFactory(app(), new Intent());
        factory.onCreate();
        // onDataSetChanged fetches anew, replacing the stored items, so the test waits for 10.
        factory.onDataSetChanged();
        waitFor(() -> factory.getCount() == 10);
        assertEquals("ADVANCE_POLL", ((TextView) factory.getViewAt(0).apply(app(), new FrameLayout(app())).findViewById(R.id.type)).getText().toString());
        // the widget host lays out the factory's second row, the newest survey, in the widget's list
        RemoteViews rv = factory.getViewAt(1);
        // The method and the flag are reached by reflection, since neither is public API; the flag
        // marks the row as a collection child, so its clicks are resolved through the list's
        // pending intent template.
        RemoteViews.class.getMethod("addFlags", int.class).invoke(rv, RemoteViews.class.getField("FLAG_WIDGET_IS_COLLECTION_CHILD").getInt(null));
        View row = rv.apply(app(), list);
        assertEquals("RENNETIA_SURVEY", ((TextView) row.findViewById(R.id.type)).getText().toString());
        // A one-row adapter puts the applied row into the widget's list, because a collection
        // child's click needs that parent list.
        list.setAdapter(new android.widget.ArrayAdapter<String>(app(), 0, new String[]{""}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return row;
            }
        });
        // Measuring and laying out gives the row a place in the list before it is clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        click(row.findViewById(R.id.listname));

        Intent open = next(1);
        // The widget row opens the splash, which starts the home, which opens survey 5003.
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        Screens.start(open);
        Screens.start(next(1));
        assertOpens(next(1), Survey.class, "poll_nid", "5003");
    }

    @Test
    public void newHomepageOpensItsLayout() {
        Activity page = Screens.start(new Intent(app(), NewHomepage.class));
        List<String> shown = new ArrayList<>();
        // The screen's content root shows only the app name.
        Screens.texts(((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0), shown);
        assertEquals(Arrays.asList(app().getString(R.string.app_name)), shown);
    }
}
