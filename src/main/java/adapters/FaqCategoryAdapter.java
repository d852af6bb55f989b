/*
 * Binds each FaqCategory to a row_faq_category view whose text, drawable and text colour come from
 * its name fields and its selected flag. The listener given at construction receives the tapped
 * category. This class never writes selected, so the listener side must set the flags and notify
 * before the highlight can move.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.R;
import models.FaqCategory;

/**
 * The strip of vaccine FAQ categories. The selected one is highlighted; a tap hands the category
 * to the listener, which shows its questions.
 */
public class FaqCategoryAdapter extends RecyclerView.Adapter<FaqCategoryAdapter.Holder> {

    public interface OnCategorySelectedListener {
        void onCategorySelected(FaqCategory category);
    }

    private final Context context;
    private final List<FaqCategory> categories;
    private final OnCategorySelectedListener listener;

    public FaqCategoryAdapter(Context context, List<FaqCategory> categories, OnCategorySelectedListener listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View v) {
            super(v);
            name = v.findViewById(R.id.faq_category_name);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_faq_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final FaqCategory category = categories.get(position);
        // Only "hi" gives nameHi; any other value, unset included, gives name.
        boolean hindi = "hi".equals(ApplicationCalss.getInstance().tdb.getString("language"));
        holder.name.setText(hindi ? category.nameHi : category.name);
        // Both the background and the text colour are set on every bind, so a recycled row that
        // showed a selected category doesn't keep its highlight.
        holder.name.setBackgroundResource(category.selected ? R.drawable.buttonbackground_vaccine : R.drawable.s_buttonbackground);
        holder.name.setTextColor(ContextCompat.getColor(context, category.selected ? R.color.textcolorwight : R.color.vaccination));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler captures this category, so a recycled holder reports the item it was
                // last bound to.
                listener.onCategorySelected(category);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
