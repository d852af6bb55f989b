/*
 * Shows one task, picked by the "task_nid" intent extra, together with its paged submission lists,
 * and lets a logged-in user accept the task and post to it. onCreate looks the task up in the
 * application's cached task lists, and init then starts GetTaskById. GetTaskById fetches the task
 * if no cached copy matched, asks the server for the user's acceptance status and post counts,
 * renders the page and loads the first page of all comments. Three tabs (all comments, my
 * submissions, featured) each have an AsyncTask loader, and viewcheck (0, 1 or 2) chooses which of
 * them the view-more button, the sort spinner and clearing the search field will rerun. The
 * loaders share tsk, viewlistv, hashmessage and the page counters with the activity. Results from
 * DialogMessage (1001), reply posting (11) and login (10) update the counters in place.
 */
package in.rennetia.mobile;

import android.annotation.SuppressLint;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.text.HtmlCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import in.rennetia.mobile.adaptor.Custom_MySubmission;
import in.rennetia.mobile.adaptor.Custom_taskSubmission;
import in.rennetia.mobile.indicator.ExpandableListView;
import in.rennetia.mobile.indicator.ResizableCustomView;
import in.rennetia.mobile.library.RippleView;
import in.rennetia.mobile.model.DoTask;
import in.rennetia.mobile.model.Submission;
import in.rennetia.mobile.model.SubmissionFile;

import java.io.IOException;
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
 * Only the doInBackground bodies run off the main thread; they write tsk fields, statuspost and
 * viewlistv, which the matching onPostExecute then reads on the main thread, so those fields must
 * only be read after the loader finishes.
 */
public class TaskDetails extends AppCompatActivity {
    /**
     * allcomments, mysubmission and featurecoments act as tab buttons. Each click handler returns
     * early when the tab's current text colour equals #ffffff, so that check only detects the
     * active tab while the active colour resolves to exactly that value.
     */
    private TextView taskdetails, tasktitle, allcomments,
            featurecoments, mysubmission, dateclose,
            submissioncount, approvedcount, underreviewcount, viewlist, apisubmission, messamycoment;
    /**
     * The task being shown. It holds three separate lists: m_submissionlist for all comments,
     * submissionlist for the user's own posts and featurecommentlist for featured ones.
     * onSaveInstanceState stores it under "starttime".
     */
    public DoTask tsk;
    private ExpandableListView commentslist;
    /**
     * task_nid comes from the launching intent. direction is a query fragment with a leading '&'
     * that is appended to every list URL; it starts as newest first and is changed by the sort
     * spinner.
     */
    private String task_nid, direction;
    /**
     * This adapter field is shared by the all-comments and featured tabs, so whichever tab rebinds
     * it last decides which list notifyDataSetChanged refreshes.
     */
    private Custom_taskSubmission adapter;
    private FloatingActionButton flatingbutton;
    private RippleView postcommentButton;
    private TextView closetask;
    /**
     * progressBarg stays visible until the task is rendered. progresssubm is visible while a list
     * loader runs, and the view-more click returns early while it shows, so only one page load is
     * started at a time.
     */
    private ProgressBar progressBarg, progresssubm;
    private Custom_MySubmission mySubmissionAdapter;
    private ImageView image;
    private RelativeLayout nestedtask;
    private NestedScrollView nest;
    private RelativeLayout searchBarLayout, opentext, mybuttons;
    private EditText hashsearch;
    private ImageView searchimage;
    private LinearLayout dotasklayout;
    private AppBarLayout appBarLayout;
    /**
     * Each builder doubles as a shown-once guard: ShowMessageToUser returns early while its
     * builder is non-null, and cbuilder is assigned only there.
     */
    private AlertDialog.Builder cbuilder = null, cbuilder1 = null;
    /**
     * The page counters start at 0 and count server pages of 10 rows. pagecountall is public
     * because SearchhasTag resets it through the activity reference.
     */
    public int pagecountall;
    /**
     * viewcheck is 0 for all comments, 1 for my submissions and 2 for featured. statuspost is set
     * by GetTaskById: 0 shows the do-task bar, and any other value shows the floating post button
     * instead.
     */
    private int pagecountmy = 0, pagecountopen = 0, statuspost, viewcheck;
    /**
     * When true, the view-more button is hidden. DataParse sets it to false only when a page
     * returns a full 10 rows, and every loader writes it, so the most recent load decides.
     */
    private boolean viewlistv = true;
    /**
     * Hashtag filter without its leading '#'. While it is non-empty, AllComments adds a hashtag
     * parameter to the URL, so view-more pages continue a search.
     */
    private String hashmessage = "";
    /**
     * The loaders are kept in fields so that onBackPressed can cancel a running one;
     * featurecomentsasync is assigned only by the search text watcher.
     */
    private AllComments allcomentsasync;
    private FeatureComments featurecomentsasync;
    private Mysubmission mysubmissionasync;
    /**
     * Stays true until a Mysubmission passes its network check. After that, Mysub(1) from a tab
     * click keeps the rows it already has and the loader skips the request.
     */
    public boolean checkmysub = true;

    @Override
    protected void attachBaseContext(Context base) {
        // The "language" value is read before onCreate, so every resource string this activity
        // loads uses that locale; a null or empty value falls back to English.
        String language = ApplicationCalss.getInstance().tdb.getString("language");
        if (language == null || language.equals(""))
            language = "en";
        super.attachBaseContext(CommonFunctions.changeLocale(base, language));
    }

    /**
     * Called from onResume, so the listeners are set again on every resume. viewcheck is reset to
     * 0 here, so after a resume view-more, sort and search clearing act on the all-comments list
     * whatever tab was showing.
     */
    public void getDetailstask() {    //method post comment
        viewcheck = 0;
        // The do-task button accepts the task. A guest is sent to LoginActivity, a profile without
        // a token gets the login popup, and only a user with a token sends TaskacceptRequest.
        postcommentButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {   //comment view click listner
            @Override
            public void onComplete(RippleView rippleView) {
                if (CommonFunctions.isNetworkOnline(TaskDetails.this)) {
                    if (ApplicationCalss.getInstance().m.userprofile == null) {
                        Intent i = new Intent(TaskDetails.this, LoginActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
                    } else {
                        if (ApplicationCalss.getInstance().m.userprofile.m_token == null || ApplicationCalss.getInstance().m.userprofile.m_token.equals(""))
                            CommonFunctions.Loginpopup(TaskDetails.this, 1);
                        else {
                            if (CommonFunctions.isNetworkOnline(TaskDetails.this)) {
                                new TaskacceptRequest().execute();
                            } else {
                                CommonFunctions.ShowMessageToUser(TaskDetails.this, getString(R.string.nointernet));
                            }
                        }
                    }
                } else {
                    CommonFunctions.ShowMessageToUser(TaskDetails.this, getString(R.string.nointernet));
                }
            }
        });
        // The floating button opens DialogMessage for a new post, with request code 1001 so that
        // onActivityResult can update the counters afterwards.
        flatingbutton.setOnClickListener(new View.OnClickListener() {   //comment view click listner
            @Override
            public void onClick(View view) {
                if (ApplicationCalss.getInstance().m.userprofile == null) {
                    Intent i = new Intent(TaskDetails.this, LoginActivity.class);
                    overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
                    startActivityForResult(i, 1001);
                } else {
                    if (ApplicationCalss.getInstance().m.userprofile.m_token == null || ApplicationCalss.getInstance().m.userprofile.m_token.equals("")) {
                        CommonFunctions.Loginpopup(TaskDetails.this, 1);
                    } else {
                        // A limit of 0 means no limit. For example, with a limit of 3 and 3 posts
                        // already made the user gets the exceeded message; with 2 posts the dialog
                        // opens.
                        if (tsk.m_postcountlimit != 0 && (tsk.m_postcount >= tsk.m_postcountlimit)) {
                            CommonFunctions.ShowMessageToUser(TaskDetails.this, getString(R.string.excidsubmission));
                        } else {
                            Intent i = new Intent(TaskDetails.this, DialogMessage.class);
                            i.putExtra("page", 0);
                            i.putExtra("my_obj", tsk);
                            overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
                            startActivityForResult(i, 1001);

                        }
                    }
                }
            }
        });
        // Loads the next page for whichever tab viewcheck names. The counter is raised before the
        // request; only the all-comments loader lowers it again when the device is offline.
        viewlist.setOnClickListener(new View.OnClickListener() {    //viewlist click listner
            @Override
            public void onClick(View v) {
                if (progresssubm.getVisibility() == View.VISIBLE)
                    return;
                // Page numbers start at 0, so the first click here requests page 1, the rows after
                // the first 10 already shown.
                if (viewcheck == 0) {  //for all comment
                    pagecountall++;
                    allcomentsasync = new AllComments();
                    allcomentsasync.execute(pagecountall);
                } else if (viewcheck == 1) {  //for my submission
                    pagecountmy++;

                    mysubmissionasync = new Mysubmission();
                    mysubmissionasync.execute(pagecountmy);

                } else     //for feature comments
                {
                    pagecountopen++;
                    new FeatureComments().execute(pagecountopen);
                }
            }
        });
        // Shows the rows already in m_submissionlist without a network call. viewcheck is set
        // before the early return, so clicking the active tab still selects it for view-more.
        allcomments.setOnClickListener(new View.OnClickListener() {    //allcommentd click listner
            @Override
            public void onClick(View v) {
                viewcheck = 0;
                if (allcomments.getCurrentTextColor() == Color.parseColor("#ffffff"))
                    return;
                viewlistv = true;
                messamycoment.setVisibility(View.GONE);
                // More than 9 rows means at least one full page of 10 was loaded, so a further
                // page may exist; for example 10 rows shows the button and 7 hides it.
                if (tsk.m_submissionlist.size() > 9)
                    viewlist.setVisibility(View.VISIBLE);
                else
                    viewlist.setVisibility(View.GONE);
                // The filter is cleared, but the list keeps whatever rows were last loaded, so a
                // later view-more pages through unfiltered results.
                hashmessage = "";
                ((GradientDrawable) mysubmission.getBackground()).setColor(ContextCompat.getColor(TaskDetails.this, R.color.textcolorw));
                ((GradientDrawable) featurecoments.getBackground()).setColor(ContextCompat.getColor(TaskDetails.this, R.color.textcolorw));
                ((GradientDrawable) allcomments.getBackground()).setColor(ContextCompat.getColor(TaskDetails.this, R.color.colorPrimary));
                mysubmission.setTextColor(ContextCompat.getColor(TaskDetails.this, R.color.colorPrimary));
                allcomments.setTextColor(ContextCompat.getColor(TaskDetails.this, R.color.textcolorw));
                featurecoments.setTextColor(ContextCompat.getColor(TaskDetails.this, R.color.colorPrimary));
                // The adapter is rebuilt on the all-comments list because the featured tab may
                // have rebound the shared adapter field to featurecommentlist.
                adapter = new Custom_taskSubmission(TaskDetails.this, tsk.m_submissionlist, tsk.m_nid, commentslist, 0, tsk.m_donotshowattach, tsk, null, null);
                commentslist.setAdapter(adapter);
            }
        });

        // The my-submissions tab needs a logged-in user with a token; LoginActivity is started
        // with request code 1001, the same code that onActivityResult uses for new posts.
        mysubmission.setOnClickListener(new View.OnClickListener() {    //myommd click listner
            @Override
            public void onClick(View v) {
                if (mysubmission.getCurrentTextColor() == Color.parseColor("#ffffff"))
                    return;
                if (ApplicationCalss.getInstance().m.userprofile == null) {
                    Intent i = new Intent(TaskDetails.this, LoginActivity.class);
                    startActivityForResult(i, 1001);
                } else {
                    if (ApplicationCalss.getInstance().m.userprofile.m_token == null || ApplicationCalss.getInstance().m.userprofile.m_token.equals("")) {
                        CommonFunctions.Loginpopup(TaskDetails.this, 1);
                    } else {
                        // Passing 1 marks a tab click, which lets Mysubmission skip the request
                        // once rows have already been loaded.
                        Mysub(1);
                    }
                }

            }
        });
        featurecoments.setOnClickListener(new View.OnClickListener() {    //featurecoments click listner
            @Override
            public void onClick(View v) {

                if (featurecoments.getCurrentTextColor() == Color.parseColor("#ffffff"))
                    return;
                messamycoment.setVisibility(View.GONE);
                viewlistv = true;
                hashmessage = "";
                // Featured rows already loaded are simply rebound. Otherwise page 0 is fetched,
                // and viewcheck becomes 2 only when FeatureComments succeeds.
                if (tsk.featurecommentlist.size() > 0) {
                    if (tsk.featurecommentlist.size() > 9)
                        viewlist.setVisibility(View.VISIBLE);
                    else
                        viewlist.setVisibility(View.GONE);

                    viewcheck = 2;
                    ((GradientDrawable) featurecoments.getBackground()).setColor(ContextCompat.getColor(TaskDetails.this, R.color.colorPrimary));
                    ((GradientDrawable) mysubmission.getBackground()).setColor(ContextCompat.getColor(TaskDetails.this, R.color.textcolorw));
                    ((GradientDrawable) allcomments.getBackground()).setColor(ContextCompat.getColor(TaskDetails.this, R.color.textcolorw));
                    mysubmission.setTextColor(ContextCompat.getColor(TaskDetails.this, R.color.colorPrimary));
                    allcomments.setTextColor(ContextCompat.getColor(TaskDetails.this, R.color.colorPrimary));
                    featurecoments.setTextColor(ContextCompat.getColor(TaskDetails.this, R.color.textcolorw));
                    adapter = new Custom_taskSubmission(TaskDetails.this, tsk.featurecommentlist, tsk.m_nid, commentslist, 0, tsk.m_donotshowattach, tsk, null, null);
                    commentslist.setAdapter(adapter);
                } else {
                    pagecountopen = 0;
                    // This loader is not kept in featurecomentsasync, so onBackPressed does not
                    // cancel it.
                    new FeatureComments().execute(pagecountopen);
                }
            }
        });
    }

