/*
 * Binds PlayActivity's six view fields to the views in a layout and clears them again. The
 * constructor looks up each view by id as the field's type. unbind sets those fields to null and
 * drops the target, and a second call throws IllegalStateException.
 */
package com.zaldevo.slider.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldevo.gfx.GFXView;
import com.zaldevo.slider.R;

public class PlayActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private PlayActivity target;

  public PlayActivity_ViewBinding(PlayActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarImage = Utils.findRequiredViewAsType(source, R.id.toolbar_image, "field 'mToolbarImage'", ImageView.class);
    target.mLevelTextView = Utils.findRequiredViewAsType(source, R.id.textViewLevel, "field 'mLevelTextView'", TextView.class);
    target.mMovesTextView = Utils.findRequiredViewAsType(source, R.id.textViewMove, "field 'mMovesTextView'", TextView.class);
    target.mGFXView = Utils.findRequiredViewAsType(source, R.id.GFXView, "field 'mGFXView'", GFXView.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    PlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mToolbarImage = null;
    target.mLevelTextView = null;
    target.mMovesTextView = null;
    target.mGFXView = null;
    target.mRoot = null;
  }
}
