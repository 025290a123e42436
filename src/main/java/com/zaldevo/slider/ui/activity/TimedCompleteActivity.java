/*
 * Shows the level a timed run reached, compares it with the stored best and saves it when it is
 * higher. TimedActivity starts this screen through createIntent with the level number in the
 * maxLevel extra, and the home button only finishes it.
 */
package com.zaldevo.slider.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldevo.slider.R;

import app.slider.util.AppPrefs;

import base.AbstractActivity;

public class TimedCompleteActivity extends AbstractActivity {

    @BindView(R.id.completedLevel)
    TextView mLevelTextView;
    @BindView(R.id.highScore)
    TextView mRecordTextView;

    private AppPrefs recordStore;

    public static Intent createIntent(Context context, int levelCompleated) {
        final Intent intent = new Intent(context, TimedCompleteActivity.class);
        intent.putExtra("maxLevel", levelCompleated);
        return intent;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        recordStore = new AppPrefs(this);

        final int highScore = recordStore.getTimedBestLevel();
        // A missing extra gives 0.
        int maxLevel = getIntent().getIntExtra("maxLevel", 0);

        mLevelTextView.setText(getString(R.string.timed_levels_completed, maxLevel));

        // Only a strictly higher level counts: with a best of 7, reaching 9 stores 9 and shows the
        // new-record text, while reaching 7 shows the record of 7.
        if (highScore < maxLevel) {
            recordStore.setTimedBestLevel(maxLevel);
            mRecordTextView.setText(getString(R.string.timed_new_record));
        } else {
            mRecordTextView.setText(getString(R.string.timed_record, highScore));
        }
    }

    @Override
    public void setupLayout() {
        setContentView(R.layout.activity_timed_complete);
    }

    @OnClick(R.id.completeHome)
    public void homeClicked(View view) {
        finish();
    }
}
