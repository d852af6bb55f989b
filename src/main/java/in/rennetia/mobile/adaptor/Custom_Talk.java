/*
 * Binds talk items to list rows. Each row shows a title in the stored language, an open or closed
 * badge, the deadline and a Picasso-loaded image, and taps open the talk's details or share a
 * link. Child views are looked up once per inflated row and kept in a ViewHolder set as the row's
 * tag. Binding runs inside catch-all blocks, so a failure leaves the rest of that block unbound
 * instead of crashing the list.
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
import in.rennetia.mobile.R;
import in.rennetia.mobile.TalkDetails;
import in.rennetia.mobile.model.Talk;

import java.util.List;

public class Custom_Talk extends ArrayAdapter<Talk> {
    private final AppCompatActivity context;
    private final List<Talk> list;
    /**
     * Read once in the constructor, so a language change takes effect only for adapters created
     * afterwards.
     */
    String languageToLoad;

    public Custom_Talk(AppCompatActivity context, List<Talk> talk) {
        super(context, R.layout.custom_talk, talk);
        this.context = context;
        this.list = talk;
        languageToLoad = ApplicationCalss.getInstance().tdb.getString("language");
    }

    /**
     * Caches a row's child views so getView does not call findViewById again when that row is
     * reused.
     */
    static class ViewHolder {
        protected ImageView lockimage;
        protected ImageView imagetalk;
        protected ImageView shareimagetalk;
        protected TextView talktitle;
        protected TextView posteddate;
        protected TextView openclose;
        protected RelativeLayout r3;
        protected TextView viewtalk;
        protected TextView makeviewtalk;
        protected ProgressBar progressBarimg;
        protected RelativeLayout layout;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View rowView = null;

        try{
            // A null view means nothing can be reused, so a new row is inflated and its holder
            // attached. Otherwise the passed row already carries a holder from an earlier call.
            if (view == null) {
                rowView = context.getLayoutInflater().inflate(R.layout.custom_talk, parent, false);
                try {
                    final ViewHolder viewHolder = new ViewHolder();
                    viewHolder.lockimage = rowView.findViewById(R.id.lockimage);
                    viewHolder.imagetalk = rowView.findViewById(R.id.imagetalk);
                    viewHolder.talktitle = rowView.findViewById(R.id.talktitle);
                    viewHolder.posteddate = rowView.findViewById(R.id.posteddate);
                    viewHolder.openclose = rowView.findViewById(R.id.openclose);
                    viewHolder.r3 = rowView.findViewById(R.id.r3);
                    viewHolder.viewtalk = rowView.findViewById(R.id.viewtalk);
                    viewHolder.makeviewtalk = rowView.findViewById(R.id.makeviewtalk);
                    viewHolder.shareimagetalk = rowView.findViewById(R.id.shareimagetalk);
                    viewHolder.progressBarimg = rowView.findViewById(R.id.progressBarimg);
                    viewHolder.layout = rowView.findViewById(R.id.layout);
                    rowView.setTag(viewHolder);
                } catch ( Exception ignored ) {
                    return rowView;
                }
            } else {
                rowView = view;
            }
        } catch (Exception ignored) {

        }

        try {
            final ViewHolder holder = (ViewHolder) rowView.getTag();
            final String s;

            String m_descriptione;
                // Only the exact value "en" picks m_titlee and m_descriptione; any other value,
                // including another language code, picks the h fields. A null value throws here,
                // and the outer catch leaves the row unbound.
                if (languageToLoad.equals("en")) {
                    m_descriptione = list.get(position).m_descriptione;
                    s = list.get(position).m_titlee;
                } else {
                    m_descriptione = list.get(position).m_descriptionh;
                    s = list.get(position).m_titleh;
                }
            final String m_full_url = list.get(position).m_full_url;
            final String m_deadlinedate = list.get(position).m_deadlinedate;
            final String m_currentstatus = list.get(position).m_currentstatus;

            // The button background must be a GradientDrawable. It is recoloured on each bind with
            // a one-pixel stroke in the talk colour.
            GradientDrawable bgShape = (GradientDrawable) holder.makeviewtalk.getBackground();
            bgShape.setColor(context.getResources().getColor(R.color.textcolorw));
            bgShape.setStroke(1, context.getResources().getColor(R.color.talkcolor));

            // Only the exact string "close" counts as closed; any other status shows the open
            // look. Each branch sets every view it touches, so a reused row never keeps the
            // previous item's badge or buttons. INVISIBLE keeps the hidden button's space, while
            // GONE collapses the date and r3.
            if (m_currentstatus.equals("close")) {
                holder.lockimage.setBackgroundResource(R.drawable.lock);
                holder.openclose.setText(Html.fromHtml(context.getString(R.string.cclosed)));
                holder.posteddate.setVisibility(View.GONE);
                holder.r3.setVisibility(View.GONE);
                holder.openclose.setTextColor(Color.parseColor("#c01d1d"));
                holder.viewtalk.setVisibility(View.VISIBLE);
                holder.makeviewtalk.setVisibility(View.INVISIBLE);
            } else {
                holder.lockimage.setBackgroundResource(R.drawable.unlock);
                holder.openclose.setText(Html.fromHtml(context.getString(R.string.copen)));
                holder.posteddate.setVisibility(View.VISIBLE);
                holder.r3.setVisibility(View.VISIBLE);
                holder.openclose.setTextColor(Color.parseColor("#1da74e"));
                holder.viewtalk.setVisibility(View.INVISIBLE);
                holder.makeviewtalk.setVisibility(View.VISIBLE);
            }

            // Has its own try so a date that Datecheck cannot handle only skips the deadline text.
            try {
                String m_lastdate = CommonFunctions.Datecheck(m_deadlinedate);
                String lastdate = context.getString(R.string.lastdate1) + " " + m_lastdate;
                holder.posteddate.setText(Html.fromHtml(lastdate));
            } catch (Exception ignored) {

            }

            try {
                // Picasso loads asynchronously and shows the placeholder meanwhile, and either
                // callback hides the progress bar once the request ends. The own try keeps a load
                // failure, such as Picasso rejecting an empty path, from skipping the title and
                // listeners below.
                Picasso.get().load(m_full_url).placeholder(R.drawable.defaultimg).into(holder.imagetalk, new Callback() {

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
            } catch (Exception ignored) {

            }


            holder.talktitle.setText(s);


            // A new listener replaces the old one on every bind, so a reused row opens the item
            // now at this position. The nid is read from the list at tap time.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getContext(), TalkDetails.class);
                    intent.putExtra("talk_nid", list.get(position).m_nid);
                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);

                }
            });

            holder.shareimagetalk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The right single quotation mark is replaced by its percent-encoded UTF-8
                    // bytes so the shared link keeps it; other characters pass through as stored.
                    String alias =  list.get(position).m_alias.toString().replace("\u2019","%E2%80%99");
                    // The text is the share message, then the more-details label, then the site
                    // address followed by the alias.
                    String mSlashed = context.getString(R.string.sharetalk) + " " + context.getString(R.string.moredetails) + " https://www.rennetia.in/" + alias;
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "RenneTia");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, mSlashed);
                    context.startActivity(Intent.createChooser(shareIntent, "Share via"));
                }

            });

        } catch (Exception ignored) {

        }

        return rowView;
    }

}
