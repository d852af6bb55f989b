/*
 * Shows each PollQuestion of one Poll as a row with its title, an answer list backed by a
 * Custom_Answer adapter, SMS voting instructions and a submit control. Submitting requires a user
 * profile and a non-empty token. PostPoll then sends the selected choice as JSON over HTTP on a
 * background thread and marks the question as answered. The SMS button instead builds a text in
 * the static message field and passes it to a messaging app. Listeners are attached once per
 * inflated row, and the holder's position field, updated on each bind, tells them which item is
 * current. qsk and ca carry the submitted question and an answer adapter from getView to PostPoll.
 */
package in.rennetia.mobile.adaptor;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.CommonFunctions;
import in.rennetia.mobile.InterceptorApp;
import in.rennetia.mobile.LoginActivity;
import in.rennetia.mobile.R;
import in.rennetia.mobile.indicator.ExpandableListView;
import in.rennetia.mobile.library.RippleView;
import in.rennetia.mobile.model.Poll;
import in.rennetia.mobile.model.PollQuestion;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/** 
 * 
 * Custom_Question Adapter
 * 
 */
public class Custom_Question extends ArrayAdapter<PollQuestion> {
	/**
	 * Static, so it is shared by every instance; the SMS button fills it and composeMessage
	 * empties it before launching.
	 */
	public static  String message="";
	private final AppCompatActivity context;
	private final List<PollQuestion> list;
	/**
	 * The parent poll; its m_currentstatus decides whether voting controls show and is passed to
	 * each answer adapter.
	 */
	private final Poll psk;
	/**
	 * Reassigned on every getView, so it holds the adapter of the row bound most recently;
	 * PostPoll refreshes that one.
	 */
	private Custom_Answer ca;

	public Custom_Question(AppCompatActivity context, List<PollQuestion> list,Poll poll) {
		super(context, R.layout.custom_question, list);
		this.context = context;
		this.list = list;
		this.psk=poll;
	}
	
