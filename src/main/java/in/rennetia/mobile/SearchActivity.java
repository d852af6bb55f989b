/*
 * Checks the typed words, runs one all-types request in a background task and then shows a six-tab
 * pager. The results, the paging flag and the search words are public statics, so the tab
 * fragments read whatever SearchAll and DataParse left there. Order matters: searchtext is set
 * before the task starts, onPreExecute clears the old results, and the tabs are built only in
 * onPostExecute, after the first page has been parsed, whether or not the request succeeded.
 */
package in.rennetia.mobile;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import in.rennetia.mobile.library.tabtool.SlidingTabLayout;
import in.rennetia.mobile.library.tabtool.ViewPagerAdapter;
import in.rennetia.mobile.model.RecentActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Site search: the words typed in the search field are looked up across all content types; the
 * "All" tab lists the site-search results held here (m_listactivity), and the Do, Discuss, Poll,
 * Blog and Talk tabs (SwipeFragmentSearch) search their own type with the same words.
 */
public class SearchActivity extends AppCompatActivity {

    /** Results of the all-types search, as shown by the "All" tab and paged by it. */
    public static List<RecentActivity> m_listactivity = new ArrayList<>();
    /** 0 until the "All" tab has once found the result list empty (it then shows no message). */
    public static int pagg = 0;
    /** The words searched for. */
    public static String searchtext = "";

    private ViewPager pager;
    private SlidingTabLayout slidingTabLayout;

