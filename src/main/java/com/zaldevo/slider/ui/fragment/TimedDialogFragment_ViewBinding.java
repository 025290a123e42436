/*
 * Binds the timed dialog's current-record TextView after the base dialog bindings. unbind nulls it
 * before the base unbind runs.
 */
package com.zaldevo.slider.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zaldevo.slider.R;

public class TimedDialogFragment_ViewBinding extends SimpleDialogFragment_ViewBinding {
  private TimedDialogFragment target;

  public TimedDialogFragment_ViewBinding(TimedDialogFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mCurrentRecord = Utils.findRequiredViewAsType(source, R.id.textViewTimeCurrentRecord, "field 'mCurrentRecord'", TextView.class);
  }

  @Override
  public void unbind() {
    TimedDialogFragment target = this.target;
    // A second unbind call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCurrentRecord = null;

    super.unbind();
  }
}
