/*
 * Shows one blog post, picked by the "blog_nid" intent extra, as a web page in a WebView. onCreate
 * applies the stored language and then searches the blog lists held by the application singleton
 * for a matching entry. GetBlogById then runs in the background and fetches the post from the
 * remote API only when no list held it. When the task finishes, the title is set, the post URL is
 * loaded behind a progress dialog, and HelloWebViewClient hides page chrome with injected script
 * before showing the view. The share menu sends the post URL as plain text.
 */
package in.rennetia.mobile;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import in.rennetia.mobile.model.Blog;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlogDetails extends AppCompatActivity {

    /**
     * Node id from the intent extra; compared case-insensitively with each Blog's m_nid and
     * appended unencoded to the API query.
     */
    private String blog_nid;
    private WebView Blogdetails;
    private Dialog myDialog;
    /**
     * Stays null until a list lookup or the network fetch finds the post. sharepage,
     * doInBackground and onPostExecute all branch on it, and doInBackground writes it on the
     * worker thread before onPostExecute reads it.
     */
    private Blog currentBlog = null;
    private RelativeLayout nestedblog;
    /**
     * Set in onPostExecute to the post's URL; onPageFinished compares each finished load against
     * it so the hiding script runs only for that page.
     */
    String url;
    TextView blogtitle;
    /**
     * Defaults to "en" when stored empty or null; onPostExecute uses m_titlee only for exactly
     * "en", and m_titleh for every other value.
     */
    String languageToLoad;

    /**
     * Static, so the process-wide handler is installed once per process however many times this
     * activity is created; without it each creation would wrap the previous wrapper again.
     */
    private static boolean crashHandlerInstalled = false;

    /**
     * The returned handler tries to show a toast, passes the thread and throwable to the handler
     * that was the default before installation, then kills its own process. A RuntimeException
     * from the toast is swallowed so the delegation and the kill still happen.
     */
    private static Thread.UncaughtExceptionHandler newCrashHandler(final Context appContext,
            final Thread.UncaughtExceptionHandler defaultHandler) {
        return new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread paramAnonymousThread, Throwable paramAnonymousThrowable) {
                try {
                    Toast.makeText(appContext, "Alert uncaughtException", Toast.LENGTH_LONG).show();
                } catch (RuntimeException e) {
                }
                if (defaultHandler != null)
                    defaultHandler.uncaughtException(paramAnonymousThread, paramAnonymousThrowable);
                Process.killProcess(Process.myPid());
            }
        };
    }

    /**
     * Returns silently while no post is resolved, for example if share is tapped before the
     * background fetch has set currentBlog.
     */
    private void sharepage() {
        if (currentBlog == null) {
            return;
        }
        String strMessage = getString(R.string.shareblog) + " "
                + getString(R.string.moredetails)
                + " " + currentBlog.m_fieldblogurl;
        Intent Send = new Intent(Intent.ACTION_SEND);
        Send.setType("text/plain");
        Send.putExtra(Intent.EXTRA_SUBJECT, "Citizen Portal");
        Send.putExtra(Intent.EXTRA_TEXT, strMessage);
        startActivity(Intent.createChooser(Send, "Share via"));
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the stored language before any resource lookup, so getString
        // calls in onCreate return localized text.
        super.attachBaseContext(CommonFunctions.changeLocale(base, ApplicationCalss.getInstance().tdb.getString("language")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_details);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Read again here because attachBaseContext gets the raw stored value; here an empty or
        // missing value falls back to "en".
        languageToLoad = ApplicationCalss.getInstance().tdb.getString("language");
        if (languageToLoad == null || languageToLoad.equals("")) {
            languageToLoad = "en";
        }
        CommonFunctions.changeLocale(this, languageToLoad);
        new WebView(this).destroy();

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Get the ActionBar here to configure the way it behaves.
        final ActionBar ab = getSupportActionBar();
        ab.setTitle(getString(R.string.Blogtitle));
        // Captured before replacement so the new handler can delegate to whatever was the default
        // beforehand.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        if (!crashHandlerInstalled) {
            crashHandlerInstalled = true;
            Thread.setDefaultUncaughtExceptionHandler(newCrashHandler(getApplicationContext(), defaultHandler));
        }

        blogtitle = (TextView) findViewById(R.id.blogtitle);
        Blogdetails = (WebView) findViewById(R.id.Blogdetails);
        WebSettings webSettings = Blogdetails.getSettings();
        // JavaScript must be on for the element-hiding script injected in onPageFinished to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        nestedblog = (RelativeLayout) findViewById(R.id.nestedblog);

        Bundle b = getIntent().getExtras();
        nestedblog.setVisibility(View.VISIBLE);
        if (b != null) {
            blog_nid = b.getString("blog_nid");
        }

        // Lookup order is the main list, the filtered list, then the recentact and infocusact
        // lists; the first match wins. The later three sit in try blocks so a failing source falls
        // through to the next. blog_nid must be non-null here.
        for (Blog myblog : ApplicationCalss.getInstance().m.m_bloglist) {
            if (blog_nid.equalsIgnoreCase(myblog.m_nid)) {
                currentBlog = myblog;
                break;
            }
        }
        if (currentBlog == null) {
            try {
                for (Blog myblog : ApplicationCalss.getInstance().m.m_bloglistfilter) {
                    if (blog_nid.equalsIgnoreCase(myblog.m_nid)) {
                        currentBlog = myblog;
                        break;
                    }
                }
            } catch (Exception e) {

            }
        }

        if (currentBlog == null) {
            try {
                for (Blog myblog : ApplicationCalss.getInstance().m.recentact.m_bloglist) {
                    if (blog_nid.equalsIgnoreCase(myblog.m_nid)) {
                        currentBlog = myblog;
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }

        if (currentBlog == null) {
            try {
                for (Blog myblog : ApplicationCalss.getInstance().m.infocusact.m_bloglist) {
                    if (blog_nid.equalsIgnoreCase(myblog.m_nid)) {
                        currentBlog = myblog;
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
        // Runs even when a list matched; doInBackground then skips the request and onPostExecute
        // loads the page straight away.
        new GetBlogById().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_blog, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {

            case R.id.menu_share:
                sharepage();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }


    }

    /**
     * Keeps the WebView invisible until the target page has finished and its chrome is hidden, and
     * blocks in-page navigation.
     */
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String urls) {
            try {
                // Other finished loads skip the script and the reveal but still dismiss the dialog
                // below.
                if (url.equals(urls)) {
                    // Hide the site's header, sidebar and footer elements
                    String js = "javascript:(function() { " +
                            "document.getElementsByClassName('top_wrapper')[0].style.display='none'; " +
                            "document.getElementsByClassName('publish_date')[0].style.display='none';" +
                            "document.getElementsByClassName('social_share')[0].style.display='none';" +
                            "document.getElementsByClassName('title_new')[0].style.display='none';" +
                            "document.getElementsByClassName('second_sidebar')[0].style.display='none';" +
                            "document.getElementsByClassName('wp-social-login-provider-list')[0].style.display='none';" +
                            "document.getElementsByClassName('service-footer-wrapper')[0].style.display='none';" +
                            "document.getElementsByClassName('region region-footer-firstcolumn')[0].style.display='none'; " +
                            "document.getElementsByClassName('wrapper bottom-wrapper')[0].style.display='none'; " +
                            "document.getElementsByClassName('footer-logo')[0].style.display='none';" +
                            "})()";
                    // Each getElementsByClassName(...)[0] step runs in order inside one function,
                    // so a class missing from the page stops the remaining steps from running.
                    view.loadUrl(js);
                    Blogdetails.setVisibility(View.VISIBLE);
                }
                try {
                    // An IllegalArgumentException, raised when the dialog's window is already
                    // detached, is ignored so a closed activity does not break the callback.
                    myDialog.dismiss();
                } catch (IllegalArgumentException e) {
                }
            } catch (Exception e) {
            }


        }

        /**
         * Returning true stops the WebView from following any link, so taps inside the article
         * load nothing.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {


            return true;
        }

        /**
         * Same blocking for API 24 and later, where the WebResourceRequest overload is called.
         */
        @TargetApi(24)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            return true;
        }

    }


    /**
     * Both fields are initialised when the task is constructed on the main thread, so the loading
     * dialog exists before onPreExecute shows it.
     */
    private class GetBlogById extends AsyncTask<Void, Void, String> {
        final OkHttpClient client = CommonFunctions.HtppcallforGet();
        final Dialog loadingDialog = CommonFunctions.showDialog(BlogDetails.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            // Back dismisses the dialog and finishes the activity; the listener returns true for
            // every key, so all key events are consumed while the dialog is shown.
            loadingDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        arg0.dismiss();
                        finish();

                    }
                    return true;
                }
            });
        }
        @Override
        protected String doInBackground(Void... params) {
            try {
                // Offline skips the request. onPostExecute then shows the no-internet message if a
                // list had the post, or the server-error message if not.
                if (!CommonFunctions.isNetworkOnline(BlogDetails.this)) {
                    return null;
                }
                if (currentBlog == null) {

                    try {
                        Request request = new Request.Builder()
                                .url("https://api.portal.example/blog/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,body,comment,nid,type,language,created,changed,body,field_blog_thumb_image,field_blog_url,field_is_feature,og_group_ref,cid,alias"
                                        + "&parameters[nid]=" + blog_nid)
                                .build();
                        Response response = client.newCall(request).execute();
                        // A non-success status throws IOException, which returns null with
                        // currentBlog still null, so the server-error message is shown.
                        if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
                        String data = "";
                        if (response.isSuccessful()) {
                            data = response.body().string();
                        }

                        // The body must be a JSON array; only its first element is parsed. An
                        // empty array or invalid JSON throws, and the outer catch returns null.
                        JSONArray json = new JSONArray(data);
                        JSONObject blogarrayObject = json.getJSONObject(0);
                        currentBlog = DataParse.MyBlog(blogarrayObject);


                    } catch (java.io.IOException ex) {
                        return null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // The result string is null on every path; the outcome is passed only through
            // currentBlog.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Connectivity is checked again here because the page itself needs the network,
                // even when the post came from a list.
                if (currentBlog != null) {
                    if (languageToLoad.equals("en")) {
                        blogtitle.setText(currentBlog.m_titlee);
                    } else {
                        blogtitle.setText(currentBlog.m_titleh);
                    }
                    if (CommonFunctions.isNetworkOnline(BlogDetails.this)) {
                        url = currentBlog.m_fieldblogurl;

                        myDialog = CommonFunctions.showDialog(BlogDetails.this);
                        myDialog.show();
                        myDialog.setCancelable(true);
                        myDialog.setCanceledOnTouchOutside(false);
                        // Hidden until HelloWebViewClient reveals it on page finish; myDialog is
                        // dismissed there too.
                        Blogdetails.setVisibility(View.INVISIBLE);
                        Blogdetails.loadUrl(url);
                        Blogdetails.setWebViewClient(new HelloWebViewClient());
                    } else {
                        CommonFunctions.ShowMessageToUser(BlogDetails.this, getString(R.string.nointernet));
                    }
                } else  CommonFunctions.ShowMessageToUser(BlogDetails.this, getString(R.string.servererror));
                try {
                    // Reached on every branch inside the outer try, so the loading dialog is
                    // closed whether the page loads or a message is shown.
                    loadingDialog.dismiss();
                } catch (IllegalArgumentException e) {
                }
            } catch (Exception e) {
            }
        }
    }

}
