/*
 * A non-cancelable dialog shown when an infinite-mode level is finished. It reports the moves used
 * against the level's maximum and the time taken, and offers continue and retry buttons. Continue
 * stays disabled and dimmed, with a generating notice, until setLevelReady(true) is called.
 * levelReady is the shared flag: setLevelReady updates it and the views if they exist, and
 * onViewCreated applies it when the view is built. onSaveInstanceState and onCreate carry it
 * across recreation. onCreate must come before onViewCreated, because it sets the formatter, level
 * and attempt that the texts are built from.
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

import app.slider.util.DurationFormatter;

public class InfiniteCompleteDialogFragment extends SimpleDialogFragment {
    public static InfiniteCompleteDialogFragment newInstance(Level level, LevelAttempt attempt) {
        InfiniteCompleteDialogFragment fragment = new InfiniteCompleteDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("level", level);
        args.putSerializable("attempt", attempt);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.textViewInfiniteLevelCompleteMoves)
    TextView mMovesText;
    @BindView(R.id.textViewInfiniteLevelCompleteTime)
    TextView mTimeText;
    @BindView(R.id.textViewInfiniteLevelGenerating)
    TextView mGenerating;

    private DurationFormatter timeFormatter;
    private Level level;
    private LevelAttempt attempt;
    /**
     * Starts false, so a new dialog opens with continue disabled.
     */
    private boolean levelReady = false;

    @Override
    public void onSaveInstanceState(Bundle outBundle) {
        super.onSaveInstanceState(outBundle);
        // Saved so a recreated dialog keeps Continue enabled if the next level was already ready.
        // It is restored in onCreate under the same key.
        outBundle.putBoolean("continue", levelReady);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_infinite_level_complete, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // level_complete_moves gets the moves taken first and the level's maximum moves second.
        mMovesText.setText(getString(R.string.level_complete_moves, attempt.getMovesTaken(), level.getMaxMoves()));
        // The attempt's time taken is formatted by DurationFormatter before being inserted into
        // level_complete_time.
        mTimeText.setText(getString(R.string.level_complete_time, timeFormatter.format(attempt.getTimeTaken())));
        // The continue button stays disabled until the next level has been generated
        if(!levelReady) {
            mGenerating.setVisibility(View.VISIBLE);
            // Both the enabled state and the alpha are set, so the button ignores taps and also
            // looks dimmed.
            getPositiveButton().setEnabled(false);
            getPositiveButton().setAlpha(0.5f);
        } else {
            mGenerating.setVisibility(View.GONE);
            getPositiveButton().setEnabled(true);
            getPositiveButton().setAlpha(1f);
        }

        setTitle(R.string.level_infinite_complete);
        setPositiveText(R.string.button_continue);
        setNegativeText(R.string.button_retry);
    }

    public void setLevelReady(boolean levelReady) {
        this.levelReady = levelReady;
        // When getView() is null, only the flag is stored; onViewCreated applies it to the views when it runs.
        if(getView() != null) {
            // Applies the same view changes as onViewCreated, so a call made while the view exists
            // updates continue straight away.
            if(!this.levelReady) {
                mGenerating.setVisibility(View.VISIBLE);
                getPositiveButton().setEnabled(false);
                getPositiveButton().setAlpha(0.5f);
            } else {
                mGenerating.setVisibility(View.GONE);
                getPositiveButton().setEnabled(true);
                getPositiveButton().setAlpha(1f);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created from this fragment's resources, so it exists before onViewCreated formats the
        // time.
        timeFormatter = new DurationFormatter(getResources());
        attempt = (LevelAttempt) getArguments().getSerializable("attempt");
        level = (Level) getArguments().getSerializable("level");
        // Back presses and taps outside do not close the dialog.
        setCancelable(false);

        // With no saved state the field is left as it is, so a value set through setLevelReady
        // before onCreate is kept. With saved state but no "continue" key it becomes false.
        if(savedInstanceState != null) {
            levelReady = savedInstanceState.getBoolean("continue", false);
        }
    }
}
