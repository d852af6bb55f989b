package in.rennetia.mobile;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import br.com.mauker.materialsearchview.MaterialSearchView;

import in.rennetia.mobile.adaptor.Custom_Blog;
import in.rennetia.mobile.adaptor.Custom_Discuss;
import in.rennetia.mobile.adaptor.Custom_Group;
import in.rennetia.mobile.adaptor.Custom_Poll;
import in.rennetia.mobile.adaptor.Custom_Talk;
import in.rennetia.mobile.adaptor.Custom_Task;
import in.rennetia.mobile.library.RippleView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fragment for one list page (groups, tasks, discussions, polls, blogs or talks) with voice search
 * and a filter screen. Filter results rebuild the list from a fresh request.
 */
public class SwipeFragment extends Fragment implements AbsListView.OnScrollListener {

    /**
     * These counters are static, so every SwipeFragment instance shares them. Resetting them on
     * one page also resets them on every other page and for any later instance.
     */
    private static int dcount, dcount1, dcount2, dcounts, dpage;
    private static int tcount, tcount1, tcount2, tcounts, tpage;
    private static int pcount, pcount1, pcount2, pcounts, ppage;
    private static int gcount, gcount1, gcount2, gcounts, gpage;
    private static int bcount1, bcount2, bcounts, bpage;
    private static int tlcount, tlcount1, tlcount2, tlcounts, tlpage;
    private static int landing;
    private int position;
    private String titletext;
    private TextView messagetext;
    private boolean checkstatus, completescrolling, checksearchstatus;
    private ImageView filterbuttonimg,searchimage;
    private ListView listview;
    private Custom_Group groupadapter;
    private Custom_Discuss discussadaptor;
    private Custom_Task taskadapter;
    private Custom_Poll polladaptor;
    private Custom_Talk talkadaptor;
    private Custom_Blog blogadaptor;

