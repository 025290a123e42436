/*
 * Binds the search list's empty-state TextView on top of the base list binding and clears it on
 * unbind.
 */
package com.zaldevo.slider.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zaldevo.slider.R;

public class SearchLevelPackListFragment_ViewBinding extends LevelPackListFragment_ViewBinding {
  private SearchLevelPackListFragment target;

  public SearchLevelPackListFragment_ViewBinding(SearchLevelPackListFragment target, View source) {
    // The base list bindings are made first. unbind reverses the order, clearing this field before
    // calling super.
    super(target, source);

    this.target = target;

    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyText, "field 'mEmptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchLevelPackListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;

    super.unbind();
  }
}
