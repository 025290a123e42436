/*
 * Binds an InfiniteActivity's toolbar, toolbar image, level and move text views and GFXView from a
 * source view into its fields, and clears them on unbind. Each binding instance can be unbound
 * only once.
 */
package com.zaldevo.slider.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldevo.gfx.GFXView;
import com.zaldevo.slider.R;

public class InfiniteActivity_ViewBinding implements Unbinder {
  private InfiniteActivity target;

  public InfiniteActivity_ViewBinding(InfiniteActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source view or the view has another type,
    // so the layout must contain all five views.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarImage = Utils.findRequiredViewAsType(source, R.id.toolbar_image, "field 'mToolbarImage'", ImageView.class);
    target.mLevelTextView = Utils.findRequiredViewAsType(source, R.id.textViewLevel, "field 'mLevelTextView'", TextView.class);
    target.mMovesTextView = Utils.findRequiredViewAsType(source, R.id.textViewMove, "field 'mMovesTextView'", TextView.class);
    target.mGFXView = Utils.findRequiredViewAsType(source, R.id.GFXView, "field 'mGFXView'", GFXView.class);
  }

  @Override
  public void unbind() {
    InfiniteActivity target = this.target;
    // A second unbind fails here because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mToolbarImage = null;
    target.mLevelTextView = null;
    target.mMovesTextView = null;
    target.mGFXView = null;
  }
}
