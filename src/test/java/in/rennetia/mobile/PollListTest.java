/*
 * Drives the poll and survey list screen through Screens and checks three things: the nids left in
 * the application's m.m_polllist after each load, the views the screen shows, and the request
 * strings collected in backEnd.seen. Each test opens the list with openList, which waits for the
 * footer so that the first page has arrived before any assertion. listRow forces a layout so the
 * RecyclerView has bound rows that can be clicked, and search types into the toolbar's SearchView.
 * Tests that edit backEnd.data("polls") put it back in a finally block, so the shared data is
 * unchanged for other tests.
 */
package in.rennetia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import in.rennetia.mobile.model.Poll;
import in.rennetia.mobile.standin.Screens;

/** The poll and survey list (PollSurveyList, FetchCallback) against the stand-in. */
public class PollListTest extends AppTest {

    /**
     * Sets up PicassoProvider under Robolectric before each test, ahead of any screen the test
     * starts.
     */
    @Before
    public void picasso() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Collects the nids of m_polllist in the order they are held; tests compare whole lists, so
     * the sort order the screen asked for is part of each check.
     */
    private static List<String> listed() {
        List<String> out = new ArrayList<>();
        for (Poll p : ApplicationCalss.getInstance().m.m_polllist) {
            out.add(p.m_nid);
        }
        return out;
    }

    /** Starts the list and waits until it shows the first page. */
    private static PollSurveyList openList(Intent intent) throws Exception {
        PollSurveyList list = (PollSurveyList) Screens.start(intent);
        // A visible footer marks the end of the first load; without this wait, listed() could be
        // read before the page arrives.
        PollsTest.waitFor(() -> list.findViewById(R.id.layout_footer).getVisibility() == View.VISIBLE);
        return list;
    }

    private static View listRow(PollSurveyList list, int position) {
        // Measures the list at 1080 by 20000 pixels and lays it out before asking for a row, so
        // the layout manager has bound views for the first positions; the tall height leaves room
        // for many rows at once.
        RecyclerView rv = list.findViewById(R.id.task_listview);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    private static void search(PollSurveyList list, String words) {
        // Idles the main looper first so the options menu, and with it the search action view,
        // exists before the toolbar menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        SearchView search = (SearchView) ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search).getActionView();
        // Passing true submits the query, which runs the path that either reloads the list or
        // shows the too-short message.
        search.setQuery(words, true);
    }

    @Test
    public void pollListShowsOpenItemsAndOpensEachByItsType() throws Exception {
        // English is set because the title below is compared as English text.
        tdb().putString("language", "en");
        PollSurveyList list = openList(PollsTest.intent(PollSurveyList.class));
        // Only the open items come back on the first page, 5001 then 5003, and the first one
        // carries its two questions.
        assertEquals(List.of("5001", "5003"), listed());
        assertEquals(2, ApplicationCalss.getInstance().m.m_polllist.get(0).m_pollquestionlist.size());
        // The first request must filter on open status and ask for page 0 in descending order.
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.startsWith("GET api.civic-portal.example /poll/")
                && s.contains("parameters[current_status]=open") && s.contains("direction=DESC&page=0")));
        // Row 0 is a poll and opens PollDetails, while row 1 is a survey and opens Survey; each
        // passes its nid as poll_nid.
        View poll = listRow(list, 0);
        assertEquals("Which civic service should go online first?", ((TextView) poll.findViewById(R.id.polltitle)).getText().toString());
        poll.performClick();
        Intent details = next(1);
        assertEquals(PollDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("5001", details.getStringExtra("poll_nid"));
        listRow(list, 1).performClick();
        Intent survey = next(1);
        assertEquals(Survey.class.getName(), survey.getComponent().getClassName());
        assertEquals("5003", survey.getStringExtra("poll_nid"));
        // the questions the list read come along: the detail screen asks for them at once
        PollDetails screen = (PollDetails) Screens.start(details);
        // A visible nestedtask means the detail content has been filled, so the request check that
        // follows covers the whole load.
        PollsTest.waitFor(() -> screen.findViewById(R.id.nestedtask).getVisibility() == View.VISIBLE);
        assertTrue(backEnd.seen.stream().noneMatch(s -> s.startsWith("GET api.civicpoll.example /poll/?")));
    }

