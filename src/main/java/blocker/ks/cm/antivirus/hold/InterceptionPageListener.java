/*
 * Forwards each ViewPager page selection to InterceptionRecordFragment: it updates the tab
 * highlight, loads that page's data, and stores the position as the fragment's tabIndex. Scroll
 * callbacks do nothing.
 */
package blocker.ks.cm.antivirus.hold;

import android.support.v4.view.ViewPager;

class InterceptionPageListener implements ViewPager.OnPageChangeListener {
    private InterceptionRecordFragment activity;
    InterceptionPageListener(InterceptionRecordFragment activity2) {
        activity = activity2;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.switchTab(position);
        activity.selectPage(position);
        activity.tabIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
