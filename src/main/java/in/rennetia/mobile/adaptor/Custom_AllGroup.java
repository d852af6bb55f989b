/*
 * Shows a list of groups in a spinner, rendering both the selected item and each dropdown row with
 * one inflated spinner layout that holds the group name. The name is m_groupnamee when the stored
 * language is "en" and m_groupnameh otherwise, with the language read once at construction.
 */
package in.rennetia.mobile.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.R;
import in.rennetia.mobile.model.AllGroups;

import java.util.List;

class Custom_AllGroup extends ArrayAdapter<AllGroups> {

    private final List<AllGroups> objects;
    private final Context context;
    String languageToLoad;
    public Custom_AllGroup(Context context, int resource, List<AllGroups> objects) {
        super(context, resource, objects);
        this.objects = objects;
        this.context= context;
        languageToLoad = ApplicationCalss.getInstance().tdb.getString("language");

    }

    /**
     * Inflates a fresh view on every call and ignores convertView, so rows are never recycled; the
     * layout id given to the constructor is not used for these views.
     */
    private View getCustomView(int position, View convertView,
                               ViewGroup parent) {

        LayoutInflater inflater= (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout=inflater.inflate(R.layout.spinner, parent, false);
        TextView names = layout.findViewById(R.id.listname11);


        String group_namee=languageToLoad.equals("en") ?  objects.get(position).m_groupnamee : objects.get(position).m_groupnameh;

        names.setText(group_namee);

        return layout;

    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {

        return getCustomView(position, convertView, parent);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);

    }

}
