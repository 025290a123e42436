/*
 * Builds a dialog around a shared frame layout and inserts whatever onCreateContentView returns
 * into its content area. The setters write into mTitle, mPositive and mNegative. Clicks pass
 * through overridable handlers, which look for a DialogCallback on the parent fragment first and
 * the activity second, passing this dialog.
 */
package com.zaldevo.slider.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldevo.slider.R;

import app.ui.ButterKnifeDialogFragment;

/**
 * A dialog frame with a title and two buttons around the content from onCreateContentView. The
 * negative button closes the dialog; the positive button shows once it has a text. Clicks go to the
 * parent fragment, else the activity, through DialogCallback.
 */
public class SimpleDialogFragment extends ButterKnifeDialogFragment {

    TextView mTitle;
    TextView mPositive;
    TextView mNegative;

    private boolean adEnabled = true;

    public interface DialogCallback<T extends SimpleDialogFragment> {
        void onDialogPositive(T dialog);

        void onDialogNegative(T dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View frame = inflater.inflate(R.layout.dialog_simple, container, false);
        ViewGroup content = frame.findViewById(R.id.dialogContent);
        // content is passed as the parent so the content's layout params come from it, and the
        // view is added here rather than by the inflater.
        View contentView = onCreateContentView(inflater, content, savedInstanceState);
        if (contentView != null) {
            content.addView(contentView);
        }
        return frame;
    }

    /**
     * The dialog's own content, or null for none.
     */
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public int getTheme() {
        // A subclass returning a nonzero resource id replaces the theme; 0 falls back to the
        // default.
        return getThemeResId() != 0 ? getThemeResId() : super.getTheme();
    }

    /**
     * 0 keeps the default dialog theme.
     */
    protected int getThemeResId() {
        return 0;
    }

    public TextView getPositiveButton() {
        return mPositive;
    }

    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    public void setTitle(int title) {
        // getString needs the fragment to be attached to a context.
        setTitle(getString(title));
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setPositiveText(int text) {
        setPositiveText(getString(text));
    }

    public void setPositiveText(String text) {
        mPositive.setText(text);
        // Setting a text is what shows the positive button; the negative button's visibility is
        // left as the layout sets it.
        mPositive.setVisibility(View.VISIBLE);
    }

    public void setNegativeText(int text) {
        setNegativeText(getString(text));
    }

    public void setNegativeText(String text) {
        mNegative.setText(text);
    }

    /**
     * The click entry point; the overridable work happens in onPositiveClicked.
     */
    public void positiveClicked(View view) {
        onPositiveClicked(view);
    }

    public void negativeClicked(View view) {
        onNegativeClicked(view);
    }

    @SuppressWarnings("unchecked")
    public void onPositiveClicked(View view) {
        // A raw DialogCallback lets the call compile for any T, which is why the unchecked warning
        // is suppressed.
        DialogCallback callback = getCallback();
        if (callback != null) {
            // A positive click leaves the dialog open; dismissing is up to the callback.
            callback.onDialogPositive(this);
        }
    }

    @SuppressWarnings("unchecked")
    public void onNegativeClicked(View view) {
        DialogCallback callback = getCallback();
        if (callback != null) {
            callback.onDialogNegative(this);
        }
        // The negative button always closes the dialog, so every dialog can be closed.
        dismiss();
    }

    private DialogCallback getCallback() {
        // The parent fragment wins when both it and the activity implement DialogCallback. With
        // neither, clicks reach no one, and a negative click only dismisses.
        if (getParentFragment() instanceof DialogCallback) {
            return (DialogCallback) getParentFragment();
        }
        if (getActivity() instanceof DialogCallback) {
            return (DialogCallback) getActivity();
        }
        return null;
    }
}
