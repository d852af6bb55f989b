/*
 * Builds a COVID statistics screen for India and its states. CovidDataTask loads state counts, the
 * case timeline, vaccination groups, social cards and the podcast and blog feeds in the
 * background, and stores each raw body in the tdb store so that an offline or failed load can
 * parse the stored copy instead. loadData's asynchronous calls add testing samples, notifications,
 * lab counts, FAQs, myths and fact checks; CovidRefreshTask repeats most of this work on pull to
 * refresh. The charts share ten-entry windows, recentTimeline for cases and filteredWeekGroups for
 * vaccination, cut from the full lists allDays and allWeekGroups; the state spinner, the date
 * picker and both tasks rebuild these windows and the selected state's lists before redrawing. Two
 * indices steer the drawing: lastDaysIndex picks the national or the state lists and dataType
 * picks the metric, and drawChart, drawChart2 and updateSummaryCard all read both, while a single
 * MediaPlayer plays the tapped podcast.
 */
package in.rennetia.mobile;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rey.material.widget.RadioButton;
import com.rey.material.widget.Spinner;
import com.smarteist.autoimageslider.SliderView;
import in.rennetia.mobile.indicator.ExpandableHeightGridView;
import in.rennetia.mobile.library.ScrollTextView;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import adapters.DataLoader;
import jc.CategoryAdapter;
import adapters.ChartAdapter;
import adapters.ChartDataSource;
import adapters.ListDataSource;
import adapters.NewsAdapter;
import jc.NotificationSliderAdapter;
import nc.CaseRecord;
import models.ChartEntry;
import models.DistrictRecord;
import models.FactCheck;
import nc.HelplineRecord;
import models.MythFact;
import nc.NewsRecord;
import nc.NotificationItem;
import nc.SampleTest;
import nc.StateData;
import models.VaccineEntry;
import nc.VaccineRecord;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.text.Html;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.Toast;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButtonToggleGroup;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.io.IOException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.github.mikephil.charting.data.BarEntry;
import java.util.Collections;
import java.util.Comparator;
import android.content.Context;
import androidx.core.content.ContextCompat;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import nc.CategoryItem;
import com.github.mikephil.charting.data.PieEntry;
import adapters.FactCheckAdapter;
import nc.PageItem;
import android.annotation.SuppressLint;
import java.math.BigDecimal;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import androidx.appcompat.widget.Toolbar;
import com.smarteist.autoimageslider.SliderAnimations;
import adapter.InfographicSliderAdapter;
import android.app.Dialog;
import android.os.AsyncTask;
import com.google.android.material.snackbar.Snackbar;
import jc.BlogAdapter;
import jc.StateCasesAdapter;
import jc.StateSliderAdapter;
import jc.StateSpinnerAdapter;
import jc.VaccineEntryAdapter;
import nc.BarEntry2;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Utils;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import androidx.core.text.HtmlCompat;
import api.ApiUrls;

/**
 * The activity is its own bottom navigation listener: initViews registers it, and
 * onNavigationItemSelected below handles the taps.
 */
