/*
 * Feeds an auto image slider one page per entry of urls. onCreateViewHolder inflates
 * item_gallery_image, whose root must be an ImageView for the cast, and onBindViewHolder loads the
 * address into that view with Glide.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.smarteist.autoimageslider.SliderViewAdapter;

import in.rennetia.mobile.R;

import java.util.ArrayList;

/** One page per image address: the image, fitted to the page. */
public class ImageSliderAdapter extends SliderViewAdapter<ImageSliderAdapter.Holder> {

    private final Context context;
    private final ArrayList<String> urls;

    public ImageSliderAdapter(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent) {
        return new Holder((ImageView) LayoutInflater.from(context).inflate(R.layout.item_gallery_image, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The address is kept on the view as its tag.
        holder.image.setTag(urls.get(position));
        // defaultimg serves both while the image loads and when the load fails, so a bad or
        // unreachable address still leaves a picture on the page.
        Glide.with(context).load(urls.get(position))
                .apply(new RequestOptions().placeholder(R.drawable.defaultimg).error(R.drawable.defaultimg)).into(holder.image);
    }

    public static class Holder extends SliderViewAdapter.ViewHolder {
        final ImageView image;

        Holder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
