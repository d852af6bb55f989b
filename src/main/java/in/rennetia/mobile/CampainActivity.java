/*
 * Shows the app-wide campaign list held on the application object, with the newest promoted
 * campaign moved to the top and flagged, and a search box that filters the list as the user types.
 * onCreate restores any saved selection and list, reorders and flags the list, then wraps it in an
 * adapter that backs both the filter and the item taps. A tapped item's URL decides where it
 * opens: off the app's own host it goes to a browser, otherwise to a campaign page or, for tracked
 * links, to the matching task, discussion, poll, blog or talk screen. The selection and list are
 * saved under "starttime" and "camplist" and read back in onCreate and onRestoreInstanceState.
 */
package in.rennetia.mobile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import in.rennetia.mobile.adaptor.Custom_Campaign;
import in.rennetia.mobile.model.Campaign;

import java.util.ArrayList;
import java.util.Iterator;

public class CampainActivity extends AppCompatActivity {

    private ListView campainlist;
    public Campaign camp;
    private EditText campsearch;
    public Custom_Campaign cc;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context in the language stored under "language", so this screen's
        // resources resolve in the chosen locale before any view is inflated.
        super.attachBaseContext(CommonFunctions.changeLocale(base, ApplicationCalss.getInstance().tdb.getString("language")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campain);
        // Keeps the keyboard closed on entry even though the search field is an editable view on
        // screen.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        CommonFunctions.changeLocale(this, ApplicationCalss.getInstance().tdb.getString("language"));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) getSystemService(CampainActivity.this.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.campaigntitle));
        if (savedInstanceState != null) {
            // The list is restored only when a campaign was saved too, so a bundle with a null
            // selection leaves the shared list as it is.
            if (((Campaign) savedInstanceState.getSerializable("starttime")) != null) {
                camp = (Campaign) savedInstanceState.getSerializable("starttime");
                ApplicationCalss.getInstance().m.campaignlist = (ArrayList) savedInstanceState.getSerializable("camplist");
            }
        }

        campsearch = (EditText) findViewById(R.id.campsearch);
        campsearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                System.out.println("Text [" + s + "]");
                // cc stays null until the adapter is built near the end of onCreate, and stays
                // null if that construction throws, so typing before then filters nothing.
                if (cc != null) {
                    cc.getFilter().filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        campsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is consumed, and it just closes the keyboard because
                // filtering already happened on each keystroke; returning false lets the field
                // handle other actions.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) getSystemService(CampainActivity.this.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        // pick the most recently created promoted campaign
        long date = 0;
        // Every campaign's m_check flag is cleared before picking, so the flag set after the loop
        // is the only one this pass sets.
        Iterator<Campaign> i = ApplicationCalss.getInstance().m.campaignlist.iterator();
        while (i.hasNext()) {
            Campaign campaign = i.next();
            campaign.m_check = false;
            if (campaign.m_promote.equals("1")) {
                // The created date is read as seconds and scaled to milliseconds.
                long startTime = Long.parseLong(campaign.m_createddate) * 1000;
                // Because the comparison is <=, ties go to the later entry: with two promoted
                // campaigns both created at 100, the second one is chosen.
                if (date <= startTime) {
                    camp = campaign;
                    date = startTime;
                }
            }
        }
        // The chosen campaign is moved to index 0 so it shows first. This branch also runs when
        // nothing is promoted but camp was restored from the bundle above.
        if (camp != null) {
            ApplicationCalss.getInstance().m.campaignlist.remove(camp);
            ApplicationCalss.getInstance().m.campaignlist.add(0, camp);
        } else {
            try {
                // Without a promoted or restored campaign the first entry is used; an empty or
                // missing list shows the server-error message and returns before any adapter is
                // set.
                if (ApplicationCalss.getInstance().m.campaignlist.size() > 0) {
                    camp = ApplicationCalss.getInstance().m.campaignlist.get(0);
                } else {
                    CommonFunctions.ShowMessageToUser(this, getString(R.string.servererror));
                    return;
                }
            } catch (Exception localException3) {
                CommonFunctions.ShowMessageToUser(this, getString(R.string.servererror));
                return;
            }
        }
        camp.m_check = true;
        campainlist = (ListView) findViewById(R.id.campainlist);
        // On recreation camp is set back to the saved campaign, so the field ends up holding what
        // onSaveInstanceState stored rather than the campaign picked above.
        if ((camp != null) && (savedInstanceState != null) && (savedInstanceState.getSerializable("starttime") != null)) {
            camp = (Campaign) savedInstanceState.getSerializable("starttime");
        }
        try {
            // The adapter gets the shared list after reordering, so position 0 is the flagged
            // campaign; an exception here leaves cc null.
            cc = new Custom_Campaign(CampainActivity.this, ApplicationCalss.getInstance().m.campaignlist);
            campainlist.setAdapter(cc);
        } catch (Exception e) {

        }
        campainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are read through the adapter, so positions refer to the currently filtered
                // view rather than the full list.
                Campaign mCamp = (Campaign) cc.getItem(position);
                String URL = mCamp.m_curl;
                try {
                    // URLs not containing the app's own host open outside the app through an
                    // ACTION_VIEW intent pinned to a fixed browser package.
                    if (!URL.contains("www.rennetia.in")) {
                        Uri uri = Uri.parse(URL);
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        i.setPackage("com.android.chrome");
                        startActivity(i);
                    } else {
                        // Own-host links without the web-campaign tracking marker open in
                        // CampaignDetails with the URL, id 0 and the campaign name.
                        if (!URL.contains("utm_source=webcampaign")) {
                            Intent i = new Intent(CampainActivity.this, CampaignDetails.class);
                            i.putExtra("camp_url", URL);
                            i.putExtra("camp_id", 0);
                            i.putExtra("camp_name", mCamp.m_cname);
                            CampainActivity.this.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                            startActivity(i);
                        } else {
                            try {
                                // Takes the text after the marker, drops its first character and
                                // splits on &: for example "&task&123" becomes "task" and "123",
                                // which opens TaskDetails with nid 123.
                                String[] queryData = URL.split("utm_source=webcampaign")[1].substring(1, URL.split("utm_source=webcampaign")[1].length()).split("&");
                                // The first part picks the screen and the second is passed as its
                                // node id; an unmatched kind opens nothing.
                                if (queryData[0].equalsIgnoreCase("task")) {
                                    Intent i = new Intent(CampainActivity.this, TaskDetails.class);
                                    i.putExtra("task_nid", queryData[1]);
                                    startActivity(i);
                                } else if (queryData[0].equalsIgnoreCase("group_issue")) {
                                    Intent i = new Intent(CampainActivity.this, DiscussDetails.class);
                                    i.putExtra("discuss_nid", queryData[1]);
                                    startActivity(i);
                                } else if (queryData[0].equalsIgnoreCase("advance_poll")) {
                                    Intent i = new Intent(CampainActivity.this, PollDetails.class);
                                    i.putExtra("poll_nid", queryData[1]);
                                    startActivity(i);
                                } else if (queryData[0].equalsIgnoreCase("blog")) {
                                    Intent i = new Intent(CampainActivity.this, BlogDetails.class);
                                    i.putExtra("blog_nid", queryData[1]);
                                    startActivity(i);
                                } else if (queryData[0].equalsIgnoreCase("talk")) {
                                    Intent i = new Intent(CampainActivity.this, TalkDetails.class);
                                    i.putExtra("talk_nid", queryData[1]);
                                    startActivity(i);
                                }
                            } catch (Exception e) {
                                // Reached when the marked URL does not yield two parts, for
                                // example when it ends right at the marker and split leaves no
                                // second piece; the link then opens in CampaignDetails like an
                                // unmarked one.
                                try {
                                    Intent i = new Intent(CampainActivity.this, CampaignDetails.class);
                                    i.putExtra("camp_url", URL);
                                    i.putExtra("camp_id", 0);
                                    i.putExtra("camp_name", mCamp.m_cname);
                                    CampainActivity.this.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                                    startActivity(i);
                                } catch (Exception localException4) {
                                }
                            }
                        }
                    }
                } catch (Exception localException2) {
                }
            }
        });
    }

    /**
     * Runs after onCreate, so the campaign and list from the bundle replace the ones onCreate
     * computed, with the shared list field swapped for the deserialized list; any failure is
     * ignored and keeps the current values.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            try {
                camp = (Campaign) savedInstanceState.getSerializable("starttime");
                ApplicationCalss.getInstance().m.campaignlist = (ArrayList) savedInstanceState.getSerializable("camplist");
            } catch (Exception localException) {
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are the two keys onCreate and onRestoreInstanceState read; the whole shared list
        // is serialized so the reordered list survives recreation.
        outState.putSerializable("starttime", camp);
        outState.putSerializable("camplist", ApplicationCalss.getInstance().m.campaignlist);
    }


    @Override
    public void onStop() {
        super.onStop();
    }
}
