/*
 * Shows one web page, named in the launching intent, inside a WebView, with a progress dialog up
 * until loading ends. onCreate reads title, url and hide_element from the extras, turns on
 * JavaScript and DOM storage, and starts the load. PageWebViewClient then hides the listed element
 * classes with an injected script, reveals the view and dismisses the dialog. Links and JavaScript
 * alerts from the page are handed to an external ACTION_VIEW activity rather than opened in the
 * WebView.
 */
package `in`.rennetia.mobile

import android.app.Dialog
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

/**
 * Top-level, so it lives for the whole process rather than for one activity instance; onCreate
 * sets it the first time it installs the crash handler.
 */
private var crashHandlerInstalled = false

class PromotedWebview : AppCompatActivity() {

    private lateinit var dialog: Dialog
    private lateinit var aboutUsWebView: WebView
    lateinit var url: String
    lateinit var pageTitle: String
    lateinit var hideElement: String
    lateinit var langCode: String

    // Language Selection

    override fun attachBaseContext(newBase: Context) {
        // Read before super.attachBaseContext so the wrapped context carries the stored language
        // before any resources load; the value is also kept in langCode.
        langCode = ApplicationCalss.getInstance().tdb.getString("language")
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, langCode))
    }

    override fun onBackPressed() {

        if (aboutUsWebView.canGoBack()) {
            aboutUsWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)

        toolbar.setNavigationOnClickListener { onBackPressed() }
        val defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        // This handler is process-wide, not per activity, and installed once per process. The
        // previous handler runs first so its reporting is kept, then the process is killed.
        if (!crashHandlerInstalled) {
            crashHandlerInstalled = true
            Thread.setDefaultUncaughtExceptionHandler { t, e ->
                try {
                    // Any exception from the toast is swallowed so the previous handler and the
                    // kill below still run.
                    Toast.makeText(applicationContext, "Alert uncaughtException", Toast.LENGTH_LONG).show()
                } catch (ee: Exception) {
                }
                defaultUncaughtExceptionHandler?.uncaughtException(t, e)
                Process.killProcess(Process.myPid())
            }
        }

        val extras = intent.extras
        if (extras != null) {
            pageTitle = extras.getString("title").toString()
            url = extras.getString("url").toString()
            hideElement = extras.getString("hide_element").toString()
        }
        supportActionBar!!.setTitle(pageTitle)


        aboutUsWebView = findViewById<View>(R.id.aboutuswebview) as WebView
        aboutUsWebView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        val settings = aboutUsWebView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // The loading dialog stays up until onPageFinished dismisses it; back can cancel it, but a
        // touch outside it cannot.
        dialog = CommonFunctions.showDialog(this)
        dialog.show()
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)


        // Kept invisible, with a transparent background, until onPageFinished has injected the
        // hiding script, so the page only appears once the listed elements are hidden.
        aboutUsWebView.visibility = View.INVISIBLE
        aboutUsWebView.setBackgroundColor(0x00000000)
        aboutUsWebView.loadUrl(url)
        aboutUsWebView.webViewClient = PageWebViewClient()
        aboutUsWebView.setWebChromeClient(object : WebChromeClient() {
            // Opens the alerting page's URL in an external activity, then hands the alert to the
            // default handling.
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                val builder: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))  // Create Intent with ACTION_VIEW
                builder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)  // Set the flag
                builder.setPackage("com.android.chrome")  // Set Chrome as the default open package
                try {
                    startActivity(builder)  // Try opening the link in Chrome
                } catch (e: android.content.ActivityNotFoundException) {
                    builder.setPackage(null)  // If Chrome is not installed, set the package to null and open in default package
                    startActivity(builder)
                }

                return super.onJsAlert(view, url, message, result)
            }
        })

    }

    override fun onDestroy() {
        try {
            // Each WebView lifecycle call is wrapped in try so a failure, such as aboutUsWebView
            // never having been assigned, cannot stop the super call that follows.
            aboutUsWebView.destroy()
        } catch (ee: Exception) {
        }
        super.onDestroy()
    }

    override fun onPause() {
        try {
            aboutUsWebView.onPause()
            // pauseTimers pauses JavaScript timers for every WebView in the process, not only this
            // one; onResume undoes both calls in reverse order.
            aboutUsWebView.pauseTimers()
        } catch (ee: Exception) {
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        try {
            aboutUsWebView.resumeTimers()
            aboutUsWebView.onResume()

        } catch (ee: Exception) {
        }

    }

    private inner class PageWebViewClient : WebViewClient() {

        private fun jsStringLiteral(value: String): String {
            val sb = StringBuilder("'")
            for (c in value) {
                if ((c in 'a'..'z') || (c in 'A'..'Z') || (c in '0'..'9')) {
                    sb.append(c)
                } else {
                    val hex = Integer.toHexString(c.toInt())
                    sb.append("\\u").append("0000".substring(hex.length)).append(hex)
                }
            }
            return sb.append("'").toString()
        }

        override fun onPageFinished(view: WebView, url: String) {
            try {
                // Hide every listed element class in a single injected script
                var script = ""
                // hide_element is a comma-separated list; "header,footer" yields two try blocks,
                // each hiding only the first element with that class. Each block catches its own
                // error, so a class missing from the page does not stop the rest.
                for (ct in hideElement.split(",")) {
                    script = script + "try { document.getElementsByClassName(" + jsStringLiteral(ct) + ")[0].style.display='none'; } catch (e) {} "
                }
                view.loadUrl("javascript:(function() {" + script + "})()")
                aboutUsWebView.visibility = View.VISIBLE
            } catch (ee: Exception) {
                // If building or loading the script throws, the dialog is dismissed and the method
                // returns, leaving the WebView invisible.
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                return
            }
            try {
                dialog.dismiss()
            } catch (ee: Exception) {
            }

        }

        /**
         * Every link the page follows is opened outside the app and true is returned, so the
         * WebView never navigates away from the starting URL. The inner catch drops the link
         * silently when no activity at all can view it.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val builder: Intent = Intent(Intent.ACTION_VIEW, request.url)  // Create Intent with ACTION_VIEW
            builder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)  // Set the flag
            builder.setPackage("com.android.chrome")  // Set Chrome as the default open package
            try {
                startActivity(builder)  // Try opening the link in Chrome
            } catch (e: android.content.ActivityNotFoundException) {
                builder.setPackage(null)  // If Chrome is not installed, set the package to null and open in default package
                try {
                    startActivity(builder)
                } catch (e: android.content.ActivityNotFoundException) {
                }
            }
            return true
        }

        /**
         * The older string overload also returns true, which blocks the navigation without opening
         * anything.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return true
        }
    }
}
