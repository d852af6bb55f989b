package in.rennetia.mobile;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textview.MaterialTextView;
import com.smarteist.autoimageslider.SliderView;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import adapters.CardAdapter;
import adapters.ChartDataSource;
import adapters.DataLoader;
import adapters.FactCheckAdapter;
import adapters.ListDataSource;
import models.ChartEntry;
import models.FactCheck;
import models.MythFact;
import models.PageItem;
import models.StateData;

import w4.p_2;
import w4.q_2;

import x4.g_2;

public class Covid19Activity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    private CardAdapter adapter;
    private RecyclerView summaryRecycler;
    private RecyclerView mythBusterList;
    private RecyclerView districtListView;
    private RecyclerView factsCountList;
    String languageCode;
    private RecyclerView cardRecyclerView;
    PieChart pieChart;
    String confirmedTotal;
    String activeTotal;
    String latestRecovered;
    String deceasedTotal;
    DataLoader listAdapter;
    SliderView sliderView;
    private ChartDataSource pageAdapter;
    private ListDataSource stateAdapter;
    private TextView headlineView;
    private MaterialTextView reportDateTextview;
    private HorizontalBarChart barChart;
    private ImageView filterIcon;
    private TextView percentNoteText;
    private DecimalFormat numberFormat;
    private String privateLab;
    private MaterialTextView gLabNumber;
    private MaterialTextView dateView;
    private MaterialTextView regularDataTextview;
    private MaterialTextView seeMoreArrow;
    private MaterialTextView seeHistoryChartArrow;
    private MaterialTextView metric2MiddleDetailLabel;
    private MaterialTextView activeNumberDay1Label;
    private MaterialTextView lastUpdatedTextview;
    private int categoryIndex;
    private AppCompatSpinner stateSpinner;
    List<StateData> stateList = new ArrayList<>();
    private List<ChartEntry> allDistricts = new ArrayList<>();
    private List<ChartEntry> chartDataList2 = new ArrayList<>();
    private String govtLab = "";
    public List<MythFact> topMyths = new ArrayList<>();
    public List<FactCheck> factCheckList = new ArrayList<>();
    public List<FactCheck> pageItems = new ArrayList<>();
    boolean loaded = false;

    public void setupLists() {
        gLabNumber.setText(govtLab);
        dateView.setText(privateLab);

        stateAdapter = new ListDataSource(this, topMyths);
        mythBusterList.setAdapter(stateAdapter);

        FactCheckAdapter districtAdapter = new FactCheckAdapter(this, pageItems);
        districtListView.setAdapter(districtAdapter);

        final int perPage = 10;

        // Round up so a partial page gets its own number, e.g. 23 facts at 10 per page give 2.3,
        // so 3 pages. An empty list gives no pages.
        float totalPages = (float) factCheckList.size() / perPage;
        totalPages = (int) Math.ceil(totalPages);
        ArrayList<PageItem> pages = new ArrayList<>();
        // Page labels are the page numbers as strings, and only page 1 starts selected.
        for (int i = 1; i <= totalPages; i++) {
            boolean selected = false;
            if (i == 1) {
                selected = true;
            }
            pages.add(new PageItem(String.valueOf(i), selected));
        }

        pageAdapter = new ChartDataSource(this, pages, new ChartDataSource.PageSelectListener() {
            @Override
            public void onPageSelected(PageItem item) {

               // Every FactCheckAdapter here is built on pageItems, so it is emptied before the
               // selected page is copied in.
               pageItems.clear();
               // Exactly one page stays selected: every flag is cleared before the chosen item is
               // set.
               for (int i=1;i<=pages.size();i++){
                   pages.get(i-1).selected = false;
               }
               item.selected = true;
               pageAdapter.j();

                // Pages are numbered from 1, so page 3 covers indexes 20 to 29 before the
                // last-page adjustment below.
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

        // allDistricts must hold at least six entries by now, or this throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < 6; i++) {
            chartDataList2.add(allDistricts.get(i));
        }
    }

    public void drawPieChart() {
        try {
            ArrayList<PieEntry> visitors = new ArrayList<>();
            // Sort a copy, because the value-selected listener maps a tapped slice back to its
            // position in stateList, and that order must match the slider. The copy is shallow, so
            // the comparators below still write "0" into the shared StateData objects.
            List<StateData> listdata1 = new ArrayList<>();
            listdata1.addAll(stateList);
            // 0 shows active, 1 confirmed, 2 recovered, and any other value deceased. The same
            // index picks the slice colour below.
            if (categoryIndex == 0) {
                // Sorts in descending order of active count. A null or empty count is treated as
                // "0" and stored back as "0".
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
                // Only the ten largest states become slices, so at least ten entries are needed.
                // With fewer, this throws and the catch below leaves the chart without new data.
                // With more than ten states, the slices sum to less than 100.
                for (int i = 0; i < 10; i++) {
                    String country1 = listdata1.get(i).active;
                    String name1 = listdata1.get(i).stateName;
                    // Each slice is a percentage of the category total, e.g. 2500 active of 10000
                    // gives 25.0. A total of "0" yields Infinity or NaN rather than an exception.
                    float pr = (float) (Double.parseDouble(country1) * 100 / Double.parseDouble(activeTotal));
                    visitors.add(new PieEntry(pr, name1));
                }
                // Any language code other than "en" gets the non-English wording. Both show the
                // total through numberFormat, so the total must parse as a whole number.
                if (languageCode.equalsIgnoreCase("en")) {
                    percentNoteText.setText(q1.b_2.a("(% based on " + getString(R.string.active) + ":- <b>" + numberFormat.format(Long.parseLong(activeTotal)) + "</b>)", 0));
                } else {
                    percentNoteText.setText(q1.b_2.a("(% " + getString(R.string.active) + " पर आधारित:- <b>" + numberFormat.format(Long.parseLong(activeTotal)) + "</b>)", 0));
                }
                pieChart.setCenterText(getString(R.string.active));
                pieChart.setCenterTextColor(f1.a_2.c(Covid19Activity.this, R.color.activee));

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
                        // Confirmed counts are compared as doubles, while the other categories
                        // parse as long and reject decimals.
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
                    percentNoteText.setText(q1.b_2.a("(% based on " + getString(R.string.confirm) + ":- <b>" + numberFormat.format(Long.parseLong(confirmedTotal)) + "</b>)", 0));
                } else {
                    percentNoteText.setText(q1.b_2.a("(% " + getString(R.string.confirm) + " पर आधारित:- <b>" + numberFormat.format(Long.parseLong(confirmedTotal)) + "</b>)", 0));
                }
                pieChart.setCenterText(getString(R.string.confirm));
                pieChart.setCenterTextColor(f1.a_2.c(Covid19Activity.this, R.color.confirme));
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
                    percentNoteText.setText(q1.b_2.a("(% based on " + getString(R.string.recover) + ":- <b>" + numberFormat.format(Long.parseLong(latestRecovered)) + "</b>)", 0));
                } else {
                    percentNoteText.setText(q1.b_2.a("(% " + getString(R.string.recover) + " पर आधारित:- <b>" + numberFormat.format(Long.parseLong(latestRecovered)) + "</b>)", 0));
                }
                pieChart.setCenterText(getString(R.string.recover));
                pieChart.setCenterTextColor(f1.a_2.c(Covid19Activity.this, R.color.recovere));
            } else {
                Comparator<StateData> static1 = new Comparator<StateData>() {
                    @Override
                    public int compare(StateData str1, StateData str2) {
                        {
                            if (str1.deceased == null || str1.deceased.equals("")) {
                                str1.deceased = "0";
                            }
                            if (str2.deceased == null || str2.deceased.equals("")) {
                                str2.deceased = "0";
                            }
                            long first = Long.parseLong(str1.deceased);
                            return Long.compare(Long.parseLong(str2.deceased), first);
                        }
                    }
                };
                Collections.sort(listdata1, static1);
                for (int i = 0; i < 10; i++) {
                    String country1 = listdata1.get(i).deceased;
                    String name1 = listdata1.get(i).stateName;
                    float pr = (float) (Double.parseDouble(country1) * 100 / Double.parseDouble(deceasedTotal));
                    visitors.add(new PieEntry(pr, name1));
                }
                if (languageCode.equalsIgnoreCase("en")) {
                    percentNoteText.setText(q1.b_2.a("(% based on " + getString(R.string.deseased) + ":- <b>" + numberFormat.format(Long.parseLong(deceasedTotal)) + "</b>)", 0));
                } else {
                    percentNoteText.setText(q1.b_2.a("(% " + getString(R.string.deseased) + " पर आधारित:- <b>" + numberFormat.format(Long.parseLong(deceasedTotal)) + "</b>)", 0));
                }
                pieChart.setCenterText(getString(R.string.deseased));
                pieChart.setCenterTextColor(f1.a_2.c(Covid19Activity.this, R.color.deathe));
            }
            q_2 set1 = new q_2(visitors, null);
            p_2 data = new p_2(set1);
            if (categoryIndex == 0) {
                set1.D0(f1.a_2.c(this, R.color.activee));
            } else if (categoryIndex == 1) {
                set1.D0(f1.a_2.c(this, R.color.confirms));
            } else if (categoryIndex == 2) {
                set1.D0(f1.a_2.c(this, R.color.recovere));
            } else {
                set1.D0(f1.a_2.c(this, R.color.deathe));
            }


            pieChart.setCenterTextSize(18);
            pieChart.setDrawSlicesUnderHole(true);
            set1.N0(3f);
            set1.M0(5f);
            set1.B0(5f);
            set1.z0(e5.a_2.d);
            set1.T0(q_2.a_2.OUTSIDE_SLICE);
            set1.E0(12f);
            w4.i_2<a5.g_2> formatterData = new p_2(set1);

            pieChart.getDescription().g(false);
            pieChart.setUsePercentValues(false);
            pieChart.getLegend().g(false);
            formatterData.t(new g_2() {
                @Override
                public String d(float value) {
                    // Shows up to two decimals, e.g. 25.456 becomes "25.46%". usePercentValues is
                    // off, so the percent sign comes only from here.
                    return new DecimalFormat("##.##").format(value) + "%";
                }
            });
            pieChart.setOnChartValueSelectedListener(new b5.d_2() {
                @Override
                public void b(Entry e, y4.d_2 h) {
                    PieEntry pe = (PieEntry) e;
                    String stateName = pe.i();
                    int index = 0;
                    // Every highlight is cleared, then the tapped slice is matched by state name.
                    // index stays 0 when no name matches, and a duplicate name resolves to the
                    // last match.
                    for (int i = 0; i < stateList.size(); i++) {
                        stateList.get(i).highlighted = false;
                        if (stateList.get(i).stateName.equals(stateName)) {
                            sliderView.setCurrentPagePosition(i);
                            index = i;
                        }
                    }
                    cardRecyclerView.getRecycledViewPool().b();
                    listAdapter.loadPage(index);
                }

                @Override
                public void a() {

                }
            });

            pieChart.setData(data);
            pieChart.g(2000, 2000);
            pieChart.invalidate();

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

}
