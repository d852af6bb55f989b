/*
 * Shows award cards in three tab panels and loads them page by page from a remote cards endpoint.
 * The first panel has a year spinner and three sub-categories, the second is a plain list, and the
 * third can be filtered by state. Every fetch runs through one of two AsyncTask subclasses. They
 * fill the shared cards list in the background and then, on the main thread, pass it to the
 * adapter that matches awardType. The page, hasMorePages and canLoadMore fields are paging state
 * shared by all three lists. Each tab, sub-tab, year or state change resets them to page 0 before
 * fetching, and the scroll listeners advance the page only while both flags are true.
 */
package in.rennetia.mobile;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.google.android.material.button.MaterialButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import adapters.BharatAdapter;
import adapters.PadmaAdapter;
import adapters.StarAdapter;
import adapters.StateAdapter;

import in.rennetia.mobile.model.Wishes;
import models.StateItem;

import api.ApiUrls;

/**
 * Mutable state lives in the fields below. UI callbacks on the main thread read and write it, and
 * so does the background half of each fetch task (cards and hasMorePages).
 */
public class WallOfFameNew extends AppCompatActivity {

    // ── Views ──────────────────────────────────────────────────────────────
    private RecyclerView padmaRecycler;
    /**
     * Vertical lists for the second and third panels; the horizontal state picker follows.
     */
    private RecyclerView bharatRecycler;
    private RecyclerView starRecycler;
    private RecyclerView stateRecycler;

    /**
     * Its current item is read at call time and sent as the year filter for every first-panel
     * fetch, including later pages.
     */
    private Spinner yearSpinner;
    /**
     * Made visible only by FetchStateCardsTask when a first page comes back empty. Any scroll of
     * the third or first list hides it again.
     */
    private TextView noRecordsText;

    // Tab buttons (01 = Padma, 1 = Bharat Ki Lakshmi, 2 = Stem Stars)
    private MaterialButton tabPadma, tabBharat, tabStar;

    // Padma sub-tabs (Vibhushan / Bhushan / Shri)
    private MaterialButton vibhushanButton, bhushanButton, shriButton;

    // Panels
    private RelativeLayout padmaLayout, bharatLayout, starLayout;

    // Adapters
    private BharatAdapter bharatAdapter;
    private StarAdapter starAdapter;
    private PadmaAdapter padmaAdapter;
    /**
     * Package-private and rebuilt each time the third tab is entered. The selection callback
     * refreshes whichever instance is current.
     */
    StateAdapter stateAdapter;

    // Data
    private List<Wishes> cards = new ArrayList<>();
    /**
     * Filled once from the state_arrays resource on the first visit to the third tab. The size
     * check stops later visits from appending the entries again.
     */
    private List<StateItem> states = new ArrayList<>();

    // Pagination state
    boolean hasMorePages = true;
    /**
     * Prevents a second page request while one is pending. The scroll listeners clear it before
     * fetching, and onPostExecute sets it back only if hasMorePages is still true.
     */
    boolean canLoadMore = true;
    /**
     * Zero-based page index sent to the server. The value 0 also makes a task clear cards, show
     * the progress dialog and scroll its list to the top.
     */
    int page = 0;
    /**
     * Only read, as the page argument when the third tab opens or its all-states entry is picked.
     * Nothing shown here assigns it.
     */
    int statePage = 0;

    // Filter state
    private String stateCode = "0";
    /**
     * Sent as the award-type query value and used by onPostExecute to pick an adapter. "stemstar"
     * goes to starAdapter, "bharatkilaxmi" to bharatAdapter and any other value to padmaAdapter.
     * stateCode "0" means the third tab is unfiltered.
     */
    String awardType = "padmavibhushan"; // default tab

