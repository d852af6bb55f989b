/*
 * Binds search results of several content kinds into list rows, each with a title, a coloured type
 * badge, a contribute or view-contributions label, a date line and an image loaded with Picasso.
 * getView inflates a row only when it gets no recycled view. It caches that row's child views in a
 * ViewHolder and attaches the share and tap listeners once, then rebinds the data for the current
 * position on every call. The share listener finds its item through a position tag set on each
 * bind. The tap listener asks the ListView for the row's position and reads
 * SearchActivity.m_listactivity, so that list and the adapter's list must hold the same items in
 * the same order. The item's m_type string chooses the badge, the share text and the detail screen
 * that opens.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.rennetia.mobile.BlogDetails;
import in.rennetia.mobile.CommonFunctions;
import in.rennetia.mobile.DiscussDetails;
import in.rennetia.mobile.GroupsDetails;
import in.rennetia.mobile.PollDetails;
import in.rennetia.mobile.R;
import in.rennetia.mobile.SearchActivity;
import in.rennetia.mobile.Survey;
import in.rennetia.mobile.TalkDetails;
import in.rennetia.mobile.TaskDetails;
import in.rennetia.mobile.model.RecentActivity;

import java.util.List;

/**
 * ArrayAdapter whose getView does all the binding; the super constructor gets the same layout and
 * list, so the item count the ListView sees comes from that list.
 */
public class Custom_Allsearch extends ArrayAdapter<RecentActivity> {
    /**
     * Kept as an activity rather than a plain Context because it inflates rows, starts the share
     * and detail activities and calls overridePendingTransition, which is an Activity method.
     */
    private final AppCompatActivity context;
    /**
     * The same list passed to the super constructor; getView and the share listener both index it
     * by row position.
     */
    private final List<RecentActivity> list;
    /**
     * Held only so the tap listener can map a clicked row view back to its position in the list.
     */
    private final ListView listview;

    public Custom_Allsearch(AppCompatActivity context, List<RecentActivity> list, ListView listview) {
        super(context, R.layout.custom_infocus, list);
        this.context = context;
        this.list = list;
        this.listview = listview;
    }

    /**
     * Caches a row's child views and is stored as the row's tag, so a recycled row is rebound
     * without repeated findViewById lookups.
     */
    static class ViewHolder {
        ProgressBar progressBarimg;
        ImageView updateimage, shareimagetask;
        TextView activitytype, activitytitle, lastdate, viewcontribution, makeviewcontribution;
        RelativeLayout layout;
    }

