/*
 * Shows a list of Submission rows and handles what a user can do on each row: reply, read replies,
 * like, dislike, delete, share, open the member image or a linked YouTube video. getView inflates
 * a row only when ListView has none to reuse, and init then caches its children and wires the
 * handlers that do not depend on position. databind runs on every call, resets the row's content
 * and replaces its per-row handlers. The page value 0, 1 or 2 picks the host object (DoTask,
 * Discuss or Talk) that supplies reply limits and the lists a delete prunes. Network calls run in
 * AsyncTasks that show a progress dialog, call the submission endpoints with OkHttp, and on the
 * main thread update the Submission held in ss or the host lists before notifyDataSetChanged, and
 * a delete only starts from the confirmation dialog tracked by cbuilder1.
 */
package in.rennetia.mobile.adaptor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.CommonFunctions;
import in.rennetia.mobile.CustomMessageDialog;
import in.rennetia.mobile.DialogReply;
import in.rennetia.mobile.FullScreenImage;
import in.rennetia.mobile.R;
import in.rennetia.mobile.hastaghelper.HashTagHelper;
import in.rennetia.mobile.library.CircleImageView;
import in.rennetia.mobile.model.Discuss;
import in.rennetia.mobile.model.DoTask;
import in.rennetia.mobile.model.Submission;
import in.rennetia.mobile.model.SubmissionFile;
import in.rennetia.mobile.model.SubmissionReply;
import in.rennetia.mobile.model.Talk;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses ArrayAdapter only for the list it is given and its count; each row is built by getView and
 * filled by databind.
 */
public class Custom_MySubmission extends ArrayAdapter<Submission> {

	/**
	 * Held as an AppCompatActivity rather than a plain Context because the handlers call
	 * startActivityForResult, overridePendingTransition and getSupportFragmentManager on it.
	 */
	private final AppCompatActivity context;
	/**
	 * The same list object is passed to the ArrayAdapter superclass, so removing from it changes
	 * the adapter's count once notifyDataSetChanged runs.
	 */
	private final List<Submission> list;
	private LayoutInflater inflator;
	/**
	 * Non-null while the delete confirmation built in ShowMessageToUser is open; each of its two
	 * buttons sets it back to null, which lets the next confirmation open.
	 */
	private AlertDialog.Builder cbuilder1 = null;
	/**
	 * Only the host that page selects is read: page 0 reads tsk, 1 reads dsk and 2 reads tlsk,
	 * both for reply limits and for the lists that a delete prunes.
	 */
	private Discuss dsk;
	private Talk tlsk;
	DoTask tsk;
	/**
	 * Listeners wired in init stay on a row that the list reuses for other positions, so they ask
	 * this ListView for the tapped view's current position instead of keeping the one from
	 * inflation.
	 */
	private final ListView listview;
	/**
	 * The AsyncTasks below read and update this field rather than taking the row as an argument.
	 * Every click handler sets it to the tapped row immediately before starting its task; bind
	 * leaves it alone, because the list binds its rows again on every measure.
	 */
	private Submission ss;
	/**
	 * Sent as the nid parameter when GetReply fetches the replies of a submission.
	 */
	private final String taskid;
	/**
	 * Expected to be 0, 1 or 2; with any other value the reply button does nothing and
	 * DeleteComments removes nothing from a host list.
	 */
	private final int page;

