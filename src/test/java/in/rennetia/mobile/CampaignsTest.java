/*
 * Robolectric tests start the app's campaign, wall-of-wishes, performance dashboard, wall-of-fame,
 * wishes timeline, web page, gallery, social hub and video channel screens against the shared
 * BackEnd, and check what each screen shows, requests and starts. Tests read and extend the
 * BackEnd's JSON through data(), and they undo any rows or keys they add or remove in finally
 * blocks, so later tests see the seeded data. Helpers bind adapter rows directly to read their
 * text, sign a profile in through DataParse and switch the network off. AppTest's waitFor and next
 * carry the tests across the screens' background loads.
 */
package in.rennetia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.Adapter;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.smarteist.autoimageslider.SliderView;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import in.rennetia.mobile.adaptor.Custom_wisheslist;
import in.rennetia.mobile.model.Performdash;
import in.rennetia.mobile.model.Wishes;
import in.rennetia.mobile.standin.Screens;

public class CampaignsTest extends AppTest {

    @Before
    public void picasso() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** A signed-in user, as the log-in leaves the profile. */
    private static void logIn(String uid, String uuid, String token) throws Exception {
        // Only uid, uuid and token vary between calls. An empty token gives a profile that the
        // wish card answers with the log-in prompt, and a token from newToken gives one the
        // BackEnd accepts.
        JSONObject details = new JSONObject().put("uid", uid).put("name", "asha.verma").put("country_code", "91")
                .put("uuid", uuid).put("created_time", "1589000000").put("token", token)
                .put("email", "asha@example.org").put("Full_Name", "Asha Verma").put("mobile", "9876543210").put("mobile_status", "2");
        DataParse.GetUserdetails(details.toString(), 1);
    }

    /**
     * Copies the given extras onto an explicit intent for the screen type, so callers build the
     * extras without a component.
     */
    private static Activity start(Class<? extends Activity> type, Intent extras) {
        return Screens.start(new Intent(app(), type).putExtras(extras));
    }

