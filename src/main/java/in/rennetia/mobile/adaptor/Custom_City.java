/*
 * Supplies the rows of a spinner of Country items, for both the closed spinner and its drop-down.
 * It inflates the spinner layout and shows each name in grey with only the first letter
 * capitalised.
 */
package in.rennetia.mobile.adaptor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.rennetia.mobile.R;
import in.rennetia.mobile.model.Country;

import java.util.List;

public class Custom_City extends ArrayAdapter<Country> {

    private List<Country> objects;
    private Context context;

    public Custom_City(Context context, List<Country> objects) {

        super(context, R.layout.spinner, objects);

        this.objects = objects;
        this.context = context;
    }

    /**
     * Inflates a new row on every call and ignores convertView, so both callers get fresh views.
     * The size check skips the text when the list is empty. Example: "NEW DELHI" becomes "New
     * delhi"; an empty name makes substring(0, 1) throw.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.spinner, parent, false);
        TextView official = (TextView) row.findViewById(R.id.listname11);
        official.setTextColor(Color.parseColor("#83868a"));

        if(objects.size()!=0) {

            String text=objects.get(position).name;
            String cap = text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
            official.setText(cap);
        }

        return row;

    }

    /**
     * Drop-down items and the selected item share the same grey, capitalised row.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);

    }
}