    /**
     * A fresh row is inflated from custom_infocus and wired up, and a recycled row reuses its
     * cached holder. Both paths then run the binding steps below, which overwrite each view that
     * differs between items because a recycled row still shows its previous item.
     */
    public View getView(final int position, View view, ViewGroup parent) {
        View rowView = view;
        if (view == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.custom_infocus, parent, false);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.updateimage = rowView.findViewById(R.id.updateimage);
            viewHolder.shareimagetask = rowView.findViewById(R.id.shareimagetask);

            viewHolder.activitytype = rowView.findViewById(R.id.activitytype);
            viewHolder.layout = rowView.findViewById(R.id.layout);
            viewHolder.activitytitle = rowView.findViewById(R.id.activitytitle);
            viewHolder.progressBarimg = rowView.findViewById(R.id.progressBarimg);
            viewHolder.lastdate = rowView.findViewById(R.id.lastdate);
            viewHolder.viewcontribution = rowView.findViewById(R.id.viewcontribution);
            viewHolder.makeviewcontribution = rowView.findViewById(R.id.makeviewcontribution1);
            // This listener is created once per inflated row and cannot capture the item position.
            // Share text is chosen by m_type. "advance_poll" and "rennetia_survey" share the same
            // text. Any other type, "group" included, gets an empty prefix, so the shared text
            // starts with a space.
            viewHolder.shareimagetask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the row position is stored on the button each time the row is bound
                    int position = (Integer) v.getTag();
                    String finalmytext;
                    if (list.get(position).m_type.equals("task")) {
                        finalmytext = context.getString(R.string.sharetask);
                    } else if (list.get(position).m_type.equals("group_issue")) {
                        finalmytext = context.getString(R.string.sharediscuss);
                    } else if (list.get(position).m_type.equals("advance_poll") || list.get(position).m_type.equals("rennetia_survey")) {
                        finalmytext = context.getString(R.string.sharepolls);
                    } else if (list.get(position).m_type.equals("blog")) {
                        finalmytext = context.getString(R.string.shareblog);
                    } else if (list.get(position).m_type.equals("talk")) {
                        finalmytext = context.getString(R.string.sharetalk);
                    } else
                        finalmytext = "";

                    // Curly apostrophes in the alias are replaced by their UTF-8 percent-encoding,
                    // and every other character is kept as it is; an alias "it’s-here" becomes the
                    // path "it%E2%80%99s-here".
                    String sharelink = list.get(position).m_alias.toString().replace("’","%E2%80%99");
                    // The message joins the type prefix, the moredetails string and the site
                    // address followed by the encoded alias into one plain-text string.
                    String finalshare = finalmytext + " " + context.getString(R.string.moredetails) + " https://www.rennetia.in/" + sharelink;
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, finalshare);
                    // The chooser lets the user pick the app that receives the text, under the
                    // fixed title "Share via".
                    context.startActivity(Intent.createChooser(shareIntent, "Share via"));
                }
            });
            // This listener finds the row through listview.getPositionForView, so it needs no
            // position tag on the layout, unlike the share button.
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = listview.getPositionForView(v);
                    // idss is the item's m_nid, which is passed to each detail screen as that
                    // screen's id extra.
                    String idss = SearchActivity.m_listactivity.get(position).m_nid;
                    final String type = SearchActivity.m_listactivity.get(position).m_type;
                    // A type with no case here does nothing on tap. "rennetia_survey" passes its id
                    // under "poll_nid", the same key that "advance_poll" uses.
                    switch (type) {
                        case "task":
                            Intent searchtaskc = new Intent(context, TaskDetails.class);
                            searchtaskc.putExtra("task_nid", idss);
                            context.overridePendingTransition(R.anim.push_left_enter,
                                    R.anim.push_left_exit);
                            context.startActivity(searchtaskc);
                            break;
                        case "group_issue":
                            Intent searchdiscussc = new Intent(context, DiscussDetails.class);
                            searchdiscussc.putExtra("discuss_nid", idss);
                            context.overridePendingTransition(R.anim.push_left_enter,
                                    R.anim.push_left_exit);
                            context.startActivity(searchdiscussc);
                            break;
                        // Unlike the other cases, blog starts its screen without calling
                        // overridePendingTransition.
                        case "blog":
                            Intent searchblogc = new Intent(context, BlogDetails.class);
                            searchblogc.putExtra("blog_nid", idss);
                            context.startActivity(searchblogc);
                            break;
                        // Rows of type "group" still open GroupsDetails here, although the badge
                        // switch further down has no "group" case and hides their badge.
                        case "group":
                            Intent searchgroupc = new Intent(context, GroupsDetails.class);
                            searchgroupc.putExtra("group_nid", idss);
                            context.overridePendingTransition(R.anim.push_left_enter,
                                    R.anim.push_left_exit);
                            context.startActivity(searchgroupc);
                            break;
                        case "advance_poll":
                            Intent searchpollc = new Intent(context, PollDetails.class);
                            searchpollc.putExtra("poll_nid", idss);
                            context.overridePendingTransition(R.anim.push_left_enter,
                                    R.anim.push_left_exit);
                            context.startActivity(searchpollc);
                            break;
                        case "talk":
                            Intent searhtalk = new Intent(context, TalkDetails.class);
                            searhtalk.putExtra("talk_nid", idss);
                            context.startActivity(searhtalk);
                            context.overridePendingTransition(R.anim.push_left_enter,
                                    R.anim.push_left_exit);
                            break;
                        case "rennetia_survey":
                            Intent searhsurvey = new Intent(context, Survey.class);
                            searhsurvey.putExtra("poll_nid", idss);
                            context.overridePendingTransition(R.anim.push_left_enter,
                                    R.anim.push_left_exit);
                            context.startActivity(searhsurvey);
                            break;
                    }
                }
            });

            // Tying the holder to the row view lets a later call recognise and reuse this row
            // through view.getTag().
            rowView.setTag(viewHolder);
        } else {
            ((ViewHolder) view.getTag()).updateimage.setTag(R.drawable.defaultimg);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();
        // This must run on every bind, recycled rows included; otherwise the share listener
        // attached at inflation would read a position from an earlier item.
        holder.shareimagetask.setTag(position);
        String type = list.get(position).m_type;
        final String processedurl = list.get(position).m_full_url;
        String title = list.get(position).m_title;
        // A status of "open" shows the contribute button and the deadline, "" selects the
        // posted-on date, and any other value is treated as closed.
        final String processedstatus = list.get(position).m_currentstatus;

        holder.activitytitle.setText(title);

        // The badge background is a GradientDrawable whose fill and 1-pixel stroke are recoloured
        // for each type; the cast throws ClassCastException if the layout gives the badge a
        // different drawable.
        GradientDrawable drawable = (GradientDrawable) holder.activitytype.getBackground();
        // The badge is made visible on every bind because the default case hides it and a recycled
        // row may still carry that state.
        holder.activitytype.setVisibility(View.VISIBLE);
        switch (list.get(position).m_type) {
            case "task":
                drawable.setColor(context.getResources().getColor(R.color.taskcolor));
                drawable.setStroke(1, context.getResources().getColor(R.color.taskcolor));
                holder.activitytype.setText(context.getString(R.string.Do));
                // An open task shows the outlined contribute button in the task colour, while any
                // other status hides it and shows the plain view-contributions text instead.
                if (processedstatus.equals("open")) {
                    holder.makeviewcontribution.setVisibility(View.VISIBLE);
                    holder.viewcontribution.setVisibility(View.GONE);
                    holder.makeviewcontribution.setText(context.getString(R.string.tsk_contribution));
                    GradientDrawable viewcontributionstroke = (GradientDrawable) holder.makeviewcontribution.getBackground();
                    viewcontributionstroke.setColor(context.getResources().getColor(R.color.textcolorw));
                    viewcontributionstroke.setStroke(1, context.getResources().getColor(R.color.taskcolor));
                    holder.makeviewcontribution.setTextColor(context.getResources().getColor(R.color.taskcolor));
                } else {
                    holder.makeviewcontribution.setVisibility(View.GONE);
                    holder.viewcontribution.setVisibility(View.VISIBLE);
                    holder.viewcontribution.setText(context.getString(R.string.tsk_v_contribution));
                    holder.viewcontribution.setTextColor(context.getResources().getColor(R.color.taskcolor));
                }
                break;
            case "group_issue":
                drawable.setColor(context.getResources().getColor(R.color.discusscolor));
                drawable.setStroke(1, context.getResources().getColor(R.color.discusscolor));
                if (processedstatus.equals("open")) {
                    holder.makeviewcontribution.setVisibility(View.VISIBLE);
                    holder.viewcontribution.setVisibility(View.GONE);
                    holder.makeviewcontribution.setText(context.getString(R.string.dsk_contribution));
                    GradientDrawable viewcontributionstroke = (GradientDrawable) holder.makeviewcontribution.getBackground();
                    viewcontributionstroke.setColor(context.getResources().getColor(R.color.textcolorw));
                    viewcontributionstroke.setStroke(1, context.getResources().getColor(R.color.discusscolor));
                    holder.makeviewcontribution.setTextColor(context.getResources().getColor(R.color.discusscolor));
                } else {
                    holder.makeviewcontribution.setVisibility(View.GONE);
                    holder.viewcontribution.setVisibility(View.VISIBLE);
                    holder.viewcontribution.setText(context.getString(R.string.dsk_v_contribution));
                    // Closed rows of every type colour the view-contributions text with taskcolor
                    // rather than their own type colour.
                    holder.viewcontribution.setTextColor(context.getResources().getColor(R.color.taskcolor));
                }
                holder.activitytype.setText(context.getString(R.string.Discuss));
                break;
            // The blog branch always shows makeviewcontribution, hides viewcontribution and sets
            // the button's text and colours.
            case "blog":
                drawable.setColor(context.getResources().getColor(R.color.blogcolor));
                drawable.setStroke(1, context.getResources().getColor(R.color.blogcolor));
                holder.makeviewcontribution.setVisibility(View.VISIBLE);
                holder.viewcontribution.setVisibility(View.GONE);
                holder.makeviewcontribution.setText(context.getString(R.string.bsk_contribution));
                GradientDrawable viewcontributionstroke1 = (GradientDrawable) holder.makeviewcontribution.getBackground();
                viewcontributionstroke1.setColor(context.getResources().getColor(R.color.textcolorw));
                viewcontributionstroke1.setStroke(1, context.getResources().getColor(R.color.blogcolor));
                holder.makeviewcontribution.setTextColor(context.getResources().getColor(R.color.blogcolor));
                holder.activitytype.setText(context.getString(R.string.Blog));
                break;
            case "advance_poll":
                drawable.setColor(context.getResources().getColor(R.color.pollcolor));
                drawable.setStroke(1, context.getResources().getColor(R.color.pollcolor));
                if (processedstatus.equals("open")) {
                    holder.makeviewcontribution.setVisibility(View.VISIBLE);
                    holder.viewcontribution.setVisibility(View.GONE);
                    holder.makeviewcontribution.setText(context.getString(R.string.psk_contribution));
                    GradientDrawable viewcontributionstroke = (GradientDrawable) holder.makeviewcontribution.getBackground();
                    viewcontributionstroke.setColor(context.getResources().getColor(R.color.textcolorw));
                    viewcontributionstroke.setStroke(1, context.getResources().getColor(R.color.pollcolor));
                    holder.makeviewcontribution.setTextColor(context.getResources().getColor(R.color.pollcolor));
                } else {
                    holder.makeviewcontribution.setVisibility(View.GONE);
                    holder.viewcontribution.setVisibility(View.VISIBLE);
                    holder.viewcontribution.setText(context.getString(R.string.psk_v_contribution));
                    holder.viewcontribution.setTextColor(context.getResources().getColor(R.color.taskcolor));
                }
                holder.activitytype.setText(context.getString(R.string.poll));
                break;
            case "talk":
                drawable.setColor(context.getResources().getColor(R.color.talkcolor));
                drawable.setStroke(1, context.getResources().getColor(R.color.talkcolor));
                if (processedstatus.equals("open")) {
                    holder.makeviewcontribution.setVisibility(View.VISIBLE);
                    holder.viewcontribution.setVisibility(View.GONE);
                    holder.makeviewcontribution.setText(context.getString(R.string.tlsk_contribution));
                    GradientDrawable viewcontributionstroke = (GradientDrawable) holder.makeviewcontribution.getBackground();
                    viewcontributionstroke.setColor(context.getResources().getColor(R.color.textcolorw));
                    viewcontributionstroke.setStroke(1, context.getResources().getColor(R.color.talkcolor));
                    holder.makeviewcontribution.setTextColor(context.getResources().getColor(R.color.talkcolor));
                } else {
                    holder.makeviewcontribution.setVisibility(View.GONE);
                    holder.viewcontribution.setVisibility(View.VISIBLE);
                    holder.viewcontribution.setText(context.getString(R.string.tlsk_v_contribution));
                    holder.viewcontribution.setTextColor(context.getResources().getColor(R.color.taskcolor));
                }
                holder.activitytype.setText(context.getString(R.string.Talk));
                break;
            case "rennetia_survey":
                // Surveys reuse the poll colour for both the badge and the button outline.
                drawable.setColor(context.getResources().getColor(R.color.pollcolor));
                drawable.setStroke(1, context.getResources().getColor(R.color.pollcolor));
                if (processedstatus.equals("open")) {
                    holder.makeviewcontribution.setVisibility(View.VISIBLE);
                    holder.viewcontribution.setVisibility(View.GONE);
                    holder.makeviewcontribution.setText(context.getString(R.string.srv_contribution));
                    GradientDrawable viewcontributionstroke = (GradientDrawable) holder.makeviewcontribution.getBackground();
                    viewcontributionstroke.setColor(context.getResources().getColor(R.color.textcolorw));
                    viewcontributionstroke.setStroke(1, context.getResources().getColor(R.color.pollcolor));
                    holder.makeviewcontribution.setTextColor(context.getResources().getColor(R.color.pollcolor));
                } else {
                    holder.makeviewcontribution.setVisibility(View.GONE);
                    holder.viewcontribution.setVisibility(View.VISIBLE);
                    holder.viewcontribution.setText(context.getString(R.string.srv_v_contribution));
                    holder.viewcontribution.setTextColor(context.getResources().getColor(R.color.taskcolor));
                }
                holder.activitytype.setText(context.getString(R.string.survey));
                break;
            // Unknown types, "group" included, only hide the badge; the two contribution views are
            // left as they were.
            default:
                holder.activitytype.setVisibility(View.INVISIBLE);
                break;
        }
        // Any exception raised while building the date line is caught and ignored, so the line
        // keeps the text it had before.
        try {
            // An empty status shows postedon plus Datecheck2 of the creation date in grey, "open"
            // shows lastdate plus Datecheck of the deadline, and anything else shows a closed
            // message in red.
            if (processedstatus.equals("")) {
                holder.lastdate.setTextColor(Color.parseColor("#83868a"));
                String resulte = CommonFunctions.Datecheck2(list.get(position).m_created);
                holder.lastdate.setText(Html.fromHtml(context.getString(R.string.postedon) + " " + resulte));
            } else {
                if (list.get(position).m_currentstatus.equals("open")) {
                    String result = CommonFunctions.Datecheck(list.get(position).m_deadlinedate);
                    holder.lastdate.setText(Html.fromHtml(context.getString(R.string.lastdate) + " " + result));
                } else {
                    // Only advance_poll gets the poll-specific closed text; every other closed
                    // type, surveys included, shows sclosed.
                    if (type.equals("advance_poll")) {
                        holder.lastdate.setText(Html.fromHtml(context.getString(R.string.pclose)));
                    } else {
                        holder.lastdate.setText(Html.fromHtml(context.getString(R.string.sclosed)));
                    }
                    holder.lastdate.setTextColor(Color.parseColor("#ffff4444"));
                }
            }
        } catch (Exception e) {

        }

        // Loads the item's full image URL into updateimage, with defaultimg shown until the image
        // arrives. Both callbacks hide the progress spinner, so it disappears whether the load
        // succeeds or fails, and any exception thrown while building the request is caught and
        // dropped.
        try {
            Picasso.get().load(processedurl).placeholder(R.drawable.defaultimg).into(holder.updateimage, new Callback() {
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

        // The same view goes back to the ListView, which shows it and may hand it back later for
        // recycling.
        return rowView;
    }
}
