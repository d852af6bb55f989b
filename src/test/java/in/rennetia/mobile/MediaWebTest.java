/*
 * Robolectric tests for the media screen, the podcast player, the timeline feed and the app's
 * web-view screens. Each test opens a screen through open(), which stores the language in tdb()
 * and passes key/value extras. The test then waits with waitFor for the background loading to
 * finish, and checks the views, the request lines recorded in backEnd.seen, and the intents the
 * app started. Tests that enlarge or empty the shared JSON from backEnd.data restore it in a
 * finally block, because later tests read the same objects. The podcast tests share static
 * PlayerHolder state, which freshPlayer resets before every test.
 */
package in.rennetia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSeekBar;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

import in.rennetia.mobile.standin.Screens;

public class MediaWebTest extends AppTest {

    /**
     * Casts the view to TextView, so an id that names another kind of view throws
     * ClassCastException. An id that is missing from the layout gives a NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The language is stored before the intent is built, so the screen can read it while it is
     * being created.
     */
    private static Activity open(Class<? extends Activity> type, String language, String... extras) {
        tdb().putString("language", language);
        Intent i = new Intent(app(), type);
        // The extras are read as alternating key and value strings. For example, ("nid", "902",
        // "media_url", "") adds two string extras. An odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return Screens.start(i);
    }

