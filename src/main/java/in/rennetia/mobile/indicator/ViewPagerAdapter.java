/*
 * Supplies a ViewPager with one page per drawable id, each an ImageView built when the pager asks
 * for it and removed when it drops it.
 */
package in.rennetia.mobile.indicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/** Pager adapter of full-page pictures, one page per drawable resource id (the intro screens). */
public class ViewPagerAdapter extends PagerAdapter {

    private final Context context;
    private final int[] imageResources;

    public ViewPagerAdapter(Context context, int[] imageResources) {
        this.context = context;
        // A null array becomes an empty one, so the pager shows zero pages instead of failing.
        this.imageResources = imageResources != null ? imageResources : new int[0];
    }

    @Override
    public int getCount() {
        return imageResources.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's key is its ImageView itself: instantiateItem returns the view it added and
        // destroyItem removes that same object.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        // position is taken to lie within imageResources; the pager only asks for positions below
        // getCount.
        imageView.setImageResource(imageResources[position]);
        container.addView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
