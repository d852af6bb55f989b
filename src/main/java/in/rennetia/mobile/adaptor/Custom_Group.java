/*
 * Fills list rows from a list of Groups records. Each row shows a title and description chosen by
 * the stored language setting, a thumbnail loaded by Picasso behind a progress bar, and five
 * counts, each followed by a bold label from string resources. Rows are inflated once and then
 * reused through a ViewHolder kept in the row's tag, so every getView call only rebinds the cached
 * views. Tapping a row's layout opens GroupsDetails for that group, and tapping the lock image
 * opens a share chooser with text built from string resources and the group's alias.
 */
package in.rennetia.mobile.adaptor;

import android.content.Intent;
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
import in.rennetia.mobile.GroupsDetails;
import in.rennetia.mobile.R;
import in.rennetia.mobile.model.Groups;

import java.util.List;

public class Custom_Group extends ArrayAdapter<Groups> {

    /**
     * Typed as AppCompatActivity because getView needs its layout inflater, starts activities from
     * it and calls overridePendingTransition on it.
     */
    private final AppCompatActivity context;
    private final List<Groups> list;
    String languageToLoad;

    public Custom_Group(AppCompatActivity context, List<Groups> list) {
        super(context, R.layout.custom_grouplist, list);
        this.context = context;
        this.list = list;
        // The setting is read only once, so a later language change does not alter row titles and
        // descriptions until a new adapter is built.
        languageToLoad = ApplicationCalss.getInstance().tdb.getString("language");
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View rowView = null;
        // For a new row, every child view is found once and cached in a ViewHolder stored as the
        // row's tag, so reused rows skip the findViewById lookups.
        if (view == null) {
            try {
                rowView = context.getLayoutInflater().inflate(R.layout.custom_grouplist, parent, false);

                ViewHolder newHolder = new ViewHolder();
                newHolder.updateimage = (ImageView) rowView.findViewById(R.id.updateimage1);
                newHolder.progressBarimg = (ProgressBar) rowView.findViewById(R.id.progressBarimg);
                newHolder.activitytype = (TextView) rowView.findViewById(R.id.activitytype1);
                newHolder.activitydetails = (TextView) rowView.findViewById(R.id.activitydetails1);
                newHolder.layout = (RelativeLayout) rowView.findViewById(R.id.layout);
                newHolder.lockimage = (ImageView) rowView.findViewById(R.id.lockimage);
                newHolder.taskcount = (TextView) rowView.findViewById(R.id.taskcount);
                newHolder.discusscount = (TextView) rowView.findViewById(R.id.discusscount);
                newHolder.pollscount = (TextView) rowView.findViewById(R.id.pollscount);
                newHolder.blogscount = (TextView) rowView.findViewById(R.id.blogscount);
                newHolder.talkcount = (TextView) rowView.findViewById(R.id.talkcount);
                rowView.setTag(newHolder);
            } catch (Exception e) {
                return rowView;
            }
        } else {
            // A recycled row has its image tag reset to the default drawable id; if the tag is not
            // a ViewHolder, the cast throws and the old view is returned without rebinding.
            try {
                ((ViewHolder) view.getTag()).updateimage.setTag(R.drawable.defaultimg);
                rowView = view;
            } catch (Exception e) {
                return view;
            }
        }
        try {
            final ViewHolder viewHolder = (ViewHolder) rowView.getTag();

            final String description, title;
            // Only the exact value "en" selects the e-suffixed fields, and any other value,
            // including an unexpected one, selects the h-suffixed fields.
            if (languageToLoad.equals("en")) {
                description = list.get(position).m_descriptione;
                title = list.get(position).m_titlee;
            } else {
                description = list.get(position).m_descriptionh;
                title = list.get(position).m_titleh;
            }
            String imageurl = list.get(position).m_full_url;
            String docount = list.get(position).m_docount;
            String discusscount = list.get(position).m_discusscount;
            String pollscount = list.get(position).m_pollcount;
            String blogscount = list.get(position).m_blogcount;
            String talkcount = list.get(position).m_talkcount;
            viewHolder.activitytype.setText(title);
            viewHolder.activitydetails.setText(description);
            // Each count is passed through Html.fromHtml so only the label is bold; a docount of
            // "3" becomes "3<strong> " plus the task string plus "</strong>", which shows the
            // number followed by the bold label.
            viewHolder.taskcount.setText(Html.fromHtml(docount + "<strong> " + context.getString(R.string.task) + "</strong>"));
            viewHolder.discusscount.setText(Html.fromHtml(discusscount + "<strong> " + context.getString(R.string.discuss) + "</strong>"));
            viewHolder.pollscount.setText(Html.fromHtml(pollscount + "<strong> " + context.getString(R.string.poll0) + "</strong>"));
            viewHolder.blogscount.setText(Html.fromHtml(blogscount + "<strong> " + context.getString(R.string.blog) + "</strong>"));
            viewHolder.talkcount.setText(Html.fromHtml(talkcount + "<strong> " + context.getString(R.string.talk) + "</strong>"));

            // The bar is shown before every load and hidden by either Picasso callback, while the
            // default drawable stands in as the placeholder image.
            viewHolder.progressBarimg.setVisibility(View.VISIBLE);
            try {
                Picasso.get().load(imageurl).
                        placeholder(R.drawable.defaultimg).
                        into(viewHolder.updateimage, new Callback() {
                            @Override
                            public void onSuccess() {
                                if (viewHolder.progressBarimg != null) {
                                    viewHolder.progressBarimg.setVisibility(View.GONE);
                                }

                            }

                            @Override
                            public void onError(Exception e) {
                                viewHolder.progressBarimg.setVisibility(View.GONE);
                            }
                        });
            } catch (Exception e) {

            }
            // The listener is set again on every bind so that it captures this call's position; it
            // sends the group's m_nid as the "group_nid" extra and plays the left-push transition.
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(getContext(), GroupsDetails.class);

                    intent.putExtra("group_nid", list.get(position).m_nid);
                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);

                }
            });

            // The share text joins the sharegroup and moredetails strings with the site address
            // and the group's m_alias, and the text is sent as a plain-text ACTION_SEND through a
            // chooser.
            viewHolder.lockimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String title1;
                    if (ApplicationCalss.getInstance().tdb.getString("language").equals("en")) {
                        title1 = list.get(position).m_titlee;
                    } else {
                        title1 = list.get(position).m_titleh;
                    }
                    String share = context.getString(R.string.sharegroup) + " " + context.getString(R.string.moredetails) + " " + "https://www.rennetia.in/" + list.get(position).m_alias;
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "RenneTia");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, share);
                    context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                }
            });

        } catch (Exception e) {

        }
        // If any binding step above threw, the remaining views keep whatever content they held
        // before, because the catch does nothing.
        return rowView;
    }

    /**
     * Holds the child views of one row, so binding can skip repeated lookups.
     */
    static class ViewHolder {

        ImageView updateimage, lockimage;
        TextView activitydetails, activitytype, taskcount, discusscount, pollscount, blogscount, talkcount;
        ProgressBar progressBarimg;
        RelativeLayout layout;
    }
}