public class Covid19Activity extends AppCompatActivity
        implements BottomNavigationView.OnNavigationItemSelectedListener {


	private SwipeRefreshLayout swipeRefresh;
	private MaterialTextView metric1Value;
	private MaterialTextView metric1Latest;
	private CategoryAdapter categoryAdapter;
	private MaterialTextView metric1Bottom;
	private RecyclerView districtListView;
	private MaterialTextView metric2Value;
	private RecyclerView buttonList;
	private MaterialTextView metric2Latest;
	private RecyclerView cardRecycler;
	private MaterialTextView metric2Bottom;
	private RecyclerView blogList;
	private MaterialTextView metric3Value;
	private RecyclerView podcastList;
	private Spinner categorySpinner;
	private RelativeLayout headerLayout;
	private RecyclerView factsCountList;
	private Spinner daysSpinner;
	private MaterialTextView headlineView;
	/**
	 * Recovered total of the newest national timeline entry, kept as the feed's string.
	 * loadLatestStats sets it, and drawPieChart divides each state's recovered count by it for the
	 * recovered category.
	 */
	String latestRecovered;
	private Spinner districtSpinner;
	private RecyclerView mythBusterList;
	PieChart pieChart;
	private ImageView filterIcon;
	/**
	 * Read from the stored "language" setting in onCreate before initViews runs. "en" selects the
	 * English artwork and wording, and any other value selects the Hindi set.
	 */
	String languageCode;
	/**
	 * Name of the state chosen in stateSpinner, or "India" for the national view. It is matched
	 * case-insensitively against each record's stateName whenever the state lists are rebuilt.
	 */
	String selectedState = "India";
	private ImageView arrowIcon;
	/**
	 * Confirmed total of the newest national timeline entry, as the feed's string. drawPieChart
	 * uses it as the denominator of the confirmed shares.
	 */
	String confirmedTotal;
	private ImageView iconView;
	/**
	 * Active total, computed by loadLatestStats as confirmed minus recovered minus deaths and
	 * printed without decimals. It is the active pie denominator, and its length picks
	 * drawChart2's value formatter for national active figures.
	 */
	String activeTotal;
	private View dividerView;
	/**
	 * Deaths total of the newest national timeline entry; drawPieChart uses it as the denominator
	 * of the deaths shares.
	 */
	String deceasedTotal;
	private RadioGroup chartTypeGroup;
	private MaterialTextView confirmCountView;
	RadioButton ascendingRadio;
	NotificationSliderAdapter notificationSliderAdapter;
	private MaterialTextView activeCountView;
	RadioButton descendingRadio;
	private MaterialTextView deceasedCountView;
	SliderView sliderView;
	private ChartAdapter chartAdapter;
	/**
	 * Holds the vaccination feed's "updated_on" value. Both loading tasks set it.
	 */
	private String selectedMetric;
	SliderView bannerSlider;
	private NewsAdapter newsAdapter;
	/**
	 * Formatted update date of the last stateList entry. onPostExecute shows it after the "as on"
	 * label.
	 */
	private String districtName;
	RelativeLayout playerLayout;
	private ImageView bannerIcon;
	private RecyclerView cardRecyclerView;
	private SliderView carouselSlider;
	private TextView dayLabel1;
	/**
	 * Testing trend chart, filled by drawTrendChart.
	 */
	public LineChart lineChart;
	private TextView cardTotal1;
	private TextView dayLabel2;
	private TextView cardTotal2;
	private TextView dayLabel3;
	private TextView cardTotal3;
	private TextView cardDate;
	private ScrollTextView podcastTitleText;
	/**
	 * Adapter of the horizontal state card list, created in CovidDataTask.onPostExecute. Until
	 * then it is null, and the slider page callback catches the NullPointerException this causes.
	 */
	DataLoader listAdapter;
	private ImageView playButton;
	private ImageView deathBackground;
	private LineChart testGraphChart;
	private RelativeLayout footerLayout;
	private TextView graphTitle;
	private MaterialTextView lastDate;
	private ScrollTextView scrollingText;
	/**
	 * Horizontal top-ten chart, filled by populateBarChart.
	 */
	private HorizontalBarChart barChart;
	private ImageView iconImage1;
	private SeekBar seekBar;
	private MaterialButton actionButton1;
	private ImageView iconImage2;
	/**
	 * A single player reused for every podcast. initViews creates it, each podcast tap resets it
	 * and gives it a new source, and stopMediaPlayer releases it on destroy.
	 */
	private MediaPlayer mediaPlayer;
	private MaterialButton actionButton2;
	private RecyclerView epasList;
	/**
	 * Created in initViews on the UI thread, so the runnables posted to it by
	 * updatePlaybackProgress also run there.
	 */
	private Handler handler;
	private LinearLayout chartContainer;
	private ExpandableHeightGridView gridView;
	private Runnable playbackRunnable;
	private TextView labelView;
	private MaterialTextView infoText;
	/**
	 * Grouping pattern for counts, set in onCreate before anything is drawn. The summary card, the
	 * top-three lists and the plain chart value formatters all share it.
	 */
	private DecimalFormat numberFormat;
	private TextView asOnText;
	private ListDataSource listDataSource;
	private ChartDataSource chartDataSource;
	String secondaryConfirmed;
	private MaterialTextView detailText;
	private NewsRecord newsRecord;
	String secondaryActive;
	private RadioGroup chartModeGroup;
	String secondaryRecovered;
	private String mediaUrl;
	private MaterialTextView footerText;
	VaccineEntry vaccineEntry;
	private MaterialTextView strictText;
	private MaterialTextView percentNoteText;
	VaccineRecord vaccineRecord;
	private MaterialTextView govtLabTests;
	private MaterialTextView privateLabTests;
	DistrictRecord districtRecord;
	private LinearLayout contentLayout;
	private MaterialTextView labelTitle;
	CaseRecord caseRecord;
	private BarChart verticalBarChart;
	private MaterialTextView metric3Latest;
	private ImageView iconImage3;
	private RadioGroup periodGroup;
	private MaterialTextView metric3Bottom;
	private RadioGroup changeToToggle;
	private MaterialTextView metric1Day1;
	/**
	 * Sort order for loadCovidData. 0 sorts each daily figure ascending, so its last three are the
	 * largest; 1 sorts descending, so its last three are the smallest. The two sort radios set it.
	 */
	private int chartMode = 0;
	private MaterialTextView metric1Day2;
	/**
	 * Metric shown by the summary card and by the daily and cumulative charts: 0 vaccination, 1
	 * active, 2 confirmed, 3 recovered, 4 deaths. onCreate takes it from the "b_position" extra,
	 * and the category buttons change it.
	 */
	private int dataType;
	private MaterialTextView metric1Day3;
	private int selectedPosition;
	private MaterialTextView metric2Middle;
	private int selectedDays;
	private MaterialTextView metric3Day1;
	private AppCompatSpinner stateSpinner;
	private MaterialTextView selectedStateText;
	/**
	 * Per-state rows in feed order, replaced by both loading tasks, with the first entry marked
	 * selected. drawPieChart and populateBarChart sort copies, so this order stays the one that
	 * the card list and the slider index into.
	 */
	List<StateData> stateList = new ArrayList<>();
	private List<NotificationItem> notificationList = new ArrayList<>();
	private List<HelplineRecord> helplineList = new ArrayList<>();
	private List<HelplineRecord> allHelplines = new ArrayList<>();
	private List<MythFact> mythList = new ArrayList<>();
	/**
	 * Rows of the state spinner: a synthetic "India" row at position 0, then stateList sorted by
	 * name. A spinner position therefore indexes this list, not stateList.
	 */
	private List<StateData> districtRecords = new ArrayList<>();
	private List<DistrictRecord> allDistrictRecords = new ArrayList<>();
	private List<StateData> allStates = new ArrayList<>();
	private List<CaseRecord> caseRecords = new ArrayList<>();
	private List<VaccineRecord> vaccineRecords = new ArrayList<>();
	/**
	 * Set by loadLatestStats to the newest vaccination group's daily doses, as text.
	 */
	private String selectedDate = "";
	/**
	 * Every parsed fact check. Page selection copies ten of them at a time into pageItems.
	 */
	public List<FactCheck> factCheckList = new ArrayList<>();
	public List<FactCheck> allFactChecks = new ArrayList<>();
	public List<ChartEntry> chartEntries = new ArrayList<>();
	public List<ChartEntry> allChartEntries = new ArrayList<>();
	private List<SampleTest> sampleTests = new ArrayList<>();
	private List<VaccineEntry> vaccineEntries = new ArrayList<>();
	private List<VaccineEntry> allVaccineEntries = new ArrayList<>();
	private List<NewsRecord> newsRecords = new ArrayList<>();
	private int currentPosition = 0;
	String selectedStateDefault = "India";
	boolean isLoading = false;
    /**
     * Cumulative line chart drawn by drawChart2. It takes the same place as barChart2, and the two
     * swap visibility.
     */
    private LineChart lineChart2;
    private TextView statusText5;
    private TextView primaryValue;
    private TextView secondaryValue, deltaText;
    private RadioGroup periodRadioGroup;
    private Spinner categorySpinner1;
    private ImageView dateIcon;
    private MaterialTextView legendText1, labelText3, deathDay1, deathDay2, deathDay3, deathNumber1, deathNumber2, deathNumber3, gLabNumber, pLabNumber, metric2MiddleDetail, labelText4, legendText2, cancelPodcast, activeNumberDay1, activeNumberDay3, activeDay1, activeDay2, activeDay3;
    private ListDataSource stateAdapter;
    private ChartAdapter gridAdapter;
    private NewsAdapter bottomNav;
    /**
     * Vaccination record of the selected state in the newest group. The state spinner listener
     * sets it, and updateSummaryCard reads it when lastDaysIndex is 1.
     */
    HelplineRecord helplineRecord;
    /**
     * Newest vaccination group, the last of allWeekGroups. Its totals drive the national
     * vaccination card, and it is passed as an extra to the state vaccine screen.
     */
    NewsRecord vaccinationData;
    /**
     * The podcast last tapped. The player callbacks clear its playing flag, so that its row in the
     * list redraws as stopped.
     */
    private DistrictRecord podcastState;
    /**
     * Newest national timeline entry, the last of allDays. updateSummaryCard reads its totals and
     * new counts when lastDaysIndex is 0.
     */
    CaseRecord latestTimeline;
    /**
     * The selected state's record in the newest timeline entry. The state spinner listener sets it
     * for the state summary card.
     */
    VaccineRecord secondaryStats;
    /**
     * allDistricts holds every FAQ entry. chartDataList2 is the list the FAQ grid adapter shows:
     * either the first six entries or all of them.
     */
    private List<ChartEntry> allDistricts = new ArrayList<>(), chartDataList2 = new ArrayList<>();
    /**
     * allDays is the whole national timeline. recentTimeline is a ten-entry window of it: the
     * newest ten after a load, or the ten starting at a picked date.
     */
    private List<CaseRecord> recentTimeline = new ArrayList<>(), allDays = new ArrayList<>();
    /**
     * The selected state's records, one from each entry of recentTimeline where it appears, in the
     * same date order. The state charts read it when lastDaysIndex is 1.
     */
    private List<VaccineRecord> districtDataList = new ArrayList<>();
    /**
     * The selected state's vaccination records, one from each group of filteredWeekGroups. The
     * state vaccination charts read it.
     */
    private List<HelplineRecord> districtHistoryList = new ArrayList<>();
    /**
     * The testing panel's click handler checks this field and opens the lab screen only while it
     * is non-empty.
     */
    private String stateCodeText = "";
    /**
     * Myths shown in the myth list: the first five, or every entry of mythList after "view all".
     */
    public List<MythFact> topMyths = new ArrayList<>();
    /**
     * Ten-entry window of allWeekGroups. It plays the same role for vaccination that
     * recentTimeline plays for cases.
     */
    private List<NewsRecord> filteredWeekGroups = new ArrayList<>();

    /**
     * chartMode2 selects totals (0) or daily change (1) for the top-ten bar chart. lastDaysIndex
     * selects the national lists (0) or the selected state's lists (1) for the other charts and
     * the summary card.
     */
    private int chartMode2, lastDaysIndex;
    private TextView dateRangeText, lastUpdatedText;

    //Statistics and details
    private List<NotificationItem> districtList = new ArrayList<>();
    /**
     * Fact checks of the current page, at most ten. The page listener clears this same list and
     * refills it.
     */
    public List<FactCheck> pageItems = new ArrayList<>(); //sample testing details
    /**
     * Whole vaccination timeline, parsed against stateList, with one group per date and per-state
     * records inside each group.
     */
    private List<NewsRecord> allWeekGroups = new ArrayList<>();
    private NotificationSliderAdapter dataAdapter; //for notificationlist

    /**
     * Holds the testing feed's "updated_on" value, shown in the testing panel's last-updated
     * label.
     */
    String selectedSource;
    /**
     * Counts of government and private labs, taken from the first testing_center entry and shown
     * in the testing panel.
     */
    private String govtLab = "", privateLab;


    /**
     * Daily bar chart drawn by drawChart. It swaps visibility with lineChart2.
     */
    private BarChart barChart2;                         //Date range
    /**
     * Metric of the pie chart: 0 active, 1 confirmed, 2 recovered, and any other value deaths.
     * categorySpinner sets it.
     */
    private int categoryIndex;
    private RecyclerView megamenuList;
    private RecyclerView summaryRecycler;
    /**
     * Adapter of the fact-check page chips. The page listener notifies it after moving the
     * selection.
     */
    private ChartDataSource pageAdapter;
    private MaterialTextView reportDateTextview;
    private MaterialTextView regularDataTextview;
    private MaterialTextView seeMoreArrow;
    private MaterialTextView seeHistoryChartArrow;
    private MaterialTextView metric2MiddleDetailLabel;
    private MaterialTextView activeNumberDay1Label;
    private MaterialTextView lastUpdatedTextview;
    boolean loaded = false;
    /**
     * Social hub cards in feed order, filled by parseShortcuts or by the refresh task.
     */
    private List<VaccineEntry> cardList = new ArrayList<>();
    /**
     * Timeline feed's "updated_on" value, shown next to the case figures.
     */
    String lastUpdated;
	private TextView covidDateText;
    private StateSliderAdapter sliderAdapter;
    /**
     * Blog cards from the podcast and blog feed. They are rebuilt only when that feed parses.
     */
    private List<BarEntry2> blogList2 = new ArrayList <>();
    /**
     * Podcasts from the same feed. Each item's playing flag marks the one loaded in the player.
     */
    private List<DistrictRecord> podcastList2 = new ArrayList <>();


	// Stops and frees the player only while it is playing
	private void stopMediaPlayer() {
		// Setting the field to null after release means that onStop's null check skips the player
		// afterwards.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Opens the dialer with a fixed number filled in, and the user still has to press call;
	 * ACTION_DIAL needs no call permission. The single View parameter gives the method the
	 * signature that a layout onClick attribute requires.
	 */
	public void Calltonumer1(View view) {
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:1075"));
		startActivity(callIntent);

	}

	/**
	 * Same as Calltonumer1, with a different fixed number.
	 */
	public void Calltonumer2(View view) {
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:1098"));
		startActivity(callIntent);
	}

	/**
	 * Same as Calltonumer1, with a different fixed number.
	 */
	public void Calltonumer3(View view) {
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:08046110007"));
		startActivity(callIntent);
	}

	/**
	 * Same as Calltonumer1, with a different fixed number.
	 */
	public void Calltonumer4(View view) {
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:14567"));
		startActivity(callIntent);
	}

	/**
	 * Same as Calltonumer1, with a different fixed number.
	 */
	public void Calltonumer5(View view) {
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:14443"));
		startActivity(callIntent);
	}

	/**
	 * Opens a chat with a fixed number through the messaging app named by setPackage. If that app
	 * is missing, startActivity throws, and the empty catch turns the tap into a no-op.
	 */
	public void Calltonumer6(View view) {
		try {
			getPackageManager();
			Intent i = new Intent(Intent.ACTION_VIEW);

			String url = "https://api.whatsapp.com/send?phone=" + "+919013151515";
			i.setPackage("com.whatsapp");
			i.setData(Uri.parse(url));
			startActivity(i);
		} catch (Exception e) {
		}
	}



    /**
     * Binds the views and wires every listener. It reads languageCode and dataType, so onCreate
     * sets both before calling it. Listeners that touch categorySpinner1, daysSpinner or
     * chartTypeGroup run only after user input, by which time onCreate has bound those views.
     */
    public void initViews() {
        activeDay1 = findViewById(R.id.activeday1);
        activeDay2 = findViewById(R.id.activeday2);
        activeDay3 = findViewById(R.id.activeday3);
        MaterialButtonToggleGroup toggleButton = findViewById(R.id.active_buttons);
        percentNoteText = findViewById(R.id.textonp);
        contentLayout = findViewById(R.id.testingview);
        actionButton1 = findViewById(R.id.button1);
        actionButton2 = findViewById(R.id.button2);
        arrowIcon = findViewById(R.id.arrowimage);
        deltaText = findViewById(R.id.today_percentage);
        buttonList = findViewById(R.id.buttonlist);
        // Horizontal list for the metric category buttons; setupCategories gives it its adapter.
        LinearLayoutManagerWrapper linearLayoutManagerWrapper = new LinearLayoutManagerWrapper(this, LinearLayoutManager.HORIZONTAL, false);
        buttonList.setLayoutManager(linearLayoutManagerWrapper);
        graphTitle = findViewById(R.id.graph_title);
        primaryValue = findViewById(R.id.total_number);
        labelView = findViewById(R.id.total_text);
        secondaryValue = findViewById(R.id.today_number);
        statusText5 = findViewById(R.id.today_text);
        dividerView = findViewById(R.id.viewp);
        iconImage3 = findViewById(R.id.podcasticonid);
        iconImage2 = findViewById(R.id.podcasticonidgif);
        // Starting state of the podcast header: the still icon and the divider show, and the
        // animated icon is hidden. The play, pause, prepare and completion callbacks swap these
        // three views.
        iconImage3.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        iconImage2.setVisibility(View.INVISIBLE);
        graphTitle.setVisibility(View.GONE);
        // Loads the animated drawable into the hidden icon view with no disk caching.
        Glide.with(Covid19Activity.this).load(R.drawable.podcastgif).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(iconImage2);
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(this);
        // The home item is made non-checkable so that it is not drawn as the selected tab.
        MenuItem homeItem = navigation.getMenu().getItem(0);
        homeItem.setCheckable(false);
        deathBackground = findViewById(R.id.deathbg2);
        cancelPodcast = findViewById(R.id.cancelpodcast);
        playButton = findViewById(R.id.playbutton);
        playerLayout = findViewById(R.id.playlayout);
        podcastTitleText = findViewById(R.id.titletext);
        seekBar = findViewById(R.id.mseekBar);
        // The player and the Handler are created before the player listeners below are attached.
        // The player bar stays hidden until a podcast has been prepared.
        mediaPlayer = new MediaPlayer();
        handler = new Handler();
        playerLayout.setVisibility(View.GONE);

        LinearLayoutManagerWrapper layoutManager0 = new LinearLayoutManagerWrapper(Covid19Activity.this, LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManagerWrapper layoutManager1 = new LinearLayoutManagerWrapper(Covid19Activity.this, LinearLayoutManager.HORIZONTAL, false);
        blogList = findViewById(R.id.bloglist);
        blogList.setLayoutManager(layoutManager0);
        blogList.setFocusable(false);
        podcastList = findViewById(R.id.podcastlist);
        podcastList.setLayoutManager(layoutManager1);
        podcastList.setFocusable(false);
        legendText2 = findViewById(R.id.numbercount);
        lastDate = findViewById(R.id.ldate);
        bannerIcon = findViewById(R.id.worrierview);
        carouselSlider = findViewById(R.id.infographpager);
        carouselSlider.setIndicatorVisibility(false);
        legendText1 = findViewById(R.id.viewmoremythbuster);
        factsCountList = findViewById(R.id.factscountlist);
        stateSpinner = findViewById(R.id.statespinner);
        stateSpinner.setVisibility(View.VISIBLE);
        chartModeGroup = findViewById(R.id.toggle);
        chartModeGroup.setVisibility(View.VISIBLE);
        changeToToggle = findViewById(R.id.changetotoggle);
        periodRadioGroup = findViewById(R.id.testtoggle);
        chartContainer = findViewById(R.id.testlabdetails);
        RelativeLayout toptenLayout = findViewById(R.id.toptenlay);
        RelativeLayout top3Layout = findViewById(R.id.top3lay);
        gLabNumber = findViewById(R.id.glabnumber);
        pLabNumber = findViewById(R.id.plabnumber);
        labelText4 = findViewById(R.id.viewmorehelpline);
        labelText3 = findViewById(R.id.viewmorefaq);
        gridView = findViewById(R.id.faqlist);
        gridView.setExpanded(true);
        gridView.setFocusable(false);
        epasList = findViewById(R.id.epaslist);
        LinearLayoutManagerWrapper wrapper3 = new LinearLayoutManagerWrapper(Covid19Activity.this, LinearLayoutManager.HORIZONTAL, false);
        epasList.setLayoutManager(wrapper3);
        cardRecycler = findViewById(R.id.socialhublist);
        LinearLayoutManagerWrapper wrapper4 = new LinearLayoutManagerWrapper(Covid19Activity.this, LinearLayoutManager.HORIZONTAL, false);
        cardRecycler.setLayoutManager(wrapper4);
        mythBusterList = findViewById(R.id.mythbuster);
        LinearLayoutManagerWrapper wrapper5 = new LinearLayoutManagerWrapper(Covid19Activity.this, LinearLayoutManager.VERTICAL, false);
        mythBusterList.setLayoutManager(wrapper5);
        districtListView = findViewById(R.id.factscheck);
        LinearLayoutManagerWrapper wrapper6 = new LinearLayoutManagerWrapper(Covid19Activity.this, LinearLayoutManager.HORIZONTAL, false);
        districtListView.setLayoutManager(wrapper6);
        headlineView = findViewById(R.id.viewmorenotification);
        filterIcon = findViewById(R.id.viewmorestate);
        iconView = findViewById(R.id.viewmorevaccine);
        // The English artwork is used for "en"; every other language code gets the Hindi set.
        if (languageCode.equals("en")) {
            deathBackground.setBackgroundResource(R.drawable.death_bg);
            filterIcon.setImageResource(R.drawable.explorestate_e0);
            iconView.setImageResource(R.drawable.explorestate_e1);
        } else {
            deathBackground.setBackgroundResource(R.drawable.death_bgh);
            filterIcon.setImageResource(R.drawable.explorestate_h0);
            iconView.setImageResource(R.drawable.explorestate_eh1);
        }
        sliderView = findViewById(R.id.statedesignslider);
        sliderView.setAutoCycle(true);
        footerLayout = findViewById(R.id.statedesign);
        footerLayout.setVisibility(View.VISIBLE);
        bannerSlider = findViewById(R.id.notifpager);
        bannerSlider.setIndicatorAnimation(IndicatorAnimationType.THIN_WORM);
        bannerSlider.setAutoCycle(true);
        activeNumberDay1 = findViewById(R.id.activenumberday1);
        activeCountView = findViewById(R.id.activenumberday2);
        activeNumberDay3 = findViewById(R.id.activenumberday3);
        confirmCountView = findViewById(R.id.recoverday1);
        metric2MiddleDetail = findViewById(R.id.recoverday2);
        deceasedCountView = findViewById(R.id.recoverday3);
        metric2Latest = findViewById(R.id.recovernumberday1);
        metric2Middle = findViewById(R.id.recovernumberday2);
        footerText = findViewById(R.id.recovernumberday3);
        deathDay1 = findViewById(R.id.deathday1);
        deathDay2 = findViewById(R.id.deathday2);
        deathDay3 = findViewById(R.id.deathday3);
        detailText = findViewById(R.id.tttitle);
        deathNumber1 = findViewById(R.id.deathnumber1);
        deathNumber2 = findViewById(R.id.deathnumber2);
        deathNumber3 = findViewById(R.id.deathnumber3);
        dateIcon = findViewById(R.id.datepicker);
        dateIcon.setVisibility(View.VISIBLE);
        asOnText = findViewById(R.id.ason);
        // Builds the category buttons now that buttonList has its layout manager; the button whose
        // index equals dataType starts selected.
        setupCategories();
        cardRecyclerView = findViewById(R.id.statelist);
        LinearLayoutManagerWrapper wrapper8 = new LinearLayoutManagerWrapper(Covid19Activity.this, LinearLayoutManager.HORIZONTAL, false);
        cardRecyclerView.setLayoutManager(wrapper8);
        if (languageCode.equals("en")) {
            bannerIcon.setBackgroundResource(R.drawable.warriorsbg);
        } else {
            bannerIcon.setBackgroundResource(R.drawable.warriorsbgh);
        }

        // Shared by the date listener and the picker. The listener writes each picked date into
        // it, so the dialog reopens on the last picked date.
        final Calendar calendar = Calendar.getInstance();

        // Formats the pick as yyyy-MM-dd with Locale.US, for example 5 March 2021 as "2021-03-05".
        // filterByDate compares this string exactly against each entry's date. monthOfYear is
        // zero-based, which matches Calendar.MONTH.
        DatePickerDialog.OnDateSetListener dateListener = (view, year, monthOfYear, dayOfMonth) -> {
            calendar.set(Calendar.YEAR,year);
            calendar.set(Calendar.MONTH,monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            String selectedDate =sdf.format(calendar.getTime());
            filterByDate(selectedDate);
        };



        dateIcon.setOnClickListener(view -> {
            // Dates from a year ago up to ten days ago can be picked
            Calendar calendar2 = Calendar.getInstance();
            calendar2.add(Calendar.DAY_OF_MONTH, -365);
            Date minDate = calendar2.getTime();
            Calendar calendar1 = Calendar.getInstance();
            calendar1.add(Calendar.DAY_OF_MONTH, -10);
            Date maxDate = calendar1.getTime();
            // The dialog opens on the shared calendar's date; the bounds set next limit which
            // dates can be chosen.
            DatePickerDialog dp= new DatePickerDialog(Covid19Activity.this,
                    R.style.MyDatePickerStyle,dateListener,
                    calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));

            dp.getDatePicker().setMaxDate(maxDate.getTime());
            dp.getDatePicker().setMinDate(minDate.getTime());
            // The dialog's buttons exist only after show(), so their text colour is set
            // afterwards.
            dp.show();
            dp.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(getColor(R.color.textcolorb));
            dp.getButton(DatePickerDialog.BUTTON_NEGATIVE)
                    .setTextColor(getColor(R.color.textcolorb));
        
        });

        bannerIcon.setOnClickListener(view -> {
            Intent intent = new Intent(Covid19Activity.this, WorrierActivity.class);
            // Started with request code 600. onActivityResult acts on 303 alone, so the result of
            // this screen is ignored.
            startActivityForResult(intent, 600);
            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
        });

        // button1 selects totals and the other button selects daily change; unchecking events are
        // ignored. If the metric spinner already sits at position 0, the chart is redrawn here.
        // Otherwise setSelection(0) lets the spinner's listener from onCreate redraw with metric
        // 0, so the chart is drawn once per switch.
        toggleButton.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
            if (checkedId == R.id.button1) {
                if (isChecked) {
                    chartMode2 = 0;
                    if (categorySpinner1.getSelectedItemPosition() == 0) {
                        populateBarChart(chartMode2, 0);
                    } else {
                        categorySpinner1.setSelection(0);
                    }
                }
            } else {
                if (isChecked) {
                    chartMode2 = 1;
                    if (categorySpinner1.getSelectedItemPosition() == 0) {
                        populateBarChart(chartMode2, 0);
                    } else {
                        categorySpinner1.setSelection(0);
                    }
                }
            }
        });
        // Every state's selected flag is cleared, and then the list and the listAdapter are moved
        // to the new page. A NullPointerException, such as from a listAdapter that is not yet set,
        // is swallowed, and the page change has no further effect.
        sliderView.setCurrentPageListener(new SliderView.OnSliderPageListener() {

            @Override
            public void onSliderPageChanged(int position) {
                try {
                    for (int i = 0; i < stateList.size(); i++) {
                        StateData dataSnapshot = stateList.get(i);
                        dataSnapshot.selected = false;
                    }
                    // Keeps the state card list on the same state as the slider page.
                    cardRecyclerView.smoothScrollToPosition(position);
                    listAdapter.selectPosition(position);
                } catch (NullPointerException e) {
                }
            }
        });


        // Toggles the myth list. A size of five means collapsed, so the list expands to all of
        // mythList; any other size collapses it to the first five. Clearing the recycled view pool
        // makes every row rebind. With fewer than five myths the collapse loop throws, and the
        // catch keeps the partial list without notifying the adapter.
        legendText1.setOnClickListener(view -> {
            try {
                if (topMyths.size() == 5) {
                    topMyths.clear();
                    topMyths.addAll(mythList);
                    mythBusterList.getRecycledViewPool().clear();
                    // stateAdapter was built over topMyths, so it is notified rather than
                    // replaced. The loaders that assign a new topMyths list also build a new
                    // adapter over it.
                    stateAdapter.notifyDataSetChanged();
                    legendText1.setText(getString(R.string.viewless));
                } else {
                    topMyths.clear();
                    for (int i = 0; i < 5; i++) {
                        topMyths.add(mythList.get(i));
                    }
                    mythBusterList.getRecycledViewPool().clear();
                    stateAdapter.notifyDataSetChanged();
                    legendText1.setText(getString(R.string.viewall));
                }
            } catch (IndexOutOfBoundsException e) {

            }
        });

        // The same toggle for FAQs, with six rows. For example, with 14 FAQs a tap on the
        // collapsed grid shows all 14, and the next tap returns it to six.
        labelText3.setOnClickListener(view -> {
            try {
                if (chartDataList2.size() == 6) {
                    chartDataList2.clear();
                    chartDataList2.addAll(allDistricts);
                    gridAdapter.notifyDataSetChanged();
                    labelText3.setText(getString(R.string.viewless));
                } else {
                    chartDataList2.clear();
                    for (int i = 0; i < 6; i++) {
                        chartDataList2.add(allDistricts.get(i));
                    }
                    gridAdapter.notifyDataSetChanged();
                    labelText3.setText(getString(R.string.viewall));
                }
            } catch (Exception e) {
            }
        });

        // Shows the tapped FAQ in a bottom sheet, in Hindi or English according to languageCode,
        // on the entry's pastel colour. position indexes chartDataList2, the list the grid
        // displays. A bad colour string or index ends in the ignored catch.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            try {
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
                // Inflate the layout for the Bottom Sheet
                View faqDialog = getLayoutInflater().inflate(R.layout.faq_dialog, null);

                TextView faqQn = faqDialog.findViewById(R.id.faqqn);
                TextView faqAns = faqDialog.findViewById(R.id.faqans);

                if (languageCode.equals("en")) {
                    faqQn.setText(chartDataList2.get(position).question);
                    faqAns.setText(Html.fromHtml(chartDataList2.get(position).answer, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    faqQn.setText(chartDataList2.get(position).questionHi);
                    faqAns.setText(Html.fromHtml(chartDataList2.get(position).answerHi, Html.FROM_HTML_MODE_LEGACY));
                }

                NestedScrollView mContextView = faqDialog.findViewById(R.id.design_bottom_sheet);
                mContextView.setBackgroundColor(Color.parseColor(chartDataList2.get(position).color));

                // Set the content view to the dialog
                bottomSheetDialog.setContentView(faqDialog);

                // Show the Bottom Sheet
                bottomSheetDialog.show();
            } catch (Exception ignored) {
            }
        });
        headlineView.setOnClickListener(view -> {
            // The notification list opens for the national scope, with state code "0" and an empty
            // name, and only while a network connection is available.
            if (CommonFunctions.isNetworkOnline(Covid19Activity.this)) {
                Intent intent = new Intent(Covid19Activity.this, CovidNotificationActivity.class);
                intent.putExtra("statecode", "0");
                intent.putExtra("statename", "");
                startActivity(intent);
                overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
            } else {
                CommonFunctions.ShowMessageToUser(Covid19Activity.this, getString(R.string.nointernet));
            }
        });
        // "topten" shows the pie layout and the category spinner, and resets the spinner to the
        // first metric. The other choice shows the top-three layout with the days spinner and the
        // sort radios, resets the days spinner and loads a seven-day window. loadCovidData throws
        // when the stored timeline yields fewer than three records, and the catch absorbs it.
        changeToToggle.setOnCheckedChangeListener((radioGroup, id) -> {
            if (id == R.id.topten) {
                toptenLayout.setVisibility(View.VISIBLE);
                top3Layout.setVisibility(View.GONE);
                detailText.setText(getString(R.string.piegraph));
                categorySpinner.setVisibility(View.VISIBLE);
                daysSpinner.setVisibility(View.INVISIBLE);
                chartTypeGroup.setVisibility(View.GONE);
                categorySpinner.setSelection(0);

            } else {
                toptenLayout.setVisibility(View.GONE);
                top3Layout.setVisibility(View.VISIBLE);
                chartTypeGroup.setVisibility(View.VISIBLE);
                detailText.setText("");
                daysSpinner.setVisibility(View.VISIBLE);
                categorySpinner.setVisibility(View.INVISIBLE);
                daysSpinner.setSelection(0);
                try {
                    loadCovidData(7);
                } catch (Exception ignored) {
                }
            }
        });

        chartContainer.setOnClickListener(view -> {
            if (!stateCodeText.equals("")) {
                Intent intent1 = new Intent(Covid19Activity.this, CovidTestingLab.class);
                startActivity(intent1);
                overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
            }
        });


        filterIcon.setOnClickListener(view -> {
            Intent intent1 = new Intent(Covid19Activity.this, StatestateActivity.class);
            startActivity(intent1);
            overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);

        });
        // Passes the newest vaccination group to the state vaccine screen. Before the first load
        // finishes, vaccinationData is null, and so is the extra.
        iconView.setOnClickListener(view -> {
            Intent intent1 = new Intent(Covid19Activity.this, StateVaccineActivity1.class);
            intent1.putExtra("vaccination", vaccinationData);
            startActivity(intent1);
            overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);

        });

        labelText4.setOnClickListener(view -> {
            Intent intent1 = new Intent(Covid19Activity.this, CovidHelipline.class);
            startActivity(intent1);
            overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
        });

        // "cumulative" draws the line chart with drawChart2; the other button draws daily bars
        // with drawChart.
        chartModeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.cumulative) {
                drawChart2();
            } else {
                drawChart();
            }
        });

        // "tcumulative" charts cumulative tests (testsUpTo); the other button charts daily tests
        // (testsOn).
        periodRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.tcumulative) {
                drawTrendChart(0);
            } else {
                drawTrendChart(1);
            }
        });


        // Positions index districtRecords, whose row 0 is the synthetic "India" entry. Any
        // exception while switching is swallowed, which can leave the state lists partly rebuilt.
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectedState = districtRecords.get(position).stateName;
                    stateSpinner.setSelection(position);
                    // National view. The charts switch to the national lists and redraw in the
                    // toggle's current mode, where a hidden toggle means the cumulative line.
                    // Nothing is drawn while the national window is empty.
                    if (selectedState.equalsIgnoreCase("India")) {
                        lastDaysIndex = 0;
                        if (chartModeGroup.getVisibility() == View.VISIBLE) {
                            if (chartModeGroup.getCheckedRadioButtonId() == R.id.cumulative) {
                                if (recentTimeline.size() > 0) {
                                    drawChart2();
                                }
                            } else {
                                if (recentTimeline.size() > 0) {
                                    drawChart();
                                }
                            }
                        } else {
                            if (recentTimeline.size() > 0) {
                                drawChart2();
                            }
                        }


                    } else {
                        // State view. Both state lists are rebuilt from the current windows before
                        // the charts redraw.
                        districtDataList.clear();
                        districtHistoryList.clear();

                        // Gather the selected state's records from every group
                        int z = 0;
                        // z ends as the position, inside its group, of the last matching record.
                        // That position is then looked up in vaccinationData, which relies on the
                        // state sitting at the same position in the newest group. For example, a
                        // state at index 17 of the last filtered group yields
                        // vaccinationData.stateRecords.get(17).
                        for (int i = 0; i < filteredWeekGroups.size(); i++) {
                            for (int j = 0; j < filteredWeekGroups.get(i).stateRecords.size(); j++) {
                                String stateName = filteredWeekGroups.get(i).stateRecords.get(j).stateName;
                                if (selectedState.equalsIgnoreCase(stateName)) {
                                    districtHistoryList.add(filteredWeekGroups.get(i).stateRecords.get(j));
                                    z = j;
                                }
                            }
                        }

                        helplineRecord = vaccinationData.stateRecords.get(z);
                        int x = 0;
                        // The same search over the case window. x locates the state's record
                        // inside latestTimeline for secondaryStats.
                        for (int i = 0; i < recentTimeline.size(); i++) {
                            for (int j = 0; j < recentTimeline.get(i).stateRecords.size(); j++) {
                                String stateName = recentTimeline.get(i).stateRecords.get(j).stateName;
                                if (selectedState.equalsIgnoreCase(stateName)) {
                                    districtDataList.add(recentTimeline.get(i).stateRecords.get(j));
                                    x = j;
                                }
                            }
                        }

                        secondaryStats = latestTimeline.stateRecords.get(x);

                        // From here on, the charts and the summary card read the state lists and
                        // the state records.
                        lastDaysIndex = 1;
                        if (chartModeGroup.getVisibility() == View.VISIBLE) {
                            if (chartModeGroup.getCheckedRadioButtonId() == R.id.cumulative) {
                                drawChart2();
                            } else {
                                drawChart();
                            }
                        } else {
                            drawChart2();
                        }

                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Closes the player bar. It resets the icons, clears the current podcast's playing flag,
        // rewinds, refreshes the podcast list and pauses if audio is playing. Before any podcast
        // is chosen, podcastState is null, and the catch turns the tap into a no-op.
        cancelPodcast.setOnClickListener(v -> {
            try {
                if (mediaPlayer.isPlaying()) {
                    iconImage3.setVisibility(View.VISIBLE);
                    iconImage2.setVisibility(View.INVISIBLE);
                    dividerView.setVisibility(View.VISIBLE);
                    playerLayout.setVisibility(View.GONE);
                    playButton.setImageResource(R.drawable.ic_play_arrow_w);
                    podcastState.playing = false;
                    mediaPlayer.seekTo(0);
                    seekBar.setProgress(0);
                    bottomNav.notifyDataSetChanged();
                    mediaPlayer.pause();
                } else {
                    iconImage3.setVisibility(View.VISIBLE);
                    iconImage2.setVisibility(View.INVISIBLE);
                    dividerView.setVisibility(View.VISIBLE);
                    playerLayout.setVisibility(View.GONE);
                    playButton.setImageResource(R.drawable.ic_play_arrow_w);
                    podcastState.playing = false;
                    mediaPlayer.seekTo(0);
                    seekBar.setProgress(0);
                    bottomNav.notifyDataSetChanged();
                }
            } catch (Exception ignored) {
            }
        });
        // Pauses or resumes the prepared podcast, swapping the play and pause icons and the
        // animated header icon. Calling these methods on a player that is not prepared throws
        // IllegalStateException, which is ignored.
        playButton.setOnClickListener(v -> {
            try {
                if (mediaPlayer.isPlaying()) {
                    iconImage3.setVisibility(View.VISIBLE);
                    iconImage2.setVisibility(View.INVISIBLE);
                    dividerView.setVisibility(View.VISIBLE);
                    mediaPlayer.pause();
                    playButton.setImageResource(R.drawable.ic_play_arrow_w);
                } else {
                    iconImage3.setVisibility(View.INVISIBLE);
                    iconImage2.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.INVISIBLE);
                    mediaPlayer.start();
                    playButton.setImageResource(R.drawable.ic_pause_black);

                }
            } catch (IllegalStateException ignored) {
            }
        });
        // Runs after prepareAsync from a podcast tap. The seek bar's maximum becomes the duration
        // in milliseconds, the same unit getCurrentPosition reports. Playback then starts, the
        // controls appear and the progress loop begins.
        mediaPlayer.setOnPreparedListener(mp -> {
            int duration = mp.getDuration();
            seekBar.setMax(duration);
            mediaPlayer.start();
            iconImage3.setVisibility(View.INVISIBLE);
            iconImage2.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.VISIBLE);
            cancelPodcast.setVisibility(View.VISIBLE);
            playButton.setImageResource(R.drawable.ic_pause_black);
            playerLayout.setVisibility(View.VISIBLE);
            updatePlaybackProgress();
        });

        // At the end of a track the player rewinds and the bar hides. The podcast's playing flag
        // is cleared so that its row redraws as stopped.
        mediaPlayer.setOnCompletionListener(mp -> {
            podcastState.playing = false;
            mediaPlayer.seekTo(0);
            seekBar.setProgress(0);
            iconImage3.setVisibility(View.VISIBLE);
            iconImage2.setVisibility(View.INVISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            playButton.setImageResource(R.drawable.ic_play_arrow_w);
            playerLayout.setVisibility(View.GONE);
            bottomNav.notifyDataSetChanged();
            mediaPlayer.pause();
        });

        // Returning true tells MediaPlayer the error was handled, so the completion listener does
        // not then seek and pause the reset player. reset() returns the player to the idle state,
        // so it must be given a new data source and prepared again before it can play. Every
        // error, whatever its cause, shows the no-internet message.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            playerLayout.setVisibility(View.GONE);
            playButton.setImageResource(R.drawable.ic_play_arrow_w);
            mediaPlayer.seekTo(0);
            podcastState.playing = false;
            seekBar.setProgress(0);
            bottomNav.notifyDataSetChanged();
            mediaPlayer.pause();
            mediaPlayer.reset();
            Toast.makeText(Covid19Activity.this, getString(R.string.nointernet), Toast.LENGTH_LONG).show();
            return true;
        });


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek the player. The fromUser check keeps
                // updatePlaybackProgress's own setProgress calls from seeking it.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    /**
     * Enqueues three requests and returns at once: testing samples, notifications, and a combined
     * feed of labs, FAQs, myths and fact checks. Each callback runs on an OkHttp worker thread. It
     * stores the raw body in tdb under its own key, parses it into fields and posts UI work
     * through runOnUiThread. On failure it parses the stored copy instead, when one exists.
     */
    public void loadData() {
        try {
            new ApiUrls();       //creating url class object
            // Two clients: the second one carries the notifications request.
            OkHttpClient client = CommonFunctions.HtppcallforGet();
            OkHttpClient client1 = CommonFunctions.HtppcallforGetLogin(); //api for notifications

            // For SampleTestingData
            String url1 = "https://www.rennetia.in/sites/default/files/covid/covid_samples_tested.json";
            Request request1 = new Request.Builder().url(url1).build();

            client.newCall(request1).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-success status leaves the callback before anything is stored or
                    // parsed.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response);
                    }

                    //string from new api
                    final String myResponse = response.body().string();
                    try {
                        //for caching the json object
                        ApplicationCalss.getInstance().tdb.putString("Testingimeline", myResponse);

                        //handling newapi json object data
                        JSONObject sample = new JSONObject(myResponse);
                        // samples_tested may be an embedded array or its JSON text. getString
                        // returns JSON text in both cases, and JSONArray parses it.
                        String tested = sample.getString("samples_tested");
                        selectedSource = sample.getString("updated_on");

                        JSONArray array_tested = new JSONArray(tested);
                        sampleTests = new ArrayList<>();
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
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shown even when parsing failed; selectedSource then keeps its
                                // earlier value.
                                lastUpdatedText.setText(getString(R.string.lstupdate) + " " + CommonFunctions.Datecheck1(selectedSource));
                                // Draws the cumulative series (mode 0). Nothing is drawn when
                                // there are no entries.
                                if (sampleTests.size() > 0) {
                                    drawTrendChart(0);
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    try {
                        //fall back to the cached json object
                        String url = ApplicationCalss.getInstance().tdb.getString("Testingimeline");
                        // An empty string means nothing has been stored under this key yet.
                        if (!url.equals("")) {
                            try {
                                //handling newapi json object data
                                final JSONObject sample = new JSONObject(url);
                                String tested = sample.getString("samples_tested");
                                selectedSource = sample.getString("updated_on");

                                JSONArray array_tested = new JSONArray(tested);
                                sampleTests = new ArrayList<>();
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
                                    lastUpdatedText.setText(getString(R.string.lstupdate) + " " + CommonFunctions.Datecheck1(selectedSource));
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
            Request request1_api = new Request.Builder().url(url1_api).build();

            client1.newCall(request1_api).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response);
                    }

                    final String myResponse = response.body().string();
                    ApplicationCalss.getInstance().tdb.putString("CovidNotification", myResponse);

                    try {
                        //handling api json object data
                        JSONObject notificationObj = new JSONObject(myResponse);
                        String notification_data = notificationObj.getString("notification_data");

                        JSONArray array = new JSONArray(notification_data);
                        districtList = new ArrayList<>();
                        // Takes at most the first five notifications. An index past the array's
                        // end throws JSONException inside the per-item catch, so a shorter array
                        // just yields fewer items.
                        for (int i = 0; i < 5; i++) {
                            try {
                                JSONObject notificationData = array.getJSONObject(i);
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
                                // A new adapter over the rebuilt districtList; the banner slider
                                // shows these items.
                                dataAdapter = new NotificationSliderAdapter(Covid19Activity.this, districtList);
                                bannerSlider.setSliderAdapter(dataAdapter);
                            }
                        });
                    } catch (Exception s) {
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    String ress = ApplicationCalss.getInstance().tdb.getString("CovidNotification");
                    // With nothing stored, the failure leaves the banner as it was.
                    if (!ress.equals("")) {

                        try {
                            //handling api json object data
                            JSONObject notificationObj = new JSONObject(ress);
                            String notification_data = notificationObj.getString("notification_data");

                            JSONArray array = new JSONArray(notification_data);
                            districtList = new ArrayList<>();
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
            Request request = new Request.Builder().url(ApiUrl1).build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response);
                    }

                    //string from api
                    String myResponse = response.body().string();
                    try {

                        //for caching the json object
                        ApplicationCalss.getInstance().tdb.putString("Covidhot_data", myResponse);

                        //json object from api
                        final JSONObject covid = new JSONObject(myResponse);
                        // The lab counts come from the first testing_center object. A missing
                        // array or object throws to the outer catch, which also skips the FAQs,
                        // myths and fact checks below.
                        String lab = covid.getString("testing_center");

                        JSONArray labs = new JSONArray(lab);
                        JSONObject gl = labs.getJSONObject(0);
                        govtLab = gl.getString("govt_lab").trim();
                        privateLab = gl.getString("private_lab").trim();

                        //handling api json object data
                        try {
                            String chartJsonArray = covid.getString("faqs");

                            // Hindi FAQs are optional. When they are absent, faqs_hi_arr stays
                            // null and each entry reuses its English text for both languages.
                            JSONArray faqs_hi_arr = null;
                            try {
                                String faqshi = covid.getString("faqs_hi");
                                faqs_hi_arr = new JSONArray(faqshi);
                            } catch (Exception n) {
                            }

                            //districtsArray contains all the FAQ entries.
                            JSONArray districtsArray = new JSONArray(chartJsonArray);
                            allDistricts.clear();
                            // Each FAQ gets a pastel background, cycling through six colours. col
                            // advances only after an entry parses, so with no failures entry i
                            // gets colors[i % 6]; the seventh FAQ (i = 6) takes the first colour
                            // again.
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
                                        // Hindi entries are matched by position. A Hindi array
                                        // shorter than the English one makes getJSONObject throw,
                                        // and that entry is skipped.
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
                        } catch (Exception s) {

                        }

                        //FOR Myth_data
                        try {
                            String myth = covid.getString("myth_data");

                            JSONArray array = new JSONArray(myth);
                            // New lists for both. topMyths receives the items whose array index is
                            // below five, so a failed early item leaves it with fewer than five.
                            mythList = new ArrayList<>();
                            topMyths = new ArrayList<>();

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
                                    // An empty Hindi text falls back to the English one, just as a
                                    // missing key does.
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
                            factCheckList = new ArrayList<>();
                            // pageItems starts as page one: the items whose array index is below
                            // ten.
                            pageItems = new ArrayList<>();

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
                                try {
                                    // setupLists runs on the UI thread because it binds adapters
                                    // and sets text.
                                    setupLists();
                                } catch (Exception a) {
                                }
                            }
                        });
                    } catch (Exception a) {

                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {

                    // Failure path. It rebuilds the lab counts and the FAQs from the stored copy,
                    // while mythList, topMyths, factCheckList and pageItems keep what they already
                    // held.
                    String ress = ApplicationCalss.getInstance().tdb.getString("Covidhot_data");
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
     * Moves both ten-entry windows to start at the picked date, then redraws. The date must equal
     * an entry's date string, and the search stops one short of the last entry. With no match, the
     * window starts at size minus eleven: for 400 entries, len is 399 and start is 389, so indices
     * 389 to 398 are taken. Indices outside the list are skipped by the per-index catch, so a date
     * near the end gives a shorter window.
     */
    public void filterByDate(String date) {
        // The active icon marks that a picked date is in effect; CovidRefreshTask.onPostExecute
        // sets the normal icon back.
        dateIcon.setImageResource(R.drawable.ic_date_icon_active);
        recentTimeline.clear();
        districtDataList.clear();
        int len = allDays.size() - 1;
        int start = len - 10;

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

        for (int i = start; i <= start + 9; i++) {
            try {
                recentTimeline.add(allDays.get(i));
            } catch (Exception n) {
            }
        }


        // The same windowing, applied to the vaccination groups.
        filteredWeekGroups.clear();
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
        // Rebuilds the selected state's case and vaccination lists from the new windows, matching
        // names case-insensitively.
        districtDataList.clear();
        districtHistoryList.clear();
        for (int i = 0; i < filteredWeekGroups.size(); i++) {
            for (int j = 0; j < filteredWeekGroups.get(i).stateRecords.size(); j++) {
                String sp = filteredWeekGroups.get(i).stateRecords.get(j).stateName;
                if (selectedState.equalsIgnoreCase(sp)) {
                    districtHistoryList.add(filteredWeekGroups.get(i).stateRecords.get(j));
                }
            }
        }

        //filter state specific data
        for (int i = 0; i < recentTimeline.size(); i++) {
            for (int j = 0; j < recentTimeline.get(i).stateRecords.size(); j++) {
                String sp = recentTimeline.get(i).stateRecords.get(j).stateName;
                if (selectedState.equalsIgnoreCase(sp)) {
                    districtDataList.add(recentTimeline.get(i).stateRecords.get(j));
                }
            }
        }

        // Redraws in the toggle's current mode. An empty case window leaves the charts as they
        // were.
        if (chartModeGroup.getCheckedRadioButtonId() == R.id.cumulative) {
            if (recentTimeline.size() > 0) drawChart2();
        } else {
            if (recentTimeline.size() > 0) drawChart();
        }

        try {
            // The range label runs from the picked date to the last entry in the window.
            dateRangeText.setText(CommonFunctions.Datecheck(date) + " - " + CommonFunctions.Datecheck(recentTimeline.get(recentTimeline.size() - 1).date));
        } catch (Exception n) {

        }
    }

    // Fills the bar chart with the top ten entries of the selected metric; type 0 shows the first set of figures, any other type the second
    public void populateBarChart(int type, final int type2) {
        // Works on sorted copies and takes the top ten. Fewer than ten entries, or a value that is
        // not numeric, throws; the catch prints it and leaves the chart as it was.
        try {
            ArrayList<BarEntry> barEntries = new ArrayList<>();
            ArrayList<String> labels;
            List<StateData> stateDataTemp = new ArrayList<>();
            // The list is copied so that sorting it below never reorders the shared stateList
            // field.
            stateDataTemp.addAll(stateList);
            int val = 5;
            // Totals mode draws button1 as checked and button2 as unchecked; the else branch swaps
            // the two styles for daily-change mode.
            if (type == 0) {
                actionButton1.setChecked(true);
                actionButton2.setChecked(false);
                actionButton1.setTextColor(ContextCompat.getColorStateList(this, R.color.textcolorwight));
                actionButton1.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.activee));
                actionButton1.setStrokeColor(ContextCompat.getColorStateList(this, R.color.activee));

                actionButton2.setTextColor(ContextCompat.getColorStateList(this, R.color.activee));
                actionButton2.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.registerbutton));
                actionButton2.setStrokeColor(ContextCompat.getColorStateList(this, R.color.activee));


                labels = new ArrayList<>(10);
                if (type2 == 0) {
                    // Vaccination ranks the per-state records of the window's last group by
                    // totalDoses, then looks up each name in stateList by stateId. A record with
                    // no match gets an empty label.
                    List<HelplineRecord> helplineTemp = new ArrayList<>();
                    helplineTemp.addAll(filteredWeekGroups.get(filteredWeekGroups.size() - 1).stateRecords);
                    Collections.sort(helplineTemp, new Comparator<HelplineRecord>() {
                        @Override
                        public int compare(HelplineRecord a, HelplineRecord b) {
                            return Double.compare(Double.parseDouble(b.totalDoses), Double.parseDouble(a.totalDoses));
                        }
                    });
                    // val is the character length of the largest value's text and picks the
                    // formatter further down. For example, "123456" has length 6 and gets LargeValueFormatter,
                    // while "98765" has length 5 and gets numberFormat.
                    val = helplineTemp.get(0).totalDoses.length();
                    // i runs from the tenth largest down to the largest, with x = 9 - i, so the
                    // largest value lands at x = 9, at the far end of the axis from the tenth.
                    // Labels are appended in the same order, so labels.get(x) names the bar at x.
                    for (int i = 9; i >= 0; i--) {
                        String stateCode = "";
                        for (int j = 0; j < stateDataTemp.size(); j++) {
                            if (stateDataTemp.get(j).stateId.equals(helplineTemp.get(i).stateId)) {
                                stateCode = stateDataTemp.get(j).stateName;
                                break;
                            }
                        }
                        float barWidth = 9 - i;
                        float yValue = Float.parseFloat(helplineTemp.get(i).totalDoses);
                        barEntries.add(new BarEntry(barWidth, yValue));
                        labels.add(stateCode);
                    }
                } else if (type2 == 1) {
                    // The comparator parses both strings on every comparison and puts the largest
                    // first, so a blank or non-numeric field aborts the sort.
                    Collections.sort(stateDataTemp, new Comparator<StateData>() {
                        @Override
                        public int compare(StateData a, StateData b) {
                            return Double.compare(Double.parseDouble(b.active), Double.parseDouble(a.active));
                        }
                    });
                    val = stateDataTemp.get(0).active.length();
                    for (int i = 9; i >= 0; i--) {
                        float barWidth = 9 - i;
                        float yValue = Float.parseFloat(stateDataTemp.get(i).active);
                        barEntries.add(new BarEntry(barWidth, yValue));
                        labels.add(stateDataTemp.get(i).stateName);
                    }
                } else if (type2 == 2) {
                    Collections.sort(stateDataTemp, new Comparator<StateData>() {
                        @Override
                        public int compare(StateData a, StateData b) {
                            return Double.compare(Double.parseDouble(b.confirmed), Double.parseDouble(a.confirmed));
                        }
                    });

                    val = stateDataTemp.get(0).confirmed.length();

                    for (int i = 9; i >= 0; i--) {
                        float barWidth = 9 - i;
                        float yValue = Float.parseFloat(stateDataTemp.get(i).confirmed);
                        barEntries.add(new BarEntry(barWidth, yValue));
                        labels.add(stateDataTemp.get(i).stateName);
                    }
                } else if (type2 == 3) {
                    Collections.sort(stateDataTemp, new Comparator<StateData>() {
                        @Override
                        public int compare(StateData a, StateData b) {
                            return Double.compare(Double.parseDouble(b.recovered), Double.parseDouble(a.recovered));
                        }
                    });

                    val = stateDataTemp.get(0).recovered.length();

                    for (int i = 9; i >= 0; i--) {
                        float barWidth = 9 - i;
                        float yValue = Float.parseFloat(stateDataTemp.get(i).recovered);
                        barEntries.add(new BarEntry(barWidth, yValue));
                        labels.add(stateDataTemp.get(i).stateName);
                    }
                } else if (type2 == 4) {
                    Collections.sort(stateDataTemp, new Comparator<StateData>() {
                        @Override
                        public int compare(StateData a, StateData b) {
                            return Double.compare(Double.parseDouble(b.deaths), Double.parseDouble(a.deaths));
                        }
                    });

                    val = stateDataTemp.get(0).deaths.length();

                    for (int i = 9; i >= 0; i--) {
                        float barWidth = 9 - i;
                        float yValue = Float.parseFloat(stateDataTemp.get(i).deaths);
                        barEntries.add(new BarEntry(barWidth, yValue));
                        labels.add(stateDataTemp.get(i).stateName);
                    }
                }

            } else {
                actionButton2.setChecked(true);
                actionButton1.setChecked(false);
                actionButton1.setTextColor(ContextCompat.getColorStateList(this, R.color.activee));
                actionButton1.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.registerbutton));
                actionButton1.setStrokeColor(ContextCompat.getColorStateList(this, R.color.activee));

                actionButton2.setTextColor(ContextCompat.getColorStateList(this, R.color.textcolorwight));
                actionButton2.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.activee));
                actionButton2.setStrokeColor(ContextCompat.getColorStateList(this, R.color.activee));
                labels = new ArrayList<>(10);
                if (type2 == 0) {
                    List<HelplineRecord> helplineTemp = new ArrayList<>();
                    helplineTemp.addAll(filteredWeekGroups.get(filteredWeekGroups.size() - 1).stateRecords);

                    Collections.sort(helplineTemp, new Comparator<HelplineRecord>() {
                        @Override
                        public int compare(HelplineRecord a, HelplineRecord b) {
                            // Daily change is totalDoses minus previousDoses. For example,
                            // 5,000,000 and 4,800,000 give 200,000.
                            return Double.compare(Double.parseDouble(b.totalDoses) - Double.parseDouble(b.previousDoses), Double.parseDouble(a.totalDoses) - Double.parseDouble(a.previousDoses));
                        }
                    });
                    // val here measures String.valueOf of a double, which adds ".0": a change of
                    // 12345 becomes "12345.0", length 7, and so gets LargeValueFormatter.
                    val = String.valueOf(Double.parseDouble(helplineTemp.get(0).totalDoses) - Double.parseDouble(helplineTemp.get(0).previousDoses)).length();

                    for (int i = 9; i >= 0; i--) {
                        String stateCode = "";
                        for (int j = 0; j < stateDataTemp.size(); j++) {
                            if (stateDataTemp.get(j).stateId.equals(helplineTemp.get(i).stateId)) {
                                stateCode = stateDataTemp.get(j).stateName;
                                break;
                            }
                        }
                        float barWidth = 9 - i;
                        float yValue = (float) (Double.parseDouble(helplineTemp.get(i).totalDoses) - Double.parseDouble(helplineTemp.get(i).previousDoses));
                        barEntries.add(new BarEntry(barWidth, yValue));
                        labels.add(stateCode);
                    }
                } else if (type2 == 1) {
                    Collections.sort(stateDataTemp, new Comparator<StateData>() {
                        @Override
                        public int compare(StateData a, StateData b) {
                            return Double.compare(Double.parseDouble(b.activeChange), Double.parseDouble(a.activeChange));
                        }
                    });

                    val = stateDataTemp.get(0).activeChange.length();

                    for (int i = 9; i >= 0; i--) {
                        float barWidth = 9 - i;
                        float yValue = Float.parseFloat(stateDataTemp.get(i).activeChange);
                        barEntries.add(new BarEntry(barWidth, yValue));
                        labels.add(stateDataTemp.get(i).stateName);
                    }
                } else if (type2 == 2) {
                    Collections.sort(stateDataTemp, new Comparator<StateData>() {
                        @Override
                        public int compare(StateData a, StateData b) {
                            return Double.compare(Double.parseDouble(b.confirmedChange), Double.parseDouble(a.confirmedChange));
                        }
                    });
                    val = stateDataTemp.get(0).confirmedChange.length();

                    for (int i = 9; i >= 0; i--) {
                        float barWidth = 9 - i;
                        float yValue = Float.parseFloat(stateDataTemp.get(i).confirmedChange);
                        barEntries.add(new BarEntry(barWidth, yValue));
                        labels.add(stateDataTemp.get(i).stateName);
                    }
                } else if (type2 == 3) {
                    Collections.sort(stateDataTemp, new Comparator<StateData>() {
                        @Override
                        public int compare(StateData a, StateData b) {
                            return Double.compare(Double.parseDouble(b.recoveredChange), Double.parseDouble(a.recoveredChange));
                        }
                    });
                    val = stateDataTemp.get(0).recoveredChange.length();

                    for (int i = 9; i >= 0; i--) {
                        float barWidth = 9 - i;
                        float yValue = Float.parseFloat(stateDataTemp.get(i).recoveredChange);
                        barEntries.add(new BarEntry(barWidth, yValue));
                        labels.add(stateDataTemp.get(i).stateName);
                    }
                } else if (type2 == 4) {
                    Collections.sort(stateDataTemp, new Comparator<StateData>() {
                        @Override
                        public int compare(StateData a, StateData b) {
                            return Double.compare(Double.parseDouble(b.deathsChange), Double.parseDouble(a.deathsChange));
                        }
                    });

                    val = stateDataTemp.get(0).deathsChange.length();

                    for (int i = 9; i >= 0; i--) {
                        float barWidth = 9 - i;
                        float yValue = Float.parseFloat(stateDataTemp.get(i).deathsChange);
                        barEntries.add(new BarEntry(barWidth, yValue));
                        labels.add(stateDataTemp.get(i).stateName);
                    }
                }
            }
            // No cap on drawn value labels, so all ten bars show their values.
            barChart.setMaxVisibleValueCount(Integer.MAX_VALUE);
            BarDataSet barDataSet = new BarDataSet(barEntries, null);
            // Bar colour follows the metric: vaccination, active, confirmed, recovered or deaths.
            if (type2 == 0) {
                barDataSet.setColor(ContextCompat.getColor(this, R.color.vaccination));
            } else if (type2 == 1) {
                barDataSet.setColor(ContextCompat.getColor(this, R.color.activee));
            } else if (type2 == 2) {
                barDataSet.setColor(ContextCompat.getColor(this, R.color.confirme));
            } else if (type2 == 3) {
                barDataSet.setColor(ContextCompat.getColor(this, R.color.recovere));
            } else if (type2 == 4) {
                barDataSet.setColor(ContextCompat.getColor(this, R.color.deathe));
            }

            // Long values get the large-value formatter, short ones the plain number format
            if (val > 5) {
                barDataSet.setValueFormatter(new LargeValueFormatter());
            } else {
                barDataSet.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        return numberFormat.format((long) value);
                    }
                });
            }
            barDataSet.setValueTextColor(ContextCompat.getColor(this, R.color.textcolorb));
            barDataSet.setDrawIcons(false);
            barDataSet.setValueTextSize(10f);
            BarData BarData = new BarData(barDataSet);
            BarData.setBarWidth(0.9f);
            XAxis xl = barChart.getXAxis();
            xl.setAxisMinimum(0f);
            xl.setDrawGridLines(false);
            xl.setDrawAxisLine(true);
            xl.setDrawGridLines(false);
            xl.setDrawAxisLine(false);
            xl.setTextSize(10f);
            xl.setTextColor(ContextCompat.getColor(this, R.color.textcolorb));
            // Ten labels at granularity 1 give one label per bar, mapped to the state names
            // through IndexAxisValueFormatter.
            xl.setLabelCount(10);
            xl.setLabelRotationAngle(-20f);
            xl.setValueFormatter(new IndexAxisValueFormatter(labels));
            xl.setPosition(XAxis.XAxisPosition.BOTTOM);
            xl.setGranularity(1f);

            // Both value axes start at zero and are hidden; the values appear as bar labels
            // instead.
            YAxis leftAxis = barChart.getAxisLeft();
            leftAxis.setAxisMinimum(0f);
            leftAxis.setDrawGridLines(false);
            leftAxis.setEnabled(false);
            leftAxis.setDrawLabels(false);
            leftAxis.setDrawAxisLine(false);
            leftAxis.setDrawGridLines(false);

            final YAxis rightAxis = barChart.getAxisRight();
            rightAxis.setAxisMinimum(0f);
            rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
            rightAxis.setDrawGridLines(false);
            rightAxis.setDrawLabels(false);
            rightAxis.setDrawAxisLine(false);
            rightAxis.setDrawGridLines(false);
            barChart.setClickable(false);
            barChart.setExtraLeftOffset(20f);
            barChart.setExtraRightOffset(50f);
            barChart.setDrawBarShadow(false);
            barChart.getDescription().setEnabled(false);
            barChart.setPinchZoom(false);
            barChart.setDrawGridBackground(false);
            barChart.setHighlightPerTapEnabled(false);
            barChart.getLegend().setEnabled(false);
            barChart.setPinchZoom(false);
            barChart.setFitBars(true);
            barChart.animateY(2000);
            barChart.setData(BarData);
            barChart.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each tap clears the item's checkable flag, so no tab stays highlighted. The helpline screen
     * opens offline too. The testing labs, infographic and warrior screens need a network
     * connection and otherwise show a toast. Unknown ids fall back to the superclass's options
     * handling.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        item.setCheckable(false);
        switch (item.getItemId()) {
            case R.id.page_1:
                Intent covid19Activity1 = new Intent(Covid19Activity.this, CovidHelipline.class);
                startActivity(covid19Activity1);
                overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
                return true;
            case R.id.page_3:
                if (CommonFunctions.isNetworkOnline(Covid19Activity.this)) {
                    Intent covid19Activity3 = new Intent(Covid19Activity.this, CovidTestingLab.class);
                    startActivity(covid19Activity3);
                    overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
                } else
                    Toast.makeText(this, getString(R.string.nointernet), Toast.LENGTH_LONG).show();
                return true;
            case R.id.page_4:
                if (CommonFunctions.isNetworkOnline(Covid19Activity.this)) {
                    Intent covid19Activity = new Intent(Covid19Activity.this, InfographicActivity.class);
                    startActivity(covid19Activity);
                    overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
                } else
                    Toast.makeText(this, getString(R.string.nointernet), Toast.LENGTH_LONG).show();
                return true;
            case R.id.page_5:
                if (CommonFunctions.isNetworkOnline(Covid19Activity.this)) {
                    Intent covid19Activity = new Intent(Covid19Activity.this, WorrierActivity.class);
                    startActivity(covid19Activity);
                    overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
                } else
                    Toast.makeText(this, getString(R.string.nointernet), Toast.LENGTH_LONG).show();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Wraps the base context with the stored language before any resources are read, so getString
     * in this activity returns text in that language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CommonFunctions.changeLocale(newBase,ApplicationCalss.getInstance().tdb.getString("language")));
    }

    //Function to draw the daily chart depending on the type of data and duration
    public void drawChart() {
        // Daily bar view. updateSummaryCard runs first inside the same try, so an exception there
        // also leaves the bars undrawn. lastDaysIndex picks the national or the state lists and
        // dataType picks the field. Each bar's x is its position in the list, and its label is the
        // entry's short date.
        try{
            updateSummaryCard(lastDaysIndex,dataType);

            lineChart2.setVisibility(View.INVISIBLE);
            barChart2.setVisibility(View.VISIBLE);

            // length is the character count of the newest value and picks the formatter below.
            // Where no length is measured, 4 remains, which selects the plain formatter.
            int length=4;
            List<Integer> colors = new ArrayList<>();
            ArrayList<BarEntry> values = new ArrayList<>();

            ArrayList<String> xAxisLabel=null;

            // The range label is set from the case window first, and replaced with the vaccination
            // window's dates when dataType is 0.
            if(lastDaysIndex==0) {
                dateRangeText.setText(CommonFunctions.Datecheck(recentTimeline.get(0).date)+" - "+CommonFunctions.Datecheck(recentTimeline.get(recentTimeline.size()-1).date));

                if(dataType==4){
                    if(recentTimeline.size()==0)
                        return;
                    length= recentTimeline.get(recentTimeline.size()-1).deaths.length();
                    xAxisLabel = new ArrayList<>(recentTimeline.size());
                    for (int i = 0; i < recentTimeline.size(); i++){
                        double x = (Double.parseDouble(recentTimeline.get(i).deaths));
                        float y = (float) (x);
                        values.add(new BarEntry(i, y));
                        xAxisLabel.add(CommonFunctions.formatShortDate(recentTimeline.get(i).date));
                    }
                } //If data type is recovered
                else if(dataType==3){
                    if(recentTimeline.size()==0)
                        return;
                    length= recentTimeline.get(recentTimeline.size()-1).recovered.length();
                    xAxisLabel = new ArrayList<>(recentTimeline.size());
                    for (int i = 0; i < recentTimeline.size(); i++){
                        double x = (Double.parseDouble(recentTimeline.get(i).recovered));
                        float y = (float) (x);
                        values.add(new BarEntry(i, y));
                        xAxisLabel.add(CommonFunctions.formatShortDate(recentTimeline.get(i).date));
                    }
                } //If data type is confirmed
                else if(dataType==2){
                    if(recentTimeline.size()==0)
                        return;
                    length= recentTimeline.get(recentTimeline.size()-1).confirmed.length();
                    xAxisLabel = new ArrayList<>(recentTimeline.size());
                    for (int i = 0; i < recentTimeline.size(); i++){
                        double x = (Double.parseDouble(recentTimeline.get(i).confirmed));
                        float y = (float) (x);
                        values.add(new BarEntry(i, y));
                        xAxisLabel.add(CommonFunctions.formatShortDate(recentTimeline.get(i).date));
                    }
                }    //If data type is active
                else if(dataType==1){
                    if(recentTimeline.size()==0)
                        return;
                    xAxisLabel = new ArrayList<>(recentTimeline.size());
                    for (int i = 0; i <recentTimeline.size(); i++){
                        // Active is confirmed minus recovered minus deaths for each entry. Bars
                        // above zero take the active colour and the rest green; for example, 1000
                        // - 900 - 20 = 80 is drawn in the active colour.
                        float xi= (float) i;
                        double x = (Double.parseDouble(recentTimeline.get(i).confirmed)-Double.parseDouble(recentTimeline.get(i).recovered)-Float.parseFloat(recentTimeline.get(i).deaths));
                        if(x>0)
                            colors.add(ContextCompat.getColor(this, R.color.activee));
                        else
                            colors.add(ContextCompat.getColor(this, R.color.green_complete));
                        float y = (float) (x);
                        values.add(new BarEntry(xi, y));
                        xAxisLabel.add(CommonFunctions.formatShortDate(recentTimeline.get(i).date));
                    }
                }
                //If data type is vaccination
                else if(dataType==0){
                    if(filteredWeekGroups.size()==0)
                        return;

                    dateRangeText.setText(CommonFunctions.Datecheck(filteredWeekGroups.get(0).date)+" - "+CommonFunctions.Datecheck(filteredWeekGroups.get(filteredWeekGroups.size()-1).date));
                    // Vaccination bars show totalDoses minus previousDoses for each group.
                    length = String.valueOf(Double.parseDouble(filteredWeekGroups.get(filteredWeekGroups.size()-1).totalDoses)-Double.parseDouble(filteredWeekGroups.get(filteredWeekGroups.size()-1).previousDoses)).length();

                    xAxisLabel = new ArrayList<>(filteredWeekGroups.size());
                    for (int i = 0; i < filteredWeekGroups.size(); i++){
                        double x = (Double.parseDouble(filteredWeekGroups.get(i).totalDoses)-Double.parseDouble(filteredWeekGroups.get(i).previousDoses));
                        float y = (float) (x);
                        values.add(new BarEntry(i, y));
                        xAxisLabel.add(CommonFunctions.formatShortDate(filteredWeekGroups.get(i).date));
                    }
                }
            }else{
                // State branch: the same fields, read from districtDataList or, for vaccination,
                // from districtHistoryList.
                dateRangeText.setText(CommonFunctions.Datecheck(districtDataList.get(0).date)+" - "+CommonFunctions.Datecheck(districtDataList.get(districtDataList.size()-1).date));
                if(dataType==4){
                    if(districtDataList.size()==0)
                        return;
                    length= districtDataList.get(districtDataList.size()-1).deaths.length();
                    xAxisLabel = new ArrayList<>(districtDataList.size());
                    for (int i = 0; i < districtDataList.size(); i++){
                        double x = (Double.parseDouble(districtDataList.get(i).deaths));
                        float y = (float) (x);
                        values.add(new BarEntry(i, y));
                        xAxisLabel.add(CommonFunctions.formatShortDate(districtDataList.get(i).date));
                    }
                } //If data type is recovered
                else if(dataType==3){
                    if(districtDataList.size()==0)
                        return;
                    length= districtDataList.get(districtDataList.size()-1).recovered.length();
                    xAxisLabel = new ArrayList<>(districtDataList.size());
                    for (int i = 0; i < districtDataList.size(); i++){
                        double x = (Double.parseDouble(districtDataList.get(i).recovered.trim()));
                        float y = (float) (x);
                        values.add(new BarEntry(i, y));
                        xAxisLabel.add(CommonFunctions.formatShortDate(districtDataList.get(i).date));
                    }
                } //If data type is confirmed
                else if(dataType==2){
                    if(districtDataList.size()==0)
                        return;
                    length= districtDataList.get(districtDataList.size()-1).confirmed.length();
                    xAxisLabel = new ArrayList<>(districtDataList.size());
                    for (int i = 0; i < districtDataList.size(); i++){
                        double x = (Double.parseDouble(districtDataList.get(i).confirmed));
                        float y = (float) (x);
                        values.add(new BarEntry(i, y));
                        xAxisLabel.add(CommonFunctions.formatShortDate(districtDataList.get(i).date));
                    }
                }    //If data type is active
                else if(dataType==1){
                    if(districtDataList.size()==0)
                        return;
                    xAxisLabel = new ArrayList<>(districtDataList.size());
                    for (int i = 0; i < districtDataList.size(); i++){
                        float xi= (float) i;
                        double x = (Double.parseDouble(districtDataList.get(i).confirmed)-Double.parseDouble(districtDataList.get(i).recovered)-Float.parseFloat(districtDataList.get(i).deaths));
                        if(x>0)
                            colors.add(ContextCompat.getColor(this, R.color.activee));
                        else
                            colors.add(ContextCompat.getColor(this, R.color.green_complete));
                        float y = (float) (x);
                        values.add(new BarEntry(xi, y));
                        xAxisLabel.add(CommonFunctions.formatShortDate(districtDataList.get(i).date));
                    }
                }

                //If data type is vaccination
                else if(dataType==0){
                    if(districtHistoryList.size()==0)
                        return;

                    dateRangeText.setText(CommonFunctions.Datecheck(districtHistoryList.get(0).date)+" - "+CommonFunctions.Datecheck(districtHistoryList.get(districtHistoryList.size()-1).date));

                    length = String.valueOf(Double.parseDouble(districtHistoryList.get(districtHistoryList.size()-1).totalDoses)-Double.parseDouble(districtHistoryList.get(districtHistoryList.size()-1).previousDoses)).length();

                    xAxisLabel = new ArrayList<>(districtHistoryList.size());
                    for (int i = 0; i < districtHistoryList.size(); i++){
                        double x = (Double.parseDouble(districtHistoryList.get(i).totalDoses)-Double.parseDouble(districtHistoryList.get(i).previousDoses));
                        float y = (float) (x);
                        values.add(new BarEntry(i, y));
                        xAxisLabel.add(CommonFunctions.formatShortDate(districtHistoryList.get(i).date));
                    }
                }
            }

            BarDataSet set1 = new BarDataSet(values, null);

            BarData data = new BarData(set1);
            data.setBarWidth(0.9f);
            set1.setDrawValues(true);

            // The plain formatter prints absolute values, so a negative active bar of -150 reads
            // "150", and its green colour marks the sign.
            if (length > 5) {
                set1.setValueFormatter(new LargeValueFormatter());
                set1.setValueTextSize(10f);
            } else {
                set1.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        return numberFormat.format(Math.abs((long) value));
                    }
                });
                set1.setValueTextSize(8f);
                set1.setValueTextSize(8f);
            }


            // Chart colours follow dataType. Active uses the per-bar colour list built above, and
            // dataType 4 falls into the last branch.
            if (dataType==2) {
                set1.setColor(ContextCompat.getColor(this, R.color.confirms));
                barChart2.setGridBackgroundColor(ContextCompat.getColor(this, R.color.confirms));
                barChart2.setGridBackgroundColor(ContextCompat.getColor(this, R.color.confirms));

                barChart2.getAxisLeft().setTextColor(ContextCompat.getColor(this, R.color.confirms));
                barChart2.getXAxis().setTextColor(ContextCompat.getColor(this, R.color.confirms));
            } else if (dataType==1) {
                set1.setColors(colors);
                barChart2.setGridBackgroundColor(ContextCompat.getColor(this, R.color.activee));
                barChart2.setGridBackgroundColor(ContextCompat.getColor(this, R.color.activee));

                barChart2.getAxisLeft().setTextColor(ContextCompat.getColor(this, R.color.activee));
                barChart2.getXAxis().setTextColor(ContextCompat.getColor(this, R.color.activee));
            } else if (dataType==3) {
                set1.setColor(ContextCompat.getColor(this, R.color.green_complete));
                barChart2.setGridBackgroundColor(ContextCompat.getColor(this, R.color.green_complete));
                barChart2.setGridBackgroundColor(ContextCompat.getColor(this, R.color.green_complete));

                barChart2.getAxisLeft().setTextColor(ContextCompat.getColor(this, R.color.green_complete));
                barChart2.getXAxis().setTextColor(ContextCompat.getColor(this, R.color.green_complete));
            } else if(dataType==0){
                set1.setColor(ContextCompat.getColor(this, R.color.vaccination));
                barChart2.setGridBackgroundColor(ContextCompat.getColor(this, R.color.vaccination));
                barChart2.setGridBackgroundColor(ContextCompat.getColor(this, R.color.vaccination));

                barChart2.getAxisLeft().setTextColor(ContextCompat.getColor(this, R.color.vaccination));
                barChart2.getXAxis().setTextColor(ContextCompat.getColor(this, R.color.vaccination));
            }else{
                set1.setColor(ContextCompat.getColor(this, R.color.deaths));
                barChart2.setGridBackgroundColor(ContextCompat.getColor(this, R.color.deaths));
                barChart2.setGridBackgroundColor(ContextCompat.getColor(this, R.color.deaths));

                barChart2.getAxisLeft().setTextColor(ContextCompat.getColor(this, R.color.deaths));
                barChart2.getXAxis().setTextColor(ContextCompat.getColor(this, R.color.deaths));
            }

            set1.setValueTextColor(ContextCompat.getColor(this, R.color.textcolorb));
            barChart2.getDescription().setEnabled(false);
            barChart2.getXAxis().setGranularityEnabled(true);
            // Granularity 2 keeps axis labels at least two bars apart.
            barChart2.getXAxis().setGranularity(2f);
            barChart2.getLegend().setEnabled(false);

            barChart2.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

            barChart2.getAxisRight().setDrawLabels(false);
            barChart2.setHighlightPerTapEnabled(false);
            barChart2.animateY(750);
            barChart2.setData(data);
            barChart2.setMaxVisibleValueCount(Integer.MAX_VALUE);
            barChart2.setExtraRightOffset(20f);

            // Labels are indexed by x, which matches the order in which entries were added.
            barChart2.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xAxisLabel));
            barChart2.getXAxis().setTextSize(8f);
            barChart2.getAxisLeft().setValueFormatter(new LeftAxisValueFormatter());

            barChart2.invalidate();
        }catch (Exception w){

        }

    }


    /**
     * One CategoryItem per label of categorycovid1, storing index i so the click handler can
     * switch on it.
     */
    public void setupCategories() {
        List<CategoryItem> items = new ArrayList<>();
        String[] labels = getResources().getStringArray(R.array.categorycovid1);
        for (int i = 0; i < labels.length; i++) {
            boolean selected = (i == dataType);
            items.add(new CategoryItem(labels[i], selected ,i));
        }

        // A click selects that item alone, restyles the summary card for the metric, sets dataType
        // and redraws in the current mode. deltaText is shown first and hidden again for
        // vaccination and confirmed. Item 1 leaves the mode toggle's visibility unchanged; the
        // other items make it visible.
        categoryAdapter = new CategoryAdapter(this, items, new CategoryAdapter.CategoryListener() {
            @Override
            public void onCategoryClick(CategoryItem item) {


                // Update selection
                for (CategoryItem i : items) {
                    i.selected = false;
                }
                item.selected = true;
                deltaText.setVisibility(View.VISIBLE);
                // An exception while redrawing is ignored, so the button selection below still
                // updates.
                try {
                    switch (item.index){
                        case 0:
                            deltaText.setVisibility(View.GONE);
                            primaryValue.setTextColor(ContextCompat.getColor(Covid19Activity.this,R.color.vaccination));
                            secondaryValue.setTextColor(ContextCompat.getColor(Covid19Activity.this,R.color.vaccination));
                            labelView.setText(getString(R.string.vaccineup));
                            statusText5.setText(getString(R.string.vaccineson));
                            arrowIcon.setImageResource(R.drawable.ic_arrow_vac);
                            dataType = 0;
                            if(chartModeGroup.getCheckedRadioButtonId() == R.id.cumulative){
                                drawChart2();
                            }
                            else{
                                drawChart();
                            }
                            chartModeGroup.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            primaryValue.setTextColor(ContextCompat.getColor(Covid19Activity.this,R.color.activee));
                            secondaryValue.setTextColor(ContextCompat.getColor(Covid19Activity.this,R.color.activee));
                            labelView.setText(getString(R.string.active));
                            statusText5.setText(getString(R.string.last24));
                            dataType = 1;
                            if(chartModeGroup.getCheckedRadioButtonId() == R.id.cumulative){
                                drawChart2();
                            }
                            else{
                                drawChart();
                            }
                            break;
                        case 2:
                            primaryValue.setTextColor(ContextCompat.getColor(Covid19Activity.this,R.color.confirme));
                            secondaryValue.setTextColor(ContextCompat.getColor(Covid19Activity.this,R.color.confirme));
                            labelView.setText(getString(R.string.confirm));
                            statusText5.setText(getString(R.string.last24));
                            deltaText.setVisibility(View.GONE);
                            dataType = 2;
                            arrowIcon.setImageResource(R.drawable.ic_arrow_co);
                            if(chartModeGroup.getCheckedRadioButtonId() == R.id.cumulative){
                                drawChart2();
                            }
                            else{
                                drawChart();
                            }
                            chartModeGroup.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            arrowIcon.setImageResource(R.drawable.ic_arrow_rec);
                            deltaText.setTextColor(ContextCompat.getColor(Covid19Activity.this,R.color.recovere));
                            primaryValue.setTextColor(ContextCompat.getColor(Covid19Activity.this,R.color.recovere));
                            secondaryValue.setTextColor(ContextCompat.getColor(Covid19Activity.this,R.color.recovere));
                            labelView.setText(getString(R.string.recover));
                            statusText5.setText(getString(R.string.last24));
                            dataType = 3;
                            if(chartModeGroup.getCheckedRadioButtonId() == R.id.cumulative){
                                drawChart2();
                            }
                            else{
                                drawChart();
                            }
                            chartModeGroup.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            deltaText.setTextColor(ContextCompat.getColor(Covid19Activity.this,R.color.deathe));
                            arrowIcon.setImageResource(R.drawable.ic_arrow_dt);
                            primaryValue.setTextColor(ContextCompat.getColor(Covid19Activity.this,R.color.deathe));
                            secondaryValue.setTextColor(ContextCompat.getColor(Covid19Activity.this,R.color.deathe));
                            labelView.setText(getString(R.string.deseased));
                            statusText5.setText(getString(R.string.last24));
                            dataType = 4;
                            if(chartModeGroup.getCheckedRadioButtonId() == R.id.cumulative){
                                drawChart2();
                            }
                            else{
                                drawChart();
                            }
                            chartModeGroup.setVisibility(View.VISIBLE);
                            break;

                    }
                }
                catch (Exception e){

                }
                categoryAdapter.notifyDataSetChanged();

            }
        });

        buttonList.setAdapter(categoryAdapter);
    }
    /**
     * Derives totals from the newest entries of the current windows. It runs in
     * CovidDataTask.doInBackground, and AsyncTask makes the fields it writes visible to
     * onPostExecute. An empty window or a bad number throws and leaves the later fields unset.
     */
    public void loadLatestStats() {
        try {
            // 1️⃣ Latest timeline data
            int lastTimelineIndex = recentTimeline.size() - 1;
            confirmedTotal = recentTimeline.get(lastTimelineIndex).confirmed;

            // Active total is confirmed minus recovered minus deaths, printed with no decimals;
            // for 1,000,000, 950,000 and 12,000 it is "38000".
            activeTotal = String.format("%.0f",(Double.parseDouble(recentTimeline.get(lastTimelineIndex).confirmed)
                    - Double.parseDouble(recentTimeline.get(lastTimelineIndex).recovered)
                    - Double.parseDouble(recentTimeline.get(lastTimelineIndex).deaths)));

            latestRecovered = recentTimeline.get(lastTimelineIndex).recovered;
            deceasedTotal = recentTimeline.get(lastTimelineIndex).deaths;

            // Uses the update date of the last stateList entry.
            districtName = CommonFunctions.Datecheck1(stateList.get(stateList.size() - 1).updatedOn);

            int lastWeekIndex = filteredWeekGroups.size() - 1;
            // Daily doses of the newest vaccination group; for example, 5,000,000 total and
            // 4,800,000 previous give "200000.0".
            double second = Double.parseDouble(filteredWeekGroups.get(lastWeekIndex).totalDoses) - Double.parseDouble(filteredWeekGroups.get(lastWeekIndex).previousDoses);
            mediaUrl = filteredWeekGroups.get(lastWeekIndex).totalDoses;
            selectedDate = String.valueOf(second);

        } catch (Exception e) {
        }
    }

    /**
     * Moves the seek bar to the current position in milliseconds and, while audio is playing,
     * posts itself again one second later. Once playback stops the loop ends, and only onPrepared
     * starts it again. An exception, such as one from a released player, drops the handler and the
     * runnable.
     */
    public void  updatePlaybackProgress() {
        try {
            int currentPos = mediaPlayer.getCurrentPosition();
            seekBar.setProgress(currentPos);

            if (mediaPlayer.isPlaying()) {
                playbackRunnable = new Runnable() {
                    @Override
                    public void run() {
                        updatePlaybackProgress();
                    }
                };
                handler.postDelayed(playbackRunnable, 1000); // update every 1 sec
            }
        } catch (Exception e) {
            handler = null;
            playbackRunnable = null;
        }
    }
    /**
     * Cumulative line view, built like drawChart: the same range label, list choice and colour
     * scheme, with each point's x its list position and its label the short date. For vaccination
     * it plots totalDoses rather than the daily difference.
     */
    public void drawChart2() {
        try {
            updateSummaryCard(lastDaysIndex, dataType);
            lineChart2.setVisibility(View.VISIBLE);
            barChart2.setVisibility(View.INVISIBLE);

            ArrayList<Entry> entries = new ArrayList<>();
            ArrayList<String> xLabels;

            // The length of the newest value picks the formatter below. National active uses
            // activeTotal's length, and state active keeps 4.
            int highestDigitStrLength = 4;

            if (lastDaysIndex == 0) {
                dateRangeText.setText( CommonFunctions.Datecheck(recentTimeline.get(0).date) + " - " +  CommonFunctions.Datecheck(recentTimeline.get(recentTimeline.size() - 1).date) );
                if (dataType == 0) {
                    // Cumulative vaccination trend
                    if(filteredWeekGroups.size() == 0){
                        return;
                    }
                    dateRangeText.setText(CommonFunctions.Datecheck(filteredWeekGroups.get(0).date) + " - " +  CommonFunctions.Datecheck(filteredWeekGroups.get(filteredWeekGroups.size() - 1).date));
                    highestDigitStrLength = filteredWeekGroups.get(filteredWeekGroups.size() - 1).totalDoses.length();
                    xLabels = new ArrayList<>(filteredWeekGroups.size());
                    for (int i = 0; i<filteredWeekGroups.size(); i++) {
                        float value = Float.parseFloat(filteredWeekGroups.get(i).totalDoses);
                        entries.add(new Entry(i, value));
                        xLabels.add(CommonFunctions.formatShortDate(filteredWeekGroups.get(i).date));
                    }

                } else if (dataType == 1) {
                    if(recentTimeline.size() == 0){
                        return;
                    }
                    // Active cases: confirmed - recovered - deceased
                    highestDigitStrLength = activeTotal.length();
                    xLabels = new ArrayList<>(recentTimeline.size());
                    for (int i = 0; i < recentTimeline.size(); i++) {
                        // National active points are confirmed minus recovered minus deaths for
                        // each day.
                        float value = (float) (Double.parseDouble(recentTimeline.get(i).confirmed) - Double.parseDouble(recentTimeline.get(i).recovered) - Double.parseDouble(recentTimeline.get(i).deaths));
                        entries.add(new Entry(i, value));
                        xLabels.add(CommonFunctions.formatShortDate(recentTimeline.get(i).date));
                    }

                } else if (dataType == 2) {
                    if(recentTimeline.size() == 0){
                        return;
                    }
                    // Confirmed cases cumulative trend
                    highestDigitStrLength = recentTimeline.get(recentTimeline.size() - 1).confirmed.length();
                    xLabels = new ArrayList<>(recentTimeline.size());
                    for (int i = 0; i < recentTimeline.size(); i++) {
                        float value = Float.parseFloat(recentTimeline.get(i).confirmed);
                        entries.add(new Entry(i, value));
                        xLabels.add(CommonFunctions.formatShortDate(recentTimeline.get(i).date));
                    }
                } else if (dataType == 3) {
                    if(recentTimeline.size() == 0){
                        return;
                    }
                    // Recovered cumulative trend
                    highestDigitStrLength = recentTimeline.get(recentTimeline.size() - 1).recovered.length();
                    xLabels = new ArrayList<>(recentTimeline.size());
                    for (int i = 0; i < recentTimeline.size(); i++) {
                        float value = Float.parseFloat(recentTimeline.get(i).recovered);
                        entries.add(new Entry(i, value));
                        xLabels.add(CommonFunctions.formatShortDate(recentTimeline.get(i).date));

                    }

                } else if (dataType == 4) {
                    if(recentTimeline.size() == 0){
                        return;
                    }
                    // Deceased cases cumulative trend
                    highestDigitStrLength = recentTimeline.get(recentTimeline.size() - 1).deaths.length();
                    xLabels = new ArrayList<>(recentTimeline.size());
                    for (int i = 0; i < recentTimeline.size(); i++) {
                        float value = Float.parseFloat(recentTimeline.get(i).deaths);
                        entries.add(new Entry(i, value));
                        xLabels.add(CommonFunctions.formatShortDate(recentTimeline.get(i).date));
                    }
                }
                else{
                    // Any other dataType leaves the axis without labels.
                    xLabels = null;
                }

            } else {
                // State branch: cases come from districtDataList, and vaccination from
                // districtHistoryList.
                dateRangeText.setText( CommonFunctions.Datecheck(districtDataList.get(0).date) + " - " +  CommonFunctions.Datecheck(districtDataList.get(districtDataList.size() - 1).date) );

                if (dataType == 0) {
                    if(districtHistoryList.size() == 0){
                        return;
                    }
                    highestDigitStrLength = districtHistoryList.get(districtHistoryList.size() -1).totalDoses.length();
                    xLabels = new ArrayList<>(districtHistoryList.size());
                    dateRangeText.setText( CommonFunctions.Datecheck(districtHistoryList.get(0).date) + " - " +  CommonFunctions.Datecheck(districtHistoryList.get(districtHistoryList.size() - 1).date) );

                    for (int i = 0; i < districtHistoryList.size(); i++) {
                        float value = Float.parseFloat(districtHistoryList.get(i).totalDoses);
                        entries.add(new Entry(i, value));
                        xLabels.add(CommonFunctions.formatShortDate(districtHistoryList.get(i).date));
                    }

                } else if (dataType == 1) {
                    if(districtDataList.size() == 0){
                        return;
                    }
                    xLabels = new ArrayList<>(districtDataList.size());
                    for (int i = 0; i < districtDataList.size(); i++) {
                        double value = Double.parseDouble(districtDataList.get(i).confirmed) - Double.parseDouble(districtDataList.get(i).recovered) - Double.parseDouble(districtDataList.get(i).deaths);
                        entries.add(new Entry(i, (float) value));
                        xLabels.add(CommonFunctions.formatShortDate(districtDataList.get(i).date));

                    }

                } else if (dataType == 2) {
                    if(districtDataList.size() == 0){
                        return;
                    }
                    highestDigitStrLength = districtDataList.get(districtDataList.size() - 1).confirmed.length();
                    xLabels = new ArrayList<>(districtDataList.size());
                    for (int i = 0; i < districtDataList.size(); i++) {
                        float value = Float.parseFloat(districtDataList.get(i).confirmed);
                        entries.add(new Entry(i, value));
                        xLabels.add(CommonFunctions.formatShortDate(districtDataList.get(i).date));
                    }

                } else if (dataType == 3) {
                    if(districtDataList.size() == 0){
                        return;
                    }
                    highestDigitStrLength = districtDataList.get(districtDataList.size() - 1).recovered.length();
                    xLabels = new ArrayList<>(districtDataList.size());
                    for (int i = 0; i < districtDataList.size(); i++) {
                        float value = Float.parseFloat(districtDataList.get(i).recovered);
                        entries.add(new Entry(i, value));
                        xLabels.add(CommonFunctions.formatShortDate(districtDataList.get(i).date));
                    }

                } else if (dataType == 4) {
                    if(districtDataList.size() == 0){
                        return;
                    }
                    highestDigitStrLength = districtDataList.get(districtDataList.size() - 1).deaths.length();
                    xLabels = new ArrayList<>(districtDataList.size());
                    for (int i = 0; i < districtDataList.size(); i++) {
                        float value = Float.parseFloat(districtDataList.get(i).deaths);
                        entries.add(new Entry(i, value));
                        xLabels.add(CommonFunctions.formatShortDate(districtDataList.get(i).date));
                    }

                }else{
                    xLabels = null;
                }
            }


            LineDataSet lineDataSet = new LineDataSet(entries, null);
            lineDataSet.setLineWidth(3f);
            lineDataSet.setCircleRadius(4f);
            lineDataSet.setDrawValues(true);
            // Values longer than five characters, such as "1234567", get LargeValueFormatter;
            // shorter values print through numberFormat.
            if (highestDigitStrLength > 5) {
                lineDataSet.setValueFormatter(new LargeValueFormatter());
                lineDataSet.setValueTextSize(10f);
            }
            else {
                lineDataSet.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        return numberFormat.format((long) value);
                    }
                });
                lineDataSet.setValueTextSize(8f);
            }

            LineData lineData = new LineData(lineDataSet);
            lineChart2.setMaxVisibleValueCount(Integer.MAX_VALUE);
            lineChart2.setData(lineData);
            lineChart2.getXAxis().setDrawGridLines(true);
            lineChart2.getXAxis().setGranularity(2f);
            lineChart2.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            lineChart2.getAxisRight().setDrawLabels(false);
            lineChart2.setHighlightPerTapEnabled(false);

            if (dataType == 0) {
                lineDataSet.setColor(ContextCompat.getColor( this,R.color.vaccination));
                lineDataSet.setCircleColor(ContextCompat.getColor( this,R.color.vaccination));
                lineChart2.getAxisLeft().setTextColor(ContextCompat.getColor( this,R.color.vaccination));
                lineChart2.getXAxis().setTextColor(ContextCompat.getColor( this,R.color.vaccination));
            } else if (dataType == 1) {
                lineDataSet.setColor(ContextCompat.getColor( this,R.color.activee));
                lineDataSet.setCircleColor(ContextCompat.getColor( this,R.color.activee));
                lineChart2.getAxisLeft().setTextColor(ContextCompat.getColor( this,R.color.activee));
                lineChart2.getXAxis().setTextColor(ContextCompat.getColor( this,R.color.activee));
            } else if (dataType == 2) {
                lineDataSet.setColor(ContextCompat.getColor( this,R.color.confirms));
                lineDataSet.setCircleColor(ContextCompat.getColor( this,R.color.confirms));
                lineChart2.getAxisLeft().setTextColor(ContextCompat.getColor( this,R.color.confirms));
                lineChart2.getXAxis().setTextColor(ContextCompat.getColor( this,R.color.confirms));
            } else if (dataType == 3) {
                lineDataSet.setColor(ContextCompat.getColor( this,R.color.green_complete));
                lineDataSet.setCircleColor(ContextCompat.getColor( this,R.color.green_complete));
                lineChart2.getAxisLeft().setTextColor(ContextCompat.getColor( this,R.color.green_complete));
                lineChart2.getXAxis().setTextColor(ContextCompat.getColor( this,R.color.green_complete));
            } else if (dataType == 4) {
                lineDataSet.setColor(ContextCompat.getColor( this,R.color.deaths));
                lineDataSet.setCircleColor(ContextCompat.getColor( this,R.color.deaths));
                lineChart2.getAxisLeft().setTextColor(ContextCompat.getColor( this,R.color.deaths));
                lineChart2.getXAxis().setTextColor(ContextCompat.getColor( this,R.color.deaths));

            }

            lineDataSet.setValueTextColor(ContextCompat.getColor( this,R.color.textcolorb));
            lineDataSet.setHighLightColor(ContextCompat.getColor( this,R.color.colorPrimaryDark));

            lineChart2.getLegend().setEnabled(false);
            lineChart2.getDescription().setEnabled(false);
            lineChart2.getPaint(11).setColor(ContextCompat.getColor( this,android.R.color.transparent));
            lineChart2.setDrawGridBackground(false);
            lineChart2.getXAxis().setDrawAxisLine(false);
            lineChart2.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xLabels));
            lineChart2.getAxisLeft().setValueFormatter(new LeftAxisValueFormatter());
            lineChart2.setExtraRightOffset(20f);
            lineChart2.invalidate();
            lineChart2.animateX(2000);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Binds the lab counts, the myth list, page one of the fact checks and the page chips. It runs
     * on the UI thread once the lab, FAQ, myth and fact-check data is parsed.
     */
    public void setupLists() {
        gLabNumber.setText(govtLab);
        pLabNumber.setText(privateLab);

        stateAdapter = new ListDataSource(this, topMyths);
        mythBusterList.setAdapter(stateAdapter);

        FactCheckAdapter districtAdapter = new FactCheckAdapter(this, pageItems);
        districtListView.setAdapter(districtAdapter);

        final int perPage = 10;

        // Pages of ten, rounded up: 23 fact checks give 2.3, so three chips, with the first one
        // selected.
        float totalPages = (float) factCheckList.size() / perPage;
        totalPages = (int) Math.ceil(totalPages);
        ArrayList<PageItem> pages = new ArrayList<>();
        for (int i = 1; i <= totalPages; i++) {
            boolean selected = false;
            if (i == 1) {
                selected = true;
            }
            pages.add(new PageItem(String.valueOf(i), selected));
        }

        // Selecting a chip clears pageItems, marks that chip alone and refills pageItems from
        // factCheckList. Page n covers indices n*10-10 up to n*10, and the last page runs to the
        // end of the list: with 23 items, page 2 holds 10 to 19 and page 3 holds 20 to 22. A new
        // adapter is then bound over the refilled list.
        pageAdapter = new ChartDataSource(this, pages, new ChartDataSource.PageSelectListener() {
            @Override
            public void onPageSelected(PageItem item) {

               pageItems.clear();
               for (int i=1;i<=pages.size();i++){
                   pages.get(i-1).selected = false;
               }
               item.selected = true;
               pageAdapter.notifyDataSetChanged();

                int fromIndex = Integer.parseInt(item.pageNumber)*perPage-perPage;
                int toIndex = (Integer.parseInt(item.pageNumber)*perPage);
                // the last page takes whatever is left
                if (pages.size() == Integer.parseInt(item.pageNumber)){
                    toIndex=factCheckList.size();
                }
                for (int i=fromIndex;i<toIndex;i++){
                    pageItems.add(factCheckList.get(i));
                }
                FactCheckAdapter districtAdapter = new FactCheckAdapter(Covid19Activity.this, pageItems);
                districtListView.setAdapter(districtAdapter);
            }
        });
        factsCountList.setAdapter(pageAdapter);

        // The first six FAQs are appended to chartDataList2, the list the FAQ grid adapter holds.
        // Fewer than six throws to the caller, which ignores the exception.
        for (int i = 0; i < 6; i++) {
            chartDataList2.add(allDistricts.get(i));
        }
    }

    /**
     * Shows the ten largest states for categoryIndex as percentages of the national total. The
     * comparators write "0" into blank fields. listdata1 copies the list but shares its StateData
     * objects, so those writes also show through stateList.
     */
    public void drawPieChart() {
        try {
            ArrayList<PieEntry> visitors = new ArrayList<>();
            List<StateData> listdata1 = new ArrayList<>();
            listdata1.addAll(stateList);
            if (categoryIndex == 0) {
                Comparator<StateData> static1 = new Comparator<StateData>() {
                    @Override
                    public int compare(StateData str1, StateData str2) {
                        if (str1.active == null || str1.active.equals("")) {
                            str1.active = "0";
                        }
                        if (str2.active == null || str2.active.equals("")) {
                            str2.active = "0";
                        }
                        long first = Long.parseLong(str1.active);
                        return Long.compare(Long.parseLong(str2.active), first);
                    }
                };
                Collections.sort(listdata1, static1);
                for (int i = 0; i < 10; i++) {
                    String country1 = listdata1.get(i).active;
                    String name1 = listdata1.get(i).stateName;
                    // Each slice value is the state's share of the national total: 50,000 active
                    // out of 200,000 gives 25.0. The circle is split among the ten values shown,
                    // while the labels keep shares of the whole country.
                    float pr = (float) (Double.parseDouble(country1) * 100 / Double.parseDouble(activeTotal));
                    visitors.add(new PieEntry(pr, name1));
                }
                // The note under the chart names the base total in bold, worded in English for
                // "en" and in Hindi otherwise.
                if (languageCode.equalsIgnoreCase("en")) {
                    percentNoteText.setText(HtmlCompat.fromHtml("(% based on " + getString(R.string.active) + ":- <b>" + numberFormat.format(Long.parseLong(activeTotal)) + "</b>)", 0));
                } else {
                    percentNoteText.setText(HtmlCompat.fromHtml("(% " + getString(R.string.active) + " पर आधारित:- <b>" + numberFormat.format(Long.parseLong(activeTotal)) + "</b>)", 0));
                }
                pieChart.setCenterText(getString(R.string.active));
                pieChart.setCenterTextColor(ContextCompat.getColor(Covid19Activity.this, R.color.activee));

            } else if (categoryIndex == 1) {
                Comparator<StateData> static1 = new Comparator<StateData>() {
                    @Override
                    public int compare(StateData str1, StateData str2) {
                        if (str1.confirmed == null || str1.confirmed.equals("")) {
                            str1.confirmed = "0";
                        }
                        if (str2.confirmed == null || str2.confirmed.equals("")) {
                            str2.confirmed = "0";
                        }
                        // Confirmed counts are compared as doubles; the other categories are
                        // parsed as long values.
                        double first = Double.parseDouble(str1.confirmed);
                        return Double.compare(Double.parseDouble(str2.confirmed), first);
                    }
                };
                Collections.sort(listdata1, static1);
                for (int i = 0; i < 10; i++) {
                    String country1 = listdata1.get(i).confirmed;
                    String name1 = listdata1.get(i).stateName;
                    float pr = (float) (Double.parseDouble(country1) * 100 / Double.parseDouble(confirmedTotal));
                    visitors.add(new PieEntry(pr, name1));
                }
                if (languageCode.equalsIgnoreCase("en")) {
                    percentNoteText.setText(HtmlCompat.fromHtml("(% based on " + getString(R.string.confirm) + ":- <b>" + numberFormat.format(Long.parseLong(confirmedTotal)) + "</b>)", 0));
                } else {
                    percentNoteText.setText(HtmlCompat.fromHtml("(% " + getString(R.string.confirm) + " पर आधारित:- <b>" + numberFormat.format(Long.parseLong(confirmedTotal)) + "</b>)", 0));
                }
                pieChart.setCenterText(getString(R.string.confirm));
                pieChart.setCenterTextColor(ContextCompat.getColor(Covid19Activity.this, R.color.confirme));
            } else if (categoryIndex == 2) {
                Comparator<StateData> static1 = new Comparator<StateData>() {
                    @Override
                    public int compare(StateData str1, StateData str2) {
                        if (str1.recovered == null || str1.recovered.equals("")) {
                            str1.recovered = "0";
                        }
                        if (str2.recovered == null || str2.recovered.equals("")) {
                            str2.recovered = "0";
                        }
                        long first = Long.parseLong(str1.recovered);
                        return Long.compare(Long.parseLong(str2.recovered), first);
                    }
                };
                Collections.sort(listdata1, static1);
                for (int i = 0; i < 10; i++) {
                    String country1 = listdata1.get(i).recovered;
                    String name1 = listdata1.get(i).stateName;
                    float pr = (float) (Double.parseDouble(country1) * 100 / Double.parseDouble(latestRecovered));
                    visitors.add(new PieEntry(pr, name1));
                }
                if (languageCode.equalsIgnoreCase("en")) {
                    percentNoteText.setText(HtmlCompat.fromHtml("(% based on " + getString(R.string.recover) + ":- <b>" + numberFormat.format(Long.parseLong(latestRecovered)) + "</b>)", 0));
                } else {
                    percentNoteText.setText(HtmlCompat.fromHtml("(% " + getString(R.string.recover) + " पर आधारित:- <b>" + numberFormat.format(Long.parseLong(latestRecovered)) + "</b>)", 0));
                }
                pieChart.setCenterText(getString(R.string.recover));
                pieChart.setCenterTextColor(ContextCompat.getColor(Covid19Activity.this, R.color.recovere));
            } else {
                Comparator<StateData> static1 = new Comparator<StateData>() {
                    @Override
                    public int compare(StateData str1, StateData str2) {
                        {
                            if (str1.deaths == null || str1.deaths.equals("")) {
                                str1.deaths = "0";
                            }
                            if (str2.deaths == null || str2.deaths.equals("")) {
                                str2.deaths = "0";
                            }
                            long first = Long.parseLong(str1.deaths);
                            return Long.compare(Long.parseLong(str2.deaths), first);
                        }
                    }
                };
                Collections.sort(listdata1, static1);
                for (int i = 0; i < 10; i++) {
                    String country1 = listdata1.get(i).deaths;
                    String name1 = listdata1.get(i).stateName;
                    float pr = (float) (Double.parseDouble(country1) * 100 / Double.parseDouble(deceasedTotal));
                    visitors.add(new PieEntry(pr, name1));
                }
                if (languageCode.equalsIgnoreCase("en")) {
                    percentNoteText.setText(HtmlCompat.fromHtml("(% based on " + getString(R.string.deseased) + ":- <b>" + numberFormat.format(Long.parseLong(deceasedTotal)) + "</b>)", 0));
                } else {
                    percentNoteText.setText(HtmlCompat.fromHtml("(% " + getString(R.string.deseased) + " पर आधारित:- <b>" + numberFormat.format(Long.parseLong(deceasedTotal)) + "</b>)", 0));
                }
                pieChart.setCenterText(getString(R.string.deseased));
                pieChart.setCenterTextColor(ContextCompat.getColor(Covid19Activity.this, R.color.deathe));
            }
            PieDataSet set1 = new PieDataSet(visitors, null);
            PieData data = new PieData(set1);
            if (categoryIndex == 0) {
                set1.setValueTextColor(ContextCompat.getColor(this, R.color.activee));
            } else if (categoryIndex == 1) {
                set1.setValueTextColor(ContextCompat.getColor(this, R.color.confirms));
            } else if (categoryIndex == 2) {
                set1.setValueTextColor(ContextCompat.getColor(this, R.color.recovere));
            } else {
                set1.setValueTextColor(ContextCompat.getColor(this, R.color.deathe));
            }


            pieChart.setCenterTextSize(18);
            pieChart.setDrawSlicesUnderHole(true);
            set1.setSliceSpace(3f);
            set1.setSelectionShift(5f);
            set1.setFormSize(5f);
            set1.setColors(ColorTemplate.JOYFUL_COLORS);
            set1.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            set1.setValueTextSize(12f);
            ChartData<IPieDataSet> formatterData = data;

            pieChart.getDescription().setEnabled(false);
            pieChart.setUsePercentValues(false);
            pieChart.getLegend().setEnabled(false);
            formatterData.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    // Up to two decimals followed by a percent sign, so 25.5 prints as "25.5%".
                    return new DecimalFormat("##.##").format(value) + "%";
                }
            });
            // Tapping a slice finds the state by its label in stateList, moves the slider to it
            // and selects its card. A label with no match selects index 0.
            pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    PieEntry pe = (PieEntry) e;
                    String stateName = pe.getLabel();
                    int index = 0;
                    for (int i = 0; i < stateList.size(); i++) {
                        stateList.get(i).selected = false;
                        if (stateList.get(i).stateName.equals(stateName)) {
                            sliderView.setCurrentPagePosition(i);
                            index = i;
                        }
                    }
                    cardRecyclerView.getRecycledViewPool().clear();
                    listAdapter.selectPosition(index);
                }

                @Override
                public void onNothingSelected() {

                }
            });

            pieChart.setData(data);
            pieChart.animateXY(2000, 2000);
            pieChart.invalidate();

        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    // Fills the summary card of the given section; lang 0 reads the first set of records,
    // any other value the second.
    @SuppressLint("SetTextI18n")
    public void updateSummaryCard(final int lang, int section) {

        // Up to two decimals: 0.5 prints as "0.5" and 95.0 prints as "95".
        final DecimalFormat decimalFormat2 = new DecimalFormat("#.##");

        // Rows hidden by the vaccination card are made visible again before each metric is drawn.
        statusText5.setVisibility(View.VISIBLE);
        secondaryValue.setVisibility(View.VISIBLE);
        arrowIcon.setVisibility(View.VISIBLE);
        // to and prevd start as "0", which the vaccination card shows if a number fails to parse.
        String to = "0";
        String prevd = "0";
        double totalg = 0;
        double prevdtot = 0, activetot = 0;

        // ---------- VACCINATION CARD (index 0) ----------
        if (section == 0) {
            // Total doses and the day's doses (totalDoses minus previousDoses), taken from the
            // newest national group or from the selected state's record helplineRecord.
            if (lang == 0) {
                statusText5.setVisibility(View.GONE);
                secondaryValue.setVisibility(View.GONE);
                arrowIcon.setVisibility(View.GONE);
                try {
                    to = numberFormat.format(Double.parseDouble(vaccinationData.totalDoses));
                    prevd = numberFormat.format(Double.parseDouble(vaccinationData.totalDoses)
                            - Double.parseDouble(vaccinationData.previousDoses));
                } catch (NumberFormatException ignored) {
                }
            } else {
                statusText5.setVisibility(View.GONE);
                secondaryValue.setVisibility(View.GONE);
                arrowIcon.setVisibility(View.GONE);
                try {
                    to = numberFormat.format(Double.parseDouble(helplineRecord.totalDoses));
                    prevd = numberFormat.format(Double.parseDouble(helplineRecord.totalDoses)
                            - Double.parseDouble(helplineRecord.previousDoses));
                } catch (NumberFormatException ignored) {
                }
            }
            primaryValue.setText(to);
            secondaryValue.setText(prevd);
            primaryValue.setTextColor(ContextCompat.getColor(this, R.color.vaccination));
            secondaryValue.setTextColor(ContextCompat.getColor(this, R.color.vaccination));
            labelView.setText(getString(R.string.vaccineup));
            statusText5.setText(getString(R.string.vaccineson));
        }

        // ---------- ACTIVE CASES (index 1) ----------
        else if (section == 1) {
            // National active. lastday is the day's new confirmed minus new recovered minus new
            // deaths; its sign picks the down or up arrow, and zero hides the arrow. The
            // percentage is lastday over total confirmed: 500 over 100,000 shows "(0.5%)", and the
            // second figure shows 500 without a sign.
            activetot = Double.parseDouble(latestTimeline.confirmed);
            double lastday;
            if (lang == 0) {
                lastday = Double.parseDouble(latestTimeline.newConfirmed)
                        - Double.parseDouble(latestTimeline.newRecovered)
                        - Double.parseDouble(latestTimeline.newDeaths);
                if (lastday < 0) {
                    arrowIcon.setImageResource(R.drawable.ic_arrow_act_d);
                } else if (lastday == 0) {
                    arrowIcon.setVisibility(View.GONE);
                } else {
                    arrowIcon.setImageResource(R.drawable.ic_arrow_ac_u);
                }
                to = numberFormat.format(Double.parseDouble(latestTimeline.confirmed)
                        - Double.parseDouble(latestTimeline.recovered)
                        - Double.parseDouble(latestTimeline.deaths));
                prevd = decimalFormat2.format((float) ((lastday * 100) / activetot));
            } else {
                // For a state, the percentage is instead active cases as a share of the state's
                // confirmed cases.
                activetot = Double.parseDouble(secondaryStats.confirmed);
                lastday = Double.parseDouble(secondaryStats.dailyConfirmed)
                        - Double.parseDouble(secondaryStats.dailyRecovered)
                        - Double.parseDouble(secondaryStats.dailyDeaths);
                if (lastday < 0) {
                    arrowIcon.setImageResource(R.drawable.ic_arrow_act_d);
                } else if (lastday == 0) {
                    arrowIcon.setVisibility(View.GONE);
                } else {
                    arrowIcon.setImageResource(R.drawable.ic_arrow_ac_u);
                }
                to = numberFormat.format(Double.parseDouble(secondaryStats.confirmed)
                        - Double.parseDouble(secondaryStats.recovered)
                        - Double.parseDouble(secondaryStats.deaths));
                prevd = decimalFormat2.format((float) (((Double.parseDouble(secondaryStats.confirmed)
                        - Double.parseDouble(secondaryStats.recovered)
                        - Double.parseDouble(secondaryStats.deaths)) * 100) / activetot));
            }
            deltaText.setTextColor(ContextCompat.getColor(this, R.color.activee));
            deltaText.setText("(" + prevd + "%)");
            primaryValue.setText(to);
            secondaryValue.setText(numberFormat.format(Math.abs(lastday)));
            primaryValue.setTextColor(ContextCompat.getColor(this, R.color.activee));
            secondaryValue.setTextColor(ContextCompat.getColor(this, R.color.activee));
            labelView.setText(getString(R.string.active));
            statusText5.setText(getString(R.string.last24));
        }

        // ---------- CONFIRMED CASES (index 2) ----------
        else if (section == 2) {
            // Confirmed shows the total and the day's new confirmed. No percentage is written; the
            // category click hides deltaText for this metric.
            totalg = Double.parseDouble(latestTimeline.confirmed);
            if (lang == 0) {
                to = numberFormat.format(totalg);
                prevd = numberFormat.format(Double.parseDouble(latestTimeline.newConfirmed));
            } else {
                to = numberFormat.format(Double.parseDouble(secondaryStats.confirmed));
                prevd = numberFormat.format(Double.parseDouble(secondaryStats.dailyConfirmed));
            }
            primaryValue.setText(to);
            secondaryValue.setText(prevd);
            primaryValue.setTextColor(ContextCompat.getColor(this, R.color.confirme));
            secondaryValue.setTextColor(ContextCompat.getColor(this, R.color.confirme));
            labelView.setText(getString(R.string.confirm));
            statusText5.setText(getString(R.string.last24));
        }

        // ---------- RECOVERED (index 3) ----------
        else if (section == 3) {
            // Recovered as a share of confirmed: 950,000 recovered out of 1,000,000 shows "(95%)".
            // The second figure is the day's new recovered.
            totalg = Double.parseDouble(latestTimeline.confirmed.trim());
            if (lang == 0) {
                to = numberFormat.format(Double.parseDouble(latestTimeline.recovered.trim()));
                prevdtot = Double.parseDouble(latestTimeline.newRecovered.trim());
                prevd = decimalFormat2.format((float) ((Double.parseDouble(latestTimeline.recovered.trim()) * 100) / totalg));
            } else {
                to = numberFormat.format(Double.parseDouble(secondaryStats.recovered.trim()));
                prevdtot = Double.parseDouble(secondaryStats.dailyRecovered.trim());
                prevd = decimalFormat2.format((float) ((Double.parseDouble(secondaryStats.recovered) * 100) / totalg));
            }
            deltaText.setText("(" + prevd + "%)");
            primaryValue.setText(to);
            secondaryValue.setText(numberFormat.format(prevdtot));
            deltaText.setTextColor(ContextCompat.getColor(this, R.color.recovere));
            primaryValue.setTextColor(ContextCompat.getColor(this, R.color.recovere));
            secondaryValue.setTextColor(ContextCompat.getColor(this, R.color.recovere));
            arrowIcon.setImageResource(R.drawable.ic_arrow_rec);
            labelView.setText(getString(R.string.recover));
            statusText5.setText(getString(R.string.last24));
        }

        // ---------- DEATHS (index 4) ----------
        else if (section == 4) {
            // Deaths as a share of confirmed, national or per state, with the day's new deaths as
            // the second figure; 12,000 out of 1,000,000 shows "(1.2%)".
            if (lang == 0) {
                totalg = Double.parseDouble(latestTimeline.confirmed);
                to = numberFormat.format(Double.parseDouble(latestTimeline.deaths));
                prevdtot = Double.parseDouble(latestTimeline.newDeaths.trim());
                prevd = decimalFormat2.format((float) ((Double.parseDouble(latestTimeline.deaths) * 100) / totalg));
            } else {
                totalg = Double.parseDouble(secondaryStats.confirmed);
                to = numberFormat.format(Double.parseDouble(secondaryStats.deaths));
                prevdtot = Double.parseDouble(secondaryStats.dailyDeaths.trim());
                prevd = decimalFormat2.format((float) ((Double.parseDouble(secondaryStats.deaths) * 100) / totalg));
            }
            deltaText.setText("(" + prevd + "%)");
            primaryValue.setText(to);
            secondaryValue.setText(numberFormat.format(prevdtot));
            deltaText.setTextColor(ContextCompat.getColor(this, R.color.deathe));
            arrowIcon.setImageResource(R.drawable.ic_arrow_dt);
            primaryValue.setTextColor(ContextCompat.getColor(this, R.color.deathe));
            secondaryValue.setTextColor(ContextCompat.getColor(this, R.color.deathe));
            labelView.setText(getString(R.string.deseased));
            statusText5.setText(getString(R.string.last24));
        }
    }


    /**
     * Draws the national charts for the current mode: the cumulative line or the daily bars, and
     * the pie of the states.
     */
    public void setupCharts() {
        // A hidden mode toggle means the cumulative line chart.
        if(chartModeGroup.getVisibility()==View.VISIBLE){
            if(chartModeGroup.getCheckedRadioButtonId()==R.id.cumulative){
                drawChart2();
            }
            else {
                drawChart();
            }
        }
        else {
            drawChart2();
        }
        drawPieChart();
    }

    // Each field of an entry is a JSON object with "en" and "hi" values; an empty "hi"
    // value falls back to the "en" one. Entries that fail to parse are skipped.
    public void parseShortcuts(String jsonString) {
        try {

            // Cleared first, so a parse failure of the whole array leaves no cards.
            cardList.clear();
            JSONArray jsonArray = new JSONArray(jsonString);

            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonobject = jsonArray.getJSONObject(i);

                    // Each field is read as text and parsed into its own object with "en" and "hi"
                    // keys.
                    String name = jsonobject.getString("name");
                    JSONObject jobname = new JSONObject(name);

                    String link = jsonobject.getString("link");
                    JSONObject joblink = new JSONObject(link);

                    String notn = jsonobject.getString("link_title");
                    JSONObject jobln = new JSONObject(notn);

                    String nameh = jsonobject.getString("icon_url");
                    JSONObject jobnameh = new JSONObject(nameh);

                    String createdby = jsonobject.getString("color_code");
                    JSONObject jobcreatedby = new JSONObject(createdby);

                    String criti = jsonobject.getString("followers_count");
                    JSONObject jobcriti = new JSONObject(criti);

                    String notnh = jsonobject.getString("followers_label");
                    JSONObject jobnh = new JSONObject(notnh);

                    String string_format_en = jobname.getString("en");
                    String string_format_hi = jobname.getString("hi");

                    String string_formatn_en = jobln.getString("en");
                    String string_formatn_hi = jobln.getString("hi");

                    String string_formatl_en = joblink.getString("en");
                    String string_formatl_hi = joblink.getString("hi");

                    String string_formath_en = jobnh.getString("en");
                    String string_formath_hi = jobnh.getString("hi");

                    String string_formatc = jobcreatedby.getString("en");
                    String string_formatcrit = jobcriti.getString("en");
                    String string_formatpic = jobnameh.getString("en");

                    // The Hindi name is used when it is present, otherwise the English one.
                    // Colour, follower count and icon are read from "en" alone.
                    String string_format;
                    if (!string_format_hi.equals("")) {
                        string_format = string_format_hi;
                    } else {
                        string_format = string_format_en;
                    }

                    if (string_formatn_hi.equals("")) {
                        string_formatn_hi = string_formatn_en;
                    }

                    if (string_formatl_hi.equals("")) {
                        string_formatl_hi = string_formatl_en;
                    }

                    if (string_formath_hi.equals("")) {
                        string_formath_hi = string_formath_en;
                    }

                    VaccineEntry cardModel = new VaccineEntry(string_format_en, string_format, string_formatn_en, string_formatn_hi, string_formatl_en, string_formatl_hi, string_formatpic, string_formatc, string_formatcrit, string_formath_en, string_formath_hi);
                    cardList.add(cardModel);


                } catch (Exception ignored) {
                }
            }
        } catch (JSONException ignored) {
        }
    }


    /**
     * Draws the testing trend. lang 0 plots cumulative tests (testsUpTo), and any other value
     * plots daily tests (testsOn). The headline number and date come from the newest entry. The
     * chart is a filled area with no line or circles, and the marker is given the headline views,
     * the full-date labels, lang and sampleTests.
     */
    @SuppressLint("SetTextI18n")
    public void drawTrendChart(final int lang) {

        try {

            // The newest entry supplies the headline figure and date. An empty sampleTests throws
            // here, and the outer catch then leaves the chart untouched.
            String date = sampleTests.get(sampleTests.size() - 1).date;
            if (lang == 0) {
                legendText2.setText(numberFormat.format(Long.parseLong(sampleTests.get(sampleTests.size() - 1).testsUpTo)));

                if (languageCode.equals("en")) {
                    lastDate.setText(getString(R.string.testingasup) + " " + CommonFunctions.Datecheck(date));
                } else {
                    lastDate.setText(CommonFunctions.Datecheck(date) + " " + getString(R.string.testingasup));
                }
            } else {
                legendText2.setText(numberFormat.format(Long.parseLong(sampleTests.get(sampleTests.size() - 1).testsOn)));
                if (languageCode.equals("en")) {
                    lastDate.setText(getString(R.string.testingason) + " " + CommonFunctions.Datecheck(date));
                } else {
                    lastDate.setText(CommonFunctions.Datecheck(date) + " " + getString(R.string.testingason));
                }


            }

            //Data values
            float num = 0;
            ArrayList<Entry> dataVals = new ArrayList<>();
            // xlabels holds short dates for the axis and xLabels holds full dates for the marker.
            // Both follow the order of sampleTests.
            ArrayList<String> xlabels = new ArrayList<>(sampleTests.size());
            ArrayList<String> xLabels = new ArrayList<>(sampleTests.size());
            for (int i = 0; i < sampleTests.size(); i++) {
                float val = (float) i;
                if (lang == 0) {
                    String entact = sampleTests.get(i).testsUpTo;
                    // When Double.valueOf rejects the text, DecimalFormat.parse reads as much of a
                    // leading number as it can. Text that starts with no number throws
                    // ParseException to the outer catch.
                    DecimalFormat decimalformatr = new DecimalFormat("##########");
                    BigDecimal bigDecimalr;
                    try {
                        bigDecimalr = new BigDecimal(Double.valueOf((entact)));
                        num = bigDecimalr.floatValue();
                    } catch (Exception ero) {
                        bigDecimalr = new BigDecimal(Double.valueOf(String.valueOf(decimalformatr.parse(entact))));
                        num = bigDecimalr.floatValue();
                    }
                } else {
                    String entact = sampleTests.get(i).testsOn;
                    DecimalFormat decimalformatr = new DecimalFormat("##########.#");
                    BigDecimal bigDecimalr;
                    try {
                        bigDecimalr = new BigDecimal(Double.valueOf((entact)));
                        num = bigDecimalr.floatValue();
                    } catch (Exception ero) {
                        bigDecimalr = new BigDecimal(Double.valueOf(String.valueOf(decimalformatr.parse(entact))));
                        num = bigDecimalr.floatValue();
                    }
                }

                // x is the entry's index, so both label lists line up with the points.
                dataVals.add(new Entry(val, num));
                xLabels.add(CommonFunctions.Datecheck(sampleTests.get(i).date));
                xlabels.add(CommonFunctions.formatShortDate(sampleTests.get(i).date));
            }

            // create a dataset
            LineDataSet set1 = new LineDataSet(dataVals, null);
            // Zero line width and no circles leave the fill as the only visible shape.
            set1.setLineWidth(0f);
            set1.setCircleRadius(0f);
            set1.setDrawValues(false);
            set1.setDrawCircles(false);
            set1.setValueFormatter(new ChartValueFormatter());
            set1.setDrawFilled(true);
            // A drawable fill is used only when Utils.getSDKInt() returns 18 or more; otherwise the fill
            // is a plain black colour.
            if (Utils.getSDKInt() >= 18) {
                set1.setFillDrawable(ContextCompat.getDrawable(this, R.drawable.activeback));
            } else {
                set1.setFillColor(Color.BLACK);
            }
            set1.setHighlightLineWidth(2f);
            set1.setHighLightColor(Color.BLACK);
            set1.setDrawHorizontalHighlightIndicator(false);

            // create a data object with the data sets
            LineData data = new LineData(set1);

            lineChart.setMaxVisibleValueCount(Integer.MAX_VALUE);
            lineChart.setData(data);
            lineChart.getXAxis().setGranularityEnabled(false);
            lineChart.getXAxis().setAxisLineColor(ContextCompat.getColor(this, R.color.actives));
            lineChart.getAxisLeft().setAxisLineColor(ContextCompat.getColor(this, R.color.actives));
            lineChart.getXAxis().setAxisLineWidth(1f);
            lineChart.getAxisLeft().setAxisLineWidth(1f);

            lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            lineChart.getAxisRight().setDrawLabels(false);


            lineChart.getXAxis().setDrawGridLines(false);
            lineChart.getAxisRight().setDrawGridLines(false);
            lineChart.getAxisLeft().setDrawGridLines(false);

            ChartMarkerView markerLl = new ChartMarkerView(Covid19Activity.this, R.layout.tvcontent, legendText2, lastDate, xLabels, lang, sampleTests);
            lineChart.setMarker(markerLl);
            lineChart.setDrawMarkers(true);
            lineChart.setHighlightPerTapEnabled(true);

            lineChart.setTouchEnabled(true);
            // Axis labels stay at least 20 entries apart.
            lineChart.getXAxis().setGranularity(20f);


            set1.setValueTextColor(ContextCompat.getColor(this, R.color.textcolorb));
            set1.setCircleHoleColor(ContextCompat.getColor(this, R.color.transparent));

            lineChart.getLegend().setEnabled(false);
            lineChart.getDescription().setEnabled(false);
            lineChart.getPaint(11).setColor(ContextCompat.getColor(this, android.R.color.transparent));
            lineChart.setDrawGridBackground(false);
            lineChart.getXAxis().setAvoidFirstLastClipping(true);
            lineChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xlabels));
            lineChart.getXAxis().setTextSize(8f);
            lineChart.setDrawMarkers(true);
            // Left axis labels of three or more digits are shortened and get a unit name
            // from R.array.numbersytem.
            lineChart.getAxisLeft().setValueFormatter(new ValueFormatter() {

                @Override
                public String getFormattedValue(float value) {
                    // longv has nzeros digits. From three digits up, nzeros is rounded down to a
                    // multiple of three, and the value is divided by 10 to that power, multiplied
                    // by 1000, rounded and divided by 100.0. For 45,000, nzeros 5 becomes 3, 45 *
                    // 1000 = 45000, and 45000 / 100.0 = 450.0, giving "450.0 + " and the first
                    // unit name. Values of one or two digits print as they are.
                    long longv = (long) value;

                    String[] number_format_array = getResources().getStringArray(R.array.numbersytem);
                    int nzeros = String.valueOf(longv).length();

                    if (nzeros >= 3) {
                        while (nzeros % 3 != 0) {
                            nzeros--;
                        }
                    }

                    double divisor = Math.pow(10.0, nzeros);
                    return nzeros >= 3 ? (Math.round((longv / divisor) * 1000) / 100.0) + " + " + number_format_array[(nzeros / 3) - 1] : "" + longv;

                }
            });

            lineChart.setPinchZoom(false);
            lineChart.setScaleEnabled(false);
            lineChart.invalidate();
            lineChart.notifyDataSetChanged();
            lineChart.animateX(750);
        } catch (Exception ignored) {
        }
    }

	/**
	 * Fills the three top-three lists from the stored timeline. parseTimeline gets the chosen day
	 * count, and copies of its result are sorted by new confirmed, new recovered and new deaths;
	 * each list shows its last three after sorting. Ascending (chartMode 0) sorts 5, 9, 2, 7 into
	 * 2, 5, 7, 9, so 9, 7, 5 are shown. Descending gives 9, 7, 5, 2, so 2, 5, 7 are shown. Fewer
	 * than three records makes subList throw to the caller.
	 */
	public void loadCovidData(int days) {
		List<CaseRecord> todayList = new ArrayList<>();
		List<CaseRecord> activeList = new ArrayList<>();
		List<CaseRecord> recoveredList = new ArrayList<>();
		String savedData = ApplicationCalss.getInstance().tdb.getString("Covidtimeline");
        List<CaseRecord> caseRecordList=null;
        if(savedData != null){
             caseRecordList = StateParser.parseTimeline(savedData, days);
        }

		if (caseRecordList != null) {
			todayList.addAll(caseRecordList);
			activeList.addAll(caseRecordList);
			recoveredList.addAll(caseRecordList);
		}

		if(chartMode == 0) {
			Collections.sort(todayList, new Comparator<CaseRecord>() {
				@Override
				public int compare(CaseRecord lhs, CaseRecord rhs) {
						return Long.compare(Long.parseLong(lhs.newConfirmed), Long.parseLong(rhs.newConfirmed));
				}
			});
		}else {
			Collections.sort(todayList, new Comparator<CaseRecord>() {
				@Override
				public int compare(CaseRecord lhs, CaseRecord rhs) {
						long a = Long.parseLong(lhs.newConfirmed);
						return Long.compare(Long.parseLong(rhs.newConfirmed), a);
				}
			});
		}
		// the last three entries of the sorted list are shown
		List<CaseRecord> todayLast3 = new ArrayList<>((todayList.subList(todayList.size() - 3, todayList.size())));
		activeNumberDay1.setText(numberFormat.format(Long.parseLong(todayLast3.get(2).newConfirmed)));
		activeCountView.setText(numberFormat.format(Long.parseLong(todayLast3.get(1).newConfirmed)));
		activeNumberDay3.setText(numberFormat.format(Long.parseLong(todayLast3.get(0).newConfirmed)));

		activeDay1.setText(CommonFunctions.Datecheck(todayLast3.get(2).date));
		activeDay2.setText(CommonFunctions.Datecheck(todayLast3.get(1).date));
		activeDay3.setText(CommonFunctions.Datecheck(todayLast3.get(0).date));

		if(chartMode == 0) {
			Collections.sort(activeList, new Comparator<CaseRecord>() {
				@Override
				public int compare(CaseRecord lhs, CaseRecord rhs) {
					return Long.compare(Long.parseLong(lhs.newRecovered), Long.parseLong(rhs.newRecovered));

				}
			});
		}else {
			Collections.sort(activeList, new Comparator<CaseRecord>() {
				@Override
				public int compare(CaseRecord lhs, CaseRecord rhs) {

						long a = Long.parseLong(lhs.newRecovered);
						return Long.compare(Long.parseLong(rhs.newRecovered), a);
				}
			});
		}
		List<CaseRecord> activeLast3 = new ArrayList<>((activeList.subList(activeList.size() - 3, activeList.size())));
		metric2Latest.setText(numberFormat.format(Long.parseLong(activeLast3.get(2).newRecovered)));
		metric2Middle.setText(numberFormat.format(Long.parseLong(activeLast3.get(1).newRecovered)));
		footerText.setText(numberFormat.format(Long.parseLong(activeLast3.get(0).newRecovered)));
		confirmCountView.setText(CommonFunctions.Datecheck(activeLast3.get(2).date));
		metric2MiddleDetail.setText(CommonFunctions.Datecheck(activeLast3.get(1).date));
		deceasedCountView.setText(CommonFunctions.Datecheck(activeLast3.get(0).date));

		if(chartMode == 0) {
			Collections.sort(recoveredList, new Comparator<CaseRecord>() {
				@Override
				public int compare(CaseRecord lhs, CaseRecord rhs) {
					return Long.compare(Long.parseLong(lhs.newDeaths), Long.parseLong(rhs.newDeaths));
				}
			});
		}else {
			Collections.sort(recoveredList, new Comparator<CaseRecord>() {
				@Override
				public int compare(CaseRecord lhs, CaseRecord rhs) {

					long original = Long.parseLong(lhs.newDeaths);
					return Long.compare(Long.parseLong(rhs.newDeaths), original);

				}
			});
		}
		List<CaseRecord> recoveredLast3 = new ArrayList<>((recoveredList.subList(recoveredList.size() - 3, recoveredList.size())));
		deathNumber1.setText(numberFormat.format(Long.parseLong(recoveredLast3.get(2).newDeaths)));
		deathNumber2.setText(numberFormat.format(Long.parseLong(recoveredLast3.get(1).newDeaths)));
		deathNumber3.setText(numberFormat.format(Long.parseLong(recoveredLast3.get(0).newDeaths)));

		deathDay1.setText(CommonFunctions.Datecheck(recoveredLast3.get(2).date));
		deathDay2.setText(CommonFunctions.Datecheck(recoveredLast3.get(1).date));
		deathDay3.setText(CommonFunctions.Datecheck(recoveredLast3.get(0).date));
	}

	/**
	 * 303 is the request code of the no-connection screen. With a connection the data task runs
	 * again; otherwise the activity goes back. Other codes, such as 600, are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 303) {
			if (CommonFunctions.isNetworkOnline(this)) {
				new CovidDataTask().execute();
			} else {
				onBackPressed();
			}
		}
	}


	/**
	 * Order matters here. numberFormat, languageCode and dataType are set before initViews, which
	 * uses them. The charts and spinners are bound after it, and CovidDataTask starts last because
	 * its onPostExecute uses every view bound here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_covid_main);

		Toolbar myToolbar = findViewById(R.id.toolbar);
		setSupportActionBar(myToolbar);
		myToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
		myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
        numberFormat =   new DecimalFormat("#,##,##,##,###");
		getSupportActionBar().setTitle(getString(R.string.covidstatetitle));
		languageCode = ApplicationCalss.getInstance().tdb.getString("language");
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The metric to open on; getInt returns 0 when the key is missing.
			dataType = extras.getInt("b_position");
		} else {
			dataType = 0;
		}
		lastDaysIndex = 0;
		categoryIndex = 0;
		chartMode2 = 0;
		initViews();
		dateRangeText = 	(TextView)findViewById(R.id.showlatestdate);
		covidDateText = 	(TextView)findViewById(R.id.s_date_covid);
		lastUpdatedText = 	(TextView)findViewById(R.id.s_date_testing);
		headerLayout = findViewById(R.id.top10lay);

		lineChart = (LineChart) findViewById(R.id.testingchart);
		lineChart2 = (LineChart) findViewById(R.id.linechart);
        barChart2 = (BarChart)findViewById(R.id.barchart);
        pieChart = (PieChart)findViewById(R.id.piechart);
		barChart = (HorizontalBarChart)findViewById(R.id.horizontalchart);
		// Placeholder text shown on each chart until data arrives.
		lineChart2.setNoDataText(getString(R.string.preparechart));
		lineChart.setNoDataText(getString(R.string.preparechart));


        barChart.setNoDataText(getString(R.string.preparechart));
		barChart.setTouchEnabled(false);

		lineChart.setTouchEnabled(false);
		lineChart2.setTouchEnabled(false);
		barChart2.setTouchEnabled(false);
		lineChart2.setPinchZoom(false);
		barChart2.setPinchZoom(false);
        barChart2.setNoDataText(getString(R.string.preparechart));
        pieChart.setNoDataText(getString(R.string.preparechart));
		categorySpinner = (Spinner) findViewById(R.id.categoryspinner);
		categorySpinner1 = (Spinner) findViewById(R.id.categoryspinner1);
		daysSpinner = (Spinner) findViewById(R.id.daysspinner);
		chartTypeGroup = (RadioGroup) findViewById(R.id.radiotype);
		ascendingRadio = (RadioButton) findViewById(R.id.radioButton1);
		descendingRadio = (RadioButton) findViewById(R.id.radioButton2);
		chartTypeGroup.setVisibility(View.GONE);
		ascendingRadio.setChecked(true);
		chartMode = 0;
		String[] listCategories = getResources().getStringArray(R.array.categorycovid);
		ArrayAdapter<String> adp = new ArrayAdapter<>(this, R.layout.row_spn, listCategories);
		adp.setDropDownViewResource(R.layout.row_spn_dropdown1);
		categorySpinner.setAdapter(adp);
		categorySpinner.setSelection(0);

		String[] listCategories1 = getResources().getStringArray(R.array.categorycovid1);
		ArrayAdapter<String> adp1 = new ArrayAdapter<>(this, R.layout.row_spn, listCategories1);
		adp1.setDropDownViewResource(R.layout.row_spn_dropdown1);
		categorySpinner1.setAdapter(adp1);
		categorySpinner1.setSelection(0);

		String[] listCategories2 = getResources().getStringArray(R.array.day_covid);
		ArrayAdapter<String> adp2 = new ArrayAdapter<>(this, R.layout.row_spn, listCategories2);
		adp2.setDropDownViewResource(R.layout.row_spn_dropdown1);
		daysSpinner.setAdapter(adp2);
		daysSpinner.setSelection(0);

		// Shared by both sort radios. The uncheck event (isChecked false) is ignored, so each
		// switch loads once. The days spinner position maps to a window of 0→7, 1→14, 2→28, 3→30,
		// 4→90, 5→180, 6→270 days, and any other position to 365.
		CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (ascendingRadio == buttonView) {
						chartMode = 0;
						ascendingRadio.setChecked(true);
						descendingRadio.setChecked(false);
						int pos = daysSpinner.getSelectedItemPosition();
						try {
						if (pos == 0) {
							loadCovidData(7);
						} else if (pos == 1) {
							loadCovidData(14);
						} else if (pos == 2) {
							loadCovidData(28);
						} else if (pos == 3) {
							loadCovidData(30);
						} else if (pos == 4) {
							loadCovidData(90);
						} else if (pos == 5) {
							loadCovidData(180);
						} else if (pos == 6) {
							loadCovidData(270);
						} else {
							loadCovidData(365);
						}
						} catch (Exception e) {
						}
					} else {
						chartMode = 1;
						ascendingRadio.setChecked(false);
						descendingRadio.setChecked(true);
						int pos = daysSpinner.getSelectedItemPosition();

						try {
							if (pos == 0) {
								loadCovidData(7);
							} else if (pos == 1) {
								loadCovidData(14);
							} else if (pos == 2) {
								loadCovidData(28);
							} else if (pos == 3) {
								loadCovidData(30);
							} else if (pos == 4) {
								loadCovidData(90);
							} else if (pos == 5) {
								loadCovidData(180);
							} else if (pos == 6) {
								loadCovidData(270);
							} else {
								loadCovidData(365);
							}
						}catch(Exception e){
							
						}
					}
				}
			}
		};
		ascendingRadio.setOnCheckedChangeListener(checkListener);
		descendingRadio.setOnCheckedChangeListener(checkListener);

		// The pie metric follows this spinner's position.
		categorySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(Spinner parent, View view, int pos, long id) {
				categoryIndex = pos;
				drawPieChart();
				categorySpinner.setSelection(pos);
			}

		});

		// The bar metric follows this spinner, in the totals or daily mode held in chartMode2.
		categorySpinner1.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(Spinner parent, View view, int pos, long id) {

				populateBarChart(chartMode2, pos);
				categorySpinner1.setSelection(pos);
			}

		});

		// Loads the top-three lists for the tapped window with the same position-to-days mapping
		// as the sort radios, and clears the detail text.
		daysSpinner.setOnItemClickListener(new Spinner.OnItemClickListener() {
			@Override
			public boolean onItemClick(Spinner parent, View view, int pos, long id) {
                daysSpinner.getSelectedItem().toString();
				detailText.setText("");
                    try {
                        if (pos == 0) {
                            loadCovidData(7);
                        } else if (pos == 1) {
                            loadCovidData(14);
                        } else if (pos == 2) {
                            loadCovidData(28);
                        } else if (pos == 3) {
                            loadCovidData(30);
                        } else if (pos == 4) {
                            loadCovidData(90);
                        } else if (pos == 5) {
							loadCovidData(180);
                        } else if(pos == 6){
							loadCovidData(270);
                        }else {
							loadCovidData(365);
                        }
                    } catch (Exception e) {

                    }

				daysSpinner.setSelection(pos);
				return false;
			}
		});



		// Hidden until the first load finishes; CovidDataTask.onPostExecute shows it.
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
		swipeRefresh.setVisibility(View.INVISIBLE);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// An offline refresh shows the message and stops the spinner at once.
				boolean isNetworkAvailable = CommonFunctions.isNetworkOnline(Covid19Activity.this);
				if (!isNetworkAvailable) {
					CommonFunctions.ShowMessageToUser(Covid19Activity.this, getString(R.string.nointernet));
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (swipeRefresh.isRefreshing()) {
								swipeRefresh.setRefreshing(false);
							}
						}
					});
					return;
				}

				CovidRefreshTask refreshTask = new CovidRefreshTask();
				refreshTask.execute();

			}
		});

		// Four drawables for the infographic carousel, which cycles automatically with a fade.
		int[] colorsArray3 = {
				R.drawable.infographic1, R.drawable.infographic2,
				R.drawable.infographic4, R.drawable.infographic3
		};
		InfographicSliderAdapter adapter = new InfographicSliderAdapter(this, colorsArray3, carouselSlider);
		carouselSlider.setSliderAdapter(adapter);
		carouselSlider.setIndicatorVisibility(false);
		carouselSlider.setSliderTransformAnimation(SliderAnimations.FADETRANSFORMATION);

		// set auto cycling
		carouselSlider.setAutoCycle(true);
		carouselSlider.startAutoCycle();
		new CovidDataTask().execute();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_cowid, menu);
		menu.getItem(0);
		return true;
	}

	/**
	 * An IllegalArgumentException from the superclass is swallowed, so the player is still freed
	 * afterwards.
	 */
	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
		} catch (IllegalArgumentException e) {

		}
		stopMediaPlayer();
	}

	/**
	 * The notification screen opens when online and once at least one notification has loaded. The
	 * item is consumed in every case.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_notification) {
            boolean isNetworkAvailable = CommonFunctions.isNetworkOnline(Covid19Activity.this);
            if (!isNetworkAvailable) {
                CommonFunctions.ShowMessageToUser(Covid19Activity.this, getString(R.string.nointernet));
            } else {
                if (districtList.size() > 0) {
                    Intent intent = new Intent(Covid19Activity.this, CovidNotificationActivity.class);
                    intent.putExtra("statecode", "0");
                    intent.putExtra("statename", "");

                    startActivity(intent);
                    overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Playback pauses when the screen stops, and the icon returns to play; the player keeps its
     * position for resuming.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playButton.setImageResource(R.drawable.ic_play_arrow_w);
            mediaPlayer.pause();
        }
    }

    /**
     * First load. doInBackground gathers everything into activity fields and tdb, and
     * onPostExecute builds the screen on the UI thread. The progress dialog is created when the
     * task is constructed, which onCreate, the retry snackbar and onActivityResult all do on the
     * UI thread.
     */
    public class CovidDataTask extends AsyncTask<String, Void, String> {
        final OkHttpClient httpClient = CommonFunctions.HtppcallforGet();
        final Dialog progressDialog = CommonFunctions.showDialog(Covid19Activity.this);
        /**
         * needsRetry is cleared once the state counts body is read, and set again on the early
         * failure return. isOnline and noCachedData choose the offline handling in onPostExecute.
         */
        boolean needsRetry = true;
        boolean isOnline = false;
        boolean noCachedData = false;

        @Override
        protected String doInBackground(String... strings) {
            try {
                if (CommonFunctions.isNetworkOnline(Covid19Activity.this)) {
                    isOnline = true;
                }
                new ApiUrls();

                if (isOnline) {
                    // loadData only enqueues its requests; its callbacks may finish before or
                    // after this task does.
                    loadData();
                    try {
                        // The list is replaced first. If both the fetch and the stored copy fail,
                        // the task goes on with an empty state list rather than stale entries.
                        stateList = new ArrayList<>();
                        // The current time is appended as a query value, so every request URL is
                        // new and no cached response matches it.
                        Request request = new Request.Builder()
                                .url("https://www.rennetia.in/sites/default/files/covid/covid_state_counts_ver1.json/?"
                                + System.currentTimeMillis()).build();
                        Response response = httpClient.newCall(request).execute();
                        response.isSuccessful();
                        String jsonResponse = response.body().string();
                        needsRetry = false;
                        ApplicationCalss.getInstance().tdb.putString("statedatalist", jsonResponse);
                        stateList = StateParser.parseStates(jsonResponse);
                        // The first state starts selected for the card list.
                        stateList.get(0).selected = true;
                        if (isCancelled()) {
                            return null;
                        }
                    } catch (Exception e) {
                        // Network data failed, fall back to the locally stored state data
                        try {
                            // The stored copy from an earlier successful load.
                            String cached = ApplicationCalss.getInstance().tdb.getString("statedatalist");
                            stateList = StateParser.parseStates(cached);
                            stateList.get(0).selected = true;
                        } catch (Exception ex) {
                        }
                    }
                    try {
                        Request request = new Request.Builder().url("https://www.rennetia.in/sites/default/files/social_hub.json").build();
                        Response response = httpClient.newCall(request).execute();
                        response.isSuccessful();
                        String jsonResponse = response.body().string();
                        String socialHub = new JSONObject(jsonResponse).getString("social_hub_data");
                        parseShortcuts(socialHub);
                    } catch (Exception e) {
                    }
                    // The charts below read the stored timeline and vaccination feeds, so they are
                    // fetched here too, not only by pull to refresh; a failed fetch keeps the
                    // stored copy.
                    String[][] feeds = {{"Covidtimeline", "https://www.rennetia.in/sites/default/files/covid/covid_timeline.json"},
                            {"VaccinationGraph", "https://www.rennetia.in/sites/default/files/covid/vaccine/covid_vaccine_timeline.json"}};
                    for (String[] feed : feeds) {
                        try {
                            Response response = httpClient.newCall(new Request.Builder().url(feed[1]).build()).execute();
                            if (response.isSuccessful()) {
                                ApplicationCalss.getInstance().tdb.putString(feed[0], response.body().string());
                            }
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // App is offline, looking for locally stored data
                    try {
                        String cached = ApplicationCalss.getInstance().tdb.getString("statedatalist");
                        if (!cached.isEmpty()) {
                            stateList = StateParser.parseStates(cached);
                        } else {
                            noCachedData = true;
                        }
                        // This throws on an empty list, and the catch leaves stateList as it was.
                        stateList.get(0).selected = true;
                    } catch (Exception e) {
                    }
                }
                try {
                    String timelineJson = ApplicationCalss.getInstance().tdb.getString("Covidtimeline");
                    if (timelineJson != null) {
                        lastUpdated = new JSONObject(timelineJson).getString("updated_on");
                        // The whole timeline is parsed with 0 as the day count. The newest entry
                        // becomes latestTimeline and the last ten form recentTimeline, which for
                        // 400 entries are indices 390 to 399.
                        allDays = StateParser.parseTimeline(timelineJson, 0);
                        int last = allDays.size() - 1;
                        latestTimeline = allDays.get(last);
                        // keep the last ten days
                        recentTimeline.clear();
                        for (int i = last - 9; i <= last; i++) {
                            recentTimeline.add(allDays.get(i));
                        }
                    }
                } catch (Exception e) {
                }
                // Outside any inner try, so a failure here skips loadLatestStats and the podcast
                // feed through the outer catch.
                String vaccinationJson = ApplicationCalss.getInstance().tdb.getString("VaccinationGraph");
                if (vaccinationJson != null) {
                    selectedMetric = new JSONObject(vaccinationJson).getString("updated_on");
                    // parseVaccineTimeline receives stateList, which is loaded above.
                    allWeekGroups = StateParser.parseVaccineTimeline(vaccinationJson, 0, stateList);
                    int last = allWeekGroups.size() - 1;
                    vaccinationData = allWeekGroups.get(last);
                    filteredWeekGroups.clear();
                    for (int i = last - 9; i <= last; i++) {
                        filteredWeekGroups.add(allWeekGroups.get(i));
                    }
                }
                if (isCancelled()) {
                    return null;
                }
                loadLatestStats();
            } catch (Exception e) {
                needsRetry = true;
                return null;
            }
            // Podcast and blog feed. A failed request returns early and leaves both lists as they
            // were; single items that fail to parse are skipped.
            JSONArray podcasts;
            JSONArray blogs;
            try {
                Request request = new Request.Builder().url("https://www.rennetia.in/sites/default/files/podcast_blog_data.json").build();
                Response response = httpClient.newCall(request).execute();
                response.isSuccessful();
                String jsonResponse = response.body().string();
                JSONObject data = new JSONObject(jsonResponse);
                String podcastContent = data.getString("podcast_content");
                String blogContent = data.getString("blog_content");
                podcasts = new JSONArray(podcastContent);
                blogs = new JSONArray(blogContent);
                // Cleared only after the feed has parsed.
                podcastList2.clear();
            } catch (Exception e) {
                return null;
            }
            for (int i = 0; i < podcasts.length(); i++) {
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
                // Offline with no stored data opens the no-connection screen with request code
                // 303. Offline with stored data shows a lasting snackbar whose retry runs a new
                // task, and the screen is still built from the stored data.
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
                                        new CovidDataTask().execute(new String[0]);
                                    }
                                }).show();
                    }
                }
                swipeRefresh.setVisibility(View.VISIBLE);
                barChart2.setVisibility(View.INVISIBLE);
                lineChart2.setVisibility(View.VISIBLE);
                // Draws the main charts, then the top-ten bars with vaccination totals.
                setupCharts();
                populateBarChart(0, 0);
                gridAdapter = new ChartAdapter(Covid19Activity.this, chartDataList2);
                gridView.setAdapter(gridAdapter);
                headerLayout.setVisibility(View.VISIBLE);
                sliderAdapter = new StateSliderAdapter(Covid19Activity.this, stateList);
                sliderView.setSliderAdapter(sliderAdapter);
                // Spinner rows: stateList sorted by English name for "en" and by Hindi name
                // otherwise, behind a synthetic "India" row. stateList itself keeps its order for
                // the cards and the slider.
                final ArrayList <StateData> stateDataList = new ArrayList <>();
                stateDataList.addAll(stateList);
                districtRecords.clear();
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
                // Selecting row 0 starts the screen on the national view.
                stateSpinner.setSelection(0);
                StateCasesAdapter casesAdapter = new StateCasesAdapter(Covid19Activity.this, stateDataList);
                epasList.setAdapter(casesAdapter);
                VaccineEntryAdapter cardAdapter = new VaccineEntryAdapter(Covid19Activity.this, cardList);
                cardRecycler.setAdapter(cardAdapter);
                try {
                    // A card tap finds the state's index in stateList, which the slider also uses,
                    // and moves both to it.
                    listAdapter = new DataLoader(Covid19Activity.this, new DataLoader.OnStateClickListener() {
                        @Override
                        public void onStateClick(StateData state) {
                            try {
                                int index = stateList.indexOf(state);
                                for (StateData item : stateList) {
                                    item.selected = false;
                                }
                                cardRecyclerView.getRecycledViewPool().clear();
                                listAdapter.selectPosition(index);
                                sliderView.setCurrentPagePosition(index);
                            } catch (IndexOutOfBoundsException ignored) {
                            }
                        }
                    });
                    cardRecyclerView.setAdapter(listAdapter);
                    cardRecyclerView.getRecycledViewPool().clear();
                    listAdapter.setStates(stateList);
                } catch (IndexOutOfBoundsException ignored) {
                }
                BlogAdapter blogAdapter = new BlogAdapter(Covid19Activity.this, blogList2);
                blogList.setAdapter(blogAdapter);
                // Tapping the podcast already marked playing stops it and hides the bar. Tapping
                // another clears every playing flag, marks the tapped one, shows the bar with its
                // buttons hidden and prepares the new source asynchronously; onPrepared then
                // starts playback and shows the buttons.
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
                                    mediaPlayer.seekTo(0);
                                    songId.playing = false;
                                    seekBar.setProgress(0);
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
                                cancelPodcast.setVisibility(View.GONE);
                                playButton.setVisibility(View.GONE);
                                for (int i = 0; i < podcastList2.size(); i++) {
                                    podcastList2.get(i).playing = false;
                                }
                                songId.playing = true;
                                // reset returns the player to the idle state, which setDataSource
                                // requires.
                                mediaPlayer.reset();
                                try {
                                    mediaPlayer.setDataSource(songId.mp3Url);
                                    mediaPlayer.prepareAsync();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            podcastTitleText.setText(songId.title);
                            podcastTitleText.startScroll();
                            bottomNav.notifyDataSetChanged();
                        } catch (Exception ignored) {
                        }
                    }
                });
                asOnText.setText(getString(R.string.ason) + " " + districtName);
                podcastList.setAdapter(bottomNav);
                covidDateText.setText(getString(R.string.lstupdate) + " " + CommonFunctions.Datecheck(lastUpdated));
            } catch (IllegalArgumentException ignored) {
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Dismissed after the rebuild's exceptions have been caught, so the dialog closes even
            // when building fails.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }


    /**
     * Pull-to-refresh. It refetches state counts, notifications, the timeline, vaccination, the
     * lab, FAQ, myth and fact-check data, and the social cards. Each body is stored in tdb, with
     * stored copies used when a fetch fails. onPostExecute then rebuilds the screen, and
     * time-stamped URLs keep cached responses from matching.
     */
    public class CovidRefreshTask extends AsyncTask<String, Void, String> {
        /**
         * Set to false once the state counts body is read, and to true on the early returns.
         */
        boolean fetchedFromNetwork = true;
        final OkHttpClient httpClient = CommonFunctions.HtppcallforGet();
        final OkHttpClient cacheClient = CommonFunctions.HtppcallforGetLogin();

        @Override
        protected String doInBackground(String... voids) {
            long currentTimeMillis = System.currentTimeMillis();
            ApiUrls apiUrls = new ApiUrls();
            try {
                final boolean isOnline = CommonFunctions.isNetworkOnline(Covid19Activity.this);
                /*
                 * Network call to fetch state-wise data
                 * */
                if (isOnline) {
                    try {
                        // Replaced first; a failed fetch then fills the new list from the stored
                        // copy.
                        Covid19Activity.this.stateList = new ArrayList<>();
                        Request request = new Request.Builder().url("https://www.rennetia.in/sites/default/files/covid/covid_state_counts_ver1.json" + "/?" + currentTimeMillis).build();
                        Response response = this.httpClient.newCall(request).execute();
                        response.isSuccessful();
                        String json = response.body().string();
                        this.fetchedFromNetwork = false;
                        ApplicationCalss.getInstance().tdb.putString("statedatalist", json);
                        List<StateData> stateArray = StateParser.parseStates(json);
                        Covid19Activity.this.stateList.addAll(stateArray);

                        Covid19Activity.this.stateList.get(0).selected = true;
                        if (isCancelled()) {
                            return null;
                        }

                    } catch (Exception e) {
                        try {
                            List<StateData> cachedStates = StateParser.parseStates(ApplicationCalss.getInstance().tdb.getString("statedatalist"));
                            Covid19Activity.this.stateList.addAll(cachedStates);
                        } catch (Exception ignored) {
                        }
                    }
                } else {
                    try {
                        String cached = ApplicationCalss.getInstance().tdb.getString("statedatalist");
                        if (cached != null) {
                            Covid19Activity.this.stateList = StateParser.parseStates(cached);
                        }
                        Covid19Activity.this.stateList.get(0).selected = true;
                    } catch (Exception ignored) {
                    }
                }
                try {
                    // Lets the state card list redraw from the UI thread while this task
                    // continues.
                    Covid19Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Covid19Activity.this.cardRecyclerView.getRecycledViewPool().clear();
                            try {
                                Covid19Activity.this.listAdapter.notifyDataSetChanged();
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
                        Request notificationRequest = new Request.Builder().url("https://api.rennetia.in/covid-advisory//?" + currentTimeMillis).build();
                        Response notificationResponse = this.cacheClient.newCall(notificationRequest).execute();
                        notificationResponse.isSuccessful();
                        String notificationJson = notificationResponse.body().string();
                        ApplicationCalss.getInstance().tdb.putString("CovidNotification", notificationJson);
                        JSONArray notifications = new JSONArray(new JSONObject(notificationJson).getString("notification_data"));
                        // Notifications are merged, not replaced. Of the first five, a title
                        // already in districtList is skipped and new titles are appended, so one
                        // that loadData already added is not added twice.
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
                            JSONArray cachedNotifications = new JSONArray(new JSONObject(ApplicationCalss.getInstance().tdb.getString("CovidNotification")).getString("notification_data"));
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
                        // Only IOException is caught here. A JSON or index error ends the whole
                        // refresh through the enclosing catch.
                        Request timelineRequest = new Request.Builder().url("https://www.rennetia.in/sites/default/files/covid/covid_timeline.json/?" + currentTimeMillis).build();
                        Response timelineResponse = this.httpClient.newCall(timelineRequest).execute();
                        timelineResponse.isSuccessful();
                        String timelineJson = timelineResponse.body().string();
                        JSONObject timelineObject = new JSONObject(timelineJson);
                        Covid19Activity.this.lastUpdated = timelineObject.getString("updated_on");
                        ApplicationCalss.getInstance().tdb.putString("Covidtimeline", timelineJson);

                        // The window becomes the newest ten again, replacing any picked date, and
                        // the state list is rebuilt for selectedState.
                        Covid19Activity.this.recentTimeline.clear();
                        Covid19Activity.this.recentTimeline.clear();
                        Covid19Activity.this.allDays = StateParser.parseTimeline(timelineJson, 0);
                        int last = Covid19Activity.this.allDays.size() - 1;
                        Covid19Activity.this.latestTimeline = Covid19Activity.this.allDays.get(last);
                        for (int i = last - 9; i <= last; i++) {
                            Covid19Activity.this.recentTimeline.add(Covid19Activity.this.allDays.get(i));
                        }

                        Covid19Activity.this.districtDataList.clear();

                        for (int i = 0; i < Covid19Activity.this.recentTimeline.size(); i++) {
                            for (int j = 0; j < Covid19Activity.this.recentTimeline.get(i).stateRecords.size(); j++) {
                                String stateName = Covid19Activity.this.recentTimeline.get(i).stateRecords.get(j).stateName;
                                if (Covid19Activity.this.selectedState.equalsIgnoreCase(stateName)) {
                                    Covid19Activity.this.districtDataList.add(Covid19Activity.this.recentTimeline.get(i).stateRecords.get(j));
                                }
                            }
                        }
                    } catch (IOException e) {
                        try {
                            String cachedTimeline = ApplicationCalss.getInstance().tdb.getString("Covidtimeline");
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
                                for (int j = 0; j < Covid19Activity.this.recentTimeline.get(i).stateRecords.size(); j++) {
                                    String stateName = Covid19Activity.this.recentTimeline.get(i).stateRecords.get(j).stateName;
                                    if (Covid19Activity.this.selectedState.equalsIgnoreCase(stateName)) {
                                        Covid19Activity.this.districtDataList.add(Covid19Activity.this.recentTimeline.get(i).stateRecords.get(j));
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
                        Request vaccineRequest = new Request.Builder().url("https://www.rennetia.in/sites/default/files/covid/vaccine/covid_vaccine_timeline.json/?" + currentTimeMillis).build();
                        Response vaccineResponse = this.httpClient.newCall(vaccineRequest).execute();
                        vaccineResponse.isSuccessful();
                        // A vaccination failure is printed, and the refresh continues with the
                        // next feed.
                        Covid19Activity.this.filteredWeekGroups.clear();
                        String vaccineJson = vaccineResponse.body().string();
                        JSONObject vaccineObject = new JSONObject(vaccineJson);
                        Covid19Activity.this.selectedMetric = vaccineObject.getString("updated_on");
                        ApplicationCalss.getInstance().tdb.putString("VaccinationGraph", vaccineJson);
                        Covid19Activity.this.allWeekGroups = StateParser.parseVaccineTimeline(vaccineJson, 0, Covid19Activity.this.stateList);
                        int last2 = Covid19Activity.this.allWeekGroups.size() - 1;
                        Covid19Activity.this.vaccinationData = Covid19Activity.this.allWeekGroups.get(last2);
                        for (int i = last2 - 9; i <= last2; i++) {
                            Covid19Activity.this.filteredWeekGroups.add(Covid19Activity.this.allWeekGroups.get(i));
                        }
                        Covid19Activity.this.districtHistoryList.clear();
                        for (int i = 0; i < Covid19Activity.this.filteredWeekGroups.size(); i++) {
                            for (int j = 0; j < Covid19Activity.this.filteredWeekGroups.get(i).stateRecords.size(); j++) {
                                String stateName = Covid19Activity.this.filteredWeekGroups.get(i).stateRecords.get(j).stateName;
                                if (Covid19Activity.this.selectedState.equalsIgnoreCase(stateName)) {
                                    Covid19Activity.this.districtHistoryList.add(Covid19Activity.this.filteredWeekGroups.get(i).stateRecords.get(j));
                                }
                            }
                        }
                    } catch (Exception vaccineError) {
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
                        Request hotRequest = new Request.Builder().url("https://www.rennetia.in/sites/default/files/covid/covid_data_testing_hotspot_faqs.json/?" + currentTimeMillis).build();
                        Response hotResponse = this.httpClient.newCall(hotRequest).execute();
                        hotResponse.isSuccessful();
                        String hotJson = hotResponse.body().string();
                        ApplicationCalss.getInstance().tdb.putString("Covidhot_data", hotJson);
                        JSONObject hotData = new JSONObject(hotJson);
                        JSONObject testingCenter = new JSONArray(hotData.getString("testing_center")).getJSONObject(0);
                        Covid19Activity.this.govtLab = testingCenter.getString("govt_lab");
                        Covid19Activity.this.privateLab = testingCenter.getString("private_lab");
                        try {
                            JSONArray faqs = new JSONArray(hotData.getString("faqs"));
                            JSONArray faqsHi = null;
                            try {
                                faqsHi = new JSONArray(hotData.getString("faqs_hi"));
                            } catch (Exception ignored) {
                            }
                            // FAQs are rebuilt with the same six-colour cycle as in loadData; here
                            // colorIndex also advances only after an entry parses.
                            Covid19Activity.this.allDistricts.clear();
                            int colorIndex = 0;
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
                            Covid19Activity.this.mythList = new ArrayList<>();
                            Covid19Activity.this.topMyths = new ArrayList<>();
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
                         * FactCheck list from the hotspot/FAQ data
                         * */
                        try {
                            JSONArray factChecks = new JSONArray(hotData.getString("factcheck_data"));
                            Covid19Activity.this.factCheckList = new ArrayList<>();
                            Covid19Activity.this.pageItems = new ArrayList<>();


                            for (int i = 0; i < factChecks.length(); i++) {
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
                            }
                        } catch (Exception ignored) {
                        }

                    } catch (Exception hotError) {
                        // Stored fallback. A stored copy without lab counts or without a
                        // hotspot_zones entry ends the refresh early.
                        JSONObject cachedHotData;
                        try {
                            cachedHotData = new JSONObject(ApplicationCalss.getInstance().tdb.getString("Covidhot_data"));

                            JSONObject cachedTestingCenter = new JSONArray(cachedHotData.getString("testing_center")).getJSONObject(0);
                            Covid19Activity.this.govtLab = cachedTestingCenter.getString("govt_lab");
                            Covid19Activity.this.privateLab = cachedTestingCenter.getString("private_lab");
                            new JSONArray(cachedHotData.getString("hotspot_zones")).getJSONObject(0);
                        } catch (Exception cacheError) {
                            this.fetchedFromNetwork = true;
                            return null;
                        }
                        try {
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
                            Covid19Activity.this.mythList = new ArrayList<>();
                            Covid19Activity.this.topMyths = new ArrayList<>();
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
                            Covid19Activity.this.factCheckList = new ArrayList<>();
                            Covid19Activity.this.pageItems = new ArrayList<>();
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

                        Request socialRequest = new Request.Builder().url("https://www.rennetia.in/sites/default/files/social_hub.json/?" + currentTimeMillis).build();
                        Response socialResponse = this.httpClient.newCall(socialRequest).execute();
                        socialResponse.isSuccessful();
                        String socialJson = socialResponse.body().string();
                        JSONArray socialHub = new JSONArray(new JSONObject(socialJson).getString("social_hub_data"));
                        // Cleared only after the social hub array parses, so a failed fetch keeps
                        // the old cards.
                        Covid19Activity.this.cardList.clear();
                        for (int i = 0; i < socialHub.length(); i++) {
                            try {
                                JSONObject socialEntry = socialHub.getJSONObject(i);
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

                                // Arguments follow the order that parseShortcuts uses.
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
            return null;
        }


        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);

            try {

                // The window is the newest ten again, so the date icon returns to its normal look.
                dateIcon.setImageResource(R.drawable.ic_date_icon_normal);

                barChart2.setVisibility(View.INVISIBLE);
                lineChart2.setVisibility(View.VISIBLE);
                setupCharts();
                populateBarChart(0, 0);
                cardRecyclerView.getRecycledViewPool().clear();
                listAdapter.setStates(stateList);
                sliderAdapter = new StateSliderAdapter(Covid19Activity.this, stateList);
                sliderView.setSliderAdapter(sliderAdapter);
                dataAdapter.notifyDataSetChanged();

                ArrayList<StateData> tempData = new ArrayList<>();
                // Sorting works on a copy, so the order of stateList, already handed to
                // listAdapter, is left unchanged.
                tempData.addAll(stateList);

                districtRecords.clear();

                if (languageCode.equals("en")) {
                    Collections.sort(tempData, new Comparator<StateData>() {
                        @Override
                        public int compare(StateData districtData, StateData districtData2) {
                            return districtData.stateName.compareToIgnoreCase(districtData2.stateName);
                        }
                    });
                } else {
                    Collections.sort(tempData, new Comparator<StateData>() {
                        @Override
                        public int compare(StateData stateData, StateData stateData2) {
                            return stateData.stateNameHindi.compareToIgnoreCase(stateData2.stateNameHindi);
                        }
                    });
                }

                StateData state = new StateData("0","0", "India", "भारत", "", "", "", "", "", "", "", "",
                        "","","","","", "","","", "",false);
                districtRecords.add(state);
                for (StateData act : tempData) {
                    districtRecords.add(act);
                }

                epasList.getRecycledViewPool().clear();
                StateCasesAdapter districtAdapter = new StateCasesAdapter(Covid19Activity.this, tempData);
                epasList.setAdapter(districtAdapter);

                // The FAQ grid collapses to the first six. Fewer than six throws to the catch
                // below and skips the rest of this rebuild.
                chartDataList2.clear();
                for(int i=0;i<6;i++){
                    chartDataList2.add(allDistricts.get(i));
                }
                gridAdapter = new ChartAdapter(Covid19Activity.this, chartDataList2);
                gridView.setAdapter(gridAdapter);
                gLabNumber.setText(govtLab);
                pLabNumber.setText(privateLab);
                drawPieChart();
                mythBusterList.getRecycledViewPool().clear();
                stateAdapter = new ListDataSource(Covid19Activity.this, topMyths);
                mythBusterList.setAdapter(stateAdapter);
                districtListView.getRecycledViewPool().clear();
                final FactCheckAdapter factCheckAdapter = new FactCheckAdapter(
                        Covid19Activity.this, pageItems
                );
                districtListView.setAdapter(factCheckAdapter);

                // Ten fact checks per page; the first page starts selected.
                final List<PageItem> pages = new ArrayList<>();
                float totalPages = (float)factCheckList.size()/10;
                int pageCount = (int) Math.ceil(totalPages);
                for(int i=1;i<=pageCount;i++){
                    boolean target = false;
                    if(i==1)target = true;
                    pages.add(new PageItem(String.valueOf(i),target));
                }
                // The same page selection as in setupLists.
                pageAdapter = new ChartDataSource(Covid19Activity.this, pages,new ChartDataSource.PageSelectListener() {
                    @Override
                    public void onPageSelected(PageItem action) {
                        pageItems.clear();
                        for (int i = 1; i <= pages.size(); i++) {
                            pages.get(i - 1).selected = false;
                        }
                        action.selected = true;
                        pageAdapter.notifyDataSetChanged();
                        int pageNumber = Integer.parseInt(action.pageNumber);
                        int position = pageNumber * 10;
                        int startAt = position - 10;
                        if(pages.size()==pageNumber){
                            position = factCheckList.size();
                        }
                        for(int i=startAt;i<position;i++){
                            pageItems.add(factCheckList.get(i));
                        }
                        FactCheckAdapter factCheckAdapter = new FactCheckAdapter(
                                Covid19Activity.this, pageItems
                        );
                        districtListView.setAdapter(factCheckAdapter);
                    }
                });
                factsCountList.setAdapter(pageAdapter);
            } catch (IllegalArgumentException e) {

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The refresh spinner stops even after an exception in the rebuild.
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
