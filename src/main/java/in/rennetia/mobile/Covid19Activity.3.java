package in.rennetia.mobile;

import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import adapter.NewsAdapter;
import adapter.NotificationSliderAdapter;

import api.ApiUrls;

import cf.b0_2;
import cf.d0_2;
import cf.e_2;
import cf.f0_2;
import cf.f_2;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textview.MaterialTextView;
import com.smarteist.autoimageslider.SliderView;

import in.rennetia.mobile.indicator.ExpandableHeightGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import model.CaseRecord;
import model.ChartEntry;
import model.FactCheck;
import model.HelplineRecord;
import model.MythFact;
import model.NewsRecord;
import model.NotificationItem;
import model.SampleTest;
import model.StateData;
import model.VaccineRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * COVID-19 dashboard screen. It loads testing, advisory and FAQ/myth/fact-check JSON, and each
 * source falls back to its last cached copy when the request fails.
 */
public class Covid19Activity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    //Graph and data
    private MaterialTextView headlineView;
    private TextView dateRangeText, lastUpdatedText;
    private RadioGroup chartModeGroup;
    private ImageView dateIcon;
    private MaterialTextView confirmCountView, activeCountView, activeNumberDay1;
    private LineChart lineChart2;
    private RecyclerView epasList;
    SliderView bannerSlider;
    private ExpandableHeightGridView gridView;

    //Statistics and details
    private List<NotificationItem> districtList = new ArrayList<>(); //notification data
    private List<ChartEntry> allDistricts = new ArrayList<>(); //FAQ data
    private List<CaseRecord> recentTimeline = new ArrayList<>(); //cases data for the selected 10 entries
    /**
     * Full day-by-day case list that filterByDate windows into recentTimeline.
     */
    private List<CaseRecord> allDays = new ArrayList<>(); //all cases data
    private String selectedDate;
    private List<VaccineRecord> districtDataList = new ArrayList<>();
    private List<HelplineRecord> districtHistoryList = new ArrayList<>();
    public List<MythFact> mythList = new ArrayList<>(), topMyths = new ArrayList<>();
    public List<FactCheck> factCheckList = new ArrayList<>(), pageItems = new ArrayList<>();
    private List<SampleTest> sampleTests = new ArrayList<>(); //sample testing details
    /**
     * allWeekGroups is the full list and filteredWeekGroups is its ten-entry window for the
     * selected date.
     */
    private List<NewsRecord> filteredWeekGroups = new ArrayList<>(), allWeekGroups = new ArrayList<>();
    private NotificationSliderAdapter dataAdapter; //for notificationlist

    private NewsAdapter adapter;
    private int chartMode = 0;
    String selectedState = "India", selectedSource;
    List<StateData> stateDataList = new ArrayList<>();
    /**
     * govtLab starts empty and privateLab stays null until a testing_center entry has been parsed.
     */
    private String govtLab = "", privateLab;


    public void loadData() {
        // Exceptions while building or queueing the requests are swallowed, so loadData never
        // throws.
        try {
            new ApiUrls();       //creating url class object
            b0_2 client = AppUtils.createHttpClient();
            b0_2 client1 = AppUtils.createApiHttpClient(); //api for notifications

            // For SampleTestingData
            String url1 = "https://www.rennetia.in/sites/default/files/covid/covid_samples_tested.json";
            d0_2 request1 = new d0_2.a_2().q(url1).b();

            client.z(request1).Z0(new f_2() {
                @Override
                public void a(e_2 call, f0_2 response) throws IOException {
                    // This check comes before the body is stored, so a non-success response never
                    // overwrites the last cached payload.
                    if (!response.i0()) {
                        throw new IOException("Unexpected code " + response);
                    }

                    //string from new api
                    final String myResponse = response.a().n();
                    try {
                        //for caching the json object
                        ApplicationCalss.getInstance().storage.putString("Testingimeline", myResponse);

                        //handling newapi json object data
                        JSONObject sample = new JSONObject(myResponse);
                        String tested = sample.getString("samples_tested");
                        // selectedSource holds the feed's updated_on value and is shown as the
                        // last-update time.
                        selectedSource = sample.getString("updated_on");

                        JSONArray array_tested = new JSONArray(tested);
                        for (int i = 0; i < array_tested.length(); i++) {
                            JSONObject obj_tested = array_tested.getJSONObject(i);
                            String date = obj_tested.getString("date");
                            String daily_tested = obj_tested.getString("daily_tested").trim();
                            String total_tested = obj_tested.getString("total_tested").trim();
                            SampleTest item = new SampleTest(date, daily_tested, total_tested);
                            sampleTests.add(item); //adding sampletest objects into list
                        }

                    } catch (JSONException e) {
                    }

                    try {
                        // View updates are posted with runOnUiThread because they touch the
                        // Activity's widgets.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lastUpdatedText.setText(getString(R.string.lstupdate) + " " + AppUtils.formatUpdatedDate(selectedSource));
                                // The chart is drawn only when at least one sample entry was
                                // parsed.
                                if (sampleTests.size() > 0) {
                                    drawTrendChart(0);
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                }

                @Override
                public void b(e_2 call, IOException e) {
                    try {
                        //fall back to the cached json object
                        String url = ApplicationCalss.getInstance().storage.getString("Testingimeline");
                        // An empty cached string means there is nothing to fall back on, and the
                        // views are left as they are.
                        if (!url.equals("")) {
                            try {
                                //handling newapi json object data
                                final JSONObject sample = new JSONObject(url);
                                String tested = sample.getString("samples_tested");
                                selectedSource = sample.getString("updated_on");

                                JSONArray array_tested = new JSONArray(tested);
                                for (int i = 0; i < array_tested.length(); i++) {
                                    JSONObject obj_tested = array_tested.getJSONObject(i);
                                    String date = obj_tested.getString("date");
                                    String daily_tested = obj_tested.getString("daily_tested").trim();
                                    String total_tested = obj_tested.getString("total_tested").trim();
                                    SampleTest item = new SampleTest(date, daily_tested, total_tested);
                                    sampleTests.add(item); //adding sampletest objects into list
                                }
                            } catch (JSONException act) {
                                act.printStackTrace();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    lastUpdatedText.setText(getString(R.string.lstupdate) + " " + AppUtils.formatUpdatedDate(selectedSource));
                                    if (sampleTests.size() > 0) {
                                        drawTrendChart(0);
                                    }
                                }
                            });
                        }
                    } catch (Exception v) {

                    }

                }
            });

            //For Covid Notification data
            String url1_api = "https://api.rennetia.in/covid-advisory/";
            d0_2 request1_api = new d0_2.a_2().q(url1_api).b();

            client1.z(request1_api).Z0(new f_2() {
                @Override
                public void a(e_2 call, f0_2 response) throws IOException {
                    if (!response.i0()) {
                        throw new IOException("Unexpected code " + response);
                    }

                    final String myResponse = response.a().n();
                    // Cached before parsing, as with the testing data, so the failure path reads
                    // back the same text.
                    ApplicationCalss.getInstance().storage.putString("CovidNotification", myResponse);

                    try {
                        //handling api json object data
                        JSONObject notificationObj = new JSONObject(myResponse);
                        String notification_data = notificationObj.getString("notification_data");

                        JSONArray array = new JSONArray(notification_data);
                        // The loop always runs to index 4. getJSONObject throws past the array's
                        // end and the per-item catch skips it, so an array of 3 yields 3 items.
                        for (int i = 0; i < 5; i++) {
                            try {
                                JSONObject notificationData = array.getJSONObject(i);
                                // state_code is never used, but a missing key still throws and
                                // drops the whole notification, like any other missing field.
                                String state_code = notificationData.getString("state_code");
                                String notificationTitle = notificationData.getString("notification_title");
                                String notificationCategory = notificationData.getString("notification_category");
                                String notificationDate = notificationData.getString("notification_date");
                                String link = notificationData.getString("link");
                                NotificationItem item = new NotificationItem(notificationTitle, link, notificationDate, notificationCategory.trim(), "");
                                districtList.add(item);   //adding notificationlist objects into districtList
                            } catch (Exception N) {

                            }
                        }
                    } catch (JSONException ps) {
                        ps.printStackTrace();
                    }

                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dataAdapter = new NotificationSliderAdapter(Covid19Activity.this, districtList);
                                bannerSlider.setSliderAdapter(dataAdapter);
                            }
                        });
                    } catch (Exception s) {
                    }
                }

                @Override
                public void b(e_2 call, IOException e) {
                    String ress = ApplicationCalss.getInstance().storage.getString("CovidNotification");
                    // Without a cached payload the slider keeps its current adapter.
                    if (!ress.equals("")) {

                        try {
                            //handling api json object data
                            JSONObject notificationObj = new JSONObject(ress);
                            String notification_data = notificationObj.getString("notification_data");

                            JSONArray array = new JSONArray(notification_data);
                            for (int i = 0; i < 5; i++) {
                                try {
                                    JSONObject notificationData = array.getJSONObject(i);
                                    String state_code = notificationData.getString("state_code");
                                    String notificationTitle = notificationData.getString("notification_title");
                                    String notificationCategory = notificationData.getString("notification_category");
                                    String notificationDate = notificationData.getString("notification_date");
                                    String link = notificationData.getString("link");
                                    final NotificationItem item = new NotificationItem(notificationTitle, link, notificationDate, notificationCategory.trim(), "");
                                    districtList.add(item);   //adding notificationlist objects into districtList
                                } catch (Exception N) {
                                }
                            }
                        } catch (JSONException ps) {
                            e.printStackTrace();
                        }

                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dataAdapter = new NotificationSliderAdapter(Covid19Activity.this, districtList);
                                    bannerSlider.setSliderAdapter(dataAdapter);
                                }
                            });
                        } catch (Exception m) {
                        }
                    }
                }
            });

            //testing centers, FAQs, myths and fact checks
            String ApiUrl1 = "https://www.rennetia.in/sites/default/files/covid/covid_data_testing_hotspot_faqs.json";
            d0_2 request = new d0_2.a_2().q(ApiUrl1).b();

            client.z(request).Z0(new f_2() {
                @Override
                public void a(e_2 call, f0_2 response) throws IOException {
                    if (!response.i0()) {
                        throw new IOException("Unexpected code " + response);
                    }

                    //string from api
                    String myResponse = response.a().n();
                    try {

                        //for caching the json object
                        ApplicationCalss.getInstance().storage.putString("Covidhot_data", myResponse);

                        //json object from api
                        final JSONObject covid = new JSONObject(myResponse);
                        String lab = covid.getString("testing_center");

                        JSONArray labs = new JSONArray(lab);
                        // Only the first testing_center entry is read. A missing or empty
                        // testing_center throws JSONException to the outer catch, which skips
                        // FAQs, myths and fact checks as well. setupLists still runs.
                        JSONObject gl = labs.getJSONObject(0);
                        govtLab = gl.getString("govt_lab").trim();
                        privateLab = gl.getString("private_lab").trim();

                        //handling api json object data
                        try {
                            String chartJsonArray = covid.getString("faqs");

                            // A null value marks "no Hindi FAQs". Each entry then reuses its
                            // English text for both languages.
                            JSONArray faqs_hi_arr = null;
                            try {
                                String faqshi = covid.getString("faqs_hi");
                                faqs_hi_arr = new JSONArray(faqshi);
                            } catch (Exception n) {
                            }

                            //districtsArray contains all the FAQ entries.
                            JSONArray districtsArray = new JSONArray(chartJsonArray);
                            // The list is cleared only after the faqs string parses as an array,
                            // so a bad payload leaves the previous FAQs in place.
                            allDistricts.clear();
                            String[] colors = {"#c7c2fc", "#c2e0fc", "#c2f3fc", "#c2fcf3", "#c2fcc8", "#e4fcc2"};
                            int col = 0;

                            for (int i = 0; i < districtsArray.length(); i++) {
                                // The wrap happens before indexing, which keeps col within the six
                                // colours.
                                if (col == 6)
                                    col = 0;

                                try {
                                    //jsonobject containing an individual FAQ entry
                                    JSONObject districtObject = districtsArray.getJSONObject(i);
                                    String qes_en = districtObject.getString("Question");
                                    String ans_en = districtObject.getString("Answer");
                                    String qes_hi, ans_hi;

                                    if (faqs_hi_arr != null) {
                                        // Hindi FAQs are paired with English ones by index. If
                                        // faqs_hi is shorter, this throws and the English entry is
                                        // dropped too.
                                        JSONObject support2 = faqs_hi_arr.getJSONObject(i);
                                        qes_hi = support2.getString("Question");
                                        ans_hi = support2.getString("Answer");
                                    } else {
                                        qes_hi = qes_en;
                                        ans_hi = ans_en;
                                    }

                                    // col only advances for entries that parse, so skipped entries
                                    // don't consume a colour. The 7th successful entry wraps back
                                    // to the first colour.
                                    String col_code = colors[col++];
                                    ChartEntry item = new ChartEntry(qes_en, ans_en, qes_hi, ans_hi, col_code);
                                    allDistricts.add(item); //adding faq list objects(which is the question) into list
                                } catch (Exception n) {

                                }
                            }
                        } catch (Exception s) {

                        }

                        //FOR Myth_data
                        try {
                            String myth = covid.getString("myth_data");

                            JSONArray array = new JSONArray(myth);
                            mythList.clear();
                            topMyths.clear();

                            for (int i = 0; i < array.length(); i++) {
                                try {
                                    //jsonobject containing myth data
                                    JSONObject districtObject = array.getJSONObject(i);
                                    String myth_en = districtObject.getString("Myth");

                                    String myth_hi;
                                    try {
                                        myth_hi = districtObject.getString("myth_hi");
                                    } catch (JSONException n) {
                                        myth_hi = myth_en;
                                    }
                                    // A Hindi field that is missing or empty falls back to the
                                    // English text. The same rule applies to facts, fakes and URLs
                                    // below.
                                    if (myth_hi.equals(""))
                                        myth_hi = myth_en;

                                    String fact_en = districtObject.getString("Fact");
                                    String fact_hi;
                                    try {
                                        fact_hi = districtObject.getString("fact_hi");
                                    } catch (JSONException n) {
                                        fact_hi = fact_en;
                                    }
                                    if (fact_hi.equals(""))
                                        fact_hi = fact_en;

                                    String link = districtObject.getString("URL");

                                    MythFact item = new MythFact(myth_en, myth_hi, fact_en, fact_hi, link);
                                    mythList.add(item); //adding myth objects into list
                                    // The index i is used here, not the number of items kept. If
                                    // entry 2 fails to parse, topMyths holds only 4 items.
                                    if (i < 5) {
                                        topMyths.add(item);
                                    }
                                } catch (Exception n) {

                                }
                            }
                        } catch (Exception s) {

                        }

                        //FOR FACTCHECK_data
                        try {
                            String factcheck = covid.getString("factcheck_data");

                            JSONArray array = new JSONArray(factcheck);
                            factCheckList.clear();
                            pageItems.clear();

                            for (int i = 0; i < array.length(); i++) {
                                try {
                                    //jsonobject containing factcheck data
                                    JSONObject districtObject = array.getJSONObject(i);

                                    String fake_en = districtObject.getString("fake");
                                    String fake_hi;
                                    try {
                                        fake_hi = districtObject.getString("fake_hi");
                                    } catch (JSONException n) {
                                        fake_hi = fake_en;
                                    }
                                    if (fake_hi.equals(""))
                                        fake_hi = fake_en;


                                    String fact_en = districtObject.getString("fact");
                                    String fact_hi;
                                    try {
                                        fact_hi = districtObject.getString("fact_hi");
                                    } catch (JSONException n) {
                                        fact_hi = fact_en;
                                    }
                                    if (fact_hi.equals(""))
                                        fact_hi = fact_en;

                                    String url_en = districtObject.getString("url");
                                    String url_hi;
                                    try {
                                        url_hi = districtObject.getString("url_hi");
                                    } catch (JSONException n) {
                                        url_hi = url_en;
                                    }
                                    if (url_hi.equals(""))
                                        url_hi = url_en;

                                    FactCheck item = new FactCheck(fake_en, fake_hi, fact_en, fact_hi, url_en, url_hi);
                                    factCheckList.add(item); //adding fact check objects into list
                                    // Same rule as topMyths: the first ten source indices are
                                    // taken, so skipped entries shorten pageItems below ten.
                                    if (i < 10) {
                                        pageItems.add(item);
                                    }
                                } catch (Exception n) {

                                }
                            }
                        } catch (Exception s) {

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failure while building the lists is swallowed so it cannot
                                // escape the Runnable.
                                try {
                                    setupLists();
                                } catch (Exception a) {
                                }
                            }
                        });
                    } catch (Exception a) {

                    }
                }

                @Override
                public void b(e_2 call, IOException e) {

                    String ress = ApplicationCalss.getInstance().storage.getString("Covidhot_data");
                    // No cached data means setupLists is not called from this path.
                    if (!ress.equals("")) {

                        try {
                            //cached json object
                            JSONObject covid = new JSONObject(ress);
                            String lab = covid.getString("testing_center");
                            JSONArray labs = new JSONArray(lab);
                            JSONObject gl = labs.getJSONObject(0);
                            govtLab = gl.getString("govt_lab").trim();
                            privateLab = gl.getString("private_lab").trim();

                            try {
                                String chartJsonArray = covid.getString("faqs");

                                JSONArray faqs_hi_arr = null;
                                try {
                                    String faqshi = covid.getString("faqs_hi");
                                    faqs_hi_arr = new JSONArray(faqshi);
                                } catch (Exception n) {
                                }

                                //districtsArray contains all the FAQ entries.
                                JSONArray districtsArray = new JSONArray(chartJsonArray);
                                allDistricts.clear();
                                String[] colors = {"#c7c2fc", "#c2e0fc", "#c2f3fc", "#c2fcf3", "#c2fcc8", "#e4fcc2"};
                                int col = 0;

                                for (int i = 0; i < districtsArray.length(); i++) {
                                    if (col == 6)
                                        col = 0;

                                    try {
                                        //jsonobject containing an individual FAQ entry
                                        JSONObject districtObject = districtsArray.getJSONObject(i);
                                        String qes_en = districtObject.getString("Question");
                                        String ans_en = districtObject.getString("Answer");
                                        String qes_hi, ans_hi;

                                        if (faqs_hi_arr != null) {
                                            JSONObject support2 = faqs_hi_arr.getJSONObject(i);
                                            qes_hi = support2.getString("Question");
                                            ans_hi = support2.getString("Answer");
                                        } else {
                                            qes_hi = qes_en;
                                            ans_hi = ans_en;
                                        }

                                        String col_code = colors[col++];
                                        ChartEntry item = new ChartEntry(qes_en, ans_en, qes_hi, ans_hi, col_code);
                                        allDistricts.add(item); //adding faq list objects(which is the question) into list
                                    } catch (Exception n) {

                                    }
                                }
                            } catch (Exception d) {

                            }
                        } catch (JSONException e1) {
                            e.printStackTrace();
                        }

                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        setupLists();
                                    } catch (Exception a) {
                                    }
                                }
                            });
                        } catch (Exception a) {
                        }
                    }
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Rebuilds the ten-entry case and week windows starting at the given date, then keeps only
     * rows for selectedState and redraws the chart.
     */
    public void filterByDate(String date) {
        dateIcon.setImageResource(R.drawable.ic_date_icon_active);
        recentTimeline.clear();
        districtDataList.clear();
        // Example with 30 days: len is 29 and the default start is 19, so the default window is
        // indices 19 to 28. Neither the default window nor the date search below reaches index 29.
        int len = allDays.size() - 1;
        int start = len - 10;

        // The scan stops at the first entry whose date matches exactly. With no match, the default
        // start from the end of the list is kept.
        for (int i = 0; i < len; i++) {
            try {
                String date1 = allDays.get(i).date;
                if (date.equals(date1)) {
                    start = i;
                    break;
                }
            } catch (Exception n) {
            }
        }

        // The window is ten entries from start. Out-of-range indices throw and are skipped, so the
        // window shrinks instead of failing. With 5 days, start is -6, and only indices 0 to 3 are
        // added. A match at index 25 of 30 yields indices 25 to 29.
        for (int i = start; i <= start + 9; i++) {
            try {
                recentTimeline.add(allDays.get(i));
            } catch (Exception n) {
            }
        }


        filteredWeekGroups.clear();
        // Week groups are windowed by the same rules as allDays, but the index is searched
        // separately because the two lists need not line up.
        int len2 = allWeekGroups.size() - 1;
        int start2 = len2 - 10;

        for (int i = 0; i < len2; i++) {
            try {
                String date1 = allWeekGroups.get(i).date;
                if (date.equals(date1)) {
                    start2 = i;
                    break;
                }
            } catch (Exception n) {
            }
        }

        for (int i = start2; i <= start2 + 9; i++) {
            try {
                filteredWeekGroups.add(allWeekGroups.get(i));
            } catch (Exception n) {
            }
        }
        districtDataList.clear();
        districtHistoryList.clear();
        for (int i = 0; i < filteredWeekGroups.size(); i++) {
            for (int j = 0; j < filteredWeekGroups.get(i).stateEntries.size(); j++) {
                String sp = filteredWeekGroups.get(i).stateEntries.get(j).stateName;
                // State names are matched ignoring case. The default selectedState is "India".
                if (selectedState.equalsIgnoreCase(sp)) {
                    districtHistoryList.add(filteredWeekGroups.get(i).stateEntries.get(j));
                }
            }
        }

        //filter state specific data
        for (int i = 0; i < recentTimeline.size(); i++) {
            for (int j = 0; j < recentTimeline.get(i).stateEntries.size(); j++) {
                String sp = recentTimeline.get(i).stateEntries.get(j).stateName;
                if (selectedState.equalsIgnoreCase(sp)) {
                    districtDataList.add(recentTimeline.get(i).stateEntries.get(j));
                }
            }
        }

        // The cumulative radio button selects drawChart2, and any other choice selects drawChart.
        // Neither is called when the window is empty.
        if (chartModeGroup.getCheckedRadioButtonId() == R.id.cumulative) {
            if (recentTimeline.size() > 0) drawChart2();
        } else {
            if (recentTimeline.size() > 0) drawChart();
        }

        try {
            // The range ends at the last date in the window. An empty window makes get(-1) throw,
            // and the previous text stays.
            dateRangeText.setText(AppUtils.formatDate(date) + " - " + AppUtils.formatDate(recentTimeline.get(recentTimeline.size() - 1).date));
        } catch (Exception n) {

        }
    }

}
