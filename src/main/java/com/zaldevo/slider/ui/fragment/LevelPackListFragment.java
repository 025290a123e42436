/*
 * Lists level packs and routes the user's actions on each row: playing, restarting, browsing
 * levels, removing and reporting. A loaded list survives recreation through saved state, so
 * onResume calls reload only when nothing is loaded. Play and restart open a
 * LevelPackLoadingDialogFragment whose callback starts the normal or the timed play activity, and
 * the mode field decides whether timed progress is resumed. Reports go through a confirmation
 * dialog whose positive callback sends them to the API client.
 */
package com.zaldevo.slider.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.TransitionManager;

import butterknife.BindView;

import com.zaldevo.slider.R;
import com.zaldevo.slider.ui.activity.LevelSelectActivity;
import com.zaldevo.slider.ui.activity.PlayActivity;
import com.zaldevo.slider.ui.activity.TimedActivity;
import com.zaldevo.slider.ui.adapter.LevelPackAdapter;
import com.lorsavia.api.model.LevelPack;
import com.lorsavia.api.model.LevelPackRegistry;
import com.lorsavia.api.model.PlayMode;
import com.lorsavia.api.model.TimedState;

import app.analytics.FrictionlessDatabase;
import app.analytics.LevelPackDatabase;
import app.api.ApiClient;
import app.api.ApiError;
import transition.DefaultTransition;
import app.ui.ButterKnifeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list of level packs with pull-to-refresh. Subclasses supply the header and footer views and
 * the loading step, and report back through setLevelPacks, mergeLevelPacks or setLoadError.
 * The shown state comes from two fields: a non-null levelPacks means loaded, otherwise a non-null
 * loadError means error, otherwise loading.
 */
public abstract class LevelPackListFragment extends ButterKnifeFragment implements LevelPackAdapter.LevelPackAdapterListener, SwipeRefreshLayout.OnRefreshListener, LevelPackLoadingDialogFragment.Listener, SimpleDialogFragment.DialogCallback {
  
  @BindView(R.id.recyclerView)
  RecyclerView mRecyclerView;
  @BindView(R.id.swipeRefresh)
  SwipeRefreshLayout mSwipeRefreshLayout;
  @BindView(R.id.loading)
  ProgressBar mLoadingBar;
  
  /**
   * The views from createFooterView and createHeaderView are kept here; the footer is shown only
   * for an empty loaded list, and updateViews makes the header visible only in the error state.
   */
  View emptyView;
  View contentView;
  private ArrayList<LevelPackRegistry> levelPacks;
  private LevelPackAdapter adapter;
  private ApiError loadError;
  /**
   * Non-null while a loading dialog is open; the play and restart paths check it so a second tap
   * does not open another loader, and both loader callbacks reset it.
   */
  private LevelPackLoadingDialogFragment loaderFragment;
  private LevelPackDatabase levelRepository;
  private FrictionlessDatabase progressRepository;
  // 0 = continue playing, 1 = restart the pack
  private int mode;
  private ApiClient reporter;
  
  protected void onContentState() {
    // default no-op.
  }
  
  protected void onErrorState() {
    // default no-op.
  }
  
  protected void onEmptyState() {
    // default no-op.
  }
  
  protected void onLoadingState() {
    // default no-op.
  }
  
  public void reload() {
    // Both fields are cleared so updateViews falls into the loading branch; if loadLevelPacks
    // reports synchronously, the trailing updateViews shows that result instead.
    levelPacks = null;
    loadError = null;
    loadLevelPacks();
    updateViews();
  }
  
