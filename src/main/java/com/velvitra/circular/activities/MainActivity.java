/*
 * Hosts the blog reader's main screen: a navigation drawer whose entries pick what fills a single
 * fragment container, plus toolbar search, bookmarks, authors and a contact button. setupDrawer
 * builds the drawer menu from the app settings and records each settings entry in addedEntries, so
 * that showFragmentForItem can map a menu item id back to its entry and either swap in a list
 * fragment or start a page activity. Most screens swapped into the container are pushed on the
 * fragment back stack, and onBackPressed pops them until one entry is left, then asks before
 * exiting.
 */
package com.velvitra.circular.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import blog.reader.app.fragments.AuthorsFragment;
import blog.reader.app.fragments.BookmarksFragment;
import blog.reader.app.fragments.FeaturedFragment;
import blog.reader.app.fragments.PostListFragment;
import blog.reader.app.fragments.PostListFragment.ListType;
import blog.reader.app.fragments.SearchFragment;
import app.model.CategoryFilter;
import app.util.AppUtils;

import com.velvitra.circular.R;
import com.velvitra.circular.app.AppController;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
  /**
   * Settings entries in the order they were added to the drawer; entry i has menu item id i + 2,
   * so showFragmentForItem reads it back by id minus 2.
   */
  private ArrayList<CategoryFilter> addedEntries = new ArrayList<>();
  private NavigationView navigationView;
  private DrawerLayout drawerLayout;
  private Menu menu;
  /**
   * The drawer item currently shown as checked, so the next selection can uncheck it first.
   */
  private MenuItem selectedItem;
  private SearchView searchView;
  /**
   * Entries read from the settings in setupDrawer, either the custom menu or the category menu.
   */
  private List<CategoryFilter> menuEntries;
  private AdView adView;
  /**
   * Id passed to showFragmentForItem for the start screen; onCreate sets it to 0, the home item
   * id.
   */
  private int homeIndex = 1;
  private String currentScreen;
  private static final String TAG = MainActivity.class.getSimpleName();

  /**
   * Exposes the base back handling so the exit dialog's listener can run it directly instead of
   * re-entering this class's onBackPressed, which would show the dialog again.
   */
  public void superOnBackPressed() {
    super.onBackPressed();
  }

  /**
   * Replaces the container with a page for the given link and sets the toolbar title. Unlike the
   * drawer list screens it is not added to the back stack, so it does not raise the count
   * onBackPressed checks.
   */
  private void showSocialFragment(CharSequence title, String link) {
    Fragment fragment = SocialFragment.newInstance(link);
    if (fragment != null) {
      this.drawerLayout.closeDrawer(GravityCompat.START);
      FragmentManager frgmntMngr = getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = frgmntMngr.beginTransaction();
      fragmentTransaction.replace(R.id.frame_container, fragment);
      fragmentTransaction.commit();
      setTitle(title);
    } else {
      Toast.makeText(getApplicationContext(), "Error in creating social fragment", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Maps a drawer item id to a screen: 0 is the featured home fragment, -1 the recent-posts list,
   * and any other id is an index into addedEntries offset by 2. Category, taxonomy and post_tag
   * entries become list fragments pushed on the back stack; page and custom entries start an
   * activity instead. For example id 4 reads addedEntries.get(2), the third settings entry; if its
   * type is page, PagesActivity opens for that entry.
   */
  private void showFragmentForItem(int selectedCategoryId, String titleText) {
    Fragment fragment = null;
    CategoryFilter selectedCatFilter = null;
    boolean isPage = false;
    boolean isExternalPage = false;
    PostListFragment.ListType listType;
    Log.d(TAG, String.valueOf(selectedCategoryId));
    switch (selectedCategoryId) {
      // Home Fragment
      case 0:
        fragment = new FeaturedFragment();
        break;

      // Latest Posts
      case -1:
        listType = ListType.RECENT;
        fragment = PostListFragment.newInstance(listType, null, getString(R.string.recently_added));
        break;
      // Custom Menu Items: Filter Categories
      default:
        // Ids below 2 other than 0 and -1, or beyond the added entries, give get an out-of-range
        // index and it throws.
        int menuItemIndex = selectedCategoryId - 2;
        selectedCatFilter = addedEntries.get(menuItemIndex);
        Log.d(TAG, String.valueOf(selectedCategoryId));
        Log.d(TAG, selectedCatFilter.getType());

        // Types are matched exactly and case-sensitively; an unmatched type leaves both the
        // fragment and the flags unset and ends in the error toast below.
        if (selectedCatFilter.getType().equals("category")) {
          listType = ListType.CATEGORY;
          fragment = PostListFragment.newInstance(listType, selectedCatFilter.getId(), selectedCatFilter.getTitle());
        } else if (selectedCatFilter.getType().equals("taxonomy")) {
          listType = ListType.TAXONOMY;
          fragment = PostListFragment.newInstance(listType, selectedCatFilter.getId(), selectedCatFilter.getTitle());
        } else if (selectedCatFilter.getType().equals("post_tag")) {
          listType = ListType.POST_TAG;
          fragment = PostListFragment.newInstance(listType, selectedCatFilter.getId(), selectedCatFilter.getTitle());
        } else if (selectedCatFilter.getType().equals("page")) {
          isPage = true;
        } else if (selectedCatFilter.getType().equals("custom")) {
          isExternalPage = true;
        }
        break;
    }

    // Activities launched for pages keep their own title, so the toolbar title only changes when a
    // fragment replaces the container.
    if (!isPage && !isExternalPage) {
      setTitle(titleText);
    }

    if (fragment != null) {
      FragmentManager frgmntMngr = getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = frgmntMngr.beginTransaction();
      // Each pushed screen adds one back-stack entry; onBackPressed counts these to decide between
      // popping and offering to exit.
      fragmentTransaction.replace(R.id.frame_container, fragment);
      // Add to fragment transcation stack 
      fragmentTransaction.addToBackStack(null);
      fragmentTransaction.commit();
    } else {
      Intent intent = null;
      // Pages
      if (isPage) {
        intent = new Intent();
        intent.setClass(this, PagesActivity.class);
        // The page id takes a "P" prefix, e.g. "42" becomes "P42".
        intent.putExtra("post_id", "P" + selectedCatFilter.getId());
        intent.putExtra("post_title", selectedCatFilter.getTitle());
      }
      // External WebPages
      else if (isExternalPage) {
        intent = new Intent();
        intent.setClass(this, ExternalPageActivity.class);
        // The custom entry's URL is passed as is to ExternalPageActivity.
        intent.putExtra("httpURL", selectedCatFilter.getUrl());
      }

      if (intent != null) {
        startActivity(intent);
      } else {
        Toast.makeText(getApplicationContext(), "Error in creating fragment", Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * Fills the drawer header, wires the two social buttons, and builds the drawer menu. The menu
   * starts with home (id 0) and recently added (id -1), then one item per settings entry with ids
   * counting up from 2 in list order; all items share group 0 and order 1. Each entry is also
   * appended to addedEntries, keeping list index equal to id minus 2.
   */
  private void setupDrawer() {
    View navigationHeaderView = this.navigationView.getHeaderView(0);
    Button fb_btn = navigationHeaderView.findViewById(R.id.facebook_btn);
    Button tw_btn = navigationHeaderView.findViewById(R.id.twitter_btn);
    TextView appName = navigationHeaderView.findViewById(R.id.appName);
    TextView appVersion = navigationHeaderView.findViewById(R.id.appVersionBuild);
    ImageView appIcon = navigationHeaderView.findViewById(R.id.appIcon);
    appIcon.setImageResource(R.drawable.drawer_icon);
    appName.setText(R.string.app_name);
    // If the package lookup fails, the version label keeps whatever text the layout gave it.
    try {
      PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
      String appVer = "Version " + pInfo.versionName;
      appVersion.setText(appVer);
    } catch (PackageManager.NameNotFoundException e) {
    }
    
    fb_btn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        MainActivity.this.showSocialFragment(MainActivity.this.getString(R.string.follow_facebook), "https://www.facebook.com/SamplePage");
      }
    });
    tw_btn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        MainActivity.this.showSocialFragment(MainActivity.this.getString(R.string.follow_twitter), "https://twitter.com/SampleHandle");
      }
    });
    this.menu = this.navigationView.getMenu();
    // Any menu type other than custom_menu, including an unexpected value, falls back to the
    // category menu.
    String navOption = AppController.getInstance().getSettings().getMenuType();
    if (navOption.equals("custom_menu")) {
      this.menuEntries = AppController.getInstance().getSettings().getCustomMenu();
    } else {
      this.menuEntries = AppController.getInstance().getSettings().getCategoryMenu();
    }
    int menuItemId = 0;
    // Home starts checked and becomes selectedItem, matching the screen onCreate shows when
    // started without extras.
    this.selectedItem = this.menu.add(0, 0, 1, getString(R.string.home)).setChecked(true);
    menuItemId++;
    this.menu.add(0, -1, 1, getString(R.string.recently_added)).setChecked(false);
    menuItemId++;
    for (CategoryFilter item : this.menuEntries) {
      this.addedEntries.add(item);
      this.menu.add(0, menuItemId++, 1, item.getTitle());
    }
    // Walks the navigation view's children and, for each ListView child, notifies the adapter
    // wrapped inside its header adapter so the list redraws with the added items; when no child is
    // a ListView the loop does nothing.
    int navChildCount = this.navigationView.getChildCount();
    for (int i = 0; i < navChildCount; i++) {
      View navChild = this.navigationView.getChildAt(i);
      if (navChild != null && (navChild instanceof ListView)) {
         HeaderViewListAdapter navHeaderAdapter = 
          (HeaderViewListAdapter)((ListView)navChild).getAdapter();
        BaseAdapter menuAdapter = (BaseAdapter)navHeaderAdapter.getWrappedAdapter();
        menuAdapter.notifyDataSetChanged();
      }      
    }
  }

  @Override
  public boolean onNavigationItemSelected(MenuItem menuItem) {
    this.drawerLayout.closeDrawer(GravityCompat.START);
    this.selectedItem.setChecked(false);
    menuItem.setChecked(true);
    this.selectedItem = menuItem;
    showFragmentForItem(menuItem.getItemId(), menuItem.getTitle().toString());
    return true;
  }

  /**
   * Back closes an open drawer first. Otherwise, with more than one back-stack entry it pops the
   * latest screen and clears the drawer check mark; with one or none, an exit confirmation
   * appears. For example, home (1 entry) then a category (2 entries): back pops to 1, and the next
   * back asks to exit.
   */
  public void onBackPressed() {
    int index;
    if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
      this.drawerLayout.closeDrawer(GravityCompat.START);
    } else {
      index = getSupportFragmentManager().getBackStackEntryCount();
      Log.d(TAG, "Count: " + index);
      if (index > 1) {
        this.selectedItem.setChecked(false);
        getSupportFragmentManager().popBackStack();
      } else {
        AlertDialog.Builder dialogBuilder = 
          new AlertDialog.Builder(this, R.style.AlertDialogCustom_Destructive);
        dialogBuilder.setTitle(R.string.exit_title);
        dialogBuilder.setMessage(R.string.exit_message);
        dialogBuilder.setNegativeButton(android.R.string.no, null);
        dialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              MainActivity.this.superOnBackPressed();
              MainActivity.this.finish();
            }
          });
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
      }
    }
  }

  /**
   * Forwards configuration changes to the drawer layout so it updates for the new configuration
   * too.
   */
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    this.drawerLayout.dispatchConfigurationChanged(newConfig);
  }

  /**
   * The drawer layout and navigation view must be assigned before setupDrawer runs and before any
   * screen is shown, since both use them. A fresh start shows home or the screen named by the
   * intent extras; on recreation the fragment manager restores the previous fragments, so nothing
   * new is added.
   */
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // Replaces the field's initial 1 with 0, the home item id.
    this.homeIndex = 0;

    AppUtils.applyRtlLayout(this);
    Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    FloatingActionButton fab = (FloatingActionButton)findViewById(R.id.fab);
    fab.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          Intent intent = new Intent();
          intent.setClass(MainActivity.this, ContactActivity.class);
          MainActivity.this.startActivity(intent);
        }
      });
    // The ad view stays hidden until an ad loads; on failure it remains gone and only a log line
    // is written.
    adView = (AdView)findViewById(R.id.adView);
    Log.d(TAG, "Ads: Loading Ads");
    adView.setVisibility(View.GONE);
    AdRequest request = new AdRequest.Builder().build();
    adView.loadAd(request);
    adView.setAdListener(new AdListener() {
        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
          Log.d(TAG, "Ads: Failed to Load Ads");
          super.onAdFailedToLoad(adError);
        }

        @Override
        public void onAdLoaded() {
          Log.d(TAG, "Ads: Loaded Ads");
          super.onAdLoaded();
          adView.setVisibility(View.VISIBLE);
        }
    });

    this.drawerLayout = ((DrawerLayout)findViewById(R.id.drawer_layout));
    // The toggle links the toolbar's navigation button to the drawer; syncState sets its icon to
    // match the drawer's current open or closed state.
    ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, toolbar, R.string.app_name, R.string.app_name);
    this.drawerLayout.addDrawerListener(drawerToggle);
    drawerToggle.syncState();
    this.navigationView = ((NavigationView)findViewById(R.id.nav_view));
    this.navigationView.setNavigationItemSelectedListener(this);
    setupDrawer();

    if (savedInstanceState == null) {
      if (getIntent().getExtras() == null) {
        String home = getString(R.string.home);
        showFragmentForItem(this.homeIndex, home);
      } else {
        // The extra is a numeric string in the same id scheme as the drawer. A non-numeric value
        // makes Integer.parseInt throw NumberFormatException.
        String categoryIdSelected = getIntent().getExtras().getString("intent_cat_id");
        // Without a category id nothing is shown
        if (categoryIdSelected != null) {
          String categorySelected = getIntent().getExtras().getString("intent_cat_name");
          // For example intent_cat_id "-1" opens the recent list and "2" the first settings entry.
          showFragmentForItem(Integer.parseInt(categoryIdSelected), categorySelected);
        }
      }
    }
  }

  /**
   * Inflates the toolbar menu and wires the search field. Submitting a query collapses and clears
   * the search view, logs the query with the app tracker, and pushes a SearchFragment over the
   * current screen with a title naming the query. Returning false from onQueryTextChange leaves
   * typing to the view's default handling.
   */
  public boolean onCreateOptionsMenu(final Menu menu) {
    getMenuInflater().inflate(R.menu.menu_main, menu);
    SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
    this.searchView = (SearchView)menu.findItem(R.id.
      action_search).getActionView();
    this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
        public boolean onQueryTextChange(String s) {
          return false;
        }
            
        public boolean onQueryTextSubmit(String query) {
          MainActivity.this.setTitle("Search Results for: " + query);

          MainActivity.this.searchView.onActionViewCollapsed();
          MainActivity.this.searchView.setQuery("", false);
          MainActivity.this.searchView.clearFocus();
          menu.findItem(R.id.action_search).collapseActionView();
          MainActivity.this.currentScreen = "Search";
          Fragment searchFragment = SearchFragment.newInstance(query);
          AppController.getInstance().getTracker().trackSearch(query);
          if (searchFragment != null) {
            FragmentManager frgmntMngr = MainActivity.this.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = frgmntMngr.beginTransaction();
            fragmentTransaction.replace(R.id.frame_container, searchFragment);
            // Add to fragment transcation stack 
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
          } else {
            Toast.makeText(MainActivity.this.getApplicationContext(), "Error in creating search fragment", Toast.LENGTH_LONG).show();
          }
          return true;
        }
      });
    this.searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
    return super.onCreateOptionsMenu(menu);
  }

  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Settings opens its own activity; bookmarks and authors replace the container on the back stack
   * like drawer screens, each with its own title. Other items go to the base handler.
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
      this.drawerLayout.closeDrawer(GravityCompat.START);
      FragmentManager frgmntMngr = getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = frgmntMngr.beginTransaction();
      fragmentTransaction.replace(R.id.frame_container, bookmarksFragment);
      // Add to fragment transcation stack 
      fragmentTransaction.addToBackStack(null);
      fragmentTransaction.commit();
      setTitle(getString(R.string.my_bookmark));
      return true;
    }
    if (item.getItemId() == R.id.menu_authors) {
      Fragment authorsFragment = new AuthorsFragment();
      this.drawerLayout.closeDrawer(GravityCompat.START);
      FragmentManager frgmntMngr = getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = frgmntMngr.beginTransaction();
      fragmentTransaction.replace(R.id.frame_container, authorsFragment);
      // Add to fragment transcation stack 
      fragmentTransaction.addToBackStack(null);
      fragmentTransaction.commit();
      setTitle(getString(R.string.action_authors));
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Reports this screen to the app tracker under the class's simple name each time it returns to
   * the foreground.
   */
  public void onResume() {
    super.onResume();
    AppController.getInstance().getTracker().trackScreen(this, TAG);
  }
}
