package in.rennetia.mobile.library.tabtool;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import in.rennetia.mobile.GroupSwipeFragment;

/** Pager adapter of GroupIdDetails' five tabs: page i is GroupSwipeFragment.newInstance(i), titled and iconed. */
public class ViewPagerAdapter1 extends FragmentStatePagerAdapter {

    private final String[] titles;
    private final int[] icons;

    public ViewPagerAdapter1(FragmentManager fm, String[] titles, int[] icons) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
        this.icons = icons;
    }

    @Override
    public Fragment getItem(int position) {
        return GroupSwipeFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /** Icon of the tab at position, or 0; read by SlidingTabLayout. */
    int getPageIcon(int position) {
        return icons != null && position < icons.length ? icons[position] : 0;
    }
}
