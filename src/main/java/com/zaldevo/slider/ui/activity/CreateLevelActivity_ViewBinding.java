/*
 * Binds the level editor's preview, toolbar and two text fields, routes the four mode buttons to
 * their click handlers, and collects the same four views into mCreateViews. The list is built in
 * the order createEmpty, createWall, createStart, createFinish, which the activity indexes by
 * EditMode ordinal. unbind clears the fields and listeners and may run only once.
 */
package com.zaldevo.slider.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldevo.slider.R;
import com.zaldevo.slider.ui.view.LevelPreviewView;

public class CreateLevelActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a repeated unbind is detected.
   */
  private CreateLevelActivity activity;

  /**
   * The four mode buttons are held only so unbind can detach their listeners.
   */
  private View createWallView;

  private View createEmptyView;

  private View createStartView;

  private View createFinishView;

  public CreateLevelActivity_ViewBinding(CreateLevelActivity activity, View source) {
    this.activity = activity;

    activity.mLevelPreviewView = Utils.findRequiredViewAsType(source, R.id.preview, "field 'mLevelPreviewView'", LevelPreviewView.class);
    activity.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    activity.mLevelName = Utils.findRequiredViewAsType(source, R.id.textViewLevel, "field 'mLevelName'", TextView.class);
    activity.mTextMoves = Utils.findRequiredViewAsType(source, R.id.textViewMove, "field 'mTextMoves'", TextView.class);
    View view;
    // Listeners are attached in the order wall, empty, start, finish; only the order of the list
    // built below affects indexing.
    view = Utils.findRequiredView(source, R.id.createWall, "method 'createWallClicked'");
    createWallView = view;
    // The debouncing listener collapses rapid repeated taps on a mode button into one handler
    // call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.createWallClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.createEmpty, "method 'createEmptyClicked'");
    createEmptyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.createEmptyClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.createStart, "method 'createStartClicked'");
    createStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.createStartClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.createFinish, "method 'createFinishClicked'");
    createFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.createFinishClicked(v);
      }
    });
    // The mode buttons are looked up a second time for the list. Because each lookup is required,
    // the list gets all four views in the order the activity's ordinal indexing expects.
    activity.mCreateViews = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.createEmpty, "field 'mCreateViews'"), 
        Utils.findRequiredView(source, R.id.createWall, "field 'mCreateViews'"), 
        Utils.findRequiredView(source, R.id.createStart, "field 'mCreateViews'"), 
        Utils.findRequiredView(source, R.id.createFinish, "field 'mCreateViews'"));
  }

  @Override
  public void unbind() {
    CreateLevelActivity activity = this.activity;
    // Calling unbind twice throws instead of clearing fields a second time.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.mLevelPreviewView = null;
    activity.mToolbar = null;
    activity.mLevelName = null;
    activity.mTextMoves = null;
    // The list field is cleared along with the single view fields.
    activity.mCreateViews = null;

    // Removing each listener drops its reference back to the activity.
    createWallView.setOnClickListener(null);
    createWallView = null;
    createEmptyView.setOnClickListener(null);
    createEmptyView = null;
    createStartView.setOnClickListener(null);
    createStartView = null;
    createFinishView.setOnClickListener(null);
    createFinishView = null;
  }
}