    private static void offline() {
        // With no active network info, the app's connectivity check sees no connection; the
        // offline dashboard test relies on this.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    // ---- campaigns ----

    @Test
    public void campaignListShowsTheNewestPromotedFirstFiltersAndOpensEachKindOfLink() {
        // The language is set before any screen starts; the work-with-us test shows that a screen
        // started after the change reads the new value.
        tdb().putString("language", "en");
        Screens.start(new Intent(app(), MainActivity.class));
        // CampainActivity starts only after MainActivity has put all four campaigns into
        // campaignlist, so the campaign screen finds the full set.
        waitFor(() -> ApplicationCalss.getInstance().m.campaignlist.size() == 4);
        CampainActivity screen = (CampainActivity) Screens.start(new Intent(app(), CampainActivity.class));
        ListView list = screen.findViewById(R.id.campainlist);
        java.util.List<String> names = new java.util.ArrayList<>();
        // Each adapter item is read as a Campaign to get its m_cname, which gives the names in the
        // order the list shows them.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((in.rennetia.mobile.model.Campaign) list.getAdapter().getItem(i)).m_cname);
        }
        assertEquals(java.util.Arrays.asList("Plant a Tree", "Fit Nation Run", "Clean Water for All", "Road Safety Ideas"), names);
        assertTrue(screen.camp.m_check);

        // Each position leads somewhere different: position 0 opens TaskDetails with task_nid 501,
        // position 1 opens an outside page in the browser package the test expects, and position 3
        // starts an intent that carries discuss_nid 601.
        list.performItemClick(null, 0, 0);
        Intent task = next(1);
        assertEquals(TaskDetails.class.getName(), task.getComponent().getClassName());
        assertEquals("501", task.getStringExtra("task_nid"));
        list.performItemClick(null, 1, 1);
        Intent outside = next(1);
        assertEquals("https://www.fitnation.example/run", outside.getDataString());
        assertEquals("com.android.chrome", outside.getPackage());
        list.performItemClick(null, 3, 3);
        assertEquals("601", next(1).getStringExtra("discuss_nid"));

        ((TextView) screen.findViewById(R.id.campsearch)).setText("WATER");
        // The search ignores case: the upper-case WATER leaves only Clean Water for All. That
        // campaign then sits at position 0 and opens CampaignDetails with its page URL, camp_id 0
        // and its name.
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        Intent page = next(1);
        assertEquals(CampaignDetails.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.rennetia.in/campaigns/clean-water/", page.getStringExtra("camp_url"));
        assertEquals(0, page.getIntExtra("camp_id", -1));
        assertEquals("Clean Water for All", page.getStringExtra("camp_name"));
    }

    @Test
    public void campaignPageShowsInTheWebViewAndItsLinksOpenScreensFilesOrTheBrowser() throws Exception {
        tdb().putString("language", "en");
        String url = "https://www.rennetia.in/campaigns/clean-water/";
        // camp_id picks the action-bar title: 0 gives campaigntitle0 here, and 1 gives
        // campaigntitle1 in the second start below.
        AppCompatActivity page = (AppCompatActivity) start(CampaignDetails.class, new Intent().putExtra("camp_url", url).putExtra("camp_id", 0).putExtra("camp_name", "Clean Water for All"));
        assertEquals(app().getString(R.string.campaigntitle0), page.getSupportActionBar().getTitle());
        WebView web = page.findViewById(R.id.cappaindetails);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The WebView stays INVISIBLE until the client's onPageFinished runs. The test calls that
        // method itself, because Robolectric loads no page.
        assertEquals(View.INVISIBLE, web.getVisibility());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, url);
        assertEquals(View.VISIBLE, web.getVisibility());
        // The page's own URL is handled inside the view (the call returns true) and starts no
        // activity.
        assertTrue(client.shouldOverrideUrlLoading(web, url));
        assertNull(shadowOf(page).getNextStartedActivity());

        // the links the stand-in's campaign page carries: a marked task, the cards, a report, another site
        JSONArray links = backEnd.data("campaigns").getJSONArray("campaigns").getJSONObject(0).getJSONArray("links");
        // The links come from the BackEnd's campaign data, so the assertions follow what it
        // serves. Index 0 opens TaskDetails, 1 opens WallofWishes, 2 gets a plain ACTION_VIEW with
        // no package so the system picks the viewer, and 3 goes to the browser package.
        assertTrue(client.shouldOverrideUrlLoading(web, links.getString(0)));
        Intent task = shadowOf(page).getNextStartedActivity();
        assertEquals(TaskDetails.class.getName(), task.getComponent().getClassName());
        assertEquals("501", task.getStringExtra("task_nid"));
        client.shouldOverrideUrlLoading(web, links.getString(1));
        assertEquals(WallofWishes.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        client.shouldOverrideUrlLoading(web, links.getString(2));
        Intent pdf = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals(links.getString(2), pdf.getDataString());
        assertNull(pdf.getPackage());
        client.shouldOverrideUrlLoading(web, links.getString(3));
        Intent other = shadowOf(page).getNextStartedActivity();
        assertEquals(links.getString(3), other.getDataString());
        assertEquals("com.android.chrome", other.getPackage());

        AppCompatActivity banner = (AppCompatActivity) start(CampaignDetails.class, new Intent().putExtra("camp_url", url).putExtra("camp_id", 1));
        assertEquals(app().getString(R.string.campaigntitle1), banner.getSupportActionBar().getTitle());
    }

    // ---- wall of wishes ----

    /** The row of the wish list showing the awardee with that nid, bound afresh. */
    private static View wishRow(ListView list, String nid) {
        // Passing null as the convert view makes the adapter build and bind a new row. A lookup
        // after a click therefore shows the row's new state, not a view captured before the click.
        Adapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (((Wishes) a.getItem(i)).m_nid.equals(nid)) {
                return a.getView(i, null, list);
            }
        }
        throw new AssertionError("no row for " + nid);
    }

    private static ListView openWall() {
        WallofWishes wall = (WallofWishes) Screens.start(new Intent(app(), WallofWishes.class));
        // Rows are read only after ws is set, because the wall fills its list in the background.
        waitFor(() -> wall.ws != null);
        return wall.findViewById(R.id.wisheslist);
    }

    /** Chooses wish number `choice` on the awardee's card and posts it. */
    private static void postWish(ListView list, String nid, int choice) {
        // The first click opens the awardee's choices. The row is then built again, so its qnslist
        // reflects that click.
        click(wishRow(list, nid).findViewById(R.id.btnsubmit));
        View row = wishRow(list, nid);
        ListView qns = row.findViewById(R.id.qnslist);
        // choice counts from 1, so choice 2 clicks position 1. A choice of 0 clicks nothing, which
        // the next test uses to post with no wish chosen.
        if (choice > 0) {
            qns.performItemClick(null, choice - 1, choice - 1);
        }
        // btnsubmit1 sends the card with whatever choice is currently set.
        click(row.findViewById(R.id.btnsubmit1));
    }

