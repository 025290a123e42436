/*
 * Shows the result of a finished level. The factory packs the level, the attempt and its stats
 * into the argument Bundle, and onCreate unpacks them into fields. onViewCreated then formats them
 * into the title and three text rows and sets the continue and retry button labels. onCreate must
 * fill the fields first, because onViewCreated dereferences all four without null checks.
 */
package com.zaldevo.slider.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.zaldevo.slider.R;
import com.lorsavia.api.model.Level;
import com.lorsavia.api.model.LevelAttempt;
import com.lorsavia.api.model.LevelStats;

import app.slider.util.DurationFormatter;

public class LevelCompleteDialogFragment extends SimpleDialogFragment {
  
  @BindView(R.id.textViewLevelCompleteMoves)
  TextView mMovesText;
  @BindView(R.id.textViewLevelCompleteTime)
  TextView mTimeText;
  @BindView(R.id.textViewLevelCompleteAttempts)
  TextView mAttemptsText;
  @BindView(R.id.levelContent)
  ViewGroup mLevelContent;
  private Level level;
  private LevelAttempt levelAttempt;
  private DurationFormatter timeFormatter;
  private LevelStats levelStats;
  
  public static LevelCompleteDialogFragment newInstance(Level level, LevelAttempt attempt, LevelStats stats, boolean showAd) {
    LevelCompleteDialogFragment frag = new LevelCompleteDialogFragment();
    // Passing data through arguments instead of constructor parameters lets the framework recreate
    // the fragment with the same data after a configuration change or process death.
    Bundle args = new Bundle();
    args.putSerializable("level", level);
    args.putSerializable("attempt", attempt);
    args.putSerializable("stats", stats);
    args.putBoolean("showAd", showAd);
    frag.setArguments(args);
    return frag;
  }
  
  @Override
  public View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_level_complete, parent, false);
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setTitle(getString(R.string.level_complete, level.getLevelNumber()));
    mMovesText.setText(getString(R.string.level_complete_moves, levelAttempt.getMovesTaken(), level.getMaxMoves()));
    // The formatter built in onCreate turns the attempt's raw time value into display text, and
    // the moves row above receives the moves taken and the level's maximum as two separate
    // arguments.
    mTimeText.setText(getString(R.string.level_complete_time, timeFormatter.format(levelAttempt.getTimeTaken())));
    mAttemptsText.setText(getString(R.string.attempts, levelStats.getTotalAttempts()));
    
    setPositiveText(R.string.button_continue);
    setNegativeText(R.string.button_retry);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getResources needs an attached fragment, so the formatter is built here and not at field
    // declaration.
    timeFormatter = new DurationFormatter(getResources());
    levelAttempt = (LevelAttempt) getArguments().getSerializable("attempt");
    level = (Level) getArguments().getSerializable("level");
    levelStats = (LevelStats) getArguments().getSerializable("stats");
    setAdEnabled(false);
  }
}
