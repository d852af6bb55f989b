/*
 * Supplies a ViewPager with one page per image url, each an ImageView added to the pager at once
 * and filled by Picasso when the image arrives.
 */
package in.rennetia.mobile.indicator;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

/** Pager adapter of a poll's pictures: one page per image url, loaded with Picasso. */
public class ViewPagerAdapterPoll extends PagerAdapter {

    private final Context context;
    private final List<String> imageUrls;

    public ViewPagerAdapterPoll(Context context, List<String> imageUrls) {
        this.context = context;
        // A null list becomes an empty one, so the pager shows zero pages.
        this.imageUrls = imageUrls != null ? imageUrls : Collections.<String>emptyList();
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The ImageView is both the page and its key, matching what instantiateItem returns and
        // destroyItem removes.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The view is added before loading starts, so the page exists and stays blank until
        // Picasso delivers the image.
        container.addView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String url = imageUrls.get(position);
        // An empty or null url skips loading and leaves a blank page.
        if (!TextUtils.isEmpty(url)) {
            try {
                Picasso.get().load(url).into(imageView);
            } catch (RuntimeException ignored) {
                // A url Picasso cannot take leaves the page empty.
            }
        }
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
