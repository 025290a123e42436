/*
 * Hosts three level-pack lists in a tabbed pager (recent, online, created) and a toolbar whose
 * create, search and sort actions change with the selected tab. It also drives creating and
 * publishing packs. Tab changes, search expand and collapse, and terms acceptance all lead to
 * updateToolbarMenu, which recomputes which actions show. Publishing runs through a chain of
 * dialogs: without a logged-in account, the pack id waits in pendingPublishId while the login
 * screen runs; the confirmation and progress dialogs follow, and success reloads the created and
 * online tabs. Search is a separate fragment shown in place of the pager container, which is
 * hidden while search is up.
 */
package com.zaldevo.slider.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.zaldevo.slider.R;
import com.zaldevo.slider.ui.fragment.ApiLevelPackListFragment;
import com.zaldevo.slider.ui.fragment.ApiLevelPackListFragment.SortOrder;
import com.zaldevo.slider.ui.fragment.CreatedLevelPackListFragment;
import com.zaldevo.slider.ui.fragment.LevelPackListFragment;
import com.zaldevo.slider.ui.fragment.MessageDialogFragment;
import com.zaldevo.slider.ui.fragment.NameLevelPackDialogFragment;
import com.zaldevo.slider.ui.fragment.RecentsLevelPackListFragment;
import com.zaldevo.slider.ui.fragment.SearchLevelPackListFragment;
import com.zaldevo.slider.ui.fragment.SimpleDialogFragment;
import com.lorsavia.api.model.LevelPackRegistry;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.api.SessionManager;
import adapter.TaggedFragmentPagerAdapter;
import base.AbstractActivity;
import app.analytics.LevelPackDatabase;
import app.slider.util.AppPrefs;
import app.ui.PublishLevelPackDialogFragment;
import app.ui.PublishProgressDialogFragment;

