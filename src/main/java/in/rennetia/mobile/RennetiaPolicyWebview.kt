/*
 * Shows the site's policy page inside a WebView, in English or Hindi depending on the saved
 * language setting. attachBaseContext reads that setting before onCreate runs, and onCreate uses
 * it to pick the URL. A loading dialog stays up and the WebView stays hidden until
 * PolicyWebViewClient injects script that strips the page's surrounding layout. The lifecycle
 * overrides forward pause, resume and destroy to the WebView.
 */
package `in`.rennetia.mobile

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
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

/**
 * Top-level, so it outlives any one activity instance; a recreated activity sees true and skips
 * reinstalling the handler.
 */
private var crashHandlerInstalled = false

/**
 * Displays the website policies page in a WebView
 */
class RennetiaPolicyWebview : AppCompatActivity() {

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    private lateinit var aboutUsWebView: WebView

    lateinit var langCode: String
    private lateinit var myDialog: Dialog
    override fun attachBaseContext(newBase: Context) {
        // Must run here rather than in onCreate, because the locale has to be applied to the base
        // context before the activity uses its resources.
        langCode = ApplicationCalss.getInstance().tdb.getString("language")
        val context: Context = CommonFunctions.changeLocale(newBase, langCode)
        super.attachBaseContext(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // Show a toast, pass the crash on to the previous handler and kill the process
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        // This handler is process-wide for all threads, installed once per process, and stays in
        // place after the activity closes.
        if (!crashHandlerInstalled) {
            crashHandlerInstalled = true
            Thread.setDefaultUncaughtExceptionHandler { t: Thread, e: Throwable ->
                try {
                    // Showing a toast from a crashing thread that has no Looper can throw; the
                    // empty catch keeps that from blocking the chaining and kill below.
                    Toast.makeText(applicationContext, "Alert uncaughtException", Toast.LENGTH_LONG)  .show()
                } catch (ignored: Exception) {
                }
                defaultHandler?.uncaughtException(t, e)
                Process.killProcess(Process.myPid())
            }
        }
        val supportActionBar = supportActionBar
        supportActionBar!!.title = getString(R.string.policies)
        var url: String = "https://www.rennetia.in/simple-page/website-policies/"
        if (langCode == "hi") url = "https://www.rennetia.in/hi/simple-page/\u0935\u0947\u092c\u0938\u093e\u0907\u091f-\u0928\u0940\u0924\u093f\u092f\u093e\u0902/"
        aboutUsWebView = findViewById<View>(R.id.aboutuswebview) as WebView
        aboutUsWebView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        val webSettings = aboutUsWebView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        myDialog = CommonFunctions.showDialog(this)
        myDialog.show()
        // Back can cancel the dialog, but a stray tap outside it cannot.
        myDialog.setCancelable(true)
        myDialog.setCanceledOnTouchOutside(false)
        // Kept hidden with a transparent background until onPageFinished has hidden the site's
        // header and footer, so they never flash on screen.
        aboutUsWebView.visibility = View.INVISIBLE
        aboutUsWebView.setBackgroundColor(0x00000000)
        aboutUsWebView.loadUrl(url)
        aboutUsWebView.webViewClient = PolicyWebViewClient()
        aboutUsWebView.webChromeClient = object : WebChromeClient() {
            override fun onJsAlert(view: WebView, url1: String, message: String, result: JsResult): Boolean {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url1))
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                browserIntent.setPackage("com.android.chrome")
                try {
                    startActivity(browserIntent)
                } catch (ex: ActivityNotFoundException) {
                    browserIntent.setPackage(null)
                    startActivity(browserIntent)
                }
                return super.onJsAlert(view, url1, message, result)
            }
        }
    }

    override fun onDestroy() {
        try {
            // The try also covers the case where onCreate failed before the lateinit field was
            // assigned.
            aboutUsWebView.destroy()
        } catch (ignored: Exception) {
        }
        super.onDestroy()
    }

    override fun onPause() {
        try {
            aboutUsWebView.onPause()
            // pauseTimers is process-wide and affects every WebView in the app, not just this one.
            aboutUsWebView.pauseTimers()
        } catch (e: Exception) {
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        try {
            // Timers are resumed before the view, the reverse of the order used in onPause.
            aboutUsWebView.resumeTimers()
            aboutUsWebView.onResume()
        } catch (e: Exception) {
        }
    }

    /**
     * Both overloads return true, covering older and newer API levels, so taps on links never
     * navigate away inside this WebView.
     */
    private inner class PolicyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return true
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return true
        }

        /**
         * This can fire more than once. Dismissing a dialog that is already closed is harmless,
         * and the second try also wraps that call.
         */
        override fun onPageFinished(view: WebView, url: String) {
            try {
                // Hide the site's header, sidebar and footer
                view.loadUrl("javascript:(function() {document.getElementsByClassName('section-top-wrapper')[0].style.display='none'; document.getElementsByClassName('section-header-wrapper')[0].style.display='none'; document.getElementsByClassName('sidebar')[0].style.display='none'; document.getElementsByClassName('footer-wrapper')[0].style.display='none'; })()")
                aboutUsWebView.visibility = View.VISIBLE
            } catch (e: Exception) {
                if (myDialog.isShowing)
                myDialog.dismiss()
                return
            }
            try {
                myDialog.dismiss()
            } catch (ignored: Exception) {
            }
        }
    }
}
