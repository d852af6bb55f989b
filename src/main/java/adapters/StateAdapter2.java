/*
 * Lays out StateData rows in row_covid_state and turns each count string into a grouped number
 * before display. all holds the caller's full list and shown holds what the rows display. The
 * filter builds a new list from all and swaps it into shown, so clearing the query brings back
 * every state in the original order. The language is read from the tdb store on every bind.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.R;
import nc.StateData;

/**
 * The state table: per state its confirmed, active, recovered and deaths with their 24-hour
 * changes, and its vaccine doses. Rows follow the list's order (the screen sorts the list); the
 * filter keeps the states whose name contains the query.
 */
public class StateAdapter2 extends RecyclerView.Adapter<StateAdapter2.Holder> implements Filterable {

    private final Context context;
    private final List<StateData> all;
    private List<StateData> shown;
    /**
     * Java's DecimalFormat uses only the last grouping interval, here three digits, so 1234567
     * prints as 1,234,567 in an English locale.
     */
    private final DecimalFormat format = new DecimalFormat("#,##,##,##,###");

    public StateAdapter2(Context context, List<StateData> states) {
        this.context = context;
        this.all = states;
        this.shown = states;
    }

    /**
     * Every failure of parseLong falls to the catch. Strings that are not whole numbers, such as
     * "12.5" or "", are shown unchanged, and null shows as empty.
     */
    private String number(String value) {
        try {
            return format.format(Long.parseLong(value));
        } catch (Exception e) {
            return value == null ? "" : value;
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_covid_state, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        StateData s = shown.get(position);
        boolean english = "en".equals(ApplicationCalss.getInstance().tdb.getString("language"));
        holder.name.setText(english ? s.stateName : s.stateNameHindi);
        // For confirmed "1234567" and change "890", the cell reads "1,234,567" over "+890". The
        // active change gets no plus prefix, so its own sign shows as parsed.
        holder.confirmed.setText(number(s.confirmed) + "\n+" + number(s.confirmedChange));
        holder.active.setText(number(s.active) + "\n" + number(s.activeChange));
        holder.recovered.setText(number(s.recovered) + "\n+" + number(s.recoveredChange));
        holder.deaths.setText(number(s.deaths) + "\n+" + number(s.deathsChange));
        holder.doses.setText(number(s.totalDoses));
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
                List<StateData> out = new ArrayList<>();
                for (StateData s : all) {
                    // A null or blank query keeps every state. Only the English name is
                    // lower-cased, so the Hindi name is matched against the trimmed, lower-cased
                    // query as it stands.
                    if (q.isEmpty() || s.stateName.toLowerCase().contains(q) || s.stateNameHindi.contains(q)) {
                        out.add(s);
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
                // Runs on the main thread after the background filtering, so the rows see the new
                // list only from here.
                shown = (List<StateData>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView confirmed;
        final TextView active;
        final TextView recovered;
        final TextView deaths;
        final TextView doses;

        Holder(View v) {
            super(v);
            name = v.findViewById(R.id.covid_state_name);
            confirmed = v.findViewById(R.id.covid_state_confirmed);
            active = v.findViewById(R.id.covid_state_active);
            recovered = v.findViewById(R.id.covid_state_recovered);
            deaths = v.findViewById(R.id.covid_state_deaths);
            doses = v.findViewById(R.id.covid_state_doses);
        }
    }
}
