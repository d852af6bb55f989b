package in.rennetia.mobile;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textview.MaterialTextView;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import f1.a_2;

import nc.CaseRecord;
import nc.HelplineRecord;
import nc.NewsRecord;
import nc.NotificationItem;
import nc.VaccineRecord;
import nc.StateData;

import v4.h_2;

import x4.e_2;
import x4.f_2;
import x4.g_2;

public class Covid19Activity extends AppCompatActivity implements BottomNavigationView.b_2{

    private BarChart barChart2;
    private LineChart lineChart2;
    private HorizontalBarChart barChart;
    private DecimalFormat numberFormat;
    String confirmedTotal;
    private TextView dateRangeText;                         //Date range
    /**
     * lastDaysIndex picks the source lists: 0 uses recentTimeline and filteredWeekGroups, any
     * other value uses districtDataList and districtHistoryList. dataType runs 0 to 4:
     * vaccination, active, confirmed, recovered, deaths.
     */
    private int lastDaysIndex,categoryIndex, dataType;

    private SwipeRefreshLayout swipeRefresh;

    private RecyclerView cardRecycler,mythBusterList,cardRecyclerView;
    List<StateData> stateList = new ArrayList<>();
    private List<NotificationItem> districtList=new ArrayList<>();

    private List<CaseRecord> recentTimeline = new ArrayList<>();
    private List<CaseRecord> allDays = new ArrayList<>();

    private List<VaccineRecord> districtDataList=new ArrayList<>();
    private List<HelplineRecord> districtHistoryList=new ArrayList<>();
    private List<NewsRecord> filteredWeekGroups=new ArrayList<>();

    private MaterialTextView activeCountView;
    private MaterialTextView asOnText;

