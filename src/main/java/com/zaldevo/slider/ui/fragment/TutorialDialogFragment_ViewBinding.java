/*
 * Binds the tutorial's image view and touch circle on top of the base dialog bindings. unbind
 * clears both before the base unbind.
 */
package com.zaldevo.slider.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.zaldevo.slider.R;

public class TutorialDialogFragment_ViewBinding extends SimpleDialogFragment_ViewBinding {
  private TutorialDialogFragment target;

  public TutorialDialogFragment_ViewBinding(TutorialDialogFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mGifView = Utils.findRequiredViewAsType(source, R.id.gifView, "field 'mGifView'", ImageView.class);
    // Uses findRequiredView without a cast since the field is a plain View, so any view type is
    // accepted at touch_circle.
    target.mTouchView = Utils.findRequiredView(source, R.id.touch_circle, "field 'mTouchView'");
  }

  @Override
  public void unbind() {
    TutorialDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGifView = null;
    target.mTouchView = null;

    super.unbind();
  }
}
