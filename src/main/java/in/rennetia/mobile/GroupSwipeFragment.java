/*
 * Shows one content type of a group (tasks, discussions, polls, blogs or talks) in a ListView. It
 * fetches JSON filtered by the host activity's group id and appends the parsed items to shared
 * lists reached through ApplicationCalss.getInstance(). onCreateView starts GetGroupsDetails,
 * which downloads a first page only when that type's shared list is empty and then binds a
 * type-specific adapter to the list. When a scroll settles idle at the bottom, isScrollCompleted
 * advances a static page counter and launches the matching ...Byrefresh task, which fetches off
 * the UI thread, parses in onPostExecute and notifies the adapter. The static counters and busy
 * flags are shared by every instance, so one type's running load-more blocks another for that type
 * until its flag is reset.
 */
package in.rennetia.mobile;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
 * Registers itself as the list's scroll listener in onCreateView, so the two scroll callbacks at
 * the end of the class drive load-more.
 */
public class GroupSwipeFragment extends Fragment implements AbsListView.OnScrollListener{

	/**
	 * Bundle key under which newInstance stores the tab index and onCreateView reads it back.
	 */
	private static final String ARG_POSITION = "position";
	/**
	 * These four are written by the scroll callbacks and read by isScrollCompleted to decide
	 * whether the last row is on screen while the list is idle.
	 */
	int currentFirstVisibleItem = 0;
	int currentVisibleItemCount = 0;
	int totalItemCount = 0;
	int currentScrollState = 0;
	Long offset = 10L;
	/**
	 * Tab index from the arguments. It picks the content type (0 task, 1 discuss, 2 poll, 3 blog,
	 * 4 talk) for the first-page fetch, the adapter choice and the load-more branch.
	 */
	private int position1;
	private ListView listview;
	/**
	 * Each adapter is created in GetGroupsDetails.onPostExecute over a shared list. The refresh
	 * tasks only append to that list and call notifyDataSetChanged on the adapter.
	 */
	private Custom_Task taskadapter;
	private Custom_Discuss discussadaptor;
	private Custom_Poll polladaptor;
	private Custom_Talk talkadaptor;
	private Custom_Blog blogadapter;
	/**
	 * Shown before the first-page fetch only when the static check flag is set, and hidden once
	 * that fetch finishes.
	 */
	private ProgressBar progressBar;
	private CardView card_view;
	/**
	 * Cleared by isScrollCompleted just before each load-more; the refresh tasks add their loading
	 * footer only while it is false.
	 */
	private boolean checkstatus;
	private EditText editsearch;
	/**
	 * Hidden in onCreateView and shown with a no-content text when this tab's shared list is still
	 * empty after a fetch.
	 */
	private TextView messgetext;
	private boolean checksearchstatusonpause;
	private int lastLastitem=0;
	private boolean canScroll;


	/**
	 * check and all the counters below are static, so every instance shares them and they outlive
	 * any one fragment. Each xcount is the page number for the next load-more. Each xcount1 is a
	 * busy flag: 0 means idle, and 1 means a load-more was started for that type. A type's pair is
	 * reset when its first page is fetched again, as for another group.
	 */
	private static boolean check;
	private static int tcount = 0;
	private static int tcount1 = 0;
	private static int dcount = 0;
	private static int dcount1 = 0;
	private static int pcount = 0;
	private static int pcount1 = 0;
	private static int tlcount = 0;
	private static int tlcount1 = 0;
	private static int bcount = 0;
	private static int bcount1 = 0;

