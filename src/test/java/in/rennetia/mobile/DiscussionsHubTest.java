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
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.PicassoProvider;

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

    @Before
    public void english() {
        tdb().putString("language", "en");
    }

    /** The list of the pager's current page. */
    private static ListView shownList(Activity a) {
        ViewPager pager = a.findViewById(R.id.viewpager);
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f.isResumed() && f.getView() != null) {
                return f.getView().findViewById(R.id.myid);
            }
        }
        return null;
    }

    private static String rowTitle(ListView list, int position, int titleId) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(titleId)).getText().toString();
    }

    @Test
    public void groupDetailShowsCountsAndItsDiscussTabListsTheGroupsDiscussions() {
        Activity group = Screens.start(new Intent(app(), GroupsDetails.class).putExtra("group_nid", "301"));
        waitFor(() -> ((TextView) group.findViewById(R.id.grouptitle)).getText().length() > 0);
        assertEquals("Clean Rivers", ((TextView) group.findViewById(R.id.grouptitle)).getText().toString());
        assertEquals("2 Discuss", ((TextView) group.findViewById(R.id.discusscount)).getText().toString());
        click(group.findViewById(R.id.lin2));
        Intent tabs = next(1);
        assertEquals(GroupIdDetails.class.getName(), tabs.getComponent().getClassName());
        assertEquals(1, tabs.getIntExtra("pos", -1));
        assertEquals("301", tabs.getStringExtra("groupid"));
        Activity tabbed = Screens.start(tabs);
        waitFor(() -> shownList(tabbed) != null && shownList(tabbed).getAdapter() != null && shownList(tabbed).getAdapter().getCount() == 2);
        assertEquals("Plastic-free river festivals", rowTitle(shownList(tabbed), 0, R.id.discusstitle));
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.contains("/discuss/") && s.contains("og_group_ref%5D=301") || s.contains("og_group_ref]=301")));
    }

    @Test
    public void hubGroupTabLoadsGroupsAndDiscussTabFiltersByTheHubFilter() {
        tdb().putLong(0L);
        Activity hub = Screens.start(new Intent(app(), GroupActivity.class));
        assertEquals("Engage", ((androidx.appcompat.app.AppCompatActivity) hub).getSupportActionBar().getTitle().toString());
        waitFor(() -> shownList(hub) != null && shownList(hub).getAdapter() != null && shownList(hub).getAdapter().getCount() == 4);
        assertEquals("Water Conservation", rowTitle(shownList(hub), 0, R.id.activitytype1));
        ((ViewPager) hub.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitFor(() -> shownList(hub) != null && shownList(hub).getAdapter() instanceof in.rennetia.mobile.adaptor.Custom_Discuss
                && shownList(hub).getAdapter().getCount() == 5);
        Fragment discuss = null;
        for (Fragment f : ((FragmentActivity) hub).getSupportFragmentManager().getFragments()) {
            if (f.isResumed()) {
                discuss = f;
            }
        }
        click(discuss.getView().findViewById(R.id.filterbutton));
        Intent filter = next(1);
        assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());
        assertEquals(2, filter.getIntExtra("Position", -1));
        Activity sheet = Screens.start(filter);
        click(sheet.findViewById(R.id.radio3));
        click(sheet.findViewById(R.id.applybutton));
        discuss.onActivityResult(2, Activity.RESULT_OK, shadowOf(sheet).getResultIntent());
        waitFor(() -> shownList(hub).getAdapter().getCount() == 2);
        assertEquals("Plastic-free river festivals", rowTitle(shownList(hub), 0, R.id.discusstitle));
    }

    @Test
    public void searchShowsAllMatchesAndTheDiscussTabSearchesDiscussions() {
        Activity search = Screens.start(new Intent(app(), SearchActivity.class));
        EditText words = search.findViewById(R.id.searchedit);
        words.setText("river");
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> shownList(search) != null && shownList(search).getAdapter() != null);
        java.util.List<String> found = new java.util.ArrayList<>();
        for (in.rennetia.mobile.model.RecentActivity r : SearchActivity.m_listactivity) {
            found.add(r.m_nid);
        }
        assertTrue(found.contains("701") && found.contains("705"));
        assertEquals(found.size(), shownList(search).getAdapter().getCount());
        ((ViewPager) search.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitFor(() -> shownList(search) != null && shownList(search).getAdapter() instanceof in.rennetia.mobile.adaptor.Custom_Discuss);
        assertEquals(2, shownList(search).getAdapter().getCount());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void login(String uid) throws Exception {
        org.json.JSONObject details = new org.json.JSONObject().put("uid", uid).put("name", "user" + uid).put("country_code", "91")
                .put("uuid", "a1b2c3d4-000" + uid.charAt(3)).put("created_time", "1589000000").put("token", backEnd.newToken(uid))
                .put("email", "u@example.org").put("Full_Name", "User " + uid).put("mobile", "9876543210").put("mobile_status", "2");
        DataParse.GetUserdetails(details.toString(), 1);
    }

    @Test
    public void discussionDetailListsContributionsPostsSearchesHashtagsAndShares() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        login("1001");
        Activity details = Screens.start(new Intent(app(), DiscussDetails.class).putExtra("discuss_nid", "701"));
        android.widget.ListView comments = details.findViewById(R.id.commentslist);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 2);
        assertEquals("Ideas for cleaner river banks", text(details, R.id.tasktitle));
        assertEquals("2 contributions", text(details, R.id.totalsubmission));
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.contains("/user-submission-count/a1b2c3d4-0001/701/")));
        click(details.findViewById(R.id.postcommentButton));
        Intent post = next(1);
        assertEquals(DialogMessage.class.getName(), post.getComponent().getClassName());
        assertEquals(1, post.getIntExtra("page", -1));
        assertEquals("701", ((Discuss) post.getSerializableExtra("my_obj")).m_nid);
        EditText hashtag = details.findViewById(R.id.hashsearch);
        hashtag.setText("#river");
        hashtag.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        assertTrue(backEnd.seen.stream().anyMatch(s -> s.contains("&hashtag=river")));
        shadowOf(details).clickMenuItem(R.id.menu_share);
        Intent share = next(1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://www.citizenportal.example/group-issue/ideas-for-cleaner-river-banks"));
    }

    @Test
    public void discussionDetailForAGuestAsksToLogInAndAnUnknownDiscussionShowsTheServerError() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        ApplicationCalss.getInstance().m.userprofile = null;
        Activity details = Screens.start(new Intent(app(), DiscussDetails.class).putExtra("discuss_nid", "704"));
        waitFor(() -> text(details, R.id.tasktitle).length() > 0);
        assertEquals(details.getString(R.string.nosubmission), text(details, R.id.messamycoment));
        click(details.findViewById(R.id.postcommentButton));
        assertEquals(LoginActivity.class.getName(), next(1).getComponent().getClassName());
        Screens.start(new Intent(app(), DiscussDetails.class).putExtra("discuss_nid", "799"));
        waitFor(() -> details.getString(R.string.servererror).equals(ShadowToast.getTextOfLatestToast()));
    }
}
