/*
 * Drives the newer home screen and the screens it leads to under Robolectric, against a local back
 * end, and checks which activity each tap, navigation item or notification starts. The helpers
 * start an activity with extras and bind RecyclerView rows straight through the adapter, so no
 * layout pass is needed. They also find a home section by its title and a card within it, and find
 * menu rows by their text. Tests share state through the preferences reached by tdb() and the
 * requests recorded in backEnd.seen, and logIn must write its login before the home opens. Most
 * checks follow one order: start or click, then take the next started intent and compare its
 * component and extras.
 */
package in.rennetia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import in.rennetia.mobile.standin.BackEnd;
import in.rennetia.mobile.standin.Screens;

/** The newer home screen, its activities sheet, notifications, lock and menu, against the stand-in. */
public class NewerHomeTest extends AppTest {

    /** The user allowed notifications (the home asks on every opening until then). */
    @Before
    public void notificationsAllowed() {
        // Runs before every test. Without this grant the home's permission request would be the
        // first started intent, and every next() below would read the wrong screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    private static Activity start(Class<? extends Activity> type, Intent extras) {
        // The copy constructor keeps the caller's extras and only the target class is set, so one
        // bare extras intent can be reused for several starts.
        return Screens.start(new Intent(extras).setClass(RuntimeEnvironment.getApplication(), type));
    }

