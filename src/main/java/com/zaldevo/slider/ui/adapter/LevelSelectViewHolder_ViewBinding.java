/*
 * Wires a LevelSelectViewHolder to its card layout. The constructor looks up each required view by
 * ID into the holder's fields. It attaches debounced click listeners to the play and edit buttons,
 * which call playClicked and editClicked. unbind reverses this by clearing the fields and
 * detaching both listeners, and it may be called only once.
 */
package com.zaldevo.slider.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldevo.slider.R;

public class LevelSelectViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is caught.
   */
  private LevelSelectViewHolder target;

  private View playButton;

  private View editButton;

  public LevelSelectViewHolder_ViewBinding(final LevelSelectViewHolder target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field when the layout lacks the ID.
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.card_level, "field 'mCardView'", CardView.class);
    target.mMoves = Utils.findRequiredViewAsType(source, R.id.moves, "field 'mMoves'", TextView.class);
    target.mLevelTitle = Utils.findRequiredViewAsType(source, R.id.levelTitle, "field 'mLevelTitle'", TextView.class);
    target.mTotalAttempts = Utils.findRequiredViewAsType(source, R.id.totalAttempts, "field 'mTotalAttempts'", TextView.class);
    // The play and edit views are kept in their own fields so unbind can detach their listeners
    // after the holder's fields are nulled.
    view = Utils.findRequiredView(source, R.id.card_level_play, "field 'mPlayButton' and method 'playClicked'");
    target.mPlayButton = Utils.castView(view, R.id.card_level_play, "field 'mPlayButton'", TextView.class);
    playButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_level_edit, "field 'mEditButton' and method 'editClicked'");
    target.mEditButton = Utils.castView(view, R.id.card_level_edit, "field 'mEditButton'", TextView.class);
    editButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LevelSelectViewHolder target = this.target;
    // A repeated call throws here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCardView = null;
    target.mMoves = null;
    target.mLevelTitle = null;
    target.mTotalAttempts = null;
    target.mPlayButton = null;
    target.mEditButton = null;

    playButton.setOnClickListener(null);
    playButton = null;
    editButton.setOnClickListener(null);
    editButton = null;
  }
}
