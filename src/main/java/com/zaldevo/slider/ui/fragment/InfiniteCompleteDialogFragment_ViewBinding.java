/*
 * Binds the moves, time and generating text views of InfiniteCompleteDialogFragment. The
 * SimpleDialogFragment binding first binds its own views from the same source. unbind nulls these
 * three fields, throws if it is called a second time, and then lets the parent's unbind finish.
 */
package com.zaldevo.slider.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zaldevo.slider.R;

public class InfiniteCompleteDialogFragment_ViewBinding extends SimpleDialogFragment_ViewBinding {
  private InfiniteCompleteDialogFragment target;

  public InfiniteCompleteDialogFragment_ViewBinding(InfiniteCompleteDialogFragment target,
      View source) {
    super(target, source);

    this.target = target;

    target.mMovesText = Utils.findRequiredViewAsType(source, R.id.textViewInfiniteLevelCompleteMoves, "field 'mMovesText'", TextView.class);
    target.mTimeText = Utils.findRequiredViewAsType(source, R.id.textViewInfiniteLevelCompleteTime, "field 'mTimeText'", TextView.class);
    // mGenerating must be in the layout, because onViewCreated and setLevelReady change its
    // visibility with no null check.
    target.mGenerating = Utils.findRequiredViewAsType(source, R.id.textViewInfiniteLevelGenerating, "field 'mGenerating'", TextView.class);
  }

  @Override
  public void unbind() {
    InfiniteCompleteDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second call stops at the check above and does not null the
    // fields twice.
    this.target = null;

    target.mMovesText = null;
    target.mTimeText = null;
    target.mGenerating = null;

    // The parent's views, including the button that setLevelReady changes, are released in
    // super.unbind, after this class's fields.
    super.unbind();
  }
}
