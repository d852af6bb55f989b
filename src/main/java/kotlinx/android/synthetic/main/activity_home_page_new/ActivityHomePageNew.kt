/*
 * Extension properties that look up views of the home page layout on any Activity. Each read calls
 * findViewById again, with no caching. The !! throws NullPointerException when the activity's
 * content has no view with that id, for instance before setContentView or in a different layout.
 */
package kotlinx.android.synthetic.main.activity_home_page_new

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import `in`.rennetia.mobile.R

// Views of activity_home_page_new as HomePageNew reads them (the removed kotlin-android-extensions accessors).
val Activity.downloadplay: RelativeLayout get() = findViewById<RelativeLayout>(R.id.downloadplay)!!
val Activity.downloadplayimg: ImageView get() = findViewById<ImageView>(R.id.downloadplayimg)!!
val Activity.versionmess: TextView get() = findViewById<TextView>(R.id.versionmess)!!
val Activity.versionmess1: TextView get() = findViewById<TextView>(R.id.versionmess1)!!
val Activity.versionmess2: TextView get() = findViewById<TextView>(R.id.versionmess2)!!
val Activity.versionmess3: TextView get() = findViewById<TextView>(R.id.versionmess3)!!
val Activity.progressbar: ProgressBar get() = findViewById<ProgressBar>(R.id.progressbar)!!
/**
 * Typed as a plain View, so callers get only View members unless they cast.
 */
val Activity.viewid: View get() = findViewById<View>(R.id.viewid)!!
val Activity.profileIcon: ImageView get() = findViewById<ImageView>(R.id.profileIcon)!!
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)!!
val Activity.bottomNavigationView: BottomNavigationView get() = findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!
val Activity.homepageList: RecyclerView get() = findViewById<RecyclerView>(R.id.homepageList)!!
