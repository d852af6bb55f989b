/*
 * Keeps its own copy of a paged list and lays it out as item rows plus, when more pages are
 * expected, one trailing loading row. Subclasses supply item rows through createRow and bindRow.
 * This class picks the view type from the position alone: positions below the item count are
 * items, and the one after them is the footer. show replaces the whole copy and setHasMore toggles
 * the footer, and each redraws every row.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.rennetia.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a paged list: one row per item, then a loading row while more pages may come. The lists
 * make and bind their own item rows; opening, sharing and the row image go through the helpers here.
 */
public abstract class LoadingFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM = 0;
    private static final int LOADING = 1;

    protected final Context context;
    /**
     * Owned by the adapter because show copies into it, so later changes to the caller's list are
     * not seen until show runs again.
     */
    private final List<T> items = new ArrayList<>();
    private boolean hasMore;

    protected LoadingFooterAdapter(Context context) {
        this.context = context;
    }

    /** Shows a copy of the given list, without the entries that could not be read. */
    protected void show(List<T> list) {
        items.clear();
        for (T item : list) {
            // an entry the parser could not read (null) is left out
            if (item != null) {
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /** Whether a loading row ends the list. */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    /** The row of one item, inflated into parent. */
    protected abstract RecyclerView.ViewHolder createRow(LayoutInflater inflater, ViewGroup parent);

    /** Shows the item in its row. */
    protected abstract void bindRow(RecyclerView.ViewHolder row, T item);

    @Override
    public int getItemViewType(int position) {
        // With 10 items and hasMore set, positions 0 to 9 are ITEM and position 10 is LOADING.
        return position < items.size() ? ITEM : LOADING;
    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows at all, so the loading row never shows alone. 10 items give
        // 11 rows with hasMore and 10 without it.
        return items.isEmpty() ? 0 : items.size() + (hasMore ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == LOADING) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.base_list_item_loading_footer, parent, false)) {
            };
        }
        return createRow(inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The loading row has nothing to bind, so only item positions reach bindRow.
        if (getItemViewType(position) == ITEM) {
            bindRow(holder, items.get(position));
        }
    }

    /** Opens the item's screen with its nid under the given extra, sliding in from the right. */
    protected void open(Class<?> screen, String extra, String nid) {
        Intent intent = new Intent(context, screen);
        intent.putExtra(extra, nid);
        context.startActivity(intent);
        // The slide animation can only be set on an Activity and has to follow startActivity. With
        // any other context the screen opens with the default transition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
        }
    }

    /** Shares the item's link, after the list's share text and "more details". */
    protected void share(int text, String link) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, "RenneTia");
        // text is a string resource id. The sent text is that string, then the moredetails string,
        // then the link, joined by single spaces.
        send.putExtra(Intent.EXTRA_TEXT, context.getString(text) + " " + context.getString(R.string.moredetails) + " " + link);
        context.startActivity(Intent.createChooser(send, "Share via"));
    }

    /** The default image without a url; else the image is fetched while progress shows. */
    protected static void loadImage(String url, ImageView image, final ProgressBar progress) {
        // url must not be null. An empty url skips the request and hides the spinner at once.
        if (url.equals("")) {
            progress.setVisibility(View.GONE);
            image.setImageResource(R.drawable.defaultimg);
            return;
        }
        progress.setVisibility(View.VISIBLE);
        // The default image stays as the placeholder while loading. The spinner is hidden on both
        // success and error, so it never stays on.
        Picasso.get().load(url).placeholder(R.drawable.defaultimg).into(image, new Callback() {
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
}