  private void setContentVisible(boolean show) {
    if (contentView != null) {
      contentView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
  }
  
  /**
   * Does nothing before the view exists, so subclasses may report results early; onViewCreated
   * calls it again to catch up.
   */
  private void updateViews() {
    if (getView() != null) {
      ViewGroup sceneRoot = (ViewGroup) getView();
      // Ending running transitions first keeps a quick series of state changes from stacking
      // animations.
      TransitionManager.endTransitions(sceneRoot);
      TransitionManager.beginDelayedTransition(sceneRoot, new DefaultTransition());
      mSwipeRefreshLayout.setEnabled(true);
      if (levelPacks != null) {
        if (levelPacks.isEmpty()) {
          adapter.clear();
          emptyView.setVisibility(View.VISIBLE);
          onEmptyState();
        } else {
          adapter.setItems(levelPacks);
          mRecyclerView.setVisibility(View.VISIBLE);
          emptyView.setVisibility(View.GONE);
          onContentState();
        }
        // In both loaded cases the header view and the loading bar are hidden and the refresh
        // spinner stops.
        setContentVisible(false);
        mLoadingBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
      } else if (loadError != null) {
        setContentVisible(true);
        adapter.clear();
        mLoadingBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        onErrorState();
      } else {
        // When the swipe gesture already shows its spinner, the centre bar stays hidden so only
        // one indicator is visible.
        mLoadingBar.setVisibility(mSwipeRefreshLayout.isRefreshing() ? View.GONE : View.VISIBLE);
        setContentVisible(false);
        adapter.clear();
        emptyView.setVisibility(View.GONE);
        onLoadingState();
      }
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.fragment_level_pack_list, parent, false);
    contentView = createHeaderView(layout);
    if (contentView != null) {
      layout.addView(contentView);
    }
    emptyView = createFooterView(layout);
    if (emptyView != null) {
      layout.addView(emptyView);
    }
    return layout;
  }
  
  protected abstract View createFooterView(FrameLayout parent);
  
  protected abstract View createHeaderView(FrameLayout parent);
  
  protected abstract void loadLevelPacks();
  
  @Override
  public void onDialogNegative(SimpleDialogFragment fragment) {
    fragment.dismiss();
  }
  
  @Override
  public void onLoadCancelled(long levelPackId) {
    loaderFragment = null;
    Toast.makeText(getActivity(), "Unable to load levels!", Toast.LENGTH_SHORT).show();
  }
  
  public void setLoadError(ApiError error) {
    loadError = error;
    updateViews();
  }
  
  @Override
  public void onResume() {
    super.onResume();
    if (levelPacks == null) {
      reload();
    }
  }
  
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // setLevelPacks always stores an ArrayList, so it goes into the Bundle as Serializable; null
    // is saved while loading or after an error.
    outState.putSerializable("loaded", levelPacks);
    outState.putInt("mode", mode);
  }
  
  public void setLevelPacks(List<LevelPackRegistry> levelPacks) {
    if (levelPacks != null) {
      // Copying keeps later in-place edits by mergeLevelPacks from touching the caller's list;
      // passing null returns the view to the error or loading state.
      this.levelPacks = new ArrayList<>(levelPacks);
    } else {
      this.levelPacks = null;
    }
    updateViews();
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    adapter = new LevelPackAdapter(this);
    mRecyclerView.setAdapter(adapter);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    mSwipeRefreshLayout.setOnRefreshListener(this);
    updateViews();
  }
  
  /**
   * Swaps loaded entries for cloud entries with the same pack id, keeping local order, and
   * refreshes only those rows. Cloud packs with no local match are dropped, and nothing happens
   * before the first load. For local ids 1 and 2 and cloud ids 2 and 3, index 1 gets the cloud
   * pack 2 and pack 3 is ignored; with duplicate cloud ids the last wins.
   */
  public void mergeLevelPacks(List<LevelPackRegistry> cloudPacks) {
    if (levelPacks != null) {
      LongSparseArray<LevelPackRegistry> map = new LongSparseArray<>();
      for (LevelPackRegistry levelPack : cloudPacks) {
        map.put(levelPack.getLevelPackId(), levelPack);
      }
      for (int i = 0; i < levelPacks.size(); i++) {
        LevelPackRegistry levelPack = map.get(levelPacks.get(i).getLevelPackId());
        if (levelPack != null) {
          // Removing and then adding at the same index acts as a set, so no other positions shift.
          levelPacks.remove(i);
          levelPacks.add(i, levelPack);
          adapter.updateAt(levelPack, i);
        }
      }
    }
  }
  
