/*
 * Runs timed mode end to end. TimedActivity plays a pack against a countdown, saves the run to
 * FrictionlessDatabase after each solved level, and passes the level reached to
 * TimedCompleteActivity when the run ends. TitleActivity's timed dialog offers to start a new run
 * or to continue a saved one. The tests start the game surface through TestSupport, send solving
 * keys and read the remaining time from the move text view. AppPrefs holds the best level reached,
 * which the result screen updates and the dialogs display.
 */
package com.zaldevo.slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lorsavia.api.model.LevelImpl;
import com.lorsavia.api.model.LevelPack;
import com.lorsavia.api.model.TimedState;
import com.zaldevo.gfx.GFXView;
import com.zaldevo.slider.ui.activity.TimedActivity;
import com.zaldevo.slider.ui.activity.TimedCompleteActivity;
import com.zaldevo.slider.ui.activity.TitleActivity;
import com.zaldevo.slider.ui.fragment.SimpleDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import app.analytics.FrictionlessDatabase;
import app.slider.util.AppPrefs;

/**
 * Native graphics let the game loop really draw into the bitmaps TestSupport provides.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimedTest {

    /**
     * This is the same application the activities run in, so the database and prefs the test reads
     * and writes are the ones they use.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * The text is the number of seconds followed by one character, so "30.0s" parses to 30.0; the
     * idle comes first so the text includes updates posted to the main looper.
     */
    static float secondsLeft(TimedActivity activity) {
        TestSupport.idle();
        String text = ((TextView) activity.findViewById(R.id.textViewMove)).getText().toString();
        return Float.parseFloat(text.substring(0, text.length() - 1));
    }

    static String text(TimedCompleteActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aRunGainsTimeSavesAndEndsWithTheRecord() throws Exception {
        // Three identical levels numbered 1 to 3, so the run has a next level to move to after
        // each solve.
        ArrayList<LevelImpl> levels = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            LevelImpl level = DatabaseTest.level(1, "S......F#");
            level.setLevelNumber(i);
            levels.add(level);
        }
        LevelPack pack = new LevelPack(3, "Clock", 1, 3000, 1, levels, "TIMED", 0, 88);
        ActivityController<TimedActivity> controller = Robolectric.buildActivity(TimedActivity.class,
                TimedActivity.createIntent(context, pack)).setup();
        TimedActivity activity = controller.get();
        GFXView view = activity.findViewById(R.id.GFXView);
        TestSupport.startSurface(view);
        // Waiting until less than three seconds is shown proves the clock is counting down before
        // any key is sent.
        TestSupport.waitFor(() -> secondsLeft(activity) < 3);

        // Solving a level adds five seconds, saves the run and goes straight on.
        int key = TestSupport.solution(activity.getLevel())[0];
        // One key solves the level; the save happens outside the test thread, so the next line
        // polls for it with waitFor.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        TestSupport.waitFor(() -> new FrictionlessDatabase(context).getTimedState(88) != null);
        TimedState saved = new FrictionlessDatabase(context).getTimedState(88);
        assertEquals(2, activity.getLevel().getLevelNumber());
        // After level 1 is solved, the saved index is 2, matching the new level's number.
        assertEquals(2, saved.getLevelIndex());
        // Less than three seconds left plus the five gained puts the saved time above 5000 and at
        // most 8000.
        assertTrue(saved.getTimeLeft() > 5000 && saved.getTimeLeft() <= 8000);
        assertTrue(secondsLeft(activity) > 5);
        assertEquals("Level 2", ((TextView) activity.findViewById(R.id.textViewLevel)).getText().toString());

        // Leaving the screen stops the clock.
        controller.pause();
        // The surface is destroyed as well as the activity paused, as happens when the screen is
        // left; the time must then hold through a one-second sleep.
        view.surfaceDestroyed(view.getHolder());
        float paused = secondsLeft(activity);
        Thread.sleep(1000);
        controller.resume();
        TestSupport.startSurface(view);
        // Allowing half a second of slack, the time shown after resuming is still about what it
        // was when paused.
        assertTrue(secondsLeft(activity) > paused - 0.5f);

        // No more keys are sent, so the run ends when the five to eight seconds left run out,
        // inside waitFor's fifteen-second limit.
        TestSupport.waitFor(() -> activity.isFinishing());
        // The pause and idle give any second end-of-run signal a chance to start another activity,
        // which the null check below would catch.
        Thread.sleep(300);
        TestSupport.idle();
        // The run ends once: one result screen, at the level reached.
        Intent complete = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, complete.getIntExtra("maxLevel", 0));
        // After the one read above the recorded queue is empty, so the result screen was started
        // exactly once.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Ending the run deletes the saved state, so it cannot be continued.
        assertNull(new FrictionlessDatabase(context).getTimedState(88));
        controller.pause().stop().destroy();

        // A new record is stored; a lower level leaves it standing.
        TimedCompleteActivity first = Robolectric.buildActivity(TimedCompleteActivity.class, complete).setup().get();
        assertEquals("Level reached: 2", text(first, R.id.completedLevel));
        // No earlier record exists, so level 2 is stored as the new best.
        assertEquals("New record!", text(first, R.id.highScore));
        assertEquals(2, new AppPrefs(context).getTimedBestLevel());
        // This result screen is built directly with level 1; that does not beat 2, so the record
        // stays and is shown in place of "New record!".
        TimedCompleteActivity lower = Robolectric.buildActivity(TimedCompleteActivity.class,
                TimedCompleteActivity.createIntent(context, 1)).setup().get();
        assertEquals("Record: level 2", text(lower, R.id.highScore));
        assertEquals(2, new AppPrefs(context).getTimedBestLevel());
    }

    @Test
    public void solvingTheLastLevelEndsTheRunOnce() throws Exception {
        ArrayList<LevelImpl> levels = new ArrayList<>();
        levels.add(DatabaseTest.level(1, "S......F#"));
        levels.get(0).setLevelNumber(1);
        // The pack has only one level, so solving it ends the run well before the clock runs out.
        LevelPack pack = new LevelPack(4, "Sprint", 1, 60000, 1, levels, "TIMED", 0, 89);
        ActivityController<TimedActivity> controller = Robolectric.buildActivity(TimedActivity.class,
                TimedActivity.createIntent(context, pack)).setup();
        TimedActivity activity = controller.get();
        TestSupport.startSurface(activity.findViewById(R.id.GFXView));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, TestSupport.solution(activity.getLevel())[0]));
        // Here the run finishes because the only level is solved, not because time ran out.
        TestSupport.waitFor(activity::isFinishing);
        Thread.sleep(300);
        TestSupport.idle();

        // One result screen at the level reached, one attempt, and no run left to continue.
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("maxLevel", 0));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A single attempt shows the solved level was counted once.
        assertEquals(1, new FrictionlessDatabase(context).getLevelStats(pack, pack.get(0)).getTotalAttempts());
        assertNull(new FrictionlessDatabase(context).getTimedState(89));
        controller.pause().stop().destroy();
    }

    /**
     * The dialog's tag shows whether a run was saved: the tests look for "timed" when there is
     * none and "continueTimed" when there is one.
     */
    static SimpleDialogFragment openTimed(TitleActivity title, String tag) {
        title.findViewById(R.id.buttonTimed).performClick();
        TestSupport.idle();
        return (SimpleDialogFragment) title.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void aSavedRunIsContinuedOrRestarted() {
        TitleActivity title = Robolectric.buildActivity(TitleActivity.class).setup().get();
        SimpleDialogFragment start = openTimed(title, "timed");
        assertEquals("No record yet", ((TextView) start.getView().findViewById(R.id.textViewTimeCurrentRecord)).getText().toString());
        start.getPositiveButton().performClick();
        TestSupport.idle();
        Intent fresh = shadowOf(title).getNextStartedActivity();
        // A fresh run carries no timedState extra and starts at index 0.
        assertFalse(fresh.hasExtra("timedState"));
        assertEquals(0, fresh.getIntExtra("levelIndex", -1));

        new FrictionlessDatabase(context).saveTimedState(new TimedState(-3, 30000, 5));
        new AppPrefs(context).setTimedBestLevel(9);
        // A new title screen is built after saving, so its dialog sees the saved run and the
        // record.
        title = Robolectric.buildActivity(TitleActivity.class).setup().get();
        SimpleDialogFragment resume = openTimed(title, "continueTimed");
        assertEquals("Level: 5", ((TextView) resume.getView().findViewById(R.id.textViewTimeContinueLevel)).getText().toString());
        // The saved time of 30000 is shown as "30.0s".
        assertEquals("30.0s", ((TextView) resume.getView().findViewById(R.id.textViewTimeContinueTimeLeft)).getText().toString());
        assertEquals("Record: level 9", ((TextView) resume.getView().findViewById(R.id.textViewTimeContinueRecord)).getText().toString());
        resume.getPositiveButton().performClick();
        TestSupport.idle();
        Intent continued = shadowOf(title).getNextStartedActivity();
        // The intent carries index 4, one less than the level 5 the dialog shows, along with the
        // whole saved state.
        assertEquals(4, continued.getIntExtra("levelIndex", -1));
        assertEquals(30000, ((TimedState) continued.getSerializableExtra("timedState")).getTimeLeft());

        ActivityController<TimedActivity> controller = Robolectric.buildActivity(TimedActivity.class, continued).setup();
        // The game resumes at level 5 with about thirty seconds left, within half a second.
        assertEquals(5, controller.get().getLevel().getLevelNumber());
        assertEquals(30.0f, secondsLeft(controller.get()), 0.5f);
        controller.pause().stop().destroy();

        // Back on the same title screen, Restart starts over.
        openTimed(title, "continueTimed").getView().findViewById(R.id.buttonDialogNegative).performClick();
        TestSupport.idle();
        // The continue dialog still appears after the game was destroyed without finishing the
        // run, and its negative button starts over: no saved state and index 0.
        Intent restarted = shadowOf(title).getNextStartedActivity();
        assertFalse(restarted.hasExtra("timedState"));
        assertEquals(0, restarted.getIntExtra("levelIndex", -1));
    }
}