    /**
     * val is 1 from a tab click and 0 after a new post in onActivityResult. With 0 the list is
     * always cleared and refetched, so a fresh post appears.
     */
    private void Mysub(int val)    //my submission
    {
        // The list is emptied before a fetch (a repeat tab click keeps the rows already loaded)
        // and bound, so the tab shows no stale rows while it loads. pagecountmy restarts at 0.
        if (val != 1 || checkmysub)
            tsk.submissionlist.clear();
        // Binding the adapter before the fetch shows the tab at once; Mysubmission rebinds on page
        // 0 when its rows arrive.
        mySubmissionAdapter = new Custom_MySubmission(TaskDetails.this, tsk.submissionlist, tsk.m_nid, commentslist, 0, tsk, null, null);
        commentslist.setAdapter(mySubmissionAdapter);
        viewlist.setVisibility(View.GONE);
        viewcheck = 1;
        messamycoment.setVisibility(View.GONE);
        viewlistv = true;
        hashmessage = "";
        ((GradientDrawable) featurecoments.getBackground()).setColor(ContextCompat.getColor(TaskDetails.this, R.color.textcolorw));
        ((GradientDrawable) mysubmission.getBackground()).setColor(ContextCompat.getColor(TaskDetails.this, R.color.colorPrimary));
        ((GradientDrawable) allcomments.getBackground()).setColor(ContextCompat.getColor(TaskDetails.this, R.color.textcolorw));
        mysubmission.setTextColor(ContextCompat.getColor(TaskDetails.this, R.color.textcolorw));
        allcomments.setTextColor(ContextCompat.getColor(TaskDetails.this, R.color.colorPrimary));
        featurecoments.setTextColor(ContextCompat.getColor(TaskDetails.this, R.color.colorPrimary));
        // Restarting at page 0 makes the next view-more click request page 1.
        pagecountmy = 0;

        mysubmissionasync = new Mysubmission();
        // The second element carries val into the loader, whose guard uses it together with
        // checkmysub.
        mysubmissionasync.execute(new Integer[]{pagecountmy, val});

    }

    /**
     * Binds the detail views and resets the tabs so all comments appear selected. It must run
     * after onCreate has bound nest, nestedtask and messamycoment, because
     * GetTaskById.onPostExecute uses them.
     */
    private void init() { //init class task api
        image = (ImageView) findViewById(R.id.image);
        flatingbutton = (FloatingActionButton) findViewById(R.id.flatingbutton);
        dotasklayout = (LinearLayout) findViewById(R.id.dotasklayout);
        progressBarg = (ProgressBar) findViewById(R.id.progressBarg);
        viewlist = (TextView) findViewById(R.id.viewlist);
        tasktitle = (TextView) findViewById(R.id.tasktitle);
        closetask = (TextView) findViewById(R.id.closetask);
        dateclose = (TextView) findViewById(R.id.dateclose);
        taskdetails = (TextView) findViewById(R.id.taskdetails);
        opentext = (RelativeLayout) findViewById(R.id.opentext);
        mybuttons = (RelativeLayout) findViewById(R.id.mybuttons);
        allcomments = (TextView) findViewById(R.id.allcomments);
        featurecoments = (TextView) findViewById(R.id.featurecoments);
        mysubmission = (TextView) findViewById(R.id.mysubmission);
        submissioncount = (TextView) findViewById(R.id.submissioncount);
        approvedcount = (TextView) findViewById(R.id.approvedcount);
        underreviewcount = (TextView) findViewById(R.id.underreviewcount);
        postcommentButton = (RippleView) findViewById(R.id.postcommentButton);
        apisubmission = (TextView) findViewById(R.id.apisubmission);
        // The API-submission text, the floating button and the do-task bar start hidden;
        // GetTaskById.onPostExecute decides which of them to show.
        apisubmission.setVisibility(View.GONE);
        flatingbutton.hide();
        dotasklayout.setVisibility(View.GONE);
        ((GradientDrawable) featurecoments.getBackground()).setColor(ContextCompat.getColor(TaskDetails.this, R.color.textcolorw));
        ((GradientDrawable) mysubmission.getBackground()).setColor(ContextCompat.getColor(TaskDetails.this, R.color.textcolorw));
        ((GradientDrawable) allcomments.getBackground()).setColor(ContextCompat.getColor(TaskDetails.this, R.color.colorPrimary));
        mysubmission.setTextColor(ContextCompat.getColor(TaskDetails.this, R.color.colorPrimary));
        allcomments.setTextColor(ContextCompat.getColor(TaskDetails.this, R.color.textcolorw));
        featurecoments.setTextColor(ContextCompat.getColor(TaskDetails.this, R.color.colorPrimary));
        commentslist = (ExpandableListView) findViewById(R.id.commentslist);
        commentslist.setFocusable(false);
        // The argument is not read by GetTaskById; it only fills the varargs parameter.
        new GetTaskById().execute(0);
    }

    /**
     * Turns a submissions JSON array into the body of the per-user like lookup, keeping only each
     * "cid". For example, [{"cid":"5",...},{"cid":"7",...}] becomes
     * {"comment":[{"cid":"5"},{"cid":"7"}]}. An empty array gives {"comment":[]}.
     */
    public static String likedislikejson(String result) {
        JSONObject paramObject = null;
        try {
            paramObject = new JSONObject();
            JSONArray jsonArray = new JSONArray(result);
            JSONObject json;
            JSONArray jsonArrayary = new JSONArray();
            for (int x = 0; x < jsonArray.length(); x++) {
                json = new JSONObject();
                JSONObject jsonObject = jsonArray.getJSONObject(x);
                json.put("cid", jsonObject.getString("cid"));
                jsonArrayary.put(json);
            }
            paramObject.put("comment", jsonArrayary);
            result = paramObject.toString();
        } catch (JSONException e) {
            // Input that is not a JSON array, or an element without "cid", makes the method return
            // null instead of a partial body.
            result = null;
        }
        return result;
    }

    /**
     * Sends a PUT with action "do" to accept the task. statusspot becomes 1 only when the response
     * is successful and its body is read; everything else leaves it 0 and shows the server error
     * message.
     */
    private class TaskacceptRequest extends AsyncTask<Void, Void, Void> {  //accept task api
        final OkHttpClient client = CommonFunctions.HtppcallforGetInterpratoraccept();
        /**
         * Both the client and the dialog are created when the task is constructed, which happens
         * on the main thread inside the click handler.
         */
        final Dialog myDialog = CommonFunctions.showDialog(TaskDetails.this);
        int statusspot = 0;

