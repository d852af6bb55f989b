/*
 * Shows the help page in a WebView, choosing the Hindi or the default page from the saved language
 * code. It installs a crash handler on every onCreate and keeps both the previous default and its
 * own handler. onDestroy can then restore the earlier handler, but only while its own is still the
 * default. Loading follows a hidden-view, dialog and script flow: onPageFinished hides the page's
 * header, sidebar and footer, then reveals the WebView. Every link navigation the page starts is
 * sent to an external browser instead of loading here.
 */
package `in`.rennetia.mobile

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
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

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

class HelpWebview : AppCompatActivity() {

    private lateinit var webView: WebView
    private lateinit var loadingDialog: Dialog
    /**
     * The default handler that was in place when this instance installed its own, restored in
     * onDestroy.
     */
    private var previousHandler: Thread.UncaughtExceptionHandler? = null
    /**
     * Held so onDestroy can compare by identity and tell whether its own handler is still the
     * default.
     */
    private var installedHandler: Thread.UncaughtExceptionHandler? = null
    lateinit var lang_code: String

    override fun attachBaseContext(context: Context) {
        // Apply the saved language to this activity's context
        val lang_selected = ApplicationCalss.getInstance().tdb.getString("language")
        lang_code = lang_selected
        val localeUpdatedContext: Context = CommonFunctions.changeLocale(context, lang_code)
        super.attachBaseContext(localeUpdatedContext)
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        var toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        previousHandler = handler
        // The lambda calls the local handler, the same object stored in previousHandler, so
        // chaining does not depend on the field later being cleared.
        installedHandler = Thread.UncaughtExceptionHandler { thread, throwable ->
            try {
                Toast.makeText(applicationContext, "Alert uncaughtException", Toast.LENGTH_LONG)
                    .show()
            } catch (e: Throwable) {
            }
            handler?.uncaughtException(thread, throwable)
            Process.killProcess(Process.myPid())
        }
        Thread.setDefaultUncaughtExceptionHandler(installedHandler)
        val actionBar: ActionBar? = supportActionBar
        actionBar!!.setTitle(getString(R.string.helpt))
        val url : String
        // lang_code was set in attachBaseContext; only the exact string "hi" selects the Hindi
        // page, and any other code, such as "en", gets the default page.
        if (lang_code == "hi") {
            url = "https://www.rennetia.in/hi/simple-page/\u092e\u0926\u0926/"
        } else {
            url = "https://www.rennetia.in/simple-page/help/"
        }
        webView = findViewById<View>(R.id.aboutuswebview) as WebView
        webView.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
        // No clearCache call here, so cached pages may be reused between openings.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        loadingDialog = CommonFunctions.showDialog(this)
        loadingDialog.show()
        loadingDialog.setCancelable(true)
        loadingDialog.setCanceledOnTouchOutside(false)
        webView.visibility = android.view.View.INVISIBLE
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.loadUrl(url)
        webView.webViewClient = HelpPageClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                browserIntent.setPackage("com.android.chrome")
                try {
                    startActivity(browserIntent)
                } catch (ex: ActivityNotFoundException) {
                    // Chrome browser presumably not installed so allow user to choose instead
                    browserIntent.setPackage(null)
                    startActivity(browserIntent)
                }
                return super.onJsAlert(view, url, message, result)
            }
        }
    }
    private inner class HelpPageClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            try {
                // Hides the first element of four page regions; a missing element stops the
                // remaining statements inside the page without reaching the catch below.
                view.loadUrl("javascript:(function() {document.getElementsByClassName('section-top-wrapper')[0].style.display='none'; "+
                        "document.getElementsByClassName('section-header-wrapper')[0].style.display='none'; "+
                        "document.getElementsByClassName('sidebar')[0].style.display='none'; "+
                        "document.getElementsByClassName('footer-wrapper')[0].style.display='none'; })()")
                webView.visibility = android.view.View.VISIBLE
            } catch (e: Exception) {
                if (loadingDialog.isShowing) {
                    loadingDialog.dismiss()
                }
                return
            }
            try {
                // onPageFinished may run more than once per load, so a dismiss on a closed or
                // finishing dialog is swallowed.
                loadingDialog.dismiss()
            } catch (e: Exception) {
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // true cancels the load without opening anything, on devices that still call this
            // older overload.
            return true
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // Every navigation the page starts, help links included, goes to a browser, and
            // returning true keeps the WebView on the first page it loaded.
            val browserIntent = Intent(Intent.ACTION_VIEW, request.getUrl())
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            browserIntent.setPackage("com.android.chrome")
            try {
                startActivity(browserIntent)
            } catch (ex: ActivityNotFoundException) {
                // Chrome browser presumably not installed so allow user to choose instead
                browserIntent.setPackage(null)
                // If no activity can handle the URL at all, this exception propagates out of the
                // callback.
                startActivity(browserIntent)
            }
            return true
        }
    }

    override fun onDestroy() {
        // For example, if screen A installs its handler and then screen B wraps it, destroying A
        // finds B's handler as the default and leaves it in place.
        if (installedHandler != null && Thread.getDefaultUncaughtExceptionHandler() === installedHandler) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler)
        }
        // Cleared so a repeated onDestroy cannot match and restore again.
        installedHandler = null
        try {
            webView.destroy()
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    override fun onPause() {
        try {
            webView.onPause()
            // pauseTimers is process-wide, pausing JavaScript timers in every WebView, and
            // onResume below undoes it in reverse order.
            webView.pauseTimers()
        } catch (e: Exception) {
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        try {
            webView.resumeTimers()
            webView.onResume()
        } catch (e: Exception) {
        }
    }
}
