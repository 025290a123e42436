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

/**
 * Start prompt for a timed run. It shows the best level reached, or a no-attempts note.
 */
public class TimedDialogFragment extends SimpleDialogFragment {

    @BindView(R.id.textViewTimeCurrentRecord)
    TextView mCurrentRecord;

    private int bestLevel;
    private LevelPackRegistry levelPack;
    private OnTimedStartListener listener;

    public static TimedDialogFragment newInstance(LevelPackRegistry levelPack, int bestLevel) {
        TimedDialogFragment fragment = new TimedDialogFragment();

        Bundle args = new Bundle();
        args.putInt("bestLevel", bestLevel);
        args.putSerializable("levelPackRegistry", levelPack);
        fragment.y1(args);

        return fragment;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_time, container, false);
    }

    @Override
    public void V0(View view, Bundle savedInstanceState) {
        super.V0(view, savedInstanceState);

        // -1 means no record. For example, bestLevel 12 shows the timed_record text filled with
        // 12.
        if(bestLevel != -1) {
            mCurrentRecord.setText(W().getString(R.string.timed_record, bestLevel));
        } else {
            mCurrentRecord.setText(W().getString(R.string.timed_no_attempts));
        }

        setPositiveTextRes(R.string.button_start);
        setNegativeTextRes(R.string.button_cancel);
        setTitleRes(R.string.title_timed);
    }

    @Override
    public void onPositiveClicked(View view) {
        listener.startTimedLevel(this, levelPack);
    }

    @Override
    public void t0(Activity activity) {
        super.t0(activity);

        // A parent U() takes priority. If it lacks OnTimedStartListener, this throws even when the
        // activity implements it.
        if(U() != null ) {
            if(U() instanceof OnTimedStartListener) {
                listener = (OnTimedStartListener) U();
                return;
            }
        } else if(activity instanceof OnTimedStartListener) {
            listener = (OnTimedStartListener) activity;
            return;
        }
        throw new IllegalStateException(getClass().getSimpleName() + " must be attached to a parent that implements " + OnTimedStartListener.class.getSimpleName());
    }

    @Override
    public void x0(Bundle savedInstanceState) {
        super.x0(savedInstanceState);

        Bundle args = H();
        levelPack  = (LevelPackRegistry) args.getSerializable("levelPackRegistry");
        // -1 is also the fallback when the key is absent, which leads to the no-attempts text.
        bestLevel = args.getInt("bestLevel", -1);
    }

    public interface OnTimedStartListener {
        void startTimedLevel(TimedDialogFragment parent, LevelPackRegistry levelPack);
    }
}
