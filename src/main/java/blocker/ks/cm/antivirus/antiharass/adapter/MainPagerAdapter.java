/*
 * Supplies a ViewPager with pages taken in order from a given fragment list, the page count being
 * the list size.
 */
package blocker.ks.cm.antivirus.antiharass.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public final class MainPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public MainPagerAdapter(final FragmentManager fm, final List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(final int position) {
        // FragmentPagerAdapter asks for a fragment only when its manager holds none for that
        // position, so the list order fixes each page's content.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
