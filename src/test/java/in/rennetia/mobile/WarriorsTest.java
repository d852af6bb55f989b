/*
 * Drives the warrior-story, infographic and winner screens under Robolectric against a local
 * BackEnd, and checks three things: the requests logged in backEnd.seen, the rows the lists show
 * and the intents the screens start. Each test opens a screen through start, which first pins the
 * language to English. It then polls with waitFor until the adapter counts reach the expected
 * numbers. openStory chains list, search and card tap into the gallery's intent. offline closes
 * the BackEnd for its steps and always starts a new one, so later code sees a live back-end again.
 * next, click, waitFor, tdb, app and backEnd are inherited from AppTest.
 */
package in.rennetia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import in.rennetia.mobile.standin.BackEnd;
import in.rennetia.mobile.standin.Screens;
import nc.Warrior;

public class WarriorsTest extends AppTest {

    /**
     * Runs before every test: registers PicassoProvider with Robolectric so Picasso has its
     * context when the lists load pictures, then empties FileProvider's cached roots.
     */
    @Before
    public void picasso() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // FileProvider keeps the folders of its first use for the process; each test has new ones
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so it is opened by reflection; it is static, which is why it is
        // read with get(null).
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * The language is written before every start, so a test that wants another language must set
     * it and call Screens.start itself, as the Hindi check does.
     */
    private static Activity start(Class<? extends Activity> type) {
        tdb().putString("language", "en");
        return Screens.start(new Intent(app(), type));
    }

    /**
     * Gives -1 when no adapter was ever set, distinct from 0 for an empty one; the offline winners
     * check relies on that difference.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static String text(View row, int id) throws InterruptedException {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * A view holder exists only once the RecyclerView has laid out that position, so the lookup is
     * polled through waitFor before the second lookup, which is then dereferenced unchecked.
     */
    private static View row(RecyclerView list, int position) throws InterruptedException {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns "" instead of null when no toast was shown, so the equals checks inside waitFor
     * conditions cannot throw.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
    }

    /** Runs the steps while the back-end does not answer (as without a connection), then starts it again. */
    private static void offline(Step steps) throws Exception {
        backEnd.close();
        try {
            steps.run();
        } finally {
            backEnd = BackEnd.start();
        }
    }

    /**
     * Runnable cannot throw checked exceptions, and the offline lambdas call waitFor and
     * openStory, which throw them.
     */
    interface Step {
        void run() throws Exception;
    }

