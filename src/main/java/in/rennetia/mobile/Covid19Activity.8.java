package in.rennetia.mobile;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textview.MaterialTextView;
import com.smarteist.autoimageslider.SliderView;

import in.rennetia.mobile.indicator.ExpandableHeightGridView;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import jc.NewsAdapter;

import nc.CaseRecord;
import nc.FactCheck;
import nc.HelplineRecord;
import nc.MythFact;
import nc.NewsRecord;
import nc.NotificationItem;
import nc.SampleTest;
import nc.StateData;
import nc.VaccineEntry;
import nc.VaccineRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import x4.g_2;

/**
 * Activity that shows summary cards for vaccination and case figures, a list of shortcut entries
 * and a line chart of daily testing numbers.
 */
public class Covid19Activity extends AppCompatActivity implements BottomNavigationView.b_2 {
    HelplineRecord helplineRecord;
    NewsRecord vaccinationData;
    CaseRecord latestTimeline;
    VaccineRecord secondaryStats;

    private TextView deltaText;
    private TextView primaryValue;
    private TextView secondaryValue;
    private TextView labelView;
    private TextView statusText5;
    private MaterialTextView legendText1;
    private MaterialTextView legendText2;
    private HorizontalBarChart barChart;
    private ImageView arrowIcon;
    private ImageView bannerIcon;
    private MaterialTextView lastDate;
    public LineChart lineChart;
    private MaterialTextView activeNumberDay1;
    private MaterialTextView asOnText;
    private MaterialTextView activeCountView;
    private SliderView carouselSlider;
    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout headerLayout;
    private RecyclerView cardRecyclerView;
    private RecyclerView cardRecycler;
    private ImageView iconView;
    private ImageView dateIcon;
    String languageCode;
    SliderView bannerSlider;
    List<StateData> stateList = new ArrayList<>();
    private List<NotificationItem> districtList = new ArrayList<>();
    private List<VaccineEntry> cardList = new ArrayList<>();
    private DecimalFormat numberFormat;
    public List<MythFact> mythList = new ArrayList<>();
    public List<MythFact> topMyths = new ArrayList<>();
    public List<FactCheck> factCheckList = new ArrayList<>();
    public List<FactCheck> pageItems = new ArrayList<>();
    private List<SampleTest> dailyTrend = new ArrayList<>();
    private NewsAdapter newsAdapter;
    private RecyclerView epasList;
    private ExpandableHeightGridView gridView;
    String confirmedTotal;
    String lastUpdated;
    String districtName;


