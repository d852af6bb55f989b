/*
 * Lists vaccination centres for one district or pincode, downloads them as JSON over HTTP, and
 * narrows them with age, vaccine, dose, fee, date and free-slot filters. fetchDistricts loads the
 * state's districts into the spinner when needed, then calls fetchVaccineCenters, whose response
 * goes through parseCenters into centerList and through filterCenters into filteredCenterList,
 * which VcAdapter shows. All filter state sits in mutable fields shared by the bottom-navigation
 * filter panels, the applied-filter chips, the date strip and the availability switch; each of
 * them changes that state and then calls filterCenters(1) to rebuild the list. Per-date session
 * checks are done by getAvailableSessions on each centre's stored session JSON.
 */
package `in`.rennetia.mobile

import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.switchmaterial.SwitchMaterial

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar

import adapters.AppliedFilterAdapter
import adapters.DateAdapter
import adapters.DistrictAdapter
import adapters.FilterAdapter
import adapters.VcAdapter

import models.AppliedFilter
import nc.CategoryItem
import models.CenterInfo
import models.DistrictItem
import models.FilterOption
import models.SessionInfo

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import api.ApiUrls
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener

/**
 * Filter state is kept only in fields, not in the views, so any new control that changes it must
 * call filterCenters afterwards or the shown list and count fall out of step.
 */
class Vaccine_Center : AppCompatActivity() {
    lateinit var vcAdapter: VcAdapter
    lateinit var appliedAdapter: AppliedFilterAdapter
    /**
     * searchView and searchItem are assigned only in onCreateOptionsMenu; until the menu exists,
     * reading them throws, which is why filterCenters wraps their use in a catch.
     */
    lateinit var searchView: SearchView
    lateinit var searchItem: MenuItem
    /**
     * 0 means no age filter; 1, 2 and 3 make filterCenters look for the text "15", "18" and "12"
     * in a centre's minAgeLimit and make getAvailableSessions require that exact minLimit. The age
     * panel maps its position 0 to mode 3, position 1 to 1 and position 2 to 2.
     */
    var ageFilterMode = 0
    /**
     * 0 means no fee filter, 1 keeps centres whose feeType equals "free" and 2 those equal to
     * "paid", both compared ignoring case; set by the price panel and reset to 0 when its chip is
     * removed.
     */
    var feeFilterMode = 0
    /**
     * Dose flags are 0 or 1. The dose panel sets dose1Filter, dose2Filter and dose3Filter to 1 for
     * positions 0, 1 and 2, and removing the chip puts the matching flag back to 0. While any flag
     * is 1, filterCenters only keeps centres that sessionAdder accepts.
     */
    var dose1Filter = 0
    var dose2Filter = 0
    private var extraDoseFilter = 0
    var dose3Filter = 0
    /**
     * A Spinner reports a selection when its adapter and first selection are applied; that first
     * callback only flips this flag, and only later user choices refetch centres.
     */
    var spinnerReady = false
    /**
     * Read from the "pain_dis" extra; 0 selects district mode with the district spinner, any other
     * value selects pincode mode, which never downloads the district list.
     */
    private var searchByPincode = 0
    /**
     * 0 is the default and is set again when a district is picked; the refresh menu sets 2, which
     * makes fetchVaccineCenters append the current time to the URL. The same value is passed to
     * filterCenters after a download.
     */
    private var refreshMode = 0
    /**
     * The four option lists are built the first time their panel opens and then kept, so their
     * selected flags survive closing and reopening the panel and match the chips in
     * appliedFilters.
     */
    val ageFilters: MutableList<FilterOption> = ArrayList()
    val vaccineFilters: MutableList<FilterOption> = ArrayList()
    val doseFilters: MutableList<FilterOption> = ArrayList()
    val priceFilters: MutableList<FilterOption> = ArrayList()
    /**
     * Chips shown above the list. Each AppliedFilter carries the panel index 0 to 3 as type; its
     * index is the chosen ageFilterMode or feeFilterMode for age and price chips and the option
     * position for vaccine and dose chips, which the remove listener relies on.
     */
    var appliedFilters: MutableList<AppliedFilter> = ArrayList()
        private set
    /**
     * Comma-separated vaccine names as sent by the server, in the order picked; choosing vaccine
     * positions 0 and then 2 gives "COVISHIELD,SPUTNIK". An empty string means no vaccine filter.
     */
    var selectedVaccines = ""
    /**
     * Date in dd-MM-yyyy form, set to today by setupDateList and changed by the date strip; it is
     * the key used to look up a centre's sessions in getAvailableSessions.
     */
    var selectedDate = ""
        private set
    /**
     * These four hold text ids from the launching intent and start as "0"; fetchDistricts treats a
     * districtCode of "0" or "" as not chosen and picks the first district.
     */
    private var stateCode = "0"
    private var districtCode = "0"
    /**
     * Shown in the header as "<count> <label>"; after every filtering pass it is replaced with the
     * size of filteredCenterList.
     */
    private var centerCount = "0"
    private var pinCode = "0"
    /**
     * centerList holds every centre parsed from the last response; filteredCenterList holds the
     * subset that passes the current filters and is the list handed to vcAdapter. Both are cleared
     * when a new response arrives.
     */
    private val centerList = ArrayList<CenterInfo>()
    private val filteredCenterList = ArrayList<CenterInfo>()

    /**
     * Filled from the district response; spinner positions index straight into this list, so the
     * spinner adapter must always be built from it.
     */
    var districtList: MutableList<DistrictItem> = ArrayList()
        private set

    /**
     * Wraps the base context with the locale stored under "language" before passing it to super,
     * so every resource the activity loads, including the filter labels, comes out in that
     * language.
     */
    override fun attachBaseContext(base: Context?) {
        val currentlang = ApplicationCalss.getInstance().tdb.getString("language")
        val newContext: Context = CommonFunctions.changeLocale(base, currentlang)
        super.attachBaseContext(newContext)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vaccine_center)
        // Clearing the translucent flag and adding the system-bar-background flag is what lets the
        // statusBarColor set next take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.vaccination)
        // An empty districtList, together with an empty centerList and refreshMode 0, makes the
        // first fetchDistricts call download the district list.
        districtList.clear()

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { view -> onToolbarBackClick(view) }

        val ar = supportActionBar
        ar?.setTitle(R.string.vcentre0)

        // With extras present, a missing string extra turns into the text "null" through toString
        // rather than keeping "0"; getInt gives 0 for a missing "pain_dis", which means district
        // mode.
        val extras = intent.extras
        if (extras != null) {
            stateCode = extras.getString("st_code").toString()
            districtCode = extras.getString("dt_code").toString()
            centerCount = extras.getString("dt_count").toString()
            pinCode = extras.getString("pin_code").toString()
            searchByPincode = extras.getInt("pain_dis")
        }

        // Runs before any download so selectedDate already holds today's date when the first
        // filtering pass needs it.
        setupDateList()
        // type_list holds the options of whichever filter panel is open; showFilterTab swaps its
        // adapter each time.
        val dateLayout = LinearLayoutManagerWrapper(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.type_list).layoutManager = dateLayout

        val mLayoutManager = LinearLayoutManagerWrapper(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.center_list).layoutManager = mLayoutManager