    /** Appends the items of one site-search page (a JSON array of nodes) to m_listactivity. */
    public static void DataParse(String data) {
        // An outer body that is not a JSON array ends silently with nothing added; a failure
        // inside one item skips only that item, so one bad node never loses the others.
        try {
            JSONArray array = new JSONArray(data);
            String language = ApplicationCalss.getInstance().tdb.getString("language");
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject node = array.getJSONObject(i);
                    RecentActivity item = new RecentActivity();
                    item.m_nid = node.getString("nid");
                    item.m_type = node.getString("type");
                    item.m_title = "";
                    try {
                        // title_field arrives as a string holding a JSON object, and each language
                        // entry in it is again a string holding an array whose first element's
                        // "value" is the title.
                        JSONObject title = new JSONObject(node.getString("title_field"));
                        // Takes the app's language when the object has that key, else English; for
                        // example, language "hi" with only "en" present yields the English value.
                        String key = title.has(language) ? language : "en";
                        item.m_title = new JSONArray(title.getString(key)).getJSONObject(0).getString("value");
                    } catch (JSONException e) {
                        // Any failure in that chain, including a missing "en", falls back to the
                        // plain "title" field, or "" when it is absent.
                        item.m_title = node.optString("title");
                    }
                    item.m_alias = node.optString("alias");
                    item.m_created = node.optString("created");
                    item.m_currentstatus = node.optString("current_status");
                    item.m_deadlinedate = "";
                    try {
                        // Same nested layout: a string holding an object whose "und" array's first
                        // entry carries the value; m_deadlinedate stays "" if any step fails.
                        item.m_deadlinedate = new JSONObject(node.getString("field_deadline")).getJSONArray("und").getJSONObject(0).getString("value");
                    } catch (JSONException e) {
                        // no closing date
                    }
                    item.m_full_url = "";
                    // Scans the node's keys for a field_* entry whose und[0] has full_url. The
                    // loop stops as soon as m_full_url is non-empty, so the first match in
                    // key-iteration order wins.
                    for (Iterator<String> keys = node.keys(); keys.hasNext() && item.m_full_url.equals(""); ) {
                        String key = keys.next();
                        JSONObject field = node.optJSONObject(key);
                        // optJSONObject gives null for values that are not objects, so plain
                        // string or number fields are passed over.
                        JSONArray und = field == null ? null : field.optJSONArray("und");
                        if (key.startsWith("field_") && und != null && und.length() > 0 && und.getJSONObject(0).has("full_url")) {
                            item.m_full_url = und.getJSONObject(0).getString("full_url");
                        }
                    }
                    // Appended, not replaced: later pages add to what earlier pages left, and only
                    // a new search clears the list in onPreExecute.
                    m_listactivity.add(item);
                } catch (JSONException e) {
                    // an item without nid or type is left out
                }
            }
        } catch (JSONException e) {
            // not a list of results: nothing found
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Same stored-language locale wrap as the app's other screens, applied before any
        // resources load.
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, ApplicationCalss.getInstance().tdb.getString("language")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.search));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        pager = findViewById(R.id.viewpager);
        slidingTabLayout = findViewById(R.id.sliding_tabs);
        slidingTabLayout.setCustomTabView(R.layout.tab_text);
        final EditText searchEdit = findViewById(R.id.searchedit);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false so the system handles them as usual; the
                // search action is always consumed, even when it is refused.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                String words = searchEdit.getText().toString().trim();
                // The trimmed text needs at least three characters; for example, "ab " is refused
                // with a toast and no request is made.
                if (words.length() < 3) {
                    Toast.makeText(SearchActivity.this, getString(R.string.searchmax), Toast.LENGTH_LONG).show();
                } else if (!CommonFunctions.isNetworkOnline(SearchActivity.this)) {
                    CommonFunctions.ShowMessageToUser(SearchActivity.this, getString(R.string.nointernet));
                } else {
                    // Stored before execute() so that both the background request and the tabs
                    // read the new words.
                    searchtext = words;
                    new SearchAll().execute();
                }
                return true;
            }
        });
    }

    /** The six result tabs: All, then Do, Discuss, Poll, Blog and Talk. */
    private void showResults() {
        final String[] titles = {getString(R.string.all), getString(R.string.Do), getString(R.string.Discuss),
                getString(R.string.Poll), getString(R.string.Blog), getString(R.string.Talk)};
        // Each of the six positions gets SwipeFragmentSearch.newInstance(position), so position 0
        // is All and positions 1 to 5 follow the order of titles.
        pager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), titles, null) {
            @Override
            public Fragment getItem(int position) {
                return SwipeFragmentSearch.newInstance(position);
            }
        });
        // Every new search sets a fresh adapter on the pager and binds the tab strip to it again.
        slidingTabLayout.setViewPager(pager);
    }

    /** Runs the first page of the all-types search, then shows the tabs. */
    private class SearchAll extends AsyncTask<Void, Void, Void> {
        /**
         * Both are created with the task on the UI thread, from the editor listener, and the
         * dialog uses the activity as its context.
         */
        final OkHttpClient client = CommonFunctions.HtppcallforGet();
        final android.app.Dialog dialog = CommonFunctions.showDialog(SearchActivity.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Clearing here, on the UI thread before doInBackground starts, keeps an earlier
            // search's results out of the new one, and pagg returns to 0 as for a fresh search.
            m_listactivity.clear();
            pagg = 0;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Asks for page 0 with 20 items across the six listed node types, with the words
                // URI-encoded into parameters[title].
                Request request = new Request.Builder().url("https://api.portal.example/site-search-node/?page=0&pagesize=20&parameters[type][0]=task&parameters[type][1]=group_issue&parameters[type][2]=advance_poll&parameters[type][3]=rennetia_survey&parameters[type][4]=blog&parameters[type][5]=talk&api_key=YOUR_API_KEY&parameters[title]=" + android.net.Uri.encode(searchtext)).build();
                Response response = client.newCall(request).execute();
                // A non-2xx answer or any exception leaves the list empty, and onPostExecute still
                // builds the tabs.
                if (response.isSuccessful()) {
                    DataParse(response.body().string());
                }
            } catch (Exception e) {
                // the tabs show that nothing was found
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            dialog.dismiss();
            showResults();
        }
    }
}
