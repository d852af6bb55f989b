/*
 * Shows a per-state vaccination table in a RecyclerView whose rows can be reordered by tapping
 * seven column headers. onCreate sets up drag-to-dismiss, reads the intent extras, wires the
 * headers in initViews and then starts LoadVaccinationTask. That task parses two strings from the
 * application-wide store on a background thread into the shared items list and a list of
 * StateData. When loading ends, the rows are sorted by first doses, largest first, and handed with
 * the states to a new StateVaccineAdapter, which the click handlers and the toolbar search then
 * use. Sort state lives in the arrow ImageViews: the visible arrow marks the active column and its
 * tag holds the direction.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.thefuntasty.hauler.HaulerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import adapter.StateVaccineAdapter;

import com.thefuntasty.hauler.DragDirection;
import com.thefuntasty.hauler.OnDragDismissedListener;

import nc.HelplineRecord;
import nc.StateData;

import org.json.JSONArray;
import org.json.JSONObject;

public class StateVaccineActivity extends AppCompatActivity {
    /**
     * Rows of the table, shared by three parties: the background loader clears and refills it, the
     * header click handlers sort it in place, and onPostExecute passes it to the adapter that is
     * shown.
     */
    private List<HelplineRecord> items = new ArrayList<>();
    /**
     * Starts as an empty placeholder built in initViews and is replaced in onPostExecute, so the
     * click handlers and the search box always reach the adapter current at the time of the event.
     */
    private StateVaccineAdapter adapter;
    private RecyclerView stateList;
    /**
     * Filled from the launching intent's extras in onCreate; each stays null when the intent
     * carries no extras.
     */
    String confirmedCount, recoveredCount, deathCount, asOnDate;
    RelativeLayout stateLayout;
    RelativeLayout vaccineDose1Layout;
    RelativeLayout vaccineDose2Layout;
    RelativeLayout vaccineDoseTotalLayout;
    RelativeLayout lastDose1Layout;
    RelativeLayout lastDose2Layout;
    RelativeLayout lastDoseTotalLayout;
    /**
     * Each arrow belongs to one header, going by the click handlers: confirmedArrow to the
     * first-dose column, activeArrow to second doses, recoveredArrow to total doses and stateArrow
     * to state names. Visibility marks the active column and the tag string records the current
     * direction.
     */
    private ImageView stateArrow, confirmedArrow, recoveredArrow, activeArrow;
    /**
     * Arrows for the three change columns: lastConfirmedArrow for first doses minus lastDose1,
     * lastActiveArrow for second doses minus lastDose2, lastRecoveredArrow for total doses minus
     * previousDoses.
     */
    private ImageView lastConfirmedArrow, lastRecoveredArrow, lastActiveArrow;
    private TextView stateNameText, vaccineDose1Text, lastDose1Text, vaccineDose2Text, lastDose2Text, vaccineDoseTotalText, lastDoseTotalText;

    /**
     * Builds a plain-text share message from a string resource plus a fixed address and wraps it
     * in a chooser, so the user picks the receiving app on each share.
     */
    private void shareCovidInfo(){
        String shareBody = getString(R.string.covidshare)+"  https://www.citizenportal.example/covid-19/";
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "CitizenPortal");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Looks up every header view, sets the starting arrow state and attaches one click handler per
     * column. It must run after setContentView, because every findViewById here would otherwise
     * return null.
     */
    public void initViews(){
        stateLayout = findViewById(R.id.statebutton);
        vaccineDose1Layout = findViewById(R.id.vdose1_rel);
        vaccineDose2Layout = findViewById(R.id.vdose2_rel);
        vaccineDoseTotalLayout = findViewById(R.id.vdoset_rel);
        lastDose1Layout = findViewById(R.id.ldose1_rel);
        lastDose2Layout = findViewById(R.id.ldose2_rel);
        lastDoseTotalLayout = findViewById(R.id.ldoset_rel);
        vaccineDose1Text = findViewById(R.id.vdose1);
        vaccineDose2Text = findViewById(R.id.vdose2);
        vaccineDoseTotalText = findViewById(R.id.vdoset);
        lastDose1Text = findViewById(R.id.ldose1);
        lastDose2Text = findViewById(R.id.ldose2);
        lastDoseTotalText = findViewById(R.id.ldoset);
        activeArrow = findViewById(R.id.aarrow);
        activeArrow.setVisibility(View.GONE);
        lastActiveArrow = findViewById(R.id.laarrow);
        stateArrow = findViewById(R.id.srarrow);
        stateArrow.setVisibility(View.GONE);
        confirmedArrow = findViewById(R.id.crarrow);
        // The first-dose arrow starts visible with tag "cdown", matching the descending first-dose
        // order that onPostExecute applies. A first tap on that header therefore takes the else
        // branch below and switches to ascending.
        confirmedArrow.setVisibility(View.VISIBLE);
        lastConfirmedArrow = findViewById(R.id.lcrarrow);
        confirmedArrow.setTag("cdown");
        recoveredArrow = findViewById(R.id.rrarrow);
        lastRecoveredArrow = findViewById(R.id.lrrarrow);
        recoveredArrow.setVisibility(View.GONE);

        stateNameText = findViewById(R.id.statenamet);
        // The state-name header starts in the normal colour; only the column being sorted gets the
        // highlight colour.
        stateNameText.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));

        stateList = findViewById(R.id.statelist);
        // Empty placeholder that keeps the adapter field non-null until loading finishes; it is
        // never set on stateList, so the list stays blank until onPostExecute.
        adapter = new StateVaccineAdapter(this, new ArrayList<HelplineRecord>(), new ArrayList<StateData>());

        // Each column header toggles its sort order; only the active column shows an arrow and the highlight colour.
        vaccineDose1Layout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A visible arrow means this column is already the sort key, so the tap only flips
                // the direction; otherwise the tap makes this column active.
                if (confirmedArrow.getVisibility() == View.VISIBLE){
                    // Tag "cup" means the rows are currently ascending, so this branch turns the
                    // arrow to point down and sorts descending.
                    if (confirmedArrow.getTag().equals("cup")) {
                        ObjectAnimator.ofFloat(confirmedArrow, "rotation", 0, 180).start();
                        confirmedArrow.setTag("cdown");
                        Collections.sort(items, new Comparator<HelplineRecord>() {
                            @Override
                            public int compare(HelplineRecord s1, HelplineRecord s2) {
                                // The counts are stored as strings and parsed on every comparison;
                                // a value that is not a plain integer, including an empty string,
                                // makes parseLong throw NumberFormatException out of this click
                                // handler.
                                final long st1 = Long.parseLong(s1.dose1);
                                final long st2 = Long.parseLong(s2.dose1);

                                // Arguments are reversed for descending order: with dose1 values
                                // 500 and 900, Long.compare(900, 500) is positive, so the 900 row
                                // comes first. Long.compare also avoids the overflow a plain
                                // subtraction of two longs could produce.
                                return Long.compare(st2, st1);
                            }
                        });
                        // Sorting changes only the list order, so the adapter must be told to
                        // rebind every visible row.
                        adapter.notifyDataSetChanged();
                    } else{
                        ObjectAnimator.ofFloat(confirmedArrow, "rotation", 180, 0).start();
                        confirmedArrow.setTag("cup");
                        Collections.sort(items, new Comparator<HelplineRecord>() {
                            @Override
                            public int compare(HelplineRecord s1, HelplineRecord s2) {
                                final long st1 = Long.parseLong(s1.dose1);
                                final long st2 = Long.parseLong(s2.dose1);

                                // Natural argument order gives ascending order, smallest first.
                                return Long.compare(st1, st2);
                            }
                        });
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // First tap on this column: show its arrow pointing down, hide the other six
                    // arrows and move the highlight colour to this header, then sort descending.
                    confirmedArrow.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(confirmedArrow, "rotation", 0, 180).start();
                    confirmedArrow.setTag("cdown");
                    activeArrow.setVisibility(View.GONE);
                    stateArrow.setVisibility(View.GONE);
                    recoveredArrow.setVisibility(View.GONE);
                    lastActiveArrow.setVisibility(View.GONE);
                    lastRecoveredArrow.setVisibility(View.GONE);
                    lastConfirmedArrow.setVisibility(View.GONE);
                    stateNameText.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    vaccineDose1Text.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.vaccination));
                    vaccineDose2Text.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    vaccineDoseTotalText.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    lastDose1Text.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    lastDose2Text.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    lastDoseTotalText.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));

                    Collections.sort(items, new Comparator<HelplineRecord>() {
                        @Override
                        public int compare(HelplineRecord s1, HelplineRecord s2) {
                            final long st1 = Long.parseLong(s1.dose1);
                            final long st2 = Long.parseLong(s2.dose1);

                            return Long.compare(st2, st1);
                        }

                    });
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Sorts by the change in first doses, computed per row as dose1 minus lastDose1.
        lastDose1Layout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (lastConfirmedArrow.getVisibility() == View.VISIBLE){
                    // Same toggle as the first-dose header, using its own tag pair "lcup" and
                    // "lcdown".
                    if (lastConfirmedArrow.getTag().equals("lcup")) {
                        ObjectAnimator.ofFloat(lastConfirmedArrow, "rotation", 0, 180).start();
                        lastConfirmedArrow.setTag("lcdown");
                        Collections.sort(items, new Comparator<HelplineRecord>() {
                            @Override
                            public int compare(HelplineRecord s1, HelplineRecord s2) {
                                // Example: dose1 "1500" and lastDose1 "1200" give 300; a row with
                                // 1000 and 900 gives 100, so in this descending branch the 300 row
                                // is listed first.
                                final long st1 = Long.parseLong(s1.dose1) - Long.parseLong(s1.lastDose1);
                                final long st2 = Long.parseLong(s2.dose1) - Long.parseLong(s2.lastDose1);

                                return Long.compare(st2, st1);
                            }
                        });
                        adapter.notifyDataSetChanged();
                    } else{
                        ObjectAnimator.ofFloat(lastConfirmedArrow, "rotation", 180, 0).start();
                        lastConfirmedArrow.setTag("lcup");
                        Collections.sort(items, new Comparator<HelplineRecord>() {
                            @Override
                            public int compare(HelplineRecord s1, HelplineRecord s2) {
                                final long st1 = Long.parseLong(s1.dose1) - Long.parseLong(s1.lastDose1);
                                final long st2 = Long.parseLong(s2.dose1) - Long.parseLong(s2.lastDose1);

                                return Long.compare(st1, st2);
                            }
                        });
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Activating this column hides the other six arrows, including confirmedArrow,
                    // which is the one visible after loading.
                    lastConfirmedArrow.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(lastConfirmedArrow, "rotation", 0, 180).start();
                    lastConfirmedArrow.setTag("lcdown");
                    activeArrow.setVisibility(View.GONE);
                    stateArrow.setVisibility(View.GONE);
                    recoveredArrow.setVisibility(View.GONE);
                    lastActiveArrow.setVisibility(View.GONE);
                    lastRecoveredArrow.setVisibility(View.GONE);
                    confirmedArrow.setVisibility(View.GONE);
                    stateNameText.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    vaccineDose1Text.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    vaccineDose2Text.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    vaccineDoseTotalText.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    lastDose1Text.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.vaccination));
                    lastDose2Text.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    lastDoseTotalText.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));

                    Collections.sort(items, new Comparator<HelplineRecord>() {
                        @Override
                        public int compare(HelplineRecord s1, HelplineRecord s2) {
                            final long st1 = Long.parseLong(s1.dose1) - Long.parseLong(s1.lastDose1);
                            final long st2 = Long.parseLong(s2.dose1) - Long.parseLong(s2.lastDose1);

                            return Long.compare(st2, st1);
                        }

                    });
                    adapter.notifyDataSetChanged();
                }

            }
        });

        // Sorts by the dose2 count; activeArrow carries this column's state with the tags "aup"
        // and "adown".
        vaccineDose2Layout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (activeArrow.getVisibility() == View.VISIBLE){
                    if (activeArrow.getTag().equals("aup")) {
                        ObjectAnimator.ofFloat(activeArrow, "rotation", 0, 180).start();
                        activeArrow.setTag("adown");
                        Collections.sort(items, new Comparator<HelplineRecord>() {
                            @Override
                            public int compare(HelplineRecord s1, HelplineRecord s2) {
                                // Parsed the same way as dose1, so a non-numeric dose2 throws from
                                // this handler.
                                final long st1 = Long.parseLong(s1.dose2);
                                final long st2 = Long.parseLong(s2.dose2);

                                return Long.compare(st2, st1);
                            }
                        });
                        adapter.notifyDataSetChanged();
                    } else{
                        ObjectAnimator.ofFloat(activeArrow, "rotation", 180, 0).start();
                        activeArrow.setTag("aup");
                        Collections.sort(items, new Comparator<HelplineRecord>() {
                            @Override
                            public int compare(HelplineRecord s1, HelplineRecord s2) {
                                final long st1 = Long.parseLong(s1.dose2);
                                final long st2 = Long.parseLong(s2.dose2);

                                return Long.compare(st1, st2);
                            }
                        });
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // First tap on the second-dose header: descending order, arrow turned to 180
                    // degrees, highlight moved here.
                    activeArrow.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(activeArrow, "rotation", 0, 180).start();
                    activeArrow.setTag("adown");
                    confirmedArrow.setVisibility(View.GONE);
                    stateArrow.setVisibility(View.GONE);
                    recoveredArrow.setVisibility(View.GONE);
                    lastConfirmedArrow.setVisibility(View.GONE);
                    lastRecoveredArrow.setVisibility(View.GONE);
                    lastActiveArrow.setVisibility(View.GONE);
                    stateNameText.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    vaccineDose1Text.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    vaccineDose2Text.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.vaccination));
                    vaccineDoseTotalText.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    lastDose1Text.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    lastDose2Text.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    lastDoseTotalText.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));

                    Collections.sort(items, new Comparator<HelplineRecord>() {
                        @Override
                        public int compare(HelplineRecord s1, HelplineRecord s2) {
                            final long st1 = Long.parseLong(s1.dose2);
                            final long st2 = Long.parseLong(s2.dose2);

                            return Long.compare(st2, st1);
                        }

                    });
                    adapter.notifyDataSetChanged();
                }

            }
        });

        // Sorts by dose2 minus lastDose2, tracked with lastActiveArrow and the tags "laup" and
        // "ladown".
        lastDose2Layout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (lastActiveArrow.getVisibility() == View.VISIBLE){
                    if (lastActiveArrow.getTag().equals("laup")) {
                        ObjectAnimator.ofFloat(lastActiveArrow, "rotation", 0, 180).start();
                        lastActiveArrow.setTag("ladown");
                        Collections.sort(items, new Comparator<HelplineRecord>() {
                            @Override
                            public int compare(HelplineRecord s1, HelplineRecord s2) {
                                // Example: dose2 "800" and lastDose2 "750" give 50. A negative
                                // difference sorts below every non-negative one in this descending
                                // branch.
                                final long st1 = Long.parseLong(s1.dose2) - Long.parseLong(s1.lastDose2);
                                final long st2 = Long.parseLong(s2.dose2) - Long.parseLong(s2.lastDose2);

                                return Long.compare(st2, st1);
                            }
                        });
                        adapter.notifyDataSetChanged();
                    } else{
                        ObjectAnimator.ofFloat(lastActiveArrow, "rotation", 180, 0).start();
                        lastActiveArrow.setTag("laup");
                        Collections.sort(items, new Comparator<HelplineRecord>() {
                            @Override
                            public int compare(HelplineRecord s1, HelplineRecord s2) {
                                final long st1 = Long.parseLong(s1.dose2) - Long.parseLong(s1.lastDose2);
                                final long st2 = Long.parseLong(s2.dose2) - Long.parseLong(s2.lastDose2);

                                return Long.compare(st1, st2);
                            }
                        });
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // First tap on this column always starts descending, whatever direction it had
                    // when it was last active.
                    lastActiveArrow.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(lastActiveArrow, "rotation", 0, 180).start();
                    lastActiveArrow.setTag("ladown");
                    confirmedArrow.setVisibility(View.GONE);
                    stateArrow.setVisibility(View.GONE);
                    recoveredArrow.setVisibility(View.GONE);
                    activeArrow.setVisibility(View.GONE);
                    lastRecoveredArrow.setVisibility(View.GONE);
                    lastConfirmedArrow.setVisibility(View.GONE);
                    stateNameText.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    vaccineDose1Text.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    vaccineDose2Text.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    vaccineDoseTotalText.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    lastDose1Text.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    lastDose2Text.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.vaccination));
                    lastDoseTotalText.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));

                    Collections.sort(items, new Comparator<HelplineRecord>() {
                        @Override
                        public int compare(HelplineRecord s1, HelplineRecord s2) {
                            final long st1 = Long.parseLong(s1.dose2) - Long.parseLong(s1.lastDose2);
                            final long st2 = Long.parseLong(s2.dose2) - Long.parseLong(s2.lastDose2);

                            return Long.compare(st2, st1);
                        }

                    });
                    adapter.notifyDataSetChanged();
                }

            }
        });

        // Sorts by totalDoses, with recoveredArrow holding the active state and the tags "raup"
        // and "radown".
        vaccineDoseTotalLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (recoveredArrow.getVisibility() == View.VISIBLE){
                    // Tag "raup" means the rows are ascending now, so this branch flips them to
                    // largest-first.
                    if (recoveredArrow.getTag().equals("raup")) {
                        ObjectAnimator.ofFloat(recoveredArrow, "rotation", 0, 180).start();
                        recoveredArrow.setTag("radown");
                        Collections.sort(items, new Comparator<HelplineRecord>() {
                            @Override
                            public int compare(HelplineRecord s1, HelplineRecord s2) {
                                final long st1 = Long.parseLong(s1.totalDoses);
                                final long st2 = Long.parseLong(s2.totalDoses);

                                return Long.compare(st2, st1);
                            }
                        });
                        adapter.notifyDataSetChanged();
                    } else{
                        ObjectAnimator.ofFloat(recoveredArrow, "rotation", 180, 0).start();
                        recoveredArrow.setTag("raup");
                        Collections.sort(items, new Comparator<HelplineRecord>() {
                            @Override
                            public int compare(HelplineRecord s1, HelplineRecord s2) {
                                final long st1 = Long.parseLong(s1.totalDoses);
                                final long st2 = Long.parseLong(s2.totalDoses);

                                return Long.compare(st1, st2);
                            }
                        });
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Making this column active resets the six other arrows and header colours so
                    // only one column is ever marked.
                    recoveredArrow.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(recoveredArrow, "rotation", 0, 180).start();
                    recoveredArrow.setTag("radown");
                    confirmedArrow.setVisibility(View.GONE);
                    stateArrow.setVisibility(View.GONE);
                    activeArrow.setVisibility(View.GONE);
                    lastConfirmedArrow.setVisibility(View.GONE);
                    lastRecoveredArrow.setVisibility(View.GONE);
                    lastActiveArrow.setVisibility(View.GONE);
                    stateNameText.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    vaccineDose1Text.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    vaccineDose2Text.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    vaccineDoseTotalText.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.vaccination));
                    lastDose1Text.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    lastDose2Text.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    lastDoseTotalText.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));

                    Collections.sort(items, new Comparator<HelplineRecord>() {
                        @Override
                        public int compare(HelplineRecord s1, HelplineRecord s2) {
                            final long st1 = Long.parseLong(s1.totalDoses);
                            final long st2 = Long.parseLong(s2.totalDoses);

                            return Long.compare(st2, st1);
                        }

                    });
                    adapter.notifyDataSetChanged();
                }

            }
        });

        // Sorts by totalDoses minus previousDoses, with lastRecoveredArrow and the tags "lraup"
        // and "lradown".
        lastDoseTotalLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (lastRecoveredArrow.getVisibility() == View.VISIBLE){
                    if (lastRecoveredArrow.getTag().equals("lraup")) {
                        ObjectAnimator.ofFloat(lastRecoveredArrow, "rotation", 0, 180).start();
                        lastRecoveredArrow.setTag("lradown");
                        Collections.sort(items, new Comparator<HelplineRecord>() {
                            @Override
                            public int compare(HelplineRecord s1, HelplineRecord s2) {
                                // Example: totalDoses "2000" and previousDoses "1800" give 200 for
                                // this row's key.
                                final long st1 = Long.parseLong(s1.totalDoses) - Long.parseLong(s1.previousDoses);
                                final long st2 = Long.parseLong(s2.totalDoses) - Long.parseLong(s2.previousDoses);

                                return Long.compare(st2, st1);
                            }
                        });
                        adapter.notifyDataSetChanged();
                    } else{
                        ObjectAnimator.ofFloat(lastRecoveredArrow, "rotation", 180, 0).start();
                        lastRecoveredArrow.setTag("lraup");
                        Collections.sort(items, new Comparator<HelplineRecord>() {
                            @Override
                            public int compare(HelplineRecord s1, HelplineRecord s2) {
                                final long st1 = Long.parseLong(s1.totalDoses) - Long.parseLong(s1.previousDoses);
                                final long st2 = Long.parseLong(s2.totalDoses) - Long.parseLong(s2.previousDoses);

                                return Long.compare(st1, st2);
                            }
                        });
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // First activation of this column: descending by the difference, highlight
                    // moved to the last-total header.
                    lastRecoveredArrow.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(lastRecoveredArrow, "rotation", 0, 180).start();
                    lastRecoveredArrow.setTag("lradown");
                    confirmedArrow.setVisibility(View.GONE);
                    stateArrow.setVisibility(View.GONE);
                    activeArrow.setVisibility(View.GONE);
                    lastConfirmedArrow.setVisibility(View.GONE);
                    recoveredArrow.setVisibility(View.GONE);
                    lastActiveArrow.setVisibility(View.GONE);
                    stateNameText.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    vaccineDose1Text.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    vaccineDose2Text.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    vaccineDoseTotalText.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    lastDose1Text.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    lastDose2Text.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    lastDoseTotalText.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.vaccination));

                    Collections.sort(items, new Comparator<HelplineRecord>() {
                        @Override
                        public int compare(HelplineRecord s1, HelplineRecord s2) {
                            final long st1 = Long.parseLong(s1.totalDoses) - Long.parseLong(s1.previousDoses);
                            final long st2 = Long.parseLong(s2.totalDoses) - Long.parseLong(s2.previousDoses);

                            return Long.compare(st2, st1);
                        }

                    });
                    adapter.notifyDataSetChanged();
                }

            }
        });

        // Sorts by state name; here the tag meanings are the reverse of the numeric columns, since
        // tag "sdown" goes with A-to-Z order.
        stateLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (stateArrow.getVisibility() == View.VISIBLE){
                    // From "sup" (currently Z to A) this branch switches to A to Z and stores
                    // "sdown".
                    if (stateArrow.getTag().equals("sup")) {
                        stateArrow.setTag("sdown");
                        ObjectAnimator.ofFloat(stateArrow, "rotation", 0, 180).start();
                        Collections.sort(items, new Comparator<HelplineRecord>() {
                            @Override
                            public int compare(HelplineRecord s1, HelplineRecord s2) {
                                // Case is ignored, so names differing only in case compare equal;
                                // Collections.sort is stable, so such rows keep their previous
                                // relative order.
                                return s1.stateName.compareToIgnoreCase(s2.stateName);
                            }
                        });
                        adapter.notifyDataSetChanged();
                    } else{
                        ObjectAnimator.ofFloat(stateArrow, "rotation", 180, 0).start();
                        stateArrow.setTag("sup");
                        Collections.sort(items, new Comparator<HelplineRecord>() {
                            @Override
                            public int compare(HelplineRecord s1, HelplineRecord s2) {
                                // Swapped arguments give Z-to-A order, and the tag becomes "sup"
                                // so the next tap goes back to A to Z.
                                return s2.stateName.compareToIgnoreCase(s1.stateName);
                            }
                        });
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // First tap on the state header sorts A to Z and sets tag "sdown", so a second
                    // tap switches to Z to A.
                    ObjectAnimator.ofFloat(stateArrow, "rotation", 0, 180).start();
                    stateArrow.setVisibility(View.VISIBLE);
                    stateArrow.setTag("sdown");
                    confirmedArrow.setVisibility(View.GONE);
                    activeArrow.setVisibility(View.GONE);
                    recoveredArrow.setVisibility(View.GONE);
                    lastConfirmedArrow.setVisibility(View.GONE);
                    lastRecoveredArrow.setVisibility(View.GONE);
                    lastActiveArrow.setVisibility(View.GONE);
                    stateNameText.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.vaccination));
                    vaccineDose1Text.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    vaccineDose2Text.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    vaccineDoseTotalText.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    lastDose1Text.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    lastDose2Text.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));
                    lastDoseTotalText.setTextColor(ContextCompat.getColor(StateVaccineActivity.this, R.color.textcolorb));

                    Collections.sort(items, new Comparator<HelplineRecord>() {
                        @Override
                        public int compare(HelplineRecord s1, HelplineRecord s2) {
                            return s1.stateName.compareToIgnoreCase(s2.stateName);
                        }

                    });
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Runs before onCreate, which is why the stored language is applied here: the base context is
     * wrapped with that locale before the activity's resources and layouts are resolved.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        String languageCode = ApplicationCalss.getInstance().tdb.getString("language");
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, languageCode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must precede initViews, which looks up views from this layout.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_statevaccinelist);

        // The HaulerView wraps the screen and lets the user drag it away; any drag direction that
        // completes a dismiss closes the activity.
        HaulerView haulerView = (HaulerView) findViewById(R.id.haulerView);

        haulerView.setOnDragDismissedListener(new OnDragDismissedListener(){
            @Override
            public void onDismissed(DragDirection e) {
                StateVaccineActivity.this.finish();
            }
        });

        // Extras are optional: with no extras bundle the four fields stay null, and a missing key
        // makes getString return null for that field.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            confirmedCount = extras.getString("confirm");
            recoveredCount = extras.getString("recoverd");
            deathCount = extras.getString("death");
            asOnDate = extras.getString("as_on");
        }

        initViews();

        // Loading starts only after initViews, so stateList exists when onPostExecute sets the
        // adapter; "0" becomes the task's stateId field.
        LoadVaccinationTask mLoadVaccinationTask = new LoadVaccinationTask(true);
        mLoadVaccinationTask.execute("0");
    }

    /**
     * Background loader for the table. The constructor and onPreExecute show a progress dialog,
     * doInBackground rebuilds items and states from stored strings, and onPostExecute sorts the
     * rows, installs a new adapter and dismisses the dialog.
     */
    public class LoadVaccinationTask extends AsyncTask<String, Void, String> {
        boolean refresh;
        final Dialog progressDialog;
        String stateId="0";
        boolean cancelable=true;
        /**
         * Starts as an empty list, so if the stored state list cannot be parsed the matching loop
         * below has nothing to update and the adapter still gets a non-null list.
         */
        List<StateData> states = new ArrayList<>();

        /**
         * Created from onCreate on the main thread, so the dialog is built there before any
         * background work begins.
         */
        public LoadVaccinationTask(boolean refresh) {
            this.refresh = refresh;
            progressDialog = CommonFunctions.showDialog(StateVaccineActivity.this);
        }

        @Override
        protected String doInBackground(String... args) {
            // Only the first argument is read; inside the row loop below, a local stateId taken
            // from the JSON hides this field.
            stateId=args[0];
            try {
                // Any failure while parsing the stored state list is swallowed, leaving states
                // empty while the vaccination rows are still built.
                states = StateParser.parseStates(ApplicationCalss.getInstance().tdb.getString("statedatalist"));
            } catch (Exception e) {
            }

            try {
                String s = ApplicationCalss.getInstance().tdb.getString("VaccinationGraph");

                // Clearing first means a second run of the task replaces the rows instead of
                // appending duplicates.
                items.clear();
                try {
                    JSONObject obj = new JSONObject(s);
                    // The stored object is expected to hold "vaccine_data" as an array of daily
                    // entries; a missing key throws JSONException, caught below with items left
                    // empty.
                    String vaccinationData = obj.getString("vaccine_data");
                    // If the array is empty, the index on the next line is -1 and getJSONObject
                    // throws, so control jumps to the inner catch and items stays empty.
                    JSONArray jsonArray = new JSONArray(vaccinationData);
                    // Only the most recent day's entry is used.
                    JSONObject jsonObject = jsonArray.getJSONObject(jsonArray.length()-1);
                    String day = jsonObject.getString("day").trim();
                    // Every row built below shares this entry's day value.
                    String allStateData = jsonObject.getString("vacc_st_data");
                    JSONArray jsonArray1 = new JSONArray(allStateData);

                    for (int i=0;i<jsonArray1.length();i++) {
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                        // Each getString throws if its key is absent, which ends the loop early:
                        // rows added before the faulty entry stay in items and the rest are
                        // skipped.
                        String dose1Count = jsonObject1.getString("dose1").trim();
                        String dose2Count = jsonObject1.getString("dose2").trim();
                        String totalCount = jsonObject1.getString("total_doses").trim();
                        String last_dose1Count = jsonObject1.getString("last_dose1").trim();
                        String last_dose2Count = jsonObject1.getString("last_dose2").trim();
                        String last_totalCount = jsonObject1.getString("last_total_doses").trim();
                        String stateName = jsonObject1.getString("covid_state_name").trim();
                        String stateId = jsonObject1.getString("state_id").trim();
                        String covidStateId = jsonObject1.getString("covid_state_id").trim();

                        // Copy the dose totals onto the matching state entry.
                        for(int j=0;j<states.size();j++){
                            // Matching uses the covid_state_id value against each state's
                            // stateCode; there is no break, so every state with that code is
                            // updated, and an entry with no match still becomes a row.
                            if(states.get(j).stateCode.equals(covidStateId)){
                                states.get(j).stateId = stateId;
                                states.get(j).totalDoses = totalCount;
                                states.get(j).lastTotalDoses = last_totalCount;

                                String confirmednNumber = states.get(j).confirmed;
                                String colorHex = states.get(j).colorCode;
                            }
                        }
                        // Fields this screen does not load are filled with "0"; the state name is
                        // passed twice in a row.
                        items.add(new HelplineRecord(day, dose1Count, dose2Count, "0", totalCount, last_dose1Count, last_dose2Count, "0", last_totalCount,
                                stateName, stateName, stateId, covidStateId, "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0"));
                    }


                } catch (Exception e) {
                    // Parse errors are logged and swallowed; onPostExecute still runs and shows
                    // whatever rows were added before the failure.
                    e.printStackTrace();
                }

            } catch (Exception e) {

            }
            // The result is always null; onPostExecute reads items and states directly instead.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            // Back can dismiss the dialog but a touch outside it cannot; dismissing it does not
            // stop the task.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Initial order is first doses, largest first, matching the "cdown" tag set on
                // confirmedArrow in initViews.
                Collections.sort(items, new Comparator<HelplineRecord>() {
                    @Override
                    public int compare(HelplineRecord s1, HelplineRecord s2) {
                        final long st1 = Long.parseLong(s1.dose1);
                        final long st2 = Long.parseLong(s2.dose1);

                        return Long.compare(st2, st1);
                    }

                });
                // Both lists go to a new adapter that replaces the placeholder, so later sorts and
                // searches act on this one.
                adapter = new StateVaccineAdapter(StateVaccineActivity.this, items, states);

                stateList.setAdapter(adapter);

            } catch (IllegalArgumentException iae) {
                adapter = new StateVaccineAdapter(StateVaccineActivity.this, items, states);
                stateList.setAdapter(adapter);
            } catch (Exception e) {
                // Any other failure is only logged, so the placeholder adapter stays in the field
                // and the list stays blank.
                e.printStackTrace();
            }

            // Reached after both the normal path and each catch, so the dialog is always dismissed
            // when loading ends.
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_state, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
        // The search box comes from the action view declared on the menu_search item of the
        // inflated menu.
        SearchView searchView = (SearchView) searchMenuItem.getActionView();

        // The keyboard's action key shows Done instead of a search icon.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filters only when a query is submitted, using whichever adapter is in the field
                // at that moment; before loading ends that is the empty placeholder.
                adapter.getFilter().filter(query);
                // Returning false leaves the SearchView's default submit handling in place after
                // the filter starts.
                return false;
            }
            // Typing alone does not filter; the list only changes on submit.
            @Override public boolean onQueryTextChange(String query) { return false; }
        });

        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the share item is handled here; every other item, including any home or up button,
        // goes to the default handling.
        switch (item.getItemId()) {

            case R.id.menu_share:
                shareCovidInfo();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Its single View parameter matches the signature that android:onClick requires; it simply
     * closes the screen.
     */
    public void backPage(View view){
        finish();
    }
}
