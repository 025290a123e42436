/*
 * Connects TitleActivity to its layout in the form ButterKnife bindings take: six views get click
 * listeners that forward to the matching handler, and two of those views are also stored in the
 * activity's fields. Each listener is a DebouncingOnClickListener, so further clicks are ignored
 * until a re-enabling task posted to the main thread has run. The views are kept in fields so that
 * unbind can remove every listener, and unbind may run only once.
 */
package com.zaldevo.slider.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldevo.slider.R;

public class TitleActivity_ViewBinding implements Unbinder {
  private TitleActivity target;

  /**
   * The six view fields are held only so that unbind can detach their listeners.
   */
  private View levelsView;

  private View playView;

  private View infiniteView;

  private View timedView;

  private View moreView;

  private View loginView;

  public TitleActivity_ViewBinding(final TitleActivity target, View source) {
    this.target = target;

    View view;
    // The levels button is both a field, typed as View, and a click target, so one lookup serves
    // both.
    view = Utils.findRequiredView(source, R.id.buttonLevels, "field 'mButtonLevels' and method 'onLevelsClicked'");
    target.mButtonLevels = view;
    levelsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLevelsClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.accountLogin, "field 'mAccountLogin' and method 'loginClicked'");
    // castView checks that the found view is a TextView and throws, naming the field, otherwise.
    target.mAccountLogin = Utils.castView(view, R.id.accountLogin, "field 'mAccountLogin'", TextView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonPlay, "method 'onPlayClicked'");
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onPlayClicked takes no View, so the clicked view is not passed on.
        target.onPlayClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonInfinite, "method 'onInfiniteClicked'");
    infiniteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInfiniteClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonTimed, "method 'onTimedClicked'");
    timedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTimedClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonMore, "method 'moreClicked'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.moreClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    TitleActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtonLevels = null;
    target.mAccountLogin = null;

    // Detaching each listener drops the reference it holds to the activity.
    levelsView.setOnClickListener(null);
    levelsView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    playView.setOnClickListener(null);
    playView = null;
    infiniteView.setOnClickListener(null);
    infiniteView = null;
    timedView.setOnClickListener(null);
    timedView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
