/*
 * Typed extension properties for the winner list's RecyclerView and ProgressBar. Each read runs
 * findViewById again, and !! throws NullPointerException when the id is absent.
 */
package kotlinx.android.synthetic.main.activity_winner_list

import android.app.Activity
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import `in`.rennetia.mobile.R

// Views of activity_winner_list as WinnerListActivity reads them (the removed kotlin-android-extensions accessors).
val Activity.winnerList: RecyclerView get() = findViewById<RecyclerView>(R.id.winnerList)!!
val Activity.loadingPB: ProgressBar get() = findViewById<ProgressBar>(R.id.loadingPB)!!
