/*
 * Hosts a single web page in a full-screen WebView, with a toolbar back button and a share menu
 * entry. The page address comes from the launching intent and is also the text that the share
 * action sends. A loading dialog is shown and the WebView stays hidden until the first
 * page-finished callback. That callback injects script, reveals the view and dismisses the dialog.
 * Pages are never navigated inside the WebView: links are handed to CommonFunctions.openUrl, and
 * any JavaScript alert opens the page's URL in a browser.
 */
package `in`.rennetia.mobile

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
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

/**
 * This is a file-level flag, so it lives for the whole process and is not reset per activity. If a
 * later instance installed the handler again, it would capture the previous one as defaultHandler
 * and wrap it a second time.
 */
private var crashHandlerInstalled = false

class InnovateWebview : AppCompatActivity() {

    private lateinit var loadingDialog: Dialog
    lateinit var url: String
    lateinit var langCode: String
    private lateinit var webView: WebView

    /**
     * This runs before onCreate, so langCode is set first. The context returned by
     * CommonFunctions.changeLocale becomes the base context, and every resource lookup in this
     * activity goes through it.
     */
    override fun attachBaseContext(newBase: Context?) {

        langCode = ApplicationCalss.getInstance().tdb.getString("language")
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, langCode))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        val appContext = applicationContext
        // Replaces the process-wide handler once per process: it shows a toast, passes the crash
        // to the previous handler, then kills the process.
        if (!crashHandlerInstalled) {
            crashHandlerInstalled = true
            Thread.setDefaultUncaughtExceptionHandler(
                Thread.UncaughtExceptionHandler { thread, e ->
                    try {
                        Toast.makeText(
                            appContext,
                            "Alert uncaughtException",
                            Toast.LENGTH_LONG
                        ).show()
                    } catch (t: Throwable) {

                    }
                    defaultHandler?.uncaughtException(thread, e)
                    Process.killProcess(Process.myPid())
                })
        }
        val supportAB = supportActionBar
        supportAB!!.setTitle(getString(R.string.innovatet))

        val bundle = intent.extras
        // The launching intent must carry extras, or the !! throws. The value under "innovate_url"
        // is kept in url, which shareContent appends to the shared text.
        url = bundle!!.getString("innovate_url").toString()
        webView = findViewById<View>(R.id.aboutuswebview) as WebView

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        // Passing true also clears cached files on disk, so each visit fetches the page again.
        webView.clearCache(true)
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
        }

        loadingDialog = CommonFunctions.showDialog(this)
        loadingDialog.show()
        // The back key can cancel the dialog, but a tap outside it cannot.
        loadingDialog.setCancelable(true)
        loadingDialog.setCanceledOnTouchOutside(false)
        // The view stays hidden with a transparent background until WebPageClient.onPageFinished
        // makes it visible.
        webView.visibility = View.INVISIBLE
        webView.setBackgroundColor(0x00000000)
        if (url != null) webView.loadUrl(url)
        webView.webViewClient = WebPageClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onJsAlert(
                view: WebView,
                url: String,
                message: String,
                result: JsResult
            ): Boolean {
                // The url here is the alert's own parameter, which shadows the field. It tries
                // Chrome first, and if Chrome is not installed it clears the package so any app
                // handling ACTION_VIEW can open it.
                val chrome = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                chrome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                chrome.setPackage("com.android.chrome")
                try {
                    startActivity(chrome)
                } catch (ex: ActivityNotFoundException) {
                    chrome.setPackage(null)
                    startActivity(chrome)
                }
                // The default WebChromeClient returns false, so the WebView still shows its own
                // alert dialog after the browser is launched.
                return super.onJsAlert(view, url, message, result)
            }
        }
    }

    @Override
    protected override fun onDestroy() {
        try {
            // The WebView is destroyed before super.onDestroy.
            webView.destroy()
        } catch (e: Exception) {

        }
        super.onDestroy()
    }

    @Override
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var result = true
        when (item.itemId) {
            // The share item is consumed here, and every other item goes to the superclass.
            R.id.menu_share -> shareContent()
            else -> result = super.onOptionsItemSelected(item)
        }
        return result
    }

    override fun onPause() {
        try {
            webView.onPause()
            // pauseTimers affects all WebViews in the process, so onResume must call resumeTimers
            // to undo it.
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

    private inner class WebPageClient : WebViewClient() {
        /**
         * This can run once for every page that finishes loading. The dialog is dismissed on every
         * path, and a failed script call dismisses it only if it is still showing.
         */
        override fun onPageFinished(view: WebView, url1: String) {
            try {
                // Hide the site's own header and footer inside the app
                view.loadUrl("javascript:(function() {document.getElementsByClassName('site_header')[0].style.display='none'; document.getElementsByClassName('footer')[0].style.display='none'; })()")
                webView.visibility = View.VISIBLE
            } catch (e: Exception) {
                if (loadingDialog.isShowing) {
                    loadingDialog.dismiss()
                }
                return
            }

            try {
                loadingDialog.dismiss()
            } catch (e: Exception) {

            }
        }

        @Override
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // Every link the page follows goes to CommonFunctions.openUrl, and returning true stops this
            // WebView loading it.
            val urll: String = request.getUrl().toString()
            CommonFunctions.openUrl(
                this@InnovateWebview,
                urll,
                getString(R.string.innovatet)
            )
            return true
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // This older overload returns true without opening anything, so on that path the link
            // is simply not loaded.
            return true
        }
    }

    private fun shareContent() {
        val sharetextq = getString(R.string.sharetextq)
        val moredetails = getString(R.string.moredetails)
        // With the two strings "A" and "B", the shared text is "A B " followed by the page URL.
        val text = "$sharetextq $moredetails $url"
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, "RenneTia")
        intent.putExtra(Intent.EXTRA_TEXT, text)
        // createChooser makes the system show the app picker every time instead of reusing a
        // default app.
        startActivity(Intent.createChooser(intent, "Share via"))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The menu_campaign resource must contain menu_share for shareContent to be reachable.
        menuInflater.inflate(R.menu.menu_campaign, menu)
        return true
    }
}
