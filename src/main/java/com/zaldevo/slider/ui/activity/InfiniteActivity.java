/*
 * Runs an endless mode on top of GameActivity. Levels come from a LevelLoadTask loader registered
 * under id 1. On the first start a cancellable progress dialog waits for the first level. After
 * that, while one level is played, the next one is preloaded into nextLevel, so the completion
 * dialog can move on straight away. onLoadFinished uses whether a current level exists to tell the
 * first load from a preload. The completed count is kept in AppPrefs and in the instance state,
 * and a start and an end analytics event are logged for each level.
 */
package com.zaldevo.slider.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.zaldevo.gfx.GFXView;
import com.zaldevo.slider.R;
import com.zaldevo.slider.ui.fragment.InfiniteCompleteDialogFragment;
import com.zaldevo.slider.ui.fragment.SimpleDialogFragment;
import com.lorsavia.api.model.Level;
import com.lorsavia.api.model.LevelAttempt;

import app.analytics.LevelAnalytics;
import app.analytics.LevelEndEvent;
import app.analytics.LevelStartEvent;
import app.slider.util.AppPrefs;
import app.slider.util.LevelLoadTask;

public class InfiniteActivity extends GameActivity implements LoaderManager.LoaderCallbacks<Level>,
        SimpleDialogFragment.DialogCallback<InfiniteCompleteDialogFragment>, DialogInterface.OnDismissListener
{

    @BindView(R.id.textViewLevel) TextView mLevelTextView;
    @BindView(R.id.textViewMove) TextView mMovesTextView;
    @BindView(R.id.GFXView) GFXView mGFXView;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.toolbar_image) ImageView mToolbarImage;

    /**
     * The preloaded level; it is null while the loader is still working on it.
     */
    private Level nextLevel;
    private int levelsCompleted;
    /**
     * The last completion dialog shown; it is told when the preload finishes after the dialog is
     * already open.
     */
    private InfiniteCompleteDialogFragment completeDialog;
    private AppPrefs levelStore;
    private ProgressDialog progressDialog;

    /**
     * True from loadNewLevel until the first level arrives; onDismiss reads it to tell a user
     * cancel from a normal dismiss.
     */
    private boolean loadingLevel;

    public static Intent createIntent(Context c) {
        return new Intent(c, InfiniteActivity.class);
    }

    private void onNextLevelReady(Level level) {
        loadingLevel = false;
        nextLevel = level;
        if (completeDialog != null)
            completeDialog.setLevelReady(true);
    }

    /**
     * restartLoader drops the previous loader's result and starts a new load, so nextLevel is
     * cleared until onLoadFinished fills it again.
     */
    private void loadNextLevel() {
        nextLevel = null;
        Bundle loaderArgs = new Bundle();
        loaderArgs.putInt("difficulty", 8);
        getSupportLoaderManager().restartLoader(1, loaderArgs, this);
    }

    @Override
    public void loadLevel(Level level) {
        super.loadLevel(level);
        // The event name is "Infinite", the level number and the level name, separated by spaces;
        // the same form is used for the end event.
        LevelAnalytics.logLevelStart(this, new LevelStartEvent("Infinite" + " " + level.getLevelNumber() + " " + level.getName()));
    }

    @Override
    protected void onLevelCompleted(Level level, LevelAttempt levelAttempt) {
        // The count is raised and persisted before the dialog appears; onDialogNegative takes it
        // back if the player replays.
        levelsCompleted++;
        levelStore.setInfiniteCompleted(levelsCompleted);
        completeDialog = InfiniteCompleteDialogFragment.newInstance(level, levelAttempt);
        completeDialog.show(getSupportFragmentManager(), "completeDialog");
        // If the preload is already done the dialog can continue at once; otherwise
        // onNextLevelReady enables it later.
        if (nextLevel != null)
            completeDialog.setLevelReady(true);

        LevelAnalytics.logLevelEnd(this, new LevelEndEvent("Infinite" + " " + level.getLevelNumber() + " " + level.getName(),
                levelAttempt.getTimeTaken(),
                levelAttempt.getMovesTaken()));
    }

    @Override
    public void restoreExtraState(Bundle savedState) {
        levelsCompleted = savedState.getInt("levelsCompleted");
        // When no level came back with the state, the loading dialog is started again.
        if (getLevel() == null)
            loadNewLevel();
        nextLevel = (Level) savedState.getSerializable("nextLevel");
    }

    @Override
    public void saveExtraState(Bundle outState) {
        outState.putSerializable("nextLevel", nextLevel);
        outState.putInt("levelsCompleted", levelsCompleted);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_play);
    }

    @Override
    public void onBoardChanged() {
        mMovesTextView.setText(getString(R.string.moves, getMoves(), getLevel().getMaxMoves()));
        mLevelTextView.setText(getString(R.string.completed, levelsCompleted));
    }

    @Override
    public void onLoadFinished(Loader<Level> loader, Level level) {
        // With a level in play, the result is the preload. Without one, it is the first level:
        // loadingLevel is cleared before the dialog is dismissed so onDismiss does not finish the
        // screen, and a preload is then started.
        if (getLevel() != null) {
            onNextLevelReady(level);
        }
        else {
            loadingLevel = false;
            loadLevel(level);
            if (progressDialog != null)
                progressDialog.dismiss();
            loadNextLevel();
        }
    }

    @Override
    public void onLoaderReset(Loader<Level> loader) {

    }

    @Override
    public void onDialogNegative(InfiniteCompleteDialogFragment dialog) {
        // Replaying the same level takes back the count added in onLevelCompleted.
        levelsCompleted--;
        levelStore.setInfiniteCompleted(levelsCompleted);
        dialog.dismiss();
        loadLevel(getLevel());
        setInteractive(true);
    }

    @Override
    public void onDialogPositive(InfiniteCompleteDialogFragment dialog) {
        // While nextLevel is null this does nothing, and the dialog stays open until the preload
        // arrives.
        if (nextLevel != null) {
            dialog.dismiss();
            loadLevel(nextLevel);
            setInteractive(true);
            loadNextLevel();
        }
    }

    @Override
    public void initialize() {
        super.initialize();
        levelStore = new AppPrefs(this);
        // The completed count continues from the value stored in AppPrefs.
        levelsCompleted = levelStore.getInfiniteCompleted();

        setView(mGFXView);
        mToolbarImage.setImageDrawable(getGameIcon());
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
                if (item.getItemId() == R.id.action_restart) {
                    restartLevel();
                    return true;
                }
                return false;
            }
        });

        // initLoader reuses an existing loader with id 1 instead of starting over, so a load
        // already running is picked up again.
        if (nextLevel == null) {
            Bundle toPlayLoaderArgs = new Bundle();
            toPlayLoaderArgs.putInt("difficulty", 8);
            getSupportLoaderManager().initLoader(1, toPlayLoaderArgs, this);
        }
    }

    @Override
    public void onFirstStart() {
        loadNewLevel();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancelling the loading dialog abandons the mode.
        if (loadingLevel) {
            getSupportLoaderManager().destroyLoader(1);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The loading dialog goes with this screen, without its dismiss counting as a cancel.
        if (progressDialog != null) {
            // The listener is removed first so this dismiss does not reach onDismiss and call
            // finish while the activity is already being destroyed.
            progressDialog.setOnDismissListener(null);
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void loadNewLevel() {
        loadingLevel = true;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Creating level...");
        // Being cancelable lets back close the dialog, which goes through onDismiss and leaves the
        // mode while loadingLevel is still true.
        progressDialog.setCancelable(true);
        progressDialog.setOnDismissListener(this);
        progressDialog.show();
        Bundle loaderArgs = new Bundle();
        loaderArgs.putInt("difficulty", 8);
        getSupportLoaderManager().initLoader(1, loaderArgs, this);
    }

    @Override
    public Loader<Level> onCreateLoader(int id, Bundle bundle) {
        // Every caller passes a bundle with "difficulty", so the bundle is non-null here.
        int difficulty = bundle.getInt("difficulty");
        return new LevelLoadTask(this, difficulty);
    }

}
