/*
 * Lists TestingLab entries, one row per state with its government and private lab counts, and
 * drives one bottom sheet shared by all rows. The caller passes the sheet together with a list and
 * two text views inside it. A tap writes the state's name and counts into those views, sets a
 * fresh TestingLabAdapter on the list and then shows the sheet, so the sheet always holds the last
 * tapped state.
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

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

import adapter.TestingLabAdapter;
import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.R;
import nc.TestingLab;

/**
 * The states with their numbers of government and private labs; the caller's state is
 * highlighted. A tap fills the bottom sheet with the state's labs and shows it.
 */
public class StateLabAdapter extends RecyclerView.Adapter<StateLabAdapter.Holder> {

    private final Context context;
    private final List<TestingLab> labs;
    private final BottomSheetDialog sheet;
    private final RecyclerView sheetList;
    private final TextView typeName;
    private final TextView stateName;

    public StateLabAdapter(Context context, List<TestingLab> labs, BottomSheetDialog sheet, RecyclerView sheetList,
                           TextView typeName, TextView stateName) {
        this.context = context;
        this.labs = labs;
        this.sheet = sheet;
        this.sheetList = sheetList;
        this.typeName = typeName;
        this.stateName = stateName;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_covid_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final TestingLab lab = labs.get(position);
        final boolean english = "en".equals(ApplicationCalss.getInstance().tdb.getString("language"));
        // Built once per bind and reused by the tap. For three government and five private labs it
        // reads "<govtlabs>: 3   <privatelabs>: 5". Both lab lists must be non-null.
        final String counts = context.getString(R.string.govtlabs) + ": " + lab.governmentLabs.size() + "   "
                + context.getString(R.string.privatelabs) + ": " + lab.privateLabs.size();
        holder.title.setText(english ? lab.stateName : lab.stateNameHindi);
        holder.subtitle.setText(counts);
        // Set on every bind so a recycled row never keeps another state's colour: actives when
        // within is true, textcolorgr otherwise.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, lab.within ? R.color.actives : R.color.textcolorgr));
        holder.itemView.setOnClickListener(v -> {
            stateName.setText(english ? lab.stateName : lab.stateNameHindi);
            typeName.setText(counts);
            // Each tap builds a new adapter from the state's hospitalnamelist, which replaces
            // whatever the sheet showed before.
            sheetList.setAdapter(new TestingLabAdapter(context, lab.hospitalnamelist, 0));
            sheet.show();
        });
    }

    @Override
    public int getItemCount() {
        return labs.size();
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
