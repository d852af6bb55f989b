package in.rennetia.mobile;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jc.NotificationSliderAdapter;

import nc.CaseRecord;
import nc.HelplineRecord;
import nc.NewsRecord;
import nc.NotificationItem;
import nc.StateData;

import x4.g_2;

public class Covid19Activity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    private RelativeLayout headerLayout;

    private RecyclerView cardRecyclerView;

    private RecyclerView mythBusterList;

    RelativeLayout footerLayout;

    private ImageView arrowIcon;

    private TextView deltaText;

    private MaterialTextView asOnText;

    private MaterialTextView headlineView;

    private HorizontalBarChart barChart;

    private MaterialButton actionButton1;

    private MaterialButton actionButton2;

    private MaterialTextView activeCountView;

    String activeTotal;

    String confirmedTotal;

    List<StateData> stateData = new ArrayList<>();

    private RecyclerView cardRecycler;

    private NotificationSliderAdapter dataAdapter;

    String districtName;

    private DecimalFormat numberFormat;

    private List<NotificationItem> districtList = new ArrayList<>();
    private List<CaseRecord> recentTimeline = new ArrayList<>();
    private List<NewsRecord> filteredWeekGroups = new ArrayList<>();
    private int lastDaysIndex;

    // Fills the bar chart with the top ten entries of the selected metric; type 0 shows the first set of figures, any other type the second
    public void populateBarChart(int type, final int type2) {
        try {
            ArrayList<BarEntry> barEntries = new ArrayList<>();
            ArrayList<String> labels;
            List<StateData> stateDataTemp = new ArrayList<>();
            // The list is copied so that sorting it below never reorders the shared stateData
            // field.
            stateDataTemp.addAll(stateData);
            // This stays 5 when type2 is outside 0 to 4, so no entries are added and the plain
            // number formatter is chosen below.
            int val = 5;
            if (type == 0) {
                // The two branches style the buttons in opposite ways: the checked button gets
                // textcolorwight text on an activee fill, and the other gets activee text on a
                // registerbutton fill. Both keep an activee stroke.
                actionButton1.setChecked(true);
                actionButton2.setChecked(false);
                actionButton1.setTextColor(f1.a_2.d(this, R.color.textcolorwight));
                actionButton1.setBackgroundTintList(f1.a_2.d(this, R.color.activee));
                actionButton1.setStrokeColor(f1.a_2.d(this, R.color.activee));

                actionButton2.setTextColor(f1.a_2.d(this, R.color.activee));
                actionButton2.setBackgroundTintList(f1.a_2.d(this, R.color.registerbutton));
                actionButton2.setStrokeColor(f1.a_2.d(this, R.color.activee));


                labels = new ArrayList<>(10);
                if (type2 == 0) {
                    List<HelplineRecord> helplineTemp = new ArrayList<>();
                    // Only the last group in filteredWeekGroups is charted. An empty list throws
                    // here, and the catch at the end leaves the chart as it was.
                    helplineTemp.addAll(filteredWeekGroups.get(filteredWeekGroups.size() - 1).entries);
                    Collections.sort(helplineTemp, new Comparator<HelplineRecord>() {
                        @Override
                        public int compare(HelplineRecord a, HelplineRecord b) {
                            // The comparator passes b before a, so the sort is descending and
                            // index 0 holds the largest total. A value that does not parse as a
                            // number throws NumberFormatException, which is caught below.
                            return Double.compare(Double.parseDouble(b.total), Double.parseDouble(a.total));
                        }
                    });
                    // val is the character length of the largest value's text and picks the
                    // formatter further down. For example, "123456" has length 6 and gets x4.f_2,
                    // while "98765" has length 5 and gets numberFormat.
                    val = helplineTemp.get(0).total.length();
                    // This needs at least ten entries. Walking from 9 down to 0 gives the largest
                    // value x = 9 and the tenth largest x = 0. Each label is added right after its
                    // entry, so label k always belongs to the bar at x = k.
                    for (int i = 9; i >= 0; i--) {
                        // The label stays empty when no StateData has the same stateId, and the
                        // bar is then drawn without a name.
                        String stateCode = "";
                        for (int j = 0; j < stateDataTemp.size(); j++) {
                            if (stateDataTemp.get(j).stateId.equals(helplineTemp.get(i).stateId)) {
                                stateCode = stateDataTemp.get(j).stateName;
                                break;
                            }
                        }
                        // Despite the name, this is the bar's position on the x axis, from 0 to 9,
                        // not a width.
                        float barWidth = 9 - i;
                        float yValue = Float.parseFloat(helplineTemp.get(i).total);
                        barEntries.add(new BarEntry(barWidth, yValue));
                        labels.add(stateCode);
                    }
                } else if (type2 == 1) {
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
                actionButton1.setTextColor(f1.a_2.d(this, R.color.activee));
                actionButton1.setBackgroundTintList(f1.a_2.d(this, R.color.registerbutton));
                actionButton1.setStrokeColor(f1.a_2.d(this, R.color.activee));

                actionButton2.setTextColor(f1.a_2.d(this, R.color.textcolorwight));
                actionButton2.setBackgroundTintList(f1.a_2.d(this, R.color.activee));
                actionButton2.setStrokeColor(f1.a_2.d(this, R.color.activee));
                labels = new ArrayList<>(10);
                if (type2 == 0) {
                    List<HelplineRecord> helplineTemp = new ArrayList<>();
                    // The last week group is used again, as in the totals branch.
                    helplineTemp.addAll(filteredWeekGroups.get(filteredWeekGroups.size() - 1).entries);

                    Collections.sort(helplineTemp, new Comparator<HelplineRecord>() {
                        @Override
                        public int compare(HelplineRecord a, HelplineRecord b) {
                            // The ranking uses the change, total minus previousTotal, in
                            // descending order rather than the total itself.
                            return Double.compare(Double.parseDouble(b.total) - Double.parseDouble(b.previousTotal), Double.parseDouble(a.total) - Double.parseDouble(a.previousTotal));
                        }
                    });
                    // String.valueOf(double) always adds a decimal part. A change of 1234 becomes
                    // "1234.0", length 6, so here even a four-digit change passes the length check
                    // of 5.
                    val = String.valueOf(Double.parseDouble(helplineTemp.get(0).total) - Double.parseDouble(helplineTemp.get(0).previousTotal)).length();

                    for (int i = 9; i >= 0; i--) {
                        String stateCode = "";
                        for (int j = 0; j < stateDataTemp.size(); j++) {
                            if (stateDataTemp.get(j).stateId.equals(helplineTemp.get(i).stateId)) {
                                stateCode = stateDataTemp.get(j).stateName;
                                break;
                            }
                        }
                        float barWidth = 9 - i;
                        // The difference is computed in double and only narrowed to float for the
                        // chart entry.
                        float yValue = (float) (Double.parseDouble(helplineTemp.get(i).total) - Double.parseDouble(helplineTemp.get(i).previousTotal));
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

                    // The length is taken from the raw text of the top entry. A leading sign or a
                    // decimal point counts toward it.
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
            // MPAndroidChart stops drawing value labels once the entry count goes above this
            // limit. Integer.MAX_VALUE keeps the labels on all ten bars.
            barChart.setMaxVisibleValueCount(Integer.MAX_VALUE);
            w4.b_2 barDataSet = new w4.b_2(barEntries, null);
            // Each type2 has its own colour. Any other type2 leaves the data set's default colour.
            if (type2 == 0) {
                barDataSet.x0(f1.a_2.c(this, R.color.vaccination));
            } else if (type2 == 1) {
                barDataSet.x0(f1.a_2.c(this, R.color.activee));
            } else if (type2 == 2) {
                barDataSet.x0(f1.a_2.c(this, R.color.confirme));
            } else if (type2 == 3) {
                barDataSet.x0(f1.a_2.c(this, R.color.recovere));
            } else if (type2 == 4) {
                barDataSet.x0(f1.a_2.c(this, R.color.deathe));
            }

            // Long values get the large-value formatter, short ones the plain number format
            if (val > 5) {
                barDataSet.i(new x4.f_2());
            } else {
                barDataSet.i(new g_2() {
                    @Override
                    public String d(float value) {
                        // The cast to long drops any fractional part before formatting, so 12.7 is
                        // shown as 12.
                        return numberFormat.format((long) value);
                    }
                });
            }
            barDataSet.D0(f1.a_2.c(this, R.color.textcolorb));
            barDataSet.C0(false);
            barDataSet.E0(10f);
            w4.a_2 BarData = new w4.a_2(barDataSet);
            BarData.v(0.9f);
            v4.h_2 xl = barChart.getXAxis();
            xl.G(0f);
            xl.I(false);
            xl.H(true);
            xl.I(false);
            xl.H(false);
            xl.i(10f);
            xl.h(f1.a_2.c(this, R.color.textcolorb));
            xl.M(10);
            xl.U(-20f);
            xl.P(new x4.e_2(labels));
            xl.V(v4.h_2.a_2.BOTTOM);
            xl.K(1f);

            v4.i_2 leftAxis = barChart.getAxisLeft();
            leftAxis.G(0f);
            leftAxis.I(false);
            leftAxis.g(false);
            leftAxis.J(false);
            leftAxis.H(false);
            leftAxis.I(false);

            final v4.i_2 rightAxis = barChart.getAxisRight();
            rightAxis.G(0f);
            rightAxis.f0(v4.i_2.b_2.INSIDE_CHART);
            rightAxis.I(false);
            rightAxis.J(false);
            rightAxis.H(false);
            rightAxis.I(false);
            barChart.setClickable(false);
            barChart.setExtraLeftOffset(20f);
            barChart.setExtraRightOffset(50f);
            barChart.setDrawBarShadow(false);
            barChart.getDescription().g(false);
            barChart.setPinchZoom(false);
            barChart.setDrawGridBackground(false);
            barChart.setHighlightPerTapEnabled(false);
            barChart.getLegend().g(false);
            barChart.setPinchZoom(false);
            barChart.setFitBars(true);
            barChart.h(2000);
            barChart.setData(BarData);
            barChart.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // This runs for every tapped item, including ids that no case below handles.
        item.setCheckable(false);
        switch (item.getItemId()) {
            case R.id.page_1:
                // The helpline screen opens without a network check. The other screens below need
                // a connection.
                Intent covid19Activity1 = new Intent(Covid19Activity.this, CovidHelipline.class);
                startActivity(covid19Activity1);
                overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
                return true;
            case R.id.page_3:
                if (AppUtils.isNetworkAvailable(Covid19Activity.this)) {
                    Intent covid19Activity3 = new Intent(Covid19Activity.this, CovidTestingLab.class);
                    startActivity(covid19Activity3);
                    overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
                } else
                    Toast.makeText(this, getString(R.string.nointernet), Toast.LENGTH_LONG).show();
                return true;
            case R.id.page_4:
                if (AppUtils.isNetworkAvailable(Covid19Activity.this)) {
                    Intent covid19Activity = new Intent(Covid19Activity.this, InfographicActivity.class);
                    startActivity(covid19Activity);
                    overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
                } else
                    Toast.makeText(this, getString(R.string.nointernet), Toast.LENGTH_LONG).show();
                return true;
            case R.id.page_5:
                if (AppUtils.isNetworkAvailable(Covid19Activity.this)) {
                    Intent covid19Activity = new Intent(Covid19Activity.this, WorrierActivity.class);
                    startActivity(covid19Activity);
                    overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
                } else
                    Toast.makeText(this, getString(R.string.nointernet), Toast.LENGTH_LONG).show();
                return true;
        }
        // Ids not listed above are passed on to the activity's options-menu handling.
        return super.onOptionsItemSelected(item);
    }
}
