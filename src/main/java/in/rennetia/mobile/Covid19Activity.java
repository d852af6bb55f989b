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

import adapters.CardAdapter;
import adapters.CategoryAdapter;
import adapters.ChartAdapter;
import adapters.ChartDataSource;
import adapters.DataLoader;
import adapters.ListDataSource;
import adapters.NewsAdapter;
import adapters.NotificationSliderAdapter;

import models.CaseRecord;
import models.ChartEntry;
import models.DistrictRecord;
import models.FactCheck;
import models.HelplineRecord;
import models.MythFact;
import models.NewsRecord;
import models.NotificationItem;
import models.SampleTest;
import models.StateData;
import models.TimelineEntry;
import models.VaccineEntry;
import models.VaccineRecord;

public class Covid19Activity extends AppCompatActivity
        implements BottomNavigationView.OnNavigationItemSelectedListener {

	private SwipeRefreshLayout swipeRefresh;
	private MaterialTextView metric1Value;
	private CardAdapter cardAdapter;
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
	String latestRecovered;
	private Spinner districtSpinner;
	private RecyclerView mythBusterList;
	PieChart pieChart;
	private ImageView filterIcon;
	String languageCode;
	String selectedState;
	private ImageView arrowIcon;
	String confirmedTotal;
	private ImageView iconView;
	String activeTotal;
	private View dividerView;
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
	private String selectedMetric;
	SliderView bannerSlider;
	private NewsAdapter newsAdapter;
	private String districtName;
	RelativeLayout playerLayout;
	private ImageView bannerIcon;
	private RecyclerView cardRecyclerView;
	private SliderView carouselSlider;
	private TextView dayLabel1;
	public LineChart lineChart;
	private TextView cardTotal1;
	private TextView dayLabel2;
	private TextView cardTotal2;
	private TextView dayLabel3;
	private TextView cardTotal3;
	private TextView cardDate;
	private MaterialTextView podcastTitleText;
	DataLoader dataLoader;
	private ImageView playButton;
	private ImageView deathBackground;
	private LineChart testGraphChart;
	private RelativeLayout footerLayout;
	private TextView graphTitle;
	private MaterialTextView lastDate;
	private ScrollTextView scrollingText;
	private HorizontalBarChart barChart;
	private ImageView iconImage1;
	private SeekBar seekBar;
	private MaterialButton actionButton1;
	private ImageView iconImage2;
	private MediaPlayer mediaPlayer;
	private MaterialButton actionButton2;
	private RecyclerView epasList;
	private Handler handler;
	private LinearLayout chartContainer;
	private ExpandableHeightGridView gridView;
	private Runnable playbackRunnable;
	private TextView labelView;
	private MaterialTextView infoText;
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
	private int chartMode;
	private MaterialTextView metric1Day2;
	private int dataType;
	private MaterialTextView metric1Day3;
	private int selectedPosition;
	private MaterialTextView metric2Middle;
	private int selectedDays;
	private MaterialTextView metric3Day1;
	private AppCompatSpinner stateSpinner;
	private MaterialTextView selectedStateText;
	/**
	 * These lists start empty, not null, so code that reads or binds them before any data arrives
	 * sees zero items.
	 */
	List<StateData> stateList = new ArrayList<>();
	private List<NotificationItem> notificationList = new ArrayList<>();
	private List<HelplineRecord> helplineList = new ArrayList<>();
	private List<HelplineRecord> allHelplines = new ArrayList<>();
	private List<MythFact> mythList = new ArrayList<>();
	private List<DistrictRecord> districtRecords = new ArrayList<>();
	private List<DistrictRecord> allDistrictRecords = new ArrayList<>();
	private List<StateData> allStates = new ArrayList<>();
	private List<CaseRecord> caseRecords = new ArrayList<>();
	private List<VaccineRecord> vaccineRecords = new ArrayList<>();
	/**
	 * Starts empty, not null, so reads before a date is chosen get "" without a null check.
	 */
	private String selectedDate = "";
	public List<FactCheck> factCheckList = new ArrayList<>();
	public List<FactCheck> allFactChecks = new ArrayList<>();
	public List<ChartEntry> chartEntries = new ArrayList<>();
	public List<ChartEntry> allChartEntries = new ArrayList<>();
	private List<SampleTest> sampleTests = new ArrayList<>();
	private List<VaccineEntry> vaccineEntries = new ArrayList<>();
	private List<VaccineEntry> allVaccineEntries = new ArrayList<>();
	private List<TimelineEntry> timelineEntries = new ArrayList<>();
	private List<NewsRecord> newsRecords = new ArrayList<>();
	private int currentPosition = 0;
	/**
	 * Stays "India" unless reassigned.
	 */
	String selectedStateDefault = "India";
	/**
	 * Starts false, so nothing is marked as loading until a load sets it.
	 */
	boolean isLoading = false;

	// Stops and frees the player only while it is playing
	private void stopMediaPlayer() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			// The player is stopped before release, so playback ends before its resources are
			// freed.
			mediaPlayer.stop();
			mediaPlayer.release();
			// Clearing the reference after release keeps the null check above from reaching a
			// released player on a later call.
			mediaPlayer = null;
		}
	}

	/**
	 * The View parameter fits the signature Android needs for android:onClick handlers, so
	 * changing the name or parameter breaks any layout that names this method. ACTION_DIAL only
	 * opens the dialer with the number filled in, so no call-phone permission is needed and the
	 * user still places the call.
	 */
	public void Calltonumer1(View view) {
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:1075"));
		startActivity(callIntent);

	}

	/**
	 * Same dial pattern as Calltonumer1, with its own number.
	 */
	public void Calltonumer2(View view) {
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:1098"));
		startActivity(callIntent);
	}

	/**
	 * The number keeps its leading zero inside the tel: URI, so the dialer receives it exactly as
	 * written.
	 */
	public void Calltonumer3(View view) {
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:08046110007"));
		startActivity(callIntent);
	}

	public void Calltonumer4(View view) {
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:14567"));
		startActivity(callIntent);
	}

	public void Calltonumer5(View view) {
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:14443"));
		startActivity(callIntent);
	}

	/**
	 * Opens a chat link pinned to the WhatsApp package, not a dial screen.
	 */
	public void Calltonumer6(View view) {
		try {
			getPackageManager();
			Intent i = new Intent(Intent.ACTION_VIEW);

			// The number is given in full international form with a leading plus.
			String url = "https://api.whatsapp.com/send?phone=" + "+919013151515";
			// Pinning the package means no other app or browser can take the link. If WhatsApp is
			// not installed, startActivity throws ActivityNotFoundException, which the catch below
			// absorbs, so the tap does nothing.
			i.setPackage("com.whatsapp");
			i.setData(Uri.parse(url));
			startActivity(i);
		} catch (Exception e) {
		}
	}

}
