/*
 * Binds submission replies to list rows, showing the member's name, the comment text, a relative
 * time such as "5 minutes ago" and a round member image loaded with Picasso. Row views are found
 * once per inflated row and cached in a ViewHolder tag. The time and image steps each sit in their
 * own catch block, so a failure there leaves just that view as it was.
 */
package in.rennetia.mobile.adaptor;

import android.text.Html;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import in.rennetia.mobile.R;
import in.rennetia.mobile.library.CircleImageView;
import in.rennetia.mobile.model.SubmissionReply;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Custom_taskSubmissionReply extends ArrayAdapter<SubmissionReply> {
    private final AppCompatActivity context;
    private final List<SubmissionReply> list;

    public Custom_taskSubmissionReply(AppCompatActivity context, List<SubmissionReply> list) {
        super(context, R.layout.custom_submissionreply, list);
        this.context = context;
        this.list = list;
    }

    static class ViewHolder {
        TextView membername;
        TextView timedate;
        TextView description;
        CircleImageView memberimage;
        ProgressBar progressBarimg;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View rowView;

        if (view == null) {
            rowView = context.getLayoutInflater().inflate(R.layout.custom_submissionreply, parent, false);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.memberimage = rowView.findViewById(R.id.memberimage);
            viewHolder.progressBarimg = rowView.findViewById(R.id.progressBarimg);
            viewHolder.membername = rowView.findViewById(R.id.membername);
            viewHolder.timedate = rowView.findViewById(R.id.timedate);
            viewHolder.description = rowView.findViewById(R.id.description);
            rowView.setTag(viewHolder);
        }   else {
            rowView = view;
        }

        final ViewHolder holder = (ViewHolder) rowView.getTag();
        String a_member = list.get(position).m_name;
        String m_descriptione = list.get(position).m_comment_body;
        String m_image_full_url = list.get(position).m_image_full_url;
        String m_created = list.get(position).m_created;

        // Only the first character is upper-cased and the rest kept, so "xYZ" becomes "XYZ". The
        // name must be non-null and non-empty; no try surrounds this line, so either case throws
        // out of getView.
        a_member = a_member.substring(0, 1).toUpperCase() + a_member.substring(1);

        holder.membername.setText(a_member);
        holder.description.setText(m_descriptione);

        try {
            // m_created is read as whole seconds since the epoch and turned into milliseconds for
            // Date and DateUtils. A value that does not parse leaves the old text in timedate.
            long milisecond = Long.parseLong(m_created);
            milisecond = milisecond * 1000;

            // Current time
            Calendar currentTime = Calendar.getInstance();

            final long SECOND = 1000;
            final long MINUTE = 60 * SECOND;
            final long HOUR = 60 * MINUTE;
            final long DAY = 24 * HOUR;
            final long WEEK = 7 * DAY;
            final long YEAR = 52 * WEEK;

            Date dateObj = new Date(milisecond);
            long diff = currentTime.getTimeInMillis() - dateObj.getTime(); // in millisecond

            // The last three thresholds are fixed values; the week branch is never reached
            String time;
            // Each branch passes the smallest unit getRelativeTimeSpanString may show. For
            // example, a diff of 45 000 ms is under MINUTE (60 000), so it reads like "45 seconds
            // ago". A diff of 1 200 000 ms fails that test but is under HOUR (3 600 000), giving
            // "20 minutes ago". A creation time in the future makes diff negative and lands in
            // this first branch.
            if (diff < MINUTE) {
                time = String.valueOf(DateUtils.getRelativeTimeSpanString(milisecond, currentTime.getTimeInMillis(), SECOND));
            } else if (diff < HOUR) {
                time = String.valueOf(DateUtils.getRelativeTimeSpanString(milisecond, currentTime.getTimeInMillis(), MINUTE));
            } else if (diff < 216000000L) {
                time = String.valueOf(DateUtils.getRelativeTimeSpanString(milisecond, currentTime.getTimeInMillis(), HOUR));
            } else if (diff < 889032704L) {
                time = String.valueOf(DateUtils.getRelativeTimeSpanString(milisecond, currentTime.getTimeInMillis(), DAY));
            } else if (diff < -268419072L) {
                time = String.valueOf(DateUtils.getRelativeTimeSpanString(milisecond, currentTime.getTimeInMillis(), WEEK));
            } else {
                time = String.valueOf(DateUtils.getRelativeTimeSpanString(milisecond, currentTime.getTimeInMillis(), YEAR));
            }

            holder.timedate.setText(Html.fromHtml(time));

        }catch (Exception ignored) {

        }

        try {
            // The bar is hidden before the load starts, so the profile placeholder shows while the
            // 70 by 70 pixel, centre-cropped image loads.
            holder.progressBarimg.setVisibility(View.GONE);
            Picasso.get().load(m_image_full_url).placeholder(R.drawable.profiledefault).resize(70, 70).centerCrop().into(holder.memberimage);

        }catch ( Exception ignore ) {


        }

        return rowView;
    }
}
