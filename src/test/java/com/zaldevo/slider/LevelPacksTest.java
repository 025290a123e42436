/*
 * Robolectric tests of level packs, run with the landscape qualifier. One test follows a new pack
 * from the title screen through naming, the level editor, saving the level, playing it and
 * renaming the pack. Another checks which levels of a pack unlock from recorded progress, and a
 * third checks the play, resume, restart, remove and rename actions on the pack rows. The helpers
 * idle the main looper before they read fragments or started intents, so queued transactions and
 * launches are visible. RecyclerViews are measured and laid out by hand so that their rows exist
 * when they are read.
 */
package com.zaldevo.slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.lorsavia.api.model.Level;
import com.lorsavia.api.model.LevelAttempt;
import com.lorsavia.api.model.LevelPack;
import com.lorsavia.api.model.LevelPackRegistry;
import com.lorsavia.api.model.PlayMode;
import com.lorsavia.api.model.TimedState;
import com.zaldevo.gfx.GFXView;
import com.zaldevo.slider.ui.activity.CreateLevelActivity;
import com.zaldevo.slider.ui.activity.LevelPackSelectActivity;
import com.zaldevo.slider.ui.activity.LevelSelectActivity;
import com.zaldevo.slider.ui.activity.PlayActivity;
import com.zaldevo.slider.ui.activity.TestLevelActivity;
import com.zaldevo.slider.ui.activity.TimedActivity;
import com.zaldevo.slider.ui.activity.TitleActivity;
import com.zaldevo.slider.ui.fragment.SimpleDialogFragment;
import com.zaldevo.slider.ui.view.LevelPreviewView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import app.analytics.FrictionlessDatabase;
import app.analytics.LevelPackDatabase;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class LevelPacksTest {

    /**
     * The application context shared by the database helpers in each test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Each test expects an empty created tab and no recorded progress, which depends on this
        // reset.
        TestSupport.reset();
    }

    static void click(View view) {
        view.performClick();
        // Idling after the click lets any dialog, fragment or activity launch the click queued
        // take effect.
        TestSupport.idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static SimpleDialogFragment dialog(Fragment host, String tag) {
        TestSupport.idle();
        return (SimpleDialogFragment) host.getChildFragmentManager().findFragmentByTag(tag);
    }

    static SimpleDialogFragment dialog(androidx.fragment.app.FragmentActivity host, String tag) {
        TestSupport.idle();
        return (SimpleDialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Types a name into a name dialog and confirms; returns the error shown, or null. */
    static CharSequence name(SimpleDialogFragment dialog, String name) {
        ((EditText) dialog.getView().findViewById(R.id.input_edit)).setText(name);
        click(dialog.getPositiveButton());
        // A dialog that accepts the name dismisses itself, so its view is gone and null is
        // returned. A refused name leaves the dialog open with the error on the TextInputLayout,
        // which lets the same dialog be reused for the next try.
        return dialog.getView() == null ? null : ((TextInputLayout) dialog.getView().findViewById(R.id.input_name)).getError();
    }

    static Intent started(Activity activity) {
        TestSupport.idle();
        // Consumes the next started intent, so two calls return two different launches.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps a cell of the editor's board, given in the level's own cells (landscape). */
    static void tap(LevelPreviewView preview, int x, int y) {
        // The view's width is split into 18 units, and one cell's pitch is the sum of 8/9 and 1/9
        // of a unit, each truncated on its own. For a width of 1800, unit is 100, and the pitch is
        // 88 + 11 = 99, not 100. Cell (1, 1) is then touched at 99 + 49.5 = 148.5 on both axes.
        int unit = preview.getMeasuredWidth() / 18;
        int pitch = (int) (unit * (8.0 / 9.0)) + (int) (unit * (1.0 / 9.0));
        float px = x * pitch + pitch / 2f;
        float py = y * pitch + pitch / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point, 10 ms apart, form the tap.
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, px, py, 0));
    }

    /**
     * Moves the pager to the tab and idles so its fragment is created. The fragment is looked up
     * by the enum constant's name at that index.
     */
    static RecyclerView list(LevelPackSelectActivity activity, int tab) {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(tab);
        TestSupport.idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(LevelPackSelectActivity.LevelPackTab.values()[tab].name());
        return layout(fragment.getView().findViewById(R.id.recyclerView));
    }

    static RecyclerView layout(RecyclerView list) {
        // Without an exact measure and layout the RecyclerView attaches no children and
        // getChildCount() stays 0. The 800 by 4000 size leaves room for every row these tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 4000);
        return list;
    }

    /**
     * A linear scan over the attached rows by name. It returns null when no row matches or the
     * list has not been laid out.
     */
    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.textViewLevelPackName).equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aCreatedPackGetsALevelFromTheEditorThatIsThenPlayed() throws Exception {
        TitleActivity title = Robolectric.buildActivity(TitleActivity.class).setup().get();
        click(title.findViewById(R.id.buttonLevels));
        LevelPackSelectActivity packs = Robolectric.buildActivity(LevelPackSelectActivity.class, started(title)).setup().get();
        // Tab 2 holds the user-made packs, the same fragment later found under the "CREATED" tag.
        // It is empty at the start.
        RecyclerView created = list(packs, 2);
        assertEquals(0, created.getChildCount());
        Menu menu = ((Toolbar) packs.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_create).isVisible());
        // On this tab only the create action is visible; search and sort are hidden.
        assertFalse(menu.findItem(R.id.action_search).isVisible() || menu.findItem(R.id.action_sort).isVisible());

        // The empty tab's button asks a name: empty or over 25 characters is refused.
        View empty = ((View) created.getParent().getParent()).findViewById(R.id.buttonEmpty);
        // The empty-state button is only clicked once it is actually shown.
        TestSupport.waitFor(empty::isShown);
        click(empty);
        SimpleDialogFragment naming = dialog(packs, "createName");
        assertEquals("Name must not be empty", name(naming, "").toString());
        // The 26-letter name is refused with the length error, and after both refusals no pack has
        // been stored.
        assertEquals("Must be shorter than 25 characters", name(naming, "abcdefghijklmnopqrstuvwxyz").toString());
        assertEquals(0, new LevelPackDatabase(context).getCreatedRegistries().size());
        // An accepted name stores one registry and opens LevelSelectActivity for the new pack.
        name(naming, "My Pack");
        assertEquals(1, new LevelPackDatabase(context).getCreatedRegistries().size());
        Intent opened = started(packs);
        assertEquals(LevelSelectActivity.class.getName(), opened.getComponent().getClassName());

        // The pack opens with the editor already open, and says it has no levels.
        ActivityController<LevelSelectActivity> selectController = Robolectric.buildActivity(LevelSelectActivity.class, opened).setup();
        LevelSelectActivity select = selectController.get();
        // An empty pack shows its empty text and launches the editor straight away, which the next
        // intent read confirms.
        assertTrue(select.findViewById(R.id.emptyText).isShown());
        assertTrue(((android.widget.ImageView) select.findViewById(R.id.createFab)).getDrawable().getIntrinsicWidth() > 0);
        Intent edit = started(select);
        assertEquals(CreateLevelActivity.class.getName(), edit.getComponent().getClassName());

        ActivityController<CreateLevelActivity> editorController = Robolectric.buildActivity(CreateLevelActivity.class, edit).setup().visible();
        CreateLevelActivity editor = editorController.get();
        LevelPreviewView preview = editor.findViewById(R.id.preview);
        // The editor's solver reports on the starting board asynchronously, so the test waits for
        // its text.
        TestSupport.waitFor(() -> "No solution".equals(text(editor.getWindow().getDecorView(), R.id.textViewMove)));
        Toolbar editorBar = editor.findViewById(R.id.toolbar);
        // Checking an unsolvable board only shows a toast and leaves the editor open.
        editorBar.getMenu().performIdentifierAction(R.id.action_check, 0);
        assertEquals("Level is not solvable!", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        // Each tool button picks the element that the following taps place.
        click(editor.findViewById(R.id.createStart));
        tap(preview, 1, 1);
        click(editor.findViewById(R.id.createFinish));
        tap(preview, 5, 1);
        click(editor.findViewById(R.id.createWall));
        tap(preview, 6, 1);
        // The test expects repeated taps on (6, 1) to flip that cell. After two taps the board is
        // unsolvable again, and after the fifth tap, further down, the obstacle checked at the end
        // remains.
        tap(preview, 6, 1);
        TestSupport.waitFor(() -> "No solution".equals(text(editor.getWindow().getDecorView(), R.id.textViewMove)));
        tap(preview, 6, 1);
        tap(preview, 0, 3);
        TestSupport.waitFor(() -> "Solvable in 1 moves".equals(text(editor.getWindow().getDecorView(), R.id.textViewMove)));

        // A solve that reports after a newer edit does not count for that edit.
        Field executor = CreateLevelActivity.class.getDeclaredField("executor");
        // The editor's private executor is reached by reflection so that a blocking task can be
        // queued on it.
        executor.setAccessible(true);
        CountDownLatch solving = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        tap(preview, 10, 5);
        ((ExecutorService) executor.get(editor)).submit(() -> {
            solving.countDown();
            return release.await(10, TimeUnit.SECONDS);
        });
        solving.await();
        // This edit is made while the executor is held. The check that follows must not finish the
        // editor, so the "Solvable" answer from before this edit is not accepted for the new
        // board.
        tap(preview, 6, 1);
        TestSupport.idle();
        editorBar.getMenu().performIdentifierAction(R.id.action_check, 0);
        assertFalse(editor.isFinishing());
        release.countDown();
        // After the release, the text that finally shows belongs to the latest edit, not to an
        // earlier one.
        TestSupport.waitFor(() -> "No solution".equals(text(editor.getWindow().getDecorView(), R.id.textViewMove)));
        tap(preview, 6, 1);

        // Edits survive a rotation, and leaving still asks first.
        CreateLevelActivity turned = editorController.recreate().get();
        turned.onBackPressed();
        click(dialog(turned, "closeCreate").getView().findViewById(R.id.buttonDialogNegative));
        assertFalse(turned.isFinishing());
        // The solver runs again after recreation, and a check on a solvable board finishes the
        // editor with a result.
        TestSupport.waitFor(() -> "Solvable in 1 moves".equals(text(turned.getWindow().getDecorView(), R.id.textViewMove)));
        ((Toolbar) turned.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_check, 0);
        assertTrue(turned.isFinishing());
        Intent result = shadowOf(turned).getResultIntent();
        // The returned level needs one move and keeps both obstacles placed earlier.
        Level made = CreateLevelActivity.getLevelFromIntent(result);
        assertEquals(1, made.getMaxMoves());
        assertEquals(Level.BLOCK_OBSTACLE, made.getElement(0, 3));
        assertEquals(Level.BLOCK_OBSTACLE, made.getElement(6, 1));

        // Pausing, delivering the result and resuming mimics a return from the editor, so
        // LevelSelectActivity stores the new level.
        selectController.pause();
        shadowOf(select).receiveResult(edit, Activity.RESULT_OK, result);
        selectController.resume();
        TestSupport.idle();
        // The registry is null unless exactly one created pack exists, so a wrong count fails at
        // the next line.
        LevelPackRegistry registry = new LevelPackDatabase(context).getCreatedRegistries().size() == 1
                ? (LevelPackRegistry) new LevelPackDatabase(context).getCreatedRegistries().get(0) : null;
        assertEquals(1, registry.getLevelCount());
        assertEquals(1, registry.getDifficulty());
        assertFalse(select.findViewById(R.id.emptyText).isShown());
        RecyclerView levels = layout(select.findViewById(R.id.recyclerViewLevels));
        View card = levels.getChildAt(0);
        // Cards of a created pack show an edit button, and play opens TestLevelActivity, not the
        // normal play screen.
        assertTrue(card.findViewById(R.id.card_level_edit).isShown());
        click(card.findViewById(R.id.card_level_play));
        Intent test = started(select);
        assertEquals(TestLevelActivity.class.getName(), test.getComponent().getClassName());

        // The level is played; finishing offers play again or exit.
        ActivityController<TestLevelActivity> testController = Robolectric.buildActivity(TestLevelActivity.class, test).setup();
        TestLevelActivity testLevel = testController.get();
        TestSupport.startSurface((GFXView) testLevel.findViewById(R.id.GFXView));
        TestSupport.solve(testLevel);
        TestSupport.waitFor(() -> dialog(testLevel, "complete") != null && dialog(testLevel, "complete").getView() != null);
        // On this screen the completion dialog offers "Play again"; choosing it resets the move
        // count to 0.
        assertEquals("Play again", text(dialog(testLevel, "complete").getView(), R.id.buttonDialogNegative));
        click(dialog(testLevel, "complete").getView().findViewById(R.id.buttonDialogNegative));
        assertEquals(0, testLevel.getMoves());
        TestSupport.solve(testLevel);
        TestSupport.waitFor(() -> dialog(testLevel, "complete") != null && dialog(testLevel, "complete").getView() != null);
        // The positive button is "Exit" and finishes the activity.
        assertEquals("Exit", dialog(testLevel, "complete").getPositiveButton().getText().toString());
        click(dialog(testLevel, "complete").getPositiveButton());
        assertTrue(testLevel.isFinishing());
        testController.pause().stop().destroy();

        // The pack is renamed from the toolbar, with the same name rules.
        ((Toolbar) select.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_rename, 0);
        // Renaming follows the same empty-name rule. Success updates both the toolbar title and
        // the stored pack.
        SimpleDialogFragment rename = dialog(select, "rename");
        assertEquals("Name must not be empty", name(rename, "").toString());
        assertNull(name(rename, "Renamed"));
        assertEquals("Renamed", ((Toolbar) select.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Renamed", new LevelPackDatabase(context).getPack(registry.getLevelPackId()).getName());
    }

    @Test
    public void levelsUpToTheNextUnsolvedOneArePlayable() {
        LevelPackDatabase database = new LevelPackDatabase(context);
        // Attempts are recorded for the first two levels of pack -1, and the level select opens on
        // the registry found for PLAY mode.
        LevelPack pack = database.getPack(-1);
        FrictionlessDatabase progress = new FrictionlessDatabase(context);
        progress.recordAttempt(pack, pack.get(0), new LevelAttempt(4, 1000, new ArrayList<>(), 1));
        progress.recordAttempt(pack, pack.get(1), new LevelAttempt(2, 1000, new ArrayList<>(), 2));
        LevelSelectActivity select = Robolectric.buildActivity(LevelSelectActivity.class,
                LevelSelectActivity.createIntent(context, database.findRegistryByMode(PlayMode.PLAY))).setup().visible().get();
        TestSupport.idle();
        RecyclerView levels = layout(select.findViewById(R.id.recyclerViewLevels));
        View first = levels.findViewHolderForAdapterPosition(0).itemView;
        // The card shows the recorded attempt's 4 moves against the level's limit, and built-in
        // levels have no edit button.
        assertEquals("4/" + pack.get(0).getMaxMoves() + " moves", text(first, R.id.moves));
        assertEquals("Attempts: 1", text(first, R.id.totalAttempts));
        assertFalse(first.findViewById(R.id.card_level_edit).isShown());
        View third = levels.findViewHolderForAdapterPosition(2).itemView;
        View fourth = levels.findViewHolderForAdapterPosition(3).itemView;
        // The third level is the first without progress and is still playable at full alpha. The
        // fourth is disabled and drawn at 0.5 alpha.
        assertTrue(third.findViewById(R.id.card_level_play).isEnabled());
        assertEquals(1f, third.getAlpha(), 0);
        assertFalse(fourth.findViewById(R.id.card_level_play).isEnabled());
        assertEquals(0.5f, fourth.getAlpha(), 0);
        click(third.findViewById(R.id.card_level_play));
        Intent play = started(select);
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // The level index in the intent is zero-based, so the third card passes 2.
        assertEquals(2, play.getIntExtra("levelIndex", -1));
    }

    @Test
    public void packRowsPlayRemoveAndRename() {
        LevelPackDatabase database = new LevelPackDatabase(context);
        // Saves a one-level pack under id 42 together with its registry, so it counts as
        // downloaded.
        LevelPack online = new LevelPack(1, "Downloaded", 1, 0, 1, database.getPack(-1).getLevels(), "PLAY", 5, 42);
        database.savePackAndRegistry(online, new LevelPackRegistry.Builder().setName("Downloaded").setMode(PlayMode.PLAY)
                .setLevelCount(1).setUserName("someone").setUserId(5).setLevelPackId(42).setLikes(3).build());
        database.createPack("Old name");
        FrictionlessDatabase progress = new FrictionlessDatabase(context);
        progress.saveTimedState(new TimedState(-3, 20000, 4));
        LevelPack insane = database.getPack(-5);
        // An attempt recorded for every level makes pack -5 count as finished.
        for (int i = 0; i < insane.getAmount(); i++) {
            progress.recordAttempt(insane, insane.get(i), new LevelAttempt(1, 1, new ArrayList<>(), i));
        }
        LevelPackSelectActivity packs = Robolectric.buildActivity(LevelPackSelectActivity.class).setup().get();

        // RECENT holds the bundled and downloaded packs, last played first.
        RecyclerView recent = list(packs, 0);
        // Six rows are expected in the first tab. The downloaded pack is first because it was
        // saved last.
        assertEquals(6, recent.getChildCount());
        View downloaded = recent.getChildAt(0);
        assertEquals("Downloaded", text(downloaded, R.id.textViewLevelPackName));
        assertEquals("someone", text(downloaded, R.id.textViewLevelPackCreator));
        assertEquals("1 level", text(downloaded, R.id.textViewLevelPackLevels));
        assertEquals("3 favorites", text(downloaded, R.id.textViewLevelPackFavorites));
        View timed = row(recent, "Timed");
        // The timed row swaps its levels button for a restart button and has no options menu.
        assertTrue(timed.findViewById(R.id.buttonRestart).isShown() && !timed.findViewById(R.id.buttonLevels).isShown());
        assertFalse(timed.findViewById(R.id.more_options).isShown());

        // Play resumes a pack; a finished one opens its levels; a timed one resumes or restarts.
        click(row(recent, "Default").findViewById(R.id.buttonPlay));
        Intent play = started(packs);
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // A pack with no progress resumes at level 0, and a finished pack opens its level list.
        assertEquals(0, play.getIntExtra("levelIndex", -1));
        click(row(recent, "Insane").findViewById(R.id.buttonPlay));
        assertEquals(LevelSelectActivity.class.getName(), started(packs).getComponent().getClassName());
        click(row(recent, "Timed").findViewById(R.id.buttonPlay));
        // The timed row resumes at the level index that the saved timed state gives.
        assertEquals(3, started(packs).getIntExtra("levelIndex", -1));
        TestSupport.idle();
        click(row(recent, "Timed").findViewById(R.id.buttonRestart));
        Intent restart = started(packs);
        assertEquals(TimedActivity.class.getName(), restart.getComponent().getClassName());
        // A restart opens TimedActivity without the "timedState" extra, so no saved run is carried
        // over.
        assertFalse(restart.hasExtra("timedState"));

        // A downloaded pack's menu removes it from the list and the database.
        recent = list(packs, 0);
        click(row(recent, "Downloaded").findViewById(R.id.more_options));
        ShadowPopupMenu popup = shadowOf(ShadowPopupMenu.getLatestPopupMenu());
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // A downloaded pack's menu offers report and no rename. Remove drops it from both the list
        // and the database.
        assertTrue(menu.getMenu().findItem(R.id.action_report) != null && menu.getMenu().findItem(R.id.action_rename) == null);
        popup.getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_remove));
        recent = list(packs, 0);
        assertNull(row(recent, "Downloaded"));
        assertNull(database.getPack(42));

        // A created pack's menu renames it in the list.
        RecyclerView created = list(packs, 2);
        click(row(created, "Old name").findViewById(R.id.more_options));
        menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_rename));
        // The rename dialog belongs to the child fragment manager of the created tab, not to the
        // activity.
        Fragment createdTab = packs.getSupportFragmentManager().findFragmentByTag("CREATED");
        assertNull(name(dialog(createdTab, "rename"), "New name"));
        // Each poll lays out the list again until the renamed row appears.
        TestSupport.waitFor(() -> row(list(packs, 2), "New name") != null);
    }
}
