/*
 * Lists award question names, each with a radio button checked from the item's m_selected flag.
 * Rows are inflated once and recycled through a ViewHolder stored as the row's tag. This adapter
 * attaches no click handling, so the flags are changed elsewhere and the adapter must be notified
 * for the buttons to update.
 */
package in.rennetia.mobile.adaptor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.rennetia.mobile.R;
import in.rennetia.mobile.model.AwardQns;

import java.util.List;

public class Custom_Awardqns extends ArrayAdapter<AwardQns> {
    private final AppCompatActivity context;
    private final List<AwardQns> list;

    public Custom_Awardqns(AppCompatActivity context, List<AwardQns> list) {
        super(context, R.layout.custom_awardqns, list);
        this.context = context;
        this.list = list;
    }

    static class ViewHolder {
        TextView listname;
        RelativeLayout rel11;
        RadioButton radiobutton;
    }

    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        View rowView=view;
        if(view==null) {
            LayoutInflater inflater =  context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.custom_awardqns, parent, false);
            holder = new ViewHolder();
            holder.rel11 = rowView.findViewById(R.id.rel11);
            holder.listname = rowView.findViewById(R.id.listname);
            holder.radiobutton = rowView.findViewById(R.id.radiobutton);
            rowView.setTag(holder);
        }
        holder = (ViewHolder) rowView.getTag();

        String title = list.get(position).m_qnname;
        holder.listname.setText(title);
        // Both states are set on every bind because a recycled row's button still holds the
        // previous item's check.
        if (list.get(position).m_selected) {
            holder.radiobutton.setChecked(true);
        } else {
            holder.radiobutton.setChecked(false);
        }
        return rowView;
    }
}
