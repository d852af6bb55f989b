/*
 * Shows warrior stories as cards and filters them by text. updateItems copies the list into all
 * and shows all of it. The filter scans all off the main thread, then publishResults replaces
 * shown with the matches, and getItemCount and binding read only shown. A later updateItems resets
 * shown to the full list and drops any active query until the filter runs again.
 */
package jc;

import android.content.Context;
import android.content.Intent;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import in.rennetia.mobile.R;
import in.rennetia.mobile.WorrierImageGallery;
import nc.Warrior;

/**
 * The warrior story cards: first picture (a video's YouTube thumbnail), title, author and place;
 * a tap opens the story. The filter keeps the stories whose title, author or place contains the
 * query.
 */
public class WarriorAdapter extends RecyclerView.Adapter<WarriorAdapter.Holder> implements Filterable {

    private static final Pattern VIDEO_ID = Pattern.compile("(?<=youtu.be/|watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");

    private final Context context;
    /**
     * all is the unfiltered copy that the filter searches; shown is what the list displays, and it
     * is the same list as all until a filter publishes.
     */
    private List<Warrior> all = new ArrayList<>();
    private List<Warrior> shown = new ArrayList<>();

    public WarriorAdapter(Context context) {
        this.context = context;
    }

    /** Shows the stories loaded so far (a copy: the screen goes on adding to its list). */
    public void updateItems(List<Warrior> items) {
        all = new ArrayList<>(items);
        shown = all;
        notifyDataSetChanged();
    }

    /** The picture a card shows for a media link: the link itself, or a video's thumbnail. */
    static String picture(String url) {
        Matcher m = VIDEO_ID.matcher(url);
        return m.find() ? "http://img.youtube.com/vi/" + m.group() + "/0.jpg" : url;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_warrior, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final Warrior item = shown.get(position);
        holder.title.setText(item.title);
        holder.author.setText(item.authorName);
        holder.place.setText(item.region);
        // a story read from the offline copy may keep empty links: those show the placeholder
        String first = item.mediaUrls.isEmpty() ? "" : picture(item.mediaUrls.get(0));
        // An empty path is turned into null because Picasso rejects an empty string, while given
        // null it just shows the placeholder.
        Picasso.get().load(first.isEmpty() ? null : first).placeholder(R.drawable.defaultimg).into(holder.image);
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, WorrierImageGallery.class);
            // The whole story goes in the intent, so the gallery needs no lookup to show it.
            intent.putExtra("worrier", item);
            context.startActivity(intent);
        });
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
                // A null or blank query becomes "", which keeps every story; the query and the
                // fields are lowercased with the default locale.
                String q = query == null ? "" : query.toString().trim().toLowerCase();
                List<Warrior> out = new ArrayList<>();
                for (Warrior w : all) {
                    if (q.isEmpty() || w.title.toLowerCase().contains(q) || w.authorName.toLowerCase().contains(q)
                            || (w.location + " " + w.region).toLowerCase().contains(q)) {
                        out.add(w);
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
                // Runs on the main thread, so the list reads the new shown on its next layout.
                shown = (List<Warrior>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView author;
        final TextView place;

        Holder(View v) {
            super(v);
            image = v.findViewById(R.id.warrior_image);
            title = v.findViewById(R.id.warrior_title);
            author = v.findViewById(R.id.warrior_author);
            place = v.findViewById(R.id.warrior_place);
        }
    }
}
