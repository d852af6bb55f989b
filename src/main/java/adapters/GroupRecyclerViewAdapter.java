/*
 * Supplies group rows to a LoadingFooterAdapter base: createRow inflates custom_grouplist into a
 * Row, and bindRow passes each Groups item to Row.bind. bind fills the text, the counts and the
 * logo, then wires the row and the share icon to the base's open and share helpers. Every view is
 * written on each bind, so a recycled row keeps nothing of the group it showed before.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.CommonFunctions;
import in.rennetia.mobile.GroupsDetails;
import in.rennetia.mobile.R;
import in.rennetia.mobile.model.Groups;

import java.util.List;

/**
 * Rows of the group list (GroupList): logo, title and description in the chosen language and the
 * counts of do/discuss/poll/blog/talk items; a loading row follows while more pages may come.
 * Tapping a row opens GroupsDetails with its "group_nid"; the share icon shares the group's link.
 */
public class GroupRecyclerViewAdapter extends LoadingFooterAdapter<Groups> {

    public GroupRecyclerViewAdapter(Context context) {
        super(context);
    }

    /** Shows a copy of the given list, without the entries that could not be read. */
    public void updateData(List<Groups> list) {
        show(list);
    }

    @Override
    protected RecyclerView.ViewHolder createRow(LayoutInflater inflater, ViewGroup parent) {
        return new Row(inflater.inflate(R.layout.custom_grouplist, parent, false));
    }

    @Override
    protected void bindRow(RecyclerView.ViewHolder row, Groups item) {
        ((Row) row).bind(item);
    }

    class Row extends RecyclerView.ViewHolder {
        final ImageView logo, share;
        final TextView title, details, taskCount, discussCount, pollCount, blogCount, talkCount;
        final ProgressBar progress;

        Row(View v) {
            super(v);
            logo = v.findViewById(R.id.updateimage1);
            // In this layout the share icon is the view with the id lockimage.
            share = v.findViewById(R.id.lockimage);
            title = v.findViewById(R.id.activitytype1);
            details = v.findViewById(R.id.activitydetails1);
            taskCount = v.findViewById(R.id.taskcount);
            discussCount = v.findViewById(R.id.discusscount);
            pollCount = v.findViewById(R.id.pollscount);
            blogCount = v.findViewById(R.id.blogscount);
            talkCount = v.findViewById(R.id.talkcount);
            progress = v.findViewById(R.id.progressBarimg);
        }

        void bind(final Groups g) {
            // Only an exact "en" shows m_titlee and m_descriptione; any other value shows the
            // Hindi fields, with no fallback when they are empty, unlike the discussion list.
            boolean english = ApplicationCalss.getInstance().tdb.getString("language").equals("en");
            title.setText(english ? g.m_titlee : g.m_titleh);
            details.setText(english ? g.m_descriptione : g.m_descriptionh);
            // Each count line is the raw count followed by a bold label, rendered through
            // CommonFunctions.fromHtml; for example, m_docount "3" gives 3 and then the task
            // string in bold.
            taskCount.setText(CommonFunctions.fromHtml(g.m_docount + "<strong> " + context.getString(R.string.task) + "</strong>"));
            discussCount.setText(CommonFunctions.fromHtml(g.m_discusscount + "<strong> " + context.getString(R.string.discuss) + "</strong>"));
            pollCount.setText(CommonFunctions.fromHtml(g.m_pollcount + "<strong> " + context.getString(R.string.poll0) + "</strong>"));
            blogCount.setText(CommonFunctions.fromHtml(g.m_blogcount + "<strong> " + context.getString(R.string.blog) + "</strong>"));
            talkCount.setText(CommonFunctions.fromHtml(g.m_talkcount + "<strong> " + context.getString(R.string.talk) + "</strong>"));
            progress.setVisibility(View.GONE);
            // An empty m_full_url skips Glide and sets defaultimg directly; otherwise defaultimg
            // only fills in until the load ends.
            if (!g.m_full_url.equals("")) {
                Glide.with(context).load(g.m_full_url).placeholder(R.drawable.defaultimg).into(logo);
            } else {
                logo.setImageResource(R.drawable.defaultimg);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The handler captures g, so each bind replaces the last group's handler on a
                    // recycled row.
                    open(GroupsDetails.class, "group_nid", g.m_nid);
                }
            });
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The link handed to share is m_alias appended to a fixed site root.
                    share(R.string.sharegroup, "https://www.rennetia.in/" + g.m_alias);
                }
            });
        }
    }
}