    private static String str(int id) {
        // Expected texts are resolved from the same resources the app uses, so assertions follow
        // the strings the screens read.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The short class name of the next activity the app starts (within a few seconds). */
    private static String nextScreen() {
        Intent i = next(2);
        // getShortClassName gives ".TasksList" for a class in the app's own package, and the
        // leading dot is stripped to give "TasksList". Null is returned when nothing was started
        // or the started intent names no component, such as an implicit view intent.
        return i == null || i.getComponent() == null ? null : i.getComponent().getShortClassName().replaceFirst("^\\.", "");
    }

    private static ConnectivityManager connectivity() {
        // Tests pass this to shadowOf and set the active network info to null to put the app
        // offline.
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
    }

    /** A login the stand-in handed out, stored as LoginActivity stores one (dob added when given). */
    private static void logIn(String uid, String dob) throws Exception {
        // Reads the users list from the back end's data file, relative to the working directory.
        // If no entry has the uid, nothing is stored and the home opens as a guest.
        JSONArray users = new JSONObject(new String(Files.readAllBytes(new File("stubs/backend/data/users.json").toPath()))).getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.getString("uid").equals(uid)) {
                // A fresh token from backEnd is written into the stored record, so later calls
                // made with this login carry a token the back end issued.
                u.put("token", backEnd.newToken(uid));
                if (dob != null) {
                    // The date of birth is added only when given; the menu header test passes one
                    // so that its profile counts as complete.
                    u.put("dob", dob);
                }
                // Stored under the same key LoginActivity uses, and before any screen starts,
                // because the screens read it when they open.
                tdb().putString("logindetails", u.toString());
                // The record is parsed as well as stored, so the app's in-memory user details
                // match the stored login without a real login flow.
                DataParse.GetUserdetails(u.toString(), 1);
            }
        }
    }

    /** The home screen once its sections are shown. */
    private static Activity home(Intent extras) {
        // Set before the start so the screen finds a language already chosen; the assertions
        // compare against English titles.
        tdb().putString("language", "en");
        Activity home = start(HomePageNew.class, extras);
        RecyclerView list = home.findViewById(R.id.homepageList);
        // The adapter is attached only once the sections arrive, so home() returns with the list
        // filled. The offline test relies on the same signal.
        waitFor(() -> list.getAdapter() != null);
        return home;
    }

    /** Row i of a RecyclerView, made and bound by its adapter (the list need not be laid out). */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int i) {
        // The unchecked cast lets createViewHolder and bindViewHolder take the adapter's own
        // holder type.
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // The view type is asked per position, so mixed lists (section rows and the promoted card)
        // inflate the right layout. Each call builds a fresh, detached holder, and clicks on it
        // still reach the listeners set during binding.
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    private static List<String> sectionTitles(Activity home) {
        RecyclerView list = home.findViewById(R.id.homepageList);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View r = row(list, i);
            // Ordinary sections carry sectiontitle. Rows without it, such as the promoted card at
            // position 1, carry cardtitle instead, so every row yields one title.
            TextView t = r.findViewById(R.id.sectiontitle) != null ? r.findViewById(R.id.sectiontitle) : r.findViewById(R.id.cardtitle);
            out.add(t.getText().toString());
        }
        return out;
    }

    /** Card j of the home section titled `title`. */
    private static View card(Activity home, String title, int j) {
        RecyclerView list = home.findViewById(R.id.homepageList);
        // indexOf gives -1 for an unknown title, and row() then fails on that position rather than
        // returning a card.
        int i = sectionTitles(home).indexOf(title);
        // Cards live in a nested RecyclerView inside the section row, so the section is bound
        // first and then card j is bound from its sectionlist.
        return row((RecyclerView) row(list, i).findViewById(R.id.sectionlist), j);
    }

    private static String text(View v, int id) {
        // Fails with a cast or null error if the view has no TextView with that id, which makes a
        // layout change visible in the test.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** 1. The sections the stand-in serves, each card opening its content; guest profile icon → login. */
    @Test
    public void homeShowsTheStandInSectionsAndTheirCardsOpenTheirScreens() {
        Activity home = home(new Intent());
        // backEnd.seen holds one string per request, written as method, host, then path with
        // query.
        assertTrue(backEnd.seen.contains("GET api.rennetia.in /home-sections/?api_key=YOUR_API_KEY"));
        // quizzes are switched off by the server, pledges have no cards: neither shows
        assertEquals(Arrays.asList("What's new", "Celebrating 75 years of independence", "Do", "Discuss", "Polls and surveys",
                "Blogs", "Talks", "Podcasts", "Innovate", "Campaigns"), sectionTitles(home));
        // Card 0 of the polls section is bound and checked by title before the click, so a
        // reordered feed fails here and not at the routing check.
        View poll = card(home, "Polls and surveys", 0);
        assertEquals("Which civic service should go online first?", text(poll, R.id.cardtitle));
        click(poll);
        Intent detail = next(1);
        assertEquals(PollDetails.class.getName(), detail.getComponent().getClassName());
        // The poll's id travels as the string extra poll_nid, not as an int.
        assertEquals("5001", detail.getStringExtra("poll_nid"));
        click(card(home, "Do", 0));
        assertEquals("in.rennetia.mobile.TaskDetails", next(1).getComponent().getClassName());
        click(card(home, "Innovate", 1));
        assertEquals("https://innovate.rennetia.in/challenge/clean-air/", next(1).getStringExtra("innovate_url"));
        click(card(home, "Campaigns", 0));
        Intent page = next(1);
        assertEquals(PromotedWebview.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith("https://www.rennetia.in/campaigns/"));
        // Row 1 is the promoted card, not a section; its tap opens the page given by the card's
        // url.
        click(row(home.findViewById(R.id.homepageList), 1));
        assertEquals("https://amritmahotsav.rennetia.in/theme", next(1).getStringExtra("url"));

        // back on the home after a podcast: the recently visited row comes in at its place
        CommonFunctions.saveReminder(home, new model.PledgeInfo("801", "podcast", "Water for Every Village", "", "", "", "Episode 1"));
        // Calls onResume directly so the home reruns its resume refresh with the saved reminder;
        // idling the main looper lets the posted rebuild finish before the titles are read.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        shadowOf(Looper.getMainLooper()).idle();
        // Index 5 puts the recently visited row right after "Polls and surveys" (index 4) and
        // before "Blogs".
        assertEquals(5, sectionTitles(home).indexOf(str(R.string.recentvisit)));
        click(card(home, str(R.string.recentvisit), 0));
        assertEquals("801", next(1).getStringExtra("podcast_nid"));

        click(home.findViewById(R.id.profileIcon));
        Intent login = next(1);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is asked for with page 1; the default 0 is passed so a missing extra
        // fails.
        assertEquals(1, login.getIntExtra("page", 0));
    }

    /** 1/4. A logged-in user: the profile icon opens the profile; a profile lacking details is prompted. */
    @Test
    public void loggedInUserIsAskedToCompleteTheProfileAndTheIconOpensIt() throws Exception {
        logIn("1001", null);
        Activity home = home(new Intent());
        // The profile-completion dialog is told apart from other dialogs by its update_button,
        // because the latest dialog could be another one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.update_button) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("female", ApplicationCalss.getInstance().m.userprofile.m_gender);
        click(prompt.findViewById(R.id.update_button));
        // Tapping update both opens the profile screen and closes the prompt.
        assertEquals("UserProfiledata", nextScreen());
        assertFalse(prompt.isShowing());

        click(home.findViewById(R.id.profileIcon));
        Intent profile = next(1);
        assertEquals(UserProfiledata.class.getName(), profile.getComponent().getClassName());
        // The default of -1 differs from the expected 0, so an absent extra does not pass by
        // accident.
        assertEquals(0, profile.getIntExtra("page", -1));
    }

    /** 2. Bottom navigation and the twelve entries of the activities sheet; offline the no-internet screen. */
    @Test
    public void bottomNavigationAndTheActivitiesSheetOpenTheirScreens() {
        Activity home = home(new Intent());
        BottomNavigationView nav = home.findViewById(R.id.bottomNavigationView);
        // Each selection is followed by its own nextScreen(), so the order of started screens
        // matches the order of the items.
        nav.setSelectedItemId(R.id.page_1);
        assertEquals("QuizlistActivity", nextScreen());
        nav.setSelectedItemId(R.id.page_2);
        assertEquals("PledgelistActivity", nextScreen());
        nav.setSelectedItemId(R.id.page_4);
        assertEquals("WinnerListActivity", nextScreen());
        nav.setSelectedItemId(R.id.page_5);
        assertEquals("MenuActivity", nextScreen());

        nav.setSelectedItemId(R.id.page_3);
        // page_3 opens a sheet dialog instead of starting a screen.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.mygovactivity), ((TextView) sheet.findViewById(R.id.nameTitle)).getText().toString());
        RecyclerView entries = sheet.findViewById(R.id.listActivities);
        List<String> opened = new ArrayList<>();
        // Every entry is clicked on a freshly bound row and its screen is read before the next
        // click. The twelve names below are checked in sheet order.
        for (int i = 0; i < entries.getAdapter().getItemCount(); i++) {
            click(row(entries, i));
            opened.add(nextScreen());
        }
        assertEquals(Arrays.asList("GroupList", "TasksList", "DiscussList", "PollSurveyList", "BlogList", "TalkList",
                "QuizlistActivity", "PledgelistActivity", "InnovatesActivity", "CampainActivity", "PodcastNew", "WallOfFameNew"), opened);
        // The sheet is dismissed once an entry has been opened.
        assertFalse(sheet.isShowing());

        // No active network makes the app offline; the same item then starts NoInternetFound with
        // page 2 instead of its screen.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        nav.setSelectedItemId(R.id.page_1);
        Intent offline = next(1);
        assertEquals(NoInternetFound.class.getName(), offline.getComponent().getClassName());
        assertEquals(2, offline.getIntExtra("page", 0));
    }

    /**
     * Builds the extras a notification tap carries. Only lockScreen "0" makes the home route them,
     * as the last case of the notification test shows.
     */
    private static Intent notification(String target, String type, String nid, String url) {
        return new Intent().putExtra("lockScreen", "0").putExtra("target", target).putExtra("type", type)
                .putExtra("nid", nid).putExtra("url", url);
    }

    /** 3. The notification list, and the home routing a notification by its target, type, nid and url. */
    @Test
    public void notificationsAreListedAndRoutedByTheirTarget() {
        // Marks the app-lock offer as already made, so its dialog does not come up while
        // notifications are routed.
        tdb().putBoolean("fingerprintlockpop", true);
        Activity page = start(NotificationPage.class, new Intent());
        ListView list = page.findViewById(R.id.notificationlist);
        // Waits for the four notifications the back end serves before reading row 0.
        waitFor(() -> list.getAdapter().getCount() == 4);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("New polls in the Digital India group", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        // A tap passes the notification on as an intent with lockScreen "0" and finishes the list
        // page.
        shadowOf(list).performItemClick(0);
        Intent routed = next(1);
        assertEquals("0", routed.getStringExtra("lockScreen"));
        assertTrue(page.isFinishing());

        home(routed);
        // next(2) waits longer because the home routes only after starting up; group 301 opens its
        // polls.
        Intent polls = next(2);
        assertEquals(PollSurveyList.class.getName(), polls.getComponent().getClassName());
        assertEquals("301", polls.getStringExtra("group_id"));

        home(notification("group", "blog", "302", ""));
        assertEquals("BlogList", nextScreen());
        // The in-app blog notification opens the blog by nid, whatever its url.
        home(notification("inapp", "blog", "651", "https://www.rennetia.in/blog/digital-villages"));
        assertEquals("651", next(2).getStringExtra("blog_nid"));
        home(notification("inapp", "quiz", "9001", "https://quiz.rennetia.in/know-your-constitution/"));
        Intent chrome = next(2);
        // An in-app quiz opens in the named browser package with the url as data.
        assertEquals("com.android.chrome", chrome.getPackage());
        assertEquals("https://quiz.rennetia.in/know-your-constitution/", chrome.getDataString());
        home(notification("webview", "pledge", "", "https://pledge.rennetia.in/pledge/clean-street/"));
        Intent pledge = next(2);
        assertEquals(PromotedWebview.class.getName(), pledge.getComponent().getClassName());
        // The expected titles are pinned exactly as the home derives them from each url.
        assertEquals("in/pledge/clean-street", pledge.getStringExtra("title"));
        home(notification("webview", "innovate", "", "https://innovate.rennetia.in/challenge/smart-farming/"));
        assertEquals("hallenge/smart-farming", next(2).getStringExtra("title"));
        home(notification("webview", "", "", "https://www.rennetia.in/campaigns/clean-water/"));
        Intent campaign = next(2);
        // A webview notification with no type and a campaigns url opens CampaignDetails with
        // camp_type "campaign".
        assertEquals("in.rennetia.mobile.CampaignDetails", campaign.getComponent().getClassName());
        assertEquals("campaign", campaign.getStringExtra("camp_type"));
        home(notification("browser", "", "", "https://www.rennetia.in/news_updates/"));
        assertEquals(Intent.ACTION_VIEW, next(2).getAction());
        // only lockScreen "0" routes
        home(notification("browser", "", "", "https://www.rennetia.in/news_updates/").putExtra("lockScreen", "1"));
        assertNull(next(1));
    }

    /** 4. Back twice within two seconds leaves; the rate dialog on the fifth opening; notifications asked for. */
    @Test
    public void backTwiceLeavesAndTheRateDialogComesOnTheFifthOpening() {
        // With 3 stored, the first home opened here is the fourth opening and the second is the
        // fifth, which shows the rate dialog.
        tdb().putInt("rate_launches", 3);
        // Denied here, so the home asks for notifications, and that request is the first started
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Activity home = home(new Intent());
        Intent ask = next(1);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        // Granted again so the second opening below does not ask again and push the rate dialog's
        // intents back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        home.onBackPressed();
        assertEquals(str(R.string.pressexit), ShadowToast.getTextOfLatestToast());
        // Idling 2100 ms runs past the two-second window, so the next press counts as a first
        // press again and only warns. The third press comes within the window and finishes the
        // home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());

        home(new Intent());
        // Four seconds of idling lets the delayed rate dialog appear before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.ratenow), rate.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = next(1);
        assertEquals("market://details?id=in.rennetia.mobile", store.getDataString());
        // rate_done is stored once the user has chosen to rate.
        assertTrue(tdb().getBoolean("rate_done"));
    }

    private static org.robolectric.shadows.ShadowBiometricManager biometrics() {
        // Shadow.extract reaches Robolectric's BiometricManager shadow, whose setCanAuthenticate
        // decides whether the device reports biometrics.
        return org.robolectric.shadow.api.Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(android.hardware.biometrics.BiometricManager.class));
    }

    /** 4. The app lock: offered once when off; when on, the lock screen covers the home. */
    @Test
    public void theAppLockIsOfferedOnceAndWhenOnCoversTheHome() {
        // Opened with lockScreen "2", which unlike "0" routes no notification, so only the lock
        // logic acts.
        FragmentActivity home = (FragmentActivity) home(new Intent().putExtra("lockScreen", "2"));
        // Waits until the offer's dialog fragment has been added, since it is shown after the home
        // starts.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("") != null);
        Dialog offer = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("")).getDialog();
        ((AlertDialog) offer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the offer opens settings with shield 1.
        Intent settings = next(1);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(1, settings.getIntExtra("shield", 0));
        // The offer is recorded as made, and the second opening below adds no offer fragment.
        assertTrue(tdb().getBoolean("fingerprintlockpop"));
        FragmentActivity again = (FragmentActivity) home(new Intent().putExtra("lockScreen", "2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag(""));

        // With the lock on but no biometrics reported, the home warns with a toast instead of
        // locking.
        tdb().putBoolean("fingerprintlock", true);
        biometrics().setCanAuthenticate(false);
        home(new Intent().putExtra("lockScreen", "2"));
        waitFor(() -> "No biometric features available on this device.".equals(ShadowToast.getTextOfLatestToast()));
        biometrics().setCanAuthenticate(true);
        home(new Intent().putExtra("lockScreen", "2"));
        // With biometrics available, the home starts Biometric_Check.
        Intent lock = next(2);
        assertEquals(Biometric_Check.class.getName(), lock.getComponent().getClassName());
        FragmentActivity check = (FragmentActivity) Screens.start(lock);
        // The check screen shows the androidx biometric prompt as its first fragment; back
        // finishes the screen.
        assertEquals("androidx.biometric.BiometricFragment", check.getSupportFragmentManager().getFragments().get(0).getTag());
        check.onBackPressed();
        assertTrue(check.isFinishing());
    }

    /** 4. A notification without a url still shows the lock screen when the lock is on. */
    @Test
    public void aNotificationWithoutAUrlStillShowsTheLockScreen() {
        tdb().putBoolean("fingerprintlock", true);
        biometrics().setCanAuthenticate(true);
        // A null url still reaches the lock check when the lock is on.
        home(notification("webview", "pledge", "", null));
        assertEquals("Biometric_Check", nextScreen());
    }

    /** The row of the menu whose title is `title` (laid out by the screen). */
    private static View menuRow(Activity menu, String title) {
        // Exactly one row must match, and the assertion message names the title so a missing or
        // doubled row is easy to spot.
        List<View> found = new ArrayList<>();
        find(menu.findViewById(R.id.menulist), title, found);
        assertEquals(title, 1, found.size());
        return found.get(0);
    }

    /**
     * Walks the laid-out view tree depth first, so rows of a collapsed submenu are found only once
     * it is expanded.
     */
    private static void find(View v, String title, List<View> out) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), title, out);
            }
        } else if (v instanceof TextView && ((TextView) v).getText().toString().equals(title)) {
            // The matching TextView's parent is taken as the row, since the row holds the click
            // listener.
            out.add((View) v.getParent());
        }
    }

    /** 5. The menu for a guest: headings open their entries, entries and headings their screens, social links. */
    @Test
    public void theMenuOpensItsScreensAndLinks() {
        Activity menu = start(MenuActivity.class, new Intent());
        // A guest sees login/register in place of the edit link, and the profile strength block is
        // hidden.
        assertEquals(str(R.string.login) + "/" + str(R.string.registertitle), ((TextView) menu.findViewById(R.id.editprofile)).getText().toString());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.profilestrenthblock).getVisibility());
        assertEquals("Version 2.7.8", ((TextView) menu.findViewById(R.id.versionname)).getText().toString());
        RecyclerView list = menu.findViewById(R.id.menulist);
        // Fourteen top-level entries, counted before any heading is expanded.
        assertEquals(14, list.getAdapter().getItemCount());

        click(menuRow(menu, str(R.string.mygovactivity)));
        // The heading's submenu list sits beside it in the parent view and becomes visible on a
        // click.
        waitFor(() -> ((ViewGroup) menuRow(menu, str(R.string.mygovactivity)).getParent()).findViewById(R.id.submenulist).getVisibility() == View.VISIBLE);
        click(menuRow(menu, str(R.string.task1)));
        assertEquals("TasksList", nextScreen());
        click(menuRow(menu, str(R.string.innovatet)));
        assertEquals("InnovatesActivity", nextScreen());
        click(menuRow(menu, str(R.string.Podcasttitle1)));
        assertEquals("PodcastNew", nextScreen());
        click(menuRow(menu, str(R.string.settingtitle)));
        assertEquals("SettingsActivity", nextScreen());
        click(menuRow(menu, str(R.string.gettknw)));
        waitFor(() -> menuRow(menu, str(R.string.faqtitle)) != null);
        click(menuRow(menu, str(R.string.faqtitle)));
        assertEquals("https://www.rennetia.in/rennetia-faq/", next(1).getStringExtra("url"));
        click(menuRow(menu, str(R.string.ratethistitle)));
        assertEquals("market://details?id=in.rennetia.mobile", next(1).getDataString());
        // a guest's own contributions need a login first
        click(menuRow(menu, str(R.string.myactiviytile)));
        click(menuRow(menu, str(R.string.contribution)));
        assertEquals(str(R.string.loginpopup), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        click(menu.findViewById(R.id.facebook_button));
        assertEquals("https://www.facebook.com/RenneTiaIndia/", next(1).getDataString());
        click(menu.findViewById(R.id.covid19_button));
        assertEquals("Covid19Activity", nextScreen());
        click(menu.findViewById(R.id.editprofile));
        assertEquals("LoginActivity", nextScreen());
        click(menu.findViewById(R.id.lingdin_button));
        assertEquals("https://www.linkedin.com/company/rennetia-india/mycompany/", next(1).getDataString());
        // The menu finishes after opening an outside link.
        assertTrue(menu.isFinishing());
    }

    /** 5. Menu → Get to know us → About and FAQ, and the home's promoted card, each open their page. */
    @Test
    public void aboutFaqAndThePromotedCardOpenTheirPages() {
        Activity menu = start(MenuActivity.class, new Intent());
        click(menuRow(menu, str(R.string.gettknw)));
        click(menuRow(menu, str(R.string.abouttitle)));
        // Each tap's intent is collected first, and each page is started afterwards from its
        // intent.
        List<Intent> pages = new ArrayList<>(Arrays.asList(next(1)));
        click(menuRow(menu, str(R.string.faqtitle)));
        pages.add(next(1));
        click(row(home(new Intent()).findViewById(R.id.homepageList), 1));
        pages.add(next(1));
        for (Intent i : pages) {
            androidx.appcompat.app.AppCompatActivity page = (androidx.appcompat.app.AppCompatActivity) Screens.start(i);
            // Each page shows the title from its intent in the action bar and loads the intent's
            // url into its web view.
            assertEquals(i.getStringExtra("title"), page.getSupportActionBar().getTitle());
            assertEquals(i.getStringExtra("url"), shadowOf((android.webkit.WebView) page.findViewById(R.id.aboutuswebview)).getLastLoadedUrl());
        }
    }

    /** 2. The activities sheet's Campaign entry lists the campaigns the home loaded; a row opens its campaign. */
    @Test
    public void theSheetsCampaignEntryListsTheCampaigns() {
        Activity home = home(new Intent());
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.page_3);
        // Entry 9 of the sheet is the campaigns list (CampainActivity, tenth in the sheet's
        // order).
        click(row(ShadowDialog.getLatestDialog().findViewById(R.id.listActivities), 9));
        Intent campaigns = next(2);
        // Waits until the campaigns the home loaded, four of them, are held before the list screen
        // starts, since the list reads them.
        waitFor(() -> ApplicationCalss.getInstance().m.campaignlist.size() == 4);
        ListView list = Screens.start(campaigns).findViewById(R.id.campainlist);
        assertEquals(4, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // Row 0 opens its campaign as a task, with id 501 in task_nid.
        assertEquals("501", next(1).getStringExtra("task_nid"));
    }

    /** 5. The menu's header for a signed-in user: name, profile strength; edit profile opens the profile. */
    @Test
    public void theMenuHeaderShowsTheUserAndTheStrengthOfTheProfile() throws Exception {
        logIn("1001", "12 March 1990");
        // Refreshes the profile from the back end; the wait on the city code makes sure the
        // refresh has landed before the menu reads it.
        CommonFunctions.refreshProfile(RuntimeEnvironment.getApplication());
        waitFor(() -> ApplicationCalss.getInstance().m.userprofile.m_citycode.equals("301"));
        Activity menu = start(MenuActivity.class, new Intent());
        assertEquals("Asha Verma", ((TextView) menu.findViewById(R.id.user_name)).getText().toString());
        // The full profile, including the date of birth, gives a strength of 100%.
        assertEquals("100%", ((TextView) menu.findViewById(R.id.strenth_profile)).getText().toString());
        assertEquals(str(R.string.editprofile), ((TextView) menu.findViewById(R.id.editprofile)).getText().toString());
        click(menu.findViewById(R.id.editprofile));
        assertEquals("UserProfiledata", nextScreen());
        assertTrue(menu.isFinishing());
    }

    /** The task list (from the activities sheet and the menu) and the innovation challenges. */
    @Test
    public void tasksAndInnovationsAreListedAndOpen() {
        Activity tasks = start(TasksList.class, new Intent());
        RecyclerView list = tasks.findViewById(R.id.task_listview);
        // Waits for the six tasks of the first page.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        View first = row(list, 0);
        click(first);
        Intent detail = next(1);
        assertEquals(TaskDetailsnew.class.getName(), detail.getComponent().getClassName());
        // Opened from the list with call_page 1; the bound title matches the first stored task.
        assertEquals(1, detail.getIntExtra("call_page", 0));
        assertEquals(text(first, R.id.tasktitle), ApplicationCalss.getInstance().m.m_dotasklist.get(0).m_titlee);
        // The list asks for page 0 with a page size of twenty.
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.startsWith("GET api.rennetia.in /task/") && s.contains("page=0&pagesize=20")));

        Activity innovate = start(InnovatesActivity.class, new Intent());
        ListView challenges = innovate.findViewById(R.id.innovatelist);
        // Two challenges are listed, and the first opens in InnovateWebview with its url.
        waitFor(() -> challenges.getAdapter().getCount() == 2);
        shadowOf(challenges).performItemClick(0);
        Intent web = next(1);
        assertEquals(InnovateWebview.class.getName(), web.getComponent().getClassName());
        assertEquals("https://innovate.rennetia.in/challenge/smart-farming/", web.getStringExtra("innovate_url"));
    }

    /** Offline the home asks for the network and loads once it is back; a failed call tells the user. */
    @Test
    public void offlineOrFailedTheHomeSaysSo() throws Exception {
        // The current network is kept so it can be restored later in the test.
        NetworkInfo online = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        tdb().putString("language", "en");
        Activity home = start(HomePageNew.class, new Intent());
        Intent offline = next(1);
        assertEquals(NoInternetFound.class.getName(), offline.getComponent().getClassName());
        // Retry while still offline only warns; once online it returns page 2 as its result.
        Activity retry = Screens.start(offline);
        click(retry.findViewById(R.id.retry));
        assertEquals(str(R.string.nointernet), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity()).setActiveNetworkInfo(online);
        click(retry.findViewById(R.id.retry));
        assertEquals(2, shadowOf(retry).getResultIntent().getIntExtra("page", 0));
        // The result is handed back to the home, which then loads its ten sections.
        shadowOf(home).receiveResult(offline, Activity.RESULT_OK, shadowOf(retry).getResultIntent());
        RecyclerView list = home.findViewById(R.id.homepageList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);

        // Closing the back end makes calls fail, so each screen shows the server-error toast.
        backEnd.close();
        try {
            Activity failed = start(HomePageNew.class, new Intent());
            waitFor(() -> str(R.string.servererror).equals(ShadowToast.getTextOfLatestToast()));
            // The failed home still attaches an adapter, but with no sections.
            assertEquals(0, ((RecyclerView) failed.findViewById(R.id.homepageList)).getAdapter().getItemCount());
            // Cleared so the wait below sees the notification page's own toast, not the home's.
            ShadowToast.reset();
            start(NotificationPage.class, new Intent());
            waitFor(() -> str(R.string.servererror).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restarted in finally so the shared field holds a running back end for the tests that
            // follow, even if an assertion failed.
            backEnd = BackEnd.start();
        }
    }
}
