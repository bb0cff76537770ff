/*
 * Backs a ViewPager with fragments and tab titles added in pairs through addFragment and kept at
 * matching indexes in two lists. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the shown page's
 * fragment is resumed and the others stop at started.
 */
package app.adapters;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class MainPagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments = new ArrayList<>();
	private final List<String> titles = new ArrayList<>();

	public MainPagerAdapter(FragmentManager fm) {
		super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Logs each requested title position under the tag MainActivityPagerTitle.
		Log.d("MainActivityPagerTitle", String.valueOf(position));
		return this.titles.get(position);
	}

	@Override
	public Fragment getItem(int position) {
		return this.fragments.get(position);
	}

	public void addFragment(Fragment fragment, String title) {
		this.fragments.add(fragment);
		this.titles.add(title);
	}

}
