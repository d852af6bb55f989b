/*
 * Shows one tab of search results for the text in SearchActivity.searchtext, and the tab is chosen
 * by the position argument. Tab 0 binds the combined results already held in
 * SearchActivity.m_listactivity, while tabs 1 to 5 fetch task, discuss, poll, blog or talk
 * results. onCreateView wires the views and calls LoadFragmentData, which either binds the
 * combined list or starts GetSearch; GetSearch clears the matching filter list on
 * ApplicationCalss.getInstance().m, parses the first page through DataParse and binds an adapter
 * over that list. When the list comes to rest at its last row, isScrollCompleted advances the
 * tab's static page counter and starts a next-page task that appends to the same list and notifies
 * the adapter. The static counters and the application-wide lists carry state across every
 * instance of this fragment.
 */
package in.rennetia.mobile;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import in.rennetia.mobile.adaptor.Custom_Allsearch;
import in.rennetia.mobile.adaptor.Custom_Blog;
import in.rennetia.mobile.adaptor.Custom_Discuss;
import in.rennetia.mobile.adaptor.Custom_Poll;
import in.rennetia.mobile.adaptor.Custom_Talk;
import in.rennetia.mobile.adaptor.Custom_Task;
import in.rennetia.mobile.model.Blog;
import in.rennetia.mobile.model.Discuss;
import in.rennetia.mobile.model.DoTask;
import in.rennetia.mobile.model.Poll;
import in.rennetia.mobile.model.PollQuestion;
import in.rennetia.mobile.model.Talk;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the scroll listener itself; init registers this fragment on the list, so onScroll and
 * onScrollStateChanged feed isScrollCompleted.
 */
public class SwipeFragmentSearch extends Fragment implements AbsListView.OnScrollListener {
    /**
     * Bundle key written by newInstance and read back in onCreateView.
     */
    private static final String ARG_POSITION = "position";
    /**
     * Tab index that every switch in this class keys on. A value outside 0 to 5 matches no case,
     * so nothing is loaded or bound.
     */
    private int position;
    private ListView listview;
    private TextView messagetext;
    private Custom_Task taskadapter;
    private Custom_Discuss discussadaptor;
    private Custom_Blog blogadapter;
    private Custom_Talk talkadaptor;
    private Custom_Poll polladaptor;
    /**
     * Tab 0 adapter, built by LoadFragmentData over SearchActivity.m_listactivity; GetAllByrefresh
     * calls notifyDataSetChanged on it after appending a page.
     */
    private Custom_Allsearch adapall;
    /**
     * Page counters for each tab (a all, t task, d discuss, p poll, b blog, tl talk). They are
     * private static, so every instance and every recreation of this fragment shares them. Tabs 1
     * to 5 reset theirs when a search loads; tab 0 resets its own when the search text changes.
     */
    private static int dcount = 0, bcount = 0, pcount = 0, tcount = 0, tlcount = 0, acount = 0;
    /**
     * Per-tab gates read by isScrollCompleted: 0 lets the next page be requested, 1 blocks it. A
     * tab sets its gate to 1 before a request, and a successful next-page task sets it back to 0.
     */
    private static int dcount1 = 0, bcount1 = 0, pcount1 = 0, tcount1 = 0, tlcount1 = 0, acount1 = 0;
    /**
     * Last search text that tab 0 saw. TextUtils.equals treats two nulls as equal, so a first null
     * search text does not reset paging.
     */
    private static String asearchtext;
    private boolean checksearchstatus;
    /**
     * Latest values reported by onScroll and onScrollStateChanged, kept so isScrollCompleted can
     * tell whether the last row is on screen and the list has stopped.
     */
    int currentFirstVisibleItem = 0;
    int currentVisibleItemCount = 0;
    int totalItemCount = 0;
    int currentScrollState = 0;
    Long offset = 10L;
    private boolean checkstatus;
    private boolean canScroll;
    private boolean checksearchstatusonpause;

