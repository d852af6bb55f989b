package in.rennetia.mobile;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cf.b0_2;
import cf.d0_2;
import cf.f0_2;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textview.MaterialTextView;
import com.smarteist.autoimageslider.SliderView;

import in.rennetia.mobile.indicator.ExpandableHeightGridView;
import in.rennetia.mobile.library.ScrollTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import jc.BlogAdapter;
import jc.ChartAdapter;
import jc.DataLoader;
import jc.NewsAdapter;
import jc.StateCasesAdapter;
import jc.StateSliderAdapter;
import jc.StateSpinnerAdapter;
import jc.VaccineEntryAdapter;

import nc.BarEntry2;
import nc.CaseRecord;
import nc.ChartEntry;
import nc.DistrictRecord;
import nc.NewsRecord;
import nc.StateData;
import nc.VaccineEntry;
import nc.VaccineRecord;

import org.json.JSONArray;
import org.json.JSONObject;

import qc.ApiUrls;

/*
 * Screen with COVID-19 case and vaccination statistics for India and its states,
 * together with podcasts and blogs.
 */
public class Covid19Activity extends AppCompatActivity  implements BottomNavigationView.OnNavigationItemSelectedListener {
    private SwipeRefreshLayout swipeRefresh;
    private StateSliderAdapter sliderAdapter;
    private RecyclerView cardRecyclerView;
    private RecyclerView blogRecyclerView;
    private RecyclerView podcastRecyclerView;
    private RelativeLayout headerLayout;
    private MaterialTextView asOnText;
    String languageCode;
    private RecyclerView stateRecyclerView;
    String districtName;
    DataLoader listAdapter;
    SliderView sliderView;
    private TextView covidDateText;
    private MaterialTextView playingLabel;
    private ImageView playButton;
    private ImageView arrowIcon;
    private LineChart lineChart2;
    private RelativeLayout playerLayout;
    private TextView deltaText;
    private ScrollTextView podcastTitleText;
    private ImageView filterIcon;
    private SeekBar seekBar;
    private MediaPlayer mediaPlayer;
    private RecyclerView stateCasesRecyclerView;
    private ExpandableHeightGridView gridView;
    private ChartAdapter gridAdapter;
    private NewsAdapter bottomNav;
    String lastUpdated;
    private DistrictRecord podcastState;
    String vaccinationUpdated;
    NewsRecord vaccinationData;
    CaseRecord latestTimeline;
    private BarChart barChart2;
    private MaterialTextView activeCountView;
    private AppCompatSpinner stateSpinner;
    List<StateData> stateList = new ArrayList <>();
    private List<ChartEntry> allDistricts = new ArrayList <>();
    private List<ChartEntry> chartDataList2 = new ArrayList <>();
    private List<VaccineEntry> cardList = new ArrayList <>();
    private List<CaseRecord> recentTimeline = new ArrayList <>();
    private List<CaseRecord> allDays = new ArrayList <>();
    private List<StateData> districtRecords = new ArrayList <>();
    private List<VaccineRecord> districtDataList = new ArrayList <>();
    private List<NewsRecord> filteredWeekGroups = new ArrayList <>();
    private List<NewsRecord> allWeekGroups = new ArrayList <>();
    private List<BarEntry2> blogList2 = new ArrayList <>();
    private List<DistrictRecord> podcastList2 = new ArrayList <>();
    private int chartMode = 0;

    public class CovidDataTask extends AsyncTask<String, Void, String> {
        final b0_2 httpClient = AppUtils.getHttpClient();
        final Dialog progressDialog = AppUtils.createProgressDialog(Covid19Activity.this);
        boolean needsRetry = true;
        boolean isOnline = false;
        boolean noCachedData = false;

