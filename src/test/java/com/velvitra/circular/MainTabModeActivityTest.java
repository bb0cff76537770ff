/*
 * Checks the tab-mode main screen. Its tabs list the feeds, and search, bookmarks and authors each
 * appear in a frame that replaces the pager until back restores it. tabTitles reads the tab texts
 * in order and is reused by ContactAndSettingsTest. assertTabsShown checks that the pager and the
 * frame are in opposite states.
 */
package com.velvitra.circular;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velvitra.circular.activities.MainTabModeActivity;

import app.adapters.MainPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainTabModeActivityTest extends Harness {

	/**
	 * Package-private and static, so other tests can read the tabs of any MainTabModeActivity.
	 */
	static List<String> tabTitles(MainTabModeActivity activity) {
		TabLayout tabs = activity.findViewById(R.id.tabs);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			titles.add(tabs.getTabAt(i).getText().toString());
		}
		return titles;
	}

	private void assertTabsShown(MainTabModeActivity activity, boolean shown) {
		// The pager and the frame must be in opposite states: one VISIBLE while the other is GONE.
		assertEquals(shown ? View.VISIBLE : View.GONE, activity.findViewById(R.id.viewpager).getVisibility());
		assertEquals(shown ? View.GONE : View.VISIBLE, activity.findViewById(R.id.frame_container).getVisibility());
	}

	@Test
	public void tabsShowTheListsAndSearchBookmarksAndAuthorsCoverThem() throws Exception {
		MainTabModeActivity activity = Robolectric.buildActivity(MainTabModeActivity.class).setup().get();
		assertEquals(Arrays.asList("Featured", "Recent", "News", "Technology", "Interviews", "Android"), tabTitles(activity));
		ViewPager pager = activity.findViewById(R.id.viewpager);
		pager.setCurrentItem(2);
		// getItem(2) is expected to return the fragment that the pager shows at index 2, so its
		// view holds the news list.
		assertEquals(MainActivityTest.NEWS, titles(((MainPagerAdapter) pager.getAdapter()).getItem(2).getView()));

		MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
		search.expandActionView();
		((SearchView) search.getActionView()).setQuery("robot", true);
		// A submitted search hides the pager and shows its results in the frame; back brings the
		// tabs back.
		assertTabsShown(activity, false);
		assertEquals(Arrays.asList("Ten questions for a robot maker"), titles(activity.findViewById(R.id.frame_container)));
		activity.onBackPressed();
		assertTabsShown(activity, true);

		// Bookmarks cover the tabs the same way; the back after it must restore them before the
		// authors list is opened.
		shadowOf(activity).clickMenuItem(R.id.menu_bookmarks);
		assertTabsShown(activity, false);
		activity.onBackPressed();
		shadowOf(activity).clickMenuItem(R.id.menu_authors);
		assertEquals(Arrays.asList("Ann Editor", "Dan Writer"), titles(activity.findViewById(R.id.frame_container)));
		activity.onBackPressed();
		assertTabsShown(activity, true);

		// Back asks to exit only once the tabs are shown again, since nothing is left to pop.
		assertBackAsksToExit(activity);
	}
}
