/*
 * Shows per-state case counts and a list of notices, with two tabs that switch between the state
 * table and the notices panel. onCreate reads the totals from the launching Intent and wires every
 * view in initViews, then runs StateDataTask. That task fetches state counts, categories and
 * notices in that order, falls back to copies cached in the app's key-value store, and fills
 * shared lists that onPostExecute hands to the adapters. Column headers sort stateDataList in
 * place and then notify the adapter. The category spinner and the search box filter the notices or
 * the states.
 */
package in.rennetia.mobile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.rey.material.widget.Spinner;
import com.smarteist.autoimageslider.SliderView;

import in.rennetia.mobile.library.GradientTextViewActive;
import in.rennetia.mobile.library.GradientTextViewDeath;
import in.rennetia.mobile.library.GradientTextViewRecover;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import adapters.NotificationAdapter2;
import jc.NotificationSliderAdapter;
import adapters.StateAdapter2;

import nc.NotificationItem;
import nc.StateData;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiUrls;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

/**
 * Lifecycle order matters: attachBaseContext sets the locale first, onCreate then fills the count
 * fields before initViews reads them, and the task runs last.
 */
public class StateWiseActivity extends AppCompatActivity {
    /**
     * Holds the category names loaded by the task, and choosing one filters the notification list
     * by that category.
     */
    private Spinner categorySpinner;
    private SliderView notificationPager;
    private RelativeLayout notificationLayout;
    private LinearLayout activityLayout;
    private TextView dateText;
    private GradientTextViewActive activeTotalView;
    private GradientTextViewRecover recoverTotalView;
    private GradientTextViewDeath deathTotalView;
    private RecyclerView stateList;
    /**
     * Starts as an empty placeholder that is not attached to any RecyclerView, and is replaced by
     * an adapter over stateDataList once the initial load completes.
     */
    private StateAdapter2 stateAdapter;
    private NotificationAdapter2 notificationAdapter;

    /**
     * Column headers of the state table. The highlighted header, together with its visible arrow,
     * marks which column the table is sorted by.
     */
    RelativeLayout stateButton;
    RelativeLayout confirmButton;
    RelativeLayout activeButton;
    RelativeLayout recoverButton;
    RelativeLayout deathButton;

    /**
     * An arrow is VISIBLE only on the selected column, and its tag ("cup"/"cdown", "aup"/"adown",
     * "sup"/"sdown", "rup"/"rdown", "dup"/"ddown") records the current direction.
     */
    private ImageView stateArrow;
    private ImageView confirmArrow;
    private ImageView recoverArrow;
    private ImageView deathArrow;
    private ImageView activeArrow;

    /**
     * Header labels. The selected column's label uses textcolorwight and the others use
     * textcolorb.
     */
    private TextView stateNameText;
    private TextView confirmText;
    private TextView recoverText;
    private TextView deathText;
    private TextView activeText;
    /**
     * Every notice parsed by StateDataTask, in the order the response lists them; the spinner, the
     * slider and later updates all read from it.
     */
    private List<NotificationItem> allNotifications = new ArrayList<>();
    /**
     * Notices whose category matches the spinner selection. The same list object is cleared and
     * refilled on each selection.
     */
    private List<NotificationItem> filteredNotifications = new ArrayList<>();
    /**
     * At most the first five entries of allNotifications, rebuilt each time the notifications tab
     * is clicked and fed to the slider.
     */
    private List<NotificationItem> latestNotifications = new ArrayList<>();
    private TextView stateTab;
    private TextView notificationTab;
    private LinearLayout statList;
    /**
     * Set from the Intent extras in onCreate and shown in the three total views by initViews.
     */
    String confirmCount;
    String recoverCount;
    String deathCount;
    /**
     * Set true whenever a stage of StateDataTask cannot get data from the network or the cache.
     */
    boolean hasError = false;
    String asOnDate;
    boolean firstLoad = true;
    private  int selectedIndex = 0;
    private RecyclerView notificationList;
    private TextView notificationTitle;
    private RelativeLayout notifyContainer;
    //this is tab line..
    private TextView tabLine1;
    private TextView tabLine2;
    boolean loaded = false;
    private LinearLayoutManager listLayoutManager;
    private ProgressBar progressBar;

    /**
     * Replaced by StateParser output in the background task. The sort handlers reorder it in place
     * and then call notifyDataSetChanged.
     */
    List<StateData> stateDataList = new ArrayList<>();
    /**
     * Index-aligned with categoryIds: position i in both lists refers to the same category, and
     * the spinner position indexes categoryNames.
     */
    private List<String> categoryNames = new ArrayList<>();
    private List<String> categoryIds = new ArrayList<>();

