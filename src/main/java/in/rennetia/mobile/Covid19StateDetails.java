/*
 * Shows one state's Covid figures on a single screen. It covers totals with daily change arrows,
 * each figure's share of confirmed cases, a pie of active, recovered and deceased counts, a line
 * or bar chart over a ten-day window, top-three days for a chosen span, helpline dialing, outside
 * links and a notification slider. onCreate reads a StateData from the intent, binds views, fills
 * the totals and starts LoadDataTask, whose background step fills the shared fields timeline,
 * filteredDays, vaccinationTimeline, vaccinationDays, notifications and testingLab before
 * onPostExecute draws the charts. Both chart methods read selectedCategory and the current day
 * lists, so code that changes a category or a window sets those fields first and then calls
 * drawLineChart or drawBarChart according to cumulativeToggle. loadDays re-reads the cached
 * timeline on its own for the top-three lists.
 */
package in.rennetia.mobile;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import okhttp3.Response;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textview.MaterialTextView;
import com.rey.material.widget.RadioButton;
import com.rey.material.widget.Spinner;
import com.smarteist.autoimageslider.SliderView;

import in.rennetia.mobile.library.GradientTextViewActive;
import in.rennetia.mobile.library.GradientTextViewConfirm;
import in.rennetia.mobile.library.GradientTextViewDeath;
import in.rennetia.mobile.library.GradientTextViewRecover;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jc.CategoryAdapter;
import jc.NotificationSliderAdapter;


import nc.CaseRecord;
import nc.CategoryItem;
import nc.HelplineRecord;
import nc.NewsRecord;
import nc.NotificationItem;
import nc.StateData;
import nc.TestingLab;
import nc.VaccineRecord;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import androidx.core.content.ContextCompat;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import api.ApiUrls;



/**
 * The activity keeps all screen state in its fields, and its methods share those fields instead of
 * passing values. The order of calls in onCreate and in LoadDataTask therefore decides what each
 * method sees.
 */
public class Covid19StateDetails extends AppCompatActivity {

    /**
     * Created in onCreate before initViews, because loadDays and every chart value formatter go
     * through it. Only the last grouping interval of the pattern counts, so numbers group in
     * threes: 1234567 becomes "1,234,567". A double such as 12.6 prints as "13" because the
     * pattern has no fraction digits.
     */
    DecimalFormat numberFormat;
    private TextView todayNumber, totalNumber;
    private TextView todayPercentage;
    private TextView todayText,showLatestDate, totalText;
    /**
     * Deserialized from the intent extra "satedata" in onCreate. initViews, showTotals and the
     * click handlers read it without a null check, so the screen expects that extra to be present.
     */
    private StateData stateData;
    private GradientTextViewConfirm totalCase;
    private GradientTextViewActive totalActive;
    private GradientTextViewRecover totalRecover;
    private GradientTextViewDeath totalDeath;
    /**
     * arrowImage is the direction icon of the summary card driven by setupVaccinationSummary.
     * datePicker is the image that opens the date dialog, and it switches to its active icon once
     * filterByDate has applied a date.
     */
    private ImageView confirmArrow, activeArrow, recoverArrow, deathArrow,arrowImage,datePicker;
    /**
     * When its checked id is R.id.cumulative, the running totals are drawn by drawLineChart; any
     * other checked id draws the day-by-day values with drawBarChart.
     */
    private RadioGroup cumulativeToggle;
    private GradientTextViewConfirm confirmIncrease;
    private GradientTextViewActive activeIncrease;
    private GradientTextViewRecover recoverIncrease;
    private GradientTextViewDeath deathIncrease;
    private PieChart pieChart;
    private BarChart barChart;
    private LineChart lineChart;
    /**
     * Read from the stored "language" key in onCreate, the same key attachBaseContext uses. "en"
     * picks the English state name and death card background; any other value picks the Hindi name
     * and the alternate background.
     */
    String language;
    private RecyclerView buttonList;
    private MaterialCardView vCentre,stateEpass, stateFacility, statePortal;
    ImageButton vCentreImage, facilityIcon, phoneIcon;
    private TextView graphTitle;
    Spinner daysSpinner;
    /**
     * viewMoreNotification opens the full notification screen, and the two lab number views show
     * the sizes of testingLab's private and government lab lists.
     */
    private MaterialTextView viewMoreNotification, gLabNumber, pLabNumber;
    private LinearLayout testLabDetails;
    private SliderView notifPager;
    /**
     * Filled in the background by LoadDataTask with at most five entries and handed to the slider
     * adapter in onPostExecute.
     */
    private List<NotificationItem> notifications = new ArrayList<>();
    private MaterialTextView recoverDay1,recoverDay2,recoverDay3, recoverNumberDay1,recoverNumberDay2,recoverNumberDay3;
    private MaterialTextView activeDay1,activeDay2,activeDay3, activeNumberDay1,activeNumberDay2,activeNumberDay3;
    private MaterialTextView deathDay1,deathDay2,deathDay3, deathNumber1,deathNumber2,deathNumber3;
    private MaterialTextView trendTitle;
    private RadioGroup radioType;
    /**
     * Set by LoadDataTask to the first lab record whose stateCode equals this state's code;
     * onPostExecute reads its two lab lists for the counts.
     */
    private TestingLab testingLab;
    RadioButton sortAscRadio;
    RadioButton sortDescRadio;
    /**
     * 0 sorts the top-three lists ascending and 1 descending. loadDays reads it, and the sort
     * radio listener sets it before reloading.
     */
    private int sortMode = 0;
    /**
     * Per-day case records of this state, matched by stateName. After LoadDataTask it holds the
     * last ten timeline days, and after filterByDate up to ten days from a picked date. The chart
     * methods plot categories 1 to 4 from it and take the range label from its first and last
     * dates.
     */
    private List<VaccineRecord> filteredDays = new ArrayList<>();
    /**
     * Per-day vaccination records of this state, used for chart category 0. LoadDataTask fills it
     * by matching stateCode, while filterByDate matches stateName.
     */
    private List<HelplineRecord> vaccinationDays = new ArrayList<>();
    /**
     * Index of the chart category: 0 vaccination doses, 1 active, 2 confirmed, 3 recovered, 4
     * deaths. It equals the index of the tapped CategoryItem and decides which list and which
     * field each chart method plots.
     */
    private int selectedCategory ;
    /**
     * Created in setupVaccinationSummary; its own click callback notifies it after moving the
     * selection.
     */
    CategoryAdapter categoryAdapter;
    /**
     * Full case timeline, parsed with a day argument of 0. filterByDate searches it for a picked
     * date, and LoadDataTask takes its last ten entries.
     */
    List<CaseRecord> timeline = new ArrayList<>();
    /**
     * Full vaccination timeline, searched and windowed the same way as timeline.
     */
    List<NewsRecord> vaccinationTimeline = new ArrayList<>();
    /**
     * Its background drawable depends on whether language is "en".
     */
    RelativeLayout deathBg;

