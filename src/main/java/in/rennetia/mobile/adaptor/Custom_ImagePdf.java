/*
 * Shows SubmissionFile entries in a RecyclerView as thumbnails. Entries whose m_full_url contains
 * "pdf" get a fixed PDF icon, and all others are loaded by Glide with the default drawable as both
 * placeholder and error image. A tap reads a separate field, m_full_url1: image extensions open
 * FullScreenImage with that URL, and anything else goes to an ACTION_VIEW intent. The item count
 * always follows the size of the list the caller passed in.
 */
package in.rennetia.mobile.adaptor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import in.rennetia.mobile.FullScreenImage;
import in.rennetia.mobile.R;
import in.rennetia.mobile.model.SubmissionFile;

import java.util.List;

public class Custom_ImagePdf extends RecyclerView.Adapter<Custom_ImagePdf.ViewHolder> {

    private final Context context;
    private final List<SubmissionFile> alImage;

    public Custom_ImagePdf(Context context, List<SubmissionFile> alImage1) {
        this.context = context;
        this.alImage = alImage1;
    }

    @Override
    public int getItemCount() {
        return alImage.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The test is a case-sensitive substring check anywhere in the URL, so ".../report.pdf"
        // shows the icon while ".../REPORT.PDF" is sent to Glide.
        if (!alImage.get(position).m_full_url.contains("pdf")) {
            Glide.with(holder.imgThumbnail.getContext())
                    .load(alImage.get(position).m_full_url)
                    .apply(RequestOptions.placeholderOf(R.drawable.defaultimg).error(R.drawable.defaultimg))
                    .into(holder.imgThumbnail);
        } else {
            holder.imgThumbnail.setImageResource(R.drawable.pdf);
        }

        // The click target uses m_full_url1 rather than the m_full_url used for the thumbnail, so
        // the two fields may hold different addresses.
        holder.imgThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String full_url1 = alImage.get(position).m_full_url1;
                // The substring ".jp" matches both .jpg and .jpeg, and ".JP" matches their
                // upper-case forms; mixed case such as "x.Png" matches none of the tests and falls
                // through to ACTION_VIEW.
                if (full_url1.contains(".png") || full_url1.contains(".PNG") || full_url1.contains(".jp") || full_url1.contains(".JP")) {
                    Intent intent = new Intent(context, FullScreenImage.class);
                    intent.putExtra("full_url", full_url1);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(full_url1));
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app can open this link, so the tap does nothing.
                    }
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_image, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Both views are found once per inflated item view and then reused across binds.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imgThumbnail;
        public final RelativeLayout top_layout;

        public ViewHolder(View view) {
            super(view);
            imgThumbnail = (ImageView) view.findViewById(R.id.img_thumbnail);
            top_layout = (RelativeLayout) view.findViewById(R.id.top_layout);
        }
    }
}
