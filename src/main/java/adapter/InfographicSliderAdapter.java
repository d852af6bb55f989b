/*
 * Feeds a SliderView with one page per drawable resource id in the array, in array order. Each
 * page's image is the inflated view itself. Tapping the image moves the same slider to the
 * following page, and the last page wraps back to the first.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.smarteist.autoimageslider.SliderView;
import com.smarteist.autoimageslider.SliderViewAdapter;

import in.rennetia.mobile.R;

/** The infographics carousel: one image per page; a tap turns to the next page. */
public class InfographicSliderAdapter extends SliderViewAdapter<InfographicSliderAdapter.Holder> {

    private final Context context;
    private final int[] images;
    private final SliderView slider;

    public InfographicSliderAdapter(Context context, int[] images, SliderView slider) {
        this.context = context;
        this.images = images;
        this.slider = slider;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_covid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.image.setImageResource(images[position]);
        // The modulo wraps around: with 4 images, a tap on page 3 goes to (3 + 1) % 4 = 0.
        holder.image.setOnClickListener(v -> slider.setCurrentPagePosition((position + 1) % images.length));
    }

    static class Holder extends SliderViewAdapter.ViewHolder {
        final ImageView image;

        Holder(View v) {
            super(v);
            // The root of row_covid_image must be an ImageView; any other root makes this cast
            // throw when the row is created.
            image = (ImageView) v;
        }
    }
}
