/*
 * Adapts a list of interests into text cells, filling each cell with the interest's name and
 * styling it as selected or not. Selected cells get an accent-coloured fill and white text;
 * unselected cells get the textcolorw fill with accent text.
 */
package in.rennetia.mobile.adaptor;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.rennetia.mobile.R;
import in.rennetia.mobile.model.IntrestList;

import java.util.List;

public class Custom_Intrest extends ArrayAdapter<IntrestList> {

    private final AppCompatActivity context;
    private final List<IntrestList> list;

    static class ViewHolder {
        TextView listname;
    }

    public Custom_Intrest(AppCompatActivity context, List<IntrestList> list) {

        // custom_slider passed here is only used by ArrayAdapter's own view creation, which this
        // getView overrides by inflating text_grid.
        super(context, R.layout.custom_slider, list);
        this.context = context;
        this.list = list;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            final LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.text_grid, parent, false);


            // configure view holder
            holder = new Custom_Intrest.ViewHolder();

            view.setTag(holder);
            holder.listname = (TextView) view.findViewById(R.id.text1);


        }
        // Read from the tag on both paths, so a new row and a recycled row are bound the same way
        // below.
        holder = (Custom_Intrest.ViewHolder) view.getTag();
        String name = list.get(position).m_intrestname;


        holder.listname.setText(name);
        if (list.get(position).m_selected) {
            // mutate() gives this view its own copy of the background state, so recolouring one
            // cell does not change other cells built from the same drawable.
            GradientDrawable blogs = (GradientDrawable) holder.listname.getBackground().mutate();
            blogs.setColor(context.getResources().getColor(R.color.colorAccent));
            blogs.setStroke(1, context.getResources().getColor(R.color.colorAccent));
            holder.listname.setTextColor(Color.WHITE);

        } else {
            // Unselected cells are styled on every bind too, so a recycled cell that last showed a
            // selected item loses the accent fill.
            GradientDrawable draw = (GradientDrawable) holder.listname.getBackground().mutate();
            draw.setColor(context.getResources().getColor(R.color.textcolorw));
            draw.setStroke(1, context.getResources().getColor(R.color.textcolorw));
            holder.listname.setTextColor(context.getResources().getColor(R.color.colorAccent));


        }


        return view;
    }
}
