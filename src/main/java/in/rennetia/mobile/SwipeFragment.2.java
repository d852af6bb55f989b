package in.rennetia.mobile;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import in.rennetia.mobile.adaptor.Custom_Blog;
import in.rennetia.mobile.adaptor.Custom_Discuss;
import in.rennetia.mobile.adaptor.Custom_Group;
import in.rennetia.mobile.adaptor.Custom_Poll;
import in.rennetia.mobile.adaptor.Custom_Talk;
import in.rennetia.mobile.adaptor.Custom_Task;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fragment class for each SwipeeFragment.
 */
public class SwipeFragment extends Fragment implements AbsListView.OnScrollListener {
    /**
     * Tab index, as the switch labels it: 0 groups, 1 task, 2 discuss, 3 poll, 4 blog, 5 talk. It
     * also picks the DataParse type, which is position + 1.
     */
    private int position;

    /**
     * Cleared by every load from the worker thread, before the tab's data is loaded.
     */
    private boolean completescrolling;
    private ListView listview;
    private ProgressBar progressBar;
    private TextView messagetext;
    private ImageView filterbuttonimg;

    /**
     * Adapters for the filtered lists, kept on the fragment; the full-list adapters are kept on
     * GroupActivity instead.
     */
    private Custom_Blog blogadaptor;
    private Custom_Discuss discussadaptor;
    private Custom_Group groupadapter;
    private Custom_Poll polladaptor;
    private Custom_Talk talkadaptor;
    private Custom_Task taskadapter;

    /**
     * Static and shared by every instance. Only 0 and 1 lead to loading. Any other value loads
     * nothing, and onPostExecute takes the full-list path.
     */
    private static int landing = 0;
    /**
     * When null or empty after a filtered load for groups or tasks, checksearchstatus is cleared.
     */
    private String titletext;
    private boolean checksearchstatus;
    /**
     * Static and shared by every instance. It is set true by a network fetch and consumed by the
     * next onPreExecute.
     */
    private static boolean check;
    /**
     * Static page counters, one per tab, shared by every instance. In onPostExecute each is
     * compared with 1 to pick the filtered list when landing is 1.
     */
    private static int tlpage,ppage,bpage,dpage,tpage,gpage;