        @Override
        protected void onPreExecute() //Called on the UI thread before doInBackground( Object[] ) is invoked.
        {
            super.onPreExecute();
            myDialog.show();
            // Back can dismiss the progress dialog but a touch outside cannot. Dismissing it does
            // not stop the request, and onPostExecute still runs.
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String message = "";
            try {
                JSONObject paramObject = new JSONObject();
                paramObject.put("action", "do");
                message = paramObject.toString();
            } catch (Exception e) {
            }
            try {
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), message);
                // The task's nid is the path segment that identifies the task being accepted.
                String url = "https://api.rennetia.in/accept-task/" + tsk.m_nid + "/?api_key=YOUR_API_KEY";
                Request request = new Request.Builder().url(url).put(body).build();
                Response response = client.newCall(request).execute();
                // Read data in the worker thread
                if (!response.isSuccessful())
                    return null;
                String data = response.body().string();
                statusspot = 1;
            } catch (IOException e) {
                statusspot = 0;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // After acceptance the floating post button replaces the do-task bar, so the bottom
            // margin drops from 150 to 50 and the scroll content ends above the button instead of
            // the bar.
            if (statusspot == 1) {
                flatingbutton.show();
                dotasklayout.setVisibility(View.GONE);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) nest.getLayoutParams();
                params.bottomMargin = 50;
                // setMargins also sets left, top and right to 0. Values in LayoutParams margins
                // are pixels, not dp.
                params.setMargins(0, 0, 0, 50);
                nest.setLayoutParams(params);
                // The no-argument overload shows the acceptance dialog, whose OK button opens the
                // post screen.
                ShowMessageToUser();
            } else {
                CommonFunctions.ShowMessageToUser(TaskDetails.this, getString(R.string.servererror));
            }

