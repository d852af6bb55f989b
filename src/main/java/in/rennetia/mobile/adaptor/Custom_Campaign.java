/*
 * Backs a filterable list of Campaign rows: getView binds the name, image, posted date and a share
 * action, and ItemFilter narrows the shown items by name. Two list fields start out pointing at
 * the same list. getCount, getItem and getView read filteredData. The filter searches
 * originalData, replaces filteredData with a new list of matches, then notifies observers so the
 * list redraws. The language setting is read once at construction and picks the displayed name
 * field for the adapter's whole life.
 */
package in.rennetia.mobile.adaptor;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.text.HtmlCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.CommonFunctions;
import in.rennetia.mobile.R;
import in.rennetia.mobile.model.Campaign;

import java.util.ArrayList;
import java.util.List;

public class Custom_Campaign extends BaseAdapter implements Filterable {

    String languageToLoad;


    /**
     * The full set the filter searches; it is assigned only in the constructor.
     */
    private List<Campaign> originalData = null;
    /**
     * The items currently shown; this is the same list as originalData until the first filter
     * result is published.
     */
    private List<Campaign> filteredData = null;



    private ItemFilter mFilter = new ItemFilter();
    private Context context;
    private LayoutInflater mInflater;

    public Custom_Campaign(Context context, List<Campaign> toDoList) {

        this.filteredData = toDoList ;
        this.originalData = toDoList;
        this.context=context;
        mInflater = LayoutInflater.from(context);

        languageToLoad = ApplicationCalss.getInstance().tdb.getString("language");

    }


    static class ViewHolder {

        protected TextView listname,createdted;

        ImageView shareiconcamp, image;
        CardView card_view;
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public Object getItem(int i) {
        return filteredData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes when filtering moves it.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // Child views are looked up only for a fresh row; a recycled row reuses the ViewHolder
        // from its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.custom_campaign, null);
            holder = new ViewHolder();
            holder.card_view = (CardView) convertView.findViewById(R.id.card_view);
            holder.listname = (TextView) convertView.findViewById(R.id.listname);
            holder.image = (ImageView) convertView.findViewById(R.id.listimage);
            holder.createdted = (TextView) convertView.findViewById(R.id.createdted);
            holder.shareiconcamp = (ImageView) convertView.findViewById(R.id.shareiconcamp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String title = "";

        // Only "en" shows m_cname; any other value shows m_cnameh, though the filter always
        // matches on m_cname.
        if (languageToLoad.equals("en")) {
            title=filteredData.get(position).m_cname;

        } else {
            title=filteredData.get(position).m_cnameh;

        }
        final String title2=title;
        final String image = filteredData.get(position).m_cimag;
        final String url = filteredData.get(position).m_curl;


        holder.listname.setText(title2);




        // Glide binds the request to the image view's context, cancels any earlier load into a
        // recycled view, and shows the default image both while loading and on error.
        Glide.with(holder.image.getContext()).load(image).apply(new RequestOptions().placeholder(R.drawable.defaultimg).error(R.drawable.defaultimg))
                .into(holder.image);

        // If Datecheck2 fails, the date text is left unchanged, which on a recycled row is the
        // previous item's date.
        try {

            String timedate = filteredData.get(position).m_createddate;
            String posteddate = CommonFunctions.Datecheck2(timedate);

            holder.createdted.setText(HtmlCompat.fromHtml(context.getString(R.string.postedon)+" "+posteddate,0));
        }catch (Exception ex){}

        // The final url captured here keeps each click tied to this row's item even after the view
        // is recycled and rebound.
        holder.shareiconcamp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String data11=context.getString(R.string.sharecampaign)+" "+context.getString(R.string.moredetails)+" "+url;


                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                share.putExtra(Intent.EXTRA_TEXT, data11);
                context.startActivity(Intent.createChooser(share, "Share via"));

            }
        });

        return convertView;
    }


    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Matching is a case-insensitive substring test on m_cname: "Wat" becomes "wat", which
            // matches "Clean Water" lowered to "clean water". An empty constraint matches every
            // item.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            // Runs on a background thread under the Filter contract and reads originalData
            // directly, without copying it.
            final List<Campaign> list = originalData;
            int count = list.size();
            final ArrayList<Campaign> nlist = new ArrayList<Campaign>(count);
            Campaign filterableString;
            for (int i = 0; i < count; i++) {
                filterableString = list.get(i);
                if (filterableString.m_cname.toLowerCase().contains(filterString)) {

                    nlist.add(list.get(i));
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; swapping the reference and notifying makes getCount and
            // getView use the matches.
            filteredData = (ArrayList<Campaign>) results.values;
            notifyDataSetChanged();
        }

    }
}