	// a selects the target list: 0 task, 1 discuss, 2 poll, 3 blog, 4 talk
	private void DataParse(String result, int a) {
		// Appends every entry of the JSON array in result to the shared list chosen by a, without
		// checking whether an item is already there. A result that does not parse as a JSON array
		// adds nothing. The first-page fetch calls this on the worker thread, while the refresh
		// tasks call it on the UI thread.
		try {
			JSONArray jsongroupArray = new JSONArray(result);

			for (int i = 0; i < jsongroupArray.length(); i++) {
				if (a == 2) {
					try{						          
                        JSONObject jsonObj=jsongroupArray.getJSONObject(i);
                        
                        // The poll is built before its questions, so that its question list can be
                        // filled from field_questions below.
                        Poll groupItem = DataParse.MyPoll(jsonObj);
                        
                        try{
                            // field_questions holds a JSON string whose "und" value is in turn a
                            // JSON array. Each element's target_id becomes one PollQuestion, also
                            // stored in m_nid. Example: an "und" array of two objects with
                            // target_id "12" and "15" yields two questions with those ids.
                            String field_questions= jsonObj.getString("field_questions");
                                    JSONObject json1=new JSONObject(field_questions);
                                    
                                    String content1= json1.getString("und");
                                    JSONArray pollarray=new JSONArray(content1);
                                    
                                    for(int z=0;z<pollarray.length();z++){
                                        JSONObject json2=pollarray.getJSONObject(z);
                                        String targetid=json2.getString("target_id");
                                        PollQuestion model = new PollQuestion(targetid,"","0");
                                        model.m_nid=targetid;
                                        groupItem.m_pollquestionlist.add(model);
                                    }
                        }catch(JSONException exce){
                           
                        }
                       // A poll whose field_questions is missing or malformed is still added,
                       // keeping any questions parsed before the failure.
                       ApplicationCalss.getInstance().m.m_polllistfilter.add(groupItem);
                        
                     }catch(JSONException exce){
                    	 // a malformed poll entry stops the parsing
                    	 return;
                     }
				} else {
					// For the other four types, an exception on one entry skips only that entry,
					// and the loop goes on with the next one.
					try{

						if (a == 0) {
							DoTask groupItem = DataParse.MyTask(jsongroupArray
									.getJSONObject(i));

							ApplicationCalss.getInstance().m.m_dotasklistfilter.add(groupItem);
						} else if (a == 1) {
							Discuss groupItem = DataParse.MyDiscuss(jsongroupArray
									.getJSONObject(i));


							ApplicationCalss.getInstance().m.m_discusslistfilter.add(groupItem);
						} else if(a==3){
							Blog groupItem = DataParse.MyBlog(jsongroupArray
									.getJSONObject(i));

							ApplicationCalss.getInstance().m.m_bloglistfilter.add(groupItem);
						}else if(a==4){
							Talk groupItem = DataParse.MyTalk(jsongroupArray
									.getJSONObject(i));

							ApplicationCalss.getInstance().m.m_talklistfilter.add(groupItem);
						}

					}catch(Exception exc){

					}
				}

			}


		} catch (JSONException exc) {

			return;
		}


	}

	/**
	 * Acts only when rows are visible, the list is idle and the last visible row is the last item.
	 * Example: with totalItemCount 20, first visible 14 and 6 visible, 14 + 6 = 20, so a load-more
	 * for position1's type is considered. With first visible 13, the sum is 19 and nothing
	 * happens.
	 */
	private void isScrollCompleted() {
		
		
		if (currentVisibleItemCount > 0 && currentScrollState == SCROLL_STATE_IDLE) {
	        
            if (totalItemCount == (currentFirstVisibleItem + currentVisibleItemCount)) {
            	 try{	
            		 checkstatus=false;
                         /*** In this way I detect if there's been a scroll which has completed ***/
                         /*** do the work for load more date! ***/
                         
                         switch (position1) {
                         case 0:
                        	 // The page number advances only while the busy flag reads 0 or 2. The
                        	 // flag is then set to 1, so further bottom-of-list events are ignored
                        	 // until the task's onPostExecute clears it. Cases 1 to 4 follow the
                        	 // same scheme but treat only 0 as idle.
                        	 if(tcount1==0||tcount1==2){
                        		 tcount=tcount+1;
                        	 }
                         
                        if(tcount1==0||tcount1==2){
                        	 tcount1=1;
                        	 // A task is launched only when the shared list already holds at least
                        	 // 20 items. With fewer, the page number has still advanced and the
                        	 // flag stays 1. Later scrolls for this type then do nothing until the
                        	 // first-page fetch resets the pair.
                        	 if(ApplicationCalss.getInstance().m.m_dotasklistfilter.size()>=20){
                             // getContext() is handed to the task so that its constructor can
                             // inflate the loading footer before onPreExecute adds it.
                             new GetTaskByrefresh(getContext()).execute();}
                         }
                         break;
                         case 1:
                        if(dcount1==0){
                        	 dcount=dcount+1;
                        	 dcount1=1;
                        	 if(ApplicationCalss.getInstance().m.m_discusslistfilter.size()>=20){
                        		 
                        	 new GetDiscussByrefresh(getContext()).execute();}
                         }
                         break;
                         case 2:
                        	 if(pcount1==0){
                        		 pcount=pcount+1;
                        		 pcount1=1;
                        		 if(ApplicationCalss.getInstance().m.m_polllistfilter.size()>=20){
                                 new GetPollByrefresh(getContext()).execute();}
                             }
                             break;
                         case 3:
                        	 if(bcount1==0){
                        		 bcount=bcount+1;
                        		 bcount1=1;
                        		 if(ApplicationCalss.getInstance().m.m_bloglistfilter.size()>=20){
                                 new GetBlogByrefresh(getContext()).execute();}
                             }
                             break;
                         case 4:
                        	 if(tlcount1==0){
                        		 tlcount=tlcount+1;
                        		 tlcount1=1;
                        		 if(ApplicationCalss.getInstance().m.m_talklistfilter.size()>=20){
                                 new GetTalkByrefresh(getContext()).execute();}
                             }
                             break;
                         default:
                         break;
                         }
                     


                       
                 }catch(Exception exc){
                	
                 }     }
        }
		
	}

