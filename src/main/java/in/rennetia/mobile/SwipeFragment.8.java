package in.rennetia.mobile;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import in.rennetia.mobile.adaptor.Custom_Discuss;
import in.rennetia.mobile.adaptor.Custom_Group;
import in.rennetia.mobile.adaptor.Custom_Task;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fragment that shows one paged list (discussions, tasks or groups) and loads pages through the
 * AsyncTask classes below. It also acts as the list's scroll listener.
 */
public class SwipeFragment extends Fragment implements AbsListView.OnScrollListener {

    /**
     * These counters are static, so every SwipeFragment instance shares them and they outlive the
     * view. The plain counters (dcount, tcount, gcount) give the page for normal loads, and the
     * "s" variants (dcounts, tcounts, gcounts) give the page for search loads.
     */
    private static int dcount, gcount, tcount, dcount1, tcount1, gcount1, dcount2, tcount2, gcount2;
    /**
     * When landing is 1 and the matching dpage, tpage or gpage is also 1, the list is the filtered
     * landing list, fetched from a URL stored in tdb.
     */
    private static int landing;
    private static int dcounts, tcounts, gcounts;
    private static int dpage, tpage, gpage;
    private boolean completescrolling;
    private boolean checkstatus;
    private ListView listview;
    private TextView messagetext;
    private String titletext;
    private Custom_Task taskadapter;
    private Custom_Group groupadapter;
    private Custom_Discuss discussadaptor;
    private boolean checksearchstatus;


    /**
     * Loads one page of discussions. If the first execute argument is a SwipeRefreshLayout, this
     * is a pull-to-refresh. With no argument it is a scroll or search load.
     */
    private class GetDiscussByrefresh extends AsyncTask<SwipeRefreshLayout, Void, String>

    {
        final OkHttpClient client = CommonFunctions.HtppcallforGet();
        SwipeRefreshLayout swipeView;
        /**
         * Starts true and is set to false on a non-2xx response or a "No entities found" body.
         * onPostExecute only touches the adapters and message while it is still true.
         */
        boolean checkgroupdata = true;
        View footer;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The loading footer is shown only when checkstatus is false, and onPostExecute
            // removes it under the same condition, so the two stay paired.
            if (!checkstatus) {
                listview.addFooterView(footer);
            }
        }

        // Constructor
        private GetDiscussByrefresh(Context context) {
            super();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The footer is inflated with no parent because ListView attaches it later through
            // addFooterView.
            footer = inflater.inflate(R.layout.base_list_item_loading_footer, null, false);
        }

        @Override

