/*
 * Supplies the blog row layout and binding to LoadingFooterAdapter, which holds the item list and
 * the loading row. bind() runs for every recycled row, so it resets all texts, the button
 * background and both listeners each time.
 */
package adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.BlogDetails;
import in.rennetia.mobile.CommonFunctions;
import in.rennetia.mobile.R;
import in.rennetia.mobile.model.Blog;

import java.util.List;

/**
 * Rows of the blog list (BlogList), as Custom_Blog shows them: title in the chosen language, the
 * posting date and the image; a loading row follows while more pages may come. Tapping a row opens
 * BlogDetails with its "blog_nid" when online; the share icon shares the blog's address.
 */
public class BlogAdapter extends LoadingFooterAdapter<Blog> {

    public BlogAdapter(Context context) {
        super(context);
    }

    /** Shows a copy of the given list, without the entries that could not be read. */
    public void setItems(List<Blog> list) {
        show(list);
    }

    @Override
    protected RecyclerView.ViewHolder createRow(LayoutInflater inflater, ViewGroup parent) {
        return new Row(inflater.inflate(R.layout.custom_blog, parent, false));
    }

    @Override
    protected void bindRow(RecyclerView.ViewHolder row, Blog item) {
        ((Row) row).bind(item);
    }

    class Row extends RecyclerView.ViewHolder {
        final ImageView image, share;
        final TextView title, postedDate, readText;
        final ProgressBar progress;

        Row(View v) {
            super(v);
            image = v.findViewById(R.id.imageblog);
            share = v.findViewById(R.id.shareimageblog);
            title = v.findViewById(R.id.blogtitle);
            postedDate = v.findViewById(R.id.posteddate);
            readText = v.findViewById(R.id.readtext);
            progress = v.findViewById(R.id.progressBarimg);
        }

        void bind(final Blog b) {
            String language = ApplicationCalss.getInstance().tdb.getString("language");
            // The English title is used when the language is "en" or the Hindi title is empty.
            title.setText(language.equals("en") || b.m_titleh.equals("") ? b.m_titlee : b.m_titleh);
            // m_created goes through Datecheck2, and the whole label, prefix included, is read as
            // HTML.
            postedDate.setText(CommonFunctions.fromHtml(context.getString(R.string.postedon) + " " + CommonFunctions.Datecheck2(b.m_created)));
            // mutate() gives this row its own copy of the shared background drawable; without it,
            // recoloring one row's read button would recolor them all.
            GradientDrawable button = (GradientDrawable) readText.getBackground().mutate();
            button.setColor(ContextCompat.getColor(context, R.color.textcolorw));
            button.setStroke(1, ContextCompat.getColor(context, R.color.blogcolor));
            loadImage(b.m_full_url, image, progress);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Connectivity is checked at tap time, not at bind time. When offline, a
                    // message is shown and no screen opens.
                    if (CommonFunctions.isNetworkOnline(context)) {
                        open(BlogDetails.class, "blog_nid", b.m_nid);
                    } else {
                        CommonFunctions.ShowMessageToUser(context, "No Internet Connection");
                    }
                }
            });
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The stored m_fieldblogurl is shared as given; unlike the talk rows, no link
                    // is built here.
                    share(R.string.shareblog, b.m_fieldblogurl);
                }
            });
        }
    }
}
