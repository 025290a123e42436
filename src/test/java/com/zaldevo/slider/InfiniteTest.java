/*
 * Robolectric tests for the endless mode screen: they wait for a generated level, solve it, and
 * check the completion dialog, rotation, retry, continue, analytics logging and the completed
 * count that is kept between launches. Level generation runs in the background, so each step polls
 * with TestSupport.waitFor instead of assuming a level is already there. The completion dialog is
 * found by its "completeDialog" tag after the main looper is idled. Whether the following level
 * exists is read from the bundle that saveState() builds under the "nextLevel" key, so a test can
 * wait for generation before it rotates or continues.
 */
package com.zaldevo.slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorsavia.api.model.Level;
import com.lorsavia.api.model.LevelAttempt;
import com.lorsavia.api.model.LevelImpl;
import com.zaldevo.gfx.GFXView;
import com.zaldevo.slider.ui.activity.InfiniteActivity;
import com.zaldevo.slider.ui.fragment.InfiniteCompleteDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.slider.util.LevelGenerator;
import solver.LevelSolver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfiniteTest {

    @Before
    public void setUp() throws Exception {
        // The "Completed: 0" checks further down depend on each test starting from this reset
        // state.
        TestSupport.reset();
    }

    /**
     * Idles first so that a pending fragment transaction has committed. Returns null while no
     * dialog with the tag is attached, which is why the wait conditions test for null before
     * calling getView().
     */
    static InfiniteCompleteDialogFragment complete(InfiniteActivity activity) {
        TestSupport.idle();
        return (InfiniteCompleteDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("completeDialog");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Each call builds a fresh bundle, so polling this shows background generation as soon as it
     * stores the next level.
     */
    static boolean nextReady(InfiniteActivity activity) {
        return activity.saveState().getSerializable("nextLevel") != null;
    }

    @Test
    public void generatedLevelsArePlayedOneAfterAnother() throws Exception {
        // Only create() runs here, so the progress dialog shown during creation can be caught
        // before start and resume.
        ActivityController<InfiniteActivity> controller = Robolectric.buildActivity(InfiniteActivity.class).create();
        InfiniteActivity activity = controller.get();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        controller.start().resume().visible();
        // The progress dialog must be gone once a level arrives; the assertion on the next line
        // checks this.
        TestSupport.waitFor(() -> activity.getLevel() != null);
        assertFalse(progress.isShowing());
        Level first = activity.getLevel();
        LevelSolver solver = new LevelSolver(first);
        solver.solve();
        // The solver's shortest solution equals getMaxMoves(), so the move limit of a generated
        // level is its true minimum, here 8.
        assertEquals(8, first.getMaxMoves());
        assertEquals(first.getMaxMoves(), solver.getMoveCount());
        // The shortest path asked of the generator, two slides, is made as well.
        String twoSlides = CompletableFuture.supplyAsync(() -> LevelGenerator.generateLevelString(2)).get(30, TimeUnit.SECONDS);
        // A level built from the generated string must need exactly the 2 slides that were asked
        // for.
        LevelSolver shortest = new LevelSolver(new LevelImpl(2, twoSlides, 0, "Two", 0, 1));
        shortest.solve();
        assertEquals(2, shortest.getMoveCount());
        assertEquals("Completed: 0", text(activity.getWindow().getDecorView(), R.id.textViewLevel));

        // Rotation keeps the level in play and the one generated next.
        TestSupport.waitFor(() -> nextReady(activity));
        String next = activity.saveState().getSerializable("nextLevel").toString();
        // Changing the qualifier and then recreating simulates a rotation. Comparing toString()
        // output shows that both the current level and the pending next level come back from the
        // saved state.
        RuntimeEnvironment.setQualifiers("land");
        InfiniteActivity rotated = controller.recreate().get();
        TestSupport.idle();
        assertEquals(first.toString(), rotated.getLevel().toString());
        assertEquals(next, rotated.saveState().getSerializable("nextLevel").toString());

        // The GFX surface has to be started before TestSupport.solve can drive moves on the
        // rotated activity.
        TestSupport.startSurface((GFXView) rotated.findViewById(R.id.GFXView));
        TestSupport.solve(rotated);
        TestSupport.waitFor(() -> complete(rotated) != null && complete(rotated).getView() != null);
        View dialog = complete(rotated).getView();
        // "8 / 8" shows the solve used exactly the level's move limit.
        assertEquals("Moves: 8 / 8", text(dialog, R.id.textViewInfiniteLevelCompleteMoves));
        // The next level was ready before the solve, so Continue is enabled at once and the
        // generating notice stays hidden.
        assertTrue(complete(rotated).getPositiveButton().isEnabled());
        assertEquals(View.GONE, dialog.findViewById(R.id.textViewInfiniteLevelGenerating).getVisibility());

        // Retry replays the same level without counting it.
        dialog.findViewById(R.id.buttonDialogNegative).performClick();
        TestSupport.idle();
        assertEquals(first.toString(), rotated.getLevel().toString());
        // Retry resets the move counter to 0 and leaves the completed count at 0.
        assertEquals(0, rotated.getMoves());
        assertEquals("Completed: 0", text(rotated.getWindow().getDecorView(), R.id.textViewLevel));
        TestSupport.solve(rotated);
        TestSupport.waitFor(() -> complete(rotated) != null && complete(rotated).getView() != null);
        // Continue swaps in the level generated earlier and raises the completed count from 0 to
        // 1.
        complete(rotated).getPositiveButton().performClick();
        TestSupport.idle();
        assertEquals(next, rotated.getLevel().toString());
        assertEquals("Completed: 1", text(rotated.getWindow().getDecorView(), R.id.textViewLevel));

        // Analytics events are checked through the log lines captured under the FirebaseAnalytics
        // tag.
        String log = ShadowLog.getLogsForTag("FirebaseAnalytics").toString();
        assertTrue(log, log.contains("level_start") && log.contains("level_end") && log.contains("Name=Infinite"));
        controller.pause().stop().destroy();

        // The count is kept across launches; backing out of the first level's progress closes the mode.
        ActivityController<InfiniteActivity> again = Robolectric.buildActivity(InfiniteActivity.class).create();
        // Cancelling the progress dialog of a freshly created activity makes it finish before any
        // level is shown.
        ShadowDialog.getLatestDialog().cancel();
        TestSupport.idle();
        assertTrue(again.get().isFinishing());
        again.destroy();
        // setup() runs the whole lifecycle, and the count of 1 is read back in a new activity
        // instance, so it must come from storage.
        InfiniteActivity third = Robolectric.buildActivity(InfiniteActivity.class).setup().get();
        TestSupport.waitFor(() -> third.getLevel() != null);
        assertEquals("Completed: 1", text(third.getWindow().getDecorView(), R.id.textViewLevel));
    }

    @Test
    public void continueWaitsForTheNextLevel() {
        // Opens a dialog directly with a hand-made attempt, so the test needs no solving.
        ActivityController<InfiniteActivity> controller = Robolectric.buildActivity(InfiniteActivity.class).setup();
        InfiniteActivity activity = controller.get();
        TestSupport.waitFor(() -> activity.getLevel() != null);
        InfiniteCompleteDialogFragment dialog = InfiniteCompleteDialogFragment.newInstance(activity.getLevel(),
                new LevelAttempt(3, 1500, new ArrayList<>(), 0));
        dialog.show(activity.getSupportFragmentManager(), "waiting");
        TestSupport.idle();
        // Before setLevelReady(true), Continue is disabled and the generating notice is visible.
        assertFalse(dialog.getPositiveButton().isEnabled());
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.textViewInfiniteLevelGenerating).getVisibility());
        // No idle runs between this call and the checks that follow, so the button and the notice
        // must update synchronously.
        dialog.setLevelReady(true);
        assertTrue(dialog.getPositiveButton().isEnabled());
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.textViewInfiniteLevelGenerating).getVisibility());
        controller.pause().stop().destroy();
    }
}
