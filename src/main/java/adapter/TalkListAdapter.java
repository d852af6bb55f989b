/*
 * Extends LoadingFooterAdapter, which holds the item list and the loading row; this class supplies
 * only the row layout and how one Talk is bound. bind() sets every view in both the open and the
 * closed branch, because rows are recycled and a view left untouched would keep the previous
 * talk's state. The helpers context, loadImage, open and share come from the base class.
 */
package adapter;

import android.content.Context;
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
            // The English title is used when the language is "en" or the Hindi title is empty;
            // otherwise the Hindi title is shown.
            title.setText(language.equals("en") || t.m_titleh.equals("") ? t.m_titlee : t.m_titleh);
            // mutate() gives this row its own copy of the background. Drawables inflated from one
            // resource share state, so without it setColor and setStroke would change every row's
            // button at once.
            GradientDrawable button = (GradientDrawable) makeViewTalk.getBackground().mutate();
            button.setColor(ContextCompat.getColor(context, R.color.textcolorw));
            button.setStroke(1, ContextCompat.getColor(context, R.color.talkcolor));
            // Any status other than "close" is treated as open, including an empty one.
            if (t.m_currentstatus.equals("close")) {
                lock.setBackgroundResource(R.drawable.lock);
                openClose.setText(CommonFunctions.fromHtml(context.getString(R.string.cclosed)));
                openClose.setTextColor(Color.parseColor("#c01d1d"));
                // GONE removes the date row from the layout entirely. The two buttons are swapped
                // with INVISIBLE instead, which keeps each one's space, so switching between them
                // does not shift the row.
                dateRow.setVisibility(View.GONE);
                viewTalk.setVisibility(View.VISIBLE);
                makeViewTalk.setVisibility(View.INVISIBLE);
            } else {
                lock.setBackgroundResource(R.drawable.unlock);
                openClose.setText(CommonFunctions.fromHtml(context.getString(R.string.copen)));
                openClose.setTextColor(Color.parseColor("#1da74e"));
                dateRow.setVisibility(View.VISIBLE);
                // The deadline goes through Datecheck before display, and the whole label, prefix
                // included, is read as HTML.
                lastDate.setText(CommonFunctions.fromHtml(context.getString(R.string.lastdate1) + " " + CommonFunctions.Datecheck(t.m_deadlinedate)));
                viewTalk.setVisibility(View.INVISIBLE);
                makeViewTalk.setVisibility(View.VISIBLE);
            }
            loadImage(t.m_full_url, image, progress);
            // Listeners are set again on each bind so that a tap captures this talk, not the one a
            // recycled row showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    open(TalkDetails.class, "talk_nid", t.m_nid);
                }
            });
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The link is the site base plus the talk's alias. The right single quotation
                    // mark is percent-encoded as its UTF-8 bytes so the link stays a valid URL.
                    share(R.string.sharetalk, "https://www.rennetia.in/" + t.m_alias.replace("\u2019", "%E2%80%99"));
                }
            });
        }
    }
}
