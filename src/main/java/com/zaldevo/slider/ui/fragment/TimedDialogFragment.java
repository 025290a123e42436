/*
 * Shows a dialog offering a timed run of a level pack, with the player's best level or a
 * no-attempts message. newInstance puts the pack and best level in the arguments, and onCreate
 * reads them back. onViewCreated fills the record text and the button and title labels. The
 * positive button passes this dialog and the pack to an OnTimedStartListener resolved in onAttach.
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

public class TimedDialogFragment extends SimpleDialogFragment {

    @BindView(R.id.textViewTimeCurrentRecord)
    TextView mCurrentRecord;

    /**
     * -1 means no attempts; it is also the default when the argument is missing.
     */
    private int bestLevel;
    private LevelPackRegistry levelPack;
    private OnTimedStartListener listener;

    public static TimedDialogFragment newInstance(LevelPackRegistry levelPack, int bestLevel) {
        TimedDialogFragment fragment = new TimedDialogFragment();

        Bundle args = new Bundle();
        args.putInt("bestLevel", bestLevel);
        args.putSerializable("levelPackRegistry", levelPack);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_time, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Example: bestLevel 7 formats timed_record with 7, while -1 shows timed_no_attempts.
        if(bestLevel != -1) {
            mCurrentRecord.setText(getResources().getString(R.string.timed_record, bestLevel));
        } else {
            mCurrentRecord.setText(getResources().getString(R.string.timed_no_attempts));
        }

        setPositiveText(R.string.button_start);
        setNegativeText(R.string.button_cancel);
        setTitle(R.string.title_timed);
    }

    @Override
    public void onPositiveClicked(View view) {
        // Neither super nor dismiss is called here. The dialog stays open and the listener
        // receives it as first argument.
        listener.startTimedLevel(this, levelPack);
    }

    @Override
    public void onAttach(Activity activity) {
        // Uses the Activity overload of onAttach, so the non-parent fallback checks the hosting
        // activity.
        super.onAttach(activity);

        // A parent fragment takes priority. If it lacks OnTimedStartListener, this throws even when the
        // activity implements it.
        if(getParentFragment() != null ) {
            if(getParentFragment() instanceof OnTimedStartListener) {
                listener = (OnTimedStartListener) getParentFragment();
                return;
            }
        } else if(activity instanceof OnTimedStartListener) {
            listener = (OnTimedStartListener) activity;
            return;
        }
        throw new IllegalStateException(getClass().getSimpleName() + " must be attached to a parent that implements " + OnTimedStartListener.class.getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        levelPack  = (LevelPackRegistry) args.getSerializable("levelPackRegistry");
        // Passing -1 as default keeps the no-attempts branch when "bestLevel" is absent.
        bestLevel = args.getInt("bestLevel", -1);
    }

    public interface OnTimedStartListener {
        /**
         * Receives the dialog itself, giving the listener a handle on it besides the pack.
         */
        void startTimedLevel(TimedDialogFragment parent, LevelPackRegistry levelPack);
    }
}
