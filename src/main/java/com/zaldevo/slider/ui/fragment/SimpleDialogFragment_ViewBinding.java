/*
 * Binds the shared dialog chrome onto a SimpleDialogFragment. The positive and negative buttons
 * become TextViews whose debounced clicks go to positiveClicked and negativeClicked, and the title
 * TextView is bound too. The button views are kept so unbind can detach their listeners. unbind
 * clears every field and may be called only once.
 */
package com.zaldevo.slider.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldevo.slider.R;

public class SimpleDialogFragment_ViewBinding implements Unbinder {
  private SimpleDialogFragment target;

  private View positiveView;
  private View negativeView;

  public SimpleDialogFragment_ViewBinding(final SimpleDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, so every dialog layout using this base must
    // contain both buttons and the title.
    view = Utils.findRequiredView(source, R.id.buttonDialogPositive, "field 'mPositive' and method 'positiveClicked'");
    target.mPositive = Utils.castView(view, R.id.buttonDialogPositive, "field 'mPositive'", TextView.class);
    positiveView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap calls positiveClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.positiveClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonDialogNegative, "field 'mNegative' and method 'negativeClicked'");
    target.mNegative = Utils.castView(view, R.id.buttonDialogNegative, "field 'mNegative'", TextView.class);
    negativeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.negativeClicked(p0);
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.textViewDialogTitle, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SimpleDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPositive = null;
    target.mNegative = null;
    target.mTitle = null;

    // Removing the listeners drops their references to the fragment held through the anonymous
    // classes.
    positiveView.setOnClickListener(null);
    positiveView = null;
    negativeView.setOnClickListener(null);
    negativeView = null;
  }
}
