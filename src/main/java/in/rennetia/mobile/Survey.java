/*
 * Shows one survey, chosen by the "poll_nid" intent extra, and lets a signed-in user start it.
 * init reads the nid and searches four cached poll lists on the application object in turn,
 * keeping the first match in the shared field psk. GetSurvey then fetches the poll from the server
 * only when psk is still null, and fills the header, description, image and open or closed state
 * from psk. The start button runs PostSurvey, which asks the server whether this user may take the
 * survey and, on "has_access", opens SurveyWebviewnew with the URL it returns.
 */
package in.rennetia.mobile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.text.HtmlCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;

import in.rennetia.mobile.library.RippleView;
import in.rennetia.mobile.model.Poll;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one survey, identified by the "poll_nid" extra. It uses a cached Poll when one is found
 * and otherwise fetches it by nid. The action button checks access on the server before opening
 * SurveyWebviewnew.
 */
public class Survey extends AppCompatActivity {
    /**
     * Kept as a field so GetSurvey can expand the header once content is ready; onCreate starts it
     * collapsed.
     */
    private AppBarLayout appBarLayout;

    /**
     * opentext and closesurvey are alternatives: GetSurvey shows one and makes the other
     * INVISIBLE, depending on the poll's current status.
     */
    private RelativeLayout opentext;
    private TextView closesurvey;
    private NestedScrollView nestedgroup;
    private ImageView image;
    private TextView surveytitle, dateclose, surveydetails;
    /**
     * The poll on screen, null until found in a cached list or parsed from the server; the start
     * button, PostSurvey, GetSurvey and sharepage all read it.
     */
    private Poll psk;
    /**
     * Compared case-insensitively with each cached poll's m_nid and sent as parameters[nid] when
     * fetching.
     */
    private String s_nid;
    /**
     * Static, so the crash handler is installed once per process, however many Survey screens are
     * created; otherwise each new screen would wrap the previous wrapper again.
     */
    private static boolean crashHandlerInstalled;

