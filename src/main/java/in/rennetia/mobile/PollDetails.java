/*
 * Shows one poll's details. onCreate finds the Poll by its nid, first in saved state and then in
 * the poll lists held by the application singleton. init() then starts a background task that
 * fetches the poll if it is still missing, replaces its questions with full questions and choices,
 * and, for a user with a token, loads a status for each question. onPostExecute then fills the
 * title, the open or closed banner, the image pager with dots, the question list and the
 * attachment grid. The field psk is shared: the background thread writes it and the UI thread
 * reads it afterwards, so psk and poll_nid must be resolved before init() runs.
 */
package in.rennetia.mobile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.text.HtmlCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import in.rennetia.mobile.adaptor.Custom_Pollpdf;
import in.rennetia.mobile.adaptor.Custom_Question;
import in.rennetia.mobile.indicator.ExpandableHeightGridView;
import in.rennetia.mobile.indicator.ExpandableListView;
import in.rennetia.mobile.indicator.ViewPagerAdapterPoll;
import in.rennetia.mobile.model.Poll;
import in.rennetia.mobile.model.PollAsnswer;
import in.rennetia.mobile.model.PollQuestion;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose state is the Poll in psk; every UI step reads it after the background task ends.
 */
public class PollDetails extends AppCompatActivity {

    private TextView Polltitle, dateclose, closetask;
    private RelativeLayout opentext, nestedtask;
    private ViewPagerAdapterPoll viewPagerAdapter;
    private ViewPager viewPager;
    /**
     * One indicator dot per pager page, created by setUiPageViewController and restyled by the
     * page-change listener; dotsCount is their number.
     */
    private ImageView[] dots;
    private int dotsCount;
    private LinearLayout pager_indicator;
    private ExpandableListView pollanswerlist;
    private ExpandableHeightGridView pollpdflist;
    /**
     * Poll id from the "poll_nid" intent extra, used for the local lookups and for the poll
     * request.
     */
    private String poll_nid;
    /**
     * May be the same object held in the application's lists, so changes made here, such as
     * clearing or reversing questions, show up there too.
     */
    private Poll psk;
    private AppBarLayout appBarLayout;
    /**
     * Static, so it lasts across activity instances in one process and the crash handler is
     * installed once.
     */
    private static boolean crashHandlerInstalled;

    /**
     * With cvalue 0 it parses a poll list response into psk and adds a question stub that carries
     * only a nid. Any other value replaces psk's questions with full questions and their choices.
     * Parse errors are swallowed, so the result may be partial.
     */
    private void DataParse(String response, int cvalue) {
        if (cvalue == 0) {
            try {
                JSONArray jsonData = new JSONArray(response);
                for (int i = 0; i < jsonData.length(); i++) {
                    try {
                        JSONObject itemObj = jsonData.getJSONObject(i);
                        // psk is reassigned for each array element, so with several elements the
                        // last one wins. If field_questions is missing, psk is still set but gets
                        // no stubs.
                        psk = DataParse.MyPoll(itemObj);
                        String poll = itemObj.getString("field_questions");
                        // field_questions is a JSON object whose "und" member is an array of
                        // {target_id} entries, one per question nid.
                        JSONObject questionnid = new JSONObject(poll);
                        String target_id = questionnid.getString("und");
                        JSONArray questionid = new JSONArray(target_id);
                        for (int j = 0; j < questionid.length(); j++) {
                            JSONObject questionidObj = questionid.getJSONObject(j);
                            String targetId = questionidObj.getString("target_id");
                            // Stubs keep status "0" until the status lookup overwrites it.
                            PollQuestion pq = new PollQuestion(targetId, "", "0");
                            pq.m_nid = targetId;
                            psk.m_pollquestionlist.add(pq);
                        }
                    } catch (JSONException e) {
                    }
                }
            } catch (Exception e) {
            }
        } else {
            // Clearing first replaces the mode 0 stubs, or the questions of a cached Poll, instead
            // of appending to them. A JSONException on a question's title, nid or choice stops the
            // rest of the array, leaving the list partial.
            psk.m_pollquestionlist.clear();
            try {
                JSONArray jsonData = new JSONArray(response);
                for (int i = 0; i < jsonData.length(); i++) {
                    JSONObject itemObj = jsonData.getJSONObject(i);
                    String title = itemObj.getString("title");
                    String nid = itemObj.getString("nid");
                    String choice = itemObj.getString("choice");
                    JSONObject choiceObj = new JSONObject(choice);
                    // choice is an object keyed by choice id, so answers follow JSONObject key
                    // order, not weight; the weight is stored on each answer.
                    Iterator<String> is = choiceObj.keys();
                    PollQuestion pq = new PollQuestion(nid, title, "0");

                    while (is.hasNext()) {
                        String cnid = is.next();
                        // A malformed choice is skipped and the question's other choices are still
                        // kept.
                        try {

                            JSONObject itemText = choiceObj.getJSONObject(cnid);
                            String answerid = itemText.getString("chid");
                            String answertext = itemText.getString("chtext");
                            String answercount = itemText.getString("chvotes");
                            String answerweight = itemText.getString("weight");

                            PollAsnswer pa = new PollAsnswer(answerid, answertext, answercount, answerweight);
                            pq.m_pollAnswerlist.add(pa);
                        } catch (JSONException e) {

                        }
                    }
                    // A question is added even if none of its choices parsed.
                    psk.m_pollquestionlist.add(pq);
                }
            } catch (JSONException e) {

            }
        }

    }

