/*
 * Shows the selected sectors of a SectorList list as removable cards. Items with m_selected true
 * get a card with their title and a remove icon; every other item keeps a row with its card
 * hidden. Tapping the icon removes that item through ArrayAdapter.remove and redraws the list. The
 * language setting is read once at construction and picks the title field.
 */
package in.rennetia.mobile.adaptor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.R;
import in.rennetia.mobile.model.SectorList;

import java.util.List;

public class Custom_Filter extends ArrayAdapter<SectorList> {

    static class ViewHolder {
        protected TextView listname;
        CardView card_view;
        ImageView selectedimage;
    }

    private final AppCompatActivity context;
    private final List<SectorList> list;

    String languageToLoad;

    public Custom_Filter(AppCompatActivity context, List<SectorList> list) {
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
            // Inflation and view lookup run only for a fresh row; a recycled row brings its
            // ViewHolder in its tag.
            view = inflator.inflate(R.layout.custom_filter, parent, false);

            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.listname = (TextView) view.findViewById(R.id.listname);

            viewHolder.selectedimage = (ImageView) view.findViewById(R.id.selectedimage);
            viewHolder.card_view = (CardView) view.findViewById(R.id.card_view);
            viewHolder.selectedimage.setTag(viewHolder);
            view.setTag(viewHolder);


        }

        final String title,title2;

        // fill data
        final ViewHolder holder = (ViewHolder) view.getTag();

        // Only "en" chooses m_sectornamee; any other value uses m_sectornameh.
        if (languageToLoad.equals("en")) {
                title = list.get(position).m_sectornamee;

            }
        else
        {
                title = list.get(position).m_sectornameh;

        }
        title2=title;

        // Both branches set the card's visibility, so a recycled row that showed a selected item
        // is hidden again when it is reused for an unselected one.
        if(list.get(position).m_selected) {

            holder.selectedimage.setVisibility(View.VISIBLE);

            holder.listname.setText(title2);
            holder.card_view.setVisibility(View.VISIBLE);


            // Attached only for selected items, and set again on each bind so the click removes
            // the item now at this position.
            holder.selectedimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Removes the item from the adapter's data; items after it move down one
                    // position, and the list redraws.
                    remove(list.get(position));
                    notifyDataSetChanged();


                }
            });
        }
        else
        {

            holder.card_view.setVisibility(View.GONE);
        }


        return view;

    }
}