	/**
	 * Setting the shared check flag lets whichever GetGroupsDetails runs onPreExecute next, from
	 * any instance, show the progress bar. That task clears the flag, so later first-page fetches
	 * run without the bar.
	 */
	public static GroupSwipeFragment newInstance(int position) {
		GroupSwipeFragment f = new GroupSwipeFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);

		check=true;

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Expects a fragment built by newInstance, since the tab index is read from the arguments.
		position1 = getArguments().getInt(ARG_POSITION);

		View v = inflater.inflate(R.layout.page1, container, false);



		listview  = (ListView) v.findViewById(R.id.myid);
		
		listview.setOnScrollListener(this);

		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);

		card_view = (CardView) v.findViewById(R.id.card_view);

		editsearch = (EditText) v.findViewById(R.id.editsearch);
		messgetext = (TextView) v.findViewById(R.id.messgetext);
		messgetext.setVisibility(View.GONE);
		editsearch.setVisibility(View.GONE);
		card_view.setVisibility(View.GONE);
		// The views used by the task's callbacks are bound above before it starts. The tab index
		// is passed as a string and parsed back in doInBackground.
		GetGroupsDetails obj=new GetGroupsDetails();
		obj.execute(String.valueOf(position1));


		return v;
	}

	/**
	 * Loads the first page for one content type and binds its adapter. position keeps the parsed
	 * index for onPostExecute, which runs on the UI thread.
	 */
	private class GetGroupsDetails extends AsyncTask<String, Void, String> {
		int position;
		final OkHttpClient client = CommonFunctions.HtppcallforGet();
        boolean checkgroupdata=true;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(check){
			progressBar.setVisibility(View.VISIBLE);
			check=false;}
		}

		@Override
		protected String doInBackground(String... params) {

			try{	
				position=Integer.parseInt(params[0]);
				// Each case fetches only when its type's shared list is empty; a list that already
				// holds items is shown as is, with no request. The type's page counter and busy
				// flag are reset to 0 here. Example: after the reset, the next load-more raises
				// tcount to 1 and requests page=1.
				switch (Integer.parseInt(params[0])) {
				case 0:
					if(ApplicationCalss.getInstance().m.m_dotasklistfilter.size()==0){
						tcount=tcount1=0;
						try {
							// The host activity must be a GroupIdDetails, whose groupid fills the
							// og_group_ref filter. A failed cast reaches the outer catch, while an
							// IOException in this case is caught just below.
							Request request = new Request.Builder()
							.url("https://api.rennetia.in/task/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_thumb_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_api_submission_link,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags,hide_image_upload&parameters[og_group_ref]="
									+ ((GroupIdDetails) getActivity()).groupid).build();
							Response response = client.newCall(request).execute();

							// On an unsuccessful status the method returns early, and
							// onPostExecute still binds the adapter over the unchanged list.
							if (!response.isSuccessful()) {

								return null;
							}

							String responsedata = response.body()
									.string();

							// Parsing here appends to the shared list before onPostExecute creates
							// the adapter, so no notify is needed.
							DataParse(responsedata, 0);
						} catch (IOException e) {


						}
					}
					break;
				case 1:
					// Unlike case 0, this case and the three after it have no inner catch, so an
					// IOException goes straight to the outer catch.
					if(ApplicationCalss.getInstance().m.m_discusslistfilter.size()==0){
						dcount=dcount1=0;
						Request request = new Request.Builder()
						.url("https://api.rennetia.in/discuss/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_issue_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags&parameters[og_group_ref]="
								+ ((GroupIdDetails) getActivity()).groupid).build();

						Response response = client
								.newCall(request).execute();

						if (!response.isSuccessful()) {

							return null;
						}

						String responsedata = response.body()
								.string();

						DataParse(responsedata, 1);

					}
					break;
				case 2:
					if (ApplicationCalss.getInstance().m.m_polllistfilter.size() == 0) {
						pcount=pcount1=0;

						Request request = new Request.Builder()
						.url("https://api.rennetia.in/poll/?api_key=YOUR_API_KEY&fields=vid,uid,status,comment,nid,type,language,created,changed,title_field,body,field_deadline,field_is_feature,field_questions,field_start_date,field_theme_image,og_group_ref,current_status,active,allowvotes,comment_count,alias,field_survey_image,field_poll_attachment,field_survey_id&parameters[og_group_ref]="
								+ ((GroupIdDetails) getActivity()).groupid)
								.build();

						Response response = client
								.newCall(request).execute();

						if (!response.isSuccessful()) {

							return null;
						}

						String responsedata = response.body()
								.string();

						DataParse(responsedata, 2);
					}
					break;
				case 3:
					if(ApplicationCalss.getInstance().m.m_bloglistfilter.size()==0){
						bcount=bcount1=0;
						Request request = new Request.Builder()
						.url("https://api.rennetia.in/blog/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,body,comment,nid,type,language,created,changed,body,field_blog_thumb_image,field_blog_url,field_is_feature,og_group_ref,cid,alias&parameters[og_group_ref]="
								+ ((GroupIdDetails) getActivity()).groupid).build();

						Response response = client
								.newCall(request).execute();

						if (!response.isSuccessful()) {

							return null;
						}

						String responsedata = response.body()
								.string();

						DataParse(responsedata, 3);

					}
					break;
				case 4:
					if(ApplicationCalss.getInstance().m.m_talklistfilter.size()==0){
						tlcount=tlcount1=0;
						Request request = new Request.Builder()
						.url("https://api.rennetia.in/talk/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_talk_thumb_image,og_group_ref,field_start_date,field_deadline,submission_state,field_is_feature,cid,field_talk_time,current_status,field_embed_code,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_talk_tags,field_show_tabs,field_groupissue_link&parameters[og_group_ref]="
								+ ((GroupIdDetails) getActivity()).groupid).build();

						Response response = client
								.newCall(request).execute();

						if (!response.isSuccessful()) {

							return null;
						}

						String responsedata = response.body()
								.string();

						DataParse(responsedata, 4);

					}
					break;
				default:
					break;
				}
			}catch(Exception exe){
         // Every failure ends here, and the method returns null in all cases, so onPostExecute
         // works only from the shared lists and position.
         checkgroupdata=false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try{
				checkgroupdata=false;
			// For the tab's type, shows a message naming the group if the list is empty, then sets
			// a new adapter over the shared list. The activity must again be a GroupIdDetails for
			// the group name.
			switch (position) {
			case 0:
				
				if(ApplicationCalss.getInstance().m.m_dotasklistfilter.size()==0){
					messgetext.setText(getActivity().getString(R.string.notaskmess)+" "+((GroupIdDetails) getActivity()).groupname+" "+getActivity().getString(R.string.commonmessage));
					messgetext.setVisibility(View.VISIBLE);
				}
				taskadapter = new Custom_Task((AppCompatActivity) getActivity(),
						ApplicationCalss.getInstance().m.m_dotasklistfilter);
				listview.setAdapter(taskadapter);

				break;
			case 1:
				if(ApplicationCalss.getInstance().m.m_discusslistfilter.size()==0){
					messgetext.setText(getActivity().getString(R.string.nodiscussmess)+" "+((GroupIdDetails) getActivity()).groupname+" "+getActivity().getString(R.string.commonmessage));
					messgetext.setVisibility(View.VISIBLE);
				}

				discussadaptor = new Custom_Discuss((AppCompatActivity) getActivity(),
						ApplicationCalss.getInstance().m.m_discusslistfilter);
				listview.setAdapter(discussadaptor);
				break;
			case 2:
				if(ApplicationCalss.getInstance().m.m_polllistfilter.size()==0){
					messgetext.setText(getActivity().getString(R.string.nopollmess)+" "+((GroupIdDetails) getActivity()).groupname+" "+getActivity().getString(R.string.commonmessage));
					messgetext.setVisibility(View.VISIBLE);
				}
				polladaptor = new Custom_Poll((AppCompatActivity) getActivity(),
						ApplicationCalss.getInstance().m.m_polllistfilter);
				listview.setAdapter(polladaptor);
				break;
			case 3:
				if(ApplicationCalss.getInstance().m.m_bloglistfilter.size()==0){

					messgetext.setText(getActivity().getString(R.string.noblogmess)+" "+((GroupIdDetails) getActivity()).groupname+" "+getActivity().getString(R.string.commonmessage));
					messgetext.setVisibility(View.VISIBLE);
				}
				blogadapter = new Custom_Blog((AppCompatActivity) getActivity(),
						ApplicationCalss.getInstance().m.m_bloglistfilter);
				listview.setAdapter(blogadapter);
				break;
			case 4:
				if(ApplicationCalss.getInstance().m.m_talklistfilter.size()==0){

					messgetext.setText(getActivity().getString(R.string.notalkmess)+" "+((GroupIdDetails) getActivity()).groupname+" "+getActivity().getString(R.string.commonmessage));
					messgetext.setVisibility(View.VISIBLE);
				}
				talkadaptor = new Custom_Talk((AppCompatActivity) getActivity(),
						ApplicationCalss.getInstance().m.m_talklistfilter);
				listview.setAdapter(talkadaptor);
				break;
			default:
				break;
			}
			

			}catch(Exception ecc){
				
			}
			// Placed after the try block, so the bar is hidden even when building the adapter
			// threw.
			progressBar.setVisibility(View.INVISIBLE);



		}

	}

	/**
	 * Loads page tcount of tasks for the group, sorted by created in descending order. The page is
	 * appended on the UI thread. The constructor inflates the loading footer from the given
	 * context.
	 */
	public class GetTaskByrefresh extends AsyncTask<Void, Void, Void>{
		private String pendingdata;
		final OkHttpClient client = CommonFunctions.HtppcallforGet();
        boolean checkgroupdata=true;
		View footer ;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!checkstatus){
				// checkstatus was set false by isScrollCompleted just before this task was
				// created, so the footer shows while the page loads.
				listview.addFooterView(footer);	
			}
		}

		private GetTaskByrefresh(Context Context){
			 this.footer = ((LayoutInflater)Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.base_list_item_loading_footer, null, false);
		}
		@Override
		protected Void doInBackground(Void... params) {

			try {
				
					// tcount is not changed on the success path here; isScrollCompleted already
					// advanced it.
					String url="https://api.rennetia.in/task/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_thumb_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_api_submission_link,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags,hide_image_upload&parameters[og_group_ref]="+((GroupIdDetails) getActivity()).groupid+"&sort=created&direction=DESC&page="+tcount;

					Request request = new Request.Builder().url(url).build();
					Response response = client.newCall(request).execute();

					if (!response.isSuccessful()) {
						checkgroupdata=false;
						return null;
					}

					String responsedata = response.body().string();
					// A body containing "No entities found" marks the end of the data, and
					// onPostExecute then only removes the footer.
					if(responsedata.contains("No entities found")){
						checkgroupdata=false;	
					}else{
                        checkgroupdata=true;

					// Items are appended on the UI thread in onPostExecute, just before the
					// adapter is notified.
					pendingdata=responsedata;}

				
				return null;

			} catch (IOException e) {
				checkgroupdata=false;
				// A network error lets the next scroll ask for the same page again.
				tcount=tcount-1;
				tcount1=0;
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
              
			try{
				// After an unsuccessful status or an empty page, only the footer is removed and
				// tcount1 stays 1. No more task pages load until the first-page fetch resets it;
				// the IOException path has already cleared it.
				if(!checkgroupdata){
					if (this.footer != null){
						listview.removeFooterView(this.footer);
					}
				}else{
				// Parsing on the UI thread changes the list and notifies the adapter in the same
				// step.
				DataParse(pendingdata, 0);
				if(ApplicationCalss.getInstance().m.m_dotasklistfilter.size()==0){
					messgetext.setVisibility(View.VISIBLE);
					messgetext.setText(getActivity().getString(R.string.gtaskmessage));
				}
				if(taskadapter!=null){
					taskadapter.notifyDataSetChanged();
				}else{
					listview.setAdapter(taskadapter);
					taskadapter.notifyDataSetChanged();

				}
				// Clearing the busy flag lets the next bottom-of-list scroll raise tcount and
				// request the following page.
				tcount1=0;

				if (this.footer != null){
					listview.removeFooterView(this.footer);
				}
				}

			}catch(Exception exe){
				
			}
		}

	}
	/**
	 * Same flow for talks with tlcount. doInBackground lowers tlcount while the request runs and
	 * raises it again after any response. An IOException or unsuccessful status skips the raise.
	 * Example: tlcount 3 requests page 3, drops to 2 and returns to 3. After a failure it stays 2,
	 * so the next scroll raises it to 3 and asks for page 3 again.
	 */
	private class GetTalkByrefresh extends AsyncTask<Void, Void, Void>{
		private String pendingdata;
		final OkHttpClient client = CommonFunctions.HtppcallforGet();
        boolean checkgroupdata=true;
		View footer ;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!checkstatus){
				listview.addFooterView(footer);	
			}
		}

		private GetTalkByrefresh(Context Context){
			 this.footer = ((LayoutInflater)Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.base_list_item_loading_footer, null, false);
		}
		@Override
		protected Void doInBackground(Void... params) {

			try {
			 

					String url="https://api.rennetia.in/talk/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_talk_thumb_image,og_group_ref,field_start_date,field_deadline,submission_state,field_is_feature,cid,field_talk_time,current_status,field_embed_code,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_talk_tags,field_show_tabs,field_groupissue_link&parameters[og_group_ref]="+((GroupIdDetails) getActivity()).groupid+"&sort=created&direction=DESC&page="+tlcount;
					tlcount=tlcount-1;


					Request request = new Request.Builder().url(url).build();
					Response response = client.newCall(request).execute();

					if (!response.isSuccessful()) {
						checkgroupdata=false;
						return null;
					}

					String responsedata = response.body().string();
					if(responsedata.contains("No entities found")){
						checkgroupdata=false;	
					}else{
                        checkgroupdata=true;
					// The raw response is also written under the "talkdata" key, but only when
					// swipeView is non-null.
					if(this.swipeView!=null){
						ApplicationCalss.getInstance().tdb.putString("talkdata", responsedata);
					}


					// New talk items are appended to the shared list in onPostExecute, for
					// talkadaptor to show.
					pendingdata=responsedata;
				}
				tlcount=tlcount+1;
				return null;

			} catch (IOException e) {
				checkgroupdata=false;
				return null;
			}
		}

		/**
		 * Read only by the check in doInBackground that decides whether to store the raw talk
		 * response.
		 */
		private SwipeRefreshLayout swipeView;

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try{
				// checkgroupdata is overwritten and not consulted here. The page is parsed
				// whenever pendingdata is set, and tlcount1 is cleared after notifying the
				// adapter. After a failed or empty page, the next scroll therefore tries again.
				checkgroupdata=false;
				if(pendingdata!=null){
					DataParse(pendingdata, 4);
				}
				if(ApplicationCalss.getInstance().m.m_talklistfilter.size()==0){
					messgetext.setVisibility(View.VISIBLE);
					messgetext.setText(getActivity().getString(R.string.gtalkmessage));
				}
				if(talkadaptor!=null){
					talkadaptor.notifyDataSetChanged();
				}else{
					listview.setAdapter(talkadaptor);
					talkadaptor.notifyDataSetChanged();

				}
				tlcount1=0;



				if (this.footer != null){
					listview.removeFooterView(this.footer);
				}


			}catch(Exception exe){

			}
		}

	}

	/**
	 * Uses the talk task's lower-then-restore handling of dcount around the request. Example:
	 * dcount 2 requests page 2 and drops to 1. An IOException leaves it at 1, so the next scroll
	 * raises it to 2 and retries page 2.
	 */
	private class GetDiscussByrefresh extends AsyncTask<Void, Void, Void>{
		private String pendingdata;
		final OkHttpClient client = CommonFunctions.HtppcallforGet();
        boolean checkgroupdata=true;
		View footer ;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!checkstatus){
				listview.addFooterView(footer);	
			}
		}

		private GetDiscussByrefresh(Context Context){
			 this.footer = ((LayoutInflater)Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.base_list_item_loading_footer, null, false);
		}
		@Override
		protected Void doInBackground(Void... params) {

			try {
			

					String url="https://api.rennetia.in/discuss/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,comment,nid,type,language,created,changed,body,field_group_issue_image,og_group_ref,field_start_date,field_deadline,field_is_feature,cid,field_sectors,field_suggested_hashtags,current_status,submission_state,field_show_tabs,alias,moderation,comment_post_limit,comment_reply_limit,dont_show_attachement,field_suggested_hashtags,field_hashtags&parameters[og_group_ref]="
							+ ((GroupIdDetails) getActivity()).groupid+"&sort=created&direction=DESC&page="+dcount;
					dcount=dcount-1;


					Request request = new Request.Builder().url(url).build();
					Response response = client.newCall(request).execute();

					if (!response.isSuccessful()) {
						checkgroupdata=false;
						return null;
					}

					String responsedata = response.body().string();
					if(responsedata.contains("No entities found")){
						checkgroupdata=false;	
					}else{
                        checkgroupdata=true;

					// The discuss page is appended in onPostExecute, where dcount1 is reset only
					// when this path was taken.
					pendingdata=responsedata;
				}
				dcount=dcount+1;

			} catch (IOException e) {
			}
			// The empty catch leaves checkgroupdata at its initial true after an IOException.
			// onPostExecute then takes the append branch with pendingdata null, skipping the parse
			// but still clearing dcount1 and removing the footer.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try{
				// An unsuccessful status or "No entities found" sets the flag false, so only the
				// footer is removed. dcount1 stays 1, which stops discuss load-more until the
				// first-page fetch resets it.
				if(!checkgroupdata){
					if (this.footer != null){
						listview.removeFooterView(this.footer);
					}
				}else{
				// pendingdata is null here only when the request threw, and then nothing is
				// parsed.
				if(pendingdata!=null){
					DataParse(pendingdata, 1);
				}
				if(ApplicationCalss.getInstance().m.m_discusslistfilter.size()==0){
					messgetext.setVisibility(View.VISIBLE);
					messgetext.setText(getActivity().getString(R.string.gdiscussmessage));
				}
				if(discussadaptor!=null){
					discussadaptor.notifyDataSetChanged();
				}else{
					listview.setAdapter(discussadaptor);
					discussadaptor.notifyDataSetChanged();

				}
				dcount1=0;



				if (this.footer != null){
					listview.removeFooterView(this.footer);
				}
				
				}

			}catch(Exception exe){

			}
		}

	}
	/**
	 * Follows GetDiscussByrefresh step for step with pcount, pcount1 and the poll list. Each entry
	 * passes through the question-id parsing in DataParse.
	 */
	private class GetPollByrefresh extends AsyncTask<Void, Void, Void>{
		private String pendingdata;
		final OkHttpClient client = CommonFunctions.HtppcallforGet();
        boolean checkgroupdata=true;
		View footer ;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!checkstatus){
				listview.addFooterView(footer);	
			}
		}

		private GetPollByrefresh(Context Context){
			 this.footer = ((LayoutInflater)Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.base_list_item_loading_footer, null, false);
		}
		@Override
		protected Void doInBackground(Void... params) {

			try {
				

					String url="https://api.rennetia.in/poll/?api_key=YOUR_API_KEY&fields=vid,uid,status,comment,nid,type,language,created,changed,title_field,body,field_deadline,field_is_feature,field_questions,field_start_date,field_theme_image,og_group_ref,current_status,active,allowvotes,comment_count,alias,field_survey_image,field_poll_attachment,field_survey_id&parameters[og_group_ref]="
							+ ((GroupIdDetails) getActivity()).groupid+"&sort=created&direction=DESC&page="+pcount;
					// Example: pcount 1 requests page 1 and drops to 0. A response of any
					// successful kind restores 1, while an IOException or unsuccessful status
					// leaves 0.
					pcount=pcount-1;


					Request request = new Request.Builder().url(url).build();
					Response response = client.newCall(request).execute();

					if (!response.isSuccessful()) {
						checkgroupdata=false;
						return null;
					}

					String responsedata = response.body().string();
					if(responsedata.contains("No entities found")){
						checkgroupdata=false;	
					}else{
                        checkgroupdata=true;

					// The poll page is appended in onPostExecute, where pcount1 is reset only when
					// this path was taken.
					pendingdata=responsedata;
				}
				pcount=pcount+1;

			} catch (IOException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try{
				// As with discussions, a failed status or an empty page leaves pcount1 at 1. An
				// IOException falls through to the append branch and clears it.
				if(!checkgroupdata){
					if (this.footer != null){
						listview.removeFooterView(this.footer);
					}
				}else{
				if(pendingdata!=null){
					DataParse(pendingdata, 2);
				}
				if(ApplicationCalss.getInstance().m.m_polllistfilter.size()==0){
					messgetext.setVisibility(View.VISIBLE);
					messgetext.setText(getActivity().getString(R.string.gpollmessage));
				}
				if(polladaptor!=null){
					polladaptor.notifyDataSetChanged();
				}else{
					listview.setAdapter(polladaptor);
					polladaptor.notifyDataSetChanged();

				}
				pcount1=0;



				if (this.footer != null){
					listview.removeFooterView(this.footer);
				}
				}

			}catch(Exception exe){

			}
		}

	}
	/**
	 * Lowers and restores bcount around the request like the talk task, and like it ignores
	 * checkgroupdata in onPostExecute.
	 */
	private class GetBlogByrefresh extends AsyncTask<Void, Void, Void>{
		private String pendingdata;
		final OkHttpClient client = CommonFunctions.HtppcallforGet();
        boolean checkgroupdata=true;
		View footer ;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!checkstatus){
				listview.addFooterView(footer);	
			}
		}

		private GetBlogByrefresh(Context Context){
			 this.footer = ((LayoutInflater)Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.base_list_item_loading_footer, null, false);
		}
		@Override
		protected Void doInBackground(Void... params) {

			try {
				
					String url="https://api.rennetia.in/blog/?api_key=YOUR_API_KEY&fields=vid,uid,title_field,status,body,comment,nid,type,language,created,changed,body,field_blog_thumb_image,field_blog_url,field_is_feature,og_group_ref,cid,alias&parameters[og_group_ref]="
							+ ((GroupIdDetails) getActivity()).groupid+"&sort=created&direction=DESC&page="+bcount;
					// Example: bcount 2 requests page 2 and drops to 1. A response restores 2,
					// while an IOException or unsuccessful status leaves 1, so the next scroll
					// asks for page 2 again.
					bcount=bcount-1;


					Request request = new Request.Builder().url(url).build();
					Response response = client.newCall(request).execute();

					if (!response.isSuccessful()) {
						checkgroupdata=false;
						return null;
					}

					String responsedata = response.body().string();
					if(responsedata.contains("No entities found")){
						checkgroupdata=false;	
					}else{
                        checkgroupdata=true;

					// The blog page is appended in onPostExecute, where bcount1 is reset
					// regardless of this path.
					pendingdata=responsedata;
				}
				bcount=bcount+1;
				return null;
				

			} catch (IOException e) {
				checkgroupdata=false;
				return null;
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try{
				// bcount1 is cleared after a failed or empty page as well, so each later
				// bottom-of-list scroll tries the next page number.
				checkgroupdata=false;
				if(pendingdata!=null){
					DataParse(pendingdata, 3);
				}
				if(ApplicationCalss.getInstance().m.m_bloglistfilter.size()==0){
					messgetext.setVisibility(View.VISIBLE);
					messgetext.setText(getActivity().getString(R.string.gblogmessage));
				}
				if(blogadapter!=null){
					blogadapter.notifyDataSetChanged();
				}else{
					listview.setAdapter(blogadapter);
					blogadapter.notifyDataSetChanged();

				}
				bcount1=0;

				if (this.footer != null){
					listview.removeFooterView(this.footer);
				}

			}catch(Exception exe){

			}
		}

	}



	@Override
	public void onResume() {
		super.onResume();



	}
	/**
	 * Nothing is cancelled here, so a running fetch task can still reach its onPostExecute and
	 * update this fragment's views.
	 */
	@Override
	public void onPause() {
		super.onPause();
		checksearchstatusonpause=true;
	}




	
      /****************************Scroll Listener***********************************/
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Only caches the values. isScrollCompleted makes the decision when the scroll state
		// changes, so a fling that ends at the bottom triggers load-more once the list settles to
		// idle.
		this.currentFirstVisibleItem = firstVisibleItem;
		this.currentVisibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;

	}

   @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Every state change, touch scroll and fling included, calls isScrollCompleted, which
        // ignores every state but idle.
        this.currentScrollState = scrollState;
        this.isScrollCompleted();

    }
}
