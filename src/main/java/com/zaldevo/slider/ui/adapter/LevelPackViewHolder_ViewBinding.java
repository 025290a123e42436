/*
 * Connects a LevelPackViewHolder to the views of its row layout and later undoes that connection.
 * The constructor looks up each annotated view by ID and stores it in the matching holder field.
 * For the five clickable views it also installs a click listener that calls the holder's handler.
 * unbind nulls those fields and removes the listeners, and it may run only once after
 * construction, since a second call throws.
 */
package com.zaldevo.slider.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldevo.slider.R;

public class LevelPackViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null state is how a repeated unbind is detected.
   */
  private LevelPackViewHolder target;

  /**
   * The clickable views are kept here, apart from the holder fields, so unbind can still remove
   * their listeners after the holder fields are cleared.
   */
  private View likeButton;

  private View publishButton;

  private View restartButton;

  private View levelsButton;

  private View playButton;

  public LevelPackViewHolder_ViewBinding(final LevelPackViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception when source lacks the ID; the quoted text
    // names the field in that error.
    target.mName = Utils.findRequiredViewAsType(source, R.id.textViewLevelPackName, "field 'mName'", TextView.class);
    target.mUser = Utils.findRequiredViewAsType(source, R.id.textViewLevelPackCreator, "field 'mUser'", TextView.class);
    target.mLevels = Utils.findRequiredViewAsType(source, R.id.textViewLevelPackLevels, "field 'mLevels'", TextView.class);
    target.mFavorites = Utils.findRequiredViewAsType(source, R.id.textViewLevelPackFavorites, "field 'mFavorites'", TextView.class);
    // For views with a handler the lookup and the cast are separate steps, so the same View can be
    // stored for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.imageViewLike, "field 'mFavorite' and method 'onLikeClicked'");
    target.mFavorite = Utils.castView(view, R.id.imageViewLike, "field 'mFavorite'", ImageView.class);
    likeButton = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before calling doClick, which
    // forwards to the holder's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikeClicked(p0);
      }
    });
    target.mMoreOptions = Utils.findRequiredViewAsType(source, R.id.more_options, "field 'mMoreOptions'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.buttonPublish, "field 'mPublishButton' and method 'onPublishClicked'");
    target.mPublishButton = Utils.castView(view, R.id.buttonPublish, "field 'mPublishButton'", TextView.class);
    publishButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPublishClicked(p0);
      }
    });
    target.mPlayModeIcon = Utils.findRequiredViewAsType(source, R.id.imageViewPlayIcon, "field 'mPlayModeIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.buttonRestart, "field 'mRestartButton' and method 'onRestartClicked'");
    target.mRestartButton = Utils.castView(view, R.id.buttonRestart, "field 'mRestartButton'", TextView.class);
    restartButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRestartClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonLevels, "field 'mLevelsButton' and method 'levelsClicked'");
    target.mLevelsButton = Utils.castView(view, R.id.buttonLevels, "field 'mLevelsButton'", TextView.class);
    levelsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.levelsClicked(p0);
      }
    });
    // The play button has no holder field; it is looked up only to attach onPlayClicked.
    view = Utils.findRequiredView(source, R.id.buttonPlay, "method 'onPlayClicked'");
    playButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LevelPackViewHolder target = this.target;
    // The first call sets target to null, so any later call fails here with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.mUser = null;
    target.mLevels = null;
    target.mFavorites = null;
    target.mFavorite = null;
    target.mMoreOptions = null;
    target.mPublishButton = null;
    target.mPlayModeIcon = null;
    target.mRestartButton = null;
    target.mLevelsButton = null;

    // Removing the listeners leaves the views with no reference back to this holder.
    likeButton.setOnClickListener(null);
    likeButton = null;
    publishButton.setOnClickListener(null);
    publishButton = null;
    restartButton.setOnClickListener(null);
    restartButton = null;
    levelsButton.setOnClickListener(null);
    levelsButton = null;
    playButton.setOnClickListener(null);
    playButton = null;
  }
}