    @Test
    public void wallOfWishesPostsTheChosenWishAndSharesTheCard() throws Exception {
        tdb().putString("language", "en");
        // newToken gives a token the BackEnd accepts for uid 1001, so the post below goes through.
        logIn("1001", "a1b2c3d4-0001", backEnd.newToken("1001"));
        ListView list = openWall();
        // 13 rows are the cards the BackEnd seeds. With a signed-in profile, each row's button
        // reads createcard.
        assertEquals(13, list.getAdapter().getCount());
        View row = wishRow(list, "806");
        assertEquals("Lakshmi Devi", ((TextView) row.findViewById(R.id.wname)).getText().toString());
        assertEquals("Farmer", ((TextView) row.findViewById(R.id.wnicname)).getText().toString());
        assertEquals(app().getString(R.string.createcard), ((TextView) row.findViewById(R.id.textbutton)).getText().toString());

        // Wish 2 on awardee 806 leads, within 5 s of app time, to WishAwardShare with the image
        // name Portal_2806. The last card_timeline entry is the one this post added, and its
        // card_url is the full_url the share screen receives.
        postWish(list, "806", 2);
        Intent share = next(5);
        assertEquals(WishAwardShare.class.getName(), share.getComponent().getClassName());
        assertEquals("Portal_2806", share.getStringExtra("imgname"));
        JSONArray timeline = backEnd.data("campaigns").getJSONArray("card_timeline");
        JSONObject card = timeline.getJSONObject(timeline.length() - 1);
        assertEquals(card.getString("card_url"), share.getStringExtra("full_url"));
        assertEquals("Asha Verma wished Lakshmi Devi: Your work inspires the whole nation.", card.getString("text"));

        // the card is saved as RenneTia/<imgname>.png and shared with the wall's text
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted storage and the write permission let the share screen save the card. The
        // imagedownloadmess toast is awaited as the sign that saving finished.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity shareScreen = Screens.start(share);
        waitFor(() -> app().getString(R.string.imagedownloadmess).equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(Environment.getExternalStorageDirectory(), "RenneTia/Portal_2806.png");
        // ImageIO reads the PNG back from disk; a width of 600 pixels shows the whole card was
        // written.
        assertEquals(600, javax.imageio.ImageIO.read(saved).getWidth());
        // the card is shown over the background
        android.widget.ImageView shown = shareScreen.findViewById(R.id.imgDisplay);
        // Picasso's dispatcher hands a finished load on in batches, after 200 ms of app time
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // The width check makes sure the drawable is the loaded card and not some other
            // drawable set earlier.
            return shown.getDrawable() != null && shown.getDrawable().getIntrinsicWidth() == 600;
        });
        // The share menu starts a chooser, and the intent being shared sits in its EXTRA_INTENT.
        // That intent's stream points at the saved file, and its text begins with sharewall.
        shadowOf(shareScreen).clickMenuItem(R.id.menu_share);
        Intent chooser = shadowOf(shareScreen).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(saved.getAbsolutePath(), ((android.net.Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(app().getString(R.string.sharewall)));
    }

    @Test
    public void wishCardNeedsALoginAChoiceAndTheServer() throws Exception {
        tdb().putString("language", "en");
        // With userprofile set to null, the row reads lcreatecard and its button leads to
        // LoginActivity instead of opening the choices.
        ApplicationCalss.getInstance().m.userprofile = null;
        ListView list = openWall();
        View row = wishRow(list, "801");
        assertEquals(app().getString(R.string.lcreatecard), ((TextView) row.findViewById(R.id.textbutton)).getText().toString());
        click(row.findViewById(R.id.btnsubmit));
        assertEquals(LoginActivity.class.getName(), next(1).getComponent().getClassName());

        // a profile without a token gets the log-in prompt
        logIn("1001", "a1b2c3d4-0001", "");
        click(wishRow(list, "801").findViewById(R.id.btnsubmit));
        assertEquals(app().getString(R.string.loginpopup), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // no wish chosen: nothing is posted
        logIn("1001", "a1b2c3d4-0001", backEnd.newToken("1001"));
        // The length is taken before both post attempts. The final check therefore shows that
        // neither the unchosen post nor the refused one added a card.
        int before = backEnd.data("campaigns").getJSONArray("card_timeline").length();
        postWish(list, "801", 0);
        // No activity starts within 1 s, because nothing is sent when no wish is chosen.
        assertNull(next(1));
        // a profile the server does not know: the server's refusal shows the error
        logIn("1009", "ffffffff-0009", backEnd.newToken("1009"));
        // The post carries choice 1. waitFor watches for the servererror toast because the refusal
        // arrives from a background call, not at once.
        postWish(list, "801", 1);
        waitFor(() -> app().getString(R.string.servererror).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, backEnd.data("campaigns").getJSONArray("card_timeline").length());
    }

    @Test
    public void wallOfWishesLoadsTheNextPageOfTwentyAtTheEnd() throws Exception {
        JSONArray cards = backEnd.data("campaigns").getJSONArray("cards");
        int seeded = cards.length();
        try {
            // Twelve copies of the first card, with nids 900 to 911, bring the wall to 25 cards
            // (13 + 12). The first page shows 20, and the second must bring the other 5.
            for (int i = 0; i < 12; i++) {
                cards.put(new JSONObject(cards.getJSONObject(0).toString()).put("nid", String.valueOf(900 + i)).put("created", "1600000000"));
            }
            ListView list = openWall();
            assertEquals(20, list.getAdapter().getCount());
            WallofWishes wall = (WallofWishes) list.getContext();
            // A first visible row of 15 plus 5 visible rows reaches the 20th and last row (15 + 5
            // = 20). Scroll state 0 then starts the load, and the wait also needs the footer to be
            // gone.
            wall.onScroll(list, 15, 5, 20);
            wall.onScrollStateChanged(list, 0);
            waitFor(() -> wall.ws.getCount() == 25 && list.getFooterViewsCount() == 0);
            // The request log shows that page 1 was asked for with a page size of 20.
            assertTrue(backEnd.seen.stream().anyMatch(s -> s.contains("/all-cards/") && s.contains("&page=1&pagesize=20")));
        } finally {
            // Trimming from the end back to the seeded length removes the added copies even when
            // an assertion has failed.
            while (cards.length() > seeded) {
                cards.remove(cards.length() - 1);
            }
        }
    }

    // ---- performance dashboard ----

    private static int itemOf(Adapter a, java.util.function.Predicate<Object> which) {
        // Finds an item's position by its content, so the tests do not depend on the order the
        // grid shows; it fails when nothing matches.
        for (int i = 0; i < a.getCount(); i++) {
            if (which.test(a.getItem(i))) {
                return i;
            }
        }
        throw new AssertionError("no such item");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsTheFiguresAndSharesOneAsAnImage() {
        tdb().putString("language", "en");
        PerformDashBoard board = (PerformDashBoard) Screens.start(new Intent(app(), PerformDashBoard.class));
        // cs is set once the figures are in, so the grid is read only after that.
        waitFor(() -> board.cs != null);
        GridView grid = board.findViewById(R.id.perforgridview);
        assertEquals(4, grid.getAdapter().getCount());
        // Each cell's two text views, tr1 and tr01, joined by one space, must read 712,000 Kms and
        // Rs. 96; the houses cell is checked on tr1 alone.
        int roads = itemOf(grid.getAdapter(), o -> ((Performdash) o).m_scheme.equals("Rural roads"));
        View cell = grid.getAdapter().getView(roads, null, grid);
        assertEquals("712,000 Kms", text(cell, R.id.tr1) + " " + text(cell, R.id.tr01));
        int gas = itemOf(grid.getAdapter(), o -> ((Performdash) o).m_scheme.equals("Gas connections"));
        View gasCell = grid.getAdapter().getView(gas, null, grid);
        assertEquals("Rs. 96", text(gasCell, R.id.tr1) + " " + text(gasCell, R.id.tr01));
        int houses = itemOf(grid.getAdapter(), o -> ((Performdash) o).m_scheme.equals("Houses built"));
        assertEquals("2,150,000", text(grid.getAdapter().getView(houses, null, grid), R.id.tr1));

        // A click opens a dialog that repeats the scheme, the count and the date text. Its share
        // button sends an image with the subject perdashboard, wrapped in a chooser's
        // EXTRA_INTENT, and closes the dialog.
        grid.performItemClick(cell, roads, roads);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("Rural roads", text(popup.getWindow().getDecorView(), R.id.smalltext));
        assertEquals("712,000", text(popup.getWindow().getDecorView(), R.id.pcount));
        assertEquals("As on 31 March 2023", text(popup.getWindow().getDecorView(), R.id.datetext));
        click(popup.findViewById(R.id.sharebutton));
        Intent sent = shadowOf(board).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app().getString(R.string.perdashboard), sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The stream must be a non-empty file, which shows the picture was actually written.
        assertTrue(new File(((android.net.Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        assertFalse(popup.isShowing());
    }

    @Test
    public void dashboardOfflineShowsTheKeptFiguresAndSaysSo() {
        // With dashboard cleared in TinyDB and the network off, the screen comes up with no items
        // and shows the nointernet toast.
        tdb().putString("dashboard", "");
        offline();
        PerformDashBoard empty = (PerformDashBoard) Screens.start(new Intent(app(), PerformDashBoard.class));
        waitFor(() -> empty.cs != null);
        assertEquals(0, empty.cs.getCount());
        assertEquals(app().getString(R.string.nointernet), ShadowToast.getTextOfLatestToast());

        // Figures kept as a JSON array under dashboard are shown while offline. seen is cleared
        // before each test, so the final check covers both starts: neither one requested
        // dashboard.json.
        tdb().putString("dashboard", "[{\"scheme\":\"Wells\",\"icon\":\"https://static.rennetia.in/dashboard/w.png\",\"data_value\":\"1200\","
                + "\"pre_data_unit\":\"\",\"data_unit\":\"\",\"small_text\":\"Wells dug\",\"date\":\"2023\",\"web_link\":\"\"}]");
        PerformDashBoard kept = (PerformDashBoard) Screens.start(new Intent(app(), PerformDashBoard.class));
        waitFor(() -> kept.cs != null);
        assertEquals("Wells", kept.cs.getItem(0).m_scheme);
        assertTrue(backEnd.seen.stream().noneMatch(s -> s.contains("dashboard.json")));
    }

    // ---- wall of fame and wishes timeline ----

    /** The names the award-card list shows, bound through its adapter. */
    private static java.util.List<String> names(Activity a, int list) {
        // Rows are bound straight through the adapter rather than read from laid-out children, so
        // every row counts whether or not it is on screen. A row without an awardname view reads
        // as (loading), and sorting makes the comparison ignore order.
        RecyclerView rv = a.findViewById(list);
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(i));
            rv.getAdapter().bindViewHolder(h, i);
            TextView name = h.itemView.findViewById(R.id.awardname);
            out.add(name == null ? "(loading)" : name.getText().toString());
        }
        java.util.Collections.sort(out);
        return out;
    }

    private static void waitForNames(Activity a, int list, String... expected) {
        // The wait also needs the latest dialog to exist and be closed, so the names are compared
        // only after the screen has dismissed its dialog.
        waitFor(() -> names(a, list).equals(java.util.Arrays.asList(expected)) && ShadowDialog.getLatestDialog() != null
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the state chip with that name. */
    private static void tapState(Activity a, String name) {
        RecyclerView rv = a.findViewById(R.id.statelist);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // View type 0 is used for every chip. The chip's item view is itself the TextView
            // whose text is the state name.
            RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
            rv.getAdapter().bindViewHolder(h, i);
            if (((TextView) h.itemView).getText().toString().equals(name)) {
                click(h.itemView);
                return;
            }
        }
        throw new AssertionError("no state " + name);
    }

    @Test
    public void wallOfFameFiltersByAwardYearAndState() {
        tdb().putString("language", "en");
        Activity fame = Screens.start(new Intent(app(), WallOfFameNew.class));
        // The list starts with two names. Spinner position 1 switches to one name, and p_button3
        // with position 0 shows two others, fetched with the award type and year seen in the
        // request log.
        waitForNames(fame, R.id.padmaawardlist, "Arjun Menon", "Dr. Meera Iyer");
        ((Spinner) fame.findViewById(R.id.date_spinner)).setSelection(1);
        waitForNames(fame, R.id.padmaawardlist, "Kamala Rao");
        click(fame.findViewById(R.id.p_button3));
        ((Spinner) fame.findViewById(R.id.date_spinner)).setSelection(0);
        waitForNames(fame, R.id.padmaawardlist, "Lakshmi Devi", "Ram Prasad");
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.contains("parameters[field_award_type]=padmashri&parameters[field_year]=2023")));

        // button1 shows walloffamelist and hides padmaaward. button2 shows walloffameliststar,
        // whose three names the state chips filter.
        click(fame.findViewById(R.id.button1));
        waitForNames(fame, R.id.walloffamelist, "Neha Joshi", "Savitri Bai");
        assertEquals(View.GONE, fame.findViewById(R.id.padmaaward).getVisibility());

        click(fame.findViewById(R.id.button2));
        waitForNames(fame, R.id.walloffameliststar, "Divya Gowda", "Priya Nair", "Rohit Patil");
        // Kerala leaves one record, announced by a trecords toast with the count 1. Assam leaves
        // none, and norecords becomes visible.
        tapState(fame, "Kerala");
        waitForNames(fame, R.id.walloffameliststar, "Priya Nair");
        assertEquals(app().getString(R.string.trecords) + " 1", ShadowToast.getTextOfLatestToast());
        tapState(fame, "Assam");
        waitForNames(fame, R.id.walloffameliststar);
        assertEquals(View.VISIBLE, fame.findViewById(R.id.norecords).getVisibility());

        shadowOf(fame).clickMenuItem(R.id.menu_timeline);
        assertEquals(WallWishesTimeline.class.getName(), next(1).getComponent().getClassName());
    }

    @Test
    public void wallOfFameLoadsTheNextPageAtTheEndOfTheList() throws Exception {
        tdb().putString("language", "en");
        JSONArray cards = backEnd.data("campaigns").getJSONArray("cards");
        int seeded = cards.length();
        try {
            // Each copy of the first card keeps its award fields and gets its own nid and a rising
            // created value; for example, x7 gets 1500000007.
            for (int i = 0; i < 105; i++) {
                cards.put(new JSONObject(cards.getJSONObject(0).toString()).put("nid", "x" + i).put("created", String.valueOf(1500000000 + i)));
            }
            Activity fame = Screens.start(new Intent(app(), WallOfFameNew.class));
            RecyclerView list = fame.findViewById(R.id.padmaawardlist);
            // the first load and the year spinner's first selection both fetch page 0; scroll after the second
            waitFor(() -> backEnd.seen.stream().filter(s -> s.contains("&page=0&pagesize=100&parameters[field_award_type]=padmavibhushan")).count() == 2
                    && !ShadowDialog.getLatestDialog().isShowing() && list.getAdapter().getItemCount() == 101);
            // The smooth scroll advances with the main looper, so 5 s of app time let it reach the
            // end and trigger the next page.
            list.smoothScrollToPosition(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
            waitFor(() -> list.getAdapter().getItemCount() == 107);
            // Page 1 is asked for with the same award type and year, and the list grows to 107
            // rows.
            assertTrue(backEnd.seen.stream().anyMatch(s -> s.contains("&page=1&pagesize=100&parameters[field_award_type]=padmavibhushan&parameters[field_year]=2023")));
        } finally {
            while (cards.length() > seeded) {
                cards.remove(cards.length() - 1);
            }
        }
    }

    @Test
    public void wishesTimelineShowsCardsPagesAndRefreshes() throws Exception {
        tdb().putString("language", "en");
        JSONArray timeline = backEnd.data("campaigns").getJSONArray("card_timeline");
        int seeded = timeline.length();
        try {
            // With 53 copies the test expects 55 entries in all, so the first page holds 50 and
            // the second holds the last 5. For example, copy x0 gets created 1500000000.
            for (int i = 0; i < 53; i++) {
                timeline.put(new JSONObject(timeline.getJSONObject(0).toString()).put("id", "x" + i).put("created", String.valueOf(1500000000 + i)));
            }
            WallWishesTimeline screen = (WallWishesTimeline) Screens.start(new Intent(app(), WallWishesTimeline.class));
            ListView list = screen.findViewById(R.id.timelinelist);
            // The wait needs the adapter, the full first page of 50 in wallofwishestimeline, and
            // the footer removed.
            waitFor(() -> list.getAdapter() != null && ApplicationCalss.getInstance().m.wallofwishestimeline.size() == 50 && list.getFooterViewsCount() == 0);
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("Ravi Kumar", text(row, R.id.membaername));
            assertEquals("Ravi Kumar wished Dr. Meera Iyer: Congratulations on this well-deserved honour!", text(row, R.id.timelinedetails));
            // Tapping a row's image opens FullScreenImage with that card's URL and the Card extra.
            click(row.findViewById(R.id.timelineimage));
            Intent full = next(1);
            assertEquals(FullScreenImage.class.getName(), full.getComponent().getClassName());
            assertEquals("https://static.rennetia.in/cards/2.png", full.getStringExtra("full_url"));
            assertEquals("Card", full.getStringExtra("Card"));

            // A first visible row of 45 plus 5 visible rows reaches the 50th row (45 + 5 = 50).
            // Idle state 0 then loads page 2, bringing the list to 55.
            screen.onScroll(list, 45, 5, 50);
            screen.onScrollStateChanged(list, 0);
            waitFor(() -> ApplicationCalss.getInstance().m.wallofwishestimeline.size() == 55 && list.getFooterViewsCount() == 0);

            // a card posted meanwhile shows at the top after a pull to refresh
            logIn("1001", "a1b2c3d4-0001", backEnd.newToken("1001"));
            // A card is posted through the app's own OkHttp client while the screen is open, so
            // the screen learns of it only by refreshing. The body must contain success before the
            // refresh is tried.
            okhttp3.Response posted = CommonFunctions.Htppcallforpostx().newCall(new okhttp3.Request.Builder()
                    .url("https://api.portal.example/card-generation/?api_key=YOUR_API_KEY")
                    .post(new okhttp3.FormBody.Builder().add("uuid", "a1b2c3d4-0001").add("choice", "3").add("nid", "809").build()).build()).execute();
            assertTrue(posted.body().string().contains("success"));
            SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe);
            // SwipeRefreshLayout keeps its listener in the private mListener field, and reflection
            // lets the test call onRefresh as a pull would. setRefreshing(true) comes first, so
            // waiting for !isRefreshing means the screen itself ended the refresh.
            java.lang.reflect.Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
            pull.setAccessible(true);
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) pull.get(swipe)).onRefresh();
            waitFor(() -> !swipe.isRefreshing());
            // A refresh starts again from the first page, so the list is back to 50 entries with
            // the new card first.
            assertEquals(50, ApplicationCalss.getInstance().m.wallofwishestimeline.size());
            assertEquals("Asha Verma wished Savitri Bai: Thank you for your service to the country.",
                    text(list.getAdapter().getView(0, null, list), R.id.timelinedetails));
        } finally {
            while (timeline.length() > seeded) {
                timeline.remove(timeline.length() - 1);
            }
        }
    }

    // ---- web pages ----

    @Test
    public void workWithUsShowsThePageInTheLanguageAndOpensLinksOutside() {
        tdb().putString("language", "hi");
        Activity hi = Screens.start(new Intent(app(), WorkAtRennetia.class));
        WebView hiPage = hi.findViewById(R.id.termconditionwebview);
        // The loaded URL depends on the language: hi loads its own encoded path, and en loads the
        // work-at-portal page.
        assertEquals("https://www.portal.example/hi/%E0%A4%95%E0%A4%BE%E0%A4%AE/", shadowOf(hiPage).getLastLoadedUrl());

        tdb().putString("language", "en");
        WorkAtRennetia work = (WorkAtRennetia) Screens.start(new Intent(app(), WorkAtRennetia.class));
        WebView page = work.findViewById(R.id.termconditionwebview);
        assertEquals("https://www.portal.example/work-at-portal/", shadowOf(page).getLastLoadedUrl());
        // As on the campaign page, the WebView shows only after onPageFinished, and the latest
        // dialog is closed by then.
        assertEquals(View.INVISIBLE, page.getVisibility());
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageFinished(page, work.homeUrl);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // homeUrl stays inside the view. A .pdf link gets an intent typed application/pdf, and any
        // other link goes to the browser package.
        assertTrue(client.shouldOverrideUrlLoading(page, work.homeUrl));
        assertNull(shadowOf(work).getNextStartedActivity());
        client.shouldOverrideUrlLoading(page, "https://www.portal.example/files/openings.pdf");
        Intent pdf = shadowOf(work).getNextStartedActivity();
        assertEquals("application/pdf", pdf.getType());
        client.shouldOverrideUrlLoading(page, "https://www.portal.example/about/");
        Intent link = shadowOf(work).getNextStartedActivity();
        assertEquals("https://www.portal.example/about/", link.getDataString());
        assertEquals("com.android.chrome", link.getPackage());
    }

    @Test
    public void imageGalleryOpensOnTheTappedImage() {
        java.util.ArrayList<String> urls = new java.util.ArrayList<>(java.util.Arrays.asList(
                "https://static.rennetia.in/gallery/1.png", "https://static.rennetia.in/gallery/2.png", "https://static.rennetia.in/gallery/3.png"));
        // urlcheck names the image to open on; here it matches index 1. A URL that is not in the
        // list leaves the slider at 0.
        Activity gallery = start(ImageGallery.class, new Intent().putStringArrayListExtra("full_url", urls).putExtra("urlcheck", urls.get(1)));
        SliderView slider = gallery.findViewById(R.id.imagePager);
        assertEquals(3, slider.getSliderAdapter().getCount());
        assertEquals(1, slider.getCurrentPagePosition());
        assertEquals(app().getString(R.string.image), ((AppCompatActivity) gallery).getSupportActionBar().getTitle());

        Activity other = start(ImageGallery.class, new Intent().putStringArrayListExtra("full_url", urls).putExtra("urlcheck", "https://static.rennetia.in/x.png"));
        assertEquals(0, ((SliderView) other.findViewById(R.id.imagePager)).getCurrentPagePosition());
    }

    // ---- social hub ----

    /** The texts of the social hub's cards, bound through its adapter. */
    private static java.util.List<String> channels(Activity hub) {
        RecyclerView rv = hub.findViewById(R.id.tweeter_list);
        java.util.List<String> out = new java.util.ArrayList<>();
        // The adapter is checked on every round, so a hub without an adapter yields an empty list.
        // Each card reads as title / subtitle / detail.
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
            rv.getAdapter().bindViewHolder(h, i);
            out.add(text(h.itemView, R.id.covid_title) + " / " + text(h.itemView, R.id.covid_subtitle) + " / " + text(h.itemView, R.id.covid_detail));
        }
        return out;
    }

    @Test
    public void socialHubListsTheChannelsInTheChosenLanguage() {
        tdb().putString("language", "en");
        Activity hub = Screens.start(new Intent(app(), SocialHubActivity.class));
        waitFor(() -> ((RecyclerView) hub.findViewById(R.id.tweeter_list)).getAdapter() != null);
        assertEquals("Follow RenneTia on social media", ((TextView) hub.findViewById(R.id.text11)).getText().toString());
        assertEquals(java.util.Arrays.asList("Twitter / 2.1M Followers / Follow", "YouTube / 850K Subscribers / Subscribe",
                "Facebook / 1.4M Followers / Like"), channels(hub));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        RecyclerView rv = hub.findViewById(R.id.tweeter_list);
        RecyclerView.ViewHolder youtube = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(youtube, 1);
        click(youtube.itemView);
        // The click starts a chooser, and the intent wrapped in its EXTRA_INTENT opens the
        // channel's page.
        Intent open = shadowOf(hub).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.youtube.com/examplechannel", open.getDataString());

        tdb().putString("language", "hi");
        Activity hindi = Screens.start(new Intent(app(), SocialHubActivity.class));
        waitFor(() -> ((RecyclerView) hindi.findViewById(R.id.tweeter_list)).getAdapter() != null);
        // With hi, the second card's texts come in Hindi while the third stays as in English.
        assertEquals("यूट्यूब / 850K सब्सक्राइबर / सब्सक्राइब करें", channels(hindi).get(1));
        assertEquals("Facebook / 1.4M Followers / Like", channels(hindi).get(2));
    }

    @Test
    public void socialHubFailureClosesTheLoadingDialog() throws Exception {
        JSONObject data = backEnd.data("campaigns");
        // Removing social_hub from the campaigns data makes the hub's load fail. The key is put
        // back in finally so later tests see it.
        Object channels = data.remove("social_hub");
        try {
            Activity hub = Screens.start(new Intent(app(), SocialHubActivity.class));
            // The wait needs the request to be seen and the dialog to be closed, so the failure
            // path is checked after it dismissed the dialog. No adapter is set after that.
            waitFor(() -> backEnd.seen.stream().anyMatch(c -> c.contains("social_hub.json")) && !ShadowDialog.getLatestDialog().isShowing());
            assertNull(((RecyclerView) hub.findViewById(R.id.tweeter_list)).getAdapter());
        } finally {
            data.put("social_hub", channels);
        }
    }

    // ---- video channel ----

    @Test
    public void videoChannelShowsItsFiguresAndPagesThroughItsVideos() throws Exception {
        tdb().putString("language", "en");
        JSONArray videos = backEnd.data("media-web").getJSONObject("youtube").getJSONArray("videos");
        int seeded = videos.length();
        try {
            // 102 added videos bring the total the screen reports to 105. Each video gets a
            // distinct id from old000 to old101 and a distinct timestamp; for example, i = 75
            // gives minute 01 and second 15.
            for (int i = 0; i < 102; i++) {
                videos.put(new JSONObject().put("videoId", String.format("old%03d", i)).put("title", "Archive " + i)
                        .put("publishedAt", String.format("2019-01-01T00:%02d:%02dZ", i / 60, i % 60)));
            }
            YoutubeTimeline yt = (YoutubeTimeline) Screens.start(new Intent(app(), YoutubeTimeline.class));
            RecyclerView feed = yt.findViewById(R.id.recyclerViewFeed);
            waitFor(() -> feed.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("2,340,000 subscribers 152,000,000 views", text(yt.getWindow().getDecorView(), R.id.numbersubscribe));
            assertEquals("105\nVideos", text(yt.getWindow().getDecorView(), R.id.totlanumber));
            // The first fetch asks for up to 100 results without a pageToken, yet 50 rows show at
            // first.
            assertEquals(50, feed.getAdapter().getItemCount());
            assertTrue(backEnd.seen.stream().anyMatch(c -> c.contains("/youtube/v3/search?key=YOUR_API_KEY&channelId=YOUR_CHANNEL_ID")
                    && c.contains("maxResults=100") && !c.contains("pageToken")));

            // Scrolling to row 49 shows 50 more rows. Reaching row 99 fetches the next page by
            // pageToken, leaving all 105 videos plus one more row.
            feed.scrollToPosition(49);
            waitFor(() -> feed.getAdapter().getItemCount() == 100);
            feed.scrollToPosition(99);
            waitFor(() -> feed.getAdapter().getItemCount() == 105 + 1);
            assertTrue(backEnd.seen.stream().anyMatch(c -> c.contains("/youtube/v3/search") && c.contains("pageToken=")));
            RecyclerView.ViewHolder first = feed.getAdapter().createViewHolder(feed, 0);
            feed.getAdapter().bindViewHolder(first, 0);
            // Row 0 still holds the seeded title, so the added videos come after it.
            assertEquals("Clean Water for All: the campaign", text(first.itemView, R.id.videoTitle));
        } finally {
            while (videos.length() > seeded) {
                videos.remove(videos.length() - 1);
            }
        }
    }

    @Test
    public void videoChannelFailureOpensTheChannelOutside() throws Exception {
        JSONObject data = backEnd.data("campaigns");
        // With youtube removed from the campaigns data, the screen opens the channel page outside
        // within 5 s of app time and finishes.
        Object channel = data.remove("youtube");
        try {
            YoutubeTimeline yt = (YoutubeTimeline) Screens.start(new Intent(app(), YoutubeTimeline.class));
            Intent out = next(5);
            assertEquals("https://www.youtube.com/examplechannel", out.getDataString());
            assertTrue(yt.isFinishing());
        } finally {
            data.put("youtube", channel);
        }
    }
}
