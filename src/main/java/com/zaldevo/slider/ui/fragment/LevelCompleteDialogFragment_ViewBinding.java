/*
 * Fills the four view fields of LevelCompleteDialogFragment from its inflated layout after the
 * base dialog binding; unbind nulls them again before the base unbind runs.
 */
package com.zaldevo.slider.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zaldevo.slider.R;

public class LevelCompleteDialogFragment_ViewBinding extends SimpleDialogFragment_ViewBinding {
  private LevelCompleteDialogFragment target;

  public LevelCompleteDialogFragment_ViewBinding(LevelCompleteDialogFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws at bind time if the id is missing or the view has another type, naming
    // the field in the message.
    target.mMovesText = Utils.findRequiredViewAsType(source, R.id.textViewLevelCompleteMoves, "field 'mMovesText'", TextView.class);
    target.mTimeText = Utils.findRequiredViewAsType(source, R.id.textViewLevelCompleteTime, "field 'mTimeText'", TextView.class);
    target.mAttemptsText = Utils.findRequiredViewAsType(source, R.id.textViewLevelCompleteAttempts, "field 'mAttemptsText'", TextView.class);
    target.mLevelContent = Utils.findRequiredViewAsType(source, R.id.levelContent, "field 'mLevelContent'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    LevelCompleteDialogFragment target = this.target;
    // A second unbind fails here because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMovesText = null;
    target.mTimeText = null;
    target.mAttemptsText = null;
    target.mLevelContent = null;

    super.unbind();
  }
}
