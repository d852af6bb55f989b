/*
 * Shows a remote page in a WebView under a toolbar, with a progress dialog until a page finishes,
 * after which the page's footer is hidden by injected script and the view is revealed. WebClient
 * intercepts every navigation: URLs containing "whatsapp" become plain-text share intents, one
 * fixed campaign address is opened outside the WebView, and all others reload in place. onCreate
 * installs a process-wide uncaught-exception handler, and onDestroy restores the previous one only
 * if this one is still current. Pause, resume and back presses are forwarded to the WebView.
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
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import java.net.URLDecoder

class TransformingWebview : AppCompatActivity() {
    private var aboutUsWebView: WebView? = null
    /**
     * Assigned in attachBaseContext, which the framework calls before onCreate, so it is set
     * before any other member could read it.
     */
    lateinit var langCode: String


    override fun attachBaseContext(context: Context) {
        val lang = ApplicationCalss.getInstance().tdb.getString("language")
        langCode=lang
        // Wrapping the base context before super.attachBaseContext makes every resource lookup in
        // this activity use the stored language.
        val context = CommonFunctions.changeLocale(context, langCode)
        super.attachBaseContext(context)
    }
    private var myDialog: Dialog? = null
    /**
     * Kept so onDestroy can put back exactly the handler that was current when this activity
     * installed its own.
     */
    private var previousHandler: Thread.UncaughtExceptionHandler? = null
    private var installedHandler: Thread.UncaughtExceptionHandler? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener { v: View? -> onBackPressed() }
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        previousHandler = defaultHandler
        // Shows a toast, passes the crash to the earlier handler, then kills the process. The
        // catch lets delegation still happen if Toast.makeText throws, for example on a thread
        // without a Looper.
        installedHandler = Thread.UncaughtExceptionHandler { t, e ->
            try {
                Toast.makeText(applicationContext, "Alert uncaughtException", Toast.LENGTH_LONG).show()
            } catch (ex: RuntimeException) {
            }
            defaultHandler?.uncaughtException(t, e)
            // Ends the process even when there was no earlier handler or it returned normally.
            Process.killProcess(Process.myPid())
        }
        Thread.setDefaultUncaughtExceptionHandler(installedHandler)
        val actionBar = supportActionBar!!
        actionBar.setTitle(getString(R.string.t_india))
        aboutUsWebView = findViewById<View>(R.id.aboutuswebview) as WebView
        aboutUsWebView!!.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        val webSettings = aboutUsWebView!!.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        myDialog = CommonFunctions.showDialog(this)
        // Dismissed in WebClient.onPageFinished. Back can cancel it, but a touch outside cannot.
        myDialog!!.show()
        myDialog!!.setCancelable(true)
        myDialog!!.setCanceledOnTouchOutside(false)
        // Kept hidden and transparent until onPageFinished has run the footer-hiding script, so
        // the page is not seen before that.
        aboutUsWebView!!.setVisibility(View.INVISIBLE)
        aboutUsWebView!!.setBackgroundColor(0)
        val extraHeaders = HashMap<String, String>()
        extraHeaders["Referer"] = "http://secure.portal.example/"
        // The Referer header goes only with this first request. Later loads made through
        // loadUrl(url) in WebClient carry no extra headers.
        aboutUsWebView!!.loadUrl("https://showcase.portal.example/", extraHeaders)
        aboutUsWebView!!.webViewClient = WebClient()
    }

    private inner class WebClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            try {
                // onPageFinished runs for every page, so the first element with class "footer" is
                // hidden on each page. If there is none, the error happens inside the page's
                // script, not in this try.
                view.loadUrl("javascript:(function() {document.getElementsByClassName('footer')[0].style.display='none'; })()")
                aboutUsWebView!!.visibility = View.VISIBLE
            } catch (ex: Exception) {
                if (myDialog!!.isShowing) {
                    myDialog!!.dismiss()
                }
                return
            }
            try {
                // Runs after every finished page, so later calls find the dialog already
                // dismissed.
                myDialog!!.dismiss()
            } catch (ex: Exception) {
            }
        }

        /**
         * The String overload is the one called on older API levels. The WebResourceRequest
         * overload below handles newer ones, so both must keep the same routing.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (url.contains("whatsapp")) {
                try {
                    var url = url
                    url = url.replace("whatsapp://send?text=", "")
                    url.trim()
                    // URLDecoder.decode also turns '+' into a space. It throws
                    // IllegalArgumentException on a malformed % sequence, which the catch below
                    // ignores.
                    url = URLDecoder.decode(url, "UTF-8")
                    val whatsappIntent = Intent()
                    whatsappIntent.action = Intent.ACTION_SEND
                    whatsappIntent.putExtra(Intent.EXTRA_TEXT, url)
                    whatsappIntent.type = "text/plain"
                    whatsappIntent.setPackage("com.whatsapp")
                    startActivity(whatsappIntent)
                } catch (ex: ActivityNotFoundException) {
                } catch (ex: IllegalArgumentException) {
                }
                // Every branch returns true, so the WebView never navigates by itself. The else
                // branch loads the URL explicitly.
                return true
            } else if (url.equals("https://campaign.example/")) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        intent.setPackage(null)
                        startActivity(intent)
                    }
                } catch (e: Exception) {
                }
                return true
            } else {
                // Link clicks and redirects reload in this same WebView, and back presses can
                // return through them.
                view.loadUrl(url)
                return true
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            var url = request.url.toString()
            if (url.contains("whatsapp")) {
                try {
                    url = url.replace("whatsapp://send?text=", "")
                    url.trim()
                    url = URLDecoder.decode(url, "UTF-8")
                    val whatsappIntent = Intent()
                    whatsappIntent.action = Intent.ACTION_SEND
                    whatsappIntent.putExtra(Intent.EXTRA_TEXT, url)
                    whatsappIntent.type = "text/plain"
                    whatsappIntent.setPackage("com.whatsapp")
                    startActivity(whatsappIntent)
                } catch (ex: ActivityNotFoundException) {
                } catch (ex: IllegalArgumentException) {
                }
                return true
            } else if (url.equals("https://campaign.portal.example/")) {
                try {
                    CommonFunctions.openUrl(this@TransformingWebview, url, getString(R.string.t_india))
                } catch (e: Exception) {
                }
                return true
            } else {
                view.loadUrl(url)
                return true
            }
        }
    }

    override fun onDestroy() {
        // If another component replaced the default handler after onCreate, that handler is left
        // in place.
        if (Thread.getDefaultUncaughtExceptionHandler() === installedHandler)
            Thread.setDefaultUncaughtExceptionHandler(previousHandler)
        try {
            // The try covers the NullPointerException from !! if onCreate never assigned the view.
            aboutUsWebView!!.destroy()
        } catch (ex: Exception) {
        }
        super.onDestroy()
    }

    override fun onPause() {
        try {
            // pauseTimers pauses layout, parsing and JavaScript timers for all WebViews in the
            // process, not just this one. onResume undoes it in reverse order.
            aboutUsWebView!!.onPause()
            aboutUsWebView!!.pauseTimers()
        } catch (ex: Exception) {
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        try {
            aboutUsWebView!!.resumeTimers()
            aboutUsWebView!!.onResume()
        } catch (ex: Exception) {
        }
    }

    override fun onBackPressed() {
        // Back first walks the WebView's history and leaves the activity only when there is none.
        if (aboutUsWebView!!.canGoBack()) {
            aboutUsWebView!!.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
