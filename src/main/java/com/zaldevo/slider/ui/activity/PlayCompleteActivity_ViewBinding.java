/*
 * Binds PlayCompleteActivity's two text fields and its home click handler to a layout. The
 * constructor finds the views by id and routes clicks on completeHome through a debouncing
 * listener to homeClicked. unbind clears the fields and removes the listener, and it throws if
 * called twice.
 */
package com.zaldevo.slider.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldevo.slider.R;

public class PlayCompleteActivity_ViewBinding implements Unbinder {
  private PlayCompleteActivity target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View homeView;

  public PlayCompleteActivity_ViewBinding(final PlayCompleteActivity target, View source) {
    this.target = target;

    View view;
    target.mLevelPackName = Utils.findRequiredViewAsType(source, R.id.levelPackComplete, "field 'mLevelPackName'", TextView.class);
    target.mRating = Utils.findRequiredViewAsType(source, R.id.levelPackRating, "field 'mRating'", TextView.class);
    view = Utils.findRequiredView(source, R.id.completeHome, "method 'homeClicked'");
    homeView = view;
    // ButterKnife's DebouncingOnClickListener filters rapid repeated taps, so one burst of taps
    // calls homeClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.homeClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    PlayCompleteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLevelPackName = null;
    target.mRating = null;

    // The listener holds the activity, so removing it drops the view's last reference to the
    // screen.
    homeView.setOnClickListener(null);
    homeView = null;
  }
}
