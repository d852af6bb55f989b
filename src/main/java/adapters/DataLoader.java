/*
 * Keeps its own list of StateData, filled by setStates, and binds each state to a row_covid_button
 * card. selectPosition and the bind share the selected flag on the StateData objects:
 * selectPosition sets it on one state and clears the rest, and the bind colours background and
 * text from it. A tap only reports the state to the OnStateClickListener, and moving the highlight
 * is left to a selectPosition call.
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

import java.util.ArrayList;
import java.util.List;

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.R;
import nc.StateData;

/**
 * The row of state cards under the state slider: each card shows a state's name and confirmed
 * cases; the picked state is highlighted, and a tap is handed to the listener.
 */
public class DataLoader extends RecyclerView.Adapter<DataLoader.Holder> {

    public interface OnStateClickListener {
        void onStateClick(StateData state);
    }

    private final Context context;
    private final OnStateClickListener listener;
    private final List<StateData> states = new ArrayList<>();

    public DataLoader(Context context, OnStateClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Replaces the contents rather than keeping the caller's list, so later edits to that list
     * don't show here; the StateData objects themselves are shared.
     */
    public void setStates(List<StateData> list) {
        states.clear();
        states.addAll(list);
        notifyDataSetChanged();
    }

    /** Highlights the state at the position (only that one). */
    public void selectPosition(int position) {
        for (StateData s : states) {
            s.selected = false;
        }
        // A position outside 0..size-1 throws here, after every flag has already been cleared.
        states.get(position).selected = true;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_covid_button, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final StateData state = states.get(position);
        // Any language value other than exactly "en", including an unset one, shows
        // stateNameHindi.
        boolean english = "en".equals(ApplicationCalss.getInstance().tdb.getString("language"));
        holder.name.setText(english ? state.stateName : state.stateNameHindi);
        holder.name.setBackgroundColor(ContextCompat.getColor(context, state.selected ? R.color.activee : R.color.textcolorgr));
        holder.name.setTextColor(ContextCompat.getColor(context, state.selected ? R.color.textcolorwight : R.color.textcolorb));
        holder.name.setOnClickListener(v -> listener.onStateClick(state));
    }

    @Override
    public int getItemCount() {
        return states.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View v) {
            super(v);
            name = v.findViewById(R.id.covid_button);
        }
    }
}
