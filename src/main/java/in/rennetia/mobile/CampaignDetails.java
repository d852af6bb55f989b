/*
 * Displays a campaign page, given by the "camp_url" extra, in a WebView and routes link taps out
 * of it. onCreate sets the title from "camp_id", shows a progress dialog and loads the URL with
 * the view hidden. HelloWebViewClient hides the site's header and footer after each finished page
 * and then reveals the view. Every link tap goes to urldataupdate, which opens a matching in-app
 * screen, hands documents or outside links to other apps, or leaves the view as it is; the WebView
 * never navigates by itself. The share menu sends camp_url as plain text.
 */
package in.rennetia.mobile;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class CampaignDetails extends AppCompatActivity {

    private String camp_name;
    /**
     * The loaded page and the shared link; urldataupdate ignores taps on this exact URL.
     */
    private String camp_url;
    private WebView cappaindetails;
    /**
     * Created in onCreate; dismissed when a page finishes or when a tap is routed elsewhere.
     */
    private Dialog myDialog;
    private void sharepage() {
        String strMessage = getString(R.string.sharecampaign) + " " + getString(R.string.moredetails) + " " + camp_url ;
        Intent Send = new Intent(Intent.ACTION_SEND);
        Send.setType("text/plain");
        Send.putExtra(Intent.EXTRA_SUBJECT, "Citizen Portal");
        Send.putExtra(Intent.EXTRA_TEXT, strMessage);
        startActivity(Intent.createChooser(Send, "Share via"));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(CommonFunctions.changeLocale(base, ApplicationCalss.getInstance().tdb.getString("language")));
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M) protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_details);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        final ActionBar ab = getSupportActionBar();
        final String languageToLoad = ApplicationCalss.getInstance().tdb.getString("language");
        CommonFunctions.changeLocale(this, languageToLoad);
        ab.setTitle(getString(R.string.campaigntitle0));
        Bundle b = getIntent().getExtras();

        camp_url = b.getString("camp_url");
        final int camp_id = b.getInt("camp_id");
        camp_name = b.getString("camp_name");
        if (camp_id == 0) {
            ab.setTitle(getString(R.string.campaigntitle0));
        } else {
            ab.setTitle(getString(R.string.campaigntitle1));
        }
        cappaindetails = (WebView) findViewById(R.id.cappaindetails);
        cappaindetails.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = cappaindetails.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        myDialog = CommonFunctions.showDialog(this);
        myDialog.show();
        myDialog.setCancelable(true);
        myDialog.setCanceledOnTouchOutside(false);
        // Stays invisible until onPageFinished has run the hiding script.
        cappaindetails.setVisibility(View.INVISIBLE);
        cappaindetails.loadUrl(camp_url);
        cappaindetails.setWebViewClient(new HelloWebViewClient());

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

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            try {

                // Hide the site's header and footer elements
                String js = "javascript:(function() {" +
                        "document.getElementsByClassName('section-top-wrapper')[0].style.display='none'; "+
                        "document.getElementsByClassName('section-header-wrapper')[0].style.display='none'; "+
                        "document.getElementsByClassName('footer-wrapper')[0].style.display='none'; "+
                        "})()";
                view.loadUrl(js);
                cappaindetails.setVisibility(View.VISIBLE);
                try {
                    myDialog.dismiss();
                } catch (IllegalArgumentException e) {
                }
            } catch (Exception e) {
            }


        }

        /**
         * Both overloads delegate to urldataupdate, so routing is the same before and after API
         * 24; its true result keeps the WebView from loading the link.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urls) {
            return urldataupdate(urls);
        }
        @TargetApi(24)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return urldataupdate(request.getUrl().toString());
        }

    }

    /**
     * Returns true on every path, so the WebView never loads a tapped URL itself. url must be
     * non-null.
     */
    public boolean urldataupdate(String url) {
        if (!url.equals(camp_url)) {
            try {
                if (url.contains("www.portal.example")) {
                    if (url.contains("utm_source=webcampaign")) {
                        String[] data = url.split("utm_source=webcampaign");
                        // When no "&" follows the kind, data has one element, and every kind
                        // except "cards" throws on data[1]; the outer catch returns true and
                        // nothing opens.
                        data = data[1].substring(1, data[1].length()).split("&");
                        if (data[0].equalsIgnoreCase("task")) {
                            Intent taskDtl = new Intent(CampaignDetails.this, TaskDetails.class);
                            taskDtl.putExtra("task_nid", data[1]);
                            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                            startActivity(taskDtl);
                        } else if (data[0].equalsIgnoreCase("group_issue")) {
                            Intent discussDtl = new Intent(CampaignDetails.this, DiscussDetails.class);
                            discussDtl.putExtra("discuss_nid", data[1]);
                            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                            startActivity(discussDtl);
                        } else if (data[0].equalsIgnoreCase("advance_poll")) {
                            Intent pollDtl = new Intent(CampaignDetails.this, PollDetails.class);
                            pollDtl.putExtra("poll_nid", data[1]);
                            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                            startActivity(pollDtl);
                        } else if (data[0].equalsIgnoreCase("rennetia_survey")) {
                            // The survey screen receives its id under the "poll_nid" key.
                            Intent taskDtl = new Intent(CampaignDetails.this, Survey.class);
                            taskDtl.putExtra("poll_nid", data[1]);
                            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                            startActivity(taskDtl);
                        } else if (data[0].equalsIgnoreCase("blog")) {
                            Intent blogDtl = new Intent(CampaignDetails.this, BlogDetails.class);
                            blogDtl.putExtra("blog_nid", data[1]);
                            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                            startActivity(blogDtl);
                        } else if (data[0].equalsIgnoreCase("talk")) {
                            Intent TalkDetails = new Intent(CampaignDetails.this, in.rennetia.mobile.TalkDetails.class);
                            TalkDetails.putExtra("talk_nid", data[1]);
                            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                            startActivity(TalkDetails);
                        } else if (data[0].equalsIgnoreCase("cards")) {
                            // Opens the screen without an id; only data[0] is read for this kind.
                            Intent CardDetails = new Intent(CampaignDetails.this, WallofWishes.class);
                            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                            startActivity(CardDetails);
                        }
                        try {
                            myDialog.dismiss();
                        } catch (IllegalArgumentException e) {
                        }
                        return true;
                    } else if (url.contains(".pdf")) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                        try {
                            myDialog.dismiss();
                        } catch (IllegalArgumentException e) {
                        }
                        return true;
                    } else if (url.contains(".docx")) {
                        // .docx links are pinned to the named browser package, with no fallback; a
                        // failure lands in the outer catch.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setPackage("com.android.chrome");
                        startActivity(intent);
                        try {
                            myDialog.dismiss();
                        } catch (IllegalArgumentException e) {
                        }
                        return true;
                    } else {
                        // Other site links only reveal the view; nothing is loaded or opened.
                        cappaindetails.setVisibility(View.VISIBLE);
                        return true;
                    }
                } else {
                    cappaindetails.setVisibility(View.VISIBLE);
                    // Off-site links open in a new task, first pinned to the named browser
                    // package; if it is absent, clearing the package lets the system pick any
                    // handler.
                    Intent myChrome = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    myChrome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    myChrome.setPackage("com.android.chrome");
                    try {
                        startActivity(myChrome);
                    } catch (ActivityNotFoundException ex) {
                        // Chrome browser presumably not installed so allow user to choose instead
                        myChrome.setPackage(null);
                        startActivity(myChrome);
                    }
                }
                try {
                    myDialog.dismiss();
                } catch (Exception s) {
                }

            } catch (Exception e) {
                return true;
            }
            return true;
        } else {
            // Taps on camp_url itself are consumed as well, so the page never reloads in place.
            return true;
        }
    }

}
