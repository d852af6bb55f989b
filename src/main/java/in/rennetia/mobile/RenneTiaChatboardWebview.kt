/*
 * Shows a remote chatbot page in a WebView under a back toolbar, with the activity's locale taken
 * from the "language" entry read through ApplicationCalss. onCreate installs a process-wide
 * uncaught-exception handler, shows a loading dialog, hides the WebView and starts the page load.
 * ChatWebViewClient then injects script that hides the launcher icon and opens the chat panel,
 * reveals the WebView and dismisses the dialog. Links on the site's own host stay in the WebView,
 * other web links open in an external browser, and intent: links load their browser_fallback_url
 * in place. onDestroy puts the earlier handler back only if this activity's handler is still the
 * default.
 */
package `in`.rennetia.mobile

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import java.net.URISyntaxException

class RenneTiaChatboardWebview : AppCompatActivity() {

    /**
     * Set in attachBaseContext, which runs before onCreate; this class does not read it again.
     */
    lateinit var langCode: String
    private lateinit var aboutuswebview: WebView
    private lateinit var myDialog: Dialog
    /**
     * Holds the default handler found in onCreate; crashHandler below holds the one installed
     * here, so onDestroy can check by identity whether anything has replaced it since.
     */
    private var previousHandler: Thread.UncaughtExceptionHandler? = null
    private var crashHandler: Thread.UncaughtExceptionHandler? = null
    /**
     * Runs before onCreate, so the locale-wrapped context is in place before any layout or string
     * is resolved.
     */
    override fun attachBaseContext(newBase: Context?) {
        val appClass = ApplicationCalss.getInstance()
        langCode = appClass.tdb.getString("language")
        val context = CommonFunctions.changeLocale(newBase, langCode)
        super.attachBaseContext(context)
    }