        @Override
        protected String doInBackground(String... strings) {
            try {
                if (AppUtils.isNetworkAvailable(Covid19Activity.this)) {
                    isOnline = true;
                }
                new ApiUrls();

                if (isOnline) {
                    loadData();
                    try {
                        // The list is cleared first. If both the fetch and the stored copy fail,
                        // the task goes on with an empty state list rather than stale entries.
                        stateList.clear();
                        d0_2 request = new d0_2.a_2()
                                .q("https://www.rennetia.in/sites/default/files/covid/covid_state_counts_ver1.json/?"
                                + System.currentTimeMillis()).b();
                        f0_2 response = httpClient.z(request).o();
                        response.i0();
                        String jsonResponse = response.a().n();
                        needsRetry = false;
                        // The raw response is stored under "statedatalist" before it is parsed.
                        // The fallback below and the offline branch both read this same key.
                        ApplicationCalss.getInstance().prefs.putString("statedatalist", jsonResponse);
                        stateList = DataParser.parseStates(jsonResponse);
                        // This throws on an empty list. It then lands in the catch below, which
                        // reparses the stored copy instead.
                        stateList.get(0).selected = true;
                        if (isCancelled()) {
                            return null;
                        }
                    } catch (Exception e) {
                        // Network data failed, fall back to the locally stored state data
                        try {
                            String cached = ApplicationCalss.getInstance().prefs.getString("statedatalist");
                            // Any failure here is swallowed, so the state list can stay empty. The
                            // work below still runs in that case.
                            stateList = DataParser.parseStates(cached);
                            stateList.get(0).selected = true;
                        } catch (Exception ex) {
                        }
                    }
                    try {
                        d0_2 request = new d0_2.a_2().q("https://www.rennetia.in/sites/default/files/social_hub.json").b();
                        f0_2 response = httpClient.z(request).o();
                        response.i0();
                        String jsonResponse = response.a().n();
                        String socialHub = new JSONObject(jsonResponse).getString("social_hub_data");
                        // A failed social hub fetch is ignored and does not stop the rest of the
                        // load.
                        loadSocialHub(socialHub);
                    } catch (Exception e) {
                    }
                } else {
                    // App is offline, looking for locally stored data
                    try {
                        String cached = ApplicationCalss.getInstance().prefs.getString("statedatalist");
                        if (cached != null) {
                            stateList = DataParser.parseStates(cached);
                        } else {
                            // With no stored copy, stateList is not replaced. onPostExecute uses
                            // this flag to open NoInternetFound instead of showing the retry
                            // snackbar.
                            noCachedData = true;
                        }
                        stateList.get(0).selected = true;
                    } catch (Exception e) {
                    }
                }
                try {
                    String timelineJson = ApplicationCalss.getInstance().prefs.getString("Covidtimeline");
                    if (timelineJson != null) {
                        lastUpdated = new JSONObject(timelineJson).getString("updated_on");
                        allDays = DataParser.parseTimeline(timelineJson, 0);
                        int last = allDays.size() - 1;
                        latestTimeline = allDays.get(last);
                        // keep the last ten days
                        for (int i = last - 9; i <= last; i++) {
                            recentTimeline.add(allDays.get(i));
                        }
                    }
                } catch (Exception e) {
                }
                // Unlike the timeline, this block has no try of its own. Missing fields or fewer
                // than ten entries fall through to the outer catch, which skips loadLatestStats
                // and the podcast and blog fetch.
                String vaccinationJson = ApplicationCalss.getInstance().prefs.getString("VaccinationGraph");
                if (vaccinationJson != null) {
                    vaccinationUpdated = new JSONObject(vaccinationJson).getString("updated_on");
                    // Parsing takes the state list, so this must run after stateList has been
                    // filled above.
                    allWeekGroups = DataParser.parseVaccination(vaccinationJson, 0, stateList);
                    int last = allWeekGroups.size() - 1;
                    vaccinationData = allWeekGroups.get(last);
                    for (int i = last - 9; i <= last; i++) {
                        filteredWeekGroups.add(allWeekGroups.get(i));
                    }
                }
                if (isCancelled()) {
                    return null;
                }
                loadLatestStats();
            } catch (Exception e) {
                // Returning here leaves the podcast and blog lists as they were. onPostExecute
                // still runs and builds the screen from whatever was loaded.
                needsRetry = true;
                return null;
            }
            JSONArray podcasts;
            JSONArray blogs;
            try {
                d0_2 request = new d0_2.a_2().q("https://www.rennetia.in/sites/default/files/podcast_blog_data.json").b();
                f0_2 response = httpClient.z(request).o();
                response.i0();
                String jsonResponse = response.a().n();
                JSONObject data = new JSONObject(jsonResponse);
                String podcastContent = data.getString("podcast_content");
                String blogContent = data.getString("blog_content");
                podcasts = new JSONArray(podcastContent);
                blogs = new JSONArray(blogContent);
                // The podcast list is cleared only after both arrays have parsed. A failed fetch
                // therefore keeps the previous podcasts and blogs.
                podcastList2.clear();
            } catch (Exception e) {
                return null;
            }
            for (int i = 0; i < podcasts.length(); i++) {
                // Each item is read in its own try. An entry missing any key is skipped, and the
                // others are kept.
                try {
                    JSONObject item = podcasts.getJSONObject(i);
                    String title = item.getString("podcast_title");
                    String description = item.getString("description");
                    String image = item.getString("podcast_image");
                    String link = item.getString("podcast_link");
                    String mp3 = item.getString("mp3_file");
                    String date = item.getString("date");
                    podcastList2.add(new DistrictRecord(title, description, image, link, mp3, date));
                } catch (Exception e) {
                }
            }
            blogList2.clear();
            for (int i = 0; i < blogs.length(); i++) {
                try {
                    JSONObject item = blogs.getJSONObject(i);
                    String title = item.getString("blog_title");
                    String source = item.getString("source");
                    String image = item.getString("blog_image");
                    String url = item.getString("blog_url");
                    String date = item.getString("date");
                    blogList2.add(new BarEntry2(title, source, image, url, date));
                } catch (Exception e) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isCancelled()) {
                return;
            }
            try {
                // The screen below is built in both offline cases. Only the notice differs.
                if (!isOnline) {
                    if (noCachedData) {
                        Intent dsRetryIntent = new Intent(Covid19Activity.this, NoInternetFound.class);
                        startActivityForResult(dsRetryIntent, 303);
                    } else {
                        Snackbar.make(findViewById(android.R.id.content),
                                getString(R.string.nointernet), Snackbar.LENGTH_INDEFINITE)
                                .setAction(getString(R.string.ds_retry), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Retry starts a fresh task. An AsyncTask instance can be
                                        // executed only once.
                                        new CovidDataTask().execute(new String[0]);
                                    }
                                }).show();
                    }
                }
                swipeRefresh.setVisibility(View.VISIBLE);
                barChart2.setVisibility(View.INVISIBLE);
                lineChart2.setVisibility(View.VISIBLE);
                setupCharts();
                populateBarChart(0, 0);
                gridAdapter = new ChartAdapter(Covid19Activity.this, chartDataList2);
                gridView.setAdapter(gridAdapter);
                headerLayout.setVisibility(View.VISIBLE);
                sliderAdapter = new StateSliderAdapter(Covid19Activity.this, stateList);
                sliderView.setSliderAdapter(sliderAdapter);
                // The list is sorted as a copy so that stateList keeps its order. The slider and
                // DataLoader positions, and the indexOf lookup on click, all depend on that order.
                final ArrayList <StateData> stateDataList = new ArrayList <>();
                stateDataList.addAll(stateList);
                districtRecords.clear();
                // The sort uses English names for "en" and Hindi names for every other language
                // code.
                if (languageCode.equals("en")) {
                    Collections.sort(stateDataList, new Comparator <StateData>() {
                        @Override
                        public int compare(StateData o1, StateData o2) {
                            return o1.stateName.compareToIgnoreCase(o2.stateName);
                        }
                    });
                } else {
                    Collections.sort(stateDataList, new Comparator <StateData>() {
                        @Override
                        public int compare(StateData o1, StateData o2) {
                            return o1.stateNameHindi.compareToIgnoreCase(o2.stateNameHindi);
                        }
                    });
                }

