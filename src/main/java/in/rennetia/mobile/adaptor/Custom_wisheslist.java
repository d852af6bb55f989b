/*
 * Renders each Wishes item as a row that shows either a details panel or a list of award
 * questions, chosen by the item's m_status flag each time getView runs. The create-card button
 * sends users without a profile to LoginActivity, shows a login popup when the profile has no
 * token, and otherwise sets m_status to true and refreshes, so the row is rebuilt as the question
 * list. In list mode, tapping a question makes it the only selected one, and the submit button
 * passes that question's id and the item's nid to PostReply. PostReply posts them as a form, and
 * on a "success" status it opens WishAwardShare with the returned card URL. The listeners change
 * the shared Wishes objects directly and call notifyDataSetChanged, so every screen change goes
 * through getView reading that state again.
 */
package in.rennetia.mobile.adaptor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.CommonFunctions;
import in.rennetia.mobile.LoginActivity;
import in.rennetia.mobile.R;
import in.rennetia.mobile.WishAwardShare;
import in.rennetia.mobile.library.RippleView;
import in.rennetia.mobile.model.AwardQns;
import in.rennetia.mobile.model.Wishes;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Custom_wisheslist extends ArrayAdapter<Wishes> {

	/**
	 * Used to inflate rows, look up strings, start activities and run transitions, and it owns the
	 * progress dialog that PostReply shows.
	 */
	private final AppCompatActivity context;
	/**
	 * The same list is handed to the superclass, and the listeners change its items (m_status and
	 * each question's m_selected) before the adapter is redrawn from it.
	 */
	private final List<Wishes> list;


	/**
	 * Caches a row's child views on the row's tag, so a recycled convertView skips every
	 * findViewById lookup.
	 */
	static class ViewHolder {
		private TextView wname;
		private TextView wnicname;
		private TextView wothers;
		private WebView details;
		private RippleView btnsubmit;
		private ImageView image;
		private ImageView awardicon;
		private ImageView awardicon1;
		private ListView qnslist;
		private RippleView btnsubmit1;
		private RelativeLayout reldetails;
		private RelativeLayout rellist;
		private ImageView closeicon;
		private TextView textbutton;


	}


	public Custom_wisheslist(AppCompatActivity context, List<Wishes> listwishes) {
		super(context, R.layout.custom_wishes, listwishes);
		this.context = context;
		this.list=listwishes;


	}

	/**
	 * Reads the stored language code from ApplicationCalss tdb, makes it the default Locale and
	 * writes it into the activity's resource configuration, so later getString calls return text
	 * in that language.
	 */
	public void checklanguage(){

		String languageToLoad  =ApplicationCalss.getInstance().tdb.getString("language");
		Locale locale = new Locale(languageToLoad);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		context.getResources().updateConfiguration(config,
				context.getResources().getDisplayMetrics());

		WebView web= new WebView(context);
		web.destroy();


	}



	@SuppressLint({ "InflateParams", "SetJavaScriptEnabled" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		try{

			// reuse views
			if (rowView == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				rowView = inflater.inflate(R.layout.custom_wishes, parent, false);
				// configure view holder
				final ViewHolder viewHolder = new ViewHolder();



				viewHolder.wname = (TextView) rowView.findViewById(R.id.wname);
				viewHolder.wnicname = (TextView) rowView.findViewById(R.id.wnicname);
				viewHolder.wothers = (TextView) rowView.findViewById(R.id.wothers);
				checklanguage();
				viewHolder.details = (WebView) rowView.findViewById(R.id.details);


				// JavaScript is turned on so that the HTML from m_details, loaded further down,
				// can run its scripts.
				viewHolder.details.getSettings().setJavaScriptEnabled(true);



				viewHolder.btnsubmit = (RippleView)rowView.findViewById(R.id.btnsubmit);
				viewHolder.image= (ImageView)rowView.findViewById(R.id.image);

				viewHolder.awardicon = (ImageView)rowView.findViewById(R.id.awardicon);
				viewHolder.awardicon1 = (ImageView)rowView.findViewById(R.id.awardicon1);

				viewHolder.qnslist = (ListView)rowView.findViewById(R.id.qnslist);

				viewHolder.btnsubmit1 = (RippleView)rowView.findViewById(R.id.btnsubmit1);
				viewHolder.reldetails = (RelativeLayout)rowView.findViewById(R.id.reldetails);
				viewHolder.rellist = (RelativeLayout)rowView.findViewById(R.id.rellist);
				viewHolder.closeicon = (ImageView)rowView.findViewById(R.id.closeicon);
				viewHolder.textbutton = (TextView)rowView.findViewById(R.id.textbutton);


				rowView.setTag(viewHolder);
			}


			// Declared final so the listeners below keep pointing at this row's item even after
			// the row is recycled.
			final Wishes st = list.get(position);

			// A recycled convertView already carries the holder that was set when it was inflated.
			ViewHolder holder = (ViewHolder) rowView.getTag();

			if(st.m_status){
				holder.reldetails.setVisibility(View.GONE);
				holder.rellist.setVisibility(View.VISIBLE);

				// A new Custom_Awardqns adapter is built on each bind, over the item's own qnlist,
				// so the m_selected flags persist across redraws.
				final Custom_Awardqns ca=new Custom_Awardqns(context, list.get(position).qnlist);
				holder.qnslist.setAdapter(ca);
				holder.qnslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {



						// position1 indexes this item's qnlist. The loop matches on id, so if
						// questions share an id, all of them get selected.
						String gid=list.get(position).qnlist.get(position1).m_qnid;

						// only the tapped question stays selected
						for(AwardQns pm: list.get(position).qnlist){
							if(pm.m_qnid.equals(gid))
								pm.m_selected=true;
							else
								pm.m_selected=false;
						}


						ca.notifyDataSetChanged();


					}
				});
			}else{
				holder.reldetails.setVisibility(View.VISIBLE);
				holder.rellist.setVisibility(View.GONE);
				// The label follows the same test as the btnsubmit handler: lcreatecard when there
				// is no user profile, and createcard otherwise.
				if(ApplicationCalss.getInstance().m.userprofile==null)
					holder.textbutton.setText(context.getString(R.string.lcreatecard));
				else
					holder.textbutton.setText(context.getString(R.string.createcard));


			}

			final String username= st.m_wname;
			holder.wname.setText(username);

			final String wdesignation= st.m_designation;
			holder.wnicname.setText(wdesignation);

			final String wbiao= st.m_Biao;
			holder.wothers.setText(wbiao);

			final String url= st.m_img;
			Glide.with(holder.image.getContext()).load(url)
					.into(holder.image);



			final String details= st.m_details;
			// The m_details string is loaded as inline UTF-8 HTML and is not fetched from a URL.
			holder.details.loadData(details, "text/html; charset=utf-8", "UTF-8");

			// Any award type other than these two, including an unexpected one, shows the
			// padmabhushan icon. A null type also shows the padmabhushan icon.
			if("padmashri".equals(st.m_award_type)){
				holder.awardicon.setImageResource(R.drawable.padmashri);
				holder.awardicon1.setImageResource(R.drawable.padmashri);
			}
			else if("padmavibhushan".equals(st.m_award_type)){
				holder.awardicon.setImageResource(R.drawable.padmavibhushan);
				holder.awardicon1.setImageResource(R.drawable.padmavibhushan);
			}
			else{
				holder.awardicon.setImageResource(R.drawable.padmabhushan);
				holder.awardicon1.setImageResource(R.drawable.padmabhushan);
			}

			// Takes the first question with m_selected set. If none is selected, nothing is sent
			// and no message is shown. When offline, the servererror message is shown.
			holder.btnsubmit1.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
				@Override
				public void onComplete(RippleView rippleView) {


					if(CommonFunctions.isNetworkOnline(context)){
						String nid="";
						String qnid="";
						boolean check=false;

						for(AwardQns q : list.get(position).qnlist){
							if(q.m_selected){
								check=true;
								qnid=q.m_qnid;
								break;
							}
						}

						if(check){
							nid=list.get(position).m_nid;
							// The argument order matters: doInBackground reads urls[0] as nid and
							// urls[1] as the question choice.
							new PostReply().execute(nid,qnid);
						}


					}
					else{



						CommonFunctions.ShowMessageToUser(context, context.getString(R.string.servererror));
					}




				}
			});
			// Three outcomes: with no profile, LoginActivity opens; with an empty or null token, a
			// login popup appears; otherwise the row switches to the question list.
			holder.btnsubmit.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
				@Override
				public void onComplete(RippleView rippleView) {
					checklanguage();
					if(ApplicationCalss.getInstance().m.userprofile==null){
						Intent i = new Intent(context,LoginActivity.class);
						context.startActivity(i);
						context.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);

					}else{
						if(ApplicationCalss.getInstance().m.userprofile.m_token==null || ApplicationCalss.getInstance().m.userprofile.m_token.equals("")){
							CommonFunctions.Loginpopup(context,1 );

						}else{
							// Changes the shared item, and notifyDataSetChanged makes getView run
							// again, which now takes the m_status branch and shows rellist.
							st.m_status=true;
							notifyDataSetChanged();


						}
					}
				}
			});


			holder.closeicon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checklanguage();
					// Clearing m_status and redrawing brings the details panel back. The question
					// selections stay on the item.
					st.m_status=false;
					notifyDataSetChanged();
				}
			});





		}catch(Exception e){


		}

		return rowView;
	}




	/**
	 * Created and started on the UI thread from the submit listener, so the field initialisers,
	 * including the dialog, run there. check starts true and is set to false by any failure, and
	 * onPostExecute uses check together with status to decide the outcome.
	 */
	private class PostReply extends AsyncTask<String, Void, String> {


		final OkHttpClient client = CommonFunctions.Htppcallforpostx();
		Dialog myDialog = CommonFunctions.showDialog(context);
		String status="";
		String card_url="";
		boolean check=true;

		/**
		 * Built up as "Portal_" + choice + nid. For example, choice "q3" and nid "17" give
		 * "Portal_q317", which is sent as the imgname extra.
		 */
		String name="Portal_";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog can be cancelled with back but not by touching outside it.
			myDialog.show();
			myDialog.setCancelable(true);
			myDialog.setCanceledOnTouchOutside(false);
		}




		@Override
		protected String doInBackground(String... urls) {

			try {


				String nid=urls[0];
				String choice= "";

				choice=urls[1];

				name+=choice;
				name+=nid;

				// The uuid comes from the current profile. If the profile is null, the exception
				// lands in the generic catch, which sets check to false.
				RequestBody formBody = new FormBody.Builder()
						.add("uuid", ApplicationCalss.getInstance().m.userprofile.m_uuid)
						.add("choice", choice)
						.add("nid", nid)
						.build();
				Request request = new Request.Builder()
						.url("https://api.portal.example/card-generation/?api_key=YOUR_API_KEY")
						.post(formBody)
						.build();
				Response response = client.newCall(request).execute();

				// Any non-2xx response counts as a failure before the body is read.
				if(!response.isSuccessful() ){
					check=false;
					return null;

				}else{

					try {


						String res= response.body().string();
						JSONObject jObject = new JSONObject(res);
						// getString throws JSONException when either key is missing, and that path
						// also sets check to false.
						status = jObject.getString("status");
						card_url = jObject.getString("card_url");



					}catch (JSONException e) {
						check=false;
						return null;

					}

				}


			} catch (IOException e) {
				check=false;


			}catch (Exception e){
				check=false;



			}
			// The result is always null; the outcome is carried in the fields check, status and
			// card_url.
			return null;

		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);


			// status starts as "", so a failure that happens before parsing also lands in the
			// error branch.
			if(check && status.equals("success")){

				Intent i = new Intent(context, WishAwardShare.class);
				i.putExtra("imgname", name);
				i.putExtra("full_url", card_url);

				context.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);

				context.startActivity(i);

			}
			else
				CommonFunctions.ShowMessageToUser(context, context.getString(R.string.servererror));


			// Dismissed in both branches, after the activity has started or the message has been
			// shown.
			myDialog.dismiss();
		}
	}
}
