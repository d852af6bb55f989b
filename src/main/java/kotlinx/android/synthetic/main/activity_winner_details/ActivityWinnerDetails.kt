package kotlinx.android.synthetic.main.activity_winner_details

import android.app.Activity
import android.webkit.WebView
import `in`.rennetia.mobile.R

// Views of activity_winner_details as WinnerDetailsActivity reads them (the removed kotlin-android-extensions accessors).
val Activity.winnerWebview: WebView get() = findViewById<WebView>(R.id.winnerWebview)!!
