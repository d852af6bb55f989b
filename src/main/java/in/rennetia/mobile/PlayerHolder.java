/*
 * Holds process-wide static state that lets the podcast screens share one player session without
 * passing objects between them. It keeps the content language code, the MediaPlayer, the episode
 * being played and the playlist. It also keeps the lists and adapters that fill the screens, the
 * toolbar and menu used by search, and the seek-bar Handler with its Runnable. Setters only swap
 * references, and values live until the process ends or a caller replaces them.
 */
package in.rennetia.mobile;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import adapter.PodcastAuthorAdapter;
import adapter.PodcastBannerAdapter;
import adapter.PodcastCategoryAdapter;
import adapter.PodcastListAdapter;
import model.PodCastnew;
import model.PodcastAuthor;
import model.PodcastCategory;

/**
 * State shared by the screens of one playing session: the content language and the podcast player.
 */
public class PlayerHolder {

    /**
     * Starts as "en"; it is public as well as wrapped by setLangCode, and every later read sees
     * the last value written.
     */
    public static String lang_code = "en";

    public static String getLangCode() {
        return lang_code;
    }

    public static void setLangCode(String langCode) {
        lang_code = langCode;
    }

    // media-web

    public static MediaPlayer mediaPlayer;
    /** The filtered episode list's adapter, which the toolbar search filters. */
    public static PodcastListAdapter adapter;
    /**
     * The episode currently playing; null until setPlayedObj is called.
     */
    private static PodCastnew playedObj;
    /**
     * The only list whose reference can be replaced (setPlaylist); a caller that kept the old list
     * keeps seeing the old contents after a swap.
     */
    private static List<PodCastnew> playlist = new ArrayList<>();
    /**
     * These final lists are handed out by reference: callers fill and clear them in place, so
     * every screen reads the same contents.
     */
    private static final List<PodCastnew> latestList = new ArrayList<>();
    private static final List<PodCastnew> filteredList = new ArrayList<>();
    private static final List<PodcastCategory> categoryList = new ArrayList<>();
    private static final List<PodcastAuthor> authorList = new ArrayList<>();
    private static PodcastBannerAdapter bannerAdapter;
    private static PodcastAuthorAdapter authorAdapter;
    private static PodcastCategoryAdapter categoryAdapter;
    private static Toolbar toolbar;
    /**
     * Toolbar and menu stay null until set, and the getters return null before that.
     */
    private static Menu menu;
    private static boolean searchVisible;
    private static boolean startPaused;
    /** The episode a caller asked for, or "0" to resume the one played last. */
    private static String podcastNid = "0";
    /**
     * Created lazily by getHandler on the main looper, so posted updates run on the UI thread
     * whichever thread first asks for it.
     */
    private static Handler handler;
    /**
     * The seek-bar task is kept beside the handler so the same instance can be posted to it and
     * later removed from it.
     */
    private static Runnable runnable;

    public static MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public static void setMediaPlayer(MediaPlayer player) {
        mediaPlayer = player;
    }

    public static PodCastnew getPlayedObj() {
        return playedObj;
    }

    public static void setPlayedObj(PodCastnew obj) {
        playedObj = obj;
    }

    public static List<PodCastnew> getPlaylist() {
        return playlist;
    }

    public static void setPlaylist(List<PodCastnew> list) {
        playlist = list;
    }

    public static List<PodCastnew> getLatestList() {
        return latestList;
    }

    public static List<PodCastnew> getFilteredList() {
        return filteredList;
    }

    public static List<PodcastCategory> getCategoryList() {
        return categoryList;
    }

    public static List<PodcastAuthor> getAuthorList() {
        return authorList;
    }

    public static PodcastBannerAdapter getBannerAdapter() {
        return bannerAdapter;
    }

    public static void setBannerAdapter(PodcastBannerAdapter a) {
        bannerAdapter = a;
    }

    public static PodcastAuthorAdapter getAuthorAdapter() {
        return authorAdapter;
    }

    public static void setAuthorAdapter(PodcastAuthorAdapter a) {
        authorAdapter = a;
    }

    public static PodcastCategoryAdapter getCategoryAdapter() {
        return categoryAdapter;
    }

    public static void setCategoryAdapter(PodcastCategoryAdapter a) {
        categoryAdapter = a;
    }

    public static PodcastListAdapter getPodcastListAdapter() {
        return adapter;
    }

    public static void setPodcastListAdapter(PodcastListAdapter a) {
        adapter = a;
    }

    public static Toolbar getToolbar() {
        return toolbar;
    }

    public static void setToolbar(Toolbar t) {
        toolbar = t;
    }

    public static Menu getMenu() {
        return menu;
    }

    public static void setMenu(Menu m) {
        menu = m;
    }

    public static boolean isSearchVisible() {
        return searchVisible;
    }

    public static void setSearchVisible(boolean visible) {
        searchVisible = visible;
    }

    public static boolean isStartPaused() {
        return startPaused;
    }

    public static void setStartPaused(boolean paused) {
        startPaused = paused;
    }

    public static String getPodcastNid() {
        return podcastNid;
    }

    public static void setPodcastNid(String nid) {
        podcastNid = nid;
    }

    /** Runs the player's seek-bar updates on the main thread. */
    public static Handler getHandler() {
        // Built once on the first call; every later call returns the same instance, so a callback
        // posted by one screen can be removed by another.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static Runnable getRunnable() {
        return runnable;
    }

    public static void setRunnable(Runnable r) {
        runnable = r;
    }
}
