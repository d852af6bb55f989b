/*
 * Lists AllGroups items as removable rows. Each row shows the group name in the language chosen at
 * construction and has a remove icon that deletes that item from the adapter and redraws the list.
 * Every item is shown, with no selection check, and rows are reused through a ViewHolder kept in
 * the row tag.
 */
package in.rennetia.mobile.adaptor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.R;
import in.rennetia.mobile.model.AllGroups;

import java.util.List;

public class Custom_FilterG extends ArrayAdapter<AllGroups> {

    static class ViewHolder {
        protected TextView listname;

        ImageView selectedimage;
    }

    private final AppCompatActivity context;
    private final List<AllGroups> list;


    /**
     * Read once at construction, so a later language change takes effect only with a new adapter.
     */
    private String languageToLoad;

    public Custom_FilterG(AppCompatActivity context, List<AllGroups> list) {
        super(context, R.layout.custom_filter, list);
        this.context = context;
        this.list = list;


        languageToLoad = ApplicationCalss.getInstance().tdb.getString("language");
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // reuse views
        if (view == null) {


            LayoutInflater inflator = context.getLayoutInflater();
            view = inflator.inflate(R.layout.custom_filter, parent, false);

            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.listname = (TextView) view.findViewById(R.id.listname);

            viewHolder.selectedimage = (ImageView) view.findViewById(R.id.selectedimage);
            viewHolder.selectedimage.setTag(viewHolder);
            view.setTag(viewHolder);



        }

        final String title;

        // fill data
        final ViewHolder holder = (ViewHolder) view.getTag();

        // Exactly "en" picks m_groupnamee; any other value uses m_groupnameh.
        if (languageToLoad.equals("en")) {
             title = list.get(position).m_groupnamee;

        }
        else
        {
             title = list.get(position).m_groupnameh;

        }


        // The listener is set on every bind, so a recycled row removes the item at its current
        // position; items after it move down one.
        holder.selectedimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                remove(list.get(position));
                notifyDataSetChanged();


            }
        });

                holder.listname.setText(title);

        // This second assignment replaces the listener set above and performs the same removal.
        holder.selectedimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                remove(list.get(position));
                notifyDataSetChanged();


            }
        });

        return view;

    }
}