                // "India" entry on top of the state spinner
                districtRecords.add(new StateData("0", "0", "India", "भारत", "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", false));
                for (StateData state : stateDataList) {
                    districtRecords.add(state);
                }
                ArrayAdapter<StateData> adapter2 = new StateSpinnerAdapter(Covid19Activity.this, R.layout.spinnerstate1, districtRecords);
                adapter2.setDropDownViewResource(R.layout.spinnerstate1);
                stateSpinner.setAdapter(adapter2);
                stateSpinner.setSelection(0);
                StateCasesAdapter casesAdapter = new StateCasesAdapter(Covid19Activity.this, stateDataList);
                stateCasesRecyclerView.setAdapter(casesAdapter);
                VaccineEntryAdapter cardAdapter = new VaccineEntryAdapter(Covid19Activity.this, cardList);
                cardRecyclerView.setAdapter(cardAdapter);
                try {
                    listAdapter = new DataLoader(Covid19Activity.this, new DataLoader.OnStateClickListener() {
                        @Override
                        public void onStateClick(StateData state) {
                            try {
                                // The position is looked up in the unsorted stateList, which is
                                // the same order the slider adapter uses. A state not in that list
                                // gives -1, and the catch below absorbs the failure.
                                int index = stateList.indexOf(state);
                                for (StateData item : stateList) {
                                    item.selected = false;
                                }
                                stateRecyclerView.getRecycledViewPool().clear();
                                listAdapter.selectPosition(index);
                                sliderView.setCurrentPagePosition(index);
                            } catch (IndexOutOfBoundsException ignored) {
                            }
                        }
                    });
                    stateRecyclerView.setAdapter(listAdapter);
                    stateRecyclerView.getRecycledViewPool().clear();
                    listAdapter.setStates(stateList);
                } catch (IndexOutOfBoundsException ignored) {
                }
                BlogAdapter blogAdapter = new BlogAdapter(Covid19Activity.this, blogList2);
                blogRecyclerView.setAdapter(blogAdapter);
                // Clicking a podcast that is marked playing stops it and hides the player.
                // Clicking any other podcast marks only that one as playing and loads its mp3.
                bottomNav = new NewsAdapter(Covid19Activity.this, podcastList2, new NewsAdapter.OnPodcastClickListener() {
                    //When user clicks on the card, the player with the mp3 content is shown

                    @Override
                    public void onPodcastClick(DistrictRecord songId) {
                        try {
                            podcastState = songId;
                            if (songId.playing) {
                                if (mediaPlayer.isPlaying()) {
                                    playerLayout.setVisibility(View.GONE);
                                    playButton.setImageResource(R.drawable.ic_play_arrow_w);
                                    // The player is rewound and the seek bar reset, so the next
                                    // play starts from the beginning.
                                    mediaPlayer.seekTo(0);
                                    songId.playing = false;
                                    seekBar.setProgress(0);
                                    // Pause is called only when the player is actually playing.
                                    // The flag can be set while the player is still preparing or
                                    // has stopped.
                                    mediaPlayer.pause();
                                } else {
                                    playerLayout.setVisibility(View.GONE);
                                    playButton.setImageResource(R.drawable.ic_play_arrow_w);
                                    mediaPlayer.seekTo(0);
                                    songId.playing = false;
                                    seekBar.setProgress(0);
                                }
                            } else {
                                playerLayout.setVisibility(View.VISIBLE);
                                playingLabel.setVisibility(View.GONE);
                                playButton.setVisibility(View.GONE);
                                // Every other podcast is unmarked first, so at most one entry
                                // shows as playing.
                                for (int i = 0; i < podcastList2.size(); i++) {
                                    podcastList2.get(i).playing = false;
                                }
                                songId.playing = true;
                                // MediaPlayer accepts a new data source only from the idle state.
                                // A player that already holds a source must be reset first.
                                mediaPlayer.reset();
                                try {
                                    mediaPlayer.setDataSource(songId.mp3Url);
                                    // prepareAsync returns before preparation finishes. Nothing in
                                    // this method starts playback.
                                    mediaPlayer.prepareAsync();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            podcastTitleText.setText(songId.title);
                            podcastTitleText.startScroll();
                            // This redraws the cards so the play state of every item matches the
                            // flags just changed.
                            bottomNav.notifyDataSetChanged();
                        } catch (Exception ignored) {
                        }
                    }
                });
                asOnText.setText(getString(R.string.ason) + " " + districtName);
                podcastRecyclerView.setAdapter(bottomNav);
                covidDateText.setText(getString(R.string.lstupdate) + " " + AppUtils.formatDate(lastUpdated));
            } catch (IllegalArgumentException ignored) {
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The dismiss call sits outside the try, so the progress dialog closes even when
            // building the screen fails.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            // Back can dismiss the dialog, but a touch outside it cannot.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    public class CovidRefreshTask extends AsyncTask<String, Void, String> {
        final b0_2 httpClient = AppUtils.getHttpClient();
        final b0_2 httpClient2 = AppUtils.getSecondaryHttpClient();
        boolean needsRetry = true;
    }
}