    /**
     * Builds a plain-text ACTION_SEND intent whose text is the share string plus the site address.
     * It always goes through a chooser titled "Share via", so the user picks the target app.
     */
    private void shareCovidLink() {

        String shareMessage = getString(R.string.covidshare)+"  https://www.civicportal.example/covid-19/";
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "CivicPortal");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Looks up every view, sets the default state (state tab shown, confirmed column selected and
     * sorted descending), and attaches all click and selection listeners. It must run after
     * setContentView and after the count fields are set.
     */
    public void initViews(){
        activityLayout = (LinearLayout) findViewById(R.id.activitylay);
        notificationLayout = (RelativeLayout) findViewById(R.id.notificationlay);
        // The state panel starts visible and the notification panel hidden, matching the state tab
        // shown as selected after loading.
        activityLayout.setVisibility(View.VISIBLE);
        notificationLayout.setVisibility(View.GONE);
        // The slider cycles automatically, but it has no adapter until the notifications tab is
        // first clicked.
        notificationPager = (SliderView) findViewById(R.id.notifpager);
        notificationPager.setIndicatorAnimation(IndicatorAnimationType.THIN_WORM);
        notificationPager.setAutoCycle(true);
        notifyContainer = (RelativeLayout)  findViewById(R.id.notifylay);
        tabLine1 = (TextView)  findViewById(R.id.line01);
        tabLine2 = (TextView)  findViewById(R.id.line02);
        notificationTitle = (TextView) findViewById(R.id.tt1);
        // The title joins two string resources with a slash, so it follows the locale chosen in
        // attachBaseContext.
        notificationTitle.setText(getString(R.string.caronanew)+"/"+getString(R.string.notification));
        notificationList = (RecyclerView) findViewById(R.id.notiflist);
        listLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        notificationList.setLayoutManager(listLayoutManager);
        notificationList.setFocusable(false);
        statList = (LinearLayout) findViewById(R.id.statlist);

        // Sort headers for the state table. Each one has a click listener below that follows the
        // same select-or-toggle pattern.
        stateButton = (RelativeLayout) findViewById(R.id.statebutton);
        confirmButton = (RelativeLayout) findViewById(R.id.confirmbutton);
        recoverButton = (RelativeLayout) findViewById(R.id.recoverbutton);
        deathButton = (RelativeLayout) findViewById(R.id.deathbutton);
        activeButton = (RelativeLayout) findViewById(R.id.activebutton);

        activeText = (TextView) findViewById(R.id.activet);
        activeText.setTextColor(ContextCompat.getColor(this,R.color.textcolorb));

        activeArrow = (ImageView) findViewById(R.id.aarrow);
        activeArrow.setVisibility(View.GONE);

        // Only the confirmed arrow starts visible, and its tag is set here so the first click on
        // that header finds a non-null tag.
        stateArrow = (ImageView) findViewById(R.id.srarrow);
        stateArrow.setVisibility(View.GONE);
        confirmArrow = (ImageView) findViewById(R.id.crarrow);
        confirmArrow.setVisibility(View.VISIBLE);
        confirmArrow.setImageResource(R.drawable.ic_arrow_down);
        confirmArrow.setTag("cdown");

        // The blue background marks the selected column. The other headers get 0x000000 later,
        // which as ARGB has alpha 0 and is therefore transparent, not black.
        confirmButton.setBackgroundColor(Color.parseColor("#1585c4"));
        recoverArrow = (ImageView) findViewById(R.id.rrarrow);
        recoverArrow.setVisibility(View.GONE);
        deathArrow = (ImageView) findViewById(R.id.drarrow);
        deathArrow.setVisibility(View.GONE);

        stateNameText= (TextView) findViewById(R.id.statenamet);
        stateNameText.setTextColor(ContextCompat.getColor(this,R.color.textcolorb));

        confirmText= (TextView) findViewById(R.id.confirmt);
        confirmText.setTextColor(ContextCompat.getColor(this,R.color.textcolorwight));

        recoverText = (TextView) findViewById(R.id.recovert);
        recoverText.setTextColor(ContextCompat.getColor(this,R.color.textcolorb));

        deathText = (TextView) findViewById(R.id.deatht);
        deathText.setTextColor(ContextCompat.getColor(this,R.color.textcolorb));

        dateText = (TextView) findViewById(R.id.dateon);
        activeTotalView = (GradientTextViewActive) findViewById(R.id.totalactive);
        recoverTotalView = (GradientTextViewRecover) findViewById(R.id.totalrecover);
        deathTotalView = (GradientTextViewDeath) findViewById(R.id.totaldeath);
        stateList = (RecyclerView) findViewById(R.id.statelist);
        notifyContainer.setVisibility(View.GONE);
        LinearLayoutManager layoutManager =
                        new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false);

