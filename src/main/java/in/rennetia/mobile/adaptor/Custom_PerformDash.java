/*
 * Fills performance-dashboard rows with a scheme name, a grouped number, an optional unit, and an
 * icon loaded by Picasso. The unit comes from m_data_unit, or from m_pre_data_unit when the first
 * is blank. It then picks one of three layouts. With no unit, only tr1 shows the value. With a
 * "Kms" unit, tr1 shows the value and tr01 shows the unit. With any other unit, the two views swap
 * roles. Both typefaces are built once in the constructor and reused for every row.
 */
package in.rennetia.mobile.adaptor;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.R;
import in.rennetia.mobile.model.Performdash;

import java.text.DecimalFormat;
import java.util.List;

public class Custom_PerformDash extends ArrayAdapter<Performdash> {
    private final AppCompatActivity context;
    private final List<Performdash> list;
    /**
     * Read once from the app's tdb store at construction, so a later language change is not seen
     * by this adapter.
     */
    private String languageToLoad;
    private Typeface tf;
    private Typeface tf1;
    //=====================
// Custom_PerformDash adaptor
//====================
    public Custom_PerformDash(AppCompatActivity context, List<Performdash> list) {
        super(context, R.layout.custom_performdash, list);
        this.context = context;
        this.list = list;
        ApplicationCalss applicationCalss = ApplicationCalss.getInstance();
        languageToLoad = applicationCalss.tdb.getString("language");
        // Loaded once here instead of in getView, so each bind reuses the same Typeface objects.
        tf= Typeface.createFromAsset(context.getAssets(), "fonts/digital-7.ttf");
        tf1= Typeface.createFromAsset(context.getAssets(), "fonts/helveticaneue.ttf");
    }

    // Views
    static class ViewHolder {
        private TextView tr0;
        private ImageView ir1;
        private TextView tr1;
        private TextView tr01;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.custom_performdash, parent, false);
            // configure view holder
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.tr0= (TextView) rowView.findViewById(R.id.tr0);
            viewHolder.tr1 = (TextView) rowView.findViewById(R.id.tr1);
            viewHolder.tr01 = (TextView) rowView.findViewById(R.id.tr01);
            viewHolder.ir1 = (ImageView) rowView.findViewById(R.id.iconp);
            rowView.setTag(viewHolder);
        }
        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        // Trimmed so a whitespace-only unit counts as empty. toString on a null field throws
        // NullPointerException.
        String dataunit=list.get(position).m_data_unit.toString().trim();
        if(dataunit.isEmpty()){
            dataunit=list.get(position).m_pre_data_unit.toString().trim();
        }
        String schememname="";
        // Both branches read m_scheme, so the language only needs to be non-null here and does not
        // change the text.
        if (languageToLoad.equals("en")) {
            schememname=list.get(position).m_scheme;
        }else {
            schememname=list.get(position).m_scheme;
        }
        holder.tr0.setText(schememname);
        // Groups the integer part with the locale's separator, e.g. 1234567 gives "1,234,567" in
        // an English locale. The replaceAll calls remove plain spaces from the result.
        final DecimalFormat formatters = new DecimalFormat("###,###.###");

        // No-unit case: only tr1 is shown. Long.parseLong is not guarded here, so m_data_value
        // must be a whole number or getView throws.
        if(dataunit.isEmpty()) {
            holder.tr1.setTypeface(tf);
            holder.tr01.setTypeface(tf1);
            holder.tr01.setVisibility(View.GONE);
            holder.tr1.setVisibility(View.VISIBLE);
            String sss=list.get(position).m_data_value;
            sss=formatters.format(Long.parseLong(sss)).replaceAll(" ","");
            holder.tr1.setText(sss);
            holder.tr1.setTextColor(Color.parseColor("#3d7ac1"));
            holder.tr1.setTextSize(14);
        }else{
            // The match is case-sensitive and checks for a substring, e.g. "100 Kms" matches but
            // "kms" does not. The value keeps the digital font in tr1 and the unit goes in tr01.
            if (dataunit.contains("Kms")) {
                holder.tr1.setTypeface(tf);
                holder.tr01.setTypeface(tf1);
                holder.tr01.setVisibility(View.VISIBLE);
                holder.tr1.setVisibility(View.VISIBLE);
                String sss = list.get(position).m_data_value;
                sss = formatters.format(Long.parseLong(sss)).replaceAll(" ", "");
                holder.tr01.setText(dataunit);
                holder.tr1.setText(sss);
                holder.tr01.setTextColor(Color.parseColor("#ff63bc34"));
                holder.tr01.setTextSize(9);
                holder.tr1.setTextColor(Color.parseColor("#3d7ac1"));
                holder.tr1.setTextSize(14);
            } else {
                holder.tr01.setTypeface(tf);
                holder.tr1.setTypeface(tf1);
                holder.tr01.setVisibility(View.VISIBLE);
                holder.tr1.setVisibility(View.VISIBLE);
                // If parsing fails, the NumberFormatException is caught and "0" is shown.
                String sss="0";
                try {
                    sss = formatters.format(Long.parseLong(list.get(position).m_data_value));
                    sss = sss.replaceAll(" ", "");
                }catch (NumberFormatException e){}

                holder.tr01.setText(sss);

                holder.tr1.setText(dataunit);
                holder.tr1.setTextColor(Color.parseColor("#ff63bc34"));
                holder.tr1.setTextSize(9);
                holder.tr01.setTextColor(Color.parseColor("#3d7ac1"));
                holder.tr01.setTextSize(14);

            }
        }
        // Picasso loads the icon URL asynchronously into the recycled ImageView.
        Picasso.get().load(list.get(position).m_icon).into(holder.ir1);
        return rowView;
    }
}
