package in.rennetia.mobile;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textview.MaterialTextView;
import com.smarteist.autoimageslider.SliderView;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import jc.ListDataSource;
import jc.CategoryAdapter;

import nc.CaseRecord;
import nc.HelplineRecord;
import nc.VaccineRecord;
import nc.NewsRecord;
import nc.NotificationItem;
import nc.StateData;
import nc.CategoryItem;

/**
 * Screen that shows headline totals and charts for five series picked by index 0 to 4:
 * vaccination, active, confirmed, recovered and deceased. dataType holds the picked index, and
 * lastDaysIndex chooses which data lists the charts read.
 */
public class Covid19Activity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
    private RecyclerView megamenuList;
    private ImageView dateIcon;
    private RecyclerView buttonList;
    private TextView primaryValue;
    private TextView secondaryValue;
    private ImageView arrowIcon;
    private TextView deltaText;
    private TextView statusText5;
    private TextView dateRangeText;
    private TextView labelView;
    private ImageView bannerIcon;
    private ImageView iconView;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView cardRecycler;
    CategoryAdapter categoryAdapter;
    private HorizontalBarChart barChart;
    private SeekBar seekBar;
    private RadioGroup chartModeGroup;
    private LineChart lineChart2;
    private BarChart barChart2;
    private SliderView carouselSlider;
    List<StateData> stateDataList = new ArrayList();
    private List<NotificationItem> districtList = new ArrayList();
    private List<CaseRecord> recentTimeline = new ArrayList();
    private List<CaseRecord> allDays = new ArrayList();
    private ListDataSource stateAdapter;
    private List<StateData> districtRecords = new ArrayList();
    private List<VaccineRecord> districtDataList = new ArrayList();
    private List<HelplineRecord> districtHistoryList = new ArrayList();
    private String selectedDate;
    private int dataType;
    private RecyclerView mythBusterList;
    private List<NewsRecord> filteredWeekGroups = new ArrayList();
    private MaterialTextView activeCountView;
    private MaterialTextView lastDate;
    private MaterialTextView footerText;
    private MaterialTextView infoText;
    SliderView bannerSlider;
    private MaterialTextView asOnText;
    private int lastDaysIndex;
    private DecimalFormat numberFormat;
    private  MediaPlayer mediaPlayer;

    private Handler handler;
    private Runnable playbackRunnable;
    String confirmedTotal;
    String activeTotal;
    String latestRecovered;
    String deceasedTotal;
    String districtName;
    private String mediaUrl;


    /**
     * Builds the category buttons from R.array.categorycovid1. Each item's position in that array
     * becomes its index, which the click switch below uses as the new dataType, so the array order
     * must stay in step with cases 0 to 4.
     */
    public void setupCategories() {
        List<CategoryItem> items = new ArrayList<>();
        String[] labels = getResources().getStringArray(R.array.categorycovid1);
        for (int i = 0; i < labels.length; i++) {
            // The button whose position equals the current dataType starts highlighted.
            boolean selected = (i == dataType);
            items.add(new CategoryItem(labels[i], selected ,i));
        }

        categoryAdapter = new CategoryAdapter(this, items, new CategoryAdapter.CategoryListener() {
            @Override
            public void onCategoryClick(CategoryItem item) {


                // Update selection
                for (CategoryItem i : items) {
                    i.selected = false;
                }
                item.selected = true;
                // The delta line is shown by default; cases 0 and 2 hide it again, so it stays
                // visible only for indexes 1, 3 and 4.
                deltaText.setVisibility(View.VISIBLE);
                try {
                    // An index outside 0 to 4 matches no case, so dataType and the charts are left
                    // as they were.
                    switch (item.index){
                        case 0:
                            deltaText.setVisibility(View.GONE);
                            primaryValue.setTextColor(ContextCompat.getColor(Covid19Activity.this,R.color.vaccination));
                            secondaryValue.setTextColor(ContextCompat.getColor(Covid19Activity.this,R.color.vaccination));
                            labelView.setText(getString(R.string.vaccineup));
                            statusText5.setText(getString(R.string.vaccineson));
                            arrowIcon.setImageResource(R.drawable.ic_arrow_vac);
                            // dataType must be set before drawing, because drawChart2 and
                            // drawChart read it to choose the series and colours.
                            dataType = 0;
                            // The radio choice picks the chart: cumulative draws the line chart,
                            // anything else uses drawChart.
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
                // This runs even when a case threw, so the highlight always moves to the clicked
                // button.
                categoryAdapter.notifyDataSetChanged();

            }
        });

        buttonList.setAdapter(categoryAdapter);
    }
    /**
     * Caches the newest totals from the last element of each list. An empty list makes get(-1)
     * throw. The catch then keeps the fields assigned before the failure and leaves the later ones
     * with their old values.
     */
    public void loadLatestStats() {
        try {
            // 1️⃣ Latest timeline data
            int lastTimelineIndex = recentTimeline.size() - 1;
            confirmedTotal = recentTimeline.get(lastTimelineIndex).confirmed;

            // Active is confirmed minus recovered minus deceased for the latest day, rounded with
            // no decimals. For example, "1000" - "900" - "20" gives "80".
            activeTotal = String.format("%.0f",(Double.parseDouble(recentTimeline.get(lastTimelineIndex).confirmed)
                    - Double.parseDouble(recentTimeline.get(lastTimelineIndex).recovered)
                    - Double.parseDouble(recentTimeline.get(lastTimelineIndex).deceased)));

            latestRecovered = recentTimeline.get(lastTimelineIndex).recovered;
            deceasedTotal = recentTimeline.get(lastTimelineIndex).deceased;

            districtName = stateDataList.get(stateDataList.size() - 1).stateName;

            int lastWeekIndex = filteredWeekGroups.size() - 1;
            // For example, a value of "500" and an offset of "120" give 380.0, which
            // String.valueOf stores as "380.0".
            double second = Double.parseDouble(filteredWeekGroups.get(lastWeekIndex).value) - Double.parseDouble(filteredWeekGroups.get(lastWeekIndex).offset);
            mediaUrl = filteredWeekGroups.get(lastWeekIndex).value;
            selectedDate = String.valueOf(second);

        } catch (Exception e) {
        }
    }

    /**
     * Copies the player position in milliseconds into the seek bar, so the bar's maximum must be
     * in milliseconds too. It re-posts itself every 1000 ms while playback runs and stops once
     * isPlaying() is false.
     */
    public void  updatePlaybackProgress() {
        try {
            int currentPos = mediaPlayer.getCurrentPosition();
            seekBar.setProgress(currentPos);

            if (mediaPlayer.isPlaying()) {
                // A new Runnable is made on each tick and replaces the field. Only the most recent
                // pending callback can be found through playbackRunnable.
                playbackRunnable = new Runnable() {
                    @Override
                    public void run() {
                        updatePlaybackProgress();
                    }
                };
                handler.postDelayed(playbackRunnable, 1000); // update every 1 sec
            }
        } catch (Exception e) {
            // After any failure the handler is cleared. Later calls then throw at postDelayed,
            // land here again, and the update loop stays stopped until a handler is assigned
            // again.
            handler = null;
            playbackRunnable = null;
        }
    }
    /**
     * Draws the cumulative line chart for the current dataType. lastDaysIndex 0 reads
     * recentTimeline or filteredWeekGroups, and any other value reads districtDataList or
     * districtHistoryList. The line chart is shown, and the bar chart is made INVISIBLE so it
     * keeps its layout space.
     */
    public void drawChart2() {
        try {
            updateSummaryCard(lastDaysIndex, dataType);
            lineChart2.setVisibility(View.VISIBLE);
            barChart2.setVisibility(View.INVISIBLE);

            ArrayList<Entry> entries = new ArrayList<>();
            ArrayList<String> xLabels;

            // This is the character length of the newest value and chooses the label formatter
            // below. It stays at 4 wherever a branch does not set it, such as district active, so
            // those labels always use the plain formatter.
            int highestDigitStrLength = 4;

            if (lastDaysIndex == 0) {
                // This range is set before the size checks. An empty recentTimeline throws here,
                // which skips the rest of the method and leaves the previous chart in place.
                dateRangeText.setText( AppUtils.formatDate(recentTimeline.get(0).date) + " - " +  AppUtils.formatDate(recentTimeline.get(recentTimeline.size() - 1).date) );
                if (dataType == 0) {
                    // Cumulative vaccination trend
                    if(filteredWeekGroups.size() == 0){
                        return;
                    }
                    // Vaccination replaces that range with the dates of its own list.
                    dateRangeText.setText(AppUtils.formatDate(filteredWeekGroups.get(0).date) + " - " +  AppUtils.formatDate(filteredWeekGroups.get(filteredWeekGroups.size() - 1).date));
                    highestDigitStrLength = filteredWeekGroups.get(filteredWeekGroups.size() - 1).value.length();
                    xLabels = new ArrayList<>(filteredWeekGroups.size());
                    for (int i = 0; i<filteredWeekGroups.size(); i++) {
                        float value = Float.parseFloat(filteredWeekGroups.get(i).value);
                        // The x value is the list index, so xLabels must be filled in the same
                        // order and length for IndexAxisValueFormatter to map each index to its
                        // date.
                        entries.add(new Entry(i, value));
                        xLabels.add(AppUtils.formatLabel(filteredWeekGroups.get(i).date));
                    }

                } else if (dataType == 1) {
                    if(recentTimeline.size() == 0){
                        return;
                    }
                    // Active cases: confirmed - recovered - deceased
                    highestDigitStrLength = activeTotal.length();
                    xLabels = new ArrayList<>(recentTimeline.size());
                    for (int i = 0; i < recentTimeline.size(); i++) {
                        // Each point is computed as confirmed minus recovered minus deceased, the
                        // same way as the headline active total.
                        float value = (float) (Double.parseDouble(recentTimeline.get(i).confirmed) - Double.parseDouble(recentTimeline.get(i).recovered) - Double.parseDouble(recentTimeline.get(i).deceased));
                        entries.add(new Entry(i, value));
                        xLabels.add(AppUtils.formatLabel(recentTimeline.get(i).date));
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
                        xLabels.add(AppUtils.formatLabel(recentTimeline.get(i).date));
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
                        xLabels.add(AppUtils.formatLabel(recentTimeline.get(i).date));

                    }

                } else if (dataType == 4) {
                    if(recentTimeline.size() == 0){
                        return;
                    }
                    // Deceased cases cumulative trend
                    highestDigitStrLength = recentTimeline.get(recentTimeline.size() - 1).deceased.length();
                    xLabels = new ArrayList<>(recentTimeline.size());
                    for (int i = 0; i < recentTimeline.size(); i++) {
                        float value = Float.parseFloat(recentTimeline.get(i).deceased);
                        entries.add(new Entry(i, value));
                        xLabels.add(AppUtils.formatLabel(recentTimeline.get(i).date));
                    }
                }
                else{
                    // Other dataType values leave entries empty and give the axis no labels.
                    xLabels = null;
                }

            } else {
                // An empty districtDataList throws here before any branch runs.
                dateRangeText.setText( AppUtils.formatDate(districtDataList.get(0).date) + " - " +  AppUtils.formatDate(districtDataList.get(districtDataList.size() - 1).date) );

                if (dataType == 0) {
                    if(districtHistoryList.size() == 0){
                        return;
                    }
                    highestDigitStrLength = districtHistoryList.get(districtHistoryList.size() -1).value.length();
                    xLabels = new ArrayList<>(districtHistoryList.size());
                    dateRangeText.setText( AppUtils.formatDate(districtHistoryList.get(0).date) + " - " +  AppUtils.formatDate(districtHistoryList.get(districtHistoryList.size() - 1).date) );

                    for (int i = 0; i < districtHistoryList.size(); i++) {
                        float value = Float.parseFloat(districtHistoryList.get(i).value);
                        entries.add(new Entry(i, value));
                        xLabels.add(AppUtils.formatLabel(districtHistoryList.get(i).date));
                    }

                } else if (dataType == 1) {
                    if(districtDataList.size() == 0){
                        return;
                    }
                    xLabels = new ArrayList<>(districtDataList.size());
                    for (int i = 0; i < districtDataList.size(); i++) {
                        // Built like the timeline active series: firstDose minus secondDose minus
                        // thirdDose. For example, 100 - 60 - 5 gives 35.
                        double value = Double.parseDouble(districtDataList.get(i).firstDose) - Double.parseDouble(districtDataList.get(i).secondDose) - Double.parseDouble(districtDataList.get(i).thirdDose);
                        entries.add(new Entry(i, (float) value));
                        xLabels.add(AppUtils.formatLabel(districtDataList.get(i).date));

                    }

                } else if (dataType == 2) {
                    if(districtDataList.size() == 0){
                        return;
                    }
                    highestDigitStrLength = districtDataList.get(districtDataList.size() - 1).firstDose.length();
                    xLabels = new ArrayList<>(districtDataList.size());
                    for (int i = 0; i < districtDataList.size(); i++) {
                        float value = Float.parseFloat(districtDataList.get(i).firstDose);
                        entries.add(new Entry(i, value));
                        xLabels.add(AppUtils.formatLabel(districtDataList.get(i).date));
                    }

                } else if (dataType == 3) {
                    if(districtDataList.size() == 0){
                        return;
                    }
                    highestDigitStrLength = districtDataList.get(districtDataList.size() - 1).secondDose.length();
                    xLabels = new ArrayList<>(districtDataList.size());
                    for (int i = 0; i < districtDataList.size(); i++) {
                        float value = Float.parseFloat(districtDataList.get(i).secondDose);
                        entries.add(new Entry(i, value));
                        xLabels.add(AppUtils.formatLabel(districtDataList.get(i).date));
                    }

                } else if (dataType == 4) {
                    if(districtDataList.size() == 0){
                        return;
                    }
                    highestDigitStrLength = districtDataList.get(districtDataList.size() - 1).thirdDose.length();
                    xLabels = new ArrayList<>(districtDataList.size());
                    for (int i = 0; i < districtDataList.size(); i++) {
                        float value = Float.parseFloat(districtDataList.get(i).thirdDose);
                        entries.add(new Entry(i, value));
                        xLabels.add(AppUtils.formatLabel(districtDataList.get(i).date));
                    }

                }else{
                    xLabels = null;
                }
            }


            // Values are held as float, which is exact only up to 16,777,216; larger counts are
            // rounded.
            LineDataSet lineDataSet = new LineDataSet(entries, null);
            lineDataSet.setLineWidth(3f);
            lineDataSet.setCircleRadius(4f);
            lineDataSet.setDrawValues(true);
            // Strings longer than five characters get the compact LargeValueFormatter and larger
            // text. The length includes any decimal point, so "12345.0" counts as 7.
            if (highestDigitStrLength > 5) {
                lineDataSet.setValueFormatter(new LargeValueFormatter());
                lineDataSet.setValueTextSize(10f);
            }
            else {
                lineDataSet.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        // The cast truncates toward zero, so 12.7 is shown as "12" before
                        // numberFormat groups the digits.
                        return numberFormat.format((long) value);
                    }
                });
                lineDataSet.setValueTextSize(8f);
            }

            LineData lineData = new LineData(lineDataSet);
            // MPAndroidChart hides point labels once the visible entry count exceeds this limit,
            // so the maximum keeps a label on every point.
            lineChart2.setMaxVisibleValueCount(Integer.MAX_VALUE);
            lineChart2.setData(lineData);
            lineChart2.getXAxis().setDrawGridLines(true);
            // Axis labels are placed at least two indexes apart, so at most every other date is
            // labelled.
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
            // invalidate redraws with the new data, then animateX reveals the line over 2000 ms.
            lineChart2.invalidate();
            lineChart2.animateX(2000);
        }catch (Exception e){
            // Any parse or index failure ends up here, and the chart keeps its earlier contents.
            e.printStackTrace();
        }
    }

}
