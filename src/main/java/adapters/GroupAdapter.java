/*
 * Works on one list that mixes header and choice rows, told apart by the header flag, which also
 * picks the view type and so the layout. Each bind looks up filtername, and filtercheck on choice
 * rows, on the item view, because the holder is a bare anonymous ViewHolder. The choice lives in
 * the selected flags of the shared GroupItem objects, so whoever holds the list can read it.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.R;

import java.util.ArrayList;

import models.GroupItem;

/**
 * Groups (or, through SectorAdapter, sectors) of the all-filters sheet under their A–Z letter rows.
 * One is chosen at a time: tapping one marks it (and clears the others), tapping the marked one
 * clears it.
 */
public class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int HEADER = 0;
    private static final int ITEM = 1;

    private final ArrayList<? extends GroupItem> items;
    private final Context context;

    public GroupAdapter(ArrayList<? extends GroupItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).header ? HEADER : ITEM;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(viewType == HEADER ? R.layout.item_filter_header : R.layout.item_filter_choice, parent, false);
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GroupItem item = items.get(position);
        TextView name = holder.itemView.findViewById(R.id.filtername);
        name.setText(ApplicationCalss.getInstance().tdb.getString("language").equals("hi") ? item.hindiName : item.name);
        // Headers stop here with no check mark and no click listener; since they have their own
        // view type, a header view never holds a choice row's listener.
        if (item.header) {
            return;
        }
        ImageView check = holder.itemView.findViewById(R.id.filtercheck);
        check.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is read before the loop clears every flag, headers included. For
                // example, tapping the marked item gives choose false and leaves nothing marked,
                // while tapping another item gives true and marks only that one.
                boolean choose = !item.selected;
                for (GroupItem s : items) {
                    s.selected = false;
                }
                item.selected = choose;
                notifyDataSetChanged();
            }
        });
    }
}
