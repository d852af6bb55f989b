/*
 * Shows a list of recent activity items, one row per RecentActivity, and handles taps on a row or
 * on its share icon. getView inflates a row only when none is passed in to reuse, caches its child
 * views in a ViewHolder stored as the row's tag, and attaches both click listeners at that point;
 * later calls on a reused row only rebind text, colours and the image. Because the listeners are
 * attached once per inflated row, they ask the ListView for the clicked position instead of
 * capturing one. The share listener reads this adapter's list, while the row-tap listener reads
 * the activity list held by the ApplicationCalss instance, so the two lists must have the same
 * order.
 */
package in.rennetia.mobile.adaptor;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.BlogDetails;
import in.rennetia.mobile.CommonFunctions;
import in.rennetia.mobile.DiscussDetails;
import in.rennetia.mobile.GroupsDetails;
import in.rennetia.mobile.PollDetails;
import in.rennetia.mobile.R;
import in.rennetia.mobile.Survey;
import in.rennetia.mobile.TalkDetails;
import in.rennetia.mobile.TaskDetails;
import in.rennetia.mobile.model.RecentActivity;

import java.util.List;

/**
 * Adapter for rows built from the custom_infocus layout, where the item's type string picks the
 * badge colour and label, the contribution text and the screen opened on a tap.
 */
public class Custom_Recent extends ArrayAdapter<RecentActivity>{

	private final AppCompatActivity context;
	private final List<RecentActivity> list;
	/**
	 * The ListView this adapter fills; it is used only to turn a clicked child view back into that
	 * row's current position.
	 */
	private final ListView listview;


	/**
	 * Child views of one row, looked up once when the row is inflated and kept as its tag so
	 * rebinding skips repeated findViewById calls.
	 */
	static class ViewHolder {
		RelativeLayout layout;
		TextView activitytitle;
		ImageView shareimagetask,updateimage;
		TextView activitytype,lastdate,viewcontribution,makeviewcontribution;
		ProgressBar progressBarimg;
	}

