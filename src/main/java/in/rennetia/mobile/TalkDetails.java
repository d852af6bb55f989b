/*
 * Shows one talk and its submissions: it finds the talk by the "talk_nid" extra in the app-wide
 * talk lists, or loads it from the API, then fills the header with the embed or image, the title,
 * the description and the open or closed state. The submission area has three tabs (all, my, open
 * forum) that share one list view. Background loaders fetch a page of ten rows into a copy of the
 * tab's list, fetch like, dislike and spam flags for those rows, and merge the copy back on the
 * main thread through CommonFunctions.showParsed. Fields shared by the loaders and listeners
 * decide what a reload fetches: viewcheck for the active tab, one page counter per tab,
 * hashmessage for the hashtag filter and direction for the sort. onCreate runs first and ends in
 * init(), which starts GetTalkById; that task starts the first list load, and onResume wires the
 * post, tab and "view more" listeners each time the activity resumes.
 */
package in.rennetia.mobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.rennetia.mobile.adaptor.Custom_MySubmission;
import in.rennetia.mobile.adaptor.Custom_taskSubmission;
import in.rennetia.mobile.indicator.ExpandableListView;
import in.rennetia.mobile.indicator.ResizableCustomView;
import in.rennetia.mobile.library.RippleView;
import in.rennetia.mobile.model.Submission;
import in.rennetia.mobile.model.SubmissionFile;
import in.rennetia.mobile.model.Talk;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the loaded talk in tlsk and keeps the views, loaders and paging state as fields, so the
 * AsyncTask inner classes and the listeners all read and write the same state.
 */
public class TalkDetails extends AppCompatActivity {
    private ExpandableListView commentslist;
    private NestedScrollView nest;
    private WebView webView;
    private AppBarLayout appBarLayout;
    private FloatingActionButton flatingbutton;
    private TextView allcomments, mycomments, opencomment;
    private RippleView postcommentButton;
    private TextView talktitle, closetask, dateclose, talkdetails, opensubmission, closetask1, viewlist, messamycoment;
    private LinearLayout talklayout;
    private RelativeLayout mybuttons, opentext, nestedtask;
    /**
     * The latest loader started for each tab is kept here so onBackPressed can cancel whichever
     * one is still running.
     */
    private AllComments allcomentsasync;
    private OpenForumsubmission openforumcomentsasync;
    private Mysubmission mysubmissionasync;
    /**
     * Node id read from the "talk_nid" intent extra; it is matched against the cached talk lists
     * and, when no cached talk matches, sent to the talk endpoint as parameters[nid].
     */
    private String talk_nid;
    /**
     * The talk being shown, public so SearchhasTag can read it through its context cast; its three
     * lists (m_submissionlist, submissionlist, oepnsubmissionlist) back the all, my and forum
     * tabs.
     */
    public Talk tlsk;
    /**
     * Page counters start at 0 and go up by one per "view more" click; viewcheck is 0 for the all
     * tab, 1 for my submissions and 2 for the forum, and it picks which loader a reload or "view
     * more" click starts.
     */
    private int pagecountall = 0, pagecountmy = 0, pagecountopen = 0, viewcheck;
    private Custom_taskSubmission submissionAdapter;
    private Custom_MySubmission mySubmissionAdapter;
    /**
     * True means the last page was reached, so "view more" stays hidden; DataParse sets it from
     * the size of each fetched page.
     */
    private boolean viewlistv = true;
    /**
     * hashmessage is the active hashtag filter without a leading '#'; an empty value makes the
     * loaders fetch the unfiltered list.
     */
    private String likedislike, hashmessage = "";
    private TextView totalsubmission;
    private EditText hashsearch;
    /**
     * Query suffix with the sort field and direction; it is appended to every submission URL, and
     * the spinner switches it between descending and ascending.
     */
    private String direction;
    /**
     * Stays non-null once set, so the thank-you dialog appears at most once for each activity
     * instance.
     */
    private AlertDialog.Builder cbuilder = null;
    private RelativeLayout searchLayout;
    private ImageView searchimage;
    /**
     * Language code from app storage, "en" when none is stored; GetTalkById uses it to choose the
     * English or the other-language title and description.
     */
    String languageToLoad;
    /**
     * Visible while AllComments or OpenForumsubmission is loading; the "view more" listener
     * ignores clicks while it shows.
     */
    private ProgressBar progresssubm;

    // num: 0 = talk details, 1 = all submissions, 2 = my submissions, 3 = open forum submissions.
    // Submissions go into list, the loader's own copy, which it shows on the main thread.
    private void DataParse(String res, int num, int pagess, List<Submission> list) {

        // Case 0 replaces tlsk, while every other num runs the same submission parsing into the
        // given list.
        switch (num) {
            case 0:
                try {
                    // Each element of the array replaces tlsk in turn, so the last element that
                    // parses wins; an element that throws leaves tlsk as it was.
                    JSONArray array = new JSONArray(res);
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            tlsk = DataParse.MyTalk(array.getJSONObject(i));
                        } catch (Exception e) {

                        }
                    }

                } catch (JSONException e) {

                }

