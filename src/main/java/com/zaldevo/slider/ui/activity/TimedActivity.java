/*
 * Runs a timed session over a level pack, where a countdown drains while the screen is resumed and
 * each solved level adds five seconds. The base game loop calls updateExtras, which posts
 * tickRunnable to a Handler; each tick subtracts the wall-clock time since the previous tick and
 * refreshes the time label. When the clock reaches zero the run ends and TimedCompleteActivity is
 * started with the reached level number. A TimedState holds the level index and time left: it is
 * read in prepareState or restoreState, updated on level completion and written into the saved
 * instance state.
 */
package com.zaldevo.slider.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.zaldevo.gfx.GFXThread;
import com.zaldevo.gfx.GFXView;
import com.zaldevo.slider.R;
import com.lorsavia.api.model.Level;
import com.lorsavia.api.model.LevelAttempt;
import com.lorsavia.api.model.LevelPack;
import com.lorsavia.api.model.TimedState;

import base.BaseGameActivity;

public class TimedActivity extends BaseGameActivity {

    @BindView(R.id.toolbar_image)
    ImageView mToolbarImage;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.textViewLevel)
    TextView mLevelTextView;
    @BindView(R.id.textViewMove)
    TextView mTimeTextView;
    @BindView(R.id.GFXView)
    GFXView mGFXView;
    @BindView(R.id.root)
    ViewGroup mRoot;
    @BindView(R.id.textViewTimeBonus)
    TextView mTimeBonus;

    /**
     * Stored progress of this run; its time left changes only in onLevelCompleted, while the live
     * countdown is kept in timeLeftMillis.
     */
    private TimedState timedState;

    /**
     * Live countdown in milliseconds; both places that change it hold the activity's lock.
     */
    private long timeLeftMillis;
    /**
     * Wall-clock time of the previous tick, or 0, which makes the next tick start a new
     * measurement.
     */
    private long lastTickTime;
    /**
     * Volatile because updateExtras reads it, while tickRunnable runs through a Handler created
     * when the activity is constructed.
     */
    private volatile boolean running = true;

    /**
     * Created with the main thread's looper, because Android constructs activities on that thread,
     * so posted ticks may touch views.
     */
    private Handler handler = new Handler();

    public static Intent createIntent(Context context, LevelPack levelPack) {
        final Intent intent = new Intent(context, TimedActivity.class);
        // Passes 0 where createResumeIntent passes levelIndex - 1, which matches a fresh
        // TimedState's index of 1.
        BaseGameActivity.putLevelPackExtras(intent, levelPack, 0);
        return intent;
    }

    public static Intent createResumeIntent(Context context, LevelPack levelPack, TimedState timedState) {
        final Intent intent = new Intent(context, TimedActivity.class);
        // A stored level index of 4 gives 3 here, and a new run's index of 1 gives the same 0 as
        // createIntent.
        BaseGameActivity.putLevelPackExtras(intent, levelPack, timedState.getLevelIndex() - 1);
        // prepareState looks for this extra to resume the run instead of starting a new one.
        intent.putExtra("timedState", timedState);
        return intent;
    }

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // On the first tick after a start or a stop, lastTickTime is set to now, so the
            // elapsed time is 0 and paused time is not subtracted.
            if (lastTickTime == 0)
                lastTickTime = System.currentTimeMillis();
            synchronized (TimedActivity.this) {
                // Example: 30000 ms left and 16 ms since the last tick leaves 29984 ms.
                timeLeftMillis -= System.currentTimeMillis() - lastTickTime;
            }
            lastTickTime = System.currentTimeMillis();
            // Passed in seconds, so 29984 ms becomes 29.984 before the string resource formats it.
            mTimeTextView.setText(getString(R.string.time_left, timeLeftMillis / 1000.0));

            // At zero or below, the clock stops, the run ends once and the reached level number
            // is reported as the result.
            if (timeLeftMillis <= 0) {
                // Stopping first removes ticks already queued and blocks new posts, so the steps
                // below run only once.
                setTimerRunning(false);
                // Clears the pack's stored stats before leaving, as onTimeUp also does.
                getSoundPlayer().deleteLevelStats(getLevelPack().getId());
                finish();
                startActivity(TimedCompleteActivity.createIntent(TimedActivity.this, getLevel().getLevelNumber()));
            }
        }
    };

    /**
     * Only stopping has side effects; starting just lets updateExtras post ticks again, and
     * lastTickTime is still 0 from the last stop.
     */
    private void setTimerRunning(boolean running) {
        this.running = running;
        if (!running) {
            handler.removeCallbacks(tickRunnable);
            lastTickTime = 0;
        }
    }

    @Override
    protected void onLevelCompleted(final Level level, LevelAttempt levelAttempt) {
        super.onLevelCompleted(level, levelAttempt);

        synchronized (this) {
            // Five-second bonus, so 2300 ms becomes 7300 ms; it takes the same lock as the tick's
            // subtraction.
            timeLeftMillis += 5000;
        }
        // Solving the pack's last level has already ended the run and deleted its state.
        if (isTimedMode() && !isFinishing()) {
            // Stores the solved level number together with the time after the bonus, so a resumed
            // run continues from there.
            timedState.setLevelIndex(getLevel().getLevelNumber());
            timedState.setTimeLeft(timeLeftMillis);
            getSoundPlayer().saveTimedState(timedState);
        }

        // runOnUiThread runs this at once when already on the UI thread and posts it there from
        // any other thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Resetting alpha and offset restarts the bonus label from fully visible each
                // time, even if the previous animation is still running.
                mTimeBonus.setAlpha(1);
                mTimeBonus.setTranslationY(0);
                // Fades out while rising by the label's own measured height, over 900 ms after a
                // 150 ms delay.
                mTimeBonus.animate()
                        .alpha(0)
                        .translationY(-mTimeBonus.getMeasuredHeight())
                        .setInterpolator(new DecelerateInterpolator())
                        .setDuration(900)
                        .setStartDelay(150);
            }
        });
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_timed);
    }

    @Override
    protected void updateExtras(GFXThread.InputState inputState, double deltaSec) {
        super.updateExtras(inputState, deltaSec);

        // Posts one tick per update while running; ticks measure wall-clock time, so how often
        // they run does not change how fast the clock drains.
        if (running) {
            handler.post(tickRunnable);
        }
    }

    @Override
    public void onBoardChanged() {
        mTimeTextView.setText(getString(R.string.time_left, timeLeftMillis / 1000.f));
        mLevelTextView.setText(getString(R.string.level, getLevel().getLevelNumber()));
    }

    @Override
    protected void onTimeUp() {
        getSoundPlayer().deleteLevelStats(getLevelPack().getId());
        finish();
        startActivity(TimedCompleteActivity.createIntent(TimedActivity.this, getLevel().getLevelNumber()));
    }

    @Override
    protected void setupViews() {
        setView(mGFXView);
        // Posts a first tick right away, independent of updateExtras.
        handler.post(tickRunnable);
        mToolbarImage.setImageDrawable(getGameIcon());
        //noinspection ResourceAsColor
        mRoot.setBackgroundColor(getBackgroundColor());


        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mToolbar.inflateMenu(R.menu.restart);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the restart item is handled; any other id returns false and stays
                // unconsumed.
                if (item.getItemId() == R.id.action_restart) {
                    restartLevel();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void prepareState() {
        //Prepare the timed state
        if (getIntent().hasExtra("timedState")) {
            this.timedState = (TimedState) getIntent().getSerializableExtra("timedState");
        }else {
            this.timedState = new TimedState(getLevelPack().getId(), getLevelPack().getTimeLimit(), 1);
        }

        timeLeftMillis = timedState.getTimeLeft();

        super.prepareState();
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);

        // Replaces the state prepared from the intent; its time left is the value stored at launch
        // or at the last level completion, because ticks change only timeLeftMillis.
        timedState = (TimedState) savedInstanceState.getSerializable("timedState");
        timeLeftMillis = timedState.getTimeLeft();
    }

    @Override
    public Bundle saveState() {
        Bundle bundle = super.saveState();
        // restoreState reads this key back.
        bundle.putSerializable("timedState", timedState);
        return bundle;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Removes queued ticks and resets the tick base, so time spent away from the screen is not
        // subtracted.
        setTimerRunning(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Lets updateExtras post ticks again.
        setTimerRunning(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
