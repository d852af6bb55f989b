package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import in.rennetia.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a paged list: one row per item, then a loading row while more pages may come. The lists
 * make and bind their own item rows.
 */
public abstract class LoadingFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM = 0;
    private static final int LOADING = 1;

    protected final Context context;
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
        return position < items.size() ? ITEM : LOADING;
    }

    @Override
    public int getItemCount() {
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
        if (getItemViewType(position) == ITEM) {
            bindRow(holder, items.get(position));
        }
    }
}
