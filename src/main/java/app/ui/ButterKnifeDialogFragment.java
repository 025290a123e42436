package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Dialog fragment that binds views with ButterKnife once the view exists and unbinds them in onDestroyView.
 */
public class ButterKnifeDialogFragment extends DialogFragment
{
    /**
     * Unbinder for binding View elements
     */
    private Unbinder unbinder;

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The unbinder is null if onViewCreated never ran, for example when the dialog has no
        // content view.
        if (unbinder != null)
        {
            unbinder.unbind();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title must be removed before any content is set on the window.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }
}
