/*
 * Shows one web page, whose address comes from the "url" intent extra, in a WebView with
 * JavaScript and DOM storage turned on. The view stays invisible behind a progress dialog until a
 * page finishes loading and a script has hidden some of its elements. The inner WebViewClient
 * decides where links go. Links containing "whatsapp" become a plain-text share intent, and in the
 * older String overload one fixed address opens outside the app. Every other link loads in the
 * same WebView. While the activity lives, it replaces the process-wide uncaught-exception handler
 * and puts the earlier one back in onDestroy if nothing has replaced it since.
 */
package `in`.rennetia.mobile

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import kotlinx.android.synthetic.main.activity_winner_details.*
import java.net.URLDecoder

class WinnerDetailsActivity : AppCompatActivity() {
    private lateinit var dialog: Dialog
    private var url : String = ""
    /**
     * Holds the handler that was the default before onCreate; crashHandler is kept so onDestroy
     * can tell, by identity, whether this activity's handler is still installed.
     */
    private var previousHandler: Thread.UncaughtExceptionHandler? = null
    private var crashHandler: Thread.UncaughtExceptionHandler? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_winner_details)

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener { v ->
            this@WinnerDetailsActivity.onBackPressed()
        }

        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        previousHandler = defaultHandler
        // The lambda captures defaultHandler itself, so a crash is passed to the handler that was
        // current at creation even if previousHandler changes later.
        crashHandler = Thread.UncaughtExceptionHandler { thread, e -> onUncaughtException(defaultHandler, thread, e) }
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        supportActionBar!!.title = getString(R.string.winnert)
        val extras = intent.extras
        if (extras != null) {
            // Concatenating onto "" turns a missing "url" key into the text "null" rather than a
            // null String; with no extras at all, url stays empty.
            url = "" + extras.getString("url")
        }
        val settings = winnerWebview.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        dialog = CommonFunctions.showDialog(this)
        dialog.show()
        // Back can cancel the dialog, but a touch outside it cannot; onPageFinished dismisses it.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        // Kept invisible until onPageFinished has run the hiding script, so the elements being
        // removed are not shown first.
        winnerWebview.visibility = View.INVISIBLE
        winnerWebview.loadUrl(url)
        winnerWebview.webViewClient = DetailsWebViewClient()
    }

    private inner class DetailsWebViewClient : WebViewClient() {
        /**
         * Runs after every page finishes, including links loaded through shouldOverrideUrlLoading,
         * so the hiding script and the dismissal repeat for each page. Each lookup takes element
         * [0] of a class; a missing one stops the script inside the page, and that error does not
         * reach the catch below.
         */
        override fun onPageFinished(view: WebView, url: String) {
            try {
                // Hide the site's header, footer, comments and share button
                view.loadUrl("javascript:(function() {document.getElementsByClassName('top_wrapper')[0].style.display='none'; document.getElementsByTagName('body')[0].style.padding='0'; document.getElementsByClassName('footer_container')[0].style.display='none'; document.getElementsByClassName('comments-area')[0].style.display='none'; document.getElementsByClassName('share_btn')[0].style.display='none'; })()")
                winnerWebview.visibility = View.VISIBLE
            } catch (e: Exception) {
                // On a failure here the view stays invisible and only the dialog goes away.
                if (dialog.isShowing)
                    dialog.dismiss()
                return
            }

            try {
                // Dismiss runs again on every later page; any exception from it is swallowed.
                dialog.dismiss()
            } catch (e: Exception) {

            }
        }

        /**
         * Older WebView versions call this String overload; newer ones call the WebResourceRequest
         * overload below, which has no branch for the fixed address.
         */
        @SuppressWarnings("deprecation")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (url.contains("whatsapp", ignoreCase = false)) {
                var url = url
                url = url.replace("whatsapp://send?text=", "", ignoreCase = false)
                url.trim()
                // A link with a malformed % escape shares nothing; "+" decodes to a space.
                val text = try { URLDecoder.decode(url, "UTF-8") } catch (e: IllegalArgumentException) { return true }
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.putExtra(Intent.EXTRA_TEXT, text)
                intent.type = "text/plain"
                intent.setPackage("com.whatsapp")
                // The chooser has an empty title and offers only the package set above; returning
                // true keeps the WebView from loading the link.
                startActivity(Intent.createChooser(intent, ""))
                return true
            } else if (url == "https://merisarkarmeredwar.in/") {
                // Any failure to start the viewer is swallowed, and the link is still consumed, so
                // nothing loads.
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    try {
                        startActivity(intent)
                    } catch (ex: ActivityNotFoundException) {
                        intent.setPackage(null)
                        startActivity(intent)
                    }
                } catch (ex: Exception) {

                }
                return true
            } else {

                // Other links are loaded by hand in this WebView, so this path never hands
                // navigation to another app.
                view.loadUrl(url)
                return true

            }
        }

        /**
         * Applies the same share handling to request.url; on devices that call this overload, the
         * fixed address from the String overload loads inside the WebView.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            var url = request.url.toString()
            if (url.contains("whatsapp", ignoreCase = false)) {
                url = url.replace("whatsapp://send?text=", "", ignoreCase = false)
                url.trim()
                val text = try { URLDecoder.decode(url, "UTF-8") } catch (e: IllegalArgumentException) { return true }
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.putExtra(Intent.EXTRA_TEXT, text)
                intent.type = "text/plain"
                intent.setPackage("com.whatsapp")
                startActivity(Intent.createChooser(intent, ""))
                return true
            } else {
                view.loadUrl(url)
                return true
            }

        }
    }

    /**
     * pauseTimers pauses the JavaScript timers of every WebView in the process; onResume restarts
     * them before resuming this view.
     */
    override fun onPause() {
        try {
            val webView = findViewById<View>(R.id.winnerWebview) as WebView
            webView.onPause()
            webView.pauseTimers()
        } catch (e: Exception) {
        }

        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        try {
            val webView = findViewById<View>(R.id.winnerWebview) as WebView
            webView.resumeTimers()
            webView.onResume()
        } catch (e: Exception) {
        }

    }

    /**
     * Of the inflated items, only menu_share is handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_group, menu)
        return true
    }

    override fun onDestroy() {
        // If another activity has installed its own default handler since onCreate, that handler
        // is left in place; crashHandler is cleared either way.
        if (Thread.getDefaultUncaughtExceptionHandler() === crashHandler) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler)
        }
        crashHandler = null
        try {
            winnerWebview.destroy()
        } catch (e: Exception) {
        }

        super.onDestroy()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.menu_share) {
            shareBlog()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A Toast made on a thread without a Looper throws, so that error is swallowed and the chain
     * continues. The process is killed after the captured handler returns, even if that handler
     * did not end it.
     */
    private fun onUncaughtException(handler: Thread.UncaughtExceptionHandler?, paramThread: Thread, paramThrowable: Throwable) {
        try {
            Toast.makeText(applicationContext, "Alert uncaughtException", Toast.LENGTH_LONG).show()
        } catch (e: RuntimeException) {
        }
        handler?.uncaughtException(paramThread, paramThrowable)
        Process.killProcess(Process.myPid())
    }

    private fun shareBlog() {
        // The text joins shareblog, a space, moredetails, a space and url, so it shares the
        // address from the intent, not the page reached later by navigation.
        val shareBody = getString(R.string.shareblog) + " "  + getString(R.string.moredetails)+ " " + url
        val sharIntent = Intent(Intent.ACTION_SEND)
        sharIntent.type = "text/plain"
        sharIntent.putExtra(Intent.EXTRA_SUBJECT, "RenneTia")
        sharIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        startActivity(Intent.createChooser(sharIntent, "Share via"))
    }

    override fun attachBaseContext(newBase: Context) {
        // Runs before onCreate: the stored "language" value is kept in PlayerHolder.lang_code, and
        // the context returned by changeLocale becomes this activity's base.
        var lang = ApplicationCalss.getInstance().tdb.getString("language")
        PlayerHolder.lang_code = lang
        var locale = CommonFunctions.changeLocale(newBase, PlayerHolder.lang_code)
        super.attachBaseContext(locale)
    }


    override fun onBackPressed() {
        // Back first steps through WebView history and leaves the activity only when there is
        // none.
        if (winnerWebview.canGoBack()) {
            winnerWebview.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
