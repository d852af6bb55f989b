package in.rennetia.mobile;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textview.MaterialTextView;
import com.rey.material.widget.RadioButton;
import com.rey.material.widget.Spinner;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import adapter.InfographicSliderAdapter;

import model.CaseRecord;
import model.ChartEntry;
import model.NotificationItem;
import model.StateData;

public class Covid19Activity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
	public LineChart lineChart;
	private BarChart barChart2;
	private HorizontalBarChart barChart;
	List<StateData> stateList = new ArrayList<>();
	private RelativeLayout headerLayout;
	private Spinner categorySpinner,daysSpinner;
	private TextView dateRangeText;
	private int chartMode = 0;
	RadioButton ascendingRadio;
	private RadioGroup chartTypeGroup;
	private TextView lastUpdatedText, covidDateText;
	private Spinner categorySpinner1;
	private int dataType;
	private ImageView filterIcon;
	private SliderView carouselSlider;
	private int categoryIndex;
	private int chartMode2;
	private LineChart lineChart2;
    private DecimalFormat numberFormat;
    private int lastDaysIndex;
	private MaterialTextView activeNumberDay1, activeNumberDay3, activeDay1, activeDay2, activeDay3,activeCountView;
    private MaterialTextView metric2Latest, metric2Middle, footerText,confirmCountView,metric2MiddleDetail;
    private MaterialTextView deathNumber1,deathNumber2, deathNumber3,deathDay1, deathDay2,deceasedCountView, deathDay3;
    String deceasedTotal;
    RadioButton descendingRadio;
    private MaterialTextView labelText3,detailText;
	private List<NotificationItem> districtList = new ArrayList<>();
	private SwipeRefreshLayout swipeRefresh;
	PieChart pieChart;
	String languageCode;
	private ImageView playButton;
	private MediaPlayer mediaPlayer;
	private String mediaUrl;
	private List<ChartEntry> allDistricts = new ArrayList<>();

	private List<CaseRecord> recentTimeline = new ArrayList<>();

	/**
	 * Fills the three "last three" panels (active, confirmed, death) from the saved timeline for
	 * the last `days` days. It needs at least three parsed records: with fewer, or with no saved
	 * timeline, subList gets a negative start and throws.
	 */
	public void loadCovidData(int days) {
		List<CaseRecord> todayList = new ArrayList<>();
		List<CaseRecord> activeList = new ArrayList<>();
		List<CaseRecord> recoveredList = new ArrayList<>();
		String savedData = ApplicationCalss.getInstance().preferences.getString("Covidtimeline");
        List<CaseRecord> caseRecordList=null;
        // With no saved timeline the lists stay empty.
        if(savedData != null){
             caseRecordList = StateParser.parseTimeline(savedData, days);
        }

		// Each panel gets its own copy of the records, so sorting one by its own field does not
		// reorder the others.
		if (caseRecordList != null) {
			todayList.addAll(caseRecordList);
			activeList.addAll(caseRecordList);
			recoveredList.addAll(caseRecordList);
		}

		// chartMode 0 sorts ascending, so the tail holds the three largest counts, largest last.
		// Any other mode sorts descending, so the tail holds the three smallest, smallest last.
		// For active counts 5, 9, 2, 7: ascending gives tail 5, 7, 9; descending gives tail 7, 5,
		// 2.
		if(chartMode == 0) {
			Collections.sort(todayList, new Comparator<CaseRecord>() {
				@Override
				public int compare(CaseRecord lhs, CaseRecord rhs) {
						return Long.compare(Long.parseLong(lhs.activeCount), Long.parseLong(rhs.activeCount));
				}
			});
		}else {
			Collections.sort(todayList, new Comparator<CaseRecord>() {
				@Override
				public int compare(CaseRecord lhs, CaseRecord rhs) {
						long a = Long.parseLong(lhs.activeCount);
						return Long.compare(Long.parseLong(rhs.activeCount), a);
				}
			});
		}
		// the last three entries of the sorted list are shown
		List<CaseRecord> todayLast3 = new ArrayList<>((todayList.subList(todayList.size() - 3, todayList.size())));
		// Index 2 is the last entry of the sorted list, so the first view always gets the extreme
		// value for the current mode. Counts are strings, and a non-numeric one throws
		// NumberFormatException here.
		activeNumberDay1.setText(numberFormat.format(Long.parseLong(todayLast3.get(2).activeCount)));
		activeCountView.setText(numberFormat.format(Long.parseLong(todayLast3.get(1).activeCount)));
		activeNumberDay3.setText(numberFormat.format(Long.parseLong(todayLast3.get(0).activeCount)));

		activeDay1.setText(AppUtils.formatDate(todayLast3.get(2).date));
		activeDay2.setText(AppUtils.formatDate(todayLast3.get(1).date));
		activeDay3.setText(AppUtils.formatDate(todayLast3.get(0).date));

		// Same ordering rule as above, keyed on confirmedCount.
		if(chartMode == 0) {
			Collections.sort(activeList, new Comparator<CaseRecord>() {
				@Override
				public int compare(CaseRecord lhs, CaseRecord rhs) {
					return Long.compare(Long.parseLong(lhs.confirmedCount), Long.parseLong(rhs.confirmedCount));

				}
			});
		}else {
			Collections.sort(activeList, new Comparator<CaseRecord>() {
				@Override
				public int compare(CaseRecord lhs, CaseRecord rhs) {

						long a = Long.parseLong(lhs.confirmedCount);
						return Long.compare(Long.parseLong(rhs.confirmedCount), a);
				}
			});
		}
		List<CaseRecord> activeLast3 = new ArrayList<>((activeList.subList(activeList.size() - 3, activeList.size())));
		metric2Latest.setText(numberFormat.format(Long.parseLong(activeLast3.get(2).confirmedCount)));
		metric2Middle.setText(numberFormat.format(Long.parseLong(activeLast3.get(1).confirmedCount)));
		footerText.setText(numberFormat.format(Long.parseLong(activeLast3.get(0).confirmedCount)));
		// These three views take the dates of the same three records, in the same 2, 1, 0 order as
		// the numbers above.
		confirmCountView.setText(AppUtils.formatDate(activeLast3.get(2).date));
		metric2MiddleDetail.setText(AppUtils.formatDate(activeLast3.get(1).date));
		deceasedCountView.setText(AppUtils.formatDate(activeLast3.get(0).date));

		// Same ordering rule again, keyed on deathCount.
		if(chartMode == 0) {
			Collections.sort(recoveredList, new Comparator<CaseRecord>() {
				@Override
				public int compare(CaseRecord lhs, CaseRecord rhs) {
					return Long.compare(Long.parseLong(lhs.deathCount), Long.parseLong(rhs.deathCount));
				}
			});
		}else {
			Collections.sort(recoveredList, new Comparator<CaseRecord>() {
				@Override
				public int compare(CaseRecord lhs, CaseRecord rhs) {

					long original = Long.parseLong(lhs.deathCount);
					return Long.compare(Long.parseLong(rhs.deathCount), original);

				}
			});
		}
		List<CaseRecord> recoveredLast3 = new ArrayList<>((recoveredList.subList(recoveredList.size() - 3, recoveredList.size())));
		deathNumber1.setText(numberFormat.format(Long.parseLong(recoveredLast3.get(2).deathCount)));
		deathNumber2.setText(numberFormat.format(Long.parseLong(recoveredLast3.get(1).deathCount)));
		deathNumber3.setText(numberFormat.format(Long.parseLong(recoveredLast3.get(0).deathCount)));

		deathDay1.setText(AppUtils.formatDate(recoveredLast3.get(2).date));
		deathDay2.setText(AppUtils.formatDate(recoveredLast3.get(1).date));
		deathDay3.setText(AppUtils.formatDate(recoveredLast3.get(0).date));
	}

	/**
	 * For request code 303 the data is fetched again if a network is available. Otherwise the
	 * screen is left.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 303) {
			if (AppUtils.isNetworkAvailable(this)) {
				new CovidDataTask().execute();
			} else {
				onBackPressed();
			}
		}
	}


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
        // DecimalFormat uses only the last grouping interval of a pattern, so this groups by
        // threes: 12345678 prints as 12,345,678.
        numberFormat =   new DecimalFormat("#,##,##,##,###");
		O().w(getString(R.string.covidstatetitle));
		languageCode = ApplicationCalss.getInstance().preferences.getString("language");
		Bundle extras = getIntent().getExtras();
		// Without extras the type falls back to 0.
		if (extras != null) {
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
		// The radio group is hidden, but the ascending button is still checked so that chartMode 0
		// and the buttons agree from the start.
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

		// This listener is shared by both buttons. chartMode is set before loadCovidData because
		// that method reads it to pick the sort direction.
		CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking one button programmatically unchecks the other. That call comes back
				// here with isChecked false and is skipped.
				if (isChecked) {
					if (ascendingRadio == buttonView) {
						chartMode = 0;
						ascendingRadio.setChecked(true);
						descendingRadio.setChecked(false);
						// Day-spinner position to day count: 0→7, 1→14, 2→28, 3→30, 4→90, 5→180,
						// 6→270, anything else→365. The same table appears in the descending
						// branch and in the day-spinner handler, so all three must change
						// together.
						int pos = daysSpinner.getSelectedItemPosition();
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
					} else {
						chartMode = 1;
						ascendingRadio.setChecked(false);
						descendingRadio.setChecked(true);
						int pos = daysSpinner.getSelectedItemPosition();

						// Any exception from loading, such as too few records, is swallowed here
						// and the panels keep their previous text.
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

		categorySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(Spinner parent, View view, int pos, long id) {
				categoryIndex = pos;
				drawPieChart();
				categorySpinner.setSelection(pos);
			}

		});

		categorySpinner1.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(Spinner parent, View view, int pos, long id) {

				populateBarChart(chartMode2, pos);
				categorySpinner1.setSelection(pos);
			}

		});

		daysSpinner.setOnItemClickListener(new Spinner.OnItemClickListener() {
			@Override
			public boolean onItemClick(Spinner parent, View view, int pos, long id) {
                daysSpinner.getSelectedItem().toString();
				// The detail text is cleared before reloading, so a detail left over from the
				// earlier day range is not shown beside the new numbers.
				detailText.setText("");
                    // Same position-to-days table as the radio listener, with loading failures
                    // swallowed.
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
				// Returning false leaves the click to the spinner's own handling after the
				// selection is set.
				return false;
			}
		});



		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
		swipeRefresh.setVisibility(View.INVISIBLE);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				boolean isNetworkAvailable = AppUtils.isNetworkAvailable(Covid19Activity.this);
				// When offline, no refresh task starts and the refresh indicator is turned off on
				// the UI thread, so the spinner does not keep turning.
				if (!isNetworkAvailable) {
					AppUtils.showMessage(Covid19Activity.this, getString(R.string.nointernet));
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (swipeRefresh.h()) {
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
		carouselSlider.k();
		// The data task starts only after every chart, spinner and listener above is in place.
		new CovidDataTask().execute();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_cowid, menu);
		menu.getItem(0);
		return true;
	}

	@Override
	protected void onDestroy() {
		// An IllegalArgumentException from the superclass teardown is ignored, so the media player
		// below is still stopped.
		try {
			super.onDestroy();
		} catch (IllegalArgumentException e) {

		}
		stopMediaPlayer();
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_notification) {
            boolean isNetworkAvailable = AppUtils.isNetworkAvailable(Covid19Activity.this);
            if (!isNetworkAvailable) {
                AppUtils.showMessage(Covid19Activity.this, getString(R.string.nointernet));
            } else {
                // The notification screen opens only after the district list has entries. Offline,
                // or with an empty list, the tap is still consumed.
                if (districtList.size() > 0) {
                    Intent intent = new Intent(Covid19Activity.this, CovidNotificationActivity.class);
                    // State code "0" with an empty name is passed for the all-states view.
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

    @Override
    protected void onStop() {
        super.onStop();
        // Playback is paused when the screen is no longer visible, and the button is reset to the
        // play icon so it matches the paused state on return.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playButton.setImageResource(R.drawable.ic_play_arrow_w);
            mediaPlayer.pause();
        }
    }
}
