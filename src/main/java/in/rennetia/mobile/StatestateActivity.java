/*
 * Shows a list of per-state case figures that can be re-sorted by tapping column headers and
 * narrowed by a search box. onCreate reads counts from the launching intent, wires the views
 * through initViews, and starts LoadStatesTask. That task parses stored state data and merges in
 * the newest per-state vaccination dose totals off the main thread, then builds StateAdapter2 over
 * the shared states list. Each of nine header buttons sorts that same list in place and calls
 * notifyDataSetChanged. An arrow view's visibility and string tag record the current sort column
 * and direction. Sorting and searching do nothing until the adapter exists.
 */
package in.rennetia.mobile;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import okhttp3.OkHttpClient;

import com.thefuntasty.hauler.HaulerView;

import androidx.core.content.ContextCompat;

import com.thefuntasty.hauler.DragDirection;
import com.thefuntasty.hauler.OnDragDismissedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import adapters.StateAdapter2;

import nc.StateData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single-screen activity. The nine sort headers share their state through the arrow views rather
 * than through fields, so an arrow's visibility and tag are what decide which column and direction
 * are active.
 */
public class StatestateActivity extends AppCompatActivity {

    /**
     * Receives its adapter only in LoadStatesTask.onPostExecute; until then it has no adapter and
     * shows no rows.
     */
    private RecyclerView stateList;

    /**
     * Filled from the launching intent's extras in onCreate; they stay null when the activity is
     * started without extras or a key is absent.
     */
    String confirmedCount, recoveredCount, deathCount, asOnDate;

    /**
     * Null until the background load finishes and onPostExecute builds it. Every header handler
     * and the search listener test for null, so taps made before then are ignored.
     */
    private StateAdapter2 stateAdapter;

    /**
     * Nine clickable headers. The l-prefixed ones sort by the change fields (confirmedChange,
     * activeChange, recoveredChange, deathsChange); the others sort by the total fields or by
     * state name.
     */
    RelativeLayout stateButton, confirmButton, activeButton, recoverButton, deathButton, lconfirmButton, lrecoverButton, ldeathButton,lactiveButton;
    /**
     * One arrow per header. A visible arrow marks the active sort column, and its tag string, such
     * as cup or cdown, records which direction that column is currently sorted in.
     */
    private ImageView sArrow, cArrow, rArrow, dArrow, aArrow,lcArrow, lrArrow, ldArrow,laArrow;
    /**
     * Header labels. When a column is freshly selected, its label gets R.color.activee and the
     * other eight get R.color.textcolorb.
     */
    private TextView stateNameText,confirmText, recoverText, deathText, activeText, lconfirmText, lrecoverText, ldeathText,lactiveText;
    /**
     * Found in onCreate rather than initViews, and written only once, by onPostExecute, with the
     * last-update date.
     */
    TextView dateText;
    /**
     * Starts as an empty list and is replaced wholesale in doInBackground by the parsed list. That
     * same object is then handed to the adapter and reordered in place by every header sort.
     */
    List<StateData> states = new ArrayList<>();