	public Custom_MySubmission(AppCompatActivity context, List<Submission> list,
							   String taskid, ListView listview, int page, DoTask tsk, Discuss dsk, Talk tlsk) {
		super(context, R.layout.custom_mysubmission, list);
		this.context = context;
		this.list = list;
		this.taskid = taskid;
		this.listview = listview;
		this.page = page;
		this.tsk = tsk;
		this.dsk = dsk;
		this.tlsk = tlsk;
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row; the holder rides on
	 * the row as its tag and databind reads it back.
	 */
	static class ViewHolder {
		public HashTagHelper mTextHashTagHelper;
		RelativeLayout likelayout;
		CircleImageView memberimage;
		ImageView dislikeicon, shareicon, spamicon, likeicon, youtubei;
		TextView membername, timedate, description, liketext, dislike, comments, spamtext, Reply, approved;
		RelativeLayout replyrel, commentrel, spamrel, dislikerel, likerel, filelist, yotub;
		RecyclerView mRecyclerView;
		RecyclerView.LayoutManager mLayoutManager;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// ListView passes a reused row in view when it has one; only a null view needs inflating
		// and wiring.
		View rowView = view;
		if (rowView == null) {
			ViewHolder viewHolder = new ViewHolder();
			inflator = context.getLayoutInflater();
			rowView = inflator.inflate(R.layout.custom_mysubmission, parent, false);
			// init runs once per inflated row, not once per position, so the listeners it wires
			// must look up their position when tapped.
			init(rowView, viewHolder, position);
			rowView.setTag(viewHolder);
		}
		// Runs for new and reused rows alike, so it must reset every child that a previous
		// submission may have changed.
		databind(position, rowView);

		return rowView;
	}

	@SuppressLint({"DefaultLocale", "SetTextI18n"})
	private void databind(int position, View rowView) {
		// getView and init both store the ViewHolder as the row tag, so the cast holds for every
		// row this adapter made.
		ViewHolder holder = (ViewHolder) rowView.getTag();
		holder.Reply.setText(Html.fromHtml(context.getString(R.string.areply)));
		String name = list.get(position).m_name;
		String body = list.get(position).m_comment_body;
		String img = list.get(position).m_image_full_url;
		String created = list.get(position).m_changed;
		String like = list.get(position).m_like;
		String dislike = list.get(position).m_dislike;
		String reply_count = list.get(position).m_reply_count;
		String status = list.get(position).m_status;

		//<---------------------> disble show approval message
		holder.approved.setVisibility(View.GONE);
		//status values
		//0 Under review
		//1 Reviewed

		if (page == 0) {
			// Only page 0 shows the review label; the unconditional hide just above keeps a reused
			// row from carrying it into the other pages.
			holder.approved.setVisibility(View.VISIBLE);
			// Status "0" marks a submission under review: likes are hidden and the share icon
			// turns into a delete icon, which the share handler in init matches by testing the
			// same status. Any other non-null value takes the reviewed branch.
			if (status.equals("0")) {
				holder.likelayout.setVisibility(View.GONE);
				holder.approved.setText(Html.fromHtml(context.getString(R.string.underreview)));
				holder.approved.setTextColor(Color.RED);
				holder.shareicon.setImageResource(R.drawable.delete);
			} else {
				holder.likelayout.setVisibility(View.VISIBLE);
				holder.approved.setText(Html.fromHtml(context.getString(R.string.review)));
				holder.approved.setTextColor(Color.GREEN);
				holder.shareicon.setImageResource(R.drawable.share);
			}
		}

		// Capitalises the first character, so "member" shows as "Member"; the name needs at least
		// one character for substring(0, 1).
		name = name.substring(0, 1).toUpperCase() + name.substring(1);
		holder.membername.setText(name);
		holder.description.setText(body);
		// Counts arrive as strings and are shown as the number followed by the label, for example
		// "4" and the like label.
		holder.liketext.setText(Html.fromHtml(like + " " + context.getString(R.string.alike)));
		holder.dislike.setText(Html.fromHtml(dislike + " " + context.getString(R.string.adislike)));
		// reply_count must parse as an int: "0" hides the comment strip, while "3" shows it with 3
		// and the comment label. Both branches set visibility because the row may be reused.
		if (Integer.parseInt(reply_count) == 0) {
			holder.commentrel.setVisibility(View.GONE);
		} else {
			holder.commentrel.setVisibility(View.VISIBLE);
			holder.comments.setText(Html.fromHtml(reply_count + " " + context.getString(R.string.acomment)));
		}
		try {
			// created holds seconds since the epoch; multiplying by 1000 gives the milliseconds
			// that Date and DateUtils use. If it does not parse, the catch below leaves timedate
			// with its previous text.
			long timeInMilliseconds = (Long.parseLong(created) * 1000);
			Calendar instance = Calendar.getInstance();
			// ago is the age in milliseconds; a timestamp in the future gives a negative ago and
			// takes the first branch.
			long ago = instance.getTimeInMillis() - new Date(timeInMilliseconds).getTime();
			String d;
			// Each later branch passes a coarser minimum resolution to getRelativeTimeSpanString
			// as ago grows; an item 30 seconds old (ago 30000) fails the first test and lands in
			// the minute branch.
			if (ago < DateUtils.SECOND_IN_MILLIS)// less than a second
				d = String.valueOf(DateUtils.getRelativeTimeSpanString(timeInMilliseconds, instance.getTimeInMillis(), DateUtils.SECOND_IN_MILLIS));
			else if (ago < DateUtils.MINUTE_IN_MILLIS)// less than a minute
				d = String.valueOf(DateUtils.getRelativeTimeSpanString(timeInMilliseconds, instance.getTimeInMillis(), DateUtils.MINUTE_IN_MILLIS));
			else if (ago < DateUtils.HOUR_IN_MILLIS)// less than a hour
				d = String.valueOf(DateUtils.getRelativeTimeSpanString(timeInMilliseconds, instance.getTimeInMillis(), DateUtils.HOUR_IN_MILLIS));
			else if (ago < DateUtils.DAY_IN_MILLIS) // less than a day
				d = String.valueOf(DateUtils.getRelativeTimeSpanString(timeInMilliseconds, instance.getTimeInMillis(), DateUtils.DAY_IN_MILLIS));
			else if (ago < 1928261632L)
				d = String.valueOf(DateUtils.getRelativeTimeSpanString(timeInMilliseconds, instance.getTimeInMillis(), DateUtils.WEEK_IN_MILLIS));
			else
				d = String.valueOf(DateUtils.getRelativeTimeSpanString(timeInMilliseconds, instance.getTimeInMillis(), DateUtils.YEAR_IN_MILLIS));
			holder.timedate.setText(d);
		} catch (Exception ignored) {
		}

		//youtube ralated
		if (list.get(position).youtubevedioid != null && !TextUtils.isEmpty(list.get(position).youtubevedioid) && !list.get(position).youtubevedioid.equals(""))
		{
			// Reached when youtubevedioid is non-null and non-empty; the else branch hides the
			// strip again for a reused row without a video.
			holder.yotub.setVisibility(View.VISIBLE);
			// Builds the YouTube thumbnail address from the video id; Picasso loads it in the
			// background, cropped to 70 by 70, and shows the placeholder until it arrives.
			String YouTubeImgUrl = "http://img.youtube.com/vi/" + list.get(position).youtubevedioid + "/mqdefault.jpg";
			Picasso
					.get()
					.load(YouTubeImgUrl)
					.placeholder(R.drawable.profiledefault)
					.resize(70,70)
					.centerCrop()
					.into(holder.youtubei);
		}
		else
			holder.yotub.setVisibility(View.GONE);

		// Hidden first so that a reused row with no files drops the strip; a non-empty file list
		// shows it and gets a new Custom_ImagePdf on the horizontal RecyclerView set up in init.
		holder.filelist.setVisibility(View.GONE);
		if (list.get(position).m_submissionfilelist.size() > 0) {
			holder.filelist.setVisibility(View.VISIBLE);
			holder.filelist.setVisibility(View.VISIBLE);
			Custom_ImagePdf adapter = new Custom_ImagePdf(context, list.get(position).m_submissionfilelist);
			holder.mRecyclerView.setAdapter(adapter);
		}
		// Exceptions thrown while starting the avatar load are caught, so the rest of the row
		// still binds.
		try {
			Picasso
					.get()
					.load(img)
					.placeholder(R.drawable.defaultimg)
					.resize(70,70)
					.centerCrop()
					.into(holder.memberimage);
		} catch (Exception ignored) {
		}
		// Picks the spam label from m_spam; on page 1 and on the user's own rows the block further
		// down sets it again.
		if (!list.get(position).m_spam) {
			holder.spamtext.setText(Html.fromHtml(context.getString(R.string.aspam)));
		} else {
			holder.spamtext.setText(Html.fromHtml(context.getString(R.string.aspamnot)));
		}
		// The icon tag records which drawable is shown, and the like and dislike handlers compare
		// it with likefill or dislikefill to skip a repeat vote. This replaces the ViewHolder tag
		// that init puts on these icons, and databind always runs after init, so the handlers read
		// an Integer.
		if (list.get(position).m_likeimg) {
			holder.likeicon.setImageResource(R.drawable.likefill);
			holder.likeicon.setTag(R.drawable.likefill);
		} else {
			holder.likeicon.setImageResource(R.drawable.like);
			holder.likeicon.setTag(R.drawable.like);
		}
		if (list.get(position).m_dislikeimg) {
			holder.dislikeicon.setImageResource(R.drawable.dislikefill);
			holder.dislikeicon.setTag(R.drawable.dislikefill);
		} else {
			holder.dislikeicon.setImageResource(R.drawable.dislike);
			holder.dislikeicon.setTag(R.drawable.dislike);
		}
		// Set again on every bind. Opens DialogReply for the tapped row once the user is signed in
		// and the host's reply limit allows it.
		holder.replyrel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				{ //Add for all cases if is is to reply
					// Signed in means a profile exists and its token is non-null and non-empty;
					// otherwise the login popup opens and the tap does nothing more. The other
					// handlers below open with the same test.
					if (ApplicationCalss.getInstance().m.userprofile == null || (ApplicationCalss.getInstance().m.userprofile!=null && (ApplicationCalss.getInstance().m.userprofile.m_token==null || (ApplicationCalss.getInstance().m.userprofile.m_token!=null && ApplicationCalss.getInstance().m.userprofile.m_token.equals("")) )) )
					{
						CommonFunctions.Loginpopup(context,1);
						return;
					}
				}
				if (page == 0) {
					// A limit of 0 means no limit; otherwise a reply is allowed while the count is
					// below the limit, so limit 5 with count 5 shows the exceeded message.
					if (tsk.m_replycountlimit == 0 || tsk.m_replycount < tsk.m_replycountlimit) {
						int position = listview.getPositionForView(v);
						Intent replyIntent = new Intent(context, DialogReply.class);
						replyIntent.putExtra("nid", list.get(position).m_nid);
						replyIntent.putExtra("pid", list.get(position).m_cid);
						replyIntent.putExtra("page", page);
						// Request code 11 lets the activity pick this result out in
						// onActivityResult; nid carries the row's m_nid and pid its m_cid.
						context.startActivityForResult(replyIntent, 11);
						context.overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
					} else {
						CommonFunctions.ShowMessageToUser(context, context.getString(R.string.exceedreply));
					}
				}
				// Pages 1 and 2 repeat the same flow against the limits of dsk and tlsk.
				if (page == 1) {

					if (dsk.m_replycountlimit == 0 || dsk.m_replycount < dsk.m_replycountlimit) {
						int position = listview.getPositionForView(v);
						Intent replyIntent = new Intent(context, DialogReply.class);
						replyIntent.putExtra("nid", list.get(position).m_nid);
						replyIntent.putExtra("pid", list.get(position).m_cid);
						replyIntent.putExtra("page", page);
						context.startActivityForResult(replyIntent, 11);
						context.overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
					} else {
						CommonFunctions.ShowMessageToUser(context, context.getString(R.string.exceedreply));
					}
				}
				if (page == 2) {
					if (tlsk.m_replycountlimit == 0 || tlsk.m_replycount < tlsk.m_replycountlimit) {

						int position = listview.getPositionForView(v);
						Intent replyIntent = new Intent(context, DialogReply.class);
						replyIntent.putExtra("nid", list.get(position).m_nid);
						replyIntent.putExtra("pid", list.get(position).m_cid);
						replyIntent.putExtra("page", page);
						context.startActivityForResult(replyIntent, 11);
						context.overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
					} else {
						CommonFunctions.ShowMessageToUser(context, context.getString(R.string.exceedreply));
					}
				}
			}
		});

		// On page 1 the action strip always shows: the owner sees delete, and everyone else,
		// signed-out users included, sees spam. On other pages only the owner sees it, as delete.
		if (page == 1) {
			if (ApplicationCalss.getInstance().m.userprofile == null) {
				holder.spamrel.setVisibility(View.VISIBLE);
				holder.spamicon.setImageResource(R.drawable.spam);
				holder.spamtext.setText(Html.fromHtml(context.getString(R.string.aspam)));
			} else if (list.get(position).m_uuid.equals(ApplicationCalss.getInstance().m.userprofile.m_uuid)) {
				holder.spamrel.setVisibility(View.VISIBLE);
				holder.spamicon.setImageResource(R.drawable.delete);
				holder.spamtext.setText(Html.fromHtml(context.getString(R.string.adelete)));
			} else {
				holder.spamrel.setVisibility(View.VISIBLE);
				holder.spamicon.setImageResource(R.drawable.spam);
				holder.spamtext.setText(Html.fromHtml(context.getString(R.string.aspam)));
			}
		} else {
			if (ApplicationCalss.getInstance().m.userprofile == null) {
				holder.spamrel.setVisibility(View.GONE);
			} else if (list.get(position).m_uuid.equals(ApplicationCalss.getInstance().m.userprofile.m_uuid)) {
				holder.spamrel.setVisibility(View.VISIBLE);
				holder.spamicon.setImageResource(R.drawable.delete);
				holder.spamtext.setText(Html.fromHtml(context.getString(R.string.adelete)));
			} else {
				holder.spamrel.setVisibility(View.GONE);
			}
		}
		// After the sign-in and network checks, stores the row in ss and opens the confirmation
		// dialog, whose OK button starts DeleteComments with this row's cid.
		holder.spamrel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				{
					if (ApplicationCalss.getInstance().m.userprofile == null|| (ApplicationCalss.getInstance().m.userprofile!=null && (ApplicationCalss.getInstance().m.userprofile.m_token==null|| (ApplicationCalss.getInstance().m.userprofile.m_token!=null && ApplicationCalss.getInstance().m.userprofile.m_token.equals("")) )))
					{
						CommonFunctions.Loginpopup(context,1);
						return;
					}
				}


				if (ApplicationCalss.getInstance().m.userprofile.m_token == null
						|| ApplicationCalss.getInstance().m.userprofile.m_token.equals("")) {
					CommonFunctions.Loginpopup(context, 1);

					return;
				}

				if (CommonFunctions.isNetworkOnline(context)) {
					// Uses the position captured when this row was bound, which still matches
					// because the listener is replaced on every bind.
					ss = list.get(position);
					String cid = ss.m_cid;
					String touchposition = String.valueOf(position);
					ShowMessageToUser(cid, touchposition);

				} else {
					CommonFunctions.ShowMessageToUser(context, context.getString(R.string.nointernet));
				}
			}
		});

		// Loads the replies for this row with GetReply and then shows them in CustomMessageDialog;
		// ss tells GetReply which submission to query and where to store the result.
		holder.commentrel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				{
					if (ApplicationCalss.getInstance().m.userprofile == null|| (ApplicationCalss.getInstance().m.userprofile!=null && (ApplicationCalss.getInstance().m.userprofile.m_token==null|| (ApplicationCalss.getInstance().m.userprofile.m_token!=null && ApplicationCalss.getInstance().m.userprofile.m_token.equals("")) )))
					{
						CommonFunctions.Loginpopup(context,1);
						return;
					}
				}


				if (CommonFunctions.isNetworkOnline(context)) {

					ss = list.get(position);
					new GetReply().execute();

				} else {
					CommonFunctions.ShowMessageToUser(context, context.getString(R.string.nointernet));
				}
			}
		});
		// Likes the row unless it is already liked; the tag test reads the drawable id that
		// databind stored.
		holder.likerel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				{
					if (ApplicationCalss.getInstance().m.userprofile == null|| (ApplicationCalss.getInstance().m.userprofile!=null && (ApplicationCalss.getInstance().m.userprofile.m_token==null|| (ApplicationCalss.getInstance().m.userprofile.m_token!=null && ApplicationCalss.getInstance().m.userprofile.m_token.equals("")) )))
					{
						CommonFunctions.Loginpopup(context,1);
						return;
					}
				}

				if (ApplicationCalss.getInstance().m.userprofile.m_token == null
						|| ApplicationCalss.getInstance().m.userprofile.m_token.equals("")) {
					CommonFunctions.Loginpopup(context, 1);
					return;
				}
				if (CommonFunctions.isNetworkOnline(context)) {

					if (ApplicationCalss.getInstance().m.userprofile != null) {
						// A filled like icon means the like is already in place, so a second tap
						// sends nothing.
						if ((int) (holder.likeicon.getTag()) == R.drawable.likefill) {
							return;
						}
						ss = list.get(position);
						String cid = ss.m_cid;
						new LikeComments().execute(cid);
					}
				} else {
					CommonFunctions.ShowMessageToUser(context, context.getString(R.string.nointernet));
				}
			}
		});
		// Works like the like handler, but for dislikes and the dislikefill drawable.
		holder.dislikerel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				{
					if (ApplicationCalss.getInstance().m.userprofile == null|| (ApplicationCalss.getInstance().m.userprofile!=null && (ApplicationCalss.getInstance().m.userprofile.m_token==null|| (ApplicationCalss.getInstance().m.userprofile.m_token!=null && ApplicationCalss.getInstance().m.userprofile.m_token.equals("")) )))
					{
						CommonFunctions.Loginpopup(context,1);
						return;
					}
				}

				if (ApplicationCalss.getInstance().m.userprofile.m_token == null
						|| ApplicationCalss.getInstance().m.userprofile.m_token.equals("")) {
					CommonFunctions.Loginpopup(context, 1);
					return;
				}

				if (CommonFunctions.isNetworkOnline(context)) {

					if (ApplicationCalss.getInstance().m.userprofile != null) {
						if ((int) (holder.dislikeicon.getTag()) == R.drawable.dislikefill) {
							return;
						}
						ss = list.get(position);
						String cid = ss.m_cid;
						new DisLikeComments().execute(cid);
					}
				} else {
					CommonFunctions.ShowMessageToUser(context, context.getString(R.string.nointernet));
				}
			}
		});
	}

	/**
	 * Posts a dislike for the cid given to execute, then updates the counts of the row in ss on
	 * the main thread.
	 */
	private class DisLikeComments extends AsyncTask<String, Void, String> {

		/**
		 * Both fields are created when the click handler constructs the task on the main thread,
		 * so the dialog exists before onPreExecute shows it.
		 */
		final OkHttpClient client = CommonFunctions.HtppcallforGetInterprator();
		final Dialog myDialog = CommonFunctions.showDialog(context);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myDialog.show();
			// Back can dismiss the progress dialog, but a touch outside it cannot.
			myDialog.setCancelable(true);
			myDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected String doInBackground(String... params) {
			final String cid = params[0];
			String token = ApplicationCalss.getInstance().m.userprofile.m_token;
			String jsonString = "";
			try {

				JSONObject jsonPost = new JSONObject();
				// The posted body is a JSON object holding the action name and the comment id.
				jsonPost.put("action", "dislike");
				jsonPost.put("cid", cid);
				jsonString = jsonPost.toString();
			} catch (Exception ignored) {
			}

			RequestBody Body = okhttp3.RequestBody.create(
					MediaType.parse("application/json; charset=utf-8"), jsonString);
			Request request = new Request.Builder().url("https://api.portal.example/submission-utility/?api_key=YOUR_API_KEY").post(Body).build();
			try {
				// The success flag is not kept and the method returns null on every path, so
				// onPostExecute applies the change whenever the task completes.
				client.newCall(request).execute().isSuccessful();
			} catch (IOException ignored) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A dislike takes over an existing like: with like "4", dislike "2" and the like
			// marked, the result is dislike 3 and like 3, with only the dislike marked.
			int dislike = Integer.parseInt(ss.m_dislike);
			dislike = dislike + 1;
			ss.m_dislike = String.valueOf(dislike);
			ss.m_dislikeimg = true;
			if (ss.m_likeimg) {
				int likecount = Integer.parseInt(ss.m_like);
				likecount = likecount - 1;
				ss.m_like = String.valueOf(likecount);
				ss.m_likeimg = false;
			}
			// Rebinds the visible rows so the new counts and icon tags show.
			notifyDataSetChanged();
			myDialog.dismiss();
		}
	}

	/**
	 * Posts a like for the cid given to execute and updates the row in ss the same way
	 * DisLikeComments does, with the roles swapped.
	 */
	private class LikeComments extends AsyncTask<String, Void, String> {

		final OkHttpClient client = CommonFunctions.HtppcallforGetInterprator();
		final Dialog myDialog = CommonFunctions.showDialog(context);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myDialog.show();
			myDialog.setCancelable(true);
			myDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected String doInBackground(String... params) {
			final String cid = params[0];
			String jsonString = "";
			try {

				JSONObject jsonPost = new JSONObject();
				jsonPost.put("action", "like");
				jsonPost.put("cid", cid);
				jsonString = jsonPost.toString();
			} catch (Exception ignored) {
			}
			RequestBody Body = RequestBody.create(
					MediaType.parse("application/json; charset=utf-8"), jsonString);

			Request request = new Request.Builder().url("https://api.portal.example/submission-utility/?api_key=YOUR_API_KEY").post(Body).build();
			try {
				client.newCall(request).execute().isSuccessful();
			} catch (IOException ignored) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// With like "4", dislike "2" and the dislike marked, the result is like 5 and dislike
			// 1, with only the like marked.
			int like = Integer.parseInt(ss.m_like);
			like = like + 1;
			ss.m_like = String.valueOf(like);
			ss.m_likeimg = true;
			if (ss.m_dislikeimg) {
				int dislikecount = Integer.parseInt(ss.m_dislike);
				dislikecount = dislikecount - 1;
				ss.m_dislike = String.valueOf(dislikecount);
				ss.m_dislikeimg = false;
			}
			notifyDataSetChanged();
			myDialog.dismiss();
		}
	}

	/**
	 * Fetches the replies to the comment held in ss under taskid, stores them in
	 * ss.m_submissionreply through DataParse, then shows them in a dialog.
	 */
	private class GetReply extends AsyncTask<String, Void, String> {

		final OkHttpClient client = CommonFunctions.HtppcallforGet();
		final Dialog myDialog = CommonFunctions.showDialog(context);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myDialog.show();
			myDialog.setCancelable(true);
			myDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected String doInBackground(String... params) {
			// Reads cid from ss, not from params; the comment-strip handler sets ss just before
			// calling execute.
			String cid = ss.m_cid;
			try {
				String url = "https://api.portal.example/submission/?api_key=YOUR_API_KEY&parameters[nid]=" + taskid + "&parameters[pid]=" + cid;
				Request request = new Request.Builder().url(url).build();
				final Response response = client.newCall(request).execute();
				// A failing status skips parsing, so the dialog later shows whatever replies ss
				// already held.
				if (!response.isSuccessful()) {
					return null;
				}
				String result = response.body().string();
				// DataParse runs on this background thread and fills ss.m_submissionreply, which
				// onPostExecute then hands to the dialog.
				if (result != null)
					DataParse(result);
			} catch (IOException ignored) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs after every outcome, failures included, so the reply dialog opens even when
			// nothing was fetched.
			FragmentManager fm = context.getSupportFragmentManager();
			CustomMessageDialog yourDialog = new CustomMessageDialog();
			yourDialog.setActivity(context, ss);
			yourDialog.show(fm, "");
			myDialog.dismiss();
		}
	}

	/**
	 * Shows the delete confirmation for cid unless one is already open; position goes along to
	 * DeleteComments as a string.
	 */
	private void ShowMessageToUser(final String cid, final String position) {

		if (cbuilder1 != null) {
			return;
		}
		cbuilder1 = new AlertDialog.Builder(context);
		cbuilder1.setTitle(context.getString(R.string.message));
		// The dialog can close only through a button, and each button clears cbuilder1; if back
		// could close it, cbuilder1 would stay set and every later call would return at the guard
		// above.
		cbuilder1.setCancelable(false);
		cbuilder1.setMessage(context.getString(R.string.deletemes));
		cbuilder1.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				cbuilder1 = null;
				dialog.dismiss();
				// cbuilder1 is cleared before the delete starts, so a new confirmation can open
				// while the request is still running.
				new DeleteComments().execute(cid, position);
			}
		});

		cbuilder1.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				cbuilder1 = null;
				dialog.dismiss();
			}
		});
		cbuilder1.show();
	}

	/**
	 * Sends DELETE for the cid. onPostExecute then removes the first entry with that cid from each
	 * of the current host's lists and from this adapter's list, shows the toast and refreshes,
	 * once the server answered the delete; otherwise it shows the server error.
	 */
	private class DeleteComments extends AsyncTask<String, Void, String> {

		final OkHttpClient client = CommonFunctions.HtppcallforGetInterprator();
		final Dialog myDialog = CommonFunctions.showDialog(context);
		/**
		 * Set by doInBackground so that onPostExecute, which runs afterwards, can match host rows
		 * by cid.
		 */
		String cid;
		String position;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myDialog.show();
			myDialog.setCancelable(true);
			myDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected String doInBackground(String... params) {
			cid = params[0];
			position = params[0];
			// Sends a DELETE to the submission path that carries the comment id.
			String url = "https://api.portal.example/submission/" + cid + "/?api_key=YOUR_API_KEY";
			try {
				Request request = new Request.Builder().url(url).delete().build();
				final Response response = client.newCall(request).execute();
				if (!response.isSuccessful()) {
					return null;
				}
				// The body is read in full but not used; "success" is the only non-null result and
				// stands for a successful status.
				response.body().string();
				return "success";
			} catch (IOException ignored) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// null covers both a failing status and an IOException.
			if (result == null) {
				Toast.makeText(context, context.getString(R.string.servererror), Toast.LENGTH_LONG).show();
				myDialog.dismiss();
				return;
			}
			// Each host list is searched for the first element with this cid, and only that one is
			// removed. The inner try blocks let one failing list not stop the next, and the outer
			// catch covers the last loop of each branch.
			try {
				// Page 0 prunes the m_submissionlist, featurecommentlist and submissionlist of tsk
				// in that order; pages 1 and 2 do the same with their own lists of dsk and tlsk.
				if (page == 0) {
					try {
						for (int i = 0; i < tsk.m_submissionlist.size(); i++) {
							if (cid.equals(tsk.m_submissionlist.get(i).m_cid)) {
								tsk.m_submissionlist.remove(i);
								list.remove(position);
								break;
							}
						}
					} catch (Exception ignored) {
					}
					try {
						for (int i = 0; i < tsk.featurecommentlist.size(); i++) {
							if (cid.equals(tsk.featurecommentlist.get(i).m_cid)) {
								tsk.featurecommentlist.remove(i);
								break;
							}
						}
					} catch (Exception ignored) {
					}
					// This loop has no try of its own, so a failure here goes to the outer catch,
					// and the toast and refresh below still run.
					for (int i = 0; i < tsk.submissionlist.size(); i++) {
						if (cid.equals(tsk.submissionlist.get(i).m_cid)) {
							tsk.submissionlist.remove(i);
							break;
						}
					}
				} else if (page == 1) {
					try {
						for (int i = 0; i < dsk.m_submissionlist.size(); i++) {
							if (cid.equals(dsk.m_submissionlist.get(i).m_cid)) {
								dsk.m_submissionlist.remove(i);
								list.remove(position);
								break;
							}
						}
					} catch (Exception ignored) {
					}
					try {
						for (int i = 0; i < dsk.submissionlist.size(); i++) {
							if (cid.equals(dsk.submissionlist.get(i).m_cid)) {
								dsk.submissionlist.remove(i);
								break;
							}
						}
					} catch (Exception ignored) {
					}
					for (int i = 0; i < dsk.featurecommentlist.size(); i++) {
						if (cid.equals(dsk.featurecommentlist.get(i).m_cid)) {
							dsk.featurecommentlist.remove(i);
							break;
						}
					}
				} else if (page == 2) {
					try {
						for (int i = 0; i < tlsk.m_submissionlist.size(); i++) {
							if (cid.equals(tlsk.m_submissionlist.get(i).m_cid)) {
								tlsk.m_submissionlist.remove(i);
								list.remove(position);
								break;
							}
						}
					} catch (Exception ignored) {
					}
					try {
						for (int i = 0; i < tlsk.submissionlist.size(); i++) {
							if (cid.equals(tlsk.submissionlist.get(i).m_cid)) {
								tlsk.submissionlist.remove(i);
								list.remove(position);
								break;
							}
						}
					} catch (Exception ignored) {
					}
					for (int i = 0; i < tlsk.oepnsubmissionlist.size(); i++) {
						if (cid.equals(tlsk.oepnsubmissionlist.get(i).m_cid)) {
							tlsk.oepnsubmissionlist.remove(i);
							list.remove(position);
							break;
						}
					}
				}

			} catch (Exception ignored) {
			}

			// Reached after every successful delete response, whatever the removal loops found.
			Toast.makeText(context, context.getString(R.string.commentdeleted), Toast.LENGTH_LONG).show();
			notifyDataSetChanged();
			myDialog.dismiss();
		}
	}

	/**
	 * Runs once per inflated row: looks up the children, sets up the horizontal file strip and
	 * hashtag styling, and wires handlers that find their row by asking listview at tap time.
	 */
	private void init(View mView, final ViewHolder holder, final int position) {
		holder.likelayout = mView.findViewById(R.id.likelayout);
		holder.memberimage = mView.findViewById(R.id.memberimage);
		holder.dislikeicon = mView.findViewById(R.id.dislikeicon);
		holder.likeicon = mView.findViewById(R.id.likeicon);
		holder.youtubei = mView.findViewById(R.id.youtubei);

		holder.shareicon = mView.findViewById(R.id.shareicon);
		holder.spamicon = mView.findViewById(R.id.spamicon);
		holder.spamtext = mView.findViewById(R.id.spamtext);
		holder.membername = mView.findViewById(R.id.membername);
		holder.timedate = mView.findViewById(R.id.timedate);
		holder.description = mView.findViewById(R.id.description);
		holder.liketext = mView.findViewById(R.id.liketext);
		holder.dislike = mView.findViewById(R.id.dislike);
		holder.approved = mView.findViewById(R.id.approved);
		holder.comments = mView.findViewById(R.id.comments);
		holder.replyrel = mView.findViewById(R.id.replyrel);
		holder.commentrel = mView.findViewById(R.id.commentrel);
		holder.spamrel = mView.findViewById(R.id.spamrel);
		holder.dislikerel = mView.findViewById(R.id.dislikerel);
		holder.likerel = mView.findViewById(R.id.likerel);
		holder.filelist = mView.findViewById(R.id.filelist);
		holder.yotub = mView.findViewById(R.id.yotub);
		holder.Reply = mView.findViewById(R.id.Reply);
		holder.mRecyclerView = mView.findViewById(R.id.recycler_view);
		// The attachment strip scrolls horizontally; databind only swaps its adapter.
		holder.mRecyclerView.setHasFixedSize(true);
		holder.mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		holder.mRecyclerView.setLayoutManager(holder.mLayoutManager);
		// Hashtags in the description are coloured with colorPrimary, and a tap on one does
		// nothing.
		holder.mTextHashTagHelper = HashTagHelper.Creator.create(context.getResources().getColor(R.color.colorPrimary), new HashTagHelper.OnHashTagClickListener() {
			@Override
			public void onHashTagClicked(String hashTag) {

			}
		});
		holder.mTextHashTagHelper.handle(holder.description);

		holder.memberimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This local position hides the init parameter, which no longer matches once the
				// row is reused.
				int position = listview.getPositionForView(v);
				String img = list.get(position).m_image_full_url;
				Intent i = new Intent(context, FullScreenImage.class);
				i.putExtra("full_url", img);
				context.startActivity(i);
			}
		});

		holder.yotub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (CommonFunctions.isNetworkOnline(context)) {
					int position = listview.getPositionForView(view);
					// Tries the YouTube app through its vnd.youtube scheme first and falls back to
					// the web watch page when no activity handles it.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + list.get(position).youtubevedioid));
					Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + list.get(position).youtubevedioid));
					try {
						context.startActivity(intent);
					} catch (ActivityNotFoundException ex) {
						context.startActivity(intent2);
					}

				} else {
					CommonFunctions.ShowMessageToUser(context, context.getString(R.string.nointernet));
				}
			}
		});

		holder.shareicon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = listview.getPositionForView(v);
				// Rows under review show a delete icon in place of share (databind sets it for
				// page 0), so the tap opens the delete confirmation instead of sharing.
				if (list.get(position).m_status.equals("0")) {
					String cid = list.get(position).m_cid;
					String touchposition = String.valueOf(position);
					ShowMessageToUser(cid, touchposition);
					return;
				}

				String message;
				// The opening text depends on page; the link then ends with the cid twice, so cid
				// 42 appends "42/#comment-42/".
				if (page == 0)
					message = context.getString(R.string.sharetsubmission) + " " + context.getString(R.string.moredetails) + " https://www.portal.example//comment/";
				else if (page == 1)
					message = context.getString(R.string.sharedsubmission) + " " + context.getString(R.string.moredetails) + " https://www.portal.example//comment/";
				else
					message = context.getString(R.string.sharetlsubmission) + " " + context.getString(R.string.moredetails) + " https://www.portal.example//comment/";
				message += list.get(position).m_cid + "/#comment-" + list.get(position).m_cid + "/";

				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Portal");
				sendIntent.putExtra(Intent.EXTRA_TEXT, message);
				// The chooser lets the user pick any app that accepts plain text.
				context.startActivity(Intent.createChooser(sendIntent, "Share via"));
			}
		});

		// databind replaces the like and dislike icon tags with drawable ids on every bind;
		// memberimage keeps this holder tag.
		holder.memberimage.setTag(holder);
		holder.dislikeicon.setTag(holder);
		holder.likeicon.setTag(holder);
		// getView stores the same holder on the row again right after this call.
		mView.setTag(holder);
	}

	/**
	 * Fills the reply list of the Submission in ss from a JSON array; the list is cleared first so
	 * a second fetch does not add the same replies twice.
	 */
	private void DataParse(String response) {
		try {
			JSONArray jArray = new JSONArray(response);
			ss.m_submissionreply.clear();
			for (int i = 0; i < jArray.length(); i++) {
				// Fields read with getString are required; a missing one throws into the outer
				// catch, which stops the loop and keeps the replies added before it.
				JSONObject jObject = jArray.getJSONObject(i);
				String pid = jObject.getString("pid");
				String uid = jObject.getString("uid");
				String nid = jObject.getString("nid");
				String cid = jObject.getString("cid");
				String created = jObject.getString("created");
				String status = jObject.getString("status");
				String subject = jObject.getString("subject");
				String name = jObject.getString("name");
				String uri = jObject.getString("uri");
				String uuid = "";
				// uuid is optional: when it is absent, the avatar address stays empty.
				try {
					uuid = "https://api.portal.example/avatar/" + jObject.getString("uuid") + "/?api_key=YOUR_API_KEY";
				} catch (JSONException ignored) {
				}
				String changed = jObject.getString("changed");
				String comment_body = "";
				// comment_body is itself JSON text whose und array holds the body in the value of
				// its first element; any miss leaves the body empty.
				try {
					String uid1 = jObject.getString("comment_body");
					JSONObject obj = new JSONObject(uid1);
					String value = obj.getString("und");
					JSONArray jArrayitem = new JSONArray(value);
					try {
						comment_body = (jArrayitem.getJSONObject(0).getString("value"));
					} catch (JSONException ignored) {
					}
				} catch (JSONException e1) {

				}
				String like = jObject.getString("like");
				String dislike = jObject.getString("dislike");

				SubmissionReply m_submissionreply = new SubmissionReply(nid, uid, cid, pid, status, created, uuid, changed, name, comment_body, subject, like, dislike, uri);

				// Attachments come from the und array of field_comment_file; a bad entry stops the
				// file loop, keeps the files already added and still adds the reply.
				try {
					String fileString = jObject.getString("field_comment_file");
					JSONObject obj1 = new JSONObject(fileString);
					String value1 = obj1.getString("und");
					JSONArray jArray1 = new JSONArray(value1);
					for (int l = 0; l < jArray1.length(); l++) {
						JSONObject jObject1 = jArray1.getJSONObject(l);
						String fid = jObject1.getString("fid");
						String uidfile = jObject1.getString("uid");
						String filename = jObject1.getString("filename");
						String filesize = jObject1.getString("filesize");
						// The thumbnail address is built from the file name under the thumbnail
						// style path, not read from the response.
						String thumbnail_url = "https://static.portal.example/rest/s3fs-public/styles/thumbnail/public/" + filename;
						String full_url = jObject1.getString("full_url");
						String statusfile = jObject1.getString("status");
						SubmissionFile m_submissionfile = new SubmissionFile(fid, uidfile, filename, statusfile, thumbnail_url, filesize, full_url);
						m_submissionreply.m_submissionfilelist.add(m_submissionfile);
					}
				} catch (JSONException e) {

				}

				// Each reply is added only after its file loop ends, so it carries every file read
				// before any error.
				ss.m_submissionreply.add(m_submissionreply);
			}
		} catch (JSONException ignored) {
		}
	}
}
