/*
 * Base adapter for lists of TitledItem subclasses. It inflates custom_pledgelist rows, binds the
 * title and image, and asks the subclass only for the count text through count. all is the
 * caller's list and shown is the rows' list. The filter builds a new list from all and swaps it
 * into shown, so an empty query returns every item in order.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.R;
import models.TitledItem;

/**
 * Rows of the quiz and pledge lists: title in the chosen language, picture and a count. The filter
 * keeps the items whose title (English or Hindi) contains the typed text, ignoring case.
 */
public abstract class TitledItemAdapter<T extends TitledItem> extends RecyclerView.Adapter<TitledItemAdapter.Holder> implements Filterable {

    protected final Context context;
    private final List<T> all;
    /**
     * The same list as all until a filter result replaces it.
     */
    private List<T> shown;

    protected TitledItemAdapter(Context context, List<T> items) {
        this.context = context;
        this.all = items;
        this.shown = items;
    }

    /** The count the row shows under the title. */
    protected abstract String count(T item);

    /**
     * Not generic, so one holder type serves every subclass; it looks up the views of
     * custom_pledgelist.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, count;
        final ImageView image;

        Holder(View v) {
            super(v);
            title = v.findViewById(R.id.pledgetitle);
            count = v.findViewById(R.id.pledgecount);
            image = v.findViewById(R.id.pledgeimage);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.custom_pledgelist, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        T item = shown.get(position);
        boolean hindi = "hi".equals(ApplicationCalss.getInstance().tdb.getString("language"));
        // Hindi applies only when the language is "hi" and titleHi is non-empty. With "hi" and an
        // empty titleHi, the English title shows.
        holder.title.setText(hindi && item.titleHi != null && !item.titleHi.isEmpty() ? item.titleHi : item.title);
        holder.count.setText(count(item));
        // A null or empty imageUrl shows the default image without making any request.
        if (item.imageUrl != null && !item.imageUrl.isEmpty()) {
            Picasso.get().load(item.imageUrl).placeholder(R.drawable.defaultimg).into(holder.image);
        } else {
            holder.image.setImageResource(R.drawable.defaultimg);
        }
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                String q = text == null ? "" : text.toString().trim().toLowerCase();
                List<T> found = new ArrayList<>();
                for (T item : all) {
                    // Null titles are skipped rather than matched. The query "Quiz " matches the
                    // title "Daily quiz" after trimming and lower-casing.
                    if (q.isEmpty() || (item.title != null && item.title.toLowerCase().contains(q))
                            || (item.titleHi != null && item.titleHi.toLowerCase().contains(q))) {
                        found.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence text, FilterResults results) {
                // Runs on the main thread after the background filtering, so shown changes only on
                // the thread where the rows read it.
                shown = (List<T>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
