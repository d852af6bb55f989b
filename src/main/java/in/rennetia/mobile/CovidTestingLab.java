/*
 * Shows COVID testing labs grouped by state, with the state passed in by the caller listed first.
 * onCreate applies the saved language, reads the state code and prepares the state list, then
 * starts LabsLoadTask. In the background the task downloads the lab JSON, caches it and parses it,
 * falling back to the cached copy on any error, then moves the matching state to the top. On the
 * UI thread it builds a bottom sheet and hands it, with its list and labels, to the adapter that
 * fills the state list. The search menu item passes the loaded list to TestLabSearchActivity.
 */
package in.rennetia.mobile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import adapters.StateLabAdapter;

import nc.TestingLab;

import org.json.JSONObject;

import api.ApiUrls;

public class CovidTestingLab extends AppCompatActivity {

    /**
     * Defaults to "0" and is replaced by the "scode" extra; it is compared with each lab's state
     * code as an integer, not as text.
     */
    String stateCode="0";
    String language;
    /**
     * Replaced by LabsLoadTask off the UI thread; onPostExecute and the search menu item read it,
     * so until the task finishes it is the initial empty list.
     */
    private List<TestingLab> labs = new ArrayList<>();
    private RecyclerView stateList;
    private RecyclerView labListView;
    private StateLabAdapter labsAdapter;

    BottomSheetDialog bottomSheetDialog;

    public void setupStateList(){

        stateList =  findViewById(R.id.teststatelisting);

        LinearLayoutManagerWrapper mLayoutManager = new LinearLayoutManagerWrapper(this, LinearLayoutManagerWrapper.VERTICAL, false);

        stateList.setLayoutManager(mLayoutManager);
        stateList.setFocusable(false);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The language is read before super so the locale-wrapped context is in place before any
        // resources load.
        language= ApplicationCalss.getInstance().tdb.getString("language");
        super.attachBaseContext(CommonFunctions.changeLocale(base, language));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_covid_testlab);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(v.getWindowToken(), 0);
                onBackPressed();
            }
        });
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.testinglab0));
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // If extras exist but carry no "scode", getString returns null, parseInt then throws
            // in the reorder step, and the list keeps its downloaded order.
            stateCode = extras.getString("scode");
        }
        setupStateList();

        // Started after setupStateList because onPostExecute sets the adapter on stateList, which
        // must not be null by then.
        new LabsLoadTask().execute();
    }

    public class LabsLoadTask extends AsyncTask<Void,Void,Void> {
        final OkHttpClient httpClient= CommonFunctions.HtppcallforGet();
        /**
         * Both fields are set when the task is constructed on the UI thread, so the dialog exists
         * before onPreExecute shows it.
         */
        final Dialog progressDialog= CommonFunctions.showDialog(CovidTestingLab.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            // Back can close the dialog, but the task keeps running and onPostExecute still builds
            // the list.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try{
                ApiUrls apiUrls=new ApiUrls();
                String apiUrl="https://portal.example/sites/default/files/covid/covid_testing_labs_icmr.json";
                Request req =new Request.Builder()
                        .url(apiUrl)
                        .build();
                Response response = httpClient.newCall(req).execute();
                // A non-success status returns here without reading the cache or reordering, so
                // labs keeps its previous value.
                if (!response.isSuccessful()) {
                    return null;
                }
                JSONObject jsonObject=new JSONObject(response.body().string());
                // The "response" value is itself JSON text, so it is parsed a second time to reach
                // "data_result".
                JSONObject jsonObject1=new JSONObject(jsonObject.getString("response"));
                String testingLab=jsonObject1.getString("data_result");

                // The raw text is cached before parsing, so if parsing fails the fallback below
                // reads and parses that same text again.
                ApplicationCalss.getInstance().tdb.putString("testinglablist",testingLab);
                labs=StateParser.parseLabs(testingLab);

                if(isCancelled()) {
                    return null;
                }
            }catch (Exception e){
                // fall back to the cached list
                try {
                    String result=ApplicationCalss.getInstance().tdb.getString("testinglablist");
                    labs=StateParser.parseLabs(result);
                } catch (Exception e1) {
                    return null;
                }
            }
            try {
                // move the lab entry of the current state to the top
                boolean found=false;
                TestingLab home=null;
                // Example: stateCode "07" and a lab with stateCode "7" both parse to 7 and match;
                // only the first match is moved.
                for (int i = 0; i < labs.size(); i++) {
                    if(Integer.parseInt(labs.get(i).stateCode)==Integer.parseInt(stateCode)) {
                        found = true;
                        home=labs.get(i);
                        labs.remove(labs.get(i));
                        break;
                    }
                }
                if(found){
                    home.within = true;
                    // The matched entry is flagged within and reinserted at index 0, so the
                    // caller's state is listed first.
                    labs.add(0,home);
                }
            }catch (Exception e){
                // state code missing or not numeric: keep the original order
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                bottomSheetDialog = new BottomSheetDialog(CovidTestingLab.this);

                // The lab list, type label and state label live in the bottom sheet, not in the
                // activity layout.
                View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_menu, null);
                TextView typeName = sheetView.findViewById(R.id.typename);
                TextView stateName = sheetView.findViewById(R.id.state_name);
                labListView = sheetView.findViewById(R.id.testlablist);

                labListView =sheetView.findViewById(R.id.testlablist);
                LinearLayoutManagerWrapper mLayoutManager = new LinearLayoutManagerWrapper(CovidTestingLab.this, LinearLayoutManagerWrapper.VERTICAL, false);

                labListView.setLayoutManager(mLayoutManager);
                labListView.setFocusable(false);

                bottomSheetDialog.setContentView(sheetView);

                // The adapter receives the sheet, its list and both labels, and is shown in the
                // activity's state list.
                labsAdapter = new StateLabAdapter(CovidTestingLab.this,labs,bottomSheetDialog,labListView,typeName,stateName);

            stateList.setAdapter(labsAdapter);

            }catch (IllegalArgumentException e){

            }catch (Exception e){
                e.printStackTrace();
            }
            // Runs after either catch, so the progress dialog closes even when building the sheet
            // fails.
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){

            case R.id.menu_search:
                Intent i = new Intent(this, TestLabSearchActivity.class);
                // Sends the current labs list as it is, so a tap before loading ends sends the
                // empty list.
                i.putExtra("ARRAYLIST", (Serializable) labs);

                startActivity(i);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_testinglab, menu);
        return true;
    }
}
