/*
 * Exercises the talk and blog lists, the talk and blog detail screens, the blog site web view and
 * posting a comment on a talk, against AppTest's back end. That back end serves items from its
 * "talks-blogs" data and records each request in backEnd.seen, which seen(...) searches. The
 * helpers drive Robolectric's main looper by hand: waitFor advances it in 50 ms steps until a
 * condition holds, openList waits for the list footer, and row lays out the RecyclerView so that
 * its rows exist. talks() and blogs() read the nids held by the app model in display order. Tests
 * that append copies to the shared seed arrays trim them in finally, so later tests see the
 * original 5 talks and 4 blogs again.
 */
package in.rennetia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.PicassoProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import in.rennetia.mobile.model.Blog;
import in.rennetia.mobile.model.Talk;
import in.rennetia.mobile.standin.Screens;

/** The talk and blog lists, the blog detail and the blog site screens, against the stand-in. */
public class TalksBlogsTest extends AppTest {

    @Before
    public void english() {
        // PicassoProvider is registered so that the rows' Picasso image loads can run; each test
        // starts in English unless it stores another language.
        Robolectric.setupContentProvider(PicassoProvider.class);
        tdb().putString("language", "en");
    }

    /** Runs the app (its clock moving on, so delayed work runs too) until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        AppTest.waitFor(() -> {
            // Each poll moves the main looper's clock on by 50 ms before the check, so posted and
            // delayed callbacks run between checks; AppTest.waitFor bounds the total wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static List<String> talks() {
        List<String> out = new ArrayList<>();
        // The nids come back in the model's order, so assertions on these lists check the order
        // shown as well as the content.
        for (Talk t : ApplicationCalss.getInstance().m.m_talklist) {
            out.add(t.m_nid);
        }
        return out;
    }

    private static List<String> blogs() {
        List<String> out = new ArrayList<>();
        for (Blog b : ApplicationCalss.getInstance().m.m_bloglist) {
            out.add(b.m_nid);
        }
        return out;
    }

    private static boolean seen(String... parts) {
        // True only when a single recorded request contains every part; the parts may appear
        // anywhere in that request, in any order.
        return backEnd.seen.stream().anyMatch(s -> {
            for (String p : parts) {
                if (!s.contains(p)) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Starts a list screen and waits until it shows its first page. */
    private static Activity openList(Intent intent) {
        Activity list = Screens.start(intent);
        // The footer becoming visible is taken as the sign that the first page has been bound.
        waitFor(() -> list.findViewById(R.id.layout_footer).getVisibility() == View.VISIBLE);
        return list;
    }

    private static View row(Activity list, int position) {
        RecyclerView rv = list.findViewById(R.id.task_listview);
        // Robolectric does no real layout here, so the list is measured and laid out by hand at
        // 1080 × 20000 px, tall enough for the asked row to get a view; findViewByPosition returns
        // null for a row that is not laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    private static void search(Activity list, String words) {
        // Pending main-thread work runs first, so that the toolbar menu holding the search item is
        // ready.
        shadowOf(Looper.getMainLooper()).idle();
        ((SearchView) searchItem(list).getActionView()).setQuery(words, true);
    }

    private static android.view.MenuItem searchItem(Activity list) {
        return ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
    }

