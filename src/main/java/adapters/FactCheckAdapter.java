/*
 * Binds each FactCheck to a row_covid_card, putting the claim in covid_title and the fact in
 * covid_subtitle in the stored language. The click handler reuses the language chosen at bind time
 * to pick urlEn or urlHi, then opens that address through CommonFunctions.openExternalLink with
 * the externaltitle string.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.CommonFunctions;
import in.rennetia.mobile.R;
import models.FactCheck;

/** The fact checks of a page: the fake claim and the fact; a tap opens the check. */
public class FactCheckAdapter extends RecyclerView.Adapter<FactCheckAdapter.Holder> {

    private final Context context;
    private final List<FactCheck> items;

    public FactCheckAdapter(Context context, List<FactCheck> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_covid_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final FactCheck item = items.get(position);
        // Only an exact "en" picks the English fields; everything else, including an unset
        // language, shows the Hindi ones. The value is captured as final, so a tap uses the
        // language the row was bound with.
        final boolean english = "en".equals(ApplicationCalss.getInstance().tdb.getString("language"));
        holder.title.setText(english ? item.fake : item.fakeHi);
        holder.subtitle.setText(english ? item.fact : item.factHi);
        holder.itemView.setOnClickListener(v -> {
            String url = english ? item.urlEn : item.urlHi;
            // A null or empty address makes the tap do nothing.
            if (url != null && !url.equals("")) {
                CommonFunctions.openExternalLink(context, url, context.getString(R.string.externaltitle));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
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