public class LevelPackSelectActivity extends AbstractActivity
    implements ViewPager.OnPageChangeListener, NameLevelPackDialogFragment.Listener,
    PublishProgressDialogFragment.PublishResultListener, PublishLevelPackDialogFragment.PublishListener,
    SimpleDialogFragment.DialogCallback, CreatedLevelPackListFragment.CreateListener, ApiLevelPackListFragment.TosListener {

  /**
   * Ordinals must equal pager positions, because several methods pass ordinal() where the adapter
   * expects a position, and the names double as fragment tags. DOWNLOADED is position 0, shown
   * under the RECENT title.
   */
  public enum LevelPackTab {
    DOWNLOADED,
    API,
    CREATED
  }

  public static Intent createIntent(Context context) {
    return new Intent(context, LevelPackSelectActivity.class);
  }

  @BindView(R.id.root) ViewGroup mRoot;
  @BindView(R.id.viewPager) ViewPager mViewPager;
  @BindView(R.id.toolbar) Toolbar mToolbar;
  @BindView(R.id.toolbar_image) ImageView mToolbarImage;
  @BindView(R.id.tabLayout) TabLayout mTabLayout;
  @BindView(R.id.viewPagerContainer) ViewGroup mViewPagerContainer;

  private LevelPackDatabase levelPackStore;
  private LevelPackPagerAdapter pagerAdapter;
  private SessionManager accountManager;
  private AppPrefs appPrefs;
  /**
   * Null until search is first opened, unless it is restored by its "search" tag after recreation.
   */
  private SearchLevelPackListFragment searchFragment;
  /**
   * Id of the pack waiting to be published once login finishes; 0 means none. It is saved in the
   * instance state so it survives the activity being recreated while the login screen is shown.
   */
  private long pendingPublishId;

  @Override
  public void setupLayout() {
    setContentView(R.layout.activity_level_select);
  }

  @Override
  public void initContent(Bundle savedInstanceState) {
    levelPackStore = new LevelPackDatabase(this);
    accountManager = SessionManager.getInstance();
    appPrefs = new AppPrefs(this);
    if (savedInstanceState != null) {
      pendingPublishId = savedInstanceState.getLong("pendingPublish", 0);
    }
    // Reuses the search fragment the fragment manager restored after recreation, instead of adding
    // a second one.
    searchFragment = (SearchLevelPackListFragment) getSupportFragmentManager().findFragmentByTag("search");
    mToolbarImage.setImageResource(R.drawable.ic_levels);
    mToolbar.setBackgroundColor(getResources().getColor(R.color.pink));
    mToolbar.setNavigationIcon(R.drawable.ic_back);
    mToolbar.setNavigationOnClickListener(this::onNavigationClick);
    mToolbar.inflateMenu(R.menu.level);
    mToolbar.setOnMenuItemClickListener(this::onToolbarMenuItem);
    final MenuItem searchItem = mToolbar.getMenu().findItem(R.id.action_search);
    // Expanding the search action shows the search fragment and collapsing hides it; the back
    // button also collapses it through collapseActionView.
    searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
      @Override
      public boolean onMenuItemActionExpand(MenuItem item) {
        showSearch(false);
        return true;
      }

      @Override
      public boolean onMenuItemActionCollapse(MenuItem item) {
        hideSearch();
        return true;
      }
    });
    final SearchView searchView = (SearchView) searchItem.getActionView();
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextChange(String query) {
        // Returning false leaves text changes to the SearchView's default handling, so the list is
        // only queried on submit.
        return false;
      }

      @Override
      public boolean onQueryTextSubmit(String query) {
        // searchFragment is already set here because expanding the action view ran showSearch.
        // Clearing focus dismisses the keyboard.
        searchFragment.setQuery(query);
        searchView.clearFocus();
        return true;
      }
    });
    pagerAdapter = new LevelPackPagerAdapter(getSupportFragmentManager());
    mViewPager.setAdapter(pagerAdapter);
    mViewPager.addOnPageChangeListener(this);
    // With three pages, a limit of 2 keeps all of them alive whatever tab is selected, so lookups
    // of the online and created fragments by position can find them.
    mViewPager.setOffscreenPageLimit(2);
    // The change listener fires only on later changes, so this call sets the menu for the starting
    // tab.
    onPageSelected(mViewPager.getCurrentItem());
    mTabLayout.setupWithViewPager(mViewPager, true);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putLong("pendingPublish", pendingPublishId);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1 is the login screen opened from the account-required dialog. Only the login
    // state is checked, not resultCode; if the user is still logged out, the pending id stays for
    // a later try.
    if (requestCode == 1 && accountManager.isLoggedIn()) {
      PublishLevelPackDialogFragment.newInstance(pendingPublishId)
          .show(getSupportFragmentManager(), "publishConfirm");
      pendingPublishId = 0;
    }
  }

  @Override
  public void onBackPressed() {
    // While search is showing, back collapses the search action, which hides the search fragment
    // through the collapse listener, instead of leaving the screen.
    if (searchFragment != null && searchFragment.isVisible()) {
      mToolbar.collapseActionView();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    // Noop
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // Noop
  }

  @Override
  public void onPageSelected(int position) {
    updateToolbarMenu();
  }

  @Override
  public void onCreateLevelPack() {
    NameLevelPackDialogFragment.newInstance().show(getSupportFragmentManager(), "createName");
  }

  @Override
  public void onAgreed() {
    // Once terms are accepted, the online tab's search and sort actions can become visible.
    updateToolbarMenu();
  }

  /**
   * With an account, publishing goes straight to the confirmation dialog. Otherwise an
   * account-required dialog is shown and the id is kept for after login.
   */
  @Override
  public void onEditLevelPack(long id) {
    if (accountManager.isLoggedIn()) {
      PublishLevelPackDialogFragment.newInstance(id)
          .show(getSupportFragmentManager(), "publishConfirm");
    } else {
      MessageDialogFragment.newInstanceWithTheme(R.string.title_account_required, R.string.message_acccount_required,
          R.string.button_login, R.string.button_cancel, R.style.CreateLevelPackDialogTheme)
          .show(getSupportFragmentManager(), "publishAccount");
      pendingPublishId = id;
    }
  }

  @Override
  public void onLevelPackNamed(String name) {
    // Stores the new pack, reloads the created tab if its fragment exists, then opens the pack
    // with the level creator started straight away.
    LevelPackRegistry levelPack = levelPackStore.createPack(name);
    final LevelPackListFragment createdFragment = (LevelPackListFragment)
        getSupportFragmentManager().findFragmentByTag(LevelPackTab.CREATED.name());
    if (createdFragment != null) {
      createdFragment.reload();
    }
    startActivity(LevelSelectActivity.createNewLevelIntent(this, levelPack, true));
    FirebaseAnalytics.getInstance(this).logEvent("leve_pack_created", new Bundle());
  }

  @Override
  public void onDialogPositive(SimpleDialogFragment dialog) {
    // Only the account-required dialog starts the login screen; its result returns to
    // onActivityResult under code 1.
    if ("publishAccount".equals(dialog.getTag())) {
      startActivityForResult(AccountActivity.createIntent(this), 1);
    }
  }

  @Override
  public void onDialogNegative(SimpleDialogFragment dialog) {
    // Noop
  }

  @Override
  public void onPublish(PublishLevelPackDialogFragment dialog, long id) {
    // The progress dialog reports back through onPublished or onError.
    PublishProgressDialogFragment.newInstance(id).show(getSupportFragmentManager(), "publish");
  }

  @Override
  public void onPublished(LevelPackRegistry pack) {
    Snackbar.make(mViewPager, "Level pack published!", Snackbar.LENGTH_LONG).show();
    // A publish changes both the created list and the online list, at positions 2 and 1.
    pagerAdapter.refreshFragments(LevelPackTab.CREATED.ordinal(), LevelPackTab.API.ordinal());
  }

  @Override
  public void onError(String message) {
    Snackbar.make(mViewPager, "Failed to publish level pack. " + message, Snackbar.LENGTH_LONG).show();
  }

  /**
   * enableSearch is true when the toolbar's search item was tapped, and then the action view is
   * expanded here. That expansion fires the expand listener, which calls this again with false;
   * the second call takes the show branch because searchFragment is already set.
   */
  private void showSearch(boolean enableSearch) {
    if (searchFragment == null) {
      searchFragment = SearchLevelPackListFragment.newInstance();
      getSupportFragmentManager().beginTransaction()
          .add(R.id.searchContainer, searchFragment, "search")
          .commit();
    } else {
      getSupportFragmentManager().beginTransaction()
          .show(searchFragment)
          .commit();
    }
    mViewPagerContainer.setVisibility(View.GONE);
    mToolbarImage.setVisibility(View.GONE);
    if (enableSearch) {
      mToolbar.getMenu().findItem(R.id.action_search).expandActionView();
    }
    updateToolbarMenu();
  }

  private void hideSearch() {
    // If search was never opened there is nothing to hide, and the pager and image keep their
    // visibility.
    if (searchFragment != null) {
      getSupportFragmentManager().beginTransaction()
          .hide(searchFragment)
          .commit();
      mViewPagerContainer.setVisibility(View.VISIBLE);
      mToolbarImage.setVisibility(View.VISIBLE);
    }
    updateToolbarMenu();
  }

  private void onNavigationClick(View view) {
    onBackPressed();
  }

  /**
   * Example: on the online tab with terms accepted and search hidden, search and sort show and
   * create is hidden. On the created tab, only create shows.
   */
  private void updateToolbarMenu() {
    final int currentTab = mViewPager.getCurrentItem();
    final boolean showingSearch = searchFragment != null && searchFragment.isVisible();
    mToolbar.getMenu().findItem(R.id.action_create).setVisible(currentTab == LevelPackTab.CREATED.ordinal());
    mToolbar.getMenu().findItem(R.id.action_search).setVisible(
        currentTab == LevelPackTab.API.ordinal() && !appPrefs.isTosPending()
    );
    final MenuItem sort = mToolbar.getMenu().findItem(R.id.action_sort);
    // The icon is updated only on the online tab, since the order comes from that tab's fragment;
    // ic_sort_fav means TOP and ic_sort_time means RECENT.
    if (currentTab == LevelPackTab.API.ordinal()) {
      sort.setIcon(pagerAdapter.getSortOrder() == SortOrder.TOP ?
          R.drawable.ic_sort_fav : R.drawable.ic_sort_time);
    }
    sort.setVisible(
        currentTab == LevelPackTab.API.ordinal() && !appPrefs.isTosPending() && !showingSearch
    );
  }

  private boolean onToolbarMenuItem(MenuItem item) {
    if (item.getItemId() == R.id.action_create) {
      onCreateLevelPack();
      return true;
    } else if (item.getItemId() == R.id.action_search) {
      showSearch(true);
      return true;
    } else if (item.getItemId() == R.id.action_sort) {
      // Toggles the order: TOP becomes RECENT and anything else becomes TOP. The icon is set to
      // match before the new order is applied to the online fragment.
      final SortOrder newSortOrder = pagerAdapter.getSortOrder() == SortOrder.TOP ?
          SortOrder.RECENT : SortOrder.TOP;
      item.setIcon(newSortOrder == SortOrder.TOP ?
          R.drawable.ic_sort_fav : R.drawable.ic_sort_time);
      pagerAdapter.setSortOrder(newSortOrder);
      return true;
    }
    return false;
  }

  /**
   * Builds the three tab fragments and tags them by LevelPackTab name, which is how
   * onLevelPackNamed finds the created tab.
   */
  private class LevelPackPagerAdapter extends TaggedFragmentPagerAdapter {

    LevelPackPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      switch (position) {
        case 0:
          return RecentsLevelPackListFragment.newInstance();
        case 1:
          return ApiLevelPackListFragment.newInstance();
        case 2:
          return CreatedLevelPackListFragment.newInstance();
      }
      // Only positions 0 to 2 exist, matching getCount.
      throw new RuntimeException("Invalid level select position");
    }

    @Override
    public int getCount() {
      return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      switch (position) {
        case 0:
          return "RECENT";
        case 1:
          return "ONLINE";
        case 2:
          return "CREATED";
        default:
          return null;
      }
    }

    @Override
    public String getFragmentTag(int position) {
      switch (position) {
        case 0:
          return LevelPackTab.DOWNLOADED.name();
        case 1:
          return LevelPackTab.API.name();
        case 2:
          return LevelPackTab.CREATED.name();
        default:
          return null;
      }
    }

    /**
     * Falls back to TOP when the online fragment isn't found, so the toolbar still gets an icon.
     */
    public SortOrder getSortOrder() {
      final ApiLevelPackListFragment fragment = (ApiLevelPackListFragment) findFragment(LevelPackTab.API.ordinal());
      return fragment != null ? fragment.getSortOrder() : SortOrder.TOP;
    }

    public void setSortOrder(SortOrder sortOrder) {
      final ApiLevelPackListFragment fragment = (ApiLevelPackListFragment) findFragment(LevelPackTab.API.ordinal());
      if (fragment != null) {
        fragment.setSortOrder(sortOrder);
      }
    }

    /**
     * The fragment at each position must be a LevelPackListFragment; positions with no fragment
     * are skipped.
     */
    public void refreshFragments(int... positions) {
      for (final int position : positions) {
        final LevelPackListFragment fragment = (LevelPackListFragment) findFragment(position);
        if (fragment != null) {
          fragment.reload();
        }
      }
    }
  }
}
