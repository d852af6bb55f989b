/*
 * Shows a web page in a WebView, choosing the page by the stored language and hiding parts of the
 * site after each load. attachBaseContext stores the language before onCreate runs, and onCreate
 * uses it to pick homeUrl. A loading dialog covers the hidden WebView until PageWebViewClient
 * finishes the page. Every navigation the WebView asks about goes through openUrlExternally, which
 * hands links to other apps. The lifecycle methods forward pause, resume and destroy to the
 * WebView.
 */
package in.rennetia.mobile;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class WorkAtRennetia extends AppCompatActivity {
    private WebView webView;
    String homeUrl;
    private String language;
    private Dialog loadingDialog;
    /**
     * A separate flag from the certificate screen's, so each activity installs its own handler
     * once per process.
     */
    private static boolean crashHandlerInstalled;

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so language is already set when homeUrl is
        // chosen. A null or empty value becomes "en".
        language = ApplicationCalss.getInstance().tdb.getString("language");
        if (language == null || language.equals("")) {
            language = "en";
        }
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, language));
    }

    /**
     * Returns true on every path, including homeUrl and failures, so the WebView never follows a
     * link itself. A URL containing ".pdf" anywhere, for example "x.pdf?v=2", goes to a PDF
     * viewer. Any other URL goes to the fixed browser package.
     */
    public boolean openUrlExternally(String url) {
        // Exact string equality, so a missing trailing slash or an added query string does not
        // match.
        if (url.equals(homeUrl)) {
            return true;
        }
        try {
            if (url.contains(".pdf")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Replaces the data set by the constructor and adds the PDF MIME type, so a
                    // PDF viewer is resolved.
                    intent.setDataAndType(Uri.parse(url), "application/pdf");
                    this.startActivity(intent);
                } catch (ActivityNotFoundException unused) {
                    // No PDF viewer available, open the link in a browser instead
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // No PDF viewer was found: try the named browser package first.
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.setPackage("com.android.chrome");
                    try {
                        this.startActivity(intent1);
                    } catch (ActivityNotFoundException e) {
                        // Clearing the package lets the system choose any app. If none exists, the
                        // exception reaches the outer catch and is swallowed.
                        intent1.setPackage(null);
                        this.startActivity(intent1);
                    }
                }
            } else {
                // The ".docx" branch and the final branch build the same intent. If the named
                // package is absent, the outer catch swallows the exception and the link does not
                // open.
                if (url.contains(".docx")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setPackage("com.android.chrome");
                    this.startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setPackage("com.android.chrome");
                    this.startActivity(intent);
                }
            }
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Captured before install so the new handler can delegate to whatever was the default,
        // possibly another activity's handler. This one does not kill the process.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!crashHandlerInstalled) {
            crashHandlerInstalled = true;
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    try {
                        // Toast.makeText throws on a thread without a Looper; the catch lets the
                        // crash still reach defaultHandler.
                        Toast.makeText(getApplicationContext(), "Alert uncaughtException", Toast.LENGTH_LONG).show();
                    } catch (RuntimeException ignored) {
                    }
                    if (defaultHandler != null)
                        defaultHandler.uncaughtException(thread, ex);
                }
            });
        }
        getSupportActionBar().setTitle(getString(R.string.mygovwork));

        homeUrl = "https://www.portal.example/work-at-portal/";
        // Only "hi" switches to the alternative percent-encoded path; every other language uses
        // the default page.
        if (language != null && language.equals("hi")) {
            homeUrl = "https://www.portal.example/hi/%E0%A4%95%E0%A4%BE%E0%A4%AE/";
        }

        webView = (WebView) findViewById(R.id.termconditionwebview);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // The dialog stays up and the WebView stays invisible until onPageFinished runs.
        loadingDialog = CommonFunctions.showDialog(WorkAtRennetia.this);
        loadingDialog.show();
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        webView.setVisibility(View.INVISIBLE);

        webView.setBackgroundColor(Color.TRANSPARENT);
        // Renders the WebView with a software layer instead of hardware acceleration.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.loadUrl(homeUrl);
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browserIntent.setPackage("com.android.chrome");
                try {
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException ex) {
                    // Chrome browser presumably not installed so allow user to choose instead
                    browserIntent.setPackage(null);
                    startActivity(browserIntent);
                }

                return super.onJsAlert(view, url, message, result);
            }
        });
    }

    @Override
    protected void onDestroy() {
        try {
            // The catch covers a null webView and any destroy failure. Nulling it makes later
            // calls throw inside their own catches.
            webView.destroy();
            webView = null;
        } catch (Exception ignored) {
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            webView.onPause();
            // pauseTimers pauses JavaScript timers for every WebView in the process; onResume
            // resumes them.
            webView.pauseTimers();
        } catch (Exception ignored) {
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reverses the order used in onPause.
            webView.resumeTimers();
            webView.onResume();
        } catch (Exception ignored) {
        }
    }

    private class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(final WebView view, String url) {
            try {
                // Hide the site's header, sidebar and footer before showing the page
                view.loadUrl("javascript:(function() {"
                        + "document.getElementsByClassName('section-top-wrapper')[0].style.display='none'; "
                        + "document.getElementsByClassName('section-header-wrapper')[0].style.display='none'; "
                        + "document.getElementsByClassName('sidebar')[0].style.display='none'; "
                        + "document.getElementsByClassName('footer-wrapper')[0].style.display='none'; "
                        + "})()");

                // Made visible once the script is queued. If this block throws, the catch
                // dismisses the dialog but the WebView stays invisible.
                webView.setVisibility(View.VISIBLE);
            } catch (Exception ignored) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                return;
            }
            try {
                loadingDialog.dismiss();
            } catch (Exception ignored) {
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The String overload is the deprecated form, used on older API levels; newer ones
            // call the request overload below.
            return openUrlExternally(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            request.getUrl();

            return openUrlExternally(request.getUrl().toString());
        }


    }

}
