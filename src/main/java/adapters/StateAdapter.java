/*
 * Shows StateItem entries as chips, where each chip is the whole inflated item_state_chip view,
 * and reports taps to a StateSelectionListener. The adapter only draws the selected flag. The
 * listener's owner must set the flags and notify the adapter before a different chip is
 * highlighted.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.R;

import java.util.List;

import models.StateItem;

/** The states of the STEM stars filter as a row of chips; the chosen one is highlighted. */
public class StateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told of the state the user taps. */
    public interface StateSelectionListener {
        void onStateSelected(StateItem state);
    }

    private final Context context;
    private final List<StateItem> states;
    private final StateSelectionListener listener;

    public StateAdapter(Context context, List<StateItem> states, StateSelectionListener listener) {
        this.context = context;
        this.states = states;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return states.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout's root must be a TextView, because binding casts itemView to one.
        View v = LayoutInflater.from(context).inflate(R.layout.item_state_chip, parent, false);
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final StateItem state = states.get(position);
        TextView name = (TextView) holder.itemView;
        // Only "hi" picks the Hindi name; any other or missing value shows the English name.
        name.setText("hi".equals(ApplicationCalss.getInstance().tdb.getString("language")) ? state.hindiName : state.name);
        // A selected chip swaps the colours: colorAccent2 becomes the background and the text
        // turns textcolorwight. Other chips keep colorAccent2 text on a registerbutton background.
        name.setTextColor(ContextCompat.getColor(context, state.selected ? R.color.textcolorwight : R.color.colorAccent2));
        name.setBackgroundColor(ContextCompat.getColor(context, state.selected ? R.color.colorAccent2 : R.color.registerbutton));
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStateSelected(state);
            }
        });
    }
}
