package in.rennetia.mobile;

import android.app.Dialog;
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
import in.rennetia.mobile.adaptor.Custom_Discuss;
import in.rennetia.mobile.adaptor.Custom_Group;
import in.rennetia.mobile.adaptor.Custom_Poll;
import in.rennetia.mobile.adaptor.Custom_Talk;
import in.rennetia.mobile.adaptor.Custom_Task;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows one ListView whose adapter the two loaders replace. The static page counters are shared by
 * every instance.
 */
public class SwipeFragment extends Fragment implements AbsListView.OnScrollListener {
	
	/**
	 * Shows the per-tab empty message whenever the loaded list has no items.
	 */
	private TextView messagetext;
	private Custom_Task taskadapter;
	/**
	 * Static, so this page number is shared by every instance of the fragment and outlives any one
	 * of them. Plain and landing talk loads request this page, and so does a refresh.
	 */
	private static int tlcount=0;
	/**
	 * Static; set back to 0 after each successful talk load made outside search.
	 */
	private static int tlcount1=0;
	/**
	 * Static; set back to 0 after each successful talk load made during search.
	 */
	private static int tlcount2=0;
	private boolean completescrolling;
	/**
	 * Static; when it and tlpage both equal 1, next-page loads use the stored "talkurl" address
	 * instead of the default one.
	 */
	private static int landing=0;
	private Custom_Discuss discussadaptor;
	/**
	 * Static page number used only by paged talk searches built from titletext.
	 */
	private static int tlcounts=0;
	private Custom_Talk talkadaptor;
	private Custom_Group groupadapter;
	private String titletext; 
	private Custom_Poll polladaptor;
	private static int tlpage=0;
	private boolean checkstatus;
	private boolean checksearchstatus; 
	private ListView listview;
	// Searches one list by title; params are the tab index (0 group, 1 task, 2 discuss, 3 poll, 4 blog, 5 talk) and the title
	public class GetSearch extends AsyncTask<String,Void,String>{final OkHttpClient client=CommonFunctions.HtppcallforGet();final Dialog myDialog=CommonFunctions.showDialog(getActivity());
		/**
		 * Kept as a field so onPostExecute knows which list and adapter to show.
		 */
		int poss;
		String title;
		/**
		 * The back key can dismiss the dialog but a touch outside cannot. It stays up until
		 * onPostExecute.
		 */
		@Override protected void onPreExecute(){super.onPreExecute();myDialog.setCancelable(true);myDialog.setCanceledOnTouchOutside(false);myDialog.show();}
		/**
		 * urls[0] must parse as an int and urls[1] must be non-null. An empty title leaves out the
		 * title parameter and keeps only the stored direction suffix.
		 */
		@Override protected String doInBackground(String...urls){try{poss=Integer.parseInt(urls[0]);title=urls[1];String bloglist="",grouplist="",discusslist="",polllist="",talklist="",tasklist="";
			// Each branch clears its own filter list before the request, so new results never mix
			// with an earlier search.
			if(poss==0){grouplist="https://api.rennetia.in/group/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,"+"changed,body,field_group_logo,field_is_feature,cid,statistics,alias"+ApplicationCalss.getInstance().tdb.getString("directiong");if(title.equals("")){}else{grouplist="https://api.rennetia.in/group/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_logo,field_is_feature,cid,statistics,alias"+ApplicationCalss.getInstance().tdb.getString("directiong")+"&parameters[title]="+title;}ApplicationCalss.getInstance().m.m_groupslistfilter.clear();}
			else if(poss==1){tasklist="https://api.rennetia.in/task/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_thumb_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_api_submission_link,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags,hide_image_upload"+ApplicationCalss.getInstance().tdb.getString("directiont");if(title.equals("")){}else{tasklist="https://api.rennetia.in/task/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_thumb_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_api_submission_link,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags,hide_image_upload"+ApplicationCalss.getInstance().tdb.getString("directiont")+"&parameters[title]="+title;	}ApplicationCalss.getInstance().m.m_dotasklistfilter.clear();}
			else if(poss==2){discusslist="https://api.rennetia.in/discuss/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_issue_image,og_group_ref,field_start_date,field_deadline,field_is_feature," +"cid,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags"+ApplicationCalss.getInstance().tdb.getString("directiond");if(title.equals("")){}else{discusslist="https://api.rennetia.in/discuss/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_issue_image,og_group_ref,field_start_date,field_deadline,field_is_feature," +"cid,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags"+ApplicationCalss.getInstance().tdb.getString("directiond")+"&parameters[title]="+title;}ApplicationCalss.getInstance().m.m_discusslistfilter.clear();}
			else if(poss==3){polllist="https://api.rennetia.in/poll/?api_key=YOUR_API_KEY&fields=vid,uid,status,comment,nid,type,language,created,changed,title_field,body,field_deadline,field_is_feature,field_questions,"+"field_start_date,field_theme_image,og_group_ref,current_status,active,allowvotes,comment_count,alias,field_survey_image,field_poll_attachment,field_survey_id"+ApplicationCalss.getInstance().tdb.getString("directionp");if(title.equals("")){}else{polllist="https://api.rennetia.in/poll/?api_key=YOUR_API_KEY&fields=vid,uid,status,comment,nid,type,language,created,changed,title_field,body,field_deadline,field_is_feature,field_questions,"+"field_start_date,field_theme_image,og_group_ref,current_status,active,allowvotes,comment_count,alias,field_survey_image,field_poll_attachment,field_survey_id"+ApplicationCalss.getInstance().tdb.getString("directionp")+"&parameters[title]="+title;}ApplicationCalss.getInstance().m.m_polllistfilter.clear();}
			else if(poss==4){bloglist="https://api.rennetia.in/blog/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,body,comment,nid,type,language,created,changed,body,field_blog_thumb_image,field_blog_url,field_is_feature,og_group_ref,cid,alias"+ApplicationCalss.getInstance().tdb.getString("directionb");if(title.equals("")){}else{bloglist="https://api.rennetia.in/blog/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,body,comment,nid,type,language,created,changed,body,field_blog_thumb_image,field_blog_url,field_is_feature,og_group_ref,cid,alias"+ApplicationCalss.getInstance().tdb.getString("directionb")+"&parameters[title]="+title;}ApplicationCalss.getInstance().m.m_bloglistfilter.clear();}
			else if(poss==5){talklist="https://api.rennetia.in/talk/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_talk_thumb_image,og_g\n" +"roup_ref,field_start_date,field_deadline,submission_state,field_is_feature,cid,field_talk_time,current_status,field_embed_code,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_talk_tags,field_show_tabs,field_groupissue_link"+ApplicationCalss.getInstance().tdb.getString("directiontl");if(title.equals("")){}else{talklist="https://api.rennetia.in/talk/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_talk_thumb_image,og_g\n" +"roup_ref,field_start_date,field_deadline,submission_state,field_is_feature,cid,field_talk_time,current_status,field_embed_code,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_talk_tags,field_show_tabs,field_groupissue_link"+ApplicationCalss.getInstance().tdb.getString("directiontl")+"&parameters[title]="+title;	}ApplicationCalss.getInstance().m.m_talklistfilter.clear();}
			// The second DataParse argument is the tab index plus one, so talk (5) passes 6, the
			// same value GetTalkByrefresh passes. A failed response, a "No entities found" body or
			// any exception parses nothing. The filter list then stays cleared, and onPostExecute
			// shows the empty message.
			if(poss==5){Request request_json=new Request.Builder().url(talklist).build();Response responses=client.newCall(request_json).execute();if(!responses.isSuccessful())return null;String jsonData=responses.body().string();if(jsonData.contains("No entities found")){}else{DataParse(jsonData,poss+1,5);}}else if(poss==3){Request request_json=new Request.Builder().url(polllist).build();Response responses=client.newCall(request_json).execute();if(!responses.isSuccessful())return null;String jsonData=responses.body().string();if(jsonData.contains("No entities found")){}else{DataParse(jsonData,poss+1,5);}}else if(poss==2){Request request_json=new Request.Builder().url(discusslist).build();Response responses=client.newCall(request_json).execute();if(!responses.isSuccessful())return null;String jsonData=responses.body().string();if(jsonData.contains("No entities found")){}else{DataParse(jsonData,poss+1,5);}}else if(poss==1){Request request_json=new Request.Builder().url(tasklist).build();Response responses=client.newCall(request_json).execute();if(!responses.isSuccessful())return null;String jsonData=responses.body().string();if(jsonData.contains("No entities found")){}else{DataParse(jsonData,poss+1,5);}}else if(poss==0){Request request_json=new Request.Builder().url(grouplist).build();Response responses=client.newCall(request_json).execute();if(!responses.isSuccessful())return null;String jsonData=responses.body().string();if(jsonData.contains("No entities found")){}else{DataParse(jsonData,poss+1,5);}}else if(poss==4){Request request_json=new Request.Builder().url(bloglist).build();Response responses=client.newCall(request_json).execute();if(!responses.isSuccessful())return null;String jsonData=responses.body().string();if(jsonData.contains("No entities found")){}else{DataParse(jsonData,poss+1,5);}}}catch(Exception e){}return null;}
		/**
		 * The message is hidden first and shown again only when the chosen filter list is empty. A
		 * new adapter is built on every search. An index outside 0 to 5 sets no adapter but still
		 * dismisses the dialog.
		 */
		@Override protected void onPostExecute(String result){super.onPostExecute(result);try{messagetext.setVisibility(View.GONE);if(poss==5){if(ApplicationCalss.getInstance().m.m_talklistfilter.size()==0){messagetext.setVisibility(View.VISIBLE);messagetext.setText(getString(R.string.gtalkmessage));}talkadaptor=new Custom_Talk((AppCompatActivity) getActivity(),ApplicationCalss.getInstance().m.m_talklistfilter);listview.setAdapter(talkadaptor);}else if(poss==3){if(ApplicationCalss.getInstance().m.m_polllistfilter.size()==0){messagetext.setVisibility(View.VISIBLE);messagetext.setText(getString(R.string.gpollmessage));}polladaptor=new Custom_Poll((AppCompatActivity) getActivity(),ApplicationCalss.getInstance().m.m_polllistfilter);listview.setAdapter(polladaptor);}else if(poss==2){if(ApplicationCalss.getInstance().m.m_discusslistfilter.size()==0){messagetext.setVisibility(View.VISIBLE);messagetext.setText(getString(R.string.gdiscussmessage));}discussadaptor=new Custom_Discuss((AppCompatActivity) getActivity(),ApplicationCalss.getInstance().m.m_discusslistfilter);listview.setAdapter(discussadaptor);}else if(poss==1){if(ApplicationCalss.getInstance().m.m_dotasklistfilter.size()==0){messagetext.setVisibility(View.VISIBLE);messagetext.setText(getString(R.string.gtaskmessage));}taskadapter=new Custom_Task((AppCompatActivity) getActivity(),ApplicationCalss.getInstance().m.m_dotasklistfilter);listview.setAdapter(taskadapter);}else if(poss==0){if(ApplicationCalss.getInstance().m.m_groupslistfilter.size()==0){messagetext.setVisibility(View.VISIBLE);messagetext.setText(getString(R.string.ggroupmessage));}groupadapter=new Custom_Group((AppCompatActivity) getActivity(),ApplicationCalss.getInstance().m.m_groupslistfilter);listview.setAdapter(groupadapter);}else if(poss==4){if(ApplicationCalss.getInstance().m.m_bloglistfilter.size()==0){messagetext.setVisibility(View.VISIBLE);messagetext.setText(getString(R.string.gblogmessage));}Custom_Blog blogadapter=new Custom_Blog((AppCompatActivity) getActivity(),ApplicationCalss.getInstance().m.m_bloglistfilter);listview.setAdapter(blogadapter);}myDialog.dismiss();}catch(Exception e){}}}
	// Loads talks; without a SwipeRefreshLayout it loads the next page, with one it refreshes the list
	private class GetTalkByrefresh extends AsyncTask<SwipeRefreshLayout,Void,String>{boolean checkgroupdata=true;View footer;final OkHttpClient client=CommonFunctions.HtppcallforGet();SwipeRefreshLayout swipeView;
		/**
		 * Inflated without a parent, so the ListView supplies layout params when it adds it as a
		 * footer.
		 */
		private GetTalkByrefresh(Context ctx){LayoutInflater inflater=(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);footer=inflater.inflate(R.layout.base_list_item_loading_footer,null,false);}
		/**
		 * The footer is added only when checkstatus is false and removed under the same test. If
		 * checkstatus changes while the task runs, the footer is never removed.
		 */
		@Override protected void onPreExecute(){super.onPreExecute();if(checkstatus==false){listview.addFooterView(footer);}}
		/**
		 * If execute() is called with no argument, reading param[0] throws. The catch leaves
		 * swipeView null, which selects next-page loading. valuz keeps 2 only on a refresh.
		 */
		@Override protected String doInBackground(SwipeRefreshLayout...param){try{swipeView=param[0];}catch(Exception e){swipeView=null;}int valuz=2;String talklist="";
			// Newest first by created. A refresh uses this URL unchanged.
			talklist="https://api.rennetia.in/talk/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_talk_thumb_image,og_g\n" +"roup_ref,field_start_date,field_deadline,submission_state,field_is_feature,cid,field_talk_time,current_status,field_embed_code,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_talk_tags,field_show_tabs,field_groupissue_link&sort=created&direction=DESC&page="+tlcount;
			// Without swipeView there are three cases. Search uses titletext and tlcounts with
			// valuz 4. Landing uses "talkurl" and tlcount with valuz 4. Otherwise the default URL
			// is used with valuz 3. Only a refresh stores the raw JSON under "talkdata". Any
			// failure leaves checkgroupdata false and parses nothing.
			try{if(swipeView==null){if(checksearchstatus){valuz=4;talklist="https://api.rennetia.in/talk/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_talk_thumb_image,og_g\n" +"roup_ref,field_start_date,field_deadline,submission_state,field_is_feature,cid,field_talk_time,current_status,field_embed_code,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_talk_tags,field_show_tabs,field_groupissue_link"+ApplicationCalss.getInstance().tdb.getString("directiont")+"&parameters[title]="+titletext+"&page="+tlcounts;}else if(landing==1&&tlpage==1){valuz=4;talklist=ApplicationCalss.getInstance().tdb.getString("talkurl")+"&page="+tlcount;}else{valuz=3;talklist="https://api.rennetia.in/talk/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_talk_thumb_image,og_g\n" +"roup_ref,field_start_date,field_deadline,submission_state,field_is_feature,cid,field_talk_time,current_status,field_embed_code,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_talk_tags,field_show_tabs,field_groupissue_link&sort=created&direction=DESC&page="+tlcount;}}Request request_json=new Request.Builder().url(talklist).build();Response responses=client.newCall(request_json).execute();if(!responses.isSuccessful()){checkgroupdata=false;return null;}String jsonData=responses.body().string();if(jsonData.contains("No entities found")){checkgroupdata=false;}else{if(swipeView==null){}else{ApplicationCalss.getInstance().tdb.putString("talkdata",jsonData);}if(checksearchstatus){tlcount2=0;}else{tlcount1=0;}DataParse(jsonData,6,valuz);checkgroupdata=true;}}catch(IOException e){checkgroupdata=false;}catch(IllegalArgumentException e){checkgroupdata=false;}catch(Exception e){checkgroupdata=false;}return null;}
		/**
		 * A landing load without a refresh keeps its adapter in this fragment, not on the
		 * activity.
		 */
		@Override protected void onPostExecute(String result){super.onPostExecute(result);try{messagetext.setVisibility(View.GONE);checkgroupdata=false;if(landing==1&&tlpage==1&&swipeView==null){
			// Outside landing mode the adapter is held on the host activity, so the host must be a
			// GroupActivity. Otherwise the cast throws, the catch swallows it, and the refresh
			// spinner and footer are left as they were. The search case only notifies, so
			// GetSearch must already have set talkadaptor. A refresh always replaces the adapter.
			// onPostExecute already runs on the main thread, so runOnUiThread runs the spinner
			// reset at once. completescrolling is cleared whether or not the load succeeded.
			if(ApplicationCalss.getInstance().m.m_talklistfilter.size()==0){messagetext.setVisibility(View.VISIBLE);messagetext.setText(getString(R.string.gtalkmessage));}if(talkadaptor!=null){talkadaptor.notifyDataSetChanged();}else{talkadaptor=new Custom_Talk((AppCompatActivity) getActivity(),ApplicationCalss.getInstance().m.m_talklist);listview.setAdapter(talkadaptor);talkadaptor.notifyDataSetChanged();}}else{if(ApplicationCalss.getInstance().m.m_talklist.size()==0){messagetext.setVisibility(View.VISIBLE);messagetext.setText(getString(R.string.gtalkmessage));}if(swipeView==null){if(checksearchstatus){talkadaptor.notifyDataSetChanged();}else{if(landing==1&&tlpage==1){talkadaptor.notifyDataSetChanged();}else{if(((GroupActivity) getActivity()).talkadaptor==null){((GroupActivity) getActivity()).talkadaptor=new Custom_Talk((AppCompatActivity) getActivity(),ApplicationCalss.getInstance().m.m_talklist);listview.setAdapter(((GroupActivity) getActivity()).talkadaptor);}else{((GroupActivity) getActivity()).talkadaptor.notifyDataSetChanged();}}}}else{((GroupActivity) getActivity()).talkadaptor=new Custom_Talk((AppCompatActivity) getActivity(),ApplicationCalss.getInstance().m.m_talklist);listview.setAdapter(((GroupActivity) getActivity()).talkadaptor);}}if(swipeView==null){}else{getActivity().runOnUiThread(new Runnable(){@Override public void run(){if(swipeView.isRefreshing())swipeView.setRefreshing(false);}});}completescrolling=false;if(checkstatus==false){if(footer!=null){listview.removeFooterView(footer);}}}catch(Exception e){}}}
}
