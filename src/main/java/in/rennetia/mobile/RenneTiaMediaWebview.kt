/*
 * Shows the site's news-updates page in a WebView, choosing the Hindi path when the stored
 * language is "hi". onCreate installs a process-wide uncaught-exception handler, shows a loading
 * dialog and keeps the WebView hidden. MediaWebViewClient then injects script that hides the
 * page's top, header, sidebar and footer blocks, reveals the WebView and dismisses the dialog.
 * Every link navigation the client is asked about opens in an external browser instead of loading
 * in place, and a JavaScript alert sends the alerting page's URL there too. The back key walks
 * WebView history before finishing, and onDestroy restores the earlier handler only if this one is
 * still installed.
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
import android.view.KeyEvent
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

class RenneTiaMediaWebview : AppCompatActivity() {

    /**
     * Must be set by attachBaseContext before onCreate, which reads it to pick the page URL.
     */
    lateinit var langCode: String
    private lateinit var aboutuswebview: WebView
    private lateinit var myDialog: Dialog
    private var previousHandler: Thread.UncaughtExceptionHandler? = null
    /**
     * The handler this activity installs; onDestroy clears it once it has been checked against the
     * current default.
     */
    private var installedHandler: Thread.UncaughtExceptionHandler? = null

    override fun attachBaseContext(newBase: Context?) {
        val appClass =  ApplicationCalss.getInstance()
        langCode = appClass.tdb.getString("language")
        val context = CommonFunctions.changeLocale(newBase, langCode)
        super.attachBaseContext(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        val toolbar =
            findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener { view -> navigateBack(view) }
        val oldHandler = Thread.getDefaultUncaughtExceptionHandler()
        previousHandler = oldHandler
        installedHandler =
            Thread.UncaughtExceptionHandler { t: Thread?, e: Throwable? ->
                handleUncaughtException(
                    oldHandler,
                    t,
                    e
                )
            }
        Thread.setDefaultUncaughtExceptionHandler(installedHandler)
        val actionBar = supportActionBar!!
        actionBar.setTitle(getString(R.string.mygovmedia))
        // The comparison is exact and case-sensitive: "hi" gives the Hindi path, while "en", "HI"
        // or any other value gives the default path.
        val url= if (langCode == "hi")  "https://www.rennetia.in/hi/news_updates/"  else  "https://www.rennetia.in/news_updates/"
        aboutuswebview = findViewById<View>(R.id.aboutuswebview) as WebView
        aboutuswebview.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY as Int
        //We will enable javascript
        aboutuswebview.settings.javaScriptEnabled = true
        aboutuswebview.settings.domStorageEnabled = true
        myDialog = CommonFunctions.showDialog(this)
        myDialog.show()
        myDialog.setCancelable(true)
        myDialog.setCanceledOnTouchOutside(false)
        aboutuswebview.visibility = View.INVISIBLE
        aboutuswebview.setBackgroundColor(Color.TRANSPARENT)
        aboutuswebview.loadUrl(url)
        aboutuswebview.webViewClient = MediaWebViewClient()
        // Opens the URL of the page that raised the alert in an external browser, then returns the
        // default result, so the WebView's own alert handling still proceeds.
        aboutuswebview.webChromeClient = object : WebChromeClient() {
            override fun onJsAlert(
                view: WebView,
                url: String,
                message: String,
                result: JsResult
            ): Boolean {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.setPackage("com.android.chrome")
                try {
                    startActivity(intent)
                } catch (ex: ActivityNotFoundException) {
                    // Chrome browser presumably not installed so allow user to choose instead
                    intent.setPackage(null)
                    startActivity(intent)
                }
                return super.onJsAlert(view, url, message, result)
            }
        }
    }

    override fun onDestroy() {
        // Compared by identity, so a handler installed later by other code is not overwritten.
        if (installedHandler != null && Thread.getDefaultUncaughtExceptionHandler() === installedHandler) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler)
        }
        installedHandler = null
        // Any failure in destroy is swallowed so super.onDestroy still runs.
        try {
            aboutuswebview.destroy()
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    private inner class MediaWebViewClient: WebViewClient() {
        /**
         * Each rule hides only the first element carrying that class. A missing element fails
         * inside the page's JavaScript, which the Kotlin catch does not see.
         */
        override fun onPageFinished(view: WebView, url: String) {
            try {
                //Page load finished:
                // We have enabled "Javascript" functionalities in the webview
                // and injected javascript which will make webpage as we need
                view.loadUrl("javascript:(function() {" +
                        "document.getElementsByClassName('section-top-wrapper')[0].style.display='none'; " +
                        "document.getElementsByClassName('section-header-wrapper')[0].style.display='none'; " +
                        "document.getElementsByClassName('sidebar')[0].style.display='none'; " +
                        "document.getElementsByClassName('footer-wrapper')[0].style.display='none'; })()")
                aboutuswebview.visibility = View.VISIBLE
            } catch (exception: Exception) {
                // On failure the dialog closes but the WebView stays invisible.
                if (myDialog.isShowing) myDialog.dismiss()
                return
            }
            try {
                myDialog.dismiss()
            } catch (e: Exception) {
            }

        }

        /**
         * Every request, including links on the site's own host, is handed to an external app;
         * true stops the WebView from loading it. The fixed browser package is tried first, then
         * any handler the system chooses.
         */
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(request.url.toString())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setPackage("com.android.chrome")
            try {
                startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                // Chrome browser presumably not installed so allow user to choose instead
                intent.setPackage(null)
                startActivity(intent)
            }
            return true
        }

        /**
         * Older-API overload: it blocks every navigation without launching anything.
         */
        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String
        ): Boolean {
            return true
        }


    }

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
        // Reached whether the previous handler returns or is absent.
        Process.killProcess(Process.myPid())
    }

    /**
     * pauseTimers is process-wide across WebViews and is undone by resumeTimers in onResume.
     */
    override fun onPause() {
        try {
            aboutuswebview.onPause()
            aboutuswebview.pauseTimers()
        } catch (ex: Exception) {
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        try {
            aboutuswebview.resumeTimers()
            aboutuswebview.onResume()
        } catch (ex: Exception) {
        }
    }

    private fun navigateBack(view: View) {
        onBackPressed()
    }

    /**
     * The hardware back key is consumed here: it walks WebView history first, then finishes. The
     * toolbar arrow goes through onBackPressed instead, which this class does not override, so the
     * arrow closes the activity without walking history.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    if (aboutuswebview.canGoBack()) {
                        aboutuswebview.goBack()
                    } else {
                        finish()
                    }
                    return true
                }

            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
