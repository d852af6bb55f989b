/*
 * Adapter that shows a list of plain strings in a spinner. The closed selection and each drop-down
 * row are drawn by one helper, which fills the text view of the spinner layout with the string at
 * that position.
 */
package in.rennetia.mobile.adaptor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.rennetia.mobile.R;

import java.util.List;

class Custom_Spinner extends ArrayAdapter<String> {
    private final List<String> objects;
    private final Context context;

    public Custom_Spinner(Context context, int text1, List<String> objects) {
        super(context, text1, objects);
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

    /**
     * Inflates a fresh row on every call and ignores convertView, so no text carries over between
     * positions. The position must be a valid index into objects.
     */
    private View getCustomView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("ViewHolder") View mySpinner = inflater.inflate(R.layout.spinner, parent, false);
        TextView name = mySpinner.findViewById(R.id.listname11);

        name.setText(objects.get(position));

        return mySpinner;
    }

}