            // Dismissal is wrapped because the window may already be gone, for example when the
            // activity has finished.
            try {
                myDialog.dismiss();
            } catch (Exception e) {

            }
        }

    }

    /**
     * Loads the task when no cached copy was found and fetches the user's acceptance status and
     * post counts. onPostExecute then renders everything and starts the first page of all
     * comments. Every exception in doInBackground is swallowed, so onPostExecute has to infer
     * failure from tsk being null.
     */
    private class GetTaskById extends AsyncTask<Integer, Void, String> {  //task api
        final OkHttpClient client = CommonFunctions.HtppcallforGet();
        final OkHttpClient client1 = CommonFunctions.HtppcallforGetInterprator();
        final Dialog myDialog = CommonFunctions.showDialog(TaskDetails.this);
        int acount = 0;

        @Override
        protected void onPreExecute() //Called on the UI thread before doInBackground( Object[] ) is invoked.
        {
            super.onPreExecute();

            myDialog.show();
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
            // While the task loads, back dismisses the dialog and finishes the activity. The
            // listener returns true for every key, so the dialog consumes all key events.
            myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        finish();
                    }
                    return true;
                }
            });
        }

        @Override
        protected String doInBackground(Integer... params) {    //class object fetch api
            try {
                if (CommonFunctions.isNetworkOnline(TaskDetails.this)) {
                    //get task details
                    if (tsk == null) {
                        try {
                            String url = "https://api.rennetia.in/task/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_thumb_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_api_submission_link,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags,hide_image_upload&parameters[nid]=" + task_nid;
                            Request request = new Request.Builder().url(url).build();
                            Response response = client.newCall(request).execute();
                            // Read data in the worker thread
                            if (!response.isSuccessful())
                                return null;
                            String data = response.body().string();
                            // If parsing leaves tsk null, the dereference below throws and the
                            // outer catch swallows it. onPostExecute then hides the content and
                            // shows the no-internet message.
                            tsk = DataParse(data, 0, 0, null);
                        } catch (IOException e) {
                        }
                    }
                    String message = "";
                    // The status and count calls run only for tasks without an external API
                    // submission link and only for a user with a token; otherwise statuspost stays
                    // at its default 0.
                    if ((tsk.m_tasktypeurlapi == null || tsk.m_tasktypeurlapi.equals("")) && ApplicationCalss.getInstance().m.userprofile != null && ApplicationCalss.getInstance().m.userprofile.m_token != null && !ApplicationCalss.getInstance().m.userprofile.m_token.equals("")) {
                        try {
                            JSONObject paramObject = new JSONObject();
                            paramObject.put("action", "status");
                            message = paramObject.toString();
                        } catch (Exception e) {
                        }
                        try {
                            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), message);
                            String url = "https://api.rennetia.in/accept-task/" + tsk.m_nid + "/?api_key=YOUR_API_KEY";
                            Request request = new Request.Builder().url(url).put(body).build();
                            Response response = client1.newCall(request).execute();
                            // Read data in the worker thread
                            if (!response.isSuccessful()) {
                                String errorbody = response.body().string();
                                if (errorbody.contains("406"))
                                    statuspost = 1;
                                return null;
                            }
                            String data = response.body().string();
                            try {
                                // "do" is read as a string and converted to an int: {"do":"1"}
                                // gives 1. A missing field or a body that is not JSON gives 0,
                                // while a non-numeric value throws NumberFormatException, which
                                // the enclosing catch swallows, leaving statuspost unchanged.
                                JSONObject jObject = new JSONObject(data);
                                String atype = jObject.getString("do");
                                statuspost = Integer.parseInt(atype);
                            } catch (JSONException e) {
                                statuspost = 0;
                            }
                        } catch (Exception e) {
                        }

                        // Get the user's submission count for this task
                        String url = "https://api.rennetia.in/rennetia-user-submission-count/" + ApplicationCalss.getInstance().m.userprofile.m_uuid + "/" + tsk.m_nid + "/?api_key=YOUR_API_KEY";
                        Request request = new Request.Builder().url(url).build();
                        Response response = client1.newCall(request).execute();
                        // Read data in the worker thread
                        if (!response.isSuccessful())
                            return null;
                        String data = response.body().string();
                        JSONObject jObject = new JSONObject(data);
                        // A missing "post_count" or "reply_count" throws JSONException into the
                        // outer catch, so both counts keep their earlier values; a non-numeric
                        // value gives 0.
                        String sucount = jObject.getString("post_count");
                        String rccount = jObject.getString("reply_count");
                        try {
                            tsk.m_postcount = Integer.parseInt(sucount);
                        } catch (NumberFormatException e) {
                            tsk.m_postcount = 0;
                        }

                        try {
                            tsk.m_replycount = Integer.parseInt(rccount);
                        } catch (NumberFormatException e) {
                            tsk.m_replycount = 0;
                        }
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Renders the task and decides which action control the user sees. All of this is inside
         * one try block, and an exception returns before the dialog is dismissed and before
         * nestedtask becomes visible.
         */
        @Override
        protected void onPostExecute(String result) {  //set all value and call all comment api
            super.onPostExecute(result);

            try {
                if (tsk == null) {
                    nestedtask.setVisibility(View.INVISIBLE);
                    CommonFunctions.ShowMessageToUser(TaskDetails.this, getString(R.string.nointernet));
                    try {
                        myDialog.dismiss();
                    } catch (Exception e) {
                    }
                    return;
                }
                try {
                    // Only the value "featured" shows the featured tab. A null value throws, and
                    // the catch hides the tab as well.
                    if (tsk.m_fieldshowtabs.equals("featured"))
                        featurecoments.setVisibility(View.VISIBLE);
                    else
                        featurecoments.setVisibility(View.GONE);
                } catch (Exception e) {
                    featurecoments.setVisibility(View.GONE);
                }
                String details, titledetails;
                // Only "en" selects the English title and description; any other stored language
                // uses the other pair of fields.
                if (ApplicationCalss.getInstance().tdb.getString("language").equals("en")) {
                    details = tsk.m_descriptione;
                    titledetails = tsk.m_titlee;
                } else {
                    details = tsk.m_descriptionh;
                    titledetails = tsk.m_titleh;
                }
                tasktitle.setText(titledetails);
                taskdetails.setText(details);
                taskdetails.setLinksClickable(true);
                taskdetails.setMovementMethod(LinkMovementMethod.getInstance());
                // Limits the description to 3 lines with a see-details toggle; links stay
                // clickable through the movement method set above.
                ResizableCustomView.doResizeTextView(TaskDetails.this, taskdetails, 3, getString(R.string.seedetails), true);
                // A closed task hides the open-date row, the do-task bar and the post button, and
                // uses the 50 margin. An open task shows its formatted deadline and the bar, with
                // the 150 margin.
                if (tsk.m_currentstatus.equals("close")) {
                    opentext.setVisibility(View.INVISIBLE);
                    closetask.setVisibility(View.VISIBLE);
                    closetask.setText(HtmlCompat.fromHtml(getString(R.string.sclosed), 0));
                    dotasklayout.setVisibility(View.GONE);
                    flatingbutton.hide();
                    dotasklayout.setVisibility(View.GONE);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) nest.getLayoutParams();
                    params.bottomMargin = 50;
                    params.setMargins(0, 0, 0, 50);
                    nest.setLayoutParams(params);
                } else {
                    String esdate = CommonFunctions.Datecheck1(tsk.m_deadlinedate);
                    // The deadline text is given a fixed suffix naming Indian Standard Time as GMT
                    // +5:30.
                    dateclose.setText(" " + esdate + " IST (GMT +5.30 Hrs)");
                    opentext.setVisibility(View.VISIBLE);
                    closetask.setVisibility(View.INVISIBLE);
                    dotasklayout.setVisibility(View.VISIBLE);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) nest.getLayoutParams();
                    params.bottomMargin = 150;
                    params.setMargins(0, 0, 0, 150);
                    nest.setLayoutParams(params);
                }
                // The counts are strings taken from the task and are shown after a label in
                // HTML-rendered text.
                submissioncount.setText(HtmlCompat.fromHtml(getString(R.string.submition) + " " + tsk.m_submissioncount, 0));
                approvedcount.setText(HtmlCompat.fromHtml(getString(R.string.review) + " " + tsk.m_Approvedcount, 0));
                underreviewcount.setText(HtmlCompat.fromHtml(getString(R.string.underreview) + " " + tsk.m_underreview, 0));
                progressBarg.setVisibility(View.GONE);
                // The placeholder image shows until the task image loads, and stays if the load
                // fails.
                Picasso.get().load(tsk.m_full_url).placeholder(R.drawable.defaultimg).into(image);
                // Tasks that take submissions through an external link show only that link, made
                // clickable by Linkify. The tabs, list, post button and bar are hidden, and no
                // list is loaded.
                if (tsk.m_tasktypeurlapi != null && !tsk.m_tasktypeurlapi.equals("")) {
                    apisubmission.setVisibility(View.VISIBLE);
                    apisubmission.setText(getString(R.string.participate) + " " + tsk.m_tasktypeurlapi);
                    Linkify.addLinks(apisubmission, Linkify.WEB_URLS);
                    mybuttons.setVisibility(View.GONE);
                    messamycoment.setVisibility(View.GONE);
                    commentslist.setVisibility(View.GONE);
                    flatingbutton.hide();
                    dotasklayout.setVisibility(View.GONE);
                    viewlist.setVisibility(View.GONE);
                } else {
                    apisubmission.setVisibility(View.GONE);
                    // statuspost 0 shows the do-task bar for an open task. Any other value shows
                    // the post button when the task is open, and in both cases the 50 margin is
                    // used.
                    if (statuspost == 0) {
                        if (!tsk.m_currentstatus.equals("close")) {
                            dotasklayout.setVisibility(View.VISIBLE);
                            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) nest.getLayoutParams();
                            params.bottomMargin = 150;
                            params.setMargins(0, 0, 0, 150);
                            nest.setLayoutParams(params);
                        }
                    } else {
                        if (!tsk.m_currentstatus.equals("close")) {
                            flatingbutton.show();
                            dotasklayout.setVisibility(View.GONE);
                        } else {
                            flatingbutton.hide();
                            dotasklayout.setVisibility(View.GONE);
                        }
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) nest.getLayoutParams();
                        params.bottomMargin = 50;
                        params.setMargins(0, 0, 0, 50);
                        nest.setLayoutParams(params);
                    }
                    mybuttons.setVisibility(View.VISIBLE);
                    commentslist.setVisibility(View.VISIBLE);
                    //call All Comment
                    acount = Integer.parseInt(tsk.m_Approvedcount);
                    viewlist.setVisibility(View.GONE);
                    if (acount > 0) {
                        allcomentsasync = new AllComments();
                        allcomentsasync.execute(0);
                    } else {
                        messamycoment.setVisibility(View.VISIBLE);
                    }
                }
                // The my-submissions tab is only offered to a logged-in user; request code 10
                // rechecks this after login.
                if (ApplicationCalss.getInstance().m.userprofile == null) {
                    mysubmission.setVisibility(View.GONE);
                } else
                    mysubmission.setVisibility(View.VISIBLE);
                // onCreate collapsed the app bar, and it is expanded here only after a successful
                // render.
                appBarLayout.setExpanded(true);
                nestedtask.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                return;
            }
            try {
                myDialog.dismiss();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Runs a hashtag search on all comments and always loads page 0. It replaces the all-comments
     * list, switches the tabs to all comments and leaves the search bar open showing the term.
     * Only params[0] is read.
     */
    public class SearchhasTag extends AsyncTask<String, Void, String> {  //search api call
        /**
         * Shadows the activity field of the same name; onPostExecute copies it back so later
         * view-more pages keep the filter.
         */
        private String hashmessage;
        final AppCompatActivity mContext;
        final OkHttpClient client;
        final Dialog myDialog;
        int page = 0;
        String likedislike;
        List<Submission> parsed;

        public SearchhasTag(AppCompatActivity context) {
            this.mContext = (AppCompatActivity) context;
            client = CommonFunctions.HtppcallforGetInterprator();
            myDialog = CommonFunctions.showDialog(mContext);
            // SearchhasTag is an inner class, so this assignment writes the activity's own tsk
            // field with its current value.
            tsk = ((TaskDetails) mContext).tsk;    //call task object
        }

        @Override
        protected void onPreExecute() //Called on the UI thread before doInBackground( Object[] ) is invoked.
        {
            super.onPreExecute();
            // The progress dialog can be dismissed with back but not by a touch outside, and the
            // search continues either way.
            myDialog.show();
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected String doInBackground(String... params) {

            hashmessage = params[0];

            try {
                if (CommonFunctions.isNetworkOnline(mContext)) {
                    ((TaskDetails) mContext).pagecountall = 0;
                    // parsed starts empty, so the result holds only the search rows and none of
                    // the rows shown before.
                    parsed = new ArrayList<>();
                    // This local client, with 10 second connect and write and 30 second read
                    // timeouts, is used only for the search GET; this.client is used for the like
                    // lookup.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build(); //Instantiate an OkHttpClient for our request
                    //get call api search
                    String str_currentTime = String.valueOf(System.currentTimeMillis());

                    String url = "https://api.rennetia.in/submission/?api_key=YOUR_API_KEY&parameters[nid]=" + ((TaskDetails) mContext).task_nid + "&parameters[pid]=0&page=" + page + "&pagesize=10" + ((TaskDetails) mContext).direction + "&hashtag=" + hashmessage + "&" + str_currentTime;
                    Request request = new Request.Builder().url(url).build();
                    Response response = client.newCall(request).execute();
                    // Read data in the worker thread
                    if (!response.isSuccessful())
                        return null;
                    String data = response.body().string();
                    try {
                        // A body of the literal text "null" counts as no results: nothing is
                        // parsed and the like lookup is skipped.
                        if (data == null)
                            data = "null";
                        if (!data.equals("null")) {
                            DataParse(data, 1, 0, parsed);
                            likedislike = "";
                            likedislike = likedislikejson(data);
                        } else
                            likedislike = "";
                        // Guests and profiles without a token skip the like lookup, so their rows
                        // keep the like flags DataParse.MySubmission gave them.
                        if (ApplicationCalss.getInstance().m.userprofile == null || ApplicationCalss.getInstance().m.userprofile.m_token == null || ApplicationCalss.getInstance().m.userprofile.m_token.equals("")) {

                        } else if (!likedislike.isEmpty() || !likedislike.equals("")) {
                            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), likedislike);
                            request = new Request.Builder()
                                    .url("https://api.rennetia.in/user-comment-utility/?api_key=YOUR_API_KEY")
                                    .post(body).build();
                            response = this.client.newCall(request).execute();
                            // Read data in the worker thread
                            if (!response.isSuccessful())
                                return null;
                            data = response.body().string();
                            JSONArray jsonArray = new JSONArray(data);
                            // The response is an array of objects with "cid", "like", "dislike"
                            // and "spam". Each object is matched against every parsed row by cid,
                            // so one page of 10 rows needs at most 10 passes per entry.
                            for (int x = 0; x < jsonArray.length(); x++) {
                                try {
                                    JSONObject jsonObject = jsonArray.getJSONObject(x);
                                    String cid = jsonObject.getString("cid");
                                    try {
                                        for (Submission list : parsed) {
                                            try {
                                                String jlike = "", jdislike = "", jspam = "";
                                                if (list.m_cid.equals(cid)) {
                                                    jlike = jsonObject.getString("like");
                                                    jdislike = jsonObject.getString("dislike");
                                                    jspam = jsonObject.getString("spam");
                                                    // Boolean.parseBoolean gives true only for "true" in
                                                    // any letter case; any other value, such as "1",
                                                    // gives false.
                                                    list.m_likeimg = Boolean.parseBoolean(jlike);
                                                    list.m_dislikeimg = Boolean.parseBoolean(jdislike);
                                                    list.m_spam = Boolean.parseBoolean(jspam);
                                                }
                                            } catch (JSONException e) {
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                } catch (JSONException e) {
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
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            myDialog.dismiss();
            // The search rows are handed with the all-comments list to CommonFunctions.showParsed
            // on the main thread, so the adapter's list is not touched from the background thread.
            CommonFunctions.showParsed(tsk.m_submissionlist, parsed);

            // An empty result shows the no-submissions message and hides view-more; more than 9
            // rows shows view-more, since a full page of 10 may have a follow-up.
            if (tsk.m_submissionlist.size() == 0) {
                ((TaskDetails) mContext).messamycoment.setVisibility(View.VISIBLE);
                ((TaskDetails) mContext).viewlist.setVisibility(View.GONE);
            } else
                ((TaskDetails) mContext).messamycoment.setVisibility(View.GONE);
            ((TaskDetails) mContext).viewlistv = true;
            if (tsk.m_submissionlist.size() > 9)
                ((TaskDetails) mContext).viewlist.setVisibility(View.VISIBLE);
            else
                ((TaskDetails) mContext).viewlist.setVisibility(View.GONE);
            ((TaskDetails) mContext).hashmessage = hashmessage;
            ((TaskDetails) mContext).viewcheck = 0;
            ((TaskDetails) mContext).searchBarLayout.setVisibility(View.VISIBLE);
            ((TaskDetails) mContext).hashsearch.setVisibility(View.VISIBLE);
            ((TaskDetails) mContext).searchimage.setImageResource(R.drawable.searchactive);
            ((TaskDetails) mContext).hashsearch.setText(hashmessage);
            ((TaskDetails) mContext).hashsearch.setSelection(hashmessage.length());
            ((GradientDrawable) ((TaskDetails) mContext).mysubmission.getBackground()).setColor(ContextCompat.getColor(mContext, R.color.textcolorw));
            ((GradientDrawable) ((TaskDetails) mContext).featurecoments.getBackground()).setColor(ContextCompat.getColor(mContext, R.color.textcolorw));
            ((GradientDrawable) ((TaskDetails) mContext).allcomments.getBackground()).setColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            ((TaskDetails) mContext).mysubmission.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            ((TaskDetails) mContext).allcomments.setTextColor(ContextCompat.getColor(mContext, R.color.textcolorw));
            ((TaskDetails) mContext).featurecoments.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            //call taskobject
            ((TaskDetails) mContext).adapter = new Custom_taskSubmission(mContext, tsk.m_submissionlist, tsk.m_nid, ((TaskDetails) mContext).commentslist, 0, tsk.m_donotshowattach, tsk, null, null);
            ((TaskDetails) mContext).commentslist.setAdapter(((TaskDetails) mContext).adapter);

        }
    }

    /**
     * Loads one page of the user's own submissions. params holds the page and, from Mysub, a
     * second value. viewshow is 0 for success, 1 for an error and 2 for offline, and onPostExecute
     * reads it to choose a message.
     */
    private class Mysubmission extends AsyncTask<Integer, Void, String> {
        int page = 0, viewshow = 0;
        final OkHttpClient client = CommonFunctions.HtppcallforGetInterprator();
        String likedislike;
        List<Submission> parsed;

        @Override
        protected void onPreExecute() //Called on the UI thread before doInBackground( Object[] ) is invoked.
        {
            super.onPreExecute();
            progresssubm.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Integer... params) { //Method api call
            // page is read before the try block, so onPostExecute always knows whether this was
            // page 0.
            page = params[0];
            try {
                if (CommonFunctions.isNetworkOnline(TaskDetails.this)) {
                    // the second parameter is only passed by Mysub()
                    if (params.length > 1 && params[1] == 1 && !checkmysub)
                        return null;
                    // The flag goes false once a fetch starts, even if the fetch later fails, so
                    // only Mysub(0) or a view-more or sort call can fetch again.
                    checkmysub = false;
                    // Page 0 starts from an empty list. Later pages start from a copy of the shown
                    // list, so DataParse appends off the main thread without touching the list the
                    // adapter holds.
                    parsed = page == 0 ? new ArrayList<Submission>() : new ArrayList<>(tsk.submissionlist);
                    int amount = 0;
                    try {
                        // amount is the task's total submission count. When it is 0 or not a
                        // number, no request is made and onPostExecute shows whatever parsed
                        // holds, which is empty for page 0.
                        amount = Integer.parseInt(tsk.m_submissioncount);
                    } catch (NumberFormatException e) {
                    }
                    if (amount > 0) {
                        String str_currentTime = String.valueOf(System.currentTimeMillis());
                        // stype=my_submission narrows the list to the current user's posts; the
                        // timestamp keeps each URL distinct.
                        String url = "https://api.rennetia.in/submission/?api_key=YOUR_API_KEY&parameters[nid]=" + tsk.m_nid + "&parameters[pid]=0&stype=my_submission&page=" + page + "&pagesize=10" + direction + "&" + str_currentTime;
                        Request request = new Request.Builder().url(url).build();
                        Response response = client.newCall(request).execute();
                        // Read data in the worker thread
                        if (!response.isSuccessful())
                            return null;
                        String data = response.body().string();
                        // After onBackPressed calls cancel(true), AsyncTask calls onCancelled
                        // instead of onPostExecute, so these checks only stop the work early.
                        if (isCancelled())
                            return null;
                        if (data == null)
                            data = "null";
                        if (!data.equals("null")) {
                            DataParse(data, 2, page, parsed);
                            likedislike = likedislikejson(data);
                        } else {
                            viewlistv = true;
                            likedislike = "";
                        }
                        if (isCancelled())
                            return null;
                        // This is true only for the empty string. The early return still leads to
                        // onPostExecute with viewshow 0, so the parsed rows are shown without
                        // their like flags.
                        if (likedislike.isEmpty() && likedislike.equals(""))
                            return null;
                        // This loader makes no token check before the lookup, unlike AllComments
                        // and FeatureComments; the user's own list is only opened by logged-in
                        // users through the tab.
                        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), likedislike);
                        request = new Request.Builder()
                                .url("https://api.rennetia.in/user-comment-utility/?api_key=YOUR_API_KEY")
                                .post(body).build();
                        response = client.newCall(request).execute();
                        // Read data in the worker thread
                        if (!response.isSuccessful())
                            return null;
                        data = response.body().string();
                        JSONArray jsonArray = new JSONArray(data);
                        for (int x = 0; x < jsonArray.length(); x++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(x);
                                String cid = jsonObject.getString("cid");
                                try {
                                    for (Submission list : parsed) {
                                        try {
                                            String jlike = "", jdislike = "", jspam = "";
                                            if (list.m_cid.equals(cid)) {
                                                jlike = jsonObject.getString("like");
                                                jdislike = jsonObject.getString("dislike");
                                                jspam = jsonObject.getString("spam");
                                                list.m_likeimg = Boolean.parseBoolean(jlike);
                                                list.m_dislikeimg = Boolean.parseBoolean(jdislike);
                                                list.m_spam = Boolean.parseBoolean(jspam);
                                            }
                                        } catch (JSONException e) {
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                } else
                    viewshow = 2;

            } catch (Exception e) {
                // Any exception, including a failed request or bad JSON, shows the server error.
                // onPostExecute still hands over parsed, so rows parsed before the failure are
                // shown.
                viewshow = 1;
            }
            // The return value is ignored; cancellation is already handled by the earlier checks.
            isCancelled();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {  //call my submission.
            super.onPostExecute(result);

            // On offline or error results a message is shown, but the tab is still selected and
            // the list is still refreshed from parsed.
            if (viewshow == 2) {
                CommonFunctions.ShowMessageToUser(TaskDetails.this, getString(R.string.nointernet));
                messamycoment.setVisibility(View.VISIBLE);
            } else if (viewshow == 1)
                CommonFunctions.ShowMessageToUser(TaskDetails.this, getString(R.string.servererror));
            // Setting viewcheck here makes view-more and sorting continue on my submissions once
            // this load finishes.
            viewcheck = 1;
            ((GradientDrawable) featurecoments.getBackground()).setColor(ContextCompat.getColor(TaskDetails.this, R.color.textcolorw));
            ((GradientDrawable) mysubmission.getBackground()).setColor(ContextCompat.getColor(TaskDetails.this, R.color.colorPrimary));
            ((GradientDrawable) allcomments.getBackground()).setColor(ContextCompat.getColor(TaskDetails.this, R.color.textcolorw));
            mysubmission.setTextColor(ContextCompat.getColor(TaskDetails.this, R.color.textcolorw));
            allcomments.setTextColor(ContextCompat.getColor(TaskDetails.this, R.color.colorPrimary));
            featurecoments.setTextColor(ContextCompat.getColor(TaskDetails.this, R.color.colorPrimary));
            // parsed holds the full list for this page: page 0 alone, or the copied rows plus the
            // new page.
            CommonFunctions.showParsed(tsk.submissionlist, parsed);
            if (tsk.submissionlist.size() == 0) {
                messamycoment.setVisibility(View.VISIBLE);
                viewlist.setVisibility(View.GONE);
            }
            // Page 0 or a missing adapter binds a fresh adapter to submissionlist. Later pages
            // only notify, because the parsed page was put into the list the adapter holds.
            if (mySubmissionAdapter == null || page == 0) {
                mySubmissionAdapter = new Custom_MySubmission(TaskDetails.this, tsk.submissionlist, tsk.m_nid, commentslist, 0, tsk, null, null);
                commentslist.setAdapter(mySubmissionAdapter);
            } else
                mySubmissionAdapter.notifyDataSetChanged();
            // viewlistv was set by DataParse for this page, or by the "null" branch above, and
            // decides whether another page is offered.
            if (viewlistv)
                viewlist.setVisibility(View.GONE);
            else
                viewlist.setVisibility(View.VISIBLE);
            // Hiding the bar here re-enables the view-more click, which returns early while it is
            // visible.
            progresssubm.setVisibility(View.GONE);

        }
    }

    /**
     * Loads one page of all comments. client does the list GET and client1 the like lookup. A
     * non-empty hashmessage adds the hashtag filter, and an empty one adds a timestamp instead.
     */
    private class AllComments extends AsyncTask<Integer, Void, String> {  //all comment api call
        int page = 0, viewshow = 0;
        final OkHttpClient client = CommonFunctions.HtppcallforInterprator();
        final OkHttpClient client1 = CommonFunctions.HtppcallforGetInterprator();
        String likedislike;
        List<Submission> parsed;

        @Override
        protected void onPreExecute() //Called on the UI thread before doInBackground( Object[] ) is invoked.
        {
            super.onPreExecute();
            progresssubm.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Integer... params) {  //all Comment api call
            page = params[0];
            try {
                if (CommonFunctions.isNetworkOnline(TaskDetails.this)) {
                    try {
                        String url = null;
                        // Only the unfiltered branch adds the timestamp, so repeated filtered
                        // requests share the same URL.
                        if (!hashmessage.equals("")) {
                            url = "https://api.rennetia.in/submission/?api_key=YOUR_API_KEY&parameters[nid]=" + task_nid + "&parameters[pid]=0&page=" + page + "&pagesize=10" + direction + "&hashtag=" + hashmessage;
                        } else {
                            String str_currentTime = String.valueOf(System.currentTimeMillis());
                            url = "https://api.rennetia.in/submission/?api_key=YOUR_API_KEY&parameters[nid]=" + task_nid + "&parameters[pid]=0&page=" + page + "&pagesize=10" + direction + "&" + str_currentTime;
                        }
                        Request request = new Request.Builder().url(url).build();
                        Response response = client.newCall(request).execute();
                        if (!response.isSuccessful())
                            return null;
                        if (isCancelled())
                            return null;
                        String data = response.body().string();
                        if (data == null)
                            data = "null";
                        if (!data.equals("null")) {
                            // parsed becomes a copy of the shown list; for page 0 DataParse clears
                            // it first, and later pages append to it.
                            DataParse(data, 1, page, parsed = new ArrayList<>(tsk.m_submissionlist));
                            likedislike = likedislikejson(data);
                        } else {
                            viewlistv = true;
                            likedislike = "";
                        }

                        if (isCancelled()) {
                            return null;
                        }
                        // Like flags are fetched only for a user with a token; guests see the rows
                        // as parsed.
                        if (ApplicationCalss.getInstance().m.userprofile != null && ApplicationCalss.getInstance().m.userprofile.m_token != null && !ApplicationCalss.getInstance().m.userprofile.m_token.equals("")) {
                            if (!likedislike.isEmpty() || !likedislike.equals("")) {
                                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), likedislike);
                                request = new Request.Builder()
                                        .url("https://api.rennetia.in/user-comment-utility/?api_key=YOUR_API_KEY")
                                        .post(body).build();
                                response = client1.newCall(request).execute();
                                if (!response.isSuccessful())
                                    return null;
                                data = response.body().string();
                                // Read data in the worker thread

                                JSONArray jsonArray = new JSONArray(data);
                                for (int x = 0; x < jsonArray.length(); x++) {
                                    try {
                                        JSONObject jsonObject = jsonArray.getJSONObject(x);
                                        String cid = jsonObject.getString("cid");
                                        try {
                                            for (Submission list : parsed) {
                                                try {
                                                    String jlike = "", jdislike = "", jspam = "";
                                                    if (list.m_cid.equals(cid)) {
                                                        jlike = jsonObject.getString("like");
                                                        jdislike = jsonObject.getString("dislike");
                                                        jspam = jsonObject.getString("spam");
                                                        list.m_likeimg = Boolean.parseBoolean(jlike);
                                                        list.m_dislikeimg = Boolean.parseBoolean(jdislike);
                                                        list.m_spam = Boolean.parseBoolean(jspam);
                                                    }
                                                } catch (JSONException e) {
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure during the request or parsing sets the error state, and
                        // onPostExecute then returns without changing the list.
                        viewshow = 1;
                    }
                } else
                    viewshow = 2;
                isCancelled();
            } catch (Exception e) {
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) { //alll comment api call
            super.onPostExecute(result);

            // When offline, the counter raised by the view-more click is lowered again, so the
            // next click retries the same page; for example 2 goes back to 1. Page 0 is never
            // lowered below 0.
            if (viewshow == 2) {
                if (pagecountall != 0)
                    pagecountall--;
                CommonFunctions.ShowMessageToUser(TaskDetails.this, getString(R.string.nointernet));
                messamycoment.setVisibility(View.VISIBLE);
                progresssubm.setVisibility(View.GONE);
                return;

            } else if (viewshow == 1) {
                CommonFunctions.ShowMessageToUser(TaskDetails.this, getString(R.string.servererror));
                progresssubm.setVisibility(View.GONE);
                return;

            }
            ((GradientDrawable) featurecoments.getBackground()).setColor(ContextCompat.getColor(TaskDetails.this, R.color.textcolorw));
            ((GradientDrawable) mysubmission.getBackground()).setColor(ContextCompat.getColor(TaskDetails.this, R.color.textcolorw));
            ((GradientDrawable) allcomments.getBackground()).setColor(ContextCompat.getColor(TaskDetails.this, R.color.colorPrimary));
            mysubmission.setTextColor(ContextCompat.getColor(TaskDetails.this, R.color.colorPrimary));
            allcomments.setTextColor(ContextCompat.getColor(TaskDetails.this, R.color.textcolorw));
            featurecoments.setTextColor(ContextCompat.getColor(TaskDetails.this, R.color.colorPrimary));
            // A successful load selects all comments for later view-more, sort and search-clear
            // calls.
            viewcheck = 0;
            CommonFunctions.showParsed(tsk.m_submissionlist, parsed);
            if (tsk.m_submissionlist.size() == 0) {
                messamycoment.setVisibility(View.VISIBLE);
                viewlist.setVisibility(View.GONE);
                progresssubm.setVisibility(View.GONE);
            }
            // The adapter is rebuilt on page 0 or when there is none yet. The all-comments and
            // featured tabs share this adapter field, and every tab switch loads page 0. Later
            // pages only notify, because the parsed page was put into the list the adapter holds.
            if (adapter == null || page == 0) {
                //call taskobject
                adapter = new Custom_taskSubmission(TaskDetails.this, tsk.m_submissionlist, tsk.m_nid, commentslist, 0, tsk.m_donotshowattach, tsk, null, null);
                commentslist.setAdapter(adapter);
                progresssubm.setVisibility(View.GONE);
            } else {
                adapter.notifyDataSetChanged();
                progresssubm.setVisibility(View.GONE);
            }
            // viewlistv comes from this load's DataParse call, or from the "null" branch when no
            // rows came back.
            if (viewlistv)
                viewlist.setVisibility(View.GONE);
            else
                viewlist.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads one page of featured comments with stype=featured. Unlike the other loaders it adds no
     * timestamp and no hashtag, and when it fails it leaves the list and tab selection untouched.
     */
    private class FeatureComments extends AsyncTask<Integer, Void, String> {
        int page = 0, viewshow = 0;
        final OkHttpClient client = CommonFunctions.HtppcallforInterprator();
        final OkHttpClient client1 = CommonFunctions.HtppcallforGetInterprator();
        String likedislike;
        List<Submission> parsed;

        @Override
        protected void onPreExecute() //Called on the UI thread before doInBackground( Object[] ) is invoked.
        {
            super.onPreExecute();
            progresssubm.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Integer... params) {
            // page is taken before any request so onPostExecute can decide between rebinding and
            // notifying.
            page = params[0];
            try {
                if (CommonFunctions.isNetworkOnline(TaskDetails.this)) {
                    try {
                        String url = "https://api.rennetia.in/submission/?api_key=YOUR_API_KEY&parameters[nid]=" + tsk.m_nid + "&parameters[pid]=0&stype=featured&page=" + page + "&pagesize=10" + direction;
                        Request request = new Request.Builder().url(url).build();
                        Response response = client.newCall(request).execute();
                        if (!response.isSuccessful())
                            return null;
                        String data = response.body().string();
                        if (isCancelled())
                            return null;
                        if (data == null)
                            data = "null";
                        if (!data.equals("null")) {
                            // The copy comes from the featured list, so a later page appends to
                            // the featured rows already loaded.
                            DataParse(data, 3, page, parsed = new ArrayList<>(tsk.featurecommentlist));
                            likedislike = likedislikejson(data);

                        } else {
                            viewlistv = true;
                            likedislike = "";
                        }
                        if (isCancelled())
                            return null;
                        // Guests skip the like lookup, as in AllComments.
                        if (ApplicationCalss.getInstance().m.userprofile != null && ApplicationCalss.getInstance().m.userprofile.m_token != null && !ApplicationCalss.getInstance().m.userprofile.m_token.equals("")) {
                            if (!likedislike.isEmpty() || !likedislike.equals("")) {
                                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), likedislike);
                                request = new Request.Builder()
                                        .url("https://api.rennetia.in/user-comment-utility/?api_key=YOUR_API_KEY")
                                        .post(body).build();
                                response = client1.newCall(request).execute();
                                if (!response.isSuccessful())
                                    return null;
                                data = response.body().string();
                                // Read data in the worker thread

                                JSONArray jsonArray = new JSONArray(data);
                                for (int x = 0; x < jsonArray.length(); x++) {
                                    try {
                                        JSONObject jsonObject = jsonArray.getJSONObject(x);
                                        String cid = jsonObject.getString("cid");
                                        try {
                                            for (Submission list : parsed) {
                                                try {
                                                    String jlike = "", jdislike = "", jspam = "";
                                                    if (list.m_cid.equals(cid)) {
                                                        jlike = jsonObject.getString("like");
                                                        jdislike = jsonObject.getString("dislike");
                                                        jspam = jsonObject.getString("spam");
                                                        list.m_likeimg = Boolean.parseBoolean(jlike);
                                                        list.m_dislikeimg = Boolean.parseBoolean(jdislike);
                                                        list.m_spam = Boolean.parseBoolean(jspam);
                                                    }
                                                } catch (JSONException e) {
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    } catch (IOException e) {
                        // Only an IOException is caught here; a JSONException from the lookup
                        // reaches the outer catch, which also sets viewshow to 1.
                        viewshow = 1;
                    }
                } else
                    viewshow = 2;
                isCancelled();
            } catch (Exception e) {
                viewshow = 1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Offline shows the message and the empty-list hint; either failure keeps the current
            // tab and list.
            if (viewshow == 2) {
                CommonFunctions.ShowMessageToUser(TaskDetails.this, getString(R.string.nointernet));
                messamycoment.setVisibility(View.VISIBLE);
            } else if (viewshow == 1) {
                CommonFunctions.ShowMessageToUser(TaskDetails.this, getString(R.string.servererror));
            } else {
                ((GradientDrawable) featurecoments.getBackground()).setColor(ContextCompat.getColor(TaskDetails.this, R.color.colorPrimary));
                ((GradientDrawable) mysubmission.getBackground()).setColor(ContextCompat.getColor(TaskDetails.this, R.color.textcolorw));
                ((GradientDrawable) allcomments.getBackground()).setColor(ContextCompat.getColor(TaskDetails.this, R.color.textcolorw));
                mysubmission.setTextColor(ContextCompat.getColor(TaskDetails.this, R.color.colorPrimary));
                allcomments.setTextColor(ContextCompat.getColor(TaskDetails.this, R.color.colorPrimary));
                featurecoments.setTextColor(ContextCompat.getColor(TaskDetails.this, R.color.textcolorw));
                // viewcheck becomes 2 only after a successful load, so a failed first featured
                // load leaves view-more working on the previous tab.
                viewcheck = 2;
                CommonFunctions.showParsed(tsk.featurecommentlist, parsed);
                if (tsk.featurecommentlist.size() == 0) {
                    messamycoment.setVisibility(View.VISIBLE);
                    viewlist.setVisibility(View.GONE);
                }
                // The featured tab shares the adapter field with all-comments, so page 0 rebuilds
                // it on the featured list. Later pages rely on the parsed page having been put
                // into that same list.
                if (adapter == null || page == 0) {
                    //call taskobject
                    adapter = new Custom_taskSubmission(TaskDetails.this, tsk.featurecommentlist, tsk.m_nid, commentslist, 0, tsk.m_donotshowattach, tsk, null, null);
                    commentslist.setAdapter(adapter);
                } else
                    adapter.notifyDataSetChanged();
                if (viewlistv)
                    viewlist.setVisibility(View.GONE);
                else
                    viewlist.setVisibility(View.VISIBLE);
            }
            // The bar is hidden on every path, which re-enables the view-more click.
            progresssubm.setVisibility(View.GONE);
        }
    }


    /**
     * Handles three request codes: 1001 after a post screen or a login, 11 after a reply, and 10
     * after a login. Each branch is in its own try, so a missing result intent only skips that
     * branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) //Called when an activity returns to this activity with a result.
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with extras means a post was made. data is null when the screen closed without
        // a result intent; getExtras then throws and the catch ignores the result.
        if (requestCode == (1001)) {
            try {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // With moderation "false" the post counts as approved at once, so the approved
                    // count rises; otherwise the under-review count rises. For example, an
                    // approved count of "4" becomes "5". Both paths raise the post and submission
                    // counts.
                    if (tsk.m_moderation.equals("false")) {
                        tsk.m_postcount = tsk.m_postcount + 1;
                        int am = Integer.parseInt(tsk.m_Approvedcount);
                        tsk.m_Approvedcount = String.valueOf(am + 1);
                        int as = Integer.parseInt(tsk.m_submissioncount);
                        tsk.m_submissioncount = String.valueOf(as + 1);
                        // This refreshes the rows of whichever list the shared adapter is bound
                        // to; the count labels are not redrawn here.
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                        // Mysub(0) always clears and refetches, so the new post shows up under my
                        // submissions and that tab becomes active.
                        Mysub(0);
                        ShowMessageToUser(getString(R.string.thankmess));
                    } else {
                        tsk.m_postcount = tsk.m_postcount + 1;
                        int am = Integer.parseInt(tsk.m_underreview);
                        tsk.m_underreview = String.valueOf(am + 1);
                        int as = Integer.parseInt(tsk.m_submissioncount);
                        tsk.m_submissioncount = String.valueOf(as + 1);
                        Mysub(0);
                        ShowMessageToUser(getString(R.string.thanktaskaccept));
                    }
                }
            } catch (Exception e) {


            }
        }
        // A reply was posted to the comment whose id comes in the "cid" extra. Its reply count is
        // raised in the all-comments list and in my submissions, each at the first match.
        if (requestCode == (11)) {
            try {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    int postcount = 0;
                    String submid = extras.getString("cid");
                    for (Submission list : tsk.m_submissionlist) {
                        if (list.m_cid.equals(submid)) {
                            postcount = 0;
                            // An empty count counts as 0, so "" becomes "1" and "2" becomes "3".
                            if (!list.m_reply_count.equals(""))
                                postcount = Integer.parseInt(list.m_reply_count);
                            postcount = postcount + 1;
                            list.m_reply_count = String.valueOf(postcount);
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    for (Submission list1 : tsk.submissionlist) {
                        if (list1.m_cid.equals(submid)) {
                            postcount = 0;
                            if (!list1.m_reply_count.equals(""))
                                postcount = Integer.parseInt(list1.m_reply_count);
                            postcount = postcount + 1;
                            list1.m_reply_count = String.valueOf(postcount);
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            break;
                        }
                    }

                    // The task-level reply count rises as well, whether or not the comment was
                    // found in either list.
                    tsk.m_replycount = tsk.m_replycount + 1;

                    Toast.makeText(TaskDetails.this, getString(R.string.thankrep), Toast.LENGTH_LONG).show();

                }
            } catch (Exception e) {

            }
        }

        // After a login flow the my-submissions tab is shown or hidden to match the new login
        // state.
        if (requestCode == (10)) {
            try {
                if (ApplicationCalss.getInstance().m.userprofile == null)
                    mysubmission.setVisibility(View.GONE);
                else
                    mysubmission.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }

        }
    }

    /**
     * Cancels at most one running loader, checked in the order all comments, featured, my
     * submissions; the else-if chain stops at the first that is running.
     */
    @Override
    public void onBackPressed() {
        try {
            if (allcomentsasync != null && allcomentsasync.getStatus() == AsyncTask.Status.RUNNING)
                allcomentsasync.cancel(true);
            else if (featurecomentsasync != null && featurecomentsasync.getStatus() == AsyncTask.Status.RUNNING)
                featurecomentsasync.cancel(true);
            else if (mysubmissionasync != null && mysubmissionasync.getStatus() == AsyncTask.Status.RUNNING)
                mysubmissionasync.cancel(true);
        } catch (Exception e) {

        }
        super.onBackPressed();
    }

    /**
     * Sets up the toolbar and search controls, finds the task by task_nid and calls init last. The
     * PrivateResource suppression covers the AppCompat back-arrow drawable used as the navigation
     * icon.
     */
    @SuppressLint("PrivateResource")
    @Override
    protected void onCreate(Bundle savedInstanceState) //Called when the activity is first created.
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_details);
        // The keyboard starts hidden; the search button opens it explicitly.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The restored task is only kept if no cached list later supplies one, because tsk is
        // reset to null further down.
        if (savedInstanceState != null && savedInstanceState.getSerializable("starttime") != null)
            tsk = (DoTask) savedInstanceState.getSerializable("starttime");
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar_layout);
        collapsingToolbar.setTitle(getString(R.string.Dotitle));
        Typeface typeface = ResourcesCompat.getFont(TaskDetails.this, R.font.helveticaneue);
        collapsingToolbar.setCollapsedTitleTypeface(typeface);
        collapsingToolbar.setExpandedTitleTypeface(typeface);
        //set font style
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        // The app bar stays collapsed while loading and is expanded by GetTaskById.onPostExecute
        // after a successful render.
        appBarLayout.setExpanded(false);
        nestedtask = (RelativeLayout) findViewById(R.id.nestedtask);
        nest = (NestedScrollView) findViewById(R.id.nest);
        Bundle start = getIntent().getExtras();
        // The content stays hidden until GetTaskById renders it, and remains hidden if the task
        // cannot be loaded.
        nestedtask.setVisibility(View.GONE);
        messamycoment = (TextView) findViewById(R.id.messamycoment);
        messamycoment.setVisibility(View.GONE);
        searchBarLayout = findViewById(R.id.rrr0);
        RippleView brbtn = findViewById(R.id.searchbutton);
        hashsearch = findViewById(R.id.hashsearch);
        Spinner spinnershort = findViewById(R.id.spinnershort);
        ImageView crossimage = findViewById(R.id.crossimage);
        searchimage = findViewById(R.id.searchimage);
        searchBarLayout.setVisibility(View.GONE);
        progresssubm = findViewById(R.id.progresssubm);
        progresssubm.setVisibility(View.GONE);
        // The sort spinner's labels come from a string array; position 0 means newest first and
        // any other position oldest first.
        String items[] = getResources().getStringArray(R.array.sorting);
        ArrayAdapter<String> aa = new ArrayAdapter<>(TaskDetails.this, R.layout.text_item1, items);
        spinnershort.setAdapter(aa);
        //search hash tag button
        brbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonFunctions.isNetworkOnline(TaskDetails.this)) {
                    if (hashsearch.getVisibility() != View.VISIBLE) {
                        searchBarLayout.setVisibility(View.VISIBLE);
                        hashsearch.setVisibility(View.VISIBLE);
                        searchimage.setImageResource(R.drawable.searchactive);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    } else {
                        if (hashsearch.getText().toString().trim().isEmpty()) {
                            searchBarLayout.setVisibility(View.GONE);
                            hashsearch.setVisibility(View.GONE);
                            searchimage.setImageResource(R.drawable.searchicon);

                        } else {
                            viewlist.setVisibility(View.GONE);
                            // A search needs at least one all-comments row already loaded;
                            // otherwise a no-submissions toast is shown.
                            if (tsk.m_submissionlist.size() == 0)
                                Toast.makeText(TaskDetails.this, getString(R.string.nosubmission), Toast.LENGTH_LONG).show();
                            else {
                                hashmessage = hashsearch.getText().toString().trim();
                                // The text is trimmed and not empty at this point, so substring(0,
                                // 1) always exists. "#food" becomes "food", and "food" is kept as
                                // it is.
                                if (hashmessage.substring(0, 1).equals("#"))
                                    hashmessage = hashmessage.substring(1, hashmessage.length());
                                new SearchhasTag(TaskDetails.this).execute(hashmessage, String.valueOf(viewcheck));
                            }
                        }
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    CommonFunctions.ShowMessageToUser(TaskDetails.this, getString(R.string.nointernet));
                }

            }
        });

        // Emptying the field, including by the cross button's setText(""), clears the filter and
        // reloads page 0 of the active tab. Programmatic non-empty text, as set by SearchhasTag,
        // does not trigger it.
        hashsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    hashmessage = "";
                    // The choice follows viewcheck, so clearing a search always reloads the tab
                    // that view-more and sorting currently target.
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
                        // Only this path stores a featured loader in featurecomentsasync, which
                        // onBackPressed can cancel.
                        featurecomentsasync = new FeatureComments();
                        featurecomentsasync.execute(pagecountopen);
                    }
                    try {

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(hashsearch.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // The keyboard's search key repeats the search button logic. It returns true only for
        // IME_ACTION_SEARCH, so other editor actions keep their default handling.
        hashsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {    //key press editre click
            @Override
            public boolean onEditorAction(TextView tv, int action, KeyEvent event) {
                if (action == EditorInfo.IME_ACTION_SEARCH) {
                    if (CommonFunctions.isNetworkOnline(TaskDetails.this)) {
                        if (hashsearch.getVisibility() != View.VISIBLE) {
                            searchBarLayout.setVisibility(View.VISIBLE);
                            hashsearch.setVisibility(View.VISIBLE);
                            searchimage.setImageResource(R.drawable.searchactive);
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        } else {
                            if (hashsearch.getText().toString().trim().isEmpty()) {
                                searchBarLayout.setVisibility(View.GONE);
                                hashsearch.setVisibility(View.GONE);
                                searchimage.setImageResource(R.drawable.searchicon);

                            } else {
                                viewlist.setVisibility(View.GONE);
                                if (tsk.m_submissionlist.size() == 0) {
                                    Toast.makeText(TaskDetails.this, getString(R.string.nosubmission), Toast.LENGTH_LONG).show();
                                } else {
                                    hashmessage = hashsearch.getText().toString().trim();
                                    if (hashmessage.substring(0, 1).equals("#"))
                                        hashmessage = hashmessage.substring(1, hashmessage.length());
                                    new SearchhasTag(TaskDetails.this).execute(hashmessage, String.valueOf(viewcheck));
                                }
                            }
                            try {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(tv.getWindowToken(), 0);
                            } catch (Exception e) {
                            }

                        }
                    } else {
                        CommonFunctions.ShowMessageToUser(TaskDetails.this, getString(R.string.nointernet));
                    }


                    return true;
                }
                return false;
            }
        });

        // Closes the search bar and clears the term. setText("") fires the text watcher, which
        // reloads the active tab without a filter.
        crossimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBarLayout.setVisibility(View.GONE);
                hashsearch.setVisibility(View.GONE);
                searchimage.setImageResource(R.drawable.searchicon);
                hashmessage = "";
                hashsearch.setText("");
                hashsearch.setSelection(hashmessage.length());

            }
        });
        // The default sort must be set before any loader runs; every list URL appends this
        // fragment.
        direction = "&sort=created&direction=DESC";
        spinnershort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Spinner calls onItemSelected once when it first lays out its adapter. The first call
            // only records the adapter and returns, so only user selections start a re-sort.
            Adapter initialsAdapter = null;

            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                if (initialsAdapter != adapter.getAdapter()) {
                    initialsAdapter = adapter.getAdapter();
                    return;
                }

                if (position == 0)
                    direction = "&sort=created&direction=DESC";
                else
                    direction = "&sort=created&direction=asc";
                sortSubmission();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // tsk is reset here, so the lookup below always searches the cached lists by task_nid; if
        // none match, GetTaskById fetches the task.
        tsk = null;

        if (start != null)     //fetch data from activity value
        {
            // The nid is read only from the launching intent's extras.
            task_nid = start.getString("task_nid");
        }
        if (tsk == null)  //check object task_nid with current object nid.
        {
            // The cached lists are searched in order and the first match by nid, ignoring case,
            // wins. Exceptions in the later three searches, such as from a null list, are ignored
            // and leave tsk null.
            for (DoTask task_list : ApplicationCalss.getInstance().m.m_dotasklist) {
                if (task_nid.equalsIgnoreCase(task_list.m_nid)) {
                    tsk = task_list;
                    break;
                }
            }
        }
        if (tsk == null)  //check object task_nid with current object nid.
        {
            try {
                for (DoTask task_list : ApplicationCalss.getInstance().m.m_dotasklistfilter) {
                    if (task_nid.equalsIgnoreCase(task_list.m_nid)) {
                        tsk = task_list;
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
        if (tsk == null)  //check object task_nid with current object nid.
        {
            try {
                for (DoTask task_list : ApplicationCalss.getInstance().m.recentact.m_dotasklist) {
                    if (task_nid.equalsIgnoreCase(task_list.m_nid)) {
                        tsk = task_list;
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }

        if (tsk == null)  //check object task_nid with current object nid.
        {
            try {
                for (DoTask task_list : ApplicationCalss.getInstance().m.infocusact.m_dotasklist) {
                    if (task_nid.equalsIgnoreCase(task_list.m_nid)) {
                        tsk = task_list;
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }

        try {
            // The found task's three lists are emptied, so every opening starts without stale
            // rows. A null tsk throws here, and the catch skips the clearing.
            tsk.featurecommentlist.clear();
            tsk.submissionlist.clear();
            tsk.m_submissionlist.clear();
        } catch (Exception e) {
        }
        // init starts GetTaskById, so it runs last, after all views used by the loaders are bound.
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    //Initialize the contents of the Activity's standard options menu.
    {
        getMenuInflater().inflate(R.menu.menu_task, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {    //menu item click listner
        // The share item builds a text message and opens the system chooser; any other item is
        // passed to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_share:
                sharepage();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)   //Restore the state of the task from the previously saved state.
    {
        // This runs after onCreate, so it replaces the task chosen there; every loader reads the
        // tsk field when it runs, so later work uses the restored object.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            try {
                tsk = (DoTask) savedInstanceState.getSerializable("starttime");
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onResume()   //Called after onRestoreInstanceState(Bundle), onRestart(), or onPause(), for your activity to start interacting with the user.
    {
        super.onResume();
        getDetailstask();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {//method for save data on truning screen
        // DoTask is put into the bundle as a Serializable under "starttime", the same key that
        // onCreate and onRestoreInstanceState read.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable("starttime", tsk);
    }

    /**
     * Shows a congratulation dialog with the given text. Since cbuilder is never reset, it appears
     * only once per activity instance; a second post gives no dialog.
     */
    private void ShowMessageToUser(String mess) {
        if (cbuilder != null)
            return;
        cbuilder = new AlertDialog.Builder(TaskDetails.this);
        cbuilder.setTitle(getString(R.string.congrat));
        cbuilder.setCancelable(false);
        cbuilder.setMessage(mess);
        // The OK listener does nothing itself; an AlertDialog button click closes the dialog by
        // default.
        cbuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(
                    DialogInterface dialog, int which) {

            }

        });
        cbuilder.show();
    }

    /**
     * Shows the acceptance message. Its OK button opens the post screen, applying the same
     * post-limit check as the floating button.
     */
    private void ShowMessageToUser() {
        if (cbuilder1 != null)
            return;
        cbuilder1 = new AlertDialog.Builder(TaskDetails.this);
        cbuilder1.setTitle(getString(R.string.congrat));
        cbuilder1.setCancelable(false);
        cbuilder1.setMessage(getString(R.string.taskacceptmess));
        cbuilder1.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(
                    DialogInterface dialog, int which) {

                // When the limit is reached, cbuilder1 stays set, so the acceptance dialog does
                // not appear again in this activity instance.
                if (tsk.m_postcountlimit != 0 && (tsk.m_postcount >= tsk.m_postcountlimit)) {
                    CommonFunctions.ShowMessageToUser(TaskDetails.this, getString(R.string.excidsubmission));
                } else {
                    Intent i = new Intent(TaskDetails.this, DialogMessage.class);
                    i.putExtra("page", 0);
                    i.putExtra("my_obj", tsk);
                    overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
                    startActivityForResult(i, 1001);
                    // Resetting the guard lets the acceptance dialog show again after a later
                    // acceptance.
                    cbuilder1 = null;
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }

                }
            }
        });

        cbuilder1.show();
    }

    /**
     * Parses an API response according to viewpar. 0 is a task array and returns the parsed task.
     * 1 (all comments), 2 (my submissions) and 3 (featured) fill list, the loader's own copy of
     * the list it shows. For the list modes it returns tsk once at least one element was read,
     * otherwise null.
     */
    private DoTask DataParse(String data, int viewpar, int page, List<Submission> list) {    //api data parse class
        // i is shared by both branches and is never reset, since each branch runs only once per
        // call.
        int i = 0;
        DoTask dotask = null;
        try {
            if (viewpar == 0)    //object value set
            {
                JSONArray jsonArray = new JSONArray(data);
                for (; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jobject = jsonArray.getJSONObject(i);
                        dotask = DataParse.MyTask(jobject);
                    } catch (Exception e) {
                    }
                }
            } else    //submission object list value
            {
                // For the literal "null" the flag hides view-more, but new JSONArray("null") then
                // throws and the method returns null without touching list.
                if (data == null || data.equals("null"))
                    viewlistv = true;
                JSONArray jsonArray = new JSONArray(data);
                // Page 0 replaces the copy, and any later page appends to it. The loader puts the
                // copy into the list its adapter holds on the main thread, so
                // notifyDataSetChanged is enough for later pages.
                if (page == 0) {
                    list.clear();
                }

                // A short page ends paging. For example, 23 rows load as 10, 10 and 3; the first
                // two pages show view-more and the third hides it. A source with exactly 10 rows
                // still offers one more, empty page.
                if (jsonArray.length() < 10)
                    viewlistv = true;
                else
                    viewlistv = false;

                try {
                    // A JSONException on one element ends the loop; rows already added stay in
                    // list.
                    for (; i < jsonArray.length(); i++) {
                        Submission submission = null;
                        JSONObject jobject = jsonArray.getJSONObject(i);
                        submission = DataParse.MySubmission(jobject);
                        if (submission != null) {
                            try {
                                // Attachments come from field_comment_file.und. When that field is
                                // missing or malformed, the catch below keeps the submission
                                // without attachments, plus any attachments read before the
                                // failure.
                                String fieldcomentfile = jobject.getString("field_comment_file");
                                JSONObject jobjectfile = new JSONObject(fieldcomentfile);
                                String jund = jobjectfile.getString("und");
                                JSONArray jsonArrayferevte = new JSONArray(jund);
                                for (int inner = 0; inner < jsonArrayferevte.length(); inner++) {
                                    JSONObject jobjecttsubmit = jsonArrayferevte.getJSONObject(inner);
                                    String fid = jobjecttsubmit.getString("fid");
                                    String uid = jobjecttsubmit.getString("uid");
                                    String filename = jobjecttsubmit.getString("filename");
                                    String filesize = jobjecttsubmit.getString("filesize");
                                    // The thumbnail address is a fixed thumbnail-style prefix plus
                                    // the file name, while full_url from the server is kept for
                                    // the full-size file.
                                    String full_url = "https://static.rennetia.in/rest/s3fs-public/styles/thumbnail/public/" + filename;
                                    String full_full_url = jobjecttsubmit.getString("full_url");
                                    String status = jobjecttsubmit.getString("status");
                                    SubmissionFile submessagefile = new SubmissionFile(fid, uid, filename, status, full_url, filesize, full_full_url);
                                    submission.m_submissionfilelist.add(submessagefile);
                                }
                            } catch (JSONException e) {
                            }
                            list.add(submission);
                        }
                        // dotask is set for every element read, even when DataParse.MySubmission
                        // returned null for it.
                        dotask = tsk;
                    }
                } catch (JSONException e) {
                }
            }
        } catch (JSONException e) {
        }
        return dotask;
    }

    /**
     * Re-sorting reloads page 0 of the active tab with the new direction. An empty list is left
     * alone, so the new order only applies on that tab's next load.
     */
    private void sortSubmission() {
        //check view check for relevant api call.
        if (viewcheck == 0) {
            if (tsk.m_submissionlist.size() == 0)
                return;
            pagecountall = 0;
            allcomentsasync = new AllComments();
            allcomentsasync.execute(pagecountall);
        } else if (viewcheck == 1) {
            if (tsk.submissionlist.size() == 0)
                return;
            pagecountmy = 0;
            mysubmissionasync = new Mysubmission();
            mysubmissionasync.execute(pagecountmy);
        } else {
            if (tsk.featurecommentlist.size() == 0)
                return;
            pagecountopen = 0;
            new FeatureComments().execute(pagecountopen);
        }
    }

    /**
     * Builds a share message from two strings and the site address followed by the task's alias,
     * then opens the system chooser with a fixed subject. Nothing happens before a task is known.
     */
    private void sharepage() {
        if (tsk == null) {
            return;
        }
        String mess = getString(R.string.sharetask) + " " + getString(R.string.moredetails) + " https://www.rennetia.in/" + tsk.m_alias;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "RenneTia");
        sendIntent.putExtra(Intent.EXTRA_TEXT, mess);
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }
}
