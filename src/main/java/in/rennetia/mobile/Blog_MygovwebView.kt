/*
 * Shows the site's blog inside a WebView, on an activity whose locale follows the saved language
 * setting. onCreate sets up the toolbar, installs a process-wide crash handler at most once per
 * process, and enables JavaScript and DOM storage. It keeps the WebView hidden behind a loading
 * dialog until BlogPageClient.onPageFinished has run a script that hides parts of the page. Links
 * leaving the blog go to an external browser, and downloads are handed to DownloadManager. The
 * lifecycle overrides pause, resume and destroy the WebView along with the activity.
 */
package `in`.rennetia.mobile

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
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

import java.text.SimpleDateFormat
import java.util.Date

class Blog_MygovwebView : AppCompatActivity() {

    private lateinit var webView: WebView
    private lateinit var loadingDialog: Dialog
    /**
     * Set in attachBaseContext, which runs before onCreate, so it is filled by the time any other
     * method here reads it.
     */
    lateinit var lang_code: String

    private companion object {
        /**
         * Kept in the companion so it outlives each instance; once true, later onCreate calls skip
         * the install, so reopening the screen does not wrap handler inside handler.
         */
        var crashHandlerSet = false
    }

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


    @SuppressLint("SetJavaScriptEnabled", "SuspiciousIndentation", "CommitPrefEdits")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        // Routing the navigation icon through onBackPressed makes it step back through page
        // history first, like the system back key.
        var toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        if (!crashHandlerSet) {
            crashHandlerSet = true
            val handler = Thread.getDefaultUncaughtExceptionHandler()
            // The new default shows a toast, passes the throwable on to whatever handler was in
            // place before, then kills the process so it ends even if that earlier handler
            // returns.
            Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
                try {
                    Toast.makeText(applicationContext, "Alert uncaughtException", Toast.LENGTH_LONG)
                        .show()
                } catch (e: Exception) {
                }
                handler?.uncaughtException(thread, throwable)
                Process.killProcess(Process.myPid())
            }
        }
        val actionBar: ActionBar? = supportActionBar
        // setSupportActionBar above supplies the action bar, so the forced unwrap relies on that
        // call having run first.
        actionBar!!.setTitle(getString(R.string.rennetia_blogt))
        webView = findViewById<View>(R.id.aboutuswebview) as WebView
        webView.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
        // Passing true also drops cached files on disk, so each opening fetches the blog again.
        webView.clearCache(true)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        loadingDialog = CommonFunctions.showDialog(this)
        loadingDialog.show()
        // The dialog can be dismissed with back but not by tapping outside it.
        loadingDialog.setCancelable(true)
        loadingDialog.setCanceledOnTouchOutside(false)
        // Hidden until onPageFinished has removed the header, footer and banner, so the unmodified
        // page is not seen.
        webView.visibility = android.view.View.INVISIBLE
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.loadUrl("https://blog.rennetia.in/")
        webView.webViewClient = BlogPageClient()
        // Every download goes to the public Documents folder under a timestamped name. Only the
        // mimetype picks the suffix: "pdf" gives "<stamp>_pdf.pdf", "docx" or a Word document gives
        // "<stamp>docx.docx", and anything else becomes "<stamp>_image.png" whatever its real
        // type.
        webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            try {
                // "hh" is a 12-hour field with no AM/PM marker, so a time of 14:05:09 contributes
                // "020509", the same digits as 02:05:09.
                val timeStamp: String = SimpleDateFormat("MMddyyyyhhmmss").format(Date())
                val link = Uri.parse(url)
                val ind = DownloadManager.Request(link)
                val filename: String
                // Substring checks, tried in order: "application/pdf" hits the first branch and a
                // Word type containing "wordprocessingml" hits the second.
                if (mimetype.contains("pdf")) {
                    filename = timeStamp + "_" + "pdf" + ".pdf"
                } else if (mimetype.contains("docx") || mimetype.contains("wordprocessingml")) {
                    filename = timeStamp + "docx" + ".docx"
                } else {
                    filename = timeStamp + "_" + "image" + ".png"
                }


                ind.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                // The notification stays after the download finishes, so the user can open the
                // file from it.
                ind.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                ind.setTitle("Downloading...")
                ind.setVisibleInDownloadsUi(true)
                ind.setMimeType(mimetype)

                ind.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOCUMENTS, filename)
                val manager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
                // The returned download id is ignored, and the toast below appears as soon as the
                // request is queued, not when the file is saved.
                manager.enqueue(ind)
                val toast = Toast.makeText(applicationContext, "Succesfully saved", Toast.LENGTH_SHORT)
                toast.show()
            } catch (e: Exception) {
                // Any failure here, for example DownloadManager.Request rejecting a URL that is
                // not http or https, is only printed, and no toast is shown.
                e.printStackTrace()
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            // Each JavaScript alert opens the page's URL in a browser; returning super's value
            // (false) still leaves the WebView to show the alert itself.
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                browserIntent.setPackage("com.android.chrome")
                try {
                    startActivity(browserIntent)
                } catch (ex: ActivityNotFoundException) {
                    // Chrome browser presumably not installed so allow user to choose instead
                    browserIntent.setPackage(null)
                    // Without a package the system picks any handler; if none exists, this second
                    // ActivityNotFoundException is not caught.
                    startActivity(browserIntent)
                }
                return super.onJsAlert(view, url, message, result)
            }
        }
    }
    private inner class BlogPageClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            try {
                // The script hides the first element of each class; if one is missing the error
                // stays inside the page and stops the later statements, without reaching this
                // catch.
                view.loadUrl("javascript:(function() {document.getElementsByClassName('top_wrapper')[0].style.display='none'; document.getElementsByTagName('body')[0].style.paddingTop='30px'; document.getElementsByClassName('footer_container')[0].style.display='none'; document.getElementsByClassName('home-banner')[0].style.display='none'; })()")
                webView.visibility = android.view.View.VISIBLE
            } catch (e: Exception) {
                if (loadingDialog.isShowing) {
                    loadingDialog.dismiss()
                }
                return
            }
            try {
                // Runs after every finished page, so dismissing an already closed dialog is
                // wrapped as well.
                loadingDialog.dismiss()
            } catch (e: Exception) {
            }
        }

        /**
         * Keeps every load inside the WebView where this older overload is called; the request
         * overload below does not delegate to it.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return false
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val rr: String = request.getUrl().toString()
            // Social links, the login page and anything outside the blog open in the browser
            if (rr.contains("twitter.com") || rr.contains("facebook.com") || rr.contains("https://blog.rennetia.in/login/?") || !rr.contains("https://blog.rennetia.in/")) {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(rr))
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                browserIntent.setPackage("com.android.chrome")
                try {
                    startActivity(browserIntent)
                } catch (ex: ActivityNotFoundException) {
                    // Chrome browser presumably not installed so allow user to choose instead
                    browserIntent.setPackage(null)
                    startActivity(browserIntent)
                }
                // true stops the WebView loading the URL; false lets blog pages load in place.
                return true
            }
            return false
        }
    }

    override fun onDestroy() {
        try {
            // If onCreate failed before webView was assigned, the lateinit access throws and is
            // swallowed here.
            webView.destroy()
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    override fun onPause() {
        try {
            webView.onPause()
            // pauseTimers stops JavaScript timers for every WebView in the process, not only this
            // one; onResume undoes both calls in reverse order.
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