    // ── initViews ───────────────────────────────────────────────────────────
    public void initViews() {
        padmaRecycler = (RecyclerView) findViewById(R.id.padmaawardlist);
        yearSpinner = (Spinner) findViewById(R.id.date_spinner);
        noRecordsText = (TextView) findViewById(R.id.norecords);
        noRecordsText.setVisibility(View.GONE);
        stateRecycler = (RecyclerView) findViewById(R.id.statelist);
        bharatRecycler = (RecyclerView) findViewById(R.id.walloffamelist);
        // Marks the lists as able to change size, since pages are appended to them over time.
        bharatRecycler.setHasFixedSize(false);
        starRecycler = (RecyclerView) findViewById(R.id.walloffameliststar);
        starRecycler.setHasFixedSize(false);

        // Main tab buttons
        tabPadma = (MaterialButton) findViewById(R.id.button01);
        tabBharat = (MaterialButton) findViewById(R.id.button1);
        tabStar = (MaterialButton) findViewById(R.id.button2);

        // Padma sub-tabs
        vibhushanButton = (MaterialButton) findViewById(R.id.p_button1);
        bhushanButton = (MaterialButton) findViewById(R.id.p_button2);
        shriButton = (MaterialButton) findViewById(R.id.p_button3);

        // Panel layouts
        padmaLayout = (RelativeLayout) findViewById(R.id.padmaaward);
        padmaLayout.setVisibility(View.VISIBLE);
        bharatLayout = (RelativeLayout) findViewById(R.id.bharatrel);
        bharatLayout.setVisibility(View.GONE);
        starLayout = (RelativeLayout) findViewById(R.id.startrel);
        starLayout.setVisibility(View.GONE);
    }

    // ── onCreate ────────────────────────────────────────────────────────────
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView has to come before initViews and the toolbar lookup, or findViewById
        // returns null.
        setContentView(R.layout.activity_wall_of_fame_new);

