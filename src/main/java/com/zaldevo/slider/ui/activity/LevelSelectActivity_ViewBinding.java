/*
 * Binds a LevelSelectActivity's toolbar from a source view, throwing if it is missing or of
 * another type, and clears it on unbind, which may run only once.
 */
package com.zaldevo.slider.ui.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldevo.slider.R;

public class LevelSelectActivity_ViewBinding implements Unbinder {
  private LevelSelectActivity target;

  public LevelSelectActivity_ViewBinding(LevelSelectActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    LevelSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
