/*
 * Renders one user's activity feed in a ListView and opens the matching detail screen when a row
 * is tapped. Each row is inflated once, and its ViewHolder is stored as the row's tag so later
 * calls to getView only refill the text, icon and badge. The row text is an HTML sentence whose
 * wording is chosen by the entity type: comment, like, do_flag, or any other type. The coloured
 * badge is chosen by the node type. The tap listener is attached only when a row is first
 * inflated, and it looks up the tapped item's position at click time. This keeps recycled rows in
 * step with the item they currently show.
 */
package in.rennetia.mobile.adaptor;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.rennetia.mobile.BlogDetails;
import in.rennetia.mobile.CommonFunctions;
import in.rennetia.mobile.DiscussDetails;
import in.rennetia.mobile.GroupsDetails;
import in.rennetia.mobile.PollDetails;
import in.rennetia.mobile.R;
import in.rennetia.mobile.Survey;
import in.rennetia.mobile.TalkDetails;
import in.rennetia.mobile.TaskDetails;
import in.rennetia.mobile.model.My_Activity;

import java.util.List;

/**
 * Class is responsible for showing activities of perticular user
 */
public class Custom_Myactivity extends ArrayAdapter<My_Activity> {
    /**
     * Used to inflate rows, read strings and colours, and start the detail activities.
     */
    private final AppCompatActivity context;
    /**
     * The same list is passed to the super constructor, so positions from getView and from the
     * ListView index into it alike.
     */
    private final List<My_Activity> list;
    /**
     * Used only to map a tapped view back to its row position in the click handler.
     */
    private ListView listview;

