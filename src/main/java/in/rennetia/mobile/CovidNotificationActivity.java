/*
 * Shows a list of advisory notifications fetched from a remote JSON API, narrowed by a category
 * spinner, an optional state spinner and a text search. Start-up runs attachBaseContext, which
 * reads the stored language, then onCreate, which builds the views and starts
 * NotificationLoadTask. That task reads stored states and fetches categories off the main thread,
 * falling back to a cached copy, then fills both spinners. Spinner and toggle changes lead into
 * loadNotifications, which rebuilds the shared notifications list through parseNotifications and
 * installs a fresh adapter. The field stateCode is shared by every handler and decides whether
 * requests carry a state filter.
 */
package in.rennetia.mobile;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.snackbar.Snackbar;

import androidx.core.content.ContextCompat;

import com.androidnetworking.AndroidNetworking;

import com.androidnetworking.common.Priority;

import adapters.NotificationAdapter2;
import jc.StateSpinnerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.androidnetworking.error.ANError;

import com.androidnetworking.interfaces.JSONObjectRequestListener;

import nc.NotificationItem;
import nc.StateData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiUrls;

public class CovidNotificationActivity extends AppCompatActivity
{

    // Data
    private List<NotificationItem> notifications = new ArrayList<>();
    /**
     * Only emptied and handed to the adapter when switching to the latest tab; nothing here adds
     * to it.
     */
    private List<NotificationItem> filteredNotifications = new ArrayList<>();
    /**
     * Kept in step with categoryIds: the entry at position i names the category whose id is at
     * position i, and position 0 is the catch-all "Latest Notifications" with id "0" when either
     * category source parses.
     */
    private List<String> categoryNames = new ArrayList<>();
    private List<String> categoryIds = new ArrayList<>();

    // Views
    TextView stateNameView;
    private RecyclerView recyclerView;
    private AppCompatSpinner categorySpinner;
    private AppCompatSpinner stateSpinner;
    /**
     * Shown when a load yields no notifications or the response lacks its data field.
     */
    TextView messageView;

    // Adapters and Utilties
    private SearchView searchView;
    /**
     * Replaced with a new instance on every successful response, so search filters the latest
     * list; null until the first response.
     */
    private NotificationAdapter2 notificationAdapter;
    private LinearLayoutManager layoutManager;

    // The Pending Flag ensures the query in the search view is not directly filtered the moment a spinner value changes
    boolean searchPending = true;

    // State Data Storage
    List<StateData> states = new ArrayList<>();
    /**
     * Empty or "0" means no state filter; otherwise it is a code from the intent extras or from
     * the selected entry of states.
     */
    String stateCode;
    String stateName;
    /**
     * Set in attachBaseContext before onCreate, so it is ready when the background task chooses
     * how to sort states.
     */
    String language;

    /**
     * Must run after setContentView, since every view is looked up here; it also reads the
     * starting state from the intent and wires all three listeners.
     */
    public void initViews()
    {
        MaterialButtonToggleGroup toggleButton = findViewById(R.id.state_buttons);
        MaterialButton latestBtn = findViewById(R.id.button1);
        MaterialButton stateBtn = findViewById(R.id.button2);

        stateNameView = findViewById(R.id.statename);
        recyclerView = findViewById(R.id.notiflist);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);
        categorySpinner = findViewById(R.id.categoryspinner);
        stateSpinner = findViewById(R.id.statespinner);
        messageView = findViewById(R.id.messagetext);
        messageView.setVisibility(View.GONE);