    /** The activity the app started last, skipping none, or null. */
    private static Intent started() {
        // getNextStartedActivity removes the intent it returns from Robolectric's queue. A second
        // call returns the following intent, or null once the queue is empty. The tests use this
        // both to read the latest share or browser intent and to prove that nothing more was
        // started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A RecyclerView only creates view holders during layout, and nothing lays it out on its own
     * under Robolectric. The measure and layout calls therefore run inside waitFor, and repeat
     * until the adapter has data for the position.
     */
    private static View row(RecyclerView list, int position) throws InterruptedException {
        waitFor(() -> {
            // The width of 1080 is EXACTLY and the height is AT_MOST 20000, so the list is tall
            // enough to bind every row of a short list. The layout then uses the height that
            // measure chose.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // ---- media ----

    @Test
    public void mediaScreenShowsTheAskedItemPlaysOthersAndShares() throws Exception {
        // nid 902 with an empty media_url selects the item with that node id, "Digital Village
        // Classrooms". The grid still lists all three items from the first page.
        Activity media = open(MediaActivity.class, "en", "nid", "902", "media_url", "");
        RecyclerView grid = media.findViewById(R.id.mediaList);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals("RenneTia Media", ((AppCompatActivity) media).getSupportActionBar().getTitle());
        assertEquals("Digital Village Classrooms", text(media, R.id.mTitle));
        assertEquals("Posted on :- 18 Jun 2021", text(media, R.id.mDate));
        assertEquals(3, grid.getAdapter().getItemCount());
        VideoView player = media.findViewById(R.id.videoPlayer);
        assertEquals("https://static.rennetia.in/media/videos/digital-village-classrooms.mp4", shadowOf(player).getVideoURIString());
        // The first page is requested as page=0 with pagesize=20, and the test checks for that
        // exact request line.
        assertTrue(backEnd.seen.contains("GET api.rennetia.in /media/?api_key=YOUR_API_KEY&page=0&pagesize=20"));

        // the grid is newest first: the first item is another video, which then plays
        click(row(grid, 0));
        assertEquals("Yoga Day Highlights", text(media, R.id.mTitle));
        assertEquals("https://static.rennetia.in/media/videos/yoga-day-highlights.mp4", shadowOf(player).getVideoURIString());
        // The shadow VideoView never prepares by itself, so the prepared callback is invoked by
        // hand. Only after that callback does the screen show the video layout and hide the image
        // layout.
        shadowOf(player).getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
        assertEquals(View.VISIBLE, media.findViewById(R.id.videoLayout).getVisibility());
        assertEquals(View.GONE, media.findViewById(R.id.imageLayout).getVisibility());

        click(media.findViewById(R.id.shareButton));
        // The share button starts a chooser, and the actual share intent is its EXTRA_INTENT. The
        // text names the item played last, not the one the screen opened with.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Watch this video on RenneTia. For more details visit https://www.rennetia.in/media/yoga-day-highlights",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void mediaScreenPicksByAddressOrTakesTheNewestInHindi() throws Exception {
        // nid "0" matches no item, so the media_url address decides which item is shown.
        Activity byUrl = open(MediaActivity.class, "en", "nid", "0", "media_url", "https://www.rennetia.in/media/clean-india-drive-pune");
        waitFor(() -> ((RecyclerView) byUrl.findViewById(R.id.mediaList)).getAdapter() != null);
        assertEquals("Clean India Drive in Pune", text(byUrl, R.id.mTitle));

        // With no nid and no address extras, the newest item is shown. Because the language is
        // "hi", the title and the video file are the Hindi ones.
        Activity newest = open(MediaActivity.class, "hi");
        waitFor(() -> ((RecyclerView) newest.findViewById(R.id.mediaList)).getAdapter() != null);
        assertEquals("योग दिवस की झलकियाँ", text(newest, R.id.mTitle));
        // The video URI is checked only after tapping play, so this also covers the play button
        // setting the source.
        click(newest.findViewById(R.id.playVideo));
        assertEquals("https://static.rennetia.in/media/videos/yoga-day-highlights-hi.mp4",
                shadowOf((VideoView) newest.findViewById(R.id.videoPlayer)).getVideoURIString());
    }

    /** A node id not on the first page, with no address: the newest item is shown, plays and is shared. */
    @Test
    public void mediaScreenWithAnUnknownNodeIdTakesTheNewest() throws Exception {
        Activity media = open(MediaActivity.class, "en", "nid", "999", "media_url", "");
        waitFor(() -> ((RecyclerView) media.findViewById(R.id.mediaList)).getAdapter() != null);
        assertEquals("Yoga Day Highlights", text(media, R.id.mTitle));
        // The newest item is chosen here, and playing and sharing then use it just as they use an
        // item chosen by nid.
        click(media.findViewById(R.id.playVideo));
        assertEquals("https://static.rennetia.in/media/videos/yoga-day-highlights.mp4",
                shadowOf((VideoView) media.findViewById(R.id.videoPlayer)).getVideoURIString());
        click(media.findViewById(R.id.shareButton));
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Watch this video on RenneTia. For more details visit https://www.rennetia.in/media/yoga-day-highlights",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilAShortOne() throws Exception {
        // The first item is appended 20 times, with nids 1000 to 1019 and created values from
        // 1600000000 upward, giving 23 items. With pagesize 20, page 0 is full at 20 items and
        // page 1 holds the remaining 3. Because that page is short, no page 2 should ever be asked
        // for.
        JSONArray items = backEnd.data("media-web").getJSONArray("media");
        JSONObject sample = items.getJSONObject(0);
        for (int i = 0; i < 20; i++) {
            // Each copy is made from sample.toString(), so the put calls change only the copy and
            // never the original first item.
            items.put(new JSONObject(sample.toString()).put("nid", String.valueOf(1000 + i)).put("created", String.valueOf(1600000000 + i)));
        }
        try {
            Activity media = open(MediaActivity.class, "en");
            RecyclerView grid = media.findViewById(R.id.mediaList);
            waitFor(() -> grid.getAdapter() != null);
            assertEquals(20, grid.getAdapter().getItemCount());
            NestedScrollView scroll = media.findViewById(R.id.nestLayout);
            // The scroll view gets a fixed 1080 by 1800 size, so the 20 items overflow it and a
            // scroll actually reaches an end.
            scroll.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
            scroll.layout(0, 0, 1080, 1800);
            // A very large offset is clamped to the bottom, which triggers the end-of-list
            // loading.
            scroll.scrollTo(0, 1_000_000);
            waitFor(() -> grid.getAdapter().getItemCount() == 23);
            // Scrolling to the top and back to the bottom reaches the end a second time after the
            // short page has arrived. The count checks below then show that no further page is
            // requested.
            scroll.scrollTo(0, 0);
            scroll.scrollTo(0, 1_000_000);
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives any wrongly started background request time to be recorded before
            // the counts are taken.
            Thread.sleep(300);
            assertEquals(1, backEnd.seen.stream().filter(s -> s.contains("/media/?api_key=YOUR_API_KEY&page=1&")).count());
            assertEquals(0, backEnd.seen.stream().filter(s -> s.contains("&page=2&")).count());
        } finally {
            // Exactly the 20 appended items are removed from the end, so the shared data goes back
            // to its three original items even when an assertion failed.
            for (int i = 0; i < 20; i++) {
                items.remove(items.length() - 1);
            }
        }
    }

    @Test
    public void mediaScreenWithNothingToShowSaysServerError() throws Exception {
        JSONObject data = backEnd.data("media-web");
        JSONArray items = data.getJSONArray("media");
        // The media array is replaced with an empty one. The original array is held in items, and
        // the finally block puts it back.
        data.put("media", new JSONArray());
        try {
            Activity media = open(MediaActivity.class, "en");
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(app().getString(R.string.servererror), ShadowToast.getTextOfLatestToast());
            // With nothing to show, the screen shows the server-error toast and never attaches an
            // adapter to the grid.
            assertNull(((RecyclerView) media.findViewById(R.id.mediaList)).getAdapter());
        } finally {
            data.put("media", items);
        }
    }

    @Test
    public void fullScreenAndBackAndDownload() throws Exception {
        // nid 901 selects the item whose video is clean-india-drive-pune.mp4, and that is the file
        // the download must request.
        Activity media = open(MediaActivity.class, "en", "nid", "901", "media_url", "");
        waitFor(() -> ((RecyclerView) media.findViewById(R.id.mediaList)).getAdapter() != null);
        click(media.findViewById(R.id.fullScreen));
        assertFalse(((AppCompatActivity) media).getSupportActionBar().isShowing());
        // In full screen, back only leaves full screen: the action bar comes back and the activity
        // keeps running.
        media.onBackPressed();
        assertTrue(((AppCompatActivity) media).getSupportActionBar().isShowing());
        assertFalse(media.isFinishing());

        // performClick is called directly here rather than through click.
        media.findViewById(R.id.downloadButton).performClick();
        DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager sdm = shadowOf(dm);
        assertEquals(1, sdm.getRequestCount());
        // The request id is read by reflection from the activity's private downloadId field.
        // Renaming that field breaks this test.
        java.lang.reflect.Field id = MediaActivity.class.getDeclaredField("downloadId");
        id.setAccessible(true);
        DownloadManager.Request request = sdm.getRequest(id.getLong(media));
        assertEquals(Uri.parse("https://static.rennetia.in/media/videos/clean-india-drive-pune.mp4"), shadowOf(request).getUri());
        assertEquals(View.VISIBLE, media.findViewById(R.id.progressRel).getVisibility());
        // The progress panel hides only after the app observes the successful status, not at once.
        // That is why a waitFor follows instead of a plain assertion.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        waitFor(() -> media.findViewById(R.id.progressRel).getVisibility() == View.GONE);
    }

    // ---- podcasts ----

    private static final String AUDIO = "https://static.rennetia.in/podcast/audio/";

    /**
     * PlayerHolder is static and outlives each test, so the podcast nid is reset to "0" before
     * every test.
     */
    @org.junit.Before
    public void freshPlayer() {
        PlayerHolder.setPodcastNid("0");
        for (String ep : new String[]{"water-for-every-village", "waste-to-wealth", "young-volunteers",
                "water-for-every-village-hi", "waste-to-wealth-hi", "young-volunteers-hi"}) {
            // Every episode URL, English and Hindi, is registered with a duration of 95,000 ms so
            // that ShadowMediaPlayer can prepare it. 95,000 ms is 1 minute 35 seconds, which the
            // player shows as "01 : 35".
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO + ep + ".mp3"), new ShadowMediaPlayer.MediaInfo(95_000, 0));
        }
    }

    /**
     * The wait holds until the category list is bound and the player has both a data source and a
     * positive duration. At that point the episode has been handed over and prepared.
     */
    private static PodcastNew podcasts(String... extras) throws InterruptedException {
        PodcastNew p = (PodcastNew) open(PodcastNew.class, "en", extras);
        // the player has a duration once the app has given it the episode's audio
        waitFor(() -> PlayerHolder.getCategoryAdapter() != null && shadowOf(PlayerHolder.getMediaPlayer()).getDataSource() != null
                && PlayerHolder.getMediaPlayer().getDuration() > 0);
        return p;
    }

    @Test
    public void podcastsLoadTheLatestEpisodePausedThenPlayPauseSeekAndNext() throws Exception {
        tdb().putString("language", "en");
        // The screen is built through an ActivityController instead of open(), so the test can
        // later drive pause, stop, start and resume itself.
        org.robolectric.android.controller.ActivityController<PodcastNew> controller =
                Robolectric.buildActivity(PodcastNew.class, new Intent(app(), PodcastNew.class)).setup();
        PodcastNew p = controller.get();
        waitFor(() -> shadowOf(PlayerHolder.getMediaPlayer()).getDataSource() != null && PlayerHolder.getMediaPlayer().getDuration() > 0);
        assertEquals("Podcasts", p.getSupportActionBar().getTitle());
        assertEquals("Podcasts by author", text(p, R.id.category_title));
        // The back end's podcast data yields three banners, two authors and two categories.
        assertEquals(3, PlayerHolder.getBannerAdapter().getCount());
        assertEquals(2, PlayerHolder.getAuthorAdapter().getItemCount());
        assertEquals(2, PlayerHolder.getCategoryAdapter().getItemCount());
        assertEquals("Young Volunteers", text(p, R.id.player_title));
        assertEquals("Episode 3", text(p, R.id.episodenumber));
        assertEquals("01 : 35", text(p, R.id.tpalyed_time));
        // The latest episode, Young Volunteers as episode 3, is loaded but left paused until the
        // user taps play.
        assertFalse(PlayerHolder.getMediaPlayer().isPlaying());

        click(p.findViewById(R.id.play_pauses));
        assertTrue(PlayerHolder.getMediaPlayer().isPlaying());
        ShadowSeekBar seek = shadowOf((android.widget.SeekBar) p.findViewById(R.id.player_seekBar));
        // A user change of the seek bar to 30 moves the player to 30,000 ms, so progress is
        // counted in seconds. Idling the main looper runs any seek the listener posted.
        seek.getOnSeekBarChangeListener().onProgressChanged(p.findViewById(R.id.player_seekBar), 30, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30_000, PlayerHolder.getMediaPlayer().getCurrentPosition());
        // play_pauses_details is a second play/pause control, and it pauses the same player.
        click(p.findViewById(R.id.play_pauses_details));
        assertFalse(PlayerHolder.getMediaPlayer().isPlaying());

        // Next switches to Waste to Wealth and starts playback without another tap. Previous then
        // returns to Young Volunteers.
        click(p.findViewById(R.id.play_nexts));
        waitFor(() -> PlayerHolder.getMediaPlayer().isPlaying());
        assertEquals("Waste to Wealth", text(p, R.id.player_title));
        assertEquals(DataSource.toDataSource(AUDIO + "waste-to-wealth.mp3"), shadowOf(PlayerHolder.getMediaPlayer()).getDataSource());
        click(p.findViewById(R.id.pay_previous_details));
        waitFor(() -> "Young Volunteers".equals(text(p, R.id.player_title)));

        // leaving the screen pauses the player and shows the play button; one tap plays on
        waitFor(() -> PlayerHolder.getMediaPlayer().isPlaying());
        // Pausing and stopping the activity stops playback and sets the play icon. After resuming,
        // a single tap is enough to continue.
        controller.pause().stop();
        assertFalse(PlayerHolder.getMediaPlayer().isPlaying());
        assertEquals(R.drawable.ic_play_icon_b, shadowOf(((android.widget.ImageView) p.findViewById(R.id.play_pauses)).getDrawable()).getCreatedFromResId());
        controller.start().resume();
        click(p.findViewById(R.id.play_pauses));
        assertTrue(PlayerHolder.getMediaPlayer().isPlaying());

        click(p.findViewById(R.id.shsre_podcast));
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text has no period between the episode title and "For more details".
        assertEquals("Listen to the podcast Young Volunteers For more details visit https://www.rennetia.in/podcast/young-volunteers",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void authorAndCategoryListsAreSearchedAndBackReturns() throws Exception {
        PodcastNew p = podcasts();
        // Tapping the first author, Meera Iyer, opens that author's list of two episodes and puts
        // the author's name in the title.
        click(row(p.findViewById(R.id.authorlistview), 0));
        RecyclerView list = p.findViewById(R.id.podcast_in_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("Meera Iyer", p.getSupportActionBar().getTitle());
        // The query brackets are percent-encoded. The second check accepts any request that
        // carries field_author_name and ends in =31, so the order of parameters does not matter.
        assertTrue(backEnd.seen.contains("GET api.rennetia.in /podcast/?api_key=YOUR_API_KEY&parameters%5Bfield_author_name%5D=31")
                || backEnd.seen.stream().anyMatch(x -> x.contains("field_author_name") && x.endsWith("=31")));
        assertTrue(PlayerHolder.isSearchVisible());
        androidx.appcompat.widget.SearchView search = (androidx.appcompat.widget.SearchView) PlayerHolder.getMenu().findItem(R.id.menu_search).getActionView();
        // The query is set without submitting, so the list is filtered as the text changes, from
        // two episodes to the one matching "water".
        search.setQuery("water", false);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        click(row(list, 0));
        waitFor(() -> PlayerHolder.getMediaPlayer().isPlaying());
        assertEquals("Water for Every Village", text(p, R.id.player_title));

        // While a list is open, back closes it instead of finishing. It hides the list, restores
        // the "Podcasts" title and hides the search.
        p.onBackPressed();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("Podcasts", p.getSupportActionBar().getTitle());
        assertFalse(PlayerHolder.isSearchVisible());

        RecyclerView categories = p.findViewById(R.id.categorylistview);
        // The tap goes to the categoryTitle view inside the second category's row rather than to
        // the row itself.
        click(row(categories, 1).findViewById(R.id.categoryTitle));
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 2);
        assertEquals("Clean Cities", p.getSupportActionBar().getTitle());
    }

    @Test
    public void finalBackStoresThePlayedEpisodeWhichTheNextVisitResumes() throws Exception {
        PodcastNew p = podcasts();
        // The favourite button toggles, so two taps add and then remove episode 803, Young
        // Volunteers.
        click(p.findViewById(R.id.favourite_add));
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertTrue(CommonFunctions.isFavourite(p, "803"));
        click(p.findViewById(R.id.favourite_add));
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        click(p.findViewById(R.id.play_nexts));
        waitFor(() -> "Waste to Wealth".equals(text(p, R.id.player_title)));

        // The final back finishes the screen. Before that it stores the current nid, 802, the
        // played list, and a recent-visits JSON array in MyPrefsFile1 with 802 first.
        p.onBackPressed();
        assertTrue(p.isFinishing());
        assertEquals("802", tdb().getString("my_nid"));
        assertTrue(tdb().getString("my_playedlist").contains("Young Volunteers"));
        String visits = app().getSharedPreferences("MyPrefsFile1", 0).getString("RecentvisitList", "");
        assertEquals("802", new JSONArray(visits).getJSONObject(0).getString("nid"));

        // A new visit resumes the stored episode 802, Waste to Wealth, and leaves it paused.
        PodcastNew again = podcasts();
        assertEquals("Waste to Wealth", text(again, R.id.player_title));
        assertFalse(PlayerHolder.getMediaPlayer().isPlaying());
    }

    @Test
    public void anAskedEpisodeIsFetchedByItsNid() throws Exception {
        // The podcast_nid extra makes the screen fetch episode 801 by its nid, with a request
        // ending in =801, instead of taking the latest episode.
        PodcastNew p = podcasts("podcast_nid", "801");
        waitFor(() -> "Water for Every Village".equals(text(p, R.id.player_title)));
        assertTrue(backEnd.seen.stream().anyMatch(x -> x.contains("/podcast/") && x.endsWith("=801")));
    }

    @Test
    public void offlinePodcastsUseTheStoredDetailsOrShowTheNoInternetScreen() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        PodcastNew none = (PodcastNew) open(PodcastNew.class, "en");
        Intent noInternet = started();
        assertEquals(NoInternetFound.class.getName(), noInternet.getComponent().getClassName());
        // Returning RESULT_CANCELED from the no-internet screen makes PodcastNew finish.
        shadowOf(none).receiveResult(noInternet, Activity.RESULT_CANCELED, null);
        assertTrue(none.isFinishing());

        StringBuilder body = new StringBuilder();
        // The details response is fetched with the app's own HTTP client and stored as
        // podcast_details. Connectivity stays off, so the next visit has to build itself from that
        // stored copy.
        okhttp3.Response r = CommonFunctions.HtppcallforGet().newCall(new okhttp3.Request.Builder().url(new api.ApiUrls().podcastDetailsUrl).build()).execute();
        tdb().putString("podcast_details", r.body().string());
        PodcastNew stored = (PodcastNew) open(PodcastNew.class, "en");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, PlayerHolder.getBannerAdapter().getCount());
        assertEquals("Young Volunteers", text(stored, R.id.player_title));
        // The stored details are enough to show banners and the player. Opening an author still
        // needs the network, so it only shows the no-internet toast.
        click(row(stored.findViewById(R.id.authorlistview), 1));
        assertEquals(app().getString(R.string.nointernet), ShadowToast.getTextOfLatestToast());
    }

    // ---- timeline ----

    private static void scrollDown(RecyclerView list) {
        // The list gets a fixed 1080 by 1500 size, so scrollBy can move it. The very large offset
        // then stops at the last row and triggers the next-page check.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1500);
        list.scrollBy(0, 1_000_000);
    }

    @Test
    public void timelineListsTheChannelsVideosAndShowsTheTwitterPageOnItsTab() throws Exception {
        Activity t = open(TimelineWebview.class, "en");
        RecyclerView feed = t.findViewById(R.id.recyclerViewFeed);
        waitFor(() -> feed.getAdapter() != null);
        assertEquals("Timeline", ((AppCompatActivity) t).getSupportActionBar().getTitle());
        assertEquals(3, feed.getAdapter().getItemCount());
        View first = row(feed, 0);
        // The feed shows each video's title and its publish date in "dd MMM yyyy" form.
        assertEquals("Clean Water for All: the campaign", ((TextView) first.findViewById(R.id.videoTitle)).getText().toString());
        assertEquals("20 Mar 2023", ((TextView) first.findViewById(R.id.videoDate)).getText().toString());
        click(first);
        // Tapping a row opens the video through a vnd.youtube: URI built from its video id.
        assertEquals(Uri.parse("vnd.youtube:rt0000003"), started().getData());

        click(t.findViewById(R.id.tweeterbutton));
        WebView web = t.findViewById(R.id.aboutuswebview);
        assertEquals("https://www.portal.example/twitter-timeline/", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, feed.getVisibility());
        // While the Twitter page loads, the feed is gone and the web view stays invisible until
        // the page has finished.
        assertEquals(View.INVISIBLE, web.getVisibility());
        pageFinished(web);
        assertEquals(View.VISIBLE, web.getVisibility());
        // true means the view does not load the link itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://twitter.com/x"));
        click(t.findViewById(R.id.youtubebutton));
        assertEquals(View.VISIBLE, feed.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
    }

    @Test
    public void timelineLoadsTheNextPageAtTheEndOfTheListUntilTheLast() throws Exception {
        // Only the one channel's video array is enlarged, and it is the same object the back end
        // serves.
        java.util.List<JSONArray> channels = java.util.List.of(backEnd.data("media-web").getJSONObject("youtube").getJSONArray("videos"));
        for (JSONArray videos : channels) {
            for (int i = 0; i < 52; i++) {
                // Fifty-two archive videos are added, with dates cycling through days 1 to 28 as i
                // % 28 + 1; for example, i = 30 gives 2020-01-03.
                videos.put(new JSONObject().put("videoId", "old" + i).put("title", "Archive " + i).put("publishedAt", String.format("2020-01-%02dT00:00:00Z", i % 28 + 1)));
            }
        }
        try {
            Activity t = open(TimelineWebview.class, "en");
            RecyclerView feed = t.findViewById(R.id.recyclerViewFeed);
            waitFor(() -> feed.getAdapter() != null);
            // The first page shows 50 videos. The next search request carries pageToken=P50.
            assertEquals(50, feed.getAdapter().getItemCount());
            scrollDown(feed);
            waitFor(() -> feed.getAdapter().getItemCount() == 56);
            assertTrue(backEnd.seen.stream().anyMatch(x -> x.startsWith("GET www.googleapis.com /youtube/v3/search") && x.endsWith("&pageToken=P50")));
            scrollDown(feed);
            shadowOf(Looper.getMainLooper()).idle();
            // After the last page, scrolling down again sends no third search request.
            assertEquals(2, backEnd.seen.stream().filter(x -> x.contains("/youtube/v3/search")).count());
        } finally {
            for (JSONArray videos : channels) {
                for (int i = 0; i < 52; i++) {
                    videos.remove(videos.length() - 1);
                }
            }
        }
    }

    // ---- web views ----

    /** What the web engine does when the page has loaded (a WebView loads nothing here). */
    private static void pageFinished(WebView web) {
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Every web screen uses the same aboutuswebview id, so one lookup serves them all.
     */
    private static WebView web(Activity a) {
        return a.findViewById(R.id.aboutuswebview);
    }

    private static android.webkit.WebResourceRequest request(String url) {
        // A minimal main-frame GET with a user gesture and no headers. It exercises the
        // request-based shouldOverrideUrlLoading overload.
        return new android.webkit.WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    /** Asks the screen's client about a link the page follows; true when the view does not load it. */
    private static boolean follow(Activity a, String url) {
        return shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), request(url));
    }

    @Test
    public void webScreensLoadTheirPageByLanguageBehindALoadingDialog() {
        String hiPages = "https://www.rennetia.in/hi/";
        // Each row holds the screen class, its title, its English URL, and its Hindi URL or the
        // prefix of that URL.
        Object[][] screens = {
                {AmritMahotshavWebview.class, "Amrit Mahotsav", "https://amritmahotsav.rennetia.in/theme", "https://amritmahotsav.rennetia.in/theme"},
                {AssociateRenneTiaWebview.class, "Associate with RenneTia", "https://www.rennetia.in/simple-page/associate-rennetia/", hiPages + "simple-page/"},
                {HelpWebview.class, "Help", "https://www.rennetia.in/simple-page/help/", hiPages + "simple-page/\u092e\u0926\u0926/"},
                {RenneTiaChatboardWebview.class, "Saathi Chatbot", "https://www.rennetia.in//saathi-chatbot/", "https://www.rennetia.in//saathi-chatbot/"},
                {RenneTiaMediaWebview.class, "RenneTia Media", "https://www.rennetia.in/news_updates/", hiPages + "news_updates/"},
                {RennetiaPolicyWebview.class, "Website Policies", "https://www.rennetia.in/simple-page/website-policies/", hiPages + "simple-page/"},
                {TransformingWebview.class, "Transforming India", "https://showcase.portal.example/", "https://showcase.portal.example/"},
        };
        for (Object[] screen : screens) {
            for (String language : new String[]{"en", "hi"}) {
                @SuppressWarnings("unchecked")
                Activity a = open((Class<? extends Activity>) screen[0], language);
                String url = shadowOf(web(a)).getLastLoadedUrl();
                String expected = (String) screen[language.equals("en") ? 2 : 3];
                // && binds tighter than ||, so an English page must match exactly, while a Hindi
                // page may only start with the expected prefix.
                assertTrue(screen[0] + " " + language + ": " + url, url.equals(expected) || url.startsWith(expected) && language.equals("hi"));
                assertEquals(screen[1], ((AppCompatActivity) a).getSupportActionBar().getTitle());
                // Until the page has finished, the view is invisible and a loading dialog is
                // showing. Finishing shows the view, dismisses the dialog and injects a
                // javascript: script.
                assertEquals(View.INVISIBLE, web(a).getVisibility());
                assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
                pageFinished(web(a));
                assertEquals(View.VISIBLE, web(a).getVisibility());
                assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
                assertTrue(shadowOf(web(a)).getLastLoadedUrl().startsWith("javascript:(function() {"));
            }
        }
        // The Transforming screen sends an explicit Referer header with its page load.
        assertEquals("http://secure.portal.example/", shadowOf(web(open(TransformingWebview.class, "en"))).getLastAdditionalHttpHeaders().get("Referer"));
    }

    @Test
    public void eachWebScreenKeepsOrSendsOutLinksAsItsCodeSays() {
        // The Amrit and policy screens claim these links but start nothing. The single null from
        // started() shows that neither screen queued an intent.
        Activity amrit = open(AmritMahotshavWebview.class, "en");
        assertTrue(follow(amrit, "https://amritmahotsav.rennetia.in/events"));
        Activity policy = open(RennetiaPolicyWebview.class, "en");
        assertTrue(follow(policy, "https://www.rennetia.in/other/"));
        assertNull(started());

        Activity help = open(HelpWebview.class, "en");
        assertTrue(follow(help, "https://www.rennetia.in/simple-page/faq/"));
        Intent browser = started();
        // The Help screen sends its links to Chrome by package, with the link as the intent data.
        assertEquals("com.android.chrome", browser.getPackage());
        assertEquals(Uri.parse("https://www.rennetia.in/simple-page/faq/"), browser.getData());

        Activity associate = open(AssociateRenneTiaWebview.class, "en");
        assertTrue(follow(associate, "https://www.rennetia.in/files/brochure.pdf"));
        // A PDF link is opened through an intent typed application/pdf.
        assertEquals("application/pdf", started().getType());

        Activity chat = open(RenneTiaChatboardWebview.class, "en");
        // Chatbot pages stay in the view, and other sites go to Chrome. An intent: link is
        // replaced by its percent-decoded browser_fallback_url, which is loaded in the view.
        assertFalse(follow(chat, "https://www.rennetia.in/saathi-chatbot/answer"));
        assertTrue(follow(chat, "https://www.example.org/page"));
        assertEquals("com.android.chrome", started().getPackage());
        assertTrue(follow(chat, "intent://scan/#Intent;scheme=zxing;S.browser_fallback_url=https%3A%2F%2Fwww.rennetia.in%2Fscan;end"));
        assertEquals("https://www.rennetia.in/scan", shadowOf(web(chat)).getLastLoadedUrl());

        Activity transforming = open(TransformingWebview.class, "en");
        // A whatsapp: link becomes one intent for com.whatsapp, with the decoded text as
        // EXTRA_TEXT. The following null shows nothing else was started.
        assertTrue(follow(transforming, "whatsapp://send?text=Transforming%20India%20https%3A%2F%2Fshowcase.portal.example%2F"));
        Intent whatsapp = started();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("Transforming India https://showcase.portal.example/", whatsapp.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(started());
        // A link to another site opens a chooser, while a showcase page is loaded in the view.
        assertTrue(follow(transforming, "https://campaign.portal.example/"));
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
        assertNull(started());
        assertTrue(follow(transforming, "https://showcase.portal.example/stories/"));
        assertEquals("https://showcase.portal.example/stories/", shadowOf(web(transforming)).getLastLoadedUrl());

        Activity innovate = open(InnovateWebview.class, "en", "innovate_url", "https://www.rennetia.in/innovate/clean-air/");
        assertEquals("https://www.rennetia.in/innovate/clean-air/", shadowOf(web(innovate)).getLastLoadedUrl());
        // A link on the innovate page opens a chooser titled "Innovate" around a view intent for
        // that link.
        assertTrue(follow(innovate, "https://www.rennetia.in/innovate/clean-air/rules"));
        Intent chooser = started();
        assertEquals("Innovate", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(Uri.parse("https://www.rennetia.in/innovate/clean-air/rules"), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
        // The share menu item is passed straight to onOptionsItemSelected. The share text uses the
        // innovate_url the screen was opened with.
        innovate.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_share));
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Take part in this innovation challenge on RenneTia. For more details visit https://www.rennetia.in/innovate/clean-air/",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backWalksTheWebHistoryThenLeaves() {
        Activity help = open(HelpWebview.class, "en");
        // While the view can go back, back moves one page back in its history. Once it cannot,
        // back finishes the screen.
        shadowOf(web(help)).setCanGoBack(true);
        help.onBackPressed();
        assertEquals(1, shadowOf(web(help)).getGoBackInvocations());
        assertFalse(help.isFinishing());
        shadowOf(web(help)).setCanGoBack(false);
        help.onBackPressed();
        assertTrue(help.isFinishing());

        Activity news = open(RenneTiaMediaWebview.class, "en");
        shadowOf(web(news)).setCanGoBack(true);
        // The news screen handles the back key in onKeyDown, with the same go-back rule.
        news.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web(news)).getGoBackInvocations());
        assertFalse(news.isFinishing());
    }

    @Test
    public void associateScreenSavesDownloadsToDocuments() {
        Activity associate = open(AssociateRenneTiaWebview.class, "en");
        // The listener arguments are the URL, a user agent, an empty content disposition, the MIME
        // type and a length of 2048. Together they produce one download request and the saved
        // toast.
        shadowOf(web(associate)).getDownloadListener().onDownloadStart("https://www.rennetia.in/files/brochure.pdf", "ua", "", "application/pdf", 2048);
        ShadowDownloadManager dm = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, dm.getRequestCount());
        assertEquals("Succesfully saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void promotedScreenHidesTheElementsItIsGiven() {
        // hide_element is a comma-separated list of class names, and each one is hidden once the
        // page has loaded.
        Activity promoted = open(PromotedWebview.class, "en", "url", "https://www.rennetia.in/promo/", "title", "Promotion", "hide_element", "site-header,footer");
        assertEquals("Promotion", ((AppCompatActivity) promoted).getSupportActionBar().getTitle());
        assertEquals("https://www.rennetia.in/promo/", shadowOf(web(promoted)).getLastLoadedUrl());
        pageFinished(web(promoted));
        assertEquals("javascript:(function() {try { document.getElementsByClassName('site\\u002dheader')[0].style.display='none'; } catch (e) {} "
                + "try { document.getElementsByClassName('footer')[0].style.display='none'; } catch (e) {} })()", shadowOf(web(promoted)).getLastLoadedUrl());
        // Links leaving the promoted page go to Chrome.
        assertTrue(follow(promoted, "https://www.example.org/"));
        assertEquals("com.android.chrome", started().getPackage());
    }
}