    /** The warrior list loaded, its first story's card opened: the gallery's intent. */
    private static Intent openStory(Activity list, String query) throws Exception {
        RecyclerView grid = list.findViewById(R.id.worrierlistview);
        waitFor(() -> count(grid) == 5);
        SearchView search = (SearchView) ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search).getActionView();
        search.setQuery(query, true);
        waitFor(() -> count(grid) == 1);
        click(row(grid, 0));
        return next(1);
    }

    // ---- 1. warrior stories ------------------------------------------------------------------

    @Test
    public void warriorStoriesAreListedSearchedAndOpened() throws Exception {
        Activity a = start(WorrierActivity.class);
        RecyclerView grid = a.findViewById(R.id.worrierlistview);
        waitFor(() -> count(grid) == 5);
        // The first request asks for page 1, 40 per page, newest created first.
        assertTrue(backEnd.seen.contains("GET api.portal.example /s4s-covid-warriors/?pagesize=40&sort=created&orderby=DESC&page=1"));
        // newest first; the post whose "images" is no list is left out
        assertEquals("Village doctor ran a tele-consultation line", text(row(grid, 0), R.id.warrior_title));
        assertEquals("Dr. Arjun Rao", text(row(grid, 0), R.id.warrior_author));
        assertEquals("Mysuru, Karnataka", text(row(grid, 0), R.id.warrior_place));

        // all stories are loaded (5 of total_result 6): scrolling asks for no second page
        grid.scrollBy(0, 5000);
        // The condition is always true, so this waits for nothing beyond what waitFor does before
        // its first check, ahead of reading the log.
        waitFor(() -> true);
        // The whole log is searched as one string, so any request containing "page=2" fails the
        // check.
        assertFalse(backEnd.seen.toString().contains("page=2"));

        // "pune" narrows the five stories to Ravi Shankar's alone.
        Intent gallery = openStory(a, "pune");
        assertEquals(WorrierImageGallery.class.getName(), gallery.getComponent().getClassName());
        Warrior w = (Warrior) gallery.getSerializableExtra("worrier");
        assertEquals("Ravi Shankar", w.authorName);
        // empty picture links are dropped and the video comes after the pictures
        assertEquals("[https://static.portal.example/warriors/ravi-1.jpg, https://www.youtube.com/watch?v=aqz-KE-bpKQ]", w.mediaUrls.toString());
    }

    @Test
    public void withoutAConnectionTheScreensFallBack() throws Exception {
        // An empty stored "infographic" value is set while online; the offline infographic screen
        // below is then expected to toast servererror.
        tdb().putString("infographic", "");
        // The online load must finish with five rows before going offline, because the offline
        // list is expected to come from this answer.
        Activity online = start(WorrierActivity.class);
        waitFor(() -> count(online.findViewById(R.id.worrierlistview)) == 5);
        offline(() -> {
            // stories come from the last answer kept (its empty picture links kept too)
            Activity a = start(WorrierActivity.class);
            RecyclerView grid = a.findViewById(R.id.worrierlistview);
            waitFor(() -> count(grid) == 5);
            Warrior ravi = (Warrior) openStory(a, "ravi").getSerializableExtra("worrier");
            // Unlike the online result, which dropped the empty link and appended the video, the
            // kept answer gives the picture and an empty entry and no video.
            assertEquals("[https://static.portal.example/warriors/ravi-1.jpg, ]", ravi.mediaUrls.toString());

            start(InfographicActivity.class);
            waitFor(() -> toast().equals(app().getString(R.string.servererror)));

            // Cleared so the next waitFor cannot pass on the toast the infographic screen already
            // showed.
            ShadowToast.reset();
            Activity winners = start(WinnerListActivity.class);
            waitFor(() -> toast().equals(app().getString(R.string.servererror)));
            // -1 means the winners list never got an adapter after the failed request.
            assertEquals(-1, count(winners.findViewById(R.id.winnerList)));
        });
    }

    // ---- 2. one warrior story ----------------------------------------------------------------

    @Test
    public void storyShowsPicturesAndPlaysTheVideo() throws Exception {
        Intent intent = openStory(start(WorrierActivity.class), "pune");
        Activity g = Screens.start(intent);
        assertEquals(app().getString(R.string.covidwarriortitle), ((Toolbar) g.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Ravi Shankar", ((TextView) g.findViewById(R.id.authoename)).getText().toString());
        assertEquals("Auto driver carried patients to hospital for free", ((TextView) g.findViewById(R.id.story)).getText().toString());
        assertEquals("Kothrud Pune, Maharashtra", ((TextView) g.findViewById(R.id.address)).getText().toString());
        // The story's date is shown as day, short month and four-digit year.
        assertEquals("06 May 2021", ((TextView) g.findViewById(R.id.date)).getText().toString());
        View play = g.findViewById(R.id.playbutton);
        View image = g.findViewById(R.id.imgDisplay0);
        View player = g.findViewById(R.id.youtube_player_view);
        // the first medium is a picture: no player
        assertEquals(View.GONE, play.getVisibility());
        assertEquals(View.GONE, player.getVisibility());

        // a tap on the picture does nothing; the video's thumbnail shows the play button
        click(image);
        assertEquals(View.VISIBLE, image.getVisibility());
        RecyclerView thumbs = g.findViewById(R.id.smallimage);
        assertEquals(2, count(thumbs));
        // Thumbnail 1 is the video; selecting it puts the play button over the main picture.
        click(row(thumbs, 1));
        assertEquals(View.VISIBLE, play.getVisibility());
        // With the video selected, a tap on the main picture starts the player and hides the
        // picture.
        click(image);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.GONE, image.getVisibility());
        // Choosing the picture thumbnail again hides the player and restores the picture.
        click(row(thumbs, 0));
        assertEquals(View.GONE, player.getVisibility());
        assertEquals(View.VISIBLE, image.getVisibility());

        // share: the picture shown, with the story's title
        shadowOf(g).clickMenuItem(R.id.menu_share);
        Intent chooser = next(1);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app().getString(R.string.sharewarrior) + " Auto driver carried patients to hospital for free #CoronaWarriors",
                share.getStringExtra(Intent.EXTRA_TEXT));
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file name carries a varying number (shared_<digits>.png), so it is stripped before
        // comparing the provider root; that root is why picasso() clears FileProvider's cache.
        assertEquals("content://in.rennetia.mobile.provider/shared_images/", picture.toString().replaceAll("shared_\\d+\\.png$", ""));

        // the button under the story opens the stories site
        click(g.findViewById(R.id.outsidebutton));
        Intent site = next(1);
        // The chooser's title is the carrior string; the wrapped intent carries the site link as
        // its data.
        assertEquals(app().getString(R.string.carrior), site.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("https://portal.example/stories/", ((Intent) site.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    // ---- 3. infographics -----------------------------------------------------------------------

    @Test
    public void infographicsAreListedByTypeAndPaged() throws Exception {
        Activity a = start(InfographicActivity.class);
        RecyclerView list = a.findViewById(R.id.infographicslistview);
        waitFor(() -> count(list) == 3);
        // Language "en" becomes type=english; page 1 holds up to 20 items.
        assertTrue(backEnd.seen.contains("GET transformingindia.rennetia.in /api/covid/covid_api//?type=english&pagesize=20&page=1"));
        assertEquals("Wear a mask the right way", text(row(list, 0), R.id.infographic_title));
        assertEquals("11 May 2021", text(row(list, 0), R.id.infographic_date));
        // viewe is the marker of the selected English filter; viewp marks the PDF one.
        assertEquals(View.VISIBLE, a.findViewById(R.id.viewe).getVisibility());
        // A progress dialog was shown while the first page loaded.
        assertTrue(ShadowDialog.getShownDialogs().size() > 0);

        // the last item reached: the next page is asked for (and is empty)
        list.scrollBy(0, 5000);
        waitFor(() -> backEnd.seen.contains("GET transformingindia.rennetia.in /api/covid/covid_api//?type=english&pagesize=20&page=2"));
        // The dialog shown for the second page closes once its empty answer arrives, and the list
        // keeps its three rows.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, count(list));

        // Row 2 is a picture entry; it opens FullScreenImage with the picture link in "full_url".
        click(row(list, 2));
        Intent picture = next(1);
        assertEquals(FullScreenImage.class.getName(), picture.getComponent().getClassName());
        assertEquals("https://static.rennetia.in/infographics/hands-en.png", picture.getStringExtra("full_url"));

        // another type replaces the list; an entry without its link is left out and told of
        click(a.findViewById(R.id.filterpdf));
        waitFor(() -> toast().equals(app().getString(R.string.infographic_error)));
        assertEquals(1, count(list));
        assertEquals(View.VISIBLE, a.findViewById(R.id.viewp).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.viewe).getVisibility());
        // A PDF entry is opened through a chooser whose wrapped intent holds the PDF link as its
        // data.
        click(row(list, 0));
        Intent pdf = next(1);
        assertEquals("https://static.rennetia.in/infographics/home-isolation.pdf", ((Intent) pdf.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        // after that error no further page is asked for
        list.scrollBy(0, 5000);
        waitFor(() -> true);
        assertFalse(backEnd.seen.toString().contains("type=pdf&pagesize=20&page=2"));

        // the Hindi app starts on the Hindi infographics
        tdb().putString("language", "hi");
        Screens.start(new Intent(app(), InfographicActivity.class));
        waitFor(() -> backEnd.seen.contains("GET transformingindia.rennetia.in /api/covid/covid_api//?type=hindi&pagesize=20&page=1"));
    }

    // ---- 4. winners ------------------------------------------------------------------------------

    @Test
    public void winnersArePagedToTheLastAndOpenTheirPage() throws Exception {
        Activity a = start(WinnerListActivity.class);
        RecyclerView list = a.findViewById(R.id.winnerList);
        // The first page fills 20 rows.
        waitFor(() -> count(list) == 20);
        assertTrue(backEnd.seen.contains("GET api.portal.example /winners-list/?page=1&pagesize=20"));
        assertTrue(ShadowDialog.getShownDialogs().size() > 0);
        // The bottom loading bar is hidden once the first page is in.
        assertEquals(View.GONE, a.findViewById(R.id.loadingPB).getVisibility());

        NestedScrollView scroll = a.findViewById(R.id.idNestedSV);
        // Until the content is taller than the viewport, the bottom scroll offset is 0 or less and
        // scrolling to it would request nothing.
        waitFor(() -> scroll.getChildAt(0).getMeasuredHeight() > scroll.getMeasuredHeight());
        // The bottom offset is content height minus viewport height: content 3000 px in an 800 px
        // viewport scrolls to 2200.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        // The second page adds a single row, 21 in all; fewer than 20 marks it as the last page.
        waitFor(() -> count(list) == 21);
        assertEquals("Mary Lalrin", text(row(list, 20), R.id.winner_name));
        // the last page came: the bottom asks for no more
        waitFor(() -> scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight() > scroll.getScrollY());
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        waitFor(() -> true);
        assertFalse(backEnd.seen.toString().contains("page=3"));

        click(row(list, 0));
        Intent details = next(1);
        assertEquals(WinnerDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("https://merisarkarmeredwar.in/winners/aarav-sharma/", details.getStringExtra("url"));

        Activity d = Screens.start(details);
        WebView web = d.findViewById(R.id.winnerWebview);
        assertEquals("https://merisarkarmeredwar.in/winners/aarav-sharma/", shadowOf(web).getLastLoadedUrl());
        // The web view stays invisible behind the loading dialog until the page reports it has
        // finished.
        assertEquals(View.INVISIBLE, web.getVisibility());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Robolectric's WebView loads no page, so the client's onPageFinished is called by hand to
        // run the screen's finishing step.
        shadowOf(web).getWebViewClient().onPageFinished(web, details.getStringExtra("url"));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertFalse(loading.isShowing());
        // Finishing the page makes the screen load a javascript: URL into it.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));

        // the page's WhatsApp link shares its text once, through the chooser
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "whatsapp://send?text=Aarav+won+the+quiz"));
        Intent chooser = next(1);
        assertEquals("Aarav won the quiz", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // null shows that exactly one intent was started for the WhatsApp link.
        assertNull(next(1));

        // The toolbar's share text joins shareblog, moredetails and the winner's page link with
        // single spaces.
        shadowOf(d).clickMenuItem(R.id.menu_share);
        Intent share = ((Intent) next(1).getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals(app().getString(R.string.shareblog) + " " + app().getString(R.string.moredetails)
                + " https://merisarkarmeredwar.in/winners/aarav-sharma/", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