    private ImageView iconView, arrowIcon,dateIcon;
    String districtName;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrap the base context with the locale stored under "language" so resources resolve in
        // the user's chosen language before any view is inflated.
        super.attachBaseContext(AppUtils.applyLocale(newBase,ApplicationCalss.getInstance().preferences.getString("language")));
    }

    //Function to draw the daily chart depending on the type of data and duration
    public void drawChart() {
        try{
            // Runs first, so the summary card is refreshed even when the chart returns early on an
            // empty list.
            updateSummaryCard(lastDaysIndex,dataType);

            // INVISIBLE rather than GONE keeps the line chart's layout space, so the bar chart can
            // take its place without a relayout.
            lineChart2.setVisibility(View.INVISIBLE);
            barChart2.setVisibility(View.VISIBLE);

            // length is the character count of the newest value and picks the label style below.
            // It stays 4 when dataType matches no branch.
            int length=4;
            List<Integer> colors = new ArrayList<>();
            ArrayList<BarEntry> values = new ArrayList<>();

            ArrayList<String> xAxisLabel=null;

            if(lastDaysIndex==0) {
                // For vaccination this label is replaced a few lines down with the dates from
                // filteredWeekGroups.
                dateRangeText.setText(AppUtils.formatDate(recentTimeline.get(0).date)+" - "+AppUtils.formatDate(recentTimeline.get(recentTimeline.size()-1).date));

                // dataType 4 plots deaths; this is also the colour used by the final else branch
                // below.
                if(dataType==4){
                    if(recentTimeline.size()==0)
                        return;
                    length= recentTimeline.get(recentTimeline.size()-1).deaths.length();
                    xAxisLabel = new ArrayList<>(recentTimeline.size());
                    for (int i = 0; i < recentTimeline.size(); i++){
                        double x = (Double.parseDouble(recentTimeline.get(i).deaths));
                        // A float holds about 7 significant digits, so counts above 16,777,216 can
                        // lose their last units on the bar.
                        float y = (float) (x);
                        values.add(new BarEntry(i, y));
                        xAxisLabel.add(AppUtils.formatDayLabel(recentTimeline.get(i).date));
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
                        xAxisLabel.add(AppUtils.formatDayLabel(recentTimeline.get(i).date));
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
                        xAxisLabel.add(AppUtils.formatDayLabel(recentTimeline.get(i).date));
                    }
                }    //If data type is active
                else if(dataType==1){
                    if(recentTimeline.size()==0)
                        return;
                    xAxisLabel = new ArrayList<>(recentTimeline.size());
                    for (int i = 0; i <recentTimeline.size(); i++){
                        float xi= (float) i;
                        // Active = confirmed - recovered - deaths. For example, 100 - 60 - 5 = 35.
                        // Only this branch fills colors, one entry per bar, and only the active
                        // branch applies it.
                        double x = (Double.parseDouble(recentTimeline.get(i).confirmed)-Double.parseDouble(recentTimeline.get(i).recovered)-Float.parseFloat(recentTimeline.get(i).deaths));
                        // A positive active count gets the active colour. Zero or negative gets
                        // the recovered green, so 50 - 50 - 0 = 0 draws green.
                        if(x>0)
                            colors.add(a_2.c(this, R.color.activee));
                        else
                            colors.add(a_2.c(this, R.color.green_complete));
                        float y = (float) (x);
                        values.add(new BarEntry(xi, y));
                        xAxisLabel.add(AppUtils.formatDayLabel(recentTimeline.get(i).date));
                    }
                }
                //If data type is vaccination
                else if(dataType==0){
                    if(filteredWeekGroups.size()==0)
                        return;

                    dateRangeText.setText(AppUtils.formatDate(filteredWeekGroups.get(0).date)+" - "+AppUtils.formatDate(filteredWeekGroups.get(filteredWeekGroups.size()-1).date));
                    // String.valueOf of a double keeps the fractional part, so a daily rise of
                    // 1234 becomes "1234.0", which has length 6. That already selects the
                    // long-number style.
                    length = String.valueOf(Double.parseDouble(filteredWeekGroups.get(filteredWeekGroups.size()-1).currentTotal)-Double.parseDouble(filteredWeekGroups.get(filteredWeekGroups.size()-1).previousTotal)).length();

                    xAxisLabel = new ArrayList<>(filteredWeekGroups.size());
                    for (int i = 0; i < filteredWeekGroups.size(); i++){
                        // Vaccination bars show the daily increase, currentTotal minus
                        // previousTotal, rather than the running total.
                        double x = (Double.parseDouble(filteredWeekGroups.get(i).currentTotal)-Double.parseDouble(filteredWeekGroups.get(i).previousTotal));
                        float y = (float) (x);
                        values.add(new BarEntry(i, y));
                        xAxisLabel.add(AppUtils.formatDayLabel(filteredWeekGroups.get(i).date));
                    }
                }
            }else{
                // Same layout as above, but drawn from the district lists.
                dateRangeText.setText(AppUtils.formatDate(districtDataList.get(0).date)+" - "+AppUtils.formatDate(districtDataList.get(districtDataList.size()-1).date));
                if(dataType==4){
                    if(districtDataList.size()==0)
                        return;
                    length= districtDataList.get(districtDataList.size()-1).deaths.length();
                    xAxisLabel = new ArrayList<>(districtDataList.size());
                    for (int i = 0; i < districtDataList.size(); i++){
                        double x = (Double.parseDouble(districtDataList.get(i).deaths));
                        float y = (float) (x);
                        values.add(new BarEntry(i, y));
                        xAxisLabel.add(AppUtils.formatDayLabel(districtDataList.get(i).date));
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
                        xAxisLabel.add(AppUtils.formatDayLabel(districtDataList.get(i).date));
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
                        xAxisLabel.add(AppUtils.formatDayLabel(districtDataList.get(i).date));
                    }
                }    //If data type is active
                else if(dataType==1){
                    if(districtDataList.size()==0)
                        return;
                    xAxisLabel = new ArrayList<>(districtDataList.size());
                    for (int i = 0; i < districtDataList.size(); i++){
                        float xi= (float) i;
                        // Same active formula and colouring as the recent-timeline branch.
                        double x = (Double.parseDouble(districtDataList.get(i).confirmed)-Double.parseDouble(districtDataList.get(i).recovered)-Float.parseFloat(districtDataList.get(i).deaths));
                        if(x>0)
                            colors.add(a_2.c(this, R.color.activee));
                        else
                            colors.add(a_2.c(this, R.color.green_complete));
                        float y = (float) (x);
                        values.add(new BarEntry(xi, y));
                        xAxisLabel.add(AppUtils.formatDayLabel(districtDataList.get(i).date));
                    }
                }

                //If data type is vaccination
                else if(dataType==0){
                    if(districtHistoryList.size()==0)
                        return;

                    dateRangeText.setText(AppUtils.formatDate(districtHistoryList.get(0).date)+" - "+AppUtils.formatDate(districtHistoryList.get(districtHistoryList.size()-1).date));

                    length = String.valueOf(Double.parseDouble(districtHistoryList.get(districtHistoryList.size()-1).currentTotal)-Double.parseDouble(districtHistoryList.get(districtHistoryList.size()-1).previousTotal)).length();

                    xAxisLabel = new ArrayList<>(districtHistoryList.size());
                    for (int i = 0; i < districtHistoryList.size(); i++){
                        double x = (Double.parseDouble(districtHistoryList.get(i).currentTotal)-Double.parseDouble(districtHistoryList.get(i).previousTotal));
                        float y = (float) (x);
                        values.add(new BarEntry(i, y));
                        xAxisLabel.add(AppUtils.formatDayLabel(districtHistoryList.get(i).date));
                    }
                }
            }

            w4.b_2 set1 = new w4.b_2(values, null);

            w4.a_2 data = new w4.a_2(set1);
            data.v(0.9f);
            set1.A0(true);

            // Values longer than 5 characters get a smaller label formatter at size 10. Shorter
            // ones are printed through numberFormat at size 8.
            if (length > 5) {
                set1.i(new f_2());
                set1.E0(10f);
            } else {
                set1.i(new g_2() {
                    @Override
                    public String d(float value) {
                        // The cast truncates and abs drops the sign before formatting. For
                        // example, -12.7 is shown as 12, so negative active bars carry no minus
                        // sign.
                        return numberFormat.format(Math.abs((long) value));
                    }
                });
                set1.E0(8f);
                set1.E0(8f);
            }


            // Each data type gets its own bar, grid and axis colour. Active bars take the per-bar
            // colors list instead of one colour.
            if (dataType==2) {
                set1.x0(a_2.c(this, R.color.confirms));
                barChart2.setGridBackgroundColor(a_2.c(this, R.color.confirms));
                barChart2.setGridBackgroundColor(a_2.c(this, R.color.confirms));

                barChart2.getAxisLeft().h(a_2.c(this, R.color.confirms));
                barChart2.getXAxis().h(a_2.c(this, R.color.confirms));
            } else if (dataType==1) {
                set1.y0(colors);
                barChart2.setGridBackgroundColor(a_2.c(this, R.color.activee));
                barChart2.setGridBackgroundColor(a_2.c(this, R.color.activee));

                barChart2.getAxisLeft().h(a_2.c(this, R.color.activee));
                barChart2.getXAxis().h(a_2.c(this, R.color.activee));
            } else if (dataType==3) {
                set1.x0(a_2.c(this, R.color.green_complete));
                barChart2.setGridBackgroundColor(a_2.c(this, R.color.green_complete));
                barChart2.setGridBackgroundColor(a_2.c(this, R.color.green_complete));

                barChart2.getAxisLeft().h(a_2.c(this, R.color.green_complete));
                barChart2.getXAxis().h(a_2.c(this, R.color.green_complete));
            } else if(dataType==0){
                set1.x0(a_2.c(this, R.color.vaccination));
                barChart2.setGridBackgroundColor(a_2.c(this, R.color.vaccination));
                barChart2.setGridBackgroundColor(a_2.c(this, R.color.vaccination));

                barChart2.getAxisLeft().h(a_2.c(this, R.color.vaccination));
                barChart2.getXAxis().h(a_2.c(this, R.color.vaccination));
            }else{
                set1.x0(a_2.c(this, R.color.deaths));
                barChart2.setGridBackgroundColor(a_2.c(this, R.color.deaths));
                barChart2.setGridBackgroundColor(a_2.c(this, R.color.deaths));

                barChart2.getAxisLeft().h(a_2.c(this, R.color.deaths));
                barChart2.getXAxis().h(a_2.c(this, R.color.deaths));
            }

            set1.D0(a_2.c(this, R.color.textcolorb));
            barChart2.getDescription().g(false);
            barChart2.getXAxis().L(true);
            barChart2.getXAxis().K(2f);
            barChart2.getLegend().g(false);

            barChart2.getXAxis().V(h_2.a_2.BOTTOM);

            barChart2.getAxisRight().J(false);
            barChart2.setHighlightPerTapEnabled(false);
            barChart2.h(750);
            barChart2.setData(data);
            // MPAndroidChart hides value labels once the entry count exceeds this limit, so
            // Integer.MAX_VALUE keeps a label on every bar whatever the range.
            barChart2.setMaxVisibleValueCount(Integer.MAX_VALUE);
            barChart2.setExtraRightOffset(20f);

            // Maps each bar's x index to its date label from the list built alongside the entries.
            barChart2.getXAxis().P(new e_2(xAxisLabel));
            barChart2.getXAxis().i(8f);
            barChart2.getAxisLeft().P(new LeftAxisValueFormatter());

            // Forces a redraw so the new data and styling show at once.
            barChart2.invalidate();
        }catch (Exception w){

        }

    }


}
