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
import models.Pledge;

/**
 * Rows of the pledge list: title in the chosen language, picture and how many took it. The filter keeps
 * the pledges whose title (English or Hindi) contains the typed text, ignoring case.
 */
public class PledgeAdapter extends RecyclerView.Adapter<PledgeAdapter.Holder> implements Filterable {

    private final Context context;
    private final List<Pledge> all;
    private List<Pledge> shown;

    public PledgeAdapter(Context context, List<Pledge> pledges) {
        this.context = context;
        this.all = pledges;
        this.shown = pledges;
    }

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
        Pledge pledge = shown.get(position);
        boolean hindi = "hi".equals(ApplicationCalss.getInstance().tdb.getString("language"));
        holder.title.setText(hindi && pledge.titleHi != null && !pledge.titleHi.isEmpty() ? pledge.titleHi : pledge.title);
        holder.count.setText(context.getString(R.string.pledgetakers, pledge.pledgeCount));
        if (pledge.imageUrl != null && !pledge.imageUrl.isEmpty()) {
            Picasso.get().load(pledge.imageUrl).placeholder(R.drawable.defaultimg).into(holder.image);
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
                List<Pledge> found = new ArrayList<>();
                for (Pledge pledge : all) {
                    if (q.isEmpty() || (pledge.title != null && pledge.title.toLowerCase().contains(q))
                            || (pledge.titleHi != null && pledge.titleHi.toLowerCase().contains(q))) {
                        found.add(pledge);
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
                shown = (List<Pledge>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
