/*
 * Pages through the states in a slider, one card per state. The title is the state's name in the
 * stored language, one line pairs confirmed with active, and the other pairs recovered with
 * deaths. number formats every count and is also used by StateCasesAdapter.
 */
package jc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smarteist.autoimageslider.SliderViewAdapter;

import java.text.DecimalFormat;
import java.util.List;

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.R;
import nc.StateData;

/** The state slider: one page per state with its confirmed, active, recovered and deaths. */
public class StateSliderAdapter extends SliderViewAdapter<StateSliderAdapter.Holder> {

    private final Context context;
    private final List<StateData> states;

    public StateSliderAdapter(Context context, List<StateData> states) {
        this.context = context;
        this.states = states;
    }

    @Override
    public int getCount() {
        return states.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_covid_card, parent, false));
    }

    /**
     * Parses the count as a long and groups its digits with the default locale's separator.
     * DecimalFormat groups by the pattern's last interval, so in an English locale "1234567"
     * becomes "1,234,567". Text that does not parse as a long, such as "12.5", null or a value
     * beyond the long range, is returned as given.
     */
    static String number(String value) {
        try {
            return new DecimalFormat("#,##,##,##,###").format(Long.parseLong(value));
        } catch (Exception e) {
            return value;
        }
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        StateData s = states.get(position);
        // Only "en" picks stateName; any other stored value, or none, shows stateNameHindi.
        boolean english = "en".equals(ApplicationCalss.getInstance().tdb.getString("language"));
        holder.title.setText(english ? s.stateName : s.stateNameHindi);
        holder.subtitle.setText(context.getString(R.string.confirm) + ": " + number(s.confirmed) + "   "
                + context.getString(R.string.active) + ": " + number(s.active));
        holder.detail.setText(context.getString(R.string.recover) + ": " + number(s.recovered) + "   "
                + context.getString(R.string.deseased) + ": " + number(s.deaths));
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
