/*
 * Edits a level grid held in a LevelBuilder: touches on LevelPreviewView write the block value of
 * the selected EditMode. Every edit builds a level and submits a new LevelSolver to a
 * single-thread executor. The finished solver is posted back to the UI thread, and only the newest
 * one is shown. The check menu returns the built level as the activity result, with max moves
 * taken from the solver's move count, and only once a solve has finished and found a solution.
 * Leaving with edits shows a confirmation dialog. The edit mode, the builder and the modified flag
 * are kept across recreation.
 */
package com.zaldevo.slider.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.zaldevo.slider.R;
import com.zaldevo.slider.ui.fragment.MessageDialogFragment;
import com.zaldevo.slider.ui.fragment.SimpleDialogFragment;
import com.zaldevo.slider.ui.view.LevelPreviewView;
import com.lorsavia.api.model.Level;
import com.lorsavia.api.model.LevelBuilder;
import com.lorsavia.api.model.LevelImpl;

import solver.LevelSolver;
import base.AbstractActivity;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The dialog callback handles the exit confirmation, and the block listener receives grid touches
 * from the preview.
 */
public class CreateLevelActivity extends AbstractActivity implements SimpleDialogFragment.DialogCallback<MessageDialogFragment>,
        LevelPreviewView.OnBlockTouchedListener
{

    @BindView(R.id.preview) LevelPreviewView mLevelPreviewView;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.textViewLevel) TextView mLevelName;
    @BindView(R.id.textViewMove) TextView mTextMoves;
    /**
     * The list order must match the EditMode declaration order, because initContent picks the
     * highlighted button with editMode.ordinal(); for example, CREATE_WALL has ordinal 1 and maps
     * to createWall.
     */
    @BindViews({ R.id.createEmpty, R.id.createWall, R.id.createStart, R.id.createFinish })
    List<View> mCreateViews;

    private LevelBuilder levelBuilder;
    private EditMode editMode = EditMode.CREATE_WALL;
    /**
     * The finished solver for the current grid; it is null while a solve is running, and
     * isSolvable reports that case.
     */
    private LevelSolver levelSolver;
    /**
     * The solver of the latest edit; showSolution takes only this one.
     */
    private LevelSolver pendingSolver;
    /**
     * Set by the first edited block; only this flag decides whether leaving asks for confirmation.
     */
    private boolean levelModified = false;
    /**
     * A single thread runs solves one at a time in the order they were submitted, so a quick
     * series of edits queues up rather than solving in parallel.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public static Intent createIntentWithLevel(Context context, Level level, String title) {
        Intent intent = new Intent(context, CreateLevelActivity.class);
        intent.putExtra("level", level);
        intent.putExtra("title", title);
        return intent;
    }

    public static Intent createIntentWithTitle(Context context, String title) {
        Intent intent = new Intent(context, CreateLevelActivity.class);
        intent.putExtra("title", title);
        return intent;
    }

    /**
     * Reads the "level" extra from a result intent such as the one returnLevel sets.
     */
    public static LevelImpl getLevelFromIntent(Intent intent) {
        return (LevelImpl) intent.getExtras().getSerializable("level");
    }

    /**
     * Each of the four mode handlers sets the mode and then moves the highlight to the tapped
     * button.
     */
    @OnClick(R.id.createEmpty)
    public void createEmptyClicked(View v) {
        editMode = EditMode.CREATE_EMPTY;
        updateModeSelection(v);
    }

    @OnClick(R.id.createWall)
    public void createWallClicked(View v) {
        editMode = EditMode.CREATE_WALL;
        updateModeSelection(v);
    }

    @OnClick(R.id.createStart)
    public void createStartClicked(View v) {
        editMode = EditMode.CREATE_START;
        updateModeSelection(v);
    }

    @OnClick(R.id.createFinish)
    public void createFinishClicked(View v) {
        editMode = EditMode.CREATE_END;
        updateModeSelection(v);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // When savedInstanceState is non-null, onSaveInstanceState has always written "mode",
            // "level" and "modified".
            editMode = EditMode.valueOf(savedInstanceState.getString("mode"));
            levelBuilder = (LevelBuilder) savedInstanceState.getSerializable("level");
            levelModified = savedInstanceState.getBoolean("modified");
        }
        // The title falls back to "Create" when the intent carries none.
        String title = getIntent().getExtras().getString("title", "Create");
        // A builder restored from saved state takes priority; otherwise the intent's level is
        // loaded into a new builder, or an empty grid of LevelImpl.SIZE_X by SIZE_Y is made.
        if (levelBuilder == null) {
            if (getIntent().getExtras().containsKey("level")) {
                Level level = (Level) getIntent().getExtras().getSerializable("level");
                levelBuilder = new LevelBuilder(level);
            }
            else {
                levelBuilder = new LevelBuilder(LevelImpl.SIZE_X, LevelImpl.SIZE_Y);
            }
        }
        // addBorder runs on every path, restored ones included, before the grid is shown or
        // solved.
        levelBuilder.addBorder();
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(this::onNavigationClick);
        mLevelPreviewView.setLevel(levelBuilder);
        mLevelPreviewView.setOnBlockTouchedListener(this);
        // An initial solve lets the move count appear before any edit.
        recalculateSolution();
        updateModeSelection(mCreateViews.get(editMode.ordinal()));
        mToolbar.setTitle(title);
        mToolbar.inflateMenu(R.menu.create);
        mToolbar.setOnMenuItemClickListener(this::onCheckMenuItemClicked);
    }

    @Override
    public void setupLayout() {
        setContentView(R.layout.activity_create);
    }

    private void showSolution(LevelSolver levelSolver) {
        // A solve that a newer edit has replaced is dropped.
        if (levelSolver != pendingSolver)
            return;
        this.levelSolver = levelSolver;
        // For an unsolvable grid the preview's solver is cleared, so it shows nothing from an
        // older solution.
        if (!levelSolver.isSolvable()) {
            mTextMoves.setText(R.string.no_solution);
            mLevelPreviewView.setLevelSolver(null);
            return;
        }
        mTextMoves.setText(getString(R.string.moves_solved, levelSolver.getMoveCount()));
        mLevelPreviewView.setLevelSolver(levelSolver);
    }

    /**
     * The check item is reported as handled even when isSolvable refuses and shows a toast.
     */
    private boolean onCheckMenuItemClicked(MenuItem item) {
        if (item.getItemId() == R.id.action_check) {
            if (isSolvable()) {
                returnLevel();
            }
            return true;
        }
        return false;
    }

    private void onNavigationClick(View view) {
        // A true result means the confirm dialog is showing. finish is then left to
        // onDialogPositive.
        if (!confirmExitIfUnsaved()) {
            finish();
        }
    }

    /**
     * Returns true only when the dialog is shown; callers finish or go back themselves when it
     * returns false.
     */
    public boolean confirmExitIfUnsaved() {
        if (!levelModified)
            return false;
        MessageDialogFragment dialogFragment = new MessageDialogFragment.Builder()
                .title(R.string.title_exit)
                .message(R.string.close_save_prompt)
                .positive(R.string.button_exit)
                .negative(R.string.button_cancel)
                .build();
        dialogFragment.show(getSupportFragmentManager(), "closeCreate");
        return true;
    }

    @Override
    public void onDialogNegative(MessageDialogFragment dialog) {
        dialog.dismiss();
    }

    @Override
    public void onDialogPositive(MessageDialogFragment dialog) {
        dialog.dismiss();
        finish();
    }

    /**
     * Called only after isSolvable returned true, so levelSolver is non-null and solvable here.
     */
    private void returnLevel() {
        Intent intent = new Intent();
        levelBuilder.setMaxMoves(levelSolver.getMoveCount());
        intent.putExtra("level", levelBuilder.build());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Null means the newest edit is still being solved; the two failure cases get different
     * toasts.
     */
    private boolean isSolvable() {
        if (levelSolver == null) {
            Toast.makeText(this, "Level not yet solved...", Toast.LENGTH_LONG).show();
            return false;
        }
        if (!levelSolver.isSolvable()) {
            Toast.makeText(this, "Level is not solvable!", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back is passed on only when no dialog was shown; the dialog's positive button finishes
        // instead.
        if (!confirmExitIfUnsaved())
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // shutdownNow drops queued solves and tries to interrupt the running one before the
        // activity goes away.
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Called on the executor thread, so the result is moved to the main thread before views are
     * touched.
     */
    public void updateSolverOnUi(final LevelSolver solver) {
        runOnUiThread(() -> showSolution(solver));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mode", editMode.name());
        outState.putSerializable("level", levelBuilder);
        outState.putBoolean("modified", levelModified);
    }

    /**
     * For a grid 10 wide, only x from 1 to 8 is editable, and the same holds for y with the
     * height.
     */
    @Override
    public void onBlockTouched(int x, int y) {
        // The outer border cannot be edited.
        if (x <= 0 || x >= levelBuilder.getWidth() - 1 || y <= 0 || y >= levelBuilder.getHeight() - 1)
            return;
        // Touching a wall in wall mode removes it again.
        int val =
                editMode == EditMode.CREATE_WALL && levelBuilder.getElement(x, y) == Level.BLOCK_OBSTACLE
                        ? EditMode.CREATE_EMPTY.value
                        : editMode.value;
        // After writing the block, the preview is refreshed, the grid is marked modified, and a
        // new solve starts.
        levelBuilder.setElement(x, y, val);
        mLevelPreviewView.setLevel(levelBuilder);
        levelModified = true;
        recalculateSolution();
    }

    /**
     * Clearing levelSolver first makes the check menu refuse while solving. pendingSolver marks
     * the newest solve: if edit A's solve finishes after edit B has started its own, showSolution
     * drops A.
     */
    public void recalculateSolution() {
        levelSolver = null;
        final LevelSolver solver = new LevelSolver(levelBuilder.build());
        pendingSolver = solver;
        executor.submit(() -> solveInBackground(solver));
    }

    private void solveInBackground(final LevelSolver solver) {
        solver.solve();
        updateSolverOnUi(solver);
    }

    /**
     * Selects the given view and deselects the rest, so at most one mode button is highlighted.
     */
    private void updateModeSelection(View view) {
        for (View v : mCreateViews) {
            if (v != view)
                v.setSelected(false);
            else
                v.setSelected(true);
        }
    }

    /**
     * value is the block code written into the grid; the declaration order also has to match
     * mCreateViews.
     */
    private enum EditMode {
        CREATE_EMPTY(Level.BLOCK_EMPTY),
        CREATE_WALL(Level.BLOCK_OBSTACLE),
        CREATE_START(Level.BLOCK_START),
        CREATE_END(Level.BLOCK_END);
        int value;

        EditMode(int value) {
            this.value = value;
        }
    }
}
