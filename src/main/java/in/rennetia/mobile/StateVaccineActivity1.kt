/*
 * Displays vaccination dose counts for the whole country and for each state, with a sortable
 * per-state list and a shareable country chart. onCreate reads an India-wide NewsRecord from the
 * launching intent and fills the summary views from it directly, while startDataLoading parses
 * cached per-state JSON on a worker thread and posts back to the main thread to build the
 * StateAdapter over stateList and stateDataList. Each sort button routes through
 * updateSortButtons, which sets one sort flag, then through sortStateList, which reorders
 * stateList in place by that flag and notifies the adapter, so sorting needs the load to have
 * finished first. The India and State buttons switch between the country chart and the state list.
 */
package `in`.rennetia.mobile

import adapter.StateAdapter
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.StrictMode
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.text.DecimalFormat
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlinx.android.synthetic.main.activity_state_vaccine1.*
import nc.HelplineRecord
import nc.NewsRecord
import nc.StateData
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class StateVaccineActivity1 : AppCompatActivity() {

    /**
     * India-wide figures passed in the intent under "vaccination"; it is set only when extras
     * exist, and bindSummaryStats reads it unguarded during onCreate, so the activity must be
     * launched with that extra.
     */
    lateinit var stateData: NewsRecord
    /**
     * Assigned only in onDataLoaded on the main thread, so any sortStateList call before the
     * background load completes would touch an uninitialized property.
     */
    lateinit var stateAdapter: StateAdapter
    /**
     * Sort flags: updateSortButtons clears all ten and then sets the one matching its index, and
     * sortStateList picks its comparator from whichever is true; A-Z is true at start to match the
     * initial name order and the "A-Z" message.
     */
    private var sortByAtoZ = true
    private var sortByTotalDoses = false
    private var sortByDose1Over18 = false
    private var sortByDose2Over18 = false
    private var sortByDose3Over18 = false
    private var sortByPrecaution = false
    private var sortByDose1Under18 = false
    private var sortByDose2Under18 = false
    private var sortByDose1Age12To14 = false
    private var sortByDose2Age12To14 = false
    /**
     * True while one of the age-specific sorts (indices 2 to 9) is active; it decides whether
     * closing the panel brings back add_fab.
     */
    private var ageFilterActive = false
    /**
     * One HelplineRecord per state row of the latest snapshot, filled by the worker thread and
     * then handed to the adapter and sorted in place.
     */
    private var stateList: MutableList<HelplineRecord> = ArrayList()
    /**
     * Reference state entries parsed from the "statedatalist" cache; the loader also writes dose
     * totals and ids into matching entries.
     */
    private var stateDataList: MutableList<StateData> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_state_vaccine1)

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for the statusBarColor assignment on the
        // next line to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.vaccination)

        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener { onNavigationClick(it) }

        val extras = intent.extras
        if (extras != null) {
            stateData = extras.getSerializable("vaccination") as NewsRecord
        }

        val actionBar = supportActionBar
        actionBar!!.setTitle(getString(R.string.allstatesvaccine))
        // Takes the toolbar's first child as its title TextView, so this relies on setTitle having
        // already created that view and on it sitting at index 0.
        val toolbarTitle = toolbar.getChildAt(0) as TextView
        toolbarTitle.textSize = 18f

        val linearLayoutManager = LinearLayoutManagerWrapper(this, 1, false)
        state_liststate_list_data_data.layoutManager = linearLayoutManager

        // startDataLoading returns at once after queueing the work, so bindSummaryStats runs from
        // stateData while the per-state lists are still loading.
        startDataLoading()
        bindSummaryStats()

        // Matches the initial state: sortByAtoZ is true and onDataLoaded sorts by name.
        sortingmessage.text = getString(R.string.sortby) + " A-Z"

        AtoZ_button.setOnClickListener { onAtoZButtonClick(it) }
        age_button.setOnClickListener { onAgeButtonClick(it) }
        total_button.setOnClickListener { onTotalButtonClick(it) }
        dose1_button18.setOnClickListener { onDose1Over18ButtonClick(it) }
        dose2_button18.setOnClickListener { onDose2Over18ButtonClick(it) }
        dose3_button18.setOnClickListener { onDose3Over18ButtonClick(it) }
        precausion_button.setOnClickListener { onPrecautionButtonClick(it) }
        dose1_button15.setOnClickListener { onDose1Under18ButtonClick(it) }
        dose2_button15.setOnClickListener { onDose2Under18ButtonClick(it) }
        dose1_button12.setOnClickListener { onDose1Age12To14ButtonClick(it) }
        dose2_button12.setOnClickListener { onDose2Age12To14ButtonClick(it) }
        add_fab.setOnClickListener { onAddFabClick(it) }
        type_icon_close.setOnClickListener { onTypeIconCloseClick(it) }
        decending_button.setOnClickListener { onDescendingClick(it) }
        accending_button.setOnClickListener { onAscendingClick(it) }
        india_button.setOnClickListener { onIndiaButtonClick(it) }
        state_button.setOnClickListener { onStateButtonClick(it) }
        share_icon.setOnClickListener { shareChartImage(it) }

    }

    /**
     * Toolbar back arrow behaves like the system back button.
     */
    private fun onNavigationClick(it: View) {
        onBackPressed()
    }

    /**
     * Ignored when A-Z is already the active sort; otherwise it re-enables and restyles
     * age_button, selects sort index 0 and resets the direction to the down-arrow state before
     * hiding the age panel and its fab.
     */
    private fun onAtoZButtonClick(it: View?) {
        if (!sortByAtoZ) {
            age_button.setBackgroundResource(R.drawable.s_buttonbackground)
            age_button.setTextColor(getColor(R.color.vaccination))
            updateSortButtons(0)
            sortStateList(0)
            playlayout.visibility = View.GONE
            add_fab.visibility = View.GONE
            age_button.isEnabled = true
        }
    }

    /**
     * Clears the A-Z and total flags without restyling their buttons and opens playlayout; until
     * an age-based sort is picked no flag is true, so sortStateList would match no branch and only
     * notify the adapter.
     */
    private fun onAgeButtonClick(it: View?) {
        sortByAtoZ = false
        sortByTotalDoses = false
        playlayout.visibility = View.VISIBLE
    }

    /**
     * Same flow as the A-Z handler but for sort index 1, ordering by total doses.
     */
    private fun onTotalButtonClick(it: View?) {
        if (!sortByTotalDoses) {
            age_button.setBackgroundResource(R.drawable.s_buttonbackground)
            age_button.setTextColor(getColor(R.color.vaccination))
            updateSortButtons(1)
            sortStateList(0)
            playlayout.visibility = View.GONE
            add_fab.visibility = View.GONE
            age_button.isEnabled = true
        }
    }

    /**
     * Each age-based handler follows this pattern: skip if already active, select its index (2 to
     * 9) so updateSortButtons disables age_button, sort with direction 0, close the panel and show
     * add_fab so the panel can be reopened.
     */
    private fun onDose1Over18ButtonClick(it: View?) {
        if (!sortByDose1Over18) {
            updateSortButtons(2)
            sortStateList(0)
            playlayout.visibility = View.GONE
            add_fab.visibility = View.VISIBLE
        }
    }

    private fun onDose2Over18ButtonClick(it: View?) {
        if (!sortByDose2Over18) {
            updateSortButtons(3)
            sortStateList(0)
            playlayout.visibility = View.GONE
            add_fab.visibility = View.VISIBLE
        }
    }

    private fun onDose3Over18ButtonClick(it: View?) {
        if (!sortByDose3Over18) {
            updateSortButtons(4)
            sortStateList(0)
            playlayout.visibility = View.GONE
            add_fab.visibility = View.VISIBLE
        }
    }

    private fun onPrecautionButtonClick(it: View?) {
        if (!sortByPrecaution) {
            updateSortButtons(5)
            sortStateList(0)
            playlayout.visibility = View.GONE
            add_fab.visibility = View.VISIBLE
        }
    }

    private fun onDose1Under18ButtonClick(it: View?) {
        if (!sortByDose1Under18) {
            updateSortButtons(6)
            sortStateList(0)
            playlayout.visibility = View.GONE
            add_fab.visibility = View.VISIBLE
        }
    }

    private fun onDose2Under18ButtonClick(it: View?) {
        if (!sortByDose2Under18) {
            updateSortButtons(7)
            sortStateList(0)
            playlayout.visibility = View.GONE
            add_fab.visibility = View.VISIBLE
        }
    }

    private fun onDose1Age12To14ButtonClick(it: View?) {
        if (!sortByDose1Age12To14) {
            updateSortButtons(8)
            sortStateList(0)
            playlayout.visibility = View.GONE
            add_fab.visibility = View.VISIBLE
        }
    }

    private fun onDose2Age12To14ButtonClick(it: View?) {
        if (!sortByDose2Age12To14) {
            updateSortButtons(9)
            sortStateList(0)
            playlayout.visibility = View.GONE
            add_fab.visibility = View.VISIBLE
        }
    }

    /**
     * Reopens the age panel and hides the fab while the panel is showing.
     */
    private fun onAddFabClick(it: View?) {
        playlayout.visibility = View.VISIBLE
        add_fab.visibility = View.GONE
    }

    /**
     * The fab comes back only when an age-based sort is active, because A-Z and total sorts are
     * reached without the panel.
     */
    private fun onTypeIconCloseClick(it: View?) {
        playlayout.visibility = View.GONE
        if (ageFilterActive) {
            add_fab.visibility = View.VISIBLE
        }
    }

    /**
     * Captures the India chart view as a bitmap, writes it to a fresh file under the external
     * cache directory and offers it to other apps through a chooser; any failure along the way is
     * printed and the method returns.
     */
    private fun shareChartImage(view: View) {
        try {
            // The share icon is hidden before the capture and shown again only after the chooser
            // has been started.
            share_icon.visibility = View.GONE
            val chartView = findViewById<View>(R.id.india_ageslot)
            val bitmap = CommonFunctions.getBitmapFromView(chartView)
            share_icon.visibility = View.GONE
            val policy = StrictMode.VmPolicy.Builder().build()
            StrictMode.setVmPolicy(policy)
            // The current time in milliseconds makes each shared file name distinct, so earlier
            // shares are not overwritten.
            val fname = "img_12" + System.currentTimeMillis() + ".jpg"
            val out = File(getExternalCacheDir(), "MyCustomApp")
            out.mkdirs()
            val myImagePath = File(out, fname)
            val fos = FileOutputStream(myImagePath)
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)
            fos.flush()
            fos.close()
            myImagePath.setReadable(true, false)
            // FileProvider.getUriForFile needs this authority to match a provider declared for the
            // app and the file's directory to be covered by its paths; otherwise it throws
            // IllegalArgumentException, which the catch below absorbs.
            val uri: Uri = FileProvider.getUriForFile(
                this,
                "in.rennetia.mobile.provider",
                myImagePath
            )
            val share = Intent(Intent.ACTION_SEND)
            // FLAG_ACTIVITY_NEW_TASK plus FLAG_GRANT_READ_URI_PERMISSION let the chosen app open
            // the content URI without file access of its own.
            share.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            share.putExtra(Intent.EXTRA_STREAM, uri)
            share.type = "image/*"
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(Intent.createChooser(share, "Share image via"))
            share_icon.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Highlights the India button, shows the country chart (the same view shareChartImage
     * captures) and hides the state list, the age panel and its fab.
     */
    private fun onIndiaButtonClick(it: View?) {
        state_button.setBackgroundResource(R.drawable.s_buttonbackground)
        state_button.setTextColor(getColor(R.color.vaccination))
        india_button.setBackgroundResource(R.drawable.buttonbackground_vaccine)
        india_button.setTextColor(getColor(R.color.textcolorwight))

        india_ageslot.visibility = View.VISIBLE
        statelayout.visibility = View.GONE
        playlayout.visibility = View.GONE
        add_fab.visibility = View.GONE
    }

    /**
     * Shows the state list and restores the fab from age_button's state: updateSortButtons
     * disables that button exactly when an age-based sort is chosen, so a disabled button means
     * the fab should be visible.
     */
    private fun onStateButtonClick(it: View?) {
        india_button.setBackgroundResource(R.drawable.s_buttonbackground)
        india_button.setTextColor(getColor(R.color.vaccination))
        state_button.setBackgroundResource(R.drawable.buttonbackground_vaccine)
        state_button.setTextColor(getColor(R.color.textcolorwight))

        statelayout.visibility = View.VISIBLE
        india_ageslot.visibility = View.GONE
        playlayout.visibility = View.GONE

        if (age_button.isEnabled) {
            add_fab.visibility = View.GONE
        } else {
            add_fab.visibility = View.VISIBLE
        }
    }

    /**
     * The progress dialog is shown on the main thread before the work is queued, and the handler
     * bound to the main looper carries the result back so the views are only touched there.
     */
    fun startDataLoading() {
        val progressDialog = CommonFunctions.showDialog(this)
        progressDialog.show()

        val executor = Executors.newSingleThreadExecutor()
        val handler = Handler(Looper.getMainLooper())

        executor.execute {
            loadVaccinationData(handler, progressDialog)
        }
    }

    /**
     * Runs on the executor thread: fills stateDataList, rebuilds stateList from the cached graph
     * JSON, then always posts onDataLoaded, even when both reads fail, so the dialog is dismissed
     * and an adapter (possibly empty) is installed.
     */
    private fun loadVaccinationData(handler: Handler, progressDialog: Dialog) {
        // Load state list data
        try {
            // If this read or parse fails, stateDataList stays as it was (empty on first load), so
            // every record later gets the default Hindi name and an empty abbreviation.
            val stateListData = ApplicationCalss.getInstance().tdb.getString("statedatalist")
            stateDataList = StateParser.parseStates(stateListData)
        } catch (e: Exception) {
        }

        // Load vaccination graph data
        try {
            val jsonString = ApplicationCalss.getInstance().tdb.getString("VaccinationGraph")

            // The list is reused across loads, so it is emptied before new rows are added.
            stateList.clear()
            var jsonObject: JSONObject? = null
            try {
                jsonObject = JSONObject(jsonString)
                // getString on a nested value coerces it to its JSON text, which JSONArray then
                // parses, so this works whether the field holds an array or a string containing
                // one.
                val vaccination = jsonObject.getString("vaccine_data")
                val lastUpdate = jsonObject.getString("updated_on")

                val jsonArray = JSONArray(vaccination)
                // Only the last element of vaccine_data is used; an empty array makes index -1
                // fail with a JSONException, caught below, leaving stateList empty.
                val nObj = jsonArray.getJSONObject(jsonArray.length() - 1)

                val nArr = JSONArray(nObj.getString("vacc_st_data"))

                var n = 0
                // A row missing a required field throws inside the inner try, which prints and
                // breaks: rows parsed before it stay in stateList and all later rows are dropped.
                while (n < nArr.length()) {
                    try {
                        val mObj = nArr.getJSONObject(n)
                        // This trim removes leading and trailing characters up to and including
                        // the space character, which covers ASCII control characters such as tabs
                        // and newlines.
                        val vaccDose1 = mObj.getString("dose1").trim { it <= ' ' }
                        val vaccDose2 = mObj.getString("dose2").trim { it <= ' ' }
                        // dose3 and last_dose3 are optional and fall back to "0" independently, so
                        // a row without them still parses.
                        var vaccDose3 = "0"
                        try {
                            vaccDose3 = mObj.getString("dose3").trim { it <= ' ' }
                        } catch (e: JSONException) {
                        }
                        val vaccTotalDose = mObj.getString("total_doses").trim { it <= ' ' }
                        val vaccLastDose1 = mObj.getString("last_dose1").trim { it <= ' ' }
                        val vaccLastDose2 = mObj.getString("last_dose2").trim { it <= ' ' }
                        var vaccLastDose3 = "0"
                        try {
                            vaccLastDose3 = mObj.getString("last_dose3").trim { it <= ' ' }
                        } catch (e: JSONException) {
                        }
                        val vaccLastTotalDose = mObj.getString("last_total_doses").trim { it <= ' ' }
                        val vaccStateNameEn = mObj.getString("covid_state_name").trim { it <= ' ' }
                        val vaccStId = mObj.getString("state_id").trim { it <= ' ' }

                        val covidStateId = mObj.getString("covid_state_id").trim { it <= ' ' }
                        // Defaults used when no reference entry matches covid_state_id: a fixed
                        // Hindi name and an empty abbreviation.
                        var vaccStateNameHi = "मिसलेनियस"
                        var vaccStabbr = ""
                        // Every matching entry has its id and totals overwritten from this row; if
                        // several entries share the code, the values taken from the last match
                        // win.
                        for (m in 0 until stateDataList.size) {
                            if (stateDataList[m].stateCode == covidStateId) {
                                stateDataList[m].stateId = vaccStId
                                stateDataList[m].totalDoses = vaccTotalDose
                                stateDataList[m].lastTotalDoses = vaccLastTotalDose
                                vaccStabbr = stateDataList[m].m_abriationcode
                                vaccStateNameHi = stateDataList[m].stateNameHindi
                            }
                        }

                        var vaccPrecautiondose = "0"
                        var vaccLastPrecautiondose = "0"
                        // Optional pairs are read together in one try: if the first key exists and
                        // the second does not, the first keeps its parsed value and the second
                        // stays "0", e.g. precaution_dose "500" with no last_precaution_dose gives
                        // 500 and "0".
                        try {
                            vaccPrecautiondose = mObj.getString("precaution_dose").trim { it <= ' ' }
                            vaccLastPrecautiondose = mObj.getString("last_precaution_dose").trim { it <= ' ' }
                        } catch (e: Exception) {
                        }
                        var vaccDose1Age3 = "0"
                        var vaccLastDose1Age3 = "0"
                        var vaccDose2Age3 = "0"
                        var vaccLastDose23 = "0"
                        var vaccDose3Age3 = "0"
                        var vaccLastDose3Age3 = "0"
                        var vaccDose1Age2 = "0"
                        var vaccLastDose1Age2 = "0"
                        var vaccDose2Age2 = "0"
                        var vaccLastDose2Age2 = "0"
                        var vaccDose3Age2 = "0"
                        var vaccLastDose3Age2 = "0"

                        try {
                            vaccDose1Age3 = mObj.getString("dose1_15_18").trim { it <= ' ' }
                            vaccLastDose1Age3 = mObj.getString("last_dose1_15_18").trim { it <= ' ' }
                        } catch (e: Exception) {
                        }
                        try {
                            vaccDose2Age3 = mObj.getString("dose2_15_18").trim { it <= ' ' }
                            vaccLastDose23 = mObj.getString("last_dose2_15_18").trim { it <= ' ' }
                        } catch (e: Exception) {
                        }
                        try {
                            vaccDose3Age3 = mObj.getString("dose3_15_18").trim { it <= ' ' }
                            vaccLastDose3Age3 = mObj.getString("last_dose3_15_18").trim { it <= ' ' }
                        } catch (e: Exception) {
                        }

                        try {
                            vaccDose1Age2 = mObj.getString("dose1_12_14").trim { it <= ' ' }
                            vaccLastDose1Age2 = mObj.getString("last_dose1_12_14").trim { it <= ' ' }
                        } catch (e: Exception) {
                        }
                        try {
                            vaccDose2Age2 = mObj.getString("dose2_12_14").trim { it <= ' ' }
                            vaccLastDose2Age2 = mObj.getString("last_dose2_12_14").trim { it <= ' ' }
                        } catch (e: Exception) {
                        }
                        try {
                            vaccDose3Age2 = mObj.getString("dose3_12_14").trim { it <= ' ' }
                            vaccLastDose3Age2 = mObj.getString("last_dose3_12_14").trim { it <= ' ' }
                        } catch (e: Exception) {
                        }

                        // Every value is passed as trimmed text; the numeric comparators and the
                        // adapter parse them later, so the "0" defaults sort and display as zero.
                        val rc = HelplineRecord(
                            lastUpdate, vaccDose1, vaccDose2, vaccDose3, vaccTotalDose, vaccLastDose1,
                            vaccLastDose2, vaccLastDose3, vaccLastTotalDose, vaccStateNameEn, vaccStateNameHi,
                            vaccStId, covidStateId, vaccDose1Age3, vaccLastDose1Age3, vaccDose2Age3,
                            vaccLastDose23, vaccDose3Age3, vaccLastDose3Age3, vaccPrecautiondose,
                            vaccLastPrecautiondose, vaccDose1Age2, vaccLastDose1Age2, vaccDose2Age2,
                            vaccLastDose2Age2, vaccDose3Age2, vaccLastDose3Age2
                        )
                        // The abbreviation is not a constructor argument and is set separately
                        // from the matched reference entry.
                        rc.m_abriationcode = vaccStabbr
                        stateList.add(rc)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        break
                    }
                    n++
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
        }

        // Update UI with the loaded data
        handler.post {
            onDataLoaded(progressDialog)
        }
    }

    /**
     * Runs on the main thread via the handler; sorting by stateName first puts the initial list in
     * the order the A-Z message announces, and the dialog is dismissed only if adapter creation
     * succeeds.
     */
    private fun onDataLoaded(progressDialog: Dialog) {
        try {
            stateList.sortWith(Comparator { a, b -> a.stateName.compareTo(b.stateName) })
            stateAdapter = StateAdapter(this@StateVaccineActivity1, stateList, stateDataList)
            state_liststate_list_data_data.adapter = stateAdapter
            progressDialog.dismiss()
        } catch (e: IllegalArgumentException) {
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills the India summary card from stateData: for each category the total, the change since
     * the previous figure and that category's share of all doses.
     */
    fun bindSummaryStats() {
        // "#.##" keeps at most two decimals and drops trailing zeros, e.g. 37.5 stays "37.5" and
        // 40.0 becomes "40". In the grouping pattern DecimalFormat uses only the interval after
        // the last comma, so numbers group in threes, e.g. 1234567 becomes "1,234,567", and
        // fractions are rounded away.
        val decimalFormat = DecimalFormat("#.##")
        val vaccNumberFormateResponse = DecimalFormat("#,##,##,##,###")
        var diff_dose1_45: Double
        var diff_dose2_45: Double
        var diff_dose3_45: Double
        var diff_dosep_45: Double
        var diff_total_doses: Double
        var diff_dose1_15: Double
        var diff_dose2_15: Double
        var diff_dose1_12: Double
        var diff_dose2_12: Double

        // Each change is current minus previous, e.g. dose1 "1500" and last_dose1 "1200" give 300;
        // a value that does not parse makes that change 0 instead of failing.
        try {
            diff_dose1_45 = stateData.m_india_dose1.toDouble() - stateData.m_india_last_dose1.toDouble()
        } catch (e: NumberFormatException) {
            diff_dose1_45 = 0.0
        }

        try {
            diff_dose2_45 = stateData.m_india_dose2.toDouble() - stateData.m_india_last_dose2.toDouble()
        } catch (e: NumberFormatException) {
            diff_dose2_45 = 0.0
        }

        try {
            diff_dose3_45 = stateData.m_india_dose3.toDouble() - stateData.m_india_last_dose3.toDouble()
        } catch (e: NumberFormatException) {
            diff_dose3_45 = 0.0
        }

        try {
            diff_dosep_45 = stateData.m_precaution_dose.toDouble() - stateData.m_last_precaution_dose.toDouble()
        } catch (e: NumberFormatException) {
            diff_dosep_45 = 0.0
        }

        try {
            diff_total_doses = stateData.totalDoses.toDouble() - stateData.previousDoses.toDouble()
        } catch (e: NumberFormatException) {
            diff_total_doses = 0.0
        }

        try {
            diff_dose1_15 = stateData.m_dose1_15.toDouble() - stateData.m_last_dose1_15.toDouble()
        } catch (e: NumberFormatException) {
            diff_dose1_15 = 0.0
        }

        try {
            diff_dose2_15 = stateData.m_dose2_15.toDouble() - stateData.m_last_dose2_15.toDouble()
        } catch (e: NumberFormatException) {
            diff_dose2_15 = 0.0
        }

        try {
            diff_dose1_12 = stateData.m_dose1_12.toDouble() - stateData.m_last_dose1_12.toDouble()
        } catch (e: NumberFormatException) {
            diff_dose1_12 = 0.0
        }

        try {
            diff_dose2_12 = stateData.m_dose2_12.toDouble() - stateData.m_last_dose2_12.toDouble()
        } catch (e: NumberFormatException) {
            diff_dose2_12 = 0.0
        }

        // Denominator for every percentage below, so each one is that category's share of all
        // doses given: dose1_12 of 300 against a total of 800 gives 300 * 100 / 800 = 37.5, shown
        // as "37.5%". A total of zero yields an infinite or NaN quotient, which DecimalFormat
        // prints with its own symbol.
        val totalCoveredVaccination = stateData.totalDoses.toDouble()

        // Dose 1 percentage
        var percentage1 = ""
        val totalCoveredVaccinationDose1 = (stateData.m_dose1_12.toDouble() * 100) / totalCoveredVaccination
        percentage1 = decimalFormat.format(totalCoveredVaccinationDose1)

        //Dose 2 percentage
        var percentage2 = ""
        val totalCoveredVaccinationDose2 = (stateData.m_dose2_12.toDouble() * 100) / totalCoveredVaccination
        percentage2 = decimalFormat.format(totalCoveredVaccinationDose2)

        // Dose 1 percentage age 3
        var percentageDose1Age3 = ""
        val totalCoveredVaccinationA3Dose1 = (stateData.m_dose1_15.toDouble() * 100) / totalCoveredVaccination
        percentageDose1Age3 = decimalFormat.format(totalCoveredVaccinationA3Dose1)

        //Dose 2 percentage age 3
        var percentageDose2Age3 = ""
        val totalCoveredVaccinationA3Dose2 = (stateData.m_dose2_15.toDouble() * 100) / totalCoveredVaccination
        percentageDose2Age3 = decimalFormat.format(totalCoveredVaccinationA3Dose2)

        // Dose 1 percentage age 18
        var percentageDose1Age18 = ""
        val totalCoveredVaccinationA18Dose1 = (stateData.m_india_dose1.toDouble() * 100) / totalCoveredVaccination
        percentageDose1Age18 = decimalFormat.format(totalCoveredVaccinationA18Dose1)

        //Dose 2 percentage age 18
        var percentageDose2Age18 = ""
        val totalCoveredVaccinationA18Dose2 = (stateData.m_india_dose2.toDouble() * 100) / totalCoveredVaccination
        percentageDose2Age18 = decimalFormat.format(totalCoveredVaccinationA18Dose2)

        //precaution Dose percentage age 18
        var percentageDosePrecautionAge18 = ""
        val totalCoveredVaccinationA18DoseP = (stateData.m_precaution_dose.toDouble() * 100) / totalCoveredVaccination
        percentageDosePrecautionAge18 = decimalFormat.format(totalCoveredVaccinationA18DoseP)

        //Dose 3 percentage age 18
        var percentageDose3Age18 = ""
        // Only the dose-3 percentage and its three text fields are wrapped in a try; a non-numeric
        // value there leaves percentageDose3Age18 empty and skips those views.
        try {
            val totalCoveredVaccinationA18Dose3 = (stateData.m_india_dose3.toDouble() * 100) / totalCoveredVaccination
            percentageDose3Age18 = decimalFormat.format(totalCoveredVaccinationA18Dose3)
        } catch (e: Exception) {
        }

        s_date.text = getString(R.string.lstupdate) + " " + stateData.m_lastupdate

        total_dose.text = "${getString(R.string.doset)} ${vaccNumberFormateResponse.format(stateData.totalDoses.trim().toDouble())}"
        // The overall daily change is formatted but its view is hidden straight after.
        today_dose.text = vaccNumberFormateResponse.format(abs(diff_total_doses))
        today_dose.visibility = View.GONE

        state_name.text = getString(R.string.coviddashboard)
        s_total_dose1_12.text = vaccNumberFormateResponse.format(stateData.m_dose1_12.toDouble())
        // The two 12-14 changes are formatted as they are, so a drop shows with a minus sign,
        // while the other categories below pass through abs and always show a positive number.
        s_today_dose1_12.text = vaccNumberFormateResponse.format(diff_dose1_12)
        s_total_percent_dose1_12.text = "$percentage1%"

        s_total_dose2_12.text = vaccNumberFormateResponse.format(stateData.m_dose2_12.toDouble())
        s_today_dose2_12.text = vaccNumberFormateResponse.format(diff_dose2_12)
        s_total_percent_dose2_12.text = "$percentage2%"

        s_total_dose1_15.text = vaccNumberFormateResponse.format(stateData.m_dose1_15.toDouble())
        s_today_dose1_15.text = vaccNumberFormateResponse.format(abs(diff_dose1_15))
        s_total_percent_dose1_15.text = "$percentageDose1Age3%"

        s_total_dose2_15.text = vaccNumberFormateResponse.format(stateData.m_dose2_15.toDouble())
        s_today_dose2_15.text = vaccNumberFormateResponse.format(abs(diff_dose2_15))
        s_total_percent_dose2_15.text = "$percentageDose2Age3%"

        s_total_dose1_45.text = vaccNumberFormateResponse.format(stateData.m_india_dose1.toDouble())
        s_today_dose1_45.text = vaccNumberFormateResponse.format(abs(diff_dose1_45))
        s_total_percent_dose1_45.text = "$percentageDose1Age18%"

        s_total_dose2_45.text = vaccNumberFormateResponse.format(stateData.m_india_dose2.toDouble())
        s_today_dose2_45.text = vaccNumberFormateResponse.format(abs(diff_dose2_45))
        s_total_percent_dose2_45.text = "$percentageDose2Age18%"

        s_total_dose_p_45.text = vaccNumberFormateResponse.format(stateData.m_precaution_dose.toDouble())
        s_today_dose_p_45.text = vaccNumberFormateResponse.format(abs(diff_dosep_45))
        s_total_percent_dose_p_45.text = "$percentageDosePrecautionAge18%"

        try {
            s_total_dose3_45.text = vaccNumberFormateResponse.format(stateData.m_india_dose3.toDouble())
            s_today_dose3_45.text = vaccNumberFormateResponse.format(abs(diff_dose3_45))
            s_total_percent_dose3_45.text = "$percentageDose3Age18%"
        } catch (e: Exception) {
        }
    }

    /**
     * Direction 0 highlights the down arrow; with the A-Z flag it orders names A to Z, and with
     * any numeric flag it puts the largest counts first.
     */
    private fun onDescendingClick(view: View) {
        sortStateList(0)
    }

    private fun onAscendingClick(view: View) {
        sortStateList(1)
    }

    /**
     * String.compareTo orders by UTF-16 code units, so uppercase letters sort before lowercase and
     * no locale collation is applied.
     */
    private fun compareNameAscending(p0: HelplineRecord, p1: HelplineRecord): Int {
        return p0.stateName.compareTo(p1.stateName)
    }

    private fun compareNameDescending(p0: HelplineRecord, p1: HelplineRecord): Int {
        return p1.stateName.compareTo(p0.stateName)
    }

    /**
     * Numeric comparators parse the stored text on every comparison, so a value that is not a
     * number throws NumberFormatException out of the sort; the "0" defaults from loading sort as
     * zero.
     */
    private fun compareTotalDosesDescending(p0: HelplineRecord, p1: HelplineRecord): Int {
        return p1.totalDoses.toDouble().compareTo(p0.totalDoses.toDouble())
    }

    private fun compareTotalDosesAscending(p0: HelplineRecord, p1: HelplineRecord): Int {
        return p0.totalDoses.toDouble().compareTo(p1.totalDoses.toDouble())
    }

    private fun compareDose1Descending(p0: HelplineRecord, p1: HelplineRecord): Int {
        return p1.dose1.toDouble().compareTo(p0.dose1.toDouble())
    }

    private fun compareDose1Ascending(p0: HelplineRecord, p1: HelplineRecord): Int {
        return p0.dose1.toDouble().compareTo(p1.dose1.toDouble())
    }

    private fun compareDose2Descending(p0: HelplineRecord, p1: HelplineRecord): Int {
        return p1.dose2.toDouble().compareTo(p0.dose2.toDouble())
    }

    private fun compareDose2Ascending(p0: HelplineRecord, p1: HelplineRecord): Int {
        return p0.dose2.toDouble().compareTo(p1.dose2.toDouble())
    }

    private fun compareDose3Descending(p0: HelplineRecord, p1: HelplineRecord): Int {
        return p1.dose3.toDouble().compareTo(p0.dose3.toDouble())
    }

    private fun compareDose3Ascending(p0: HelplineRecord, p1: HelplineRecord): Int {
        return p0.dose3.toDouble().compareTo(p1.dose3.toDouble())
    }

    private fun comparePrecautionDescending(p0: HelplineRecord, p1: HelplineRecord): Int {
        return p1.m_precaution_dose.toDouble().compareTo(p0.m_precaution_dose.toDouble())
    }

    private fun comparePrecautionAscending(p0: HelplineRecord, p1: HelplineRecord): Int {
        return p0.m_precaution_dose.toDouble().compareTo(p1.m_precaution_dose.toDouble())
    }

    private fun compareDose1Under18Descending(p0: HelplineRecord, p1: HelplineRecord): Int {
        return p1.m_dose1_15.toDouble().compareTo(p0.m_dose1_15.toDouble())
    }

    private fun compareDose1Under18Ascending(p0: HelplineRecord, p1: HelplineRecord): Int {
        return p0.m_dose1_15.toDouble().compareTo(p1.m_dose1_15.toDouble())
    }

    private fun compareDose2Under18Descending(p0: HelplineRecord, p1: HelplineRecord): Int {
        return p1.m_dose2_15.toDouble().compareTo(p0.m_dose2_15.toDouble())
    }

    private fun compareDose2Under18Ascending(p0: HelplineRecord, p1: HelplineRecord): Int {
        return p0.m_dose2_15.toDouble().compareTo(p1.m_dose2_15.toDouble())
    }

    private fun compareDose1Age12To14Descending(p0: HelplineRecord, p1: HelplineRecord): Int {
        return p1.m_dose1_12.toDouble().compareTo(p0.m_dose1_12.toDouble())
    }

    private fun compareDose1Age12To14Ascending(p0: HelplineRecord, p1: HelplineRecord): Int {
        return p0.m_dose1_12.toDouble().compareTo(p1.m_dose1_12.toDouble())
    }

    private fun compareDose2Age12To14Descending(p0: HelplineRecord, p1: HelplineRecord): Int {
        return p1.m_dose2_12.toLong().compareTo(p0.m_dose2_12.toLong())
    }

    private fun compareDose2Age12To14Ascending(p0: HelplineRecord, p1: HelplineRecord): Int {
        return p0.m_dose2_12.toLong().compareTo(p1.m_dose2_12.toLong())
    }

    /**
     * Index map: 0 A-Z, 1 total doses, 2 to 4 first, second and third dose over 18, 5 precaution,
     * 6 and 7 first and second dose under 18, 8 and 9 first and second dose for ages 12 to 14. All
     * flags and button styles are reset first so only the chosen one ends up highlighted.
     */
    fun updateSortButtons(buttonIndex: Int) {
        sortByAtoZ = false
        sortByTotalDoses = false
        sortByPrecaution = false
        sortByDose1Over18 = false
        sortByDose2Over18 = false
        sortByDose3Over18 = false
        sortByDose1Under18 = false
        sortByDose2Under18 = false
        sortByDose1Age12To14 = false
        sortByDose2Age12To14 = false
        ageFilterActive = false

        AtoZ_button.setBackgroundResource(R.drawable.s_buttonbackground)
        AtoZ_button.setTextColor(getColor(R.color.vaccination))
        total_button.setBackgroundResource(R.drawable.s_buttonbackground)
        total_button.setTextColor(getColor(R.color.vaccination))
        precausion_button.setBackgroundResource(R.drawable.s_buttonbackground)
        precausion_button.setTextColor(getColor(R.color.vaccination))
        dose1_button18.setBackgroundResource(R.drawable.s_buttonbackground)
        dose1_button18.setTextColor(getColor(R.color.vaccination))
        dose2_button18.setBackgroundResource(R.drawable.s_buttonbackground)
        dose2_button18.setTextColor(getColor(R.color.vaccination))
        dose3_button18.setBackgroundResource(R.drawable.s_buttonbackground)
        dose3_button18.setTextColor(getColor(R.color.vaccination))
        dose1_button15.setBackgroundResource(R.drawable.s_buttonbackground)
        dose1_button15.setTextColor(getColor(R.color.vaccination))
        dose2_button15.setBackgroundResource(R.drawable.s_buttonbackground)
        dose2_button15.setTextColor(getColor(R.color.vaccination))
        dose1_button12.setBackgroundResource(R.drawable.s_buttonbackground)
        dose1_button12.setTextColor(getColor(R.color.vaccination))
        dose2_button12.setBackgroundResource(R.drawable.s_buttonbackground)
        dose2_button12.setTextColor(getColor(R.color.vaccination))

        // Any index other than 0 or 1 counts as an age-based sort: it marks ageFilterActive and
        // disables age_button, which onStateButtonClick later reads to decide fab visibility. An
        // index outside 0 to 9 takes this path and leaves no sort flag set.
        if (buttonIndex != 0 && buttonIndex != 1) {
            ageFilterActive = true
            age_button.setBackgroundResource(R.drawable.buttonbackground_vaccine_light)
            age_button.setTextColor(getColor(R.color.vaccination))
            age_button.isEnabled = false
        } else {
            age_button.setBackgroundResource(R.drawable.s_buttonbackground)
            age_button.setTextColor(getColor(R.color.vaccination))
            age_button.isEnabled = true
        }

        when (buttonIndex) {
            0 -> {
                sortByAtoZ = true
                AtoZ_button.setBackgroundResource(R.drawable.buttonbackground_vaccine_light)
                AtoZ_button.setTextColor(getColor(R.color.vaccination))
                sortingmessage.text = getString(R.string.sortby) + " A-Z"
            }
            1 -> {
                sortByTotalDoses = true
                total_button.setBackgroundResource(R.drawable.buttonbackground_vaccine_light)
                total_button.setTextColor(getColor(R.color.vaccination))
                sortingmessage.text = getString(R.string.sortby) + " " + getString(R.string.doset)
            }
            2 -> {
                sortByDose1Over18 = true
                dose1_button18.setBackgroundResource(R.drawable.buttonbackground_vaccine_light)
                dose1_button18.setTextColor(getColor(R.color.vaccination))
                sortingmessage.text = getString(R.string.sortby) + " " + getString(R.string.dose1) + " " + getString(R.string.a45_1)
            }
            3 -> {
                sortByDose2Over18 = true
                dose2_button18.setBackgroundResource(R.drawable.buttonbackground_vaccine_light)
                dose2_button18.setTextColor(getColor(R.color.vaccination))
                sortingmessage.text = getString(R.string.sortby) + " " + getString(R.string.dose2) + " " + getString(R.string.a45_1)
            }
            4 -> {
                sortByDose3Over18 = true
                dose3_button18.setBackgroundResource(R.drawable.buttonbackground_vaccine_light)
                dose3_button18.setTextColor(getColor(R.color.vaccination))
                sortingmessage.text = getString(R.string.sortby) + " " + getString(R.string.dose3_3) + " " + getString(R.string.a45_1)
            }
            5 -> {
                sortByPrecaution = true
                precausion_button.setBackgroundResource(R.drawable.buttonbackground_vaccine_light)
                precausion_button.setTextColor(getColor(R.color.vaccination))
                sortingmessage.text = getString(R.string.sortby) + " " + getString(R.string.dose3) + " " + getString(R.string.a45_1)
            }
            6 -> {
                sortByDose1Under18 = true
                dose1_button15.setBackgroundResource(R.drawable.buttonbackground_vaccine_light)
                dose1_button15.setTextColor(getColor(R.color.vaccination))
                sortingmessage.text = getString(R.string.sortby) + " " + getString(R.string.dose1) + " " + getString(R.string.a18_1)
            }
            7 -> {
                sortByDose2Under18 = true
                dose2_button15.setBackgroundResource(R.drawable.buttonbackground_vaccine_light)
                dose2_button15.setTextColor(getColor(R.color.vaccination))
                sortingmessage.text = getString(R.string.sortby) + " " + getString(R.string.dose2) + " " + getString(R.string.a18_1)
            }
            8 -> {
                sortByDose1Age12To14 = true
                dose1_button12.setBackgroundResource(R.drawable.buttonbackground_vaccine_light)
                dose1_button12.setTextColor(getColor(R.color.vaccination))
                sortingmessage.text = getString(R.string.sortby) + " " + getString(R.string.dose1) + " " + getString(R.string.a14)
            }
            9 -> {
                sortByDose2Age12To14 = true
                dose2_button12.setBackgroundResource(R.drawable.buttonbackground_vaccine_light)
                dose2_button12.setTextColor(getColor(R.color.vaccination))
                sortingmessage.text = getString(R.string.sortby) + " " + getString(R.string.dose2) + " " + getString(R.string.a14)
            }
        }
    }

    /**
     * Updates the two direction buttons first, then sorts stateList in place by the active flag
     * and refreshes the adapter; when no flag is set only the refresh happens. Requires
     * stateAdapter to be initialized.
     */
    fun sortStateList(isDescending: Int) {
        if (isDescending == 0) {
            // Direction 0 gives the down button the filled background and the down-arrow icon;
            // direction 1 swaps those resources onto the up button.
            decending_button.setBackgroundResource(R.drawable.buttonbackground_vaccine)
            decending_button.setImageResource(R.drawable.ic_arrow_downward)
            accending_button.setBackgroundResource(R.drawable.s_buttonbackground)
            accending_button.setImageResource(R.drawable.ic_arrow_vac)
        } else {
            decending_button.setBackgroundResource(R.drawable.s_buttonbackground)
            decending_button.setImageResource(R.drawable.ic_arrow_vac)
            accending_button.setBackgroundResource(R.drawable.buttonbackground_vaccine)
            accending_button.setImageResource(R.drawable.ic_arrow_downward)
        }

        when {
            sortByAtoZ -> {
                if (isDescending == 0) {
                    stateList.sortWith(Comparator { p0, p1 -> compareNameAscending(p0, p1) })
                    stateAdapter.notifyDataSetChanged()
                } else {
                    stateList.sortWith(Comparator { p0, p1 -> compareNameDescending(p0, p1) })
                    stateAdapter.notifyDataSetChanged()
                }
            }
            sortByTotalDoses -> {
                if (isDescending == 0) {
                    stateList.sortWith(Comparator { p0, p1 -> compareTotalDosesDescending(p0, p1) })
                } else {
                    stateList.sortWith(Comparator { p0, p1 -> compareTotalDosesAscending(p0, p1) })
                }
            }
            sortByDose1Over18 -> {
                if (isDescending == 0) {
                    stateList.sortWith(Comparator { p0, p1 -> compareDose1Descending(p0, p1) })
                } else {
                    stateList.sortWith(Comparator { p0, p1 -> compareDose1Ascending(p0, p1) })
                }
            }
            sortByDose2Over18 -> {
                if (isDescending == 0) {
                    stateList.sortWith(Comparator { p0, p1 -> compareDose2Descending(p0, p1) })
                } else {
                    stateList.sortWith(Comparator { p0, p1 -> compareDose2Ascending(p0, p1) })
                }
            }
            sortByDose3Over18 -> {
                if (isDescending == 0) {
                    stateList.sortWith(Comparator { p0, p1 -> compareDose3Descending(p0, p1) })
                } else {
                    stateList.sortWith(Comparator { p0, p1 -> compareDose3Ascending(p0, p1) })
                }
            }
            sortByPrecaution -> {
                if (isDescending == 0) {
                    stateList.sortWith(Comparator { p0, p1 -> comparePrecautionDescending(p0, p1) })
                } else {
                    stateList.sortWith(Comparator { p0, p1 -> comparePrecautionAscending(p0, p1) })
                }
            }
            sortByDose1Under18 -> {
                if (isDescending == 0) {
                    stateList.sortWith(Comparator { p0, p1 -> compareDose1Under18Descending(p0, p1) })
                } else {
                    stateList.sortWith(Comparator { p0, p1 -> compareDose1Under18Ascending(p0, p1) })
                }
            }
            sortByDose2Under18 -> {
                if (isDescending == 0) {
                    stateList.sortWith(Comparator { p0, p1 -> compareDose2Under18Descending(p0, p1) })
                } else {
                    stateList.sortWith(Comparator { p0, p1 -> compareDose2Under18Ascending(p0, p1) })
                }
            }
            sortByDose1Age12To14 -> {
                if (isDescending == 0) {
                    stateList.sortWith(Comparator { p0, p1 -> compareDose1Age12To14Descending(p0, p1) })
                } else {
                    stateList.sortWith(Comparator { p0, p1 -> compareDose1Age12To14Ascending(p0, p1) })
                }
            }
            sortByDose2Age12To14 -> {
                if (isDescending == 0) {
                    stateList.sortWith(Comparator { p0, p1 -> compareDose2Age12To14Descending(p0, p1) })
                } else {
                    stateList.sortWith(Comparator { p0, p1 -> compareDose2Age12To14Ascending(p0, p1) })
                }
            }
        }
        // Refreshes the list for every branch, including the case where no flag matched.
        stateAdapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Runs before onCreate: reads the saved language from the app's tdb store, records it through
     * PlayerHolder and attaches the context returned by CommonFunctions.changeLocale, so every
     * getString call in this activity resolves against that language.
     */
    override fun attachBaseContext(newContext: Context) {
        val lang = ApplicationCalss.getInstance().tdb.getString("language")
        PlayerHolder.setLangCode(lang)
        val context = CommonFunctions.changeLocale(newContext, PlayerHolder.getLangCode())
        super.attachBaseContext(context)
    }
}
