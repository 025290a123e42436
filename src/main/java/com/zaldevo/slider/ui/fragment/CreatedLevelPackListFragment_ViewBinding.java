/*
 * Adds the empty-state create button to the LevelPackListFragment binding. After the parent
 * constructor has bound its own views, it wires a debounced click on that button to createClicked.
 * unbind detaches that listener, drops the button, and then calls the parent's unbind. A second
 * call throws, because the first call cleared target.
 */
package com.zaldevo.slider.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldevo.slider.R;

public class CreatedLevelPackListFragment_ViewBinding extends LevelPackListFragment_ViewBinding {
  private CreatedLevelPackListFragment target;

  private View viewEmpty;

  public CreatedLevelPackListFragment_ViewBinding(final CreatedLevelPackListFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the layout has no buttonEmpty. The quoted text names the method
    // in that error.
    view = Utils.findRequiredView(source, R.id.buttonEmpty, "method 'createClicked'");
    viewEmpty = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.createClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // No fragment field is nulled here, so there is no need to copy target to a local first as the
    // other bindings do.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewEmpty.setOnClickListener(null);
    viewEmpty = null;

    super.unbind();
  }
}
