/*
 * Binds a list of MythFact entries into row_covid_card rows, with the myth as the title and the
 * fact as the subtitle, in English or Hindi. The language is read from the app's tdb store on
 * every bind, so rows change language only when they are next rebound after the setting changes.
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
import models.MythFact;

/** The myth busters: each row shows a myth and its fact; a tap opens the source. */
public class ListDataSource extends RecyclerView.Adapter<ListDataSource.Holder> {

    private final Context context;
    /**
     * The caller's list itself is held, not a copy, so after the caller adds or removes entries it
     * must notify the adapter before the rows follow.
     */
    private final List<MythFact> items;

    public ListDataSource(Context context, List<MythFact> items) {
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
        final MythFact item = items.get(position);
        // Any language value other than "en", including a missing one, selects the Hindi texts.
        boolean english = "en".equals(ApplicationCalss.getInstance().tdb.getString("language"));
        holder.title.setText(english ? item.mythEn : item.mythHi);
        holder.subtitle.setText(english ? item.factEn : item.factHi);
        holder.itemView.setOnClickListener(v -> {
            // A null or empty url leaves the tap with no effect.
            if (item.url != null && !item.url.equals("")) {
                CommonFunctions.openExternalLink(context, item.url, context.getString(R.string.externaltitle));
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
