/*
 * Binds the list's recycler view, swipe refresh layout and loading bar into the fragment's fields,
 * and unbind clears them; there is no superclass binding to call.
 */
package com.zaldevo.slider.ui.fragment;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldevo.slider.R;

public class LevelPackListFragment_ViewBinding implements Unbinder {
  private LevelPackListFragment target;

  public LevelPackListFragment_ViewBinding(LevelPackListFragment target, View source) {
    this.target = target;

    // Each lookup throws at bind time when the view is missing or is of another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mLoadingBar = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    LevelPackListFragment target = this.target;
    // The target is cleared first, so a repeated unbind throws instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mLoadingBar = null;
  }
}