    /** Scrolls to the end of the list, which asks for the next page. */
    private static void scrollToEnd(Activity list, int position) {
        ((RecyclerView) list.findViewById(R.id.task_listview)).smoothScrollToPosition(position);
        // 500 ms of looper time lets the smooth scroll finish, so the list's scroll handling can
        // ask for the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A user's pull on the list; the layout's spinner animation, which ends in the refresh call, is not run here. */
    private static void pullToRefresh(Activity list) throws Exception {
        ((RecyclerView) list.findViewById(R.id.task_listview)).scrollToPosition(0);
        // A SwipeRefreshLayout only takes a pull when its child is at the top, hence the scroll to
        // position 0 first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipetask);
        long t = android.os.SystemClock.uptimeMillis();
        // The gesture starts at y 10 and moves down in 100 px steps to 2000, far past the pull
        // distance, so the layout reports refreshing after the up event.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 100; y <= 2000; y += 100) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_UP, 100, 2000, 0));
        assertTrue(swipe.isRefreshing());
        // The spinner animation that would call the listener does not run, so the private
        // mListener field is read by reflection and onRefresh is called directly; this ties the
        // test to that field name in the library.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** The text a share chooser the app started carries. */
    private static String shared() {
        // getNextStartedActivity also removes the intent from the queue, so each share can be read
        // only once; the text lives in the inner send intent carried in EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screens take their offline paths: saved pages, no-internet
        // toasts or the NoInternetFound screen.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Copies of a seed item with new nids (and no alias), removed again by the caller. */
    private static void addCopies(JSONArray items, int of, int count, int firstNid) throws Exception {
        for (int i = 0; i < count; i++) {
            // Each copy is rebuilt from the seed's text, so the seed stays unchanged; for example
            // addCopies(items, 0, 20, 6100) appends nids 6100 to 6119 with created times
            // 1690000000 to 1690000019.
            JSONObject copy = new JSONObject(items.getJSONObject(of).toString()).put("nid", String.valueOf(firstNid + i))
                    .put("created", String.valueOf(1690000000 + i));
            copy.remove("alias");
            items.put(copy);
        }
    }

    private static void trim(JSONArray items, int size) {
        while (items.length() > size) {
            // Removal is from the end, so trimming 25 talks to 5 drops exactly the 20 appended
            // copies.
            items.remove(items.length() - 1);
        }
    }

    // ---- talk list ----

    @Test
    public void talkListShowsAllTalksNewestFirstAndOpensAndSharesOne() {
        Activity list = openList(new Intent(app(), TalkList.class));
        // Newest first with every status: the five seed talks in the back end's created-descending
        // order.
        assertEquals(List.of("611", "612", "613", "614", "615"), talks());
        assertTrue(seen("GET api.rennetia.in /talk/?", "og_group_ref,", "&sort=created&direction=DESC&page=0"));
        // No request may carry the field list cut by an encoded line feed.
        assertFalse(seen("og_g%0A"));
        assertEquals("Talk", ((AppCompatActivity) list).getSupportActionBar().getTitle());
        assertEquals("All", text(list, R.id.openclosetext));
        assertEquals("Newest", text(list, R.id.newestoldesttext));
        // The first page is saved under talkdata; the offline test later shows it from there.
        assertTrue(tdb().getString("talkdata").contains("Ask the scientists"));

        View open = row(list, 0);
        assertEquals("Ask the scientists: clean air", text(open, R.id.talktitle));
        assertEquals("Open", text(open, R.id.openclose));
        assertEquals("Last date: 31 Dec 2030", text(open, R.id.posteddate));
        View closed = row(list, 3);
        assertEquals("Closed", text(closed, R.id.openclose));
        // A closed row hides the r3 block and shows the viewtalk label in its place.
        assertEquals(View.GONE, closed.findViewById(R.id.r3).getVisibility());
        assertEquals(View.VISIBLE, closed.findViewById(R.id.viewtalk).getVisibility());

        open.findViewById(R.id.shareimagetalk).performClick();
        assertEquals("Watch this talk on RenneTia. For more details visit https://www.rennetia.in/talk/clean-air", shared());
        open.performClick();
        // A row tap opens the talk detail screen with the row's nid as talk_nid.
        Intent details = next(1);
        assertEquals("in.rennetia.mobile.TalkDetails", details.getComponent().getClassName());
        assertEquals("611", details.getStringExtra("talk_nid"));
    }

    @Test
    public void talkStatusSortSearchAndAllFiltersReloadTheList() {
        Activity list = openList(new Intent(app(), TalkList.class));
        click(list.findViewById(R.id.openopenclose));
        click(list.findViewById(R.id.open_old));
        click(list.findViewById(R.id.newestoldest));
        click(list.findViewById(R.id.oldest));
        click(list.findViewById(R.id.applybutton));
        // Open plus oldest is sent as current_status=open with direction=ASC, which leaves the
        // three open talks oldest first: 613, 612, 611.
        waitFor(() -> talks().equals(List.of("613", "612", "611")));
        assertTrue(seen("/talk/?", "&parameters[current_status]=open&sort=created&direction=ASC&page=0"));
        assertEquals("Open", text(list, R.id.openclosetext));
        assertEquals("Oldest", text(list, R.id.newestoldesttext));

        // most commented goes with every status
        click(list.findViewById(R.id.newestoldest));
        click(list.findViewById(R.id.mostpopular));
        click(list.findViewById(R.id.applybutton));
        // Choosing most popular resets the status label to All and sorts by comment_count over all
        // five talks.
        waitFor(() -> talks().equals(List.of("614", "612", "611", "613", "615")));
        assertEquals("All", text(list, R.id.openclosetext));
        assertEquals("Most popular", text(list, R.id.newestoldesttext));

        search(list, " wa ");
        // " wa " is refused with the searchmax toast and no request, while "water" below is sent
        // as a title filter.
        assertEquals(list.getString(R.string.searchmax), ShadowToast.getTextOfLatestToast());
        search(list, "water");
        waitFor(() -> talks().equals(List.of("612", "615")));
        assertTrue(seen("/talk/?", "&sort=comment_count&page=0&parameters[title]=water"));
        // Collapsing the search view drops the title filter and reloads all five talks.
        searchItem(list).collapseActionView();
        waitFor(() -> talks().size() == 5);

        click(list.findViewById(R.id.openallfilter));
        Intent sheet = next(1);
        assertEquals(AllFilterActivity.class.getName(), sheet.getComponent().getClassName());
        // The filter sheet receives the list's current choices: position 5, shortposition 2 and
        // openclose "all" after most popular was chosen.
        assertEquals(5, sheet.getIntExtra("position", 0));
        assertEquals(2, sheet.getIntExtra("shortposition", -1));
        assertEquals("all", sheet.getStringExtra("openclose"));
        Intent chosen = new Intent().putExtra("shortposition", 0).putExtra("openclose", "close")
                .putExtra("sectorid", "12").putExtra("groupid", "0").putExtra("reset", "1");
        // The result is fed back as if the sheet had returned: shortposition 0 with "close" and
        // sector 12 gives current_status=close, field_sectors=12 and newest first, which only talk
        // 614 matches.
        shadowOf(list).receiveResult(sheet, Activity.RESULT_OK, chosen);
        waitFor(() -> talks().equals(List.of("614")));
        assertTrue(seen("&parameters[current_status]=close&parameters[field_sectors]=12&sort=created&direction=DESC"));
        assertEquals("Closed", text(list, R.id.openclosetext));
        assertEquals("Newest", text(list, R.id.newestoldesttext));

        // a filter nothing matches: the service answers 404, the list says the server failed
        chosen.putExtra("sectorid", "99");
        // Only sectorid changes; the same result intent is delivered again.
        shadowOf(list).receiveResult(sheet, Activity.RESULT_OK, chosen);
        waitFor(() -> list.getString(R.string.servererror).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(talks().isEmpty());
    }

    @Test
    public void talkListPagesOnScrollAndPullToRefreshDropsTheGroup() throws Exception {
        // The copies go into the back end's own array, hence the trim in finally even when an
        // assertion fails.
        JSONArray items = backEnd.data("talks-blogs").getJSONArray("talks");
        addCopies(items, 0, 20, 6100);
        try {
            Activity list = openList(new Intent(app(), TalkList.class).putExtra("group_id", "301"));
            // 25 talks load as a first page of 20, and the adapter counts one item more than the
            // rows it holds.
            assertEquals(20, talks().size());
            assertEquals("611", talks().get(0));
            assertEquals(21, ((RecyclerView) list.findViewById(R.id.task_listview)).getAdapter().getItemCount());
            // Scrolling to the last position asks for page=1 with the group filter, which returns
            // the one remaining talk.
            scrollToEnd(list, 20);
            waitFor(() -> talks().size() == 21);
            assertTrue(seen("/talk/?", "&parameters[og_group_ref]=301&sort=created&direction=DESC&page=1"));
            scrollToEnd(list, 20);
            // Scrolling to the end again must not ask for page=1 a second time, so exactly one
            // such request is recorded.
            assertEquals(1, backEnd.seen.stream().filter(s -> s.contains("/talk/?") && s.contains("page=1")).count());
            // a search after paging starts from the first page
            search(list, "scientists");
            waitFor(() -> talks().size() == 20 && seen("&page=0&parameters[title]=scientists"));

            pullToRefresh(list);
            // The pull reloads page 0 without the group, so the status label reads All again.
            waitFor(() -> talks().size() == 20 && talks().contains("612"));
            assertTrue(seen("/talk/?", "body,field_talk_thumb_image", "&sort=created&direction=DESC&page=0"));
            assertEquals("All", text(list, R.id.openclosetext));
        } finally {
            trim(items, 5);
        }
    }

    @Test
    public void offlineTalkListShowsTheSavedPageOrTheNoInternetScreen() {
        openList(new Intent(app(), TalkList.class));
        offline();
        backEnd.seen.clear();
        Activity list = openList(new Intent(app(), TalkList.class));
        // Offline, the list shows the five talks saved by the first online load and sends no
        // /talk/ request.
        assertEquals(5, ((RecyclerView) list.findViewById(R.id.task_listview)).getAdapter().getItemCount());
        assertEquals("Ask the scientists: clean air", text(row(list, 0), R.id.talktitle));
        assertFalse(seen("/talk/"));
        // With talkdata emptied there is nothing to show offline, so NoInternetFound is started
        // instead.
        tdb().putString("talkdata", "");
        Screens.start(new Intent(app(), TalkList.class));
        assertEquals(NoInternetFound.class.getName(), next(1).getComponent().getClassName());
    }

    // ---- blog list ----

    @Test
    public void blogListShowsNewestBlogsSortsSearchesAndOpensOne() {
        Activity list = openList(new Intent(app(), BlogList.class));
        // The four seed blogs, newest first.
        assertEquals(List.of("651", "652", "653", "654"), blogs());
        assertTrue(seen("GET api.rennetia.in /blog/?", "&sort=created&direction=DESC&page=0"));
        assertEquals("Blog", ((AppCompatActivity) list).getSupportActionBar().getTitle());
        // The blog list keeps mainfooter hidden.
        assertEquals(View.GONE, list.findViewById(R.id.mainfooter).getVisibility());
        assertEquals("Newest", text(list, R.id.newestoldesttext1));
        View first = row(list, 0);
        assertEquals("Ten years of digital villages", text(first, R.id.blogtitle));
        assertEquals("Posted on 22 Nov 2023", text(first, R.id.posteddate));
        first.findViewById(R.id.shareimageblog).performClick();
        assertEquals("Read this blog on RenneTia. For more details visit https://blog.rennetia.in/digital-villages/", shared());

        click(list.findViewById(R.id.newestoldest11));
        click(list.findViewById(R.id.oldest));
        click(list.findViewById(R.id.applybutton));
        // Oldest reverses the four blogs; most popular below orders them by comment_count, sent
        // with direction=DESC.
        waitFor(() -> blogs().equals(List.of("654", "653", "652", "651")));
        assertEquals("Oldest", text(list, R.id.newestoldesttext1));
        click(list.findViewById(R.id.newestoldest11));
        click(list.findViewById(R.id.mostpopular));
        click(list.findViewById(R.id.applybutton));
        waitFor(() -> blogs().equals(List.of("652", "651", "653", "654")));
        assertTrue(seen("/blog/?", "&sort=comment_count&direction=DESC&page=0"));

        search(list, "ri");
        // "ri" is refused with the searchmax toast; "river" is sent and leaves only blog 652.
        assertEquals(list.getString(R.string.searchmax), ShadowToast.getTextOfLatestToast());
        search(list, "river");
        waitFor(() -> blogs().equals(List.of("652")));
        row(list, 0).performClick();
        Intent details = next(1);
        assertEquals(BlogDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("652", details.getStringExtra("blog_nid"));
    }

    @Test
    public void blogListOfAGroupPagingRefreshAndOffline() throws Exception {
        JSONArray items = backEnd.data("talks-blogs").getJSONArray("blogs");
        // 20 copies of the second seed blog make 24 blogs, so the first page holds 20 and page 1
        // holds 4.
        addCopies(items, 1, 20, 6500);
        try {
            Activity list = openList(new Intent(app(), BlogList.class).putExtra("group_id", "301"));
            assertEquals(20, blogs().size());
            // a group replaces the sort in the request
            assertTrue(seen("/blog/?", "og_group_ref,cid,aliasm,field_base_new_inner_image&parameters[og_group_ref]=301&page=0"));
            scrollToEnd(list, 20);
            waitFor(() -> blogs().size() == 21);
            search(list, "river");
            waitFor(() -> blogs().size() == 20 && seen("&page=0&parameters[title]=river"));
            pullToRefresh(list);
            // After the pull the group filter is gone and blog 651 heads the first page again.
            waitFor(() -> blogs().size() == 20 && blogs().get(0).equals("651"));
        } finally {
            trim(items, 4);
        }
        // Offline after the trim, the list still shows the 20 rows last saved under blogdata, and
        // a row tap only shows the no-internet toast.
        offline();
        Activity list = openList(new Intent(app(), BlogList.class));
        assertEquals(20, blogs().size());
        assertEquals("Ten years of digital villages", text(row(list, 0), R.id.blogtitle));
        row(list, 0).performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        // Emptied blogdata leaves nothing to show offline, so NoInternetFound opens.
        tdb().putString("blogdata", "");
        Screens.start(new Intent(app(), BlogList.class));
        assertEquals(NoInternetFound.class.getName(), next(1).getComponent().getClassName());
    }

    /** A list of the older screens (the group and hub tabs) with the given adapter class on the items. */
    private static ListView olderList(java.util.function.Function<AppCompatActivity, android.widget.ListAdapter> adapter) {
        // The adapter is hosted in a bare activity, and the looper is idled so that the ListView
        // has laid out its child rows for getChildAt.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ListView rows = new ListView(host);
        host.setContentView(rows);
        rows.setAdapter(adapter.apply(host));
        shadowOf(Looper.getMainLooper()).idle();
        return rows;
    }

    private static JSONObject seed(String kind, int i) throws Exception {
        // Seed items are read straight from the back end's data, in their served order.
        return backEnd.data("talks-blogs").getJSONArray(kind).getJSONObject(i);
    }

    @Test
    public void blogRowsOfTheOlderListsOpenAndShareTheBlog() throws Exception {
        // DataParse.MyBlog turns the seed JSON into the same Blog models the app's lists hold.
        List<Blog> blogs = List.of(DataParse.MyBlog(seed("blogs", 0)), DataParse.MyBlog(seed("blogs", 1)));
        ListView rows = olderList(host -> new in.rennetia.mobile.adaptor.Custom_Blog(host, blogs));
        View first = rows.getChildAt(0);
        assertEquals("Ten years of digital villages", text(first, R.id.blogtitle));
        assertEquals("Posted on 22 Nov 2023", text(first, R.id.posteddate));
        click(first.findViewById(R.id.layout));
        Intent details = next(1);
        assertEquals(BlogDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("651", details.getStringExtra("blog_nid"));
        click(rows.getChildAt(1).findViewById(R.id.shareimageblog));
        assertEquals("Read this blog on RenneTia. For more details visit https://blog.rennetia.in/river-comes-back/", shared());
        offline();
        // Offline, a row tap only shows the no-internet toast and starts no screen.
        click(first.findViewById(R.id.layout));
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // ---- blog detail ----

    private static WebView blogPage(Activity a) {
        return a.findViewById(R.id.Blogdetails);
    }

    @Test
    public void blogDetailLoadsThePageHidesTheSiteChromeAndShares() {
        Activity a = Screens.start(new Intent(app(), BlogDetails.class).putExtra("blog_nid", "653"));
        // The detail screen fetches the post by nid and fills the title once the answer is parsed.
        waitFor(() -> text(a, R.id.blogtitle).length() > 0);
        assertTrue(seen("GET api.portal.example /blog/?", "&parameters[nid]=653"));
        assertEquals("What citizens asked for in 2023", text(a, R.id.blogtitle));
        assertEquals("Blog", ((AppCompatActivity) a).getSupportActionBar().getTitle());
        WebView web = blogPage(a);
        assertEquals("https://blog.rennetia.in/citizens-2023/", shadowOf(web).getLastLoadedUrl());
        // The web view stays invisible under a progress dialog until onPageFinished. Robolectric
        // loads no page, so the test calls onPageFinished itself; it then loads a javascript: URL
        // that hides the site's top bar, shows the view and dismisses the dialog.
        assertEquals(View.INVISIBLE, web.getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://blog.rennetia.in/citizens-2023/");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:(function() { document.getElementsByClassName('top_wrapper')"));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the page keeps every link it shows
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.rennetia.in/"));

        shadowOf(a).clickMenuItem(R.id.menu_share);
        // The share text carries the post's link as loaded into the web view.
        assertEquals("Read this blog on RenneTia. For more details visit https://blog.rennetia.in/citizens-2023/", shared());
    }

    @Test
    public void blogDetailFromTheListInHindiUnknownAndOffline() {
        tdb().putString("language", "hi");
        // Opening the list in Hindi first saves its blogs, so detail 652 is shown from them with
        // its Hindi title and no /blog/ request.
        openList(new Intent(app(), BlogList.class));
        backEnd.seen.clear();
        Activity a = Screens.start(new Intent(app(), BlogDetails.class).putExtra("blog_nid", "652"));
        waitFor(() -> text(a, R.id.blogtitle).length() > 0);
        assertEquals("एक नदी फिर से जीवित", text(a, R.id.blogtitle));
        assertFalse(seen("/blog/"));

        tdb().putString("language", "en");
        // A nid the back end does not know ends in the servererror toast.
        Screens.start(new Intent(app(), BlogDetails.class).putExtra("blog_nid", "999"));
        waitFor(() -> app().getString(R.string.servererror).equals(ShadowToast.getTextOfLatestToast()));

        offline();
        // Offline, blog 651 is shown from saved data with the nointernet toast, and nothing is
        // loaded into the web view.
        Activity cached = Screens.start(new Intent(app(), BlogDetails.class).putExtra("blog_nid", "651"));
        waitFor(() -> text(cached, R.id.blogtitle).length() > 0);
        assertEquals(app().getString(R.string.nointernet), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(blogPage(cached)).getLastLoadedUrl());
    }

    /** Share on a post that did not load (the server knows no such post) does nothing. */
    @Test
    public void blogDetailSharesNothingWithoutThePost() {
        Activity a = Screens.start(new Intent(app(), BlogDetails.class).putExtra("blog_nid", "999"));
        waitFor(() -> app().getString(R.string.servererror).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(a).clickMenuItem(R.id.menu_share);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // ---- blog site ----

    private static boolean follow(WebView web, String url) {
        // The request is built by hand so that the request-based overload of
        // shouldOverrideUrlLoading is called, as for a main-frame GET with a user gesture.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request);
    }

    @Test
    public void blogSiteOpensInTheViewAndSendsOutsideLinksToTheBrowser() {
        Activity a = Screens.start(new Intent(app(), Blog_MygovwebView.class));
        WebView web = a.findViewById(R.id.aboutuswebview);
        assertEquals("RenneTia Blog", ((AppCompatActivity) a).getSupportActionBar().getTitle());
        assertEquals("https://blog.rennetia.in/", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, web.getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://blog.rennetia.in/");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("getElementsByClassName('home-banner')[0].style.display='none'"));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A link inside the blog site stays in the view: false is returned and no activity starts.
        assertFalse(follow(web, "https://blog.rennetia.in/river-comes-back/"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        for (String out : new String[]{"https://twitter.com/share?url=x", "https://blog.rennetia.in/login/?redirect=1", "https://www.rennetia.in/"}) {
            // Share, login and main-site links return true and are sent to the browser app as a
            // VIEW intent for the same URL.
            assertTrue(follow(web, out));
            Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("com.android.chrome", browser.getPackage());
            assertEquals(Uri.parse(out), browser.getData());
        }

        shadowOf(web).setCanGoBack(true);
        // Back goes one step back in the web view while it has history, and finishes the screen
        // only once it has none.
        a.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(a.isFinishing());
        shadowOf(web).setCanGoBack(false);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aCommentOnATalkIsPostedToTheTalk() throws Exception {
        TasksTest.login("1002", 1);
        Talk talk = DataParse.MyTalk(seed("talks", 1));
        // page 2 with the talk in my_obj opens the comment dialog in its talk form.
        DialogMessage post = (DialogMessage) Screens.start(new Intent(app(), DialogMessage.class).putExtra("page", 2).putExtra("my_obj", talk));
        // a talk takes neither files nor a video link
        assertFalse(shown(post, R.id.imagattach));
        assertFalse(shown(post, R.id.youtubrel));
        TasksTest.type(post, "Which villages come next?");
        click(post.findViewById(R.id.SubmitButton));
        waitFor(post::isFinishing);
        // After submit, the dialog finishes with RESULT_OK, the comment heads the talk's
        // submission list, and the my_submission list for nid 612 contains it.
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
        assertEquals("Which villages come next?", talk.m_submissionlist.get(0).m_comment_body);
        assertTrue(TasksTest.submissions("parameters[nid]=612&parameters[pid]=0&stype=my_submission").contains("Which villages come next?"));
    }

    // ---- talk detail ----

    /** Opens a talk as the list rows do and waits until it and its first submissions are shown. */
    private static Activity talk(String nid) {
        Activity a = Screens.start(new Intent(app(), TalkDetails.class).putExtra("talk_nid", nid));
        // nestedtask becoming visible with progresssubm hidden means that the talk and its first
        // submissions page are both on screen.
        waitFor(() -> shown(a, R.id.nestedtask) && !shown(a, R.id.progresssubm));
        return a;
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static ListView comments(Activity a) {
        return a.findViewById(R.id.commentslist);
    }

    @Test
    public void talkDetailShowsTheTalkItsEmbeddedItemAndSubmissions() throws Exception {
        Activity a = talk("611");
        assertTrue(seen("GET api.civicportal.example /talk/?", "og_group_ref,", "&parameters[nid]=611"));
        assertEquals("Ask the scientists: clean air", text(a, R.id.talktitle));
        assertTrue(text(a, R.id.talkdetails).startsWith("Our scientists answer"));
        assertEquals(" 31 Dec 2030, 06:00 PM IST (GMT +5.30 Hrs)", text(a, R.id.dateclose));
        WebView embedded = a.findViewById(R.id.webview1);
        // Talk 611 has an embedded video, so webview1 loads it and the immm image stays hidden;
        // talk 612 below has none and shows the image instead.
        assertEquals("https://www.youtube.com/embed/cleanair01", shadowOf(embedded).getLastLoadedUrl());
        assertFalse(shown(a, R.id.immm));
        assertEquals("3 contributions", text(a, R.id.totalsubmission));
        assertEquals("Talk", text(a, R.id.allcomments));
        assertFalse(shown(a, R.id.mycomments));
        assertFalse(shown(a, R.id.opencomment));
        assertEquals(3, comments(a).getCount());
        // Submissions are asked 10 at a time from page 0, newest first.
        assertTrue(seen("/submission/?", "parameters[nid]=611&parameters[pid]=0&page=0&pagesize=10&sort=created&direction=DESC&"));
        shadowOf(a).clickMenuItem(R.id.menu_share);
        assertEquals("Watch this talk on RenneTia. For more details visit https://www.civicportal.example/talk/clean-air", shared());

        Activity plain = talk("612");
        assertTrue(shown(plain, R.id.immm));
        assertFalse(shown(plain, R.id.webview1));
        Activity closed = talk("614");
        assertEquals("Closed", text(closed, R.id.closetask));
        // A closed talk shows Closed and hides talklayout, where posting would start.
        assertFalse(shown(closed, R.id.talklayout));
        assertEquals(1, comments(closed).getCount());

        // the talk rows of the older lists (Custom_Talk, in the build with TalkDetails)
        List<Talk> talks = List.of(DataParse.MyTalk(seed("talks", 0)), DataParse.MyTalk(seed("talks", 3)));
        ListView rows = olderList(host -> new in.rennetia.mobile.adaptor.Custom_Talk(host, talks));
        assertEquals("Ask the scientists: clean air", text(rows.getChildAt(0), R.id.talktitle));
        assertEquals("Last date: 31 Dec 2030", text(rows.getChildAt(0), R.id.posteddate));
        assertEquals("Closed", text(rows.getChildAt(1), R.id.openclose));
        click(rows.getChildAt(0).findViewById(R.id.layout));
        // A tap on the older row opens the talk detail with nid 611.
        assertEquals("611", next(1).getStringExtra("talk_nid"));
        click(rows.getChildAt(0).findViewById(R.id.shareimagetalk));
        assertEquals("Watch this talk on RenneTia. For more details visit https://www.rennetia.in/talk/clean-air", shared());
    }

    @Test
    public void openForumTalkListsTheForumAndPostingGoesThroughTheDialog() throws Exception {
        // Talk 613 is an open forum: the forum tab replaces the all-comments tab and the count,
        // and its submissions are requested under nid 690.
        Activity a = talk("613");
        assertTrue(shown(a, R.id.opencomment));
        assertEquals("Open forum", text(a, R.id.opencomment));
        assertFalse(shown(a, R.id.allcomments));
        assertFalse(shown(a, R.id.totalsubmission));
        assertEquals(2, comments(a).getCount());
        assertTrue(seen("/submission/?", "parameters[nid]=690&parameters[pid]=0&page=0"));
        click(a.findViewById(R.id.postcommentButton));
        // A guest who taps post is sent to LoginActivity.
        assertEquals(LoginActivity.class.getName(), next(1).getComponent().getClassName());

        TasksTest.login("1001", 1);
        Activity mine = talk("611");
        // Once logged in, the my-comments tab shows; post opens DialogMessage in its talk form and
        // hides talklayout.
        assertTrue(shown(mine, R.id.mycomments));
        click(mine.findViewById(R.id.postcommentButton));
        Intent post = next(1);
        assertEquals(DialogMessage.class.getName(), post.getComponent().getClassName());
        assertEquals(2, post.getIntExtra("page", -1));
        assertEquals("611", ((Talk) post.getSerializableExtra("my_obj")).m_nid);
        assertFalse(shown(mine, R.id.talklayout));
        // A RESULT_OK from the dialog shows the thank-you alert and reloads the user's own
        // submissions, which then hold 2 rows.
        shadowOf(mine).receiveResult(post, Activity.RESULT_OK, new Intent().putExtra("cid", 0));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !shown(mine, R.id.progresssubm));
        waitFor(() -> seen("/submission/?", "parameters[nid]=611&parameters[pid]=0&stype=my_submission&page=0"));
        waitFor(() -> comments(mine).getCount() == 2);
        assertEquals("Thank you for your submission.", "" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void hashtagSearchSortAndTheForumTabReloadTheSubmissions() {
        Activity a = talk("611");
        ((Spinner) a.findViewById(R.id.spinnershort)).setSelection(1);
        waitFor(() -> seen("parameters[nid]=611&parameters[pid]=0&page=0&pagesize=10&sort=created&direction=asc&")
                && !shown(a, R.id.progresssubm));
        // The first tap on the search button only reveals hashsearch; the second sends its text,
        // with the leading # dropped, as hashtag=CleanAir.
        click(a.findViewById(R.id.searchbutton));
        assertTrue(shown(a, R.id.hashsearch));
        ((TextView) a.findViewById(R.id.hashsearch)).setText("#CleanAir");
        click(a.findViewById(R.id.searchbutton));
        waitFor(() -> comments(a).getCount() == 2);
        assertTrue(seen("parameters[nid]=611&parameters[pid]=0&page=0&pagesize=10&sort=created&direction=asc&hashtag=CleanAir"));
        // the cross reloads the talk's rows; the list on show changes only once they are back on the main thread
        runBackgroundWork(() -> click(a.findViewById(R.id.crossimage)));
        // While the reload is still off the main thread, the adapter keeps the 2 filtered rows.
        assertEquals(2, comments(a).getAdapter().getCount());
        waitFor(() -> comments(a).getCount() == 3 && !shown(a, R.id.progresssubm));
        // a hashtag in a row searches the talk for it (the row's adapter starts the search)
        TextView indoor = comments(a).getChildAt(2).findViewById(R.id.description);
        assertTrue(indoor.getText().toString().endsWith("#CleanAir #Homes"));
        ((android.text.Spanned) indoor.getText()).getSpans(0, indoor.length(), android.text.style.ClickableSpan.class)[1].onClick(indoor);
        waitFor(() -> comments(a).getCount() == 1);
        assertTrue(seen("parameters[nid]=611&parameters[pid]=0&page=0&pagesize=10&sort=created&direction=asc&hashtag=Homes"));
        assertEquals("Homes", text(a, R.id.hashsearch));

        Activity forum = talk("613");
        click(forum.findViewById(R.id.searchbutton));
        ((TextView) forum.findViewById(R.id.hashsearch)).setText("Rural");
        click(forum.findViewById(R.id.searchbutton));
        waitFor(() -> comments(forum).getCount() == 1);
        // The forum's search uses nid 690 and keeps the default DESC sort.
        assertTrue(seen("parameters[nid]=690&parameters[pid]=0&page=0&pagesize=10&sort=created&direction=DESC&hashtag=Rural"));
        // the forum tab shows the forum's rows again, and is the selected one
        click(forum.findViewById(R.id.opencomment));
        assertEquals(1, comments(forum).getCount());
        // The selected forum tab's text turns opaque white.
        assertEquals(0xFFFFFFFF, ((TextView) forum.findViewById(R.id.opencomment)).getCurrentTextColor());
    }
}
