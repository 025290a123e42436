/*
 * Shows a dialog for renaming a level pack. The registry entry arrives serialized in the arguments
 * and its current name prefills the text field. On the positive button the typed name is
 * validated, then handed with the pack id to an OnRenameListener. The listener is resolved in
 * onAttach and the pack is read in onCreate. The ButterKnife-bound views are used in onViewCreated
 * and onPositiveClicked.
 */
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
        // Stored under the "levelPack" key that onCreate reads back.
        args.putSerializable("levelPack", levelPack);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_name_level_pack, container, false);
    }

    @Override
    public void onNegativeClicked(View view) {
        super.onNegativeClicked(view);

        // Cancel closes the dialog without notifying the listener.
        dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setPositiveText(R.string.rename_level_pack);
        setNegativeText(R.string.cancel_level_pack_name);
        setTitle(R.string.rename_level_pack_title);

        // Prefills only on first creation, so after recreation the restored text the user typed is
        // not overwritten.
        if (savedInstanceState == null) {
            mNameText.setText(levelPack.getName());
        }
    }


    @Override
    public void onPositiveClicked(View view) {
        super.onPositiveClicked(view);

        String name = mNameText.getText().toString();
        String error = validateName(name);

        // On invalid input the message shows on the TextInputLayout and the dialog stays open for
        // correction.
        if(error != null) {
            mTextInputLayout.setError(error);
        } else {
            // The text is passed as typed, without trimming, so " abc" reaches the listener with
            // its leading space.
            listener.rename(levelPack.getLevelPackId(), name);

            dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A parent fragment takes priority. If it exists but lacks OnRenameListener, this throws even
        // when the context implements it.
        if(getParentFragment() != null ) {
            if(getParentFragment() instanceof OnRenameListener) {
                listener = (OnRenameListener) getParentFragment();
                return;
            }
        } else if(context instanceof OnRenameListener) {
            listener = (OnRenameListener) context;
            return;
        }
        throw new IllegalStateException(getClass().getSimpleName() + " must be attached to a parent that implements " + OnRenameListener.class.getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Casts back the Serializable stored by newInstance. Arguments exist only if the fragment
        // was created through newInstance.
        levelPack  = (LevelPackRegistry) args.getSerializable("levelPack");
    }



    @Override
    protected int getThemeResId() {
        return R.style.CreateLevelPackDialogTheme;
    }

    /**
     * Returns an error message, or null when the name is acceptable. The length check runs first.
     * A 26-character name gets the length message, a 25-character name passes, and "" gets the
     * empty message.
     */
    private String validateName(String name) {
        if(name.length() > 25) {
            return "Must be shorter than 25 characters";
        }

        if(name.isEmpty()) {
            return "Name must not be empty";
        }

        return null;
    }

    /**
     * Receives the pack id and the validated name.
     */
    public interface OnRenameListener {
        void rename(long levelPackId, String newName);
    }
}
