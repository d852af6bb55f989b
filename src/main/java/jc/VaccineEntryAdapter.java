/*
 * Fills the shared covid card row from each VaccineEntry. Every text and the link are chosen by
 * the language stored at bind time: "en" gives the English fields and any other value the Hindi
 * ones. The follower count is placed before the label, the link title shows as the detail line,
 * and the card is tinted with the entry's colour. A tap opens the link for that language through
 * CommonFunctions.openExternalLink, with its link title.
 */
package jc;

import android.content.Context;
import android.graphics.Color;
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
import models.VaccineEntry;

/** The social hub cards: account name, follower count and its label; a tap opens the account. */
public class VaccineEntryAdapter extends RecyclerView.Adapter<VaccineEntryAdapter.Holder> {

    private final Context context;
    private final List<VaccineEntry> items;

    public VaccineEntryAdapter(Context context, List<VaccineEntry> items) {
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
        final VaccineEntry item = items.get(position);
        final boolean english = "en".equals(ApplicationCalss.getInstance().tdb.getString("language"));
        holder.title.setText(english ? item.nameEn : item.nameHi);
        // For a count of 1200 and the label "followers", this reads "1200 followers"; the count is
        // shown as stored, without grouping.
        holder.subtitle.setText(item.followersCount + " " + (english ? item.labelEn : item.labelHi));
        holder.detail.setText(english ? item.linkTitleEn : item.linkTitleHi);
        try {
            // Color.parseColor accepts forms such as "#FF5722" and throws on anything else,
            // including null, and the catch absorbs that.
            holder.itemView.setBackgroundColor(Color.parseColor(item.color));
        } catch (Exception ignored) {
            // the card keeps the layout's colour
        }
        // The link and its title are picked by the same language flag as the texts, so a card
        // never opens one language's link under the other's title.
        holder.itemView.setOnClickListener(v -> CommonFunctions.openExternalLink(context,
                english ? item.linkEn : item.linkHi, english ? item.linkTitleEn : item.linkTitleHi));
    }

    @Override
    public int getItemCount() {
        return items.size();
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
