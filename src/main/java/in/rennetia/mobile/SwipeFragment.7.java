package in.rennetia.mobile;
import android.annotation.SuppressLint;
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

import in.rennetia.mobile.adaptor.Custom_Blog;
import in.rennetia.mobile.adaptor.Custom_Poll;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Lists blogs or polls with pull-to-refresh and paging; the page counters are static, so every
 * instance shares them and they outlive any one fragment.
 */
@SuppressWarnings({"ConstantConditions"})
public class SwipeFragment extends Fragment implements AbsListView.OnScrollListener {
    private String titletext;
    private boolean completescrolling, checkstatus, checksearchstatus;
    private ListView listview;
    private TextView messagetext;
    private static int pcount,bcount,ppage,bpage,landing;
    private static int pcount1,bcount1,pcount2,bcount2;
    private static int pcounts,bcounts;
    private Custom_Poll polladaptor = null;
    private Custom_Blog blogadaptor = null;

    // This inner task keeps a reference to the fragment and its views until it finishes.
    @SuppressLint("StaticFieldLeak")
    private class GetBlogByrefresh extends AsyncTask<SwipeRefreshLayout, Void,String> {
        /**
         * Each task instance gets its own client from CommonFunctions.
         */
        final OkHttpClient client=CommonFunctions.HtppcallforGet();
        SwipeRefreshLayout swipeView;
        boolean checkgroupdata = true;
        View footer;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(!checkstatus){
                listview.addFooterView(footer);
            }
        }

        /**
         * The footer is inflated without a parent so onPreExecute can add it to the list.
         */
        private GetBlogByrefresh(Context ctx) {
            LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            footer = inflater.inflate(R.layout.base_list_item_loading_footer, null, false);
        }


