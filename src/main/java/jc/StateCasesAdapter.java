/*
 * Lists one card per state: its name, the confirmed count with the 24-hour change in parentheses,
 * and the deaths, each count formatted by StateSliderAdapter.number. The language is read from
 * TinyDB on every bind, so a change takes effect as rows are bound again.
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

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.R;
import nc.StateData;

/** The states' case cards: name, confirmed with its 24-hour change, and deaths. */
public class StateCasesAdapter extends RecyclerView.Adapter<StateCasesAdapter.Holder> {

    private final Context context;
    private final List<StateData> states;

    public StateCasesAdapter(Context context, List<StateData> states) {
        this.context = context;
        this.states = states;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_covid_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        StateData s = states.get(position);
        // Only "en" picks the English name; any other stored value, or none, shows the Hindi name.
        boolean english = "en".equals(ApplicationCalss.getInstance().tdb.getString("language"));
        holder.title.setText(english ? s.stateName : s.stateNameHindi);
        // With confirmed "1500" and change "20" in an English locale, this reads the confirm
        // label, then ": 1,500 (+20)"; the plus sign is written by this line, not by number.
        holder.subtitle.setText(context.getString(R.string.confirm) + ": " + StateSliderAdapter.number(s.confirmed)
                + " (+" + StateSliderAdapter.number(s.confirmedChange) + ")");
        holder.detail.setText(context.getString(R.string.deseased) + ": " + StateSliderAdapter.number(s.deaths));
    }

    @Override
    public int getItemCount() {
        return states.size();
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
