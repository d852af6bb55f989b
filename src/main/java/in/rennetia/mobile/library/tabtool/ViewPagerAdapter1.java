/*
 * Keeps ViewPagerAdapter's titles, icons and page count, and changes only the fragment created for
 * each page.
 */
package in.rennetia.mobile.library.tabtool;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import in.rennetia.mobile.GroupSwipeFragment;

/** Pager adapter of GroupIdDetails' five tabs: page i is GroupSwipeFragment.newInstance(i), titled and iconed. */
public class ViewPagerAdapter1 extends ViewPagerAdapter {

    public ViewPagerAdapter1(FragmentManager fm, String[] titles, int[] icons) {
        super(fm, titles, icons);
    }

    @Override
    public Fragment getItem(int position) {
        // Replaces the parent's SwipeFragment with a GroupSwipeFragment for the same position.
        return GroupSwipeFragment.newInstance(position);
    }
}
