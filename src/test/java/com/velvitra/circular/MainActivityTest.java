/*
 * Exercises the main screen against the stub site. The tests cover the home feed with its ad
 * slots, the drawer's entries and what each opens, the header's social buttons, category extras,
 * search, the options menu and tapping posts, including a password-protected one. Each test builds
 * a fresh MainActivity through start and reads it with Harness helpers, which idle the main looper
 * and wait for list rows before returning texts. NEWS is shared with MainTabModeActivityTest,
 * whose news tab must list the same titles.
 */
package com.velvitra.circular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.material.navigation.NavigationView;
import com.velvitra.circular.activities.ExternalPageActivity;
import com.velvitra.circular.activities.MainActivity;
import com.velvitra.circular.activities.PagesActivity;
import com.velvitra.circular.activities.PostViewActivity;
import com.velvitra.circular.activities.SettingsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends Harness {
	/**
	 * The news category's titles in list order; the second one is the protected post that the last
	 * test taps.
	 */
	static final List<String> NEWS = Arrays.asList("City council opens the new library", "Members only: the budget draft");

	/**
	 * A null intent gives a plain launch; an intent with category extras opens straight into that
	 * category.
	 */
	private MainActivity start(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private Menu drawer(MainActivity activity) {
		return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
	}

	@Test
	public void startShowsTheHomeFeedAndTheDrawer() throws Exception {
		MainActivity activity = start(null);
		View frame = activity.findViewById(R.id.frame_container);
		// Position 3 of the home list is expected to hold an ad card; the test waits until the
		// card is hidden, the state it reaches when no ad loads.
		View adCard = list(frame).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.adCardView);
		await(() -> adCard.getVisibility() == View.GONE);
		View banner = activity.findViewById(R.id.adView);
		assertEquals(View.GONE, banner.getVisibility());
		((AdListener) ReflectionHelpers.getField(banner, "adListener")).onAdLoaded();
		assertEquals(View.VISIBLE, banner.getVisibility());
		// The first four rows mix section headings with posts, so only that prefix is compared and
		// rows further down are left out.
		assertEquals(Arrays.asList("Top stories", "City council opens the new library", "Phones get faster", "Interviews"),
				titles(frame).subList(0, 4));

		List<String> entries = new ArrayList<>();
		// The drawer lists fixed entries first, then the site's categories, then a page and a
		// custom link, in that order.
		for (int i = 0; i < drawer(activity).size(); i++) {
			entries.add(drawer(activity).getItem(i).getTitle().toString());
		}
		assertEquals(Arrays.asList("Home", "Recently added", "News", "Technology", "Interviews", "Android", "About us", "Shop"),
				entries);
		View header = ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0);
		assertEquals("Circular", ((TextView) header.findViewById(R.id.appName)).getText().toString());
		assertEquals("Version 1.0", ((TextView) header.findViewById(R.id.appVersionBuild)).getText().toString());
		assertNotNull(((ImageView) header.findViewById(R.id.appIcon)).getDrawable());
	}

	@Test
	public void drawerShowsEachFilteredListAndBackPopsThenAsksToExit() throws Exception {
		MainActivity activity = start(null);
		View frame = activity.findViewById(R.id.frame_container);
		// The item ids passed here select drawer entries as the assertions show: -1 gives the
		// recent list, 2 News, 4 Interviews and 5 Android.
		drawer(activity).performIdentifierAction(-1, 0);
		assertEquals(Arrays.asList("City council opens the new library", "Phones get faster"), titles(frame).subList(0, 2));
		// The adapter's count covers all six recent posts, including rows not laid out on screen.
		assertEquals(6, list(frame).getAdapter().getItemCount());
		drawer(activity).performIdentifierAction(2, 0);
		assertEquals(NEWS, titles(frame));
		drawer(activity).performIdentifierAction(4, 0);
		List<String> interviews = Arrays.asList("A talk with the festival's director", "Ten questions for a robot maker");
		assertEquals(interviews, titles(frame));
		drawer(activity).performIdentifierAction(5, 0);
		assertEquals(Arrays.asList("Phones get faster", "Learning Java in a weekend"), titles(frame));
		// The title follows the chosen category, so it reads Android after id 5.
		assertEquals("Android", activity.getTitle().toString());

		// Back returns to the previous list, Interviews, rather than the home feed, so each drawer
		// choice is stacked.
		activity.onBackPressed();
		assertEquals(interviews, titles(frame));

		// A fresh activity has nothing to pop, so back there goes straight to the exit question.
		assertBackAsksToExit(start(null));
	}

	@Test
	public void pageAndCustomEntriesOpenTheirScreens() throws Exception {
		MainActivity activity = start(null);
		// Id 6 is the page entry: it opens PagesActivity with the page's id, and that screen
		// fetches the page text from the site.
		drawer(activity).performIdentifierAction(6, 0);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(PagesActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("P100", page.getStringExtra("post_id"));
		PagesActivity pages = Robolectric.buildActivity(PagesActivity.class, page).setup().get();
		TextView content = pages.findViewById(R.id.description);
		// The page text arrives asynchronously, so the test waits for its opening words.
		await(() -> content.getText().toString().startsWith("We write about our city"));

		// Id 7 is the custom link entry: it opens ExternalPageActivity, whose WebView must load
		// the configured address.
		drawer(activity).performIdentifierAction(7, 0);
		Intent custom = shadowOf(activity).getNextStartedActivity();
		assertEquals(ExternalPageActivity.class.getName(), custom.getComponent().getClassName());
		View web = Robolectric.buildActivity(ExternalPageActivity.class, custom).setup().get().getWindow().getDecorView();
		assertEquals("https://shop.postsite.example/", shadowOf(first(web, WebView.class)).getLastLoadedUrl());
	}

	@Test
	public void headerButtonsShowTheSocialPages() {
		MainActivity activity = start(null);
		View header = ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0);
		// Header buttons show the social page in a WebView inside the main frame rather than in
		// another activity; idling lets the pending screen change run.
		header.findViewById(R.id.facebook_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WebView page = first(activity.findViewById(R.id.frame_container), WebView.class);
		assertEquals("https://www.facebook.com/SamplePage", shadowOf(page).getLastLoadedUrl());
		assertEquals("Follow us on Facebook", activity.getTitle().toString());
		header.findViewById(R.id.twitter_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The WebView is looked up again because the second click replaces the frame's content.
		page = first(activity.findViewById(R.id.frame_container), WebView.class);
		assertEquals("https://twitter.com/SampleHandle", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void categoryExtrasShowThatList() throws Exception {
		// These extras select the same list that drawer id 2 gives, and they name the title.
		MainActivity activity = start(new Intent().putExtra("intent_cat_id", "2").putExtra("intent_cat_name", "News"));
		assertEquals(NEWS, titles(activity.findViewById(R.id.frame_container)));
		assertEquals("News", activity.getTitle().toString());
	}

	@Test
	public void searchShowsTheSitesResultsAndIsTracked() throws Exception {
		MainActivity activity = start(null);
		// Idling first lets the toolbar menu be built, so the search item exists.
		shadowOf(Looper.getMainLooper()).idle();
		MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
		search.expandActionView();
		((SearchView) search.getActionView()).setQuery("LIBRARY", true);
		// An uppercase query still finds the lowercase title, and the title shows the query as
		// typed.
		assertEquals(Arrays.asList("City council opens the new library"), titles(activity.findViewById(R.id.frame_container)));
		assertEquals("Search Results for: LIBRARY", activity.getTitle().toString());
		// logged matches the analytics log entry by its start, event name then parameter.
		assertTrue(logged("search search_term=LIBRARY"));
	}

	@Test
	public void menuShowsAuthorsAndOpensSettings() throws Exception {
		MainActivity activity = start(null);
		shadowOf(activity).clickMenuItem(R.id.menu_authors);
		assertEquals(Arrays.asList("Ann Editor", "Dan Writer"), titles(activity.findViewById(R.id.frame_container)));
		// Each author row shows its post count as text, here three posts.
		assertTrue(texts(activity.findViewById(R.id.frame_container)).contains("3 posts"));
		shadowOf(activity).clickMenuItem(R.id.menu_settings);
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tapOpensAPostAndAProtectedOneAsksForItsPassword() throws Exception {
		MainActivity activity = start(new Intent().putExtra("intent_cat_id", "2").putExtra("intent_cat_name", "News"));
		RecyclerView list = list(activity.findViewById(R.id.frame_container));
		// Row 1 is the protected post: a wrong password shows a toast and starts nothing.
		tap(list, 1);
		answerPassword("guess");
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Row 0 opens directly, passing the post's id and title to PostViewActivity.
		tap(list, 0);
		Intent post = shadowOf(activity).getNextStartedActivity();
		assertEquals(PostViewActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("P1", post.getStringExtra("post_id"));
		assertEquals("City council opens the new library", post.getStringExtra("post_title"));
	}
}
