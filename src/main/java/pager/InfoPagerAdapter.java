package pager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import in.rennetia.mobile.R;

/** The intro pages of InfoActivity_New's ViewPager2: one full-page picture per page. */
public class InfoPagerAdapter extends FragmentStateAdapter {

    /** The same pictures, in the same order, as the older intro (InfoActivity). */
    private static final int[] PAGES = {R.drawable.info1, R.drawable.info1, R.drawable.info1, R.drawable.info1};

    public InfoPagerAdapter(FragmentActivity activity, Context context) {
        super(activity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Page page = new Page();
        Bundle args = new Bundle();
        args.putInt("image", PAGES[position]);
        page.setArguments(args);
        return page;
    }

    @Override
    public int getItemCount() {
        return PAGES.length;
    }

    /** One intro page. */
    public static class Page extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView image = new ImageView(inflater.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setImageResource(requireArguments().getInt("image"));
            return image;
        }
    }
}
