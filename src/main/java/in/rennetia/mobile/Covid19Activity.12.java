package in.rennetia.mobile;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.b_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cf.HttpClient;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textview.MaterialTextView;

import in.rennetia.mobile.indicator.ExpandableHeightGridView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jc.ChartAdapter;
import jc.ChartDataSource;
import jc.FactCheckAdapter;
import jc.ListDataSource;
import jc.NotificationSliderAdapter;
import jc.StateCardAdapter;
import jc.StateListAdapter;

import nc.CaseRecord;
import nc.ChartEntry;
import nc.FactCheck;
import nc.MythFact;
import nc.PageItem;
import nc.StateData;

public class Covid19Activity extends b_2
        implements BottomNavigationView.b_2 {

    private String privateLab;
    private String govtLab = "";
    String languageCode;
    private List<ChartEntry> allDistricts = new ArrayList<>();
    private List<ChartEntry> chartDataList2 = new ArrayList<>();
    private List<CaseRecord> recentTimeline = new ArrayList<>();
    private List<CaseRecord> allDays = new ArrayList<>();
    private List<StateData> districtRecords = new ArrayList<>();
    private RecyclerView cardRecyclerView;
    private RecyclerView epasList;
    private RecyclerView districtListView;
    private RecyclerView factsCountList;
    private RecyclerView mythBusterList;
    private NotificationSliderAdapter dataAdapter;
    private ListDataSource stateAdapter;
    private ChartDataSource pageAdapter;
    private MaterialTextView dateView;
    private MaterialTextView gLabNumber;
    private ImageView dateIcon;
    private ImageView filterIcon;
    private RadioGroup chartModeGroup;
    private BarChart barChart2;
    private LineChart lineChart2;
    private ChartAdapter gridAdapter;
    private ExpandableHeightGridView gridView;
    private SwipeRefreshLayout swipeRefresh;
    public List<MythFact> topMyths = new ArrayList<>();
    public List<FactCheck> factCheckList = new ArrayList<>();
    public List<FactCheck> pageItems = new ArrayList<>();
    private MaterialTextView footerText;
    private TextView deltaText;
    StateCardAdapter listAdapter;
    List<StateData> stateDataList = new ArrayList<>();

    // Rebuilds the charts, state lists, myth list and fact-check pager once the data is loaded.
    public class CovidRefreshTask extends AsyncTask<String, Void, String> {

        final HttpClient httpClient = AppUtils.getHttpClient();
        final HttpClient secondaryHttpClient = AppUtils.getSecondaryHttpClient();

        /**
         * AsyncTask runs this on the main thread, which is why it can update views directly.
         */
        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);

            try {

                dateIcon.setImageResource(R.drawable.ic_date_icon_normal);

                barChart2.setVisibility(View.INVISIBLE);
                lineChart2.setVisibility(View.VISIBLE);
                // When the mode selector is visible, the cumulative button chooses drawChart2 and
                // any other choice chooses drawChart. When it is hidden, drawChart2 is always
                // used.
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
                populateBarChart(0, 0);
                cardRecyclerView.getRecycledViewPool().b();
                listAdapter.updateList(stateDataList);
                dataAdapter.j();

                ArrayList<StateData> tempData = new ArrayList<>();
                // Sorting works on a copy, so the order of stateDataList, already handed to
                // listAdapter, is left unchanged.
                tempData.addAll(stateDataList);

                districtRecords.clear();

                // English sorts by nameEn and any other language sorts by nameLocal, both ignoring
                // case.
                if (languageCode.equals("en")) {
                    Collections.sort(tempData, new Comparator<StateData>() {
                        @Override
                        public int compare(StateData districtData, StateData districtData2) {
                            return districtData.nameEn.compareToIgnoreCase(districtData2.nameEn);
                        }
                    });
                } else {
                    Collections.sort(tempData, new Comparator<StateData>() {
                        @Override
                        public int compare(StateData stateData, StateData stateData2) {
                            return stateData.nameLocal.compareToIgnoreCase(stateData2.nameLocal);
                        }
                    });
                }

                // The national entry always comes first in districtRecords, ahead of the sorted
                // states.
                StateData state = new StateData("0","0", "India", "भारत", "", "", "", "", "", "", "", "",
                        "","","","","", "","","", "",false);
                districtRecords.add(state);
                for (StateData act : tempData) {
                    districtRecords.add(act);
                }

                epasList.getRecycledViewPool().b();
                // This adapter gets the sorted states without the national entry.
                StateListAdapter districtAdapter = new StateListAdapter(Covid19Activity.this, tempData);
                epasList.setAdapter(districtAdapter);

                chartDataList2.clear();
                // This takes the first six entries of allDistricts for the grid. With fewer
                // entries, get throws, the generic catch below logs it, and the remaining steps
                // are skipped.
                for(int i=0;i<6;i++){
                    chartDataList2.add(allDistricts.get(i));
                }
                gridAdapter = new ChartAdapter(Covid19Activity.this, chartDataList2);
                gridView.setAdapter(gridAdapter);
                gLabNumber.setText(govtLab);
                dateView.setText(privateLab);
                drawPieChart();
                mythBusterList.getRecycledViewPool().b();
                stateAdapter = new ListDataSource(Covid19Activity.this, topMyths);
                mythBusterList.setAdapter(stateAdapter);
                districtListView.getRecycledViewPool().b();
                final FactCheckAdapter factCheckAdapter = new FactCheckAdapter(
                        Covid19Activity.this, pageItems
                );
                districtListView.setAdapter(factCheckAdapter);

                // Ten fact checks per page; the first page starts selected.
                final List<PageItem> pages = new ArrayList<>();
                // Page count rounds up, so 23 fact checks give 2.3 and then 3 pages. An empty list
                // gives no pages and none selected.
                float totalPages = (float)factCheckList.size()/10;
                int pageCount = (int) Math.ceil(totalPages);
                for(int i=1;i<=pageCount;i++){
                    boolean target = false;
                    if(i==1)target = true;
                    pages.add(new PageItem(String.valueOf(i),target));
                }
                pageAdapter = new ChartDataSource(Covid19Activity.this, pages,new ChartDataSource.PageSelectListener() {
                    @Override
                    public void onPageSelected(PageItem action) {
                        // pageItems is cleared first so the new adapter shows only the chosen page
                        // and no rows left from the previous one.
                        pageItems.clear();
                        // Every page is deselected before the chosen one is marked, so exactly one
                        // page stays selected.
                        for (int i = 1; i <= pages.size(); i++) {
                            pages.get(i - 1).selected = false;
                        }
                        action.selected = true;
                        pageAdapter.j();
                        int pageNumber = Integer.parseInt(action.number);
                        // Page n covers indexes (n-1)*10 up to n*10. For example, page 2 covers 10
                        // to 19.
                        int position = pageNumber * 10;
                        int startAt = position - 10;
                        // The last page ends at the list size instead, so with 23 items page 3
                        // reads indexes 20 to 22.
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

            // This sits outside the try so the refresh indicator is still handled when a step
            // above throws.
            if (swipeRefresh.h()) {
                swipeRefresh.setRefreshing(false);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }
}
