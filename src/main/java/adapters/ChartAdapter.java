/*
 * Backs a list or grid widget with one tile per ChartEntry: getView reuses the recycled row when
 * one is given, otherwise inflates row_covid_button, then fills its covid_button text. The
 * language is read on every getView call, so a change shows as soon as the tiles are redrawn. The
 * text colour is always white, and only the background varies with the entry.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.R;
import models.ChartEntry;

/** The FAQ tiles: each shows its question (in the app's language) on the FAQ's colour. */
public class ChartAdapter extends BaseAdapter {

    private final Context context;
    private final List<ChartEntry> items;

    public ChartAdapter(Context context, List<ChartEntry> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.row_covid_button, parent, false);
        TextView text = v.findViewById(R.id.covid_button);
        ChartEntry faq = items.get(position);
        // Only an exact "en" picks question; any other value, or an unset language, gives
        // questionHi.
        boolean english = "en".equals(ApplicationCalss.getInstance().tdb.getString("language"));
        text.setText(english ? faq.question : faq.questionHi);
        // A colour string that parseColor rejects lands in the catch, so that tile turns gray
        // instead of the whole list failing.
        try {
            text.setBackgroundColor(Color.parseColor(faq.color));
        } catch (Exception e) {
            text.setBackgroundColor(Color.GRAY);
        }
        text.setTextColor(Color.WHITE);
        return v;
    }
}
