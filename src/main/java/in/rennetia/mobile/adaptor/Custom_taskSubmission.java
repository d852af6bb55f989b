/*
 * Binds a list of submitted comments to rows in a ListView and sends the actions a row offers
 * (reply, like, dislike, report as spam, delete, view replies, share, open a profile or video) to
 * a REST service. getView inflates each row once, init wires the listeners that work out the row
 * from the tapped view, and databind fills the row from the list on every bind. The network work
 * runs in inner AsyncTasks, which read the shared selectedSubmission, so each click handler sets
 * it before starting a task. The page value picks which of the task, discussion or talk models the
 * handlers check for reply limits and prune after a delete.
 */
package in.rennetia.mobile.adaptor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.CommonFunctions;
import in.rennetia.mobile.CustomMessageDialog;
import in.rennetia.mobile.DialogMessage;
import in.rennetia.mobile.DialogReply;
import in.rennetia.mobile.DiscussDetails;
import in.rennetia.mobile.LoginActivity;
import in.rennetia.mobile.OtherProfileActivity;
import in.rennetia.mobile.R;
import in.rennetia.mobile.TalkDetails;
import in.rennetia.mobile.TaskDetails;
import in.rennetia.mobile.hastaghelper.HashTagHelper;
import in.rennetia.mobile.library.CircleImageView;
import in.rennetia.mobile.model.Discuss;
import in.rennetia.mobile.model.DoTask;
import in.rennetia.mobile.model.Submission;
import in.rennetia.mobile.model.SubmissionFile;
import in.rennetia.mobile.model.SubmissionReply;
import in.rennetia.mobile.model.Talk;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ArrayAdapter over Submission rows. It gets one of three parent models to match the page value,
 * and the handlers only read the model that page selects.
 */
public class Custom_taskSubmission extends ArrayAdapter<Submission> {

    /**
     * The host activity. It inflates the rows, starts every screen and dialog the rows open, and
     * receives results from DialogReply.
     */
    private final AppCompatActivity context;
    /**
     * The same list object is passed to the ArrayAdapter superclass, so getCount and
     * notifyDataSetChanged work on these entries.
     */
    private final List<Submission> list;
    /**
     * Node id sent to GetReply when a row's replies are loaded, unless the talk is an open forum
     * with its own id.
     */
    private final String taskid;
    /**
     * Used to map a tapped child view back to its row position, since the listeners set in init
     * outlive the position they were created for.
     */
    private final ListView listview;
    /**
     * 0 selects task, 1 selects dsk, 2 selects talk for reply limits, spam display, hashtag
     * search, share text and delete pruning. Any other value skips those branches.
     */
    private final int page;
    /**
     * Assigned from the activity on each new row and used only to inflate it.
     */
    private LayoutInflater inflator;
    /**
     * Shared across rows. Every click handler points it at its own row before starting a task,
     * because the tasks read it later in doInBackground or onPostExecute. databind leaves it
     * alone: the list binds its rows again on every measure, which would move it off the tapped
     * row while a task runs.
     */
    private Submission selectedSubmission;
    /**
     * Stays non-null while the delete confirmation is showing, which stops a second dialog from
     * opening.
     */
    private AlertDialog.Builder confirmDialogBuilder = null;
    /**
     * When true, the row's file strip stays hidden, whatever files the submission has.
     */
    private final boolean check;
    /**
     * Task model for page 0. Its reply counts gate the reply button, and its three comment lists
     * are pruned after a delete.
     */
    private DoTask task;
    private Discuss dsk;
    private Talk talk;

    /**
     * Stores its arguments without checking them. Only the model that matches page needs to be
     * non-null, because each handler reads just that one.
     */
    public Custom_taskSubmission(final AppCompatActivity context, final List<Submission> list, final String taskid, final ListView listview, final int page, boolean check, final DoTask task, final Discuss dsk, final Talk talk) {
        super(context, R.layout.custom_tasksubmission, list);
        this.context = context;
        this.list = list;
        this.taskid = taskid;
        this.listview = listview;
        this.page = page;
        this.check = check;
        this.task = task;
        this.dsk = dsk;
        this.talk = talk;
    }