	/**
	 * The layout passed to super is the same one getView inflates, and the list given to super is
	 * the object indexed in getView, so getCount and getView see the same items.
	 */
	public Custom_Recent(AppCompatActivity context, List<RecentActivity> list, ListView listview2) {
		super(context, R.layout.custom_infocus, list);
		this.context = context;
		this.list = list;
		this.listview=listview2;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		View rowView = view;
		// A null view means there is no row to reuse: inflate one, fill its holder, wire its
		// listeners and tag it.
		if (view == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.custom_infocus, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.updateimage = (ImageView) rowView.findViewById(R.id.updateimage);
			viewHolder.shareimagetask = (ImageView) rowView.findViewById(R.id.shareimagetask);
			viewHolder.activitytype = (TextView) rowView.findViewById(R.id.activitytype);
			viewHolder.layout = (RelativeLayout) rowView.findViewById(R.id.layout);
			viewHolder.activitytitle = (TextView) rowView.findViewById(R.id.activitytitle);
			viewHolder.progressBarimg = (ProgressBar) rowView.findViewById(R.id.progressBarimg);
			viewHolder.lastdate = (TextView) rowView.findViewById(R.id.lastdate);
			viewHolder.viewcontribution = (TextView) rowView.findViewById(R.id.viewcontribution);
			// There is no cast here, because the result is assigned to a TextView field, so the
			// makeviewcontribution1 view in the layout must be a TextView.
			viewHolder.makeviewcontribution =  rowView.findViewById(R.id.makeviewcontribution1);


			viewHolder.shareimagetask.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// the row view is recycled, so look up the item actually clicked
					int position2 = listview.getPositionForView(v);
					// Each known type builds its text from two string resources and the item's
					// alias. task, group_issue, advance_poll, rennetia_survey and talk put the
					// site address before the alias, and blog appends the alias alone. Any other
					// type leaves the text empty, and the chooser still opens.
					String text = "";
					String id="";
					if(list.get(position2).m_type.equals("task")){
						text=context.getString(R.string.sharetask)+" "+context.getString(R.string.moredetails)+ " https://www.rennetia.in/" +list.get(position2).m_alias;
					}
					else if(list.get(position2).m_type.equals("group_issue")){
						text=context.getString(R.string.sharediscuss)+ " "+context.getString(R.string.moredetails)+ " https://www.rennetia.in/" +list.get(position2).m_alias;
					}
					else if(list.get(position2).m_type.equals("advance_poll") || list.get(position2).m_type.equals("rennetia_survey")){
						text=context.getString(R.string.sharepolls)+ " "+context.getString(R.string.moredetails)+ " https://www.rennetia.in/" +list.get(position2).m_alias;
					}
					else if(list.get(position2).m_type.equals("blog")){
						text=context.getString(R.string.shareblog) + " "+context.getString(R.string.moredetails)+ " " +list.get(position2).m_alias;
					}
					else if(list.get(position2).m_type.equals("talk")){
						// For talk, one character in the alias is replaced by an escaped sequence
						// before the alias is appended.
						id=list.get(position2).m_alias.toString().replace("\u2019", "%E2%80%99");
						text=context.getString(R.string.sharetalk)+ " "+context.getString(R.string.moredetails)+ " https://www.rennetia.in/" + id;
					}
					// A plain-text ACTION_SEND is wrapped in a chooser so the user picks the
					// target app; the subject is a fixed string.
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "RenneTia");
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
					context.startActivity(Intent.createChooser(sharingIntent,"Share via"));
				}
			});

			viewHolder.layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// The position comes from the ListView, but the nid and type are read from the
					// application-wide activity list, not from this adapter's list.
					int position2 = listview.getPositionForView(v);
					String Nid= ApplicationCalss.getInstance().m.m_listactivity.get(position2).m_nid;
					String type= ApplicationCalss.getInstance().m.m_listactivity.get(position2).m_type;
					// group, task, group_issue, blog and talk are matched ignoring case, while
					// advance_poll and rennetia_survey must match exactly. A type that matches
					// nothing makes the tap do nothing.
					if(type.equalsIgnoreCase("group")){
						// Each branch passes the nid under a key specific to the target screen,
						// for example group_nid here, while advance_poll and rennetia_survey both
						// use poll_nid.
						Intent toaddRer1 = new Intent(context, GroupsDetails.class);
						toaddRer1.putExtra("group_nid", Nid);
						context.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
						context.startActivity(toaddRer1);
					}
					else if(type.equalsIgnoreCase("task")){
						Intent toaddRer1 = new Intent(context, TaskDetails.class);
						toaddRer1.putExtra("task_nid", Nid);
						context.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
						context.startActivity(toaddRer1);
					}
					else if(type.equalsIgnoreCase("group_issue")){
						Intent toaddRer1 = new Intent(context, DiscussDetails.class);
						toaddRer1.putExtra("discuss_nid", Nid);
						context.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
						context.startActivity(toaddRer1);
					}
					else if(type.equals("advance_poll")){
						Intent toaddRer2 = new Intent(context, PollDetails.class);
						toaddRer2.putExtra("poll_nid", Nid);
						context.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
						context.startActivity(toaddRer2);
					}
					else if(type.equals("rennetia_survey")){
						Intent toaddRer2 = new Intent(context, Survey.class);
						toaddRer2.putExtra("poll_nid", Nid);
						context.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
						context.startActivity(toaddRer2);
					}
					else if(type.equalsIgnoreCase("blog")){
						Intent b = new Intent(context, BlogDetails.class);
						b.putExtra("blog_nid", Nid);
						context.startActivity(b);
						context.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
					}
					else if(type.equalsIgnoreCase("talk")){
						Intent b = new Intent(context, TalkDetails.class);
						b.putExtra("talk_nid", Nid);
						context.startActivity(b);

						context.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
					}
				}
			});

			// The tag is set after the holder is filled, so the getTag below finds the holder for
			// both fresh and reused rows.
			rowView.setTag(viewHolder);

		}
		else{
			// On a reused row, the image view's tag is reset to the default image resource id
			// before the new item is bound.
			final ViewHolder holder = (ViewHolder) view.getTag();
			holder.updateimage.setTag(R.drawable.defaultimg);
		}

		// From here both paths bind the item at position into the cached views.
		final ViewHolder holder = (ViewHolder) rowView.getTag();
		String type = list.get(position).m_type;
		String image = list.get(position).m_full_url;
		String title = list.get(position).m_title;
		// m_currentstatus drives both the contribution labels and the date line, with three cases:
		// the value open, an empty string, or anything else.
		String replycount = list.get(position).m_currentstatus;
		holder.activitytitle.setText(title);

		// The badge background must be a GradientDrawable or the cast fails; it is recoloured in
		// place for each item.
		GradientDrawable drawable = (GradientDrawable)holder.activitytype.getBackground();
		holder.activitytype.setVisibility(View.VISIBLE);
		// A switch on a String throws NullPointerException when the type is null, and each listed
		// case except blog calls equals on replycount, so those values must be non-null.
		switch (type) {
			// Every listed type except blog follows one pattern. The badge is filled and stroked
			// in the type colour. A status of open shows the outlined makeviewcontribution label
			// in the type colour, and any other status shows viewcontribution in taskcolor
			// instead.
			case "task":
				drawable.setColor(context.getResources().getColor(R.color.taskcolor));
				drawable.setStroke(1, context.getResources().getColor(R.color.taskcolor));
				if(replycount.equals("open")){
					holder.makeviewcontribution.setVisibility(View.VISIBLE);
					holder.viewcontribution.setVisibility(View.GONE);
					holder.makeviewcontribution.setText(context.getString(R.string.tsk_contribution));
					GradientDrawable drawable1 = (GradientDrawable) holder.makeviewcontribution.getBackground();
					drawable1.setColor(context.getResources().getColor(R.color.textcolorw));
					drawable1.setStroke(1, context.getResources().getColor(R.color.taskcolor));
					holder.makeviewcontribution.setTextColor(context.getResources().getColor(R.color.taskcolor));
				}
				else{
					holder.makeviewcontribution.setVisibility(View.GONE);
					holder.viewcontribution.setVisibility(View.VISIBLE);
					holder.viewcontribution.setText(context.getString(R.string.tsk_v_contribution));
					holder.viewcontribution.setTextColor(context.getResources().getColor(R.color.taskcolor));
				}
				holder.activitytype.setText(context.getString(R.string.task1));
				break;
			case "group_issue":
				drawable.setColor(context.getResources().getColor(R.color.discusscolor));
				drawable.setStroke(1, context.getResources().getColor(R.color.discusscolor));
				if(replycount.equals("open")){
					holder.makeviewcontribution.setVisibility(View.VISIBLE);
					holder.viewcontribution.setVisibility(View.GONE);
					holder.makeviewcontribution.setText(context.getString(R.string.dsk_contribution));
					GradientDrawable drawable2 = (GradientDrawable) holder.makeviewcontribution.getBackground();
					drawable2.setColor(context.getResources().getColor(R.color.textcolorw));
					drawable2.setStroke(1, context.getResources().getColor(R.color.discusscolor));
					holder.makeviewcontribution.setTextColor(context.getResources().getColor(R.color.discusscolor));
				}
				else{
					holder.makeviewcontribution.setVisibility(View.GONE);
					holder.viewcontribution.setVisibility(View.VISIBLE);
					holder.viewcontribution.setText(context.getString(R.string.dsk_v_contribution));
					holder.viewcontribution.setTextColor(context.getResources().getColor(R.color.taskcolor));
				}
				holder.activitytype.setText(context.getString(R.string.Discuss));
				break;
			case "advance_poll":
				drawable.setColor(context.getResources().getColor(R.color.pollcolor));
				drawable.setStroke(1, context.getResources().getColor(R.color.pollcolor));
				if(replycount.equals("open")){
					holder.makeviewcontribution.setVisibility(View.VISIBLE);
					holder.viewcontribution.setVisibility(View.GONE);
					holder.makeviewcontribution.setText(context.getString(R.string.psk_contribution));
					GradientDrawable drawable3 = (GradientDrawable) holder.makeviewcontribution.getBackground();
					drawable3.setColor(context.getResources().getColor(R.color.textcolorw));
					drawable3.setStroke(1, context.getResources().getColor(R.color.pollcolor));
					holder.makeviewcontribution.setTextColor(context.getResources().getColor(R.color.pollcolor));
				}
				else{
					holder.makeviewcontribution.setVisibility(View.GONE);
					holder.viewcontribution.setVisibility(View.VISIBLE);
					holder.viewcontribution.setText(context.getString(R.string.psk_v_contribution));
					holder.viewcontribution.setTextColor(context.getResources().getColor(R.color.taskcolor));
				}
				holder.activitytype.setText(context.getString(R.string.poll));
				break;
			// The survey case shares pollcolor with advance_poll and differs only in its strings.
			case "rennetia_survey":
				drawable.setColor(context.getResources().getColor(R.color.pollcolor));
				drawable.setStroke(1, context.getResources().getColor(R.color.pollcolor));
				if(replycount.equals("open")){
					holder.makeviewcontribution.setVisibility(View.VISIBLE);
					holder.viewcontribution.setVisibility(View.GONE);
					holder.makeviewcontribution.setText(context.getString(R.string.srv_contribution));
					GradientDrawable drawable4 = (GradientDrawable) holder.makeviewcontribution.getBackground();
					drawable4.setColor(context.getResources().getColor(R.color.textcolorw));
					drawable4.setStroke(1, context.getResources().getColor(R.color.pollcolor));
					holder.makeviewcontribution.setTextColor(context.getResources().getColor(R.color.pollcolor));
				}
				else{
					holder.makeviewcontribution.setVisibility(View.GONE);
					holder.viewcontribution.setVisibility(View.VISIBLE);
					holder.viewcontribution.setText(context.getString(R.string.srv_v_contribution));
					holder.viewcontribution.setTextColor(context.getResources().getColor(R.color.taskcolor));
				}
				holder.activitytype.setText(context.getString(R.string.survey));
				break;
			case "talk":
				drawable.setColor(context.getResources().getColor(R.color.talkcolor));
				drawable.setStroke(1, context.getResources().getColor(R.color.talkcolor));
				if(replycount.equals("open")){
					holder.makeviewcontribution.setVisibility(View.VISIBLE);
					holder.viewcontribution.setVisibility(View.GONE);
					holder.makeviewcontribution.setText(context.getString(R.string.tlsk_contribution));
					GradientDrawable drawable5 = (GradientDrawable) holder.makeviewcontribution.getBackground();
					drawable5.setColor(context.getResources().getColor(R.color.textcolorw));
					drawable5.setStroke(1, context.getResources().getColor(R.color.talkcolor));
					holder.makeviewcontribution.setTextColor(context.getResources().getColor(R.color.talkcolor));
				}
				else{
					holder.makeviewcontribution.setVisibility(View.GONE);
					holder.viewcontribution.setVisibility(View.VISIBLE);
					holder.viewcontribution.setText(context.getString(R.string.tlsk_v_contribution));
					holder.viewcontribution.setTextColor(context.getResources().getColor(R.color.taskcolor));
				}
				holder.activitytype.setText(context.getString(R.string.Talk));

				break;
			// Blog ignores the status and always shows the outlined contribution label in
			// blogcolor.
			case "blog":
				holder.makeviewcontribution.setVisibility(View.VISIBLE);
				holder.viewcontribution.setVisibility(View.GONE);
				drawable.setColor(context.getResources().getColor(R.color.blogcolor));
				drawable.setStroke(1, context.getResources().getColor(R.color.blogcolor));
				GradientDrawable drawable6 = (GradientDrawable) holder.makeviewcontribution.getBackground();
				drawable6.setColor(context.getResources().getColor(R.color.textcolorw));
				drawable6.setStroke(1, context.getResources().getColor(R.color.blogcolor));
				holder.makeviewcontribution.setText(context.getString(R.string.bsk_contribution));
				holder.makeviewcontribution.setTextColor(context.getResources().getColor(R.color.blogcolor));
				holder.activitytype.setText(context.getString(R.string.Blog));

				break;
			// An unknown type hides the badge and contribution labels, so a recycled row does
			// not show the previous item's.
			default:
				holder.activitytype.setVisibility(View.INVISIBLE);
				holder.makeviewcontribution.setVisibility(View.GONE);
				holder.viewcontribution.setVisibility(View.GONE);
				break;
		}

		// Date line examples: an empty status shows the posted-on text built from m_created, and
		// open shows the deadline built from m_deadlinedate. Any other status shows pclose for
		// advance_poll and sclosed for other types, in red. Any exception is swallowed and the
		// line keeps the text it already had.
		try {
			if(replycount.equals("")) {
				holder.lastdate.setTextColor(Color.parseColor("#83868a"));
				String update = CommonFunctions.Datecheck2(list.get(position).m_created);
				holder.lastdate.setText(Html.fromHtml(context.getString(R.string.postedon) + " " + update));
			}else if (list.get(position).m_currentstatus.equals("open")) {
				String update = CommonFunctions.Datecheck(list.get(position).m_deadlinedate);
				holder.lastdate.setText(Html.fromHtml(context.getString(R.string.lastdate) + " " + update));
				holder.lastdate.setTextColor(Color.parseColor("#83868a"));

			} else {
				if (type.equals("advance_poll")) {
					holder.lastdate.setText(Html.fromHtml(context.getString(R.string.pclose)));
				} else {
					holder.lastdate.setText(Html.fromHtml(context.getString(R.string.sclosed)));
				}
				holder.lastdate.setTextColor(Color.parseColor("#ffff4444"));
			}
		} catch (Exception e) {
		}
		try {
			// Picasso shows defaultimg while loading and hides the progress bar on success or on
			// error; an exception thrown while starting the load is swallowed.
			Picasso.get().load(image).placeholder(R.drawable.defaultimg).into(holder.updateimage, new Callback() {
				@Override
				public void onSuccess() {
					if (holder.progressBarimg != null) {
						holder.progressBarimg.setVisibility(View.GONE);
					}
				}
				@Override
				public void onError(Exception e) {
					holder.progressBarimg.setVisibility(View.GONE);
				}
			});
		} catch (Exception e) {
		}

		return rowView;
	}



}