	/**
	 * Builds a view intent with the fixed address and message as the body. message is emptied
	 * before the launch, so a failed launch still loses the text.
	 */
	protected void composeMessage() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("smsto:"));
        intent.setType("vnd.android-dir/mms-sms");
        intent.putExtra("address",new String("5550100199"));
		intent.putExtra("sms_body",message);
        try {
        	message="";
        		context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
        	Toast.makeText(context, "SMS faild, please try again later.", Toast.LENGTH_SHORT).show();
        }
        
	}
     /**
      * Puts the number in the smsto URI and starts the intent only when some activity resolves it;
      * unlike composeMessage, it leaves message unchanged.
      */
     public void composeMmsMessage1() {
    	 try{
    		 Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
    		 smsIntent.setData(Uri.parse("smsto:5550100199"));
    		 smsIntent.setType("vnd.android-dir/mms-sms");
    		 smsIntent.putExtra("sms_body", message); 
    		 if (smsIntent.resolveActivity(context.getPackageManager()) != null) {
    		 context.startActivity(smsIntent);
    		 }
    		 }catch(Exception e) {
    			e.printStackTrace();
    		 }
    }
    
    private static final int MY_PERMISSIONS_REQUEST_SEND_SMS =0 ;
	/**
	 * One slot for the question being submitted, set just before PostPoll runs and read by it in
	 * the background and after it finishes.
	 */
	private PollQuestion qsk=null;

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		View rowView = view;


		if (rowView == null) {
			/*Inflate a new view and setup the view holder for future use*/
			LayoutInflater inflater = context.getLayoutInflater();
			view = inflater.inflate(R.layout.custom_question,
					parent, false);

			// Final so the listeners below can read position from the holder when they fire.
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.Polltitle = (TextView) view.findViewById(R.id.Polltitle);
	        viewHolder.answerlist = (ExpandableListView) view.findViewById(R.id.answerlist);
	        viewHolder.example = (TextView) view.findViewById(R.id.ex);
	        viewHolder.smssyntax = (TextView) view.findViewById(R.id.smssyntax);
	        viewHolder.numberbutton = (TextView) view.findViewById(R.id.numberbutton);
	        viewHolder.Submitpoll = (RippleView) view.findViewById(R.id.Submitpoll);
			viewHolder.lin = (LinearLayout) view.findViewById(R.id.lin);
			viewHolder.r2 = (RelativeLayout)view.findViewById(R.id.r2);
			viewHolder. message=(RelativeLayout)view.findViewById(R.id.message);

			viewHolder.Submitpoll.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
				@Override
				public void onComplete(RippleView rippleView) {
					// The position is read when the ripple finishes, so a recycled row submits the
					// question it currently shows.
					final int position = viewHolder.position;

					// Missing profile opens LoginActivity, an empty token shows the login popup,
					// and being offline shows a message; only otherwise does a submission start.
					if (ApplicationCalss.getInstance().m.userprofile == null) {

						Intent i = new Intent(context,LoginActivity.class);
						context.startActivity(i);

					} else {

						if (ApplicationCalss.getInstance().m.userprofile.m_token == null || ApplicationCalss.getInstance().m.userprofile.m_token.equals("")) {

							CommonFunctions.Loginpopup(context,1);
						} else {

							if (CommonFunctions.isNetworkOnline(context)) {

								qsk =list.get(position);
								new PostPoll().execute();
							} else {
								CommonFunctions.ShowMessageToUser(context, "Please check network connection");
							}
						}
					}
				}
			});


	        
	        viewHolder.numberbutton.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                    	  final int position = viewHolder.position;
                    	  // The first selected answer gives a 1-based choice: the third answer of
                    	  // nid 42 gives "MYGOVPOLL 42,3". That selection is then cleared and the
                    	  // list refreshed.
                    	  for(int i=0; i<list.get(position).m_pollAnswerlist.size(); i++){
                    		  if(list.get(position).m_pollAnswerlist.get(i).m_selected){
                    			  message="MYGOVPOLL "+list.get(position).m_nid+","+
                    			          String.valueOf(i+1);
                    			  list.get(position).m_pollAnswerlist.get(i).m_selected=false;
                    		      notifyDataSetChanged();
                    		      break;
                    		  }
                    	  }
                    	  // Because composeMessage empties message on each send, it is empty here
                    	  // only when no answer was selected.
                    	  if(message.isEmpty()){
                    		  CommonFunctions.ShowMessageToUser(context,context.getString(R.string.polloptoin));
                    	  }else{
                    	      composeMessage();
                    	  }
                      }
                  });
			view.setTag(viewHolder);
		}

		/*
		 * Retrieve question details from list and bind them to the views.
		 */

		ViewHolder holder = (ViewHolder) view.getTag();
		// Updated on every bind so the listeners attached at inflation act on the current item.
		holder.position = position;
		holder.Polltitle.setText(list.get(position).m_title);
		String nid=list.get(position).m_nid;

		// Voting controls hide when the poll is closed or this question's m_status parses to 1;
		// parseInt throws on a status that is not a number.
		if(psk.m_currentstatus.equals("close")  || (Integer.parseInt(list.get(position).m_status) == 1))
		{
			holder.lin.setVisibility(View.GONE);
			holder.r2.setVisibility(View.GONE);
			holder.message.setVisibility(View.GONE);

		}else{

			holder.lin.setVisibility(View.VISIBLE);
			holder.r2.setVisibility(View.VISIBLE);
			holder.message.setVisibility(View.VISIBLE);
		}
	    
	    
	    
	    
	   
		// &#60; and &#62; render as "<" and ">", so the syntax reads
		// MYGOVPOLL<space>nid<comma>choice.
		holder.smssyntax.setText(Html.fromHtml("<fonts color='#2bbbc0'>MYGOVPOLL</fonts>"+"&#60;space&#62;"+
				"<fonts color='#2bbbc0'>"+nid+"</fonts>"+"&#60;comma&#62;"+"<fonts color='#2bbbc0'>"+
				context.getString(R.string.pollchoice)+"</fonts>"),TextView.BufferType.SPANNABLE);
		holder.numberbutton.setText(Html.fromHtml(context.getString(R.string.pollsendto)+
				" "+				   
		        "<fonts color='#2bbbc0'>"+"5550100199"+"</fonts>"),TextView.BufferType.SPANNABLE);
	    // Total votes summed from every answer's m_chvotes; counts "3", "5" and "2" give 10,
	    // passed on to Custom_Answer.
	    int submitnum=0;
		for (int i = 0; i < list.get(position).m_pollAnswerlist.size(); i++) {
	     
			submitnum=submitnum+Integer.parseInt(list.get(position).m_pollAnswerlist.get(i).m_chvotes);
		}
		
		holder.example.setText(context.getString(R.string.pollexam)+" "+nid+",2");
	    // A new answer adapter is built on each bind, with the question, poll status, vote total
	    // and parsed m_status.
	    ca=new Custom_Answer(context, list.get(position).m_pollAnswerlist,list.get(position),psk.m_currentstatus,
	    		submitnum,Integer.parseInt(list.get(position).m_status));
	    holder.answerlist.setAdapter(ca);
	    
		/*Finally return the completed view so it can be displayed*/
		return view;
	}



	static class ViewHolder {
		private TextView Polltitle,example,smssyntax,numberbutton;
        private ExpandableListView answerlist;
        private RippleView Submitpoll;
		private LinearLayout lin;
		private  RelativeLayout r2;
		private  RelativeLayout   message;
		private int position;

	}
	/**
	 * success is 0 for a successful submission, 1 for an HTTP or network failure, and 2 when no
	 * answer was selected.
	 */
	private class PostPoll extends AsyncTask<String, Void, String> {

		final OkHttpClient client = new OkHttpClient.Builder()

				.addInterceptor(new InterceptorApp())
				.connectTimeout(10, TimeUnit.SECONDS)
				.writeTimeout(10, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
				.build();



		/**
		 * Created when the task is constructed, on the calling thread, and shown in onPreExecute.
		 */
		final Dialog myDialog = CommonFunctions.showDialog(context);
		int success = 0;


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myDialog.show();
			myDialog.setCancelable(true);
			myDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected String doInBackground(String... params) {

			// "0" marks that no answer is selected; the loop keeps the m_chid of the first
			// selected answer.
			String chid_final = "0";

			for (int i = 0; i < qsk.m_pollAnswerlist.size(); i++) {

				if (qsk.m_pollAnswerlist.get(i).m_selected) {
					chid_final = qsk.m_pollAnswerlist.get(i).m_chid;
					break;
				}
			}


			if (chid_final.equals("0")) {

				success = 2;
				return null;

			}

			String postData = "";

			try {
				JSONObject jObj = new JSONObject();
				jObj.put("nid", qsk.m_nid);
				jObj.put("choice", chid_final);
				postData = jObj.toString();

			} catch (Exception e) {
			}



			// If building the JSON failed, postData stays empty and the empty body is still sent.
			RequestBody body =  RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postData);

			try {

				Request request = new Request.Builder()
						.url("https://api.polls.example/poll-submission/?api_key=YOUR_API_KEY")

						.post(body)
						.build();

				// Blocking call, allowed here because doInBackground runs off the main thread.
				Response response = client.newCall(request).execute();

				if (!response.isSuccessful()) {

					// A non-2xx status counts as a failure.
					success = 1;

				} else {

					// The body is read in full, but its content is not used.
					response.body().string();
					success = 0;

				}

			} catch (IOException e) {

				success = 1;
			}

			return null;

		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);

			// With no selection, m_status stays unchanged and the voting controls stay visible.
			if (success == 2) {
				CommonFunctions.ShowMessageToUser(context,context.getString(R.string.polloptoin));
			} else if (success == 0) {
				qsk.m_status = "1";

				notifyDataSetChanged();
				ca.notifyDataSetChanged();

				CommonFunctions.ShowMessageToUser(context,context.getString(R.string.pollrecorded));
			} else {
				// The failure path also sets m_status to "1", which hides the voting controls, and
				// shows pollrecorded1 instead.
				qsk.m_status = "1";

				notifyDataSetChanged();
				ca.notifyDataSetChanged();

				CommonFunctions.ShowMessageToUser(context,context.getString(R.string.pollrecorded1));
			}
			// The dialog is dismissed on every path, after the message is shown.
			myDialog.dismiss();
		}

	}
}
