/*
 * Binds TimedActivity's seven view fields to their layout views and clears them again, in the form
 * ButterKnife bindings take. The constructor looks up each id under the source view and casts the
 * result to the field's type; findRequiredViewAsType throws, naming the field, when a view is
 * missing or of the wrong type. unbind nulls every field and may run only once.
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

public class TimedActivity_ViewBinding implements Unbinder {
  private TimedActivity target;

  public TimedActivity_ViewBinding(TimedActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarImage = Utils.findRequiredViewAsType(source, R.id.toolbar_image, "field 'mToolbarImage'", ImageView.class);
    target.mLevelTextView = Utils.findRequiredViewAsType(source, R.id.textViewLevel, "field 'mLevelTextView'", TextView.class);
    target.mTimeTextView = Utils.findRequiredViewAsType(source, R.id.textViewMove, "field 'mTimeTextView'", TextView.class);
    target.mGFXView = Utils.findRequiredViewAsType(source, R.id.GFXView, "field 'mGFXView'", GFXView.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", ViewGroup.class);
    target.mTimeBonus = Utils.findRequiredViewAsType(source, R.id.textViewTimeBonus, "field 'mTimeBonus'", TextView.class);
  }

  @Override
  public void unbind() {
    TimedActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer holds the activity.
    this.target = null;

    target.mToolbar = null;
    target.mToolbarImage = null;
    target.mLevelTextView = null;
    target.mTimeTextView = null;
    target.mGFXView = null;
    target.mRoot = null;
    target.mTimeBonus = null;
  }
}
