/*
 * Supplies one fragment, title and optional icon per ViewPager page, taken from the arrays given
 * at construction. The number of pages equals the length of titles. SlidingTabLayout reads the
 * icons through the package-private getPageIcon. The resume-only-current behaviour lets only the
 * visible fragment reach RESUMED.
 */
package in.rennetia.mobile.library.tabtool;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import in.rennetia.mobile.SwipeFragment;

/**
 * Pager adapter of GroupActivity's six tabs: page i is SwipeFragment.newInstance(i), titled and
 * iconed; other tabbed screens override getItem.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Its length sets the page count, and it is indexed directly for titles.
     */
    private final String[] titles;
    /**
     * May be null or shorter than titles. Pages without an entry have no icon.
     */
    private final int[] icons;

    public ViewPagerAdapter(FragmentManager fm, String[] titles, int[] icons) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
        this.icons = icons;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns a new fragment on each call. The base class calls getItem only when it holds no
        // fragment for that position.
        return SwipeFragment.newInstance(position);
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
        // A missing array or an index past its end gives 0, which SlidingTabLayout treats as no
        // icon.
        return icons != null && position < icons.length ? icons[position] : 0;
    }
}
