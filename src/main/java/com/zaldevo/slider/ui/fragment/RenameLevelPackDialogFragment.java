package com.zaldevo.slider.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;

import com.zaldevo.slider.R;
import com.lorsavia.api.model.LevelPackRegistry;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Dialog that edits a level pack's name. The parent must implement OnRenameListener, and the pack
 * must come in through newInstance.
 */
public class RenameLevelPackDialogFragment extends SimpleDialogFragment {

    @BindView(R.id.input_edit)
    EditText mNameText;

    @BindView(R.id.input_name)
    TextInputLayout mTextInputLayout;
    private LevelPackRegistry levelPack;
    private OnRenameListener listener;

    public static RenameLevelPackDialogFragment newInstance(LevelPackRegistry levelPack) {
        RenameLevelPackDialogFragment fragment = new RenameLevelPackDialogFragment();

        Bundle args = new Bundle();
        args.putSerializable("levelPack", levelPack);
        fragment.y1(args);

        return fragment;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_name_level_pack, container, false);
    }

    @Override
    public void onNegativeClicked(View view) {
        super.onNegativeClicked(view);

        K1();
    }

    @Override
    public void V0(View view, Bundle savedInstanceState) {
        super.V0(view, savedInstanceState);

        setPositiveTextRes(R.string.rename_level_pack);
        setNegativeTextRes(R.string.cancel_level_pack_name);
        setTitleRes(R.string.rename_level_pack_title);

        // Only on first creation, so text typed before a configuration change is not overwritten
        // with the stored name.
        if (savedInstanceState == null) {
            mNameText.setText(levelPack.getName());
        }
    }


    @Override
    public void onPositiveClicked(View view) {
        super.onPositiveClicked(view);

        String name = mNameText.getText().toString();
        // An invalid name keeps the dialog open and shows the message on the input layout. Only a
        // valid name reaches the listener.
        String error = validateName(name);

        if(error != null) {
            mTextInputLayout.setError(error);
        } else {
            listener.rename(levelPack.getLevelPackId(), name);

            K1();
        }
    }

    @Override
    public void u0(Context context) {
        super.u0(context);

        // A parent U() takes priority. If it exists but lacks OnRenameListener, this throws even
        // when the context implements it.
        if(U() != null ) {
            if(U() instanceof OnRenameListener) {
                listener = (OnRenameListener) U();
                return;
            }
        } else if(context instanceof OnRenameListener) {
            listener = (OnRenameListener) context;
            return;
        }
        throw new IllegalStateException(getClass().getSimpleName() + " must be attached to a parent that implements " + OnRenameListener.class.getSimpleName());
    }

    @Override
    public void x0(Bundle savedInstanceState) {
        super.x0(savedInstanceState);

        Bundle args = H();
        // The key must match the one written in newInstance.
        levelPack  = (LevelPackRegistry) args.getSerializable("levelPack");
    }



    @Override
    protected int getDialogTheme() {
        return R.style.CreateLevelPackDialogTheme;
    }

    private String validateName(String name) {
        // Accepts 1 to 25 characters. The length test runs first, so a 30-character name gets the
        // length message.
        if(name.length() > 25) {
            return "Must be shorter than 25 characters";
        }

        if(name.isEmpty()) {
            return "Name must not be empty";
        }

        return null;
    }

    public interface OnRenameListener {
        void rename(long levelPackId, String newName);
    }
}
