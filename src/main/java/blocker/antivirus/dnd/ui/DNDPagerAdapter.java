/*
 * Serves fragments to the pager in the order they were added, with the page count equal to the
 * number added; the activity adds both pages before calling setAdapter.
 */
package blocker.antivirus.dnd.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

final class DNDPagerAdapter extends FragmentPagerAdapter {
   
	private List<Fragment> fragments = new ArrayList<Fragment>();
	public DNDPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public final void addFragment(Fragment fragment){
		fragments.add(fragment);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
