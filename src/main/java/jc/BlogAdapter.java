/*
 * Shows one covid card row per BarEntry2: the title, the source as subtitle, and the date as
 * CommonFunctions.Datecheck renders it. A tap passes the post's url and title to
 * CommonFunctions.openExternalLink. The list is held by reference, so the owner must notify the
 * adapter after changing it.
 */
package jc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import in.rennetia.mobile.CommonFunctions;
import in.rennetia.mobile.R;
import nc.BarEntry2;

/** The COVID blog cards: title, source and date; a tap opens the post. */
public class BlogAdapter extends RecyclerView.Adapter<BlogAdapter.Holder> {

    private final Context context;
    private final List<BarEntry2> items;

    public BlogAdapter(Context context, List<BarEntry2> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_covid_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final BarEntry2 item = items.get(position);
        holder.title.setText(item.title);
        holder.subtitle.setText(item.source);
        holder.detail.setText(CommonFunctions.Datecheck(item.date));
        // The lambda captures this item, so a recycled row opens the post it now shows and not one
        // bound earlier.
        holder.itemView.setOnClickListener(v -> CommonFunctions.openExternalLink(context, item.url, item.title));
    }

    @Override
    public int getItemCount() {
        return items.size();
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
