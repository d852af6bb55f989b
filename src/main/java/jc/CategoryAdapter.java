/*
 * Draws one button per category and reports taps to CategoryListener. The adapter only reads each
 * item's selected flag and never sets it, so the listener must update the flags and notify the
 * adapter before the highlight moves.
 */
package jc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import in.rennetia.mobile.R;
import nc.CategoryItem;

/** A strip of category buttons: the picked one is highlighted; a tap goes to the listener. */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {

    /**
     * Receives the tapped CategoryItem itself rather than a position, so the callback does not
     * depend on the row still being in place.
     */
    public interface CategoryListener {
        void onCategoryClick(CategoryItem item);
    }

    private final Context context;
    private final List<CategoryItem> items;
    private final CategoryListener listener;

    public CategoryAdapter(Context context, List<CategoryItem> items, CategoryListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_covid_button, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final CategoryItem item = items.get(position);
        holder.button.setText(item.buttonName);
        // Background and text colour are both set on every bind, so a recycled button never keeps
        // the previous category's highlight.
        holder.button.setBackgroundColor(ContextCompat.getColor(context, item.selected ? R.color.activee : R.color.textcolorgr));
        holder.button.setTextColor(ContextCompat.getColor(context, item.selected ? R.color.textcolorwight : R.color.textcolorb));
        // The listener captures this row's item and is replaced on each bind.
        holder.button.setOnClickListener(v -> listener.onCategoryClick(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView button;

        Holder(View v) {
            super(v);
            button = v.findViewById(R.id.covid_button);
        }
    }
}
