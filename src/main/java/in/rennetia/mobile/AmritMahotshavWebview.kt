/*
 * Shows one fixed web page in a WebView under a toolbar, hiding the site's header and footer once
 * it loads and keeping a progress dialog up until then. onCreate builds the toolbar, installs a
 * process-wide crash handler once, sets up the WebView and starts the load. AboutWebViewClient
 * then injects script in onPageFinished, reveals the view and dismisses the dialog. The dialog and
 * webView fields are set in onCreate and read later by the client and lifecycle callbacks, so
 * those callbacks rely on onCreate having run.
 */
package `in`.rennetia.mobile

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

class AmritMahotshavWebview : AppCompatActivity() {

    private lateinit var webView: WebView
    private lateinit var dialog: Dialog
    lateinit var langCode: String

    /**
     * Both overloads return true, so the WebView never follows a link itself and nothing here
     * opens it elsewhere; only the page from the initial loadUrl is rendered.
     */
    private inner class AboutWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean { 
            return true
        }
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean { 
            return true
        }

        /**
         * Runs after each finished load. Errors inside the injected script stay in the page (for
         * example a missing class makes [0] undefined), so the catch only covers the Kotlin calls.
         */
        override fun onPageFinished(view: WebView, url: String) {
            try {
                view.loadUrl("javascript:(function() {document.getElementsByClassName('header-wrapper')[0].style.display='none'; document.getElementsByClassName('inner-page')[0].style.marginTop='15px'; document.getElementsByClassName('footer')[0].style.display='none'; })()")
                webView.visibility = View.VISIBLE
            } catch (e: java.lang.Exception) {
                // If revealing fails, the dialog is dismissed only when still showing and the
                // second dismiss below is skipped.
                if (dialog.isShowing) dialog.dismiss()
                return
            }
            // Failures from dismiss are swallowed so a page finish never throws out of the client.
            try {
                dialog.dismiss()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Runs before onCreate, so langCode is set before anything reads it; the stored language wraps
     * the base context so getString resolves in that locale.
     */
    override fun attachBaseContext(context: Context) {
        langCode = ApplicationCalss.getInstance().tdb.getString("language")
        val localeConfig = CommonFunctions.changeLocale(context, langCode)
        super.attachBaseContext(localeConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        // The back arrow goes through onBackPressed, so it steps back in WebView history before
        // closing the screen.
        toolbar.setNavigationOnClickListener { view -> onBackPressed() }

        // This replaces the process-wide default handler once per process, so an uncaught exception
        // on any thread now goes through handleUncaughtException.
        if (!previousExHandlerSaved) {
            previousExHandler = Thread.getDefaultUncaughtExceptionHandler()
            previousExHandlerSaved = true
            Thread.setDefaultUncaughtExceptionHandler { t, e -> handleUncaughtException(this@AmritMahotshavWebview, t, e) }
        }
        // The !! relies on setSupportActionBar above having installed the toolbar as the action
        // bar.
        val ab = supportActionBar!!
        ab.setTitle(getString(R.string.amritmahotsav))

        webView = findViewById<View>(R.id.aboutuswebview) as WebView
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY)

        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true

        // The dialog can be cancelled with the back key but not by touching outside; otherwise it
        // stays until onPageFinished dismisses it.
        dialog = CommonFunctions.showDialog(this@AmritMahotshavWebview)!!
        dialog.show()
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)

        // Invisible with a transparent background (colour 0) until onPageFinished queues the
        // hiding script and reveals it.
        webView.visibility = View.INVISIBLE
        webView.setBackgroundColor(0)
        webView.isClickable = true
        webView.loadUrl("https://amritmahotsav.rennetia.in/theme")
        webView.webViewClient = AboutWebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            // Any page alert opens the page's URL in an outside browser, first in one fixed
            // browser package, then in any handler; a second ActivityNotFoundException is not
            // caught. Returning super's result lets the WebView show its own default alert as
            // well.
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                browserIntent.setPackage("com.android.chrome")
                try {
                    startActivity(browserIntent)
                } catch(ex: ActivityNotFoundException) {
                    browserIntent.setPackage(null)
                    startActivity(browserIntent)
                }
                return super.onJsAlert(view, url, message, result)
            }
        }
    }

    /**
     * Walks WebView history first; only when there is none does the activity close.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /** Activity lifecycles */

    override fun onPause() {
        // The catch also absorbs access to webView before onCreate assigned it. pauseTimers pauses
        // timers of every WebView in the process, not just this one.
        try {
            webView.onPause()
            webView.pauseTimers()
        } catch (e: java.lang.Exception) {
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        try {
            // Undoes onPause in reverse order, after super.onResume.
            webView.resumeTimers()
            webView.onResume()
        } catch (e: java.lang.Exception) {
        }
    }

    override fun onDestroy() {
        try {
            // Released before super.onDestroy; failures are ignored.
            webView.destroy()
        } catch (e: Exception) {}
        super.onDestroy()
    }

    companion object {
        /**
         * Shared by every instance in the process; the saved flag makes onCreate install the
         * handler only once, so it never wraps itself.
         */
        private var previousExHandler: Thread.UncaughtExceptionHandler? = null
        private var previousExHandlerSaved = false

        /**
         * Shows a toast (which can throw on a thread without a looper, hence the catch), forwards
         * to the handler that was default before, then kills the process in case that handler
         * returned.
         */
        private fun handleUncaughtException(activity: AmritMahotshavWebview, thread: Thread, e: Throwable) {
            try {
                Toast.makeText(activity.applicationContext, "Alert uncaughtException", Toast.LENGTH_LONG).show()
            } catch (ex: RuntimeException) {
            }
            val uncaughtExHandler = previousExHandler
            uncaughtExHandler?.uncaughtException(thread, e)
            Process.killProcess(Process.myPid())
        }
    }

}