        protected String doInBackground(SwipeRefreshLayout... params) {
            try {
                // When execute() gets no argument, params[0] throws and the catch leaves swipeView
                // null. A null swipeView is the test used everywhere below for "not a
                // pull-to-refresh".
                swipeView = (SwipeRefreshLayout) params[0];
            } catch (Exception e) {
                swipeView = null;
            }
            // This is the default newest-first URL for page dcount. The branches below replace it
            // in every case.
            String mJson = "https://api.civicportal.example/discuss/?api_key=YOUR_API_KEY&" +
                    "fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_issue_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags" + "&sort=created&direction=DESC&page=" + dcount;
            // Tells DataParse which kind of load this is. 2 means pull-to-refresh, 3 means plain
            // paging, and 4 means search or landing.
            int requestCount = 2;
            try {
                if (swipeView == null) {
                    if (checksearchstatus) {
                        // The stored "directiont" string is appended straight after the fields
                        // list, so it has to start with "&" to form its own query parameters.
                        // Search paging uses dcounts, not dcount.
                        mJson = "https://api.civicportal.example/discuss/?api_key=YOUR_API_KEY" +
                                "&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_issue_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags" +

                                ApplicationCalss.getInstance().tdb.getString("directiont") + "&parameters[title]=" + titletext + "&page=" + dcounts;

                        requestCount = 4;
                    } else if (landing == 1 && dpage == 1) {
                        // The landing URL comes from tdb and must already hold a query string,
                        // because only "&page=" is added here.
                        mJson = ApplicationCalss.getInstance().tdb.getString("discussurl") + "&page=" + dcount;
                        requestCount = 4;

                    } else {
                        mJson = "https://api.civicportal.example/discuss/?api_key=YOUR_API_KEY&" +
                                "fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_issue_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags" + "&sort=created&direction=DESC&page=" + dcount;
                        requestCount = 3;

                    }
                } else {
                    // A pull-to-refresh always fetches the unfiltered newest-first list, even
                    // while a search or landing filter is active.
                    mJson = "https://api.civicportal.example/discuss/?api_key=YOUR_API_KEY&" +
                            "fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_issue_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags" + "&sort=created&direction=DESC&page=" + dcount;
                }
                Request requests = new Request.Builder()
                        .url(mJson)
                        .build();


                // This is a synchronous OkHttp call. It is allowed here only because
                // doInBackground runs off the UI thread.
                Response responses = client.newCall(requests).execute();
                if (!responses.isSuccessful()) {
                    checkgroupdata = false;
                } else {

                    String jsonresponse = responses.body().string();
                    // The server reports an empty page as a body containing this text, not as an
                    // HTTP error. It is treated the same way as a failed request.
                    if (jsonresponse.contains("No entities found")) {
                        checkgroupdata = false;
                    } else {
                        // Only a pull-to-refresh caches the raw response under "discussdata".
                        // Scroll and search pages are never cached.
                        if (swipeView != null) {
                            ApplicationCalss.getInstance().tdb.putString("discussdata", jsonresponse);
                        }

                        // Search loads reset dcount2 and normal loads reset dcount1, each before
                        // DataParse runs with this response.
                        if (checksearchstatus) {
                            dcount2 = 0;

                        } else {
                            dcount1 = 0;

                        }

                        // 3 selects discussions in DataParse. The task class passes 2 and the
                        // group class passes 1.
                        DataParse(jsonresponse, 3, requestCount);
                        checkgroupdata = true;
                    }
                }
            }

            catch (Exception e) {
            }


            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                // On failure only the footer is removed. The existing list, message and swipe
                // spinner stay as they were.
                if (!checkgroupdata) {

                    if (footer != null) {
                        listview.removeFooterView(footer);
                    }
                } else {
                    messagetext.setVisibility(View.GONE);
                    // For the landing list the empty message depends on the filtered list. The
                    // else branch checks the full list instead.
                    if (landing == 1 && dpage == 1 && swipeView == null) {
                        if (ApplicationCalss.getInstance().m.m_discusslistfilter.size() == 0) {
                            messagetext.setVisibility(View.VISIBLE);
                            messagetext.setText(getString(R.string.gdiscussmessage));

                        }
                        if (discussadaptor != null) {
                            discussadaptor.notifyDataSetChanged();
                        } else {
                            listview.setAdapter(discussadaptor);
                            discussadaptor.notifyDataSetChanged();
                        }

                    } else {

                        if (ApplicationCalss.getInstance().m.m_discusslist.size() == 0) {
                            messagetext.setVisibility(View.VISIBLE);
                            messagetext.setText(getString(R.string.gdiscussmessage));

                        }
                        // Scroll and search loads reuse the existing adapter so the new rows are
                        // appended in place.
                        if (swipeView == null) {
                            if (checksearchstatus) {
                                discussadaptor.notifyDataSetChanged();
                            } else {
                                if (landing == 1 && dpage == 1) {
                                    discussadaptor.notifyDataSetChanged();
                                } else {


                                    // This cast needs the host activity to be a GroupActivity,
                                    // which owns the shared discuss adapter.
                                    GroupActivity groupActivity = ((GroupActivity) getActivity());
                                    if (groupActivity.discussadaptor == null) {
                                        groupActivity.discussadaptor = new Custom_Discuss((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_discusslist);
                                        listview.setAdapter(groupActivity.discussadaptor);
                                    } else {
                                        groupActivity.discussadaptor.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else {
                            // A pull-to-refresh always builds a new adapter on the activity and
                            // sets it on the list, which also scrolls the list back to the top.
                            GroupActivity groupActivity = ((GroupActivity) getActivity());
                            groupActivity.discussadaptor = new Custom_Discuss((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_discusslist);
                            listview.setAdapter(groupActivity.discussadaptor);
                        }
                    }
                    // The spinner is stopped only after a successful refresh. On failure it is
                    // left running.
                    if (swipeView != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stop swipe refresh
                                if (swipeView.isRefreshing()) {
                                    swipeView.setRefreshing(false);
                                }
                            }
                        });
                    }
                    // Cleared only on success, so after a failed load this flag keeps whatever
                    // value it had.
                    completescrolling = false;
                    if (!checkstatus && footer != null) {
                        listview.removeFooterView(footer);
                    }
                }
            } catch (Exception e) {

            }
        }


    }

    /**
     * Same flow as the discussion loader, but for tasks. It uses the tcount counters, the
     * "taskurl" and "taskdata" keys, and type code 2.
     */
    public class GetTaskByrefresh extends AsyncTask<SwipeRefreshLayout, Void, String>

    {
        final OkHttpClient client = CommonFunctions.HtppcallforGet();
        SwipeRefreshLayout swipeView;
        boolean checkgroupdata = true;
        View footer;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (!checkstatus) {
                listview.addFooterView(footer);
            }
        }

        // Constructor
        private GetTaskByrefresh(Context context) {
            super();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            footer = inflater.inflate(R.layout.base_list_item_loading_footer, null, false);
        }

        @Override

        protected String doInBackground(SwipeRefreshLayout... params) {
            try {
                swipeView = (SwipeRefreshLayout) params[0];
            } catch (Exception e) {
                swipeView = null;
            }
            // Task URLs also request field_api_submission_link and hide_image_upload, which the
            // discussion URL does not.
            String mJson = "https://api.civicportal.example/task/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_thumb_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_api_submission_link,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags,hide_image_upload" + "&sort=created&direction=DESC&page=" + tcount;
            int requestCount = 2;
            try {
                if (swipeView == null) {
                    if (checksearchstatus) {
                        // As with discussions, the "directiont" value is joined directly onto the
                        // fields list and tcounts gives the search page.
                        mJson = "https://api.civicportal.example/task/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_thumb_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_api_submission_link,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags,hide_image_upload" +

                                ApplicationCalss.getInstance().tdb.getString("directiont") + "&parameters[title]=" + titletext + "&page=" + tcounts;
                        requestCount = 4;
                    } else if (landing == 1 && tpage == 1) {
                        mJson = ApplicationCalss.getInstance().tdb.getString("taskurl") + "&page=" + tcount;
                        requestCount = 4;

                    } else {
                        mJson = "https://api.civicportal.example/task/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_thumb_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_api_submission_link,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags,hide_image_upload" + "&sort=created&direction=DESC&page=" + tcount;
                        requestCount = 3;
                    }
                } else {
                    mJson = "https://api.civicportal.example/task/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_thumb_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_api_submission_link,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags,hide_image_upload" + "&sort=created&direction=DESC&page=" + tcount;
                }
                Request requests = new Request.Builder()
                        .url(mJson)
                        .build();


                Response responses = client.newCall(requests).execute();
                if (!responses.isSuccessful()) {
                    checkgroupdata = false;
                } else {

                    String jsonresponse = responses.body().string();
                    if (jsonresponse.contains("No entities found")) {
                        checkgroupdata = false;
                    } else {
                        if (swipeView != null) {
                            // A pull-to-refresh caches the raw task JSON under "taskdata".
                            ApplicationCalss.getInstance().tdb.putString("taskdata", jsonresponse);
                        }
                        if (checksearchstatus) {
                            tcount2 = 0;

                        } else {
                            tcount1 = 0;

                        }

                        DataParse(jsonresponse, 2, requestCount);
                        checkgroupdata = true;
                    }
                }
            } catch (IOException e) {
                checkgroupdata = false;
            } catch (IllegalArgumentException e) {
                checkgroupdata = false;
            } catch (Exception e) {
                checkgroupdata = false;
            }


            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (!checkgroupdata) {

                    if (footer != null) {
                        listview.removeFooterView(footer);
                    }
                } else {
                    messagetext.setVisibility(View.GONE);
                    // The landing task list is checked against the filtered task list, and every
                    // other case against m_dotasklist.
                    if (landing == 1 && tpage == 1 && swipeView == null) {
                        if (ApplicationCalss.getInstance().m.m_dotasklistfilter.size() == 0) {
                            messagetext.setVisibility(View.VISIBLE);
                            messagetext.setText(getString(R.string.gtaskmessage));

                        }
                        if (taskadapter != null) {
                            taskadapter.notifyDataSetChanged();
                        } else {
                            listview.setAdapter(taskadapter);
                            taskadapter.notifyDataSetChanged();
                        }

                    } else {

                        if (ApplicationCalss.getInstance().m.m_dotasklist.size() == 0) {
                            messagetext.setVisibility(View.VISIBLE);
                            messagetext.setText(getString(R.string.gtaskmessage));

                        }
                        if (swipeView == null) {
                            if (checksearchstatus) {
                                taskadapter.notifyDataSetChanged();
                            } else {
                                if (landing == 1 && tpage == 1) {
                                    taskadapter.notifyDataSetChanged();
                                } else {

                                    GroupActivity groupActivity = ((GroupActivity) getActivity());
                                    if (groupActivity.taskadapter == null) {
                                        groupActivity.taskadapter = new Custom_Task((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_dotasklist);
                                        listview.setAdapter(groupActivity.taskadapter);
                                    } else {
                                        groupActivity.taskadapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else {
                            // A pull-to-refresh replaces the activity's task adapter with a new
                            // one built on the full task list.
                            GroupActivity groupActivity = ((GroupActivity) getActivity());
                            groupActivity.taskadapter = new Custom_Task((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_dotasklist);
                            listview.setAdapter(groupActivity.taskadapter);
                        }
                    }
                    if (swipeView != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stop swipe refresh
                                if (swipeView.isRefreshing()) {
                                    swipeView.setRefreshing(false);
                                }
                            }
                        });
                    }
                    completescrolling = false;
                    if (!checkstatus && footer != null) {
                        listview.removeFooterView(footer);
                    }
                }
            } catch (Exception e) {

            }
        }
    }


    /**
     * Loads one page of groups. It uses the gcount counters, the "groupurl" and "groupdata" keys,
     * and type code 1.
     */
    private class GetGroupByrefresh extends AsyncTask<SwipeRefreshLayout, Void, String>

    {
        final OkHttpClient client = CommonFunctions.HtppcallforGet();
        SwipeRefreshLayout swipeView;
        boolean checkgroupdata = true;
        View footer;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!checkstatus) {
                listview.addFooterView(footer);
            }
        }

        // Constructor
        private GetGroupByrefresh(Context context) {
            super();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            footer = inflater.inflate(R.layout.base_list_item_loading_footer, null, false);
        }


        @Override

        protected String doInBackground(SwipeRefreshLayout... params) {
            try {
                swipeView = (SwipeRefreshLayout) params[0];
            } catch (Exception e) {
                swipeView = null;
            }
            // Groups are sorted by title and not by created date, and they ask for the smaller
            // field set that includes statistics.
            String mJson = "https://api.civicportal.example/group/?api_key=YOUR_API_KEY&" +
                    "fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_logo,field_is_feature,cid,statistics,alias" + "&sort=title&direction=DESC&page=" + gcount;

            int requestCount = 2;
            try {
                if (swipeView == null) {
                    if (checksearchstatus) {
                        // Group search pages come from gcounts, with the "directiont" parameters
                        // appended right after the fields list.
                        mJson = "https://api.civicportal.example/group/?api_key=YOUR_API_KEY" +
                                "&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_logo,field_is_feature,cid,statistics,alias" +

                                ApplicationCalss.getInstance().tdb.getString("directiont") + "&parameters[title]=" + titletext + "&page=" + gcounts;

                        requestCount = 4;
                    } else if (landing == 1 && gpage == 1) {
                        mJson = ApplicationCalss.getInstance().tdb.getString("groupurl") + "&page=" + gcount;
                        requestCount = 4;

                    } else {
                        mJson = "https://api.civicportal.example/group/?api_key=YOUR_API_KEY&" +
                                "fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_logo,field_is_feature,cid,statistics,alias" + "&sort=title&direction=DESC&page=" + gcount;
                        requestCount = 3;

                    }
                } else {
                    mJson = "https://api.civicportal.example/group/?api_key=YOUR_API_KEY&" +
                            "fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_logo,field_is_feature,cid,statistics,alias" + "&sort=title&direction=DESC&page=" + gcount;

                }

                Request requests = new Request.Builder()
                        .url(mJson)
                        .build();


                Response responses = client.newCall(requests).execute();
                if (!responses.isSuccessful()) {
                    checkgroupdata = false;
                } else {

                    String jsonresponse = responses.body().string();
                    if (jsonresponse.contains("No entities found")) {
                        checkgroupdata = false;
                    } else {
                        if (swipeView != null) {
                            // Only a pull-to-refresh caches the raw group JSON under "groupdata".
                            ApplicationCalss.getInstance().tdb.putString("groupdata", jsonresponse);
                        }
                        if (checksearchstatus) {
                            gcount2 = 0;

                        } else {
                            gcount1 = 0;

                        }
                        DataParse(jsonresponse, 1, requestCount);
                        checkgroupdata = true;
                    }
                }
            } catch (Exception e) {
            }


            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                if (!checkgroupdata) {

                    if (footer != null) {
                        listview.removeFooterView(footer);
                    }
                } else {
                    messagetext.setVisibility(View.GONE);

                    // Unlike the other loaders, the landing branch always notifies groupadapter
                    // and never sets an adapter on the list.
                    if (landing == 1 && gpage == 1 && swipeView == null) {
                        if (ApplicationCalss.getInstance().m.m_groupslistfilter.size() == 0) {
                            messagetext.setVisibility(View.VISIBLE);
                            messagetext.setText(getString(R.string.nogroupfound));
                        }
                        groupadapter.notifyDataSetChanged();
                    } else {

                        // When the full group list is empty, only the message is shown and no
                        // adapter is notified or replaced.
                        if (ApplicationCalss.getInstance().m.m_groupslist.size() == 0) {
                            messagetext.setVisibility(View.VISIBLE);
                            messagetext.setText(getString(R.string.nogroupfound));

                        } else {
                            // The group loader checks for landing before it checks for a refresh.
                            // A pull-to-refresh on the landing list therefore only notifies
                            // groupadapter and does not build a new adapter.
                            if (landing == 1 && gpage == 1) {
                                groupadapter.notifyDataSetChanged();
                            } else {
                                // Scroll loads reuse the activity's group adapter, creating it on
                                // first use, while a refresh always replaces it.
                                if (swipeView == null) {
                                    GroupActivity groupActivity = ((GroupActivity) getActivity());
                                    if (groupActivity.groupadapter == null) {
                                        groupActivity.groupadapter = new Custom_Group((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_groupslist);

                                        listview.setAdapter(groupActivity.groupadapter);
                                    } else {
                                        groupActivity.groupadapter.notifyDataSetChanged();
                                    }
                                } else {
                                    GroupActivity groupActivity = ((GroupActivity) getActivity());
                                    groupActivity.groupadapter = new Custom_Group((AppCompatActivity) getActivity(), ApplicationCalss.getInstance().m.m_groupslist);

                                    listview.setAdapter(groupActivity.groupadapter);
                                }

                            }
                        }
                    }
                    if (swipeView != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stop swipe refresh
                                if (swipeView.isRefreshing()) {
                                    swipeView.setRefreshing(false);
                                }
                            }
                        });
                    }
                    // Reset only on success, the same as in the other loaders. The footer is then
                    // removed under the same checkstatus rule that added it.
                    completescrolling = false;
                    if (!checkstatus && footer != null) {
                        listview.removeFooterView(footer);
                    }
                }
            } catch (Exception e) {

            }
        }


    }
}
