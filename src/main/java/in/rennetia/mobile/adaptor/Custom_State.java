/*
 * Spinner adapter for Country items that shows each item's name with only its first letter
 * capitalized. It uses the same helper for the closed view and for drop-down rows, and gives every
 * row one fixed text colour.
 */
package in.rennetia.mobile.adaptor;

import android.annotation.SuppressLint;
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

public class Custom_State extends ArrayAdapter<Country> {

    private List<Country> objects;
    private Context context;

    public Custom_State(Context context, List<Country> objects ) {
        super(context, R.layout.spinner, objects);

        this.objects = objects;
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {


        return getCustomView(position, cnvtView, prnt);
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {


        return getCustomView(pos, cnvtView, prnt);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("ViewHolder") View mySpinner = inflater.inflate(R.layout.spinner, parent, false);
        TextView name = mySpinner.findViewById(R.id.listname11);

        // With an empty list the text is left blank instead of reading an item that does not
        // exist.
        if( objects.size() !=0 ) {
            String a_member = objects.get(position).name;
            // For example "kERALA" becomes "Kerala". The name must be non-empty, since
            // substring(0, 1) throws on an empty string.
            a_member = a_member.substring(0, 1).toUpperCase() + a_member.substring(1).toLowerCase();
            name.setText(a_member);
        }

        // The colour is set after the text check on every call, so rows get it even when the list
        // is empty.
        name.setTextColor(Color.parseColor("#83868a"));

        return mySpinner;
    }

}