                break;
            default:
                try {
                    // The API can answer with the literal text "null"; that case and a null body
                    // count as an empty last page.
                    if (res != null && !res.equals("null")) {
                        JSONArray array = new JSONArray(res);

                        // Only page 0 clears the target list. Later pages append, so "view more"
                        // grows a copy of the list the current adapter already holds.
                        if (pagess == 0) {
                            list.clear();
                        }
                        // Pages hold at most ten rows, so a short page ends paging. With 7 rows
                        // viewlistv becomes true and "view more" hides; with exactly 10 rows it
                        // stays visible, and the next page may come back empty.
                        viewlistv = array.length() < 10;
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            Submission submission = DataParse.MySubmission(jsonObject);

                            // A row that DataParse.MySubmission cannot turn into a Submission is
                            // dropped along with its files.
                            if (submission != null) {
                                try {
                                    // Attachments sit under field_comment_file as a JSON object
                                    // whose "und" key holds an array. A missing key or bad JSON
                                    // ends this block only, and files added before the failure
                                    // stay on the row.
                                    String field_comment_file = jsonObject.getString("field_comment_file");
                                    JSONObject objmedia = new JSONObject(field_comment_file);
                                    String commentfiles = objmedia.getString("und");
                                    JSONArray jsnarray = new JSONArray(commentfiles);


                                    for (int u = 0; u < jsnarray.length(); u++) {
                                        JSONObject jsonObject1 = jsnarray.getJSONObject(u);
                                        String fid = jsonObject1.getString("fid");
                                        String uid = jsonObject1.getString("uid");
                                        String filename = jsonObject1.getString("filename");
                                        String filesize = jsonObject1.getString("filesize");
                                        // The thumbnail path is built from a fixed prefix plus the
                                        // file name, while full_url is taken as the server sends
                                        // it.
                                        String file_path = "https://static.civicportal.example/rest/s3fs-public/styles/thumbnail/public/" + filename;
                                        String full_url = jsonObject1.getString("full_url");


                                        String status = jsonObject1.getString("status");
                                        SubmissionFile submissionFile =
                                                new SubmissionFile(fid, uid, filename, status, file_path, filesize, full_url);

                                        submission.m_submissionfilelist.add(submissionFile);
                                    }
                                } catch (JSONException e) {

                                }
                                // A second attachment field, field_gi_comment_file, is read the
                                // same way; its files are appended to the same
                                // m_submissionfilelist after those of the first field.
                                try {
                                    String field_comment_file = jsonObject.getString("field_gi_comment_file");
                                    JSONObject objmedia = new JSONObject(field_comment_file);
                                    String commentfiles = objmedia.getString("und");
                                    JSONArray jsnarray = new JSONArray(commentfiles);


                                    for (int u = 0; u < jsnarray.length(); u++) {
                                        JSONObject jsonObject1 = jsnarray.getJSONObject(u);
                                        String fid = jsonObject1.getString("fid");
                                        String uid = jsonObject1.getString("uid");
                                        String filename = jsonObject1.getString("filename");
                                        String filesize = jsonObject1.getString("filesize");
                                        String file_path = "https://static.civicportal.example/rest/s3fs-public/styles/thumbnail/public/" + filename;
                                        String full_url = jsonObject1.getString("full_url");

                                        String status = jsonObject1.getString("status");
                                        SubmissionFile submissionFile =
                                                new SubmissionFile(fid, uid, filename, status, file_path, filesize, full_url);

                                        submission.m_submissionfilelist.add(submissionFile);
                                    }
                                } catch (JSONException e) {

                                }

                                // The row is added even when both attachment blocks failed, so a
                                // submission with no files still shows.
                                list.add(submission);
                            }

                        }

                    } else {
                        // A null body or the literal "null" text means no rows, which hides "view
                        // more".
                        viewlistv = true;
                    }

                } catch (JSONException e) {

                }
                break;
        }
    }

    /**
     * Switches to the my-submissions tab: it empties that list, attaches an adapter over the empty
     * list, colors the tabs, clears the hashtag filter and starts Mysubmission for page 0.
     */
    private void MySub() {
        // The list is cleared before Mysubmission copies it, so the page-0 copy starts empty and
        // the tab shows only freshly fetched rows.
        tlsk.submissionlist.clear();
        // The adapter wraps the live tlsk.submissionlist, so the later showParsed merge and
        // notifyDataSetChanged calls update this same adapter.
        mySubmissionAdapter = new Custom_MySubmission(
                TalkDetails.this,
                tlsk.submissionlist, tlsk.m_nid, commentslist, 2, null, null, tlsk);
        commentslist.setAdapter(mySubmissionAdapter);
        viewlist.setVisibility(View.GONE);
        viewcheck = 1;
        viewlistv = true;
        hashmessage = "";
        viewcheck = 1;
        totalsubmission.setVisibility(View.GONE);
        messamycoment.setVisibility(View.GONE);
        ((GradientDrawable) allcomments.getBackground()).setColor(getResources().getColor(R.color.textcolorw));
        allcomments.setTextColor(getResources().getColor(R.color.colorPrimary));
        ((GradientDrawable) mycomments.getBackground()).setColor(getResources().getColor(R.color.colorPrimary));
        mycomments.setTextColor(getResources().getColor(R.color.textcolorw));
        ((GradientDrawable) opencomment.getBackground()).setColor(getResources().getColor(R.color.textcolorw));
        opencomment.setTextColor(getResources().getColor(R.color.colorPrimary));
        // The page counter restarts at 0 so a later "view more" asks for page 1.
        pagecountmy = 0;
        mysubmissionasync = new Mysubmission();
        mysubmissionasync.execute(pagecountmy);
    }

    /**
     * Shows the thank-you dialog after a submission; cbuilder is never reset, so later calls on
     * the same activity return at once.
     */
    private void ShowMessageToUser() {
        if (cbuilder != null) {
            return;
        }
        cbuilder = new AlertDialog.Builder(TalkDetails.this);
        cbuilder.setTitle(getString(R.string.congrat));
        cbuilder.setCancelable(false);
        cbuilder.setMessage(getString(R.string.thankmess));
        // The OK handler is empty; the button only closes the dialog.
        cbuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        cbuilder.show();
    }

    /**
     * Binds the header and tab views, colors the all tab as selected, hides the talk body until it
     * loads and starts GetTalkById.
     */
    private void init() {

        flatingbutton = (FloatingActionButton) findViewById(R.id.flatingbutton);
        webView = (WebView) findViewById(R.id.webview1);
        nestedtask = (RelativeLayout) findViewById(R.id.nestedtask);
        nest = (NestedScrollView) findViewById(R.id.nest);
        talktitle = (TextView) findViewById(R.id.talktitle);
        closetask = (TextView) findViewById(R.id.closetask);
        dateclose = (TextView) findViewById(R.id.dateclose);
        talkdetails = (TextView) findViewById(R.id.talkdetails);
        opentext = (RelativeLayout) findViewById(R.id.opentext);
        mybuttons = (RelativeLayout) findViewById(R.id.mybuttons);
        allcomments = (TextView) findViewById(R.id.allcomments);
        allcomments.setText(getString(R.string.talk));
        mycomments = (TextView) findViewById(R.id.mycomments);
        mycomments.setText(getString(R.string.mysubmission));
        opencomment = (TextView) findViewById(R.id.opencomment);
        opencomment.setText(getString(R.string.talkforum));
        postcommentButton = (RippleView) findViewById(R.id.postcommentButton);
        talklayout = (LinearLayout) findViewById(R.id.talklayout);
        commentslist = (ExpandableListView) findViewById(R.id.commentslist);
        commentslist.setFocusable(false);
        // The talk body and the posting layout stay hidden until GetTalkById has a talk to show.
        nestedtask.setVisibility(View.GONE);

        talklayout.setVisibility(View.GONE);
        ((GradientDrawable) allcomments.getBackground()).setColor(getResources().getColor(R.color.colorPrimary));
        allcomments.setTextColor(getResources().getColor(R.color.textcolorw));
        ((GradientDrawable) mycomments.getBackground()).setColor(getResources().getColor(R.color.textcolorw));
        mycomments.setTextColor(getResources().getColor(R.color.colorPrimary));
        ((GradientDrawable) opencomment.getBackground()).setColor(getResources().getColor(R.color.textcolorw));
        opencomment.setTextColor(getResources().getColor(R.color.colorPrimary));


        // The integer argument is unused by GetTalkById; every list load starts from its
        // onPostExecute.
        new GetTalkById().execute(0);
    }

    /**
     * Loads the talk when none was found in the cached lists, plus the user's post and reply
     * counts, then fills the header and starts the first submission load.
     */
    private class GetTalkById extends AsyncTask<Integer, Void, String> {
        boolean networkcheck;
        /**
         * Built when the task is constructed on the main thread, so the dialog can be shown in
         * onPreExecute.
         */
        final Dialog myDialog = CommonFunctions.showDialog(TalkDetails.this);
        /**
         * A 10 s connect and write timeout with a 30 s read timeout; the same values are used by
         * every client in this file.
         */
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.show();
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);


            // Back on the loading dialog closes it and finishes the activity, so the user leaves
            // instead of watching a load with no result.
            myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        finish();
                    }
                    // Returning true for every key consumes all key events while the dialog is up,
                    // not only Back.
                    return true;
                }
            });

        }

        @Override
        protected String doInBackground(Integer... params) {
            try {
                // When offline, networkcheck stays false and onPostExecute shows the no-connection
                // message.
                if (CommonFunctions.isNetworkOnline(TalkDetails.this)) {
                    networkcheck = true;
                    // Only a talk that was not found in the cached lists is fetched; a cached talk
                    // skips this request.
                    if (tlsk == null) {
                        try {


                            Request request = new Request.Builder()
                                    .url("https://api.civicportal.example/talk/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status," +
                                            "comment,nid,type,language,created,changed,body,field_talk_thumb_image,og_g" +
                                            "roup_ref,field_start_date,field_deadline,submission_state,field_is_feature,cid," +
                                            "field_talk_time,current_status,field_embed_code,alias,moderation,comment_post_limit," +
                                            "comment_reply_limit,dont_show_attachement,field_talk_tags,field_show_tabs,field_groupissue_link&parameters[nid]=" + talk_nid)
                                    .build();
                            Response response = client.newCall(request).execute();
                            // A failed HTTP status ends the task at once and also skips the count
                            // request below.
                            if (!response.isSuccessful()) {
                                return null;
                            }
                            String res = response.body().string();
                            // Case 0 ignores the page and list arguments, so 0 and null are
                            // passed.
                            DataParse(res, 0, 0, null);
                        } catch (IOException e) {


                        }

                    }
                    // The count request needs a signed-in profile with a non-empty token; guests
                    // keep whatever counts the talk already has.
                    if (ApplicationCalss.getInstance().m.userprofile != null) {

                        if (ApplicationCalss.getInstance().m.userprofile.m_token != null && !ApplicationCalss.getInstance().m.userprofile.m_token.equals("")) {
                            // Uses tlsk.m_nid; if the talk is still null here this throws, and the
                            // outer catch ends the task quietly.
                            String m_url = "https://api.civicportal.example/user-submission-count/" + ApplicationCalss.getInstance().m.userprofile.m_uuid +
                                    "/" + tlsk.m_nid + "/" + "?api_key=YOUR_API_KEY";
                            Request request = new Request.Builder()
                                    .url(m_url)
                                    .build();
                            Response response = client.newCall(request).execute();
                            if (!response.isSuccessful()) {
                                return null;
                            }
                            String string = response.body().string();
                            JSONObject json = new JSONObject(string);
                            String post_count = json.getString("post_count");
                            String reply_count = json.getString("reply_count");
                            int postcount, replycount;
                            // A count that is not a number is stored as 0, so "", "abc" or "null"
                            // all give m_postcount 0.
                            try {
                                postcount = Integer.parseInt(post_count);
                                tlsk.m_postcount = postcount;
                            } catch (NumberFormatException e) {
                                tlsk.m_postcount = 0;
                            }
                            try {
                                replycount = Integer.parseInt(reply_count);
                                tlsk.m_replycount = replycount;

                            } catch (NumberFormatException e) {
                                tlsk.m_replycount = 0;

                            }
                        }
                    }


                } else {
                    networkcheck = false;

                }

            } catch (Exception e) {

            }

            // The result string is always null; onPostExecute works from the fields instead.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // This message can show together with the one below when there is no connection
                // and no cached talk.
                if (!networkcheck) {
                    CommonFunctions.ShowMessageToUser(TalkDetails.this, "No Internet connection!");
                }
                // Without a talk the body stays hidden and the list loaders never start.
                if (tlsk == null) {
                    nestedtask.setVisibility(View.INVISIBLE);
                    CommonFunctions.ShowMessageToUser(TalkDetails.this, getString(R.string.nointernet));
                } else {

                    try {
                        ImageView imageView = (ImageView) findViewById(R.id.immm);
                        webView = (WebView) findViewById(R.id.webview1);
                        WebSettings settings = webView.getSettings();
                        // JavaScript is enabled before loading so embedded players that need
                        // scripts can run.
                        settings.setJavaScriptEnabled(true);
                        String embedcode = tlsk.m_embededcode;
                        // A non-empty embed code is loaded as a URL in the WebView in place of the
                        // image; an empty one shows the image.
                        if (!embedcode.equals("")) {
                            imageView.setVisibility(View.GONE);
                            webView.setVisibility(View.VISIBLE);
                            webView.loadUrl(embedcode);
                        } else {
                            imageView.setVisibility(View.VISIBLE);
                            webView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {

                    }
                    try {
                        String title, desc2;
                        // Only "en" picks the m_titlee and m_descriptione fields; any other
                        // language code picks the m_titleh and m_descriptionh fields.
                        if (languageToLoad.equals("en")) {
                            desc2 = tlsk.m_descriptione;
                            title = tlsk.m_titlee;
                        } else {
                            desc2 = tlsk.m_descriptionh;
                            title = tlsk.m_titleh;
                        }
                        talktitle.setText(title);
                        talkdetails.setText(desc2);
                        talkdetails.setMovementMethod(LinkMovementMethod.getInstance());
                        talkdetails.setLinksClickable(true);
                        // Collapses the description to 3 lines with a "see details" link that
                        // expands it.
                        ResizableCustomView.doResizeTextView(TalkDetails.this, talkdetails, 3, getString(R.string.seedetails), true);

                        // A closed talk hides the posting layout and keeps a 50 px bottom margin
                        // on the scroll view; an open one shows the deadline and leaves 150 px for
                        // the posting layout.
                        if (tlsk.m_currentstatus.equals("close")) {
                            opentext.setVisibility(View.INVISIBLE);
                            closetask.setVisibility(View.VISIBLE);
                            closetask.setText(Html.fromHtml(getString(R.string.sclosed)));
                            talklayout.setVisibility(View.GONE);

                            // The parameters are cast to CoordinatorLayout.LayoutParams, so the
                            // scroll view must be a direct child of a CoordinatorLayout.
                            CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) nest.getLayoutParams();
                            p.bottomMargin = 50;
                            p.setMargins(0, 0, 0, 50);
                            nest.setLayoutParams(p);
                        } else {
                            // The deadline is reformatted by CommonFunctions.Datecheck1 and shown
                            // with a fixed time-zone label.
                            String splite = CommonFunctions.Datecheck1(tlsk.m_deadlinedate);
                            dateclose.setText(" " + splite + " IST (GMT +5.30 Hrs)");
                            opentext.setVisibility(View.VISIBLE);
                            closetask.setVisibility(View.INVISIBLE);
                            talklayout.setVisibility(View.VISIBLE);
                            CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) nest.getLayoutParams();
                            p.bottomMargin = 150;
                            p.setMargins(0, 0, 0, 150);
                            nest.setLayoutParams(p);

                        }

                        commentslist.setVisibility(View.VISIBLE);
                        mybuttons.setVisibility(View.VISIBLE);
                        messamycoment.setVisibility(View.GONE);
                        // A talk counts as an open forum only when m_openforum is "open_forum" and
                        // the forum id is non-empty; then only the forum tab is shown and its list
                        // loads.
                        if (tlsk.m_openforum.equals("open_forum") && tlsk.m_openforumid != null && !tlsk.m_openforumid.equals("")) {

                            totalsubmission.setVisibility(View.GONE);
                            opencomment.setVisibility(View.VISIBLE);
                            mycomments.setVisibility(View.GONE);
                            allcomments.setVisibility(View.GONE);
                            if (!tlsk.m_openforumid.equals("")) {
                                openforumcomentsasync = new OpenForumsubmission();
                                openforumcomentsasync.execute(0);
                            }
                        } else {
                            totalsubmission.setVisibility(View.VISIBLE);
                            totalsubmission.setText(tlsk.m_submissioncount + " " + getString(R.string.totalsubmission));
                            opencomment.setVisibility(View.GONE);
                            allcomments.setVisibility(View.VISIBLE);
                            // The my-submissions tab shows only when a profile exists;
                            // onActivityResult with request 10 runs the same check again.
                            if (ApplicationCalss.getInstance().m.userprofile == null) {
                                mycomments.setVisibility(View.GONE);
                            } else {
                                mycomments.setVisibility(View.VISIBLE);
                            }

                            // The all tab loads page 0 when the talk is not an open forum.
                            allcomentsasync = new AllComments();
                            allcomentsasync.execute(0);
                        }


                        // The app bar starts collapsed in onCreate and opens once the header has
                        // content.
                        appBarLayout.setExpanded(true);
                        nestedtask.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        return;
                    }
                }

                // The dialog is closed here, after the header setup; the setup's own catch returns
                // before this point.
                try {
                    myDialog.dismiss();
                } catch (Exception e) {

                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Shares a text message with the talk's public link through the system chooser; it does
     * nothing until a talk is loaded.
     */
    private void sharepage() {
        if (tlsk == null) {
            return;
        }
        // The right single quotation mark is replaced with its percent-encoded UTF-8 bytes, so an
        // alias with that character keeps a valid link.
        String nodename = tlsk.m_alias.toString().replace("\u2019", "%E2%80%99");
        String url = getString(R.string.sharetalk) + " " + getString(R.string.moredetails) +
                " https://www.civicportal.example/" + nodename;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Loads one page of the all-submissions list, with or without the hashtag filter, and the
     * signed-in user's like, dislike and spam flags for its rows.
     */
    private class AllComments extends AsyncTask<Integer, Void, String> {
        String likedislike;
        /**
         * client fetches the list and client1 posts the flag request; both add InterceptorApp to
         * their calls.
         */
        final OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new InterceptorApp())
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        final OkHttpClient client1 = new OkHttpClient.Builder()
                .addInterceptor(new InterceptorApp())
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        /**
         * viewshow: 0 means success, 1 means a server or IO error, 2 means no connection;
         * onPostExecute shows a message for 1 and 2 and changes the list only for 0.
         */
        int page = 0, viewshow = 0;
        /** The rows parsed in the background; onPostExecute shows them (null: nothing parsed). */
        List<Submission> parsed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar also makes the "view more" listener ignore clicks until it is
            // hidden.
            progresssubm.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Integer... params) {

            // The page number comes from the caller: 0 for a fresh load, or the tab's page counter
            // after a "view more" click.
            page = params[0];
            try {
                if (CommonFunctions.isNetworkOnline(TalkDetails.this)) {
                    viewshow = 0;
                    try {
                        String m_url;
                        // A filtered load sends the URL-encoded hashtag; an unfiltered load
                        // appends the current time in milliseconds, so each request URL differs
                        // from the last.
                        if (!hashmessage.equals("")) {
                            m_url = "https://api.civicportal.example/submission/?api_key=YOUR_API_KEY&parameters[nid]=" + tlsk.m_nid + "&parameters[pid]=0&page=" + page + "&pagesize=10" + direction + "&hashtag=" + URLEncoder.encode(hashmessage, "UTF-8");
                        } else {
                            long a = System.currentTimeMillis();
                            m_url = "https://api.civicportal.example/submission/?api_key=YOUR_API_KEY&parameters[nid]=" + tlsk.m_nid + "&parameters[pid]=0&page=" + page + "&pagesize=10" + direction + "&" + a;
                        }

                        Request request = new Request.Builder()
                                .url(m_url)
                                .build();
                        Response response = client.newCall(request).execute();
                        // A failed status returns with viewshow 0 and parsed null, so
                        // onPostExecute still runs its success path with nothing parsed.
                        if (!response.isSuccessful()) {
                            return null;
                        }

                        String res = response.body().string();
                        // Checked after each network step so a task cancelled by onBackPressed
                        // stops before more work.
                        if (isCancelled()) {
                            return null;
                        }
                        // A null body is treated the same as the literal "null" reply.
                        if (res == null) {
                            res = "null";
                        }
                        if (!res.equals("null")) {
                            // Parses into a copy of the shown list: page 0 clears the copy, later
                            // pages append to it, and showParsed merges it on the main thread. The
                            // copy is shallow, so it shares Submission objects with the shown
                            // list.
                            DataParse(res, 1, page, parsed = new ArrayList<>(tlsk.m_submissionlist));
                            // likedislikejson builds the request body for the flag lookup from the
                            // same response.
                            likedislike = TaskDetails.likedislikejson(res);
                        } else {
                            // No rows: paging ends and the empty body skips the flag request.
                            viewlistv = true;
                            likedislike = "";
                        }
                        if (isCancelled()) {
                            return null;
                        }
                        // Flags are fetched only for a signed-in profile with a non-empty token;
                        // guests get the rows without flags.
                        if (ApplicationCalss.getInstance().m.userprofile != null) {

                            if (ApplicationCalss.getInstance().m.userprofile.m_token != null && !ApplicationCalss.getInstance().m.userprofile.m_token.equals("")) {
                                // Returns early only when the body is the empty string.
                                if (!(!likedislike.isEmpty() || !likedislike.equals(""))) {
                                    return null;
                                }

                                // The flag request is a JSON POST; its reply is an array of
                                // objects keyed by cid.
                                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), likedislike);
                                Request request1 = new Request.Builder()
                                        .url("https://api.civicportal.example/user-comment-utility/?api_key=YOUR_API_KEY")
                                        .post(body)
                                        .build();
                                Response response1 = client1.newCall(request1).execute();
                                if (!response1.isSuccessful()) {
                                    return null;
                                }
                                String respp = response1.body().string();
                                // Each reply object is matched to rows by cid; one malformed
                                // object is skipped and the others still apply.
                                JSONArray jsonArray = new JSONArray(respp);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        String cid = object.getString("cid");
                                        // Every row in parsed with a matching cid gets the flags,
                                        // including rows carried over from earlier pages.
                                        for (Submission submission : parsed) {
                                            try {
                                                if (submission.m_cid.equals(cid)) {
                                                    String like = object.getString("like");
                                                    String dislike = object.getString("dislike");
                                                    String spam = object.getString("spam");
                                                    // Boolean.parseBoolean gives true only for "true" in
                                                    // any case, so "1", "yes" or a missing value give
                                                    // false.
                                                    submission.m_likeimg = Boolean.parseBoolean(like);
                                                    submission.m_dislikeimg = Boolean.parseBoolean(dislike);
                                                    submission.m_spam = Boolean.parseBoolean(spam);
                                                }
                                            } catch (Exception e) {

                                            }
                                        }

                                    } catch (JSONException e) {

                                    }
                                }

                            }
                        }


                    } catch (IOException e) {
                        // Network failures while fetching show the server-error message; the list
                        // stays as it was.
                        viewshow = 1;
                    }
                } else {
                    // Offline shows the no-internet message and leaves the list unchanged.
                    viewshow = 2;
                }
            } catch (Exception e) {
                // Any other exception, such as bad JSON in the flag reply, is also reported as a
                // server error.
                viewshow = 1;
            }

            isCancelled();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Only a run with viewshow 0 recolors the tabs and touches the list.
            if (viewshow == 2) {
                CommonFunctions.ShowMessageToUser(TalkDetails.this, getString(R.string.nointernet));
            } else if (viewshow == 1) {
                CommonFunctions.ShowMessageToUser(TalkDetails.this, getString(R.string.servererror));
            } else {
                ((GradientDrawable) opencomment.getBackground()).setColor(getResources().getColor(R.color.textcolorw));
                opencomment.setTextColor(getResources().getColor(R.color.colorPrimary));
                ((GradientDrawable) mycomments.getBackground()).setColor(getResources().getColor(R.color.textcolorw));
                mycomments.setTextColor(getResources().getColor(R.color.colorPrimary));
                ((GradientDrawable) allcomments.getBackground()).setColor(getResources().getColor(R.color.colorPrimary));
                allcomments.setTextColor(getResources().getColor(R.color.textcolorw));
                viewcheck = 0;
                // The background copy is merged into the shown list here, on the main thread,
                // where the adapter reads it.
                CommonFunctions.showParsed(tlsk.m_submissionlist, parsed);
                // An empty list shows the no-submissions message and hides "view more".
                if (tlsk.m_submissionlist.size() == 0) {

                    messamycoment.setVisibility(View.VISIBLE);
                    viewlist.setVisibility(View.GONE);
                }

                // After page 0 the existing adapter is only notified, because the parsed page was
                // added to the list it already holds. Page 0, or a missing adapter, gets a fresh
                // adapter.
                if (submissionAdapter != null && page != 0) {
                    submissionAdapter.notifyDataSetChanged();
                } else {
                    submissionAdapter = new Custom_taskSubmission(
                            TalkDetails.this,
                            tlsk.m_submissionlist, tlsk.m_nid, commentslist, 2, tlsk.m_donotshowattach, null, null, tlsk);
                    commentslist.setAdapter(submissionAdapter);
                }
                // viewlistv was set by DataParse for this page: a short page hides "view more", a
                // full page of ten shows it.
                if (viewlistv) {
                    viewlist.setVisibility(View.GONE);
                } else {
                    viewlist.setVisibility(View.VISIBLE);
                }
            }

            // The progress bar hides one second after the load ends, so "view more" stays blocked
            // for that second too.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progresssubm.setVisibility(View.GONE);
                }
            }, 1000);


        }
    }

    /**
     * Loads one page of the signed-in user's own submissions (stype=my_submission) into
     * tlsk.submissionlist and applies their flags, with a blocking dialog instead of the progress
     * bar.
     */
    private class Mysubmission extends AsyncTask<Integer, Void, String> {
        final OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new InterceptorApp())
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        /**
         * Built on the main thread when the task is constructed, then shown in onPreExecute.
         */
        final Dialog myDialog = CommonFunctions.showDialog(TalkDetails.this);
        int page = 0, viewshow = 0;
        List<Submission> parsed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.show();
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);

        }

        @Override
        protected String doInBackground(Integer... params) {

            page = params[0];
            try {
                if (CommonFunctions.isNetworkOnline(TalkDetails.this)) {
                    viewshow = 0;
                    try {

                        String m_url;
                        if (!hashmessage.equals("")) {
                            // The same submission endpoint as the all tab, narrowed by
                            // stype=my_submission, with the hashtag or timestamp suffix chosen the
                            // same way.
                            m_url = "https://api.civicportal.example/submission/?api_key=YOUR_API_KEY&parameters[nid]=" + tlsk.m_nid + "&parameters[pid]=0&stype=my_submission&page=" + page + "&pagesize=10" + direction + "&hashtag=" + URLEncoder.encode(hashmessage, "UTF-8");
                        } else {
                            long a = System.currentTimeMillis();
                            m_url = "https://api.civicportal.example/submission/?api_key=YOUR_API_KEY&parameters[nid]=" + tlsk.m_nid + "&parameters[pid]=0&stype=my_submission&page=" + page + "&pagesize=10" + direction + "&" + a;
                        }

                        Request request = new Request.Builder()
                                .url(m_url)
                                .build();
                        Response response = client.newCall(request).execute();
                        if (!response.isSuccessful()) {
                            return null;
                        }
                        String res = response.body().string();
                        if (isCancelled()) {
                            return null;
                        }
                        if (res == null) {
                            res = "null";
                        }
                        if (!res.equals("null")) {
                            // Num 2 runs the same submission parsing as num 1, into a copy of the
                            // my-submissions list.
                            DataParse(res, 2, page, parsed = new ArrayList<>(tlsk.submissionlist));
                            likedislike = TaskDetails.likedislikejson(res);
                        } else {
                            viewlistv = true;
                            likedislike = "";
                        }
                        if (isCancelled()) {
                            return null;
                        }
                        // Unlike the other loaders there is no profile or token check; any
                        // non-empty body is posted.
                        if (likedislike.isEmpty() && likedislike.equals("")) {

                        } else {
                            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), likedislike);
                            Request request1 = new Request.Builder()
                                    .url("https://api.civicportal.example/user-comment-utility/?api_key=YOUR_API_KEY")
                                    .post(body)
                                    .build();
                            // One client serves both the list request and the flag request.
                            Response response1 = client.newCall(request1).execute();
                            if (!response1.isSuccessful()) {
                                return null;
                            }
                            String respp = response1.body().string();
                            JSONArray jsonArray = new JSONArray(respp);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String cid = object.getString("cid");
                                    for (Submission submission : parsed) {
                                        try {
                                            if (submission.m_cid.equals(cid)) {
                                                String like = object.getString("like");
                                                String dislike = object.getString("dislike");
                                                String spam = object.getString("spam");
                                                submission.m_likeimg = Boolean.parseBoolean(like);
                                                submission.m_dislikeimg = Boolean.parseBoolean(dislike);
                                                submission.m_spam = Boolean.parseBoolean(spam);
                                            }
                                        } catch (Exception e) {

                                        }
                                    }

                                } catch (JSONException e) {

                                }
                            }
                        }


                    } catch (IOException e) {
                        viewshow = 1;
                    }
                } else {
                    viewshow = 2;
                }
            } catch (Exception e) {
                viewshow = 1;
            }
            isCancelled();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (viewshow == 2) {
                CommonFunctions.ShowMessageToUser(TalkDetails.this, getString(R.string.nointernet));
            } else {
                if (viewshow == 1) {
                    CommonFunctions.ShowMessageToUser(TalkDetails.this, getString(R.string.servererror));
                }
            }
            // The tab switch and the merge below run even after an error message; with parsed
            // still null, showParsed receives null.
            viewcheck = 1;
            ((GradientDrawable) allcomments.getBackground()).setColor(getResources().getColor(R.color.textcolorw));
            allcomments.setTextColor(getResources().getColor(R.color.colorPrimary));
            ((GradientDrawable) mycomments.getBackground()).setColor(getResources().getColor(R.color.colorPrimary));
            mycomments.setTextColor(getResources().getColor(R.color.textcolorw));
            ((GradientDrawable) opencomment.getBackground()).setColor(getResources().getColor(R.color.textcolorw));
            opencomment.setTextColor(getResources().getColor(R.color.colorPrimary));


            CommonFunctions.showParsed(tlsk.submissionlist, parsed);
            if (tlsk.submissionlist.size() == 0) {

                messamycoment.setVisibility(View.VISIBLE);
                viewlist.setVisibility(View.GONE);
            }

            // As in AllComments, later pages only notify the existing adapter, while page 0 or a
            // missing adapter gets a new one.
            if (mySubmissionAdapter != null && page != 0) {
                mySubmissionAdapter.notifyDataSetChanged();
            } else {
                mySubmissionAdapter = new Custom_MySubmission(
                        TalkDetails.this,
                        tlsk.submissionlist, tlsk.m_nid, commentslist, 2, null, null, tlsk);
                commentslist.setAdapter(mySubmissionAdapter);
            }
            if (viewlistv) {
                viewlist.setVisibility(View.GONE);
            } else {
                viewlist.setVisibility(View.VISIBLE);
            }
            // The dialog closes after the list is updated, whatever viewshow was.
            myDialog.dismiss();
        }
    }

    /**
     * Loads one page of the open forum's submissions, using the forum id in place of the talk id,
     * into tlsk.oepnsubmissionlist.
     */
    private class OpenForumsubmission extends AsyncTask<Integer, Void, String> {
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        /**
         * The flag request goes through the shared client from CommonFunctions, while the list
         * request uses the local client.
         */
        final OkHttpClient client1 = CommonFunctions.HtppcallforGetInterprator();

        int page = 0, viewshow = 0;
        List<Submission> parsed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progresssubm.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Integer... params) {

            page = params[0];
            try {
                if (CommonFunctions.isNetworkOnline(TalkDetails.this)) {
                    viewshow = 0;
                    try {
                        String m_url;

                        if (!hashmessage.equals("")) {
                            // The forum id is the node id sent in parameters[nid].
                            m_url = "https://api.civicportal.example/submission/?api_key=YOUR_API_KEY&parameters[nid]=" + tlsk.m_openforumid + "&parameters[pid]=0&page=" + page + "&pagesize=10" + direction + "&hashtag=" + URLEncoder.encode(hashmessage, "UTF-8");
                        } else {
                            // The unfiltered forum URL carries no timestamp suffix.
                            m_url = "https://api.civicportal.example/submission/?api_key=YOUR_API_KEY&parameters[nid]=" + tlsk.m_openforumid + "&parameters[pid]=0&page=" + page + "&pagesize=10" + direction;
                        }

                        Request request = new Request.Builder()
                                .url(m_url)
                                .build();
                        Response response = client.newCall(request).execute();
                        if (!response.isSuccessful()) {
                            return null;
                        }
                        String res = response.body().string();
                        if (isCancelled()) {
                            return null;
                        }
                        if (res == null) {
                            res = "null";
                        }
                        if (!res.equals("null")) {
                            // Num 3 runs the same submission parsing, into a copy of the forum
                            // list.
                            DataParse(res, 3, page, parsed = new ArrayList<>(tlsk.oepnsubmissionlist));
                            likedislike = TaskDetails.likedislikejson(res);
                        } else {
                            viewlistv = true;
                            likedislike = "";
                        }
                        if (isCancelled()) {
                            return null;
                        }
                        if (ApplicationCalss.getInstance().m.userprofile != null) {

                            if (ApplicationCalss.getInstance().m.userprofile.m_token != null && !ApplicationCalss.getInstance().m.userprofile.m_token.equals("")) {
                                if (likedislike.isEmpty() && likedislike.equals("")) {

                                } else {
                                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), likedislike);
                                    Request request1 = new Request.Builder()
                                            .url("https://api.civicportal.example/user-comment-utility/?api_key=YOUR_API_KEY")
                                            .post(body)
                                            .build();
                                    Response response1 = client1.newCall(request1).execute();
                                    if (!response1.isSuccessful()) {
                                        return null;
                                    }
                                    String respp = response1.body().string();
                                    JSONArray jsonArray = new JSONArray(respp);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Here a reply object without cid is not caught per
                                        // object: its JSONException reaches the outer catch, ends
                                        // the loop and sets viewshow to 1.
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        String cid = object.getString("cid");
                                        for (Submission submission : parsed) {
                                            try {
                                                if (submission.m_cid.equals(cid)) {
                                                    String like = object.getString("like");
                                                    String dislike = object.getString("dislike");
                                                    String spam = object.getString("spam");
                                                    submission.m_likeimg = Boolean.parseBoolean(like);
                                                    submission.m_dislikeimg = Boolean.parseBoolean(dislike);
                                                    submission.m_spam = Boolean.parseBoolean(spam);
                                                }
                                            } catch (Exception e) {

                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } catch (IOException e) {
                        viewshow = 1;
                    }
                } else {
                    viewshow = 2;
                }
            } catch (Exception e) {
                // A JSON error in the flag reply lands here as a server error, after parsed was
                // already filled.
                viewshow = 1;
            }

            isCancelled();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (viewshow == 2) {
                CommonFunctions.ShowMessageToUser(TalkDetails.this, getString(R.string.nointernet));
            } else {
                if (viewshow == 1) {
                    CommonFunctions.ShowMessageToUser(TalkDetails.this, getString(R.string.servererror));
                }
            }

            // The forum tab becomes active and recolored whatever the outcome of the load.
            viewcheck = 2;
            ((GradientDrawable) allcomments.getBackground()).setColor(getResources().getColor(R.color.textcolorw));
            allcomments.setTextColor(getResources().getColor(R.color.colorPrimary));
            ((GradientDrawable) mycomments.getBackground()).setColor(getResources().getColor(R.color.textcolorw));
            mycomments.setTextColor(getResources().getColor(R.color.colorPrimary));
            ((GradientDrawable) opencomment.getBackground()).setColor(getResources().getColor(R.color.colorPrimary));
            opencomment.setTextColor(getResources().getColor(R.color.textcolorw));


            // Merges the background copy into the forum list on the main thread.
            CommonFunctions.showParsed(tlsk.oepnsubmissionlist, parsed);
            if (tlsk.oepnsubmissionlist.size() == 0) {

                messamycoment.setVisibility(View.VISIBLE);
                viewlist.setVisibility(View.GONE);
            }

            // The forum tab shares submissionAdapter with the all tab; a new adapter is made on
            // page 0, otherwise the existing one is notified.
            if (submissionAdapter != null && page != 0) {
                submissionAdapter.notifyDataSetChanged();
            } else {
                submissionAdapter = new Custom_taskSubmission(
                        TalkDetails.this,
                        tlsk.oepnsubmissionlist, tlsk.m_nid, commentslist, 2, tlsk.m_donotshowattach, null, null, tlsk);
                commentslist.setAdapter(submissionAdapter);
            }

            if (viewlistv) {
                viewlist.setVisibility(View.GONE);
            } else {
                viewlist.setVisibility(View.VISIBLE);
            }
            // Unlike AllComments, the progress bar hides at once, with no delay.
            progresssubm.setVisibility(View.GONE);

        }
    }

    /**
     * Wraps the base context in the stored language before the activity uses it, so resources
     * resolve in that locale from the start; "en" is used when nothing is stored.
     */
    @Override
    protected void attachBaseContext(Context base) {
        ApplicationCalss ss = ApplicationCalss.getInstance();

        String lan = ss.tdb.getString("language");

        if (lan == null || lan.equals("")) {
            lan = "en";
        }
        super.attachBaseContext(CommonFunctions.changeLocale(base, lan));
    }

    /**
     * Static, so the handler is installed once per process even when this activity is created many
     * times.
     */
    private static boolean crashHandlerInstalled;

    /**
     * Builds a handler that shows a toast, passes the error to the earlier handler and then kills
     * the process.
     */
    private static Thread.UncaughtExceptionHandler toastThenKill(final Context appContext, final Thread.UncaughtExceptionHandler defaultHandler) {
        return new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                try {
                    // Toast.makeText throws a RuntimeException on a thread without a Looper; that
                    // is swallowed so the earlier handler still runs.
                    Toast.makeText(appContext, "Alert uncaughtException", Toast.LENGTH_LONG).show();
                } catch (RuntimeException ignored) {
                }
                if (defaultHandler != null)
                    defaultHandler.uncaughtException(t, e);
                // The process is killed after the earlier handler returns, or at once when there
                // was none.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_details);
        // The soft keyboard stays hidden when the screen opens, even though the search box can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ApplicationCalss mapplic = ApplicationCalss.getInstance();

        // The same language key that attachBaseContext reads; it decides the title and description
        // fields shown later.
        languageToLoad = mapplic.tdb.getString("language");
        if (languageToLoad == null || languageToLoad.equals("")) {
            languageToLoad = "en";
        }
        CommonFunctions.changeLocale(TalkDetails.this, languageToLoad);

        WebView webview = new WebView(this);
        webview.destroy();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        // The toolbar back arrow goes through onBackPressed, so running loaders are cancelled the
        // same way as with the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // This replaces the process-wide handler for all threads, once per process. It shows a
        // toast, passes the error to the handler that was set before, and then kills the process.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!crashHandlerInstalled) {
            crashHandlerInstalled = true;
            Thread.setDefaultUncaughtExceptionHandler(toastThenKill(getApplicationContext(), defaultHandler));
        }

        CollapsingToolbarLayout appbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        appbar.setTitle(getString(R.string.Talktitle));
        Typeface typeface = ResourcesCompat.getFont(this, R.font.opensanssemibold);
        appbar.setCollapsedTitleTypeface(typeface);
        appbar.setExpandedTitleTypeface(typeface);
        appbar.setExpandedTitleTextAppearance(R.style.expandedappbar);
        appbar.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        // The header starts collapsed and GetTalkById expands it when the talk is shown.
        appBarLayout.setExpanded(false);
        Bundle intent = getIntent().getExtras();

        // The talk is saved under the "starttime" key by onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.getSerializable("starttime") != null) {
            tlsk = (Talk) savedInstanceState.getSerializable("starttime");
        }

        opensubmission = (TextView) findViewById(R.id.opensubmission);
        opensubmission.setText(getString(R.string.lastdate2));
        closetask1 = (TextView) findViewById(R.id.closetask1);
        closetask1.setText(getString(R.string.comclosed));
        messamycoment = (TextView) findViewById(R.id.messamycoment);
        messamycoment.setText(getString(R.string.nosubmission));
        messamycoment.setVisibility(View.GONE);
        viewlist = (TextView) findViewById(R.id.viewlist);
        viewlist.setText(getString(R.string.viewmore));
        viewlist.setVisibility(View.GONE);
        searchLayout = (RelativeLayout) findViewById(R.id.rrr0);
        RippleView searchbutton = (RippleView) findViewById(R.id.searchbutton);
        hashsearch = (EditText) findViewById(R.id.hashsearch);
        Spinner spinnershort = (Spinner) findViewById(R.id.spinnershort);
        ImageView crossimage = (ImageView) findViewById(R.id.crossimage);
        searchimage = (ImageView) findViewById(R.id.searchimage);
        totalsubmission = (TextView) findViewById(R.id.totalsubmission);
        searchLayout.setVisibility(View.GONE);

        progresssubm = (ProgressBar) findViewById(R.id.progresssubm);
        progresssubm.setVisibility(View.GONE);

        // The spinner entries come from R.array.sorting; position 0 maps to descending, any other
        // position to ascending.
        String[] taskdate = getResources().getStringArray(R.array.sorting);

        ArrayAdapter<String> arrayAdapterdate = new ArrayAdapter<>(
                TalkDetails.this, R.layout.text_item1, taskdate);
        spinnershort.setAdapter(arrayAdapterdate);
        // The search button toggles the search box: closed opens it with the keyboard, open and
        // empty closes it, open with text runs the hashtag search.
        searchbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonFunctions.isNetworkOnline(TalkDetails.this)) {


                    // Opening only shows the box and forces the keyboard up; no search runs.
                    if (hashsearch.getVisibility() != View.VISIBLE) {
                        searchLayout.setVisibility(View.VISIBLE);
                        hashsearch.setVisibility(View.VISIBLE);
                        searchimage.setImageResource(R.drawable.searchactive);

                        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    } else {
                        // A blank or whitespace-only query closes the box without searching.
                        if (hashsearch.getText().toString().trim().isEmpty()) {
                            searchLayout.setVisibility(View.GONE);
                            hashsearch.setVisibility(View.GONE);
                            searchimage.setImageResource(R.drawable.searchicon);
                        } else {
                            viewlist.setVisibility(View.GONE);
                            // The search only runs when the list it searches (the forum's for a
                            // forum talk) has entries; otherwise a toast says there are none.
                            if ((tlsk.m_openforumid.equals("") ? tlsk.m_submissionlist : tlsk.oepnsubmissionlist).size() == 0) {
                                Toast.makeText(TalkDetails.this, getString(R.string.nosubmission), Toast.LENGTH_LONG).show();

                            } else {
                                // A leading '#' is stripped, so "#water" and "water" both search
                                // for "water".
                                hashmessage = hashsearch.getText().toString().trim();
                                if (!hashmessage.isEmpty()) {
                                    if (hashmessage.substring(0, 1).equals("#")) {
                                        hashmessage = hashmessage.substring(1, hashmessage.length());
                                    }

                                    // SearchhasTag always fetches page 0 of the main list or of
                                    // the forum list, chosen by whether the talk has a forum id.
                                    new SearchhasTag(TalkDetails.this).execute(hashmessage);
                                }
                            }
                        }
                        // The keyboard is hidden after any action on an open search box.
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        } catch (Exception e) {

                        }
                    }
                } else {
                    CommonFunctions.ShowMessageToUser(TalkDetails.this, getString(R.string.nointernet));
                }
            }
        });

        // Clearing the box, by typing or by the cross button, drops the filter and reloads page 0
        // of the active tab.
        hashsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    hashmessage = "";
                    // viewcheck picks the loader: 0 all, 1 my, anything else the forum loader.
                    if (viewcheck == 0) {
                        pagecountall = 0;
                        allcomentsasync = new AllComments();
                        allcomentsasync.execute(pagecountall);
                    } else if (viewcheck == 1) {

                        pagecountmy = 0;
                        mysubmissionasync = new Mysubmission();
                        mysubmissionasync.execute(pagecountmy);
                    } else {
                        pagecountopen = 0;
                        openforumcomentsasync = new OpenForumsubmission();
                        openforumcomentsasync.execute(pagecountopen);
                    }
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(hashsearch.getWindowToken(), 0);
                    } catch (Exception e) {

                    }
                }
            }
        });
        // The keyboard's search action repeats the search button logic.
        hashsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_SEARCH is handled; other actions return false so the default
                // handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (CommonFunctions.isNetworkOnline(TalkDetails.this)) {


                        if (hashsearch.getVisibility() != View.VISIBLE) {
                            searchLayout.setVisibility(View.VISIBLE);
                            hashsearch.setVisibility(View.VISIBLE);
                            searchimage.setImageResource(R.drawable.searchactive);

                            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        } else {
                            if (hashsearch.getText().toString().trim().isEmpty()) {
                                searchLayout.setVisibility(View.GONE);
                                hashsearch.setVisibility(View.GONE);
                                searchimage.setImageResource(R.drawable.searchicon);
                            } else {
                                viewlist.setVisibility(View.GONE);
                                if ((tlsk.m_openforumid.equals("") ? tlsk.m_submissionlist : tlsk.oepnsubmissionlist).size() == 0) {
                                    Toast.makeText(TalkDetails.this, getString(R.string.nosubmission), Toast.LENGTH_LONG).show();

                                } else {
                                    hashmessage = hashsearch.getText().toString().trim();
                                    if (!hashmessage.isEmpty()) {
                                        if (hashmessage.substring(0, 1).equals("#")) {
                                            hashmessage = hashmessage.substring(1, hashmessage.length());
                                        }

                                        new SearchhasTag(TalkDetails.this).execute(hashmessage);
                                    }
                                }
                            }
                            try {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            } catch (Exception e) {

                            }
                        }
                    } else {
                        CommonFunctions.ShowMessageToUser(TalkDetails.this, getString(R.string.nointernet));
                    }
                    // Returning true marks the search action as handled.
                    return true;
                }

                return false;
            }
        });

        // Closes the search box and clears the filter.
        crossimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchLayout.setVisibility(View.GONE);
                hashsearch.setVisibility(View.GONE);
                searchimage.setImageResource(R.drawable.searchicon);
                hashmessage = "";
                // Setting the text to "" fires afterTextChanged with length 0, which reloads page
                // 0 of the active tab unfiltered.
                hashsearch.setText("");
                hashsearch.setSelection(hashmessage.length());
            }
        });
        // Initial sort: by created date, descending.
        direction = "&sort=created&direction=DESC";

        spinnershort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            Adapter initializedAdapter = null;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // the first callback only fires when the adapter is attached
                if (initializedAdapter != parent.getAdapter()) {
                    initializedAdapter = parent.getAdapter();
                    return;
                }
                // Position 0 sorts descending, any other position ascending; the new direction
                // applies from the next request on.
                if (position == 0) {
                    direction = "&sort=created&direction=desc";
                } else {
                    direction = "&sort=created&direction=asc";
                }
                // Reloads page 0 of the active tab with the new sort.
                sortSubmission();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The talk restored from savedInstanceState above is replaced by null here, so the lookup
        // below always runs.
        tlsk = null;
        if (intent != null) {
            talk_nid = intent.getString("talk_nid");
        }


        // Looks the talk up by node id, case-insensitively, in four app-wide lists in turn: the
        // main talk list, the filtered list, recent activity and in-focus activity; the first
        // match wins.
        if (tlsk == null) {
            for (Talk ta : mapplic.m.m_talklist) {
                if (talk_nid.equalsIgnoreCase(ta.m_nid)) {
                    tlsk = ta;
                    break;
                }
            }
        }
        // Only the filtered-list search sits in a try, so an error there leaves tlsk null and the
        // later lists are still searched.
        try {
            if (tlsk == null) {
                if (mapplic.m.m_talklistfilter != null) {
                    for (Talk ta : mapplic.m.m_talklistfilter) {
                        if (talk_nid.equalsIgnoreCase(ta.m_nid)) {
                            tlsk = ta;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        if (tlsk == null) {
            if (mapplic.m.recentact.m_talklist != null) {
                for (Talk ta : mapplic.m.recentact.m_talklist) {
                    if (talk_nid.equalsIgnoreCase(ta.m_nid)) {
                        tlsk = ta;
                        break;
                    }
                }
            }
        }
        if (tlsk == null) {
            if (mapplic.m.infocusact.m_talklist != null) {
                for (Talk ta : mapplic.m.infocusact.m_talklist) {
                    if (talk_nid.equalsIgnoreCase(ta.m_nid)) {
                        tlsk = ta;
                        break;
                    }
                }
            }
        }
        // With no match, init's GetTalkById fetches the talk from the API.
        init();

    }

    /**
     * Reloads page 0 of the active tab after a sort change; a tab whose list is still empty is
     * left as it is.
     */
    private void sortSubmission() {
        if (viewcheck == 0) {
            if (tlsk.m_submissionlist.size() == 0) {
            } else {
                pagecountall = 0;
                allcomentsasync = new AllComments();
                allcomentsasync.execute(pagecountall);
            }
        } else if (viewcheck == 1) {
            if (tlsk.submissionlist.size() == 0) {
            } else {
                pagecountmy = 0;
                mysubmissionasync = new Mysubmission();
                mysubmissionasync.execute(pagecountmy);
            }
        } else {
            if (tlsk.oepnsubmissionlist.size() == 0) {
            } else {
                pagecountopen = 0;
                openforumcomentsasync = new OpenForumsubmission();
                openforumcomentsasync.execute(pagecountopen);
            }
        }
    }

    /**
     * Wires the post button, the floating button, "view more" and the three tab buttons; onResume
     * calls it, so the listeners are set again on each resume.
     */
    public void getTalkDetails() {
        postcommentButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {

                // Posting needs a connection, a profile and a token: no profile opens login, a
                // profile without a token opens the login popup.
                if (CommonFunctions.isNetworkOnline(TalkDetails.this)) {
                    if (ApplicationCalss.getInstance().m.userprofile == null) {
                        Intent intent = new Intent(TalkDetails.this, LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
                    } else {
                        if (ApplicationCalss.getInstance().m.userprofile.m_token != null && !ApplicationCalss.getInstance().m.userprofile.m_token.equals("")) {
                            flatingbutton.show();
                            // Before opening the post dialog the posting layout is replaced by the
                            // floating button and the scroll margin drops to 50.
                            talklayout.setVisibility(View.GONE);
                            CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) nest.getLayoutParams();
                            p.bottomMargin = 50;
                            p.setMargins(0, 0, 0, 50);
                            nest.setLayoutParams(p);
                            Intent intfor = new Intent(TalkDetails.this, DialogMessage.class);
                            intfor.putExtra("page", 2);
                            intfor.putExtra("my_obj", tlsk);
                            overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
                            // Request code 1001 brings the result back to onActivityResult, which
                            // switches to the my tab and thanks the user.
                            startActivityForResult(intfor, 1001);
                        } else {
                            CommonFunctions.Loginpopup(TalkDetails.this, 1);
                        }
                    }
                } else {
                    CommonFunctions.ShowMessageToUser(TalkDetails.this, getString(R.string.nointernet));
                }
            }
        });

        // The floating button posts the same way, but with no connection check; without a profile
        // it opens login for result 1001.
        flatingbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (ApplicationCalss.getInstance().m.userprofile == null) {
                    Intent intent = new Intent(TalkDetails.this, LoginActivity.class);
                    overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
                    startActivityForResult(intent, 1001);
                } else {
                    if (ApplicationCalss.getInstance().m.userprofile.m_token != null && !ApplicationCalss.getInstance().m.userprofile.m_token.equals("")) {
                        Intent intfor = new Intent(TalkDetails.this, DialogMessage.class);
                        intfor.putExtra("page", 2);
                        intfor.putExtra("my_obj", tlsk);
                        overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
                        startActivityForResult(intfor, 1001);
                    } else {
                        CommonFunctions.Loginpopup(TalkDetails.this, 1);
                    }
                }
            }
        });

        // "View more" raises the active tab's page counter and loads the next page, which the
        // loader appends.
        viewlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while a load shows the progress bar, so the same page is not
                // requested twice.
                if (progresssubm.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (viewcheck == 0) {
                    pagecountall = pagecountall + 1;
                    allcomentsasync = new AllComments();
                    allcomentsasync.execute(pagecountall);
                } else if (viewcheck == 1) {
                    pagecountmy = pagecountmy + 1;
                    mysubmissionasync = new Mysubmission();
                    mysubmissionasync.execute(pagecountmy);
                } else if (viewcheck == 2) {
                    pagecountopen = pagecountopen + 1;
                    openforumcomentsasync = new OpenForumsubmission();
                    openforumcomentsasync.execute(pagecountopen);
                }
            }
        });

        // Switches to the all tab using the rows already loaded, without a new request.
        allcomments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewcheck = 0;
                viewlistv = true;
                // Returns when the text color is #ffffff, as a repeated click on the selected tab;
                // viewcheck and viewlistv are set before this check.
                if (allcomments.getCurrentTextColor() == Color.parseColor("#ffffff")) {
                    return;
                }
                hashmessage = "";
                totalsubmission.setVisibility(View.VISIBLE);
                viewcheck = 0;

                // More than 9 rows, at least one full page, shows "view more".
                if (tlsk.m_submissionlist.size() > 9) {
                    viewlist.setVisibility(View.VISIBLE);
                } else {
                    viewlist.setVisibility(View.GONE);
                }
                messamycoment.setVisibility(View.GONE);
                ((GradientDrawable) allcomments.getBackground()).setColor(getResources().getColor(R.color.colorPrimary));
                allcomments.setTextColor(getResources().getColor(R.color.textcolorw));
                ((GradientDrawable) mycomments.getBackground()).setColor(getResources().getColor(R.color.textcolorw));
                mycomments.setTextColor(getResources().getColor(R.color.colorPrimary));
                ((GradientDrawable) opencomment.getBackground()).setColor(getResources().getColor(R.color.textcolorw));
                opencomment.setTextColor(getResources().getColor(R.color.colorPrimary));

                // A new adapter is attached over the cached main list, replacing one that showed
                // the forum or my list.
                submissionAdapter = new Custom_taskSubmission(
                        TalkDetails.this,
                        tlsk.m_submissionlist, tlsk.m_nid, commentslist, 2, tlsk.m_donotshowattach, null, null, tlsk);
                commentslist.setAdapter(submissionAdapter);

            }
        });


        // The my tab needs a profile and a token; no profile opens login for request 1001, no
        // token shows the login popup.
        mycomments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (mycomments.getCurrentTextColor() == Color.parseColor("#ffffff")) {
                    return;

                }

                // With a token, MySub clears the my list and reloads it from page 0.
                if (ApplicationCalss.getInstance().m.userprofile == null) {
                    Intent intent = new Intent(TalkDetails.this, LoginActivity.class);
                    startActivityForResult(intent, 1001);
                } else {
                    if (ApplicationCalss.getInstance().m.userprofile.m_token != null && !ApplicationCalss.getInstance().m.userprofile.m_token.equals("")) {
                        MySub();
                    } else {
                        CommonFunctions.Loginpopup(TalkDetails.this, 1);
                    }

                }


            }
        });

        // The forum tab shows cached rows when it has any, and otherwise loads page 0.
        opencomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (opencomment.getCurrentTextColor() == Color.parseColor("#ffffff")) {
                    return;

                }

                viewcheck = 2;
                viewlistv = true;
                hashmessage = "";
                messamycoment.setVisibility(View.GONE);
                totalsubmission.setVisibility(View.GONE);
                // With cached rows the tab is recolored here; without them OpenForumsubmission
                // recolors it when done.
                if (tlsk.oepnsubmissionlist.size() > 0) {
                    if (tlsk.oepnsubmissionlist.size() > 9) {
                        viewlist.setVisibility(View.VISIBLE);
                    } else {
                        viewlist.setVisibility(View.GONE);
                    }
                    viewcheck = 2;
                    ((GradientDrawable) allcomments.getBackground()).setColor(getResources().getColor(R.color.textcolorw));
                    allcomments.setTextColor(getResources().getColor(R.color.colorPrimary));
                    ((GradientDrawable) mycomments.getBackground()).setColor(getResources().getColor(R.color.textcolorw));
                    mycomments.setTextColor(getResources().getColor(R.color.colorPrimary));
                    ((GradientDrawable) opencomment.getBackground()).setColor(getResources().getColor(R.color.colorPrimary));
                    opencomment.setTextColor(getResources().getColor(R.color.textcolorw));

                    submissionAdapter = new Custom_taskSubmission(
                            TalkDetails.this,
                            tlsk.oepnsubmissionlist, tlsk.m_nid, commentslist, 2, tlsk.m_donotshowattach, null, null, tlsk);
                    commentslist.setAdapter(submissionAdapter);

                } else {
                    // The page counter restarts so later "view more" clicks continue from page 1.
                    pagecountopen = 0;
                    openforumcomentsasync = new OpenForumsubmission();
                    openforumcomentsasync.execute(pagecountopen);
                }

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_talk, menu);
        return true;
    }


    /**
     * pauseTimers pauses JavaScript timers for all WebViews in the process, not only this one.
     */
    @Override
    public void onPause() {
        webView.onPause();
        webView.pauseTimers();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.resumeTimers();
        webView.onResume();

        // Runs on every resume, setting the listeners again on the same views.
        getTalkDetails();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and the field cleared.
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    /**
     * Runs after onStart, so a saved talk replaces the one onCreate found or set to null.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            try {
                tlsk = (Talk) savedInstanceState.getSerializable("starttime");
            } catch (Exception e) {

            }
        }
    }

    /**
     * Cancels at most one loader: the first running one among all, forum and my, in that order;
     * cancel(true) interrupts the background thread and AsyncTask then skips onPostExecute.
     */
    @Override
    public void onBackPressed() {
        try {
            if (allcomentsasync != null && allcomentsasync.getStatus() == AsyncTask.Status.RUNNING) {
                allcomentsasync.cancel(true);
            } else if (openforumcomentsasync != null && openforumcomentsasync.getStatus() == AsyncTask.Status.RUNNING) {
                openforumcomentsasync.cancel(true);
            } else if (mysubmissionasync != null && mysubmissionasync.getStatus() == AsyncTask.Status.RUNNING) {
                mysubmissionasync.cancel(true);
            }
        } catch (Exception e) {

        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The share menu item is handled here; other items go to the base class.
        if (id == R.id.menu_share) {
            sharepage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The talk is written under "starttime", so Talk must be Serializable for this to work.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("starttime", tlsk);
    }


    /**
     * Handles three result codes: 1001 for a new submission, 11 and 12 for a reply in the my and
     * forum lists, and 10 for a login-state change.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent throws here and is swallowed, so a cancelled post dialog changes
        // nothing.
        if (requestCode == 1001) {
            try {
                // Any extras mean a post went through: the my tab is reloaded and the thank-you
                // dialog shows once.
                if (data.getExtras() != null) {
                    if (submissionAdapter != null) {
                        submissionAdapter.notifyDataSetChanged();
                    }
                    MySub();
                    ShowMessageToUser();
                }
            } catch (Exception e) {

            }
        }
        try {
            // A reply in the forum list raises that row's reply count by one.
            if (requestCode == 12) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String cid = bundle.getString("cid");

                    for (Submission submission : tlsk.oepnsubmissionlist) {
                        if (submission.m_cid.equals(cid)) {
                            int count = 0;
                            // An empty count starts from 0, so "" becomes "1" and "4" becomes "5";
                            // a non-numeric count throws, and the outer catch skips the toast.
                            if (!submission.m_reply_count.equals("")) {
                                count = Integer.parseInt(submission.m_reply_count);
                            }
                            submission.m_reply_count = String.valueOf(count + 1);
                            if (submissionAdapter != null) {

                                submissionAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }

                    Toast.makeText(TalkDetails.this, getString(R.string.thankrep), Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == 11) {
                // The same increment on the my list for request code 11.
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String cid = bundle.getString("cid");

                    for (Submission submission : tlsk.submissionlist) {
                        if (submission.m_cid.equals(cid)) {
                            int count = 0;
                            if (!submission.m_reply_count.equals("")) {
                                count = Integer.parseInt(submission.m_reply_count);
                            }
                            submission.m_reply_count = String.valueOf(count + 1);
                            if (submissionAdapter != null) {
                                submissionAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }

                    Toast.makeText(TalkDetails.this, getString(R.string.thankrep), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {

        }

        // Shows or hides the my tab after login according to whether a profile now exists.
        if (requestCode == 10) {
            try {
                if (ApplicationCalss.getInstance().m.userprofile == null) {
                    mycomments.setVisibility(View.GONE);
                } else {
                    mycomments.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Runs a hashtag search on page 0 of the main or forum list, applies the user's flags and then
     * resets the search box, tab colors and adapter of the activity passed in.
     */
    public class SearchhasTag extends AsyncTask<String, Void, String> {

        final OkHttpClient client;
        final int page = 0;
        final AppCompatActivity mContext;
        final Dialog myDialog;
        /**
         * These fields shadow the activity's likedislike and hashmessage; the result is copied
         * back to the activity in onPostExecute.
         */
        String likedislike, hashmessage;
        List<Submission> parsed;

        public SearchhasTag(AppCompatActivity context) {
            this.mContext = context;
            this.client = CommonFunctions.HtppcallforGetInterprator();
            this.myDialog = CommonFunctions.showDialog(mContext);
            // Copies the talk of the activity passed in into this activity's tlsk.
            TalkDetails.this.tlsk = ((TalkDetails) mContext).tlsk;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.show();
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                hashmessage = params[0];
                // Both page counters go back to 0, so "view more" after a search asks for page 1.
                if (CommonFunctions.isNetworkOnline(mContext)) {

                    ((TalkDetails) mContext).pagecountall = 0;
                    ((TalkDetails) mContext).pagecountopen = 0;
                    // This local client, without an interceptor, fetches the list, while the field
                    // client from CommonFunctions posts the flag request.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();
                    String m_url;


                    // A non-empty forum id sends the search to the forum's node, otherwise to the
                    // talk's own node.
                    if (!tlsk.m_openforumid.equals("")) {
                        // A fresh empty list means the search result replaces the rows of that
                        // list.
                        parsed = new ArrayList<>();
                        m_url = "https://api.civicportal.example/submission/?api_key=YOUR_API_KEY&parameters[nid]=" + tlsk.m_openforumid + "&parameters[pid]=0&page=" + 0 + "&pagesize=10" + ((TalkDetails) mContext).direction + "&hashtag=" + URLEncoder.encode(hashmessage, "UTF-8");

                        Request request = new Request.Builder()
                                .url(m_url)
                                .build();
                        Response response = client.newCall(request).execute();
                        if (!response.isSuccessful()) {
                            return null;
                        }

                        String res = response.body().string();

                        // Unlike the paged loaders, a null body is not mapped to "null"; it throws
                        // here and the task ends quietly with parsed empty.
                        if (!res.equals("null")) {
                            DataParse(res, 3, 0, parsed);
                            likedislike = TaskDetails.likedislikejson(res);
                        } else {

                            likedislike = "";
                        }
                    } else {
                        parsed = new ArrayList<>();
                        m_url = "https://api.civicportal.example/submission/?api_key=YOUR_API_KEY&parameters[nid]=" + tlsk.m_nid + "&parameters[pid]=0&page=" + 0 + "&pagesize=10" + ((TalkDetails) mContext).direction + "&hashtag=" + URLEncoder.encode(hashmessage, "UTF-8");

                        Request request = new Request.Builder()
                                .url(m_url)
                                .build();
                        Response response = client.newCall(request).execute();
                        if (!response.isSuccessful()) {
                            return null;
                        }

                        String res = response.body().string();

                        if (!res.equals("null")) {
                            DataParse(res, 1, 0, parsed);
                            likedislike = TaskDetails.likedislikejson(res);

                        } else {

                            likedislike = "";
                        }
                    }


                    // Flags are posted only for a signed-in profile with a token and a non-empty
                    // body, as in OpenForumsubmission.
                    try {
                        if (ApplicationCalss.getInstance().m.userprofile != null) {

                            if (ApplicationCalss.getInstance().m.userprofile.m_token != null && !ApplicationCalss.getInstance().m.userprofile.m_token.equals("")) {
                                if (likedislike.isEmpty() && likedislike.equals("")) {

                                } else {
                                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), likedislike);
                                    Request request1 = new Request.Builder()
                                            .url("https://api.civicportal.example/user-comment-utility/?api_key=YOUR_API_KEY")
                                            .post(body)
                                            .build();
                                    Response response1 = this.client.newCall(request1).execute();
                                    if (!response1.isSuccessful()) {
                                        return null;
                                    }
                                    String respp = response1.body().string();
                                    JSONArray jsonArray = new JSONArray(respp);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        try {
                                            JSONObject object = jsonArray.getJSONObject(i);
                                            String cid = object.getString("cid");
                                            // Both branches apply the flags to the same parsed
                                            // list.
                                            if (tlsk.m_openforumid.equals("")) {
                                                for (Submission submission : parsed) {
                                                    try {
                                                        if (submission.m_cid.equals(cid)) {
                                                            String like = object.getString("like");
                                                            String dislike = object.getString("dislike");
                                                            String spam = object.getString("spam");
                                                            submission.m_likeimg = Boolean.parseBoolean(like);
                                                            submission.m_dislikeimg = Boolean.parseBoolean(dislike);
                                                            submission.m_spam = Boolean.parseBoolean(spam);
                                                        }
                                                    } catch (JSONException e) {

                                                    }
                                                }
                                            } else {
                                                for (Submission submission : parsed) {
                                                    try {
                                                        if (submission.m_cid.equals(cid)) {
                                                            String like = object.getString("like");
                                                            String dislike = object.getString("dislike");
                                                            String spam = object.getString("spam");
                                                            submission.m_likeimg = Boolean.parseBoolean(like);
                                                            submission.m_dislikeimg = Boolean.parseBoolean(dislike);
                                                            submission.m_spam = Boolean.parseBoolean(spam);
                                                        }
                                                    } catch (JSONException e) {

                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {

                                        }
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            myDialog.dismiss();
            // Merges the search result into the main list, or into the forum list when the talk
            // has a forum id.
            CommonFunctions.showParsed(tlsk.m_openforumid.equals("") ? tlsk.m_submissionlist : tlsk.oepnsubmissionlist, parsed);
            if (tlsk.m_openforumid.equals("")) {
                if (tlsk.m_submissionlist.size() == 0) {
                    ((TalkDetails) mContext).messamycoment.setVisibility(View.VISIBLE);
                    ((TalkDetails) mContext).viewlist.setVisibility(View.GONE);
                } else {
                    // More than 9 results, a full page, shows "view more" for the next page.
                    if (tlsk.m_submissionlist.size() > 9) {
                        ((TalkDetails) mContext).viewlist.setVisibility(View.VISIBLE);
                    } else {
                        ((TalkDetails) mContext).viewlist.setVisibility(View.GONE);
                    }
                }
            } else {
                if (tlsk.oepnsubmissionlist.size() == 0) {
                    ((TalkDetails) mContext).messamycoment.setVisibility(View.VISIBLE);
                    ((TalkDetails) mContext).viewlist.setVisibility(View.GONE);
                } else {
                    if (tlsk.oepnsubmissionlist.size() > 9) {
                        ((TalkDetails) mContext).viewlist.setVisibility(View.VISIBLE);
                    } else {
                        ((TalkDetails) mContext).viewlist.setVisibility(View.GONE);
                    }
                }
            }


            ((TalkDetails) mContext).totalsubmission.setVisibility(View.GONE);
            ((TalkDetails) mContext).viewcheck = 0;
            ((TalkDetails) mContext).messamycoment.setVisibility(View.GONE);
            ((TalkDetails) mContext).hashmessage = hashmessage;
            ((TalkDetails) mContext).searchLayout.setVisibility(View.VISIBLE);
            ((TalkDetails) mContext).hashsearch.setVisibility(View.VISIBLE);
            ((TalkDetails) mContext).searchimage.setImageResource(R.drawable.searchactive);
            ((TalkDetails) mContext).hashsearch.setText(hashmessage);
            ((TalkDetails) mContext).hashsearch.setSelection(hashmessage.length());
            ((GradientDrawable) ((TalkDetails) mContext).allcomments.getBackground()).setColor(this.mContext.getResources().getColor(R.color.colorPrimary));
            ((TalkDetails) mContext).allcomments.setTextColor(this.mContext.getResources().getColor(R.color.textcolorw));
            ((GradientDrawable) ((TalkDetails) mContext).mycomments.getBackground()).setColor(this.mContext.getResources().getColor(R.color.textcolorw));
            ((TalkDetails) mContext).mycomments.setTextColor(this.mContext.getResources().getColor(R.color.colorPrimary));
            ((GradientDrawable) ((TalkDetails) mContext).opencomment.getBackground()).setColor(this.mContext.getResources().getColor(R.color.textcolorw));
            ((TalkDetails) mContext).opencomment.setTextColor(this.mContext.getResources().getColor(R.color.colorPrimary));


            // viewcheck was set to 0 above for both lists, so later paging and clear-search
            // reloads go through AllComments. A new adapter is attached over whichever list
            // received the results.
            if (tlsk.m_openforumid.equals("")) {
                ((TalkDetails) this.mContext).submissionAdapter = new Custom_taskSubmission(
                        this.mContext,
                        tlsk.m_submissionlist, tlsk.m_nid, ((TalkDetails) this.mContext).commentslist, 2, tlsk.m_donotshowattach, null, null, tlsk);
                ((TalkDetails) this.mContext).commentslist.setAdapter(((TalkDetails) this.mContext).submissionAdapter);
            } else {
                ((TalkDetails) this.mContext).submissionAdapter = new Custom_taskSubmission(
                        this.mContext,
                        tlsk.oepnsubmissionlist, tlsk.m_nid, ((TalkDetails) this.mContext).commentslist, 2, tlsk.m_donotshowattach, null, null, tlsk);
                ((TalkDetails) this.mContext).commentslist.setAdapter(((TalkDetails) this.mContext).submissionAdapter);
            }
        }
    }


}
