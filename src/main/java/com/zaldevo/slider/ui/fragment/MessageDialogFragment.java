/*
 * Shows a dialog with an optional title, message and two button texts, plus an optional theme and
 * a Serializable extra the caller can read back. The factory methods and the Builder only fill in
 * the arguments. onCreate reads the theme, and onViewCreated applies each text whose id is
 * non-zero through the SimpleDialogFragment setters.
 */
package com.zaldevo.slider.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.zaldevo.slider.R;

import java.io.Serializable;

/**
 * Title, message and button texts are resource ids, where 0 means "not set". The theme is read
 * from arguments in onCreate.
 */
public class MessageDialogFragment extends SimpleDialogFragment {
    
    /**
     * Read in onCreate and returned by getThemeResId; the factories without a theme store 0 here.
     */
    private int theme;
    
    @BindView(R.id.message)
    TextView mMessageView;

    public static MessageDialogFragment newInstance(int title, int message, int positiveText, int negativeText) {
        // Delegates with theme 0 and no extras.
        return newInstanceWithExtras(title, message, positiveText, negativeText, 0, null);
    }

    public static MessageDialogFragment newInstanceWithTheme(int title, int message, int positiveText, int negativeText, int theme) {
        return newInstanceWithExtras(title, message, positiveText, negativeText, theme, null);
    }

    public static MessageDialogFragment newInstanceWithExtras(int title, int message, int positiveText, int negativeText, int theme, Serializable extras) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("message", message);
        args.putInt("positive", positiveText);
        args.putInt("negative", negativeText);
        // A null extras value is stored too, so getExtras then returns null.
        args.putSerializable("extras", extras);
        args.putInt("theme", theme);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_message, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The default of 0 matches what the factories store for an unset text, so either way the
        // matching setter is not called.
        int title = getArguments().getInt("title", 0);
        int message = getArguments().getInt("message", 0);
        int positiveText = getArguments().getInt("positive", 0);
        int negativeText = getArguments().getInt("negative", 0);
        if (title != 0) {
            setTitle(title);
        }
        if (message != 0) {
            setMessage(message);
        }
        if (positiveText != 0) {
            setPositiveText(positiveText);
        }
        if (negativeText != 0) {
            setNegativeText(negativeText);
        }
    }

    @Override
    protected int getThemeResId() {
        return theme;
    }

    public Serializable getExtras() {
        // Returns whatever newInstanceWithExtras stored; with the other factories and the Builder
        // it returns null.
        return getArguments().getSerializable("extras");
    }

    public void setMessage(int message) {
        // getString needs the fragment attached, and setMessageText needs mMessageView bound, so
        // this works only after the view exists.
        setMessageText(getString(message));
    }
    
    public void setMessageText(String message) {
        // A null message hides the view entirely rather than showing blank text.
        if (message != null) {
            mMessageView.setVisibility(View.VISIBLE);
            mMessageView.setText(message);
        } else {
            mMessageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before the view is created, so the theme is known before any content view
        // is inflated.
        theme = getArguments().getInt("theme");
    }

    /**
     * Collects resource ids and builds through newInstance, so a dialog built here always has
     * theme 0 and no extras; any id left unset stays 0 and is skipped.
     */
    public static class Builder {
        
        private int title;
        private int message;
        private int positive;
        private int negative;
        
        public MessageDialogFragment build() {
            return newInstance(title, message, positive, negative);
        }

        public MessageDialogFragment.Builder message(int message) {
            this.message = message;
            return this;
        }

        public MessageDialogFragment.Builder negative(int negative) {
            this.negative = negative;
            return this;
        }

        public MessageDialogFragment.Builder positive(int positive) {
            this.positive = positive;
            return this;
        }

        public MessageDialogFragment.Builder title(int title) {
            this.title = title;
            return this;
        }
    }
    
}
