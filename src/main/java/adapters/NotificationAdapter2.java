/*
 * Shows NotificationItem advisories in row_covid_card rows and lets a search query narrow them.
 * Two lists are kept: all, the full set, and shown, what the rows display. The filter reads all
 * and replaces shown, while updateList resets both to the new list. A tap passes the item's link
 * and title to CommonFunctions.openExternalLink.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import in.rennetia.mobile.CommonFunctions;
import in.rennetia.mobile.R;
import nc.NotificationItem;

/**
 * The list of COVID advisories: title, category and date; a tap opens the advisory's document.
 * The filter keeps the advisories whose title or category contains the query.
 */
public class NotificationAdapter2 extends RecyclerView.Adapter<NotificationAdapter2.Holder> implements Filterable {

    private final Context context;
    private List<NotificationItem> all;
    /**
     * Starts as the same list as all; only the filter or updateList points it elsewhere.
     */
    private List<NotificationItem> shown;

    public NotificationAdapter2(Context context, List<NotificationItem> items) {
        this.context = context;
        this.all = items;
        this.shown = items;
    }

    /**
     * Any earlier query is dropped, so every new item shows until the filter runs again.
     */
    public void updateList(List<NotificationItem> items) {
        all = items;
        shown = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_covid_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final NotificationItem item = shown.get(position);
        holder.title.setText(item.title);
        holder.subtitle.setText(item.category);
        holder.detail.setText(CommonFunctions.Datecheck(item.date));
        holder.itemView.setOnClickListener(v -> CommonFunctions.openExternalLink(context, item.link, item.title));
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                // A null or blank query keeps every advisory. Otherwise the query is trimmed and
                // both sides are lower-cased, so " Vaccine " matches the category "vaccine news".
                String q = query == null ? "" : query.toString().trim().toLowerCase();
                List<NotificationItem> out = new ArrayList<>();
                for (NotificationItem n : all) {
                    // title and category must not be null, because both are lower-cased for every
                    // item.
                    if (q.isEmpty() || n.title.toLowerCase().contains(q) || n.category.toLowerCase().contains(q)) {
                        out.add(n);
                    }
                }
                FilterResults r = new FilterResults();
                r.values = out;
                r.count = out.size();
                return r;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence query, FilterResults results) {
                // publishResults runs on the main thread after performFiltering's background work,
                // so shown is swapped only on the thread where the rows read it.
                shown = (List<NotificationItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;
        final TextView detail;

        Holder(View v) {
            super(v);
            title = v.findViewById(R.id.covid_title);
            subtitle = v.findViewById(R.id.covid_subtitle);
            detail = v.findViewById(R.id.covid_detail);
        }
    }
}