    @Test
    public void statusSortSearchAndFiltersReloadTheList() throws Exception {
        PollSurveyList list = openList(PollsTest.intent(PollSurveyList.class));
        // Selects All status and Oldest sort in the filter panel; after applybutton, the wait
        // expects all four items, oldest first.
        click(list.findViewById(R.id.openopenclose));
        click(list.findViewById(R.id.all_new));
        click(list.findViewById(R.id.newestoldest));
        click(list.findViewById(R.id.oldest));
        click(list.findViewById(R.id.applybutton));
        PollsTest.waitFor(() -> listed().equals(List.of("5004", "5002", "5003", "5001")));
        assertEquals(list.getString(R.string.oldest), PollsTest.text(list, R.id.newestoldesttext));

        // Two letters is below the search minimum, so the searchmax message is shown instead.
        search(list, "tr");
        assertEquals(list.getString(R.string.searchmax), ShadowToast.getTextOfLatestToast());
        // A full word reloads with the search and leaves only 5003.
        search(list, "transport");
        PollsTest.waitFor(() -> listed().equals(List.of("5003")));

        // openallfilter starts AllFilterActivity and passes 3 as the current sort position.
        click(list.findViewById(R.id.openallfilter));
        Intent sheet = next(1);
        assertEquals(AllFilterActivity.class.getName(), sheet.getComponent().getClassName());
        assertEquals(3, sheet.getIntExtra("position", 0));
        // Builds the result the sheet would return: sort position 2, status all, sector 22, group
        // 0 and reset 1. The assertions below show that position 2 gives the mostpopular label and
        // a sort on comment_count.
        Intent chosen = new Intent().putExtra("shortposition", 2).putExtra("openclose", "all")
                .putExtra("sectorid", "22").putExtra("groupid", "0").putExtra("reset", "1");
        // closing the search box reloads the list without the search words
        ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search).collapseActionView();
        // Waiting for four items makes sure the reload without search words has finished before
        // the filter result arrives, so the two loads don't overlap.
        PollsTest.waitFor(() -> listed().size() == 4);
        // receiveResult delivers the hand-built Intent as if the sheet had returned RESULT_OK.
        shadowOf(list).receiveResult(sheet, Activity.RESULT_OK, chosen);
        PollsTest.waitFor(() -> listed().equals(List.of("5002")));
        assertEquals(list.getString(R.string.mostpopular), PollsTest.text(list, R.id.newestoldesttext));
        // The chosen sector, 22, must reach the request together with the popularity sort.
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.contains("parameters[field_sectors]=22&sort=comment_count")));
    }

    @Test
    public void pullToRefreshReturnsToOpenNewestAndScrollingLoadsTheNextPage() throws Exception {
        // Appends 21 copies of the third poll, with nids 6000 to 6020 and rising created values,
        // so that there is more than one page; alias is removed from each copy.
        JSONArray polls = backEnd.data("polls").getJSONArray("polls");
        for (int i = 0; i < 21; i++) {
            JSONObject copy = new JSONObject(polls.getJSONObject(2).toString()).put("nid", String.valueOf(6000 + i))
                    .put("created", String.valueOf(1700000000 + i));
            copy.remove("alias");
            polls.put(copy);
        }
        try {
            PollSurveyList list = openList(PollsTest.intent(PollSurveyList.class).putExtra("group_id", "301"));
            // With a group_id the list opens on status all. The first page holds 20 items while
            // the adapter counts 21, one more than the items shown.
            assertEquals(20, listed().size());
            assertEquals(list.getString(R.string.all), PollsTest.text(list, R.id.openclosetext));
            RecyclerView rv = list.findViewById(R.id.task_listview);
            assertEquals(21, rv.getAdapter().getItemCount());
            // Scrolling to the last row should load the next page. Each check idles the main
            // looper for 20 ms so the scroll and the load can run, and 23 items means page 1 added
            // three more.
            rv.smoothScrollToPosition(20);
            PollsTest.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                return listed().size() == 23;
            });
            // Page 1 keeps the group filter and the created, descending sort.
            assertTrue(backEnd.seen.stream().anyMatch(s -> s.contains("parameters[og_group_ref]=301&sort=created&direction=DESC&page=1")));
            // a search after paging starts from the first page
            search(list, "transport");
            // Twenty items together with page=0 and the title parameter show that paging went back
            // to the start.
            PollsTest.waitFor(() -> listed().size() == 20 && backEnd.seen.stream().anyMatch(s -> s.contains("&page=0&parameters[title]=transport")));

            // Scrolls back to the top first, because a SwipeRefreshLayout only takes a pull while
            // its child cannot scroll further up.
            rv.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            SwipeRefreshLayout swipe = list.findViewById(R.id.swipetask);
            // Sends a down event, twenty moves of 100 px each from y 100 to y 2000, and an up
            // event: a drag long enough to pass the layout's refresh distance.
            long t = android.os.SystemClock.uptimeMillis();
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
            for (int y = 100; y <= 2000; y += 100) {
                swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
            }
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_UP, 100, 2000, 0));
            assertTrue(swipe.isRefreshing());
            // the pull is taken; Robolectric does not draw the spinner's animation, at whose end
            // the layout calls its refresh listener, so the test calls it
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            // mListener is private and has no getter, so reflection is needed to reach the
            // listener the screen registered.
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            // Refreshing goes back to open, newest first. The either-or accepts the list shown as
            // the two open items or as a full page of 20 without 5002, which is not open.
            PollsTest.waitFor(() -> listed().equals(List.of("5001", "5003")) || listed().size() == 20 && !listed().contains("5002"));
            assertEquals(list.getString(R.string.open), PollsTest.text(list, R.id.openclosetext));
        } finally {
            // Trims the array back to its first four entries, removing the 21 copies.
            while (polls.length() > 4) {
                polls.remove(polls.length() - 1);
            }
        }
    }

    @Test
    public void nothingOpenSwitchesToAllAndOfflineShowsTheSavedPage() throws Exception {
        // Sets the entries at indexes 0 and 2 to close; as the assertions show, no open item is
        // left, so the screen switches statusFilter to all and lists all four.
        JSONArray polls = backEnd.data("polls").getJSONArray("polls");
        polls.getJSONObject(0).put("current_status", "close");
        polls.getJSONObject(2).put("current_status", "close");
        try {
            PollSurveyList list = openList(PollsTest.intent(PollSurveyList.class));
            assertEquals("all", list.statusFilter);
            assertEquals(4, listed().size());
        } finally {
            polls.getJSONObject(0).put("current_status", "open");
            polls.getJSONObject(2).put("current_status", "open");
        }
        // With no active network the screen takes the offline path. Clearing seen first lets the
        // check prove that no poll request went out and that the four rows come from the saved
        // page.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        backEnd.seen.clear();
        PollSurveyList offline = openList(PollsTest.intent(PollSurveyList.class));
        assertEquals(4, ((RecyclerView) offline.findViewById(R.id.task_listview)).getAdapter().getItemCount());
        assertTrue(backEnd.seen.stream().noneMatch(s -> s.contains(" /poll/")));
        // With polldata emptied there is nothing saved to show, so the screen starts
        // NoInternetFound instead.
        tdb().putString("polldata", "");
        Screens.start(PollsTest.intent(PollSurveyList.class));
        assertEquals(NoInternetFound.class.getName(), next(1).getComponent().getClassName());
    }

    @Test
    public void aGroupWithoutPollsGivesTheServerErrorAfterOneRetry() throws Exception {
        // Group 999 has no polls. The screen tries once more, which is why exactly two requests
        // name it, and then shows the servererror message.
        Screens.start(PollsTest.intent(PollSurveyList.class).putExtra("group_id", "999"));
        PollsTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.servererror), ShadowToast.getTextOfLatestToast());
        assertEquals(2, backEnd.seen.stream().filter(s -> s.contains("parameters[og_group_ref]=999")).count());
    }
}
