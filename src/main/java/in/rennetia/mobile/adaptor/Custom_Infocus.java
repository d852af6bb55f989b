/*
 * Adapts a list of in-focus items into rows of a ListView, one row per item. getView inflates a
 * row and builds a ViewHolder only when no recycled view is given, attaching the share and row-tap
 * listeners at that point; every call then rebinds the holder's views from the item at the given
 * position. The item's type string drives three switches: the share text, the detail screen opened
 * on tap, and the badge colour and contribution label. The row-tap handler reads the item's nid
 * and type from the application-wide m_listinfocus list rather than from this adapter's list, so
 * the two lists must hold items in the same order.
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
import in.rennetia.mobile.model.Infocus;

import java.util.List;

public class Custom_Infocus extends ArrayAdapter<Infocus> {
    /**
     * Used for inflation, string and colour lookups, starting activities and setting transition
     * animations.
     */
    private final AppCompatActivity context;
    /**
     * Held as well as passed to super so the click listeners and getView can read items by index
     * directly.
     */
    private final List<Infocus> list;
    /**
     * Lets the click listeners map a clicked child view back to its row position, because a
     * position captured at inflation goes stale once the row is recycled.
     */
    private final ListView listview;

    /**
     * Caches the row's child views so findViewById runs only once per inflated row instead of on
     * every bind.
     */
    static class ViewHolder {

        ImageView updateimage;
        ImageView shareimagetask;
        ProgressBar progressBarimg;


        TextView lastdate;
        TextView activitytype;
        TextView activitytitle;
        TextView viewcontribution;
        TextView makeviewcontribution;

        RelativeLayout layout;

    }

    /**
     * The list and ListView given here must be the ones the rows are shown for, since the
     * listeners index the list using positions taken from that ListView.
     */
    public Custom_Infocus(AppCompatActivity context, List<Infocus> list, ListView listview) {
        super(context, R.layout.custom_infocus, list);
        this.context = context;
        this.list = list;
        this.listview = listview;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            final LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.custom_infocus, parent, false);


            // configure view holder
            holder = new ViewHolder();
            // The tag is the only link from a recycled view back to its holder; the else branch
            // below reads it.
            view.setTag(holder);

            holder.updateimage = (ImageView) view.findViewById(R.id.updateimage);
            holder.shareimagetask = (ImageView) view.findViewById(R.id.shareimagetask);
            holder.activitytype = (TextView) view.findViewById(R.id.activitytype);
            holder.layout = (RelativeLayout) view.findViewById(R.id.layout);

            holder.activitytitle = (TextView) view.findViewById(R.id.activitytitle);
            holder.progressBarimg = (ProgressBar) view.findViewById(R.id.progressBarimg);

            holder.lastdate = (TextView) view.findViewById(R.id.lastdate);

            holder.viewcontribution = (TextView) view.findViewById(R.id.viewcontribution);
            holder.makeviewcontribution = (TextView) view.findViewById(R.id.makeviewcontribution1);
            // Attached once per inflated row and reused for whatever item the row later shows.
            holder.shareimagetask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the row view is recycled, so resolve the item from the clicked view
                    final int pos = listview.getPositionForView(v);
                    // Starts empty, so a type with no branch below, such as "group", shares an
                    // empty text.
                    String type = "";
                    if (list.get(pos).m_type.equals("task")) {
                        type = context.getString(R.string.sharetask) + " " + context.getString(R.string.moredetails) + " https://www.rennetia.in/" + list.get(pos).m_alias;
                    } else if (list.get(pos).m_type.equals("group_issue")) {

                        type = context.getString(R.string.sharediscuss) + " " + context.getString(R.string.moredetails) + " https://www.rennetia.in/" + list.get(pos).m_alias;
                    } else if (list.get(pos).m_type.equals("advance_poll") || list.get(pos).m_type.equals("rennetia_survey")) {

                        type = context.getString(R.string.sharepolls) + " " + context.getString(R.string.moredetails) + " https://www.rennetia.in/" + list.get(pos).m_alias;
                    } else if (list.get(pos).m_type.equals("blog")) {

                        // Blog shares append the alias as it stands, with no base address in
                        // front, unlike the other types.
                        type = context.getString(R.string.shareblog) + " " + context.getString(R.string.moredetails) + " " + list.get(pos).m_alias;
                    } else if (list.get(pos).m_type.equals("talk")) {

                        String aliasname = list.get(pos).m_alias.toString();
                        // Replaces the right single quotation mark with its percent-encoded UTF-8
                        // bytes, so an alias like "it’s" becomes "it%E2%80%99s" in the shared
                        // text.
                        aliasname = aliasname.replace("’", "%E2%80%99");
                        type = context.getString(R.string.sharetalk) + " " + context.getString(R.string.moredetails) + " https://www.rennetia.in/" + aliasname;
                    }


                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "RenneTia");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, type);
                    // The chooser lets the user pick the receiving app for the plain-text
                    // ACTION_SEND intent on each share.
                    context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                }
            });

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same recycled-row approach as the share listener: the position comes from
                    // the clicked view, not from getView's parameter.
                    int position = listview.getPositionForView(v);
                    // The position indexes the shared m_listinfocus list, not this adapter's list.
                    String ninid = ApplicationCalss.getInstance().m.m_listinfocus.get(position).m_nid;
                    String type = ApplicationCalss.getInstance().m.m_listinfocus.get(position).m_type;
                    // Each type opens its own detail screen with the nid under a type-specific
                    // extra key; surveys reuse "poll_nid". A type not listed here does nothing on
                    // tap.
                    switch (type) {
                        case "task": {
                            Intent intent = new Intent(context, TaskDetails.class);
                            intent.putExtra("task_nid", ninid);
                            // Most cases set the transition before startActivity, talk sets it
                            // after, and blog sets none.
                            context.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                            context.startActivity(intent);
                            break;
                        }
                        case "group_issue": {
                            Intent intent = new Intent(context, DiscussDetails.class);
                            intent.putExtra("discuss_nid", ninid);
                            context.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                            context.startActivity(intent);
                            break;
                        }
                        case "advance_poll": {
                            Intent intent = new Intent(context, PollDetails.class);
                            intent.putExtra("poll_nid", ninid);
                            context.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                            context.startActivity(intent);
                            break;
                        }
                        case "rennetia_survey": {
                            Intent intent = new Intent(context, Survey.class);
                            intent.putExtra("poll_nid", ninid);
                            context.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                            context.startActivity(intent);
                            break;
                        }
                        case "blog": {
                            Intent intent = new Intent(context, BlogDetails.class);
                            intent.putExtra("blog_nid", ninid);
                            context.startActivity(intent);
                            break;
                        }
                        case "talk": {
                            Intent intent = new Intent(context, TalkDetails.class);
                            intent.putExtra("talk_nid", ninid);
                            context.startActivity(intent);
                            context.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                            break;
                        }
                        case "group": {
                            Intent intent = new Intent(context, GroupsDetails.class);
                            intent.putExtra("group_nid", ninid);
                            context.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                            context.startActivity(intent);
                            break;
                        }
                    }
                }
            });
        } else {
            holder = (ViewHolder) view.getTag();
            // Only recycled rows get this tag; freshly inflated rows leave updateimage's tag
            // unset.
            holder.updateimage.setTag(R.drawable.defaultimg);

        }


        // Everything below rebinds on every call, so each view whose state varies by item must be
        // set again here or a recycled row keeps the previous item's state.
        String type = list.get(position).m_type;
        String imgurl = list.get(position).m_full_url;
        String title = list.get(position).m_title;
        String curr_type = list.get(position).m_currentstatus;


        holder.activitytitle.setText(title);
        int i = -1;
        // Maps the type string to a styling index. "group" and unknown types leave i at -1, so no
        // styling case runs and the badge and contribution labels are hidden for them.
        switch (type) {

            case "group":
                break;
            case "task":
                i = 0;
                break;
            case "group_issue":
                i = 1;
                break;
            case "advance_poll":
                i = 2;
                break;
            case "rennetia_survey":
                i = 3;
                break;
            case "blog":
                i = 4;
                break;
            case "talk":
                i = 5;
                break;
        }

        // The badge's background is cast to GradientDrawable, so the custom_infocus layout must
        // give activitytype a shape background.
        GradientDrawable drawable = (GradientDrawable) holder.activitytype.getBackground();
        // Reset to visible here because the default case makes it invisible and the row may be
        // reused for a typed item.
        holder.activitytype.setVisibility(View.VISIBLE);
        // For cases 0–3 and 5, an "open" status shows makeviewcontribution outlined and tinted in
        // the type's colour, while any other status shows viewcontribution instead; exactly one of
        // the two is visible per row.
        switch (i) {
            case 0: {
                drawable.setColor(context.getResources().getColor(R.color.taskcolor));
                drawable.setStroke(1, context.getResources().getColor(R.color.taskcolor));
                if (curr_type.equals("open")) {
                    holder.makeviewcontribution.setVisibility(View.VISIBLE);
                    holder.viewcontribution.setVisibility(View.GONE);
                    holder.makeviewcontribution.setText(context.getString(R.string.tsk_contribution));
                    GradientDrawable draw = (GradientDrawable) holder.makeviewcontribution.getBackground();
                    draw.setColor(context.getResources().getColor(R.color.textcolorw));
                    draw.setStroke(1, context.getResources().getColor(R.color.taskcolor));
                    holder.makeviewcontribution.setTextColor(context.getResources().getColor(R.color.taskcolor));
                } else {
                    holder.makeviewcontribution.setVisibility(View.GONE);
                    holder.viewcontribution.setVisibility(View.VISIBLE);
                    holder.viewcontribution.setText(context.getString(R.string.tsk_v_contribution));
                    // Closed items tint this label with taskcolor whatever their type, and the
                    // same colour is used in every closed branch below.
                    holder.viewcontribution.setTextColor(context.getResources().getColor(R.color.taskcolor));
                }

                holder.activitytype.setText(context.getString(R.string.task1));
                break;
            }
            case 1: {
                drawable.setColor(context.getResources().getColor(R.color.discusscolor));
                drawable.setStroke(1, context.getResources().getColor(R.color.discusscolor));
                if (curr_type.equals("open")) {
                    holder.makeviewcontribution.setVisibility(View.VISIBLE);
                    holder.viewcontribution.setVisibility(View.GONE);
                    holder.makeviewcontribution.setText(context.getString(R.string.dsk_contribution));
                    GradientDrawable draw = (GradientDrawable) holder.makeviewcontribution.getBackground();
                    draw.setColor(context.getResources().getColor(R.color.textcolorw));
                    draw.setStroke(1, context.getResources().getColor(R.color.discusscolor));
                    holder.makeviewcontribution.setTextColor(context.getResources().getColor(R.color.discusscolor));
                } else {
                    holder.makeviewcontribution.setVisibility(View.GONE);
                    holder.viewcontribution.setVisibility(View.VISIBLE);
                    holder.viewcontribution.setText(context.getString(R.string.dsk_v_contribution));
                    holder.viewcontribution.setTextColor(context.getResources().getColor(R.color.taskcolor));
                }
                holder.activitytype.setText(context.getString(R.string.Discuss));
                break;
            }
            case 2: {
                drawable.setColor(context.getResources().getColor(R.color.pollcolor));
                drawable.setStroke(1, context.getResources().getColor(R.color.pollcolor));
                if (curr_type.equals("open")) {
                    holder.makeviewcontribution.setVisibility(View.VISIBLE);
                    holder.viewcontribution.setVisibility(View.GONE);
                    holder.makeviewcontribution.setText(context.getString(R.string.psk_contribution));
                    GradientDrawable draw = (GradientDrawable) holder.makeviewcontribution.getBackground();
                    draw.setColor(context.getResources().getColor(R.color.textcolorw));
                    draw.setStroke(1, context.getResources().getColor(R.color.pollcolor));
                    holder.makeviewcontribution.setTextColor(context.getResources().getColor(R.color.pollcolor));
                } else {
                    holder.makeviewcontribution.setVisibility(View.GONE);
                    holder.viewcontribution.setVisibility(View.VISIBLE);
                    holder.viewcontribution.setText(context.getString(R.string.psk_v_contribution));
                    holder.viewcontribution.setTextColor(context.getResources().getColor(R.color.taskcolor));
                }
                holder.activitytype.setText(context.getString(R.string.poll));
                break;
            }
            case 3: {
                // Surveys share the poll colour but have their own label texts.
                drawable.setColor(context.getResources().getColor(R.color.pollcolor));
                drawable.setStroke(1, context.getResources().getColor(R.color.pollcolor));
                if (curr_type.equals("open")) {
                    holder.makeviewcontribution.setVisibility(View.VISIBLE);
                    holder.viewcontribution.setVisibility(View.GONE);
                    holder.makeviewcontribution.setText(context.getString(R.string.srv_contribution));
                    GradientDrawable draw = (GradientDrawable) holder.makeviewcontribution.getBackground();
                    draw.setColor(context.getResources().getColor(R.color.textcolorw));
                    draw.setStroke(1, context.getResources().getColor(R.color.pollcolor));
                    holder.makeviewcontribution.setTextColor(context.getResources().getColor(R.color.pollcolor));
                } else {
                    holder.makeviewcontribution.setVisibility(View.GONE);
                    holder.viewcontribution.setVisibility(View.VISIBLE);
                    holder.viewcontribution.setText(context.getString(R.string.srv_v_contribution));
                    holder.viewcontribution.setTextColor(context.getResources().getColor(R.color.taskcolor));
                }
                holder.activitytype.setText(context.getString(R.string.survey));
                break;
            }
            // Blogs ignore the status and always show makeviewcontribution with its text and
            // colours, hiding the view-contributions label.
            case 4: {
                drawable.setColor(context.getResources().getColor(R.color.blogcolor));
                drawable.setStroke(1, context.getResources().getColor(R.color.blogcolor));
                holder.makeviewcontribution.setVisibility(View.VISIBLE);
                holder.viewcontribution.setVisibility(View.GONE);
                holder.makeviewcontribution.setText(context.getString(R.string.bsk_contribution));
                GradientDrawable draw = (GradientDrawable) holder.makeviewcontribution.getBackground();
                draw.setColor(context.getResources().getColor(R.color.textcolorw));
                draw.setStroke(1, context.getResources().getColor(R.color.blogcolor));

                holder.makeviewcontribution.setTextColor(context.getResources().getColor(R.color.blogcolor));
                holder.activitytype.setText(context.getString(R.string.Blog));
                break;
            }
            case 5: {
                drawable.setColor(context.getResources().getColor(R.color.talkcolor));
                drawable.setStroke(1, context.getResources().getColor(R.color.talkcolor));
                if (curr_type.equals("open")) {
                    holder.makeviewcontribution.setVisibility(View.VISIBLE);
                    holder.viewcontribution.setVisibility(View.GONE);
                    holder.makeviewcontribution.setText(context.getString(R.string.tlsk_contribution));
                    GradientDrawable draw = (GradientDrawable) holder.makeviewcontribution.getBackground();
                    draw.setColor(context.getResources().getColor(R.color.textcolorw));
                    draw.setStroke(1, context.getResources().getColor(R.color.talkcolor));
                    holder.makeviewcontribution.setTextColor(context.getResources().getColor(R.color.talkcolor));
                } else {
                    holder.makeviewcontribution.setVisibility(View.GONE);
                    holder.viewcontribution.setVisibility(View.VISIBLE);
                    holder.viewcontribution.setText(context.getString(R.string.tlsk_v_contribution));
                    holder.viewcontribution.setTextColor(context.getResources().getColor(R.color.taskcolor));
                }
                holder.activitytype.setText(context.getString(R.string.Talk));
                break;
            }
            default:
                // INVISIBLE keeps the badge's space in the layout, so untyped rows line up with
                // typed ones, whereas the contribution labels collapse with GONE.
                holder.activitytype.setVisibility(View.INVISIBLE);
                holder.makeviewcontribution.setVisibility(View.GONE);
                holder.viewcontribution.setVisibility(View.GONE);
                break;
        }


        // Chooses the date line by status: an empty status means no deadline, so the created date
        // is shown; "open" shows the deadline; anything else shows a closed notice in red.
        try {
            if (curr_type.equals("")) {

                holder.lastdate.setTextColor(Color.parseColor("#83868a"));
                // Datecheck2 formats the created date and Datecheck formats the deadline; both
                // come from CommonFunctions.
                String postedon = CommonFunctions.Datecheck2(list.get(position).m_created);
                // Html.fromHtml renders any markup in the string resource and the formatted date.
                holder.lastdate.setText(Html.fromHtml(context.getString(R.string.postedon) + " " + postedon));
            } else if (list.get(position).m_currentstatus.equals("open")) {

                String datecheck = CommonFunctions.Datecheck(list.get(position).m_deadlinedate);
                holder.lastdate.setText(Html.fromHtml(context.getString(R.string.lastdate) + " " + datecheck));
                holder.lastdate.setTextColor(Color.parseColor("#83868a"));
            } else {
                // Polls get their own closed text; every other closed type, surveys included,
                // shows the generic closed text.
                if (type.equals("advance_poll"))
                    holder.lastdate.setText(Html.fromHtml(context.getString(R.string.pclose)));
                else {

                    holder.lastdate.setText(Html.fromHtml(context.getString(R.string.sclosed)));
                }
                // Color.parseColor reads eight hex digits as alpha then RGB, so this is a fully
                // opaque red.
                holder.lastdate.setTextColor(Color.parseColor("#ffff4444"));

            }
        } catch (Exception e) {
        }
        try {

            // The placeholder shows until the image arrives; the callback holds the final holder,
            // so it updates the holder of the row that started the load.
            Picasso.get().load(imgurl).placeholder(R.drawable.defaultimg).into(holder.updateimage, new Callback() {

                @Override
                public void onSuccess() {
                    // Success and failure both hide the progress bar, so it disappears whether or
                    // not the image loads.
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

        // The same view object is returned whether newly inflated or recycled.
        return view;
    }
}
