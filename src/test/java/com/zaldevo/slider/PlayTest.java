/*
 * Drives PlayActivity and the screens around it under Robolectric with native graphics: playing,
 * restarting, retrying and advancing levels, the wall and finish rules, rotation, a surface lost
 * mid-frame, the pack summary and resuming from the title screen. Tests build activities with
 * ActivityController, start the drawing surface through TestSupport, move by key events and read
 * x, y and moves back from saveState. Dialogs are found by tag after idling. Each controller is
 * destroyed in a finally block, so a failed assertion does not leave the activity running.
 */
package com.zaldevo.slider;

import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lorsavia.api.model.LevelAttempt;
import com.lorsavia.api.model.LevelImpl;
import com.lorsavia.api.model.LevelPack;
import com.lorsavia.api.model.LevelPackRegistry;
import com.zaldevo.gfx.GFXView;
import com.zaldevo.slider.ui.activity.LevelPackSelectActivity;
import com.zaldevo.slider.ui.activity.PlayActivity;
import com.zaldevo.slider.ui.activity.PlayCompleteActivity;
import com.zaldevo.slider.ui.activity.TitleActivity;
import com.zaldevo.slider.ui.fragment.LevelCompleteDialogFragment;
import com.zaldevo.slider.ui.fragment.SimpleDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import app.analytics.FrictionlessDatabase;
import app.analytics.LevelPackDatabase;
import app.api.ApiClient;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * TestSupport.idle runs before the lookup, so a dialog shown or dismissed by a click is seen.
     * The result is null when no dialog has the tag, which the tests assert after dismissing.
     */
    static SimpleDialogFragment dialog(PlayActivity activity, String tag) {
        TestSupport.idle();
        return (SimpleDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static void waitForDialog(PlayActivity activity, String tag) {
        // Both the fragment and its view must exist, because the callers read text views inside
        // the dialog right away.
        TestSupport.waitFor(() -> dialog(activity, tag) != null && dialog(activity, tag).getView() != null);
    }

    static String text(PlayActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheFirstLevelAndContinuesToTheNext() {
        // Pack -1 from the local database. The info check below expects it to be named DEFAULT
        // with 60 levels.
        LevelPack pack = new LevelPackDatabase(context).getPack(-1);
        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class,
                PlayActivity.createPlayIntent(context, pack, 1)).setup();
        PlayActivity activity = controller.get();
        try {
            // The tutorial shows on the first play only.
            dialog(activity, "tutorialDialog").getPositiveButton().performClick();
            assertNull(dialog(activity, "tutorialDialog"));
            TestSupport.startSurface((GFXView) activity.findViewById(R.id.GFXView));
            int maxMoves = pack.get(0).getMaxMoves();
            assertEquals("Level 1", text(activity, R.id.textViewLevel));

            // Restart puts the player back on the start.
            Bundle start = activity.saveState();
            TestSupport.press(activity, TestSupport.solution(activity.getLevel())[0]);
            ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_restart, 0);
            assertEquals(0, activity.getMoves());
            assertEquals(start.getInt("x"), activity.saveState().getInt("x"));
            assertEquals(start.getInt("y"), activity.saveState().getInt("y"));

            TestSupport.solve(activity);
            waitForDialog(activity, "completeDialog");
            // solve plays the solution, which here takes exactly maxMoves, so both counters read
            // maxMoves of maxMoves.
            assertEquals("Moves " + maxMoves + "/" + maxMoves, text(activity, R.id.textViewMove));
            LevelCompleteDialogFragment complete = (LevelCompleteDialogFragment) dialog(activity, "completeDialog");
            assertEquals("Moves: " + maxMoves + " / " + maxMoves, ((TextView) complete.getView().findViewById(R.id.textViewLevelCompleteMoves)).getText().toString());
            assertEquals("Attempts: 1", ((TextView) complete.getView().findViewById(R.id.textViewLevelCompleteAttempts)).getText().toString());
            // Solving level 1 records 2 as the last level number of pack -1.
            assertEquals(2, new FrictionlessDatabase(context).getLastLevelNumber(-1));

            // Retry replays the level from the start.
            complete.getView().findViewById(R.id.buttonDialogNegative).performClick();
            TestSupport.idle();
            assertNull(dialog(activity, "completeDialog"));
            // Still level 1 with the counter back at 0. The next completion counts a second
            // attempt.
            assertEquals(1, activity.getLevel().getLevelNumber());
            assertEquals("Moves 0/" + maxMoves, text(activity, R.id.textViewMove));
            TestSupport.solve(activity);
            waitForDialog(activity, "completeDialog");
            complete = (LevelCompleteDialogFragment) dialog(activity, "completeDialog");
            assertEquals("Attempts: 2", ((TextView) complete.getView().findViewById(R.id.textViewLevelCompleteAttempts)).getText().toString());

            // The positive button advances to level 2, whose own maxMoves now heads the counter.
            complete.getPositiveButton().performClick();
            TestSupport.idle();
            assertNull(dialog(activity, "completeDialog"));
            assertEquals(2, activity.getLevel().getLevelNumber());
            assertEquals("Level 2", text(activity, R.id.textViewLevel));
            assertEquals("Moves 0/" + pack.get(1).getMaxMoves(), text(activity, R.id.textViewMove));
            TestSupport.press(activity, TestSupport.solution(activity.getLevel())[0]);
            assertEquals(1, activity.getMoves());

            // Info shows the pack's name, its level count and the share solved.
            ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_info, 0);
            // The tooltip is read after 300 ms of looper time, and after a further 4000 ms it must
            // be hidden again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            PopupWindow tooltip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(tooltip.isShowing());
            String info = ((TextView) tooltip.getContentView()).getText().toString();
            // With 1 of 60 levels solved, the text reads 1% complete. The text itself is the
            // failure message.
            assertTrue(info, info.contains("DEFAULT") && info.contains("60 levels") && info.contains("1% complete"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
            assertTrue(!tooltip.isShowing());
        } finally {
            controller.pause().stop().destroy();
        }
        // A second launch, this time at index 2, shows no tutorial, because it was already
        // dismissed in the first run.
        ActivityController<PlayActivity> again = Robolectric.buildActivity(PlayActivity.class,
                PlayActivity.createPlayIntent(context, pack, 2)).setup();
        assertNull(dialog(again.get(), "tutorialDialog"));
        again.pause().stop().destroy();
    }

    /** Walls at the cells each slide must stop before; the finish lies on the fifth slide's way. */
    static LevelImpl rulesLevel() {
        // One string per row. The cells asserted in slidesStopAtWallsAndTheFinishCountsAtRest
        // follow from where these walls and the finish fall.
        return DatabaseTest.level(0, "S....#", "..#...#", "......F..#", ".#", "....#", "", "", ".....#");
    }

    /**
     * Compares cell numbers times 54 with saveState's x and y: cell (5, 1) is expected as x 270, y
     * 54.
     */
    static void assertAt(PlayActivity activity, int x, int y) {
        Bundle state = activity.saveState();
        assertEquals(x * 54, state.getInt("x"));
        assertEquals(y * 54, state.getInt("y"));
    }

    /** Five presses against an adjacent wall neither move the player nor count a move. */
    static void pressIntoWall(PlayActivity activity, int keyCode) throws InterruptedException {
        // The state before the presses is the reference for both the move count and the cell, and
        // the cell is recovered by dividing by 54.
        Bundle before = activity.saveState();
        for (int i = 0; i < 5; i++) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            // Each raw key-down is followed by 100 ms of real sleep, which gives any movement time
            // to show before the check.
            Thread.sleep(100);
        }
        assertEquals(before.getInt("moves"), activity.getMoves());
        assertAt(activity, before.getInt("x") / 54, before.getInt("y") / 54);
    }

    @Test
    @Config(qualifiers = "land")
    public void slidesStopAtWallsAndTheFinishCountsAtRest() throws Exception {
        ArrayList<LevelImpl> levels = new ArrayList<>();
        levels.add(rulesLevel());
        LevelImpl second = DatabaseTest.level(1, "S......F#");
        second.setLevelNumber(2);
        levels.add(second);
        // A two-level pack named Rules. The summary later shows the name in capitals.
        LevelPack pack = new LevelPack(2, "Rules", 1, 0, 1, levels, "PLAY", 0, 77);
        // The tutorial preference is set before launch, and the test then presses keys without
        // dismissing any dialog.
        new app.slider.util.AppPrefs(context).setTutorial(true);
        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class,
                PlayActivity.createPlayIntent(context, pack, 1)).setup();
        PlayActivity activity = controller.get();
        try {
            TestSupport.startSurface((GFXView) activity.findViewById(R.id.GFXView));
            Thread.sleep(500);
            // Left and up are blocked at the start, and right slides to (5, 1), where right is
            // blocked. Down, left and up then stop at (5, 4), (3, 4) and (3, 3), four moves in
            // all.
            pressIntoWall(activity, KEYCODE_DPAD_LEFT);
            pressIntoWall(activity, KEYCODE_DPAD_UP);
            TestSupport.press(activity, KEYCODE_DPAD_RIGHT);
            assertAt(activity, 5, 1);
            pressIntoWall(activity, KEYCODE_DPAD_RIGHT);
            TestSupport.press(activity, KEYCODE_DPAD_DOWN);
            assertAt(activity, 5, 4);
            pressIntoWall(activity, KEYCODE_DPAD_DOWN);
            TestSupport.press(activity, KEYCODE_DPAD_LEFT);
            assertAt(activity, 3, 4);
            TestSupport.press(activity, KEYCODE_DPAD_UP);
            assertAt(activity, 3, 3);

            // A surface that goes while a frame is drawing is let go once that frame is posted.
            CountDownLatch drawing = new CountDownLatch(1);
            AtomicBoolean posted = new AtomicBoolean();
            GFXView view = activity.findViewById(R.id.GFXView);
            // lockHardwareCanvas releases the latch and then stalls for 300 ms, so the surface is
            // destroyed while a frame is mid-draw.
            view.surfaceCreated(new TestSupport.BitmapHolder(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
                @Override public Canvas lockHardwareCanvas() {
                    drawing.countDown();
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                    return super.lockHardwareCanvas();
                }

                @Override public void unlockCanvasAndPost(Canvas canvas) {
                    posted.set(true);
                }
            });
            drawing.await();
            // posted is cleared after the latch, so only the post that follows the stalled frame
            // counts. surfaceDestroyed must not return before that post.
            posted.set(false);
            view.surfaceDestroyed(view.getHolder());
            assertTrue(posted.get());

            // Rotating keeps the level, the position, the moves and the running time.
            long elapsed = ((LevelAttempt.Builder) activity.saveState().getSerializable("levelAttempt")).getElapsedTime();
            RuntimeEnvironment.setQualifiers("port");
            activity = controller.recreate().get();
            // 4 moves from the right, down, left and up presses above.
            assertEquals(4, activity.getMoves());
            assertAt(activity, 3, 3);
            assertEquals(1, activity.getLevel().getLevelNumber());
            assertTrue(((LevelAttempt.Builder) activity.saveState().getSerializable("levelAttempt")).getElapsedTime() >= elapsed);
            RuntimeEnvironment.setQualifiers("land");
            activity = controller.recreate().get();
            // After turning back, the surface is started again before more keys are pressed.
            TestSupport.startSurface((GFXView) activity.findViewById(R.id.GFXView));
            assertAt(activity, 3, 3);

            // Sliding over the finish does not end the level.
            TestSupport.press(activity, KEYCODE_DPAD_RIGHT);
            assertAt(activity, 9, 3);
            assertNull(dialog(activity, "completeDialog"));
            // Down and left reach (7, 8), and up comes to rest on the finish at (7, 3). Only then
            // does the complete dialog show.
            TestSupport.press(activity, KEYCODE_DPAD_DOWN);
            TestSupport.press(activity, KEYCODE_DPAD_LEFT);
            assertAt(activity, 7, 8);
            TestSupport.press(activity, KEYCODE_DPAD_UP);
            waitForDialog(activity, "completeDialog");
            assertAt(activity, 7, 3);
            dialog(activity, "completeDialog").getPositiveButton().performClick();
            TestSupport.idle();

            // The second level is the last one, so its completion starts PlayCompleteActivity and
            // finishes this activity.
            TestSupport.solve(activity);
            waitForDialog(activity, "completeDialog");
            dialog(activity, "completeDialog").getPositiveButton().performClick();
            TestSupport.idle();
            Intent completed = shadowOf(activity).getNextStartedActivity();
            assertEquals(PlayCompleteActivity.class.getName(), completed.getComponent().getClassName());
            assertTrue(activity.isFinishing());
            // The last level, still under the player, does not complete again.
            Thread.sleep(300);
            assertNull(dialog(activity, "completeDialog"));
            // After the 300 ms wait, exactly one attempt is recorded for the last level.
            assertEquals(1, new FrictionlessDatabase(context).getLevelStats(pack, second).getTotalAttempts());

            // One of the two levels was solved in its fewest moves.
            PlayCompleteActivity summary = Robolectric.buildActivity(PlayCompleteActivity.class, completed).setup().get();
            assertEquals("RULES COMPLETE", ((TextView) summary.findViewById(R.id.levelPackComplete)).getText().toString());
            assertEquals("50% of levels solved in the fewest moves", ((TextView) summary.findViewById(R.id.levelPackRating)).getText().toString());
            summary.findViewById(R.id.completeHome).performClick();
            // Home leads to LevelPackSelectActivity.
            assertEquals(LevelPackSelectActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void playResumesAtTheNextUnsolvedLevel() {
        LevelPack pack = new LevelPackDatabase(context).getPack(-1);
        FrictionlessDatabase progress = new FrictionlessDatabase(context);
        // Attempts recorded for the first two levels make Play start PlayActivity with levelIndex
        // 2. The default -1 would show a missing extra.
        progress.recordAttempt(pack, pack.get(0), new LevelAttempt(3, 1000, new ArrayList<>(), 1));
        progress.recordAttempt(pack, pack.get(1), new LevelAttempt(3, 1000, new ArrayList<>(), 2));
        TitleActivity title = Robolectric.buildActivity(TitleActivity.class).setup().get();
        title.findViewById(R.id.buttonPlay).performClick();
        TestSupport.idle();
        Intent play = shadowOf(title).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(2, play.getIntExtra("levelIndex", -1));

        // A finished pack sends the player to pick another.
        for (int i = 2; i < pack.getAmount(); i++) {
            progress.recordAttempt(pack, pack.get(i), new LevelAttempt(3, 1000, new ArrayList<>(), 3));
        }
        title = Robolectric.buildActivity(TitleActivity.class).setup().get();
        title.findViewById(R.id.buttonPlay).performClick();
        TestSupport.idle();
        assertEquals(LevelPackSelectActivity.class.getName(), shadowOf(title).getNextStartedActivity().getComponent().getClassName());
        // The select screen opens together with the select_new_pack toast.
        assertEquals(title.getString(R.string.select_new_pack), ShadowToast.getTextOfLatestToast());

        // A pack known only from its listing is fetched, and opens though the screen turned meanwhile.
        OnlineTest.registerUser(ApiClient.getInstance());
        LevelPackRegistry listed = OnlineTest.publish(ApiClient.getInstance(), "Listed" + System.nanoTime());
        // markPlayed stores the listing of a freshly published pack whose levels are not held
        // locally, so Play has to fetch it.
        new LevelPackDatabase(context).markPlayed(listed);
        ActivityController<TitleActivity> turning = Robolectric.buildActivity(TitleActivity.class).setup();
        // The click and the recreate run inside a block synchronized on TestSupport.server(), and
        // the started activity is awaited only after leaving it. It is then read from the
        // recreated title activity.
        synchronized (TestSupport.server()) {
            turning.get().findViewById(R.id.buttonPlay).performClick();
            TestSupport.idle();
            turning.recreate();
        }
        // peekNextStartedActivity leaves the intent in place for the getNextStartedActivity call
        // that follows.
        TestSupport.waitFor(() -> shadowOf(turning.get()).peekNextStartedActivity() != null);
        Intent fetched = shadowOf(turning.get()).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), fetched.getComponent().getClassName());
        assertEquals(listed.getLevelPackId(), ((LevelPack) fetched.getSerializableExtra("levelPack")).getId());
    }
}
