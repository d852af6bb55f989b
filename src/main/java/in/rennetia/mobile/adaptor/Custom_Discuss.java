/*
 * Binds each Discuss item to a list row and reuses inflated rows through a ViewHolder in the row
 * tag. The language setting read at construction picks the title field. The item's m_currentstatus
 * switches the row between a closed layout (lock icon, red label, submission count,
 * view-contributions link) and an open one (unlock icon, green label, deadline, count,
 * make-contribution link). Picasso loads the image. A row tap opens DiscussDetails with the item's
 * nid, and the share icon sends a link built from the item's alias through a chooser.
 */
package in.rennetia.mobile.adaptor;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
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
import in.rennetia.mobile.DiscussDetails;
import in.rennetia.mobile.R;
import in.rennetia.mobile.model.Discuss;

import java.util.List;

public class Custom_Discuss extends ArrayAdapter<Discuss> {
    private final AppCompatActivity context;
    private final List<Discuss> list;
    String languageToLoad;


    public Custom_Discuss(AppCompatActivity context, List<Discuss> list) {
        super(context, R.layout.custom_discuss, list);
        this.context = context;
        this.list = list;
        languageToLoad = ApplicationCalss.getInstance().tdb.getString("language");
    }

    /**
     * Caches one row's child views and is stored as the row's tag, so a recycled row skips the
     * lookups.
     */
    static class ViewHolder {
        protected ImageView imagediscuss, shareimagediscuss, lockimage;
        protected TextView discusstitle, openclose;
        protected TextView lastdate, makeviewcontributiondiscuss;
        TextView viewcontribution, submissioncount;
        ProgressBar progressBarimg;
        RelativeLayout layout;

    }