  @Override
  public void onLevelPackLoaded(LevelPack pack) {
    loaderFragment = null;
    // Play mode starts at the stored last level number; timed mode resumes saved progress only
    // when the pack was opened through play, while restart always starts a fresh timed run.
    if (pack.getMode() == PlayMode.PLAY) {
      int level = progressRepository.getLastLevelNumber(pack.getId());
      startActivity(PlayActivity.createPlayIntent(getActivity(), pack, level));
    } else if (pack.getMode() == PlayMode.TIMED) {
      TimedState timedProgress = progressRepository.getTimedState(pack.getId());
      if (mode == 0 && timedProgress != null) {
        startActivity(TimedActivity.createResumeIntent(getActivity(), pack, timedProgress));
      } else {
        startActivity(TimedActivity.createIntent(getActivity(), pack));
      }
    }
  }
  
  @Override
  public void onRename(LevelPackRegistry registry) {
  }
  
  @Override
  public void onRestart(LevelPackRegistry registry) {
    // The mode is set even when a loader is already open, so that loader's result is then handled
    // as a restart.
    mode = 1;
    if (loaderFragment == null) {
      levelRepository.markPlayed(registry);
      loaderFragment = LevelPackLoadingDialogFragment.newInstanceFromRegistry(registry);
      loaderFragment.show(getChildFragmentManager(), "loader");
    }
  }
  
  @Override
  public void onRemove(LevelPackRegistry registry) {
    levelRepository.deletePack(registry.getLevelPackId());
    adapter.removeItem(registry);
  }
  
  @Override
  public void onLevels(LevelPackRegistry registry) {
    startActivity(LevelSelectActivity.createIntent(getActivity(), registry));
  }
  
  @Override
  public void onRefresh() {
    reload();
  }
  
  @Override
  public void onReport(LevelPackRegistry registry) {
    // The registry travels as dialog extras so onDialogPositive can tell which pack to report.
    MessageDialogFragment.newInstanceWithExtras(R.string.report_title,
                                                R.string.report_message,
                                                R.string.button_report,
                                                R.string.button_cancel,
                                                R.style.CreateLevelPackDialogTheme,
                                                registry).show(getChildFragmentManager(), "dialogReport");
  }
  
  @Override
  public void onPlay(LevelPackRegistry registry) {
    levelRepository.markPlayed(registry);
    int lastLevelNumber = progressRepository.getLastLevelNumber(registry.getLevelPackId());
    // A stored last level number above the level count is treated as all levels done; for a pack
    // of 10 levels, 11 opens level selection with a toast, while 10 opens the loader.
    if (lastLevelNumber > registry.getLevelCount()) {
      onLevels(registry);
      Toast.makeText(getActivity(), "All levels completed", Toast.LENGTH_LONG).show();
    } else {
      mode = 0;
      if (loaderFragment == null) {
        loaderFragment = LevelPackLoadingDialogFragment.newInstanceFromRegistry(registry);
        loaderFragment.show(getChildFragmentManager(), "loader");
      }
    }
  }
  
  @Override
  public void onDialogPositive(SimpleDialogFragment fragment) {
    // Only the report dialog is handled; a positive click in any other child dialog leaves that
    // dialog open.
    if ("dialogReport".equals(fragment.getTag())) {
      MessageDialogFragment dialog = (MessageDialogFragment) fragment;
      LevelPackRegistry registry = (LevelPackRegistry) dialog.getExtras();
      reporter.reportLevelPack(registry.getLevelPackId(), null);
      Toast.makeText(getActivity(), "Reported", Toast.LENGTH_LONG).show();
      fragment.dismiss();
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    reporter = ApiClient.getInstance();
    levelRepository = new LevelPackDatabase(getActivity());
    progressRepository = new FrictionlessDatabase(getActivity());
    if (savedInstanceState != null) {
      // Restoring the list here lets onResume skip reload and lets onViewCreated render the list
      // straight away.
      levelPacks = (ArrayList<LevelPackRegistry>) savedInstanceState.getSerializable("loaded");
      mode = savedInstanceState.getInt("mode", 0);
    }
  }
}
