/*
 * Shows a vertical list of state helpline entries, built from state data cached under
 * "statedatalist" and localized to the saved language. attachBaseContext applies the language
 * before onCreate runs. onCreate then prepares the RecyclerView and starts LoadStatesTask, which
 * parses and sorts the cached data off the main thread and attaches a HelplineAdapter in
 * onPostExecute. Dragging the HaulerView away or calling backPage closes the screen.
 */
package in.rennetia.mobile;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import okhttp3.OkHttpClient;

import com.thefuntasty.hauler.DragDirection;
import com.thefuntasty.hauler.HaulerView;
import com.thefuntasty.hauler.OnDragDismissedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import adapter.HelplineAdapter;

import nc.StateData;

public class CovidHelipline extends AppCompatActivity {

    private RecyclerView helplineList;
    private HelplineAdapter helplineAdapter;
    /**
     * Starts empty, so onPostExecute still has a list to hand the adapter if parsing fails.
     */
    private List<StateData> helplines = new ArrayList<>();
    String language;

    public void setupList() {
        helplineList = findViewById(R.id.helpnumberlist);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        helplineList.setLayoutManager(llm);
        helplineList.setFocusable(false);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The language must be read here, before super.attachBaseContext, because this runs before
        // onCreate and the wrapped context fixes the locale for all later resource lookups.
        language = ApplicationCalss.getInstance().tdb.getString("language");
        super.attachBaseContext(CommonFunctions.changeLocale(base, language));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_covid_helipline);
        HaulerView haulerView = findViewById(R.id.haulerView);
        haulerView.setOnDragDismissedListener(new OnDragDismissedListener() {
            @Override
            public void onDismissed(DragDirection dragDismissEvent) {
                finish();
            }
        });

        this.setupList();
        // setupList runs first so the RecyclerView has its layout manager before the task attaches
        // the adapter.
        new LoadStatesTask().execute();

    }

    public void backPage(View view) {
        this.finish();
    }


    public class LoadStatesTask extends AsyncTask<Void, Void, Void> {

        final OkHttpClient apiClient = CommonFunctions.HtppcallforGet();
        final Dialog progressDialog = CommonFunctions.showDialog(CovidHelipline.this);
        String[] stateNames, stateCodes;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // The list comes from the cached copy, not from a network call.
                String responseBody=ApplicationCalss.getInstance().tdb.getString("statedatalist");
                helplines = StateParser.parseStates(responseBody);
                // Both arrays are one slot longer than the list because slot 0 holds the localized
                // "all" label; with 3 states they have 4 slots.
                stateNames = new String[helplines.size() + 1];
                stateCodes = new String[helplines.size() + 1];
                stateNames[0] = getString(R.string.all);
                stateCodes[0] = getString(R.string.all);
                for (int i = 0; i < helplines.size(); i++) {
                    stateNames[i + 1] = helplines.get(i).stateName;
                    stateCodes[i + 1] = helplines.get(i).stateCode;
                }
                // The sort runs after the arrays are filled, so the arrays keep the parsed order
                // while the shown list is alphabetical, ignoring case.
                Collections.sort(helplines, new Comparator<StateData>() {
                    @Override
                    public int compare(StateData lhs, StateData rhs) {
                        return lhs.stateName.compareToIgnoreCase(rhs.stateName);
                    }
                });
            } catch (Exception e) {
            }
            // Any parse failure is swallowed, and helplines then keeps its earlier value.
            return null;
        }

        @Override

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {

                // The adapter is created on the main thread after the background work; the dialog
                // below is dismissed whether or not this succeeds.
                helplineAdapter = new HelplineAdapter(CovidHelipline.this, helplines);
                helplineList.setAdapter(helplineAdapter);
            } catch (IllegalArgumentException e) {

            } catch (Exception e) {
                e.printStackTrace();
            }

            progressDialog.dismiss();
        }
    }


}
