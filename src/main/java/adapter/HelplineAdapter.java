/*
 * Lists each state with its name in English or Hindi, depending on the stored language, and its
 * helpline text as the subtitle. A tap reads the state's helplineNumbers at that moment. With one
 * entry, that entry is contacted at once; with several, a dialog lets the user pick one; with
 * none, nothing happens. contact decides for each entry whether it is an e-mail address or a phone
 * number.
 */
package adapter;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

/**
 * The states' helplines: a tap on a state calls its number (or writes to its e-mail address);
 * with several, the user picks one first.
 */
public class HelplineAdapter extends RecyclerView.Adapter<HelplineAdapter.Holder> {

    private final Context context;
    private final List<StateData> states;

    public HelplineAdapter(Context context, List<StateData> states) {
        this.context = context;
        this.states = states;
    }

    /** Dials a number, or starts an e-mail to an address. */
    static void contact(Context context, String helpline) {
        // Any entry containing "@" is treated as an address. Otherwise every character except
        // digits and + is removed before dialing, so "011-2345 6789" becomes "01123456789".
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        Intent intent = helpline.contains("@")
                ? new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + helpline))
                : new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + helpline.replaceAll("[^0-9+]", "")));
        context.startActivity(intent);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_covid_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final StateData state = states.get(position);
        // The language is read on every bind, so a change shows the next time rows are bound; any
        // value other than "en" gives the Hindi name.
        boolean english = "en".equals(ApplicationCalss.getInstance().tdb.getString("language"));
        holder.title.setText(english ? state.stateName : state.stateNameHindi);
        holder.subtitle.setText(state.helpline);
        holder.itemView.setOnClickListener(v -> {
            // The array is read when the row is tapped, not when it is bound.
            final String[] numbers = state.helplineNumbers;
            if (numbers.length == 1) {
                contact(context, numbers[0]);
            } else if (numbers.length > 1) {
                // The dialog lists the raw entries, and the chosen index picks the same entry,
                // which contact then cleans.
                new AlertDialog.Builder(context).setTitle(R.string.calln1)
                        .setItems(numbers, (d, which) -> contact(context, numbers[which])).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return states.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;

        Holder(View v) {
            super(v);
            title = v.findViewById(R.id.covid_title);
            subtitle = v.findViewById(R.id.covid_subtitle);
        }
    }
}
