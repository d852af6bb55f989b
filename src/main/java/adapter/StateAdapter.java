/*
 * Renders each HelplineRecord as one row of formatted dose counts. The name language comes from
 * PlayerHolder.getLangCode(), which is read again on every bind. The counts arrive as strings, and
 * number() formats them but falls back to the raw text, so one bad field never blocks the row. The
 * adapter shows the records list it was given, in place, and keeps no copy of it.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.List;

import in.rennetia.mobile.PlayerHolder;
import in.rennetia.mobile.R;
import nc.HelplineRecord;
import nc.StateData;

/**
 * The states' vaccination figures of the last day, in the list's current order: name (Hindi in
 * Hindi), total doses with the day's rise, and the doses of each age band.
 */
public class StateAdapter extends RecyclerView.Adapter<StateAdapter.Holder> {

    private final Context context;
    private final List<HelplineRecord> records;
    /**
     * The pattern has no fraction part, so values print with comma grouping and are rounded
     * half-even to a whole number: "2500.6" shows as 2,501.
     */
    private final DecimalFormat format = new DecimalFormat("#,##,##,##,###");

    /** states: the state list the records were matched against; its Hindi names and codes are already in the records. */
    public StateAdapter(Context context, List<HelplineRecord> records, List<StateData> states) {
        this.context = context;
        this.records = records;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, total, today, adult, teen, child;

        Holder(View v) {
            super(v);
            name = v.findViewById(R.id.st_name);
            total = v.findViewById(R.id.st_total);
            today = v.findViewById(R.id.st_today);
            adult = v.findViewById(R.id.st_adult);
            teen = v.findViewById(R.id.st_teen);
            child = v.findViewById(R.id.st_child);
        }
    }

    /**
     * Parsing as a double accepts decimal strings as well as whole ones. Any failure, including a
     * null or non-numeric field, returns the value unchanged, so the row shows the source text
     * instead of crashing.
     */
    private String number(String value) {
        try {
            return format.format(Double.parseDouble(value));
        } catch (Exception e) {
            return value;
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_state_vaccine1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, int position) {
        HelplineRecord r = records.get(position);
        h.name.setText("hi".equals(PlayerHolder.getLangCode()) ? r.stateNameHindi : r.stateName);
        h.total.setText(context.getString(R.string.doset) + " " + number(r.totalDoses));
        try {
            // The day's rise is totalDoses minus previousDoses: "1500" and "1200" give "+300". If
            // either field fails to parse, the cell is emptied, which also clears any text left
            // behind by a recycled row.
            h.today.setText("+" + format.format(Double.parseDouble(r.totalDoses) - Double.parseDouble(r.previousDoses)));
        } catch (Exception e) {
            h.today.setText("");
        }
        String d1 = context.getString(R.string.dose1);
        String d2 = context.getString(R.string.dose2);
        // Four dose counts share this line, separated by " | ", each after its own label string.
        // The two bands below carry only first and second doses.
        h.adult.setText(context.getString(R.string.a45_1) + "  " + d1 + " " + number(r.dose1) + " | " + d2 + " " + number(r.dose2)
                + " | " + context.getString(R.string.dose3_3) + " " + number(r.dose3)
                + " | " + context.getString(R.string.dose3) + " " + number(r.m_precaution_dose));
        h.teen.setText(context.getString(R.string.a18_1) + "  " + d1 + " " + number(r.m_dose1_15) + " | " + d2 + " " + number(r.m_dose2_15));
        h.child.setText(context.getString(R.string.a14) + "  " + d1 + " " + number(r.m_dose1_12) + " | " + d2 + " " + number(r.m_dose2_12));
    }

    @Override
    public int getItemCount() {
        return records.size();
    }
}
