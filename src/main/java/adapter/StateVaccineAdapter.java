/*
 * Keeps the full record list in all and the visible subset in shown; both point at the same list
 * until a filter result replaces shown. Each bind formats the three counts and their rises from
 * string fields, and name() resolves the display name per row by the stored language. The Filter
 * scans all on its worker thread and publishes the new subset on the main thread, after which the
 * whole list is redrawn.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.R;
import nc.HelplineRecord;
import nc.StateData;

/**
 * The state vaccination table: per state its dose 1, dose 2 and total doses, each with the rise
 * since the day before. The state name is the Hindi one (from the state list) in Hindi. The filter
 * keeps the states whose name contains the query.
 */
public class StateVaccineAdapter extends RecyclerView.Adapter<StateVaccineAdapter.Holder> implements Filterable {

    private final Context context;
    private final List<HelplineRecord> all;
    private final List<StateData> states;
    /**
     * This field is not final because publishResults swaps in the filtered list, and getItemCount
     * and onBindViewHolder read only this one.
     */
    private List<HelplineRecord> shown;
    private final DecimalFormat format = new DecimalFormat("#,##,##,##,###");

    public StateVaccineAdapter(Context context, List<HelplineRecord> items, List<StateData> states) {
        this.context = context;
        this.all = items;
        this.states = states;
        this.shown = items;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, dose1, lastDose1, dose2, lastDose2, total, lastTotal;

        Holder(View v) {
            super(v);
            name = v.findViewById(R.id.sv_statename);
            dose1 = v.findViewById(R.id.sv_dose1);
            lastDose1 = v.findViewById(R.id.sv_ldose1);
            dose2 = v.findViewById(R.id.sv_dose2);
            lastDose2 = v.findViewById(R.id.sv_ldose2);
            total = v.findViewById(R.id.sv_total);
            lastTotal = v.findViewById(R.id.sv_ltotal);
        }
    }

    /**
     * Only in Hindi does it search states for the record's stateCode. It is a linear scan on every
     * call, so each bind and each filter check costs one pass over the state list. With no match,
     * or in any other language, the record's own stateName is used.
     */
    private String name(HelplineRecord r) {
        if ("hi".equals(ApplicationCalss.getInstance().tdb.getString("language"))) {
            for (StateData s : states) {
                if (s.stateCode.equals(r.stateCode)) {
                    return s.stateNameHindi;
                }
            }
        }
        return r.stateName;
    }

    /**
     * Only whole numbers parse: "12.5", a blank or a null field throws NumberFormatException, and
     * the raw value is shown instead.
     */
    private String number(String value) {
        try {
            return format.format(Long.parseLong(value));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /**
     * For example, "1000" and "950" give "+50". If either side fails to parse, the cell is left
     * empty.
     */
    private String rise(String value, String before) {
        try {
            return "+" + format.format(Long.parseLong(value) - Long.parseLong(before));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_state_vaccine, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        HelplineRecord r = shown.get(position);
        holder.name.setText(name(r));
        holder.dose1.setText(number(r.dose1));
        holder.lastDose1.setText(rise(r.dose1, r.lastDose1));
        holder.dose2.setText(number(r.dose2));
        holder.lastDose2.setText(rise(r.dose2, r.lastDose2));
        holder.total.setText(number(r.totalDoses));
        holder.lastTotal.setText(rise(r.totalDoses, r.previousDoses));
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
                List<HelplineRecord> out = new ArrayList<>();
                for (HelplineRecord r : all) {
                    // A record matches on its English name or on the name shown in the current
                    // language, so a Hindi query finds Hindi names. The query is trimmed and
                    // lower-cased, so " Kerala " matches "Kerala".
                    if (q.isEmpty() || r.stateName.toLowerCase().contains(q) || name(r).toLowerCase().contains(q)) {
                        out.add(r);
                    }
                }
                FilterResults results = new FilterResults();
                // An empty query restores the original list object rather than the copy. Since out
                // then holds every record, the count still agrees with it.
                results.values = q.isEmpty() ? all : out;
                results.count = out.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence query, FilterResults results) {
                shown = (List<HelplineRecord>) results.values;
                // Filtering can change every position, so the whole list is rebound.
                notifyDataSetChanged();
            }
        };
    }
}
