/*
 * Binds each Blog in a list to a row of a list view and reuses inflated rows through a ViewHolder
 * kept in the row's tag. On each bind it picks the English or other-language title from the stored
 * "language" setting, shows the posted date and loads the image with Picasso. It then attaches two
 * listeners. A row tap opens BlogDetails with the blog's nid when the network is online, and the
 * share icon sends the blog link through a chooser. The activity passed in is used for inflating
 * views, reading resources and starting activities.
 */
package in.rennetia.mobile.adaptor;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.BlogDetails;
import in.rennetia.mobile.CommonFunctions;
import in.rennetia.mobile.R;
import in.rennetia.mobile.model.Blog;

import java.util.List;

public class Custom_Blog extends ArrayAdapter<Blog> {
    private final AppCompatActivity context;
    private final List<Blog> list;
    String languageToLoad;

    public Custom_Blog(AppCompatActivity context, List<Blog> list) {
        super(context, R.layout.custom_blog, list);
        this.context = context;
        this.list = list;


        languageToLoad = ApplicationCalss.getInstance().tdb.getString("language");


    }

    /**
     * Caches the child views of one inflated row so later binds skip the findViewById lookups; it
     * is stored as the row's tag.
     */
    static class ViewHolder {
        protected ImageView imageblog, shareimageblog;
        protected TextView readtext;
        protected TextView blogtitle, posteddate;
        ProgressBar progressBarimg;
        RelativeLayout layout;

    }

    @Override
    public View getView(final int positionn, View view, ViewGroup parent) {
        // Any exception during binding is swallowed and the view is returned as it stands, so a
        // row can be left partly filled or showing a previous item's content.
        try {

            // reuse views
            if (view == null) {
                // Inflation happens only when the list supplies no recycled view; a recycled view
                // already carries its ViewHolder in its tag.
                LayoutInflater inflator = context.getLayoutInflater();
                // Passing the parent with attachToRoot false gives the row the parent's layout
                // params without adding it; the list view adds the row itself.
                view = inflator.inflate(R.layout.custom_blog, parent, false);

                final ViewHolder viewHolder = new ViewHolder();
                viewHolder.imageblog = (ImageView) view
                        .findViewById(R.id.imageblog);
                viewHolder.blogtitle=(TextView)view.findViewById(R.id.blogtitle);
                viewHolder.readtext=(TextView)view.findViewById(R.id.readtext);
                viewHolder.posteddate=(TextView)view.findViewById(R.id.posteddate);
                viewHolder.progressBarimg=(ProgressBar)view.findViewById(R.id.progressBarimg);
                viewHolder.shareimageblog=(ImageView)view.findViewById(R.id.shareimageblog);



                viewHolder.layout = (RelativeLayout) view.findViewById(R.id.layout);


                view.setTag(viewHolder);


            }


            // fill data
            final ViewHolder holder = (ViewHolder) view.getTag();

            String titleb="", descriptionb = "";



            // The setting is read again on every bind. Only the exact value "en" selects the
            // English fields; any other value falls to the m_*h fields.
            if(ApplicationCalss.getInstance().tdb.getString("language").equals("en")) {
                descriptionb=list.get(positionn).m_descriptione;
                titleb=list.get(positionn).m_titlee;

            }
            else
            {
                descriptionb=list.get(positionn).m_descriptionh;
                 titleb = list.get(positionn).m_titleh;

            }

            String titledate=list.get(positionn).m_created;

            // The read-more label's background must be a GradientDrawable, such as a shape
            // drawable. Otherwise the cast throws and the outer catch ends the bind here, before
            // the title and image are set.
            GradientDrawable drawable = (GradientDrawable) holder.readtext.getBackground();

            drawable.setColor(context.getResources().getColor(R.color.textcolorw));

            // Draws a one-pixel outline in the blog colour around the white fill set above.
            drawable.setStroke(1, context.getResources().getColor(R.color.blogcolor));

            // Date formatting has its own catch. A bad m_created value leaves the date text
            // unchanged, which on a recycled row is the previous item's date, while the title,
            // image and listeners are still set.
            try {
                String posteddate = CommonFunctions.Datecheck2(titledate);

                // Html.fromHtml lets the postedon string resource carry markup.
                holder.posteddate.setText(Html.fromHtml(context.getString(R.string.postedon) + " " + posteddate));
            }catch (Exception ex) {}


            holder.blogtitle.setText(titleb);



            String imagee=list.get(positionn).m_full_url;

            try {

                // The default image shows while loading, and either callback hides the progress
                // bar once the load ends. An empty URL makes Picasso throw, and the catch below
                // absorbs it.
                Picasso.get().load(imagee).placeholder(R.drawable.defaultimg).into(holder.imageblog, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (holder.progressBarimg != null)
                            holder.progressBarimg.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        holder.progressBarimg.setVisibility(View.GONE);
                    }
                });

            }
            catch (Exception ex){}



            // Listeners are set on every bind and replace those of a recycled row, so each click
            // acts on the item at the position captured by this call.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Details open only when a network is available; otherwise the user sees a
                    // message and no activity starts.
                    if (CommonFunctions.isNetworkOnline(context)) {

                        Intent myIntent = new Intent(getContext(), BlogDetails.class);
                        myIntent.putExtra("blog_nid", list.get(positionn).m_nid);
                        context.startActivity(myIntent);
                        // Must follow startActivity so the slide-left animation applies to this
                        // transition.
                        context.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                    } else {

                        String message = "No Internet Connection";
                        CommonFunctions.ShowMessageToUser(context, message);
                    }
                }
            });



            holder.shareimageblog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Share text is the shareblog and moredetails strings followed by the blog's
                    // m_fieldblogurl, joined by single spaces.
                    String data11=context.getString(R.string.shareblog)+" "+context.getString(R.string.moredetails)+" "+list.get(positionn).m_fieldblogurl;


                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, "RenneTia");
                    share.putExtra(Intent.EXTRA_TEXT, data11);
                    // createChooser makes the system show the app picker every time instead of a
                    // default handler.
                    context.startActivity(Intent.createChooser(share, "Share via"));

                }
            });





        } catch (final Exception ex) {
        }
        return view;
    }
}
