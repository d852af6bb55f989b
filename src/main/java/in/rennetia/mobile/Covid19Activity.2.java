package in.rennetia.mobile;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textview.MaterialTextView;
import com.rey.material.widget.Spinner;
import com.smarteist.autoimageslider.SliderView;

import in.rennetia.mobile.indicator.ExpandableHeightGridView;
import in.rennetia.mobile.library.ScrollTextView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import adapters.ListDataSource;
import adapters.DataLoader;
import adapters.NewsAdapter;
import adapters.ChartAdapter;

import l4.h_2;

import models.CaseRecord;
import models.HelplineRecord;
import models.VaccineRecord;
import models.StateData;
import models.DistrictRecord;
import models.ChartEntry;
import models.NewsRecord;
import models.MythFact;

import sb.a_2;

import v3.j_2;

/**
 * This activity shows the COVID-19 dashboard and also receives the bottom navigation selections.
 */
public class Covid19Activity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
    private LineChart lineChart2;
    private TextView graphTitle, statusText5;
    private TextView primaryValue, labelView;
    private TextView secondaryValue, deltaText;
    private ImageView iconImage3;
    private ImageView iconImage2;
    private View dividerView;
    private MaterialButton actionButton1, actionButton2;
    private RadioGroup chartTypeGroup, changeToToggle, chartModeGroup, periodRadioGroup;
    private LinearLayout chartContainer;
    private Spinner categorySpinner, categorySpinner1, daysSpinner;
    private ImageView arrowIcon;
    private RecyclerView buttonList, districtListView, mythBusterList, blogList, podcastList, factsCountList, cardRecycler, epasList, cardRecyclerView;
    private LinearLayout contentLayout;
    private ImageView dateIcon, filterIcon, iconView, deathBackground;
    private AppCompatSpinner stateSpinner;
    private ImageView bannerIcon, playButton;
    private ExpandableHeightGridView gridView;
    private MaterialTextView legendText1, labelText3, deathDay1, deathDay2, deathDay3, deathNumber1, deathNumber2, deathNumber3,
            footerText, headlineView, confirmCountView, gLabNumber, pLabNumber,
            metric2MiddleDetail, labelText4, activeCountView, metric2Latest, metric2Middle, asOnText,
            deceasedCountView, legendText2, lastDate, detailText, cancelPodcast, activeNumberDay1,
            activeNumberDay3, activeDay1, activeDay2, activeDay3;
    private TextView percentNoteText;
    String confirmedTotal;
    private SeekBar seekBar;
    private MediaPlayer mediaPlayer;
    private Handler handler;
    private ListDataSource stateAdapter;
    private ChartAdapter gridAdapter;
    private NewsAdapter bottomNav;
    private RelativeLayout playerLayout;
    private ScrollTextView podcastTitleText;
    RelativeLayout footerLayout;
    private SliderView carouselSlider;
    SliderView bannerSlider, sliderView;
    DataLoader dataLoader;
    HelplineRecord helplineRecord;
    NewsRecord vaccinationData;
    private DistrictRecord podcastState;
    CaseRecord latestTimeline;
    VaccineRecord secondaryStats;
    List<StateData> stateDataList = new ArrayList<>();
    private List<ChartEntry> allDistricts = new ArrayList<>(), chartDataList2 = new ArrayList<>();
    private List<CaseRecord> recentTimeline = new ArrayList<>(), allDays = new ArrayList<>();
    private List<StateData> districtRecords = new ArrayList<>();
    private List<VaccineRecord> districtDataList = new ArrayList<>();
    private List<HelplineRecord> districtHistoryList = new ArrayList<>();
    /**
     * An empty value keeps the testing-lab screen from opening.
     */
    private String stateCodeText = "";
    public List<MythFact> mythList = new ArrayList<>(), topMyths = new ArrayList<>();
    private List<NewsRecord> filteredWeekGroups = new ArrayList<>();

    /**
     * The default matches the "India" check in the state spinner handler.
     */
    String selectedState = "India", languageCode;
    private String selectedDate;

    /**
     * chartMode2 is 0 or 1 as set by the active toggle. lastDaysIndex is 0 for India and 1 for a
     * single state.
     */
    private int chartMode2, lastDaysIndex;



    /**
     * This must run after languageCode is set. It calls languageCode.equals() in several places
     * and throws if the code is null.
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
        // When idle, the static icon and the divider are visible and the animated gif is not;
        // while playing, this is reversed. INVISIBLE is used rather than GONE so the swapped views
        // keep their layout space.
        iconImage3.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        iconImage2.setVisibility(View.INVISIBLE);
        graphTitle.setVisibility(View.GONE);
        Glide.with(Covid19Activity.this).load(R.drawable.podcastgif).apply(h_2.n0(j_2.b)).into(iconImage2);
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(this);
        MenuItem homeItem = navigation.getMenu().getItem(0);
        // Making the first item non-checkable keeps it from staying highlighted after it is
        // tapped.
        homeItem.setCheckable(false);
        deathBackground = findViewById(R.id.deathbg2);
        cancelPodcast = findViewById(R.id.cancelpodcast);
        playButton = findViewById(R.id.playbutton);
        playerLayout = findViewById(R.id.playlayout);
        podcastTitleText = findViewById(R.id.titletext);
        seekBar = findViewById(R.id.mseekBar);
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
        // "en" selects the English drawables, and any other language code selects the alternate
        // set.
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
        bannerSlider.setIndicatorAnimation(a_2.THIN_WORM);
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
        prepareViews();
        cardRecyclerView = findViewById(R.id.statelist);
        LinearLayoutManagerWrapper wrapper8 = new LinearLayoutManagerWrapper(Covid19Activity.this, LinearLayoutManager.HORIZONTAL, false);
        cardRecyclerView.setLayoutManager(wrapper8);
        if (languageCode.equals("en")) {
            bannerIcon.setBackgroundResource(R.drawable.warriorsbg);
        } else {
            bannerIcon.setBackgroundResource(R.drawable.warriorsbgh);
        }

        // This calendar is shared by the date listener and the click handler. The dialog reopens
        // on the last picked date and starts on today before any pick.
        final Calendar calendar = Calendar.getInstance();

        // The date is formatted with Locale.US so the digits stay ASCII whatever the device locale
        // is. For example, 5 March 2021 becomes "2021-03-05". The local selectedDate hides the
        // field of the same name, which this listener leaves unchanged.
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
            // The bounds are recomputed on every click, so they move with the current day.
            calendar2.add(Calendar.DAY_OF_MONTH, -365);
            Date minDate = calendar2.getTime();
            Calendar calendar1 = Calendar.getInstance();
            calendar1.add(Calendar.DAY_OF_MONTH, -10);
            Date maxDate = calendar1.getTime();
            DatePickerDialog dp= new DatePickerDialog(Covid19Activity.this,
                    R.style.MyDatePickerStyle,dateListener,
                    calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));

            dp.getDatePicker().setMaxDate(maxDate.getTime());
            dp.getDatePicker().setMinDate(minDate.getTime());
            dp.show();
            // getButton() returns null until the dialog has been shown, so the button colours can
            // only be set after show().
            dp.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(getColor(R.color.textcolorb));
            dp.getButton(DatePickerDialog.BUTTON_NEGATIVE)
                    .setTextColor(getColor(R.color.textcolorb));
        
        });

        bannerIcon.setOnClickListener(view -> {
            Intent intent = new Intent(Covid19Activity.this, WorrierActivity.class);
            // 600 is the request code the result comes back with.
            startActivityForResult(intent, 600);
            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
        });

        // Only check events act here; unchecks are ignored. chartMode2 becomes 0 for button1 and 1
        // for any other button. When the category spinner is already on position 0, the chart is
        // drawn here directly. Otherwise the spinner is only moved back to 0 and nothing is drawn
        // in this handler.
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
        // Every state's selected flag is cleared, and then the list and the dataLoader are moved
        // to the new page. A NullPointerException, such as from a dataLoader that is not yet set,
        // is swallowed, and the page change has no further effect.
        sliderView.setCurrentPageListener(new com.smarteist.autoimageslider.a_2.a_3() {

            @Override
            public void a(int position) {
                try {
                    for (int i = 0; i < stateDataList.size(); i++) {
                        StateData dataSnapshot = stateDataList.get(i);
                        dataSnapshot.selected = false;
                    }
                    cardRecyclerView.t1(position);
                    dataLoader.selectPosition(position);
                } catch (NullPointerException e) {
                }
            }
        });


        // A topMyths size of exactly 5 is taken to mean the list is collapsed. A tap then swaps in
        // the full mythList; otherwise the list is cut back to the first 5. With fewer than 5
        // myths, the loop throws and the exception is swallowed. topMyths then keeps whatever was
        // added before the throw, and the label is not changed. With exactly 5 myths, both states
        // have size 5, so every tap takes the expand branch.
        legendText1.setOnClickListener(view -> {
            try {
                if (topMyths.size() == 5) {
                    topMyths.clear();
                    topMyths.addAll(mythList);
                    mythBusterList.getRecycledViewPool().b();
                    stateAdapter.j();
                    legendText1.setText(getString(R.string.viewless));
                } else {
                    topMyths.clear();
                    for (int i = 0; i < 5; i++) {
                        topMyths.add(mythList.get(i));
                    }
                    mythBusterList.getRecycledViewPool().b();
                    stateAdapter.j();
                    legendText1.setText(getString(R.string.viewall));
                }
            } catch (IndexOutOfBoundsException e) {

            }
        });

        // This works like the myth list but with 6 FAQ entries from allDistricts. Any exception is
        // swallowed, which leaves the list partly filled and the label unchanged.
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

        // position indexes chartDataList2, the same list the grid shows. Color.parseColor throws
        // on a malformed colour string; that exception is caught here, so no sheet appears.
        // FROM_HTML_MODE_LEGACY needs API 24 or higher.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            try {
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
                // Inflate the layout for the Bottom Sheet
                View faqDialog = getLayoutInflater().inflate(R.layout.faq_dialog, null);

                TextView faqQn = faqDialog.findViewById(R.id.faqqn);
                TextView faqAns = faqDialog.findViewById(R.id.faqans);

                // "en" uses the English question and answer, and any other language code uses the
                // Hi fields.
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
            if (AppUtils.isNetworkAvailable(Covid19Activity.this)) {
                Intent intent = new Intent(Covid19Activity.this, CovidNotificationActivity.class);
                // This always opens with statecode "0" and an empty name, whatever state the
                // spinner shows.
                intent.putExtra("statecode", "0");
                intent.putExtra("statename", "");
                startActivity(intent);
                overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
            } else {
                AppUtils.showMessage(Covid19Activity.this, getString(R.string.nointernet));
            }
        });
        // The top-ten option shows the category spinner and resets it to position 0. The other
        // option shows the days spinner and top-three layout and loads data with 7. Failures from
        // that load are ignored, which leaves the chart as it was.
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
            // Taps do nothing until stateCodeText is non-empty. It starts as "".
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
        iconView.setOnClickListener(view -> {
            Intent intent1 = new Intent(Covid19Activity.this, StateVaccineActivity1.class);
            // putExtra accepts this object only as Serializable or Parcelable, so NewsRecord must
            // stay one of those.
            intent1.putExtra("vaccination", vaccinationData);
            startActivity(intent1);
            overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);

        });

        labelText4.setOnClickListener(view -> {
            Intent intent1 = new Intent(Covid19Activity.this, CovidHelipline.class);
            startActivity(intent1);
            overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
        });

        // The cumulative option draws with drawChart2(); any other option uses drawChart().
        chartModeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.cumulative) {
                drawChart2();
            } else {
                drawChart();
            }
        });

        // The cumulative option passes 0, and any other option passes 1.
        periodRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.tcumulative) {
                drawTrendChart(0);
            } else {
                drawTrendChart(1);
            }
        });


        // The spinner position indexes districtRecords. "India" is compared without regard to
        // case, matching the default of selectedState.
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectedState = districtRecords.get(position).stateName;
                    stateSpinner.setSelection(position);
                    // For India, the chart is redrawn only when recentTimeline has data. When the
                    // mode toggle is hidden, the cumulative chart is always drawn.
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
                        districtDataList.clear();
                        districtHistoryList.clear();

                        // Gather the selected state's records from every group
                        int z = 0;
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

                        // lastDaysIndex is 1 for a single state and 0 for India. Here the draw is
                        // not guarded by a size check; any exception in this branch is caught
                        // below and ignored.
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

        // Both branches reset the UI and rewind to the start, but pause() is only called while
        // playing. If podcastState is null, the exception is swallowed after the views have
        // already been reset.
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
                    bottomNav.j();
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
                    bottomNav.j();
                }
            } catch (Exception ignored) {
            }
        });
        // Tapping the button toggles between playing and paused. An IllegalStateException, thrown
        // when the player is not prepared, is ignored, and the icons stay as they were.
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
        // The seek bar's max is the duration in milliseconds, so progress values can be passed
        // straight to seekTo(). For example, a 3-minute track gives a max of 180000.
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

        // After completion the player is rewound and paused, so the next start plays from the
        // beginning.
        mediaPlayer.setOnCompletionListener(mp -> {
            podcastState.playing = false;
            mediaPlayer.seekTo(0);
            seekBar.setProgress(0);
            iconImage3.setVisibility(View.VISIBLE);
            iconImage2.setVisibility(View.INVISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            playButton.setImageResource(R.drawable.ic_play_arrow_w);
            playerLayout.setVisibility(View.GONE);
            bottomNav.j();
            mediaPlayer.pause();
        });

        // Returning false tells MediaPlayer the error was not handled, so the completion listener
        // below also runs afterwards. reset() returns the player to the idle state, so it must be
        // given a new data source and prepared again before it can play. Every error, whatever its
        // cause, shows the no-internet message.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            playerLayout.setVisibility(View.GONE);
            playButton.setImageResource(R.drawable.ic_play_arrow_w);
            mediaPlayer.seekTo(0);
            podcastState.playing = false;
            seekBar.setProgress(0);
            bottomNav.j();
            mediaPlayer.pause();
            mediaPlayer.reset();
            Toast.makeText(Covid19Activity.this, getString(R.string.nointernet), Toast.LENGTH_LONG).show();
            return false;
        });


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user move the player. The setProgress(0) calls made on reset
                // arrive with fromUser false, so they never seek.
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


}
