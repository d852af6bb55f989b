/*
 * Exercises the discussion list, the group list and the two filter sheets, AllFilterActivity and
 * FilterActivity, under Robolectric. Each test starts a screen, waits until its list has replaced
 * the skeleton adapter and shows the footer, then checks order through the app-wide m_discusslist
 * and m_groupslist. Requests are checked in backEnd.seen. Fixture data from backEnd.data is
 * changed only inside try blocks and put back in finally. Connectivity is turned off through the
 * shadow ConnectivityManager to reach the saved-page and no-internet paths.
 */
package in.rennetia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import in.rennetia.mobile.model.Discuss;
import in.rennetia.mobile.standin.Screens;

public class DiscussionsTest extends AppTest {

    /**
     * Reads the discussions held by ApplicationCalss, in display order, as nids.
     */
    private static List<String> discussNids() {
        List<String> out = new ArrayList<>();
        for (Discuss d : ApplicationCalss.getInstance().m.m_discusslist) {
            out.add(d.m_nid);
        }
        return out;
    }

    private static boolean listed(Activity a) {
        RecyclerView list = a.findViewById(R.id.task_listview);
        // Loaded means the footer is visible and the adapter is no longer the placeholder, whose
        // class name contains "skeleton".
        return a.findViewById(R.id.layout_footer).getVisibility() == View.VISIBLE && list.getAdapter() != null
                && !(list.getAdapter().getClass().getName().contains("skeleton"));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Before
    public void english() {
        // English resources make the labels asserted below ("Open", "Closed", "Oldest") match.
        tdb().putString("language", "en");
    }

    @Test
    public void discussionListShowsOpenDiscussionsNewestFirstAndOpensOne() {
        DiscussList list = (DiscussList) Screens.start(new Intent(app(), DiscussList.class));
        waitFor(() -> listed(list));
        // Only open discussions are listed at first, newest first.
        assertEquals(List.of("704", "702", "701"), discussNids());
        assertEquals("Open", text(list, R.id.openclosetext));
        RecyclerView rv = list.findViewById(R.id.task_listview);
        // The RecyclerView binds no rows until it is measured and laid out; without this,
        // findViewByPosition returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        View first = rv.getLayoutManager().findViewByPosition(0);
        assertEquals("Rainwater harvesting at home", ((TextView) first.findViewById(R.id.discusstitle)).getText().toString());
        first.performClick();
        Intent details = next(1);
        assertEquals("in.rennetia.mobile.DiscussDetails", details.getComponent().getClassName());
        assertEquals("704", details.getStringExtra("discuss_nid"));
        // Accepts the open-status filter in either encoded or raw form.
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.contains("/discuss/") && s.contains("parameters%5Bcurrent_status%5D=open")
                || s.contains("/discuss/") && s.contains("parameters[current_status]=open")));
    }

    private static void submitSearch(Activity a, String words) {
        // Idling first lets the toolbar menu inflate, so the search item's action view exists;
        // submitting through setQuery then fires the query listener.
        shadowOf(Looper.getMainLooper()).idle();
        SearchView search = (SearchView) ((androidx.appcompat.widget.Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search).getActionView();
        search.setQuery(words, true);
    }

    @Test
    public void discussionSearchNeedsThreeLettersAndFindsByTitle() {
        DiscussList list = (DiscussList) Screens.start(new Intent(app(), DiscussList.class));
        waitFor(() -> listed(list));
        // Two letters are refused with the searchmax toast and no search is run.
        submitSearch(list, "ri");
        assertEquals(list.getString(R.string.searchmax), ShadowToast.getTextOfLatestToast());
        // Cleared so the title request found below comes from the "river" search.
        backEnd.seen.clear();
        submitSearch(list, "river");
        waitFor(() -> discussNids().equals(List.of("701")));
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.contains("parameters%5Btitle%5D=river") || s.contains("parameters[title]=river")));
    }

    @Test
    public void statusAndSortPanelReloadsClosedDiscussionsOldestFirst() {
        DiscussList list = (DiscussList) Screens.start(new Intent(app(), DiscussList.class));
        waitFor(() -> listed(list));
        // Chooses closed status and oldest-first sort in the panel, then applies; only the two
        // closed discussions remain, 703 before 705.
        click(list.findViewById(R.id.openopenclose));
        click(list.findViewById(R.id.close_most));
        click(list.findViewById(R.id.newestoldest));
        click(list.findViewById(R.id.oldest));
        click(list.findViewById(R.id.applybutton));
        waitFor(() -> discussNids().equals(List.of("703", "705")));
        assertEquals("Closed", text(list, R.id.openclosetext));
        assertEquals("Oldest", text(list, R.id.newestoldesttext));
        // Re-applying with most popular lists all five, and the status label now reads All.
        click(list.findViewById(R.id.newestoldest));
        click(list.findViewById(R.id.mostpopular));
        click(list.findViewById(R.id.applybutton));
        waitFor(() -> discussNids().equals(List.of("702", "705", "701", "704", "703")));
        assertEquals("All", text(list, R.id.openclosetext));
    }

    @Test
    public void allFiltersSheetReturnsSectorChoiceThatTheListApplies() {
        // Emptying the saved sector and group strings makes the sheet load both lists rather than
        // reuse saved ones.
        tdb().putString("jstringsector", "");
        tdb().putString("jstringgroup", "");
        DiscussList list = (DiscussList) Screens.start(new Intent(app(), DiscussList.class));
        waitFor(() -> listed(list));
        click(list.findViewById(R.id.openallfilter));
        Intent sheet = next(1);
        assertEquals(AllFilterActivity.class.getName(), sheet.getComponent().getClassName());
        // The list opens the sheet with position 2.
        assertEquals(2, sheet.getIntExtra("position", 0));
        Activity filter = Screens.start(sheet);
        RecyclerView sectors = filter.findViewById(R.id.sectorlist);
        waitFor(() -> sectors.getAdapter() != null && sectors.getAdapter().getItemCount() == 8);
        RecyclerView groups = filter.findViewById(R.id.grouplist);
        assertEquals(8, groups.getAdapter().getItemCount());
        sectors.measure(0, 0);
        // A 4000-pixel height lays out all eight sector rows, so position 4 exists as a view.
        sectors.layout(0, 0, 1080, 4000);
        // A, Agriculture, E, Environment, Education, Energy, W, Water: sorted by initial only
        View education = sectors.getLayoutManager().findViewByPosition(4);
        assertEquals("Education", ((TextView) education.findViewById(R.id.filtername)).getText().toString());
        // Choosing Education with the all_new status returns sector id "12" and openclose "all"
        // when applied.
        education.performClick();
        click(filter.findViewById(R.id.all_new));
        click(filter.findViewById(R.id.applybutton));
        assertTrue(filter.isFinishing());
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals("12", result.getStringExtra("sectorid"));
        assertEquals("all", result.getStringExtra("openclose"));
        // Delivers the sheet's result to the list as if it came back from startActivityForResult.
        shadowOf(list).receiveResult(sheet, Activity.RESULT_OK, result);
        // Education across all statuses matches only discussion 702.
        waitFor(() -> discussNids().equals(List.of("702")));
        assertEquals("All", text(list, R.id.openclosetext));
        // reset: the sheet, opened on the filters in use, hands back the defaults
        click(list.findViewById(R.id.openallfilter));
        Intent again = next(1);
        // The sheet is reopened with the sector filter now in use.
        assertEquals("12", again.getStringExtra("sectorid"));
        Activity reset = Screens.start(again);
        // Clear-all finishes the sheet at once with the default filters, and the list goes back to
        // open discussions newest first.
        click(reset.findViewById(R.id.clearallfilter));
        assertTrue(reset.isFinishing());
        shadowOf(list).receiveResult(again, Activity.RESULT_OK, shadowOf(reset).getResultIntent());
        waitFor(() -> discussNids().equals(List.of("704", "702", "701")));
        assertEquals("Open", text(list, R.id.openclosetext));
    }

    /** A group titled only in Hindi is left out of the sheet; the other groups still show. */
    @Test
    public void allFiltersSheetListsTheGroupsBesideOneWithoutAnEnglishTitle() throws Exception {
        JSONArray groups = backEnd.data("discussions").getJSONArray("groups");
        // The copy, nid 305, loses its English title; the group count stays at the 8 seen before.
        JSONObject hindiOnly = new JSONObject(groups.getJSONObject(0).toString()).put("nid", "305");
        hindiOnly.getJSONObject("title_field").remove("en");
        groups.put(hindiOnly);
        try {
            DiscussList list = (DiscussList) Screens.start(new Intent(app(), DiscussList.class));
            waitFor(() -> listed(list));
            click(list.findViewById(R.id.openallfilter));
            Activity filter = Screens.start(next(1));
            RecyclerView groupList = filter.findViewById(R.id.grouplist);
            waitFor(() -> groupList.getAdapter() != null);
            assertEquals(8, groupList.getAdapter().getItemCount());
        } finally {
            // Removes the one group appended above.
            groups.remove(groups.length() - 1);
        }
    }

    @Test
    public void firstLoadWithNothingOpenFallsBackToAllAndOfflineUsesTheSavedPage() throws Exception {
        JSONArray items = backEnd.data("discussions").getJSONArray("discussions");
        List<String> status = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            status.add(items.getJSONObject(i).getString("current_status"));
            // Every discussion is closed, so an open-only first load finds nothing.
            items.getJSONObject(i).put("current_status", "close");
        }
        try {
            DiscussList list = (DiscussList) Screens.start(new Intent(app(), DiscussList.class));
            waitFor(() -> discussNids().size() == 5);
            // Finding no open discussions, the first load switches the status filter to "all" and
            // lists all five.
            assertEquals("all", list.statusFilter);
        } finally {
            for (int i = 0; i < items.length(); i++) {
                items.getJSONObject(i).put("current_status", status.get(i));
            }
        }
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        backEnd.seen.clear();
        Screens.start(new Intent(app(), DiscussList.class));
        assertEquals(5, discussNids().size());
        // Offline, the list is filled from the saved page and no discuss request is made.
        assertTrue(backEnd.seen.toString(), backEnd.seen.stream().noneMatch(s -> s.contains(" /discuss/?")));
        // With no saved page either, starting offline opens NoInternetFound.
        tdb().putString("discussdata", "");
        Screens.start(new Intent(app(), DiscussList.class));
        assertEquals(NoInternetFound.class.getName(), next(1).getComponent().getClassName());
    }

    private static List<String> groupNids() {
        List<String> out = new ArrayList<>();
        // Group nids in display order, from the app-wide list.
        for (in.rennetia.mobile.model.Groups g : ApplicationCalss.getInstance().m.m_groupslist) {
            out.add(g.m_nid);
        }
        return out;
    }

    @Test
    public void groupListSortsSearchesAndOpensAGroup() {
        GroupList list = (GroupList) Screens.start(new Intent(app(), GroupList.class));
        waitFor(() -> listed(list) && groupNids().size() == 4);
        // Groups are shown newest first by default.
        assertEquals(List.of("304", "303", "302", "301"), groupNids());
        click(list.findViewById(R.id.newestoldest11));
        click(list.findViewById(R.id.mostpopular));
        click(list.findViewById(R.id.applybutton));
        // Most popular reorders the four groups to 303, 301, 302, 304.
        waitFor(() -> groupNids().equals(List.of("303", "301", "302", "304")));
        submitSearch(list, "school");
        // Searching "school" leaves only group 302, which has one discussion.
        waitFor(() -> groupNids().equals(List.of("302")));
        RecyclerView rv = list.findViewById(R.id.task_listview);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        View row = rv.getLayoutManager().findViewByPosition(0);
        assertEquals("1 Discuss", ((TextView) row.findViewById(R.id.discusscount)).getText().toString());
        row.performClick();
        Intent details = next(1);
        assertEquals("in.rennetia.mobile.GroupsDetails", details.getComponent().getClassName());
        assertEquals("302", details.getStringExtra("group_nid"));
    }

    @Test
    public void groupListOfflineOffersRetryThatLoadsOnceOnline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be put back before the retry.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no saved group page, the offline start can only show the no-internet message.
        tdb().putString("groupdata", "");
        GroupList list = (GroupList) Screens.start(new Intent(app(), GroupList.class));
        waitFor(() -> list.findViewById(R.id.snackbar_text) != null);
        // The message shows both in the snackbar and in the list's message text.
        assertEquals(list.getString(R.string.nointernet), text(list, R.id.snackbar_text));
        assertEquals(list.getString(R.string.nointernet), text(list, R.id.messagetext));
        shadowOf(cm).setActiveNetworkInfo(online);
        // The snackbar's action retries once the network is back, loads the four groups and hides
        // the message.
        click(list.findViewById(R.id.snackbar_action));
        waitFor(() -> listed(list) && groupNids().size() == 4);
        assertEquals(View.GONE, list.findViewById(R.id.messagetext).getVisibility());
    }

    /** Scrolls the list to its last row and lets app time pass until the condition holds. */
    private static void scrollToEnd(RecyclerView rv, BooleanSupplier done) {
        // A smooth scroll needs frames to run; each wait step moves the main looper clock on 100
        // ms so the scroll and any page load go ahead.
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    @Test
    public void groupListLoadsPagesUntilNoEntitiesAreFoundAndPullToRefreshStartsOver() throws Exception {
        JSONArray groups = backEnd.data("discussions").getJSONArray("groups");
        int seeded = groups.length();
        // Thirty-six copies bring the groups to 40, two full pages of 20.
        for (int i = 0; i < 36; i++) {
            groups.put(new JSONObject(groups.getJSONObject(0).toString()).put("nid", String.valueOf(400 + i)));
        }
        try {
            GroupList list = (GroupList) Screens.start(new Intent(app(), GroupList.class));
            waitFor(() -> listed(list) && groupNids().size() == 20);
            RecyclerView rv = list.findViewById(R.id.task_listview);
            // Scrolling to the end loads page 1 (groups 21 to 40); scrolling again asks for page
            // 2, which finds no groups, so hasMore turns false.
            scrollToEnd(rv, () -> groupNids().size() == 40 && !list.loading);
            scrollToEnd(rv, () -> !list.hasMore);
            assertEquals(40, groupNids().size());
            assertTrue(backEnd.seen.stream().anyMatch(s -> s.contains(" /group/?") && s.contains("&page=2")));
            androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = list.findViewById(R.id.swipetask);
            java.lang.reflect.Field pull = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            pull.setAccessible(true);
            ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) pull.get(swipe)).onRefresh();
            // A refresh starts again at page 0: 20 groups, one more adapter item than groups, and
            // hasMore true again.
            waitFor(() -> listed(list) && groupNids().size() == 20 && rv.getAdapter().getItemCount() == 21);
            assertTrue(list.hasMore);
        } finally {
            while (groups.length() > seeded) {
                groups.remove(groups.length() - 1);
            }
        }
    }

    private static <T extends View> T find(View root, Class<T> type, String text) {
        // Depth-first, the root is tested first; with null text any view of the type matches,
        // otherwise only a TextView whose text is exactly equal.
        if (type.isInstance(root) && (text == null || root instanceof TextView && ((TextView) root).getText().toString().equals(text))) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void hubFilterPicksStatusSortAndSectorForTheDiscussTab() {
        tdb().putString("jstringsector", "");
        // Clearing the saved sectors and setting dsk_short to 0 makes the sheet start from a known
        // state.
        tdb().putInt("dsk_short", 0);
        Activity filter = Screens.start(new Intent(app(), FilterActivity.class).putExtra("Position", 2));
        click(filter.findViewById(R.id.open_sector));
        waitFor(() -> ((androidx.fragment.app.FragmentActivity) filter).getSupportFragmentManager().getFragments().size() > 0);
        androidx.fragment.app.DialogFragment picker = (androidx.fragment.app.DialogFragment)
                ((androidx.fragment.app.FragmentActivity) filter).getSupportFragmentManager().getFragments().get(0);
        // The sector picker is a DialogFragment; its views are in the dialog window, not the
        // activity.
        View content = picker.getDialog().getWindow().getDecorView();
        android.widget.ListView items = find(content, android.widget.ListView.class, null);
        assertEquals(5, items.getAdapter().getCount());
        items.measure(0, 0);
        items.layout(0, 0, 1000, 2000);
        // Ticks the check box of the third sector row, waits for the click to settle, then
        // confirms with the OK button.
        find(items.getChildAt(2), android.widget.CompoundButton.class, null).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        click(find(content, android.widget.Button.class, "OK"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        android.widget.ListView chosen = filter.findViewById(R.id.sectorlist);
        // The chosen sector is listed in the sheet as Agriculture.
        assertEquals("Agriculture", ((TextView) chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.listname)).getText().toString());
        click(filter.findViewById(R.id.radio3));
        click(filter.findViewById(R.id.radios2));
        click(filter.findViewById(R.id.applybutton));
        // The applied filters come back as openclose "close", sortby 1, sector "13", discuss 1 and
        // page 2.
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals("close", result.getStringExtra("openclose"));
        assertEquals(1, result.getIntExtra("sortby", -1));
        assertEquals("13", result.getStringExtra("sectorid"));
        assertEquals(1, result.getIntExtra("discuss", 0));
        assertEquals(2, result.getIntExtra("page", 0));
    }

    @Test
    public void backWhileTheFilterLoadsSectorsClosesItWithoutAPicker() {
        tdb().putString("jstringsector", "");
        org.robolectric.android.util.concurrent.PausedExecutorService background = new org.robolectric.android.util.concurrent.PausedExecutorService();
        // AsyncTask background work is held in a paused executor, so the sector load is still
        // pending while the loading dialog shows.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(background);
        try {
            org.robolectric.android.controller.ActivityController<FilterActivity> filter = org.robolectric.Robolectric
                    .buildActivity(FilterActivity.class, new Intent(app(), FilterActivity.class).putExtra("Position", 2)).setup();
            click(filter.get().findViewById(R.id.open_sector));
            // Back on the loading dialog finishes the sheet before the load completes.
            org.robolectric.shadows.ShadowDialog.getLatestDialog().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            assertTrue(filter.get().isFinishing());
            filter.pause().stop().destroy();
            // The held load runs only after the activity is destroyed; no picker fragment is added
            // afterwards.
            background.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(filter.get().getSupportFragmentManager().getFragments().isEmpty());
        } finally {
            // Puts back the default AsyncTask executor for later tests.
            org.robolectric.shadows.ShadowPausedAsyncTask.reset();
        }
    }

    @Test
    public void discussionListLoadsTheNextPageOfTwentyAtTheEndAndPullToRefreshStartsOver() throws Exception {
        JSONArray items = backEnd.data("discussions").getJSONArray("discussions");
        int seeded = items.length();
        for (int i = 0; i < 18; i++) {
            // Eighteen copies of the second discussion, nids 800 to 817, give a first page of 20
            // and one more on page 1.
            JSONObject copy = new JSONObject(items.getJSONObject(1).toString());
            copy.put("nid", String.valueOf(800 + i)).put("created", String.valueOf(1610000000 + i));
            items.put(copy);
        }
        try {
            DiscussList list = (DiscussList) Screens.start(new Intent(app(), DiscussList.class));
            waitFor(() -> listed(list) && discussNids().size() == 20);
            RecyclerView rv = list.findViewById(R.id.task_listview);
            rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                return discussNids().size() == 21;
            });
            // The end-of-list load asks for page 1.
            assertTrue(backEnd.seen.stream().anyMatch(s -> s.contains(" /discuss/?") && s.endsWith("&page=1")));
            // Set to "close" so the test can show that pull-to-refresh ignores it.
            list.statusFilter = "close";
            androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = list.findViewById(R.id.swipetask);
            java.lang.reflect.Field pull = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            pull.setAccessible(true);
            backEnd.seen.clear();
            ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) pull.get(swipe)).onRefresh();
            // The refresh asks for open discussions from page 0 and puts statusFilter back to
            // "open".
            waitFor(() -> backEnd.seen.stream().anyMatch(s -> s.contains("current_status%5D=open") && s.endsWith("&page=0")
                    || s.contains("current_status]=open") && s.endsWith("&page=0")));
            assertEquals("open", list.statusFilter);
        } finally {
            // Removes the appended copies, down to the seeded count.
            while (items.length() > seeded) {
                items.remove(items.length() - 1);
            }
        }
    }
}
