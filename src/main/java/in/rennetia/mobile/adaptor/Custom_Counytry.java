/*
 * Supplies spinner rows for a list of Country items, both in the closed spinner and in its
 * drop-down. Each row shows the name in grey with an initial capital and the rest in lower case.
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

public class Custom_Counytry extends ArrayAdapter<Country> {

    private List<Country> objects;
    private Context context;

    public Custom_Counytry(Context context, List<Country> objects) {

        super(context, R.layout.spinner, objects);

        this.objects = objects;
        this.context = context;
    }

    /**
     * Builds a fresh row from the spinner layout on each call without reusing convertView, and
     * leaves the text unset when the list is empty. The name is recased, so "india" and "INDIA"
     * both show as "India"; an empty name throws from substring(0, 1).
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.spinner, parent, false);
        TextView official = (TextView) row.findViewById(R.id.listname11);
        if(objects.size()!=0) {

            String text=objects.get(position).name;
            String cap = text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
            official.setText(cap);
        }
        official.setTextColor(Color.parseColor("#83868a"));


        return row;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);

    }

    /**
     * Both overrides delegate to getCustomView, so the selected item and the drop-down rows look
     * the same.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);

    }
}
