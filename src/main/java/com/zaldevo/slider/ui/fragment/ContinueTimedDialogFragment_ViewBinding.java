/*
 * Binds the level, time-left and record text views of ContinueTimedDialogFragment on top of the
 * SimpleDialogFragment binding. That parent binding is built first from the same source view.
 * unbind clears this class's target and fields, throwing if they were already cleared, and then
 * hands over to the parent's unbind.
 */
package com.zaldevo.slider.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zaldevo.slider.R;

public class ContinueTimedDialogFragment_ViewBinding extends SimpleDialogFragment_ViewBinding {
  private ContinueTimedDialogFragment target;

  public ContinueTimedDialogFragment_ViewBinding(ContinueTimedDialogFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the layout lacks the id or the view found is not a TextView.
    target.mLevelText = Utils.findRequiredViewAsType(source, R.id.textViewTimeContinueLevel, "field 'mLevelText'", TextView.class);
    target.mTimeText = Utils.findRequiredViewAsType(source, R.id.textViewTimeContinueTimeLeft, "field 'mTimeText'", TextView.class);
    target.mCurrentRecord = Utils.findRequiredViewAsType(source, R.id.textViewTimeContinueRecord, "field 'mCurrentRecord'", TextView.class);
  }

  @Override
  public void unbind() {
    ContinueTimedDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only this class's three fields are nulled here; the views bound by the parent are released
    // by super.unbind.
    target.mLevelText = null;
    target.mTimeText = null;
    target.mCurrentRecord = null;

    super.unbind();
  }
}