    /**
     * Hides the keyboard, then loads this tab's list in the background if it is empty and attaches
     * an adapter on the main thread. Response bodies are cached in tdb under groupdata, taskdata,
     * discussdata, polldata, blogdata and talkdata.
     */
    private  void LoadFragmentData(){
        try{
            // Any failure here, such as no view having focus, is swallowed so the load always
            // starts.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
        catch (Exception ex) {
        }

        // onPreExecute and onPostExecute run on the main thread and doInBackground on a worker.
        // completescrolling and check are written from the worker and read elsewhere.
        new AsyncTask<Void, Void, String>() {
            // One client per task, created on the calling thread when the task object is built,
            // before execute().
            final OkHttpClient client = CommonFunctions.HtppcallforGet();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // check is static and is set true only inside doInBackground, which runs after
                // this method. So this reads the value left by an earlier load in any instance,
                // not by this one. It is cleared here, so each true value shows the bar at most
                // once.
                if(check){
                    progressBar.setVisibility(View.VISIBLE);
                    check = false;
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                try {
                    // Reset at the start of every load, before any branch is chosen, including
                    // loads that fetch nothing.
                    completescrolling = false;

                    // A position outside 0 to 5 matches no case and loads nothing. Any exception
                    // in a branch, from the network or from parsing, is swallowed below, so the
                    // task still finishes normally.
                    switch (position){

                        case 0: // Groups
                            if(landing == 0){

                                // On landing 0 the group sort setting is reset to 0 on every load,
                                // even when the list is already filled and nothing is fetched.
                                ApplicationCalss.getInstance().tdb.putInt("grp_short",0);

                                boolean lastday = true;
                                String responseString = "";
                                // Loading happens only while the shared list is empty, so a filled
                                // list is kept as it is. When Datecheck() returns false, the body
                                // cached under "groupdata" is reused. When it returns true, or the
                                // cached value is null or empty, the list is fetched and the cache
                                // is overwritten.
                                if (ApplicationCalss.getInstance().m.m_groupslist.size() == 0) {
                                    lastday = Datecheck();
                                    if (!lastday) {
                                        responseString = ApplicationCalss.getInstance().tdb.getString("groupdata");
                                    }
                                    if (responseString == null || (responseString.equals(""))) {
                                        // Marks that this load had to go to the network. The flag
                                        // is read by the next task's onPreExecute, not by this
                                        // task. The blog and talk fetches below never set it.
                                        check = true;
                                        // This landing 0 request sorts by title, while the landing
                                        // 1 request sorts by created. Both write the same
                                        // "groupdata" key, so a body cached by one is reused by
                                        // the other while Datecheck() returns false.
                                        Request request = new Request.Builder()
                                                .url("https://api.civicportal.example/group/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_logo,field_is_feature,cid,statistics,alias&sort=title&direction=DESC")
                                                .build();
                                        Response response2 = client.newCall(request).execute();
                                        // On a non-success status the task returns before caching
                                        // or parsing. Any earlier cached body stays in place and
                                        // the list stays empty. onPostExecute still runs and shows
                                        // the "no group" message for the empty list.
                                        if (!response2.isSuccessful()) return null;
                                        // Reads the whole body into memory as one string, which is
                                        // then both cached and parsed.
                                        responseString = response2.body().string();
                                        ApplicationCalss.getInstance().tdb.putString("groupdata", responseString);
                                        // At every call the second DataParse argument equals
                                        // position + 1: groups 1, task 2, discuss 3, poll 4, blog
                                        // 5, talk 6. For example, position 3 (poll) passes 4.
                                        DataParse(responseString, 1, 0);
                                    }
                                    else{
                                        DataParse(responseString, 1, 0);
                                    }
                                }
                            }
                            else if(landing == 1){
                                // Loads only while gpage is not 1 and the list is empty. When
                                // gpage is 1, onPostExecute shows the filtered list instead of the
                                // full one.
                                if((gpage != 1) && (ApplicationCalss.getInstance().m.m_groupslist.size() == 0)){
                                    boolean lastday = true;
                                    String responseString = "";
                                    lastday = Datecheck();
                                    if (!lastday) {
                                        responseString = ApplicationCalss.getInstance().tdb.getString("groupdata");
                                    }
                                    if (responseString == null || (responseString.equals(""))) {
                                        check = true;
                                        Request request = new Request.Builder()
                                                .url("https://api.civicportal.example/group/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_logo,field_is_feature,cid,statistics,alias&sort=created&direction=DESC")
                                                .build();
                                        Response response2 = client.newCall(request).execute();
                                        if (!response2.isSuccessful()) return null;
                                        responseString = response2.body().string();
                                        ApplicationCalss.getInstance().tdb.putString("groupdata", responseString);
                                        DataParse(responseString, 1, 0);
                                    }
                                    else{
                                        DataParse(responseString, 1, 0);
                                    }
                                }
                            }
                            break;

                        case 1: //Task
                            if(landing == 0){

                                // The task filter keys are cleared and the sort is reset before
                                // the size check. They are reset on every landing 0 load, whether
                                // or not anything is fetched.
                                ApplicationCalss.getInstance().tdb.putString("tsk_open","");
                                ApplicationCalss.getInstance().tdb.putString("tsk_sectorid","");
                                ApplicationCalss.getInstance().tdb.putInt("tsk_short",0);
                                ApplicationCalss.getInstance().tdb.putString("tsk_groupid","");

                                if(ApplicationCalss.getInstance().m.m_dotasklist.size() == 0){
                                    boolean lastday = true;
                                    String responseString = "";
                                    lastday = Datecheck();
                                    if (!lastday) {
                                        responseString = ApplicationCalss.getInstance().tdb.getString("taskdata");
                                    }
                                    if (responseString == null || (responseString.equals(""))) {
                                        check = true;
                                        Request request = new Request.Builder()
                                                .url("https://api.civicportal.example/task/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_thumb_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_api_submission_link,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags,hide_image_upload&sort=created&direction=DESC")
                                                .build();
                                        Response response2 = client.newCall(request).execute();
                                        if (!response2.isSuccessful()) return null;
                                        responseString = response2.body().string();
                                        ApplicationCalss.getInstance().tdb.putString("taskdata", responseString);
                                        DataParse(responseString, 2, 0);
                                    }
                                    else{
                                        DataParse(responseString, 2, 0);
                                    }
                                }
                            }
                            else if(landing  == 1 ){
                                // Loads only while tpage is not 1 and the list is empty. With
                                // tpage at 1, onPostExecute shows the filtered task list instead.
                                if((tpage != 1) && (ApplicationCalss.getInstance().m.m_dotasklist.size() == 0)){
                                    boolean lastday = true;
                                    String responseString = "";
                                    lastday = Datecheck();
                                    if (!lastday) {
                                        responseString = ApplicationCalss.getInstance().tdb.getString("taskdata");
                                    }
                                    if (responseString == null || (responseString.equals(""))) {
                                        check = true;
                                        Request request = new Request.Builder()
                                                .url("https://api.civicportal.example/task/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_thumb_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_api_submission_link,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags,hide_image_upload&sort=created&direction=DESC")
                                                .build();
                                        Response response2 = client.newCall(request).execute();
                                        if (!response2.isSuccessful()) return null;
                                        responseString = response2.body().string();
                                        ApplicationCalss.getInstance().tdb.putString("taskdata", responseString);
                                        DataParse(responseString, 2, 0);
                                    }
                                    else{
                                        DataParse(responseString, 2, 0);
                                    }
                                }
                            }
                            break;


                        case 2: // Discuss
                            if(landing == 0){

                                // As for tasks, the discuss filter keys and sort are reset on
                                // every landing 0 load, before the empty-list check.
                                ApplicationCalss.getInstance().tdb.putString("dsk_open","");
                                ApplicationCalss.getInstance().tdb.putString("dsk_sectorid","");
                                ApplicationCalss.getInstance().tdb.putInt("dsk_short",0);
                                ApplicationCalss.getInstance().tdb.putString("dsk_groupid","");

                                if(ApplicationCalss.getInstance().m.m_discusslist.size() == 0){
                                    boolean lastday = true;
                                    String responseString = "";
                                    lastday = Datecheck();
                                    if (!lastday) {
                                        responseString = ApplicationCalss.getInstance().tdb.getString("discussdata");
                                    }
                                    if (responseString == null || (responseString.equals(""))) {
                                        check = true;
                                        Request request = new Request.Builder()
                                                .url("https://api.civicportal.example/discuss/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_issue_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags&sort=created&direction=DESC")
                                                .build();
                                        Response response2 = client.newCall(request).execute();
                                        if (!response2.isSuccessful()) return null;
                                        responseString = response2.body().string();
                                        ApplicationCalss.getInstance().tdb.putString("discussdata", responseString);
                                        DataParse(responseString, 3, 0);
                                    }
                                    else{
                                        DataParse(responseString, 3, 0);
                                    }
                                }
                            }
                            else if(landing == 1){
                                if((dpage != 2) && (ApplicationCalss.getInstance().m.m_discusslist.size() == 0)){
                                    boolean lastday = true;
                                    String responseString = "";
                                    lastday = Datecheck();
                                    if (!lastday) {
                                        responseString = ApplicationCalss.getInstance().tdb.getString("discussdata");
                                    }
                                    if (responseString == null || (responseString.equals(""))) {
                                        check = true;
                                        Request request = new Request.Builder()
                                                .url("https://api.civicportal.example/discuss/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_issue_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags&sort=created&direction=DESC")
                                                .build();
                                        Response response2 = client.newCall(request).execute();
                                        if (!response2.isSuccessful()) return null;
                                        responseString = response2.body().string();
                                        ApplicationCalss.getInstance().tdb.putString("discussdata", responseString);
                                        DataParse(responseString, 3, 0);
                                    }
                                    else{
                                        DataParse(responseString, 3, 0);
                                    }
                                }
                            }
                            break;

                        case 3: //Poll
                            if(landing == 0){

                                // The poll filter keys and sort are reset on every landing 0 load,
                                // before the empty-list check.
                                ApplicationCalss.getInstance().tdb.putString("psk_open","");
                                ApplicationCalss.getInstance().tdb.putString("psk_sectorid","");
                                ApplicationCalss.getInstance().tdb.putInt("psk_short",0);
                                ApplicationCalss.getInstance().tdb.putString("psk_groupid","");

                                if(ApplicationCalss.getInstance().m.m_polllist.size() == 0){
                                    boolean lastday = true;
                                    String responseString = "";
                                    lastday = Datecheck();
                                    if (!lastday) {
                                        responseString = ApplicationCalss.getInstance().tdb.getString("polldata");
                                    }
                                    if (responseString == null || (responseString.equals(""))) {
                                        check = true;
                                        Request request = new Request.Builder()
                                                .url("https://api.civicportal.example/poll/?api_key=YOUR_API_KEY&fields=vid,uid,status,comment,nid,type,language,created,changed,title_field,body,field_deadline,field_is_feature,field_questions,field_start_date,field_theme_image,og_group_ref,current_status,active,allowvotes,comment_count,alias,field_survey_image,field_poll_attachment,field_survey_id&sort=created&direction=DESC")
                                                .build();
                                        Response response2 = client.newCall(request).execute();
                                        if (!response2.isSuccessful()) return null;
                                        responseString = response2.body().string();
                                        ApplicationCalss.getInstance().tdb.putString("polldata", responseString);
                                        DataParse(responseString, 4, 0);
                                    }
                                    else{
                                        DataParse(responseString, 4, 0);
                                    }
                                }
                            }
                            else if(landing == 1){
                                if((ppage != 3) && (ApplicationCalss.getInstance().m.m_polllist.size() == 0)){
                                    boolean lastday = true;
                                    String responseString = "";
                                    lastday = Datecheck();
                                    if (!lastday) {
                                        responseString = ApplicationCalss.getInstance().tdb.getString("polldata");
                                    }
                                    if (responseString == null || (responseString.equals(""))) {
                                        check = true;
                                        Request request = new Request.Builder()
                                                .url("https://api.civicportal.example/poll/?api_key=YOUR_API_KEY&fields=vid,uid,status,comment,nid,type,language,created,changed,title_field,body,field_deadline,field_is_feature,field_questions,field_start_date,field_theme_image,og_group_ref,current_status,active,allowvotes,comment_count,alias,field_survey_image,field_poll_attachment,field_survey_id&sort=created&direction=DESC")
                                                .build();
                                        Response response2 = client.newCall(request).execute();
                                        if (!response2.isSuccessful()) return null;
                                        responseString = response2.body().string();
                                        ApplicationCalss.getInstance().tdb.putString("polldata", responseString);
                                        DataParse(responseString, 4, 0);
                                    }
                                    else{
                                        DataParse(responseString, 4, 0);
                                    }
                                }
                            }
                            break;

                        case 4: // Blog
                            if(landing == 0){

                                if(ApplicationCalss.getInstance().m.m_bloglist.size() == 0){

                                    // Unlike the other tabs, the blog sort reset sits inside the
                                    // empty-list check. It happens only when the list is about to
                                    // be loaded.
                                    ApplicationCalss.getInstance().tdb.putInt("blk_short",0);

                                    boolean lastday = true;
                                    String responseString = "";
                                    lastday = Datecheck();
                                    if (!lastday) {
                                        responseString = ApplicationCalss.getInstance().tdb.getString("blogdata");
                                    }
                                    if (responseString == null || (responseString.equals(""))) {
                                        Request request = new Request.Builder()
                                                .url("https://api.civicportal.example/blog/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,body,comment,nid,type,language,created,changed,body,field_blog_thumb_image,field_blog_url,field_is_feature,og_group_ref,cid,alias&sort=created&direction=DESC")
                                                .build();
                                        Response response2 = client.newCall(request).execute();
                                        if (!response2.isSuccessful()) return null;
                                        responseString = response2.body().string();
                                        ApplicationCalss.getInstance().tdb.putString("blogdata", responseString);
                                        DataParse(responseString, 5, 0);
                                    }
                                    else{
                                        DataParse(responseString, 5, 0);
                                    }
                                }
                            }
                            else if(landing == 1){
                                if((bpage != 5) && (ApplicationCalss.getInstance().m.m_bloglist.size() == 0)){

                                    // The blog sort is also reset on landing 1. No other tab
                                    // resets a setting on the landing 1 path.
                                    ApplicationCalss.getInstance().tdb.putInt("blk_short",0);

                                    boolean lastday = true;
                                    String responseString = "";
                                    lastday = Datecheck();
                                    if (!lastday) {
                                        responseString = ApplicationCalss.getInstance().tdb.getString("blogdata");
                                    }
                                    if (responseString == null || (responseString.equals(""))) {
                                        Request request = new Request.Builder()
                                                .url("https://api.civicportal.example/blog/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,body,comment,nid,type,language,created,changed,body,field_blog_thumb_image,field_blog_url,field_is_feature,og_group_ref,cid,alias&sort=created&direction=DESC")
                                                .build();
                                        Response response2 = client.newCall(request).execute();
                                        if (!response2.isSuccessful()) return null;
                                        responseString = response2.body().string();
                                        ApplicationCalss.getInstance().tdb.putString("blogdata", responseString);
                                        DataParse(responseString, 5, 0);
                                    }
                                    else{
                                        DataParse(responseString, 5, 0);
                                    }
                                }
                            }
                            break;

                        case 5: //Talk
                            if(landing == 0){

                                // The talk filter keys and sort are reset on every landing 0 load,
                                // before the empty-list check.
                                ApplicationCalss.getInstance().tdb.putString("tlsk_open","");
                                ApplicationCalss.getInstance().tdb.putString("tlsk_sectorid","");
                                ApplicationCalss.getInstance().tdb.putInt("tlsk_short",0);
                                ApplicationCalss.getInstance().tdb.putString("tlsk_groupid","");

                                if(ApplicationCalss.getInstance().m.m_talklist.size() == 0){
                                    boolean lastday = true;
                                    String responseString = "";
                                    lastday = Datecheck();
                                    if (!lastday) {
                                        responseString = ApplicationCalss.getInstance().tdb.getString("talkdata");
                                    }
                                    if (responseString == null || (responseString.equals(""))) {

                                        Request request = new Request.Builder()
                                                .url("https://api.civicportal.example/talk/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_talk_thumb_image,og_g\nroup_ref,field_start_date,field_deadline,submission_state,field_is_feature,cid,field_talk_time,current_status,field_embed_code,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_talk_tags,field_show_tabs,field_groupissue_link&sort=created&direction=DESC")
                                                .build();
                                        Response response2 = client.newCall(request).execute();
                                        if (!response2.isSuccessful()) return null;
                                        responseString = response2.body().string();
                                        ApplicationCalss.getInstance().tdb.putString("talkdata", responseString);
                                        DataParse(responseString, 6, 0);
                                    }
                                    else{
                                        DataParse(responseString, 6, 0);
                                    }
                                }
                            }
                            else if(landing == 1){
                                if((tlpage != 5) && (ApplicationCalss.getInstance().m.m_talklist.size() == 0) ){
                                    boolean lastday = true;
                                    String responseString = "";
                                    lastday = Datecheck();
                                    if (!lastday) {
                                        responseString = ApplicationCalss.getInstance().tdb.getString("talkdata");
                                    }
                                    if (responseString == null || (responseString.equals(""))) {
                                        Request request = new Request.Builder()
                                                .url("https://api.civicportal.example/talk/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_talk_thumb_image,og_g\nroup_ref,field_start_date,field_deadline,submission_state,field_is_feature,cid,field_talk_time,current_status,field_embed_code,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_talk_tags,field_show_tabs,field_groupissue_link&sort=created&direction=DESC")
                                                .build();
                                        Response response2 = client.newCall(request).execute();
                                        if (!response2.isSuccessful()) return null;
                                        responseString = response2.body().string();
                                        ApplicationCalss.getInstance().tdb.putString("talkdata", responseString);
                                        DataParse(responseString, 6, 0);
                                    }
                                    else{
                                        DataParse(responseString, 6, 0);
                                    }
                                }
                            }
                            break;
                    }
                } catch (Exception e) {
                }
                // Every path returns null. onPostExecute uses the result only to pass it to super;
                // it reads the shared lists instead.
                return null;
            }

            @Override
            protected void onPostExecute(String file_url) {
                // Runs on the main thread, so the views and the host activity can be touched from
                // here.
                super.onPostExecute(file_url);
                try {
                    // Chooses between the filtered list (landing 1 with this tab's page counter at
                    // 1) and the full list. The full-list branches cast the host to GroupActivity.
                    // A failed cast, or any other exception, is swallowed by the catch below and
                    // leaves the list view unchanged.
                    switch (position){
                        case 0: //Groups
                            if(landing == 1 && (gpage == 1)){

                                if (ApplicationCalss.getInstance().m.m_groupslistfilter.size() == 0){
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.gtaskmessage));
                                }
                                else{
                                    filterbuttonimg.setBackgroundResource(R.drawable.filter);
                                    filterbuttonimg.setTag("swipey");
                                    // Unlike the other tabs, the group filter button and its tag
                                    // change only when the filtered list is non-empty.
                                    groupadapter = new Custom_Group((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_groupslistfilter);
                                    listview.setAdapter(groupadapter);
                                }


                                // Search status is cleared only when there is no title text. With
                                // text present, the flag is left as it was.
                                if (titletext==null || titletext.isEmpty()){
                                    checksearchstatus = false;
                                }
                            }
                            else{
                                // On the group full-list path the search status is always cleared,
                                // whatever the title text.
                                checksearchstatus = false;
                                if (ApplicationCalss.getInstance().m.m_groupslist.size() == 0){
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.nogroupfound));
                                }
                                // The group full list reuses the adapter already held by
                                // GroupActivity rather than building one. The other tabs build a
                                // new adapter and store it on the activity before attaching it.
                                listview.setAdapter(((GroupActivity) getActivity()).groupadapter);
                            }

                            break;
                        case 1: //Task
                            if(landing == 1 && (tpage == 1)){

                                if (ApplicationCalss.getInstance().m.m_dotasklistfilter.size() == 0){
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.gtaskmessage));
                                }

                                else{
                                    filterbuttonimg.setBackgroundResource(R.drawable.filter);
                                }
                                // The tag is set even when the filtered list is empty, while the
                                // background changes only when the list is non-empty.
                                filterbuttonimg.setTag("swipey");
                                taskadapter = new Custom_Task((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_dotasklistfilter);
                                listview.setAdapter(taskadapter);

                                if (titletext==null || titletext.isEmpty()){
                                    checksearchstatus = false;
                                }
                            }
                            else {
                                if (ApplicationCalss.getInstance().m.m_dotasklist.size() == 0){
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.notaskfound));
                                }
                                ((GroupActivity)getActivity()).taskadapter = new Custom_Task((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_dotasklist);
                                listview.setAdapter(((GroupActivity)getActivity()).taskadapter);
                            }
                            break;
                        case 2: //Discuss
                            if(landing == 1 && (dpage == 1)){

                                if (ApplicationCalss.getInstance().m.m_discusslistfilter.size() == 0){
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.gdiscussmessage));
                                }
                                else{
                                    filterbuttonimg.setBackgroundResource(R.drawable.filter);
                                }
                                filterbuttonimg.setTag("swipey");
                                discussadaptor = new Custom_Discuss((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_discusslistfilter);
                                listview.setAdapter(discussadaptor);
                            }
                            else
                            {
                                if (ApplicationCalss.getInstance().m.m_discusslist.size() == 0){
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.nodiscussfound));
                                }
                                ((GroupActivity)getActivity()).discussadaptor = new Custom_Discuss((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_discusslist);
                                listview.setAdapter(((GroupActivity)getActivity()).discussadaptor);
                            }
                            break;
                        case 3: //Poll
                            if(landing == 1 && (ppage == 1)){

                                if (ApplicationCalss.getInstance().m.m_polllistfilter.size() == 0){
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.gpollmessage));
                                }
                                else {
                                    filterbuttonimg.setBackgroundResource(R.drawable.filter);
                                }
                                filterbuttonimg.setTag("swipey");
                                polladaptor = new Custom_Poll((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_polllistfilter);
                                listview.setAdapter(polladaptor);

                            }
                            else
                            {
                                if (ApplicationCalss.getInstance().m.m_polllist.size() == 0){
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.nopollfound));
                                }
                                ((GroupActivity)getActivity()).polladaptor = new Custom_Poll((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_polllist);
                                listview.setAdapter(((GroupActivity)getActivity()).polladaptor);
                            }
                            break;
                        case 4: //Blog
                            if(landing == 1 && (bpage == 1)){

                                if (ApplicationCalss.getInstance().m.m_bloglistfilter.size() == 0){
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.noblogfound));
                                }
                                else {
                                    filterbuttonimg.setBackgroundResource(R.drawable.filter);
                                }
                                filterbuttonimg.setTag("swipey");
                                blogadaptor = new Custom_Blog((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_bloglistfilter);
                                listview.setAdapter(blogadaptor);

                            }
                            else
                            {
                                if (ApplicationCalss.getInstance().m.m_bloglist.size() == 0){
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.noblogfound));
                                }
                                ((GroupActivity)getActivity()).blogadaptor = new Custom_Blog((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_bloglist);
                                listview.setAdapter(((GroupActivity)getActivity()).blogadaptor);
                            }
                            break;
                        case 5: //Talk
                            if(landing == 1 && (tlpage == 1)){

                                if (ApplicationCalss.getInstance().m.m_talklist.size() == 0){
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.gtalkmessage));
                                }

                                else {
                                    filterbuttonimg.setBackgroundResource(R.drawable.filter);
                                }
                                filterbuttonimg.setTag("swipey");
                                talkadaptor = new Custom_Talk((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_talklistfilter);
                                listview.setAdapter(talkadaptor);

                            }
                            else
                            {
                                if (ApplicationCalss.getInstance().m.m_talklist.size() == 0){
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.notalkfound));
                                }
                                ((GroupActivity)getActivity()).talkadaptor = new Custom_Talk((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_talklist);
                                listview.setAdapter(((GroupActivity)getActivity()).talkadaptor);
                            }
                            break;

                    }

                }
                catch (Exception ex) {
                }
                // Placed after the catch so the bar is hidden even when a case throws.
                progressBar.setVisibility(View.INVISIBLE);
            }
        }.execute();
    }

}