    /**
     * Back first walks the WebView history, and only closes the activity once there is nothing
     * left to go back to.
     */
    override fun onBackPressed() {
        if (aboutuswebview.canGoBack()) {
            aboutuswebview.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        val toolbar =
            findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener { view -> navigateBack(view) }
        // Captured before the replacement so the new handler can chain to it and onDestroy can
        // restore it.
        val oldHandler = Thread.getDefaultUncaughtExceptionHandler()
        previousHandler = oldHandler
        // The lambda captures the local oldHandler, not the field, so the chained handler is fixed
        // at install time.
        Thread.setDefaultUncaughtExceptionHandler(
            Thread.UncaughtExceptionHandler { t: Thread?, e: Throwable? ->
                handleUncaughtException(
                    oldHandler,
                    t,
                    e
                )
            }.also { crashHandler = it })
        // The non-null assertion holds because setSupportActionBar was called just above.
        val actionBar = supportActionBar!!
        actionBar.setTitle(getString(R.string.chatboat))
        aboutuswebview = findViewById<View>(R.id.aboutuswebview) as WebView
        aboutuswebview.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY as Int
        //We will enable javascript
        aboutuswebview.settings.javaScriptEnabled = true
        aboutuswebview.settings.domStorageEnabled = true
        aboutuswebview.settings.useWideViewPort = true
        //Load page by keeping its relative size in all devices
        aboutuswebview.settings.loadWithOverviewMode = true
        aboutuswebview.settings.builtInZoomControls = false
        //Disable Zoom in the webpage
        aboutuswebview.settings.setSupportZoom(false)
        // The dialog can be closed with the back key but not by touching outside it; otherwise it
        // stays up until onPageFinished dismisses it.
        myDialog = CommonFunctions.showDialog(this)
        myDialog.show()
        myDialog.setCancelable(true)
        myDialog.setCanceledOnTouchOutside(false)
        // Kept invisible until the injected script has reshaped the page, so the unmodified page
        // is not shown.
        aboutuswebview.visibility = View.INVISIBLE
        aboutuswebview.setBackgroundColor(Color.TRANSPARENT)
        aboutuswebview.loadUrl("https://www.rennetia.in//saathi-chatbot/")
        aboutuswebview.webViewClient = ChatWebViewClient()
    }

    override fun onDestroy() {
        // If another component installed its own handler after this one, that handler is left in
        // place.
        if (Thread.getDefaultUncaughtExceptionHandler() === crashHandler) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler)
        }
        // Any failure in destroy is swallowed so super.onDestroy still runs.
        try {
            aboutuswebview.destroy()
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    private inner class ChatWebViewClient : WebViewClient() {
        /**
         * Runs after each finished page load. A missing element makes the script fail inside the
         * page's JavaScript, which this catch does not see; the catch only covers the loadUrl and
         * visibility calls.
         */
        override fun onPageFinished(view: WebView, url: String) {
            try {
                //Page load finished:
                // We have enabled "Javascript" functionalities in the webview
                // and injected javascript which will make webpage as we need
                view.loadUrl("javascript:(function() {document.getElementsByClassName('sf-bot-icon')[0].style.display='none'; document.getElementById('sf-bot-icon').click();" +
                        " document.getElementsByClassName('sf-chatbot')[0].style.display='block'; })()")
                aboutuswebview.visibility = View.VISIBLE
            } catch (exception: Exception) {
                // On failure the dialog is closed but the WebView stays invisible.
                if (myDialog.isShowing) myDialog.dismiss()
                return
            }
            try {
                myDialog.dismiss()
            } catch (e: Exception) {
            }

        }

        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            val url = request.url.toString()
            return if (url.startsWith("http") || url.startsWith("https")) {
                // The host must match exactly; the bare domain or any other subdomain falls to the
                // else branch and opens externally.
                when (Uri.parse(url).host) {
                    "www.rennetia.in" -> {

                        // This is my website, so do not override; let my WebView load the page
                        false
                    }
                    else -> {
                        // NEW_TASK lets the viewer start as its own task. The fixed browser
                        // package is tried first; if it is absent, the package is cleared so the
                        // system picks any app that handles the link.
                        val intent =
                            Intent(Intent.ACTION_VIEW, request.url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.setPackage("com.android.chrome")
                        try {
                            startActivity(intent)
                        } catch (ex: ActivityNotFoundException) {
                            // Chrome browser presumably not installed so allow user to choose instead
                            intent.setPackage(null)
                            startActivity(intent)
                        }
                        // Returning true stops the WebView from loading the link itself, so the
                        // chat page stays in place.
                        true
                    }
                }
            } else if (url.startsWith("intent")) {
                try {
                    Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        .getStringExtra("browser_fallback_url")?.let {
                            aboutuswebview.loadUrl(
                                it
                            )
                            // Non-local return from the inline let, ending
                            // shouldOverrideUrlLoading with true.
                            return true
                        }
                } catch (e: URISyntaxException) {
                    // Ignore malformed intent URIs
                }
                false
            } else {
                false
            }
        }

        /**
         * String overload used by older WebView versions: every http or https URL stays in the
         * WebView whatever its host, and every other scheme returns true, so it is blocked whether
         * or not a fallback URL was loaded.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (url.startsWith("http") || url.startsWith("https")) {
                return false
            }
            if (url.startsWith("intent")) {
                try {
                    Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        .getStringExtra("browser_fallback_url")?.let {
                            aboutuswebview.loadUrl(it)
                        }
                } catch (e: URISyntaxException) {
                    // Ignore malformed intent URIs
                }
            }
            return true
        }
    }

    /**
     * A toast from a thread without a Looper throws, which the empty catch absorbs; the previous
     * handler then runs, and the process is killed whether that handler returns or is null.
     */
    private fun handleUncaughtException(
        oldHandler: Thread.UncaughtExceptionHandler?,
        t: Thread?,
        e: Throwable?
    ) {
        try {
            Toast.makeText(applicationContext, "Alert uncaughtException", Toast.LENGTH_LONG).show()
        } catch (ex: Exception) {
        }
        oldHandler?.uncaughtException(t, e)
        Process.killProcess(Process.myPid())
    }

    /**
     * pauseTimers pauses JavaScript timers for every WebView in the process, so it must stay
     * paired with resumeTimers in onResume.
     */
    override fun onPause() {
        try {
            aboutuswebview.onPause()
            aboutuswebview.pauseTimers()
        } catch (ex: Exception) {
        }
        super.onPause()
    }

    /**
     * Resumes in the reverse order of onPause, after the activity itself has resumed.
     */
    override fun onResume() {
        super.onResume()
        try {
            aboutuswebview.resumeTimers()
            aboutuswebview.onResume()
        } catch (ex: Exception) {
        }
    }

    /**
     * The toolbar arrow uses the same path as the back key, so it also walks WebView history
     * first.
     */
    private fun navigateBack(view: View) {
        onBackPressed()
    }
}
