/*
 * Shows plain lab strings, one per row. all keeps the full list and shown keeps the one on screen;
 * both start as the list given. The filter always computes matches, but only mode 1 uses them; any
 * other mode resets shown to all, so filtering a state's list has no effect.
 */
package adapter;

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

import in.rennetia.mobile.R;

/**
 * A list of labs ("name, city"); mode 1 is the search list, whose filter keeps the labs that
 * contain the query (mode 0 lists one state's labs).
 */
public class TestingLabAdapter extends RecyclerView.Adapter<TestingLabAdapter.Holder> implements Filterable {

    private final Context context;
    private final List<String> all;
    private List<String> shown;
    /**
     * A value of 1 means the search list; any other value turns filtering off.
     */
    private final int mode;

    public TestingLabAdapter(Context context, List<String> labs, int mode) {
        this.context = context;
        this.all = labs;
        this.shown = labs;
        this.mode = mode;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_covid_button, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.name.setText(shown.get(position));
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
                String q = query == null ? "" : query.toString().trim().toLowerCase();
                List<String> out = new ArrayList<>();
                for (String lab : all) {
                    // This is a case-insensitive substring test on the whole "name, city" text, so
                    // a city name also matches. An empty or null query keeps every lab, placed in
                    // a new list.
                    if (q.isEmpty() || lab.toLowerCase().contains(q)) {
                        out.add(lab);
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
                // publishResults runs on the main thread, so shown changes only there. In mode 0
                // any query, such as "pune", leaves all labs shown.
                shown = mode == 1 ? (List<String>) results.values : all;
                notifyDataSetChanged();
            }
        };
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View v) {
            super(v);
            name = v.findViewById(R.id.covid_button);
        }
    }
}
