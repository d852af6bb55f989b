/*
 * Shows one web page in a WebView, picking its address from the stored language, and sends every
 * tapped link out of the app: PDF links to a viewer with a browser fallback, others to a browser.
 * onCreate sets up the toolbar, crash handler, dialog and WebView, and AssociateWebViewClient
 * hides page sections and reveals the view when loading ends. Downloads the page starts go to the
 * system DownloadManager with a time-stamped name in the public Documents folder. The dialog and
 * webView fields come from onCreate, so the clients and lifecycle callbacks assume it has run.
 */
package `in`.rennetia.mobile

import android.app.Dialog
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Process
import android.view.View
import android.webkit.DownloadListener
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import java.text.SimpleDateFormat
import java.util.Date

class AssociateRenneTiaWebview : AppCompatActivity() {

    private lateinit var webView: WebView
    private lateinit var dialog: Dialog
    lateinit var langCode: String

    /**
     * The String overload, called by older platforms, returns true and does nothing, so taps
     * reaching it are dropped.
     */
    private inner class AssociateWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean { 
            return true
        }
        /**
         * Always returns true so the WebView stays on its page and the URL is handed out. The PDF
         * test is a substring match: "/files/a.pdf" and "/a.pdfx?x=1" both contain ".pdf" and take
         * the PDF branch.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val s = request.url.toString()
            if (s.contains(".pdf")) {
                try {
                    // Asks for an app that opens the PDF type; with none installed, startActivity
                    // throws ActivityNotFoundException.
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(s))
                    i.setDataAndType(Uri.parse(s), "application/pdf")
                    startActivity(i)
                } catch (e: ActivityNotFoundException) {
                    // No PDF viewer: try the fixed browser package, then any handler; a failure of
                    // that last start is not caught.
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(s))
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    browserIntent.setPackage("com.android.chrome")
                    try {
                        startActivity(browserIntent)
                    } catch(ex: ActivityNotFoundException) {
                        browserIntent.setPackage(null)
                        startActivity(browserIntent)
                    }
                }
            } else {
                // Non-PDF links follow the same two-step browser fallback.
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(s))
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                browserIntent.setPackage("com.android.chrome")
                try {
                    startActivity(browserIntent)
                } catch(ex: ActivityNotFoundException) {
                    browserIntent.setPackage(null)
                    startActivity(browserIntent)
                }
            }
            return true
        }

        /**
         * After each load, hides four page sections by class, then reveals the view and dismisses
         * the dialog; script errors stay in the page, so the catch covers only the Kotlin calls.
         */
        override fun onPageFinished(view: WebView, url: String) {
            try {
                view.loadUrl(
                    "javascript:(function() {document.getElementsByClassName('section-top-wrapper')[0].style.display='none'; document.getElementsByClassName('section-header-wrapper')[0].style.display='none'; document.getElementsByClassName('sidebar')[0].style.display='none'; document.getElementsByClassName('footer-wrapper')[0].style.display='none'; })()"
                )
                webView.visibility = View.VISIBLE
            } catch (e: java.lang.Exception) {
                if (dialog.isShowing) dialog.dismiss()
                return
            }
            // Swallowed so a page finish never throws out of the client.
            try {
                dialog.dismiss()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Runs before onCreate, so langCode is ready for the address choice there and resources follow
     * the stored locale.
     */
    override fun attachBaseContext(newBase: Context) {
        langCode = ApplicationCalss.getInstance().tdb.getString("language")
        val localeConfig = CommonFunctions.changeLocale(newBase, langCode)
        super.attachBaseContext(localeConfig)
    }

    /**
     * Steps back in WebView history before leaving the screen.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Shares its layout with AmritMahotshavWebview, so the ids toolbar and aboutuswebview come
        // from there.
        setContentView(R.layout.activity_about_us)

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener { view -> onBackPressed() }

        // Whichever of the two screens opens first saves the original handler. If
        // AmritMahotshavWebview ran first, this class saves its handler as previous, so a crash
        // shows two toasts before the original handler runs.
        if (!previousExHandlerSaved) {
            previousExHandler = Thread.getDefaultUncaughtExceptionHandler()
            previousExHandlerSaved = true
            Thread.setDefaultUncaughtExceptionHandler { t, e -> handleUncaughtException(this@AssociateRenneTiaWebview, t, e) }
        }
        val ab = supportActionBar!!
        ab.setTitle(getString(R.string.associate))

        // Only an exact "hi" chooses the first address; any other code, including an empty one,
        // chooses the second.
        var setUrl = ""
        if(langCode == "hi"){
            setUrl = "https://www.rennetia.in/hi/simple-page/\u092e\u0947\u0930\u0940-\u0938\u0930\u0915\u093e\u0930-\u0938\u092d\u0940-\u0938\u0930\u0915\u093e\u0930\u0940-\u0938\u0902\u0938\u094d\u0925\u093e\u0913\u0902-\u0915\u094b-\u0909\u0928\u0938\u0947-\u091c\u0941\u0921\u093c\u0928\u0947-\u0915\u0947-\u0932\u093f\u090f-\u0906\u092e\u0902\u0924\u094d\u0930\u093f\u0924-\u0915\u0930\u0924\u093e-\u0939\u0948\u0964/"
        }else{
            setUrl = "https://www.rennetia.in/simple-page/associate-rennetia/"
        }

        webView = findViewById<View>(R.id.aboutuswebview) as WebView
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY)
        // Passing true also removes cached disk files, so each opening fetches the page again.
        webView.clearCache(true)

        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true

        // Cancelable with back, not by touching outside; dismissed in onPageFinished.
        dialog = CommonFunctions.showDialog(this@AssociateRenneTiaWebview)!!

        dialog.show()
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)

        webView.visibility = View.INVISIBLE
        webView.setBackgroundColor(0)
        webView.loadUrl(setUrl)
        webView.webViewClient = AssociateWebViewClient()
        // downloadFile uses only the URL and MIME type; user agent, content disposition and length
        // are passed but not read.
        webView.setDownloadListener(DownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            downloadFile(this, url, userAgent, contentDisposition, mimetype, contentLength)
        })

        webView.webChromeClient = object : WebChromeClient() {
            // Opens the alerting page's URL in an outside browser with the same fallback;
            // returning super's result lets the WebView show its default alert too.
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

    /** Activity lifecycles */

    override fun onPause() {
        // The catch also absorbs access to webView before onCreate set it; pauseTimers affects all
        // WebViews in the process.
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
            // Undoes onPause in reverse order.
            webView.resumeTimers()
            webView.onResume()
        } catch (e: java.lang.Exception) {
        }
    }

    override fun onDestroy() {
        try {
            // Released before super.onDestroy; failures ignored.
            webView.destroy()
        } catch (e: Exception) {}
        super.onDestroy()
    }

    companion object {
        /**
         * Separate from AmritMahotshavWebview's fields; each class installs its own handler once
         * per process.
         */
        private var previousExHandler: Thread.UncaughtExceptionHandler? = null
        private var previousExHandlerSaved = false

        /**
         * Toasts (caught if the thread has no looper), forwards to the saved handler, then kills
         * the process.
         */
        private fun handleUncaughtException(activity: AssociateRenneTiaWebview, thread: Thread, e: Throwable) {
            try {
                Toast.makeText(activity.applicationContext, "Alert uncaughtException", Toast.LENGTH_LONG).show()
            } catch (ex: RuntimeException) {
            }
            val uncaughtExHandler = previousExHandler
            uncaughtExHandler?.uncaughtException(thread, e)
            Process.killProcess(Process.myPid())
        }

        private fun downloadFile(activity: AssociateRenneTiaWebview, url: String, userAgent: String?, contentDisposition: String?, mimetype: String, contentLength: Long) {
            try {
                // A 14-digit stamp: two-digit month and day, four-digit year, then 12-hour hour,
                // minutes and seconds with no AM/PM marker, in the default locale.
                val dateFormat = "MMddyyyyhhmmss"
                val dtformat: SimpleDateFormat = SimpleDateFormat(dateFormat)
                val currentDate = Date()
                val formateddate = dtformat.format(currentDate)
                // A directory name under shared external storage, not an absolute path;
                // setDestinationInExternalPublicDir resolves it.
                val baseDir = Environment.DIRECTORY_DOCUMENTS
                val uri = Uri.parse(url)
                val request = DownloadManager.Request(uri)
                var filename = ""
                // The MIME type is matched by substring. "application/pdf" gives
                // "<stamp>_pdf.pdf", a type containing "docx" or "wordprocessingml" gives "<stamp>docx.docx", and
                // anything else, including unknown types, is saved as "<stamp>_image.png".
                filename = if (mimetype.contains("pdf")) {
                    "" + formateddate + "_" + "pdf" + ".pdf"
                } else if (mimetype.contains("docx") || mimetype.contains("wordprocessingml")) {
                    "" + formateddate + "docx" + ".docx"
                } else {
                    "" + formateddate + "_" + "image" + ".png"
                }

                // Either Wi-Fi or mobile data may carry the download; the system notification
                // stays through completion.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                request.setTitle("Downloading...")
                request.setVisibleInDownloadsUi(true)
                request.setMimeType(mimetype)
                request.setDestinationInExternalPublicDir(baseDir, filename)

                val manager: DownloadManager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                // The returned download id is dropped, so nothing here tracks progress; the toast
                // only means the request was queued.
                manager.enqueue(request)
                Toast.makeText(activity.getApplicationContext(), "Succesfully saved", Toast.LENGTH_SHORT).show()
            } catch (exe: Exception) {
                exe.printStackTrace()
            }
        }

    }

}
