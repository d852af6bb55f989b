/*
 * Shows a searchable list of pledges split into open and not-open groups, with the toolbar, status
 * bar and header drawn in the pledge colour. onCreate fills the header from a stored stats JSON
 * string and then starts PledgeLoadTask. That task parses the stored pledge JSON off the UI thread
 * into activeList and closedList, and when it finishes it shows activeList. The two buttons swap
 * which list backs a fresh PledgeAdapter, and the search box filters whichever adapter is current.
 * The menu, the buttons and the task all share the adapter and searchView fields.
 */
package in.rennetia.mobile;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import okhttp3.OkHttpClient;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import adapters.PledgeAdapter;

import models.Pledge;

import org.json.JSONException;
import org.json.JSONObject;

public class PledgelistActivity extends AppCompatActivity {

    // UI Components
    private TextView pledgeCountView;
    private TextView descriptionView;
    private TextView activeButton;
    private TextView closedButton;
    private RecyclerView pledgeList;

    /**
     * Replaced on every list switch and after loading, and null until the first adapter is made.
     * The search listener filters through this field, so it must point at the adapter currently
     * attached to pledgeList.
     */
    public PledgeAdapter adapter;
    /**
     * Assigned only in onCreateOptionsMenu. It is null until the menu is built, or if the menu
     * item has no action view, which is why the button handlers wrap their use of it in a catch.
     */
    SearchView searchView;
    /**
     * Filled by PledgeLoadTask: activeList gets pledges whose status is exactly "open", and
     * closedList gets every other pledge. Both are cleared and refilled in place, so adapters
     * built on them see the same list objects.
     */
    List<Pledge> closedList = new ArrayList<>();
    List<Pledge> activeList = new ArrayList<>();
    @Override
    protected void attachBaseContext(Context base) {
        // The saved language must be applied here, before super.attachBaseContext, because
        // resource lookups such as getString go through the wrapped context.
        String localString = ApplicationCalss.getInstance().tdb.getString("language");
        Context context = CommonFunctions.changeLocale(base, localString);

        super.attachBaseContext(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pledge);
        getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Window window = getWindow();

// Drop the translucent status bar
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
// Then call setStatusBarColor.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.pledgecolor));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(PledgelistActivity.this, R.color.pledgecolor));

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before leaving so it does not stay open over the previous
                // screen when the search box had focus.
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                onBackPressed();
            }
        });

        getSupportActionBar().setTitle(getString(R.string.pledgetitle0));
        ((TextView) findViewById(R.id.listname)).setText(getString(R.string.pledgetitle0));

        LinearLayout buttonactiveclose = (LinearLayout) findViewById(R.id.buttonactiveclose);
        buttonactiveclose.setVisibility(View.VISIBLE);
        // The cast assumes the button row's background is a GradientDrawable; any other drawable
        // type throws ClassCastException here. The 1-pixel stroke outlines the row in the pledge
        // colour.
        GradientDrawable shapeDrawable = (GradientDrawable) buttonactiveclose.getBackground();
        shapeDrawable.setStroke(1, ContextCompat.getColor(PledgelistActivity.this, R.color.pledgecolor));

        descriptionView = (TextView) findViewById(R.id.listdesc);

        pledgeCountView = (TextView) findViewById(R.id.pledgenumber);
        pledgeCountView.setTextColor(ContextCompat.getColor(PledgelistActivity.this, R.color.pledgecolor));
        activeButton = (TextView) findViewById(R.id.Activebutton);
        closedButton = (TextView) findViewById(R.id.closedbutton);

        pledgeList = (RecyclerView) findViewById(R.id.pledgelist);

        pledgeList.setHasFixedSize(false);
        // Initial styling marks the active button as selected (shaped background, pledge colour)
        // and the closed one as plain, to match the list PledgeLoadTask shows first.
        closedButton.setBackgroundResource(0);
        activeButton.setBackgroundResource(R.drawable.pshapebutton1);
        activeButton.setTextColor(ContextCompat.getColor(PledgelistActivity.this, R.color.pledgecolor));
        closedButton.setTextColor(ContextCompat.getColor(PledgelistActivity.this, R.color.textcolorb));

        // The button handlers later cast getLayoutManager() back to LinearLayoutManager, which
        // holds because this wrapper is one.
        LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(this,
                LinearLayoutManager.VERTICAL, false);
        pledgeList.setLayoutManager(layoutManager);

        // Both keys must exist in the stats JSON. If either is missing, getString throws
        // JSONException and the count and description keep whatever the layout gives them.
        String jsonStats = ApplicationCalss.getInstance().tdb.getString("stat");

        try {
            JSONObject stats = new JSONObject(jsonStats);
            String pledgesTaken = stats.getString("pledge");
            String participated = stats.getString("pledge_taken");

            pledgeCountView.setText(pledgesTaken);

            try {
                int total = 0;
                try {
                    // A non-numeric value such as "12a" leaves total at 0, so the description
                    // still shows formatCount's text for 0 followed by the take-pledge string. A
                    // value of "42" gives formatCount's text for 42 instead.
                    total = Integer.parseInt(participated);
                } catch (NumberFormatException e) {
                    // invalid input -> default to 0
                }

                String message = CommonFunctions.formatCount(this, total);
                descriptionView.setText(message + " " + getString(R.string.takepledge0));
            } catch (NumberFormatException e) {
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Started after the header is filled. The task's constructor builds the progress dialog,
        // which it shows in onPreExecute and dismisses in onPostExecute.
        PledgeLoadTask loadTask = new PledgeLoadTask();
        loadTask.execute();


        activeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the query fires onQueryTextChange with an empty string on the old
                // adapter and leaves the box empty, matching the unfiltered adapter created below.
                // If the menu is not built yet, searchView is null and the catch skips this step.
                try {
                    searchView.setQuery("",false);
                    searchView.clearFocus();
                    v.clearFocus();
                }catch (Exception e){}

                closedButton.setBackgroundResource(0);
                activeButton.setBackgroundResource(R.drawable.pshapebutton1);
                activeButton.setTextColor(ContextCompat.getColor(PledgelistActivity.this, R.color.pledgecolor));
                closedButton.setTextColor(ContextCompat.getColor(PledgelistActivity.this, R.color.textcolorb));
                // Drops cached row views before a new adapter over activeList is attached, then
                // scrolls back to the first row. Storing the new adapter in the field makes later
                // searches filter this list.
                RecyclerView.RecycledViewPool recycledViewPool = pledgeList.getRecycledViewPool();
                recycledViewPool.clear();
                adapter = new PledgeAdapter(PledgelistActivity.this,activeList);
                pledgeList.setAdapter(adapter);
                LinearLayoutManager layoutManager = (LinearLayoutManager) pledgeList.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        });
        // Mirrors the active handler with the styling reversed and closedList as the data.
        closedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    searchView.setQuery("",false);
                    searchView.clearFocus();
                    v.clearFocus();
                }catch (Exception e){}
                activeButton.setBackgroundResource(0);
                closedButton.setBackgroundResource(R.drawable.pshapebutton1);
                activeButton.setTextColor(ContextCompat.getColor(PledgelistActivity.this, R.color.textcolorb));
                closedButton.setTextColor(ContextCompat.getColor(PledgelistActivity.this, R.color.pledgecolor));
                RecyclerView.RecycledViewPool recycledViewPool = pledgeList.getRecycledViewPool();
                recycledViewPool.clear();
                adapter = new PledgeAdapter(PledgelistActivity.this, closedList);
                pledgeList.setAdapter(adapter);
                LinearLayoutManager layoutManager = (LinearLayoutManager) pledgeList.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(0, 0);

            }
        });


    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_worrier, menu);
        final MenuItem searchItem = menu.findItem(R.id.menu_search);

        // Kept in the field so the list buttons can clear it. The listener filters the current
        // adapter on every keystroke, and returning false from both callbacks leaves the
        // SearchView's default handling in place.
        SearchView searchView = (SearchView) searchItem.getActionView();
        this.searchView = searchView;
        if (searchView != null) {
            searchView.setQueryHint(getString(R.string.search_hint1));
            searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextChange(String query) {
                    if (adapter != null) {
                        adapter.getFilter().filter(query);
                    }

                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String newText) {
                    return false;
                }
            });
        }


        return true;
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * Reads pledges from the stored "pledge_data" string in the background. Every path returns
     * null, so onPostExecute relies only on the shared lists. The fields are initialised when the
     * task is constructed in onCreate, on the UI thread, so the dialog is built there.
     */
    private class PledgeLoadTask extends AsyncTask<String, Void, String> {
        String status_txt = "";
        String full_txt = "";
        final OkHttpClient httpClient = CommonFunctions.HtppcallforGet();
        final Dialog customDialog = CommonFunctions.showDialog(PledgelistActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cancelable lets the back key close the dialog, while touches outside it do not.
            // Closing it does not stop the background work.
            customDialog.show();
            customDialog.setCancelable(true);
            customDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected String doInBackground(String... params) {
            ApplicationCalss.getInstance().m.entries.clear();
            try {
                String pledgeJson = ApplicationCalss.getInstance().tdb.getString("pledge_data");
                List<Pledge> pledges = new ArrayList<>();
                pledges = StateParser.parsePledges(pledgeJson);

                // The lists are cleared first so that a rerun does not duplicate pledges. Any
                // exception, including one from a pledge with a null status, ends the loop early
                // and keeps the pledges sorted so far.
                activeList.clear();
                closedList.clear();

                for (int i = 0; i < pledges.size(); i++) {
                    // Only an exact, case-sensitive "open" counts as active; for example, "Open"
                    // and "closed" both go to closedList.
                    if (pledges.get(i).status.equals("open")) {
                        activeList.add(pledges.get(i));
                    } else {
                        closedList.add(pledges.get(i));
                    }
                }

            } catch (Exception e) {
                return null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Runs on the UI thread after parsing. With 3 open and 2 other pledges, the labels
                // read "3 " plus the active string and "2 " plus the closed string. activeList is
                // shown first to match the initial button styling.
                activeButton.setText(activeList.size()+" "+getString(R.string.active));
                closedButton.setText(closedList.size()+" "+getString(R.string.closed));
                adapter = new PledgeAdapter(PledgelistActivity.this, activeList);
                pledgeList.setAdapter(adapter);
            } catch (Exception e) {
            }
            // Kept outside the try so the dialog closes even when updating the views throws.
            customDialog.dismiss();
        }
    }

}