    @Override
    public View getView(final int positionn, View view, ViewGroup parent) {
        // Any exception, such as a null status or a background that is not a GradientDrawable,
        // ends the bind silently, and the view is returned as it stands.
        try {

            // reuse views
            if (view == null) {
                // Inflation happens only when no recycled view is supplied.
                LayoutInflater inflator = context.getLayoutInflater();
                view = inflator.inflate(R.layout.custom_discuss, parent, false);

                final ViewHolder viewHolder = new ViewHolder();
                viewHolder.imagediscuss = (ImageView) view
                        .findViewById(R.id.imagediscuss);

                viewHolder.lockimage = (ImageView) view
                        .findViewById(R.id.lockimage);
                viewHolder.discusstitle = (TextView) view.findViewById(R.id.discusstitle);
                viewHolder.openclose = (TextView) view.findViewById(R.id.openclose);
                viewHolder.lastdate = (TextView) view.findViewById(R.id.lastdate);

                viewHolder.viewcontribution = (TextView) view.findViewById(R.id.viewcontribution);
                viewHolder.makeviewcontributiondiscuss = (TextView) view.findViewById(R.id.makeviewcontributiondiscuss);

                viewHolder.submissioncount = (TextView) view.findViewById(R.id.submissioncount);

                viewHolder.shareimagediscuss = (ImageView) view
                        .findViewById(R.id.shareimagediscuss);

                viewHolder.progressBarimg = (ProgressBar) view
                        .findViewById(R.id.progressBarimg);

                viewHolder.layout = (RelativeLayout) view.findViewById(R.id.layout);

                view.setTag(viewHolder);


            }


            // fill data
            final ViewHolder holder = (ViewHolder) view.getTag();

            String title3;
            // Only the exact value "en" picks m_titlee; any other setting uses m_titleh.
            if (languageToLoad.equals("en")) {
                title3 = list.get(positionn).m_titlee;


            } else {
                title3 = list.get(positionn).m_titleh;
            }

            String images = list.get(positionn).m_full_url;
            String lastdate = list.get(positionn).m_deadlinedate;
            String currentstatus = list.get(positionn).m_currentstatus;

            // The contribution button's background must be a GradientDrawable; it gets a white
            // fill and a one-pixel outline in the discuss colour.
            GradientDrawable drawable = (GradientDrawable) holder.makeviewcontributiondiscuss.getBackground();

            drawable.setColor(context.getResources().getColor(R.color.textcolorw));

            drawable.setStroke(1, context.getResources().getColor(R.color.discusscolor));


            holder.discusstitle.setText(title3);

                // Only the exact status "close" counts as closed, and any other value gets the
                // open layout. Each branch sets the visibility of viewcontribution,
                // makeviewcontributiondiscuss and submissioncount, so a recycled row never keeps
                // the other state's views.
                if (currentstatus.equals("close")) {
                    holder.lockimage.setBackgroundResource(R.drawable.lock);
                    holder.openclose.setText(Html.fromHtml(context.getString(R.string.sclosed)));
                    holder.submissioncount.setVisibility(View.GONE);
                    // A closed item puts the submission count in the date field and hides the
                    // separate count view.
                    holder.lastdate.setText(Html.fromHtml(context.getString(R.string.submition) + " " + list.get(positionn).m_submissioncount));


                    holder.openclose.setTextColor(Color.parseColor("#c01d1d"));

                    holder.viewcontribution.setVisibility(View.VISIBLE);


                    // INVISIBLE, unlike GONE, keeps the button's space, so the row layout does not
                    // shift between states.
                    holder.makeviewcontributiondiscuss.setVisibility(View.INVISIBLE);
                } else {
                    holder.lockimage.setBackgroundResource(R.drawable.unlock);
                    holder.openclose.setText(Html.fromHtml(context.getString(R.string.sopen)));
                    holder.submissioncount.setVisibility(View.VISIBLE);
                    holder.openclose.setTextColor(Color.parseColor("#1da74e"));

                    holder.viewcontribution.setVisibility(View.INVISIBLE);

                    holder.makeviewcontributiondiscuss.setVisibility(View.VISIBLE);

                    try {

                        // The open branch formats the deadline with Datecheck rather than
                        // Datecheck2. If that throws, lastdate keeps its old text, which on a
                        // recycled row may be a previous item's.
                        String posteddate = CommonFunctions.Datecheck(lastdate);

                        holder.lastdate.setText(Html.fromHtml(context.getString(R.string.lastdate) + " " + posteddate));
                    }catch (Exception ex) {
                    }
                    // Unlike the closed branch, no space is placed between the label and the
                    // count.
                    holder.submissioncount.setText(Html.fromHtml(context.getString(R.string.submition) + list.get(positionn).m_submissioncount));
                }



            try {

                // Loads the image with the default as placeholder, and both callbacks hide the
                // progress bar once the load ends.
                Picasso.get().load(images).placeholder(R.drawable.defaultimg).into(holder.imagediscuss, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (holder.progressBarimg != null)
                            holder.progressBarimg.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        holder.progressBarimg.setVisibility(View.GONE);
                    }
                });
            } catch (Exception ex) {
            }


            // Set again on every bind so the captured position matches this row's current item. No
            // network check is made before the details screen opens.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent myIntent = new Intent(getContext(), DiscussDetails.class);
                    myIntent.putExtra("discuss_nid", list.get(positionn).m_nid);

                    context.startActivity(myIntent);
                    context.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);

                }
            });

            holder.shareimagediscuss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Share text is the sharediscuss and moredetails strings followed by a fixed
                    // site address with the item's m_alias appended.
                    String data11 = context.getString(R.string.sharediscuss) + " " + context.getString(R.string.moredetails) + " https://www.rennetia.in/" + list.get(positionn).m_alias;

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, "RenneTia");
                    share.putExtra(Intent.EXTRA_TEXT, data11);
                    context.startActivity(Intent.createChooser(share, "Share via"));

                }
            });

        } catch (final Exception ex) {
        }
        return view;
    }
}
