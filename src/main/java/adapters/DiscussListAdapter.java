/*
 * Supplies the discussion rows to a LoadingFooterAdapter base: createRow inflates custom_discuss
 * into a Row, and bindRow hands each Discuss to Row.bind, which fills every view from that item.
 * Row.bind uses the base's context and its open and share helpers for the two tap targets. Because
 * rows are recycled, bind sets the content and visibility of every view on both branches, so
 * nothing carries over from the item shown before.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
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
import in.rennetia.mobile.DiscussDetails;
import in.rennetia.mobile.R;
import in.rennetia.mobile.model.Discuss;

import java.util.List;

/**
 * Rows of the discussion list (DiscussList): title in the chosen language, open or closed state
 * with the closing date or the contribution count, and the image; a loading row follows while more
 * pages may come. Tapping a row opens DiscussDetails with its "discuss_nid"; the share icon shares
 * the discussion's link.
 */
public class DiscussListAdapter extends LoadingFooterAdapter<Discuss> {

    public DiscussListAdapter(Context context) {
        super(context);
    }

    /** Shows a copy of the given list, without the entries that could not be read. */
    public void updateItems(List<Discuss> list) {
        show(list);
    }

    @Override
    protected RecyclerView.ViewHolder createRow(LayoutInflater inflater, ViewGroup parent) {
        return new Row(inflater.inflate(R.layout.custom_discuss, parent, false));
    }

    @Override
    protected void bindRow(RecyclerView.ViewHolder row, Discuss item) {
        ((Row) row).bind(item);
    }

    class Row extends RecyclerView.ViewHolder {
        final ImageView image, share, lock;
        final TextView title, openClose, lastDate, viewContribution, makeContribution, submissionCount;
        final ProgressBar progress;

        Row(View v) {
            super(v);
            image = v.findViewById(R.id.imagediscuss);
            share = v.findViewById(R.id.shareimagediscuss);
            lock = v.findViewById(R.id.lockimage);
            title = v.findViewById(R.id.discusstitle);
            openClose = v.findViewById(R.id.openclose);
            lastDate = v.findViewById(R.id.lastdate);
            viewContribution = v.findViewById(R.id.viewcontribution);
            makeContribution = v.findViewById(R.id.makeviewcontributiondiscuss);
            submissionCount = v.findViewById(R.id.submissioncount);
            progress = v.findViewById(R.id.progressBarimg);
        }

        void bind(final Discuss d) {
            String language = ApplicationCalss.getInstance().tdb.getString("language");
            // English as the language, or an empty m_titleh, picks m_titlee; any other language
            // with a Hindi title picks m_titleh.
            title.setText(language.equals("en") || d.m_titleh.equals("") ? d.m_titlee : d.m_titleh);
            // Only the exact status "close" takes this branch; every other value, even an empty
            // one, is treated as open.
            if (d.m_currentstatus.equals("close")) {
                lock.setBackgroundResource(R.drawable.lock);
                openClose.setText(CommonFunctions.fromHtml(context.getString(R.string.sclosed)));
                openClose.setTextColor(Color.parseColor("#c01d1d"));
                submissionCount.setVisibility(View.GONE);
                // When the discussion is closed, the contribution count moves into the lastDate
                // line, and submissionCount is hidden with GONE so it takes no space.
                lastDate.setText(CommonFunctions.fromHtml(context.getString(R.string.submition) + " " + d.m_submissioncount));
                viewContribution.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the make-contribution slot's space in the
                // layout.
                makeContribution.setVisibility(View.INVISIBLE);
            } else {
                lock.setBackgroundResource(R.drawable.unlock);
                openClose.setText(CommonFunctions.fromHtml(context.getString(R.string.sopen)));
                openClose.setTextColor(Color.parseColor("#1da74e"));
                submissionCount.setVisibility(View.VISIBLE);
                submissionCount.setText(CommonFunctions.fromHtml(context.getString(R.string.submition) + d.m_submissioncount));
                // Open rows show the deadline, passed through CommonFunctions.Datecheck, after the
                // lastdate label.
                lastDate.setText(CommonFunctions.fromHtml(context.getString(R.string.lastdate) + " " + CommonFunctions.Datecheck(d.m_deadlinedate)));
                viewContribution.setVisibility(View.INVISIBLE);
                makeContribution.setVisibility(View.VISIBLE);
            }
            // The image progress bar is hidden on every bind, before the image request starts.
            progress.setVisibility(View.GONE);
            // An empty address skips Glide and sets the default image directly; otherwise
            // defaultimg only stands in until the load ends.
            if (!d.m_full_url.equals("")) {
                Glide.with(context).load(d.m_full_url).placeholder(R.drawable.defaultimg).into(image);
            } else {
                image.setImageResource(R.drawable.defaultimg);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click listener captures d, so each bind replaces the previous item's
                    // handler on a recycled row.
                    open(DiscussDetails.class, "discuss_nid", d.m_nid);
                }
            });
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The shared link is m_alias appended to a fixed site root.
                    share(R.string.sharediscuss, "https://www.rennetia.in/" + d.m_alias);
                }
            });
        }
    }
}
