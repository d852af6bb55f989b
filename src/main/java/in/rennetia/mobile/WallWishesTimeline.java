/*
 * Shows the wall-of-wishes timeline as an endless list whose adapter wraps the shared list
 * m.wallofwishestimeline on the application object. GetWishesTimeline downloads one page of up to
 * 50 entries, DataParse.WallofWissesTimeline parses it, and the adapter is told to redraw.
 * Stopping at the bottom of the list requests the next page. Pull-to-refresh restarts at page 0
 * with a cache-busting suffix and clears the shared list before parsing. The loadingMore flag
 * keeps a second page request from starting while one is outstanding.
 */
package in.rennetia.mobile;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.rennetia.mobile.adaptor.Custom_wisheslisttimeline;
import in.rennetia.mobile.webapi.UrlConfig;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WallWishesTimeline extends AppCompatActivity implements AbsListView.OnScrollListener {
    private ListView timelinelist;
    private View footer;
    private SwipeRefreshLayout swipeView;
    private Custom_wisheslisttimeline wss;
    /**
     * Set when a next-page request starts, and reset only when a task finishes with checkdata
     * false.
     */
    boolean loadingMore = false;
    /**
     * Latest positions reported by onScroll, read by isScrollCompleted when scrolling stops.
     */
    private int currentFirstVisibleItem = 0, currentVisibleItemCount = 0, totalItemCount = 0, currentScrollState = 0;
    private Long offset = 10l;
    /**
     * Zero-based page index sent as the "page" query value; refresh resets it to 0.
     */
    private int page = 0;
    /**
     * 0 for the first load, 1 once the user has pulled to refresh. It is never set back to 0, so
     * later scroll pages also use the cache-busting URL.
     */
    private int check = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        String lang = ApplicationCalss.getInstance().tdb.getString("language");
        if (lang == null || lang.equals("")) {
            lang = "en";
        }
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, lang));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_wishes_timeline);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        getSupportActionBar().setTitle(getString(R.string.walloswishestimelinetitle));

        swipeView = findViewById(R.id.swipe);
        timelinelist = (ListView) findViewById(R.id.timelinelist);

        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footer = inflater.inflate(R.layout.base_list_item_loading_footer, null, false);

        // The adapter holds the shared list itself, so clearing or refilling that list changes
        // what the ListView shows once notified.
        wss = new Custom_wisheslisttimeline(this, ApplicationCalss.getInstance().m.wallofwishestimeline);
        timelinelist.setAdapter(wss);
        timelinelist.setOnScrollListener(this);

        check = 0;

        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                check = 1;
                new GetWishesTimeline(check).execute(String.valueOf(page));
            }
        });
        // Fetches page 0 only when there are no cached entries; otherwise the cached timeline is
        // shown without a request.
        if (ApplicationCalss.getInstance().m.wallofwishestimeline == null || ApplicationCalss.getInstance().m.wallofwishestimeline.size() == 0)
            new GetWishesTimeline(check).execute(String.valueOf(page));
    }

    /**
     * Fires only when scrolling has stopped and the last item is on screen. Example: 50 items,
     * first visible 42, 8 visible gives 42 + 8 = 50, so page goes from 0 to 1 and page 1 is
     * requested.
     */
    private void isScrollCompleted() {
        if ((currentVisibleItemCount > 0) && currentScrollState == SCROLL_STATE_IDLE && totalItemCount == (currentFirstVisibleItem + currentVisibleItemCount)) {
            if (!loadingMore) {
                loadingMore = true;
                page++;
                new GetWishesTimeline(check).execute(String.valueOf(page));
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.currentFirstVisibleItem = firstVisibleItem;
        this.currentVisibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.currentScrollState = scrollState;
        this.isScrollCompleted();
    }

    /**
     * check comes from the constructor and decides the footer, the URL form and how the task ends.
     * Page 0 of a refresh uses the swipe spinner; every other request shows and later removes the
     * loading footer.
     */
    private class GetWishesTimeline extends AsyncTask<String, Void, Void> {
        int check = 1;
        final OkHttpClient client = CommonFunctions.HtppcallforGet();
        boolean checkdata = false;
        String jsonData = null;
        boolean clearFirst = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reads the outer page field when the task starts; a refresh of page 0 adds no footer
            // because the swipe spinner is already showing.
            if (check == 0) {
                timelinelist.addFooterView(footer);
            } else if (check == 1 && page >= 1) {
                timelinelist.addFooterView(footer);
            }
        }

        private GetWishesTimeline(int check) {
            this.check = check;
        }

        @Override
        protected Void doInBackground(String... params) {
            Request request = null;
            try {
                String skip = params[0];
                // The current time in milliseconds makes each refresh URL distinct, so no cached
                // response is reused.
                String nocache = String.valueOf(System.currentTimeMillis());
                String url = UrlConfig.getWallofwishestimeline + "&page=" + skip + "&pagesize=50&";
                if (check == 1)
                    url = UrlConfig.getWallofwishestimeline + "&page=" + skip + "&pagesize=50&" + nocache;
                try {
                    request = new Request.Builder().url(url).build();
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        jsonData = response.body().string();
                        // The shared list is cleared only for a successful refresh of page 0, so a
                        // failed refresh keeps the old entries.
                        if (check == 1 && skip.equals("0"))
                            clearFirst = true;
                    }
                } catch (IOException e2) {
                    // Marks failure, which keeps loadingMore set after onPostExecute.
                    checkdata = true;
                }
            } catch (Exception e) {
                checkdata = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void strFromDoInBg) {
            super.onPostExecute(strFromDoInBg);
            // jsonData is null after an unsuccessful response; checkdata then stays false, so
            // loadingMore is still reset.
            if (jsonData != null) {
                try {
                    if (clearFirst)
                        ApplicationCalss.getInstance().m.wallofwishestimeline.clear();
                    // The parser's boolean result becomes checkdata; true blocks the loadingMore
                    // reset just as a thrown exception does.
                    checkdata = DataParse.WallofWissesTimeline(jsonData);
                } catch (Exception e) {
                    checkdata = true;
                }
            }
            if (!checkdata) loadingMore = false;
            // Mirrors onPreExecute: a page-0 refresh stops the spinner, and every other request
            // removes the footer it added.
            if (check == 1 && page == 0) {
                if (swipeView != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (swipeView.isRefreshing()) {
                                swipeView.setRefreshing(false);
                            }
                        }
                    });
                }
            } else {
                if (footer != null) {
                    timelinelist.removeFooterView(footer);
                }
            }
            // The adapter wraps the shared list that was changed above, so it must be
            // told to redraw.
            wss.notifyDataSetChanged();
        }
    }
}
