/*
 * Binds LevelSelectFragment's three view fields from the inflated layout and routes clicks on the
 * create button to createFabClicked. unbind undoes both and may run only once.
 */
package com.zaldevo.slider.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldevo.slider.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class LevelSelectFragment_ViewBinding implements Unbinder {
  private LevelSelectFragment target;

  /**
   * Kept only so that unbind can remove the click listener set on it.
   */
  private View createFabView;

  public LevelSelectFragment_ViewBinding(final LevelSelectFragment target, View source) {
    this.target = target;

    View view;
    // Every lookup here is required, so a layout missing one of these ids fails at bind time
    // instead of leaving a null field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerViewLevels, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.createFab, "field 'mCreateButton' and method 'createFabClicked'");
    target.mCreateButton = Utils.castView(view, R.id.createFab, "field 'mCreateButton'", FloatingActionButton.class);
    createFabView = view;
    // The debouncing listener drops rapid repeat taps before calling the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.createFabClicked(v);
      }
    });
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.emptyText, "field 'mEmptyText'", TextView.class);
  }

  @Override
  public void unbind() {
    LevelSelectFragment target = this.target;
    // The first unbind sets target to null, so any second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mCreateButton = null;
    target.mEmptyText = null;

    createFabView.setOnClickListener(null);
    createFabView = null;
  }
}