        // Keep the soft keyboard hidden when the screen opens
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before going back, so it does not stay open over the previous
                // screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                onBackPressed();
            }
        });
        // getSupportActionBar is non-null here because setSupportActionBar ran just above.
        getSupportActionBar().setTitle(getString(R.string.walloswishestitle));

        // Must come before any listener wiring below, since those calls dereference the view
        // fields it assigns.
        initViews();

        // ── Layout Managers ──────────────────────────────────────────────
        LinearLayoutManagerWrapper padmaLayoutManager = new LinearLayoutManagerWrapper(this, 1, false);
        LinearLayoutManagerWrapper bharatLayoutManager = new LinearLayoutManagerWrapper(this, 1, false);
        LinearLayoutManagerWrapper starLayoutManager = new LinearLayoutManagerWrapper(this, 1, false);
        LinearLayoutManagerWrapper stateLayoutManager = new LinearLayoutManagerWrapper(this, 0, false);

        // wire bharat
        bharatRecycler.setLayoutManager(bharatLayoutManager);

        // wire star
        starRecycler.setLayoutManager(starLayoutManager);

        // wire state
        stateRecycler.setLayoutManager(stateLayoutManager);

        bharatAdapter = new BharatAdapter(this);
        bharatRecycler.setAdapter(bharatAdapter);

        // ── Adapters (empty, populated by the fetch tasks) ───────────────
        starAdapter = new StarAdapter(this);
        // Adapters start empty; only onPostExecute in the fetch tasks passes data to them.
        padmaAdapter = new PadmaAdapter(this);

        starRecycler.setAdapter(starAdapter);
        padmaRecycler.setLayoutManager(padmaLayoutManager);
        padmaRecycler.setAdapter(padmaAdapter);

        // ── Year Spinner ─────────────────────────────────────────────────
        String[] years = {"2023", "2022", "2021", "2020"};
        // Starts the first load for the newest year, the default padmavibhushan type and page 0,
        // before the spinner is wired.
        new FetchAwardCardsTask(String.valueOf(page)).execute(years[0]);
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(this, R.layout.row_spn, years);
        yearAdapter.setDropDownViewResource(R.layout.row_spn_dropdown1);
        yearSpinner.setAdapter(yearAdapter);
        // Index 0 matches the year used by the initial fetch above.
        yearSpinner.setSelection(0);
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any year choice restarts at page 0, so the task clears cards instead of
                // appending the new year to the old results.
                String selectedYear = yearSpinner.getSelectedItem().toString();
                page = 0;
                hasMorePages = true;
                canLoadMore = true;
                (new FetchAwardCardsTask(String.valueOf(page))).execute(selectedYear);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // no-op
            }
        });

        // ── Scroll listeners: load the next page at the end of a list ────
        bharatRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (bharatAdapter == null) return;
                // Fires only when the last adapter position is visible. For example, if
                // getItemCount() is 100, position 99 triggers the load and page goes from 0 to 1.
                // canLoadMore is cleared first, so repeated scroll-state events during the request
                // do nothing.
                int lastVisible = bharatLayoutManager.findLastVisibleItemPosition();
                if (lastVisible == bharatAdapter.getItemCount() - 1 && hasMorePages && canLoadMore) {
                    canLoadMore = false;
                    page += 1;
                    // The empty argument means no year parameter is added to the query.
                    new FetchAwardCardsTask(String.valueOf(page)).execute("");
                }
            }
        });

        starRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll on this list hides the no-records message left by an earlier state
                // query.
                noRecordsText.setVisibility(View.GONE);
                if (starAdapter == null) return;
                int lastVisible = starLayoutManager.findLastVisibleItemPosition();
                if (lastVisible == starAdapter.getItemCount() - 1 && hasMorePages && canLoadMore) {
                    canLoadMore = false;
                    page += 1;
                    // Without a state filter the next page comes from the award-type query; with
                    // one, it comes from the state query for the same stateCode.
                    if (stateCode.equals("0")) {
                        new FetchAwardCardsTask(String.valueOf(page)).execute("");
                    } else {
                        new FetchStateCardsTask(String.valueOf(page)).execute(stateCode);
                    }
                }
                if (lastVisible == starAdapter.getItemCount() - 1 && hasMorePages && canLoadMore) {
                    canLoadMore = false;
                    page += 1;
                    if (stateCode.equals("0")) {
                        new FetchAwardCardsTask(String.valueOf(page)).execute("");
                    } else {
                        new FetchStateCardsTask(String.valueOf(page)).execute(stateCode);
                    }
                }
            }
        });

        padmaRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                noRecordsText.setVisibility(View.GONE);
                // Reads the spinner so later first-panel pages keep the same year filter as page
                // 0.
                String selectedYear = yearSpinner.getSelectedItem().toString();
                if (padmaAdapter == null) return;
                if (padmaLayoutManager.findLastVisibleItemPosition() == padmaAdapter.getItemCount() - 1) {
                    if (hasMorePages && canLoadMore) {
                        canLoadMore = false;
                        page += 1;
                        new FetchAwardCardsTask(String.valueOf(page)).execute(selectedYear);
                    }
                }
            }
        });

        // ── Tab: Padma ───────────────────────────────────────────────────
        tabPadma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the tab that is already visible does nothing, so it neither resets
                // paging nor fetches again.
                if (padmaLayout.getVisibility() == View.GONE) {
                    padmaLayout.setVisibility(View.VISIBLE);
                    bharatLayout.setVisibility(View.GONE);
                    starLayout.setVisibility(View.GONE);
                    // Set before the task is built below, because the task captures awardType in
                    // its constructor.
                    awardType = "padmavibhushan";
                    // Highlight Padma tab
                    tabPadma.setTextColor(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.textcolorwight));
                    tabPadma.setBackgroundTintList(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.colorAccent2));
                    tabBharat.setTextColor(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.colorAccent2));
                    tabBharat.setBackgroundTintList(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.registerbutton));
                    tabStar.setTextColor(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.colorAccent2));
                    tabStar.setBackgroundTintList(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.registerbutton));
                    // Reset sub-tabs to Vibhushan
                    page = 0;
                    hasMorePages = true;
                    canLoadMore = true;
                    vibhushanButton.setTextColor(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.textcolorwight));
                    vibhushanButton.setBackgroundTintList(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.txtaward));
                    bhushanButton.setTextColor(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.txtaward));
                    bhushanButton.setBackgroundTintList(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.textcolorwight));
                    shriButton.setTextColor(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.txtaward));
                    shriButton.setBackgroundTintList(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.textcolorwight));
                    // Fetch
                    String selectedYear = yearSpinner.getSelectedItem().toString();
                    new FetchAwardCardsTask(String.valueOf(page)).execute(selectedYear);
                }
            }
        });

        // ── Tab: Bharat Ki Lakshmi ───────────────────────────────────────
        tabBharat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering this tab resets the paging state, then fetches page 0 without a year
                // filter.
                if (bharatLayout.getVisibility() == View.GONE) {
                    padmaLayout.setVisibility(View.GONE);
                    bharatLayout.setVisibility(View.VISIBLE);
                    starLayout.setVisibility(View.GONE);
                    tabPadma.setTextColor(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.colorAccent2));
                    tabPadma.setBackgroundTintList(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.registerbutton));
                    tabBharat.setTextColor(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.textcolorwight));
                    tabBharat.setBackgroundTintList(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.colorAccent2));
                    tabStar.setTextColor(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.colorAccent2));
                    tabStar.setBackgroundTintList(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.registerbutton));
                    page = 0;
                    hasMorePages = true;
                    canLoadMore = true;
                    // Must be assigned before the task is constructed on the next line, or
                    // taskAwardType would keep the previous panel's type and onPostExecute would
                    // drop the results.
                    awardType = "bharatkilaxmi";
                    new FetchAwardCardsTask(String.valueOf(page)).execute("");
                }
            }
        });

        // ── Tab: Stem Stars ──────────────────────────────────────────────
        tabStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (starLayout.getVisibility() == View.GONE) {
                    // Starts unfiltered, so the star scroll listener pages through the award-type
                    // query until a state is picked.
                    stateCode = "0";
                    padmaLayout.setVisibility(View.GONE);
                    bharatLayout.setVisibility(View.GONE);
                    starLayout.setVisibility(View.VISIBLE);
                    tabPadma.setTextColor(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.colorAccent2));
                    tabPadma.setBackgroundTintList(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.registerbutton));
                    tabBharat.setTextColor(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.colorAccent2));
                    tabBharat.setBackgroundTintList(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.registerbutton));
                    tabStar.setTextColor(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.textcolorwight));
                    tabStar.setBackgroundTintList(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.colorAccent2));
                    page = 0;
                    hasMorePages = true;
                    canLoadMore = true;
                    // states list
                    if (states.size() == 0) {
                        String[] stateArrays = getResources().getStringArray(R.array.state_arrays);

                        for (int i = 0; i < stateArrays.length; i++) {
                            // Each resource entry is split on commas into at least three fields;
                            // fewer would throw ArrayIndexOutOfBoundsException. The entry whose
                            // second field is "0" is created with the flag true, and all others
                            // with false.
                            String[] stateObj = stateArrays[i].split(",");
                            StateItem stateItem = stateObj[1].equals("0")
                                    ? new StateItem(stateObj[0], stateObj[1], stateObj[2], true)
                                    : new StateItem(stateObj[0], stateObj[1], stateObj[2], false);
                            states.add(stateItem);
                        }
                    }
                    // A new adapter is created on every entry into the tab, but the states list
                    // and its selection flags carry over from earlier visits.
                    stateAdapter = new StateAdapter(WallOfFameNew.this, states, new StateAdapter.StateSelectionListener() {
                        @Override
                        public void onStateSelected(StateItem stateData) {
                            // Ensures results from either task reach starAdapter through the
                            // stemstar branch of onPostExecute.
                            awardType = "stemstar";
                            // Clears every selection flag and sets the flag on the entry whose
                            // code matches the tapped one, then refreshes the picker.
                            for (StateItem state : states) {
                                state.selected = false;
                                if (state.code.equals(stateData.code)) {
                                    state.selected = true;

                                    stateAdapter.notifyDataSetChanged();
                                }
                            }
                            // Code "0" is the all-states entry. It reverts to the unfiltered
                            // stemstar query, and stateCode "0" makes later scroll loads do the
                            // same.
                            if (stateData.code.equals("0")) {
                                page = 0;
                                hasMorePages = true;
                                canLoadMore = true;
                                stateCode = "0";
                                new FetchAwardCardsTask(String.valueOf(statePage)).execute("");
                            } else {
                                page = 0;
                                hasMorePages = true;
                                canLoadMore = true;
                                // Stored so the star scroll listener keeps requesting later pages
                                // for this state.
                                stateCode = stateData.code;
                                new FetchStateCardsTask(String.valueOf(page)).execute(stateData.code);
                            }
                        }
                    });

                    stateRecycler.setAdapter(stateAdapter);
                    stateRecycler.setVisibility(View.VISIBLE);
                    // Set immediately before the task is constructed, so its captured type matches
                    // and onPostExecute keeps the results.
                    awardType = "stemstar";
                    new FetchAwardCardsTask(String.valueOf(statePage)).execute("");

                }
            }
        });

        // ── Sub-tab: Vibhushan ───────────────────────────────────────────
        vibhushanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipped when this sub-type is already active, which avoids a reset and a
                // duplicate page-0 fetch.
                if (!awardType.equals("padmavibhushan")) {
                    vibhushanButton.setTextColor(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.textcolorwight));
                    vibhushanButton.setBackgroundTintList(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.txtaward));
                    bhushanButton.setTextColor(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.txtaward));
                    bhushanButton.setBackgroundTintList(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.textcolorwight));
                    shriButton.setTextColor(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.txtaward));
                    shriButton.setBackgroundTintList(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.textcolorwight));
                    page = 0;
                    hasMorePages = true;
                    canLoadMore = true;
                    // Assigned before the task is built so the task captures the new type.
                    awardType = "padmavibhushan";
                    String selectedYear = yearSpinner.getSelectedItem().toString();
                    new FetchAwardCardsTask(String.valueOf(page)).execute(selectedYear);
                }
            }
        });

        // ── Sub-tab: Bhushan ─────────────────────────────────────────────
        bhushanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern for the second sub-type: update the highlight, reset paging, set
                // awardType, then fetch page 0 for the current year.
                if (!awardType.equals("padmabhushan")) {
                    bhushanButton.setTextColor(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.textcolorwight));
                    bhushanButton.setBackgroundTintList(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.txtaward));
                    vibhushanButton.setTextColor(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.txtaward));
                    vibhushanButton.setBackgroundTintList(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.textcolorwight));
                    shriButton.setTextColor(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.txtaward));
                    shriButton.setBackgroundTintList(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.textcolorwight));
                    page = 0;
                    hasMorePages = true;
                    canLoadMore = true;
                    awardType = "padmabhushan";
                    String selectedYear = yearSpinner.getSelectedItem().toString();
                    new FetchAwardCardsTask(String.valueOf(page)).execute(selectedYear);
                }
            }
        });

        // ── Sub-tab: Shri ────────────────────────────────────────────────
        shriButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern for the third sub-type.
                if (!awardType.equals("padmashri")) {
                    shriButton.setTextColor(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.textcolorwight));
                    shriButton.setBackgroundTintList(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.txtaward));
                    bhushanButton.setTextColor(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.txtaward));
                    bhushanButton.setBackgroundTintList(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.textcolorwight));
                    vibhushanButton.setTextColor(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.txtaward));
                    vibhushanButton.setBackgroundTintList(ContextCompat.getColorStateList(WallOfFameNew.this, R.color.textcolorwight));
                    page = 0;
                    hasMorePages = true;
                    canLoadMore = true;
                    awardType = "padmashri";
                    String selectedYear = yearSpinner.getSelectedItem().toString();
                    new FetchAwardCardsTask(String.valueOf(page)).execute(selectedYear);
                }
            }
        });
    }

    // ── Options menu ────────────────────────────────────────────────────────
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the timeline item is handled here. Other items, including the toolbar home action,
        // fall through to the superclass.
        if (item.getItemId() != R.id.menu_timeline) {
            return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(WallOfFameNew.this, WallWishesTimeline.class));
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated timeline item appear in the toolbar.
        getMenuInflater().inflate(R.menu.menu_timeline, menu);
        return true;
    }

    // ════════════════════════════════════════════════════════════════════════
    // FetchAwardCardsTask — async background load of AwardCard list
    // ════════════════════════════════════════════════════════════════════════
    private class FetchAwardCardsTask extends AsyncTask<String, Void, String> {
        /**
         * Created in the constructor, on the main thread that builds the task, but shown and
         * dismissed only for page 0.
         */
        final Dialog progressDialog;
        final OkHttpClient client;
        String page;
        /**
         * Captured when the task is constructed, so onPostExecute can tell whether the user
         * switched award type while the request ran.
         */
        final String taskAwardType = awardType;

        public FetchAwardCardsTask(String page) {
            this.page = page;
            progressDialog = CommonFunctions.showDialog(WallOfFameNew.this);
            client = CommonFunctions.HtppcallforGet();
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is either a year from the spinner or an empty string meaning no year
            // filter.
            String type = params[0];
            String url;
            new ApiUrls();
            try {
                // A page-0 request empties the shared list and reopens paging before the network
                // call, so the response replaces earlier results.
                if (page.equals("0")) {
                    cards.clear();
                    hasMorePages = true;
                }
                url = "https://api.cards.example/all-cards/?fields=nid,title_field,created,body,field_year,field_awardee_designation,field_awardee_image,field_short_bio,field_award_type&parameters[field_card_active]=1&page="
                        + page + "&pagesize=100&parameters[field_award_type]=" + awardType;
                // The year parameter is appended only for a non-empty type. For example, page "2",
                // awardType padmashri and year "2021" make the query end with
                // page=2&pagesize=100&parameters[field_award_type]=padmashri&parameters[field_year]=2021.
                if (!type.equals(""))
                    url = "https://api.cards.example/all-cards/?fields=nid,title_field,created,body,field_year,field_awardee_designation,field_awardee_image,field_short_bio,field_award_type&parameters[field_card_active]=1&page="
                            + page + "&pagesize=100&parameters[field_award_type]=" + awardType + "&parameters[field_year]=" + type;

                Request req = new Request.Builder().url(url).build();
                // A blocking OkHttp call; it is allowed here because doInBackground runs off the
                // main thread.
                Response res = client.newCall(req).execute();

                if (res.isSuccessful()) {
                    ArrayList<Wishes> list = DataParse.Wisheslistdata(res.body().string());
                    // A response with fewer than 20 items is treated as the last page. For
                    // example, 12 items set hasMorePages to false, while 20 or more leave it true.
                    if (list.size() < 20) {
                        hasMorePages = false;
                    }
                    // New items go on the end, so page n follows pages 0 to n-1 in the list the
                    // adapter receives.
                    cards.addAll(cards.size(), list);
                } else {
                    // A non-2xx response, an I/O error or a parse error all stop further paging.
                    // cards keeps whatever it held before this call.
                    hasMorePages = false;
                }
            } catch (IOException e) {
                hasMorePages = false;
            } catch (Exception e) {
                hasMorePages = false;
            }
            // The result travels through the cards and hasMorePages fields, not the return value.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only page 0 showed the dialog in onPreExecute, so only page 0 dismisses it, and it
            // does so before the stale-type check.
            if (page.equals("0")) progressDialog.dismiss();
            // Results are dropped when awardType changed after the task started. The passed flag
            // follows hasMorePages, and canLoadMore is restored only while more pages remain.
            if (!taskAwardType.equals(awardType)) return;
            // The second argument to updateData always equals hasMorePages at this point.
            if (awardType.equals("stemstar")) {
                if (hasMorePages) {
                    canLoadMore = true;
                    starAdapter.updateData(cards, true);
                } else {
                    canLoadMore = false;
                    starAdapter.updateData(cards, false);
                }
                // Only a fresh first page jumps back to the top. Later pages keep the user's
                // scroll position.
                if (page.equals("0")) starRecycler.scrollToPosition(0);
            } else if (awardType.equals("bharatkilaxmi")) {
                if (hasMorePages) {
                    canLoadMore = true;
                    bharatAdapter.updateData(cards, true);
                } else {
                    canLoadMore = false;
                    bharatAdapter.updateData(cards, false);
                }
                if (page.equals("0")) bharatRecycler.scrollToPosition(0);
            } else {
                if (hasMorePages) {
                    canLoadMore = true;
                    padmaAdapter.updateData(cards, true);
                } else {
                    canLoadMore = false;
                    padmaAdapter.updateData(cards, false);
                }
                if (page.equals("0")) padmaRecycler.scrollToPosition(0);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Later pages load without a dialog. The dialog can be dismissed with Back but not by
            // touching outside it.
            if (page.equals("0")) {
                progressDialog.show();
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
            }
        }
    }

    /**
     * Loads third-tab cards filtered by one state code. Unlike FetchAwardCardsTask, it checks no
     * captured type and always passes results to starAdapter.
     */
    private class FetchStateCardsTask extends AsyncTask<String, Void, String> {
        String stateCode;
        final Dialog progressDialog;
        final OkHttpClient client;
        String page;

        public FetchStateCardsTask(String page) {
            this.page = page;
            progressDialog = CommonFunctions.showDialog(WallOfFameNew.this);
            client = CommonFunctions.HtppcallforGet();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stored in the task's own field, which hides the activity's stateCode inside this
            // class.
            stateCode = params[0];
            String url;
            new ApiUrls();
            try {
                // Unlike the award task, it does not reset hasMorePages here; the callers set it
                // to true before starting page 0.
                if (page.equals("0")) cards.clear();
                // The query fixes the award type to stemstar and filters by the state code and
                // page. It sends no page-size parameter.
                url = "https://api.cards.example/all-cards/?fields=nid,title_field,created,body,field_year,field_awardee_designation,field_awardee_image,field_short_bio,field_award_type&parameters[field_card_active]=1&parameters[field_award_type]=stemstar&parameters[field_slect_states]=" + stateCode + "&page=" + page;

                Request req = new Request.Builder().url(url).build();
                Response res = client.newCall(req).execute();

                if (res.isSuccessful()) {
                    ArrayList<Wishes> list = DataParse.Wisheslistdata(res.body().string());
                    if (list.size() < 20) {
                        hasMorePages = false;
                    }
                    cards.addAll(cards.size(), list);
                } else {
                    hasMorePages = false;
                }
            } catch (IOException e) {
                hasMorePages = false;
            } catch (Exception e) {
                hasMorePages = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only a page-0 result updates the no-records message and the count toast.
            if (page.equals("0")) {
                progressDialog.dismiss();
                int count = cards.size();
                if (count == 0) {
                    noRecordsText.setVisibility(View.VISIBLE);
                } else {
                    noRecordsText.setVisibility(View.GONE);
                }
                String total = String.valueOf(count);
                // Twenty or more items are shown with a plus, since more pages may follow. For
                // example, 7 shows "7" and 20 shows "20+".
                if (count >= 20) {
                    total = String.valueOf(count) + "+";
                }
                Toast.makeText(WallOfFameNew.this, getString(R.string.trecords) + " " + total, Toast.LENGTH_LONG).show();
            }
            // As in the award task, the flag passed to updateData mirrors hasMorePages, and
            // canLoadMore reopens only when more pages remain.
            if (hasMorePages) {
                canLoadMore = true;
                starAdapter.updateData(cards, true);
            } else {
                canLoadMore = false;
                starAdapter.updateData(cards, false);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Same dialog rule as the award task: shown only for page 0, cancelable with Back but
            // not by an outside touch.
            if (page.equals("0")) {
                progressDialog.show();
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
            }
        }
    }
}
