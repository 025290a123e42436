/*
 * Extends the LevelPackListFragment binding with the views this subclass declares. The parent
 * constructor runs first. Then mEmptyText and mTosLayout are filled, and debounced click handlers
 * are attached to the error layout, the terms button and the agree button. unbind works in the
 * reverse order of layers: it clears this class's fields and listeners, then calls super.unbind.
 * It throws if it is called a second time.
 */
package com.zaldevo.slider.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldevo.slider.R;

public class ApiLevelPackListFragment_ViewBinding extends LevelPackListFragment_ViewBinding {
  private ApiLevelPackListFragment target;

  private View viewErrorLayout;

  private View viewTosAgree;

  private View viewTos;

  public ApiLevelPackListFragment_ViewBinding(final ApiLevelPackListFragment target, View source) {
    // The parent binds its own views from the same source before this class binds the subclass
    // views.
    super(target, source);

    // Held separately from anything the parent stores, so this layer checks and clears its own
    // reference in unbind.
    this.target = target;

    View view;
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.emptyText, "field 'mEmptyText'", TextView.class);
    target.mTosLayout = Utils.findRequiredViewAsType(source, R.id.tosLayout, "field 'mTosLayout'", ViewGroup.class);
    // The whole errorLayout is the click target, and a click on it calls onErrorLayoutClicked.
    view = Utils.findRequiredView(source, R.id.errorLayout, "method 'onErrorLayoutClicked'");
    viewErrorLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onErrorLayoutClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonTOS, "method 'tosClicked'");
    viewTos = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tosClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonTOSAgree, "method 'agreeClicked'");
    viewTosAgree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.agreeClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ApiLevelPackListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyText = null;
    target.mTosLayout = null;

    // Each stored view has its listener detached before the reference is dropped. The handlers
    // hold target, so this releases the fragment.
    viewErrorLayout.setOnClickListener(null);
    viewErrorLayout = null;
    viewTos.setOnClickListener(null);
    viewTos = null;
    viewTosAgree.setOnClickListener(null);
    viewTosAgree = null;

    // Called last, so the subclass fields are cleared before the parent's.
    super.unbind();
  }
}