        protected String doInBackground(SwipeRefreshLayout... params) {

            // Executing the task with no argument throws here; the catch turns that into a null
            // swipeView, which selects a paging or search URL below instead of the refresh URL.
            try {
                swipeView=params[0];
            }
            catch (Exception b)
            {
                swipeView=null;
            }
            // These defaults hold only for a pull-to-refresh; a null swipeView replaces both
            // below.
            int parsetype=2;
            String url="https://api.portal.example/blog/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,body,comment,nid,type,language,created,changed,body,field_blog_thumb_image,field_blog_url,field_is_feature,og_group_ref,cid,alias&sort=created&direction=DESC&page="+bcount;
            try{
                // Without a refresh layout this is a paging or search request
                if(swipeView==null)
                {
                    // A search pages with bcounts rather than bcount and appends the stored
                    // "directiont" value and titletext to the query.
                    if(checksearchstatus)
                    {  url="https://api.portal.example/blog/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,body,comment,nid,type,language,created,changed,body,field_blog_thumb_image,field_blog_url,field_is_feature,og_group_ref,cid,alias"+ApplicationCalss.getInstance().tdb.getString("directiont")+"&parameters[title]="+titletext+"&page="+bcounts;
                        parsetype=4;
                    }
                    else if(landing==1&&bpage==1)
                    {
                        // A landing first page reuses the stored "blogurl" and adds only the page
                        // number.
                        url=ApplicationCalss.getInstance().tdb.getString("blogurl")+"&page="+bcount;
                        parsetype=4;
                    }
                    else {
                        url="https://api.portal.example/blog/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,body,comment,nid,type,language,created,changed,body,field_blog_thumb_image,field_blog_url,field_is_feature,og_group_ref,cid,alias&sort=created&direction=DESC&page="+bcount;
                        parsetype=3;
                    }
                }
                Request request = new Request.Builder().url(url).build();
                Response response= client.newCall(request).execute();
                // A failed response leaves the shared lists untouched.
                if(!response.isSuccessful()){
                    checkgroupdata=false;
                }else {
                    String jsondata=response.body().string();
                    // A body containing "No entities found" counts as no more data, and nothing is
                    // parsed.
                    if(jsondata.contains("No entities found"))
                    {
                        checkgroupdata=false;
                    }else {
                        // Only a pull-to-refresh result is cached; paging and search pages are not
                        // stored.
                        if(swipeView!=null) {
                            ApplicationCalss.getInstance().tdb.putString("blogdata", jsondata);
                        }
                        // bcount2 is reset for a search and bcount1 otherwise, both before
                        // parsing.
                        if(checksearchstatus)
                        {
                            bcount2=0;
                        }else {bcount1=0;}
                        // The blog task passes 5 where the poll task passes 4; parsetype is 2 for
                        // refresh, 3 for plain paging and 4 for search or a landing first page.
                        DataParse(jsondata,5,parsetype);
                        checkgroupdata=true;
                    }
                }
            }
            catch (IOException ioex){
                checkgroupdata=false;}
            catch (IllegalArgumentException e)
            {
                checkgroupdata=false;
            }
            catch (Exception ex)
            {
                checkgroupdata=false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String message) {
            // getString throws IllegalStateException once the fragment is detached; the empty
            // catch below swallows it and leaves the list unchanged.
            try {
                super.onPostExecute(message);
                // Unlike the poll task, this resets the flag and updates the list whether or not
                // the request succeeded.
                checkgroupdata = false;
                messagetext.setVisibility(View.GONE);
                // The empty-message check reads the filtered list, but the adapter is built on the
                // full m_bloglist.
                if (landing == 1 && bpage == 1&&swipeView==null) {
                    if (ApplicationCalss.getInstance().m.m_bloglistfilter.size() == 0) {
                        messagetext.setVisibility(View.VISIBLE);
                        messagetext.setText(getString(R.string.gtalkmessage));
                    }
                    if (ApplicationCalss.getInstance().m.m_bloglistfilter.size() > 0) {
                    }
                    if(blogadaptor!=null)
                    {
                        blogadaptor.notifyDataSetChanged();
                    }else {
                        blogadaptor = new Custom_Blog((AppCompatActivity)getActivity(),ApplicationCalss.getInstance().m.m_bloglist);
                        listview.setAdapter(blogadaptor);
                        blogadaptor.notifyDataSetChanged();
                    }
                } else {
                    if (ApplicationCalss.getInstance().m.m_bloglist.size() == 0) {
                        messagetext.setVisibility(View.VISIBLE);
                        messagetext.setText(getString(R.string.gblogmessage));
                    }
                    // Paging reuses the adapter shared through GroupActivity, while a refresh
                    // always replaces it with a new one bound to the list.
                    if (swipeView == null) {
                        if (GroupActivity.blogadaptor == null) {
                            GroupActivity.blogadaptor = new Custom_Blog((AppCompatActivity)getActivity(),ApplicationCalss.getInstance().m.m_bloglist);
                            listview.setAdapter(GroupActivity.blogadaptor);
                        } else {
                            GroupActivity.blogadaptor.notifyDataSetChanged();
                        }
                    } else {
                        GroupActivity.blogadaptor = new Custom_Blog((AppCompatActivity)getActivity(),ApplicationCalss.getInstance().m.m_bloglist);
                        listview.setAdapter(GroupActivity.blogadaptor);
                    }
                }
                if(swipeView!=null) {
                    // onPostExecute already runs on the UI thread, so runOnUiThread runs this at
                    // once rather than posting it.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (swipeView.isRefreshing()) {
                                swipeView.setRefreshing(false);
                            }
                        }
                    });
                }
                // Cleared after every completed blog request, success or failure.
                completescrolling = false;
                // This must use the same condition as onPreExecute so the footer is removed only
                // when it was added.
                if(!checkstatus&&footer!=null) {
                    listview.removeFooterView(footer);
                }
            }
            catch (Exception e)
            {
            }
        }

    }
    // Same request flow as GetBlogByrefresh, but it pages with pcount and pcounts and reads the
    // poll lists.
    @SuppressLint("StaticFieldLeak")
    private class GetPollByrefresh extends AsyncTask<SwipeRefreshLayout, Void,String> {
        final OkHttpClient client=CommonFunctions.HtppcallforGet();
        SwipeRefreshLayout swipeView;
        boolean checkgroupdata = true;
        View footer;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(!checkstatus){
                listview.addFooterView(footer);
            }
        }

        private GetPollByrefresh(Context ctx) {
            LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            footer = inflater.inflate(R.layout.base_list_item_loading_footer, null, false);
        }


        protected String doInBackground(SwipeRefreshLayout... params) {

            try {
                swipeView=params[0];
            }
            catch (Exception b)
            {
                swipeView=null;
            }
            int parsetype=2;
            String url="https://api.portal.example/poll/?api_key=YOUR_API_KEY&fields=vid,uid,status,comment,nid,type,language,created,changed,title_field,body,field_deadline,field_is_feature,field_questions,field_start_date,field_theme_image,og_group_ref,current_status,active,allowvotes,comment_count,alias,field_survey_image,field_poll_attachment,field_survey_id&sort=created&direction=DESC&page="+pcount;
            try{
                // Without a refresh layout this is a paging or search request
                if(swipeView==null)
                {
                    if(checksearchstatus)
                    {  url="https://api.portal.example/poll/?api_key=YOUR_API_KEY&fields=vid,uid,status,comment,nid,type,language,created,changed,title_field,body,field_deadline,field_is_feature,field_questions,field_start_date,field_theme_image,og_group_ref,current_status,active,allowvotes,comment_count,alias,field_survey_image,field_poll_attachment,field_survey_id"+ApplicationCalss.getInstance().tdb.getString("directiont")+"&parameters[title]="+titletext+"&page="+pcounts;
                        parsetype=4;
                    }
                    else if(landing==1&&ppage==1)
                    {
                        url=ApplicationCalss.getInstance().tdb.getString("pollurl")+"&page="+pcount;
                        parsetype=4;
                    }
                    else {
                        url="https://api.portal.example/poll/?api_key=YOUR_API_KEY&fields=vid,uid,status,comment,nid,type,language,created,changed,title_field,body,field_deadline,field_is_feature,field_questions,field_start_date,field_theme_image,og_group_ref,current_status,active,allowvotes,comment_count,alias,field_survey_image,field_poll_attachment,field_survey_id&sort=created&direction=DESC&page="+pcount;
                        parsetype=3;
                    }
                }
                Request request = new Request.Builder().url(url).build();
                Response response= client.newCall(request).execute();
                // A failed response leaves the poll lists untouched, and onPostExecute then only
                // removes the footer.
                if(!response.isSuccessful()){
                    checkgroupdata=false;
                }else {
                    String jsondata=response.body().string();
                    if(jsondata.contains("No entities found"))
                    {
                        checkgroupdata=false;
                    }else {
                        if(swipeView!=null) {
                            ApplicationCalss.getInstance().tdb.putString("polldata", jsondata);
                        }
                        if(checksearchstatus)
                        {
                            pcount2=0;
                        }else {pcount1=0;}
                        DataParse(jsondata,4,parsetype);
                        checkgroupdata=true;
                    }
                }
            }
            catch (IOException ioex){
                checkgroupdata=false;
                // Only an IOException sets pcount1 to 1; any other exception is swallowed and
                // leaves checkgroupdata at its initial true, so onPostExecute still takes the
                // success path.
                pcount1=1;
            }
            catch (Exception ex)
            {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String message) {
            try {
                super.onPostExecute(message);
                // On failure only the footer is removed; the refresh indicator and
                // completescrolling keep their current values.
                if(!checkgroupdata)
                {
                    if(footer!=null) {
                        listview.removeFooterView(footer);
                    }
                }
                else {
                    messagetext.setVisibility(View.GONE);
                    if (landing == 1 && ppage == 1&&swipeView==null) {
                        if (ApplicationCalss.getInstance().m.m_polllistfilter.size() == 0) {
                            messagetext.setVisibility(View.VISIBLE);
                            messagetext.setText(getString(R.string.gpollmessage));
                        }
                        if (ApplicationCalss.getInstance().m.m_polllistfilter.size() > 0) {

                        }
                        if(polladaptor!=null)
                        {
                            polladaptor.notifyDataSetChanged();
                        }else {
                            listview.setAdapter(polladaptor);
                            polladaptor.notifyDataSetChanged();
                        }
                    } else {
                        if (ApplicationCalss.getInstance().m.m_polllist.size() == 0) {
                            messagetext.setVisibility(View.VISIBLE);
                            messagetext.setText(getString(R.string.gpollmessage));
                        }
                        if (swipeView == null) {
                            // Search results and a landing first page notify this fragment's own
                            // polladaptor rather than the shared GroupActivity one.
                            if(checksearchstatus)
                            {
                                polladaptor.notifyDataSetChanged();
                            }else {
                                if (landing == 1 && ppage == 1) {
                                    polladaptor.notifyDataSetChanged();
                                } else {
                                    if (GroupActivity.polladaptor == null) {
                                        GroupActivity.polladaptor = new Custom_Poll((AppCompatActivity)getActivity(),ApplicationCalss.getInstance().m.m_polllist);
                                        listview.setAdapter(GroupActivity.polladaptor);
                                    } else {
                                        GroupActivity.polladaptor.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else {
                            GroupActivity.polladaptor = new Custom_Poll((AppCompatActivity)getActivity(),ApplicationCalss.getInstance().m.m_polllist);
                            listview.setAdapter(GroupActivity.polladaptor);
                        }
                    }
                    if(swipeView!=null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (swipeView.isRefreshing()) {
                                    swipeView.setRefreshing(false);
                                }
                            }
                        });
                    }
                    completescrolling = false;
                    if(!checkstatus&&footer!=null) {
                        listview.removeFooterView(footer);
                    }
                }
            }
            catch (Exception e)
            {
            }
        }

    }

}
