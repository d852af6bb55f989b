/*
 * Extends LoadingFooterAdapter, which holds the items and the footer row; this class only supplies
 * how a Poll row is created and bound. updateItems passes the list to show. Row.bind fills the
 * whole row on each bind: the title in the chosen language with an English fallback, the open or
 * closed look chosen by m_currentstatus, wording chosen by m_type, the first image, and click
 * handlers for opening and sharing.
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
import in.rennetia.mobile.PollDetails;
import in.rennetia.mobile.R;
import in.rennetia.mobile.Survey;
import in.rennetia.mobile.model.Poll;

import java.util.List;

/**
 * Rows of the poll and survey list (PollSurveyList), as Custom_Poll shows them: title in the chosen
 * language, open or closed state with the last date, and the first image; a loading row follows
 * while more pages may come. Tapping an advanced poll opens PollDetails, a survey opens Survey,
 * both with "poll_nid"; the share icon shares the item's link.
 */
public class PollListAdapter extends LoadingFooterAdapter<Poll> {

    public PollListAdapter(Context context) {
        super(context);
    }

    /** Shows a copy of the given list, without the entries that could not be read. */
    public void updateItems(List<Poll> list) {
        show(list);
    }

    @Override
    protected RecyclerView.ViewHolder createRow(LayoutInflater inflater, ViewGroup parent) {
        return new Row(inflater.inflate(R.layout.custom_pollsurvey, parent, false));
    }

    @Override
    protected void bindRow(RecyclerView.ViewHolder row, Poll item) {
        ((Row) row).bind(item);
    }

    /**
     * Inner, not static, so bind can use the adapter's context and the loadImage, open and share
     * it inherits.
     */
    class Row extends RecyclerView.ViewHolder {
        final ImageView image, share, lock;
        final TextView title, openClose, lastDate, viewPoll, makeViewPoll;
        final View dateRow;
        final ProgressBar progress;

        Row(View v) {
            super(v);
            image = v.findViewById(R.id.imagepoll);
            share = v.findViewById(R.id.shareimagepoll);
            lock = v.findViewById(R.id.lockimage);
            title = v.findViewById(R.id.polltitle);
            openClose = v.findViewById(R.id.openclose);
            lastDate = v.findViewById(R.id.posteddate);
            dateRow = v.findViewById(R.id.r3);
            viewPoll = v.findViewById(R.id.viewpoll);
            makeViewPoll = v.findViewById(R.id.makeviewpoll);
            progress = v.findViewById(R.id.progressBarimg);
        }

        void bind(final Poll p) {
            String language = ApplicationCalss.getInstance().tdb.getString("language");
            // The English title is shown when the language is "en" or the Hindi title is empty;
            // for example, language "hi" with an empty m_titleh shows m_titlee.
            title.setText(language.equals("en") || p.m_titleh.equals("") ? p.m_titlee : p.m_titleh);
            // Any type other than "advance_poll" gets the survey wording.
            boolean poll = p.m_type.equals("advance_poll");
            // mutate gives this row its own drawable state, so setting the stroke does not alter
            // other rows that share the same background. The background must be a
            // GradientDrawable, or the cast throws.
            GradientDrawable button = (GradientDrawable) makeViewPoll.getBackground().mutate();
            button.setStroke(1, ContextCompat.getColor(context, R.color.pollcolor));
            // Only the exact status "close" counts as closed; every other status takes the open
            // branch with its deadline.
            if (p.m_currentstatus.equals("close")) {
                lock.setBackgroundResource(R.drawable.lock);
                openClose.setText(CommonFunctions.fromHtml(context.getString(poll ? R.string.pclose : R.string.sclosed)));
                openClose.setTextColor(Color.parseColor("#c01d1d"));
                // Each branch sets the same views, so a recycled row never keeps the other state's
                // visibility or text.
                dateRow.setVisibility(View.GONE);
                viewPoll.setText(context.getString(poll ? R.string.psk_v_contribution : R.string.srv_v_contribution));
                viewPoll.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
                // shift between the two states.
                makeViewPoll.setVisibility(View.INVISIBLE);
            } else {
                lock.setBackgroundResource(R.drawable.unlock);
                openClose.setText(CommonFunctions.fromHtml(context.getString(poll ? R.string.popen : R.string.sopen)));
                openClose.setTextColor(Color.parseColor("#1da74e"));
                dateRow.setVisibility(View.VISIBLE);
                // The deadline passes through CommonFunctions.Datecheck and follows the label and
                // a single space.
                lastDate.setText(CommonFunctions.fromHtml(context.getString(R.string.lastdate1) + " " + CommonFunctions.Datecheck(p.m_deadlinedate)));
                makeViewPoll.setText(context.getString(poll ? R.string.psk_contribution : R.string.srv_contribution));
                viewPoll.setVisibility(View.INVISIBLE);
                makeViewPoll.setVisibility(View.VISIBLE);
            }
            // With no image links, an empty string is passed to loadImage.
            loadImage(p.m_full_url.isEmpty() ? "" : p.m_full_url.get(0), image, progress);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the two known types open a screen; a tap on any other type does
                    // nothing.
                    Class<?> screen = p.m_type.equals("advance_poll") ? PollDetails.class
                            : p.m_type.equals("rennetia_survey") ? Survey.class : null;
                    if (screen == null) {
                        return;
                    }
                    // Both screens receive the item's m_nid under the same key.
                    open(screen, "poll_nid", p.m_nid);
                }
            });
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The shared link is a fixed base address followed by the item's m_alias.
                    share(R.string.sharepoll, "https://www.polls.example/" + p.m_alias);
                }
            });
        }
    }
}
