/*
 * Lets the user pick sort, open/close, sector and group filters for one list page, chosen by the
 * "Position" extra, and returns them to the caller as an activity result. onCreate restores the
 * saved choices for that page from the shared tdb store, wires the toolbar, the two picker rows
 * and the apply button, and installs a one-time process crash handler. Tapping a picker row builds
 * a single-choice dialog builder first, then starts GetSector or GetGroup; these fetch and cache
 * the JSON once, parse it with DataParse into the shared lists, and show the builder's dialog.
 * Apply packs the choices into a result Intent with "clear" 0, while the Clear menu item resets
 * the page's stored keys and returns "clear" 1.
 */
package in.rennetia.mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.app.ThemeManager;

import in.rennetia.mobile.adaptor.Custom_Filter;
import in.rennetia.mobile.adaptor.Custom_FilterG;
import in.rennetia.mobile.indicator.ExpandableListView;
import in.rennetia.mobile.library.RippleView;
import in.rennetia.mobile.model.AllGroups;
import in.rennetia.mobile.model.SectorList;
import in.rennetia.mobile.webapi.TinyDB;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterActivity extends AppCompatActivity {
    /**
     * Page index from the "Position" extra, 0 when there are no extras; 0 and 4 show only the sort
     * choices, the other values also show open/close and sector/group, and each value picks its
     * own tdb key prefix and result flag.
     */
    private int position = 0;
    private RadioButton radio1, radio2, radio3, radios1, radios2, radios3;
    private RadioGroup radio_group, radio_short;
    private ExpandableListView sectorlist, grouplist;
    private RippleView applybutton;
    /**
     * Static so other code can read it after this screen closes; onCreate resets it to false and
     * only the Clear menu item sets it to true.
     */
    public static boolean checkcancelbutton;
    private RelativeLayout open_group, open_sector, r01, r11, shortt0;
    /**
     * Holds the dialog builder made by the latest tap on a picker row; GetSector and GetGroup cast
     * and fill this field in onPostExecute, so it must be assigned before their execute call.
     */
    private Dialog.Builder builder = null;
    private Custom_Filter adap;
    private Custom_FilterG adap1;
    /**
     * Holds at most one entry, the sector currently chosen here; apply reads its first element,
     * and the picker tasks compare against it to preselect a row.
     */
    private List<SectorList> m_sectorlistl = new ArrayList<SectorList>();
    /**
     * Same one-entry rule as the sector list, for the chosen group.
     */
    private List<AllGroups> m_grouplistl = new ArrayList<AllGroups>();
    private TextView sec, grp;
    /**
     * Static so the crash handler is installed once per process even though onCreate runs for
     * every new instance of this screen.
     */
    private static boolean crashHandlerInstalled;
    private ImageView secopen, grpopen;
    private ScrollView scroll;
    /**
     * Read once in onCreate; only the exact value "en" selects the English name fields, and any
     * other value selects the Hindi ones.
     */
    String languageToLoad;
    int selectedid[];

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale named by the stored "language" value before any
        // view inflates, so string resources follow that choice.
        super.attachBaseContext(CommonFunctions.changeLocale(newBase,
                ApplicationCalss.getInstance().tdb.getString("language")));
    }

    @Override
    @SuppressLint("PrivateResource")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.filtertitle));

        languageToLoad = ApplicationCalss.getInstance().tdb.getString("language");
        // The earlier default handler is captured first so the new handler can pass the crash on
        // to it instead of replacing it.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!crashHandlerInstalled) {
            crashHandlerInstalled = true;
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable e) {
                    // Making a Toast can throw on a thread that has no Looper, so the failure is
                    // swallowed and the chained handler and the process kill still run.
                    try {
                        Toast.makeText(getApplicationContext(), "Alert uncaughtException", Toast.LENGTH_LONG).show();
                    } catch (RuntimeException ignored) {
                    }
                    if (defaultHandler != null)
                        defaultHandler.uncaughtException(thread, e);
                    // Ends the process after the earlier handler returns, so the app does not keep
                    // running after an uncaught exception.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }
        // Each new instance starts as not cleared; only the Clear action flips this back to true.
        checkcancelbutton = false;
        radio_group = (RadioGroup) findViewById(R.id.radio_group);
        radio_short = (RadioGroup) findViewById(R.id.radio_short);
        radio1 = (RadioButton) findViewById(R.id.radio1);
        radio2 = (RadioButton) findViewById(R.id.radio2);
        radio3 = (RadioButton) findViewById(R.id.radio3);
        radios1 = (RadioButton) findViewById(R.id.radios1);
        radios2 = (RadioButton) findViewById(R.id.radios2);
        radios3 = (RadioButton) findViewById(R.id.radios3);

        sectorlist = (ExpandableListView) findViewById(R.id.sectorlist);
        grouplist = (ExpandableListView) findViewById(R.id.grouplist);
        applybutton = (RippleView) findViewById(R.id.applybutton);
        sec = (TextView) findViewById(R.id.sec);
        grp = (TextView) findViewById(R.id.grp);
        secopen = (ImageView) findViewById(R.id.secopen);
        grpopen = (ImageView) findViewById(R.id.grpopen);
        open_sector = (RelativeLayout) findViewById(R.id.open_sector);
        open_group = (RelativeLayout) findViewById(R.id.open_group);
        r01 = (RelativeLayout) findViewById(R.id.r01);
        r11 = (RelativeLayout) findViewById(R.id.r11);
        shortt0 = (RelativeLayout) findViewById(R.id.shortt0);
        scroll = (ScrollView) findViewById(R.id.scroll);
        // Replaces the shared store with one bound to this activity; the "language" reads above
        // used the instance that was already there.
        ApplicationCalss.getInstance().tdb = new TinyDB(this);
        final Bundle mybundle = getIntent().getExtras();
        // A ThemeManager theme of 0 is treated as light and picks the light dialog style for both
        // pickers.
        final boolean isLightTheme = ThemeManager.getInstance().getCurrentTheme() == 0;
        open_sector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The builder's positive handler decides what the pick means, but its items are
                // only added later in GetSector.onPostExecute once the sector list is loaded.
                builder = new SimpleDialog.Builder(isLightTheme ? R.style.SimpleDialogLight : R.style.SimpleDialog) {

                    @Override
                    public void onNegativeActionClicked(DialogFragment fragment) {
                        super.onNegativeActionClicked(fragment);
                    }

                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        // getSelectedIndex returns -1 when no row is checked; that case only shows
                        // a hint and skips the base handler.
                        if (getSelectedIndex() == -1) {
                            Toast.makeText(FilterActivity.this, FilterActivity.this.getString(R.string.sectorselect), Toast.LENGTH_SHORT).show();
                        } else {
                            // Clears the selected flag on every shared sector so that only the new
                            // pick stays flagged.
                            for (int i = 0; i < ApplicationCalss.getInstance().m.m_sectorlist.size(); i++) {
                                ApplicationCalss.getInstance().m.m_sectorlist.get(i).m_selected = false;
                            }
                            // Clearing before adding keeps the local list at exactly one entry,
                            // the one apply reads.
                            m_sectorlistl.clear();
                            m_sectorlistl.add(ApplicationCalss.getInstance().m.m_sectorlist.get(getSelectedIndex()));
                            ApplicationCalss.getInstance().m.m_sectorlist.get(getSelectedIndex()).m_selected = true;
                            adap = new Custom_Filter(FilterActivity.this, m_sectorlistl);
                            sectorlist.setAdapter(adap);
                            // The base handler is reached only after a valid pick has been stored
                            // and shown.
                            super.onPositiveActionClicked(fragment);
                        }
                    }
                };
                // Started after the builder is assigned, because onPostExecute casts and fills
                // that field.
                new GetSector().execute();
            }
        });
        open_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder = new SimpleDialog.Builder(isLightTheme ? R.style.SimpleDialogLight : R.style.SimpleDialog) {

                    @Override
                    public void onNegativeActionClicked(DialogFragment fragment) {
                        super.onNegativeActionClicked(fragment);
                    }

                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        // Read once and reused for both the list lookup and the flag, unlike the
                        // sector handler which calls it again each time.
                        int selectedposition = getSelectedIndex();
                        if (selectedposition == -1) {
                            Toast.makeText(FilterActivity.this, FilterActivity.this.getString(R.string.groupselect), Toast.LENGTH_SHORT).show();
                        } else {
                            for (int i = 0; i < ApplicationCalss.getInstance().m.m_grouplist.size(); i++) {
                                ApplicationCalss.getInstance().m.m_grouplist.get(i).m_selected = false;
                            }
                            m_grouplistl.clear();
                            m_grouplistl.add(ApplicationCalss.getInstance().m.m_grouplist.get(selectedposition));
                            ApplicationCalss.getInstance().m.m_grouplist.get(selectedposition).m_selected = true;
                            adap1 = new Custom_FilterG(FilterActivity.this, m_grouplistl);
                            grouplist.setAdapter(adap1);
                            super.onPositiveActionClicked(fragment);
                        }
                    }
                };
                // Like the sector row, the builder must exist before the task runs, since
                // GetGroup.onPostExecute fills and shows it.
                new GetGroup().execute();
            }
        });
        if (mybundle != null) {
            position = mybundle.getInt("Position");
        }
        // For page 0 the sort labels read A-Z, newest, oldest, and the open/close and sector/group
        // rows are hidden.
        if (position == 0) {
            radios1.setText("A-Z");
            radios2.setText(getString(R.string.newest));
            radios3.setText(getString(R.string.oldest));
            r01.setVisibility(View.GONE);
            r11.setVisibility(View.VISIBLE);
            shortt0.setVisibility(View.GONE);
            int short_id = ApplicationCalss.getInstance().tdb.getInt("grp_short");
            // Stored sort 0 checks the first button, 1 the second, and any other value, such as 2,
            // the third.
            if (short_id == 0) {
                radios1.setChecked(true);
            } else if (short_id == 1) {
                radios2.setChecked(true);
            } else {
                radios3.setChecked(true);
            }
        } else if (position == 4) {
            radios1.setText(getString(R.string.newest));
            radios2.setText(getString(R.string.oldest));
            radios3.setText(getString(R.string.mostpopular));
            r01.setVisibility(View.GONE);
            r11.setVisibility(View.VISIBLE);
            shortt0.setVisibility(View.GONE);
            int short_id = ApplicationCalss.getInstance().tdb.getInt("blk_short");
            if (short_id == 0) {
                radios1.setChecked(true);
            } else if (short_id == 1) {
                radios2.setChecked(true);
            } else {
                radios3.setChecked(true);
            }
        } else {
            radios1.setText(getString(R.string.newest));
            radios2.setText(getString(R.string.oldest));
            radios3.setText(getString(R.string.mostpopular));
            // Any other page shows every section, and getAlldata restores that page's saved sort,
            // open/close, sector and group.
            r01.setVisibility(View.VISIBLE);
            r11.setVisibility(View.VISIBLE);
            shortt0.setVisibility(View.VISIBLE);
            getAlldata();
        }
        applybutton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                String sec_id = "0", sec_name = "", group_id = "0", group_name = "";
                // The open/close value comes from the checked button's index among the group's
                // children: index 1 gives "open", 2 gives "close", and any other index gives
                // "all", so reordering the layout changes the mapping.
                int selectedId = radio_group.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) radio_group.findViewById(selectedId);
                int idx = radio_group.indexOfChild(radioButton);
                String oc = "all";
                if (idx == 1) {
                    oc = "open";
                } else if (idx == 2) {
                    oc = "close";
                }
                selectedId = radio_short.getCheckedRadioButtonId();
                radioButton = (RadioButton) radio_short.findViewById(selectedId);
                idx = radio_short.indexOfChild(radioButton);
                // The sort value sent is the checked sort button's child index, matching the
                // 0/1/other numbering the restore code uses for the stored sort keys.
                int sortby = idx;
                // On page 0 the sector and group stay at id "0" and an empty name; on other pages
                // they are read from the one-entry lists when a pick exists.
                if (position != 0) {
                    if (m_sectorlistl.size() > 0) {
                        sec_id = m_sectorlistl.get(0).m_sectorid;
                        // The name sent follows the same "en"-or-Hindi rule as the pickers, so it
                        // matches the label the user saw.
                        if (languageToLoad.equals("en")) {
                            sec_name = m_sectorlistl.get(0).m_sectornamee;
                        } else {
                            sec_name = m_sectorlistl.get(0).m_sectornameh;
                        }
                    }
                    if (m_grouplistl.size() > 0) {
                        group_id = m_grouplistl.get(0).m_groupid;
                        if (languageToLoad.equals("en")) {
                            group_name = m_grouplistl.get(0).m_groupnamee;
                        } else {
                            group_name = m_grouplistl.get(0).m_groupnameh;
                        }
                    }
                }
                // Every page flag starts from its stored value, and only the current page's flag
                // is forced to 1; for example, position 2 sends discuss 1 and keeps the other five
                // as stored.
                int tdb_group = ApplicationCalss.getInstance().tdb.getInt("grouppage");
                int tdb_task = ApplicationCalss.getInstance().tdb.getInt("taskpage");
                int tdb_discuss = ApplicationCalss.getInstance().tdb.getInt("discusspage");
                int tdb_poll = ApplicationCalss.getInstance().tdb.getInt("pollpage");
                int tdb_talk = ApplicationCalss.getInstance().tdb.getInt("talkpage");
                int tdb_blog = ApplicationCalss.getInstance().tdb.getInt("blogpage");
                if (position == 0) {
                    tdb_group = 1;
                } else if (position == 1) {
                    tdb_task = 1;
                } else if (position == 2) {
                    tdb_discuss = 1;
                } else if (position == 3) {
                    tdb_poll = 1;
                } else if (position == 4) {
                    tdb_blog = 1;
                } else if (position == 5) {
                    tdb_talk = 1;
                }
                Intent i = new Intent();
                // "clear" 0 tells the caller that these are new filter values; the Clear menu path
                // sends 1 with only the page and landing extras.
                i.putExtra("clear", 0);
                i.putExtra("openclose", oc);
                i.putExtra("sectorid", sec_id);
                i.putExtra("groupid", group_id);
                i.putExtra("page", position);
                i.putExtra("sortby", sortby);
                i.putExtra("group", tdb_group);
                i.putExtra("task", tdb_task);
                i.putExtra("discuss", tdb_discuss);
                i.putExtra("poll", tdb_poll);
                i.putExtra("talk", tdb_talk);
                i.putExtra("blog", tdb_blog);
                i.putExtra("landing", 1);
                i.putExtra("groupname", group_name);
                i.putExtra("sectorname", sec_name);
                // The result is set before finish so the caller receives it; the transition
                // override applies to this closing animation.
                setResult(RESULT_OK, i);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                finish();
            }
        });
    }

    /**
     * Restores saved choices only for pages 1, 2, 3 and 5, each under its own key prefix (tsk,
     * dsk, psk, tlsk); any other position leaves both ids empty, so nothing is preselected.
     */
    private void getAlldata() {
        String sectorid = "", groupid = "";
        if (position == 1) {
            int short_id = ApplicationCalss.getInstance().tdb.getInt("tsk_short");
            if (short_id == 0) {
                radios1.setChecked(true);
            } else if (short_id == 1) {
                radios2.setChecked(true);
            } else {
                radios3.setChecked(true);
            }
            // Matching ignores case; a stored value that is none of "all", "open" or "close", such
            // as the empty string the Clear action writes, leaves the open/close buttons as the
            // layout sets them.
            String open = ApplicationCalss.getInstance().tdb.getString("tsk_open");
            if (open.equalsIgnoreCase("all")) {
                radio1.setChecked(true);
            } else if (open.equalsIgnoreCase("open")) {
                radio2.setChecked(true);
            } else if (open.equalsIgnoreCase("close")) {
                radio3.setChecked(true);
            }
            sectorid = ApplicationCalss.getInstance().tdb.getString("tsk_sectorid");
            groupid = ApplicationCalss.getInstance().tdb.getString("tsk_groupid");
        } else if (position == 2) {
            int short_id = ApplicationCalss.getInstance().tdb.getInt("dsk_short");
            if (short_id == 0) {
                radios1.setChecked(true);
            } else if (short_id == 1) {
                radios2.setChecked(true);
            } else {
                radios3.setChecked(true);
            }
            String open = ApplicationCalss.getInstance().tdb.getString("dsk_open");
            if (open.equalsIgnoreCase("all")) {
                radio1.setChecked(true);
            } else if (open.equalsIgnoreCase("open")) {
                radio2.setChecked(true);
            } else if (open.equalsIgnoreCase("close")) {
                radio3.setChecked(true);
            }
            sectorid = ApplicationCalss.getInstance().tdb.getString("dsk_sectorid");
            groupid = ApplicationCalss.getInstance().tdb.getString("dsk_groupid");
        } else if (position == 3) {
            int short_id = ApplicationCalss.getInstance().tdb.getInt("psk_short");
            if (short_id == 0) {
                radios1.setChecked(true);
            } else if (short_id == 1) {
                radios2.setChecked(true);
            } else {
                radios3.setChecked(true);
            }
            String open = ApplicationCalss.getInstance().tdb.getString("psk_open");
            if (open.equalsIgnoreCase("all")) {
                radio1.setChecked(true);
            } else if (open.equalsIgnoreCase("open")) {
                radio2.setChecked(true);
            } else if (open.equalsIgnoreCase("close")) {
                radio3.setChecked(true);
            }
            sectorid = ApplicationCalss.getInstance().tdb.getString("psk_sectorid");
            groupid = ApplicationCalss.getInstance().tdb.getString("psk_groupid");
        } else if (position == 5) {
            int short_id = ApplicationCalss.getInstance().tdb.getInt("tlsk_short");
            if (short_id == 0) {
                radios1.setChecked(true);
            } else if (short_id == 1) {
                radios2.setChecked(true);
            } else {
                radios3.setChecked(true);
            }
            String open = ApplicationCalss.getInstance().tdb.getString("tlsk_open");
            if (open.equalsIgnoreCase("all")) {
                radio1.setChecked(true);
            } else if (open.equalsIgnoreCase("open")) {
                radio2.setChecked(true);
            } else if (open.equalsIgnoreCase("close")) {
                radio3.setChecked(true);
            }
            sectorid = ApplicationCalss.getInstance().tdb.getString("tlsk_sectorid");
            groupid = ApplicationCalss.getInstance().tdb.getString("tlsk_groupid");
        }
        // Both local lists are rebuilt from the stored ids so they never carry over a selection
        // from earlier.
        m_grouplistl.clear();
        m_sectorlistl.clear();
        // The saved id is looked up in the shared sector list; if that list has not been loaded in
        // this process, or the id is not found, the selection stays empty.
        if (!sectorid.equals("")) {
            for (int i = 0; i < ApplicationCalss.getInstance().m.m_sectorlist.size(); i++) {
                if (ApplicationCalss.getInstance().m.m_sectorlist.get(i).m_sectorid.equals(sectorid)) {
                    ApplicationCalss.getInstance().m.m_sectorlist.get(i).m_selected = true;
                    m_sectorlistl.add(ApplicationCalss.getInstance().m.m_sectorlist.get(i));
                    // Stops at the first match, keeping the one-entry rule for the local list.
                    break;
                }
            }
        }
        // Same lookup for the group id against the shared group list, with the same empty result
        // when nothing matches.
        if (!groupid.equals("")) {
            for (int i = 0; i < ApplicationCalss.getInstance().m.m_grouplist.size(); i++) {
                if (ApplicationCalss.getInstance().m.m_grouplist.get(i).m_groupid.equals(groupid)) {
                    ApplicationCalss.getInstance().m.m_grouplist.get(i).m_selected = true;
                    m_grouplistl.add(ApplicationCalss.getInstance().m.m_grouplist.get(i));
                    break;
                }
            }
        }
        // Adapters are set even when the lists are empty, so each row reflects the restored state,
        // with or without a selection.
        adap = new Custom_Filter(FilterActivity.this, m_sectorlistl);
        sectorlist.setAdapter(adap);
        adap1 = new Custom_FilterG(FilterActivity.this, m_grouplistl);
        grouplist.setAdapter(adap1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Clear resets only the current page's stored keys: pages 0 and 4 reset just their sort
        // key to 0, and the others also empty their open, sector and group keys.
        if (id == R.id.menu_clear) {
            checkcancelbutton = true;
            if (position == 0) {
                ApplicationCalss.getInstance().tdb.putInt("grp_short", 0);
            } else if (position == 1) {
                ApplicationCalss.getInstance().tdb.putString("tsk_open", "");
                ApplicationCalss.getInstance().tdb.putString("tsk_sectorid", "");
                ApplicationCalss.getInstance().tdb.putInt("tsk_short", 0);
                ApplicationCalss.getInstance().tdb.putString("tsk_groupid", "");
            } else if (position == 2) {
                ApplicationCalss.getInstance().tdb.putString("dsk_open", "");
                ApplicationCalss.getInstance().tdb.putString("dsk_sectorid", "");
                ApplicationCalss.getInstance().tdb.putInt("dsk_short", 0);
                ApplicationCalss.getInstance().tdb.putString("dsk_groupid", "");
            } else if (position == 3) {
                ApplicationCalss.getInstance().tdb.putString("psk_open", "");
                ApplicationCalss.getInstance().tdb.putString("psk_sectorid", "");
                ApplicationCalss.getInstance().tdb.putInt("psk_short", 0);
                ApplicationCalss.getInstance().tdb.putString("psk_groupid", "");
            } else if (position == 4) {
                ApplicationCalss.getInstance().tdb.putInt("blk_short", 0);
            } else if (position == 5) {
                ApplicationCalss.getInstance().tdb.putString("tlsk_open", "");
                ApplicationCalss.getInstance().tdb.putString("tlsk_sectorid", "");
                ApplicationCalss.getInstance().tdb.putInt("tlsk_short", 0);
                ApplicationCalss.getInstance().tdb.putString("tlsk_groupid", "");
            }
            // This result carries no filter values, only "clear" 1, the page and landing, so the
            // caller has to treat it as a reset.
            Intent i = new Intent();
            i.putExtra("clear", 1);
            i.putExtra("page", position);
            i.putExtra("landing", 1);
            setResult(RESULT_OK, i);
            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    // Parses the cached sector (0) or group (other) JSON into the shared lists.
    private void DataParse(int i) {

        // Called from the tasks' doInBackground with 0 for sectors and any other value for groups;
        // the matching shared list is cleared first, so it holds only what this parse adds.
        try {
            String tid = "", name_field_en = "", name_field_hi = "", description = "", uri = "";
            String nid = "";
            String jstring = "";
            if (i == 0) {
                jstring = ApplicationCalss.getInstance().tdb.getString("jstringsector");
                ApplicationCalss.getInstance().m.m_sectorlist.clear();
            } else {
                jstring = ApplicationCalss.getInstance().tdb.getString("jstringgroup");
                ApplicationCalss.getInstance().m.m_grouplist.clear();
            }
            // Throws on an empty or malformed cache, and the outer catch then leaves the shared
            // list empty.
            JSONArray jsonarray = new JSONArray(jstring);
            for (int j = 0; j < jsonarray.length(); j++) {
                if (i == 0) {
                    uri = "";
                    JSONObject jsobj = jsonarray.getJSONObject(j);
                    tid = jsobj.getString("tid");
                    // name_field is read as text and parsed again, so it works whether the field
                    // holds an object or its JSON text; the same holds for the "en" and "hi"
                    // arrays below.
                    String namefield = jsobj.getString("name_field");
                    JSONObject jsn_name = new JSONObject(namefield);

                    // A name object with exactly one key is assumed to hold only "en", and the
                    // Hindi name copies the English one; for example, {"en":[{"value":"Health"}]}
                    // gives "Health" for both.
                    if (jsn_name.length() == 1) {
                        JSONArray jn1 = new JSONArray(jsn_name.getString("en"));
                        JSONObject jo1 = jn1.getJSONObject(0);
                        name_field_en = jo1.getString("value");
                        name_field_hi = name_field_en;
                    } else {
                        JSONArray jn1 = new JSONArray(jsn_name.getString("en"));
                        JSONObject jo1 = jn1.getJSONObject(0);
                        name_field_en = jo1.getString("value");
                        JSONArray jn2 = new JSONArray(jsn_name.getString("hi"));
                        JSONObject jo2 = jn2.getJSONObject(0);
                        name_field_hi = jo2.getString("value");
                    }
                    description = jsobj.getString("description");
                    // uri is optional: it is reset to empty for each item, and a missing key
                    // leaves it empty instead of aborting the parse.
                    try {
                        uri = jsobj.getString("uri");
                    } catch (Exception e) {
                    }
                    SectorList m_sectorlist = new SectorList(tid, name_field_en, name_field_hi,
                            description, uri);
                    // Any other failure in a sector item throws to the outer catch, ending the
                    // whole parse with only the sectors added so far.
                    ApplicationCalss.getInstance().m.m_sectorlist.add(m_sectorlist);
                } else {
                    AllGroups m_grouplist = new AllGroups();
                    // Each group is parsed under its own try, so a bad item does not stop the
                    // loop; whatever fields were set before the error stay on the object.
                    try {
                        JSONObject jsobj = jsonarray.getJSONObject(j);
                        nid = jsobj.getString("nid");
                        m_grouplist.m_groupid = nid;
                        String namefield = jsobj.getString("title_field");
                        JSONObject jsn_name = new JSONObject(namefield);
                        if (jsn_name.length() == 1) {
                            JSONArray jn1 = new JSONArray(jsn_name.getString("en"));
                            JSONObject jo1 = jn1.getJSONObject(0);
                            m_grouplist.m_groupnamee = jo1.getString("value");
                            m_grouplist.m_groupnameh = m_grouplist.m_groupnamee;
                        } else {
                            JSONArray jn1 = new JSONArray(jsn_name.getString("en"));
                            JSONObject jo1 = jn1.getJSONObject(0);
                            m_grouplist.m_groupnamee = jo1.getString("value");
                            JSONArray jn2 = new JSONArray(jsn_name.getString("hi"));
                            JSONObject jo2 = jn2.getJSONObject(0);
                            m_grouplist.m_groupnameh = jo2.getString("value");
                        }
                    } catch (JSONException e) {
                    }
                    // Groups are added only when their id is non-null and not the text "null"; an
                    // item that failed after its nid was read is still kept.
                    if (m_grouplist.m_groupid != null && !m_grouplist.m_groupid.equals("null")) {
                        ApplicationCalss.getInstance().m.m_grouplist.add(m_grouplist);
                    }

                }
            }

        } catch (JSONException e) {
        }
    }

    /**
     * Created on the UI thread in the row's click handler, so its field initialisers, including
     * the loading dialog, run there before execute.
     */
    private class GetSector extends AsyncTask<Void, Void, Void> {
        final OkHttpClient client = CommonFunctions.HtppcallforGet();
        final android.app.Dialog myDialog = CommonFunctions.showDialog(FilterActivity.this);
        final Request request = new Request.Builder()
                .url("https://api.rennetia.in/taxonomy-detail/?parameters[vid]=181&api_key=YOUR_API_KEY&pagesize=100")
                .build();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is shown before the background work starts and is dismissed in
            // onPostExecute after the picker is shown.
            myDialog.show();
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
            myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Key code 4 is the back key: it closes the loading dialog and finishes the
                    // screen, and onPostExecute then sees isFinishing and shows no picker.
                    if (keyCode == 4) {
                        dialog.dismiss();
                        finish();
                    }
                    // Returning true for every key consumes all key events while loading, so only
                    // back has any effect.
                    return true;
                }
            });
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String sector_url = ApplicationCalss.getInstance().tdb.getString("jstringsector");
                // The network is used only while the cached JSON is missing or empty; after the
                // first good response, later opens parse the cache.
                if (sector_url == null || sector_url.equals("")) {
                    Response response = client.newCall(request).execute();
                    // A failed response returns before DataParse, so the shared sector list keeps
                    // whatever it held before.
                    if (!response.isSuccessful()) {
                        return null;
                    }
                    String jstring = response.body().string();
                    // The raw body is cached before parsing, so a body that fails to parse stays
                    // cached and is parsed again on the next open.
                    ApplicationCalss.getInstance().tdb.putString("jstringsector", jstring);
                }
                DataParse(0);
                return null;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Back on the loading dialog has already closed the screen, so no picker is shown.
            if (isFinishing())
                return;
            // The dialog labels are built in list order, so the dialog's selected index maps
            // straight back to the shared list in the positive handler.
            String sector[] = new String[ApplicationCalss.getInstance().m.m_sectorlist.size()];
            int selectedid = -1;
            for (int i = 0; i < ApplicationCalss.getInstance().m.m_sectorlist.size(); i++) {
                // Every flag is cleared, then only the entry matching the current one-entry
                // selection is set again, so it is preselected in the dialog; with no selection
                // the index stays -1.
                ApplicationCalss.getInstance().m.m_sectorlist.get(i).m_selected = false;
                if (languageToLoad.equals("en")) {
                    sector[i] = ApplicationCalss.getInstance().m.m_sectorlist.get(i).m_sectornamee;
                } else {
                    sector[i] = ApplicationCalss.getInstance().m.m_sectorlist.get(i).m_sectornameh;
                }
                if (m_sectorlistl.size() > 0 && m_sectorlistl.get(0).m_sectorid.equals(
                        ApplicationCalss.getInstance().m.m_sectorlist.get(i).m_sectorid)) {
                    selectedid = i;
                    ApplicationCalss.getInstance().m.m_sectorlist.get(i).m_selected = true;
                }
            }
            ((SimpleDialog.Builder) builder).items(sector, selectedid)
                    .title(getString(R.string.sector))
                    .positiveAction(getString(R.string.ok))
                    .negativeAction(getString(R.string.cancel));
            // The builder filled above is the same object whose positive handler was set in the
            // click listener, so the pick comes back through it.
            DialogFragment fragment = DialogFragment.newInstance(builder);
            fragment.show(getSupportFragmentManager(), null);
            // The loading dialog is dismissed only after the picker is shown.
            myDialog.dismiss();
        }
    }

    /**
     * Same flow as GetSector, using the group cache key, DataParse(1) and the group list.
     */
    private class GetGroup extends AsyncTask<Void, Void, Void> {
        final OkHttpClient client = CommonFunctions.HtppcallforGet();

        final android.app.Dialog myDialog = CommonFunctions.showDialog(FilterActivity.this);
        final Request request = new Request.Builder()
                .url("https://api.rennetia.in/group/?page=0&pagesize=100&sort=created&direction=DESC&api_key=YOUR_API_KEY&fields=nid,title_field&pagesize=100&sort=title&direction=DESC")
                .build();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.show();
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
            myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == 4) {
                        dialog.dismiss();
                        finish();
                    }
                    return true;
                }
            });
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String group_url = ApplicationCalss.getInstance().tdb.getString("jstringgroup");
                // Groups are fetched only while the "jstringgroup" cache is missing or empty;
                // after that, the cached text is parsed again each time.
                if (group_url == null || group_url.equals("")) {
                    Response response = client.newCall(request).execute();
                    if (!response.isSuccessful()) {
                        return null;
                    }
                    String jstring = response.body().string();
                    ApplicationCalss.getInstance().tdb.putString("jstringgroup", jstring);
                }
                // Runs even when the cache already existed, so the shared group list is rebuilt
                // from the cache on every open.
                DataParse(1);
                return null;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (isFinishing())
                return;
            // Labels follow the same "en"-or-Hindi rule; the matching row is flagged and
            // preselected, and -1 means none.
            String groups[] = new String[ApplicationCalss.getInstance().m.m_grouplist.size()];
            int selectedid = -1;
            for (int i = 0; i < ApplicationCalss.getInstance().m.m_grouplist.size(); i++) {
                if (languageToLoad.equals("en")) {
                    groups[i] = ApplicationCalss.getInstance().m.m_grouplist.get(i).m_groupnamee;
                } else {
                    groups[i] = ApplicationCalss.getInstance().m.m_grouplist.get(i).m_groupnameh;
                }
                ApplicationCalss.getInstance().m.m_grouplist.get(i).m_selected = false;
                if (m_grouplistl.size() > 0 && m_grouplistl.get(0).m_groupid.equals(
                        ApplicationCalss.getInstance().m.m_grouplist.get(i).m_groupid)) {
                    selectedid = i;
                    ApplicationCalss.getInstance().m.m_grouplist.get(i).m_selected = true;
                }
            }

            ((SimpleDialog.Builder) builder).items(groups, selectedid)
                    .title(getString(R.string.group))
                    .positiveAction(getString(R.string.ok))
                    .negativeAction(getString(R.string.cancel));
            // The dialog shows the builder's items and routes the pick to the positive handler set
            // up in the group row's click listener.
            DialogFragment fragment = DialogFragment.newInstance(builder);
            fragment.show(getSupportFragmentManager(), null);
            myDialog.dismiss();
        }
    }
}
