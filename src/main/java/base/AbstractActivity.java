/*
 * Fixes the order of a screen's creation steps for subclasses and owns one FrictionlessDatabase
 * per activity, created on first use.
 */
package base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import app.analytics.FrictionlessDatabase;

/**
 * Base screen: sets the layout through setupLayout, binds its views with ButterKnife, then calls
 * initContent.
 */
public abstract class AbstractActivity extends AppCompatActivity {

    /**
     * Created on first use and closed with the activity.
     */
    private FrictionlessDatabase progressDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout();
        // Binding comes after setupLayout because ButterKnife looks the views up in the content
        // view that setupLayout sets.
        ButterKnife.bind(this);
        initContent(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Only a database that getProgressDatabase created is closed; onDestroy never opens one.
        if (progressDatabase != null) {
            progressDatabase.close();
        }
        super.onDestroy();
    }

    public FrictionlessDatabase getProgressDatabase() {
        if (progressDatabase == null) {
            progressDatabase = new FrictionlessDatabase(this);
        }
        return progressDatabase;
    }

    /**
     * Sets the content view.
     */
    public abstract void setupLayout();

    /**
     * Runs once the views are bound.
     */
    public abstract void initContent(Bundle savedInstanceState);
}