    // Fills the summary card of the given section; lang 0 reads the first set of records,
    // any other value the second.
    @SuppressLint("SetTextI18n")
    public void updateSummaryCard(final int lang, int section) {

        final DecimalFormat decimalFormat2 = new DecimalFormat("#.##");

        // These three views are shown again on every call because section 0, and section 1 with no
        // net change, hide them. A later call for another section would otherwise keep them
        // hidden.
        statusText5.setVisibility(View.VISIBLE);
        secondaryValue.setVisibility(View.VISIBLE);
        arrowIcon.setVisibility(View.VISIBLE);
        // These stay "0" when a section 0 figure fails to parse. In sections 1 to 4 a malformed
        // number is not caught, and the exception leaves this method.
        String to = "0";
        String prevd = "0";
        double totalg = 0;
        double prevdtot = 0, activetot = 0;

        // ---------- VACCINATION CARD (index 0) ----------
        if (section == 0) {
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
            // For any lang other than 0, this value is replaced by secondaryStats.confirmed below.
            activetot = Double.parseDouble(latestTimeline.confirmed);
            double lastday;
            if (lang == 0) {
                // Net one-day change in active cases is new confirmed minus new recovered minus
                // new deaths. For example, 500 - 300 - 20 = 180 gives the up arrow, and a negative
                // result gives the down arrow.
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
                // Active is confirmed minus recovered minus deaths. For example, 1,000,000 -
                // 950,000 - 10,000 = 40,000.
                to = numberFormat.format(Double.parseDouble(latestTimeline.confirmed)
                        - Double.parseDouble(latestTimeline.recovered)
                        - Double.parseDouble(latestTimeline.deaths));
                // Shows the day's change as a percent of confirmed. For example, 180 * 100 /
                // 1,000,000 = 0.018, which "#.##" prints as "0.02". A confirmed value of 0 does
                // not throw for doubles; it gives an infinite or NaN result that is then
                // formatted.
                prevd = decimalFormat2.format((float) ((lastday * 100) / activetot));
            } else {
                activetot = Double.parseDouble(secondaryStats.confirmed);
                lastday = Double.parseDouble(secondaryStats.newConfirmed)
                        - Double.parseDouble(secondaryStats.newRecovered)
                        - Double.parseDouble(secondaryStats.newDeaths);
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
                // This branch puts the active share of confirmed in brackets. For example, 40,000
                // * 100 / 1,000,000 prints "4".
                prevd = decimalFormat2.format((float) (((Double.parseDouble(secondaryStats.confirmed)
                        - Double.parseDouble(secondaryStats.recovered)
                        - Double.parseDouble(secondaryStats.deaths)) * 100) / activetot));
            }
            deltaText.setTextColor(ContextCompat.getColor(this, R.color.activee));
            deltaText.setText("(" + prevd + "%)");
            primaryValue.setText(to);
            // The arrow carries the sign, so only the size of the change is printed.
            secondaryValue.setText(numberFormat.format(Math.abs(lastday)));
            primaryValue.setTextColor(ContextCompat.getColor(this, R.color.activee));
            secondaryValue.setTextColor(ContextCompat.getColor(this, R.color.activee));
            labelView.setText(getString(R.string.active));
            statusText5.setText(getString(R.string.last24));
        }

        // ---------- CONFIRMED CASES (index 2) ----------
        else if (section == 2) {
            totalg = Double.parseDouble(latestTimeline.confirmed);
            if (lang == 0) {
                to = numberFormat.format(totalg);
                prevd = numberFormat.format(Double.parseDouble(latestTimeline.newConfirmed));
            } else {
                to = numberFormat.format(Double.parseDouble(secondaryStats.confirmed));
                prevd = numberFormat.format(Double.parseDouble(secondaryStats.newConfirmed));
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
            // For both lang values the denominator is latestTimeline.confirmed. Surrounding
            // whitespace in these fields is trimmed before parsing.
            totalg = Double.parseDouble(latestTimeline.confirmed.trim());
            if (lang == 0) {
                to = numberFormat.format(Double.parseDouble(latestTimeline.recovered.trim()));
                prevdtot = Double.parseDouble(latestTimeline.newRecovered.trim());
                // Recovered share in percent. For example, 950,000 * 100 / 1,000,000 prints "95".
                prevd = decimalFormat2.format((float) ((Double.parseDouble(latestTimeline.recovered.trim()) * 100) / totalg));
            } else {
                to = numberFormat.format(Double.parseDouble(secondaryStats.recovered.trim()));
                prevdtot = Double.parseDouble(secondaryStats.newRecovered.trim());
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
            if (lang == 0) {
                totalg = Double.parseDouble(latestTimeline.confirmed);
                to = numberFormat.format(Double.parseDouble(latestTimeline.deaths));
                prevdtot = Double.parseDouble(latestTimeline.newDeaths.trim());
                // Deaths share in percent. For example, 12,345 * 100 / 1,000,000 = 1.2345, which
                // prints "1.23".
                prevd = decimalFormat2.format((float) ((Double.parseDouble(latestTimeline.deaths) * 100) / totalg));
            } else {
                totalg = Double.parseDouble(secondaryStats.confirmed);
                to = numberFormat.format(Double.parseDouble(secondaryStats.deaths));
                prevdtot = Double.parseDouble(secondaryStats.newDeaths.trim());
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


    // Each field of an entry is a JSON object with "en" and "hi" values; an empty "hi"
    // value falls back to the "en" one. Entries that fail to parse are skipped.
    public void parseShortcuts(String jsonString) {
        try {

            // Clearing first makes a repeated call replace the entries instead of appending. If
            // the outer string is not a JSON array, the list is left empty.
            cardList.clear();
            JSONArray jsonArray = new JSONArray(jsonString);

            for (int i = 0; i < jsonArray.length(); i++) {
                // A per-entry try lets one malformed entry be skipped without losing the rest.
                try {
                    JSONObject jsonobject = jsonArray.getJSONObject(i);

                    String name = jsonobject.getString("name");
                    // Each field value is read as text and then parsed again as its own JSON
                    // object.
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

                    // Colour, count and icon take only the "en" value, with no "hi" fallback.
                    String string_formatc = jobcreatedby.getString("en");
                    String string_formatcrit = jobcriti.getString("en");
                    String string_formatpic = jobnameh.getString("en");

                    // The name keeps the "en" text as it is and stores the fallback result
                    // separately. The other fields overwrite their "hi" variable in place.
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

                    // Argument order is name, link title, link, icon, colour, count and label,
                    // with "en" before "hi" in each pair.
                    VaccineEntry cardModel = new VaccineEntry(string_format_en, string_format, string_formatn_en, string_formatn_hi, string_formatl_en, string_formatl_hi, string_formatpic, string_formatc, string_formatcrit, string_formath_en, string_formath_hi);
                    cardList.add(cardModel);


                } catch (Exception ignored) {
                }
            }
        } catch (JSONException ignored) {
        }
    }


    @SuppressLint("SetTextI18n")
    public void drawTrendChart(final int lang) {

        try {

            // The newest entry supplies the headline figure and date. An empty dailyTrend throws
            // here, and the outer catch then leaves the chart untouched.
            String date = dailyTrend.get(dailyTrend.size() - 1).date;
            if (lang == 0) {
                // lang 0 shows testsUpTo and any other value shows testsOn. The same choice drives
                // the plotted values below.
                legendText2.setText(numberFormat.format(Long.parseLong(dailyTrend.get(dailyTrend.size() - 1).testsUpTo)));

                // For "en" the label comes before the date; for any other language code the date
                // comes first.
                if (languageCode.equals("en")) {
                    lastDate.setText(getString(R.string.testingasup) + " " + DateUtil.formatDate(date));
                } else {
                    lastDate.setText(DateUtil.formatDate(date) + " " + getString(R.string.testingasup));
                }
            } else {
                legendText2.setText(numberFormat.format(Long.parseLong(dailyTrend.get(dailyTrend.size() - 1).testsOn)));
                if (languageCode.equals("en")) {
                    lastDate.setText(getString(R.string.testingason) + " " + DateUtil.formatDate(date));
                } else {
                    lastDate.setText(DateUtil.formatDate(date) + " " + getString(R.string.testingason));
                }


            }

            //Data values
            float num = 0;
            ArrayList<Entry> dataVals = new ArrayList<>();
            // xlabels holds short dates for the axis and xLabels holds full dates for the marker.
            // Both follow the order of dailyTrend.
            ArrayList<String> xlabels = new ArrayList<>(dailyTrend.size());
            ArrayList<String> xLabels = new ArrayList<>(dailyTrend.size());
            for (int i = 0; i < dailyTrend.size(); i++) {
                // X is the list index, so points are evenly spaced whatever the dates are.
                float val = (float) i;
                if (lang == 0) {
                    String entact = dailyTrend.get(i).testsUpTo;
                    DecimalFormat decimalformatr = new DecimalFormat("##########");
                    BigDecimal bigDecimalr;
                    // A second parse through DecimalFormat runs only when Double.valueOf rejects
                    // the text. If that also fails, the outer catch abandons the whole chart.
                    try {
                        bigDecimalr = new BigDecimal(Double.valueOf((entact)));
                        num = bigDecimalr.floatValue();
                    } catch (Exception ero) {
                        bigDecimalr = new BigDecimal(Double.valueOf(String.valueOf(decimalformatr.parse(entact))));
                        num = bigDecimalr.floatValue();
                    }
                } else {
                    String entact = dailyTrend.get(i).testsOn;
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

                dataVals.add(new Entry(val, num));
                xLabels.add(DateUtil.formatDate(dailyTrend.get(i).date));
                xlabels.add(DateUtil.formatShortDate(dailyTrend.get(i).date));
            }

            // create a dataset
            w4.m_2 set1 = new w4.m_2(dataVals, null);
            set1.R0(0f);
            set1.V0(0f);
            set1.A0(false);
            set1.W0(false);
            set1.i(new ChartValueFormatter());
            set1.O0(true);
            // A drawable fill is used only when e5.i_2.s() returns 18 or more; otherwise the fill
            // is a plain black colour.
            if (e5.i_2.s() >= 18) {
                set1.Q0(ContextCompat.getDrawable(this, R.drawable.activeback));
            } else {
                set1.P0(Color.BLACK);
            }
            set1.N0(2f);
            set1.L0(Color.BLACK);
            set1.M0(false);

            // create a data object with the data sets
            w4.l_2 data = new w4.l_2(set1);

            lineChart.setMaxVisibleValueCount(Integer.MAX_VALUE);
            lineChart.setData(data);
            lineChart.getXAxis().L(false);
            lineChart.getXAxis().E(ContextCompat.getColor(this, R.color.actives));
            lineChart.getAxisLeft().E(ContextCompat.getColor(this, R.color.actives));
            lineChart.getXAxis().F(1f);
            lineChart.getAxisLeft().F(1f);

            lineChart.getXAxis().V(v4.h_2.a_2.BOTTOM);
            lineChart.getAxisRight().J(false);


            lineChart.getXAxis().I(false);
            lineChart.getAxisRight().I(false);
            lineChart.getAxisLeft().I(false);

            ChartMarkerView markerLl = new ChartMarkerView(Covid19Activity.this, R.layout.tvcontent, legendText2, lastDate, xLabels, lang, dailyTrend);
            lineChart.setMarker(markerLl);
            lineChart.setDrawMarkers(true);
            lineChart.setHighlightPerTapEnabled(true);

            lineChart.setTouchEnabled(true);
            lineChart.getXAxis().K(20f);


            set1.D0(ContextCompat.getColor(this, R.color.textcolorb));
            set1.U0(ContextCompat.getColor(this, R.color.transparent));

            lineChart.getLegend().g(false);
            lineChart.getDescription().g(false);
            lineChart.p(11).setColor(ContextCompat.getColor(this, android.R.color.transparent));
            lineChart.setDrawGridBackground(false);
            lineChart.getXAxis().T(true);
            // The axis gets the short date labels, indexed by the same x values as the entries.
            lineChart.getXAxis().P(new x4.e_2(xlabels));
            lineChart.getXAxis().i(8f);
            lineChart.setDrawMarkers(true);
            // Left axis labels of three or more digits are shortened and get a unit name
            // from R.array.numbersytem.
            lineChart.getAxisLeft().P(new g_2() {

                @Override
                public String d(float value) {
                    // The fraction is dropped before the digits are counted.
                    long longv = (long) value;

                    String[] number_format_array = getResources().getStringArray(R.array.numbersytem);
                    // The digit count includes a minus sign, so negative values count one extra
                    // character.
                    int nzeros = String.valueOf(longv).length();

                    if (nzeros >= 3) {
                        // Rounds the digit count down to a multiple of three. For example, 7
                        // digits becomes 6 and 5 becomes 3.
                        while (nzeros % 3 != 0) {
                            nzeros--;
                        }
                    }

                    // For example, 1,234,567 gives divisor 1e6, then 1234.567 rounded to 1235,
                    // then 12.35, followed by entry 1 of the array. A 3-digit value uses entry 0.
                    double divisor = Math.pow(10.0, nzeros);
                    // The array needs at least digits / 3 entries. A long has at most 19 digits,
                    // which calls for index 5. Values under 100 are printed as plain whole
                    // numbers.
                    return nzeros >= 3 ? (Math.round((longv / divisor) * 1000) / 100.0) + " + " + number_format_array[(nzeros / 3) - 1] : "" + longv;

                }
            });

            lineChart.setPinchZoom(false);
            lineChart.setScaleEnabled(false);
            // Redraws the chart after all of the settings above have been applied.
            lineChart.invalidate();
            lineChart.E();
            lineChart.f(750);
        } catch (Exception ignored) {
        }
    }

}