    /**
     * Builds a plain-text share message from the localized covidshare string followed by a fixed
     * web link, then lets the user pick the target app.
     */
    private void shareCovidLink() {

        // Because getString runs through the locale-wrapped context from attachBaseContext, the
        // message text follows the stored language while the appended link stays the same in every
        // language.
        String shareBody = getString(R.string.covidshare) + "  https://www.rennetia.in/covid-19/";

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        // text/plain limits the chooser to apps that accept plain text; EXTRA_SUBJECT is used only
        // by targets that read it, such as mail apps.
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "RenneTia");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        // createChooser makes the picker appear on every share, even when the user has set a
        // default app for ACTION_SEND.
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }
    /**
     * Looks up every header, arrow and label and attaches the nine sort listeners. It must run
     * after setContentView, since findViewById returns null before the layout is inflated. It
     * leaves confirmed as the initially marked column: cArrow visible with tag cdown, and the a,
     * s, r and d arrows hidden. The l-prefixed arrows get no visibility or tag here, so their
     * starting state comes from the layout.
     */
    public void initViews()
    {
        stateButton = findViewById(R.id.statebutton);
        confirmButton = findViewById(R.id.confirmbutton);
        recoverButton= findViewById(R.id.recoverbutton);
        deathButton = findViewById(R.id.deathbutton);
        activeButton = findViewById(R.id.activebutton);
        lconfirmButton = findViewById(R.id.lconfirmbutton);
        lrecoverButton= findViewById(R.id.lrecoverbutton);
        ldeathButton = findViewById(R.id.ldeathbutton);
        lactiveButton = findViewById(R.id.lactivebutton);
        activeText = findViewById(R.id.activet);
        lactiveText = findViewById(R.id.lactivet);
        aArrow = findViewById(R.id.aarrow);
        laArrow = findViewById(R.id.laarrow);
        // A hidden arrow sends the first tap on its header into the fresh-select branch, which
        // sets the tag itself, instead of reading a tag.
        aArrow.setVisibility(View.GONE);
        sArrow = findViewById(R.id.srarrow);
        sArrow.setVisibility(View.GONE);
        cArrow = findViewById(R.id.crarrow);
        lcArrow = findViewById(R.id.lcrarrow);
        // cArrow is the only arrow this method makes visible, tagged cdown. So the first tap on
        // the confirmed header takes the toggle path and, because the tag is not cup, sorts
        // ascending and flips the tag to cup.
        cArrow.setVisibility(View.VISIBLE);
        cArrow.setTag("cdown");
        rArrow = findViewById(R.id.rrarrow);
        lrArrow = findViewById(R.id.lrrarrow);
        rArrow.setVisibility(View.GONE);
        dArrow = findViewById(R.id.drarrow);
        ldArrow = findViewById(R.id.ldrarrow);
        dArrow.setVisibility(View.GONE);
        stateNameText = findViewById(R.id.statenamet);
        // The name, recovered and death labels start in the inactive color; confirmText and the
        // remaining labels keep their layout color.
        stateNameText.setTextColor(ContextCompat.getColor(this, R.color.textcolorb));
        confirmText = findViewById(R.id.confirmt);
        lconfirmText = findViewById(R.id.lconfirmt);
        recoverText = findViewById(R.id.recovert);
        lrecoverText = findViewById(R.id.lrecovert);
        recoverText.setTextColor(ContextCompat.getColor(this,R.color.textcolorb));
        deathText = findViewById(R.id.deatht);
        ldeathText = findViewById(R.id.ldeatht);
        deathText.setTextColor(ContextCompat.getColor(this,R.color.textcolorb));
        // The adapter is attached later by LoadStatesTask; this lookup only keeps the reference.
        stateList = findViewById(R.id.statelist);
        // Confirmed-total header, with three outcomes. If cArrow is visible and tagged cup, sort
        // descending and retag cdown. If it is visible with any other tag, sort ascending and
        // retag cup. If it is hidden, make confirmed the active column, reset the other arrows and
        // labels, and sort descending.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without an adapter there is nothing to refresh, so the tap returns before
                // touching the arrow. This keeps the tag and the list order from drifting apart.
                if (stateAdapter == null) return;
                // Visibility, not the tag, decides whether this header is already the active
                // column; a hidden arrow may still hold an old tag from an earlier selection.
                if (cArrow.getVisibility() == View.VISIBLE) {
                    if (cArrow.getTag().equals("cup")) {

                        // The tag is updated here so the next tap reverses direction. The arrow
                        // animates from 0 to 180 degrees to mark descending order.
                        cArrow.setTag("cdown");
                        final ObjectAnimator animation = ObjectAnimator.ofFloat(cArrow, "rotation", 0f, 180f);
                        animation.start();
                        // Collections.sort is stable, so states with equal confirmed counts keep
                        // the order they had before this tap.
                        Collections.sort(states, new Comparator<StateData>() {
                            @Override
                            public int compare(StateData o1, StateData o2) {
                                // A null or empty count is written back as 0 into the StateData
                                // itself. It then sorts as the smallest value, and later sorts and
                                // anything else reading the field see 0.
                                if (o1.confirmed == null || o1.confirmed.equals("")) {
                                    o1.confirmed ="0";
                                }
                                if (o2.confirmed == null || o2.confirmed.equals("")) {
                                    o2.confirmed = "0";
                                }
                                // Counts are parsed as long. Text holding separators or other
                                // non-digits makes parseLong throw NumberFormatException out of
                                // the sort and the click handler.
                                Long c1 = Long.parseLong(o1.confirmed);
                                Long c2 = Long.parseLong(o2.confirmed);
                                // Arguments are reversed for descending order. With o1 at 5 and o2
                                // at 12, Long.compare(12, 5) is positive, so the 12 row is placed
                                // first.
                                return Long.compare(c2, c1);
                            }
                        });
                        // Rebinds every visible row after the in-place reorder; no per-item move
                        // notifications are sent, so rows change without move animations.
                        stateAdapter.notifyDataSetChanged();
                    } else {
                        // Ascending branch: the tag becomes cup and the arrow animates back from
                        // 180 to 0 degrees.
                        cArrow.setTag("cup");
                        final ObjectAnimator animation = ObjectAnimator.ofFloat(cArrow, "rotation", 180f, 0f);
                        animation.start();
                        Collections.sort(states, new Comparator<StateData>() {
                            @Override
                            public int compare(StateData o1, StateData o2) {
                                if (o1.confirmed == null || o1.confirmed.equals("")) {
                                    o1.confirmed ="0";
                                }
                                if (o2.confirmed == null || o2.confirmed.equals("")) {
                                    o2.confirmed = "0";
                                }
                                Long c1 = Long.parseLong(o1.confirmed);
                                Long c2 = Long.parseLong(o2.confirmed);

                                // Natural order. With 5 and 12, Long.compare(5, 12) is negative,
                                // so the 5 row comes first.
                                return Long.compare(c1, c2);
                            }
                        });
                        stateAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Fresh selection. The arrow is shown and animated from an explicit start of
                    // 0, so it always ends at 180 degrees whatever its earlier rotation, matching
                    // the cdown tag set next.
                    cArrow.setVisibility(View.VISIBLE);
                    cArrow.setTag("cdown");
                    final ObjectAnimator animation = ObjectAnimator.ofFloat(cArrow, "rotation", 0f, 180f);
                    animation.start();
                    // The other eight arrows are hidden so only this column reads as active. Their
                    // tags are left as they were and are overwritten the next time each header is
                    // freshly selected.
                    aArrow.setVisibility(View.GONE);
                    sArrow.setVisibility(View.GONE);
                    rArrow.setVisibility(View.GONE);
                    dArrow.setVisibility(View.GONE);
                    laArrow.setVisibility(View.GONE);
                    lcArrow.setVisibility(View.GONE);
                    lrArrow.setVisibility(View.GONE);
                    ldArrow.setVisibility(View.GONE);
                    // All nine labels are recolored so that whichever column was highlighted
                    // before loses its highlight; only confirmText gets R.color.activee.
                    stateNameText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    confirmText.setTextColor(ContextCompat.getColor(StatestateActivity.this, R.color.activee));
                    recoverText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    deathText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    activeText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    lconfirmText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    lrecoverText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    ldeathText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    lactiveText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    // A fresh selection always starts in descending order, using the same
                    // comparator as the cup branch.
                    Collections.sort(states, new Comparator<StateData>() {
                        @Override
                        public int compare(StateData o1, StateData o2) {
                            if (o1.confirmed == null || o1.confirmed.equals("")) {
                                o1.confirmed ="0";
                            }
                            if (o2.confirmed == null || o2.confirmed.equals("")) {
                                o2.confirmed = "0";
                            }
                            Long c1 = Long.parseLong(o1.confirmed);
                            Long c2 = Long.parseLong(o2.confirmed);
                            return Long.compare(c2, c1);
                        }
                    });
                    stateAdapter.notifyDataSetChanged();
                }
            }
        });
        // Confirmed-change header. It follows the confirmed header's three-way logic, but uses the
        // tags lcup and lcdown and sorts on confirmedChange.
        lconfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (stateAdapter == null) return;
                if (lcArrow.getVisibility() == View.VISIBLE) {
                    // equals compares against the stored tag object, so the strings written by
                    // setTag must stay exactly lcup and lcdown for the toggle to alternate.
                    if (lcArrow.getTag().equals("lcup")) {

                        lcArrow.setTag("lcdown");
                        final ObjectAnimator animation = ObjectAnimator.ofFloat(lcArrow, "rotation", 0f, 180f);
                        animation.start();

                        Collections.sort(states, new Comparator<StateData>() {
                            @Override
                            public int compare(StateData o1, StateData o2) {
                                // confirmedChange is parsed with no default, so it must hold a
                                // whole number; parseLong throws NumberFormatException on null,
                                // empty or non-numeric text.
                                Long c1 = Long.parseLong(o1.confirmedChange);
                                Long c2 = Long.parseLong(o2.confirmedChange);
                                return Long.compare(c2, c1);
                            }
                        });
                        stateAdapter.notifyDataSetChanged();
                    } else {
                        // Second tap on an already active column: ascending, with the arrow
                        // rotated back to 0.
                        lcArrow.setTag("lcup");
                        final ObjectAnimator animation = ObjectAnimator.ofFloat(lcArrow, "rotation", 180f, 0f);
                        animation.start();
                        Collections.sort(states, new Comparator<StateData>() {
                            @Override
                            public int compare(StateData o1, StateData o2) {
                                Long c1 = Long.parseLong(o1.confirmedChange);
                                Long c2 = Long.parseLong(o2.confirmedChange);
                                return Long.compare(c1, c2);
                            }
                        });
                        stateAdapter.notifyDataSetChanged();

                    }
                } else {
                    // Fresh selection of the confirmed-change column: lcArrow is shown and tagged
                    // lcdown, cArrow is hidden together with the rest, and lconfirmText is
                    // highlighted.
                    lcArrow.setVisibility(View.VISIBLE);
                    lcArrow.setTag("lcdown");
                    final ObjectAnimator animation = ObjectAnimator.ofFloat(lcArrow, "rotation", 0f, 180f);
                    animation.start();
                    aArrow.setVisibility(View.GONE);
                    sArrow.setVisibility(View.GONE);
                    rArrow.setVisibility(View.GONE);
                    dArrow.setVisibility(View.GONE);
                    laArrow.setVisibility(View.GONE);
                    cArrow.setVisibility(View.GONE);
                    lrArrow.setVisibility(View.GONE);
                    ldArrow.setVisibility(View.GONE);
                    stateNameText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    confirmText.setTextColor(ContextCompat.getColor(StatestateActivity.this, R.color.textcolorb));
                    recoverText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    deathText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    activeText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    lconfirmText.setTextColor(ContextCompat.getColor(StatestateActivity.this, R.color.activee));
                    lrecoverText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    ldeathText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    lactiveText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    // Largest change first. The values are compared as numbers, not text, so a
                    // change of -3 sorts below 0, and 100 sorts above 20 even though "100" < "20"
                    // as strings.
                    Collections.sort(states, new Comparator<StateData>() {
                        @Override
                        public int compare(StateData o1, StateData o2) {
                            Long c1 = Long.parseLong(o1.confirmedChange);
                            Long c2 = Long.parseLong(o2.confirmedChange);
                            return Long.compare(c2, c1);
                        }
                    });
                    stateAdapter.notifyDataSetChanged();
                }
            }
        });
        // Active-total header. It uses the tags aup and adown and sorts on active, with the same
        // null-or-empty to 0 write-back as the confirmed column.
        activeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (stateAdapter == null) return;
                if (aArrow.getVisibility() == View.VISIBLE) {
                    if (aArrow.getTag().equals("aup")) {

                        // Here the animation starts before the tag changes. The order does not
                        // matter, because both run on the main thread before the next tap can be
                        // handled.
                        final ObjectAnimator animation = ObjectAnimator.ofFloat(aArrow, "rotation", 0f, 180f);
                        animation.start();
                        aArrow.setTag("adown");
                        Collections.sort(states, new Comparator<StateData>() {
                            @Override
                            public int compare(StateData o1, StateData o2) {
                                if (o1.active == null || o1.active.equals("")) {
                                    o1.active ="0";
                                }
                                if (o2.active == null || o2.active.equals("")) {
                                    o2.active = "0";
                                }

                                // Example: active values "", "40" and "7" become 0, 40 and 7, and
                                // the descending sort yields 40, 7, 0. The first state's field now
                                // holds "0".
                                Long c1 = Long.parseLong(o1.active);
                                Long c2 = Long.parseLong(o2.active);
                                return Long.compare(c2, c1);
                            }
                        });
                        stateAdapter.notifyDataSetChanged();
                    } else {
                        // Ascending branch for the active column, tagged aup.
                        final ObjectAnimator animation = ObjectAnimator.ofFloat(aArrow, "rotation", 180f, 0f);
                        animation.start();
                        aArrow.setTag("aup");
                        Collections.sort(states, new Comparator<StateData>() {
                            @Override
                            public int compare(StateData o1, StateData o2) {
                                if (o1.active == null || o1.active.equals("")) {
                                    o1.active ="0";
                                }
                                if (o2.active == null || o2.active.equals("")) {
                                    o2.active = "0";
                                }
                                Long c1 = Long.parseLong(o1.active);
                                Long c2 = Long.parseLong(o2.active);

                                return Long.compare(c1, c2);
                            }
                        });
                        stateAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Fresh selection of the active column: aArrow is shown and tagged adown, and
                    // the other eight arrows are hidden.
                    aArrow.setVisibility(View.VISIBLE);
                    final ObjectAnimator animation = ObjectAnimator.ofFloat(aArrow, "rotation", 0f, 180f);
                    animation.start();
                    aArrow.setTag("adown");
                    cArrow.setVisibility(View.GONE);
                    sArrow.setVisibility(View.GONE);
                    rArrow.setVisibility(View.GONE);
                    dArrow.setVisibility(View.GONE);
                    laArrow.setVisibility(View.GONE);
                    lcArrow.setVisibility(View.GONE);
                    lrArrow.setVisibility(View.GONE);
                    ldArrow.setVisibility(View.GONE);
                    stateNameText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    confirmText.setTextColor(ContextCompat.getColor(StatestateActivity.this, R.color.textcolorb));
                    recoverText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    deathText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    // activeText alone takes the highlight color.
                    activeText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.activee));
                    lconfirmText.setTextColor(ContextCompat.getColor(StatestateActivity.this, R.color.textcolorb));
                    lrecoverText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    ldeathText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    lactiveText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    Collections.sort(states, new Comparator<StateData>() {
                        @Override
                        public int compare(StateData o1, StateData o2) {
                            if (o1.active == null || o1.active.equals("")) {
                                o1.active ="0";
                            }
                            if (o2.active == null || o2.active.equals("")) {
                                o2.active = "0";
                            }
                            Long c1 = Long.parseLong(o1.active);
                            Long c2 = Long.parseLong(o2.active);
                            return Long.compare(c2, c1);
                        }
                    });
                    stateAdapter.notifyDataSetChanged();
                }
            }
        });
        // Active-change header. It uses the tags laup and ladown and sorts on activeChange, which,
        // like the other change fields, is parsed without a default.
        lactiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (stateAdapter == null) return;
                if (laArrow.getVisibility() == View.VISIBLE) {
                    if (laArrow.getTag().equals("laup")) {

                        final ObjectAnimator animation = ObjectAnimator.ofFloat(laArrow, "rotation", 0f, 180f);
                        animation.start();
                        laArrow.setTag("ladown");
                        Collections.sort(states, new Comparator<StateData>() {
                            @Override
                            public int compare(StateData o1, StateData o2) {

                                // Example: activeChange values 12, -4 and 0 sort as 12, 0, -4 in
                                // this descending branch.
                                Long c1 = Long.parseLong(o1.activeChange);
                                Long c2 = Long.parseLong(o2.activeChange);
                                return Long.compare(c2, c1);
                            }
                        });
                        stateAdapter.notifyDataSetChanged();
                    } else {
                        final ObjectAnimator animation = ObjectAnimator.ofFloat(laArrow, "rotation", 180f, 0f);
                        animation.start();
                        laArrow.setTag("laup");
                        Collections.sort(states, new Comparator<StateData>() {
                            @Override
                            public int compare(StateData o1, StateData o2) {
                                Long c1 = Long.parseLong(o1.activeChange);
                                Long c2 = Long.parseLong(o2.activeChange);

                                // Ascending: the same values give -4, 0, 12.
                                return Long.compare(c1, c2);
                            }
                        });
                        stateAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Fresh selection of the active-change column; laArrow is the only arrow left
                    // visible.
                    laArrow.setVisibility(View.VISIBLE);
                    final ObjectAnimator animation = ObjectAnimator.ofFloat(laArrow, "rotation", 0f, 180f);
                    animation.start();
                    laArrow.setTag("ladown");
                    cArrow.setVisibility(View.GONE);
                    sArrow.setVisibility(View.GONE);
                    rArrow.setVisibility(View.GONE);
                    dArrow.setVisibility(View.GONE);
                    aArrow.setVisibility(View.GONE);
                    lcArrow.setVisibility(View.GONE);
                    lrArrow.setVisibility(View.GONE);
                    ldArrow.setVisibility(View.GONE);
                    stateNameText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    confirmText.setTextColor(ContextCompat.getColor(StatestateActivity.this, R.color.textcolorb));
                    recoverText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    deathText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    activeText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    lconfirmText.setTextColor(ContextCompat.getColor(StatestateActivity.this, R.color.textcolorb));
                    lrecoverText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    ldeathText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    // lactiveText alone is highlighted.
                    lactiveText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.activee));
                    Collections.sort(states, new Comparator<StateData>() {
                        @Override
                        public int compare(StateData o1, StateData o2) {
                            Long c1 = Long.parseLong(o1.activeChange);
                            Long c2 = Long.parseLong(o2.activeChange);
                            return Long.compare(c2, c1);
                        }
                    });
                    stateAdapter.notifyDataSetChanged();
                }
            }
        });
        // State-name header. Here the sdown tag, with the arrow at 180 degrees, means A to Z, and
        // sup means Z to A; a fresh selection always starts at A to Z.
        stateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (stateAdapter == null) return;
                if (sArrow.getVisibility() == View.VISIBLE) {
                    if (sArrow.getTag().equals("sup")) {

                        final ObjectAnimator animation = ObjectAnimator.ofFloat(sArrow, "rotation", 0f, 180f);
                        animation.start();
                        sArrow.setTag("sdown");
                        Collections.sort(states, new Comparator<StateData>() {
                            @Override
                            public int compare(StateData o1, StateData o2) {
                                // compareToIgnoreCase ignores letter case, so "assam" and "Assam"
                                // compare equal and keep their prior relative order under the
                                // stable sort. A null stateName throws NullPointerException.
                                return o1.stateName.compareToIgnoreCase(o2.stateName);
                            }
                        });
                        stateAdapter.notifyDataSetChanged();
                    } else {
                        final ObjectAnimator animation = ObjectAnimator.ofFloat(sArrow, "rotation", 180f, 0f);
                        animation.start();
                        sArrow.setTag("sup");
                        Collections.sort(states, new Comparator<StateData>() {
                            @Override
                            public int compare(StateData o1, StateData o2) {
                                // Operands swapped for Z to A order.
                                return o2.stateName.compareToIgnoreCase(o1.stateName);
                            }
                        });
                        stateAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Fresh selection of the name column, tagged sdown with the arrow ending at
                    // 180 degrees.
                    sArrow.setVisibility(View.VISIBLE);
                    final ObjectAnimator animation = ObjectAnimator.ofFloat(sArrow, "rotation", 0f, 180f);
                    animation.start();
                    sArrow.setTag("sdown");
                    cArrow.setVisibility(View.GONE);
                    aArrow.setVisibility(View.GONE);
                    rArrow.setVisibility(View.GONE);
                    dArrow.setVisibility(View.GONE);
                    laArrow.setVisibility(View.GONE);
                    lcArrow.setVisibility(View.GONE);
                    lrArrow.setVisibility(View.GONE);
                    ldArrow.setVisibility(View.GONE);
                    // stateNameText takes the highlight; the numeric labels revert to the inactive
                    // color.
                    stateNameText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.activee));
                    confirmText.setTextColor(ContextCompat.getColor(StatestateActivity.this, R.color.textcolorb));
                    recoverText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    deathText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    activeText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    lconfirmText.setTextColor(ContextCompat.getColor(StatestateActivity.this, R.color.textcolorb));
                    lrecoverText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    ldeathText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    lactiveText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    Collections.sort(states, new Comparator<StateData>() {
                        @Override
                        public int compare(StateData o1, StateData o2) {

                            // Same A to Z comparator as the sup branch above.
                            return o1.stateName.compareToIgnoreCase(o2.stateName);
                        }
                    });
                    stateAdapter.notifyDataSetChanged();
                }
            }
        });
        // Recovered-total header. It uses the tags rup and rdown, and null or empty recovered
        // counts are rewritten to 0 in place before parsing.
        recoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (stateAdapter == null) return;
                if (rArrow.getVisibility() == View.VISIBLE) {
                    if (rArrow.getTag().equals("rup")) {

                        final ObjectAnimator animation = ObjectAnimator.ofFloat(rArrow, "rotation", 0f, 180f);
                        animation.start();
                        rArrow.setTag("rdown");
                        Collections.sort(states, new Comparator<StateData>() {
                            @Override
                            public int compare(StateData o1, StateData o2) {
                                if (o1.recovered == null || o1.recovered.equals("")) {
                                    o1.recovered ="0";
                                }
                                if (o2.recovered == null || o2.recovered.equals("")) {
                                    o2.recovered = "0";
                                }
                                // Example: recovered values "900", null and "1200" become 900, 0
                                // and 1200, and this branch orders them 1200, 900, 0.
                                Long c1 = Long.parseLong(o1.recovered);
                                Long c2 = Long.parseLong(o2.recovered);
                                return Long.compare(c2, c1);
                            }
                        });
                        stateAdapter.notifyDataSetChanged();
                    } else {
                        // Ascending branch, tagged rup, with the arrow rotated back to 0.
                        final ObjectAnimator animation = ObjectAnimator.ofFloat(rArrow, "rotation", 180f, 0f);
                        animation.start();
                        rArrow.setTag("rup");
                        Collections.sort(states, new Comparator<StateData>() {
                            @Override
                            public int compare(StateData o1, StateData o2) {
                                if (o1.recovered == null || o1.recovered.equals("")) {
                                    o1.recovered ="0";
                                }
                                if (o2.recovered == null || o2.recovered.equals("")) {
                                    o2.recovered = "0";
                                }
                                Long c1 = Long.parseLong(o1.recovered);
                                Long c2 = Long.parseLong(o2.recovered);
                                return Long.compare(c1, c2);
                            }
                        });
                        stateAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Fresh selection of the recovered column; rArrow is shown and tagged rdown.
                    rArrow.setVisibility(View.VISIBLE);
                    final ObjectAnimator animation = ObjectAnimator.ofFloat(rArrow, "rotation", 0f, 180f);
                    animation.start();
                    rArrow.setTag("rdown");
                    cArrow.setVisibility(View.GONE);
                    aArrow.setVisibility(View.GONE);
                    sArrow.setVisibility(View.GONE);
                    dArrow.setVisibility(View.GONE);
                    laArrow.setVisibility(View.GONE);
                    lcArrow.setVisibility(View.GONE);
                    lrArrow.setVisibility(View.GONE);
                    ldArrow.setVisibility(View.GONE);
                    stateNameText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    confirmText.setTextColor(ContextCompat.getColor(StatestateActivity.this, R.color.textcolorb));
                    // recoverText alone is highlighted.
                    recoverText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.activee));
                    deathText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    activeText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    lconfirmText.setTextColor(ContextCompat.getColor(StatestateActivity.this, R.color.textcolorb));
                    lrecoverText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    ldeathText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    lactiveText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    Collections.sort(states, new Comparator<StateData>() {
                        @Override
                        public int compare(StateData o1, StateData o2) {
                            if (o1.recovered == null || o1.recovered.equals("")) {
                                o1.recovered ="0";
                            }
                            if (o2.recovered == null || o2.recovered.equals("")) {
                                o2.recovered = "0";
                            }
                            Long c1 = Long.parseLong(o1.recovered);
                            Long c2 = Long.parseLong(o2.recovered);
                            return Long.compare(c2, c1);
                        }
                    });
                    stateAdapter.notifyDataSetChanged();
                }
            }
        });
        // Recovered-change header. It uses the tags lrup and lrdown and sorts on recoveredChange,
        // parsed with no fallback value.
        lrecoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (stateAdapter == null) return;
                if (lrArrow.getVisibility() == View.VISIBLE) {
                    if (lrArrow.getTag().equals("lrup")) {

                        final ObjectAnimator animation = ObjectAnimator.ofFloat(lrArrow, "rotation", 0f, 180f);
                        animation.start();
                        lrArrow.setTag("lrdown");
                        Collections.sort(states, new Comparator<StateData>() {
                            @Override
                            public int compare(StateData o1, StateData o2) {
                                // recoveredChange must parse as a long for every state in the
                                // list, since the sort may compare any pair.
                                Long c1 = Long.parseLong(o1.recoveredChange);
                                Long c2 = Long.parseLong(o2.recoveredChange);
                                return Long.compare(c2, c1);
                            }
                        });
                        stateAdapter.notifyDataSetChanged();
                    } else {
                        final ObjectAnimator animation = ObjectAnimator.ofFloat(lrArrow, "rotation", 180f, 0f);
                        animation.start();
                        lrArrow.setTag("lrup");
                        Collections.sort(states, new Comparator<StateData>() {
                            @Override
                            public int compare(StateData o1, StateData o2) {
                                Long c1 = Long.parseLong(o1.recoveredChange);
                                Long c2 = Long.parseLong(o2.recoveredChange);
                                // Ascending order by recoveredChange.
                                return Long.compare(c1, c2);
                            }
                        });
                        stateAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Fresh selection of the recovered-change column; this branch hides rArrow
                    // along with the other seven arrows.
                    lrArrow.setVisibility(View.VISIBLE);
                    final ObjectAnimator animation = ObjectAnimator.ofFloat(lrArrow, "rotation", 0f, 180f);
                    animation.start();
                    lrArrow.setTag("lrdown");
                    cArrow.setVisibility(View.GONE);
                    sArrow.setVisibility(View.GONE);
                    aArrow.setVisibility(View.GONE);
                    dArrow.setVisibility(View.GONE);
                    laArrow.setVisibility(View.GONE);
                    lcArrow.setVisibility(View.GONE);
                    rArrow.setVisibility(View.GONE);
                    ldArrow.setVisibility(View.GONE);
                    stateNameText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    confirmText.setTextColor(ContextCompat.getColor(StatestateActivity.this, R.color.textcolorb));
                    recoverText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    deathText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    activeText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    lconfirmText.setTextColor(ContextCompat.getColor(StatestateActivity.this, R.color.textcolorb));
                    // lrecoverText alone is highlighted.
                    lrecoverText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.activee));
                    ldeathText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    lactiveText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    Collections.sort(states, new Comparator<StateData>() {
                        @Override
                        public int compare(StateData o1, StateData o2) {
                            Long c1 = Long.parseLong(o1.recoveredChange);
                            Long c2 = Long.parseLong(o2.recoveredChange);
                            return Long.compare(c2, c1);
                        }
                    });
                    stateAdapter.notifyDataSetChanged();
                }
            }
        });
        // Death-total header. It uses the tags dup and ddown, and deaths gets the same
        // null-or-empty to 0 write-back as the other totals.
        deathButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (stateAdapter == null) return;
                if (dArrow.getVisibility() == View.VISIBLE) {
                    if (dArrow.getTag().equals("dup")) {

                        final ObjectAnimator animation = ObjectAnimator.ofFloat(dArrow, "rotation", 0f, 180f);
                        animation.start();
                        dArrow.setTag("ddown");
                        Collections.sort(states, new Comparator<StateData>() {
                            @Override
                            public int compare(StateData o1, StateData o2) {

                                if (o1.deaths == null || o1.deaths.equals("")) {
                                    o1.deaths ="0";
                                }
                                if (o2.deaths == null || o2.deaths.equals("")) {
                                    o2.deaths = "0";
                                }
                                // Example: deaths "15" and "" become 15 and 0; descending puts 15
                                // first.
                                Long c1 = Long.parseLong(o1.deaths);
                                Long c2 = Long.parseLong(o2.deaths);
                                return Long.compare(c2, c1);
                            }
                        });
                        stateAdapter.notifyDataSetChanged();
                    } else {
                        // Ascending branch, tagged dup.
                        final ObjectAnimator animation = ObjectAnimator.ofFloat(dArrow, "rotation", 180f, 0f);
                        animation.start();
                        dArrow.setTag("dup");
                        Collections.sort(states, new Comparator<StateData>() {
                            @Override
                            public int compare(StateData o1, StateData o2) {
                                if (o1.deaths == null || o1.deaths.equals("")) {
                                    o1.deaths ="0";
                                }
                                if (o2.deaths == null || o2.deaths.equals("")) {
                                    o2.deaths = "0";
                                }
                                Long c1 = Long.parseLong(o1.deaths);
                                Long c2 = Long.parseLong(o2.deaths);

                                return Long.compare(c1, c2);
                            }
                        });
                        stateAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Fresh selection of the deaths column; dArrow is shown and tagged ddown.
                    dArrow.setVisibility(View.VISIBLE);
                    final ObjectAnimator animation = ObjectAnimator.ofFloat(dArrow, "rotation", 0f, 180f);
                    animation.start();
                    dArrow.setTag("ddown");
                    cArrow.setVisibility(View.GONE);
                    aArrow.setVisibility(View.GONE);
                    sArrow.setVisibility(View.GONE);
                    rArrow.setVisibility(View.GONE);
                    laArrow.setVisibility(View.GONE);
                    lcArrow.setVisibility(View.GONE);
                    lrArrow.setVisibility(View.GONE);
                    ldArrow.setVisibility(View.GONE);
                    stateNameText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    confirmText.setTextColor(ContextCompat.getColor(StatestateActivity.this, R.color.textcolorb));
                    recoverText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    // deathText alone is highlighted.
                    deathText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.activee));
                    activeText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    lconfirmText.setTextColor(ContextCompat.getColor(StatestateActivity.this, R.color.textcolorb));
                    lrecoverText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    ldeathText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    lactiveText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    Collections.sort(states, new Comparator<StateData>() {
                        @Override
                        public int compare(StateData o1, StateData o2) {
                            if (o1.deaths == null || o1.deaths.equals("")) {
                                o1.deaths ="0";
                            }
                            if (o2.deaths == null || o2.deaths.equals("")) {
                                o2.deaths = "0";
                            }
                            Long c1 = Long.parseLong(o1.deaths);
                            Long c2 = Long.parseLong(o2.deaths);
                            return Long.compare(c2, c1);
                        }
                    });
                    stateAdapter.notifyDataSetChanged();
                }
            }
        });
        // Death-change header. It uses the tags ldup and lddown and sorts on deathsChange without
        // a default.
        ldeathButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (stateAdapter == null) return;
                if (ldArrow.getVisibility() == View.VISIBLE) {
                    if (ldArrow.getTag().equals("ldup")) {

                        final ObjectAnimator animation = ObjectAnimator.ofFloat(ldArrow, "rotation", 0f, 180f);
                        animation.start();
                        ldArrow.setTag("lddown");
                        Collections.sort(states, new Comparator<StateData>() {
                            @Override
                            public int compare(StateData o1, StateData o2) {

                                // Example: deathsChange 3, 0 and 8 sort as 8, 3, 0 here.
                                Long c1 = Long.parseLong(o1.deathsChange);
                                Long c2 = Long.parseLong(o2.deathsChange);
                                return Long.compare(c2, c1);
                            }
                        });
                        stateAdapter.notifyDataSetChanged();
                    } else {
                        final ObjectAnimator animation = ObjectAnimator.ofFloat(ldArrow, "rotation", 180f, 0f);
                        animation.start();
                        ldArrow.setTag("ldup");
                        Collections.sort(states, new Comparator<StateData>() {
                            @Override
                            public int compare(StateData o1, StateData o2) {

                                Long c1 = Long.parseLong(o1.deathsChange);
                                Long c2 = Long.parseLong(o2.deathsChange);

                                // Ascending order by deathsChange.
                                return Long.compare(c1, c2);
                            }
                        });
                        stateAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Fresh selection of the death-change column; dArrow is among the eight
                    // hidden.
                    ldArrow.setVisibility(View.VISIBLE);
                    final ObjectAnimator animation = ObjectAnimator.ofFloat(ldArrow, "rotation", 0f, 180f);
                    animation.start();
                    ldArrow.setTag("lddown");
                    cArrow.setVisibility(View.GONE);
                    aArrow.setVisibility(View.GONE);
                    sArrow.setVisibility(View.GONE);
                    rArrow.setVisibility(View.GONE);
                    laArrow.setVisibility(View.GONE);
                    lcArrow.setVisibility(View.GONE);
                    lrArrow.setVisibility(View.GONE);
                    dArrow.setVisibility(View.GONE);
                    stateNameText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    confirmText.setTextColor(ContextCompat.getColor(StatestateActivity.this, R.color.textcolorb));
                    recoverText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    deathText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    activeText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    lconfirmText.setTextColor(ContextCompat.getColor(StatestateActivity.this, R.color.textcolorb));
                    lrecoverText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    // ldeathText alone is highlighted.
                    ldeathText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.activee));
                    lactiveText.setTextColor(ContextCompat.getColor(StatestateActivity.this,R.color.textcolorb));
                    Collections.sort(states, new Comparator<StateData>() {
                        @Override
                        public int compare(StateData o1, StateData o2) {
                            Long c1 = Long.parseLong(o1.deathsChange);
                            Long c2 = Long.parseLong(o2.deathsChange);
                            return Long.compare(c2, c1);
                        }
                    });
                    stateAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * Runs before onCreate, so wrapping the base context here makes every resource lookup in this
     * activity use the language code stored under the language key. That includes the share text,
     * the date label and the layout strings.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, ApplicationCalss.getInstance().tdb.getString("language")));
    }
    /**
     * The order of steps matters. setContentView must precede the view lookups, initViews must run
     * before the task so the listeners exist when the adapter appears, and dateText must be found
     * before onPostExecute writes to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statestatlist);
        HaulerView haulerView=findViewById(R.id.haulerView);
        // Dragging the HaulerView to dismiss closes the activity whatever the drag direction, the
        // same way backPage does.
        haulerView.setOnDragDismissedListener(new OnDragDismissedListener() {
            @Override
            public void onDismissed(DragDirection dragDismissEvent) {
                finish();
            }
        });
        // Keys are read exactly as confirm, recoverd, death and as_on; a missing key yields null
        // for that field.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            confirmedCount = extras.getString("confirm");
            recoveredCount = extras.getString("recoverd");
            deathCount = extras.getString("death");
            asOnDate = extras.getString("as_on");
        }
        dateText = findViewById(R.id.s_date);
        initViews();
        // The single string argument arrives as requestIdArray[0] in doInBackground; the true flag
        // is stored on the task.
        new LoadStatesTask(true).execute("0");
    }
    /**
     * Loads the state list in the usual AsyncTask order. onPreExecute shows the progress dialog on
     * the UI thread, doInBackground parses stored JSON and merges vaccination totals on a worker
     * thread, and onPostExecute sets the date, creates the adapter and dismisses the dialog.
     * doInBackground always returns null, so the parsed data reaches the UI through the outer
     * states field rather than through the result.
     */
    public class LoadStatesTask extends AsyncTask<String, Void, String> {
        final OkHttpClient dataService = CommonFunctions.HtppcallforGet();
        /**
         * Field initializers run when the task is constructed in onCreate, on the main thread, so
         * the dialog is created there, then shown in onPreExecute and dismissed in onPostExecute.
         */
        final Dialog progressDialog = CommonFunctions.showDialog(StatestateActivity.this);
        String requestId = "0";
        boolean inProgress = true;
        boolean forceRefresh = false;

        public LoadStatesTask(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
        }

        @Override
        protected String doInBackground(String ... requestIdArray) {
            requestId = requestIdArray[0];
            String responseString = null;
            try {
                // The state list comes from the app's stored key-value data under statedatalist,
                // not from this task's HTTP client. StateParser turns it into StateData objects,
                // and the result replaces the states field.
                responseString =  ApplicationCalss.getInstance().tdb.getString("statedatalist");
                // If reading or parsing throws, the outer catch swallows it and states keeps its
                // earlier value, which on a first load is the empty list.
                states = StateParser.parseStates(responseString);

                // The vaccine_data member is read with getString and parsed again into a
                // JSONArray, which works whether the member holds an array or a string containing
                // one; vacc_st_data is handled the same way below.
                String data =  ApplicationCalss.getInstance().tdb.getString("VaccinationGraph");
                JSONObject jobj=new JSONObject(data);
                String vac=jobj.getString("vaccine_data");
                JSONArray jobjvac=new JSONArray(vac);
                try {
                    // Merge the latest per-state vaccination dose totals into the state list
                    String d=jobjvac.getJSONObject(jobjvac.length()-1).getString("vacc_st_data");
                    JSONArray jobjst=new JSONArray(d);
                    // Nested scan: each vaccination entry is compared with every state, so the
                    // cost is entries times states. An entry whose covid_state_id matches no
                    // stateCode is skipped; if several states share a code, each of them is
                    // updated.
                    for (int j=0;j<jobjst.length();j++)
                    {
                        JSONObject js=jobjst.getJSONObject(j);
                        // Values are trimmed before storing. getString throws JSONException if a
                        // key is missing, which stops the merge at that entry while entries merged
                        // earlier stay in place.
                        String dt=js.getString("total_doses").trim();
                        String ld=js.getString("last_total_doses").trim();
                        String cd=js.getString("covid_state_id").trim();
                        String sid=js.getString("state_id").trim();
                        for (int k = 0; k< states.size(); k++) {
                            // Matching is exact and case-sensitive. A null stateCode throws
                            // NullPointerException, which the inner JSONException catch does not
                            // take and the outer catch swallows.
                            if (states.get(k).stateCode.equals(cd))
                            {
                                states.get(k).stateId=sid;
                                states.get(k).totalDoses=dt;
                                states.get(k).lastTotalDoses=ld;
                            }
                        }
                    }
                }
                catch (JSONException e)
                {
                }
            } catch (Exception e) {
            }
            // The return value is never used; onPostExecute reads the states field instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The date line runs before the adapter is built. Any exception here skips
                // creating and attaching the adapter, and stateAdapter stays null. That includes
                // an empty list, where get(0) throws IndexOutOfBoundsException, or a date
                // formatCommonFunctions.Datecheck1 cannot handle.
                dateText.setText(getString(R.string.lstupdate)+" "+CommonFunctions.Datecheck1(states.get(0).updatedOn));
                // The adapter gets the same list object the header handlers reorder, and it is
                // created only here, once per task run.
                stateAdapter = new StateAdapter2(StatestateActivity.this, states);
                stateList.setAdapter(stateAdapter);
            } catch (IllegalArgumentException e) {

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after every caught exception too, so the dialog does not stay on screen when
            // the load fails.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the worker thread starts.
            progressDialog.show();
            // The back key can dismiss the dialog but a touch outside it cannot. Dismissing does
            // not cancel the task, which still delivers onPostExecute.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }
    /**
     * Inflates the state menu and wires its search action view. Filtering happens only when a
     * query is submitted, not while typing.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_state, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // Sets the keyboard's action key to Done; pressing it still submits the query to
        // onQueryTextSubmit.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                if (stateAdapter != null) {
                    // Delegates to the adapter's Filter, which does its filtering off the UI
                    // thread and publishes the result later. Before the adapter exists the query
                    // is dropped.
                    stateAdapter.getFilter().filter(query);
                }
                // Returning false lets SearchView carry out its default submit behavior, such as
                // closing the keyboard.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // No live filtering; returning false leaves each text change to SearchView's
                // default handling.
                return false;
            }
        });

        // Returning true makes the inflated menu show.
        return true;
    }
    /**
     * Only the share item is handled here, and returning true marks it consumed. Any other item,
     * including the up button, goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_share) {
            shareCovidLink();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Closes the screen. The single View parameter is the form an android:onClick layout attribute
     * requires.
     */
    public void backPage(View view) {
        finish();
    }
}
