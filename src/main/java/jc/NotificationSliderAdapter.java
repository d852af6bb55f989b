/*
 * Fills the advisories slider with one covid card row per NotificationItem: the title, the
 * category as subtitle, and the date as CommonFunctions.Datecheck renders it. A tap passes the
 * item's link and title to CommonFunctions.openExternalLink. The list given to the constructor is
 * held by reference, and its size sets the slider's page count.
 */
package jc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.List;

import in.rennetia.mobile.CommonFunctions;
import in.rennetia.mobile.R;
import nc.NotificationItem;

/** The advisories slider: title, category and date of each advisory; a tap opens its document. */
public class NotificationSliderAdapter extends SliderViewAdapter<NotificationSliderAdapter.Holder> {

    private final Context context;
    private final List<NotificationItem> items;

    public NotificationSliderAdapter(Context context, List<NotificationItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent) {
        // Shares the covid card layout, and its three text ids, with the other list and slider
        // adapters.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_covid_card, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final NotificationItem item = items.get(position);
        holder.title.setText(item.title);
        holder.subtitle.setText(item.category);
        holder.detail.setText(CommonFunctions.Datecheck(item.date));
        // The listener captures this item, so a reused page opens the advisory it now shows.
        holder.itemView.setOnClickListener(v -> CommonFunctions.openExternalLink(context, item.link, item.title));
    }

    static class Holder extends SliderViewAdapter.ViewHolder {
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
