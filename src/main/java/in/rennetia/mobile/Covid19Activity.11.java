package in.rennetia.mobile;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import cf.b0_2;
import cf.d0_2;
import cf.f0_2;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textview.MaterialTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import adapters.CardAdapter;
import adapters.NewsAdapter;

import models.CaseRecord;
import models.ChartEntry;
import models.FactCheck;
import models.HelplineRecord;
import models.MythFact;
import models.NewsRecord;
import models.NotificationItem;
import models.StateData;
import models.VaccineEntry;
import models.VaccineRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiUrls;

public class Covid19Activity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
    List<StateData> stateList = new ArrayList();
    private CardAdapter adapter;
    private NewsAdapter bottomNav;
    private RecyclerView cardRecyclerView;
    String confirmedTotal;
    private TextView deltaText;
    private ImageView dateIcon;
    private List<NotificationItem> districtList = new ArrayList();
    private List<ChartEntry> allDistricts = new ArrayList();
    private List<VaccineEntry> cardList = new ArrayList();
    private List<CaseRecord> recentTimeline = new ArrayList();
    private List<CaseRecord> allDays = new ArrayList();
    private List<VaccineRecord> districtDataList = new ArrayList();
    private List<HelplineRecord> districtHistoryList = new ArrayList();
    private RecyclerView epasList;
    private String govtLab = "";
    private String privateLab;
    public List<MythFact> mythList = new ArrayList();
    public List<MythFact> topMyths = new ArrayList();
    public List<FactCheck> factCheckList = new ArrayList();
    public List<FactCheck> pageItems = new ArrayList();
    private List<NewsRecord> filteredWeekGroups = new ArrayList();
    private List<NewsRecord> allWeekGroups = new ArrayList();
    String lastUpdated;
    CaseRecord latestTimeline;
    NewsRecord vaccinationData;
    private MaterialTextView activeCountView;
    private MaterialTextView activeNumberDay1;
    private MaterialTextView confirmCountView;
    String selectedMetric;
    String selectedState = "India";


    /**
     * This task refreshes the COVID screen by running the feeds in a fixed order. The order is
     * state counts, advisories, timeline, vaccination timeline, testing/FAQ data, then social hub.
     * Most feeds store their raw body under a fixed storage key and fall back to that copy when
     * the request fails. Results are written straight into the enclosing activity's fields.
     */
    public class CovidRefreshTask extends AsyncTask<String, Void, String> {
        /**
         * This flag is cleared only after the state feed body is read. It is set back to true on
         * the paths that abandon the refresh.
         */
        boolean fetchedFromNetwork = true;
        final b0_2 httpClient = AppUtils.getHttpClient();
        final b0_2 cacheClient = AppUtils.getApiClient();

        @Override
        protected String doInBackground(String... voids) {
            // One timestamp is shared by every request in this run. It is appended as a query
            // string, so each run's URLs differ from those of earlier runs.
            long currentTimeMillis = System.currentTimeMillis();
            ApiUrls apiUrls = new ApiUrls();
            try {
                // Connectivity is checked once, and only the state feed branches on it. Later
                // feeds are always requested and rely on their own catch blocks when offline.
                final boolean isOnline = AppUtils.isNetworkAvailable(Covid19Activity.this);
                /*
                 * Network call to fetch state-wise data
                 * */
                if (isOnline) {
                    try {
                        Covid19Activity.this.stateList.clear();
                        Covid19Activity.this.cardRecyclerView.getRecycledViewPool().b();
                        d0_2 request = new d0_2.a_2().q("https://www.rennetia.in/sites/default/files/covid/covid_state_counts_ver1.json" + "/?" + currentTimeMillis).b();
                        f0_2 response = this.httpClient.z(request).o();
                        response.i0();
                        String json = response.a().n();
                        this.fetchedFromNetwork = false;
                        // The raw body is stored before it is parsed. A body that later fails to
                        // parse still replaces the stored copy, and the fallback below then reads
                        // that same body.
                        ApplicationCalss.getInstance().storage.put("statedatalist", json);
                        List<StateData> stateArray = StateParser.parseStates(json);
                        Covid19Activity.this.stateList.addAll(stateArray);

                        // The first state is marked as the default selection. The fallback in the
                        // catch below does not mark any state selected.
                        Covid19Activity.this.stateList.get(0).selected = true;
                        // Cancellation is checked between steps. Returning here leaves the later
                        // fields holding their values from the previous run.
                        if (isCancelled()) {
                            return null;
                        }

                    } catch (Exception e) {
                        try {
                            // Any failure reading or parsing the stored copy is swallowed. The
                            // list then stays as cleared above.
                            List<StateData> cachedStates = StateParser.parseStates(ApplicationCalss.getInstance().storage.get("statedatalist"));
                            Covid19Activity.this.stateList.addAll(cachedStates);
                        } catch (Exception ignored) {
                        }
                    }
                } else {
                    // Offline, the list is replaced rather than appended to, and it is not cleared
                    // first. With no stored copy, the previous contents remain and their first
                    // entry is marked selected.
                    try {
                        String cached = ApplicationCalss.getInstance().storage.get("statedatalist");
                        if (cached != null) {
                            Covid19Activity.this.stateList = StateParser.parseStates(cached);
                        }
                        // On an empty list this throws, and the exception is swallowed by the
                        // catch below.
                        Covid19Activity.this.stateList.get(0).selected = true;
                    } catch (Exception ignored) {
                    }
                }
                try {
                    // The adapter call is posted to the UI thread. An IndexOutOfBoundsException
                    // from it is swallowed.
                    Covid19Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Covid19Activity.this.adapter.j();
                            } catch (IndexOutOfBoundsException ignored) {

                            }
                        }
                    });
                    if (isCancelled()) {
                        return null;
                    }
                    /*
                     * Network call for notifications
                     * */
                    try {
                        // Advisories go through cacheClient. Every other feed uses httpClient.
                        d0_2 notificationRequest = new d0_2.a_2().q("https://api.rennetia.in/covid-advisory//?" + currentTimeMillis).b();
                        f0_2 notificationResponse = this.cacheClient.z(notificationRequest).o();
                        notificationResponse.i0();
                        String notificationJson = notificationResponse.a().n();
                        // The advisory body is stored before parsing, so the fallback reads the
                        // last body received even if that body did not parse.
                        ApplicationCalss.getInstance().storage.put("CovidNotification", notificationJson);
                        JSONArray notifications = new JSONArray(new JSONObject(notificationJson).getString("notification_data"));
                        // At most the first five advisories are examined. On a shorter array
                        // getJSONObject throws, and that throw is caught per item. Titles are
                        // matched against districtList, which is never cleared here. A refresh
                        // adds only unseen titles, and a known title is skipped even if its other
                        // fields changed.
                        for (int i = 0; i < 5; i++) {
                            try {
                                JSONObject notification = notifications.getJSONObject(i);
                                String title = notification.getString("notification_title");
                                boolean exists = false;
                                for (NotificationItem item : Covid19Activity.this.districtList) {
                                    if (item.title.equals(title)) {
                                        exists = true;
                                        break;
                                    }
                                }
                                if (!exists) {
                                    String category = notification.getString("notification_category");
                                    String date = notification.getString("notification_date");
                                    String link = notification.getString("link");
                                    // The category is trimmed on this path. The stored-copy path
                                    // below keeps it as stored.
                                    NotificationItem notificationItem = new NotificationItem(title, link, date, category.trim(), "");
                                    Covid19Activity.this.districtList.add(notificationItem);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        if (isCancelled()) {
                            return null;
                        }
                    } catch (Exception e) {
                        try {
                            // If the stored copy is missing or malformed, districtList is left
                            // unchanged.
                            JSONArray cachedNotifications = new JSONArray(new JSONObject(ApplicationCalss.getInstance().storage.get("CovidNotification")).getString("notification_data"));
                            for (int i = 0; i < 5; i++) {
                                try {
                                    JSONObject notification = cachedNotifications.getJSONObject(i);
                                    String title = notification.getString("notification_title");
                                    boolean exists = false;
                                    for (NotificationItem item : Covid19Activity.this.districtList) {
                                        if (item.title.equals(title)) {
                                            exists = true;
                                            break;
                                        }
                                    }
                                    if (!exists) {
                                        String category = notification.getString("notification_category");
                                        String date = notification.getString("notification_date");
                                        String link = notification.getString("link");
                                        NotificationItem notificationItem = new NotificationItem(title, link, date, category, "");
                                        Covid19Activity.this.districtList.add(notificationItem);
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    /*
                     * Network call for timeline data
                     * */
                    try {
                        d0_2 timelineRequest = new d0_2.a_2().q("https://www.rennetia.in/sites/default/files/covid/covid_timeline.json/?" + currentTimeMillis).b();
                        f0_2 timelineResponse = this.httpClient.z(timelineRequest).o();
                        timelineResponse.i0();
                        String timelineJson = timelineResponse.a().n();
                        JSONObject timelineObject = new JSONObject(timelineJson);
                        // Only IOException reaches the stored-timeline fallback. A missing
                        // "updated_on", a JSON error or a short list here goes to the outer
                        // handler instead. That handler ends the whole run and skips the
                        // vaccination, testing/FAQ and social hub steps.
                        Covid19Activity.this.lastUpdated = timelineObject.getString("updated_on");
                        ApplicationCalss.getInstance().storage.put("Covidtimeline", timelineJson);

                        Covid19Activity.this.recentTimeline.clear();
                        Covid19Activity.this.recentTimeline.clear();
                        // allDays is replaced wholesale, so the clear calls above only matter for
                        // recentTimeline.
                        Covid19Activity.this.allDays = StateParser.parseTimeline(timelineJson, 0);
                        // The window is the ten most recent entries, oldest first. For 25 parsed
                        // days, last is 24 and indices 15 to 24 are copied. With fewer than ten
                        // days the start index is negative and get throws. With none, last is -1
                        // and get(-1) throws.
                        int last = Covid19Activity.this.allDays.size() - 1;
                        Covid19Activity.this.latestTimeline = Covid19Activity.this.allDays.get(last);
                        for (int i = last - 9; i <= last; i++) {
                            Covid19Activity.this.recentTimeline.add(Covid19Activity.this.allDays.get(i));
                        }

                        Covid19Activity.this.districtDataList.clear();

                        // For each of the ten days, every state record whose name matches
                        // selectedState, ignoring case, is appended. The default is "India". A day
                        // without a match adds nothing, so the list can be shorter than ten.
                        for (int i = 0; i < Covid19Activity.this.recentTimeline.size(); i++) {
                            for (int j = 0; j < Covid19Activity.this.recentTimeline.get(i).states.size(); j++) {
                                String stateName = Covid19Activity.this.recentTimeline.get(i).states.get(j).stateName;
                                if (Covid19Activity.this.selectedState.equalsIgnoreCase(stateName)) {
                                    Covid19Activity.this.districtDataList.add(Covid19Activity.this.recentTimeline.get(i).states.get(j));
                                }
                            }
                        }
                    } catch (IOException e) {
                        try {
                            // The stored timeline is used only when a copy exists. If there is
                            // none, recentTimeline keeps the previous run's ten days and the
                            // district list below is rebuilt from them. lastUpdated is not set on
                            // this path.
                            String cachedTimeline = ApplicationCalss.getInstance().storage.get("Covidtimeline");
                            if (cachedTimeline != null) {
                                Covid19Activity.this.recentTimeline.clear();
                                Covid19Activity.this.allDays.clear();
                                Covid19Activity.this.allDays = StateParser.parseTimeline(cachedTimeline, 0);
                                int last1 = Covid19Activity.this.allDays.size() - 1;
                                Covid19Activity.this.latestTimeline = Covid19Activity.this.allDays.get(last1);
                                for (int i = last1 - 9; i <= last1; i++) {
                                    Covid19Activity.this.recentTimeline.add(Covid19Activity.this.allDays.get(i));
                                }
                            }
                            Covid19Activity.this.districtDataList.clear();

                            for (int i = 0; i < Covid19Activity.this.recentTimeline.size(); i++) {
                                for (int j = 0; j < Covid19Activity.this.recentTimeline.get(i).states.size(); j++) {
                                    String stateName = Covid19Activity.this.recentTimeline.get(i).states.get(j).stateName;
                                    if (Covid19Activity.this.selectedState.equalsIgnoreCase(stateName)) {
                                        Covid19Activity.this.districtDataList.add(Covid19Activity.this.recentTimeline.get(i).states.get(j));
                                    }
                                }
                            }

                        } catch (Exception ignored) {
                        }
                    }
                    /*
                     * Network call for Vaccination graph data
                     * */
                    try {
                        d0_2 vaccineRequest = new d0_2.a_2().q("https://www.rennetia.in/sites/default/files/covid/vaccine/covid_vaccine_timeline.json/?" + currentTimeMillis).b();
                        f0_2 vaccineResponse = this.httpClient.z(vaccineRequest).o();
                        vaccineResponse.i0();
                        // The vaccination list is cleared before the body is read. A failed read
                        // leaves it empty rather than holding the previous run's groups.
                        Covid19Activity.this.filteredWeekGroups.clear();
                        String vaccineJson = vaccineResponse.a().n();
                        JSONObject vaccineObject = new JSONObject(vaccineJson);
                        Covid19Activity.this.selectedMetric = vaccineObject.getString("updated_on");
                        ApplicationCalss.getInstance().storage.put("VaccinationGraph", vaccineJson);
                        // The vaccination parse is given stateList, so the state step above must
                        // finish first. An empty or stale state list here affects this parse.
                        Covid19Activity.this.allWeekGroups = StateParser.parseVaccineTimeline(vaccineJson, 0, Covid19Activity.this.stateList);
                        // This uses the same ten-most-recent window as the timeline. Fewer than
                        // ten groups makes get throw, and the throw is caught below.
                        int last2 = Covid19Activity.this.allWeekGroups.size() - 1;
                        Covid19Activity.this.vaccinationData = Covid19Activity.this.allWeekGroups.get(last2);
                        for (int i = last2 - 9; i <= last2; i++) {
                            Covid19Activity.this.filteredWeekGroups.add(Covid19Activity.this.allWeekGroups.get(i));
                        }
                        Covid19Activity.this.districtHistoryList.clear();
                        for (int i = 0; i < Covid19Activity.this.filteredWeekGroups.size(); i++) {
                            for (int j = 0; j < Covid19Activity.this.filteredWeekGroups.get(i).states.size(); j++) {
                                String stateName = Covid19Activity.this.filteredWeekGroups.get(i).states.get(j).stateName;
                                if (Covid19Activity.this.selectedState.equalsIgnoreCase(stateName)) {
                                    Covid19Activity.this.districtHistoryList.add(Covid19Activity.this.filteredWeekGroups.get(i).states.get(j));
                                }
                            }
                        }
                    } catch (Exception vaccineError) {
                        // There is no fallback to the stored "VaccinationGraph" copy. After a
                        // failure, filteredWeekGroups and districtHistoryList keep whatever the
                        // failed step left, which may be empty, and the run goes on to the next
                        // feed.
                        try {
                            vaccineError.printStackTrace();
                        } catch (Exception ignored2) {
                            this.fetchedFromNetwork = true;
                            return null;
                        }
                    }
                    /*
                     * Network call for Hotspot/Faq data
                     * */
                    try {
                        d0_2 hotRequest = new d0_2.a_2().q("https://www.rennetia.in/sites/default/files/covid/covid_data_testing_hotspot_faqs.json/?" + currentTimeMillis).b();
                        f0_2 hotResponse = this.httpClient.z(hotRequest).o();
                        hotResponse.i0();
                        String hotJson = hotResponse.a().n();
                        // The hotspot body is stored before parsing. A failure anywhere up to the
                        // testing_center lookup switches to the stored copy.
                        ApplicationCalss.getInstance().storage.put("Covidhot_data", hotJson);
                        JSONObject hotData = new JSONObject(hotJson);
                        // Only the first testing_center entry is read.
                        JSONObject testingCenter = new JSONArray(hotData.getString("testing_center")).getJSONObject(0);
                        Covid19Activity.this.govtLab = testingCenter.getString("govt_lab");
                        Covid19Activity.this.privateLab = testingCenter.getString("private_lab");
                        try {
                            JSONArray faqs = new JSONArray(hotData.getString("faqs"));
                            // faqs_hi is optional. Without it, the Hindi fields repeat the English
                            // text.
                            JSONArray faqsHi = null;
                            try {
                                faqsHi = new JSONArray(hotData.getString("faqs_hi"));
                            } catch (Exception ignored) {
                            }
                            Covid19Activity.this.allDistricts.clear();
                            int colorIndex = 0;
                            // Colours cycle through the six entries. colorIndex advances only
                            // after an entry parses, so colours follow kept entries, not source
                            // positions. With eight valid FAQs the colour indices are
                            // 0,1,2,3,4,5,0,1.
                            String[] colors = {"#c7c2fc", "#c2e0fc", "#c2f3fc", "#c2fcf3", "#c2fcc8", "#e4fcc2"};
                            for (int i = 0; i < faqs.length(); i++) {
                                if (colorIndex == 6) {
                                    colorIndex = 0;
                                }
                                try {
                                    JSONObject faq = faqs.getJSONObject(i);
                                    String question = faq.getString("Question");
                                    String answer = faq.getString("Answer");
                                    String questionHi;
                                    String answerHi;
                                    if (faqsHi != null) {
                                        // Hindi entries are matched by position. If faqs_hi is
                                        // shorter than faqs, the lookup throws and that FAQ is
                                        // dropped entirely rather than falling back to English.
                                        JSONObject faqHi = faqsHi.getJSONObject(i);
                                        questionHi = faqHi.getString("Question");
                                        answerHi = faqHi.getString("Answer");
                                    } else {
                                        questionHi = question;
                                        answerHi = answer;
                                    }
                                    String color = colors[colorIndex];
                                    colorIndex++;
                                    ChartEntry faqEntry = new ChartEntry(question, answer, questionHi, answerHi, color);
                                    Covid19Activity.this.allDistricts.add(faqEntry);
                                } catch (Exception ignored) {

                                }
                            }
                        } catch (Exception ignored) {
                        }
                        if (isCancelled()) {
                            return null;
                        }
                        /*
                         * Myths from the hotspot/FAQ data
                         * */
                        try {
                            JSONArray myths = new JSONArray(hotData.getString("myth_data"));
                            Covid19Activity.this.mythList.clear();
                            Covid19Activity.this.topMyths.clear();
                            for (int i = 0; i < myths.length(); i++) {
                                try {
                                    JSONObject myth = myths.getJSONObject(i);

                                    String myth_en = myth.getString("Myth");
                                    String myth_hi;
                                    try {
                                        // A missing "myth_hi" or an empty one both fall back to
                                        // the English myth.
                                        myth_hi = myth.getString("myth_hi");
                                    } catch (JSONException missing) {
                                        myth_hi = myth_en;
                                    }
                                    try {
                                        if (myth_hi.equals("")) {
                                            myth_hi = myth_en;
                                        }
                                    } catch (Exception ignored) {
                                    }

                                    String fact_en = myth.getString("Fact");
                                    String fact_hi;
                                    try {
                                        fact_hi = myth.getString("fact_hi");
                                    } catch (JSONException missing) {
                                        fact_hi = fact_en;
                                    }
                                    try {
                                        if (fact_hi.equals("")) {
                                            fact_hi = fact_en;
                                        }
                                    } catch (Exception ignored) {
                                    }
                                    // "URL" is required, and an entry without it is dropped.
                                    // "Myth" and "Fact" are required as well.
                                    String url = myth.getString("URL");
                                    MythFact item = new MythFact(myth_en, myth_hi, fact_en, fact_hi, url);
                                    Covid19Activity.this.mythList.add(item);
                                    // topMyths takes entries whose source position is below five.
                                    // If an entry among the first five fails to parse, the list
                                    // ends up with fewer than five items.
                                    if (i < 5) {
                                        Covid19Activity.this.topMyths.add(item);
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        /*
                         * FactCheck list from the hotspot/FAQ data
                         * */
                        try {
                            JSONArray factChecks = new JSONArray(hotData.getString("factcheck_data"));
                            Covid19Activity.this.factCheckList.clear();
                            Covid19Activity.this.pageItems.clear();


                            for (int i = 0; i < factChecks.length(); i++) {
                                try {
                                    JSONObject factCheck = factChecks.getJSONObject(i);
                                    String fake = factCheck.getString("fake");
                                    String fake_hi;
                                    try {
                                        // "fake_hi", "fact_hi" and "url_hi" each fall back to
                                        // their English field when missing or empty.
                                        fake_hi = factCheck.getString("fake_hi");
                                    } catch (JSONException missing) {
                                        fake_hi = fake;
                                    }
                                    try {
                                        if (fake_hi.equals("")) {
                                            fake_hi = fake;
                                        }
                                    } catch (Exception ignored) {
                                    }
                                    String fact = factCheck.getString("fact");
                                    String fact_hi;
                                    try {
                                        fact_hi = factCheck.getString("fact_hi");
                                    } catch (JSONException missing) {
                                        fact_hi = fact;
                                    }
                                    try {
                                        if (fact_hi.equals("")) {
                                            fact_hi = fact;
                                        }
                                    } catch (Exception ignored) {
                                    }
                                    String url_en = factCheck.getString("url");
                                    String urlhi;
                                    try {
                                        urlhi = factCheck.getString("url_hi");
                                    } catch (JSONException missing) {
                                        urlhi = url_en;
                                    }
                                    try {
                                        if (urlhi.equals("")) {
                                            urlhi = url_en;
                                        }
                                    } catch (Exception ignored) {
                                    }
                                    FactCheck item2 = new FactCheck(fake, fake_hi, fact, fact_hi, url_en, urlhi);
                                    Covid19Activity.this.factCheckList.add(item2);
                                    // pageItems takes entries whose source position is below ten.
                                    // An entry dropped among the first ten leaves the list short.
                                    if (i < 10) {
                                        Covid19Activity.this.pageItems.add(item2);
                                    }

                                } catch (Exception ignored) {
                                }
                            }
                        } catch (Exception ignored) {
                        }

                    } catch (Exception hotError) {
                        JSONObject cachedHotData;
                        try {
                            // A missing or unparsable stored copy, or one without a first
                            // testing_center entry, ends the run here.
                            cachedHotData = new JSONObject(ApplicationCalss.getInstance().storage.get("Covidhot_data"));

                            JSONObject cachedTestingCenter = new JSONArray(cachedHotData.getString("testing_center")).getJSONObject(0);
                            Covid19Activity.this.govtLab = cachedTestingCenter.getString("govt_lab");
                            Covid19Activity.this.privateLab = cachedTestingCenter.getString("private_lab");
                            // The first hotspot_zones entry is looked up but its value is not
                            // kept. Together with testing_center, it only decides whether the
                            // stored copy is accepted. If either lookup fails, the run ends here
                            // and the social hub step is skipped.
                            new JSONArray(cachedHotData.getString("hotspot_zones")).getJSONObject(0);
                        } catch (Exception cacheError) {
                            this.fetchedFromNetwork = true;
                            return null;
                        }
                        try {
                            // This mirrors the network FAQ parsing, including the six-colour cycle
                            // and the positional Hindi match. This branch has no cancellation
                            // checks.
                            JSONArray faqs = new JSONArray(cachedHotData.getString("faqs"));
                            Covid19Activity.this.allDistricts.clear();
                            String[] colors = {"#c7c2fc", "#c2e0fc", "#c2f3fc", "#c2fcf3", "#c2fcc8", "#e4fcc2"};
                            int i = 0;
                            int colorIndex = 0;
                            JSONArray faqsHi = null;

                            try {
                                faqsHi = new JSONArray(cachedHotData.getString("faqs_hi"));
                            } catch (Exception ignored) {
                            }
                            while (true) {
                                if (i >= faqs.length()) {
                                    break;
                                }
                                if (colorIndex == 6) {
                                    colorIndex = 0;
                                }
                                try {
                                    JSONObject faq = faqs.getJSONObject(i);
                                    String question = faq.getString("Question");
                                    String answer = faq.getString("Answer");
                                    String questionHi;
                                    String answerHi;
                                    if (faqsHi != null) {
                                        JSONObject faqHi = faqsHi.getJSONObject(i);
                                        questionHi = faqHi.getString("Question");
                                        answerHi = faqHi.getString("Answer");
                                    } else {
                                        questionHi = question;
                                        answerHi = answer;
                                    }
                                    String color = colors[colorIndex];
                                    colorIndex++;
                                    ChartEntry faqEntry = new ChartEntry(question, answer, questionHi, answerHi, color);
                                    Covid19Activity.this.allDistricts.add(faqEntry);
                                } catch (Exception ignored) {
                                }
                                i++;
                            }
                        } catch (Exception ignored) {
                        }
                        /*
                         * Cached call for Myths
                         * */
                        try {
                            JSONArray myths = new JSONArray(cachedHotData.getString("myth_data"));
                            Covid19Activity.this.mythList.clear();
                            Covid19Activity.this.topMyths.clear();
                            for (int i = 0; i < myths.length(); i++) {
                                try {
                                    JSONObject myth = myths.getJSONObject(i);

                                    String myth_en = myth.getString("Myth");
                                    String myth_hi;
                                    try {
                                        myth_hi = myth.getString("myth_hi");
                                    } catch (JSONException missing) {
                                        myth_hi = myth_en;
                                    }
                                    try {
                                        if (myth_hi.equals("")) {
                                            myth_hi = myth_en;
                                        }
                                    } catch (Exception ignored) {
                                    }

                                    String fact_en = myth.getString("Fact");

                                    String fact_hi;
                                    try {
                                        fact_hi = myth.getString("fact_hi");
                                    } catch (JSONException missing) {
                                        fact_hi = fact_en;
                                    }
                                    try {
                                        if (fact_hi.equals("")) {
                                            fact_hi = fact_en;
                                        }
                                    } catch (Exception ignored) {
                                    }
                                    String url = myth.getString("URL");

                                    MythFact item = new MythFact(myth_en, myth_hi, fact_en, fact_hi, url);
                                    Covid19Activity.this.mythList.add(item);
                                    if (i < 5) {
                                        Covid19Activity.this.topMyths.add(item);
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        /*
                         * Cached call for FactCheck
                         * */
                        try {
                            JSONArray factChecks = new JSONArray(cachedHotData.getString("factcheck_data"));
                            Covid19Activity.this.factCheckList.clear();
                            Covid19Activity.this.pageItems.clear();
                            int i = 0;
                            while (i < factChecks.length()) {
                                try {
                                    JSONObject factCheck = factChecks.getJSONObject(i);
                                    String fake = factCheck.getString("fake");
                                    String fake_hi;
                                    try {
                                        fake_hi = factCheck.getString("fake_hi");
                                    } catch (JSONException missing) {
                                        fake_hi = fake;
                                    }

                                    try {
                                        if (fake_hi.equals("")) {
                                            fake_hi = fake;
                                        }
                                    } catch (Exception ignored) {
                                    }

                                    String fact = factCheck.getString("fact");

                                    String fact_hi;
                                    try {
                                        fact_hi = factCheck.getString("fact_hi");
                                    } catch (JSONException missing) {
                                        fact_hi = fact;
                                    }

                                    try {
                                        if (fact_hi.equals("")) {
                                            fact_hi = fact;
                                        }
                                    } catch (Exception ignored) {
                                    }

                                    String url_en = factCheck.getString("url");
                                    String urlhi;
                                    try {
                                        urlhi = factCheck.getString("url_hi");
                                    } catch (JSONException missing) {
                                        urlhi = url_en;
                                    }

                                    try {
                                        if (urlhi.equals("")) {
                                            urlhi = url_en;
                                        }
                                    } catch (Exception ignored) {
                                    }


                                    FactCheck item2 = new FactCheck(fake, fake_hi, fact, fact_hi, url_en, urlhi);
                                    Covid19Activity.this.factCheckList.add(item2);
                                    if (i < 10) {
                                        Covid19Activity.this.pageItems.add(item2);
                                    }
                                } catch (Exception ignored) {

                                }
                                i++;
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    try {

                        // The social hub feed is never stored, so it has no fallback. A failed
                        // request keeps the previous cards.
                        d0_2 socialRequest = new d0_2.a_2().q("https://www.rennetia.in/sites/default/files/social_hub.json/?" + currentTimeMillis).b();
                        f0_2 socialResponse = this.httpClient.z(socialRequest).o();
                        socialResponse.i0();
                        String socialJson = socialResponse.a().n();
                        JSONArray socialHub = new JSONArray(new JSONObject(socialJson).getString("social_hub_data"));
                        // Cards are cleared only after social_hub_data has parsed, so a malformed
                        // body also keeps the previous cards.
                        Covid19Activity.this.cardList.clear();
                        for (int i = 0; i < socialHub.length(); i++) {
                            try {
                                JSONObject socialEntry = socialHub.getJSONObject(i);
                                // Each field is itself a JSON object string with "en" and "hi"
                                // keys. An entry is dropped if any field is missing or does not
                                // parse as an object.
                                String j_name_string = socialEntry.getString("name");
                                JSONObject j_name = new JSONObject(j_name_string);
                                String j_link_string = socialEntry.getString("link");
                                JSONObject j_link = new JSONObject(j_link_string);
                                String j_link_title_string = socialEntry.getString("link_title");
                                JSONObject j_link_title = new JSONObject(j_link_title_string);
                                String j_icon_string = socialEntry.getString("icon_url");
                                JSONObject j_icon = new JSONObject(j_icon_string);
                                String j_color_string = socialEntry.getString("color_code");
                                JSONObject j_color = new JSONObject(j_color_string);
                                String j_count_string = socialEntry.getString("followers_count");
                                JSONObject j_count = new JSONObject(j_count_string);
                                String j_lable_string = socialEntry.getString("followers_label");
                                JSONObject j_lable = new JSONObject(j_lable_string);

                                String name_en = j_name.getString("en");
                                String name_hi = j_name.getString("hi");
                                try {
                                    if (name_hi.equals("")) {
                                        name_hi = name_en;
                                    }
                                } catch (Exception ignored) {
                                }
                                String link_title_en = j_link_title.getString("en");
                                String link_title_hi = j_link_title.getString("hi");
                                try {
                                    if (link_title_hi.equals("")) {
                                        link_title_hi = link_title_en;
                                    }
                                } catch (Exception ignored) {
                                }
                                String link_en = j_link.getString("en");
                                String link_hi = j_link.getString("hi");
                                try {
                                    if (link_hi.equals("")) {
                                        link_hi = link_en;
                                    }
                                } catch (Exception ignored) {
                                }
                                // The followers_label texts go into count_en and count_hi. The
                                // numeric followers_count uses only its "en" value, as do the
                                // colour and icon.
                                String count_en = j_lable.getString("en");
                                String count_hi = j_lable.getString("hi");
                                try {
                                    if (count_hi.equals("")) {
                                        count_hi = count_en;
                                    }
                                } catch (Exception ignored) {
                                }
                                String color = j_color.getString("en");
                                String followers_count = j_count.getString("en");
                                String icon = j_icon.getString("en");

                                // The constructor takes values in pairs: name, link title and link
                                // as English then Hindi. After them come icon, colour, follower
                                // count and the two label texts.
                                VaccineEntry socialCard = new VaccineEntry(name_en, name_hi,
                                        link_title_en, link_title_hi,
                                        link_en, link_hi,
                                        icon, color,
                                        followers_count,
                                        count_en, count_hi);
                                Covid19Activity.this.cardList.add(socialCard);
                            } catch (Exception ignored) {
                            }
                        }
                    } catch (Exception ignored) {
                    }
                } catch (Exception ignored) {
                    this.fetchedFromNetwork = true;
                    return null;
                }
            } catch (Exception ignored) {
                this.fetchedFromNetwork = true;
            }
            // The result is always null. Callers must read the activity's fields rather than the
            // return value.
            return null;
        }
    }
}