    /**
     * Replaces the replies of selectedSubmission with the entries in a JSON array. It runs inside
     * GetReply's doInBackground, so the shared field must already point at the row whose replies
     * were requested.
     */
    private void DataParse(final String aJsonString) {
        try {
            // If the text is not a JSON array, this throws before the clear, so the replies loaded
            // earlier are kept and the dialog shows them.
            JSONArray data = new JSONArray(aJsonString);
            SubmissionReply submissionReply = null;
            // Cleared only after the array parses, so reloading never appends duplicates to the
            // previous fetch.
            selectedSubmission.m_submissionreply.clear();
            if (data.length() > 0) {
                for (int i = 0; i < data.length(); ++i) {
                    JSONObject obj_sub_reply = data.getJSONObject(i);
                    // Every required getString throws on a missing key. The outer catch then ends
                    // the loop, and the replies already added stay in the list.
                    String pid = obj_sub_reply.getString("pid");
                    String uid = obj_sub_reply.getString("uid");
                    String nid = obj_sub_reply.getString("nid");
                    String cid = obj_sub_reply.getString("cid");
                    String created = obj_sub_reply.getString("created");
                    String status = obj_sub_reply.getString("status");
                    String subject = obj_sub_reply.getString("subject");
                    String name = obj_sub_reply.getString("name");
                    String uri = obj_sub_reply.getString("uri");
                    String m_image_full_url = "";
                    try {
                        // The avatar URL is built only when uuid exists. A reply without one gets
                        // an empty URL rather than ending the parse.
                        String uuid = obj_sub_reply.getString("uuid");
                        m_image_full_url = "https://api.portal.example/avatar/" + uuid + "/?api_key=YOUR_API_KEY";
                    } catch (JSONException e) {
                        m_image_full_url = "";
                    }
                    String changed = obj_sub_reply.getString("changed");
                    String value = "";
                    String comment_body = "";
                    try {
                        // The body arrives as nested JSON and is read as text, then parsed again.
                        // Only the first element of its und array supplies the displayed value,
                        // and any step that fails leaves the value empty.
                        comment_body = obj_sub_reply.getString("comment_body");
                        JSONObject obj_body = new JSONObject(comment_body);
                        String und = obj_body.getString("und");
                        JSONArray arry_body = new JSONArray(und);
                        JSONObject objvalue = arry_body.getJSONObject(0);
                        value = objvalue.getString("value");
                    } catch (JSONException e) {
                        value = "";
                    }
                    String like = obj_sub_reply.getString("like");
                    String dislike = obj_sub_reply.getString("dislike");
                    // The reply is built before its files are read, so the status variable reused
                    // in the file loop below does not change the reply's own status.
                    submissionReply = new SubmissionReply(nid, uid, cid, pid, status, created, m_image_full_url, changed, name, value, subject, like, dislike, uri);
                    String field_comment_file = "";
                    String filename = "";
                    String filesize = "";
                    String fid = "";
                    String fileuid = "";
                    String fullurl = "";
                    String url = "";
                    try {
                        // Every entry of the und array becomes a file on this reply. If a file is
                        // malformed, the files already read are kept and the reply is still added
                        // below.
                        field_comment_file = obj_sub_reply.getString("field_comment_file");
                        JSONObject obj_field_comment_file = new JSONObject(field_comment_file);
                        String und = obj_field_comment_file.getString("und");
                        JSONArray arr_field_comment_file = new JSONArray(und);
                        for (int j = 0; j < arr_field_comment_file.length(); ++j) {
                            JSONObject obj_filename = arr_field_comment_file.getJSONObject(j);
                            fid = obj_filename.getString("fid");
                            fileuid = obj_filename.getString("uid");
                            filename = obj_filename.getString("filename");
                            filesize = obj_filename.getString("filesize");
                            // The thumbnail URL comes from the file name alone, while the full URL
                            // is taken from the server's full_url field.
                            url = "https://static.portal.example/rest/s3fs-public/styles/thumbnail/public/" + filename;
                            fullurl = obj_filename.getString("full_url");
                            status = obj_filename.getString("status");
                            SubmissionFile submissionFile = new SubmissionFile(fid, fileuid, filename, status, url, filesize, fullurl);
                            submissionReply.m_submissionfilelist.add(submissionFile);
                        }
                    } catch (JSONException e) {
                    }
                    // Added after its file loop, so the reply carries whatever files parsed before
                    // any failure.
                    selectedSubmission.m_submissionreply.add(submissionReply);
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Asks the user to confirm deleting the comment cid. Only OK starts DeleteComments, and it
     * passes the comment id and row position as strings.
     */
    private void ShowMessageToUser(final String cid, final String position) {
        // A builder that is already set means a confirmation is on screen, so a second tap on
        // delete does nothing.
        if (confirmDialogBuilder != null) {
            return;
        }
        confirmDialogBuilder = new AlertDialog.Builder(context);
        confirmDialogBuilder.setTitle(context.getString(R.string.message));
        // The dialog cannot be cancelled, so it can only close through the two buttons. Both reset
        // the builder, and without that reset no later delete could ask again.
        confirmDialogBuilder.setCancelable(false);
        confirmDialogBuilder.setMessage(context.getString(R.string.deletemes));
        confirmDialogBuilder.setPositiveButton(context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialogBuilder = null;
                        dialog.dismiss();
                        // The builder is cleared before the task starts, so once the deletion is
                        // under way the user can ask to delete another comment.
                        new DeleteComments().execute(cid, position);
                    }

                });

        confirmDialogBuilder.setNegativeButton(context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialogBuilder = null;
                        dialog.dismiss();
                    }
                });
        confirmDialogBuilder.show();
    }

    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {
        View rowView = view;
        // Only a brand-new row goes through init. A recycled view already carries its ViewHolder
        // tag and listeners from its first inflation.
        if (view == null) {
            final ViewHolder viewHolder = new ViewHolder();
            inflator = context.getLayoutInflater();
            rowView = inflator.inflate(R.layout.custom_tasksubmission, parent, false);
            viewHolder.memberimage = (CircleImageView) rowView.findViewById(R.id.memberimage);
            init(rowView, viewHolder, position);
        }

        // Any exception while binding is swallowed, so a row with bad data is still returned, with
        // whatever fields were set before the failure.
        try {
            databind(position, rowView);
        } catch (Exception ex) {

        }
        return rowView;
    }