        stateList.setLayoutManager(layoutManager);
        stateList.setFocusable(false);
        stateList.setNestedScrollingEnabled(false);
        // The placeholder lets the sort handlers call notifyDataSetChanged before any data arrives
        // without touching a null reference.
        stateAdapter = new StateAdapter2(this, new ArrayList<StateData>());
        // Concatenates the "as on" label with the date extra. A missing extra leaves asOnDate
        // null, and string concatenation turns it into the text "null".
        dateText.setText(getString(R.string.ason)+" "+asOnDate);
        // The three gradient totals receive the confirm, recover and death extras in that order.
        activeTotalView.setText(confirmCount);
        recoverTotalView.setText(recoverCount);
        deathTotalView.setText(deathCount);
        stateTab = (TextView) findViewById(R.id.totalacross);
        notificationTab = (TextView) findViewById(R.id.totalnotification);
        categorySpinner = (Spinner) findViewById(R.id.categoryspinner);
        // Runs when a spinner entry is picked. It rebuilds filteredNotifications from
        // allNotifications and installs a fresh adapter on the list.
        categorySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner view, View parent, int position, long id) {
                // position comes from the spinner adapter built over categoryNames in
                // onPostExecute, so it always indexes that list.
                String selectedCategory = categoryNames.get(position);
                filteredNotifications.clear();
                for (NotificationItem item : allNotifications) {
                    // Matching ignores case. The live notice path trims categories and category
                    // names are trimmed too, so "Health" and "health " from the live feed both
                    // match the entry "Health".
                    if (item.category.equalsIgnoreCase(selectedCategory))
                        filteredNotifications.add(item);
                }
                // A new adapter is created each time instead of updating the old one, and this
                // also becomes the adapter that the search box filters.
                notificationAdapter = new NotificationAdapter2(StateWiseActivity.this, filteredNotifications);
                notificationList.setAdapter(notificationAdapter);
            }
        });
        // Shows the state table and hides the notices panel. The blue underline moves under this
        // tab and the other underline becomes INVISIBLE, so it keeps its space.
        stateTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateTab.setTextColor(ContextCompat.getColor(StateWiseActivity.this,R.color.blue_pressed));
                notificationTab.setTextColor(ContextCompat.getColor(StateWiseActivity.this,R.color.textcolorb));
                statList.setVisibility(View.VISIBLE);
                notifyContainer.setVisibility(View.GONE);
                tabLine1.setVisibility(View.VISIBLE);
                activityLayout.setVisibility(View.VISIBLE);
                notificationLayout.setVisibility(View.GONE);
                tabLine1.setBackgroundColor(ContextCompat.getColor(StateWiseActivity.this,R.color.blue_pressed));
                tabLine2.setVisibility(View.INVISIBLE);

                // Reading the measured width at click time works because the tab has been laid out
                // by then. The underline is sized to match the tab text view.
                int widthR = stateTab.getMeasuredWidth();
                tabLine1.setWidth(widthR);
            }
        });
        // Shows the notices panel, moves the underline under this tab, and rebuilds the slider
        // from the newest entries.
        notificationTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateTab.setTextColor(ContextCompat.getColor(StateWiseActivity.this,R.color.textcolorb));
                notificationTab.setTextColor(ContextCompat.getColor(StateWiseActivity.this,R.color.blue_pressed));
                statList.setVisibility(View.GONE);
                notifyContainer.setVisibility(View.VISIBLE);
                tabLine2.setVisibility(View.VISIBLE);
                activityLayout.setVisibility(View.GONE);
                notificationLayout.setVisibility(View.VISIBLE);
                tabLine2.setBackgroundColor(ContextCompat.getColor(StateWiseActivity.this,R.color.blue_pressed));
                tabLine1.setVisibility(View.INVISIBLE);
                int widthV = notificationTab.getMeasuredWidth();
                tabLine2.setWidth(widthV);
                // Clearing first avoids stacking copies on repeated clicks. With three notices
                // loaded the loop adds three; with twelve it stops after five.
                latestNotifications.clear();
                // the slider shows at most the first five notifications
                for(int i = 0 ; i<5 && i<allNotifications.size(); i++){
                    latestNotifications.add(allNotifications.get(i));
                }
                NotificationSliderAdapter sliderAdapter = new NotificationSliderAdapter(StateWiseActivity.this,latestNotifications);
                notificationPager.setSliderAdapter(sliderAdapter);

            }
        });

        // Confirmed header. If already selected, it flips direction by tag; otherwise it becomes
        // the selected column, every other header is reset, and it sorts descending.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible arrow means this column is already the sort column, so the click
                // reverses the order instead of reselecting.
                if (confirmArrow.getVisibility() == View.VISIBLE) {
                    // "cup" means the list is ascending now, so this branch switches to descending
                    // and shows the down arrow.
                    if(confirmArrow.getTag().equals("cup")){
                        confirmArrow.setImageResource(R.drawable.ic_arrow_down);
                        confirmArrow.setTag("cdown");
                        Collections.sort(stateDataList, new Comparator<StateData>() {
                            @Override
                            public int compare(StateData sd1, StateData sd2) {
                                // Blank or null counts are written back into the StateData as "0".
                                // The comparator mutates the items, and values must otherwise
                                // parse as int.
                                if (sd1.confirmed == null||sd1.confirmed.equals("")){
                                    sd1.confirmed = "0";
                                }
                                if(sd2.confirmed==null||sd2.confirmed.equals("")){
                                    sd2.confirmed = "0";
                                }
                                // Arguments reversed (sd2 before sd1) give descending order:
                                // confirmed "120", "", "45" sorts to 120, 45, 0.
                                return Integer.compare(Integer.parseInt(sd2.confirmed), Integer.parseInt(sd1.confirmed));
                            }
                        });
                        stateAdapter.notifyDataSetChanged();
                    }else {
                        confirmArrow.setImageResource(R.drawable.ic__arrow_up);
                        confirmArrow.setTag("cup");
                        Collections.sort(stateDataList, new Comparator<StateData>() {
                            @Override
                            public int compare(StateData sd1, StateData sd2) {
                                if (sd1.confirmed == null||sd1.confirmed.equals("")){
                                    sd1.confirmed = "0";
                                }
                                if(sd2.confirmed==null||sd2.confirmed.equals("")){
                                    sd2.confirmed = "0";
                                }
                                // Natural order (sd1 before sd2) is ascending: "120", "45", "0"
                                // becomes 0, 45, 120.
                                return Integer.compare(Integer.parseInt(sd1.confirmed),Integer.parseInt(sd2.confirmed));
                            }
                        });
                        stateAdapter.notifyDataSetChanged();
                    }
                }else {
                    confirmArrow.setVisibility(View.VISIBLE);
                    confirmButton.setBackgroundColor(Color.parseColor("#1585c4"));
                    confirmArrow.setImageResource(R.drawable.ic_arrow_down);
                    confirmArrow.setTag("cdown");
                    stateButton.setBackgroundColor(0x000000);
                    recoverButton.setBackgroundColor(0x000000);
                    deathButton.setBackgroundColor(0x000000);
                    activeButton.setBackgroundColor(0x000000);
                    activeText.setTextColor(ContextCompat.getColor(StateWiseActivity.this,R.color.textcolorb));
                    activeArrow.setVisibility(View.GONE);
                    stateArrow.setVisibility(View.GONE);
                    recoverArrow.setVisibility(View.GONE);
                    deathArrow.setVisibility(View.GONE);
                    stateNameText.setTextColor(ContextCompat.getColor(StateWiseActivity.this,R.color.textcolorb));
                    confirmText.setTextColor(ContextCompat.getColor(StateWiseActivity.this,R.color.textcolorwight));
                    recoverText.setTextColor(ContextCompat.getColor(StateWiseActivity.this,R.color.textcolorb));
                    deathText.setTextColor(ContextCompat.getColor(StateWiseActivity.this,R.color.textcolorb));
                    activeText.setTextColor(ContextCompat.getColor(StateWiseActivity.this,R.color.textcolorb));
                    // A newly selected column always starts in descending order, whatever
                    // direction it last had.
                    Collections.sort(stateDataList, new Comparator<StateData>() {
                        @Override
                        public int compare(StateData sd1, StateData sd2) {
                            if (sd1.confirmed == null||sd1.confirmed.equals("")){
                                sd1.confirmed = "0";
                            }
                            if(sd2.confirmed==null||sd2.confirmed.equals("")){
                                sd2.confirmed = "0";
                            }
                            return Integer.compare(Integer.parseInt(sd2.confirmed), Integer.parseInt(sd1.confirmed));
                        }
                    });
                    stateAdapter.notifyDataSetChanged();
                }
            }
        });


        // Active header, following the same select-or-toggle pattern as the confirmed header but
        // sorting on the active field.
        activeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(activeArrow.getVisibility()==View.VISIBLE){
                    if (activeArrow.getTag().equals("aup")){
                        activeArrow.setImageResource(R.drawable.ic_arrow_down);
                        activeArrow.setTag("adown");
                        Collections.sort(stateDataList, new Comparator<StateData>() {
                            @Override
                            public int compare(StateData sd1, StateData sd2) {
                                if (sd1.active == null||sd1.active.equals("")){
                                    sd1.active = "0";
                                }
                                if(sd2.active==null||sd2.active.equals("")){
                                    sd2.active = "0";
                                }
                                // Reversed comparison, so the largest active count comes first.
                                // Blank values were normalised to "0" just above.
                                return Integer.compare(Integer.parseInt(sd2.active), Integer.parseInt(sd1.active));
                            }
                        });
                        stateAdapter.notifyDataSetChanged();
                    }else {
                        activeArrow.setImageResource(R.drawable.ic__arrow_up);
                        activeArrow.setTag("aup");
                        Collections.sort(stateDataList, new Comparator<StateData>() {
                            @Override
                            public int compare(StateData sd1, StateData sd2) {
                                if (sd1.active == null||sd1.active.equals("")){
                                    sd1.active = "0";
                                }
                                if(sd2.active==null||sd2.active.equals("")){
                                    sd2.active = "0";
                                }
                                return Integer.compare(Integer.parseInt(sd1.active),Integer.parseInt(sd2.active));
                            }
                        });
                        stateAdapter.notifyDataSetChanged();
                    }
                }else{
                    // First click on the active header. After this the arrow is visible, so the
                    // next click takes the toggle branch.
                    activeArrow.setVisibility(View.VISIBLE);
                    activeButton.setBackgroundColor(Color.parseColor("#1585c4"));
                    activeArrow.setImageResource(R.drawable.ic_arrow_down);
                    activeArrow.setTag("cdown");
                    confirmButton.setBackgroundColor(0x000000);
                    stateButton.setBackgroundColor(0x000000);
                    recoverButton.setBackgroundColor(0x000000);
                    deathButton.setBackgroundColor(0x000000);
                    confirmArrow.setVisibility(View.GONE);
                    stateArrow.setVisibility(View.GONE);
                    recoverArrow.setVisibility(View.GONE);
                    deathArrow.setVisibility(View.GONE);
                    activeText.setTextColor(ContextCompat.getColor(StateWiseActivity.this,R.color.textcolorwight));
                    stateNameText.setTextColor(ContextCompat.getColor(StateWiseActivity.this,R.color.textcolorb));
                    confirmText.setTextColor(ContextCompat.getColor(StateWiseActivity.this,R.color.textcolorb));
                    recoverText.setTextColor(ContextCompat.getColor(StateWiseActivity.this,R.color.textcolorb));
                    deathText.setTextColor(ContextCompat.getColor(StateWiseActivity.this,R.color.textcolorb));
                    Collections.sort(stateDataList, new Comparator<StateData>() {
                        @Override
                        public int compare(StateData sd1, StateData sd2) {
                            if (sd1.active == null||sd1.active.equals("")){
                                sd1.active = "0";
                            }
                            if(sd2.active==null||sd2.active.equals("")){
                                sd2.active = "0";
                            }
                            return Integer.compare(Integer.parseInt(sd2.active), Integer.parseInt(sd1.active));
                        }
                    });
                    stateAdapter.notifyDataSetChanged();

                }
            }
        });



        // State-name header. It sorts alphabetically ignoring case, with no numeric parsing and no
        // blank normalisation.
        stateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateArrow.getVisibility() == View.VISIBLE) {
                    // For this column the down arrow means A to Z, unlike the count columns where
                    // down means largest first.
                    if(stateArrow.getTag().equals("sup")){
                        stateArrow.setImageResource(R.drawable.ic_arrow_down);
                        stateArrow.setTag("sdown");
                        Collections.sort(stateDataList, new Comparator<StateData>() {
                            @Override
                            public int compare(StateData sd1, StateData sd2) {
                                // Case-insensitive comparison, so "delhi" and "Delhi" compare
                                // equal and "assam" sorts before "Bihar".
                                return sd1.stateName.compareToIgnoreCase(sd2.stateName);
                            }
                        });
                        stateAdapter.notifyDataSetChanged();
                    }else {
                        stateArrow.setImageResource(R.drawable.ic__arrow_up);
                        stateArrow.setTag("sup");
                        Collections.sort(stateDataList, new Comparator<StateData>() {
                            @Override
                            public int compare(StateData sd1, StateData sd2) {
                                // Reversed arguments give Z to A for the up arrow.
                                return sd2.stateName.compareToIgnoreCase(sd1.stateName);
                            }
                        });
                        stateAdapter.notifyDataSetChanged();
                    }

                }else {
                    // Selecting the state column shows its down arrow and sorts A to Z. The
                    // remaining headers are reset to transparent with dark text.
                    stateArrow.setVisibility(View.VISIBLE);
                    stateButton.setBackgroundColor(Color.parseColor("#1585c4"));
                    stateArrow.setImageResource(R.drawable.ic_arrow_down);
                    stateArrow.setTag("sdown");
                    confirmButton.setBackgroundColor(0x000000);
                    recoverButton.setBackgroundColor(0x000000);
                    deathButton.setBackgroundColor(0x000000);
                    confirmArrow.setVisibility(View.GONE);
                    recoverArrow.setVisibility(View.GONE);
                    deathArrow.setVisibility(View.GONE);
                    activeButton.setBackgroundColor(0x000000);
                    activeText.setTextColor(ContextCompat.getColor(StateWiseActivity.this,R.color.textcolorb));
                    activeArrow.setVisibility(View.GONE);
                    stateNameText.setTextColor(ContextCompat.getColor(StateWiseActivity.this,R.color.textcolorwight));
                    confirmText.setTextColor(ContextCompat.getColor(StateWiseActivity.this,R.color.textcolorb));
                    recoverText.setTextColor(ContextCompat.getColor(StateWiseActivity.this,R.color.textcolorb));
                    deathText.setTextColor(ContextCompat.getColor(StateWiseActivity.this,R.color.textcolorb));
                    confirmArrow.setImageResource(R.drawable.ic_arrow_down);
                    stateArrow.setTag("sdown");
                    // Names are compared as they stand; a null stateName from the parser would
                    // throw here.
                    Collections.sort(stateDataList, new Comparator<StateData>() {
                        @Override
                        public int compare(StateData sd1, StateData sd2) {
                            return sd1.stateName.compareToIgnoreCase(sd2.stateName);
                        }
                    });
                    stateAdapter.notifyDataSetChanged();
                }

            }
        });



        // Recovered header, the same select-or-toggle pattern applied to the recovered field.
        recoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle branch uses the "rup" tag to tell whether the current order is
                // ascending.
                if (recoverArrow.getVisibility() == View.VISIBLE) {
                    if(recoverArrow.getTag().equals("rup")){
                        recoverArrow.setImageResource(R.drawable.ic_arrow_down);
                        recoverArrow.setTag("rdown");
                        Collections.sort(stateDataList, new Comparator<StateData>() {
                            @Override
                            public int compare(StateData sd1, StateData sd2) {
                                if (sd1.recovered == null||sd1.recovered.equals("")){
                                    sd1.recovered = "0";
                                }
                                if(sd2.recovered==null||sd2.recovered.equals("")){
                                    sd2.recovered = "0";
                                }
                                // Descending by recovered count, with blanks stored back as "0".
                                return Integer.compare(Integer.parseInt(sd2.recovered), Integer.parseInt(sd1.recovered));
                            }
                        });
                        stateAdapter.notifyDataSetChanged();
                    }else {
                        recoverArrow.setImageResource(R.drawable.ic__arrow_up);
                        recoverArrow.setTag("rup");
                        Collections.sort(stateDataList, new Comparator<StateData>() {
                            @Override
                            public int compare(StateData sd1, StateData sd2) {
                                if (sd1.recovered == null||sd1.recovered.equals("")){
                                    sd1.recovered = "0";
                                }
                                if(sd2.recovered==null||sd2.recovered.equals("")){
                                    sd2.recovered = "0";
                                }
                                return Integer.compare(Integer.parseInt(sd1.recovered),Integer.parseInt(sd2.recovered));
                            }
                        });
                        stateAdapter.notifyDataSetChanged();
                    }

                }else {
                    // Selecting the recovered column hides the other arrows and sorts largest
                    // first.
                    recoverArrow.setVisibility(View.VISIBLE);
                    recoverButton.setBackgroundColor(Color.parseColor("#1585c4"));
                    recoverArrow.setImageResource(R.drawable.ic_arrow_down);
                    recoverArrow.setTag("cdown");
                    stateButton.setBackgroundColor(0x000000);
                    confirmButton.setBackgroundColor(0x000000);
                    deathButton.setBackgroundColor(0x000000);
                    stateArrow.setVisibility(View.GONE);
                    confirmArrow.setVisibility(View.GONE);
                    deathArrow.setVisibility(View.GONE);
                    activeButton.setBackgroundColor(0x000000);
                    activeText.setTextColor(ContextCompat.getColor(StateWiseActivity.this,R.color.textcolorb));
                    activeArrow.setVisibility(View.GONE);
                    stateNameText.setTextColor(ContextCompat.getColor(StateWiseActivity.this,R.color.textcolorb));
                    confirmText.setTextColor(ContextCompat.getColor(StateWiseActivity.this,R.color.textcolorb));
                    recoverText.setTextColor(ContextCompat.getColor(StateWiseActivity.this,R.color.textcolorwight));
                    deathText.setTextColor(ContextCompat.getColor(StateWiseActivity.this,R.color.textcolorb));
                    Collections.sort(stateDataList, new Comparator<StateData>() {
                        @Override
                        public int compare(StateData sd1, StateData sd2) {
                            if (sd1.recovered == null||sd1.recovered.equals("")){
                                sd1.recovered = "0";
                            }
                            if(sd2.recovered==null||sd2.recovered.equals("")){
                                sd2.recovered = "0";
                            }
                            return Integer.compare(Integer.parseInt(sd2.recovered), Integer.parseInt(sd1.recovered));                        }
                    });
                    stateAdapter.notifyDataSetChanged();
                }

            }
        });


        // Deaths header, the same select-or-toggle pattern applied to the deaths field.
        deathButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle branch: "dup" means ascending now, and any other tag flips the order to
                // ascending.
                if (deathArrow.getVisibility() == View.VISIBLE) {
                    if(deathArrow.getTag().equals("dup")){
                        deathArrow.setImageResource(R.drawable.ic_arrow_down);
                        deathArrow.setTag("ddown");
                        Collections.sort(stateDataList, new Comparator<StateData>() {
                            @Override
                            public int compare(StateData sd1, StateData sd2) {
                                if (sd1.deaths == null||sd1.deaths.equals("")){
                                    sd1.deaths = "0";
                                }
                                if(sd2.deaths==null||sd2.deaths.equals("")){
                                    sd2.deaths = "0";
                                }
                                // Descending by deaths: "7", "", "30" sorts to 30, 7, 0.
                                return Integer.compare(Integer.parseInt(sd2.deaths), Integer.parseInt(sd1.deaths));                            }
                        });
                        stateAdapter.notifyDataSetChanged();
                    }else {
                        deathArrow.setImageResource(R.drawable.ic__arrow_up);
                        deathArrow.setTag("dup");
                        Collections.sort(stateDataList, new Comparator<StateData>() {
                            @Override
                            public int compare(StateData sd1, StateData sd2) {
                                if (sd1.deaths == null||sd1.deaths.equals("")){
                                    sd1.deaths = "0";
                                }
                                if(sd2.deaths==null||sd2.deaths.equals("")){
                                    sd2.deaths = "0";
                                }
                                return Integer.compare(Integer.parseInt(sd1.deaths),Integer.parseInt(sd2.deaths));
                            }
                        });
                        stateAdapter.notifyDataSetChanged();
                    }

                }else {
                    // Selecting the deaths column: it gets the blue highlight, a down arrow tagged
                    // "ddown", and a descending sort.
                    deathArrow.setVisibility(View.VISIBLE);
                    deathButton.setBackgroundColor(Color.parseColor("#1585c4"));
                    deathArrow.setImageResource(R.drawable.ic_arrow_down);
                    deathArrow.setTag("ddown");
                    stateButton.setBackgroundColor(0x000000);
                    recoverButton.setBackgroundColor(0x000000);
                    confirmButton.setBackgroundColor(0x000000);
                    stateArrow.setVisibility(View.GONE);
                    recoverArrow.setVisibility(View.GONE);
                    confirmArrow.setVisibility(View.GONE);
                    activeButton.setBackgroundColor(0x000000);
                    activeText.setTextColor(ContextCompat.getColor(StateWiseActivity.this,R.color.textcolorb));
                    activeArrow.setVisibility(View.GONE);
                    stateNameText.setTextColor(ContextCompat.getColor(StateWiseActivity.this,R.color.textcolorb));
                    confirmText.setTextColor(ContextCompat.getColor(StateWiseActivity.this,R.color.textcolorb));
                    recoverText.setTextColor(ContextCompat.getColor(StateWiseActivity.this,R.color.textcolorb));
                    deathText.setTextColor(ContextCompat.getColor(StateWiseActivity.this,R.color.textcolorwight));
                    Collections.sort(stateDataList, new Comparator<StateData>() {
                        @Override
                        public int compare(StateData sd1, StateData sd2) {
                            if (sd1.deaths == null||sd1.deaths.equals("")){
                                sd1.deaths = "0";
                            }
                            if(sd2.deaths==null||sd2.deaths.equals("")){
                                sd2.deaths = "0";
                            }
                            return Integer.compare(Integer.parseInt(sd2.deaths), Integer.parseInt(sd1.deaths));                        }
                    });
                    stateAdapter.notifyDataSetChanged();
                }


            }
        });



    }

    /**
     * Wraps the base context before the Activity is created, so every resource string loaded
     * afterwards uses the stored language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // The language code comes from the app-wide key-value store under "language" and is passed
        // to CommonFunctions.changeLocale.
        String language = ApplicationCalss.getInstance().tdb.getString("language");
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, language));
    }

    /**
     * Sets up the toolbar, reads the totals from the Intent, wires the views, and starts the
     * initial load with the dialog shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_wise);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        // The toolbar back arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.covidstatetitle));
        // The keys "confirm", "recoverd", "death" and "as_on" must match what the launching
        // Activity puts in. With no extras the fields stay null.
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            confirmCount = extras.getString("confirm");
            recoverCount = extras.getString("recoverd");
            deathCount = extras.getString("death");
            asOnDate = extras.getString("as_on");
        }
        // initViews reads the count fields, so the extras are read first.
        initViews();
        // progressBar must be found before execute because onPreExecute, which runs synchronously
        // inside execute, calls setVisibility on it.
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        selectedIndex = 0;
        // Mode "0" selects the full load. true makes onPreExecute show the modal dialog instead of
        // the inline progress bar.
        new StateDataTask(true).execute("0");
    }


    /**
     * Runs the three network stages in the background and updates the views in onPostExecute.
     * Results go into the Activity's shared lists rather than the String result, which is always
     * null.
     */
    public class StateDataTask extends AsyncTask<String, Void, String> {
        /**
         * Both fields are initialised when the task is constructed, on the UI thread, so the
         * dialog exists even when showDialog is false.
         */
        final OkHttpClient client = CommonFunctions.HtppcallforGet();
        final Dialog progressDialog = CommonFunctions.showDialog(StateWiseActivity.this);
        /**
         * Stores the mode passed to execute. onPostExecute reads it to pick which views to update.
         */
        String mode = "0";
        boolean showDialog;
        /**
         * Starts true and is cleared once a live state response body has been read or the category
         * cache path is entered.
         */
        boolean failed = true;

        public StateDataTask(boolean showDialog) {
            this.showDialog = showDialog;
        }

        /**
         * Stages run in order: states, then categories, then notices. Each stage tries the
         * network, stores the body in the cache, and on any exception parses the cached copy
         * instead. The task stops early if a stage's cache also fails or the task was cancelled.
         */
        @Override
        protected String doInBackground(String... param) {
            // Only the first parameter is read; execute("0") passes exactly one.
            mode = param[0];
            boolean initialLoad;
            try {
                // Constructing ApiUrls happens inside the try, so an exception thrown from it ends
                // the task with hasError set.
                new ApiUrls();
                initialLoad = mode.equals("0");
            } catch (Exception e) {
                failed=true;
                hasError=true;
                return null;
            }
            // Any mode other than "0" skips all loading and returns straight to onPostExecute.
            if (!initialLoad) {
                return null;
            }

            boolean stateCancelled;
            try {
                // Both lists are cleared before the request, so stale entries from an earlier run
                // do not survive even if the fetch fails.
                allNotifications.clear();
                stateDataList.clear();

                //send state data request
                Request stateDataRequest = new Request.Builder()
                        .url("https://www.civicportal.example/sites/default/files/covid/covid_state_counts_ver1.json")
                        .build();
                Response stateResponse = client.newCall(stateDataRequest).execute();
                // When isSuccessful() is false the cached fallback below is used, with failed still true.
                if(!stateResponse.isSuccessful()){
                    throw new IOException("state request failed");
                }
                // The body is read only once; OkHttp response bodies can be consumed a single
                // time.
                String stateResponseString = stateResponse.body().string();
                failed = false;
                // The raw JSON is cached before parsing, so a later offline run can parse it again
                // in the fallback below.
                ApplicationCalss.getInstance().tdb.putString("statedatalist",stateResponseString);
                // StateParser returns a new list, so stateDataList now refers to a different
                // object than the one just cleared.
                stateDataList = StateParser.parseStates(stateResponseString);
                stateCancelled = isCancelled();
            } catch (Exception e1) {
                // fall back to the cached state data
                try {
                    // Reached on any exception from the request or the parse above. After the
                    // cached copy is parsed, the later stages still run.
                    String s = ApplicationCalss.getInstance().tdb.getString("statedatalist");
                    // The cached string is parsed exactly as a live response would be. If nothing
                    // was ever cached, the parse is expected to throw and the task ends.
                    stateDataList = StateParser.parseStates(s);
                    stateCancelled = isCancelled();
                } catch (Exception e) {
                    failed=true;
                    hasError=true;
                    return null;
                }
            }
            // Cancellation is checked between stages so a cancelled task does no further network
            // work.
            if (stateCancelled) return null;

            boolean categoryCancelled;
            try {
                //send category request
                Request categoryRequest = new Request.Builder()
                        .url("https://api.civicportal.example/taxonomy-detail/?parameters[vid]=191&pagesize=100")
                        .build();
                // A blocking call on the worker thread; exceptions thrown by it or by the JSON
                // below all lead to the cached categories.
                Response categoryResponse = client.newCall(categoryRequest).execute();

                // An error status falls back to the cached categories below.
                if(!categoryResponse.isSuccessful()){
                    throw new IOException("category request failed");
                }
                // The raw body is cached under "Categorylist" before parsing, so a parse failure
                // still leaves the new text in the cache.
                String body = categoryResponse.body().string();
                ApplicationCalss.getInstance().tdb.putString("Categorylist",body);
                JSONArray categoryJsonArray = new JSONArray(body);

                // Each element needs string fields "name" and "tid"; a missing field throws and
                // sends the whole stage to the cache.
                for (int i = 0; i < categoryJsonArray.length(); i++) {
                    final JSONObject object = categoryJsonArray.getJSONObject(i);
                    String name = object.getString("name");
                    String id = object.getString("tid");
                    // Entries named "lockdown" in any case are skipped. Input [{"name":" Health
                    // ","tid":"5"},{"name":"Lockdown","tid":"7"}] yields names ["Health"] and ids
                    // ["5"].
                    if(!name.equalsIgnoreCase("lockdown")) {
                        categoryNames.add(name.trim());
                        categoryIds.add(id);
                    }
                }
                categoryCancelled = isCancelled();
            } catch (Exception e1) {
                // fall back to the cached category list
                try {
                    // failed is cleared before the cache is parsed, and the catch sets it back if
                    // that parse fails. After the cached parse the notification stage still runs.
                    failed = false;
                    String categoryData = ApplicationCalss.getInstance().tdb.getString("Categorylist");
                    // The cached copy is the full unfiltered response, so the same lockdown filter
                    // and trimming are applied again here.
                    JSONArray categoryJsonArray = new JSONArray(categoryData);

                    for (int i = 0; i < categoryJsonArray.length(); i++) {
                        final JSONObject object = categoryJsonArray.getJSONObject(i);
                        String name = object.getString("name");
                        String id = object.getString("tid");
                        if(!name.equalsIgnoreCase("lockdown")) {
                            categoryNames.add(name.trim());
                            categoryIds.add(id);
                        }
                    }
                    categoryCancelled = isCancelled();
                } catch (Exception e) {
                    failed=true;
                    hasError=true;
                    return null;
                }
            }
            // Like the state stage, a cancelled task stops here before fetching notices.
            if (categoryCancelled) return null;

            try {
                //send request for notification
                Request notificationRequest = new Request.Builder()
                        .url("https://www.civicportal.example/api/1.0/covid_api/")
                        .build();
                Response notificationResponse = client.newCall(notificationRequest).execute();

                if(!notificationResponse.isSuccessful()){
                    throw new IOException("notification request failed");
                }
                String notificationResponseString = notificationResponse.body().string();
                ApplicationCalss.getInstance().tdb.putString("CovidNotification",notificationResponseString);

                // The response is an object whose "notification_data" value is read as a string
                // and parsed again as an array.
                JSONObject responseJsonObject = new JSONObject(notificationResponseString);
                String data = responseJsonObject.getString("notification_data");
                JSONArray todayDataJsonArray = null;
                todayDataJsonArray = new JSONArray(data);

                // Each element needs notification_title, notification_category, state_code,
                // notification_date and link; the category is trimmed before storing.
                for (int i = 0; i < todayDataJsonArray.length(); i++) {
                    final JSONObject jsonObject = todayDataJsonArray.getJSONObject(i);
                    String title = jsonObject.getString("notification_title");
                    String category = jsonObject.getString("notification_category");
                    String stateCode = jsonObject.getString("state_code");
                    String date = jsonObject.getString("notification_date");
                    String link = jsonObject.getString("link");
                    // The constructor order here is title, link, date, category, state code, which
                    // differs from the order the fields are read.
                    final NotificationItem notificationItem = new NotificationItem(title,
                            link, date, category.trim(),stateCode);
                    allNotifications.add(notificationItem);
                }

                // Returning null here ends a fully live run with failed as left by the state
                // stage.
                isCancelled();
                return null;
            } catch (Exception e1) {
                // fall back to the cached notifications
                try {
                    // The cached notice JSON is read from "CovidNotification" and parsed with the
                    // same structure as the live response.
                    String notification = ApplicationCalss.getInstance().tdb.getString("CovidNotification");
                    JSONObject responseJsonObject = new JSONObject(notification);
                    String data = responseJsonObject.getString("notification_data");
                    JSONArray todayDataJsonArray = null;
                    todayDataJsonArray = new JSONArray(data);

                    for (int i = 0; i < todayDataJsonArray.length(); i++) {
                        final JSONObject jsonObject = todayDataJsonArray.getJSONObject(i);
                        String title = jsonObject.getString("notification_title");
                        String category = jsonObject.getString("notification_category");
                        String date = jsonObject.getString("notification_date");
                        String stateCode = jsonObject.getString("state_code");
                        String link = jsonObject.getString("link");
                        final NotificationItem notificationItem = new NotificationItem(title,
                                link, date, category,stateCode);
                        allNotifications.add(notificationItem);
                    }
                    // A successful cache parse ends the task here, without setting hasError.
                    return null;
                } catch (Exception e) {
                    // handled below
                }
            }

            // Reached only when both the live notice request and its cache fail.
            failed=true;
            hasError=true;
            return null;
        }

        /**
         * Runs on the UI thread. Mode "0" attaches the loaded states and categories; any other
         * mode refreshes the notice list.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Resets the tab underline to the state tab, so the screen always shows the state
                // table after the initial load.
                if (mode.equals("0")) {
                    statList.setVisibility(View.VISIBLE);
                    notifyContainer.setVisibility(View.GONE);
                    tabLine1.setVisibility(View.VISIBLE);
                    tabLine1.setBackgroundColor(ContextCompat.getColor(StateWiseActivity.this,R.color.blue_pressed));
                    tabLine2.setVisibility(View.INVISIBLE);
                    int widthV = stateTab.getMeasuredWidth();
                    tabLine1.setWidth(widthV);
                    // stateAdapter is replaced here; until the initial load finishes it is an empty
                    // placeholder, so the sort handlers and the state search can call it.
                    stateAdapter = new StateAdapter2(StateWiseActivity.this,stateDataList);
                    stateList.setAdapter(stateAdapter);
                    // The spinner lists categoryNames in load order; row_spn is the closed view
                    // and row_spn_dropdown the popup rows.
                    ArrayAdapter<String> categoryAdapter = new
                            ArrayAdapter<String>(StateWiseActivity.this,R.layout.row_spn,
                            categoryNames);
                    categoryAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
                    categorySpinner.setAdapter(categoryAdapter);

                } else {
                    // hasError mirrors failed for this mode.
                    if (failed){
                        hasError = true;
                    }else {
                        hasError = false;
                    }
                    progressBar.setVisibility(View.GONE);

                    // The first refresh creates an adapter over filteredNotifications; later ones
                    // pass allNotifications to updateList.
                    if (notificationAdapter == null) {
                        notificationAdapter = new NotificationAdapter2(StateWiseActivity.this, filteredNotifications);
                        notificationList.setAdapter(notificationAdapter);
                    } else {
                        notificationAdapter.updateList(allNotifications);

                    }
                }

            }catch (IllegalArgumentException e) {
            } catch (Exception e) {
                // Any exception other than IllegalArgumentException is printed; both are swallowed
                // so the dialog below still gets dismissed.
                e.printStackTrace();
            }
            // Dismissed outside the try so it closes on every path, including after a caught
            // exception.
            progressDialog.dismiss();
        }

        /**
         * Runs on the UI thread before doInBackground. It picks the modal dialog or the inline
         * progress bar from showDialog.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showDialog) {
                progressBar.setVisibility(View.GONE);
                // The dialog can be dismissed with back but not by tapping outside it.
                progressDialog.show();
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                // The non-dialog mode shows the inline bar; onPostExecute hides it only in the
                // non-"0" branch.
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Inflates menu_state and wires the search action to filter whichever panel is showing.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_state, menu);

        // Retrieve the SearchView
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        // The action view is the AndroidX SearchView, so the cast needs the menu item to declare
        // that class.
        final SearchView searchView = (SearchView) searchItem.getActionView();
        // The keyboard shows a Done key, and submitting it triggers onQueryTextSubmit.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering happens only on submit. The state table is filtered when its panel is
                // visible; otherwise the notice adapter is filtered if one exists.
                if(statList.getVisibility()==View.VISIBLE){
                    stateAdapter.getFilter().filter(query);
                }else if (notificationAdapter != null){
                    notificationAdapter.getFilter().filter(query);
                }
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone never filters; only submit does.
                return false;
            }

        });

        // true makes the inflated menu appear.
        return true;
    }



    /**
     * Handles the share item; every other item id goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Share returns true to mark the click consumed.
        if (id == R.id.menu_share) {
            shareCovidLink();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
