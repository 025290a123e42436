/*
 * Binds TimedCompleteActivity's two text fields and connects the home view's click to homeClicked,
 * in the form ButterKnife bindings take. The home view is kept in a field so that unbind can
 * detach its listener, and unbind may run only once.
 */
package com.zaldevo.slider.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldevo.slider.R;

public class TimedCompleteActivity_ViewBinding implements Unbinder {
  private TimedCompleteActivity target;

  private View completeHomeView;

  public TimedCompleteActivity_ViewBinding(final TimedCompleteActivity target, View source) {
    this.target = target;

    View view;
    target.mLevelTextView = Utils.findRequiredViewAsType(source, R.id.completedLevel, "field 'mLevelTextView'", TextView.class);
    target.mRecordTextView = Utils.findRequiredViewAsType(source, R.id.highScore, "field 'mRecordTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.completeHome, "method 'homeClicked'");
    completeHomeView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until a task it posts
    // to the main thread re-enables them, so a quick double tap calls homeClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.homeClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    TimedCompleteActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLevelTextView = null;
    target.mRecordTextView = null;

    // Detaching the listener drops its reference to the activity.
    completeHomeView.setOnClickListener(null);
    completeHomeView = null;
  }
}
