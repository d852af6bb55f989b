/*
 * Typed extension properties over the state-vaccination screen's views: the state list, sort and
 * age-band buttons, and per-state dose counters. Each getter calls findViewById on every read and
 * keeps nothing, so reading one in a loop repeats the search. The !! throws NullPointerException
 * if the current content view has no such id. The generic type must match the view's class in the
 * layout, or the cast fails with ClassCastException where the property is read.
 */
package kotlinx.android.synthetic.main.activity_state_vaccine1

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import `in`.rennetia.mobile.R

// Views of activity_state_vaccine1 as StateVaccineActivity1 reads them (the removed kotlin-android-extensions accessors).
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)!!
val Activity.state_liststate_list_data_data: RecyclerView get() = findViewById<RecyclerView>(R.id.state_liststate_list_data_data)!!
val Activity.add_fab: FloatingActionButton get() = findViewById<FloatingActionButton>(R.id.add_fab)!!
/**
 * playlayout, india_ageslot and statelayout are containers, typed RelativeLayout and LinearLayout,
 * so showing or hiding a whole block is one setVisibility call on them.
 */
val Activity.playlayout: RelativeLayout get() = findViewById<RelativeLayout>(R.id.playlayout)!!
val Activity.india_ageslot: LinearLayout get() = findViewById<LinearLayout>(R.id.india_ageslot)!!
val Activity.statelayout: LinearLayout get() = findViewById<LinearLayout>(R.id.statelayout)!!
/**
 * These plain-named TextViews carry no dose or band suffix, unlike the s_ counters below.
 */
val Activity.s_date: TextView get() = findViewById<TextView>(R.id.s_date)!!
val Activity.total_dose: TextView get() = findViewById<TextView>(R.id.total_dose)!!
val Activity.today_dose: TextView get() = findViewById<TextView>(R.id.today_dose)!!
val Activity.state_name: TextView get() = findViewById<TextView>(R.id.state_name)!!
val Activity.sortingmessage: TextView get() = findViewById<TextView>(R.id.sortingmessage)!!
/**
 * The s_ counters come in threes per dose and band: s_total_doseN_B, s_today_doseN_B and
 * s_total_percent_doseN_B, with N the dose (1, 2, 3 or p) and B the suffix 12, 15 or 45. For
 * example, s_today_dose2_15 is the today counter of dose 2 in band 15. Code that fills them by
 * building a name must keep to this pattern.
 */
val Activity.s_total_dose1_12: TextView get() = findViewById<TextView>(R.id.s_total_dose1_12)!!
val Activity.s_today_dose1_12: TextView get() = findViewById<TextView>(R.id.s_today_dose1_12)!!
val Activity.s_total_percent_dose1_12: TextView get() = findViewById<TextView>(R.id.s_total_percent_dose1_12)!!
val Activity.s_total_dose2_12: TextView get() = findViewById<TextView>(R.id.s_total_dose2_12)!!
val Activity.s_today_dose2_12: TextView get() = findViewById<TextView>(R.id.s_today_dose2_12)!!
val Activity.s_total_percent_dose2_12: TextView get() = findViewById<TextView>(R.id.s_total_percent_dose2_12)!!
val Activity.s_total_dose1_15: TextView get() = findViewById<TextView>(R.id.s_total_dose1_15)!!
val Activity.s_today_dose1_15: TextView get() = findViewById<TextView>(R.id.s_today_dose1_15)!!
val Activity.s_total_percent_dose1_15: TextView get() = findViewById<TextView>(R.id.s_total_percent_dose1_15)!!
val Activity.s_total_dose2_15: TextView get() = findViewById<TextView>(R.id.s_total_dose2_15)!!
val Activity.s_today_dose2_15: TextView get() = findViewById<TextView>(R.id.s_today_dose2_15)!!
val Activity.s_total_percent_dose2_15: TextView get() = findViewById<TextView>(R.id.s_total_percent_dose2_15)!!
/**
 * Band 45 alone also has a dose3 triple and a dose_p triple, so it has six counters more than
 * bands 12 and 15.
 */
val Activity.s_total_dose1_45: TextView get() = findViewById<TextView>(R.id.s_total_dose1_45)!!
val Activity.s_today_dose1_45: TextView get() = findViewById<TextView>(R.id.s_today_dose1_45)!!
val Activity.s_total_percent_dose1_45: TextView get() = findViewById<TextView>(R.id.s_total_percent_dose1_45)!!
val Activity.s_total_dose2_45: TextView get() = findViewById<TextView>(R.id.s_total_dose2_45)!!
val Activity.s_today_dose2_45: TextView get() = findViewById<TextView>(R.id.s_today_dose2_45)!!
val Activity.s_total_percent_dose2_45: TextView get() = findViewById<TextView>(R.id.s_total_percent_dose2_45)!!
val Activity.s_total_dose3_45: TextView get() = findViewById<TextView>(R.id.s_total_dose3_45)!!
val Activity.s_today_dose3_45: TextView get() = findViewById<TextView>(R.id.s_today_dose3_45)!!
val Activity.s_total_percent_dose3_45: TextView get() = findViewById<TextView>(R.id.s_total_percent_dose3_45)!!
val Activity.s_total_dose_p_45: TextView get() = findViewById<TextView>(R.id.s_total_dose_p_45)!!
val Activity.s_today_dose_p_45: TextView get() = findViewById<TextView>(R.id.s_today_dose_p_45)!!
val Activity.s_total_percent_dose_p_45: TextView get() = findViewById<TextView>(R.id.s_total_percent_dose_p_45)!!
/**
 * Button ids follow doseN_buttonB, but with suffixes 18, 15 and 12, not the 45 of the counters.
 * Only the 18 set has a dose3 button, and precausion_button has no suffix.
 */
val Activity.AtoZ_button: Button get() = findViewById<Button>(R.id.AtoZ_button)!!
val Activity.age_button: Button get() = findViewById<Button>(R.id.age_button)!!
val Activity.total_button: Button get() = findViewById<Button>(R.id.total_button)!!
val Activity.dose1_button18: Button get() = findViewById<Button>(R.id.dose1_button18)!!
val Activity.dose2_button18: Button get() = findViewById<Button>(R.id.dose2_button18)!!
val Activity.dose3_button18: Button get() = findViewById<Button>(R.id.dose3_button18)!!
val Activity.precausion_button: Button get() = findViewById<Button>(R.id.precausion_button)!!
val Activity.dose1_button15: Button get() = findViewById<Button>(R.id.dose1_button15)!!
val Activity.dose2_button15: Button get() = findViewById<Button>(R.id.dose2_button15)!!
val Activity.dose1_button12: Button get() = findViewById<Button>(R.id.dose1_button12)!!
val Activity.dose2_button12: Button get() = findViewById<Button>(R.id.dose2_button12)!!
val Activity.india_button: Button get() = findViewById<Button>(R.id.india_button)!!
val Activity.state_button: Button get() = findViewById<Button>(R.id.state_button)!!
/**
 * Unlike the buttons above, these four are ImageViews, so only View and ImageView members are
 * reachable through them.
 */
val Activity.type_icon_close: ImageView get() = findViewById<ImageView>(R.id.type_icon_close)!!
val Activity.decending_button: ImageView get() = findViewById<ImageView>(R.id.decending_button)!!
val Activity.accending_button: ImageView get() = findViewById<ImageView>(R.id.accending_button)!!
val Activity.share_icon: ImageView get() = findViewById<ImageView>(R.id.share_icon)!!
