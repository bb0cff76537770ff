/*
 * Shows the blog feeds as swipeable tabs, with a separate frame container that covers the tabs for
 * search results, bookmarks and authors. setupViewPager builds one page per feed from the app
 * settings, and onCreate then binds the tab strip to the pager. fragmentShown records whether the
 * frame container is covering the tabs; the search and menu handlers set it and call
 * setFragmentMode(true), and onBackPressed clears it to bring the tabs back or, when already on
 * the tabs, asks before exiting.
 */
package com.velvitra.circular.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.adapters.MainPagerAdapter;
import app.model.CategoryFilter;
import blog.reader.app.fragments.AuthorsFragment;
import blog.reader.app.fragments.BookmarksFragment;
import blog.reader.app.fragments.FeaturedFragment;
import blog.reader.app.fragments.PostListFragment;
import blog.reader.app.fragments.PostListFragment.ListType;
import blog.reader.app.fragments.SearchFragment;

import com.velvitra.circular.R;
import com.velvitra.circular.app.AppController;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class MainTabModeActivity extends AppCompatActivity {
  private List<CategoryFilter> menuEntries;
  private FrameLayout frameContainer;
  private ViewPager viewPager;
  private MainPagerAdapter pagerAdapter;
  private SearchView searchView;
  private TabLayout tabLayout;
  private Toolbar toolbar;

  /**
   * True while a search, bookmarks or authors screen covers the tabs.
   */
  private boolean fragmentShown = false;
  /**
   * Set only when the category menu is used; it adds the Featured tab in front.
   */
  private boolean featuredEnabled = false;

  /**
   * Exposes the base back handling for the exit dialog's listener, so confirming does not re-enter
   * this class's onBackPressed.
   */
  public void superOnBackPressed() {
    super.onBackPressed();
  }

  /**
   * Toggles between showing the pager with its tabs and showing the frame container. All three
   * views are looked up in onCreate, so this only works once onCreate has finished.
   */
  private void setFragmentMode(boolean enabled) {
    if (enabled) {
      this.viewPager.setVisibility(View.GONE);
      this.tabLayout.setVisibility(View.GONE);
      this.frameContainer.setVisibility(View.VISIBLE);
    } else {
      this.viewPager.setVisibility(View.VISIBLE);
      this.tabLayout.setVisibility(View.VISIBLE);
      this.frameContainer.setVisibility(View.GONE);
    }
  }

  /**
   * Tab order is Featured (category menu only), then Recent, then each supported entry in menu
   * order. Tab titles are the entry titles.
   */
  private void setupViewPager(ViewPager viewPager) {
    this.pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
    // Any menu type other than custom_menu falls back to the category menu and turns on the
    // Featured tab.
    String displayMode = AppController.getInstance().getSettings().getMenuType();
    if (displayMode.equals("custom_menu")) {
      this.menuEntries = AppController.getInstance().getSettings().getCustomMenu();
    } else {
      this.menuEntries = AppController.getInstance().getSettings().getCategoryMenu();
      featuredEnabled = true;
    }

    if (featuredEnabled) {
      this.pagerAdapter.addFragment(new FeaturedFragment(), "Featured");
    }
    this.pagerAdapter.addFragment(PostListFragment.newInstance(ListType.RECENT, null, getString(R.string.recently_added)), "Recent");
    // Page and custom entries get no tab here; only the three list types become pages.
    for (CategoryFilter item : this.menuEntries) {
      if (item.getType().equals("category")) {
        this.pagerAdapter
          .addFragment(PostListFragment.newInstance(ListType.CATEGORY, item.getId(), item.getTitle()), item.getTitle());
      } else if (item.getType().equals("taxonomy")) {
        this.pagerAdapter
          .addFragment(PostListFragment.newInstance(ListType.TAXONOMY, item.getId(), item.getTitle()), item.getTitle());
      } else if (item.getType().equals("post_tag")) {
        this.pagerAdapter
          .addFragment(PostListFragment.newInstance(ListType.POST_TAG, item.getId(), item.getTitle()), item.getTitle());
      } else if (item.getType().equals("page")) {
      } else if (item.getType().equals("custom")) {
      }
    }
    viewPager.setAdapter(this.pagerAdapter);
    // Keeps two pages on each side of the current one alive, so neighbouring feeds are not rebuilt
    // on every swipe.
    viewPager.setOffscreenPageLimit(2);
    // The listener reacts to no page events.
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
      public void onPageSelected(int position) {}
      public void onPageScrollStateChanged(int state) {}
    });
  }

  /**
   * Back from a covering screen only flips visibility back to the tabs; the fragments committed to
   * the back stack stay there, and one back press returns to the tabs however many screens were
   * opened. On the tabs, back asks before exiting.
   */
  public void onBackPressed() {
    if (fragmentShown) {
      fragmentShown = false;
      setFragmentMode(fragmentShown);
    } else {
      AlertDialog.Builder dialogBuilder =
              new AlertDialog.Builder(MainTabModeActivity.this, R.style.AlertDialogCustom_Destructive);
      dialogBuilder.setTitle(R.string.exit_title);
      dialogBuilder.setMessage(R.string.exit_message);
      dialogBuilder.setNegativeButton(
        android.R.string.no,
        null
      );
      dialogBuilder.setPositiveButton(
        android.R.string.yes,
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            MainTabModeActivity.this.superOnBackPressed();
            MainTabModeActivity.this.finish();
          }
        }
      );
      AlertDialog dialog = dialogBuilder.create();
      dialog.show();
    }
  }

  /**
   * The pager is filled before setupWithViewPager, so the tab strip takes its tab count and titles
   * from the adapter.
   */
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main_tabmode);
    this.toolbar = (Toolbar)findViewById(R.id.toolbar);
    setSupportActionBar(this.toolbar);

    this.frameContainer = (FrameLayout)findViewById(R.id.frame_container);

    this.viewPager = (ViewPager)findViewById(R.id.viewpager);
    setupViewPager(this.viewPager);
    this.tabLayout = (TabLayout)findViewById(R.id.tabs);
    this.tabLayout.setupWithViewPager(this.viewPager);
  }

  /**
   * Submitting a query collapses and clears the search view, puts a SearchFragment in the frame
   * container and covers the tabs with it. Returning false from onQueryTextChange leaves typing to
   * the view's default handling.
   */
  public boolean onCreateOptionsMenu(final Menu menu) {
    getMenuInflater().inflate(R.menu.menu_main, menu);
    SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
    this.searchView = (SearchView)menu.findItem(R.id.action_search).getActionView();
    this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      public boolean onQueryTextChange(String newText) {
        return false;
      }
      public boolean onQueryTextSubmit(String s) {
        MainTabModeActivity.this.searchView.onActionViewCollapsed();
        MainTabModeActivity.this.searchView.setQuery("", false);
        MainTabModeActivity.this.searchView.clearFocus();
        menu.findItem(R.id.action_search).collapseActionView();
        Fragment searchFragment = SearchFragment.newInstance(s);
        if (searchFragment != null) {
          fragmentShown = true;
          FragmentManager frgmntMngr = MainTabModeActivity.this.getSupportFragmentManager();
          FragmentTransaction fragmentTransaction = frgmntMngr.beginTransaction();
          fragmentTransaction.replace(R.id.frame_container, searchFragment);
          // Add to fragment transcation stack 
          fragmentTransaction.addToBackStack(null);
          fragmentTransaction.commit();
          setFragmentMode(true);
        } else {
          Toast.makeText(MainTabModeActivity.this.getApplicationContext(), "Error in creating search fragment", Toast.LENGTH_LONG).show();
        }
        return true;
      }
    });
    this.searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Settings opens its own activity; bookmarks and authors replace the frame container content,
   * mark it shown and cover the tabs, as a search does. Other items go to the base handler.
   */
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menu_settings) {
      Intent intent = new Intent();
      intent.setClass(this, SettingsActivity.class);
      startActivity(intent);
      return true;
    }

    if (item.getItemId() == R.id.menu_bookmarks) {
      Fragment bookmarksFragment = new BookmarksFragment();
      fragmentShown = true;
      FragmentManager frgmntMngr = getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = frgmntMngr.beginTransaction();
      fragmentTransaction.replace(R.id.frame_container, bookmarksFragment);
      // Add to fragment transcation stack 
      fragmentTransaction.addToBackStack(null);
      fragmentTransaction.commit();
      setFragmentMode(true);
      return true;
    }

    if (item.getItemId() == R.id.menu_authors) {
      Fragment authorsFragment = new AuthorsFragment();
      fragmentShown = true;
      FragmentManager frgmntMngr = getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = frgmntMngr.beginTransaction();
      fragmentTransaction.replace(R.id.frame_container, authorsFragment);
      // Add to fragment transcation stack 
      fragmentTransaction.addToBackStack(null);
      fragmentTransaction.commit();
      setFragmentMode(true);
      return true;
    }

    return super.onOptionsItemSelected(item);
  }
}