    /**
     * Lists the helpline numbers in a dialog; tapping one opens the dialer with that number filled
     * in through a tel: URI. ACTION_DIAL only prefills the dialer and does not place the call, so
     * no call permission is involved.
     */
    public void showCallDialog(final String[] numbers){
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Covid19StateDetails.this);
        alertDialogBuilder.setTitle(getString(R.string.calln1));
        alertDialogBuilder.setItems(numbers, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the position of the tapped row, and it is the same index in numbers
                // because the dialog rows were built from that array.
                String number = numbers[which];
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + number));
                Covid19StateDetails.this.startActivity(intent);
            }
        });
        alertDialogBuilder.create().show();
    }


    /**
     * Fills the four total cards and their daily change badges from the text fields of stateData.
     * It then rewrites the active, recovered and deceased labels with their share of the confirmed
     * total. Totals go through Long.parseLong without a catch, so a total that is not a plain
     * integer string throws out of this method, while a change field that fails to parse counts as
     * 0.
     */
    public void showTotals(){
        totalCase.setText(numberFormat.format(Long.parseLong(stateData.confirmed)));
        totalActive.setText(numberFormat.format(Long.parseLong(stateData.active)));
        totalRecover.setText(numberFormat.format(Long.parseLong(stateData.recovered)));
        totalDeath.setText(numberFormat.format(Long.parseLong(stateData.deaths)));
        // The confirm, recover and death badges start hidden with the up arrow set, and only a
        // positive change below makes them visible again; a zero or negative change keeps them
        // hidden.
        confirmArrow.setImageResource(R.drawable.ic_arrow_upward);
        recoverArrow.setImageResource(R.drawable.ic_arrow_upward);
        deathArrow.setImageResource(R.drawable.ic_arrow_upward);
        confirmArrow.setVisibility(View.GONE);
        recoverArrow.setVisibility(View.GONE);
        deathArrow.setVisibility(View.GONE);
        confirmIncrease.setVisibility(View.GONE);
        recoverIncrease.setVisibility(View.GONE);
        deathIncrease.setVisibility(View.GONE);
        // Each change falls back to 0 when its text is not a plain integer, for example "" or
        // "1,200", which Long.parseLong rejects.
        long tc = 0L;
        try{
            tc = Long.parseLong(stateData.confirmedChange);
        }catch (NumberFormatException nfe){
        }
        long tac = 0L;
        try{
            tac = Long.parseLong(stateData.activeChange);
        }catch (NumberFormatException nfe){
        }
        long trc = 0L;
        try{
            trc = Long.parseLong(stateData.recoveredChange);
        }catch (NumberFormatException nfe){
        }
        long tdc = 0L;
        try{
            tdc = Long.parseLong(stateData.deathsChange);
        }catch (NumberFormatException nfe){
        }
        // Only a positive change re-shows the badge and arrow for confirmed, recovered and deaths.
        if (tc > 0){
            confirmIncrease.setVisibility(View.VISIBLE);
            confirmArrow.setVisibility(View.VISIBLE);
        }
        if (trc > 0){
            recoverIncrease.setVisibility(View.VISIBLE);
            recoverArrow.setVisibility(View.VISIBLE);
        }
        if (tdc > 0){
            deathIncrease.setVisibility(View.VISIBLE);
            deathArrow.setVisibility(View.VISIBLE);
        }
        // Active is the only figure whose change can show a falling arrow. Below zero it shows the
        // down arrow, exactly zero hides badge and arrow, and above zero it shows the up arrow.
        // The active arrow is not reset at the top, so each of the three branches sets its state
        // explicitly.
        if (tac < 0){
            activeIncrease.setVisibility(View.VISIBLE);
            activeArrow.setVisibility(View.VISIBLE);
            activeArrow.setImageResource(R.drawable.ic_arrow_act_d);
        }else if (tac == 0){
            activeIncrease.setVisibility(View.GONE);
            activeArrow.setVisibility(View.GONE);
        }else{
            activeIncrease.setVisibility(View.VISIBLE);
            activeArrow.setVisibility(View.VISIBLE);
            activeArrow.setImageResource(R.drawable.ic_arrow_ac_u);
        }
        // Badges show the magnitude only, because the arrow carries the direction: an active
        // change of -1200 shows "1,200" next to the down arrow.
        confirmIncrease.setText(numberFormat.format(Math.abs(tc)));
        activeIncrease.setText(numberFormat.format(Math.abs(tac)));
        recoverIncrease.setText(numberFormat.format(Math.abs(trc)));
        deathIncrease.setText(numberFormat.format(Math.abs(tdc)));

        // labels with each share of the confirmed cases
        long recovery_rate = Long.parseLong(stateData.confirmed);
        // recovery_rate above holds the confirmed total and is the divisor for all three shares
        // written into these labels.
        TextView activeTv = findViewById(R.id.active);
        TextView recoverTv = findViewById(R.id.recover);
        TextView deathTv = findViewById(R.id.death);

        // A confirmed total of zero keeps the plain labels, so no share is divided by zero.
        if (recovery_rate == 0) {
            activeTv.setText(getString(R.string.active));
            recoverTv.setText(getString(R.string.recover));
            deathTv.setText(getString(R.string.deseased));


        } else {
            // Each count is multiplied by 100 as a long before the float cast and then divided in
            // float: active 250 of confirmed 1000 gives 25000 / 1000 = 25.0.
            float active = (float) (Long.parseLong(stateData.active) * 100) / recovery_rate;
            float recover = (float) (Long.parseLong(stateData.recovered) * 100) / recovery_rate;
            float death = (float) (Long.parseLong(stateData.deaths) * 100) / recovery_rate;

            // "#.##" keeps at most two decimals and drops trailing zeros, so 25.0 prints as "25"
            // and 33.333 as "33.33"; the share goes on a second line in parentheses.
            DecimalFormat df = new DecimalFormat("#.##");
            String activePer = df.format(active);
            String recoverPer = df.format(recover);
            String deathPer = df.format(death);

            activeTv.setText(getString(R.string.active) + "\n" + "(" + activePer + "%)");
            recoverTv.setText(getString(R.string.recover) + "\n" + "(" + recoverPer + "%)");
            deathTv.setText(getString(R.string.deseased) + "\n" + "(" + deathPer + "%)");

        }
    }

    /**
     * Re-windows both charts to the ten days starting at a picked date, given as yyyy-MM-dd text.
     * The date is found by exact string equality in timeline and, separately, in
     * vaccinationTimeline, and up to ten consecutive entries are copied from each. Only this
     * state's records are kept in filteredDays and vaccinationDays. The method then redraws the
     * chart chosen by cumulativeToggle and sets the range label from the picked date to the last
     * matched day.
     */
    public void filterByDate(String date){
        List<CaseRecord> caseDate = new ArrayList<>();
        List<NewsRecord> vaccineDate = new ArrayList<>();
        datePicker.setImageResource(R.drawable.ic_date_icon_active);
        filteredDays.clear();

        // ten days starting at the chosen date
        int lastPosition = timeline.size() - 1;
        // If the date is not found, the window falls back to near the end: with 100 entries
        // lastPosition is 99 and the window starts at 89, covering indices 89 to 98.
        int startPosition = lastPosition - 10;
        for (int k = 0;k<lastPosition;k++){
            try{
                if (date.equals(timeline.get(k).date)){
                    startPosition = k;
                    break;
                }
            }catch(Exception e){}
        }
        // Indices past the end throw inside the try and are skipped, so a match near the end
        // yields a shorter window: a match at 95 of 100 entries adds only indices 95 to 99.
        for (int k = startPosition;k<=startPosition+9;k++){
            try{
                caseDate.add(timeline.get(k));
            }catch(Exception e){}
        }
        // The vaccination window is located on its own, so the two windows can start at different
        // positions when the two timelines do not hold the same dates.
        int lastPositionPlus = vaccinationTimeline.size()-1;
        int startPositionPlus = lastPositionPlus - 10;
        for (int k = 0;k<lastPositionPlus;k++){
            try{
                if (date.equals(vaccinationTimeline.get(k).date)){
                    startPositionPlus = k;
                    break;
                }
            }catch(Exception e){}
        }
        for (int k = startPositionPlus;k<=startPositionPlus+9;k++){
            try{
                vaccineDate.add(vaccinationTimeline.get(k));
            }catch(Exception e){}
        }
        // Both filtered lists are emptied before refilling, so the chart methods see only the new
        // window.
        filteredDays.clear();
        vaccinationDays.clear();
        // Each timeline day holds records for many states; only those whose stateName equals this
        // state's name, ignoring case, are kept.
        for (int j = 0; j < vaccineDate.size(); j++) {

            for (int k = 0; k < vaccineDate.get(j).stateRecords.size(); k++) {
                String b = vaccineDate.get(j).stateRecords.get(k).stateName;
                if (stateData.stateName.equalsIgnoreCase(b)) {
                    vaccinationDays.add(vaccineDate.get(j).stateRecords.get(k));
                }
            }
        }
        for (int j = 0; j < caseDate.size(); j++) {

            for (int k = 0; k < caseDate.get(j).stateRecords.size(); k++) {

                String b = caseDate.get(j).stateRecords.get(k).stateName;

                if (stateData.stateName.equalsIgnoreCase(b)) {
                    filteredDays.add(caseDate.get(j).stateRecords.get(k));
                }
            }
        }
        // A chart is redrawn only when the case window is non-empty, and it reads filteredDays and
        // vaccinationDays as just refilled.
        if (cumulativeToggle.getCheckedRadioButtonId() == R.id.cumulative){
            if (caseDate.size() > 0)
                drawLineChart();
        }else{
            if (caseDate.size() > 0)
                drawBarChart();
        }
        datePicker.setImageResource(R.drawable.ic_date_icon_active);
        // The label runs from the picked date to the date of the last matched case record, both
        // passed through CommonFunctions.Datecheck.
        showLatestDate.setText(CommonFunctions.Datecheck(date) + " - " + CommonFunctions.Datecheck(filteredDays.get(filteredDays.size()-1).date));

    }


    /**
     * Binds every view field, sets chart defaults and fills the parts that depend only on
     * stateData: the state image, name, helpline, social links and as-on text. It also builds the
     * days spinner and runs the first loadDays(7). It reads language and stateData, so onCreate
     * sets both before calling it.
     */
    public void initViews() {
        showLatestDate=findViewById(R.id.showlatestdate);
        datePicker=findViewById(R.id.datepicker);
        arrowImage = findViewById(R.id.arrowimage);
        todayPercentage = findViewById(R.id.today_percentage);
        graphTitle = findViewById(R.id.graph_title);
        // The state spinner in this layout is hidden; the state shown comes from stateData.
        AppCompatSpinner spn = (AppCompatSpinner) findViewById(R.id.statespinner);
        spn.setVisibility(View.GONE);

        buttonList = findViewById(R.id.buttonlist);
        // The category buttons built in setupVaccinationSummary are laid out in one horizontal
        // row.
        buttonList.setLayoutManager(new LinearLayoutManagerWrapper(Covid19StateDetails.this, LinearLayoutManager.HORIZONTAL, false));


        // graphTitle is bound again here and hidden; the vaccination category tap later writes its
        // text.
        graphTitle = findViewById(R.id.graph_title);
        graphTitle.setVisibility(View.GONE);


        totalNumber = findViewById(R.id.total_number);
        totalText = findViewById(R.id.total_text);
        todayNumber = findViewById(R.id.today_number);

        todayText = findViewById(R.id.today_text);
        deathBg = (RelativeLayout)findViewById(R.id.deathbg1);
        daysSpinner = findViewById(R.id.daysspinner);
        viewMoreNotification = findViewById(R.id.viewmorenotification);
        vCentre = findViewById(R.id.vcentre);
        vCentreImage = findViewById(R.id.vcentreimage);
        facilityIcon = findViewById(R.id.facilityicon);
        phoneIcon = findViewById(R.id.phoneicon);
        stateEpass = findViewById(R.id.stateepass);
        stateFacility = findViewById(R.id.statefacility);
        statePortal = findViewById(R.id.stateportal);
        testLabDetails = findViewById(R.id.testlabdetails);
        gLabNumber = findViewById(R.id.glabnumber);
        pLabNumber = findViewById(R.id.plabnumber);
        TextView stateNameTv = findViewById(R.id.Statename);
        TextView helpNumberTv = findViewById(R.id.helpnumber);
        ImageView whatsApp = findViewById(R.id.whatsappchat);
        ImageView facebook = findViewById(R.id.fbchat);
        TextView asOnDate = findViewById(R.id.asondate);
        totalCase = findViewById(R.id.totalcase);
        totalActive = findViewById(R.id.totalactive);
        totalRecover = findViewById(R.id.totalrecover);
        totalDeath = findViewById(R.id.totaldeath);
        confirmArrow = findViewById(R.id.arrow1);
        activeArrow = findViewById(R.id.arrow2);
        recoverArrow = findViewById(R.id.arrow3);
        deathArrow = findViewById(R.id.arrow4);
        cumulativeToggle = findViewById(R.id.toggle);
        confirmIncrease = findViewById(R.id.tincrease);
        activeIncrease = findViewById(R.id.aincrease);
        recoverIncrease = findViewById(R.id.rincrease);
        deathIncrease = findViewById(R.id.dincrease);
        lineChart = findViewById(R.id.linechart);
        barChart = findViewById(R.id.barchart);
        pieChart = findViewById(R.id.piechart);
        notifPager = findViewById(R.id.notifpager);
        // The notification slider cycles through its pages on its own, with a thin-worm indicator
        // animation.
        notifPager.setIndicatorAnimation(IndicatorAnimationType.THIN_WORM);
        notifPager.setAutoCycle(true);
        radioType = findViewById(R.id.radiotype);
        sortAscRadio = findViewById(R.id.radioButton1);
        sortDescRadio = findViewById(R.id.radioButton2);
        // Ascending is preselected with sortMode 0 to match. The radio listeners are attached
        // later in setupListeners, so this setChecked does not trigger a reload.
        sortAscRadio.setChecked(true);
        sortMode = 0;
        activeDay1 = (MaterialTextView) findViewById(R.id.activeday1);
        activeDay2 = (MaterialTextView) findViewById(R.id.activeday2);
        activeDay3 = (MaterialTextView) findViewById(R.id.activeday3);
        activeNumberDay1 = (MaterialTextView) findViewById(R.id.activenumberday1);
        activeNumberDay2 = (MaterialTextView) findViewById(R.id.activenumberday2);
        activeNumberDay3 = (MaterialTextView) findViewById(R.id.activenumberday3);
        recoverDay1 = (MaterialTextView) findViewById(R.id.recoverday1);
        recoverDay2 = (MaterialTextView) findViewById(R.id.recoverday2);
        recoverDay3 = (MaterialTextView) findViewById(R.id.recoverday3);
        recoverNumberDay1 = (MaterialTextView) findViewById(R.id.recovernumberday1);
        recoverNumberDay2 = (MaterialTextView) findViewById(R.id.recovernumberday2);
        recoverNumberDay3 = (MaterialTextView) findViewById(R.id.recovernumberday3);
        deathDay1 = (MaterialTextView) findViewById(R.id.deathday1);
        deathDay2 = (MaterialTextView) findViewById(R.id.deathday2);
        deathDay3 = (MaterialTextView) findViewById(R.id.deathday3);
        trendTitle = (MaterialTextView)findViewById(R.id.tttitle);
        deathNumber1 = (MaterialTextView)findViewById(R.id.deathnumber1);
        deathNumber2 = (MaterialTextView)findViewById(R.id.deathnumber2);
        deathNumber3 = (MaterialTextView)findViewById(R.id.deathnumber3);
        // Any language code other than "en" gets the alternate death card background.
        if(language.equals("en")) {
            deathBg.setBackgroundResource(R.drawable.death_bg);
        }
        else{
            deathBg.setBackgroundResource(R.drawable.death_bgh);
        }

        // All charts ignore touch and pinch zoom, and each shows the preparing text until data is
        // set.
        lineChart.setNoDataText(getString(R.string.preparechart));
        lineChart.setTouchEnabled(false);
        barChart.setTouchEnabled(false);
        lineChart.setPinchZoom(false);
        barChart.setPinchZoom(false);
        barChart.setNoDataText(getString(R.string.preparechart));
        pieChart.setNoDataText(getString(R.string.preparechart));


        final ImageView iv = (ImageView) findViewById(R.id.searchid);
        // The state image URL is built from stateCode and loaded by Glide asynchronously. The same
        // drawable serves as placeholder and as error image, so a failed load still shows a
        // picture.
        String imgUrl = "https://www.covid-portal.example/sites/all/themes/portal/images/state-images/state_" + stateData.stateCode + ".png";
        Glide.with(iv.getContext())
                .load(imgUrl)
                .apply(RequestOptions.placeholderOf(R.drawable.delhi_image).error(R.drawable.delhi_image))
                .into(iv);
        // Spinner positions map to spans of 7, 14, 28, 30, 90, 180 and 365 days; any position
        // above 5 falls to 365.
        String[] day = getResources().getStringArray(R.array.day_covid);
        ArrayAdapter<String> days = new ArrayAdapter<String>(this, R.layout.row_spn, day);
        days.setDropDownViewResource(R.layout.row_spn_dropdown1);
        daysSpinner.setAdapter(days);
        daysSpinner.setSelection(0);
        daysSpinner.setOnItemClickListener(new Spinner.OnItemClickListener() {

            @Override
            public boolean onItemClick(Spinner parent, View view, int position, long id) {

                try {
                    // Exceptions from loadDays are swallowed, so when the span yields fewer than
                    // three matching days the previous top-three values stay on screen.
                    if (position == 0)
                        loadDays(7);
                    else if (position == 1)
                        loadDays(14);
                    else if (position == 2)
                        loadDays(28);
                    else if (position == 3)
                        loadDays(30);
                    else if (position == 4)
                        loadDays(90);
                    else if (position == 5)
                        loadDays(180);
                    else
                        loadDays(365);
                } catch (Exception e) {
                }
                // The tapped position is selected again explicitly, and false is returned from the
                // click callback.
                daysSpinner.setSelection(position);
                return false;
            }
        });

        // The first seven-day top-three load runs from the cached timeline before LoadDataTask
        // starts; LoadDataTask reads the same cache but does not write it.
        try {
            loadDays(7);
        } catch (Exception e) {
        }
        // The Hindi name is used for any code other than "en".
        if (language.equals("en"))
            stateNameTv.setText(stateData.stateName);
        else{
            stateNameTv.setText(stateData.stateNameHindi);
        }
        helpNumberTv.setText(stateData.helpline);
        helpNumberTv.setSelected(true);

        helpNumberTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // One number dials directly. Any other count, including an empty array, goes
                    // to the chooser dialog, which lists whatever numbers there are.
                    if (stateData.helplineNumbers.length == 1) {
                        String number = stateData.helplineNumbers[0];
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + number));
                        startActivity(intent);
                    } else {
                        showCallDialog(stateData.helplineNumbers);
                    }
                } catch (IndexOutOfBoundsException e) {
                }
            }
        });
        // The phone icon repeats the helpline click rules: one number dials, otherwise the chooser
        // opens.
        phoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (stateData.helplineNumbers.length == 1) {
                        String number = stateData.helplineNumbers[0];
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + number));
                        startActivity(intent);
                    } else {
                        showCallDialog(stateData.helplineNumbers);
                    }
                } catch (IndexOutOfBoundsException e) {
                }
            }
        });
        // Needs network, and a null or "0" vaccineStateCode makes the tap do nothing. District,
        // pin and count extras are passed as "0" and "pain_dis" as int 0, the same extras the
        // vCentre card sends from setupListeners.
        vCentreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonFunctions.isNetworkOnline(Covid19StateDetails.this)) {
                    if (stateData.vaccineStateCode == null || stateData.vaccineStateCode.equals("0"))
                        return;
                    Intent intent = new Intent(Covid19StateDetails.this, Vaccine_Center.class);
                    intent.putExtra("st_code", stateData.vaccineStateCode);
                    intent.putExtra("dt_code", "0");
                    intent.putExtra("pin_code", "0");
                    intent.putExtra("dt_count", "0");
                    intent.putExtra("pain_dis", 0);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
                } else {
                    Toast.makeText(Covid19StateDetails.this, getString(R.string.nointernet), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Each icon is shown only when its URL is a non-empty string. facilityUrl controls
        // facilityIcon here, and the stateFacility card's click in setupListeners reads the same
        // URL.
        if (stateData.facebookUrl.equals("")) {
            facebook.setVisibility(View.GONE);
        } else {
            facebook.setVisibility(View.VISIBLE);
        }
        if (stateData.whatsappUrl.equals("")) {
            whatsApp.setVisibility(View.GONE);
        } else {
            whatsApp.setVisibility(View.VISIBLE);
        }
        if (stateData.facilityUrl.equals("")) {
            facilityIcon.setVisibility(View.GONE);
        } else {
            facilityIcon.setVisibility(View.VISIBLE);
        }
        // The click checks the URL again and shows a toast when it is empty, although an empty URL
        // already hid the icon above.
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = stateData.facebookUrl;
                if (!url.equals("")) {
                    CommonFunctions.openExternalLink(Covid19StateDetails.this, url, getString(R.string.externaltitle));
                } else {
                    Toast.makeText(Covid19StateDetails.this, "No data available", Toast.LENGTH_LONG).show();
                }
            }
        });
        whatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = stateData.whatsappUrl;
                if (!url.equals("")) {
                    CommonFunctions.openExternalLink(Covid19StateDetails.this, url, getString(R.string.externaltitle));
                } else {
                    Toast.makeText(Covid19StateDetails.this, "No data available", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The as-on text is the localized prefix followed by stateData.updatedOn exactly as
        // stored.
        asOnDate.setText(getString(R.string.ason) + " " + stateData.updatedOn);

    }


    /**
     * Draws the day-by-day view as one bar per day, taken from vaccinationDays for category 0 or
     * from filteredDays for categories 1 to 4. X labels come from CommonFunctions.formatShortDate,
     * and colors depend on the category. The line chart becomes INVISIBLE rather than GONE, so
     * both charts keep their layout space. The whole body runs inside a try, so any parse or index
     * error leaves the bar chart as it was last drawn.
     */
    public void drawBarChart() {
        try {
            lineChart.setVisibility(View.INVISIBLE);
            barChart.setVisibility(View.VISIBLE);
            ArrayList<BarEntry> entries = new ArrayList<>();

            List<Integer> al = new ArrayList<>();
            // xlen approximates how many characters the values take; above 5 the compact formatter
            // is chosen, and 4 is the default for an unmatched category.
            int xlen = 4;
            ArrayList<String> xVaccinations = null;
            // The range label first comes from filteredDays, and category 0 overwrites it with the
            // vaccination dates.
            showLatestDate.setText(CommonFunctions.Datecheck((filteredDays.get(0).date)) + " - " + CommonFunctions.Datecheck((filteredDays.get(filteredDays.size() - 1).date)));
            if (selectedCategory == 0) {
                xVaccinations = new ArrayList<>(vaccinationDays.size());
                // Category 0 plots doses given per day as totalDoses minus previousDoses. xlen is
                // the length of that difference written as a double, so ".0" counts: 1234.0 has
                // six characters and already selects the compact formatter.
                xlen = String.valueOf(Double.parseDouble(vaccinationDays.get(vaccinationDays.size() - 1).totalDoses)-Double.parseDouble(vaccinationDays.get((vaccinationDays.size() - 1)).previousDoses)).length();
                showLatestDate.setText(CommonFunctions.Datecheck((vaccinationDays.get(0).date)) + " - " + CommonFunctions.Datecheck((vaccinationDays.get(vaccinationDays.size() - 1).date)));
                for (int i = 0; i < vaccinationDays.size(); i++) {

                    double x = Double.parseDouble(vaccinationDays.get(i).totalDoses)-Double.parseDouble(vaccinationDays.get(i).previousDoses);
                    entries.add(new BarEntry(i, (float) x));
                    xVaccinations.add(CommonFunctions.formatShortDate(vaccinationDays.get(i).date));
                }
            } else if (selectedCategory == 1) {
                // Category 1 plots dailyConfirmed minus dailyRecovered minus dailyDeaths. 500 -
                // 420 - 5 = 75 gets the active color, while 300 - 350 - 2 = -52 gets
                // green_complete, the color category 3 also uses. Here xlen comes from the state's
                // active total, not from the bars.
                xlen = stateData.active.length();
                xVaccinations = new ArrayList<>(filteredDays.size());
                for (int i = 0; i < filteredDays.size(); i++) {

                    double x = Double.parseDouble(filteredDays.get(i).dailyConfirmed) - Double.parseDouble(filteredDays.get(i).dailyRecovered) - Double.parseDouble(filteredDays.get(i).dailyDeaths) ;
                    if (x > 0) {
                        al.add(ContextCompat.getColor(this, R.color.activee));
                    } else {
                        al.add(ContextCompat.getColor(this, R.color.green_complete));
                    }
                    entries.add(new BarEntry(i, (float) x));
                    xVaccinations.add(CommonFunctions.formatShortDate(filteredDays.get(i).date));

                }
            } else if (selectedCategory == 2) {
                // Categories 2 to 4 plot the raw daily field, and xlen is the text length of the
                // last day's value.
                xlen = filteredDays.get(filteredDays.size() - 1).dailyConfirmed.length();
                xVaccinations = new ArrayList<>(filteredDays.size());
                for (int i = 0; i < filteredDays.size(); i++) {
                    double y = Double.parseDouble(filteredDays.get(i).dailyConfirmed);
                    entries.add(new BarEntry(i, (float) y));
                    xVaccinations.add(CommonFunctions.formatShortDate(filteredDays.get(i).date));
                }
            } else if (selectedCategory == 3) {
                xlen = filteredDays.get(filteredDays.size() - 1).dailyRecovered.length();
                xVaccinations = new ArrayList<>(filteredDays.size());
                for (int i = 0; i < filteredDays.size(); i++) {
                    double y = Double.parseDouble(filteredDays.get(i).dailyRecovered);
                    entries.add(new BarEntry(i, (float) y));
                    xVaccinations.add(CommonFunctions.formatShortDate(filteredDays.get(i).date));
                }
            } else if (selectedCategory == 4) {
                xlen = filteredDays.get(filteredDays.size() - 1).dailyDeaths.length();
                xVaccinations = new ArrayList<>(filteredDays.size());
                for (int i = 0; i < filteredDays.size(); i++) {
                    double y = Double.parseDouble(filteredDays.get(i).dailyDeaths);
                    entries.add(new BarEntry(i, (float) y));
                    xVaccinations.add(CommonFunctions.formatShortDate(filteredDays.get(i).date));
                }
            }

            // The data set carries no label; the legend is disabled further down.
            BarDataSet set1 = new BarDataSet(entries, null);

            BarData data = new BarData(set1);
            // A width of 0.9 x-units leaves a small gap between neighbouring bars.
            data.setBarWidth(0.9f);
            set1.setDrawValues(true);
            // long numbers get the compact formatter and a larger text size
            if (xlen > 5) {
                // LargeValueFormatter shortens big values with a magnitude suffix.
                set1.setValueFormatter(new LargeValueFormatter());
                set1.setValueTextSize(10f);
            } else {
                // Small values print as whole numbers through numberFormat with the sign dropped,
                // so a -52 active bar reads "52" and its color carries the sign.
                set1.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        return numberFormat.format(Math.abs((long) value));
                    }
                });
                set1.setValueTextSize(8f);
            }

            // Categories 0 and 1 use separate if blocks and 2 to 4 a chain; since the values
            // exclude each other, one color block runs. Category 1 takes the per-bar color list al
            // built above.
            if (selectedCategory == 0) {
                set1.setColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.vaccination));
                barChart.setGridBackgroundColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.vaccination));
                barChart.setGridBackgroundColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.vaccination));
                barChart.getAxisLeft().setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.vaccination));
                barChart.getXAxis().setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.vaccination));
            }
            if (selectedCategory == 1) {
                set1.setColors(al);
                barChart.setGridBackgroundColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.activee));
                barChart.setGridBackgroundColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.activee));
                barChart.getAxisLeft().setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.activee));
                barChart.getXAxis().setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.activee));
            }
            if (selectedCategory == 2) {
                set1.setColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.confirms));
                barChart.setGridBackgroundColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.confirms));
                barChart.setGridBackgroundColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.confirms));
                barChart.getAxisLeft().setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.confirms));
                barChart.getXAxis().setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.confirms));
            } else if (selectedCategory == 3) {
                set1.setColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.green_complete));
                barChart.setGridBackgroundColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.green_complete));
                barChart.setGridBackgroundColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.green_complete));
                barChart.getAxisLeft().setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.green_complete));
                barChart.getXAxis().setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.green_complete));
            } else if (selectedCategory == 4) {
                set1.setColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.deaths));

                barChart.setGridBackgroundColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.deaths));
                barChart.setGridBackgroundColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.deaths));
                barChart.getAxisLeft().setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.deaths));
                barChart.getXAxis().setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.deaths));
            }

            set1.setValueTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.textcolorb));
            barChart.getDescription().setEnabled(false);
            barChart.getXAxis().setGranularityEnabled(true);
            // Granularity 2 keeps x labels at least two bars apart, so at most every other day
            // gets a date.
            barChart.getXAxis().setGranularity(2f);
            barChart.getLegend().setEnabled(false);

            barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            barChart.getAxisRight().setDrawLabels(false);
            barChart.setHighlightPerTapEnabled(false);
            barChart.animateY(750);
            barChart.setData(data);
            // The chart stops drawing value labels once entries exceed its max visible count, and
            // Integer.MAX_VALUE keeps a label on every bar.
            barChart.setMaxVisibleValueCount(Integer.MAX_VALUE);
            barChart.setExtraRightOffset(20f);
            // IndexAxisValueFormatter maps x index i to xVaccinations.get(i); bars were created at
            // x = 0, 1, 2 and so on, so each label matches its day.
            barChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xVaccinations));
            barChart.getXAxis().setTextSize(8f);

            barChart.getAxisLeft().setValueFormatter(new LeftAxisValueFormatter());
            // setFitBars pads the x range by half a bar so the first and last bars are not cut
            // off.
            barChart.setFitBars(true);

            barChart.invalidate();


        } catch (Exception e) {
        }
    }

    /**
     * Turns a change field into a number after trimming spaces: " 42 " gives 42.0, while "" or
     * "1,200" fail to parse and give 0. A null text throws from trim, which this catch does not
     * cover.
     */
    private double parseChange(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }

    /**
     * Fills the summary card with vaccination figures and builds the category buttons from
     * R.array.categorycovid1, with the first one selected. A button tap sets selectedCategory,
     * rewrites the summary card for that figure and redraws the chart chosen by cumulativeToggle.
     * onCreate calls this right after starting LoadDataTask, so the summary appears without
     * waiting for the task.
     */
    public void setupVaccinationSummary() {

        final DecimalFormat percentFormat = new DecimalFormat("#.##");
        // The confirmed total as a double, used as the divisor for every share percentage in the
        // click handler.
        final double recovery_rate = Double.parseDouble(stateData.confirmed);
        // Doses given since the previous total: 5000000 - 4950000 = 50000, shown as "50,000".
        double dif = Double.parseDouble(stateData.totalDoses.trim()) - Double.parseDouble(stateData.lastTotalDoses.trim());
        String firstNumber = numberFormat.format(Double.parseDouble(stateData.totalDoses.trim()));
        String secondNumber = numberFormat.format(dif);

        totalNumber.setText(firstNumber);
        todayNumber.setText(secondNumber);


        arrowImage.setImageResource(R.drawable.ic_arrow_vac);
        totalNumber.setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.vaccination));
        todayNumber.setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.vaccination));
        totalText.setText(getString(R.string.vaccineup));
        todayText.setText(getString(R.string.vaccineson));
        todayPercentage.setVisibility(View.GONE);
        // The active share is computed and set here although the percentage view was just hidden;
        // taps on categories 1, 3 and 4 later leave it visible with their own share.
        final String percentage = percentFormat.format((float) ((float) (Double.parseDouble(stateData.active) * 100) / recovery_rate));

        todayPercentage.setText("(" + percentage + "%)");

        final List<CategoryItem> categories = new ArrayList<>();
        String[] categoryArray = getResources().getStringArray(R.array.categorycovid1);
        for (int i = 0; i < categoryArray.length; i++) {
            // Each CategoryItem carries its label, whether it starts selected, and its index. Only
            // index 0 starts selected, matching selectedCategory 0 from onCreate.
            categories.add(new CategoryItem(categoryArray[i], i == 0, i));
        }
        categoryAdapter = new CategoryAdapter(Covid19StateDetails.this, categories, new CategoryAdapter.CategoryListener() {
            @Override
            public void onCategoryClick(CategoryItem item) {
                // Single selection: every item is cleared, then the tapped one is set, and
                // notifyDataSetChanged at the end redraws the buttons.
                for (CategoryItem cat: categories) {
                    cat.selected =(false);
                }
                item.selected = (true);
                // Made visible for every tap, then hidden again by categories 0 and 2, which show
                // no share.
                todayPercentage.setVisibility(View.VISIBLE);
                if (item.index == 0) {
                    //Vaccine
                    double first = Double.parseDouble(stateData.totalDoses.trim());
                    double second = Double.parseDouble(stateData.lastTotalDoses.trim());
                    double dif = first - second;
                    graphTitle.setText(getString(R.string.vaccinationt));

                    String a = numberFormat.format(Double.parseDouble(stateData.totalDoses.trim()));
                    totalNumber.setText(a);
                    todayNumber.setText(numberFormat.format(Math.abs(dif)));
                    arrowImage.setImageResource(R.drawable.ic_arrow_vac);
                    totalNumber.setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.activee));
                    todayNumber.setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.activee));
                    totalText.setText(getString(R.string.vaccineup));
                    todayText.setText(getString(R.string.vaccineson));
                    todayPercentage.setVisibility(View.GONE);
                    selectedCategory = 0;
                    if (cumulativeToggle.getCheckedRadioButtonId() == R.id.cumulative) {
                        drawLineChart();
                    } else {
                        drawBarChart();
                    }
                } else if (item.index == 1) {
                    // The active change can be negative: below zero shows the down arrow, zero
                    // hides arrowImage, and above zero shows the up arrow.
                    double dif = parseChange(stateData.activeChange);
                    String a = numberFormat.format(Double.parseDouble(stateData.active.trim()));
                    totalNumber.setText(a);
                    todayNumber.setText(numberFormat.format(Math.abs(dif)));
                    if (dif < 0) {
                        arrowImage.setImageResource(R.drawable.ic_arrow_act_d);
                    } else if (dif == 0) {
                        arrowImage.setVisibility(View.GONE);
                    } else {
                        arrowImage.setImageResource(R.drawable.ic_arrow_ac_u);
                    }
                    totalNumber.setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.activee));
                    todayNumber.setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.activee));
                    totalText.setText(getString(R.string.active));
                    todayText.setText(getString(R.string.last24));
                    todayPercentage.setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.activee));
                    // Active share of confirmed: 12000 of 400000 gives 3.0, shown as "(3%)".
                    final float active = (float) ((float) (Double.parseDouble(stateData.active) * 100) / recovery_rate);
                    String percentage = percentFormat.format(active);
                    todayPercentage.setText("(" + percentage + "%)");
                    selectedCategory = 1;
                    if (cumulativeToggle.getCheckedRadioButtonId() == R.id.cumulative) {
                        drawLineChart();
                    } else {
                        drawBarChart();
                    }
                }

                else if (item.index == 2) {
                    // The confirmed total goes through Long.parseLong. The change goes through
                    // numberFormat without Math.abs, so a negative change keeps its minus sign, as
                    // in "-15".
                    String a = numberFormat.format(Long.parseLong(stateData.confirmed.trim()));
                    String b = numberFormat.format(parseChange(stateData.confirmedChange));
                    totalNumber.setText(a);
                    todayNumber.setText(b);
                    totalNumber.setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.confirme));
                    todayNumber.setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.confirme));
                    totalText.setText(getString(R.string.confirm));
                    todayText.setText(getString(R.string.last24));
                    arrowImage.setImageResource(R.drawable.ic_arrow_co);
                    todayPercentage.setVisibility(View.GONE);
                    selectedCategory = 2;
                    if (cumulativeToggle.getCheckedRadioButtonId() == R.id.cumulative) {
                        drawLineChart();
                    } else {
                        drawBarChart();
                    }

                    // The cumulative toggle is made visible on taps of categories 2, 3 and 4.
                    cumulativeToggle.setVisibility(View.VISIBLE);
                } else if (item.index == 3) {
                    String a = numberFormat.format(Long.parseLong(stateData.recovered.trim()));
                    String b = numberFormat.format(parseChange(stateData.recoveredChange));
                    totalNumber.setText(a);
                    todayNumber.setText(b);
                    totalNumber.setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.recovere));
                    todayNumber.setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.recovere));
                    totalText.setText(getString(R.string.recover));
                    todayText.setText(getString(R.string.last24));
                    arrowImage.setImageResource(R.drawable.ic_arrow_rec);
                    todayPercentage.setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.recovere));
                    // Recovered share of confirmed: 380000 of 400000 gives 95.0, shown as "(95%)".
                    final float recover = (float) ((float) (Double.parseDouble(stateData.recovered) * 100) / recovery_rate);
                    String percentage = percentFormat.format(recover);
                    todayPercentage.setText("(" + percentage + "%)");
                    selectedCategory = 3;
                    if (cumulativeToggle.getCheckedRadioButtonId() == R.id.cumulative) {
                        drawLineChart();
                    } else {
                        drawBarChart();
                    }

                    cumulativeToggle.setVisibility(View.VISIBLE);
                } else if (item.index == 4) {
                    String a = numberFormat.format(Long.parseLong(stateData.deaths.trim()));
                    String b = numberFormat.format(parseChange(stateData.deathsChange));
                    totalNumber.setText(a);
                    todayNumber.setText(b);
                    totalNumber.setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.deathe));
                    todayNumber.setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.deathe));
                    totalText.setText(getString(R.string.totaldeath));
                    todayText.setText(getString(R.string.last24));
                    arrowImage.setImageResource(R.drawable.ic_arrow_dt);
                    todayPercentage.setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.deathe));
                    // Deaths share of confirmed: 5000 of 400000 gives 1.25, shown as "(1.25%)".
                    final float death1 = (float) ((float) (Double.parseDouble(stateData.deaths) * 100) / recovery_rate);
                    String percentage = percentFormat.format(death1);
                    todayPercentage.setText("(" + percentage + "%)");
                    selectedCategory = 4;
                    if (cumulativeToggle.getCheckedRadioButtonId() == R.id.cumulative) {
                        drawLineChart();
                    } else {
                        drawBarChart();
                    }

                    cumulativeToggle.setVisibility(View.VISIBLE);
                }

                // Redraws the buttons so the new single selection shows.
                categoryAdapter.notifyDataSetChanged();
            }
        });
        buttonList.setAdapter(categoryAdapter);

    }

    /**
     * Runs before onCreate, so wrapping the base context with the stored language code makes every
     * getString in this activity resolve in that language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        String code = ApplicationCalss.getInstance().tdb.getString("language");
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, code));
    }

    /**
     * Draws the running totals as a line with one point per day. Category 0 plots totalDoses,
     * category 1 confirmed minus recovered minus deaths, and categories 2 to 4 the cumulative
     * confirmed, recovered or deaths fields. The bar chart becomes INVISIBLE. The range label is
     * taken from filteredDays first, so an empty filteredDays ends the method in the catch before
     * any category is drawn; an empty list for the chosen category returns early and leaves the
     * previous line on screen.
     */
    public void drawLineChart() {

        try {
            lineChart.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.INVISIBLE);
            ArrayList<Entry> entries = new ArrayList<>();
            int xlen = 4;
            ArrayList<String> xVaccinations = null;
            showLatestDate.setText(CommonFunctions.Datecheck((filteredDays.get(0).date)) + " - " + CommonFunctions.Datecheck((filteredDays.get(filteredDays.size() - 1).date)));

            if (selectedCategory == 0) {
                xVaccinations = new ArrayList<>(vaccinationDays.size());
                // No vaccination days leaves the previous line in place, with the range label
                // taken from filteredDays.
                if (vaccinationDays.size() == 0) return;
                showLatestDate.setText(CommonFunctions.Datecheck((vaccinationDays.get(0).date)) + " - " + CommonFunctions.Datecheck((vaccinationDays.get(vaccinationDays.size() - 1).date)));
                // xlen is the text length of the last cumulative total: "12345678" has eight
                // characters and selects the compact formatter.
                xlen = vaccinationDays.get(vaccinationDays.size() - 1).totalDoses.length();
                for (int i = 0; i < vaccinationDays.size(); i++) {
                    float y = Float.parseFloat(vaccinationDays.get(i).totalDoses);
                    entries.add(new Entry(i, y));
                    xVaccinations.add(CommonFunctions.formatShortDate(vaccinationDays.get(i).date));
                }
            } else if (selectedCategory == 1) {
                if (filteredDays.size() == 0) return;
                // Fixed at 5, which is not above 5, so active totals always use the whole-number
                // formatter.
                xlen = 5;
                xVaccinations = new ArrayList<>(filteredDays.size());
                for (int i = 0; i < filteredDays.size(); i++) {
                    // Active is derived per day: 400000 - 380000 - 5000 = 15000.
                    double y = Double.parseDouble(filteredDays.get(i).confirmed) - Double.parseDouble(filteredDays.get(i).recovered) - Double.parseDouble(filteredDays.get(i).deaths);
                    entries.add(new Entry(i, (float) y));
                    xVaccinations.add(CommonFunctions.formatShortDate(filteredDays.get(i).date));
                }
            } else if (selectedCategory == 2) {
                if (filteredDays.size() == 0) return;
                xVaccinations = new ArrayList<>(filteredDays.size());
                xlen = filteredDays.get(filteredDays.size() - 1).confirmed.length();
                for (int i = 0; i < filteredDays.size(); i++) {
                    float y = Float.parseFloat(filteredDays.get(i).confirmed);
                    entries.add(new Entry(i, y));
                    xVaccinations.add(CommonFunctions.formatShortDate(filteredDays.get(i).date));
                }
            } else if (selectedCategory == 3) {
                if (filteredDays.size() == 0) return;
                xVaccinations = new ArrayList<>(filteredDays.size());
                xlen = filteredDays.get(filteredDays.size() - 1).recovered.length();
                for (int i = 0; i < filteredDays.size(); i++) {
                    float y = Float.parseFloat(filteredDays.get(i).recovered);
                    entries.add(new Entry(i, y));
                    xVaccinations.add(CommonFunctions.formatShortDate(filteredDays.get(i).date));
                }
            } else if (selectedCategory == 4) {
                if (filteredDays.size() == 0) return;
                xVaccinations = new ArrayList<>(filteredDays.size());
                xlen = filteredDays.get(filteredDays.size() - 1).deaths.length();
                for (int i = 0; i < filteredDays.size(); i++) {
                    float y = Float.parseFloat(filteredDays.get(i).deaths);
                    entries.add(new Entry(i, y));
                    xVaccinations.add(CommonFunctions.formatShortDate(filteredDays.get(i).date));
                }
            }


            LineDataSet set1 = new LineDataSet(entries, null);
            set1.setLineWidth(3f);
            set1.setCircleRadius(4f);
            set1.setDrawValues(true);
            // long numbers get the compact formatter and a larger text size
            if (xlen > 5) {
                set1.setValueFormatter(new LargeValueFormatter());
                set1.setValueTextSize(10f);
            } else {
                set1.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        // Unlike the bar chart, the sign is kept here, so a negative active total
                        // prints with a minus.
                        return numberFormat.format((long) value);
                    }
                });
                set1.setValueTextSize(8f);
            }


            LineData data = new LineData(set1);
            // Integer.MAX_VALUE keeps a value label on every point, however many days are shown.
            lineChart.setMaxVisibleValueCount(Integer.MAX_VALUE);
            lineChart.setData(data);

            lineChart.getXAxis().setGranularityEnabled(true);
            lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            lineChart.getAxisRight().setDrawLabels(false);
            lineChart.setHighlightPerTapEnabled(false);


            if (selectedCategory == 0) {
                set1.setColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.vaccination));
                set1.setCircleColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.vaccination));
                lineChart.getAxisLeft().setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.vaccination));
                lineChart.getXAxis().setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.vaccination));
            } else if (selectedCategory == 1) {
                set1.setColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.activee));
                set1.setCircleColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.activee));
                lineChart.getAxisLeft().setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.activee));
                lineChart.getXAxis().setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.activee));

            } else if (selectedCategory == 2) {
                set1.setColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.confirms));
                set1.setCircleColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.confirms));
                lineChart.getAxisLeft().setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.confirms));
                lineChart.getXAxis().setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.confirms));

            } else if (selectedCategory == 3) {
                set1.setColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.green_complete));
                set1.setCircleColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.green_complete));
                lineChart.getAxisLeft().setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.green_complete));
                lineChart.getXAxis().setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.green_complete));

            } else {
                set1.setColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.deaths));
                set1.setCircleColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.deaths));
                lineChart.getAxisLeft().setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.deaths));
                lineChart.getXAxis().setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.deaths));

            }
            set1.setValueTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.textcolorb));
            set1.setHighLightColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.colorPrimaryDark));
            lineChart.getLegend().setEnabled(false);
            lineChart.getDescription().setEnabled(false);
            lineChart.getPaint(11).setColor(ContextCompat.getColor(Covid19StateDetails.this, android.R.color.transparent));
            lineChart.setDrawGridBackground(false);
            lineChart.getXAxis().setAvoidFirstLastClipping(false);
            lineChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xVaccinations));
            lineChart.getXAxis().setTextSize(8f);

            lineChart.getAxisLeft().setValueFormatter(new LeftAxisValueFormatter());

            lineChart.setExtraRightOffset(20f);
            // The chart is redrawn at once, then animated along x over 750 ms.
            lineChart.invalidate();
            lineChart.animateX(750);
        } catch (Exception e) {
        }
    }


    /**
     * Splits the confirmed total into active, recovered and deceased slices. Slice values are the
     * raw counts, printed as whole numbers, while each slice's entry label is its share of
     * confirmed. A confirmed text of exactly "0" hides the chart before any division, and any
     * parse error ends in the catch with the chart unchanged.
     */
    public void drawPieChart() {
        try {
            ArrayList<PieEntry> yvalues = new ArrayList<>();

            String confirmed = stateData.confirmed;
            pieChart.setVisibility(View.VISIBLE);
            if (confirmed.equals("0")) {
                pieChart.setVisibility(View.GONE);
                return;
            }
            String active = stateData.active;
            String recovery = stateData.recovered;
            String death = stateData.deaths;
            DecimalFormat percentFormat = new DecimalFormat("#.##");
            // The total is a float, so each share uses float division: active 250 of confirmed
            // 1000 gives 25000 / 1000.0 = 25.0 and the label "(25%)".
            float total = Long.parseLong(confirmed);
            float a = Long.parseLong(active) * 100L / total;
            float r = Long.parseLong(recovery) * 100L / total;
            float d = Long.parseLong(death) * 100L / total;
            String textA = "(" + percentFormat.format(a) + "%)";
            String textR = "(" + percentFormat.format(r) + "%)";
            String textD = "(" + percentFormat.format(d) + "%)";

            // Slice order active, recovered, deceased matches the color list and the custom legend
            // below.
            yvalues.add(new PieEntry(Float.parseFloat(active), textA));
            yvalues.add(new PieEntry(Float.parseFloat(recovery), textR));
            yvalues.add(new PieEntry(Float.parseFloat(death), textD));

            PieDataSet dataSet = new PieDataSet(yvalues, null);
            dataSet.setSliceSpace(2.0f);

            // The pie is rotated 20 degrees from its default starting angle.
            pieChart.setRotationAngle(20);
            dataSet.setFormSize(4f);
            pieChart.setEntryLabelTextSize(10f);

            dataSet.setValueTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.textcolorb));
            dataSet.setColors(ColorTemplate.createColors(new int[]{ContextCompat.getColor(Covid19StateDetails.this, R.color.activee), ContextCompat.getColor(Covid19StateDetails.this, R.color.recovere), ContextCompat.getColor(Covid19StateDetails.this, R.color.deathe)}));
            // Values and entry labels both sit outside their slices, joined to them by a two-part
            // value line.
            dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            dataSet.setValueLineColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.textcolorb));
            dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            dataSet.setValueLinePart1OffsetPercentage(60.0f);
            dataSet.setValueLinePart1Length(1.0f);
            dataSet.setValueLinePart2Length(.2f);

            dataSet.setValueTextSize(10f);

            PieData data = new PieData(dataSet);

            pieChart.setDrawHoleEnabled(false);
            pieChart.getDescription().setEnabled(false);
            pieChart.setEntryLabelColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.textcolorb));
            pieChart.setDrawEntryLabels(true);

            // Values stay raw counts rather than being turned into percentages by the chart; the
            // percentages live in the entry labels.
            pieChart.setUsePercentValues(false);
            pieChart.getLegend().setEnabled(true);

            // A custom legend replaces the one built from the data, in the same order and colors
            // as the slices; toUpperCase uses the default locale.
            List<LegendEntry> legendEntryList = new ArrayList<>();
            LegendEntry af = new LegendEntry(getString(R.string.active).toUpperCase(), Legend.LegendForm.CIRCLE, 14f, 3f, null, ContextCompat.getColor(Covid19StateDetails.this, R.color.activee));
            LegendEntry rf = new LegendEntry(getString(R.string.recover).toUpperCase(), Legend.LegendForm.CIRCLE, 14f, 3f, null, ContextCompat.getColor(Covid19StateDetails.this, R.color.recovere));
            LegendEntry df = new LegendEntry(getString(R.string.deseased).toUpperCase(), Legend.LegendForm.CIRCLE, 14f, 3f, null, ContextCompat.getColor(Covid19StateDetails.this, R.color.deathe));
            legendEntryList.add(af);
            legendEntryList.add(rf);
            legendEntryList.add(df);
            pieChart.getLegend().setCustom(legendEntryList);
            pieChart.getLegend().setTextColor(ContextCompat.getColor(Covid19StateDetails.this, R.color.textcolorb));

            // Values print through numberFormat as whole numbers, so 25000.0 reads "25,000".
            data.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return numberFormat.format((long) value);
                }
            });
            pieChart.setData(data);
            // Both axes animate for 5000 ms.
            pieChart.animateXY(5000, 5000);
            pieChart.invalidate();

        } catch (Exception e) {
        }
    }




    /**
     * Refreshes the three top-three lists for the given span: daily confirmed in the active rows,
     * daily recovered and daily deaths. It parses the cached "Covidtimeline" text with
     * StateParser.parseTimeline(json, days), keeps this state's records, copies them into three
     * lists and sorts each by its own field in the direction of sortMode. Every caller wraps it in
     * a try, so a missing cache or fewer than three matching days throws before any label is
     * written and leaves the previous values.
     */
    public void loadDays(int days) {
        List<VaccineRecord> dataVaccination = new ArrayList<>();
        List<VaccineRecord> active = new ArrayList<>();
        List<VaccineRecord> recover = new ArrayList<>();
        List<VaccineRecord> death = new ArrayList<>();

        String timelineJson = ApplicationCalss.getInstance().tdb.getString("Covidtimeline");
        List<CaseRecord> vaccineDetailsTimeLineRecord = null;
        if (timelineJson != null) {
            vaccineDetailsTimeLineRecord = StateParser.parseTimeline(timelineJson,days);
        }
        // Each day holds records for several states; matching uses stateName ignoring case, as in
        // filterByDate.
        for (int j = 0; j < vaccineDetailsTimeLineRecord.size(); j++) {
            for (int k = 0; k <vaccineDetailsTimeLineRecord.get(j).stateRecords.size(); k++) {
                String s = vaccineDetailsTimeLineRecord.get(j).stateRecords.get(k).stateName;
                if (this.stateData.stateName.equalsIgnoreCase(s)) {
                    // Records are cast to VaccineRecord to read the daily fields.
                    dataVaccination.add((VaccineRecord)vaccineDetailsTimeLineRecord.get(j).stateRecords.get(k));

                }
            }
        }

        // Three copies, so each can be sorted by its own field without reordering the others.
        active.addAll(dataVaccination);
        recover.addAll(dataVaccination);
        death.addAll(dataVaccination);

        // the three entries shown are taken from the end of the sorted list
        if (sortMode == 0) {
            // Collections.sort is stable, so days with equal values keep their timeline order.
            // With daily values 5, 9, 2, 7, ascending gives 2, 5, 7, 9 and the tail 5, 7, 9, so
            // Day1 shows 9, Day2 7 and Day3 5. Descending gives 9, 7, 5, 2 and the tail 7, 5, 2,
            // so Day1 shows 2.
            Collections.sort(active, new Comparator<VaccineRecord>() {
                public int compare(VaccineRecord o1, VaccineRecord o2) {
                    return Double.compare(Double.parseDouble(o1.dailyConfirmed), Double.parseDouble(o2.dailyConfirmed));
                }
            });
        } else {
            Collections.sort(active, new Comparator<VaccineRecord>() {
                public int compare(VaccineRecord o1, VaccineRecord o2) {
                    // Negating the comparison reverses the order.
                    return (Double.compare(Double.parseDouble(o1.dailyConfirmed), Double.parseDouble(o2.dailyConfirmed))) * (-1);
                }
            });
        }

        // subList needs at least three entries; copying detaches the tail from active. Day1 reads
        // index 2, the last element of the sorted list.
        List<VaccineRecord> filterActive = new ArrayList<>(active.subList(active.size() - 3, active.size()));

        // Values pass through numberFormat, so 12345.0 reads "12,345"; dates go through
        // CommonFunctions.Datecheck.
        activeNumberDay1.setText(numberFormat.format(Double.parseDouble(filterActive.get(2).dailyConfirmed)));
        activeNumberDay2.setText(numberFormat.format(Double.parseDouble(filterActive.get(1).dailyConfirmed)));
        activeNumberDay3.setText(numberFormat.format(Double.parseDouble(filterActive.get(0).dailyConfirmed)));
        activeDay1.setText(CommonFunctions.Datecheck(filterActive.get(2).date));
        activeDay2.setText(CommonFunctions.Datecheck(filterActive.get(1).date));
        activeDay3.setText(CommonFunctions.Datecheck(filterActive.get(0).date));

        if (sortMode == 0) {
            Collections.sort(recover, new Comparator<VaccineRecord>() {
                public int compare(VaccineRecord o1, VaccineRecord o2) {
                    return Double.compare(Double.parseDouble(o1.dailyRecovered), Double.parseDouble(o2.dailyRecovered));
                }
            });
        } else {
            Collections.sort(recover, new Comparator<VaccineRecord>() {
                public int compare(VaccineRecord o1, VaccineRecord o2) {
                    return (Double.compare(Double.parseDouble(o1.dailyRecovered), Double.parseDouble(o2.dailyRecovered))) * (-1);
                }
            });
        }
        // The same tail-of-three rule applies to the recovered days.
        List<VaccineRecord> filterRecover = new ArrayList<>(recover.subList(recover.size() - 3, recover.size()));
        recoverNumberDay1.setText(numberFormat.format(Double.parseDouble(filterRecover.get(2).dailyRecovered)));
        recoverNumberDay2.setText(numberFormat.format(Double.parseDouble(filterRecover.get(1).dailyRecovered)));
        recoverNumberDay3.setText(numberFormat.format(Double.parseDouble(filterRecover.get(0).dailyRecovered)));
        recoverDay1.setText(CommonFunctions.Datecheck(filterRecover.get(2).date));
        recoverDay2.setText(CommonFunctions.Datecheck(filterRecover.get(1).date));
        recoverDay3.setText(CommonFunctions.Datecheck(filterRecover.get(0).date));


        if (sortMode == 0) {
            Collections.sort(death, new Comparator<VaccineRecord>() {
                public int compare(VaccineRecord o1, VaccineRecord o2) {
                    return Double.compare(Double.parseDouble(o1.dailyDeaths), Double.parseDouble(o2.dailyDeaths));
                }
            });
        } else {
            Collections.sort(death, new Comparator<VaccineRecord>() {
                public int compare(VaccineRecord o1, VaccineRecord o2) {
                    return (Double.compare(Double.parseDouble(o1.dailyDeaths), Double.parseDouble(o2.dailyDeaths))) * (-1);
                }
            });
        }
        // The same tail-of-three rule applies to the death days.
        List<VaccineRecord> filterDeath = new ArrayList<>(death.subList(death.size() - 3, death.size()));
        deathNumber1.setText(numberFormat.format(Double.parseDouble(filterDeath.get(2).dailyDeaths)));
        deathNumber2.setText(numberFormat.format(Double.parseDouble(filterDeath.get(1).dailyDeaths)));
        deathNumber3.setText(numberFormat.format(Double.parseDouble(filterDeath.get(0).dailyDeaths)));
        deathDay1.setText(CommonFunctions.Datecheck(filterDeath.get(2).date));
        deathDay2.setText(CommonFunctions.Datecheck(filterDeath.get(1).date));
        deathDay3.setText(CommonFunctions.Datecheck(filterDeath.get(0).date));



    }

    /**
     * Order matters here. numberFormat and language are set before initViews because it and its
     * first loadDays use them. stateData comes from the extras before any view is filled.
     * setupListeners runs after initViews, so the preselected sort radio fires nothing.
     * LoadDataTask starts before setupVaccinationSummary, and its onPostExecute runs later on the
     * main thread and redraws the charts from the lists it filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_detail);

        Toolbar toolbar1 = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar1);
        // The toolbar back arrow finishes the activity.
        toolbar1.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar1.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Grouping falls in threes, since only the last interval of the pattern counts.
        numberFormat = new DecimalFormat("#,##,##,##,###");
        getSupportActionBar().setTitle(getString(R.string.covidstatetitle));
        language = ApplicationCalss.getInstance().tdb.getString("language");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Reads the Serializable under "satedata"; with no extras stateData stays null.
            stateData = (StateData) bundle.getSerializable("satedata");
        }
        // Category 0 matches the first category button, which setupVaccinationSummary marks
        // selected.
        selectedCategory = 0;
        initViews();
        showTotals();
        setupListeners();
        new  LoadDataTask().execute();
        setupVaccinationSummary();
        // Shared by the listener and the dialog: each pick is written into c, so the dialog
        // reopens on the last picked date.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener pickerDate = new DatePickerDialog.OnDateSetListener() {

            @Override

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, monthOfYear);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Formatted as yyyy-MM-dd with Locale.US so the digits stay ASCII whatever the app
                // locale; filterByDate compares this text with each record's date by exact
                // equality.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                String strDate = dateFormat.format(c.getTime());
                filterByDate(strDate);


            }

        };

        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks are limited to between 365 days ago and 10 days ago, so at least ten days
                // lie between any allowed date and today.
                Calendar cal= Calendar.getInstance();
                cal.add(Calendar.DATE,-365);
                Date date=cal.getTime();
                Calendar cal2= Calendar.getInstance();
                cal2.add(Calendar.DATE,-10);
                Date date1=cal2.getTime();
                // The dialog opens on the date held in c, which is today until the first pick.
                DatePickerDialog dd = new DatePickerDialog(Covid19StateDetails.this, R.style.MyDatePickerStyle,pickerDate, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dd.getDatePicker().setMaxDate(date1.getTime());
                dd.getDatePicker().setMinDate(date.getTime());
                dd.show();
                // Dialog buttons exist only after show(), so their text color is set afterwards.
                dd.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(getColor(R.color.textcolorb));
                dd.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(getColor(R.color.textcolorb));

            }
        });
    }

    /**
     * Attaches the handlers that need the views set by initViews: the sort radios, the
     * notification list, vaccine centre, e-pass, portal and facility links, testing labs and the
     * chart toggle.
     */
    public void setupListeners(){

        // Only the newly checked radio acts. It sets sortMode, sets both radios explicitly, and
        // reloads the top-three lists for the span selected in daysSpinner, using the same
        // position-to-days mapping as the spinner listener. Unchecked events are ignored.
        CompoundButton.OnCheckedChangeListener sortListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    try {
                    // An identity check on the view; any other button means descending.
                    if (sortAscRadio == buttonView) {
                        sortMode = 0;
                        sortAscRadio.setChecked(true);
                        sortDescRadio.setChecked(false);
                        int a = daysSpinner.getSelectedItemPosition();
                        if (a == 0)
                            loadDays(7);
                        else if (a == 1)
                            loadDays(14);
                        else if (a == 2)
                            loadDays(28);
                        else if (a == 3)
                            loadDays(30);
                        else if (a == 4)
                            loadDays(90);
                        else if (a == 5)
                            loadDays(180);
                        else
                            loadDays(365);
                    } else {
                        sortMode = 1;
                        sortAscRadio.setChecked(false);
                        sortDescRadio.setChecked(true);
                        int a = daysSpinner.getSelectedItemPosition();
                        if (a == 0)
                            loadDays(7);
                        else if (a == 1)
                            loadDays(14);
                        else if (a == 2)
                            loadDays(28);
                        else if (a == 3)
                            loadDays(30);
                        else if (a == 4)
                            loadDays(90);
                        else if (a == 5)
                            loadDays(180);
                        else
                            loadDays(365);

                    }
                    } catch (Exception e) {
                    }
                }
            }
        };
        sortAscRadio.setOnCheckedChangeListener(sortListener);
        sortDescRadio.setOnCheckedChangeListener(sortListener);


        // Needs network. The notification screen gets the state code and the state name in the
        // current language.
        viewMoreNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonFunctions.isNetworkOnline(Covid19StateDetails.this)) {
                    String stateName = "";
                    if (language.equals("en"))
                        stateName = stateData.stateName;
                    else
                        stateName = stateData.stateNameHindi;

                    Intent intent = new Intent(Covid19StateDetails.this, CovidNotificationActivity.class);
                    intent.putExtra("statecode", stateData.stateCode);
                    intent.putExtra("statename", stateName);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);

                } else {
                    CommonFunctions.ShowMessageToUser(Covid19StateDetails.this, getString(R.string.nointernet));
                }
            }
        });

        // Same rules as the vaccine centre image in initViews: network required, and a null or "0"
        // code does nothing.
        vCentre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (CommonFunctions.isNetworkOnline(Covid19StateDetails.this)) {
                        if (stateData.vaccineStateCode == null || stateData.vaccineStateCode.equals("0"))
                            return;
                        Intent intent = new Intent(Covid19StateDetails.this, Vaccine_Center.class);
                        intent.putExtra("st_code", stateData.vaccineStateCode);
                        intent.putExtra("dt_code", "0");
                        intent.putExtra("pin_code", "0");
                        intent.putExtra("dt_count", "0");
                        intent.putExtra("pain_dis", 0);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
                    } else {
                        CommonFunctions.ShowMessageToUser(Covid19StateDetails.this, getString(R.string.nointernet));
                    }
                } catch (IndexOutOfBoundsException e) {
                }
            }
        });


        // Opens the e-pass URL through CommonFunctions.openExternalLink, or shows a toast when it
        // is empty.
        stateEpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String url = stateData.epassUrl;
                    if (!url.equals("")) {
                        CommonFunctions.openExternalLink(Covid19StateDetails.this, url, getString(R.string.epassr));
                    } else {
                        Toast.makeText(Covid19StateDetails.this, "No data available", Toast.LENGTH_LONG).show();
                    }
                } catch (IndexOutOfBoundsException e) {
                }
            }
        });

        // Opens the state portal URL the same way, or shows a toast when it is empty.
        statePortal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String url = stateData.portalUrl;
                    if (!url.equals("")) {
                        CommonFunctions.openExternalLink(Covid19StateDetails.this, url, getString(R.string.stateportal1));
                    } else {
                        Toast.makeText(Covid19StateDetails.this, "No data available", Toast.LENGTH_LONG).show();
                    }
                } catch (IndexOutOfBoundsException e) {
                }
            }
        });

        // The facility card and facilityIcon open the same facilityUrl.
        stateFacility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = stateData.facilityUrl;
                if (!url.equals("")) {
                    CommonFunctions.openExternalLink(Covid19StateDetails.this, url, getString(R.string.cfacility));
                } else {
                    Toast.makeText(Covid19StateDetails.this, "No data available", Toast.LENGTH_LONG).show();
                }
            }
        });

        facilityIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = stateData.facilityUrl;
                if (!url.equals("")) {
                    CommonFunctions.openExternalLink(Covid19StateDetails.this, url, getString(R.string.cfacility));
                } else {
                    Toast.makeText(Covid19StateDetails.this, "No data available", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Opens the testing lab screen for this state, passing stateCode under the "scode" extra.
        testLabDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Covid19StateDetails.this, CovidTestingLab.class);
                    intent.putExtra("scode", stateData.stateCode);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
                } catch (IndexOutOfBoundsException e) {
                }
            }
        });


        // Switching the toggle redraws the current selectedCategory in the other chart type.
        cumulativeToggle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.cumulative) {
                    drawLineChart();
                } else {
                    drawBarChart();
                }
            }
        });

    }

    /**
     * Loads this screen's data off the main thread in four independent try blocks: the last ten
     * timeline days, the last ten vaccination days, up to five notifications, and the testing lab
     * record for the state. A failure in one block is swallowed and the next still runs, but a
     * non-success HTTP response returns null at once and skips the blocks after it. onPreExecute
     * shows a progress dialog, and onPostExecute draws the charts, fills the slider and lab
     * counts, and dismisses the dialog.
     */
    public class LoadDataTask extends AsyncTask<String, Void, String> {

        /**
         * Field initializers run when new LoadDataTask() is called, which happens on the main
         * thread, so the dialog is created there.
         */
        final OkHttpClient httpClient = CommonFunctions.HtppcallforGet();
        final Dialog progressDialog = CommonFunctions.showDialog(Covid19StateDetails.this);
        String code = "0";
        boolean loaded = true;
        /**
         * Stays true until the network check succeeds; onPostExecute reads it to offer a retry.
         */
        boolean noInternet = true;

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Checked once per run, and the result decides whether notifications come from the
                // server or from the cache.
                if (CommonFunctions.isNetworkOnline(Covid19StateDetails.this))
                    noInternet = false;

                // last ten days of the case timeline for this state
                String timelineJson = ApplicationCalss.getInstance().tdb.getString("Covidtimeline");
                if (timelineJson != null) {
                    timeline.clear();
                    // Replaces the timeline field with a freshly parsed list, using a day argument
                    // of 0.
                    timeline = StateParser.parseTimeline(timelineJson,0);
                }
                filteredDays.clear();
                // With 100 entries the loop covers indices 90 to 99. With fewer than ten entries
                // the first index is negative, get throws, and filteredDays stays empty.
                int lastPosition = timeline.size() - 1;
                int startPosition = lastPosition - 9;
                for (int i = startPosition; i<=lastPosition; i++){
                for (int k = 0; k< timeline.get(i).stateRecords.size(); k++) {
                    String s = timeline.get(i).stateRecords.get(k).stateName;
                    if (stateData.stateName.equalsIgnoreCase(s)) {
                        filteredDays.add((VaccineRecord)timeline.get(i).stateRecords.get(k));
                    }
                }
                }

            } catch (Exception e) {
            }


            try{
                vaccinationDays.clear();
                String stateData2 = ApplicationCalss.getInstance().tdb.getString("VaccinationGraph");
                if (stateData2 != null) {
                    vaccinationTimeline.clear();
                    vaccinationTimeline = StateParser.parseVaccineTimeline(stateData2,0,null);
                }
                // The same ten-entry window is taken on the vaccination timeline, parsed with 0
                // and null as its extra arguments.
                int lastPositionPlus = vaccinationTimeline.size() - 1;
                int startPositionPlus = lastPositionPlus - 9;
                for (int i = startPositionPlus; i<=lastPositionPlus; i++){

                    for (int k = 0; k < vaccinationTimeline.get(i).stateRecords.size(); k++) {
                        // Vaccination records are matched by stateCode, ignoring case.
                        String s = vaccinationTimeline.get(i).stateRecords.get(k).stateCode;

                        if (stateData.stateCode.equalsIgnoreCase(s)) {
                            vaccinationDays.add(vaccinationTimeline.get(i).stateRecords.get(k));
                        }
                    }

                }

            } catch (Exception e){}
            new ApiUrls();
            try {
                String output;
                // Online, the advisory for stateCode is fetched and its body is cached under
                // "CovidNotification_state"; a non-success response returns null immediately.
                // Offline, the cached text is used, and a null or empty cache leaves notifications
                // as they were.
                if (noInternet == false) {
                    String regex = "https://api.covid-portal.example/covid-advisory/?state_id="+stateData.stateCode;
                    final Request request = new Request.Builder().url(regex).build();
                    // execute() blocks the calling thread until the response arrives, which is why
                    // it runs inside doInBackground.
                    final Response response = httpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        output = response.body().string();
                        ApplicationCalss.getInstance().tdb.putString("CovidNotification_state", output);
                    } else
                        return null;
                } else {
                    output = ApplicationCalss.getInstance().tdb.getString("CovidNotification_state");
                }
                if (output != null && !output.equals("")) {
                    // getString yields the text of "notification_data", which is then parsed again
                    // as a JSON array.
                    String data = (new JSONObject(output)).getString("notification_data");
                    JSONArray jsonArray = new JSONArray(data);
                    notifications.clear();
                    // Takes at most the first five items. A missing index or field throws inside
                    // the per-item try, so short arrays give fewer items and a bad item does not
                    // stop the next one.
                    for (int i = 0; i < 5; i++) {
                        try {
                            JSONObject myjsonobject1 = jsonArray.getJSONObject(i);

                            String g = myjsonobject1.getString("state_code");
                            String s = myjsonobject1.getString("notification_title");
                            String w = myjsonobject1.getString("notification_category");
                            String a = myjsonobject1.getString("notification_date");
                            String d = myjsonobject1.getString("link");
                            // The constructor takes title, link, date, category and state code in
                            // that order, not the order in which they were read above.
                            NotificationItem item = new NotificationItem(s, d, a,w,g);
                            notifications.add(item);
                        } catch (Exception e) {
                        }

                    }
                }
            } catch (Exception e) {
            }


            try{
                // Labs come from the cached "testinglablist" text. Only when that is null or empty
                // are they fetched, unwrapped from "response" and then "data_result", cached and
                // parsed; a non-success response returns null.
                String labJson = ApplicationCalss.getInstance().tdb.getString("testinglablist");
                List<TestingLab> testingLabList = new ArrayList<>();
                if (labJson != null && !labJson.equals("")) {
                    testingLabList = StateParser.parseLabs(labJson);
                } else {
                    try {
                        Request request = new Request.Builder().url("https://www.covid-portal.example/sites/default/files/covid/covid_testing_labs_icmr.json")
                                .build();
                        Response response = httpClient.newCall(request).execute();
                        if (!response.isSuccessful()) return null;
                        String output = response.body().string();
                        JSONObject object = new JSONObject(output);
                        String data = object.getString("response");
                        JSONObject object1 = new JSONObject(data);
                        String testinglabdata = object1.getString("data_result");
                        ApplicationCalss.getInstance().tdb.putString("testinglablist", testinglabdata);
                        testingLabList = StateParser.parseLabs(testinglabdata);
                        // A cancelled task stops here, before any lab is matched.
                        if (isCancelled()) return null;
                    } catch (Exception e) {}
                }

                // The first lab record whose stateCode equals this state's code, compared
                // case-sensitively, becomes testingLab. With no match the field keeps its previous
                // value, which is null on a first run.
                for (TestingLab testLab: testingLabList) {
                    if(testLab.stateCode.equals(stateData.stateCode)){
                        testingLab = testLab;
                        break;
                    }
                }
            }catch (Exception e){}

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the background work starts; back can cancel it, but
            // a touch outside cannot.
            progressDialog.show();
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {

                // Offline, an indefinite snackbar offers a retry. Each retry starts a new task
                // instance, since an AsyncTask can execute only once.
                if (noInternet) {
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.nointernet), Snackbar.LENGTH_INDEFINITE)
                            .setAction(getString(R.string.ds_retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new LoadDataTask().execute();
                                }
                            }).show();
                }
                // The view is reset to the cumulative line for category 0, whatever the toggle or
                // the selected button show.
                barChart.setVisibility(View.INVISIBLE);
                lineChart.setVisibility(View.VISIBLE);
                selectedCategory = 0;
                drawLineChart();
                drawPieChart();
                NotificationSliderAdapter sliderAdapter = new NotificationSliderAdapter(Covid19StateDetails.this, notifications);
                notifPager.setSliderAdapter(sliderAdapter);
                // The steps share one try, so an exception stops the rest: a null testingLab, for
                // instance, leaves the lab counts and the seven-day top-three reload undone.
                pLabNumber.setText(String.valueOf(testingLab.privateLabs.size()));
                gLabNumber.setText(String.valueOf(testingLab.governmentLabs.size()));
                loadDays(7);
            } catch (IllegalArgumentException iae) {
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Dismissed outside the try, so the dialog closes even when drawing fails.
            progressDialog.dismiss();
        }
    }
}
