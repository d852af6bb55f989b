/*
 * Shows each state by name in the stored language, both in the closed spinner and in its
 * drop-down. The superclass builds or reuses the row and fills it from toString, then named
 * overwrites that text. "en" selects stateName; any other stored value selects stateNameHindi.
 */
package jc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import in.rennetia.mobile.ApplicationCalss;
import nc.StateData;

/** A spinner of states showing each state's name in the app's language. */
public class StateSpinnerAdapter extends ArrayAdapter<StateData> {

    public StateSpinnerAdapter(Context context, int layout, List<StateData> states) {
        super(context, layout, states);
    }

    /**
     * The row's root must be a TextView for this cast. The layout passed to the constructor
     * supplies it for both views, unless a different drop-down layout is set.
     */
    private View named(View v, int position) {
        StateData s = getItem(position);
        boolean english = "en".equals(ApplicationCalss.getInstance().tdb.getString("language"));
        ((TextView) v).setText(english ? s.stateName : s.stateNameHindi);
        return v;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return named(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return named(super.getDropDownView(position, convertView, parent), position);
    }
}
