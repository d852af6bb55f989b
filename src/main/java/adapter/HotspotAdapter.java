/*
 * Shows one card per Hotspot: the state name in the stored language, the red-zone count on the
 * subtitle line, and the orange and green counts on two lines of the detail text. The row
 * background takes one color when the entry's highlighted flag is set and another color otherwise.
 * The card layout is the same one HelplineAdapter inflates; this adapter also fills its detail
 * view.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.R;
import model.Hotspot;

/** The states' COVID zones: red, orange and green districts; the caller's state is highlighted. */
public class HotspotAdapter extends RecyclerView.Adapter<HotspotAdapter.Holder> {

    private final Context context;
    private final List<Hotspot> hotspots;

    public HotspotAdapter(Context context, List<Hotspot> hotspots) {
        this.context = context;
        this.hotspots = hotspots;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_covid_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Hotspot h = hotspots.get(position);
        // Only the value "en" gives English names; every other value gives Hindi.
        boolean english = "en".equals(ApplicationCalss.getInstance().tdb.getString("language"));
        holder.title.setText(english ? h.stateName : h.stateNameHindi);
        holder.subtitle.setText(context.getString(R.string.redzone) + ": " + h.redZones);
        // For example, an orange count of 3 and a green count of 7 give "<orange label>: 3", a
        // line break, and "<green label>: 7".
        holder.detail.setText(context.getString(R.string.orangezone) + ": " + h.orangeZones + "\n"
                + context.getString(R.string.greenzone) + ": " + h.greenZones);
        // The background is set in both cases, because a recycled row would otherwise keep the
        // color of the state it showed before.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, h.highlighted ? R.color.actives : R.color.textcolorgr));
    }

    @Override
    public int getItemCount() {
        return hotspots.size();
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
