/*
 * Binds task items to list rows. Each row shows a title in the stored language, an open or closed
 * badge, the deadline, the submission, approved and under-review counts, and a Picasso-loaded
 * image. Taps open the task's details or share a link. Each inflated row keeps its child views in
 * a ViewHolder tag, so reused rows skip the lookups. Binding sits in catch-all blocks, so one
 * failing step leaves the rest of its block unbound instead of crashing the list.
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
import in.rennetia.mobile.TaskDetails;
import in.rennetia.mobile.model.DoTask;

import java.util.List;

public class Custom_Task extends ArrayAdapter<DoTask> {
    private final AppCompatActivity context;
    private final List<DoTask> list;
    /**
     * Read once when the adapter is built, so later language changes need a new adapter.
     */
    String languageToLoad;

    public Custom_Task(AppCompatActivity context, List<DoTask> dotask) {
        super(context, R.layout.custom_dotask, dotask);
        this.context = context;
        this.list = dotask;
        languageToLoad = ApplicationCalss.getInstance().tdb.getString("language");
    }

    /**
     * Holds the looked-up child views of one row. It is set as the row's tag on inflation and read
     * back on every bind.
     */
    static class ViewHolder {
        protected ImageView imagetask;
        protected ImageView shareimagetask;
        protected ImageView lockimage;
        protected TextView openclose;
        protected TextView tasktitle;
        protected TextView lastdate;
        protected TextView viewcontribution;
        protected TextView makeviewcontribution;
        protected TextView submissioncount;
        protected TextView approvedcount;
        protected TextView underreviewcount;
        protected ProgressBar progressBarimg;
        protected RelativeLayout layout;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View rowView = null;
        try {

            if (view == null) {
                rowView = context.getLayoutInflater().inflate(R.layout.custom_dotask, parent, false);
                try {
                    final ViewHolder viewHolder = new ViewHolder();
                    viewHolder.imagetask = rowView.findViewById(R.id.imagetask);
                    viewHolder.shareimagetask = rowView.findViewById(R.id.shareimagetask);
                    viewHolder.lockimage = rowView.findViewById(R.id.lockimage);
                    viewHolder.openclose = rowView.findViewById(R.id.openclose);
                    viewHolder.tasktitle = rowView.findViewById(R.id.tasktitle);
                    viewHolder.lastdate = rowView.findViewById(R.id.lastdate);
                    viewHolder.viewcontribution = rowView.findViewById(R.id.viewcontribution);
                    viewHolder.makeviewcontribution = rowView.findViewById(R.id.makeviewcontributiontask);
                    viewHolder.submissioncount = rowView.findViewById(R.id.submissioncount);
                    viewHolder.approvedcount = rowView.findViewById(R.id.approvedcount);
                    viewHolder.underreviewcount = rowView.findViewById(R.id.underreviewcount);
                    viewHolder.progressBarimg = rowView.findViewById(R.id.progressBarimg);
                    viewHolder.layout = rowView.findViewById(R.id.layout);
                    rowView.setTag(viewHolder);
                } catch ( Exception ignored ) {
                    // If a lookup fails, the new row is returned with no tag and no data.
                    return rowView;
                }

            } else{
                rowView = view;

                // A reused row must already carry a ViewHolder; a row without one is returned as
                // it is, unbound. Otherwise the image view's tag is set to the placeholder
                // drawable's resource id.
                try {
                    ViewHolder holder = (ViewHolder) rowView.getTag();
                    holder.imagetask.setTag(R.drawable.defaultimg);
                }
                catch ( Exception ignored ) {
                    return rowView;
                }

            }

        } catch (Exception ignored) {

        }

        try {
            final ViewHolder holder = (ViewHolder) rowView.getTag();

            String s;
            // Only exactly "en" selects m_titlee; every other stored value selects m_titleh.
            if (languageToLoad.equals("en")) {
                s = list.get(position).m_titlee;
            } else {
                s = list.get(position).m_titleh;
            }

            final String m_full_url = list.get(position).m_full_url;
            final String m_deadlinedate = list.get(position).m_deadlinedate;
            final String m_currentstatus = list.get(position).m_currentstatus;

            // The button background must be a GradientDrawable. Each bind refills it and draws a
            // one-pixel stroke in the task colour.
            GradientDrawable bgShape = (GradientDrawable) holder.makeviewcontribution.getBackground();
            bgShape.setColor(context.getResources().getColor(R.color.textcolorw));
            bgShape.setStroke(1, context.getResources().getColor(R.color.taskcolor));

            // Only the exact status "close" counts as closed. Both branches set the badge, its
            // text colour and both buttons, so a reused row never shows the previous task's state.
            // Only the deadline line is collapsed when closed.
            if (m_currentstatus.equals("close")) {
                holder.lockimage.setBackgroundResource(R.drawable.lock);
                holder.openclose.setText(Html.fromHtml(context.getString(R.string.sclosed)));
                holder.lastdate.setVisibility(View.GONE);
                holder.openclose.setTextColor(Color.parseColor("#c01d1d"));
                holder.viewcontribution.setVisibility(View.VISIBLE);
                holder.makeviewcontribution.setVisibility(View.INVISIBLE);
            } else {
                holder.lockimage.setBackgroundResource(R.drawable.unlock);
                holder.openclose.setText(Html.fromHtml(context.getString(R.string.sopen)));
                holder.lastdate.setVisibility(View.VISIBLE);
                holder.openclose.setTextColor(Color.parseColor("#1da74e"));
                holder.viewcontribution.setVisibility(View.INVISIBLE);
                holder.makeviewcontribution.setVisibility(View.VISIBLE);
            }

            holder.tasktitle.setText(s);

            // Kept in its own try so a deadline that Datecheck cannot handle leaves only this text
            // unset; the counts and image below are still bound.
            try {
                String m_lastdate = CommonFunctions.Datecheck(m_deadlinedate);
                String lastdate = context.getString(R.string.lastdate1) + " " + m_lastdate;
                holder.lastdate.setText(Html.fromHtml(lastdate));
            } catch (Exception ignored) {

            }

            // Each count is appended after its label, and the whole string goes through
            // Html.fromHtml, so markup in the label strings is rendered.
            holder.submissioncount.setText(Html.fromHtml(context.getString(R.string.submition) + " " + list.get(position).m_submissioncount));
            holder.approvedcount.setText(Html.fromHtml(context.getString(R.string.review) + " " + list.get(position).m_Approvedcount));
            holder.underreviewcount.setText(Html.fromHtml(context.getString(R.string.underreview) + " " + list.get(position).m_underreview));

            try {
                // Loads asynchronously with the placeholder shown meanwhile, and success or error
                // hides the progress bar. The own try stops a load exception, such as Picasso
                // rejecting an empty path, from skipping the click listeners.
                Picasso.get().load(m_full_url).placeholder(R.drawable.defaultimg).into(holder.imagetask, new Callback() {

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

            // Rebound on each call, so a reused row's tap opens the task now at this position.
            // m_nid is read at tap time and passed as "task_nid".
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getContext(), TaskDetails.class);
                    intent.putExtra("task_nid", list.get(position).m_nid);
                    context.startActivity(intent);
                    // Called straight after startActivity so the slide-in animation applies to
                    // this transition.
                    context.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);

                }
            });

            holder.shareimagetask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The alias is appended to the site address as stored, with no character
                    // replacement.
                    String context_url = list.get(position).m_alias;
                    String mSlashed = context.getString(R.string.sharetask) + " " + context.getString(R.string.moredetails) + " https://www.rennetia.in/" + context_url;
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "RenneTia");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, mSlashed);
                    // Opens a chooser so the user picks which app sends the text.
                    context.startActivity(Intent.createChooser(shareIntent, "Share via"));
                }

            });
        } catch (Exception ignored) {
        }

        return rowView;
    }
}
