/*
 * Serves a fixed map of page views to a ViewPager, turning each position into a PagerType key with
 * PagerType.fromCode and adding or removing that key's view in the container. The page count is
 * the map size.
 */
package blocker.ks.cm.antivirus.antiharass.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import blocker.ks.cm.antivirus.antiharass.components.PagerItemBase;
import blocker.ks.cm.antivirus.antiharass.components.PagerType;

import java.util.HashMap;

public final class ComponentPagerAdapter extends PagerAdapter {

    private HashMap<PagerType, PagerItemBase> pageMap;

    public ComponentPagerAdapter(final HashMap<PagerType, PagerItemBase> map) {
        pageMap = map;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page view itself is returned as the key, so isViewFromObject can match it by
        // identity; every position below getCount must map to a key present in the map.
        container.addView(pageMap.get(PagerType.fromCode(position)));
        return pageMap.get(PagerType.fromCode(position));
    }

    @Override
    public int getCount() {
        return pageMap.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // The same position-to-key lookup finds the view that instantiateItem added.
        container.removeView(pageMap.get(PagerType.fromCode(position)));
    }

}
