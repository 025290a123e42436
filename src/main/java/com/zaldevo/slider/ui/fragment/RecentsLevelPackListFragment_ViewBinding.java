/*
 * Adds one binding to the level pack list fragment's bindings: clicks on the errorLayout view go
 * to onErrorLayoutClicked. The parent constructor binds its own views first, and unbind detaches
 * this listener before the parent unbinds.
 */
package com.zaldevo.slider.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldevo.slider.R;

public class RecentsLevelPackListFragment_ViewBinding extends LevelPackListFragment_ViewBinding {
  private RecentsLevelPackListFragment target;

  private View errorLayoutView;

  public RecentsLevelPackListFragment_ViewBinding(final RecentsLevelPackListFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The view is required but never stored on the fragment; it is kept here only so the listener
    // can be detached.
    view = Utils.findRequiredView(source, R.id.errorLayout, "method 'onErrorLayoutClicked'");
    errorLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onErrorLayoutClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Here target is checked and cleared on the field itself, and a second unbind still throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    errorLayoutView.setOnClickListener(null);
    errorLayoutView = null;

    super.unbind();
  }
}
