/*
 * Lists hotspot entries per state and moves the state passed in the "scode" extra to the top,
 * highlighted. LoadHotspotsTask fetches the hotspot JSON, caches it under "hotspotlist" and parses
 * it; if the fetch or parsing throws, it parses the cached copy instead. The task reorders the
 * list in the background, and onPostExecute attaches a HotspotAdapter. attachBaseContext applies
 * the saved language, and a HaulerView drag or backPage closes the activity.
 */
package in.rennetia.mobile;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.thefuntasty.hauler.DragDirection;
import com.thefuntasty.hauler.HaulerView;
import com.thefuntasty.hauler.OnDragDismissedListener;

import java.util.ArrayList;
import java.util.List;

import adapter.HotspotAdapter;

import api.ApiUrls;

import model.Hotspot;

public class CovidHotspot extends AppCompatActivity {

    private RecyclerView hotspotList;
    private HotspotAdapter hotspotAdapter;
    private List<Hotspot> hotspots = new ArrayList<>();
    String language;
    /**
     * Defaults to "0" when the intent has no extras; it is compared as an integer against each
     * entry's state code.
     */
    private String stateCode = "0";

    public void setupList() {
        hotspotList = findViewById(R.id.teststatelisting);
        LinearLayoutManagerWrapper llm = new LinearLayoutManagerWrapper(this, LinearLayoutManager.VERTICAL, false);
        hotspotList.setLayoutManager(llm);
    }

    @Override
    protected void attachBaseContext(Context base) {
        language = ApplicationCalss.getInstance().tdb.getString("language");
        super.attachBaseContext(CommonFunctions.changeLocale(base, language));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_covid_testlab);
        HaulerView haulerView = findViewById(R.id.haulerView);
        haulerView.setOnDragDismissedListener(new OnDragDismissedListener() {
            @Override
            public void onDismissed(DragDirection dragDismissEvent) {
                finish();
            }
        });
        TextView title = findViewById(R.id.tt1);
        title.setText(getString(R.string.hotspotzone));
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // If the bundle exists but has no "scode", this becomes null and the later parseInt
            // throws; the outer catch then leaves the list in its fetched order.
            stateCode = extras.getString("scode");
        }

        this.setupList();
        new LoadHotspotsTask().execute();

    }

    public void backPage(View view) {
        this.finish();
    }


    public class LoadHotspotsTask extends AsyncTask<Void, Void, Void> {

        final OkHttpClient apiClient = CommonFunctions.HtppcallforGet();
        final Dialog progressDialog = CommonFunctions.showDialog(CovidHotspot.this);

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String responseBody;
                try {
                    ApiUrls cnst = new ApiUrls();
                    Request request = new Request.Builder()
                            .url("https://www.portal.example/sites/default/files/covid/hotspot_content.json")
                            .build();
                    Response response = apiClient.newCall(request).execute();
                    // A non-success status returns without reading the cache, so the list stays as
                    // it was, empty on a first run.
                    if (response.isSuccessful()) {
                        responseBody = response.body().string();
                        // The fresh response is cached under "hotspotlist", the same key the
                        // fallback below reads.
                        ApplicationCalss.getInstance().tdb.putString("hotspotlist", responseBody);

                        hotspots = StateParser.parseHotspots(responseBody);
                        // Checked after parsing, so a cancelled task skips the reordering.
                        if (isCancelled()) {
                            return null;
                        }
                    } else {
                        return null;
                    }
                } catch (Exception e) {
                    // Fall back to the last cached copy
                    responseBody=ApplicationCalss.getInstance().tdb.getString("hotspotlist");
                    hotspots = StateParser.parseHotspots(responseBody);
                }
                // Move the entry of the requested state to the top and mark it
                Hotspot selected = null;
                boolean found = false;
                for (int i = 0; i < hotspots.size(); i++) {
                    // Comparing parsed integers lets codes such as "05" and "5" match.
                    if (Integer.parseInt(hotspots.get(i).stateCode) == Integer.parseInt(stateCode)) {
                        selected = hotspots.get(i);
                        // Breaking right after the removal stops the loop from walking shifted
                        // indices; only the first matching entry moves.
                        hotspots.remove(selected);
                        found = true;
                        break;
                    }
                }
                // Example: entries with codes 1, 5 and 9 and a stateCode of "5" end up as 5
                // (highlighted), 1, 9.
                if (found) {
                    selected.highlighted = true;
                    hotspots.add(0, selected);
                }
            } catch (Exception e) {
            }
            // Any other failure is swallowed, and onPostExecute shows whatever list was built up
            // to that point.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                hotspotAdapter = new HotspotAdapter(CovidHotspot.this, hotspots);
                hotspotList.setAdapter(hotspotAdapter);
            } catch (IllegalArgumentException e) {

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Dismissed after the adapter attempt, so the dialog closes even if creating the
            // adapter throws.
            progressDialog.dismiss();
        }
    }


}
