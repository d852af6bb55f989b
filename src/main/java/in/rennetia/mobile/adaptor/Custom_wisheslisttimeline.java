/*
 * Binds each WishesTimeline item to a timeline row showing the member's name, details, avatar,
 * card image and created time. The avatar URL is built from m_uuid and loaded with Picasso. The
 * card image comes from m_card_url, and its progress bar is hidden once it loads. The share icon
 * sends a plain-text message that contains the card URL, and tapping the card opens
 * FullScreenImage with that URL. The adapter only reads its items and never changes them.
 */
package in.rennetia.mobile.adaptor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.rennetia.mobile.CommonFunctions;
import in.rennetia.mobile.FullScreenImage;
import in.rennetia.mobile.R;
import in.rennetia.mobile.library.CircleImageView;
import in.rennetia.mobile.model.WishesTimeline;

import java.util.List;

public class Custom_wisheslisttimeline extends ArrayAdapter<WishesTimeline> {

	private final AppCompatActivity context;
	private final List<WishesTimeline> list;


	public Custom_wisheslisttimeline(AppCompatActivity context, List<WishesTimeline> list) {
		super(context, R.layout.custom_timeline, list);
		this.context = context;
		this.list=list;


	}



	/**
	 * Holds the row's child views on its tag, so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		private CircleImageView memberimage;
		private TextView membaername;
		private TextView createdted;
		private TextView timelinedetails;
		private ImageView timelineimage;
		private ProgressBar progressBar;
		private ImageView shareiconwall;


	}


	@SuppressLint("InflateParams")
	@Override
	public View getView( int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		try{

			// reuse views
			if (rowView == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				rowView = inflater.inflate(R.layout.custom_timeline, parent, false);
				// configure view holder
				final ViewHolder viewHolder = new ViewHolder();

				viewHolder.memberimage= (CircleImageView)rowView.findViewById(R.id.memberimage);
				viewHolder.membaername = (TextView) rowView.findViewById(R.id.membaername);
				viewHolder.createdted = (TextView) rowView.findViewById(R.id.createdted);
				viewHolder.timelinedetails = (TextView) rowView.findViewById(R.id.timelinedetails);
				viewHolder.timelineimage = (ImageView)rowView.findViewById(R.id.timelineimage);
				viewHolder.progressBar = (ProgressBar)rowView.findViewById(R.id.progressBar);
				viewHolder.shareiconwall = (ImageView)rowView.findViewById(R.id.shareiconwall);






				rowView.setTag(viewHolder);
			}


			ViewHolder holder = (ViewHolder)rowView.getTag();

			WishesTimeline st= list.get(position);

			holder.membaername.setText(st.m_wtname);
			holder.timelinedetails.setText(st.m_details);

			// Each member's avatar URL is built by inserting m_uuid into the path. It is shown at
			// 90x90, centre-cropped, with profiledefault as the placeholder.
			String uuid= "https://api.portal.example/avatar/"+st.m_uuid+"/?api_key=YOUR_API_KEY";

			try{
				Picasso.get().load(uuid)
						.placeholder(R.drawable.profiledefault)
						.resize(90, 90)
						.centerCrop()
						.into(holder.memberimage);

			}catch(Exception e){
			}
			// Captured as final for the share and full-screen listeners, so both use this row's
			// card URL.
			final String c= st.m_card_url;
			try{
				Picasso.get().load(c)
						.placeholder(R.drawable.defaultimg)
						.into(holder.timelineimage, new Callback() {
							@Override
							public void onSuccess() {

								holder.progressBar.setVisibility(View.GONE);
							}

							@Override
							public void onError(Exception e) {
							}
						});


				holder.shareiconwall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The message is the sharewall string, a space, and the card URL.
						String msg= context.getString(R.string.sharewall)+" "+c;
						Intent intent = new Intent(android.content.Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Wall of Wishes Timeline");
						intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
						context.startActivity(Intent.createChooser(intent, "Share via"));
					}
				});
			}catch(Exception e){e.printStackTrace();}

			String created= st.m_created;
			// Datecheck turns the raw m_created value into a display string that is then parsed as
			// HTML markup.
			String t= CommonFunctions.Datecheck(created);

			holder.createdted.setText((Html.fromHtml(t)));




			holder.timelineimage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// FullScreenImage gets the card URL as full_url and a "Card" extra set to
					// "Card".
					Intent i = new Intent(context,FullScreenImage.class);
					i.putExtra("full_url", c);
					i.putExtra("Card", "Card");
					context.startActivity(i);
					context.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
				}
			});

		}catch(Exception e){


		}

		return rowView;
	}
}
