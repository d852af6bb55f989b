package adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import adapters.LoadingFooterAdapter;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.CommonFunctions;
import in.rennetia.mobile.R;
import in.rennetia.mobile.TalkDetails;
import in.rennetia.mobile.model.Talk;

import java.util.List;

/**
 * Rows of the talk list (TalkList), as Custom_Talk shows them: title in the chosen language, open
 * or closed state with the last date, and the image; a loading row follows while more pages may
 * come. Tapping a row opens TalkDetails with its "talk_nid"; the share icon shares the talk's link.
 */
public class TalkListAdapter extends LoadingFooterAdapter<Talk> {

    public TalkListAdapter(Context context) {
        super(context);
    }

    /** Shows a copy of the given list, without the entries that could not be read. */
    public void updateList(List<Talk> list) {
        show(list);
    }

    @Override
    protected RecyclerView.ViewHolder createRow(LayoutInflater inflater, ViewGroup parent) {
        return new Row(inflater.inflate(R.layout.custom_talk, parent, false));
    }

    @Override
    protected void bindRow(RecyclerView.ViewHolder row, Talk item) {
        ((Row) row).bind(item);
    }

    class Row extends RecyclerView.ViewHolder {
        final ImageView image, share, lock;
        final TextView title, openClose, lastDate, viewTalk, makeViewTalk;
        final View dateRow;
        final ProgressBar progress;

        Row(View v) {
            super(v);
            image = v.findViewById(R.id.imagetalk);
            share = v.findViewById(R.id.shareimagetalk);
            lock = v.findViewById(R.id.lockimage);
            title = v.findViewById(R.id.talktitle);
            openClose = v.findViewById(R.id.openclose);
            lastDate = v.findViewById(R.id.posteddate);
            dateRow = v.findViewById(R.id.r3);
            viewTalk = v.findViewById(R.id.viewtalk);
            makeViewTalk = v.findViewById(R.id.makeviewtalk);
            progress = v.findViewById(R.id.progressBarimg);
        }

        void bind(final Talk t) {
            String language = ApplicationCalss.getInstance().tdb.getString("language");
            title.setText(language.equals("en") || t.m_titleh.equals("") ? t.m_titlee : t.m_titleh);
            GradientDrawable button = (GradientDrawable) makeViewTalk.getBackground().mutate();
            button.setColor(ContextCompat.getColor(context, R.color.textcolorw));
            button.setStroke(1, ContextCompat.getColor(context, R.color.talkcolor));
            if (t.m_currentstatus.equals("close")) {
                lock.setBackgroundResource(R.drawable.lock);
                openClose.setText(CommonFunctions.fromHtml(context.getString(R.string.cclosed)));
                openClose.setTextColor(Color.parseColor("#c01d1d"));
                dateRow.setVisibility(View.GONE);
                viewTalk.setVisibility(View.VISIBLE);
                makeViewTalk.setVisibility(View.INVISIBLE);
            } else {
                lock.setBackgroundResource(R.drawable.unlock);
                openClose.setText(CommonFunctions.fromHtml(context.getString(R.string.copen)));
                openClose.setTextColor(Color.parseColor("#1da74e"));
                dateRow.setVisibility(View.VISIBLE);
                lastDate.setText(CommonFunctions.fromHtml(context.getString(R.string.lastdate1) + " " + CommonFunctions.Datecheck(t.m_deadlinedate)));
                viewTalk.setVisibility(View.INVISIBLE);
                makeViewTalk.setVisibility(View.VISIBLE);
            }
            if (t.m_full_url.equals("")) {
                progress.setVisibility(View.GONE);
                image.setImageResource(R.drawable.defaultimg);
            } else {
                progress.setVisibility(View.VISIBLE);
                Picasso.get().load(t.m_full_url).placeholder(R.drawable.defaultimg).into(image, new Callback() {
                    @Override
                    public void onSuccess() {
                        progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        progress.setVisibility(View.GONE);
                    }
                });
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, TalkDetails.class);
                    intent.putExtra("talk_nid", t.m_nid);
                    context.startActivity(intent);
                    if (context instanceof Activity) {
                        ((Activity) context).overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                    }
                }
            });
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String alias = t.m_alias.replace("\u2019", "%E2%80%99");
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setType("text/plain");
                    send.putExtra(Intent.EXTRA_SUBJECT, "RenneTia");
                    send.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.sharetalk) + " " + context.getString(R.string.moredetails) + " https://www.rennetia.in/" + alias);
                    context.startActivity(Intent.createChooser(send, "Share via"));
                }
            });
        }
    }
}