    /**
     * Fills the row's ViewHolder from list entry position. It also replaces the listeners that
     * need this exact position (reply, spam or delete, comments, like, dislike) on every bind.
     */
    private void databind(final int position, final View view) {
        // The tag set at the end of init, which getView always runs before the first bind of a
        // view.
        final ViewHolder viewHolder = (ViewHolder) view.getTag();

        String description = context.getString(R.string.areply);
        viewHolder.Reply.setText(Html.fromHtml(description));
        String name = list.get(position).m_name;
        String m_comment_body = list.get(position).m_comment_body;
        String m_image_full_url = list.get(position).m_image_full_url;
        String m_changed = list.get(position).m_changed;
        String m_like = list.get(position).m_like;
        String m_dislike = list.get(position).m_dislike;
        String m_reply_count = list.get(position).m_reply_count;
        // Upper-cases the first letter, so "asha" becomes "Asha". An empty name throws here and
        // stops the rest of the bind for this row.
        name = name.substring(0, 1).toUpperCase() + name.substring(1);
        viewHolder.membername.setText(name);
        viewHolder.description.setText(m_comment_body);
        Linkify.addLinks(viewHolder.description, Linkify.WEB_URLS);
        // The counts are prefixed to localized labels, and the result is passed through
        // Html.fromHtml, so markup in those strings is rendered.
        viewHolder.liketext.setText(Html.fromHtml(m_like + " " + context.getString(R.string.alike)));
        viewHolder.dislike.setText(Html.fromHtml(m_dislike + " " + context.getString(R.string.adislike)));
        if (check) {
            viewHolder.filelist.setVisibility(View.GONE);
        } else {
            viewHolder.filelist.setVisibility(View.VISIBLE);
        }
        // m_reply_count must be a decimal integer. Zero hides the comments link, and any other
        // value shows it with the count, such as "3" followed by the localized comment label.
        if (Integer.parseInt(m_reply_count) == 0) {
            viewHolder.commentrel.setVisibility(View.GONE);
        } else {
            viewHolder.commentrel.setVisibility(View.VISIBLE);
            viewHolder.comments.setText(Html.fromHtml(m_reply_count + " " + context.getString(R.string.acomment)));

        }
        try {
            // m_changed is in seconds. It is scaled to milliseconds so it can be compared with the
            // clock, so "1700" becomes 1700000 ms.
            long longtime = (Long.parseLong(m_changed));
            longtime = longtime * 1000;
            Calendar calendar = Calendar.getInstance();
            Date convertedDate = new Date(longtime);
            // The age in milliseconds picks the resolution handed to getRelativeTimeSpanString.
            // For example, a 2-hour age of 7,200,000 ms is past the minute bound of 3,600,000 and
            // under 216,000,000, so hour resolution gives text like "2 hours ago".
            long diffDate = (calendar.getTimeInMillis()) - (convertedDate.getTime());
            String ago = "";
            // The day threshold is an int product that overflows and the week threshold is negative,
            // so anything older than roughly ten days falls through to year resolution.
            if (diffDate < (60 * 1000)) {
                ago = String.valueOf(DateUtils.getRelativeTimeSpanString(longtime, calendar.getTimeInMillis(), DateUtils.SECOND_IN_MILLIS));
            } else if (diffDate < (60 * 60 * 1000)) {
                ago = String.valueOf(DateUtils.getRelativeTimeSpanString(longtime, calendar.getTimeInMillis(), DateUtils.MINUTE_IN_MILLIS));
            } else if (diffDate < (60 * 60 * 1000 * 60)) {
                ago = String.valueOf(DateUtils.getRelativeTimeSpanString(longtime, calendar.getTimeInMillis(), DateUtils.HOUR_IN_MILLIS));
            } else if (diffDate < (60 * 60 * 1000 * 24 * 60)) {
                ago = String.valueOf(DateUtils.getRelativeTimeSpanString(longtime, calendar.getTimeInMillis(), DateUtils.DAY_IN_MILLIS));
            } else if (diffDate < -268419072L) {
                ago = String.valueOf(DateUtils.getRelativeTimeSpanString(longtime, calendar.getTimeInMillis(), DateUtils.WEEK_IN_MILLIS));
            } else {
                ago = String.valueOf(DateUtils.getRelativeTimeSpanString(longtime, calendar.getTimeInMillis(), DateUtils.YEAR_IN_MILLIS));
            }

            viewHolder.timedate.setText(ago);
        } catch (Exception e) {

        }

        // The video field can hold either a full YouTube link or a bare id. Only a link whose text
        // contains "youtube" goes through id extraction.
        if (list.get(position).youtubevedioid != null && !TextUtils.isEmpty(list.get(position).youtubevedioid) && !list.get(position).youtubevedioid.equals("")) {
            if (list.get(position).youtubevedioid.contains("youtube")) {
                String youtubevedioid1 = DialogMessage.getYoutubeVideoId(list.get(position).youtubevedioid);
                // If no id can be extracted, the visibility is not touched here, so the thumbnail
                // area keeps whatever state the recycled row had.
                if (!youtubevedioid1.equals("")) {
                    viewHolder.yotub.setVisibility(View.VISIBLE);
                    String url = "http://img.youtube.com/vi/" + youtubevedioid1 + "/mqdefault.jpg";
                    Picasso.get().load(url).placeholder(R.drawable.youtub).into(viewHolder.youtubei);
                }
            } else {
                if (list.get(position).youtubevedioid.contains("http") || list.get(position).youtubevedioid.contains("www")) {
                    viewHolder.yotub.setVisibility(View.GONE);
                }
                viewHolder.yotub.setVisibility(View.VISIBLE);
                // In this branch the whole field is used as the video id for the thumbnail
                // request.
                String url = "http://img.youtube.com/vi/" + list.get(position).youtubevedioid + "/mqdefault.jpg";
                Picasso.get().load(url).placeholder(R.drawable.youtub).into(viewHolder.youtubei);
            }
        } else {
            viewHolder.yotub.setVisibility(View.GONE);
        }
        viewHolder.filelist.setVisibility(View.GONE);
        // check (the task's "don't show attachments") keeps the files hidden. A reused row gets
        // an adapter on this row's files.
        if (!check && list.get(position).m_submissionfilelist.size() > 0) {
            viewHolder.filelist.setVisibility(View.VISIBLE);
            // A new adapter is made for each bind that shows files, so a recycled row never lists
            // the files of the row it showed before.
            viewHolder.mAdapter = new Custom_ImagePdf(context, list.get(position).m_submissionfilelist);
            viewHolder.mRecyclerView.setAdapter(viewHolder.mAdapter);
        }

        try {
            // Picasso shows the default profile drawable until the avatar loads. Any exception
            // from the load call is ignored, so the rest of the row still binds.
            Picasso.get().load(m_image_full_url).placeholder(R.drawable.profiledefault).centerCrop().into(viewHolder.memberimage);
        } catch (Exception e) {
        }
        // Each icon's tag is set to the drawable it now shows. The like and dislike handlers read
        // that tag to tell whether this row is already liked or disliked.
        if (list.get(position).m_likeimg) {
            viewHolder.likeicon.setImageResource(R.drawable.likefill);
            viewHolder.likeicon.setTag(R.drawable.likefill);
        } else {
            viewHolder.likeicon.setImageResource(R.drawable.like);
            viewHolder.likeicon.setTag(R.drawable.like);
        }
        if (list.get(position).m_dislikeimg) {
            viewHolder.dislikeicon.setImageResource(R.drawable.dislikefill);
            viewHolder.dislikeicon.setTag(R.drawable.dislikefill);
        } else {
            viewHolder.dislikeicon.setImageResource(R.drawable.dislike);
            viewHolder.dislikeicon.setTag(R.drawable.dislike);
        }
        // Reply flow: a missing profile opens login, and a profile with no token opens the login
        // popup. Otherwise the model for the page is checked against its reply limit before
        // DialogReply opens.
        viewHolder.replyrel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (ApplicationCalss.getInstance().m.userprofile == null) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                    context.startActivity(intent);
                } else {
                    if (ApplicationCalss.getInstance().m.userprofile.m_token == null || ApplicationCalss.getInstance().m.userprofile.m_token.equals("")) {
                        CommonFunctions.Loginpopup(context, 1);
                    } else {
                        if (page == 0) {
                            // A limit of 0 means replies are unlimited. Otherwise the model's
                            // reply count must be below the limit, so with limit 3 and count 3 the
                            // exceed message shows and nothing opens.
                            if (task.m_replycountlimit == 0) {

                            } else {
                                if (task.m_replycount < task.m_replycountlimit) {

                                } else {
                                    CommonFunctions.ShowMessageToUser(context, context.getString(R.string.exceedreply));
                                    return;
                                }
                            }
                        }
                        if (page == 1) {
                            if (dsk.m_replycountlimit == 0) {

                            } else {
                                if (dsk.m_replycount < dsk.m_replycountlimit) {

                                } else {
                                    CommonFunctions.ShowMessageToUser(context, context.getString(R.string.exceedreply));
                                    return;
                                }
                            }
                        }
                        if (page == 2) {
                            // An open-forum talk with a non-empty forum id skips the limit check
                            // completely.
                            if (talk.m_openforum.equals("open_forum") && (talk.m_openforumid != null && !talk.m_openforumid.equals("")) ) {

                            } else {
                                if (talk.m_replycountlimit == 0) {

                                } else {
                                    if (talk.m_replycount < talk.m_replycountlimit) {

                                    }else{
                                        CommonFunctions.ShowMessageToUser(context, context.getString(R.string.exceedreply));
                                        return;
                                    }
                                }
                            }
                        }
                        if (page == 0 || page == 1 || page == 2) {
                            // The tapped view is mapped back to a row position. This local shadows
                            // the bind position.
                            final int position = listview.getPositionForView(v);
                            if (page == 2) {
                                if (talk.m_openforum.equals("open_forum") && (talk.m_openforumid != null && !talk.m_openforumid.equals("")) ) {
                                    final Intent intent = new Intent(context, DialogReply.class);
                                    intent.putExtra("nid", talk.m_openforumid);
                                    // pid is the comment's cid, so DialogReply posts a reply under
                                    // this comment and not under the node.
                                    intent.putExtra("pid", list.get(position).m_cid);
                                    intent.putExtra("page", page);
                                    // Request code 12 marks a reply posted to the open forum node,
                                    // and 11 marks a reply to the row's own node. The activity's
                                    // onActivityResult can tell them apart.
                                    context.startActivityForResult(intent, 12);
                                    context.overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
                                } else {
                                    final Intent intent = new Intent(context, DialogReply.class);
                                    intent.putExtra("nid", list.get(position).m_nid);
                                    intent.putExtra("pid", list.get(position).m_cid);
                                    intent.putExtra("page", page);
                                    context.startActivityForResult(intent, 11);
                                    context.overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
                                }
                            } else {
                                final Intent intent = new Intent(context, DialogReply.class);
                                intent.putExtra("nid", list.get(position).m_nid);
                                intent.putExtra("pid", list.get(position).m_cid);
                                intent.putExtra("page", page);
                                context.startActivityForResult(intent, 11);
                                context.overridePendingTransition(R.anim.push_top_enter, R.anim.push_top_exit);
                            }
                        }
                    }
                }
            }

        });

        // On the discussion page, another user's comment, or any comment when logged out, gets a
        // spam toggle whose icon and label follow m_spam. The user's own comment gets delete
        // instead.
        if (page == 1) {
            viewHolder.spamrel.setVisibility(View.VISIBLE);
            if (ApplicationCalss.getInstance().m.userprofile == null) {
                if (list.get(position).m_spam == false) {
                    viewHolder.spamicon.setImageResource(R.drawable.spam);
                    viewHolder.spamtext.setText(Html.fromHtml(context.getString(R.string.aspam)));
                } else {
                    viewHolder.spamicon.setImageResource(R.drawable.spamred);
                    viewHolder.spamtext.setText(Html.fromHtml(context.getString(R.string.aspamnot)));
                }
            } else {
                // Ownership means the comment's m_uuid equals the logged-in profile's uuid.
                if (list.get(position).m_uuid.equals(ApplicationCalss.getInstance().m.userprofile.m_uuid)) {
                    viewHolder.spamicon.setImageResource(R.drawable.delete);
                    viewHolder.spamtext.setText(Html.fromHtml(context.getString(R.string.adelete)));
                } else {
                    if (list.get(position).m_spam == false) {
                        viewHolder.spamicon.setImageResource(R.drawable.spam);
                        viewHolder.spamtext.setText(Html.fromHtml(context.getString(R.string.aspam)));
                    } else {
                        viewHolder.spamicon.setImageResource(R.drawable.spamred);
                        viewHolder.spamtext.setText(Html.fromHtml(context.getString(R.string.aspamnot)));
                    }
                }
            }

        } else {
            // On the other pages the control appears only for the user's own comment, as delete,
            // and stays hidden otherwise.
            if (ApplicationCalss.getInstance().m.userprofile == null) {
                viewHolder.spamrel.setVisibility(View.GONE);
            } else {
                if (list.get(position).m_uuid.equals(ApplicationCalss.getInstance().m.userprofile.m_uuid)) {
                    viewHolder.spamrel.setVisibility(View.VISIBLE);
                    viewHolder.spamicon.setImageResource(R.drawable.delete);
                    viewHolder.spamtext.setText(Html.fromHtml(context.getString(R.string.adelete)));
                } else {
                    viewHolder.spamrel.setVisibility(View.GONE);
                }
            }
        }
        // Shares the login and token checks with reply. Online, it deletes the user's own comment
        // after confirmation and toggles spam on anyone else's.
        viewHolder.spamrel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (ApplicationCalss.getInstance().m.userprofile == null) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                } else {
                    if (ApplicationCalss.getInstance().m.userprofile.m_token == null || ApplicationCalss.getInstance().m.userprofile.m_token.equals("")) {
                        CommonFunctions.Loginpopup(context, 1);
                    } else {
                        if (CommonFunctions.isNetworkOnline(context)) {
                            // Set before either action starts, because SpamComments flips the spam
                            // flag on selectedSubmission when it finishes.
                            selectedSubmission = list.get(position);
                            String pposition = String.valueOf(position);
                            String commenetid = selectedSubmission.m_cid;
                            if (selectedSubmission.m_uuid.equals(ApplicationCalss.getInstance().m.userprofile.m_uuid)) {
                                ShowMessageToUser(commenetid, pposition);
                            } else {
                                if (selectedSubmission.m_spam == false) {
                                    // SpamComments reads only the first argument, so both calls
                                    // post the same spam action. The server's answer and the local
                                    // flag decide the new state.
                                    new SpamComments().execute(commenetid, "0");
                                } else {
                                    new SpamComments().execute(commenetid, "1");
                                }
                            }
                        } else {
                            CommonFunctions.ShowMessageToUser(context, "Please check internet connection");
                        }
                    }
                }
            }
        });
        // Loads this comment's replies and shows them in a dialog. It does not require a login.
        viewHolder.commentrel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (CommonFunctions.isNetworkOnline(context)) {
                    // Must be set before GetReply starts, because doInBackground reads its cid as
                    // the parent id and DataParse fills its reply list.
                    selectedSubmission = list.get(position);
                    if (page == 2) {
                        // Replies to an open-forum talk are fetched from the forum node, and all
                        // other replies from taskid.
                        if (talk.m_openforum.equals("open_forum") && (talk.m_openforumid != null && !talk.m_openforumid.equals("")) ) {
                            new GetReply().execute(talk.m_openforumid);
                        } else {
                            new GetReply().execute(taskid);
                        }
                    } else {
                        new GetReply().execute(taskid);
                    }

                } else {
                    CommonFunctions.ShowMessageToUser(context, context.getString(R.string.nointernet));
                }

            }
        });

        // Sends a like after the same login and token checks as reply. It does nothing if this row
        // is already liked.
        viewHolder.likerel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (ApplicationCalss.getInstance().m.userprofile == null) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                    context.startActivity(intent);
                } else {
                    if (ApplicationCalss.getInstance().m.userprofile.m_token == null || ApplicationCalss.getInstance().m.userprofile.m_token.equals("")) {
                        CommonFunctions.Loginpopup(context, 1);
                    } else {
                        if (CommonFunctions.isNetworkOnline(context)) {
                            if (ApplicationCalss.getInstance().m.userprofile != null) {
                                // The tag holds the drawable id that databind set, so a filled
                                // icon means the like is already recorded and no request is sent.
                                if (((int) viewHolder.likeicon.getTag()) == R.drawable.likefill) {
                                    return;
                                }
                                // Stored for LikeComments, which updates this submission's counts
                                // and icons when the server answers.
                                selectedSubmission = list.get(position);
                                new LikeComments().execute(selectedSubmission.m_cid);
                            }
                        } else {
                            CommonFunctions.ShowMessageToUser(context, context.getString(R.string.nointernet));
                        }
                    }
                }
            }
        });

        // Mirrors the like handler. A row already showing the filled dislike icon sends nothing,
        // and otherwise DisLikeComments updates the shared submission.
        viewHolder.dislikerel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (ApplicationCalss.getInstance().m.userprofile == null) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                    context.startActivity(intent);
                } else {
                    if (ApplicationCalss.getInstance().m.userprofile.m_token == null || ApplicationCalss.getInstance().m.userprofile.m_token.equals("")) {
                        CommonFunctions.Loginpopup(context, 1);
                    } else {
                        if (CommonFunctions.isNetworkOnline(context)) {
                            if (ApplicationCalss.getInstance().m.userprofile != null) {
                                if (((int) viewHolder.dislikeicon.getTag()) == R.drawable.dislikefill) {
                                    return;
                                }
                                selectedSubmission = list.get(position);
                                new DisLikeComments().execute(selectedSubmission.m_cid);
                            }
                        } else {
                            CommonFunctions.ShowMessageToUser(context, context.getString(R.string.nointernet));
                        }
                    }
                }
            }
        });
    }

    /**
     * Finds every child view once per inflated row and attaches listeners that do not depend on
     * the bind position. It ends by storing the holder as the view's tag for databind.
     */
    private void init(final View v, final ViewHolder viewHolder, final int position) {
        viewHolder.dislikeicon = (ImageView) v.findViewById(R.id.dislikeicon);
        viewHolder.likeicon = (ImageView) v.findViewById(R.id.likeicon);
        viewHolder.youtubei = (ImageView) v.findViewById(R.id.youtubei);
        viewHolder.shareicon = (ImageView) v.findViewById(R.id.shareicon);
        viewHolder.spamicon = (ImageView) v.findViewById(R.id.spamicon);
        viewHolder.spamtext = (TextView) v.findViewById(R.id.spamtext);
        viewHolder.membername = (TextView) v.findViewById(R.id.membername);
        viewHolder.timedate = (TextView) v.findViewById(R.id.timedate);
        viewHolder.description = (TextView) v.findViewById(R.id.description);
        viewHolder.liketext = (TextView) v.findViewById(R.id.liketext);
        viewHolder.dislike = (TextView) v.findViewById(R.id.dislike);
        viewHolder.filelist = (RelativeLayout) v.findViewById(R.id.filelist);
        viewHolder.comments = (TextView) v.findViewById(R.id.comments);
        viewHolder.Reply = (TextView) v.findViewById(R.id.Reply);
        viewHolder.replyrel = (RelativeLayout) v.findViewById(R.id.replyrel);
        viewHolder.commentrel = (RelativeLayout) v.findViewById(R.id.commentrel);
        viewHolder.spamrel = (RelativeLayout) v.findViewById(R.id.spamrel);
        viewHolder.dislikerel = (RelativeLayout) v.findViewById(R.id.dislikerel);
        viewHolder.likerel = (RelativeLayout) v.findViewById(R.id.likerel);
        // The file strip scrolls horizontally. setHasFixedSize lets it skip a relayout when only
        // its contents change.
        viewHolder.mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        viewHolder.mRecyclerView.setHasFixedSize(true);
        viewHolder.mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        viewHolder.mRecyclerView.setLayoutManager(viewHolder.mLayoutManager);
        viewHolder.yotub = (RelativeLayout) v.findViewById(R.id.yotub);
        // Clicking a hashtag in the description starts a hashtag search for the current page type.
        viewHolder.mTextHashTagHelper = HashTagHelper.Creator.create(context.getResources().getColor(R.color.colorPrimary), new HashTagHelper.OnHashTagClickListener() {
            @Override
            public void onHashTagClicked(final String hashTag) {
                if (page == 0) {
                    // SearchhasTag is an inner AsyncTask, so a new details object is made just to
                    // enclose it. The page value chooses which screen's search runs.
                    TaskDetails taskDetails = new TaskDetails();
                    taskDetails.new SearchhasTag(context).execute(hashTag);
                } else if (page == 1) {
                    DiscussDetails discussDetails = new DiscussDetails();
                    discussDetails.new SearchhasTag(context).execute(hashTag);

                } else {
                    TalkDetails talkDetails = new TalkDetails();
                    talkDetails.new SearchhasTag(context).execute(hashTag);
                }
            }
        });
        // Hooks the helper to the description view, whose text databind replaces on every bind.
        viewHolder.mTextHashTagHelper.handle(viewHolder.description);
        // Opens the author's profile with their avatar URL, name and uuid, after the usual login
        // and token checks.
        viewHolder.memberimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (ApplicationCalss.getInstance().m.userprofile == null) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                    context.startActivity(intent);
                } else {
                    if (ApplicationCalss.getInstance().m.userprofile.m_token == null || ApplicationCalss.getInstance().m.userprofile.m_token.equals("")) {
                        CommonFunctions.Loginpopup(context, 1);
                    } else {
                        // The position is looked up from the tapped view because this listener was
                        // set once in init and may now belong to a different row.
                        final int position = listview.getPositionForView(v);
                        String full_url, name, uuid;
                        full_url = list.get(position).m_image_full_url;
                        name = list.get(position).m_name;
                        uuid = list.get(position).m_uuid;
                        Intent intent = new Intent(context, OtherProfileActivity.class);
                        intent.putExtra("full_url", full_url);
                        intent.putExtra("name", name);
                        intent.putExtra("uuid", uuid);
                        context.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                        context.startActivity(intent);
                    }
                }
            }

        });
        // Opens the row's video when the device is online, using the raw youtubevedioid field as
        // the id.
        viewHolder.yotub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonFunctions.isNetworkOnline(context)) {
                    final int position = listview.getPositionForView(v);
                    // The app scheme is tried first. If no app handles it,
                    // ActivityNotFoundException triggers the browser intent below.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + list.get(position).youtubevedioid));
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + list.get(position).youtubevedioid));
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        context.startActivity(intent2);
                    }
                } else {
                    CommonFunctions.ShowMessageToUser(context, "Please check internet connection");
                }
            }
        });
        // Builds a share text from a localized label for the page type and a comment link, then
        // opens the system chooser.
        viewHolder.shareicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = listview.getPositionForView(v);
                String share;
                if (page == 0) {
                    share = context.getString(R.string.sharetsubmission) + " " + context.getString(R.string.moredetails) + " https://www.portal.example//comment/";
                } else if (page == 1) {
                    share = context.getString(R.string.sharedsubmission) + " " + context.getString(R.string.moredetails) + " https://www.portal.example//comment/";
                } else {
                    share = context.getString(R.string.sharetlsubmission) + " " + context.getString(R.string.moredetails) + " https://www.portal.example//comment/";
                }


                // The comment id goes both in the path and in the anchor, so cid 42 ends the link
                // with "42/#comment-42/".
                share += list.get(position).m_cid + "/#comment-" + list.get(position).m_cid + "/";
                Intent sharing = new Intent(android.content.Intent.ACTION_SEND);
                sharing.setType("text/plain");
                sharing.putExtra(android.content.Intent.EXTRA_SUBJECT, "Portal");
                sharing.putExtra(android.content.Intent.EXTRA_TEXT, share);
                context.startActivity(Intent.createChooser(sharing, "Share via"));
            }
        });

        // databind later replaces the tags on the like and dislike icons with drawable ids, and
        // the click handlers rely on those ids. Only the avatar keeps the holder.
        viewHolder.memberimage.setTag(viewHolder);
        viewHolder.dislikeicon.setTag(viewHolder);
        viewHolder.likeicon.setTag(viewHolder);

        // databind reads this tag to reach the row's views without searching for them again.
        v.setTag(viewHolder);
    }

    /**
     * Deletes one comment on the server and, only if that succeeds, removes it from the lists of
     * the page's model and refreshes the rows.
     */
    private class DeleteComments extends AsyncTask<String, Void, String> {
        /**
         * Created with the task on the UI thread and shown in onPreExecute. Every outcome in
         * onPostExecute dismisses it.
         */
        final Dialog myDialog = CommonFunctions.showDialog(context);
        final OkHttpClient client = CommonFunctions.HtppcallforGetInterprator();
        String cid;
        String position;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.show();
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
        }


        @Override
        protected String doInBackground(final String... params) {
            cid = params[0];
            position = params[0];
            String urlString = "https://api.portal.example/submission/" + cid + "/?api_key=YOUR_API_KEY";
            try {
                Request request = new Request.Builder()
                        .url(urlString)
                        .delete()
                        .build();
                // Only a successful reply is passed on, so onPostExecute prunes the lists only
                // then.
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    // The body is read to finish the response, and only the fixed "success" marker
                    // is returned.
                    response.body().string();
                    return "success";
                }
            } catch (IOException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String s) {
            super.onPostExecute(s);
            // A null result means a network error or a non-2xx response. A server-error toast is
            // shown and no list is changed.
            if (s == null) {
                Toast.makeText(context, context.getString(R.string.servererror), Toast.LENGTH_LONG).show();
                myDialog.dismiss();
                return;
            }
            try {
                if (page == 0) {
                    try {
                        // Each loop removes the first entry with a matching cid and stops, so the
                        // loop never continues on indexes shifted by the removal.
                        for (int as = 0; as < task.submissionlist.size(); as++) {
                            if (cid.equals(task.submissionlist.get(as).m_cid)) {
                                task.submissionlist.remove(as);
                                break;
                            }
                        }
                    } catch (Exception ex) {
                    }
                    try {
                        for (int as = 0; as < task.m_submissionlist.size(); as++) {
                            if (cid.equals(task.m_submissionlist.get(as).m_cid)) {
                                task.m_submissionlist.remove(as);
                                list.remove(position);
                                break;
                            }
                        }
                    } catch (Exception ex) {
                    }
                    // Featured comments are pruned as well, so the deleted comment does not
                    // reappear there.
                    for (int as = 0; as < task.featurecommentlist.size(); as++) {
                        if (cid.equals(task.featurecommentlist.get(as).m_cid)) {
                            task.featurecommentlist.remove(as);
                            break;
                        }
                    }
                } else if (page == 1) {

                    try {
                        for (int as = 0; as < dsk.m_submissionlist.size(); as++) {
                            if (cid.equals(dsk.m_submissionlist.get(as).m_cid)) {
                                dsk.m_submissionlist.remove(as);
                                list.remove(position);
                                break;
                            }
                        }
                    } catch (Exception ex) {
                    }
                    try {
                        for (int as = 0; as < dsk.submissionlist.size(); as++) {
                            if (cid.equals(dsk.submissionlist.get(as).m_cid)) {
                                dsk.submissionlist.remove(as);
                                break;
                            }
                        }
                    } catch (Exception ex) {
                    }
                    for (int as = 0; as < dsk.featurecommentlist.size(); as++) {
                        if (cid.equals(dsk.featurecommentlist.get(as).m_cid)) {
                            dsk.featurecommentlist.remove(as);
                            break;
                        }
                    }
                } else if (page == 2) {
                    try {
                        for (int as = 0; as < talk.m_submissionlist.size(); as++) {
                            if (cid.equals(talk.m_submissionlist.get(as).m_cid)) {
                                talk.m_submissionlist.remove(as);
                                list.remove(position);
                                break;
                            }
                        }
                    } catch (Exception ex) {
                    }
                    try {
                        for (int as = 0; as < talk.submissionlist.size(); as++) {
                            if (cid.equals(talk.submissionlist.get(as).m_cid)) {
                                talk.submissionlist.remove(as);
                                list.remove(position);
                                break;
                            }
                        }
                    } catch (Exception ex) {
                    }

                    for (int as = 0; as < talk.oepnsubmissionlist.size(); as++) {
                        if (cid.equals(talk.oepnsubmissionlist.get(as).m_cid)) {
                            talk.oepnsubmissionlist.remove(as);
                            list.remove(position);
                            break;
                        }
                    }
                }

            } catch (Exception ex) {
            }

            // The deleted toast and the refresh run on every non-null result, even if no list held
            // the cid.
            Toast.makeText(context, context.getString(R.string.commentdeleted), Toast.LENGTH_LONG).show();
            notifyDataSetChanged();
            myDialog.dismiss();
        }
    }

    /**
     * Toggles the spam mark on selectedSubmission after the server confirms it. The outcome
     * travels in the status field, and the task's result is not used.
     */
    private class SpamComments extends AsyncTask<String, Void, String> {
        final Dialog myDialog = CommonFunctions.showDialog(context);
        final OkHttpClient client = CommonFunctions.HtppcallforGetInterprator();
        String status = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.show();
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
        }


        @Override
        protected String doInBackground(final String... params) {
            // Only the comment id is read. The request body is always the spam action for that
            // cid.
            String cid = params[0];
            String json = "";
            JSONObject post_dict = new JSONObject();

            try {
                post_dict.put("action", "spam");
                post_dict.put("cid", cid);
                json = post_dict.toString();
            } catch (Exception ex) {

            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            String urlString = "https://api.portal.example/submission-utility/?api_key=YOUR_API_KEY";
            try {
                Request request = new Request.Builder()
                        .url(urlString)
                        .post(body)
                        .build();
                Response response = client.newCall(request).execute();
                // status stays "" on a non-2xx reply, an IOException or a body without a spam key,
                // and onPostExecute then shows a server error.
                if (response.isSuccessful()) {
                    String tjson = response.body().string();
                    try {
                        JSONObject obj_status = new JSONObject(tjson);
                        status = obj_status.getString("spam");
                    } catch (JSONException e) {
                        status = "";
                    }
                }
            } catch (IOException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String s) {
            super.onPostExecute(s);
            try {
                // Only the exact text "success" flips the flag. The row then redraws with the
                // other icon and label on the next bind.
                if (status.equals("success")) {
                    if (selectedSubmission.m_spam) {
                        selectedSubmission.m_spam = false;
                    } else {
                        selectedSubmission.m_spam = true;
                    }
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, context.getString(R.string.servererror), Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
            }
            myDialog.dismiss();
        }
    }

    /**
     * Records a dislike for selectedSubmission and, on success, updates its counts and icon flags
     * so the list can redraw without a refetch.
     */
    private class DisLikeComments extends AsyncTask<String, Void, String> {
        final Dialog myDialog = CommonFunctions.showDialog(context);
        final OkHttpClient client = CommonFunctions.HtppcallforGetInterprator();
        String status = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.show();
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
        }


        @Override
        protected String doInBackground(final String... params) {
            String cid = params[0];
            String authorization = ApplicationCalss.getInstance().m.userprofile.m_token;
            String json = "";
            JSONObject post_dict = new JSONObject();

            try {
                post_dict.put("action", "dislike");
                post_dict.put("cid", cid);
                json = post_dict.toString();
            } catch (Exception ex) {

            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            String urlString = "https://api.portal.example/submission-utility/?api_key=YOUR_API_KEY";
            try {
                Request request = new Request.Builder()
                        .url(urlString)
                        .post(body)
                        .build();
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String tjson = response.body().string();
                    try {
                        JSONObject obj_status = new JSONObject(tjson);
                        // The result is read from the response's dislike key. Anything other than
                        // "success" leaves the submission unchanged.
                        status = obj_status.getString("dislike");
                    } catch (JSONException e) {
                        status = "";
                    }
                }
            } catch (IOException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String s) {
            super.onPostExecute(s);
            if (status.equals("success")) {
                // The counts are kept as decimal strings, so each update parses, adjusts and
                // formats again.
                String total_dislike = String.valueOf(Integer.parseInt(selectedSubmission.m_dislike) + 1);
                selectedSubmission.m_dislike = total_dislike;
                selectedSubmission.m_dislikeimg = true;
                // A dislike replaces an existing like. For example, like "3", dislike "1" and
                // liked become like "2", dislike "2" and disliked. The like count never goes below
                // 0.
                if (selectedSubmission.m_likeimg) {
                    int total_like = Integer.parseInt(selectedSubmission.m_like);
                    if (total_like > 0) {
                        total_like = (total_like) - 1;
                    } else {
                        total_like = 0;
                    }
                    selectedSubmission.m_like = String.valueOf(total_like);
                    selectedSubmission.m_likeimg = false;
                }
                notifyDataSetChanged();
            } else {
                Toast.makeText(context, context.getString(R.string.servererror), Toast.LENGTH_LONG).show();
            }
            myDialog.dismiss();
        }
    }

    /**
     * Mirror of DisLikeComments for likes. It posts the like action and reads the like key from
     * the response.
     */
    private class LikeComments extends AsyncTask<String, Void, String> {
        final Dialog myDialog = CommonFunctions.showDialog(context);
        final OkHttpClient client = CommonFunctions.HtppcallforGetInterprator();
        String status = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.show();
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
        }


        @Override
        protected String doInBackground(final String... params) {
            String cid = params[0];
            String json = "";
            JSONObject post_dict = new JSONObject();

            try {
                post_dict.put("action", "like");
                post_dict.put("cid", cid);
                json = post_dict.toString();
            } catch (Exception ex) {

            }
            String urlString = "https://api.portal.example/submission-utility/?api_key=YOUR_API_KEY";
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            try {
                Request request = new Request.Builder()
                        .url(urlString)
                        .post(body)
                        .build();

                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String tjson = response.body().string();
                    try {
                        JSONObject obj_status = new JSONObject(tjson);
                        status = obj_status.getString("like");
                    } catch (JSONException e) {
                        status = "";
                    }
                }
            } catch (IOException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String s) {
            super.onPostExecute(s);
            // On success the like count goes up by one and the icon is filled. An existing dislike
            // is cleared, and its count is lowered but kept at 0 or above.
            if (status.equals("success")) {
                String total_like = String.valueOf(Integer.parseInt(selectedSubmission.m_like) + 1);
                selectedSubmission.m_like = total_like;
                selectedSubmission.m_likeimg = true;
                if (selectedSubmission.m_dislikeimg) {
                    int total_dislike = Integer.parseInt(selectedSubmission.m_dislike);
                    if (total_dislike > 0) {
                        total_dislike = (total_dislike) - 1;
                    } else {
                        total_dislike = 0;
                    }
                    selectedSubmission.m_dislike = String.valueOf(total_dislike);
                    selectedSubmission.m_dislikeimg = false;
                }
                notifyDataSetChanged();
            } else {
                // This failure message is a fixed English string, unlike the localized
                // server-error text used by the other tasks.
                Toast.makeText(context, "Please try again", Toast.LENGTH_LONG).show();
            }
            myDialog.dismiss();
        }
    }

    /**
     * Fetches the replies to selectedSubmission under the given node, stores them on that
     * submission through DataParse, then shows them in a dialog.
     */
    private class GetReply extends AsyncTask<String, Void, String> {
        final Dialog myDialog = CommonFunctions.showDialog(context);
        /**
         * Uses the plain GET client factory, while the other tasks use HtppcallforGetInterprator.
         */
        final OkHttpClient client = CommonFunctions.HtppcallforGet();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.show();
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
        }


        @Override
        protected String doInBackground(final String... params) {
            String nid = params[0];
            // The parent id is the selected comment's cid, so only direct replies to that comment
            // are asked for.
            String pid = selectedSubmission.m_cid;
            String data = "";

            try {
                // At most 100 replies are requested, newest first. The current time in
                // milliseconds is appended, so each request URL is different.
                String urlString = "https://api.portal.example/submission/?api_key=YOUR_API_KEY" + "&parameters[nid]=" + nid + "&parameters[pid]=" + pid + "&pagesize=100&sort=created&direction=DESC&" + String.valueOf(System.currentTimeMillis());
                Request request = new Request.Builder()
                        .url(urlString)
                        .build();
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if (json != null) {
                        data = json;
                        // Parsing runs here on the worker thread, so the reply list is complete
                        // before onPostExecute hands the submission to the dialog.
                        DataParse(data);
                    }
                }
            } catch (IOException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String s) {
            super.onPostExecute(s);
            FragmentManager fm = context.getSupportFragmentManager();
            CustomMessageDialog reply = new CustomMessageDialog();
            // The dialog opens even when the fetch failed, and then shows whatever replies the
            // submission already held.
            reply.setActivity(context, selectedSubmission);
            reply.show(fm, "");
            myDialog.dismiss();
        }
    }

    /**
     * Caches one row's child views and helpers. init creates it and databind reads it through the
     * row view's tag.
     */
    static class ViewHolder {
        private TextView membername;
        private TextView timedate;
        private TextView liketext;
        private TextView dislike;
        private RelativeLayout filelist;
        private TextView description;
        private TextView comments;
        private TextView spamtext;
        private CircleImageView memberimage;
        private ImageView likeicon;
        private ImageView dislikeicon;
        private ImageView youtubei;
        private ImageView shareicon;
        private ImageView spamicon;
        private RelativeLayout replyrel;
        private RelativeLayout dislikerel;
        private RelativeLayout likerel;
        private RelativeLayout spamrel;
        private RelativeLayout commentrel;
        private TextView Reply;
        /**
         * Created once per row in init. It keeps handling the description view as databind
         * replaces its text.
         */
        private HashTagHelper mTextHashTagHelper;
        /**
         * The file strip's adapter, made on each bind that shows files.
         */
        private RecyclerView.Adapter mAdapter;
        /**
         * Horizontal strip listing the submission's files, inside filelist.
         */
        private RecyclerView mRecyclerView;
        private RecyclerView.LayoutManager mLayoutManager;
        private RelativeLayout yotub;

    }
}
