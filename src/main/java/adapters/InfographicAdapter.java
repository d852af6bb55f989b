/*
 * Binds each Infographic to a row_infographic view, loads its picture with Picasso and formats its
 * date through CommonFunctions.Datecheck2. The tap branches on url: an empty url opens the picture
 * in FullScreenImage, and anything else goes to CommonFunctions.openExternalLink with the title.
 * onLoadError does not depend on binding and only shows a long toast with the infographic_error
 * string.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import in.rennetia.mobile.CommonFunctions;
import in.rennetia.mobile.FullScreenImage;
import in.rennetia.mobile.R;
import models.Infographic;

/**
 * The infographics: picture, title and date. A tap shows a picture full screen, and opens a pdf
 * or video through the apps that show it.
 */
public class InfographicAdapter extends RecyclerView.Adapter<InfographicAdapter.Holder> {

    private final Context context;
    private final List<Infographic> items;

    public InfographicAdapter(Context context, List<Infographic> items) {
        this.context = context;
        this.items = items;
    }

    /** A page came with entries that could not be read: tells the user some are missing. */
    public void onLoadError() {
        Toast.makeText(context, context.getString(R.string.infographic_error), Toast.LENGTH_LONG).show();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_infographic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final Infographic item = items.get(position);
        holder.title.setText(item.title);
        holder.date.setText(CommonFunctions.Datecheck2(item.date));
        // An empty image becomes null because Picasso rejects an empty path with an exception,
        // while a null path makes no request and just shows the placeholder.
        Picasso.get().load(item.image.isEmpty() ? null : item.image).placeholder(R.drawable.defaultimg).into(holder.image);
        holder.itemView.setOnClickListener(v -> {
            // Any url that isn't empty, whatever it points to, goes to openExternalLink.
            if (item.url.equals("")) {
                Intent intent = new Intent(context, FullScreenImage.class);
                // The picture's address goes under "full_url", and the new screen is started from
                // this adapter's context.
                intent.putExtra("full_url", item.image);
                context.startActivity(intent);
            } else {
                CommonFunctions.openExternalLink(context, item.url, item.title);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView date;

        Holder(View v) {
            super(v);
            image = v.findViewById(R.id.infographic_image);
            title = v.findViewById(R.id.infographic_title);
            date = v.findViewById(R.id.infographic_date);
        }
    }
}