    public Custom_Myactivity(AppCompatActivity context, List<My_Activity> list,ListView listview) {
        super(context, R.layout.custom_myactivity, list);
        this.context = context;
        this.list = list;
        this.listview = listview;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row, not once per bind.
     */
    static class ViewHolder {
        TextView activitytitle;
        ImageView taskimage;
        TextView activitydate;
        TextView activitytype;
        RelativeLayout layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.custom_myactivity, parent, false);
            // configure view holder
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.taskimage = (ImageView) rowView.findViewById(R.id.taskimage);
            viewHolder.activitytype = (TextView) rowView.findViewById(R.id.activitytype);
            viewHolder.activitytitle = (TextView) rowView.findViewById(R.id.activitytitle);
            viewHolder.activitydate = (TextView) rowView.findViewById(R.id.activitydate);
            viewHolder.layout = (RelativeLayout) rowView.findViewById(R.id.layout);
            // No position is captured here. The handler asks the ListView for the position of the
            // tapped view each time, so a recycled row opens the item it shows now, not the one it
            // was inflated for.
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int getPosition = listview.getPositionForView(v);
                    String m_node_id = list.get(getPosition).m_node_id;
                    String m_node_type = list.get(getPosition).m_node_type;
                    // This is a switch on a String, so a null m_node_type throws
                    // NullPointerException. A type with no case, for example "poll", does nothing
                    // on tap.
                    switch (m_node_type) {
                        case "talk":
                            Intent talk = new Intent(context, TalkDetails.class);
                            talk.putExtra("talk_nid", m_node_id);
                            context.startActivity(talk);
                            context.overridePendingTransition(R.anim.push_left_enter,
                                    R.anim.push_left_exit);
                            break;
                        case "group":
                            Intent group = new Intent(context, GroupsDetails.class);
                            group.putExtra("group_nid", m_node_id);
                            context.overridePendingTransition(R.anim.push_left_enter,
                                    R.anim.push_left_exit);
                            context.startActivity(group);
                            break;
                        case "group_issue":
                            Intent group_issue = new Intent(context, DiscussDetails.class);
                            group_issue.putExtra("discuss_nid", m_node_id);
                            context.overridePendingTransition(R.anim.push_left_enter,
                                    R.anim.push_left_exit);
                            context.startActivity(group_issue);
                            break;
                        // This case calls no overridePendingTransition, so the default activity
                        // animation is used.
                        case "blog":
                            Intent blog = new Intent(context, BlogDetails.class);
                            blog.putExtra("blog_nid", m_node_id);
                            context.startActivity(blog);
                            break;
                        case "advance_poll":
                            Intent apoll = new Intent(context, PollDetails.class);
                            apoll.putExtra("poll_nid", m_node_id);
                            context.overridePendingTransition(R.anim.push_left_enter,
                                    R.anim.push_left_exit);
                            context.startActivity(apoll);
                            break;
                        // Passes the id under "poll_nid", the same extra key as the advance_poll
                        // case.
                        case "rennetia_survey":
                            Intent survey = new Intent(context, Survey.class);
                            survey.putExtra("poll_nid", m_node_id);
                            context.overridePendingTransition(R.anim.push_left_enter,
                                    R.anim.push_left_exit);
                            context.startActivity(survey);
                            break;
                        case "task":
                            Intent task = new Intent(context, TaskDetails.class);
                            task.putExtra("task_nid", m_node_id);
                            context.overridePendingTransition(R.anim.push_left_enter,
                                    R.anim.push_left_exit);
                            context.startActivity(task);
                            break;
                    }
                }
            });
            // Stores the holder on the row so the reuse branch and the fill step below can fetch
            // it back.
            rowView.setTag(viewHolder);
        } else {
            ViewHolder viewHolder = (ViewHolder) rowView.getTag();
            // Sets the icon's tag to the default drawable id on reuse. The icon background itself
            // is replaced below on every bind.
            viewHolder.taskimage.setTag(R.drawable.defaultimg);
        }
        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        String m_node_type =list.get(position).m_node_type;
        String m_title = list.get(position).m_title;
        String m_subject = list.get(position).m_subject;
        String m_created = list.get(position).m_created;
        String m_entity_types = list.get(position).m_entity_types;
        String m_parents = list.get(position).m_parents;
        // Picks the sentence shape from the entity type, ignoring case. m_entity_types must be
        // non-null, since equalsIgnoreCase is called on it.
        if(m_entity_types.equalsIgnoreCase("comment")){
            holder.taskimage.setBackgroundResource(R.drawable.adis);
            String m_titless= getColoredSpanned(m_title,"");
            String replaycomm="";
            String m_subjecttess= "";
            // A parent other than null or "0" selects the reply wording (apostrep); otherwise
            // apost is used. Both then add the blue subject and the "on" string. For parents "0":
            // apost + " " + <font>subject</font> + " " + aon, then " " + <font>title</font> at the
            // end.
            if(m_parents != null && !m_parents.equals("0")){
                replaycomm= context.getString(R.string.apostrep);
                m_subjecttess= getColoredSpanned(m_subject,"");
                replaycomm =  replaycomm + " "+m_subjecttess + " " + context.getString(R.string.aon);
            } else {
                replaycomm= context.getString(R.string.apost);
                m_subjecttess= getColoredSpanned(m_subject,"");
                replaycomm =  replaycomm + " "+m_subjecttess + " " + context.getString(R.string.aon);
            }
            String content = replaycomm + " " +m_titless;
            // Html.fromHtml turns the font tags into colour spans before the text is set.
            holder.activitytitle.setText(Html.fromHtml(content), TextView.BufferType.SPANNABLE);
        }else if(m_entity_types.equalsIgnoreCase("like")){
            String m_subjectts= getColoredSpanned(m_subject,"");
            String m_titles=getColoredSpanned(m_title,"");
            String current;
            // Any status other than exactly "like" gets the dislike icon and wording. m_status
            // must be non-null.
            if( list.get(position).m_status.equals("like")){
                holder.taskimage.setBackgroundResource(R.drawable.alike);
                current= context.getString(R.string.alike);
            }else{
                holder.taskimage.setBackgroundResource(R.drawable.dislk);
                current= context.getString(R.string.adislike);
            }
            // Upper-cases only the first character, e.g. "liked" becomes "Liked". The string must
            // be at least one character long, or substring(0, 1) throws.
            String res= current.substring(0, 1).toUpperCase() + current.substring(1);
            String cmesge= res+ " "+m_subjectts + " "+context.getString(R.string.aon)+" "+m_titles;
            holder.activitytitle.setText(Html.fromHtml(cmesge), TextView.BufferType.SPANNABLE);
        } else if(m_entity_types.equalsIgnoreCase("do_flag")){
            String current = context. getString(R.string.aaccepted);
            holder.taskimage.setBackgroundResource(R.drawable.ado);
            String m_titless=getColoredSpanned(m_title,"");
            String res= current.substring(0, 1).toUpperCase() + current.substring(1);
            String cmesge= res+ " "+m_titless;
            holder.activitytitle.setText(Html.fromHtml(cmesge), TextView.BufferType.SPANNABLE);
        }else{
            // For any other entity type, the type name itself becomes the verb, e.g. "share" gives
            // "Share <font>title</font>". The second capitalisation on the next lines leaves the
            // already-capitalised word unchanged.
            String res1= m_entity_types.substring(0, 1).toUpperCase() + m_entity_types.substring(1);
            holder.taskimage.setBackgroundResource(R.drawable.ado);
            String m_titless=getColoredSpanned(m_title,"");
            String res= res1.substring(0, 1).toUpperCase() + res1.substring(1);
            String cmesge= res+ " "+m_titless;
            holder.activitytitle.setText(Html.fromHtml(cmesge), TextView.BufferType.SPANNABLE);
        }
        // The cast needs the badge's background in the layout to be a GradientDrawable (a shape
        // drawable). Otherwise a ClassCastException is thrown.
        GradientDrawable bgShape = (GradientDrawable) holder.activitytype.getBackground();
        // Visibility is reset on every bind because a recycled row may still be INVISIBLE from the
        // default case below.
        holder.activitytype.setVisibility(View.VISIBLE);
        // "group" has a tap target above but no badge case here, so group rows fall to default and
        // hide the badge.
        switch (m_node_type) {
            case "task":
                bgShape.setColor(context.getResources().getColor(R.color.taskcolor));
                bgShape.setStroke(1, context.getResources().getColor(R.color.taskcolor));
                holder.activitytype.setText(context.getString(R.string.task1));
                break;
            case "group_issue":
                bgShape.setColor(context.getResources().getColor(R.color.discusscolor));
                bgShape.setStroke(1, context.getResources().getColor(R.color.discusscolor));
                holder.activitytype.setText(context.getString(R.string.Discuss));
                break;
            case "advance_poll":
                bgShape.setColor(context.getResources().getColor(R.color.pollcolor));
                bgShape.setStroke(1,context.getResources().getColor(R.color.pollcolor));
                holder.activitytype.setText(context.getString(R.string.poll));
                break;
            case "rennetia_survey":
                bgShape.setColor(context.getResources().getColor(R.color.pollcolor));
                bgShape.setStroke(1,context.getResources().getColor(R.color.pollcolor));
                holder.activitytype.setText(context.getString(R.string.survey));
                break;
            case "blog":
                bgShape.setColor(context.getResources().getColor(R.color.blogcolor));
                bgShape.setStroke(1,context.getResources().getColor(R.color.blogcolor));
                holder.activitytype.setText(context.getString(R.string.Blog));
                break;
            case "talk":
                bgShape.setColor(context.getResources().getColor(R.color.talkcolor));
                bgShape.setStroke(1, context.getResources().getColor(R.color.talkcolor));
                holder.activitytype.setText(context.getString(R.string.Talk));
                break;
            default:
                holder.activitytype.setVisibility(View.INVISIBLE);
                break;
        }

        // Long.parseLong serves only as a numeric check. A non-numeric m_created throws, the empty
        // catch swallows it, and setText is skipped for that row.
        try {
            /*  only numeric timestamps are formatted  */
            Long.parseLong(m_created);
            String contents = CommonFunctions.Datecheck2(m_created);
            holder.activitydate.setText(contents);
        }catch (Exception e){}
        return rowView;
    }

    //==============================================
    //   add colour to string
    //==============================================

    private String getColoredSpanned(String text, String color) {
        // The color argument is not read; every call wraps the text in the same fixed blue, e.g.
        // "Hi" gives "<font color='#0380d4'>Hi</font>".
        String input = "<font color='" + "#0380d4" + "'>" + text + "</font>";
        return input;
    }
}
