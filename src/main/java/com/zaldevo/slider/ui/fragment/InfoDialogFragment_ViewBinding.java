/*
 * Connects InfoDialogFragment to its inflated layout by looking up each required view, storing it
 * in the fragment's fields and attaching click listeners that forward to the fragment's handlers;
 * unbind undoes all of it. The superclass binding runs first in the constructor and last in
 * unbind, so the base dialog's bindings outlive this class's.
 */
package com.zaldevo.slider.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldevo.slider.R;

public class InfoDialogFragment_ViewBinding extends SimpleDialogFragment_ViewBinding {
  private InfoDialogFragment target;

  /**
   * These views are kept only so unbind can detach their listeners.
   */
  private View twitterView;

  private View rateView;

  private View feedbackView;

  public InfoDialogFragment_ViewBinding(final InfoDialogFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mVersionText = Utils.findRequiredViewAsType(source, R.id.textViewVersion, "field 'mVersionText'", TextView.class);
    View view;
    // The social link text view is both a field and a click target, so it is looked up once and
    // then cast for the field.
    view = Utils.findRequiredView(source, R.id.textViewTwitter, "field 'mTwitterTextView' and method 'twitterClicked'");
    target.mTwitterTextView = Utils.castView(view, R.id.textViewTwitter, "field 'mTwitterTextView'", TextView.class);
    twitterView = view;
    // The debouncing listener ignores further clicks on any debounced view until the main thread
    // runs its queued reset, so a double tap does not start two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.twitterClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonRate, "method 'rateClicked'");
    rateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.rateClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonFeedback, "method 'feedbackClicked'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.feedbackClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    InfoDialogFragment target = this.target;
    // The target is cleared before the fields, so a second unbind throws here instead of touching
    // the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVersionText = null;
    target.mTwitterTextView = null;

    // Removing the listeners drops the anonymous classes' references to the fragment that the
    // views would otherwise still hold.
    twitterView.setOnClickListener(null);
    twitterView = null;
    rateView.setOnClickListener(null);
    rateView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;

    super.unbind();
  }
}
