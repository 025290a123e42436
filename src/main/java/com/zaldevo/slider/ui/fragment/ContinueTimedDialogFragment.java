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

/**
 * Offers to continue or restart a saved timed run of a level pack, showing the current level, the
 * time left and the best level.
 */
public class ContinueTimedDialogFragment extends SimpleDialogFragment {

    public static ContinueTimedDialogFragment newInstance(LevelPackRegistry registry, TimedState timedState, int bestLevel) {
        ContinueTimedDialogFragment fragment = new ContinueTimedDialogFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read back in x0.
        args.putSerializable("timedState", timedState);
        args.putSerializable("levelPackRegistry", registry);
        // Pass -1 for bestLevel when there is no record; V0 then shows the no-attempts text.
        args.putInt("bestLevel", bestLevel);
        fragment.y1(args);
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

    private LevelPackRegistry registry;
    private ContinueListener listener;
    private TimedState timedState;
    private int bestLevel;

    @Override
    public void onPositiveClick(View view) {
        listener.onContinueTimed(this, registry);
    }

    @Override
    public void onNegativeClick(View view) {
        listener.onRestartTimed(this, registry, timedState);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_time_continue, container, false);
    }

    @Override
    public void V0(View view, Bundle savedInstanceState) {
        super.V0(view, savedInstanceState);
        mLevelText.setText(W().getString(R.string.current_level, timedState.getLevelIndex()));
        // Divided by 1000f for display, so a getTimeLeft() of 45500 prints as 45.5.
        mTimeText.setText(W().getString(R.string.time_left, timedState.getTimeLeft() / 1000f));
        // -1 is the no-record value, both from newInstance and from the getInt fallback in x0.
        if(bestLevel != -1) {
            mCurrentRecord.setText(W().getString(R.string.timed_record, bestLevel));
        } else {
            mCurrentRecord.setText(W().getString(R.string.timed_no_attempts));
        }
        setPositiveText(R.string.button_continue);
        setNegativeText(R.string.button_restart);
        setTitleText(c0(R.string.continue_attempt, registry.getName()));
    }

    @Override
    public void t0(Activity context) {
        super.t0(context);

        // A non-null U() must itself be the listener. The activity is only tried when U() is null,
        // and otherwise this throws.
        if(U() != null) {
            if(U() instanceof ContinueListener) {
                listener = (ContinueListener) U();
                return;
            }
        } else if(context instanceof ContinueListener) {
            listener = (ContinueListener) context;
            return;
        }

        throw new IllegalStateException(getClass().getSimpleName() + " must be attached to a parent that implements " + ContinueListener.class.getSimpleName());
    }

    @Override
    public void x0(Bundle savedInstanceState) {
        super.x0(savedInstanceState);

        timedState = (TimedState) H().getSerializable("timedState");
        registry = (LevelPackRegistry) H().getSerializable("levelPackRegistry");
        // If the key is missing, bestLevel falls back to -1, the no-record value.
        bestLevel = H().getInt("bestLevel", -1);
    }
}