        vcAdapter = VcAdapter(this)
        // Each chip removal undoes the state for the chip's type, drops the chip and refilters, so
        // the list immediately reflects the loosened filter.
        appliedAdapter = AppliedFilterAdapter(this, appliedFilters, object : AppliedFilterAdapter.OnRemoveListener {
            override fun onRemove(flist: AppliedFilter) {
                when (flist.type) {
                    // Age is single-choice, so clearing every age option and the mode is enough to
                    // undo the one age chip.
                    0 -> {
                        ageFilterMode = 0
                        for (i in ageFilters.indices) {
                            ageFilters[i].selected = false
                        }
                    }
                    1 -> {
                        // A vaccine chip's index is its option position, so only that option is
                        // cleared; other picked vaccines stay selected.
                        for (i in vaccineFilters.indices) {
                            if (vaccineFilters[i].selected) {
                                if (i == flist.index) {
                                    vaccineFilters[i].selected = false
                                    break
                                }
                            }
                        }
                        // Rebuilds selectedVaccines without the removed vaccine's server name.
                        // With "COVISHIELD,SPUTNIK" and chip index 2, vcd[2] is "SPUTNIK" and the
                        // result is "COVISHIELD"; removing the last one leaves "", which turns
                        // vaccine matching off in filterCenters.
                        val vcl = selectedVaccines.split(",").toTypedArray()
                        // This order must match both the vaccine_namelist resource and the copy of
                        // the array in the vaccine panel, since all three are indexed by the same
                        // option position.
                        val vcd = arrayOf("COVISHIELD", "COVAXIN", "SPUTNIK", "ZyCov-D", "CORBEVAX", "COVOVAX")
                        var newString = ""
                        for (s in vcl) {
                            if (s != vcd[flist.index]) {
                                newString = if (newString == "") {
                                    s
                                } else {
                                    "$newString,$s"
                                }
                            }
                        }
                        selectedVaccines = newString
                    }
                    2 -> {
                        for (i in doseFilters.indices) {
                            if (doseFilters[i].selected) {
                                if (i == flist.index) {
                                    doseFilters[i].selected = false
                                    break
                                }
                            }
                        }
                        // Index 0 clears dose1Filter, 1 clears dose2Filter and any other index
                        // clears dose3Filter, mirroring how the dose panel set them.
                        when (flist.index) {
                            0 -> dose1Filter = 0
                            1 -> dose2Filter = 0
                            else -> dose3Filter = 0
                        }
                    }
                    3 -> {
                        feeFilterMode = 0
                        for (i in priceFilters.indices) {
                            priceFilters[i].selected = false
                        }
                    }
                }
                appliedFilters.remove(flist)
                appliedAdapter.notifyDataSetChanged()
                // Passing 1 makes filterCenters push the new list and count to the screen.
                filterCenters(1)
            }
        })
        findViewById<ImageView>(R.id.type_icon_close).setOnClickListener { view -> onPlayLayoutCloseClick(view) }
        findViewById<RecyclerView>(R.id.aplied_filterlist).adapter = appliedAdapter
        findViewById<BottomNavigationView>(R.id.navigation).setOnNavigationItemSelectedListener(bottomNavListener)
        // Making the first item non-checkable keeps it from staying highlighted after it opens its
        // filter panel.
        findViewById<BottomNavigationView>(R.id.navigation).menu.getItem(0).isCheckable = false
        // A null tint list shows the menu icons in their own drawable colours instead of a tint.
        findViewById<BottomNavigationView>(R.id.navigation).itemIconTintList = null
        findViewById<RecyclerView>(R.id.center_list).adapter = vcAdapter
        // playlayout is the filter panel; it stays hidden until a bottom navigation item is tapped
        // and is hidden again after every option click.
        findViewById<RelativeLayout>(R.id.playlayout).visibility = View.GONE
        // When offline, NoInternetFound is started with request code 303; onActivityResult then
        // retries fetchDistricts or closes this screen.
        if ( CommonFunctions.isNetworkOnline(this)){
            fetchDistricts()
        }else{
            val inet = Intent(this, NoInternetFound::class.java)
            startActivityForResult(inet, 303)
        }
        // After the first callback, a new district sets districtCode and centerCount from
        // districtList and resets refreshMode; because districtList is now filled, fetchDistricts
        // goes straight to fetching centres for that district.
        findViewById<AppCompatSpinner>(R.id.dist_spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                if (!spinnerReady) {
                    spinnerReady = true
                } else {
                    districtCode = districtList[position].id
                    refreshMode = 0
                    centerCount = districtList[position].number
                    fetchDistricts()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        findViewById<LinearLayout>(R.id.availablerel).setOnClickListener { view -> onAvailableOnlyClick(view) }
    }

    /**
     * A property initializer runs when the activity object is constructed, so this listener exists
     * before onCreate installs it even though it is declared further down.
     */
    private val bottomNavListener = BottomNavigationView.OnNavigationItemSelectedListener { item -> handleBottomNavItem(item) }


    /**
     * Opens the filter panel first, then maps page_1 to page_4 onto panels 0 to 3; true marks the
     * item as selected, while an unknown id returns false with the panel already shown.
     */
    private fun handleBottomNavItem(menuItem: MenuItem): Boolean {
        findViewById<RelativeLayout>(R.id.playlayout).visibility = View.VISIBLE
        return when (menuItem.itemId) {
            R.id.page_1 -> {
                showFilterTab(0)
                true
            }
            R.id.page_2 -> {
                showFilterTab(1)
                true
            }
            R.id.page_3 -> {
                showFilterTab(2)
                true
            }
            R.id.page_4 -> {
                showFilterTab(3)
                true
            }
            else -> false
        }
    }

    /**
     * Each call sets the panel title and icon, builds the option list on first use and installs a
     * new FilterAdapter whose click handler updates filter state, the chip list and the centre
     * list. Age and price allow one choice and replace the earlier chip of their type; vaccine and
     * dose allow several and add one chip per pick.
     */
    fun showFilterTab(tab: Int) {
        if (tab == 0) {
            findViewById<TextView>(R.id.f_titlename).text = getString(R.string.age)
            findViewById<ImageView>(R.id.type_icon).setImageResource(R.drawable.age_hover)
            if (ageFilters.size == 0) {
                val a1 = FilterOption(getString(R.string.a17), R.drawable.icon18)
                val a2 = FilterOption(getString(R.string.a15), R.drawable.icon18)
                val a3 = FilterOption(getString(R.string.a45), R.drawable.icon45)
                ageFilters.add(a1)
                ageFilters.add(a2)
                ageFilters.add(a3)
            }
            val adp = FilterAdapter(this, ageFilters, object : FilterAdapter.OnItemClick {
                override fun onItemClick(position: Int) {
                    findViewById<RelativeLayout>(R.id.playlayout).visibility = View.GONE
                    // Tapping the option that is already chosen only closes the panel and leaves
                    // filters untouched.
                    if (ageFilters[position].selected) {
                        return
                    }
                    var aname: String
                    // Worked mapping: tapping position 1 sets ageFilterMode to 1, so filterCenters
                    // keeps centres whose minAgeLimit contains "15"; position 0 gives mode 3 and
                    // any later position gives mode 2.
                    when (position) {
                        0 -> {
                            ageFilterMode = 3
                            aname = getString(R.string.a17)
                        }
                        1 -> {
                            ageFilterMode = 1
                            aname = getString(R.string.a15)
                        }
                        else -> {
                            ageFilterMode = 2
                            aname = getString(R.string.a45)
                        }
                    }
                    for (i in ageFilters.indices) {
                        ageFilters[i].selected = false
                    }
                    ageFilters[position].selected = true
                    // The chip stores ageFilterMode as its index; the remove listener ignores that
                    // index for age chips and clears every age option.
                    val adSize = appliedFilters.size
                    if (adSize == 0) {
                        val afModel = AppliedFilter(aname, tab, ageFilterMode)
                        appliedFilters.add(afModel)
                    } else {
                        // Drop any earlier filter of this type before adding the new one
                        val lastIndex = adSize - 1
                        // Walking from the end keeps removeAt from shifting entries that have not
                        // been checked yet, so every earlier chip of this type is removed in one
                        // pass.
                        for (i in lastIndex downTo 0) {
                            if (tab == appliedFilters[i].type) {
                                appliedFilters.removeAt(i)
                            }
                        }
                        val afModel = AppliedFilter(aname, tab, ageFilterMode)
                        appliedFilters.add(afModel)
                    }
                    appliedAdapter.notifyDataSetChanged()
                    filterCenters(1)
                }
            })
            findViewById<RecyclerView>(R.id.type_list).adapter = adp
        } else if (tab == 1) {
            findViewById<TextView>(R.id.f_titlename).text = getString(R.string.vaccine)
            findViewById<ImageView>(R.id.type_icon).setImageResource(R.drawable.vaccine_hover)
            if (vaccineFilters.size == 0) {
                // The resource array must hold at least six names, since indexes 0 to 5 are read
                // here and va[5] fails on a shorter array.
                val va = resources.getStringArray(R.array.vaccine_namelist)
                val v1 = FilterOption(va[0], R.drawable.icon18)
                val v2 = FilterOption(va[1], R.drawable.icon18)
                val v3 = FilterOption(va[2], R.drawable.icon18)
                val v4 = FilterOption(va[3], R.drawable.icon18)
                val v5 = FilterOption(va[4], R.drawable.icon18)
                val v6 = FilterOption(va[5], R.drawable.icon18)
                vaccineFilters.add(v1)
                vaccineFilters.add(v2)
                vaccineFilters.add(v3)
                vaccineFilters.add(v4)
                vaccineFilters.add(v5)
                vaccineFilters.add(v6)
            }
            val adp = FilterAdapter(this, vaccineFilters, object : FilterAdapter.OnItemClick {
                override fun onItemClick(position: Int) {
                    findViewById<RelativeLayout>(R.id.playlayout).visibility = View.GONE
                    // The chip label comes from the translated vaccine_namelist, while matching
                    // against centre data uses the fixed server names in vcd at the same position.
                    val vcd = arrayOf("COVISHIELD", "COVAXIN", "SPUTNIK", "ZyCov-D", "CORBEVAX", "COVOVAX")
                    val aname = resources.getStringArray(R.array.vaccine_namelist)
                    // A vaccine already picked is ignored, which keeps the same name from being
                    // appended twice to selectedVaccines.
                    if (vaccineFilters[position].selected) {
                        return
                    }
                    vaccineFilters[position].selected = true
                    // Appends with a comma; picking positions 1 then 4 gives "COVAXIN" and then
                    // "COVAXIN,CORBEVAX".
                    if (selectedVaccines == "") {
                        selectedVaccines = vcd[position]
                    } else {
                        selectedVaccines = "$selectedVaccines,${vcd[position]}"
                    }
                    // The position is stored as the chip index so the remove listener can find the
                    // same vaccine in vcd.
                    val afModel = AppliedFilter(aname[position], tab, position)
                    appliedFilters.add(afModel)
                    appliedAdapter.notifyDataSetChanged()
                    filterCenters(1)
                }
            })
            findViewById<RecyclerView>(R.id.type_list).adapter = adp
        } else if (tab == 2) {
            findViewById<TextView>(R.id.f_titlename).text = getString(R.string.dose)
            findViewById<ImageView>(R.id.type_icon).setImageResource(R.drawable.dose_hover)
            if (doseFilters.size == 0) {
                val d1 = FilterOption(getString(R.string.dose1), R.drawable.icon18)
                val d2 = FilterOption(getString(R.string.dose2), R.drawable.icon18)
                val d3 = FilterOption(getString(R.string.dose3), R.drawable.icon18)
                doseFilters.add(d1)
                doseFilters.add(d2)
                doseFilters.add(d3)
            }
            val adp = FilterAdapter(this, doseFilters, object : FilterAdapter.OnItemClick {
                override fun onItemClick(position: Int) {
                    findViewById<RelativeLayout>(R.id.playlayout).visibility = View.GONE
                    // The dose flag is set before the already-selected check, so repeat taps leave
                    // it at 1 and only the first tap adds a chip.
                    val name: String
                    when (position) {
                        0 -> {
                            dose1Filter = 1
                            name = getString(R.string.dose1)
                        }
                        1 -> {
                            dose2Filter = 1
                            name = getString(R.string.dose2)
                        }
                        else -> {
                            dose3Filter = 1
                            name = getString(R.string.dose3)
                        }
                    }
                    if (doseFilters[position].selected) {
                        return
                    }
                    // Several dose options can be on at once; getAvailableSessions receives every
                    // flag and accepts a session when any picked dose has capacity.
                    doseFilters[position].selected = true
                    val afModel = AppliedFilter(name, tab, position)
                    appliedFilters.add(afModel)
                    appliedAdapter.notifyDataSetChanged()
                    filterCenters(1)
                }
            })
            findViewById<RecyclerView>(R.id.type_list).adapter = adp
        } else if (tab == 3) {
            findViewById<TextView>(R.id.f_titlename).text = getString(R.string.price)
            findViewById<ImageView>(R.id.type_icon).setImageResource(R.drawable.price_hover)
            if (priceFilters.size == 0) {
                val p1 = FilterOption(getString(R.string.free), R.drawable.icon18)
                val p2 = FilterOption(getString(R.string.paid), R.drawable.icon18)
                priceFilters.add(p1)
                priceFilters.add(p2)
            }
            val adp = FilterAdapter(this, priceFilters, object : FilterAdapter.OnItemClick {
                override fun onItemClick(position: Int) {
                    findViewById<RelativeLayout>(R.id.playlayout).visibility = View.GONE
                    if (priceFilters[position].selected) {
                        return
                    }
                    val feetype: String
                    // Position 0 sets feeFilterMode to 1 with the free label and any other
                    // position sets 2 with the paid label; the mode is also stored as the chip
                    // index.
                    if (position == 0) {
                        feeFilterMode = 1
                        feetype = getString(R.string.free)
                    } else {
                        feeFilterMode = 2
                        feetype = getString(R.string.paid)
                    }
                    for (i in priceFilters.indices) {
                        priceFilters[i].selected = false
                    }
                    priceFilters[position].selected = true
                    val adSize = appliedFilters.size
                    if (adSize == 0) {
                        val afModel = AppliedFilter(feetype, tab, feeFilterMode)
                        appliedFilters.add(afModel)
                    } else {
                        // Drop any earlier filter of this type before adding the new one
                        val lastIndex = adSize - 1
                        for (i in lastIndex downTo 0) {
                            if (tab == appliedFilters[i].type) {
                                appliedFilters.removeAt(i)
                            }
                        }
                        val afModel = AppliedFilter(feetype, tab, feeFilterMode)
                        appliedFilters.add(afModel)
                    }
                    filterCenters(1)
                    appliedAdapter.notifyDataSetChanged()
                }
            })
            findViewById<RecyclerView>(R.id.type_list).adapter = adp
        }
    }

    /**
     * Rebuilds filteredCenterList from centerList. ageFilterMode chooses the minAgeLimit text to
     * look for, feeFilterMode the feeType, and a non-empty selectedVaccines requires the centre's
     * vaccineName to contain one of the names. A centre that passes is added directly when the
     * availability switch is off and no dose flag is 1; otherwise it is added only if sessionAdder
     * finds a matching session on selectedDate.
     */
    fun filterCenters(refresh: Int) {
        // Cleared first so repeated calls never stack duplicates from earlier passes.
        filteredCenterList.clear()
        try {
            // Collapses the search box before the list changes. Before onCreateOptionsMenu has
            // run, the lateinit fields are unset and the access throws; the empty catch absorbs
            // that so filtering still goes ahead.
            if (searchView != null && searchItem != null) {
                searchView.clearFocus()
                searchItem.collapseActionView()
            }
        } catch (e: Exception) {
        }
        when (ageFilterMode) {
            1 -> if (feeFilterMode == 0 && selectedVaccines == "") {
                for (center in centerList) {
                    // This is a substring check: a minAgeLimit of "15" passes, and so does any
                    // longer text that contains "15".
                    if (center.minAgeLimit.contains("15")) {
                        // With the switch on, the centre needs a session with capacity on the
                        // selected date even when no dose flag is set; sessionAdder then checks
                        // with all dose flags as they stand.
                        if (findViewById<SwitchMaterial>(R.id.availabeslot).isChecked) {
                            sessionAdder(center)
                        } else if (dose1Filter != 1 && dose2Filter != 1 && extraDoseFilter != 1 && dose3Filter != 1) {
                            filteredCenterList.add(center)
                        } else {
                            sessionAdder(center)
                        }
                    }
                }
            } else if (feeFilterMode == 0 && selectedVaccines != "") {
                for (center in centerList) {
                    if (center.vaccineName != "") {
                        if (center.minAgeLimit.contains("15")) {
                            // Example: with selectedVaccines "COVAXIN,CORBEVAX" and a centre whose
                            // vaccineName is "COVAXIN", the first name matches and the centre goes
                            // on to the availability and dose checks.
                            val centerVacArray = selectedVaccines.split(",").toTypedArray()
                            for (vac in centerVacArray) {
                                if (center.vaccineName.contains(vac)) {
                                    if (findViewById<SwitchMaterial>(R.id.availabeslot).isChecked) {
                                        sessionAdder(center)
                                    } else if (dose1Filter != 1 && dose2Filter != 1 && extraDoseFilter != 1 && dose3Filter != 1) {
                                        filteredCenterList.add(center)
                                    } else {
                                        sessionAdder(center)
                                    }
                                    // Leaving the loop after the first matching name adds the
                                    // centre at most once, even if it offers several of the picked
                                    // vaccines.
                                    break
                                }
                            }
                        }
                    }
                }
            } else if (feeFilterMode == 1 && selectedVaccines == "") {
                for (center in centerList) {
                    if (center.minAgeLimit.contains("15")) {
                        if (center.feeType.equals("free", ignoreCase = true)) {
                            // Here the switch and dose checks are nested under one combined test;
                            // when neither the switch nor any dose flag is on, the centre is added
                            // by the outer else instead.
                            if (findViewById<SwitchMaterial>(R.id.availabeslot).isChecked || dose1Filter == 1 || dose2Filter == 1 || extraDoseFilter == 1 || dose3Filter == 1) {
                                if (findViewById<SwitchMaterial>(R.id.availabeslot).isChecked) {
                                    sessionAdder(center)
                                } else if (dose1Filter != 1 && dose2Filter != 1 && extraDoseFilter != 1 && dose3Filter != 1) {
                                    filteredCenterList.add(center)
                                } else {
                                    sessionAdder(center)
                                }
                            } else {
                                filteredCenterList.add(center)
                            }
                        }
                    }
                }
            } else if (feeFilterMode == 1 && selectedVaccines != "") {
                for (center in centerList) {
                    if (center.vaccineName != "") {
                        if (center.minAgeLimit.contains("15")) {
                            if (center.feeType.equals("free", ignoreCase = true)) {
                                val centerVacArray = selectedVaccines.split(",").toTypedArray()
                                for (vac in centerVacArray) {
                                    if (center.vaccineName.contains(vac)) {
                                        if (findViewById<SwitchMaterial>(R.id.availabeslot).isChecked) {
                                            sessionAdder(center)
                                        } else if (dose1Filter != 1 && dose2Filter != 1 && extraDoseFilter != 1 && dose3Filter != 1) {
                                            filteredCenterList.add(center)
                                        } else {
                                            sessionAdder(center)
                                        }
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (feeFilterMode == 2 && selectedVaccines == "") {
                for (center in centerList) {
                    if (center.minAgeLimit.contains("15")) {
                        // Compared ignoring case, so "Paid" here matches the same feeType text as
                        // "paid" in the other branches.
                        if (center.feeType.equals("Paid", ignoreCase = true)) {
                            if (findViewById<SwitchMaterial>(R.id.availabeslot).isChecked) {
                                sessionAdder(center)
                            } else if (dose1Filter != 1 && dose2Filter != 1 && extraDoseFilter != 1 && dose3Filter != 1) {
                                filteredCenterList.add(center)
                            } else {
                                sessionAdder(center)
                            }
                        }
                    }
                }
            } else if (feeFilterMode == 2 && selectedVaccines != "") {
                for (center in centerList) {
                    if (center.vaccineName != "") {
                        if (center.minAgeLimit.contains("15")) {
                            if (center.feeType.equals("paid", ignoreCase = true)) {
                                val centerVacArray = selectedVaccines.split(",").toTypedArray()
                                for (vac in centerVacArray) {
                                    if (center.vaccineName.contains(vac)) {
                                        if (findViewById<SwitchMaterial>(R.id.availabeslot).isChecked) {
                                            sessionAdder(center)
                                        } else if (dose1Filter != 1 && dose2Filter != 1 && extraDoseFilter != 1 && dose3Filter != 1) {
                                            filteredCenterList.add(center)
                                        } else {
                                            sessionAdder(center)
                                        }
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Mode 2 repeats the same six fee and vaccine combinations as mode 1 but looks for
            // "18" in minAgeLimit.
            2 -> if (feeFilterMode == 0 && selectedVaccines == "") {
                for (center in centerList) {
                    if (center.minAgeLimit.contains("18")) {
                        if (findViewById<SwitchMaterial>(R.id.availabeslot).isChecked) {
                            sessionAdder(center)
                        } else if (dose1Filter != 1 && dose2Filter != 1 && extraDoseFilter != 1 && dose3Filter != 1) {
                            filteredCenterList.add(center)
                        } else {
                            sessionAdder(center)
                        }
                    }
                }
            } else if (feeFilterMode == 0 && selectedVaccines != "") {
                for (center in centerList) {
                    if (center.vaccineName != "") {
                        if (center.minAgeLimit.contains("18")) {
                            val centerVacArray = selectedVaccines.split(",").toTypedArray()
                            for (vac in centerVacArray) {
                                if (center.vaccineName.contains(vac)) {
                                    if (findViewById<SwitchMaterial>(R.id.availabeslot).isChecked) {
                                        sessionAdder(center)
                                    } else if (dose1Filter != 1 && dose2Filter != 1 && extraDoseFilter != 1 && dose3Filter != 1) {
                                        filteredCenterList.add(center)
                                    } else {
                                        sessionAdder(center)
                                    }
                                    break
                                }
                            }
                        }
                    }
                }
            } else if (feeFilterMode == 1 && selectedVaccines == "") {
                for (center in centerList) {
                    if (center.minAgeLimit.contains("18")) {
                        if (center.feeType.equals("free", ignoreCase = true)) {
                            if (findViewById<SwitchMaterial>(R.id.availabeslot).isChecked) {
                                sessionAdder(center)
                            } else if (dose1Filter != 1 && dose2Filter != 1 && extraDoseFilter != 1 && dose3Filter != 1) {
                                filteredCenterList.add(center)
                            } else {
                                sessionAdder(center)
                            }
                        }
                    }
                }
            } else if (feeFilterMode == 1 && selectedVaccines != "") {
                for (center in centerList) {
                    if (center.vaccineName != "") {
                        if (center.minAgeLimit.contains("18")) {
                            if (center.feeType.equals("free", ignoreCase = true)) {
                                if (center.vaccineName != "") {
                                    val centerVacArray = selectedVaccines.split(",").toTypedArray()
                                    for (vac in centerVacArray) {
                                        if (center.vaccineName.contains(vac)) {
                                            if (findViewById<SwitchMaterial>(R.id.availabeslot).isChecked) {
                                                sessionAdder(center)
                                            } else if (dose1Filter != 1 && dose2Filter != 1 && extraDoseFilter != 1 && dose3Filter != 1) {
                                                filteredCenterList.add(center)
                                            } else {
                                                sessionAdder(center)
                                            }
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (feeFilterMode == 2 && selectedVaccines == "") {
                for (center in centerList) {
                    if (center.minAgeLimit.contains("18")) {
                        if (center.feeType.equals("paid", ignoreCase = true)) {
                            if (findViewById<SwitchMaterial>(R.id.availabeslot).isChecked) {
                                sessionAdder(center)
                            } else if (dose1Filter != 1 && dose2Filter != 1 && extraDoseFilter != 1 && dose3Filter != 1) {
                                filteredCenterList.add(center)
                            } else {
                                sessionAdder(center)
                            }
                        }
                    }
                }
            } else if (feeFilterMode == 2 && selectedVaccines != "") {
                for (center in centerList) {
                    if (center.vaccineName != "") {
                        if (center.minAgeLimit.contains("18")) {
                            if (center.feeType.equals("paid", ignoreCase = true)) {
                                val centerVacArray = selectedVaccines.split(",").toTypedArray()
                                for (vac in centerVacArray) {
                                    if (center.vaccineName.contains(vac)) {
                                        if (findViewById<SwitchMaterial>(R.id.availabeslot).isChecked) {
                                            sessionAdder(center)
                                        } else if (dose1Filter != 1 && dose2Filter != 1 && extraDoseFilter != 1 && dose3Filter != 1) {
                                            filteredCenterList.add(center)
                                        } else {
                                            sessionAdder(center)
                                        }
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Mode 3 repeats the same combinations again, looking for "12" in minAgeLimit.
            3 -> if (feeFilterMode == 0 && selectedVaccines == "") {
                for (center in centerList) {
                    if (center.minAgeLimit.contains("12")) {
                        if (findViewById<SwitchMaterial>(R.id.availabeslot).isChecked) {
                            sessionAdder(center)
                        } else if (dose1Filter != 1 && dose2Filter != 1 && extraDoseFilter != 1 && dose3Filter != 1) {
                            filteredCenterList.add(center)
                        } else {
                            sessionAdder(center)
                        }
                    }
                }
            } else if (feeFilterMode == 0 && selectedVaccines != "") {
                for (center in centerList) {
                    if (center.vaccineName != "") {
                        if (center.minAgeLimit.contains("12")) {
                            val centerVacArray = selectedVaccines.split(",").toTypedArray()
                            for (vac in centerVacArray) {
                                if (center.vaccineName.contains(vac)) {
                                    if (findViewById<SwitchMaterial>(R.id.availabeslot).isChecked) {
                                        sessionAdder(center)
                                    } else if (dose1Filter != 1 && dose2Filter != 1 && extraDoseFilter != 1 && dose3Filter != 1) {
                                        filteredCenterList.add(center)
                                    } else {
                                        sessionAdder(center)
                                    }
                                    break
                                }
                            }
                        }
                    }
                }
            } else if (feeFilterMode == 1 && selectedVaccines == "") {
                for (center in centerList) {
                    if (center.minAgeLimit.contains("12")) {
                        if (center.feeType.equals("free", ignoreCase = true)) {
                            if (findViewById<SwitchMaterial>(R.id.availabeslot).isChecked || dose1Filter == 1 || dose2Filter == 1 || extraDoseFilter == 1 || dose3Filter == 1) {
                                if (findViewById<SwitchMaterial>(R.id.availabeslot).isChecked) {
                                    sessionAdder(center)
                                } else if (dose1Filter != 1 && dose2Filter != 1 && extraDoseFilter != 1 && dose3Filter != 1) {
                                    filteredCenterList.add(center)
                                } else {
                                    sessionAdder(center)
                                }
                            } else {
                                filteredCenterList.add(center)
                            }
                        }
                    }
                }
            } else if (feeFilterMode == 1 && selectedVaccines != "") {
                for (center in centerList) {
                    if (center.vaccineName != "") {
                        if (center.minAgeLimit.contains("12")) {
                            if (center.feeType.equals("free", ignoreCase = true)) {
                                val centerVacArray = selectedVaccines.split(",").toTypedArray()
                                for (vac in centerVacArray) {
                                    if (center.vaccineName.contains(vac)) {
                                        if (findViewById<SwitchMaterial>(R.id.availabeslot).isChecked) {
                                            sessionAdder(center)
                                        } else if (dose1Filter != 1 && dose2Filter != 1 && extraDoseFilter != 1 && dose3Filter != 1) {
                                            filteredCenterList.add(center)
                                        } else {
                                            sessionAdder(center)
                                        }
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (feeFilterMode == 2 && selectedVaccines == "") {
                for (center in centerList) {
                    if (center.minAgeLimit.contains("12")) {
                        if (center.feeType.equals("Paid", ignoreCase = true)) {
                            if (findViewById<SwitchMaterial>(R.id.availabeslot).isChecked) {
                                sessionAdder(center)
                            } else if (dose1Filter != 1 && dose2Filter != 1 && extraDoseFilter != 1 && dose3Filter != 1) {
                                filteredCenterList.add(center)
                            } else {
                                sessionAdder(center)
                            }
                        }
                    }
                }
            } else if (feeFilterMode == 2 && selectedVaccines != "") {
                for (center in centerList) {
                    if (center.vaccineName != "") {
                        if (center.minAgeLimit.contains("12")) {
                            if (center.feeType.equals("paid", ignoreCase = true)) {
                                val centerVacArray = selectedVaccines.split(",").toTypedArray()
                                for (vac in centerVacArray) {
                                    if (center.vaccineName.contains(vac)) {
                                        if (findViewById<SwitchMaterial>(R.id.availabeslot).isChecked) {
                                            sessionAdder(center)
                                        } else if (dose1Filter != 1 && dose2Filter != 1 && extraDoseFilter != 1 && dose3Filter != 1) {
                                            filteredCenterList.add(center)
                                        } else {
                                            sessionAdder(center)
                                        }
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else -> if (feeFilterMode == 0 && selectedVaccines == "") {
                // Reached for ageFilterMode 0 and for any value outside 1 to 3; no age text is
                // checked, so only fee, vaccine, switch and dose rules apply.
                for (center in centerList) {
                    if (findViewById<SwitchMaterial>(R.id.availabeslot).isChecked) {
                        sessionAdder(center)
                    } else if (dose1Filter != 1 && dose2Filter != 1 && extraDoseFilter != 1 && dose3Filter != 1) {
                        filteredCenterList.add(center)
                    } else {
                        sessionAdder(center)
                    }
                }
            } else if (feeFilterMode == 0 && selectedVaccines != "") {
                // Centres with an empty vaccineName are skipped whenever vaccines are chosen,
                // since no name could be found in them.
                for (center in centerList) {
                    if (center.vaccineName != "") {
                        val centerVacArray = selectedVaccines.split(",").toTypedArray()
                        for (vac in centerVacArray) {
                            if (center.vaccineName != "") {
                                if (center.vaccineName.contains(vac)) {
                                    if (findViewById<SwitchMaterial>(R.id.availabeslot).isChecked) {
                                        sessionAdder(center)
                                    } else if (dose1Filter != 1 && dose2Filter != 1 && extraDoseFilter != 1 && dose3Filter != 1) {
                                        filteredCenterList.add(center)
                                    } else {
                                        sessionAdder(center)
                                    }
                                    break
                                }
                            }
                        }
                    }
                }
            } else if (feeFilterMode == 1 && selectedVaccines == "") {
                for (center in centerList) {
                    if (center.feeType.equals("free", ignoreCase = true)) {
                        if (findViewById<SwitchMaterial>(R.id.availabeslot).isChecked) {
                            sessionAdder(center)
                        } else if (dose1Filter != 1 && dose2Filter != 1 && extraDoseFilter != 1 && dose3Filter != 1) {
                            filteredCenterList.add(center)
                        } else {
                            sessionAdder(center)
                        }
                    }
                }
            } else if (feeFilterMode == 1 && selectedVaccines != "") {
                for (center in centerList) {
                    if (center.vaccineName != "") {
                        if (center.feeType.equals("free", ignoreCase = true)) {
                            val centerVacArray = selectedVaccines.split(",").toTypedArray()
                            for (vac in centerVacArray) {
                                if (center.vaccineName.contains(vac)) {
                                    if (findViewById<SwitchMaterial>(R.id.availabeslot).isChecked) {
                                        sessionAdder(center)
                                    } else if (dose1Filter != 1 && dose2Filter != 1 && extraDoseFilter != 1 && dose3Filter != 1) {
                                        filteredCenterList.add(center)
                                    } else {
                                        sessionAdder(center)
                                    }
                                    break
                                }
                            }
                        }
                    }
                }
            } else if (feeFilterMode == 2 && selectedVaccines == "") {
                for (center in centerList) {
                    if (center.feeType.equals("paid", ignoreCase = true)) {
                        if (findViewById<SwitchMaterial>(R.id.availabeslot).isChecked) {
                            sessionAdder(center)
                        } else if (dose1Filter != 1 && dose2Filter != 1 && extraDoseFilter != 1 && dose3Filter != 1) {
                            filteredCenterList.add(center)
                        } else {
                            sessionAdder(center)
                        }
                    }
                }
            } else if (feeFilterMode == 2 && selectedVaccines != "") {
                for (center in centerList) {
                    if (center.vaccineName != "") {
                        if (center.feeType.equals("paid", ignoreCase = true)) {
                            val centerVacArray = selectedVaccines.split(",").toTypedArray()
                            for (vac in centerVacArray) {
                                if (center.vaccineName.contains(vac)) {
                                    if (findViewById<SwitchMaterial>(R.id.availabeslot).isChecked) {
                                        sessionAdder(center)
                                    } else if (dose1Filter != 1 && dose2Filter != 1 && extraDoseFilter != 1 && dose3Filter != 1) {
                                        filteredCenterList.add(center)
                                    } else {
                                        sessionAdder(center)
                                    }
                                    break
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only a value of 1 pushes the result to the adapter and header; after a download,
        // fetchVaccineCenters passes refreshMode, which is 0 or 2, and populateCenters updates the
        // screen instead.
        if (refresh == 1) {
            runOnUiThread { refreshCenterCount() }
        }
    }

    // Keeps the centre when it has a session on the selected date that matches the dose and age filters
    private fun sessionAdder(center: CenterInfo) {
        // extraDoseFilter is passed in the dose3 position and dose3Filter in the precaution
        // position, so the third dose option is checked against the
        // precaution_online_dose_one_available capacity.
        val pslist: List<SessionInfo> = getAvailableSessions(center.sessionsList, selectedDate, dose1Filter, dose2Filter, extraDoseFilter, dose3Filter, ageFilterMode)
        // One qualifying session on the selected date is enough to keep the centre.
        if (pslist.size > 0) {
            filteredCenterList.add(center)
        }
    }

    /**
     * Sends the filtered list and date to the adapter and writes its size into the header; with 7
     * matches the header reads "7 " followed by the centre label.
     */
    private fun refreshCenterCount() {
        vcAdapter.update(filteredCenterList, selectedDate)
        centerCount = filteredCenterList.size.toString()
        findViewById<TextView>(R.id.centernumber).text = centerCount + " " + getString(R.string.vcentre0)
    }

    /**
     * Shows a progress dialog, then decides what to download; the dialog is handed to
     * fetchVaccineCenters, which dismisses it when the centre request ends. It is dismissed here
     * directly only when the district request fails or its response cannot be read.
     */
    fun fetchDistricts() {
        val urls = ApiUrls()
        val httpClient = CommonFunctions.HtppcallforGet()
        val myDialog = CommonFunctions.showDialog(this)
        myDialog.show()
        if (searchByPincode == 0) {
            // Once a refresh is requested or any centres or districts are loaded, the district
            // list is not downloaded again and only centres are fetched.
            if (refreshMode != 0 || centerList.size != 0 || districtList.size != 0) {
                fetchVaccineCenters(myDialog)
            } else {
                // District mode shows the spinner and hides the district-name and pincode labels
                // that pincode mode uses.
                findViewById<TextView>(R.id.st_dt_name).visibility = View.GONE
                findViewById<AppCompatSpinner>(R.id.dist_spinner).visibility = View.VISIBLE
                findViewById<TextView>(R.id.vaccinet).visibility = View.GONE
                val districtUrl: String = urls.districtsByStateUrl + "?state_id=" + stateCode
                AndroidNetworking.get(districtUrl)
                        .setPriority(Priority.HIGH)
                        .setOkHttpClient(httpClient)
                        .build()
                        .getAsJSONObject(object : JSONObjectRequestListener {
                            // On failure the dialog closes and no centres are requested, so the
                            // screen keeps whatever it showed before.
                            override fun onError(error: ANError) {
                                myDialog.dismiss()
                            }

                            override fun onResponse(response: JSONObject) {
                                try {
                                    val daarray = response.getJSONArray("data")
                                    // Cleared before refilling so spinner positions always line up
                                    // with this response.
                                    districtList.clear()
                                    for (i in 0 until daarray.length()) {
                                        val dobj = daarray.getJSONObject(i)
                                        val did = dobj.getString("district_id")
                                        val dname = dobj.getString("district_name")
                                        val dcount = dobj.getString("centers")
                                        val dmodel = DistrictItem(did, dname, dcount)
                                        districtList.add(dmodel)
                                    }
                                    // With no district passed in, the first district of the
                                    // response is used; an empty data array makes districtList[0]
                                    // throw, which the catch below turns into closing the dialog.
                                    if (districtCode == "0" || districtCode == "") {
                                        districtCode = districtList[0].id
                                        centerCount = districtList[0].number
                                    }
                                    // The spinner is filled before the centre request starts, so
                                    // the district choice is visible while centres load.
                                    runOnUiThread { populateDistrictSpinner(this@Vaccine_Center) }
                                    fetchVaccineCenters(myDialog)
                                } catch (e: Exception) {
                                    myDialog.dismiss()
                                }
                            }
                        })
            }
        } else {
            // Pincode mode swaps the spinner for the district-name and pincode labels filled in by
            // populateCenters.
            findViewById<TextView>(R.id.st_dt_name).visibility = View.VISIBLE
            findViewById<AppCompatSpinner>(R.id.dist_spinner).visibility = View.GONE
            findViewById<TextView>(R.id.vaccinet).visibility = View.VISIBLE
            fetchVaccineCenters(myDialog)
        }
    }

    /**
     * Builds the spinner adapter over districtList and selects the entry whose id equals
     * districtCode; with no match the spinner stays at position 0 while districtCode keeps its
     * value. The parameter is this activity itself, and any selection callback that follows passes
     * through the spinnerReady check in onCreate.
     */
    private fun populateDistrictSpinner(center: Vaccine_Center) {
        val adpt: ArrayAdapter<DistrictItem> = DistrictAdapter(center, R.layout.spinnerstate1, center.districtList)
        adpt.setDropDownViewResource(R.layout.spinnerstate1)
        center.findViewById<AppCompatSpinner>(R.id.dist_spinner).adapter = adpt
        for (i in center.districtList.indices) {
            if (center.districtCode == center.districtList[i].id) {
                center.findViewById<AppCompatSpinner>(R.id.dist_spinner).setSelection(i)
                break
            }
        }
    }

    private fun onToolbarBackClick(view: View?) {
        onBackPressed()
    }

    /**
     * Builds the centre URL from district and state ids, or from the pincode in pincode mode, and
     * requests it. When refreshMode is 2 the current time in milliseconds is appended as an extra
     * query part, so each refresh sends a different URL.
     */
    fun fetchVaccineCenters(myDialog: Dialog) {
        val urls = ApiUrls()
        val httpClient = CommonFunctions.HtppcallforGet()
        val millis = System.currentTimeMillis()
        var centerUrl: String = urls.vaccinationEnterUrl
        if (searchByPincode == 0) {
            centerUrl = centerUrl + "?district_id=" + districtCode + "&state_id=" + stateCode
            if (refreshMode == 2) {
                centerUrl = "$centerUrl&$millis"
            }
        } else {
            centerUrl = centerUrl + "?pincode=" + pinCode
            if (refreshMode == 2) {
                centerUrl = "$centerUrl&$millis"
            }
        }
        AndroidNetworking.get(centerUrl)
                .setPriority(Priority.MEDIUM)
                .setOkHttpClient(httpClient)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    // A failed request closes the dialog and leaves centerList and the shown list
                    // unchanged.
                    override fun onError(error: ANError) {
                        if (myDialog.isShowing) {
                            myDialog.dismiss()
                        }
                    }

                    override fun onResponse(response: JSONObject) {
                        // Both lists are emptied before parsing, so a "fail" status leaves them
                        // empty and populateCenters shows the error message with a count of 0.
                        centerList.clear()
                        filteredCenterList.clear()
                        val status = response.getString("status")
                        if (status != "fail") {
                            parseCenters(response)
                            // Filtering runs against the freshly parsed centres with the filters
                            // that were already applied, so chips and panel choices carry over to
                            // the new district or refresh.
                            filterCenters(refreshMode)
                        }
                        runOnUiThread { populateCenters(this@Vaccine_Center, myDialog) }
                    }
                })
    }

    /**
     * With no centres, shows the vaccineerror message and a zero count. Otherwise the first centre
     * supplies the district name and action bar title, the pincode label is filled, and the
     * adapter gets filteredCenterList, which may still be empty if the filters exclude every
     * centre. The dialog is closed last in both cases.
     */
    private fun populateCenters(center: Vaccine_Center, myDialog: Dialog) {
        if (center.centerList.size == 0) {
            CommonFunctions.ShowMessageToUser(center, center.getString(R.string.vaccineerror))
            center.vcAdapter.update(center.filteredCenterList, center.selectedDate)
            center.centerCount = "" + center.filteredCenterList.size
            center.findViewById<TextView>(R.id.centernumber).text = center.centerCount + " " + center.getString(R.string.vcentre0)
        } else {
            val stname = center.centerList[0].stateName
            val dtname = center.centerList[0].districtName
            center.findViewById<TextView>(R.id.st_dt_name).text = dtname
            center.findViewById<TextView>(R.id.vaccinet).text = "Pincode: " + center.pinCode

            val ar = center.supportActionBar
            ar?.setTitle(stname)

            center.vcAdapter.update(center.filteredCenterList, center.selectedDate)
            center.centerCount = "" + center.filteredCenterList.size
            center.findViewById<TextView>(R.id.centernumber).text = center.centerCount + " " + center.getString(R.string.vcentre0)
        }
        if (myDialog.isShowing) {
            myDialog.dismiss()
        }
    }

    /**
     * Each array element is read on its own; an element lacking a required key is skipped by the
     * inner catch, and a response without center_data leaves centerList empty. sessions_list and
     * vaccine_fees are optional and default to "".
     */
    fun parseCenters(jsonObject: JSONObject) {
        try {
            val jarray = jsonObject.getJSONArray("center_data")
            for (i in 0 until jarray.length()) {
                try {
                    val center_data = jarray.getJSONObject(i)
                    val did = center_data.getString("district_id")
                    val sid = center_data.getString("state_id")
                    val stname = center_data.getString("state_name")
                    val dtname = center_data.getString("district_name")
                    val cname = center_data.getString("name")
                    val pcode = center_data.getString("pincode")
                    val cAddress = center_data.getString("location")
                    val lat = center_data.getString("lat")
                    val lng = center_data.getString("longs")
                    val lastupdate = center_data.getString("last_updated_on")
                    val ftype = center_data.getString("fee_type")
                    val minage = center_data.getString("min_age_limit")
                    val vaccine = center_data.getString("vaccine_name")
                    val capacity = center_data.getString("available_capacity")
                    var sessionsList = ""
                    try {
                        // Android's org.json returns non-string values from getString as their
                        // JSON text, so a nested sessions object is stored as text here and parsed
                        // again by getAvailableSessions.
                        sessionsList = center_data.getString("sessions_list")
                    } catch (e: Exception) {
                    }
                    var vaucherFees = ""
                    try {
                        vaucherFees = center_data.getString("vaccine_fees")
                    } catch (e: Exception) {
                    }
                    val centerInfo = CenterInfo(sid, did, stname, dtname, cname, pcode, cAddress, ftype, lat, lng, lastupdate, minage, vaccine, sessionsList, capacity, vaucherFees)
                    centerList.add(centerInfo)
                } catch (e: JSONException) {
                }
            }
        } catch (e: JSONException) {
        }
    }

    /**
     * Builds a horizontal strip of 14 dates starting today, formatted dd-MM-yyyy to match the
     * session keys, with today selected and stored as selectedDate. Tapping a date deselects the
     * others, stores the new date and refilters.
     */
    fun setupDateList() {
        val ll = LinearLayoutManagerWrapper(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.date_buttonlist).layoutManager = ll
        val dateList = mutableListOf<CategoryItem>()
        var itemsCount = 0
        val dateFormat: DateFormat = SimpleDateFormat("dd-MM-yyyy")
        while (itemsCount < 14) {
            // A fresh calendar at the current time is moved forward by itemsCount days, so item 0
            // is today and item 13 is thirteen days ahead.
            val cal = GregorianCalendar()
            cal.add(Calendar.DATE, itemsCount)
            val da = dateFormat.format(cal.time)
            var select = false
            if (itemsCount == 0) {
                selectedDate = da
                select = true
            }
            val model = CategoryItem(da, select, itemsCount)
            dateList.add(model)
            itemsCount++
        }
        // Declared first so the click lambda can refer to the adapter and redraw it after changing
        // the selected flags.
        lateinit var adp: DateAdapter
        adp = DateAdapter(this, dateList) { item ->
            for (i in dateList.indices) {
                dateList[i].selected = false
            }
            item.selected = true
            selectedDate = item.buttonName
            filterCenters(1)
            adp.notifyDataSetChanged()
        }
        findViewById<RecyclerView>(R.id.date_buttonlist).adapter = adp
    }

    //////////////SESSION PARSER////////////
    // Returns the sessions on filterDate that have capacity for the chosen doses and age limit
    fun getAvailableSessions(sessionsList: String, filterDate: String, dose1: Int, dose2: Int, dose3: Int, precaution: Int, ageFilter: Int): List<SessionInfo> {
        // Same mapping as filterCenters: mode 1 gives "15", 2 gives "18", 3 gives "12", and any
        // other mode leaves "" so no age check is made. Unlike filterCenters, the session check
        // compares minLimit for exact equality.
        var ageLimit = ""
        when (ageFilter) {
            1 -> {
                ageLimit = "15"
            }
            2 -> {
                ageLimit = "18"
            }
            3 -> {
                ageLimit = "12"
            }
        }
        val slist: MutableList<SessionInfo> = ArrayList()
        var sarray: JSONArray
        // sessionsList must be a JSON object keyed by date whose values are session arrays; an
        // empty or malformed string, or no entry for filterDate, returns an empty list, which
        // makes sessionAdder drop the centre.
        try {
            val allsessions = JSONObject(sessionsList)
            sarray = JSONArray(allsessions.getString(filterDate))
        } catch (e: JSONException) {
            return slist
        }
        for (i in 0 until sarray.length()) {
            try {
                val `object` = sarray.getJSONObject(i)
                val date = `object`.getString("date")
                val minLimit = `object`.getString("min_age_limit")
                var maxLimit: String
                // max_age_limit is optional and becomes "" when absent; it is stored in the model
                // but not used in any check here.
                maxLimit = try {
                    `object`.getString("max_age_limit")
                } catch (e: JSONException) {
                    ""
                }
                // available_capacity, vaccine and both dose capacities are required; a session
                // missing any of them is skipped by the catch at the end of the loop.
                val capacity = `object`.getInt("available_capacity")
                val vaccine = `object`.getString("vaccine")
                val dose1Cap = `object`.getInt("available_capacity_dose1")
                val doase2Cap = `object`.getInt("available_capacity_dose2")
                var precaPreCap = -1
                // A missing dose3 capacity becomes -1, so every check of precaPreCap > 0 fails for
                // that session.
                precaPreCap = try {
                    `object`.getInt("available_capacity_dose3")
                } catch (e: Exception) {
                    -1
                }
                var precaOnlineCap = 0
                // A missing precaution capacity becomes 0, which likewise fails every
                // precaOnlineCap > 0 check.
                precaOnlineCap = try {
                    `object`.getInt("precaution_online_dose_one_available")
                } catch (e: JSONException) {
                    0
                }
                val model = SessionInfo(date, vaccine, minLimit, maxLimit, dose1Cap, doase2Cap, precaPreCap, capacity, precaOnlineCap)
                // Sessions with no total capacity are never returned, whatever the dose flags, so
                // a centre whose sessions are all full is dropped whenever sessionAdder is used.
                if (capacity > 0) {
                    // Each of the fifteen non-zero flag combinations is matched exactly, and a
                    // session passes when any capacity for a flag that is on is above 0, then the
                    // age check. With only dose1 on, a session with dose1Cap 4 and minLimit "18"
                    // passes under ageFilter 2 but not under ageFilter 1.
                    if (dose1 == 1 && dose2 == 0 && dose3 == 0 && precaution == 0) {
                        if (dose1Cap > 0) {
                            if (ageLimit == "") {
                                slist.add(model)
                            } else {
                                if (ageLimit == minLimit) {
                                    slist.add(model)
                                }
                            }
                        }
                    } else {
                        // Only the second-dose flag on: dose1Cap 0 and doase2Cap 2 passes, while
                        // doase2Cap 0 rejects the session even if other capacities are positive.
                        if (dose1 == 0 && dose2 == 1 && dose3 == 0 && precaution == 0) {
                            if (doase2Cap > 0) {
                                if (ageLimit == "") {
                                    slist.add(model)
                                } else {
                                    if (ageLimit == minLimit) {
                                        slist.add(model)
                                    }
                                }
                            }
                        } else {
                            if (dose1 == 0 && dose2 == 0 && dose3 == 1 && precaution == 0) {
                                if (precaPreCap > 0) {
                                    if (ageLimit == "") {
                                        slist.add(model)
                                    } else {
                                        if (ageLimit == minLimit) {
                                            slist.add(model)
                                        }
                                    }
                                }
                            } else {
                                // Only the precaution flag on, which sessionAdder feeds from
                                // dose3Filter: the session needs precaution online capacity above
                                // 0.
                                if (dose1 == 0 && dose2 == 0 && dose3 == 0 && precaution == 1) {
                                    if (precaOnlineCap > 0) {
                                        if (ageLimit == "") {
                                            slist.add(model)
                                        } else {
                                            if (ageLimit == minLimit) {
                                                slist.add(model)
                                            }
                                        }
                                    }
                                } else {
                                    // Two flags on combine with "or": dose1Cap 0 with doase2Cap 3
                                    // still passes, and both at 0 rejects the session.
                                    if (dose1 == 1 && dose2 == 1 && dose3 == 0 && precaution == 0) {
                                        if (dose1Cap > 0 || doase2Cap > 0) {
                                            if (ageLimit == "") {
                                                slist.add(model)
                                            } else {
                                                if (ageLimit == minLimit) {
                                                    slist.add(model)
                                                }
                                            }
                                        }
                                    } else {
                                        if (dose1 == 1 && dose2 == 0 && dose3 == 1 && precaution == 0) {
                                            if (dose1Cap > 0 || precaPreCap > 0) {
                                                if (ageLimit == "") {
                                                    slist.add(model)
                                                } else {
                                                    if (ageLimit == minLimit) {
                                                        slist.add(model)
                                                    }
                                                }
                                            }
                                        } else {
                                            if (dose1 == 1 && dose2 == 0 && dose3 == 0 && precaution == 1) {
                                                if (dose1Cap > 0 || precaOnlineCap > 0) {
                                                    if (ageLimit == "") {
                                                        slist.add(model)
                                                    } else {
                                                        if (ageLimit == minLimit) {
                                                            slist.add(model)
                                                        }
                                                    }
                                                }
                                            } else {
                                                if (dose1 == 0 && dose2 == 1 && dose3 == 1 && precaution == 0) {
                                                    if (doase2Cap > 0 || precaPreCap > 0) {
                                                        if (ageLimit == "") {
                                                            slist.add(model)
                                                        } else {
                                                            if (ageLimit == minLimit) {
                                                                slist.add(model)
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    if (dose1 == 0 && dose2 == 1 && dose3 == 0 && precaution == 1) {
                                                        if (doase2Cap > 0 || precaOnlineCap > 0) {
                                                            if (ageLimit == "") {
                                                                slist.add(model)
                                                            } else {
                                                                if (ageLimit == minLimit) {
                                                                    slist.add(model)
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        if (dose1 == 0 && dose2 == 0 && dose3 == 1 && precaution == 1) {
                                                            if (precaPreCap > 0 || precaOnlineCap > 0) {
                                                                if (ageLimit == "") {
                                                                    slist.add(model)
                                                                } else {
                                                                    if (ageLimit == minLimit) {
                                                                        slist.add(model)
                                                                    }
                                                                }
                                                            }
                                                        } else {
                                                            // Three flags on: any one of the three capacities
                                                            // above 0 is enough, for example only precaPreCap at
                                                            // 1.
                                                            if (dose1 == 1 && dose2 == 1 && dose3 == 1 && precaution == 0) {
                                                                if (dose1Cap > 0 || doase2Cap > 0 || precaPreCap > 0) {
                                                                    if (ageLimit == "") {
                                                                        slist.add(model)
                                                                    } else {
                                                                        if (ageLimit == minLimit) {
                                                                            slist.add(model)
                                                                        }
                                                                    }
                                                                }
                                                            } else {
                                                                if (dose1 == 1 && dose2 == 1 && dose3 == 0 && precaution == 1) {
                                                                    if (dose1Cap > 0 || doase2Cap > 0 || precaOnlineCap > 0) {
                                                                        if (ageLimit == "") {
                                                                            slist.add(model)
                                                                        } else {
                                                                            if (ageLimit == minLimit) {
                                                                                slist.add(model)
                                                                            }
                                                                        }
                                                                    }
                                                                } else {
                                                                    if (dose1 == 1 && dose2 == 0 && dose3 == 1 && precaution == 1) {
                                                                        if (dose1Cap > 0 || precaPreCap > 0 || precaOnlineCap > 0) {
                                                                            if (ageLimit == "") {
                                                                                slist.add(model)
                                                                            } else {
                                                                                if (ageLimit == minLimit) {
                                                                                    slist.add(model)
                                                                                }
                                                                            }
                                                                        }
                                                                    } else {
                                                                        if (dose1 == 0 && dose2 == 1 && dose3 == 1 && precaution == 1) {
                                                                            if (doase2Cap > 0 || precaPreCap > 0 || precaOnlineCap > 0) {
                                                                                if (ageLimit == "") {
                                                                                    slist.add(model)
                                                                                } else {
                                                                                    if (ageLimit == minLimit) {
                                                                                        slist.add(model)
                                                                                    }
                                                                                }
                                                                            }
                                                                        } else {
                                                                            if (dose1 == 1 && dose2 == 1 && dose3 == 1 && precaution == 1) {
                                                                                // All four flags on: the session passes when any of
                                                                                // its four dose capacities is above 0.
                                                                                if (dose1Cap > 0 || doase2Cap > 0 || precaPreCap > 0 || precaOnlineCap > 0) {
                                                                                    if (ageLimit == "") {
                                                                                        slist.add(model)
                                                                                    } else {
                                                                                        if (ageLimit == minLimit) {
                                                                                            slist.add(model)
                                                                                        }
                                                                                    }
                                                                                }
                                                                            } else {
                                                                                // Reached when every flag is 0 or a flag holds a
                                                                                // value other than 0 or 1; the session is added with
                                                                                // only the total-capacity check and no age check, so
                                                                                // with ageFilter 2 a session whose minLimit is "45"
                                                                                // is still returned.
                                                                                slist.add(model)
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
            }
        }
        // Sessions come back in the order they appear in the date's array.
        return slist
    }

    /**
     * Hides the filter panel without changing any filter.
     */
    private fun onPlayLayoutCloseClick(view: View?) {
        findViewById<RelativeLayout>(R.id.playlayout).visibility = View.GONE
    }

    /**
     * A tap on the row flips the switch and refilters at once, so with the switch on only centres
     * with a usable session on the selected date remain.
     */
    private fun onAvailableOnlyClick(view: View?) {
        if (findViewById<SwitchMaterial>(R.id.availabeslot).isChecked) {
            findViewById<SwitchMaterial>(R.id.availabeslot).isChecked = false
        } else {
            findViewById<SwitchMaterial>(R.id.availabeslot).isChecked = true
        }
        filterCenters(1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 303 is the request code used when starting NoInternetFound; on return a live connection
        // retries the download and no connection closes this screen.
        if (requestCode == 303) {
            if ( CommonFunctions.isNetworkOnline(this)){
                fetchDistricts()
            }else{
                finish()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.menu_vaccine_new, menu)
        searchItem = menu.findItem(R.id.menu_search)
        // The search field shows a Done key; these assignments are what let filterCenters collapse
        // the search box later.
        searchView = searchItem.actionView as SearchView
        searchView.imeOptions = EditorInfo.IME_ACTION_DONE
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves submit handling to the SearchView itself.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Each change passes the typed text to the adapter's own filter; this runs apart
                // from filterCenters, which collapses the search item on every refilter.
                vcAdapter.filter.filter(newText)
                return false
            }
        })
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var v = false
        if (item.itemId == R.id.menu_refresh) {
            // Setting 2 makes fetchDistricts skip the district download and fetch centres with a
            // time value added to the URL; the mode stays 2 until a district is picked from the
            // spinner.
            refreshMode = 2
            fetchDistricts()
            v = true
        }
        // Items other than refresh, including the toolbar home button, go to the default handling.
        return if (!v) {
            super.onOptionsItemSelected(item)
        } else true
    }

}
