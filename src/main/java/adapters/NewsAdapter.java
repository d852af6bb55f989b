/*
 * Binds DistrictRecord entries as podcast rows in the row_covid_card layout and hands every tap to
 * the listener given at construction. The adapter never changes an entry's playing flag itself.
 * The listener's owner must update the flag and notify the adapter before the icon switches
 * between play and pause.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import in.rennetia.mobile.CommonFunctions;
import in.rennetia.mobile.R;
import models.DistrictRecord;

/** The podcast cards: title, date and a play or pause sign; a tap goes to the listener. */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.Holder> {

    public interface OnPodcastClickListener {
        void onPodcastClick(DistrictRecord podcast);
    }

    private final Context context;
    private final List<DistrictRecord> items;
    /**
     * Must not be null, because each row's click calls it directly.
     */
    private final OnPodcastClickListener listener;

    public NewsAdapter(Context context, List<DistrictRecord> items, OnPodcastClickListener listener) {
        this.context = context;
        // The caller's list is kept as is, so the caller must notify the adapter after changing
        // it.
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_covid_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final DistrictRecord item = items.get(position);
        holder.title.setText(item.title);
        holder.detail.setText(CommonFunctions.Datecheck(item.date));
        holder.icon.setVisibility(View.VISIBLE);
        // The icon reflects playing as it stands at bind time, so a record with playing true shows
        // the pause drawable.
        holder.icon.setImageResource(item.playing ? R.drawable.ic_pause_black : R.drawable.ic_play_arrow_w);
        holder.itemView.setOnClickListener(v -> listener.onPodcastClick(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView detail;
        final ImageView icon;

        Holder(View v) {
            super(v);
            title = v.findViewById(R.id.covid_title);
            detail = v.findViewById(R.id.covid_detail);
            icon = v.findViewById(R.id.covid_icon);
        }
    }
}
