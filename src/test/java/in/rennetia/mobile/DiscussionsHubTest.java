/*
 * Drives the discussion detail screen, the group pages, the tabbed hub and the search tabs under
 * Robolectric. Each test starts an activity with Screens.start and polls with waitFor until a list
 * fills. It then checks the text on screen and the request lines recorded in backEnd.seen.
 * shownTab and shownList find the resumed page of a ViewPager and its list, so assertions follow
 * whichever tab is current. Tests that grow or edit fixture arrays from backEnd.data undo the
 * change in a finally block, so later tests see the seeded data.
 */
package in.rennetia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import br.com.mauker.materialsearchview.MaterialSearchView;

import com.squareup.picasso.PicassoProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import in.rennetia.mobile.model.Discuss;
import in.rennetia.mobile.standin.Screens;

/** The discussion detail, the group pages, the tabbed hub and the search tabs. */
public class DiscussionsHubTest extends AppTest {

    /**
     * Runs before every test so the asserted strings, such as "Engage" and "2 Discuss", come from
     * the English resources.
     */
    @Before
    public void english() {
        tdb().putString("language", "en");
    }

    /** The fragment of the pager's current page (the one resumed). */
    private static Fragment shownTab(Activity a) {
        // Takes the first fragment that is both resumed and inflated. Before any page has a view
        // this returns null, which is why callers test for null inside their waitFor conditions.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f.isResumed() && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    /** The list of the pager's current page. */
    private static ListView shownList(Activity a) {
        Fragment f = shownTab(a);
        // Null when no page is shown yet; otherwise the page's list, which may still have no
        // adapter.
        return f == null ? null : f.getView().findViewById(R.id.myid);
    }

    /**
     * Builds a fresh row through the adapter's getView with no recycled view, so a title can be
     * read without laying the list out.
     */
    private static String rowTitle(ListView list, int position, int titleId) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(titleId)).getText().toString();
    }

    @Test
    public void groupDetailShowsCountsAndItsDiscussTabListsTheGroupsDiscussions() {
        Activity group = Screens.start(new Intent(app(), GroupsDetails.class).putExtra("group_nid", "301"));
        waitFor(() -> ((TextView) group.findViewById(R.id.grouptitle)).getText().length() > 0);
        assertEquals("Clean Rivers", ((TextView) group.findViewById(R.id.grouptitle)).getText().toString());
        // The group header counts the group's discussions; this fixture group has two, so the row
        // reads "2 Discuss".
        assertEquals("2 Discuss", ((TextView) group.findViewById(R.id.discusscount)).getText().toString());
        // The lin2 tile opens the tabbed group screen on page 1, the discussions page, for group
        // 301.
        click(group.findViewById(R.id.lin2));
        Intent tabs = next(1);
        assertEquals(GroupIdDetails.class.getName(), tabs.getComponent().getClassName());
        assertEquals(1, tabs.getIntExtra("pos", -1));
        assertEquals("301", tabs.getStringExtra("groupid"));
        Activity tabbed = Screens.start(tabs);
        waitFor(() -> shownList(tabbed) != null && shownList(tabbed).getAdapter() != null && shownList(tabbed).getAdapter().getCount() == 2);
        assertEquals("Plastic-free river festivals", rowTitle(shownList(tabbed), 0, R.id.discusstitle));
        // Accepts a discuss request carrying the group filter in either its percent-encoded or its
        // raw bracket form.
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.contains("/discuss/") && s.contains("og_group_ref%5D=301") || s.contains("og_group_ref]=301")));
    }

    @Test
    public void groupTilesOpenTheirTabsAndAGroupTabLoadsTheNextPageAtTheEnd() throws Exception {
        JSONArray polls = backEnd.data("polls").getJSONArray("polls");
        int seeded = polls.length();
        // Nineteen copies of the first poll, each with its own nid and created time, make the
        // group's polls fill a first page of 20 rows and leave more for page 1 (21 rows after the
        // load below).
        for (int i = 0; i < 19; i++) {
            polls.put(new JSONObject(polls.getJSONObject(0).toString()).put("nid", String.valueOf(5100 + i)).put("created", String.valueOf(1700000000 + i)));
        }
        try {
            Activity group = Screens.start(new Intent(app(), GroupsDetails.class).putExtra("group_nid", "301"));
            waitFor(() -> ((TextView) group.findViewById(R.id.grouptitle)).getText().length() > 0);
            // The lin2 tile, tested above, is left out; these four tiles open the tabbed screen on
            // the other pages.
            int[] tiles = {R.id.lin1, R.id.lin3, R.id.lin4, R.id.lin5};
            Intent[] tabs = new Intent[tiles.length];
            for (int i = 0; i < tiles.length; i++) {
                click(group.findViewById(tiles[i]));
                tabs[i] = next(1);
                assertEquals(GroupIdDetails.class.getName(), tabs[i].getComponent().getClassName());
                assertEquals("301", tabs[i].getStringExtra("groupid"));
                // Maps tile index to pager page: i=0 gives 0, then i=1, 2 and 3 give 2, 3 and 4,
                // skipping page 1.
                assertEquals(i == 0 ? 0 : i + 1, tabs[i].getIntExtra("pos", -1));
            }
            Activity tasks = Screens.start(tabs[0]);
            waitFor(() -> shownList(tasks) != null && shownList(tasks).getAdapter() instanceof in.rennetia.mobile.adaptor.Custom_Task);
            assertEquals(0, ((ViewPager) tasks.findViewById(R.id.viewpager)).getCurrentItem());
            // The tasks page has no tasks for this group, so its empty message joins the fixed
            // text, the group title and the group's own message.
            assertEquals("No task found. Clean Rivers Nothing here yet.", ((TextView) shownTab(tasks).getView().findViewById(R.id.messgetext)).getText().toString());
            Activity pollTab = Screens.start(tabs[1]);
            waitFor(() -> shownList(pollTab) != null && shownList(pollTab).getAdapter() instanceof in.rennetia.mobile.adaptor.Custom_Poll
                    && shownList(pollTab).getAdapter().getCount() == 20);
            assertEquals(2, ((ViewPager) pollTab.findViewById(R.id.viewpager)).getCurrentItem());
            GroupSwipeFragment shown = (GroupSwipeFragment) shownTab(pollTab);
            ListView list = shownList(pollTab);
            // firstVisible 15 plus 5 visible rows equals the total of 20, so the last row is on
            // screen; the idle scroll state then starts the next page load. The wait ends when the
            // loading footer has gone.
            shown.onScroll(list, 15, 5, 20);
            shown.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitFor(() -> list.getAdapter().getCount() == 21 && list.getFooterViewsCount() == 0);
            assertTrue(backEnd.seen.stream().anyMatch(s -> s.contains(" /poll/?") && s.contains("parameters[og_group_ref]=301&sort=created&direction=DESC&page=1")));
            // opened again, the group's polls page on from the first page once more
            backEnd.seen.clear();
            // Since seen was cleared, a page=1 request found after this can only come from the
            // reopened activity. That shows its paging started again from page 0 rather than going
            // on to page 2.
            Activity again = Screens.start(tabs[1]);
            waitFor(() -> shownList(again) != null && shownList(again).getAdapter() instanceof in.rennetia.mobile.adaptor.Custom_Poll
                    && shownList(again).getAdapter().getCount() == 20);
            ListView rows = shownList(again);
            ((GroupSwipeFragment) shownTab(again)).onScroll(rows, 15, 5, 20);
            ((GroupSwipeFragment) shownTab(again)).onScrollStateChanged(rows, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitFor(() -> rows.getAdapter().getCount() == 21 && rows.getFooterViewsCount() == 0);
            assertTrue(backEnd.seen.stream().anyMatch(s -> s.contains(" /poll/?") && s.contains("parameters[og_group_ref]=301&sort=created&direction=DESC&page=1")));
        } finally {
            // Removes only the entries appended above, down to the seeded count.
            while (polls.length() > seeded) {
                polls.remove(polls.length() - 1);
            }
        }
    }

    @Test
    public void hubGroupTabLoadsGroupsAndDiscussTabFiltersByTheHubFilter() {
        tdb().putLong(0L);
        // the discussions cached on an earlier day; the group tab's fetch today leaves them due
        tdb().putString("discussdata", "[]");
        Activity hub = Screens.start(new Intent(app(), GroupActivity.class));
        // The hub activity sets its own action bar title.
        assertEquals("Engage", ((androidx.appcompat.app.AppCompatActivity) hub).getSupportActionBar().getTitle().toString());
        // The first page is the group tab, loaded with all four fixture groups.
        waitFor(() -> shownList(hub) != null && shownList(hub).getAdapter() != null && shownList(hub).getAdapter().getCount() == 4);
        assertEquals("Water Conservation", rowTitle(shownList(hub), 0, R.id.activitytype1));
        // The search button opens the tab's MaterialSearchView; passing true to setQuery submits
        // the query at once.
        click(shownTab(hub).getView().findViewById(R.id.searchbutton));
        MaterialSearchView search = shownTab(hub).getView().findViewById(R.id.editsearch);
        assertTrue(search.isOpen());
        search.setQuery("river", true);
        waitFor(() -> shownList(hub).getAdapter().getCount() == 1);
        assertEquals("Clean Rivers", rowTitle(shownList(hub), 0, R.id.activitytype1));
        // The group search sends the typed words as a title parameter at the end of the request.
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.contains(" /group/?") && s.endsWith("&parameters[title]=river")));
        // Closing the search brings back the unfiltered four groups.
        search.closeSearch();
        waitFor(() -> shownList(hub).getAdapter().getCount() == 4);
        ((ViewPager) hub.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Page 2 of the hub is the discuss tab; its Custom_Discuss adapter lists five discussions
        // before any filter.
        waitFor(() -> shownList(hub) != null && shownList(hub).getAdapter() instanceof in.rennetia.mobile.adaptor.Custom_Discuss
                && shownList(hub).getAdapter().getCount() == 5);
        Fragment discuss = null;
        // Unlike shownTab, this keeps the last resumed fragment in manager order and does not
        // check for a view.
        for (Fragment f : ((FragmentActivity) hub).getSupportFragmentManager().getFragments()) {
            if (f.isResumed()) {
                discuss = f;
            }
        }
        // The filter button opens FilterActivity and passes the tab's pager position, 2, as
        // "Position".
        click(discuss.getView().findViewById(R.id.filterbutton));
        Intent filter = next(1);
        assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());
        assertEquals(2, filter.getIntExtra("Position", -1));
        Activity sheet = Screens.start(filter);
        click(sheet.findViewById(R.id.radio3));
        click(sheet.findViewById(R.id.applybutton));
        // The sheet was started on its own, not for a result from the fragment, so its result
        // intent is handed to the discuss fragment by hand with request code 2.
        discuss.onActivityResult(2, Activity.RESULT_OK, shadowOf(sheet).getResultIntent());
        // With the radio3 choice applied, two discussions remain, and the festival discussion
        // comes first.
        waitFor(() -> shownList(hub).getAdapter().getCount() == 2);
        assertEquals("Plastic-free river festivals", rowTitle(shownList(hub), 0, R.id.discusstitle));
    }

    @Test
    public void hubGroupTabLoadsTheNextPageAtTheEndRefreshesAndTheNextStartThatDayReadsTheCachedBody() throws Exception {
        JSONArray groups = backEnd.data("discussions").getJSONArray("groups");
        int seeded = groups.length();
        // Seventeen copies of the first group, nids 400 to 416, fill the group tab's first page to
        // 20 and leave one for page 1.
        for (int i = 0; i < 17; i++) {
            groups.put(new JSONObject(groups.getJSONObject(0).toString()).put("nid", String.valueOf(400 + i)));
        }
        try {
            tdb().putLong(0L);
            Activity hub = Screens.start(new Intent(app(), GroupActivity.class));
            waitFor(() -> shownList(hub) != null && shownList(hub).getAdapter() != null && shownList(hub).getAdapter().getCount() == 20);
            SwipeFragment tab = (SwipeFragment) shownTab(hub);
            ListView list = shownList(hub);
            // Reports the last of 20 rows as visible, then goes idle, which starts the page-1
            // request sorted by title descending.
            tab.onScroll(list, 15, 5, 20);
            tab.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitFor(() -> list.getAdapter().getCount() == 21 && list.getFooterViewsCount() == 0);
            assertTrue(backEnd.seen.stream().anyMatch(s -> s.contains(" /group/?") && s.endsWith("&sort=title&direction=DESC&page=1")));
            SwipeRefreshLayout swipe = tab.getView().findViewById(R.id.swipe);
            // SwipeRefreshLayout keeps its listener in the private mListener field; reading it
            // lets the test fire the same callback as a pull.
            java.lang.reflect.Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
            pull.setAccessible(true);
            // Set before onRefresh so the wait below can tell when the reload clears the spinner.
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) pull.get(swipe)).onRefresh();
            waitFor(() -> !swipe.isRefreshing());
            // After the refresh the tab is back to its first page of 20 rows.
            assertEquals(20, shownList(hub).getAdapter().getCount());
        } finally {
            while (groups.length() > seeded) {
                groups.remove(groups.length() - 1);
            }
        }
        // started again the same day with no groups in memory: the body saved by the refresh is shown
        ApplicationCalss.getInstance().m.m_groupslist.clear();
        // With seen cleared, the absence of any group request proves the 20 rows come from the
        // saved body.
        backEnd.seen.clear();
        Activity again = Screens.start(new Intent(app(), GroupActivity.class));
        waitFor(() -> shownList(again) != null && shownList(again).getAdapter() != null && shownList(again).getAdapter().getCount() == 20);
        assertTrue(backEnd.seen.stream().noneMatch(s -> s.contains(" /group/?")));
    }

    @Test
    public void searchShowsAllMatchesAndTheDiscussTabSearchesDiscussions() {
        Activity search = Screens.start(new Intent(app(), SearchActivity.class));
        EditText words = search.findViewById(R.id.searchedit);
        words.setText("river");
        // The editor's search action starts the search across all content types.
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> shownList(search) != null && shownList(search).getAdapter() != null);
        java.util.List<String> found = new java.util.ArrayList<>();
        // SearchActivity keeps the matches in the static m_listactivity; their nids are gathered
        // to compare with the visible list.
        for (in.rennetia.mobile.model.RecentActivity r : SearchActivity.m_listactivity) {
            found.add(r.m_nid);
        }
        assertTrue(found.contains("701") && found.contains("705"));
        // The first tab shows every match, with one row per entry in m_listactivity.
        assertEquals(found.size(), shownList(search).getAdapter().getCount());
        ((ViewPager) search.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitFor(() -> shownList(search) != null && shownList(search).getAdapter() instanceof in.rennetia.mobile.adaptor.Custom_Discuss);
        // Page 2 is the discuss tab, which lists the two matching discussions.
        assertEquals(2, shownList(search).getAdapter().getCount());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void login(String uid) throws Exception {
        // uuid ends in the fourth character of the uid, so "1001" gives "a1b2c3d4-0001", the value
        // expected in the submission-count path later. The token comes from backEnd.newToken, so
        // requests made as this user carry a token the back end issued.
        org.json.JSONObject details = new org.json.JSONObject().put("uid", uid).put("name", "user" + uid).put("country_code", "91")
                .put("uuid", "a1b2c3d4-000" + uid.charAt(3)).put("created_time", "1589000000").put("token", backEnd.newToken(uid))
                .put("email", "u@example.org").put("Full_Name", "User " + uid).put("mobile", "9876543210").put("mobile_status", "2");
        // Passes the JSON as the login response, with mode 1, so the app treats this user as
        // signed in.
        DataParse.GetUserdetails(details.toString(), 1);
    }

    @Test
    public void discussionDetailListsContributionsPostsSearchesHashtagsAndShares() throws Exception {
        // Picasso gets its context from PicassoProvider, which Robolectric does not start by
        // itself, so it is registered before the screen loads images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        login("1001");
        Activity details = Screens.start(new Intent(app(), DiscussDetails.class).putExtra("discuss_nid", "701"));
        android.widget.ListView comments = details.findViewById(R.id.commentslist);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 2);
        assertEquals("Ideas for cleaner river banks", text(details, R.id.tasktitle));
        assertEquals("2 contributions", text(details, R.id.totalsubmission));
        // The per-user contribution count is asked for by user uuid and discussion nid.
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.contains("/user-submission-count/a1b2c3d4-0001/701/")));
        // A signed-in user's post button opens DialogMessage as page 1, carrying the whole Discuss
        // object as "my_obj".
        click(details.findViewById(R.id.postcommentButton));
        Intent post = next(1);
        assertEquals(DialogMessage.class.getName(), post.getComponent().getClassName());
        assertEquals(1, post.getIntExtra("page", -1));
        assertEquals("701", ((Discuss) post.getSerializableExtra("my_obj")).m_nid);
        // the first tap on the search icon opens the hashtag bar
        click(details.findViewById(R.id.searchbutton));
        EditText hashtag = details.findViewById(R.id.hashsearch);
        assertEquals(View.VISIBLE, hashtag.getVisibility());
        hashtag.setText("#river");
        // The hashtag is sent without its '#', as "&hashtag=river", and the reply leaves one
        // matching contribution.
        hashtag.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.contains("&hashtag=river")));
        // after a post the my tab reloads; the list on show changes only once its rows are back on the main thread
        runBackgroundWork(() -> shadowOf(details).receiveResult(post, Activity.RESULT_OK, new Intent().putExtra("cid", 0)));
        // Read before the main looper runs again: the list is empty at this point, and the wait
        // below then sees the single reloaded row.
        assertEquals(0, comments.getAdapter().getCount());
        waitFor(() -> comments.getAdapter().getCount() == 1);
        shadowOf(details).clickMenuItem(R.id.menu_share);
        // The share menu starts a chooser; the text to share is inside its EXTRA_INTENT and ends
        // with the portal link built from the title's slug.
        Intent share = next(1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://www.citizenportal.example/group-issue/ideas-for-cleaner-river-banks"));
    }

    /** The submission list's loader has finished (its progress bar is hidden). */
    private static boolean loaded(Activity a) {
        // Used with the row checks so a wait does not pass on the previous tab's rows while a new
        // load is still running.
        return a.findViewById(R.id.progresssubm).getVisibility() != View.VISIBLE;
    }

    private static String firstCid(android.widget.ListView list) {
        // The adapter items are Submission objects; m_cid identifies the contribution.
        return ((in.rennetia.mobile.model.Submission) list.getAdapter().getItem(0)).m_cid;
    }

    @Test
    public void discussionDetailTabsShowFeaturedAndMyContributionsAndTheSortReloadsOldestFirst() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        login("1001");
        Activity details = Screens.start(new Intent(app(), DiscussDetails.class).putExtra("discuss_nid", "701"));
        android.widget.ListView comments = details.findViewById(R.id.commentslist);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 2);
        // In the default order, newest first, contribution 9702 leads.
        assertEquals("9702", firstCid(comments));
        click(details.findViewById(R.id.featurecoments));
        // The featured tab asks with stype=featured and shows only 9701.
        waitFor(() -> loaded(details) && comments.getAdapter().getCount() == 1 && firstCid(comments).equals("9701"));
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.contains("parameters[nid]=701&parameters[pid]=0&stype=featured&page=0")));
        click(details.findViewById(R.id.mysubmission));
        // The my-contributions tab shows 9702, the one by user 1001.
        waitFor(() -> loaded(details) && comments.getAdapter().getCount() == 1 && firstCid(comments).equals("9702"));
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.contains("stype=my_submission&page=0")));
        click(details.findViewById(R.id.allcomments));
        // Checked without a wait: the all tab shows both rows as soon as it is chosen.
        assertEquals(2, comments.getAdapter().getCount());
        // a frame passes, in which the spinner, shown with the loaded discussion, is laid out
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        ((android.widget.Spinner) details.findViewById(R.id.spinnershort)).setSelection(1);
        // Spinner position 1 reloads the list oldest first (direction=asc), so 9701 moves to the
        // top.
        waitFor(() -> comments.getAdapter().getCount() == 2 && firstCid(comments).equals("9701"));
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.contains("parameters[pid]=0&page=0&pagesize=10&sort=created&direction=asc&")));
    }

    @Test
    public void discussionDetailForAGuestAsksToLogInAndAnUnknownDiscussionShowsTheServerError() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // A null profile makes the screen treat the viewer as a guest.
        ApplicationCalss.getInstance().m.userprofile = null;
        Activity details = Screens.start(new Intent(app(), DiscussDetails.class).putExtra("discuss_nid", "704"));
        waitFor(() -> text(details, R.id.tasktitle).length() > 0);
        // Discussion 704 has no contributions, so the no-submission message shows.
        assertEquals(details.getString(R.string.nosubmission), text(details, R.id.messamycoment));
        click(details.findViewById(R.id.postcommentButton));
        // A guest's post button opens LoginActivity instead of the post dialog.
        assertEquals(LoginActivity.class.getName(), next(1).getComponent().getClassName());
        // nid 799 is not in the fixtures; the failed load shows the server error toast.
        Screens.start(new Intent(app(), DiscussDetails.class).putExtra("discuss_nid", "799"));
        waitFor(() -> details.getString(R.string.servererror).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A discussion whose contribution count is not a number shows the no-contributions message. */
    @Test
    public void discussionDetailWithABlankCountSaysThereAreNoContributions() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The fourth fixture discussion is 704; its submission_state total is blanked for this
        // test.
        JSONObject state = backEnd.data("discussions").getJSONArray("discussions").getJSONObject(3).getJSONObject("submission_state");
        state.put("total", "");
        try {
            Activity details = Screens.start(new Intent(app(), DiscussDetails.class).putExtra("discuss_nid", "704"));
            waitFor(() -> text(details, R.id.tasktitle).length() > 0);
            assertEquals(View.VISIBLE, details.findViewById(R.id.messamycoment).getVisibility());
            assertEquals(details.getString(R.string.nosubmission), text(details, R.id.messamycoment));
        } finally {
            // Writes back "0", the total the other tests expect for 704.
            state.put("total", "0");
        }
    }
}