    /**
     * Runs three requests in order: the poll (only when psk is null), its questions, then the
     * user's status for each question. The result string is always null; onPostExecute works from
     * psk instead. acount 3 marks the offline case.
     */
    private class GetPollQuestion extends AsyncTask<Void, Void, String> {

        final OkHttpClient client = CommonFunctions.HtppcallforGet();
        /**
         * This second client is used only for the status request.
         */
        final OkHttpClient clientInterpreator = CommonFunctions.HtppcallforGetInterprator();
        /**
         * Built when the task is constructed, which init() does on the UI thread.
         */
        final Dialog myDialog = CommonFunctions.showDialog(PollDetails.this);
        int acount = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.show();
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
            // Back dismisses the dialog and closes the activity. Returning true consumes every
            // key, not only back.
            myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                        dialog.dismiss();
                        PollDetails.this.finish();
                    }
                    return true;
                }
            });
        }

        @Override
        protected String doInBackground(Void... Void) {
            try {
                // When offline no request runs, acount is set to 3, and onPostExecute repeats the
                // message if a cached psk exists.
                if (!CommonFunctions.isNetworkOnline(PollDetails.this)) {
                    acount = 3;
                    String msg = getString(R.string.nointernet);
                    CommonFunctions.ShowMessageToUser(PollDetails.this, msg);
                } else {
                    // The poll is fetched only when neither saved state nor the local lists
                    // produced it.
                    if (psk == null) {
                        try {
                            String url = "https://api.civicpoll.example/poll/?api_key=YOUR_API_KEY&fields=vid,uid,status,comment,nid,type,language,created,changed,title_field,body,field_deadline,field_is_feature,field_questions,field_start_date,field_theme_image,og_group_ref,current_status,active,allowvotes,comment_count,alias,field_survey_image,field_poll_attachment,field_survey_id&parameters[nid]=" + poll_nid + "&sort=created&direction=DESC";
                            Request request = new Request.Builder().url(url).build();
                            Response response = client.newCall(request).execute();
                            // A non-success response returns with psk still null, so onPostExecute
                            // shows the server error.
                            if (!response.isSuccessful()) {
                                return null;
                            } else {
                                String pollData = response.body().string();
                                DataParse(pollData, 0);
                            }
                        } catch (IOException e) {
                        }
                    }
                    // For ids 11, 12, 13: query is "11&parameters[nid][]=12&parameters[nid][]=13",
                    // which follows the first parameters[nid][] in urlq, and qid is "11,12,13". A
                    // null psk throws here into the outer catch.
                    String query = "";
                    String qid = "";
                    for (int i = 0; i < psk.m_pollquestionlist.size(); i++) {
                        if (query.equals("")) {
                            query = query + psk.m_pollquestionlist.get(i).m_nid;
                        } else {
                            query = query + "&parameters[nid][]=" + psk.m_pollquestionlist.get(i).m_nid;
                        }
                        if (qid.equals("")) {
                            qid = qid + psk.m_pollquestionlist.get(i).m_nid;
                        } else {
                            qid = qid + "," + psk.m_pollquestionlist.get(i).m_nid;
                        }
                    }
                    // query fills the first parameters[nid][] slot. With no questions it is empty,
                    // so that parameter has no value.
                    String urlq = "https://api.civicpoll.example/poll-question/?page=0&pagesize=20&sort=created&direction=DESC&api_key=YOUR_API_KEY&parameters[nid][]=" + query + "&sort=created&direction=DESC";
                    try {
                        Request request = new Request.Builder().url(urlq).build();
                        Response response = client.newCall(request).execute();
                        // Returning here skips the status lookup; psk is set, so the UI still
                        // renders whatever question list DataParse left.
                        if (!response.isSuccessful()) {
                            return null;
                        } else {
                            String questionData = response.body().string();
                            DataParse(questionData, 1);
                        }
                    } catch (IOException e) {

                    }
                    try {
                        // The status lookup runs only when a profile with a non-empty token
                        // exists.
                        if (ApplicationCalss.getInstance().m.userprofile != null && ApplicationCalss.getInstance().m.userprofile.m_token != null) {
                            if (!ApplicationCalss.getInstance().m.userprofile.m_token.equals("")) {
                                // qid is the comma-separated list of question nids, for example
                                // "11,12,13".
                                String urlq2 = "https://api.civicpoll.example/poll-exist/" + psk.m_nid + "/?api_key=YOUR_API_KEY&poll_id=" + qid.trim();
                                Request request2 = new Request.Builder().url(urlq2).build();
                                Response response2 = clientInterpreator.newCall(request2).execute();
                                if (!response2.isSuccessful()) {
                                    return null;
                                } else {
                                    String questionData2 = response2.body().string();
                                    try {
                                        JSONArray jsonData = new JSONArray(questionData2);
                                        for (int i = 0; i < jsonData.length(); i++) {
                                            JSONObject itemObj = jsonData.getJSONObject(i);
                                            // Each response object maps question nids to status
                                            // strings. A key "12" sets the m_status of question
                                            // 12, and keys that match no question are ignored.
                                            Iterator<String> is = itemObj.keys();
                                            while (is.hasNext()) {
                                                String cnid = is.next();
                                                for (PollQuestion PQ : psk.m_pollquestionlist) {
                                                    if (PQ.m_nid.equals(cnid)) {
                                                        PQ.m_status = itemObj.getString(cnid);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    } catch (JSONException | NumberFormatException e) {
                                    }
                                }
                            }
                        }
                    } catch (IOException e) {

                    }
                }
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            try {
                // psk is null only when both the local lookup and the fetch failed, including the
                // offline case with nothing cached.
                if (psk != null) {
                    if (acount == 3) {
                        String msg = getString(R.string.nointernet);
                        CommonFunctions.ShowMessageToUser(PollDetails.this, msg);
                    }
                    // Stored language "en" selects m_titlee; any other value selects m_titleh.
                    String Language = ApplicationCalss.getInstance().tdb.getString("language");
                    if (Language.equals("en")) {
                        Polltitle.setText(psk.m_titlee);
                    } else {
                        Polltitle.setText(psk.m_titleh);
                    }
                    closetask.setText(HtmlCompat.fromHtml(getString(R.string.sclosed), HtmlCompat.FROM_HTML_MODE_LEGACY));

                    // INVISIBLE rather than GONE keeps both banners' space in the layout, so
                    // switching between them does not shift the content.
                    if (psk.m_currentstatus.equals("close")) {
                        opentext.setVisibility(View.INVISIBLE);
                        closetask.setVisibility(View.VISIBLE);
                    } else {

                        // The deadline is formatted by Datecheck1 and followed by a fixed
                        // time-zone label.
                        String date = CommonFunctions.Datecheck1(psk.m_deadlinedate);
                        dateclose.setText(" " + date + " IST (GMT +5.30 Hrs)");
                        opentext.setVisibility(View.VISIBLE);
                        closetask.setVisibility(View.INVISIBLE);


                    }


                    // The pager shows the poll's m_full_url list, one page per entry as counted by
                    // the adapter.
                    viewPagerAdapter = new ViewPagerAdapterPoll(PollDetails.this, psk.m_full_url);
                    viewPager.setAdapter(viewPagerAdapter);

                    // init first screen
                    viewPager.setCurrentItem(0);

                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {

                        }

                        @Override
                        public void onPageSelected(int position) {

                            // Resets every dot and then highlights the selected one. dots must
                            // already be filled, which setUiPageViewController does right after
                            // the listener is added.
                            for (int i = 0; i < dotsCount; i++) {
                                dots[i].setImageDrawable(ContextCompat.getDrawable(PollDetails.this, R.drawable.nonselecteditem_dot));
                            }

                            dots[position].setImageDrawable(ContextCompat.getDrawable(PollDetails.this, R.drawable.selecteditem_dotp));


                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }
                    });

                    // Needs viewPagerAdapter, so it must follow setAdapter.
                    setUiPageViewController();
                    appBarLayout.setExpanded(true);
                    nestedtask.setVisibility(View.VISIBLE);
                    // Reverses in place, so the created-DESC order of the question response
                    // becomes oldest first. Because psk may be a shared object, the reversed order
                    // also stays in the application's list.
                    Collections.reverse(psk.m_pollquestionlist);

                    // With no profile or an empty token, m_pollstatus is forced to 0 before the
                    // question adapter reads it.
                    if (ApplicationCalss.getInstance().m.userprofile == null) {
                        psk.m_pollstatus = 0;
                    } else if (ApplicationCalss.getInstance().m.userprofile.m_token == null) {
                        psk.m_pollstatus = 0;
                    } else if (ApplicationCalss.getInstance().m.userprofile.m_token.equals("")) {
                        psk.m_pollstatus = 0;
                    }

                    Custom_Question quesans = new Custom_Question(PollDetails.this, psk.m_pollquestionlist, psk);
                    pollanswerlist.setAdapter(quesans);


                    Custom_Pollpdf pdfinfo = new Custom_Pollpdf(PollDetails.this, psk.m_pollattachment);
                    pollpdflist.setAdapter(pdfinfo);
                    // Attachments are laid out in four columns.
                    pollpdflist.setNumColumns(4);

                } else {
                    String msg = getString(R.string.servererror);
                    CommonFunctions.ShowMessageToUser(PollDetails.this, msg);
                }
                // Reached in both branches, so the loading dialog closes whether or not a poll was
                // shown.
                myDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Must run after setContentView. It hides the content (nestedtask GONE) until onPostExecute
     * shows it, then starts the loading task.
     */
    private void init() {
        Polltitle = findViewById(R.id.Polltitle);
        dateclose = findViewById(R.id.dateclose);
        closetask = findViewById(R.id.closetask);
        opentext = findViewById(R.id.opentext);
        nestedtask = findViewById(R.id.nestedtask);
        nestedtask.setVisibility(View.GONE);
        viewPager = findViewById(R.id.viewPager);
        pager_indicator = findViewById(R.id.viewPagerCountDots);

        pollanswerlist = findViewById(R.id.pollanswerlist);
        // Unfocusable lists leave focus and touch handling to the surrounding scrolling layout.
        pollanswerlist.setFocusable(false);
        pollpdflist = findViewById(R.id.pollpdflist);
        pollpdflist.setFocusable(false);
        pollpdflist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Opens the tapped attachment's m_url with any app that handles ACTION_VIEW for
                // that URI.
                String download_url = psk.m_pollattachment.get(position).m_url;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(download_url));
                try {
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException e) {
                    // No app can open this file, so the tap does nothing.
                }

            }
        });
        new GetPollQuestion().execute();

    }

    /**
     * Adds one dot per adapter page to pager_indicator and highlights the first. It needs at least
     * one page, because dots[0] is indexed unconditionally.
     */
    private void setUiPageViewController() {

        dotsCount = viewPagerAdapter.getCount();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.nonselecteditem_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Margins are in pixels: 4 on the left and right of each dot.
            params.setMargins(4, 0, 4, 0);

            pager_indicator.addView(dots[i], params);
        }

        dots[0].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.selecteditem_dotp));
    }

    /**
     * Does nothing until psk exists. Otherwise it shares a text built from two strings and the
     * poll's m_alias through the system chooser.
     */
    private void sharepage() {
        if (psk == null) {
            return;
        }


        String subject = "CivicPoll";
        String body = getString(R.string.sharepoll) + " " + getString(R.string.moredetails) + " " + "https://www.civicpoll.example/" + psk.m_alias;

        Intent sharingIntent1 = new Intent(Intent.ACTION_SEND);
        sharingIntent1.setType("text/plain");

        sharingIntent1.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent1.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(sharingIntent1, "Share via"));

    }

    @Override
    protected void attachBaseContext(Context base) {
        // The locale is switched to the stored language before resources load, so every string in
        // this activity follows it.
        super.attachBaseContext(CommonFunctions.changeLocale(base, ApplicationCalss.getInstance().tdb.getString("language")));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent i) {

        super.onActivityResult(requestCode, resultCode, i);
        // For request code 10 it rebuilds the question adapter from psk, first zeroing
        // m_pollstatus if the profile is gone. If psk is null, the exception is swallowed.
        if (requestCode == 10) {
            try {
                if (ApplicationCalss.getInstance().m.userprofile == null) {
                    psk.m_pollstatus = 0;
                }
                Custom_Question quesans = new Custom_Question(this, psk.m_pollquestionlist, psk);
                pollanswerlist.setAdapter(quesans);
            } catch (Exception e) {
            }
        }
    }

    @SuppressLint("PrivateResource")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll_details);
        // Keeps the soft keyboard hidden when the activity opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Toolbar my_toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(my_toolbar);
        my_toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);

        my_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout);
        collapsingToolbarLayout.setTitle(getString(R.string.Polltitle));


        Typeface myFont = ResourcesCompat.getFont(this, R.font.helveticaneue);
        collapsingToolbarLayout.setCollapsedTitleTypeface(myFont);
        collapsingToolbarLayout.setExpandedTitleTypeface(myFont);

        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedappbar);

        appBarLayout = findViewById(R.id.appbar);
        // Starts collapsed; onPostExecute expands it once the poll is shown.
        appBarLayout.setExpanded(false);

        // The process-wide handler is replaced by the first onCreate only, wrapping the previous
        // one. It shows a toast, delegates, then kills the process.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!crashHandlerInstalled) {
            crashHandlerInstalled = true;
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    try {
                        // Toast can throw on a thread without a Looper, so that failure is ignored
                        // and the crash still proceeds.
                        Toast.makeText(getApplicationContext(), "Alert uncaughtException", Toast.LENGTH_LONG).show();
                    } catch (RuntimeException ignored) {
                    }
                    if (defaultHandler != null)
                        defaultHandler.uncaughtException(thread, ex);
                    // Kills the process even if the previous handler returns.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }


        Intent i = getIntent();
        Bundle bun = i.getExtras();


        // A Poll saved under "starttime" wins over the lookups below.
        if (savedInstanceState != null) {
            if (savedInstanceState.getSerializable("starttime") != null) {
                psk = (Poll) savedInstanceState.getSerializable("starttime");
            }
        }

        if (bun != null)
            poll_nid = bun.getString("poll_nid");


        // Searches m_polllist, then m_polllistfilter, recentact and infocusact, stopping at the
        // first case-insensitive nid match. The later searches catch exceptions, so a null list
        // just moves on to the next step.
        if (psk == null) {

            for (Poll spk : ApplicationCalss.getInstance().m.m_polllist) {

                if (poll_nid.equalsIgnoreCase(spk.m_nid)) {
                    psk = spk;

                    break;
                }
            }
        }

        if (psk == null) {
            try {
                if (ApplicationCalss.getInstance().m.m_polllistfilter != null) {
                    for (Poll spk : ApplicationCalss.getInstance().m.m_polllistfilter) {

                        if (poll_nid.equalsIgnoreCase(spk.m_nid)) {
                            psk = spk;

                            break;
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
        if (psk == null) {
            try {
                for (Poll spk : ApplicationCalss.getInstance().m.recentact.m_polllist) {

                    if (poll_nid.equalsIgnoreCase(spk.m_nid)) {
                        psk = spk;

                        break;
                    }
                }
            } catch (Exception e) {

            }
        }


        if (psk == null) {

            try {
                for (Poll spk : ApplicationCalss.getInstance().m.infocusact.m_polllist) {

                    if (poll_nid.equalsIgnoreCase(spk.m_nid)) {
                        psk = spk;

                        break;
                    }
                }
            } catch (Exception e) {

            }
        }

        // Runs even when psk is still null; the task then fetches the poll by poll_nid.
        init();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_poll, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int id = item.getItemId();


        // The share item is handled here; every other item goes to the default handling.
        if (id == R.id.menu_share) {

            sharepage();


            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Request code 0 sends Custom_Question.message by SMS once the permission is granted,
            // and shows a toast otherwise.
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    SmsManager smgr = SmsManager.getDefault();
                    smgr.sendTextMessage("5550100199", null, Custom_Question.message, null, null);
                    Toast.makeText(getApplicationContext(), "SMS sent.", Toast.LENGTH_LONG).show();


                } else {

                    Toast.makeText(getApplicationContext(), getString(R.string.psktoast), Toast.LENGTH_LONG).show();
                }
                return;
            }


        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
        // The Poll is saved as a Serializable under "starttime", the key onCreate and
        // onRestoreInstanceState read back.
        savedInstanceState.putSerializable("starttime", psk);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            try {
                // Runs after onCreate, which already read the same key, so psk is set again from
                // the same bundle; a failed cast is ignored.
                psk = (Poll) savedInstanceState.getSerializable("starttime");
            } catch (Exception e) {
            }
        }
    }

}
