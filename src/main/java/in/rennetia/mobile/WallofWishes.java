/*
 * Shows a scrolling list of wishes fetched from the wall-of-wishes endpoint and loads more pages
 * as the user reaches the bottom. onCreate starts GetWishes, which fetches the first batch behind
 * a modal dialog, parses it into wisheslist and attaches a Custom_wisheslist adapter built on that
 * list. The scroll callbacks record the list's position in fields, and isScrollCompleted starts
 * GetWishespagination once the last row is visible and the list is idle. The loadingMore flag
 * allows only one page request at a time. After a short or failed page it stays set, so no more
 * pages are requested.
 */
package in.rennetia.mobile;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import in.rennetia.mobile.adaptor.Custom_wisheslist;
import in.rennetia.mobile.model.Wishes;
import in.rennetia.mobile.webapi.UrlConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * WallofWishes Class used to display The wall of wishes.
 */
public class WallofWishes extends AppCompatActivity implements AbsListView.OnScrollListener {

    /**
     * GetWishes replaces this list outright, and each later page grows it in place. The adapter is
     * built on whichever list object is present when GetWishes finishes.
     */
    private List<Wishes> wisheslist = new ArrayList<Wishes>();
    private ListView wishes;
    public Custom_wisheslist ws;
    List<Wishes> mywish = new ArrayList<>();

    View footer;
    /**
     * These hold the latest values from onScroll and onScrollStateChanged, which isScrollCompleted
     * reads together to decide whether the bottom was reached.
     */
    int currentFirstVisibleItem = 0;
    int currentVisibleItemCount = 0;
    int totalItemCount = 0;
    int currentScrollState = 0;
    /**
     * Set when a page request starts. It is cleared only after a page that leaves canScroll true,
     * so a short or failed page blocks every later load.
     */
    boolean loadingMore = false;
    /**
     * Holds the last page number requested. It is incremented before use, so the first paginated
     * call sends page 1.
     */
    int page = 0;
    private ProgressBar progresssubm;

    private void isScrollCompleted() {
        // Example: with 20 rows, the first visible at 12 and 8 visible, 12 + 8 equals 20, so once
        // the scroll state is idle and no load is running, the next page is requested. The
        // visible-count check prevents a trigger before any rows are laid out.
        if (this.currentVisibleItemCount > 0 && this.currentScrollState == SCROLL_STATE_IDLE && this.totalItemCount == (this.currentFirstVisibleItem + this.currentVisibleItemCount)
                && !this.loadingMore) {
            this.loadingMore = true;
            page++;
            new GetWishespagination().execute(String.valueOf(page));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the saved language before super attaches it, so resources load
        // in that locale. A missing or empty setting falls back to English.
        String la = ApplicationCalss.getInstance().tdb.getString("language");
        if (la == null || la.equals(""))
            la = "en";
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, la));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallof_wishes);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.walloswishestitle));

        wishes = (ListView) findViewById(R.id.wisheslist);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once and reused: GetWishespagination adds it before each page request and
        // removes it afterwards.
        footer = inflater.inflate(R.layout.base_list_item_loading_footer, null, false);
        wishes.setOnScrollListener(this);
        new GetWishes().execute();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.currentFirstVisibleItem = firstVisibleItem;
        this.currentVisibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Idle is the only state that can start a load, so a fling that comes to rest at the
        // bottom still fetches the next page.
        this.currentScrollState = scrollState;
        this.isScrollCompleted();
    }

    /**
     * Fetches one more page of 20 wishes and appends it to wisheslist, with the loading footer
     * shown during the request.
     */
    private class GetWishespagination extends AsyncTask<String, Void, String> {
        final OkHttpClient client = CommonFunctions.HtppcallforGet();
        boolean canScroll = true;
        ArrayList<Wishes> nextPage;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            wishes.addFooterView(footer);

        }

        @Override
        protected String doInBackground(String... urlnumber) {
            String url = urlnumber[0];
            try {
                canScroll = true;
                // Example: for page 2 this appends &page=2&pagesize=20 to the base URL as extra
                // query parameters.
                String getui = UrlConfig.getWallofwishes + "&page=" + url + "&pagesize=" + 20;
                Request request = new Request.Builder()
                        .url(getui)
                        .build();
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful())
                    return null;
                else {
                    ArrayList<Wishes> arw = DataParse.Wisheslistdata(response.body().string());
                    // A page with fewer than 18 rows counts as the last one: canScroll goes false
                    // and loadingMore stays set.
                    if (arw.size() < 18)
                        canScroll = false;
                    // Kept for onPostExecute, which appends it to the same list the adapter was
                    // built on, so the notifyDataSetChanged call there shows the new rows.
                    nextPage = arw;
                }
            } catch (IOException e) {
                // Any failure also ends pagination, because onPostExecute then leaves loadingMore
                // true.
                canScroll = false;
            } catch (Exception pe) {
                canScroll = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (canScroll)
                loadingMore = false;
            if (footer != null)
                wishes.removeFooterView(footer);
            if (nextPage != null)
                wisheslist.addAll(wisheslist.size(), nextPage);
            // Runs even when nextPage is null, in which case it only redraws the current rows. ws
            // exists by now because a page load needs visible rows, which only the adapter from
            // GetWishes supplies.
            ws.notifyDataSetChanged();
        }
    }

    /**
     * Loads the first wishes from the base URL with no page parameters, behind a cancelable
     * progress dialog.
     */
    private class GetWishes extends AsyncTask<Void, Void, String> {
        final OkHttpClient client = CommonFunctions.HtppcallforGet();
        final Dialog myDialog = CommonFunctions
                .showDialog(WallofWishes.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.show();
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
            // Back dismisses the dialog and closes the activity. The listener returns true for
            // every key, so no key reaches the dialog's default handling.
            myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        finish();
                    }
                    return true;
                }
            });
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                long startTime = System.currentTimeMillis();
                Request request = new Request.Builder()
                        .url(UrlConfig.getWallofwishes)
                        .build();
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful())
                    return null;
                else {
                    String data = response.body().string();
                    // Assigned on the background thread and read on the UI thread in onPostExecute
                    // after the task ends. On failure the earlier empty list remains, so the
                    // adapter shows no rows.
                    wisheslist = DataParse.Wisheslistdata(data);
                }
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Built even when the request failed, so ws is set before any page load can start.
            ws = new Custom_wisheslist(WallofWishes.this, wisheslist);
            wishes.setAdapter(ws);

            myDialog.dismiss();

        }
    }
}