    @Override
    protected void attachBaseContext(Context newBase) {
        // A null or empty stored language falls back to "en". This runs before onCreate, so every
        // resource lookup on this screen uses the chosen locale.
        String lang = ApplicationCalss.getInstance().tdb.getString("language");
        if (lang == null || lang.equals("")) {
            lang = "en";
        }
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, lang));
    }

    @SuppressLint("PrivateResource")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);

        getSupportActionBar().setTitle(getString(R.string.surveytitle));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout);

        collapsingToolbarLayout.setTitle(getString(R.string.survey));

        Typeface typeface = ResourcesCompat.getFont(this, R.font.helveticaneue);
        collapsingToolbarLayout.setCollapsedTitleTypeface(typeface);
        collapsingToolbarLayout.setExpandedTitleTypeface(typeface);
        //set text appearance
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        // Collapsed until GetSurvey has content to show, so an empty header image is not
        // displayed.
        appBarLayout.setExpanded(false);

        // Captured before replacing it, so the new handler can pass crashes on to whatever handler
        // was installed before.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        if (!crashHandlerInstalled) {
            crashHandlerInstalled = true;
            // On any uncaught exception: show a toast, hand the throwable to the earlier handler,
            // then end the process.
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

                @Override
                public void uncaughtException(Thread t, Throwable ex) {
                    try {
                        // Toast.makeText throws a RuntimeException on a thread without a Looper,
                        // so the exception is swallowed and the chain to the earlier handler still
                        // runs.
                        Toast.makeText(getApplicationContext(), "Alert uncaughtException", Toast.LENGTH_LONG).show();
                    } catch (RuntimeException ignored) {
                    }

                    if (defaultHandler != null)
                        defaultHandler.uncaughtException(t, ex);
                    // Ends the process even when the earlier handler returns normally.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }
        // Order matters: init fills psk from the caches, and GetSurvey relies on psk being null to
        // decide whether to go to the network.
        init();
        new GetSurvey().execute();

    }

    /**
     * Runs on GetSurvey's background thread. Each element of the JSON array is turned into a Poll
     * and assigned to psk, so with several elements the last one wins. A parse failure leaves psk
     * as it was (null), which onPostExecute reports with the no-internet message.
     */
    private void DataParse(String data) {
        try {
            JSONArray arr = new JSONArray(data);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                psk = DataParse.MyPoll(obj);
            }
        } catch (Exception e) {

        }
    }

    private void init() {
        RippleView r = (RippleView) findViewById(R.id.postcommentButton);
        image = (ImageView) findViewById(R.id.image);
        nestedgroup = (NestedScrollView) findViewById(R.id.nestedgroup);
        surveytitle = (TextView) findViewById(R.id.surveytitle);
        dateclose = (android.widget.TextView) findViewById(R.id.dateclose);
        closesurvey = (TextView) findViewById(R.id.closesurvey);
        // The closed-survey string holds HTML markup, rendered in legacy mode.
        closesurvey.setText(HtmlCompat.fromHtml(getString(R.string.sclosed), HtmlCompat.FROM_HTML_MODE_LEGACY));
        surveydetails = (TextView) findViewById(R.id.surveydetails);
        opentext = (RelativeLayout) findViewById(R.id.opentext);
        // Without extras, s_nid keeps its previous value.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            s_nid = extras.getString("poll_nid");
        }
        // Look the poll up in the cached lists before falling back to the server
        for (Poll poll : ApplicationCalss.getInstance().m.m_polllist) {
            if (s_nid.equalsIgnoreCase(poll.m_nid)) {
                psk = poll;
                break;
            }
        }
        if (psk == null) {
            try {
                if (ApplicationCalss.getInstance().m.m_polllistfilter != null) {
                    for (Poll poll : ApplicationCalss.getInstance().m.m_polllistfilter) {
                        if (s_nid.equalsIgnoreCase(poll.m_nid)) {
                            psk = poll;
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
        if (psk == null) {
            try {
                // Wrapped in try so a missing recentact or list just moves on to the next source.
                for (Poll poll : ApplicationCalss.getInstance().m.recentact.m_polllist) {
                    if (s_nid.equalsIgnoreCase(poll.m_nid)) {
                        psk = poll;
                        break;
                    }
                }
            } catch (Exception ex) {
            }
        }
        if (psk == null) {
            try {
                for (Poll poll : ApplicationCalss.getInstance().m.infocusact.m_polllist) {
                    if (s_nid.equalsIgnoreCase(poll.m_nid)) {
                        psk = poll;
                        break;
                    }
                }
            } catch (Exception ex) {
            }

        }
        // When psk is still null here, its status is not known yet and the button stays visible.
        if (psk != null && psk.m_currentstatus.equalsIgnoreCase("close")) {
            r.setVisibility(View.GONE);
        } else {
            r.setVisibility(View.VISIBLE);
            // Three cases: no user profile opens LoginActivity; a profile with a non-empty token
            // runs the access check; a profile whose token is null or empty gets the login popup.
            r.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView r) {
                    try {
                        if (ApplicationCalss.getInstance().m.userprofile == null) {
                            Intent i = new Intent(Survey.this, LoginActivity.class);
                            startActivity(i);
                            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                        } else {
                            if (ApplicationCalss.getInstance().m.userprofile.m_token != null && !ApplicationCalss.getInstance().m.userprofile.m_token.equals("")) {
                                new PostSurvey().execute();
                            } else {
                                CommonFunctions.Loginpopup(Survey.this, 1);
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            });
        }
    }

    /**
     * Asks the server whether the current user may take this survey. Results are kept in the
     * fields status and survey_url rather than returned, and onPostExecute reads them on the UI
     * thread.
     */
    private class PostSurvey extends AsyncTask<String, Void, String> {
        final OkHttpClient client = CommonFunctions.Htppcallforpostx();
        final Dialog myDialog = CommonFunctions.showDialog(Survey.this);
        boolean check = true;
        /**
         * Stays "" when the request, the HTTP status or the JSON fails, which sends onPostExecute
         * to the server-error message.
         */
        String status = "";
        String card_url = "";
        String survey_url = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.show();
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected String doInBackground(String... params) {
            String contentUrl = "https://api.govportal.example/survey/?api_key=YOUR_API_KEY";
            try {
                String lang = ApplicationCalss.getInstance().tdb.getString("language");
                String survey_id = psk.fieldsurveyid;
                String title = psk.m_titlee;
                // The English title m_titlee is sent whatever the language, together with the
                // survey id and the stored language.
                FormBody body = new FormBody.Builder().add("survey_id", survey_id).add("title", title).add("language", lang).build();
                Request request = null;
                try {
                    request = new Request.Builder().url(contentUrl).post(body).build();
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        String jsonData = response.body().string();
                        JSONObject Jobject;
                        try {
                            Jobject = new JSONObject(jsonData);
                            status = Jobject.getString("status");
                            // survey_url is read only for "has_access"; any other status, such as
                            // "no_access", is left for onPostExecute to act on.
                            if (status.equals("has_access")) {
                                Jobject.getString("total_survey_count");
                                Jobject.getString("token");
                                survey_url = Jobject.getString("survey_url");
                            }
                        } catch (JSONException e) {
                            check = false;
                            return null;
                        }
                    } else {
                        check = false;
                        return null;
                    }

                } catch (IOException e) {
                    check = false;
                    return null;
                }
            } catch (Exception ex) {
                check = false;
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {
            super.onPostExecute(strFromDoInBg);

            // Three outcomes: "has_access" opens the survey web view, "no_access" tells the user
            // they have already taken it, and anything else shows a server error.
            if (status.equals("has_access")) {
                String surveydetails, title;
                // Only the exact value "en" picks the English fields; every other language value
                // picks the other (h) fields.
                if (ApplicationCalss.getInstance().tdb.getString("language").equals("en")) {
                    surveydetails = psk.m_descriptione;
                    title = psk.m_titlee;
                } else {
                    surveydetails = psk.m_descriptionh;
                    title = psk.m_titleh;
                }

                Intent i = new Intent(Survey.this, SurveyWebviewnew.class);
                i.putExtra("url", survey_url);
                i.putExtra("name", title);
                i.putExtra("desc", surveydetails);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                startActivity(i);

            } else if (status.equals("no_access")) {

                CommonFunctions.ShowMessageToUser(Survey.this, getString(R.string.allreadysurvey));
            } else {
                CommonFunctions.ShowMessageToUser(Survey.this, getString(R.string.servererror));
            }

            // Dismissed after every branch, including after the new activity has been started.
            myDialog.dismiss();
        }
    }

    /**
     * Loads the poll from the server when init found no cached copy, then fills the views from
     * psk.
     */
    private class GetSurvey extends AsyncTask<Void, Void, String> {
        final OkHttpClient client = CommonFunctions.HtppcallforGet();
        final Dialog myDialog = CommonFunctions.showDialog(Survey.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.show();
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
            // The back key on the loading dialog closes both the dialog and this screen. The
            // listener returns true for every key, so the dialog consumes all key events while it
            // is shown.
            myDialog.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        Survey.this.finish();
                    }
                    return true;
                }
            });
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // A cached psk skips the request entirely, and onPostExecute fills the views
                // straight away.
                if (psk == null) {
                    Request request = null;
                    // Requests only the listed poll fields, filtered to the one node whose nid is
                    // s_nid.
                    String contentUrl = "https://api.govportal.example/poll/?api_key=YOUR_API_KEY" +
                            "&fields=vid,uid,status,comment,nid,type,language,created,changed,title_field,body,field_deadline,field_is_feature,field_questions," +
                            "field_start_date,field_theme_image,og_group_ref,current_status,active,allowvotes,comment_count,alias,field_survey_image,field_poll_attachment,field_survey_id" +
                            "&parameters[nid]=" + s_nid;

                    try {
                        request = new Request.Builder().url(contentUrl).build();
                        Response response = client.newCall(request).execute();
                        // An unsuccessful response leaves psk null, which onPostExecute reports as
                        // no internet.
                        if (response.isSuccessful()) {
                            String jsonData = response.body().string();
                            DataParse(jsonData);
                        }
                    } catch (IOException e2) {
                        return null;
                    }
                }
            } catch (Exception e) {
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {
            super.onPostExecute(strFromDoInBg);
            if (psk != null) {
                String surveydetails, title;
                if (ApplicationCalss.getInstance().tdb.getString("language").equals("en")) {
                    surveydetails = psk.m_descriptione;
                    title = psk.m_titlee;
                } else {
                    surveydetails = psk.m_descriptionh;
                    title = psk.m_titleh;
                }

                surveytitle.setText(title);
                // A closed poll shows the closed notice; an open one shows its deadline instead.
                if (psk.m_currentstatus.equals("close")) {
                    opentext.setVisibility(View.INVISIBLE);
                    closesurvey.setVisibility(View.VISIBLE);
                } else {
                    String datemsg = CommonFunctions.Datecheck1(psk.m_deadlinedate);
                    // Datecheck1's formatted deadline gets a fixed India Standard Time suffix.
                    dateclose.setText(datemsg + " IST (GMT +5.30 Hrs)");
                    opentext.setVisibility(View.VISIBLE);
                    closesurvey.setVisibility(View.INVISIBLE);
                }

                // The description is HTML; LinkMovementMethod makes its links tappable inside the
                // TextView.
                Spanned spanned = CommonFunctions.fromHtml(surveydetails);

                Survey.this.surveydetails.setText(spanned);
                Survey.this.surveydetails.setMovementMethod(LinkMovementMethod.getInstance());
                Survey.this.surveydetails.setLinksClickable(true);

                // Uses the first URL in m_full_url and shows defaultimg while it loads.
                Picasso.get().load(psk.m_full_url.get(0)).placeholder(R.drawable.defaultimg).into(image);
                appBarLayout.setExpanded(true);
                nestedgroup.setVisibility(View.VISIBLE);
            } else {
                CommonFunctions.ShowMessageToUser(Survey.this, getString(R.string.nointernet));
            }
            // Dismissal errors are ignored, for example when the back key has already finished the
            // activity.
            try {
                myDialog.dismiss();
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_task, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The share item sends a plain-text link; other items go to the default handling.
        if (id == R.id.menu_share) {
            sharepage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing until a poll is known. The shared text is two string resources followed by a
     * site link ending in psk.m_alias, offered through the system chooser.
     */
    private void sharepage() {
        if (psk == null) {
            return;
        }
        String title;

        if (ApplicationCalss.getInstance().tdb.getString("language").equals("en")) {
            title = psk.m_titlee;
        } else {
            title = psk.m_titleh;
        }
        String url = "https://www.govportal.example/" + psk.m_alias;
        String text = getString(R.string.sharesurvey) + " " + getString(R.string.moredetails) + " " + url;

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "GovPortal");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }
}