    /**
     * Turns a JSON array of results into model objects and appends them to the filter list for
     * mode 1 task, 2 discuss, 3 poll, 4 blog or 5 talk. It never clears, so GetSearch clears first
     * and next-page tasks get accumulation. A bad element is skipped by its own catch, so a
     * 20-item page with one bad item adds 19. Text that is not a JSON array is dropped by the
     * outer catch and adds nothing, as does a mode outside 1 to 5.
     */
    private void DataParse(String apidata, int mode) {
        try {
            JSONArray arraydata = new JSONArray(apidata);
            for (int i = 0; i < arraydata.length(); i++) {
                // The mode is fixed for the whole call, so each element takes the same case.
                switch (mode) {
                    //group task
                    case 1:
                        try {
                            JSONObject childJSONObject = arraydata.getJSONObject(i);
                            DoTask m = DataParse.MyTask(childJSONObject);
                            ApplicationCalss.getInstance().m.m_dotasklistfilter.add(m);
                        } catch (Exception e) {
                        }
                        break;
                    //discuss
                    case 2:
                        try {
                            JSONObject childJSONObject = arraydata.getJSONObject(i);
                            Discuss m = DataParse.MyDiscuss(childJSONObject);
                            ApplicationCalss.getInstance().m.m_discusslistfilter.add(m);
                        } catch (Exception e) {
                        }
                        break;
                    //poll
                    case 3:
                        try {
                            JSONObject childJSONObject = arraydata.getJSONObject(i);
                            Poll m = DataParse.MyPoll(childJSONObject);
                            // field_questions holds a JSON string of an object whose "und" key
                            // holds an array of objects with target_id. Each id becomes a
                            // PollQuestion with empty text and "0". If any step fails, this catch
                            // keeps the poll with the questions gathered so far, and the poll is
                            // still added below.
                            try {
                                String fieldquestion = childJSONObject.getString("field_questions");
                                JSONObject child = new JSONObject(fieldquestion);
                                fieldquestion = child.getString("und");
                                JSONArray array = new JSONArray(fieldquestion);
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject object = array.getJSONObject(j);
                                    String nidpoll = object.getString("target_id");
                                    PollQuestion questionl = new PollQuestion(nidpoll, "", "0");
                                    questionl.m_nid = nidpoll;
                                    m.m_pollquestionlist.add(questionl);
                                }
                            } catch (JSONException ex) {}
                            ApplicationCalss.getInstance().m.m_polllistfilter.add(m);
                        } catch (Exception e) {
                        }
                        break;
                    //blog
                    case 4:
                        try {
                            JSONObject childJSONObject = arraydata.getJSONObject(i);
                            Blog m = DataParse.MyBlog(childJSONObject);
                            ApplicationCalss.getInstance().m.m_bloglistfilter.add(m);
                        } catch (Exception e) {
                        }
                        break;
                    //talk
                    case 5:
                        try {
                            JSONObject childJSONObject = arraydata.getJSONObject(i);
                            Talk m = DataParse.MyTalk(childJSONObject);
                            ApplicationCalss.getInstance().m.m_talklistfilter.add(m);
                        } catch (Exception e) {
                        }
                        break;
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Runs once from onCreateView, after init has set listview and messagetext. It hides the
     * keyboard, then either binds tab 0 or resets the tab's paging and starts GetSearch for page
     * zero.
     */
    private void LoadFragmentData() {
        // getCurrentFocus returns null when no view has focus; the catch absorbs that, so loading
        // still goes ahead.
        try {
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
        try {
            switch (position) {
                case 0:
                    // Writes the flag surchresult as true to the application's tdb store each time
                    // tab 0 loads.
                    ApplicationCalss.getInstance().tdb.putBoolean("surchresult", true);
                    // Example: the last text was "rain" and the new text is "river", so acount and
                    // acount1 return to 0. The next bottom scroll then raises acount to 1 and asks
                    // for that page of the new search.
                    if (!TextUtils.equals(asearchtext, SearchActivity.searchtext)) {
                        asearchtext = SearchActivity.searchtext;
                        acount = 0;
                        acount1 = 0;
                    }
                    // A new adapter is built each time over SearchActivity's list, and the list
                    // scrolls back to the top.
                    if (SearchActivity.m_listactivity.size() > 0) {
                        messagetext.setVisibility(View.GONE);
                        adapall = new Custom_Allsearch((AppCompatActivity) getActivity(), SearchActivity.m_listactivity, listview);
                        listview.setAdapter(adapall);
                        adapall.notifyDataSetChanged();
                        listview.smoothScrollToPosition(0);
                    } else {
                        // For an empty list, the first pass while SearchActivity.pagg is 0 only
                        // hides the message and sets pagg to 1. Any later empty pass shows the
                        // no-match text.
                        if (SearchActivity.pagg == 0) {
                            messagetext.setVisibility(View.GONE);
                            SearchActivity.pagg = 1;
                        } else {
                            messagetext.setVisibility(View.VISIBLE);
                            messagetext.setText(getActivity().getString(R.string.nomatchsearch));
                        }
                    }
                    break;
                case 1:
                    // do task data
                    tcount = 0;
                    tcount1 = 0;
                    // The position travels as a string and is parsed back in
                    // GetSearch.doInBackground, together with the current search text.
                    new GetSearch().execute(String.valueOf(position), SearchActivity.searchtext);

                    break;
                case 2:
                    //discuss data
                    dcount = 0;
                    dcount1 = 0;
                    new GetSearch().execute(String.valueOf(position), SearchActivity.searchtext);
                    break;
                case 3:
                    // poll data
                    pcount = 0;
                    pcount1 = 0;
                    new GetSearch().execute(String.valueOf(position), SearchActivity.searchtext);
                    break;
                case 4:
                    // blog data
                    bcount = 0;
                    bcount1 = 0;
                    new GetSearch().execute(String.valueOf(position), SearchActivity.searchtext);
                    break;
                case 5:
                    // talk data
                    tlcount = 0;
                    tlcount1 = 0;
                    new GetSearch().execute(String.valueOf(position), SearchActivity.searchtext);
                    break;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Finds the list and message views in the inflated page1 layout. The loading text stays
     * visible until a result path hides it or replaces it with the no-match text.
     */
    private void init(View v) {
        listview = (ListView) v.findViewById(R.id.myid);
        listview.setOnScrollListener(this);
        messagetext = (TextView) v.findViewById(R.id.messgetext);
        messagetext.setText(getActivity().getString(R.string.loding));
        messagetext.setVisibility(View.VISIBLE);
    }

    /**
     * Acts only when the list is idle with at least one visible row, and the last visible row is
     * the final item. Example: 20 items, first visible 14, 6 visible gives 14 + 6 = 20, so the
     * next page is requested; with first visible 13 it is not.
     */
    private void isScrollCompleted() {
        if (this.currentVisibleItemCount > 0 && this.currentScrollState == SCROLL_STATE_IDLE) {
            if (this.totalItemCount == currentFirstVisibleItem + currentVisibleItemCount) {
                try {
                    checkstatus = false;
                    switch (position) {
                        case 0:
                            //All Data
                            if (acount1 == 0) {
                                acount = acount + 1;
                                acount1 = 1;
                                // 20 matches the pagesize that GetAllByrefresh sends, so a shorter
                                // list is treated as the whole result.
                                if (SearchActivity.m_listactivity.size() >= 20) {
                                    new GetAllByrefresh(getContext()).execute();
                                }
                            }
                            break;
                        case 1:
                            //task
                            if (tcount1 == 0 || tcount1 == 2) {
                                tcount = tcount + 1;
                                tcount1 = 1;
                                if (ApplicationCalss.getInstance().m.m_dotasklistfilter.size() >= 20) {
                                    new GetTaskByrefresh(getContext()).execute();
                                }
                            }
                            break;
                        case 2:
                            //Discuss
                            if (dcount1 == 0) {
                                dcount = dcount + 1;
                                dcount1 = 1;
                                // The list grows with each appended page, so once it reaches 20
                                // this check keeps passing. For tabs 2 to 5, paging ends because
                                // the gate stays at 1 after a failed or empty page.
                                if (ApplicationCalss.getInstance().m.m_discusslistfilter.size() >= 20) {
                                    new GetDiscussByrefresh(getContext()).execute();
                                }
                            }
                            break;
                        case 3:
                            //Poll
                            if (pcount1 == 0) {
                                pcount = pcount + 1;
                                pcount1 = 1;
                                if (ApplicationCalss.getInstance().m.m_polllistfilter.size() >= 20) {
                                    new GetPollByrefresh(getContext()).execute();
                                }
                            }
                            break;
                        case 4:
                            //Blog
                            if (bcount1 == 0) {
                                bcount = bcount + 1;
                                bcount1 = 1;
                                if (ApplicationCalss.getInstance().m.m_bloglistfilter.size() >= 20) {
                                    new GetBlogByrefresh(getContext()).execute();
                                }
                            }
                            break;
                        case 5:
                            //Talk
                            if (tlcount1 == 0) {
                                tlcount = tlcount + 1;
                                tlcount1 = 1;
                                if (ApplicationCalss.getInstance().m.m_talklistfilter.size() >= 20) {
                                    new GetTalkByrefresh(getContext()).execute();
                                }
                            }
                            break;
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * getArguments must hold the position, so the fragment has to come from newInstance; without
     * arguments the getInt call fails on null. init has to run before LoadFragmentData because the
     * loader writes to listview and messagetext.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        position = args.getInt(ARG_POSITION);
        View v = inflater.inflate(R.layout.page1, container, false);
        init(v);
        checkstatus = false;
        checksearchstatus = false;
        LoadFragmentData();

        return v;
    }

    /**
     * Only records the numbers. Loading waits for a state change so it does not fire on every
     * frame of a fling.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.currentFirstVisibleItem = firstVisibleItem;
        this.currentVisibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    /**
     * Each state change, including the settle to idle after a fling, checks whether the bottom has
     * been reached.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.currentScrollState = scrollState;
        this.isScrollCompleted();
    }

    /**
     * Stores the tab index as an argument, so onCreateView can read it back whenever the view is
     * created.
     */
    public static SwipeFragmentSearch newInstance(int pos) {
        SwipeFragmentSearch swipeFragment = new SwipeFragmentSearch();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_POSITION, pos);
        swipeFragment.setArguments(bundle);
        return swipeFragment;
    }

    /**
     * First-page search for tabs 1 to 5, started with the position as a string and the search
     * text. The list fill happens in doInBackground; choosing between the no-match message and a
     * bound adapter happens in onPostExecute.
     */
    public class GetSearch extends AsyncTask<String, Void, String> {
        final OkHttpClient client = CommonFunctions.HtppcallforGet();
        int pos;
        String title;

        protected String doInBackground(String... arg0) {
            try {
                pos = Integer.parseInt(arg0[0]);
                title = arg0[1];
                String httpsurl = "";
                // Each case builds the type's request with the search text appended to the title
                // parameter as it stands. It also clears the shared filter list first, so results
                // from the earlier search are gone even if this request fails, and onPostExecute
                // then shows no match.
                switch (pos) {
                    case 1:
                        //Task
                        httpsurl = "https://api.portal.example/task/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_thumb_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_api_submission_link,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags,hide_image_upload&parameters[title]=" + title;
                        ApplicationCalss.getInstance().m.m_dotasklistfilter.clear();
                        break;
                    case 2:
                        //discuss
                        httpsurl = "https://api.portal.example/discuss/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_issue_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags&parameters[title]=" + title;
                        ApplicationCalss.getInstance().m.m_discusslistfilter.clear();
                        break;
                    case 3:
                        httpsurl = "https://api.portal.example/poll/?api_key=YOUR_API_KEY&fields=vid,uid,status,comment,nid,type,language,created,changed,title_field,body,field_deadline,field_is_feature,field_questions,field_start_date,field_theme_image,og_group_ref,current_status,active,allowvotes,comment_count,alias,field_survey_image,field_poll_attachment,field_survey_id&parameters[title]=" + title;
                        ApplicationCalss.getInstance().m.m_polllistfilter.clear();
                        break;
                    case 4:
                        httpsurl = "https://api.portal.example/blog/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,body,comment,nid,type,language,created,changed,body,field_blog_thumb_image,field_blog_url,field_is_feature,og_group_ref,cid,alias&parameters[title]=" + title;
                        ApplicationCalss.getInstance().m.m_bloglistfilter.clear();
                        break;
                    case 5:
                        httpsurl = "https://api.portal.example/talk/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_talk_thumb_image,og_group_ref,field_start_date,field_deadline,submission_state,field_is_feature,cid,field_talk_time,current_status,field_embed_code,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_talk_tags,field_show_tabs,field_groupissue_link&parameters[title]=" + title;
                        ApplicationCalss.getInstance().m.m_talklistfilter.clear();
                        break;
                }
                // A pos outside 1 to 5 leaves the URL empty, so no request is made. onPostExecute
                // then only hides the message and binds nothing.
                if (httpsurl.equals("")) {
                    return null;
                }
                Request request = new Request.Builder().url(httpsurl).build();
                Response response;
                response = client.newCall(request).execute();
                // A non-2xx reply leaves the cleared list empty, and that becomes the no-match
                // message.
                if (!response.isSuccessful()) {
                    return null;
                }
                // Stops before reading the body when the task has been cancelled.
                if (isCancelled()) {
                    return null;
                }
                String apidata = response.body().string();
                // The server's "No entities found" text stands for an empty result, and any other
                // body is handed to DataParse as a JSON array.
                if (!apidata.contains("No entities found")) {
                    DataParse(apidata, pos);
                }
                if (isCancelled()) {
                    return null;
                }
            } catch (IOException e) {
            }
            // The result is always null; onPostExecute reads the filter lists, not this value.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isCancelled()) {
                return;
            }
            // getActivity returns null once the fragment is detached; this catch absorbs the
            // failure, so nothing is bound.
            try {
                messagetext.setVisibility(View.GONE);
                switch (pos) {
                    case 1:
                        if (ApplicationCalss.getInstance().m.m_dotasklistfilter.size() == 0) {
                            messagetext.setVisibility(View.VISIBLE);
                            messagetext.setText(getActivity().getString(R.string.nomatchsearch));
                        } else {
                            taskadapter = new Custom_Task((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_dotasklistfilter);
                            listview.setAdapter(taskadapter);
                        }

                        break;
                    case 2:
                        if (ApplicationCalss.getInstance().m.m_discusslistfilter.size() == 0) {
                            messagetext.setVisibility(View.VISIBLE);
                            messagetext.setText(getActivity().getString(R.string.nomatchsearch));
                        } else {
                            discussadaptor = new Custom_Discuss((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_discusslistfilter);
                            listview.setAdapter(discussadaptor);
                        }
                        break;
                    case 3:
                        if (ApplicationCalss.getInstance().m.m_polllistfilter.size() == 0) {
                            messagetext.setVisibility(View.VISIBLE);
                            messagetext.setText(getActivity().getString(R.string.nomatchsearch));
                        } else {
                            polladaptor = new Custom_Poll((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_polllistfilter);
                            listview.setAdapter(polladaptor);
                        }
                        break;
                    case 4:
                        if (ApplicationCalss.getInstance().m.m_bloglistfilter.size() == 0) {
                            messagetext.setVisibility(View.VISIBLE);
                            messagetext.setText(getActivity().getString(R.string.nomatchsearch));
                        } else {
                            blogadapter = new Custom_Blog((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_bloglistfilter);
                            listview.setAdapter(blogadapter);
                        }
                        break;
                    case 5:
                        if (ApplicationCalss.getInstance().m.m_talklistfilter.size() == 0) {
                            messagetext.setVisibility(View.VISIBLE);
                            messagetext.setText(getActivity().getString(R.string.nomatchsearch));
                        } else {
                            talkadaptor = new Custom_Talk((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_talklistfilter);
                            listview.setAdapter(talkadaptor);
                        }
                        break;
                }
            } catch (Exception ex) {
            }
            checksearchstatus = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        checksearchstatusonpause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Loads the next page of the combined search for tab 0. The footer is inflated in the
     * constructor, added in onPreExecute and removed in onPostExecute, so the loading row shows
     * only while the request runs.
     */
    private class GetAllByrefresh extends AsyncTask<String, Void, String> {
        String pagedata;
        View footer;
        boolean checkgroupdata = true;
        final OkHttpClient client = CommonFunctions.HtppcallforGet();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before doInBackground, so the footer is on
            // screen before the request starts.
            listview.addFooterView(footer);
        }

        private GetAllByrefresh(Context context) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            footer = layoutInflater.inflate(R.layout.base_list_item_loading_footer, null, false);
        }

        protected String doInBackground(String... arg0) {
            try {
                // acount has already been raised by isScrollCompleted, so it names the page
                // wanted; pagesize 20 matches the threshold there.
                String httpsurl ="https://api.portal.example/site-search-node/?page=0&pagesize=20&parameters[type][0]=task&parameters[type][1]=group_issue&parameters[type][2]=advance_poll&parameters[type][3]=rennetia_survey&parameters[type][4]=blog&parameters[type][5]=talk&api_key=YOUR_API_KEY&parameters[title]=" + SearchActivity.searchtext + "&page=" + acount;

                Request request = new Request.Builder().url(httpsurl).build();
                Response execute = client.newCall(request).execute();
                Response response = execute;
                if (!response.isSuccessful()) {
                    checkgroupdata = false;
                    return null;
                }
                String apidata = response.body().string();

                // The empty marker counts as no data, like a failed request, so onPostExecute
                // returns with acount1 still 1 and tab 0 stops paging until the search text
                // changes.
                if (apidata.contains("No entities found")) {
                    checkgroupdata = false;
                } else {
                    checkgroupdata = true;
                    // The raw page goes to SearchActivity.DataParse, not this class's DataParse,
                    // in onPostExecute, and adapall is notified afterwards.
                    pagedata = apidata;
                }
            } catch (IOException e) {
                checkgroupdata = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String apidata) {
            super.onPostExecute(apidata);
            // The footer is removed before the success check, so the loading row goes away on
            // failure too.
            if (footer != null) {
                listview.removeFooterView(footer);
            }
            if (!checkgroupdata) {
                return;
            }
            // Reopening the gate lets the next bottom scroll ask for the page after this one.
            acount1 = 0;
            messagetext.setVisibility(View.GONE);
            SearchActivity.DataParse(pagedata);
            adapall.notifyDataSetChanged();
        }
    }

    /**
     * Talk version of the next-page load. It fetches the page numbered by tlcount, and
     * onPostExecute appends it through DataParse mode 5 and notifies talkadaptor.
     */
    private class GetTalkByrefresh extends AsyncTask<String, Void, String> {
        String pagedata;
        View footer;
        boolean checkgroupdata = true;
        final OkHttpClient client = CommonFunctions.HtppcallforGet();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listview.addFooterView(footer);
        }

        private GetTalkByrefresh(Context context) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            footer = layoutInflater.inflate(R.layout.base_list_item_loading_footer, null, false);
        }

        protected String doInBackground(String... arg0) {
            try {
                // tlcount was raised by isScrollCompleted before this task started, so it names
                // the page wanted.
                String httpsurl = "https://api.portal.example/talk/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_talk_thumb_image,og_group_ref,field_start_date,field_deadline,submission_state,field_is_feature,cid,field_talk_time,current_status,field_embed_code,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_talk_tags,field_show_tabs,field_groupissue_link&parameters[title]=" + SearchActivity.searchtext + "&page=" + tlcount;

                Request request = new Request.Builder().url(httpsurl).build();
                Response execute = client.newCall(request).execute();
                Response response = execute;
                if (!response.isSuccessful()) {
                    checkgroupdata = false;
                    return null;
                }
                String apidata = response.body().string();

                if (apidata.contains("No entities found")) {
                    checkgroupdata = false;
                } else {
                    checkgroupdata = true;
                    pagedata = apidata;
                }
            } catch (IOException e) {
                checkgroupdata = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String apidata) {
            super.onPostExecute(apidata);
            if (footer != null) {
                listview.removeFooterView(footer);
            }
            if (!checkgroupdata) {
                // Setting the gate to 1 keeps it closed, so later bottom scrolls do nothing until
                // LoadFragmentData zeroes it for a new search.
                tlcount1 = 1;
                return;
            }
            // On success, loading reopens for the next page. DataParse appends the rows here, on
            // the main thread, to the list the adapter was built on, so a notify shows them.
            tlcount1 = 0;
            messagetext.setVisibility(View.GONE);
            DataParse(pagedata, 5);
            talkadaptor.notifyDataSetChanged();
        }
    }

    /**
     * Blog version of the next-page load, keyed on bcount and bcount1. It appends through
     * DataParse mode 4 and notifies blogadapter, which GetSearch built.
     */
    private class GetBlogByrefresh extends AsyncTask<String, Void, String> {
        String pagedata;
        View footer;
        boolean checkgroupdata = true;
        final OkHttpClient client = CommonFunctions.HtppcallforGet();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listview.addFooterView(footer);
        }

        private GetBlogByrefresh(Context context) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            footer = layoutInflater.inflate(R.layout.base_list_item_loading_footer, null, false);
        }

        protected String doInBackground(String... arg0) {
            try {
                // bcount names the page wanted; it was raised in isScrollCompleted just before
                // this task started.
                String httpsurl = "https://api.portal.example/blog/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,body,comment,nid,type,language,created,changed,body,field_blog_thumb_image,field_blog_url,field_is_feature,og_group_ref,cid,alias&parameters[title]=" + SearchActivity.searchtext + "&page=" + bcount;

                Request request = new Request.Builder().url(httpsurl).build();
                Response execute = client.newCall(request).execute();
                Response response = execute;
                if (!response.isSuccessful()) {
                    checkgroupdata = false;
                    return null;
                }
                String apidata = response.body().string();

                if (apidata.contains("No entities found")) {
                    checkgroupdata = false;
                } else {
                    checkgroupdata = true;
                    pagedata = apidata;
                }
            } catch (IOException e) {
                checkgroupdata = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String apidata) {
            super.onPostExecute(apidata);
            if (footer != null) {
                listview.removeFooterView(footer);
            }
            if (!checkgroupdata) {
                // A failed or empty page keeps the blog gate closed until the next search.
                bcount1 = 1;
                return;
            }
            // On success the gate reopens and the rows are appended on the main thread, to the
            // list blogadapter was built on.
            bcount1 = 0;
            messagetext.setVisibility(View.GONE);
            DataParse(pagedata, 4);
            blogadapter.notifyDataSetChanged();
        }
    }

    /**
     * Poll version of the next-page load, keyed on pcount and pcount1. Mode 3 in DataParse also
     * fills each poll's question ids from field_questions.
     */
    private class GetPollByrefresh extends AsyncTask<String, Void, String> {
        String pagedata;
        View footer;
        boolean checkgroupdata = true;
        final OkHttpClient client = CommonFunctions.HtppcallforGet();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listview.addFooterView(footer);
        }

        private GetPollByrefresh(Context context) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            footer = layoutInflater.inflate(R.layout.base_list_item_loading_footer, null, false);
        }

        protected String doInBackground(String... arg0) {
            try {
                // The fields list includes field_questions, which DataParse mode 3 reads to build
                // each poll's question list.
                String httpsurl = "https://api.portal.example/poll/?api_key=YOUR_API_KEY&fields=vid,uid,status,comment,nid,type,language,created,changed,title_field,body,field_deadline,field_is_feature,field_questions,field_start_date,field_theme_image,og_group_ref,current_status,active,allowvotes,comment_count,alias,field_survey_image,field_poll_attachment,field_survey_id&parameters[title]=" + SearchActivity.searchtext + "&page=" + pcount;

                Request request = new Request.Builder().url(httpsurl).build();
                Response execute = client.newCall(request).execute();
                Response response = execute;
                if (!response.isSuccessful()) {
                    checkgroupdata = false;
                    return null;
                }
                String apidata = response.body().string();

                if (apidata.contains("No entities found")) {
                    checkgroupdata = false;
                } else {
                    checkgroupdata = true;
                    pagedata = apidata;
                }
            } catch (IOException e) {
                checkgroupdata = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String apidata) {
            super.onPostExecute(apidata);
            if (footer != null) {
                listview.removeFooterView(footer);
            }
            if (!checkgroupdata) {
                // A failed or empty page keeps the poll gate closed until the next search.
                pcount1 = 1;
                return;
            }
            pcount1 = 0;
            messagetext.setVisibility(View.GONE);
            DataParse(pagedata, 3);
            // polladaptor was built by GetSearch over m_polllistfilter, the list DataParse has
            // just appended to.
            polladaptor.notifyDataSetChanged();
        }
    }

    /**
     * Discuss version of the next-page load, keyed on dcount and dcount1. It appends through
     * DataParse mode 2 and notifies discussadaptor.
     */
    private class GetDiscussByrefresh extends AsyncTask<String, Void, String> {
        String pagedata;
        View footer;
        boolean checkgroupdata = true;
        final OkHttpClient client = CommonFunctions.HtppcallforGet();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listview.addFooterView(footer);
        }

        private GetDiscussByrefresh(Context context) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            footer = layoutInflater.inflate(R.layout.base_list_item_loading_footer, null, false);
        }

        protected String doInBackground(String... arg0) {
            try {
                // This request asks for results sorted by created date, newest first, with dcount
                // naming the page.
                String httpsurl = "https://api.portal.example/discuss/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_issue_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags&parameters[title]=" + SearchActivity.searchtext + "&sort=created&direction=DESC&page=" + dcount;

                Request request = new Request.Builder().url(httpsurl).build();
                Response execute = client.newCall(request).execute();
                Response response = execute;
                if (!response.isSuccessful()) {
                    checkgroupdata = false;
                    return null;
                }
                String apidata = response.body().string();

                if (apidata.contains("No entities found")) {
                    checkgroupdata = false;
                } else {
                    checkgroupdata = true;
                    pagedata = apidata;
                }
            } catch (IOException e) {
                checkgroupdata = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String apidata) {
            super.onPostExecute(apidata);
            if (footer != null) {
                listview.removeFooterView(footer);
            }
            if (!checkgroupdata) {
                // A failed or empty page keeps the discuss gate closed until the next search.
                dcount1 = 1;
                return;
            }
            dcount1 = 0;
            messagetext.setVisibility(View.GONE);
            DataParse(pagedata, 2);
            discussadaptor.notifyDataSetChanged();
        }
    }

    /**
     * Task version of the next-page load, keyed on tcount and tcount1. It appends through
     * DataParse mode 1 and notifies taskadapter, which GetSearch built.
     */
    public class GetTaskByrefresh extends AsyncTask<String, Void, String> {
        String pagedata;
        View footer;
        boolean checkgroupdata = true;
        final OkHttpClient client = CommonFunctions.HtppcallforGet();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listview.addFooterView(footer);
        }

        private GetTaskByrefresh(Context context) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            footer = layoutInflater.inflate(R.layout.base_list_item_loading_footer, null, false);
        }

        protected String doInBackground(String... arg0) {
            try {
                // tcount names the page wanted; it was raised in isScrollCompleted before this
                // task started.
                String httpsurl = "https://api.portal.example/task/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_thumb_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_api_submission_link,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags,hide_image_upload&parameters[title]=" + SearchActivity.searchtext + "&page=" + tcount;

                Request request = new Request.Builder().url(httpsurl).build();
                Response execute = client.newCall(request).execute();
                Response response = execute;
                if (!response.isSuccessful()) {
                    checkgroupdata = false;
                    return null;
                }
                String apidata = response.body().string();

                if (apidata.contains("No entities found")) {
                    checkgroupdata = false;
                } else {
                    checkgroupdata = true;
                    pagedata = apidata;
                }
            } catch (IOException e) {
                checkgroupdata = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String apidata) {
            super.onPostExecute(apidata);
            if (footer != null) {
                listview.removeFooterView(footer);
            }
            // Returns without touching tcount1, so it keeps the 1 set by isScrollCompleted and
            // later bottom scrolls skip tab 1 until LoadFragmentData resets it.
            if (!checkgroupdata) {
                return;
            }
            // On success the gate reopens for the next page before the rows are appended and
            // shown.
            tcount1 = 0;
            messagetext.setVisibility(View.GONE);
            DataParse(pagedata, 1);
            taskadapter.notifyDataSetChanged();
        }
    }
}
