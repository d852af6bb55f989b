/*
 * Lists states, each with a name in the chosen language and an image loaded by Picasso. When a
 * row's ripple animation finishes, the state's URL is opened through an ACTION_VIEW intent. Rows
 * are recycled through a ViewHolder stored as the row's tag. The ripple listener is reset on every
 * bind so that it opens the URL of the row's current item.
 */
package in.rennetia.mobile.adaptor;

import android.content.Intent;
import android.net.Uri;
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
import in.rennetia.mobile.library.RippleView;
import in.rennetia.mobile.model.RenneTiaState;

import java.util.List;

/**
 * Class is responsible for My gov state in which onclick opens the state website
 */
public class Custom_RennetiaState extends ArrayAdapter<RenneTiaState> {
    private final AppCompatActivity context;
    private final List<RenneTiaState> list;
    /**
     * Read once at construction. "en" selects m_namee and any other value selects m_nameh; a null
     * value throws in getView.
     */
    String languageToLoad;

    public Custom_RennetiaState(AppCompatActivity context, List<RenneTiaState> list) {
        super(context, R.layout.custom_my_gov_states, list);
        this.context = context;
        this.list = list;
        ApplicationCalss applicationCalss = ApplicationCalss.getInstance();
        languageToLoad = applicationCalss.tdb.getString("language");
    }

    // Views
    static class ViewHolder {
        private TextView tr1;
        private ImageView ir1;
        private RippleView mharimini;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.custom_my_gov_states, parent, false);
            // configure view holder
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.tr1 = (TextView) rowView.findViewById(R.id.tr1);
            viewHolder.ir1 = (ImageView) rowView.findViewById(R.id.ir1);
            viewHolder.mharimini=(RippleView)rowView.findViewById(R.id.mharimini);
            rowView.setTag(viewHolder);
        }
        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        String title =""; if (languageToLoad.equals("en")) {
            title=list.get(position).m_namee;
        }else {
            title=list.get(position).m_nameh;
        }
        holder.tr1.setText(title);
        Picasso.get().load(list.get(position).m_img).into(holder.ir1);
        // Replaced on every bind, and it captures the final position, so a recycled row opens the
        // URL of the item now bound to it.
        holder.mharimini.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                String m_url=list.get(position).m_url;
                // The URL string from the list item is parsed as-is and handed to whichever app
                // handles ACTION_VIEW for it.
                Uri webpage = Uri.parse(m_url);
                Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                context.startActivity(webIntent);
            }
        });
        return rowView;
    }


}
