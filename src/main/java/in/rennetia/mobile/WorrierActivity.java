/*
 * Loads pages of story posts from a JSON endpoint into a two-column staggered grid and pages
 * forward as the user scrolls. onCreate builds the list and starts page "1". The scroll listener
 * starts each further page, one at a time, guarded by loadingMore. Every LoadWarriorsTask parses
 * posts on a background thread into the shared items list and caches the raw response. When an
 * error hits while items is still empty, it rebuilds items from that cache. onPostExecute hands
 * items to the adapter. The SearchView filters already-loaded items, and any query text stops
 * paging.
 */
package in.rennetia.mobile;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import jc.WarriorAdapter;

import java.util.ArrayList;
import java.util.List;

import nc.Warrior;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorrierActivity extends AppCompatActivity {


    /**
     * Holds the server's total_result as text and stays null until the first successful response.
     * The scroll listener parses it with Integer.parseInt, so it must hold a decimal integer.
     */
    String totalResults;
    private WarriorAdapter adapter;
    /**
     * One list shared by every task. It is appended to on background threads and passed to the
     * adapter on the UI thread.
     */
    private List<Warrior> items = new ArrayList<Warrior>();
    /**
     * Set before a scroll-triggered load and cleared in onPostExecute, so only one such load runs
     * at a time. The initial load does not set it.
     */
    private boolean loadingMore = false;
    /**
     * Starts at 1 to match the initial request and is incremented before each further page.
     */
    private int page = 1;
    private RecyclerView listView;
    String searchQuery;
    /**
     * Null until onCreateOptionsMenu runs; the scroll listener checks for that.
     */
    SearchView searchView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, ApplicationCalss.getInstance().tdb.getString("language")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worrier);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.covidwarriortitle));

        listView = findViewById(R.id.worrierlistview);
        listView.setHasFixedSize(false);
        listView.setItemAnimator(null);
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Turns off item prefetch, so the layout manager only binds items as they come on screen.
        mLayoutManager.setItemPrefetchEnabled(false);
        listView.setLayoutManager(mLayoutManager);

        adapter = new WarriorAdapter(this);
        listView.setAdapter(adapter);
        // "1" is not "0", so this first load neither shows the progress dialog nor clears items.
        new LoadWarriorsTask("1").execute();
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

                // Only downward scrolls can trigger paging.
                if (dy > 0) //check for scroll down
                {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    // A staggered grid reports a first visible position for each column; passing
                    // null lets it allocate the array. Only the first column's position is used.
                    int[] firstVisibleItemPosition = layoutManager.findFirstVisibleItemPositions(null);
                    int pastVisiblesItems = 0;
                    if (firstVisibleItemPosition != null && firstVisibleItemPosition.length > 0) {

                        pastVisiblesItems = firstVisibleItemPosition[0];


                    }


                    if (!loadingMore) {

                        // Example: with 40 items loaded, 10 children on screen and a first visible
                        // position of 30, 10 + 30 >= 40 holds. If total_result is 100, then 40 <
                        // 99 and page 2 is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            //end of list
                            if (totalResults != null && items.size() < (Integer.parseInt(totalResults) - 1)) {

                                // Only page further while no search query is entered
                                String query = "";
                                if (searchView != null) {
                                    query = searchView.getQuery().toString();
                                }
                                // An empty query allows the next page; any query text stops
                                // paging.
                                if (query.equals("")) {
                                    page++;
                                    loadingMore = true;
                                    new LoadWarriorsTask(String.valueOf(page)).execute();
                                }
                            }


                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        getMenuInflater().inflate(R.menu.menu_worrier, menu);
        MenuItem item = menu.findItem(R.id.menu_search);

        // This local shadows the field; it is copied into the field so the scroll listener can
        // read the current query.
        SearchView searchView = (SearchView) item.getActionView();
        WorrierActivity.this.searchView = searchView;


        if (searchView != null) {

            searchView.setQueryHint(getString(R.string.search_hint1));
            // Shows a Done action on the keyboard.
            searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                // onQueryTextSubmit filters the items already loaded through the adapter and makes no
                // server request. onQueryTextChange only records the text.
                @Override
                public boolean onQueryTextSubmit(String query) {
                    adapter.getFilter().filter(query);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    searchQuery = query;
                    return false;
                }
            });


        }
        // Returning true makes the menu visible.
        return true;


    }

    /**
     * pageNumber is passed to the constructor; execute() arguments are ignored. Only "0" clears
     * items and shows or dismisses the dialog. Every other page appends to items.
     */
    public class LoadWarriorsTask extends AsyncTask<String, Void, String> {
        final Dialog progressDialog;
        final OkHttpClient httpClient;
        String pageNumber;

        LoadWarriorsTask(String pageNumber) {
            this.pageNumber = pageNumber;
            this.progressDialog = CommonFunctions.showDialog(WorrierActivity.this);
            this.httpClient = CommonFunctions.HtppcallforGet();
        }

        @Override
        protected String doInBackground(String... params) {


            try {
                new api.ApiUrls();
                if (pageNumber.equals("0")) {
                    // Clears the shared list on the background thread before the new page is
                    // fetched.
                    items.clear();
                }

                // Requests 40 posts per page, newest first.
                String url = "https://api.portal.example/s4s-covid-warriors/?pagesize=40&sort=created&orderby=DESC&page=" + pageNumber;
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Response response = httpClient.newCall(request).execute();

                // An unsuccessful response returns with no cache fallback, but onPostExecute still
                // runs and clears loadingMore.
                if (response.isSuccessful()) {
                    String infoGraphicJson = response.body().string();
                    // Cache the response so it can be shown when the request fails later
                    ApplicationCalss.getInstance().tdb.putString("infographic", infoGraphicJson);

                    JSONObject object = new JSONObject(infoGraphicJson);
                    // getString also turns a numeric total into text.
                    totalResults = object.getString("total_result");
                    String postJsonobject = object.getString("posts");
                    JSONArray jsonarray = new JSONArray(postJsonobject);

                    // Each post is parsed in its own try, so a post missing a required key is
                    // skipped while the rest are kept.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        try {
                            JSONObject jsonobj = jsonarray.getJSONObject(i);
                            String name = jsonobj.getString("author");
                            String story_title = jsonobj.getString("story_title");
                            String video_link = jsonobj.getString("video_link");
                            String state = jsonobj.getString("state");
                            String district = jsonobj.getString("district");
                            String location = jsonobj.getString("location");
                            String date = jsonobj.getString("date");
                            String images = jsonobj.getString("images");
                            String post_url = "";
                            try {
                                // url is optional and defaults to an empty string.
                                post_url = jsonobj.getString("url");
                            } catch (Exception e) {
                            }
                            try {
                                // images must itself be a JSON array string; otherwise the post is
                                // skipped.
                                JSONArray jsonarray1 = new JSONArray(images);

                                Warrior warrior = new Warrior(name, story_title, video_link, state, district, location, date, post_url);
                                for (int j = 0; j < jsonarray1.length(); j++) {
                                    String imgUrl = jsonarray1.getString(j);
                                    // Empty image strings are skipped and a non-empty video link
                                    // is added last. Example: images ["a.jpg",""] with video "v"
                                    // gives mediaUrls [a.jpg, v].
                                    if (!imgUrl.equals("")) {
                                        warrior.mediaUrls.add(imgUrl);
                                    }


                                }
                                if (!video_link.equals("")) {

                                    warrior.mediaUrls.add(video_link);
                                }


                                items.add(warrior);
                            } catch (JSONException e) {
                            }


                        } catch (JSONException e) {
                        }
                    }
                    isCancelled();


                } else {
                    return null;
                }


            } catch (Exception e) {
                // Once any posts are loaded, a failed page just returns and keeps them.
                if (!items.isEmpty()) {
                    return null;
                }
                // While no posts are loaded, any exception, network or parsing, rebuilds items
                // from the cached JSON. This
                // path does not update totalResults, adds no video link and keeps empty image
                // strings.
                String infoGraphicJson = ApplicationCalss.getInstance().tdb.getString("infographic");


                try {
                    JSONObject object = new JSONObject(infoGraphicJson);
                    object.getString("total_result");
                    String postJsonobject = object.getString("posts");
                    JSONArray jsonarray = new JSONArray(postJsonobject);

                    for (int i = 0; i < jsonarray.length(); i++) {
                        try {
                            JSONObject jsonobj = jsonarray.getJSONObject(i);
                            String name = jsonobj.getString("author");
                            String story_title = jsonobj.getString("story_title");
                            String video_link = jsonobj.getString("video_link");
                            String state = jsonobj.getString("state");
                            String district = jsonobj.getString("district");
                            String location = jsonobj.getString("location");
                            String date = jsonobj.getString("date");
                            String images = jsonobj.getString("images");
                            String post_url = "";
                            try {
                                post_url = jsonobj.getString("url");
                            } catch (Exception exception) {
                            }
                            try {
                                JSONArray jsonarray1 = new JSONArray(images);

                                Warrior warrior = new Warrior(name, story_title, video_link, state, district, location, date, post_url);
                                for (int j = 0; j < jsonarray1.length(); j++) {
                                    String imgUrl = jsonarray1.getString(j);
                                    warrior.mediaUrls.add(imgUrl);


                                }

                                items.add(warrior);
                            } catch (JSONException e1) {
                            }


                        } catch (JSONException ex) {
                        }
                    }


                } catch (JSONException exx) {
                    // Only a JSON error from the top-level cached object lands here; the list
                    // keeps whatever posts were added before it.
                    exx.printStackTrace();
                }

                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                // Cleared on every outcome, so the next scroll to the end can start another load.
                loadingMore = false;
                // The dialog is only shown for "0", so it is dismissed only then.
                if (pageNumber.equals("0")) {
                    progressDialog.dismiss();
                }
                adapter.updateItems(items);
            } catch (IllegalArgumentException ignored) {
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Matches onPostExecute: the dialog is only used for page "0".
            if (pageNumber.equals("0")) {
                progressDialog.show();
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
            }

        }
    }

}