    private RippleView filterbutton;
    private MaterialSearchView editsearch;

/**
 * Handles two kinds of results. Request code 500 is speech input that becomes the search query.
 * Any other code is the filter screen returning, and the code names which list page opened it.
 */
@Override
public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    if (requestCode == 500) { //mic button
        try {
            ArrayList<String> thingsYouSaid = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // An empty result list changes nothing. Any exception in this block is swallowed,
            // including a null intent when recognition returns no data, so the screen stays as it
            // was.
            if(!thingsYouSaid.isEmpty()) {
                titletext =thingsYouSaid.get(0);

                editsearch.setQuery(titletext, false);
                // The network check runs before any counter is reset, so going offline leaves the
                // current paging state untouched.
                if (!CommonFunctions.isNetworkOnline(getActivity())) {
                    CommonFunctions.ShowMessageToUser(getActivity(), getString(R.string.nointernet));
                } else {
                    if (titletext == null || TextUtils.isEmpty(titletext)) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.swipsearckeyword), Toast.LENGTH_LONG).show();
                    } else {
                        // Paging counters for all six pages go back to zero before the new query.
                        // This way the search starts from the first page, whichever list is
                        // showing.
                        pcount2 = 0;
                        gcount2 = 0;
                        tcount2 = 0;
                        dcount2 = 0;
                        bcount2 = 0;
                        tlcount2 = 0;

                        pcounts = 0;
                        gcounts = 0;
                        tcounts = 0;
                        dcounts = 0;
                        bcounts = 0;
                        tlcounts = 0;
                        landing = 0;
                        // Runs only after the reset above and with a non-empty phrase, which the
                        // search box already shows.
                        performSearch(position, titletext);
                    }
                }
            }
        }catch (Exception e){

        }
    }else {
        // Result of the filter screen: requestCode tells which list page asked for it
        AppCompatActivity act = ((AppCompatActivity) getActivity());
        Log.e("OnActivityResult()", "1");
        // The search icon is reset to its idle drawable for every filter result, whether filters
        // are applied or cleared.
        searchimage.setBackgroundResource(R.drawable.searchicon);
        // A null intent, as when the filter screen closes without setting a result, only resets
        // the search icon. No counter changes and super is not called.
        if (intent != null) {
            String dopenclose, dsectorid, dgroupid, dgroupname;
            int dshortby, pagecalling;
            // The request code doubles as the page selector: 0 groups, 1 tasks, 2 discussions, 3
            // polls, 4 blogs, 5 talks. Each branch passes pagecalling + 1 to DataParse, so the
            // numbering here and in DataParse must stay in step.
            pagecalling = requestCode;

            // A "clear" of 1 drops every filter and restores the unfiltered list. Any other value
            // applies the filters sent back. Bundle.getInt returns 0 for a missing key, so a
            // result without "clear" is treated as applying filters.
            int wall = intent.getExtras().getInt("clear");

            pcount2 = 0;
            gcount2 = 0;
            tcount2 = 0;
            dcount2 = 0;
            bcount2 = 0;
            tlcount2 = 0;

            // Both counter sets are reset for all six pages, not only the page that called. Each
            // branch below also zeroes its own base counter.
            pcount1 = 0;
            gcount1 = 0;
            tcount1 = 0;
            dcount1 = 0;
            bcount1 = 0;
            tlcount1 = 0;
            // Filters are read only when applying them. The clear path uses the fixed defaults at
            // 160 instead.
            if (wall == 0) {
                landing = intent.getExtras().getInt("landing");
                dopenclose = intent.getExtras().getString("openclose");
                dsectorid = intent.getExtras().getString("sectorid");
                dgroupid = intent.getExtras().getString("groupid");
                dgroupname = intent.getExtras().getString("groupname");
                intent.getExtras().getString("sectorname");
                dshortby = intent.getExtras().getInt("sortby");
                gpage = intent.getExtras().getInt("group");
                tpage = intent.getExtras().getInt("task");
                dpage = intent.getExtras().getInt("discuss");
                ppage = intent.getExtras().getInt("poll");
                tlpage = intent.getExtras().getInt("talk");
                bpage = intent.getExtras().getInt("blog");

                ApplicationCalss.getInstance().tdb.putString("groupname", dgroupname);

                // The stored "landing" is always 1 on this path, while the static landing field
                // takes the value sent back by the filter screen.
                ApplicationCalss.getInstance().tdb.putInt("landing", 1);
                ApplicationCalss.getInstance().tdb.putInt("pagecalling", pagecalling);
                ApplicationCalss.getInstance().tdb.putInt("grouppage", gpage);
                ApplicationCalss.getInstance().tdb.putInt("taskpage", tpage);
                ApplicationCalss.getInstance().tdb.putInt("discusspage", dpage);
                ApplicationCalss.getInstance().tdb.putInt("pollpage", ppage);
                ApplicationCalss.getInstance().tdb.putInt("talkpage", tlpage);
                ApplicationCalss.getInstance().tdb.putInt("blogpage", bpage);
                // A missing or empty sector or group becomes "0". The URL builders treat "0" as
                // "no filter" and compare against it with equals.
                if (dsectorid == null || dsectorid.equals("")) {
                    dsectorid = "0";
                }
                if (dgroupid == null || dgroupid.equals("")) {
                    dgroupid = "0";
                }
                if (dgroupname != null && !dgroupname.equals("")) {
                    dgroupname.equals("All");
                }

            } else {
                // These defaults match the unset values the URL builders test for ("all" and "0"),
                // with sort 0.
                dopenclose = "all";
                dsectorid = "0";
                dgroupid = "0";
                dshortby = 0;
            }

            // Cleared for every page before the branches, including those that return early.
            checkstatus = false;
            // The default sort is newest first. The group and blog branches adjust this value in
            // place, while the other pages build their own suffix.
            String directiong = "&sort=created&direction=DESC";
            // Groups
            if (pagecalling == 0) {
                gcount1 = 0;
                gcount = 0;

                // The sort choice is stored before the clear check, so clearing also saves sort 0.
                ApplicationCalss.getInstance().tdb.putInt("grp_short", dshortby);
                if (wall == 1) {
                    // Clearing also empties and closes the search box. The restored list is
                    // therefore unfiltered by title as well as by the filter screen.
                    editsearch.setQuery("", false);
                    titletext = "";
                    editsearch.closeSearch();

                    filterbuttonimg.setBackgroundResource(R.drawable.filterbutton);
                    filterbuttonimg.setTag("swipe");

                    landing = 0;
                    checksearchstatus = false;
                    completescrolling = false;
                    ApplicationCalss.getInstance().tdb.putInt("grouppage", 0);
                    ApplicationCalss.getInstance().tdb.putString("directiong", "&sort=title&direction=DESC");
                    messagetext.setVisibility(View.GONE);

                    ((GroupActivity) getActivity()).groupadapter = new Custom_Group((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_groupslist);
                    // The host must be a GroupActivity, or the cast throws. The adapter is rebuilt
                    // over the unfiltered m_groupslist, so clearing restores the full list without
                    // a network call.
                    listview.setAdapter(((GroupActivity) act).groupadapter);
                    // This early return skips super.onActivityResult at the bottom. Only the
                    // filtering path and codes outside 0 to 5 reach that call.
                    return;

                } else {
                    // Marks the filter as active first. The sort-0 case below then switches back
                    // to the plain icon and the "swipe" tag, so that assignment must come after
                    // this one.
                    filterbuttonimg.setBackgroundResource(R.drawable.filter);
                    filterbuttonimg.setTag("swipey");

                    // Group sort mapping: 0 is title descending and also marks the button as
                    // unfiltered. 1 keeps the default newest-first set at 167. 2 is oldest-first.
                    // Any other value sends no sort at all.
                    if (dshortby == 0) {
                        filterbuttonimg.setBackgroundResource(R.drawable.filterbutton);
                        filterbuttonimg.setTag("swipe");

                        directiong = "&sort=title&direction=DESC";
                    } else if (dshortby == 2) {
                        directiong = "&sort=created&direction=ASC";
                    } else if (dshortby != 1) {
                        // sort 1 keeps the default newest-first order
                        directiong = "";
                    }
                    // Saved under a page-specific key. The URL below is saved as "groupurl", so
                    // later reads must use the same names.
                    ApplicationCalss.getInstance().tdb.putString("directiong", directiong);

                    String url = "https://api.portal.example/group/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_logo,field_is_feature,cid,statistics,alias" + directiong;
                    // A non-empty title is URL-encoded and added after the sort. For example,
                    // "solar power" with sort 0 ends the URL with
                    // "&sort=title&direction=DESC&parameters[title]=solar%20power". titletext must
                    // be non-null here; an empty string means no title filter.
                    if (!titletext.equals("")) {
                        url = "https://api.portal.example/group/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_logo,field_is_feature,cid,statistics,alias" + directiong + "&parameters[title]=" + Uri.encode(titletext);
                    }
                    ApplicationCalss.getInstance().tdb.putString("groupurl", url);
                    // The filter list is emptied before the request starts. A failed, rejected or
                    // empty response then leaves it at size 0, and onPostExecute shows the "no
                    // groups" message instead of stale rows.
                    ApplicationCalss.getInstance().m.m_groupslistfilter.clear();

                    final String requestUrl = url;
                    // Each apply runs one request. A dialog is shown while it runs, the response
                    // fills the page's filter list, and the list view gets a new adapter over that
                    // list.
                    new AsyncTask<Void, Void, String>() {
                        final OkHttpClient client = CommonFunctions.HtppcallforGet();
                        // The dialog is created when the task object is constructed, on the UI
                        // thread and before execute. getActivity() must therefore still be
                        // attached at this point.
                        final Dialog myDialog = CommonFunctions.showDialog(getActivity());

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            myDialog.show();
                            // Back can dismiss the dialog, but a touch outside it cannot.
                            // Dismissing it does not stop the request, which still replaces the
                            // adapter when it finishes.
                            myDialog.setCancelable(true);
                            myDialog.setCanceledOnTouchOutside(false);
                        }

                        @Override
                        protected String doInBackground(Void... params) {
                            try {
                                Request request = new Request.Builder().url(requestUrl).build();
                                Response response = client.newCall(request).execute();
                                // A non-2xx response ends the task without parsing. The list stays
                                // empty and the empty-result message is shown.
                                if (!response.isSuccessful()) {
                                    return null;
                                }
                                String result = response.body().string();
                                // DataParse fills the shared filter list on the background thread.
                                // doInBackground always returns null, so onPostExecute learns the
                                // outcome only from the list size, never from its argument.
                                DataParse(result, 1, 1);
                            } catch (Exception e) {
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            try {
                                messagetext.setVisibility(View.GONE);
                                if (ApplicationCalss.getInstance().m.m_groupslistfilter.size() == 0) {
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.nogroupfound));
                                }
                                // The adapter uses the activity captured before the request
                                // started, not a fresh getActivity() call after the request
                                // returns.
                                groupadapter = new Custom_Group(act, ApplicationCalss.getInstance().m.m_groupslistfilter);
                                listview.setAdapter(groupadapter);
                            } catch (Exception e) {
                            }
                            // The dismiss call sits outside the try, so the progress dialog closes
                            // even when building the adapter throws.
                            myDialog.dismiss();
                        }
                    }.execute(new Void[0]);
                }
            } else if (pagecalling == 1) {
                tcount1 = 0;
                tcount = 0;
                // Task filter values are stored before the clear check. Clearing therefore saves
                // the defaults ("all", "0", sort 0).
                ApplicationCalss.getInstance().tdb.putString("tsk_open", dopenclose);
                ApplicationCalss.getInstance().tdb.putString("tsk_sectorid", dsectorid);
                ApplicationCalss.getInstance().tdb.putInt("tsk_short", dshortby);
                ApplicationCalss.getInstance().tdb.putString("tsk_groupid", dgroupid);
                if (wall == 1) {
                    editsearch.setQuery("", false);
                    titletext = "";
                    editsearch.closeSearch();

                    filterbuttonimg.setBackgroundResource(R.drawable.filterbutton);
                    filterbuttonimg.setTag("swipe");

                    landing = 0;
                    checksearchstatus = false;
                    completescrolling = false;

                    ApplicationCalss.getInstance().tdb.putInt("taskpage", 0);
                    ApplicationCalss.getInstance().tdb.putString("directiont", "&sort=created&direction=DESC");
                    messagetext.setVisibility(View.GONE);

                    ((GroupActivity) getActivity()).taskadapter = new Custom_Task((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_dotasklist);
                    listview.setAdapter(((GroupActivity) getActivity()).taskadapter);
                    return;
                } else {
                    String filterurl2 = "";
                    filterbuttonimg.setBackgroundResource(R.drawable.filter);
                    filterbuttonimg.setTag("swipey");

                    // Task filters form eight cases from three inputs: status ("all" means unset),
                    // sector and group ("0" means unset). For example, status "all", sector "12",
                    // group "0" and sort 1 match the third case and give
                    // "&parameters[field_sectors]=12&sort=created&direction=ASC".
                    if (dopenclose.equals("all") && dsectorid.equals("0") && dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterbuttonimg.setBackgroundResource(R.drawable.filterbutton);
                            filterbuttonimg.setTag("swipe");
                            filterurl2 = "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            // Sort 2 orders by comment_count with no direction parameter. Sort 0
                            // and 1 order by creation date, newest or oldest first.
                            filterurl2 = "&sort=comment_count";
                        }
                    } else if (dopenclose.equals("all") && dsectorid.equals("0") && !dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[og_group_ref]=" + dgroupid + "&sort=comment_count";
                        }
                    } else if (dopenclose.equals("all") && !dsectorid.equals("0") && dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[field_sectors]=" + dsectorid + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[field_sectors]=" + dsectorid + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[field_sectors]=" + dsectorid + "&sort=comment_count";
                        }
                    } else if (!dopenclose.equals("all") && dsectorid.equals("0") && dgroupid.equals("0")) {
                        // A sort value outside 0 to 2 leaves filterurl2 empty in every case. The
                        // request then carries neither the filters nor a sort, and that empty
                        // string is what gets stored.
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&sort=comment_count";
                        }
                    } else if (!dopenclose.equals("all") && !dsectorid.equals("0") && dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[field_sectors]=" + dsectorid + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[field_sectors]=" + dsectorid + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[field_sectors]=" + dsectorid + "&sort=comment_count";
                        }
                    } else if (!dopenclose.equals("all") && dsectorid.equals("0") && !dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&sort=comment_count";
                        }
                    } else if (dopenclose.equals("all") && !dsectorid.equals("0") && !dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[field_sectors]=" + dsectorid + "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[field_sectors]=" + dsectorid + "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[field_sectors]=" + dsectorid + "&parameters[og_group_ref]=" + dgroupid + "&sort=comment_count";
                        }
                    } else {
                        // This else is reached only when status, sector and group are all set. It
                        // then sends all three parameters.
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&parameters[field_sectors]=" + dsectorid + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&parameters[field_sectors]=" + dsectorid + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&parameters[field_sectors]=" + dsectorid + "&sort=comment_count";
                        }
                    }

                    // Stores only the filter and sort suffix. The full URL, including any title,
                    // is stored separately as "taskurl".
                    ApplicationCalss.getInstance().tdb.putString("directiont", filterurl2);
                    String url = "https://api.portal.example/task/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_thumb_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_api_submission_link,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags,hide_image_upload" + filterurl2;
                    if (!titletext.equals("")) {
                        url = "https://api.portal.example/task/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_thumb_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_api_submission_link,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags,hide_image_upload" + filterurl2 + "&parameters[title]=" + Uri.encode(titletext);
                    }
                    ApplicationCalss.getInstance().tdb.putString("taskurl", url);
                    ApplicationCalss.getInstance().m.m_dotasklistfilter.clear();

                    final String requestUrl = url;
                    new AsyncTask<Void, Void, String>() {
                        final OkHttpClient client = CommonFunctions.HtppcallforGet();
                        final Dialog myDialog = CommonFunctions.showDialog(getActivity());

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            myDialog.show();
                            myDialog.setCancelable(true);
                            myDialog.setCanceledOnTouchOutside(false);
                        }

                        @Override
                        protected String doInBackground(Void... params) {
                            try {
                                Request request = new Request.Builder().url(requestUrl).build();
                                Response response = client.newCall(request).execute();
                                if (!response.isSuccessful()) {
                                    return null;
                                }
                                String result = response.body().string();
                                DataParse(result, 2, 1);
                            } catch (Exception e) {
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            try {
                                messagetext.setVisibility(View.GONE);
                                if (ApplicationCalss.getInstance().m.m_dotasklistfilter.size() == 0) {
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.gtaskmessage));
                                }
                                taskadapter = new Custom_Task(act, ApplicationCalss.getInstance().m.m_dotasklistfilter);
                                listview.setAdapter(taskadapter);
                            } catch (Exception e) {
                            }
                            myDialog.dismiss();
                        }
                    }.execute(new Void[0]);
                }
            } else if (pagecalling == 2) {
                dcount1 = 0;
                dcount = 0;
                checksearchstatus = false;
                completescrolling = false;

                // Discussion filters are stored before the clear check, as for tasks, so clearing
                // saves the default values.
                ApplicationCalss.getInstance().tdb.putString("dsk_open", dopenclose);
                ApplicationCalss.getInstance().tdb.putString("dsk_sectorid", dsectorid);
                ApplicationCalss.getInstance().tdb.putInt("dsk_short", dshortby);
                ApplicationCalss.getInstance().tdb.putString("dsk_groupid", dgroupid);
                if (wall == 1) {

                    editsearch.setQuery("", false);
                    titletext = "";
                    editsearch.closeSearch();

                    filterbuttonimg.setBackgroundResource(R.drawable.filterbutton);
                    filterbuttonimg.setTag("swipe");
                    landing = 0;
                    ApplicationCalss.getInstance().tdb.putInt("discusspage", 0);
                    ApplicationCalss.getInstance().tdb.putString("directiond", "&sort=created&direction=DESC");
                    messagetext.setVisibility(View.GONE);

                    ((GroupActivity) getActivity()).discussadaptor = new Custom_Discuss((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_discusslist);
                    listview.setAdapter(((GroupActivity) getActivity()).discussadaptor);
                    return;
                } else {
                    filterbuttonimg.setBackgroundResource(R.drawable.filter);
                    filterbuttonimg.setTag("swipey");

                    String filterurl2 = "";
                    if (dopenclose.equals("all") && dsectorid.equals("0") && dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterbuttonimg.setBackgroundResource(R.drawable.filterbutton);
                            filterbuttonimg.setTag("swipe");
                            filterurl2 = "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&sort=comment_count";
                        }
                    } else if (dopenclose.equals("all") && dsectorid.equals("0") && !dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[og_group_ref]=" + dgroupid + "&sort=comment_count";
                        }
                    } else if (dopenclose.equals("all") && !dsectorid.equals("0") && dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[field_sectors]=" + dsectorid + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[field_sectors]=" + dsectorid + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[field_sectors]=" + dsectorid + "&sort=comment_count";
                        }
                    } else if (!dopenclose.equals("all") && dsectorid.equals("0") && dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&sort=comment_count";
                        }
                    } else if (!dopenclose.equals("all") && !dsectorid.equals("0") && dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[field_sectors]=" + dsectorid + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[field_sectors]=" + dsectorid + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[field_sectors]=" + dsectorid + "&sort=comment_count";
                        }
                    } else if (!dopenclose.equals("all") && dsectorid.equals("0") && !dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&sort=comment_count";
                        }
                    } else if (dopenclose.equals("all") && !dsectorid.equals("0") && !dgroupid.equals("0")) {
                        // This case ("all" status with a sector and a group) still adds
                        // "parameters[current_status]=all" to the request.
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[field_sectors]=" + dsectorid + "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[field_sectors]=" + dsectorid + "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[field_sectors]=" + dsectorid + "&parameters[og_group_ref]=" + dgroupid + "&sort=comment_count";
                        }
                    } else {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&parameters[field_sectors]=" + dsectorid + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&parameters[field_sectors]=" + dsectorid + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&parameters[field_sectors]=" + dsectorid + "&sort=comment_count";
                        }
                    }

                    // Stores the discussion suffix. The full URL is stored next as "discussurl".
                    ApplicationCalss.getInstance().tdb.putString("directiond", filterurl2);

                    String url = "https://api.portal.example/discuss/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_issue_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags" + filterurl2;
                    if (!titletext.equals("")) {
                        url = "https://api.portal.example/discuss/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_issue_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags" + filterurl2 + "&parameters[title]=" + Uri.encode(titletext);
                    }
                    ApplicationCalss.getInstance().tdb.putString("discussurl", url);
                    ApplicationCalss.getInstance().m.m_discusslistfilter.clear();

                    final String requestUrl = url;
                    new AsyncTask<Void, Void, String>() {
                        // Discussions use their own client: 10 seconds to connect, 10 seconds to
                        // write and 30 seconds to read. The other pages get their client from
                        // CommonFunctions.HtppcallforGet.
                        final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10L, TimeUnit.SECONDS)
                                .writeTimeout(10L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).build();
                        final Dialog myDialog = CommonFunctions.showDialog(getActivity());

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            myDialog.show();
                            myDialog.setCancelable(true);
                            myDialog.setCanceledOnTouchOutside(false);
                        }

                        @Override
                        protected String doInBackground(Void... params) {
                            try {
                                Request request = new Request.Builder().url(requestUrl).build();
                                Response response = client.newCall(request).execute();
                                if (!response.isSuccessful()) {
                                    return null;
                                }
                                String result = response.body().string();
                                DataParse(result, 3, 1);
                            } catch (Exception e) {
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            try {
                                messagetext.setVisibility(View.GONE);
                                if (ApplicationCalss.getInstance().m.m_discusslistfilter.size() == 0) {
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.gdiscussmessage));
                                }
                                discussadaptor = new Custom_Discuss(act, ApplicationCalss.getInstance().m.m_discusslistfilter);
                                listview.setAdapter(discussadaptor);
                            } catch (Exception e) {
                            }
                            myDialog.dismiss();
                        }
                    }.execute(new Void[0]);
                }
            } else if (pagecalling == 3) {

                pcount1 = 0;
                pcount = 0;
                checksearchstatus = false;
                completescrolling = false;
                // Poll values, including the sector, are stored before the clear check.
                ApplicationCalss.getInstance().tdb.putString("psk_open", dopenclose);
                ApplicationCalss.getInstance().tdb.putString("psk_sectorid", dsectorid);
                ApplicationCalss.getInstance().tdb.putInt("psk_short", dshortby);
                ApplicationCalss.getInstance().tdb.putString("psk_groupid", dgroupid);
                if (wall == 1) {

                    editsearch.setQuery("", false);
                    titletext = "";
                    editsearch.closeSearch();

                    filterbuttonimg.setBackgroundResource(R.drawable.filterbutton);
                    filterbuttonimg.setTag("swipe");
                    landing = 0;
                    ApplicationCalss.getInstance().tdb.putInt("pollpage", 0);
                    ApplicationCalss.getInstance().tdb.putString("directionp", "&sort=created&direction=DESC");
                    messagetext.setVisibility(View.GONE);

                    ((GroupActivity) getActivity()).polladaptor = new Custom_Poll((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_polllist);
                    listview.setAdapter(((GroupActivity) getActivity()).polladaptor);
                    return;
                } else {
                    filterbuttonimg.setBackgroundResource(R.drawable.filter);
                    filterbuttonimg.setTag("swipey");

                    String filterurl2 = "";
                    // Polls filter only by status and group. The sector stored at 575 is not sent,
                    // so there are four cases instead of eight. For example, status "all", group
                    // "7" and sort 2 give "&parameters[og_group_ref]=7&sort=comment_count".
                    if (dopenclose.equals("all") && dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterbuttonimg.setBackgroundResource(R.drawable.filterbutton);
                            filterbuttonimg.setTag("swipe");
                            filterurl2 = "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&sort=comment_count";
                        }
                    } else if (dopenclose.equals("all") && !dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[og_group_ref]=" + dgroupid + "&sort=comment_count";
                        }
                    } else if (!dopenclose.equals("all") && dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&sort=comment_count";
                        }
                    } else if (!dopenclose.equals("all") && !dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&sort=comment_count";
                        }
                    }

                    // Stores the poll suffix. The full URL is saved as "pollurl".
                    ApplicationCalss.getInstance().tdb.putString("directionp", filterurl2);

                    String url = "https://api.portal.example/poll/?api_key=YOUR_API_KEY&fields=vid,uid,status,comment,nid,type,language,created,changed,title_field,body,field_deadline,field_is_feature,field_questions,field_start_date,field_theme_image,og_group_ref,current_status,active,allowvotes,comment_count,alias,field_survey_image,field_poll_attachment,field_survey_id" + filterurl2;
                    if (!titletext.equals("")) {
                        url = "https://api.portal.example/poll/?api_key=YOUR_API_KEY&fields=vid,uid,status,comment,nid,type,language,created,changed,title_field,body,field_deadline,field_is_feature,field_questions,field_start_date,field_theme_image,og_group_ref,current_status,active,allowvotes,comment_count,alias,field_survey_image,field_poll_attachment,field_survey_id" + filterurl2 + "&parameters[title]=" + Uri.encode(titletext);
                    }
                    ApplicationCalss.getInstance().tdb.putString("pollurl", url);
                    ApplicationCalss.getInstance().m.m_polllistfilter.clear();

                    final String requestUrl = url;
                    new AsyncTask<Void, Void, String>() {
                        final OkHttpClient client = CommonFunctions.HtppcallforGet();
                        final Dialog myDialog = CommonFunctions.showDialog(getActivity());

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            myDialog.show();
                            myDialog.setCancelable(true);
                            myDialog.setCanceledOnTouchOutside(false);
                        }

                        @Override
                        protected String doInBackground(Void... params) {
                            try {
                                Request request = new Request.Builder().url(requestUrl).build();
                                Response response = client.newCall(request).execute();
                                if (!response.isSuccessful()) {
                                    return null;
                                }
                                String result = response.body().string();
                                DataParse(result, 4, 1);
                            } catch (Exception e) {
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            try {
                                messagetext.setVisibility(View.GONE);
                                if (ApplicationCalss.getInstance().m.m_polllistfilter.size() == 0) {
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.gpollmessage));
                                }
                                polladaptor = new Custom_Poll(act, ApplicationCalss.getInstance().m.m_polllistfilter);
                                listview.setAdapter(polladaptor);
                            } catch (Exception e) {
                            }
                            myDialog.dismiss();
                        }
                    }.execute(new Void[0]);
                }

            } else if (pagecalling == 4) {
                gcount1 = 0;
                gcount = 0;
                // The blog branch stores only the sort. Blog requests use no status, sector or
                // group filter.
                ApplicationCalss.getInstance().tdb.putInt("blk_short", dshortby);
                if (wall == 1) {

                    editsearch.setQuery("", false);
                    titletext = "";
                    editsearch.closeSearch();
                    filterbuttonimg.setBackgroundResource(R.drawable.filterbutton);
                    filterbuttonimg.setTag("swipe");
                    landing = 0;
                    checksearchstatus = false;
                    completescrolling = false;
                    ApplicationCalss.getInstance().tdb.putInt("blockpage", 0);
                    ApplicationCalss.getInstance().tdb.putString("directionb", "&sort=created&direction=DESC");
                    messagetext.setVisibility(View.GONE);

                    ((GroupActivity) getActivity()).blogadaptor = new Custom_Blog((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_bloglist);
                    listview.setAdapter(((GroupActivity) act).blogadaptor);
                    return;

                } else {
                    filterbuttonimg.setBackgroundResource(R.drawable.filter);
                    filterbuttonimg.setTag("swipey");

                    // Blog sort mapping: 0 keeps the default "&sort=created&direction=DESC" from
                    // 167, 1 is oldest-first, 2 is by comment_count, and any other value sends no
                    // sort.
                    if (dshortby == 0) {
                        filterbuttonimg.setBackgroundResource(R.drawable.filterbutton);
                        filterbuttonimg.setTag("swipe");
                    } else if (dshortby == 1) {
                        directiong = "&sort=created&direction=ASC";
                    } else if (dshortby == 2) {
                        directiong = "&sort=comment_count";
                    } else {
                        directiong = "";
                    }
                    // Stores the blog sort suffix. The full URL is saved as "blogurl".
                    ApplicationCalss.getInstance().tdb.putString("directionb", directiong);

                    String url = "https://api.portal.example/blog/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,body,comment,nid,type,language,created,changed,body,field_blog_thumb_image,field_blog_url,field_is_feature,og_group_ref,cid,alias" + directiong;
                    if (!titletext.equals("")) {
                        url = "https://api.portal.example/blog/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,body,comment,nid,type,language,created,changed,body,field_blog_thumb_image,field_blog_url,field_is_feature,og_group_ref,cid,alias" + directiong + "&parameters[title]=" + Uri.encode(titletext);
                    }
                    ApplicationCalss.getInstance().tdb.putString("blogurl", url);
                    ApplicationCalss.getInstance().m.m_groupslistfilter.clear();

                    final String requestUrl = url;
                    new AsyncTask<Void, Void, String>() {
                        final OkHttpClient client = CommonFunctions.HtppcallforGet();
                        final Dialog myDialog = CommonFunctions.showDialog(getActivity());

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            myDialog.show();
                            myDialog.setCancelable(true);
                            myDialog.setCanceledOnTouchOutside(false);
                        }

                        @Override
                        protected String doInBackground(Void... params) {
                            try {
                                Request request = new Request.Builder().url(requestUrl).build();
                                Response response = client.newCall(request).execute();
                                if (!response.isSuccessful()) {
                                    return null;
                                }
                                String result = response.body().string();
                                DataParse(result, 5, 1);
                            } catch (Exception e) {
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            try {
                                messagetext.setVisibility(View.GONE);
                                if (ApplicationCalss.getInstance().m.m_bloglistfilter.size() == 0) {
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.nogroupfound));
                                }
                                blogadaptor = new Custom_Blog(act, ApplicationCalss.getInstance().m.m_bloglistfilter);
                                listview.setAdapter(blogadaptor);
                            } catch (Exception e) {
                            }
                            myDialog.dismiss();
                        }
                    }.execute(new Void[0]);
                }
            } else if (pagecalling == 5) {
                tlcount1 = 0;
                tlcount = 0;
                landing = 0;
                checksearchstatus = false;
                completescrolling = false;
                // Talk values are stored before the clear check. landing is reset above for both
                // the clear and apply paths.
                ApplicationCalss.getInstance().tdb.putString("tlsk_open", dopenclose);
                ApplicationCalss.getInstance().tdb.putString("tlsk_sectorid", dsectorid);
                ApplicationCalss.getInstance().tdb.putInt("tlsk_short", dshortby);
                ApplicationCalss.getInstance().tdb.putString("tlsk_groupid", dgroupid);
                if (wall == 1) {

                    editsearch.setQuery("", false);
                    editsearch.closeSearch();
                    titletext = "";
                    filterbuttonimg.setBackgroundResource(R.drawable.filterbutton);
                    filterbuttonimg.setTag("swipe");

                    ApplicationCalss.getInstance().tdb.putInt("talkpage", 0);
                    ApplicationCalss.getInstance().tdb.putString("directiontl", "&sort=created&direction=DESC");
                    messagetext.setVisibility(View.GONE);

                    ((GroupActivity) getActivity()).talkadaptor = new Custom_Talk((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_talklist);
                    listview.setAdapter(((GroupActivity) getActivity()).talkadaptor);
                    return;
                } else {
                    filterbuttonimg.setBackgroundResource(R.drawable.filter);
                    filterbuttonimg.setTag("swipey");

                    String filterurl2 = "";
                    // Talks, like polls, use only status and group, so the stored sector has no
                    // effect on the request.
                    if (dopenclose.equals("all") && dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterbuttonimg.setBackgroundResource(R.drawable.filterbutton);
                            filterbuttonimg.setTag("swipe");

                            filterurl2 = "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&sort=comment_count";
                        }
                    } else if (dopenclose.equals("all") && !dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[og_group_ref]=" + dgroupid + "&sort=comment_count";
                        }
                    } else if (!dopenclose.equals("all") && dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&sort=comment_count";
                        }
                    } else if (!dopenclose.equals("all") && !dgroupid.equals("0")) {
                        if (dshortby == 0) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=DESC";
                        } else if (dshortby == 1) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&sort=created&direction=ASC";
                        } else if (dshortby == 2) {
                            filterurl2 = "&parameters[current_status]=" + dopenclose + "&parameters[og_group_ref]=" + dgroupid + "&sort=comment_count";
                        }
                    }

                    String url = "https://api.portal.example/talk/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_talk_thumb_image,og_group_ref,field_start_date,field_deadline,submission_state,field_is_feature,cid,field_talk_time,current_status,field_embed_code,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_talk_tags,field_show_tabs,field_groupissue_link" + filterurl2;
                    if (!titletext.equals("")) {
                        url = "https://api.portal.example/talk/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_talk_thumb_image,og_group_ref,field_start_date,field_deadline,submission_state,field_is_feature,cid,field_talk_time,current_status,field_embed_code,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_talk_tags,field_show_tabs,field_groupissue_link" + filterurl2 + "&parameters[title]=" + Uri.encode(titletext);
                    }
                    // On the talk page, the suffix is stored after the URL is built, and the list
                    // is cleared before "talkurl" is saved. Nothing here depends on that order.
                    ApplicationCalss.getInstance().tdb.putString("directiontl", filterurl2);
                    ApplicationCalss.getInstance().m.m_talklistfilter.clear();
                    ApplicationCalss.getInstance().tdb.putString("talkurl", url);

                    final String requestUrl = url;
                    new AsyncTask<Void, Void, String>() {
                        final OkHttpClient client = CommonFunctions.HtppcallforGet();
                        final Dialog myDialog = CommonFunctions.showDialog(getActivity());

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            myDialog.show();
                            myDialog.setCancelable(true);
                            myDialog.setCanceledOnTouchOutside(false);
                        }

                        @Override
                        protected String doInBackground(Void... params) {
                            try {
                                Request request = new Request.Builder().url(requestUrl).build();
                                Response response = client.newCall(request).execute();
                                if (!response.isSuccessful()) {
                                    return null;
                                }
                                String result = response.body().string();
                                DataParse(result, 6, 1);
                            } catch (Exception e) {
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            try {
                                messagetext.setVisibility(View.GONE);
                                if (ApplicationCalss.getInstance().m.m_talklistfilter.size() == 0) {
                                    messagetext.setVisibility(View.VISIBLE);
                                    messagetext.setText(getString(R.string.gtalkmessage));
                                }
                                talkadaptor = new Custom_Talk(act, ApplicationCalss.getInstance().m.m_talklistfilter);
                                listview.setAdapter(talkadaptor);
                            } catch (Exception e) {
                            }
                            myDialog.dismiss();
                        }
                    }.execute(new Void[0]);
                }

            }
            // Reached only when the called page's branch did not return early, or when the request
            // code is outside 0 to 5.
            super.onActivityResult(requestCode, resultCode, intent);
        }


    }
}
}
