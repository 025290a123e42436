/*
 * A rating prompt built on the base simple dialog. Its body is inflated from a layout resource,
 * and its title and button labels are set as literal strings once the view exists.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldevo.slider.R;
import com.zaldevo.slider.ui.fragment.SimpleDialogFragment;

public class RateDialogFragment extends SimpleDialogFragment
{
    public static RateDialogFragment newInstance()
    {
        return new RateDialogFragment();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Passing false returns the inflated view without attaching it, which leaves placing it to
        // the caller.
        return inflater.inflate(R.layout.dialog_rate, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setNegativeText("No Thanks");
        setPositiveText("Rate");
        setTitle("Leave a Rating?");
    }
}
