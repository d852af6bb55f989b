/*
 * Shows a grid of thumbnails for a list of links. Each link is tested against a video-id pattern.
 * On a match, the thumbnail is fetched from YouTube's image host for that id and a play badge is
 * shown; otherwise the link itself is loaded as the picture. A tap passes the original link, not
 * the thumbnail address, to the listener.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import in.rennetia.mobile.R;

/**
 * The thumbnails of a story's pictures and video (a video shows its YouTube thumbnail); a tap
 * hands the link to the listener.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.Holder> {

    public interface ThumbnailClickListener {
        void onThumbnailClick(String imageUrl);
    }

    /**
     * The lookbehind requires one of the four markers just before the id, and the id runs up to
     * the first #, & or ?; for example, "watch?v=abc123&t=5" yields "abc123".
     */
    private static final Pattern VIDEO_ID = Pattern.compile("(?<=youtu.be/|watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");

    private final Context context;
    private final ArrayList<String> urls;
    private final ThumbnailClickListener listener;

    public GalleryAdapter(Context context, ArrayList<String> urls, ThumbnailClickListener listener) {
        this.context = context;
        this.urls = urls;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_gallery_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final String url = urls.get(position);
        Matcher m = VIDEO_ID.matcher(url);
        // find searches anywhere in the link, and m.group() is read only when find returned true.
        boolean video = m.find();
        String picture = video ? "http://img.youtube.com/vi/" + m.group() + "/0.jpg" : url;
        // Picasso rejects an empty path, so an empty link becomes null, which leaves the
        // placeholder showing.
        Picasso.get().load(picture.isEmpty() ? null : picture)
                .placeholder(R.drawable.defaultimg).into(holder.thumbnail);
        // Visibility is set in both cases because a recycled row would otherwise keep the badge of
        // the link it showed before.
        holder.play.setVisibility(video ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> listener.onThumbnailClick(url));
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final ImageView play;

        Holder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.thumb_image);
            play = v.findViewById(R.id.thumb_play);
        }
    }
}
