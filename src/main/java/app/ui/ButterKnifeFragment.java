package app.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.analytics.FrictionlessDatabase;

public class ButterKnifeFragment extends Fragment
{
    /**
     * Database helper, created on first use
     */
    private FrictionlessDatabase databaseHelper;

    /**
     * Unbinder for binding views
     */
    private Unbinder unbinder;

    @Override
    public void onDestroy()
    {
        // Closes only a helper that getDatabaseHelper created; the helper is kept, and reopens its
        // database when it is used again.
        if (databaseHelper != null)
            databaseHelper.close();
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // There is no null check, unlike the dialog base, so this expects onViewCreated to have
        // run.
        unbinder.unbind();
    }

    /**
     * Get the database helper, creating it on first use
     *
     * @return the database helper
     */
    public FrictionlessDatabase getDatabaseHelper()
    {
        // Created lazily, so fragments that never use the database never construct a helper.
        if (databaseHelper == null)
        {
            databaseHelper = new FrictionlessDatabase(getContext());
        }

        return databaseHelper;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }
}
