/*
 * A dialog offering to continue or restart a timed run through a level pack. newInstance puts the
 * TimedState, the LevelPackRegistry and the best level into the arguments, and onCreate reads them
 * back. onAttach finds the ContinueListener. onViewCreated fills in the level, time-left and
 * record texts and sets the title and button labels. The positive button reports onContinueTimed.
 * The negative button reports onRestartTimed, which also receives the TimedState passed in. Both
 * callbacks pass the dialog itself together with the registry.
 */
package com.zaldevo.slider.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.zaldevo.slider.R;
import com.lorsavia.api.model.LevelPackRegistry;
import com.lorsavia.api.model.TimedState;

public class ContinueTimedDialogFragment extends SimpleDialogFragment {

    /**
     * Everything the dialog shows travels in the arguments Bundle, which the framework keeps when
     * it recreates the fragment.
     */
    public static ContinueTimedDialogFragment newInstance(LevelPackRegistry registry, TimedState timedState, int bestLevel) {
        ContinueTimedDialogFragment fragment = new ContinueTimedDialogFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate.
        args.putSerializable("timedState", timedState);
        args.putSerializable("levelPackRegistry", registry);
        // Pass -1 for bestLevel when there is no record; onViewCreated then shows the no-attempts text.
        args.putInt("bestLevel", bestLevel);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.textViewTimeContinueLevel)
    TextView mLevelText;
    @BindView(R.id.textViewTimeContinueTimeLeft)
    TextView mTimeText;
    @BindView(R.id.textViewTimeContinueRecord)
    TextView mCurrentRecord;

    public interface ContinueListener {
        void onContinueTimed(ContinueTimedDialogFragment dialogFragment, LevelPackRegistry levelPackRegistry);
        void onRestartTimed(ContinueTimedDialogFragment dialogFragment, LevelPackRegistry levelPackRegistry, TimedState oldState);
    }

    /**
     * These are filled in onCreate from the arguments. onViewCreated and both click handlers read
     * them, so they depend on onCreate having run.
     */
    private LevelPackRegistry registry;
    private ContinueListener listener;
    private TimedState timedState;
    private int bestLevel;

    @Override
    public void onPositiveClicked(View view) {
        // listener is set in onAttach, which comes before any view exists, so it is set by the
        // time a click arrives.
        listener.onContinueTimed(this, registry);
    }

    @Override
    public void onNegativeClicked(View view) {
        listener.onRestartTimed(this, registry, timedState);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_time_continue, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The level index from the saved state is the format argument for R.string.current_level.
        mLevelText.setText(getResources().getString(R.string.current_level, timedState.getLevelIndex()));
        // The time left is divided by 1000f before formatting; for example, 12500 becomes 12.5 for
        // the time_left format.
        mTimeText.setText(getResources().getString(R.string.time_left, timedState.getTimeLeft() / 1000f));
        // -1 is the no-record value, both from newInstance and from the getInt fallback in onCreate.
        if(bestLevel != -1) {
            mCurrentRecord.setText(getResources().getString(R.string.timed_record, bestLevel));
        } else {
            mCurrentRecord.setText(getResources().getString(R.string.timed_no_attempts));
        }
        setPositiveText(R.string.button_continue);
        setNegativeText(R.string.button_restart);
        // The pack's name becomes the argument of the continue_attempt title format.
        setTitle(getString(R.string.continue_attempt, registry.getName()));
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        // A non-null getParentFragment() must itself be the listener. The activity is only tried when getParentFragment() is null,
        // and otherwise this throws.
        if(getParentFragment() != null) {
            if(getParentFragment() instanceof ContinueListener) {
                listener = (ContinueListener) getParentFragment();
                return;
            }
        } else if(context instanceof ContinueListener) {
            listener = (ContinueListener) context;
            return;
        }

        // Reached when the parent fragment, or the activity when there is no parent fragment, does
        // not implement ContinueListener.
        throw new IllegalStateException(getClass().getSimpleName() + " must be attached to a parent that implements " + ContinueListener.class.getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keys must match those written in newInstance. A missing key leaves timedState or
        // registry null, and onViewCreated would then fail.
        timedState = (TimedState) getArguments().getSerializable("timedState");
        registry = (LevelPackRegistry) getArguments().getSerializable("levelPackRegistry");
        bestLevel = getArguments().getInt("bestLevel", -1);
    }
}
