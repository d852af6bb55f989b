/*
 * Shows a list of Poll items as rows of custom_pollsurvey and reuses each inflated row through a
 * ViewHolder stored as the view's tag. For each row, getView picks the title by the language read
 * once in the constructor. It switches the lock icon, status label, action labels and deadline
 * between a closed and an open layout, and loads the item's first image URL with Picasso. Tapping
 * the row opens PollDetails or Survey with the item's id, and the share icon sends a plain-text
 * message built from the item's alias through a chooser.
 */
package in.rennetia.mobile.adaptor;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.CommonFunctions;
import in.rennetia.mobile.PollDetails;
import in.rennetia.mobile.R;
import in.rennetia.mobile.Survey;
import in.rennetia.mobile.model.Poll;

import java.util.List;

/**
 *
 * Custom_Poll Adapter
 *
 */
public class Custom_Poll extends ArrayAdapter<Poll> {

    /**
     * Activity used for inflation, resource and string lookups, and starting other screens.
     */
    private final AppCompatActivity context;
    /**
     * Same list handed to the superclass; getView and the click listeners read items from it by
     * position.
     */
    private final List<Poll> list;
    /**
     * Read once in the constructor, so this adapter does not see a later change to the stored
     * setting.
     */
    String languageToLoad;

    public Custom_Poll(AppCompatActivity context, List<Poll> list) {
        super(context, R.layout.custom_pollsurvey, list);
        this.context = context;
        this.list = list;
        languageToLoad = ApplicationCalss.getInstance().tdb.getString("language");
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Declared outside the try so the catch block can reach the row, and the row is still
        // returned after a failure; it stays null only if inflation itself fails.
        View rowView = null;
        // Any exception while binding is swallowed, and the row is returned with whatever was
        // bound before the failure, with its click listeners cleared.
        try {
            // A recycled row already carries its ViewHolder tag; a new row is inflated and its
            // child views are looked up once here.
            if (view == null) {
			/*Inflate a new view and setup the view holder for future use*/
                rowView = context.getLayoutInflater().inflate(R.layout.custom_pollsurvey, parent, false);

                ViewHolder viewHolder = new ViewHolder();
                viewHolder.imagepoll = (ImageView) rowView.findViewById(R.id.imagepoll);
                viewHolder.polltitle = (TextView) rowView.findViewById(R.id.polltitle);
                viewHolder.posteddate = (TextView) rowView.findViewById(R.id.posteddate);
                viewHolder.openclose = (TextView) rowView.findViewById(R.id.openclose);
                viewHolder.viewpoll = (TextView) rowView.findViewById(R.id.viewpoll);
                viewHolder.makeviewpoll = (TextView) rowView.findViewById(R.id.makeviewpoll);
                viewHolder.shareimagepoll = (ImageView) rowView.findViewById(R.id.shareimagepoll);
                viewHolder.lockimage = (ImageView) rowView.findViewById(R.id.lockimage);
                viewHolder.progressBarimg = (ProgressBar) rowView.findViewById(R.id.progressBarimg);
                viewHolder.layout = (RelativeLayout) rowView.findViewById(R.id.layout);
                viewHolder.r3 = (RelativeLayout) rowView.findViewById(R.id.r3);

                // Later binds of this row get the holder from the tag instead of repeating
                // findViewById.
                rowView.setTag(viewHolder);

            } else {
                rowView = view;
            }


            /*
             * Retrieve poll details from list and bind them to the views.
             */

            final ViewHolder holder = (ViewHolder) rowView.getTag();
            // Any language value other than "en" selects m_titleh; for example, "hi" shows
            // m_titleh.
            String title = languageToLoad.equals("en") ? list.get(position).m_titlee : list.get(position).m_titleh;
            String pollstatus = list.get(position).m_currentstatus;
            String plastdate = list.get(position).m_deadlinedate;

            holder.polltitle.setText(title);
            String type = list.get(position).m_type;


            // The cast assumes the layout gives this button a GradientDrawable background; any
            // other drawable throws and lands in the outer catch. The fill colour and a 1-pixel
            // stroke are set again on every bind.
            GradientDrawable gradientDrawable = (GradientDrawable) holder.makeviewpoll.getBackground();
            gradientDrawable.setColor(context.getResources().getColor(R.color.textcolorw));
            gradientDrawable.setStroke(1, context.getResources().getColor(R.color.pollcolor));

            // Only the exact string "close" takes the closed layout; any other status, including
            // an empty one, takes the open layout.
            if (pollstatus.equals("close"))
            {

                holder.lockimage.setBackgroundResource(R.drawable.lock);
                holder.posteddate.setVisibility(View.GONE);


                // The r3 block is hidden for closed items and shown again in the open branch, so a
                // recycled row never keeps the wrong state.
                holder.r3.setVisibility(View.GONE);


                // "advance_poll" picks the poll strings; every other type picks the survey
                // strings.
                if (type.equals("advance_poll"))
                {
                    holder.openclose.setText(Html.fromHtml(context.getString(R.string.pclose)));
                    holder.viewpoll.setText(context.getString(R.string.psk_v_contribution));
                }
                else
                {
                    holder.openclose.setText(Html.fromHtml(context.getString(R.string.sclosed)));
                    holder.viewpoll.setText(context.getString(R.string.srv_v_contribution));
                }
                holder.openclose.setTextColor(Color.parseColor("#c01d1d"));
                holder.viewpoll.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the button's space, so the row keeps its shape when the open and
                // closed buttons swap.
                holder.makeviewpoll.setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.lockimage.setBackgroundResource(R.drawable.unlock);
                holder.posteddate.setVisibility(View.VISIBLE);
                holder.r3.setVisibility(View.VISIBLE);

                if (type.equals("advance_poll"))
                {
                    holder.openclose.setText(Html.fromHtml(context.getString(R.string.popen)));
                    holder.makeviewpoll.setText(context.getString(R.string.psk_contribution));
                }
                else
                {
                    holder.openclose.setText(Html.fromHtml(context.getString(R.string.sopen)));
                    holder.makeviewpoll.setText(context.getString(R.string.srv_contribution));
                }
                holder.openclose.setTextColor(Color.parseColor("#1da74e"));
                holder.viewpoll.setVisibility(View.INVISIBLE);
                holder.makeviewpoll.setVisibility(View.VISIBLE);
                // A failure in formatting the date skips only the deadline text, and the rest of
                // the row stays bound.
                try {
                    String dd = CommonFunctions.Datecheck(plastdate);
                    holder.posteddate.setText(Html.fromHtml(context.getString(R.string.lastdate1) + " " + dd));
                } catch (Exception e) {

                }
            }

            // Only the first URL is used. An empty list throws here, and only the image load is
            // skipped for this row.
            try {
                String imgurl = list.get(position).m_full_url.get(0);
                // The placeholder shows until the load ends, and either callback hides the row's
                // progress spinner.
                Picasso.get().load(imgurl).placeholder(R.drawable.defaultimg).into(holder.imagepoll, new Callback() {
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

            // The listener is replaced on every bind and captures this call's position, so a
            // recycled row acts on the item it now shows.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The type and id are read from the list when the row is tapped, not when it
                    // is bound.
                    String ctype = list.get(position).m_type;
                    String nid = list.get(position).m_nid;
                    // Only "advance_poll" and "rennetia_survey" open a screen. Other types ignore the
                    // click. Both screens receive the id under "poll_nid".
                    if (ctype.equals("advance_poll")) {
                        Intent intent = new Intent(context, PollDetails.class);
                        intent.putExtra("poll_nid", nid);
                        context.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                        context.startActivity(intent);
                    } else if (ctype.equals("rennetia_survey"))
                    {
                        Intent intent = new Intent(context, Survey.class);
                        intent.putExtra("poll_nid", nid);
                        context.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                        context.startActivity(intent);
                    }
                }

            });


            holder.shareimagepoll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The share text joins two string resources and a fixed web address that ends
                    // with the item's m_alias.
                    String shareBody = context.getString(R.string.sharepoll) + " " + context.getString(R.string.moredetails)
                            + " https://www.polls.example/" + list.get(position).m_alias;

                    // ACTION_SEND with a text/plain type lets the chooser offer any app that
                    // accepts plain text.
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                }

            });


    } catch (Exception e) {
        // Clear listeners left from a previous item so the row cannot open or share it.
        if (rowView != null && rowView.getTag() instanceof ViewHolder) {
            // A holder exists only if the row was inflated and tagged before the failure, hence
            // the instanceof check.
            ViewHolder failedHolder = (ViewHolder) rowView.getTag();
            failedHolder.layout.setOnClickListener(null);
            failedHolder.shareimagepoll.setOnClickListener(null);
        }
    }
        /*Finally return the completed view so it can be displayed*/
        return rowView;
}

    /**
     * Holds one row's child views; it is created once per inflated row and reused each time that
     * row is recycled.
     */
    static class ViewHolder {
        TextView polltitle;
        ImageView imagepoll, lockimage, shareimagepoll;
        ProgressBar progressBarimg;
        TextView posteddate;
        TextView openclose, viewpoll, makeviewpoll;
        RelativeLayout layout, r3;
    }


}
