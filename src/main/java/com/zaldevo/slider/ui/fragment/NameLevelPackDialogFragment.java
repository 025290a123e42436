/*
 * Asks the user to name a new level pack in a dialog with a fixed theme and create and cancel
 * buttons. On create, the entered text is checked by validateName. An invalid name puts an error
 * on the input layout and keeps the dialog open, while a valid name goes to the host Listener and
 * closes the dialog. Cancel only closes it.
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
import com.google.android.material.textfield.TextInputLayout;

public class NameLevelPackDialogFragment extends SimpleDialogFragment {

    private Listener listener;

    @BindView(R.id.input_edit)
    EditText mNameText;
    @BindView(R.id.input_name)
    TextInputLayout mTextInputLayout;

    /**
     * Returns an error message, or null when the name is acceptable. A 25-character name passes
     * and a 26-character one fails; a name made only of spaces is neither empty nor too long, so
     * it passes.
     */
    private String validateName(String name) {
        if (name.length() > 25) {
            return "Must be shorter than 25 characters";
        }
        if (name.isEmpty()) {
            return "Name must not be empty";
        }
        return null;
    }

    public static NameLevelPackDialogFragment newInstance() {
        NameLevelPackDialogFragment fragment = new NameLevelPackDialogFragment();
        // No args to pass
        return fragment;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_name_level_pack, container, false);
    }

    @Override
    public void onNegativeClicked(View view) {
        super.onNegativeClicked(view);
        dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title and both button texts are fixed resources, which is why newInstance passes no
        // arguments.
        setPositiveText(R.string.create_level_pack_name);
        setNegativeText(R.string.cancel_level_pack_name);
        setTitle(R.string.level_pack_name_title);
    }

    @Override
    public void onPositiveClicked(View view) {
        super.onPositiveClicked(view);
        String name = mNameText.getText().toString();
        String error = validateName(name);
        if (error != null) {
            // The dialog stays open, and the error remains on the layout until a valid name closes
            // the dialog.
            mTextInputLayout.setError(error);
        } else {
            // The listener is called before dismiss, while the fragment is still attached.
            listener.onLevelPackNamed(name);
            dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment, when there is one, must implement Listener; otherwise the context
        // must, or attaching throws IllegalStateException.
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof Listener) {
                listener = (Listener) getParentFragment();
            } else {
                throw new IllegalStateException(getClass().getSimpleName() + " must be attached to a parent that implements " + Listener.class.getSimpleName());
            }
        } else {
            if (context instanceof Listener) {
                listener = (Listener) context;
            } else {
                throw new IllegalStateException(getClass().getSimpleName() + " must be attached to a parent that implements " + Listener.class.getSimpleName());
            }
        }
    }

    @Override
    protected int getThemeResId() {
        // Always the same style; unlike MessageDialogFragment, nothing is read from the arguments.
        return R.style.CreateLevelPackDialogTheme;
    }

    public interface Listener {

        void onLevelPackNamed(String name);

    }
}