        // The extras supply the state name and code that decide which tab is active at start.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            stateName = extras.getString("statename");
            stateCode = extras.getString("statecode");
        }

        // A real state code opens the state tab with its spinner shown; "" or "0" opens the latest
        // tab with the state spinner hidden. The two branches only swap the text and tint colours
        // between the two buttons.
        if (!stateCode.equals("") && !stateCode.equals("0"))
        {
            stateBtn.setTextColor(ContextCompat.getColorStateList(CovidNotificationActivity.this, R.color.textcolorwight));
            stateBtn.setBackgroundTintList(ContextCompat.getColorStateList(CovidNotificationActivity.this, R.color.colorAccent2));
            latestBtn.setTextColor(ContextCompat.getColorStateList(CovidNotificationActivity.this, R.color.colorAccent2));
            latestBtn.setBackgroundTintList(ContextCompat.getColorStateList(CovidNotificationActivity.this, R.color.registerbutton));
            stateBtn.setChecked(true);
            latestBtn.setChecked(false);

            stateSpinner.setVisibility(View.VISIBLE);
        }
        else
        {
            latestBtn.setTextColor(ContextCompat.getColorStateList(CovidNotificationActivity.this, R.color.textcolorwight));
            latestBtn.setBackgroundTintList(ContextCompat.getColorStateList(CovidNotificationActivity.this, R.color.colorAccent2));
            stateBtn.setTextColor(ContextCompat.getColorStateList(CovidNotificationActivity.this, R.color.colorAccent2));
            stateBtn.setBackgroundTintList(ContextCompat.getColorStateList(CovidNotificationActivity.this, R.color.registerbutton));
            latestBtn.setChecked(true);
            stateBtn.setChecked(false);

            stateSpinner.setVisibility(View.GONE);
        }

        // Fires for both the newly checked and the unchecked button; only the checked call does
        // work, so each switch runs one branch.
        toggleButton.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener()
        {
            @Override
            public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked)
            {
                if (checkedId == R.id.button1)
                {
                    if (isChecked)
                    {
                        messageView.setVisibility(View.GONE);
                        latestBtn.setTextColor(ContextCompat.getColorStateList(CovidNotificationActivity.this, R.color.textcolorwight));
                        latestBtn.setBackgroundTintList(ContextCompat.getColorStateList(CovidNotificationActivity.this, R.color.colorAccent2));
                        stateBtn.setTextColor(ContextCompat.getColorStateList(CovidNotificationActivity.this, R.color.colorAccent2));
                        stateBtn.setBackgroundTintList(ContextCompat.getColorStateList(CovidNotificationActivity.this, R.color.registerbutton));

                        // Resetting the category and clearing stateCode makes any later load
                        // unfiltered.
                        categorySpinner.setSelection(0);
                        stateCode = "";
                        stateSpinner.setVisibility(View.GONE);
                        int selectedItemPosition = categorySpinner.getSelectedItemPosition();
                        filteredNotifications.clear();
                        // When the spinner reports position 0 the unfiltered load starts here;
                        // otherwise the selection change is left to the category listener, which
                        // sees the cleared stateCode.
                        if (selectedItemPosition == 0)
                        {
                            loadNotifications("", "");
                        }
                        // Empties the visible list right away by handing the cleared filtered list
                        // to the adapter, until the response installs a new adapter.
                        if (notificationAdapter != null)
                        {
                            notificationAdapter.updateList(filteredNotifications);
                            recyclerView.getRecycledViewPool().clear();
                            notificationAdapter.notifyDataSetChanged();
                        }
                    }
                }
                else
                {
                    if (isChecked)
                    {
                        messageView.setVisibility(View.GONE);
                        stateBtn.setTextColor(ContextCompat.getColorStateList(CovidNotificationActivity.this, R.color.textcolorwight));
                        stateBtn.setBackgroundTintList(ContextCompat.getColorStateList(CovidNotificationActivity.this, R.color.colorAccent2));
                        latestBtn.setTextColor(ContextCompat.getColorStateList(CovidNotificationActivity.this, R.color.colorAccent2));
                        latestBtn.setBackgroundTintList(ContextCompat.getColorStateList(CovidNotificationActivity.this, R.color.registerbutton));


                        stateSpinner.setVisibility(View.VISIBLE);
                        // Read before any reset. If the state spinner already sits at 0,
                        // setSelection(0) would not change the selection, so the load starts
                        // directly; otherwise moving it to 0 lets the state listener do the load.
                        int selectedItemPosition = stateSpinner.getSelectedItemPosition();
                        // Uses the states filled by NotificationLoadTask, or no state while none
                        // are loaded. Index 0 is the first state in the sort order chosen from the language.
                        stateCode = states.isEmpty() ? "" : states.get(0).stateCode;
                        categorySpinner.setSelection(0);
                        if (selectedItemPosition == 0)
                        {
                            loadNotifications("", stateCode);
                        }
                        else
                        {
                            stateSpinner.setSelection(0);
                        }
                    }
                }

            }
        });
        // A new state resets the category filter. With the category at 0 it loads that state's
        // notifications at once; otherwise it moves the category to 0 and the category listener
        // loads with the updated stateCode.
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int positionNo, long id)
            {
                try
                {
                    // A position with no matching entry in states is swallowed by the catch below,
                    // leaving stateCode and the list unchanged.
                    stateCode = states.get(positionNo).stateCode;

                    if (categorySpinner.getSelectedItemPosition() == 0)
                    {
                        loadNotifications("", stateCode);
                    }
                    else
                    {
                        categorySpinner.setSelection(0);
                    }
                }
                catch (IndexOutOfBoundsException ex)
                {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        // Category changes also clear the search text and set searchPending, so the empty query
        // that follows is not treated as a filter request.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                String categoryName = categoryNames.get(position);
                // Declared final so the retry action below can use it.
                final String categoryId = categoryIds.get(position);

                searchPending = true;
                if (searchView != null)
                {
                    searchView.setQuery("", false);
                }

                // Offline, nothing loads now; the indefinite snackbar's retry does the load,
                // mapping the catch-all id "0" to no category.
                if (CommonFunctions.isNetworkOnline(CovidNotificationActivity.this))
                {
                    // "Latest Notifications" loads with no category filter.
                    // The state is passed only when one is set.
                    if(stateCode.equals("")||stateCode.equals("0")){
                        // Normalises "0" to "" so later checks and requests see a single no-state
                        // value. Example: category "Travel" with id "12" and stateCode "0" becomes
                        // loadNotifications("12", "").
                        stateCode="";
                        if (categoryName.equals("Latest Notifications"))
                        {
                            loadNotifications("", "");
                        }
                        else
                        {
                            loadNotifications(categoryId,stateCode);
                        }
                    }else {
                        if (categoryName.equals("Latest Notifications"))
                        {
                            loadNotifications("", stateCode);
                        }
                        else
                        {
                            loadNotifications(categoryId,stateCode);
                        }
                    }
                }
                else
                {
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.nointernet), Snackbar.LENGTH_INDEFINITE)
                            .setAction(getString(R.string.ds_retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View view)
                                {
                                    loadNotifications(categoryId.equals("0") ? "" : categoryId, stateCode);

                                }
                            })
                            .show();
                }
                // Checked against the list as it stood before this load finishes, since the
                // request is asynchronous; onResponse sets the message again from the new data.
                if (notifications.size() == 0)
                {
                    messageView.setVisibility(View.VISIBLE);
                }
                else
                {
                    messageView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
    }

    /**
     * Builds the request URL from the two filters, shows a progress dialog and fetches
     * asynchronously; the dialog is dismissed on both success and error. Each call creates its own
     * client and dialog.
     */
    public void loadNotifications(String categoryId, String stateId)
    {
        OkHttpClient client = CommonFunctions.HtppcallforGet();
        final Dialog progressDialog = CommonFunctions.showDialog(this);
        progressDialog.show();

        String url;

        new ApiUrls();
        // "0" and "" both mean no state. Example: categoryId "12" and stateId "0" give
        // ".../covid-advisory/?category_id=12"; both empty give the bare endpoint.
        if(stateId.equals("0")){
            stateId="";
        }

        if (categoryId.equals("") && stateId.equals(""))
        {
            url = "https://api.service.example/covid-advisory/";
        }
        else if (categoryId.equals(""))
        {
            url = "https://api.service.example/covid-advisory/?state_id=" + stateId;
        }
        else if (stateId.equals(""))
        {
            url = "https://api.service.example/covid-advisory/?category_id=" + categoryId;
        }
        else
        {
            url = "https://api.service.example/covid-advisory/?category_id=" + categoryId + "&state_id=" + stateId;
        }

        AndroidNetworking.get(url).setPriority(Priority.MEDIUM).setOkHttpClient(client).build().getAsJSONObject(new JSONObjectRequestListener()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                String notificationData;

                // Clearing here, before parsing, keeps only this response's items; on error the
                // previous list stays.
                messageView.setVisibility(View.GONE);
                notifications.clear();
                try
                {
                    // A response without a "notification_data" string shows the empty message and
                    // leaves the list empty.
                    notificationData = response.getString("notification_data");
                    parseNotifications(notificationData);

                }
                catch (JSONException e)
                {
                    messageView.setVisibility(View.VISIBLE);
                }
                // The adapter is rebuilt on every response rather than updated, and the recycled
                // view pool is cleared so rows built for the old adapter are not reused.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        progressDialog.dismiss();
                        if (notifications.size() == 0)
                        {
                            messageView.setVisibility(View.VISIBLE);
                        }
                        notificationAdapter = new NotificationAdapter2(CovidNotificationActivity.this, notifications);
                        recyclerView.getRecycledViewPool().clear();
                        recyclerView.setAdapter(notificationAdapter);

                    }
                });
            }

            @Override
            public void onError(ANError error)
            {
                // On error only the dialog is closed; the list and adapter keep their previous
                // contents.
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Parses a JSON array string and appends items to notifications without clearing it, then
     * sorts the whole list; callers clear it first when they want a fresh set.
     */
    public void parseNotifications(String data)
    {
        try
        {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++)
            {
                // Each element is read on its own: one missing any of the five fields is skipped
                // and the rest still load. If the string is not an array at all, nothing is added
                // but the existing items are still sorted.
                try
                {
                    JSONObject item = array.getJSONObject(i);
                    String statecode = item.getString("state_code");
                    String title = item.getString("notification_title");
                    String category = item.getString("notification_category");
                    String date = item.getString("notification_date");
                    String link = item.getString("link");
                    NotificationItem notificationItem = new NotificationItem(title, link, date, category, statecode);
                    notifications.add(notificationItem);
                }
                catch (Exception ignored)
                {
                }
            }
        }
        catch (JSONException e)
        {
        }

        // Descending order of the sort key
        Collections.sort(notifications, new Comparator<NotificationItem>()
        {
            @Override
            public int compare(NotificationItem o1, NotificationItem o2)
            {
                // The arguments are swapped in the comparison, so larger keys come first, ignoring
                // case. Example: keys "a" and "B" end up as "B", then "a".
                String d1 = o1.sortKey;
                return o2.sortKey.compareToIgnoreCase(d1);
            }
        });
    }

    /**
     * Runs once from onCreate. The background step fills states, the category lists and a cached
     * notification list; onPostExecute then binds both spinners on the main thread, and their
     * selection changes lead into the listeners that call loadNotifications.
     */
    public class NotificationLoadTask extends AsyncTask<String, Void, String>
    {
        final OkHttpClient client = CommonFunctions.HtppcallforGet();

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings)
        {
            String url;

            // Cleared first so both lists are rebuilt from scratch and stay in step.
            categoryNames.clear();
            categoryIds.clear();

            String statedata = ApplicationCalss.getInstance().tdb.getString("statedatalist");
            try {
                states = StateParser.parseStates(statedata);
            } catch (IllegalArgumentException e) {
                // No stored states: the screen goes on without a state.
                states = new ArrayList<>();
            }
            // Sorting happens before the adapter is built, so spinner positions, index 0 in the
            // state toggle and states.get(position) in the listener all use this order. "en"
            // compares English names and any other language compares the Hindi names, both
            // ascending and case-insensitive.
            if(language.equals("en")){
                Collections.sort(states, new Comparator<StateData>()
                {
                    @Override
                    public int compare(StateData o1, StateData o2)
                    {
                        String d2 = o2.stateName;
                        return o1.stateName.compareToIgnoreCase(d2);
                    }
                });
            }else {
                Collections.sort(states, new Comparator<StateData>()
                {
                    @Override
                    public int compare(StateData o1, StateData o2)
                    {
                        String d2 = o2.stateNameHindi;
                        return o1.stateNameHindi.compareToIgnoreCase(d2);
                    }
                });
            }
            try
            {
                new ApiUrls();
                url = "https://api.service.example/taxonomy-detail/?parameters[vid]=191&pagesize=100";
                Request request = new Request.Builder().url(url).build();
                // A blocking call, which is allowed here because doInBackground runs off the main
                // thread.
                Response response = client.newCall(request).execute();
                // A non-successful response goes to the cached category fallback below.
                if (!response.isSuccessful())
                    throw new IOException("HTTP " + response.code());
                String resp = response.body().string();
                // The raw body is stored before parsing, so the cache holds the last successful
                // body even if the parse below then fails.
                ApplicationCalss.getInstance().tdb.putString("Categorylist", resp);

                JSONArray array = new JSONArray(resp);
                // The catch-all entry goes first so it sits at position 0, matching id "0".
                // Example: body [{"name":" Travel ","tid":"12"}] gives names ["Latest
                // Notifications","Travel"] and ids ["0","12"].
                categoryNames.add("Latest Notifications");
                categoryIds.add("0");
                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject item = array.getJSONObject(i);
                    String name = item.getString("name");
                    String id = item.getString("tid");
                    categoryNames.add(name.trim());
                    categoryIds.add(id);
                }
                // Stops without loading cached notifications if the task was cancelled.
                if (isCancelled())
                    return null;
            }
            catch (Exception e)
            {
                // Fall back to the cached category list
                String data = ApplicationCalss.getInstance().tdb.getString("Categorylist");
                // Any failure above, whether network, HTTP status or JSON, lands here. A malformed
                // cached element is skipped, and an unreadable cache adds nothing.
                try
                {
                    JSONArray array = new JSONArray(data);
                    categoryNames.add("Latest Notifications");
                    categoryIds.add("0");
                    for (int i = 0; i < array.length(); i++)
                    {
                        try
                        {
                            JSONObject item = array.getJSONObject(i);
                            String catname = item.getString("name");
                            String id = item.getString("tid");
                            categoryNames.add(catname.trim());
                            categoryIds.add(id);
                        }
                        catch (Exception ignored)
                        {
                        }
                    }
                }
                catch (JSONException jsonException)
                {
                    jsonException.printStackTrace();
                }
            }

            try {
                // Shows cached notifications before any network load: the stored object's
                // "notification_data" is parsed into notifications, and any failure leaves the
                // list as it was.
                String data = ApplicationCalss.getInstance().tdb.getString("CovidNotification");
                JSONObject dataObject = new JSONObject(data);
                String arraydata = dataObject.getString("notification_data");
                parseNotifications(arraydata);
            } catch (Exception e) {

            }

            // The result is unused; onPostExecute reads the fields filled above.
            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            try
            {
                // Runs on the main thread, so views can be touched here.
                ArrayAdapter<StateData> stateAdapter = new StateSpinnerAdapter(CovidNotificationActivity.this, R.layout.spinnerstate1, CovidNotificationActivity.this.states);
                stateAdapter.setDropDownViewResource(R.layout.spinnerstate1);
                stateSpinner.setAdapter(stateAdapter);
                // Finds where the starting stateCode landed after sorting; if no entry matches,
                // position 0 is chosen.
                int selectStatePosition = 0;
                for (int i = 0; i < states.size(); i++)
                {
                    if (stateCode.equals(states.get(i).stateCode))
                    {
                        selectStatePosition = i;
                        break;
                    }
                }
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(CovidNotificationActivity.this, R.layout.row_spn, categoryNames);
                spinnerArrayAdapter.setDropDownViewResource(R.layout.row_spn_dropdown1);
                categorySpinner.setAdapter(spinnerArrayAdapter);

                // Selecting only after both adapters are set means the state listener can read the
                // category spinner and states together.
                stateSpinner.setSelection(selectStatePosition);
            }
            catch (IllegalArgumentException ex)
            {
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        // Runs before onCreate, so language is read here and the base context is wrapped in that
        // locale before any resources load.
        language = ApplicationCalss.getInstance().tdb.getString("language");
        super.attachBaseContext(CommonFunctions.changeLocale(base, language));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allcovidnotification);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getSupportActionBar().setTitle(getString(R.string.notification));
        initViews();
        // initViews has already set stateCode from the extras, which onPostExecute needs to pick
        // the starting spinner position.
        new NotificationLoadTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_allnotification, menu);

        MenuItem item = menu.findItem(R.id.menu_search);
        // Stored in a field so the category listener can clear its query.
        searchView = (SearchView) item.getActionView();
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Before the first response there is no adapter, so searches are ignored.
                if (notificationAdapter == null)
                {
                    return false;
                }
                // A non-empty query filters the adapter. An empty one filters only when
                // searchPending is false; otherwise it just clears the flag, so the first empty
                // submit after a category change is absorbed.
                if (!query.equals(""))
                {
                    notificationAdapter.getFilter().filter(query);
                }
                else
                {
                    if (!searchPending)
                    {
                        notificationAdapter.getFilter().filter(query);
                    }
                    else
                    {
                        searchPending = false;
                    }
                }

                // Returning false lets the SearchView run its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // Filtering happens only on submit, not while typing.
                return false;
            }
        });

        return true;
    }

    /**
     * Closes this activity; the View parameter is unused.
     */
    public void backPage(View view) {
        finish();
    }
}
