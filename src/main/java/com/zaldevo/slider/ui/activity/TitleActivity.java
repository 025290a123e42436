/*
 * Main menu that starts play, level-select, infinite and timed modes and shows the signed-in
 * user's name. Play and timed launches first load a level pack: the handler sets busy, records a
 * LaunchAction in pendingAction and shows a dialog tagged "loading", which reports back through
 * onLevelPackLoaded or onLoadCancelled. onLevelPackLoaded then starts the activity that
 * pendingAction names. For timed mode, a saved TimedState decides between the continue dialog and
 * the new-run dialog, and savedTimedState carries it to the launch. Both fields survive recreation
 * through the instance state, and the loading dialog is found again by its tag.
 */
package com.zaldevo.slider.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldevo.slider.R;
import com.zaldevo.slider.ui.fragment.ContinueTimedDialogFragment;
import com.zaldevo.slider.ui.fragment.InfoDialogFragment;
import com.zaldevo.slider.ui.fragment.LevelPackLoadingDialogFragment;
import com.zaldevo.slider.ui.fragment.SimpleDialogFragment;
import com.zaldevo.slider.ui.fragment.TimedDialogFragment;
import com.lorsavia.api.model.CurrentUser;
import com.lorsavia.api.model.LevelPack;
import com.lorsavia.api.model.LevelPackRegistry;
import com.lorsavia.api.model.PlayMode;
import com.lorsavia.api.model.TimedState;

import app.analytics.LevelPackDatabase;

import app.slider.util.AppPrefs;

import app.api.SessionManager;

import app.ui.RateDialogFragment;

import base.AbstractActivity;

public class TitleActivity extends AbstractActivity implements ContinueTimedDialogFragment.ContinueListener,
        SimpleDialogFragment.DialogCallback, TimedDialogFragment.OnTimedStartListener,
        SessionManager.SessionListener, LevelPackLoadingDialogFragment.Listener {

    @BindView(R.id.buttonLevels)
    View mButtonLevels;
    @BindView(R.id.accountLogin)
    TextView mAccountLogin;

    private AppPrefs settings;
    /**
     * Shared session instance; this activity registers as its listener in initContent and removes
     * itself in onDestroy.
     */
    private SessionManager accountManager = SessionManager.getInstance();
    private LevelPackDatabase levelPackStore;

    /**
     * Non-null while a load is pending; onResume derives busy from it.
     */
    private LevelPackLoadingDialogFragment loadingDialog;
    /**
     * True while a load is pending, so further launches are ignored. It is cleared on load, on
     * cancel and in onResume when no load is pending.
     */
    private boolean busy;

    /**
     * Tells onLevelPackLoaded which activity to start once the pending load finishes.
     */
    private LaunchAction pendingAction;

    /**
     * Set only by onContinueTimed. When non-null, the timed launch resumes from this state.
     */
    private TimedState savedTimedState;

    @Override
    public void onDialogNegative(SimpleDialogFragment simpleDialogFragment) {
        simpleDialogFragment.dismiss();
    }

    @Override
    public void onUserChanged(CurrentUser user) {
        // A null user means signed out, so the label offers login.
        if (user == null)
            mAccountLogin.setText(R.string.login);
        else
            mAccountLogin.setText(user.getName());
    }

    @Override
    public void startTimedLevel(TimedDialogFragment timedDialogFragment, LevelPackRegistry registry) {
        // Ignored while another load is pending, so a second tap cannot stack loading dialogs.
        if (!busy) {
            busy = true;
            timedDialogFragment.dismiss();
            pendingAction = LaunchAction.TIMED;
            loadingDialog = LevelPackLoadingDialogFragment.newInstanceFromRegistry(registry);
            loadingDialog.show(getSupportFragmentManager(), "loading");
        }
    }

    @Override
    public void onLoadCancelled(long id) {
        // Unlocks the buttons; pendingAction keeps its value until the next launch overwrites it.
        busy = false;
        loadingDialog = null;
        Toast.makeText(this, "Unable to load levels!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onContinueTimed(ContinueTimedDialogFragment continueTimedDialogFragment, LevelPackRegistry registry) {
        if (!busy) {
            busy = true;
            continueTimedDialogFragment.dismiss();
            pendingAction = LaunchAction.TIMED;
            // Passing the saved state on makes the loaded pack resume from it.
            savedTimedState = getProgressDatabase().getTimedState(registry.getLevelPackId());
            loadingDialog = LevelPackLoadingDialogFragment.newInstanceFromRegistry(registry);
            loadingDialog.show(getSupportFragmentManager(), "loading");
        }
    }

    @Override
    public void onRestartTimed(ContinueTimedDialogFragment continueTimedDialogFragment, LevelPackRegistry registry, TimedState state) {
        // savedTimedState is not read here, so when it is null the launch starts a new
        // TimedActivity run.
        if (!busy) {
            busy = true;
            continueTimedDialogFragment.dismiss();
            pendingAction = LaunchAction.TIMED;
            loadingDialog = LevelPackLoadingDialogFragment.newInstanceFromRegistry(registry);
            loadingDialog.show(getSupportFragmentManager(), "loading");
        }
    }

    @Override
    public void onLevelPackLoaded(LevelPack levelPack) {
        busy = false;
        loadingDialog = null;

        levelPackStore.updateLastPlayed(levelPack.getId());

        switch (pendingAction) {
            case PLAY:
                int nextLevel = getProgressDatabase().getLastLevelNumber(levelPack.getId());

                // A next level beyond the pack's last means the pack is finished: with 50 as the
                // last level, 51 opens pack selection, while 12 starts play at level 12.
                if (nextLevel > levelPack.getLastLevelNumber()) {
                    Toast.makeText(this, R.string.select_new_pack, Toast.LENGTH_SHORT).show();
                    startActivity(LevelPackSelectActivity.createIntent(this));
                } else {
                    startActivity(PlayActivity.createPlayIntent(this, levelPack, nextLevel));
                }
                break;
            case LEVELS:
                startActivity(LevelPackSelectActivity.createIntent(this));
                break;
            case TIMED:
                if (savedTimedState == null)
                    startActivity(TimedActivity.createIntent(this, levelPack));
                else
                    startActivity(TimedActivity.createResumeIntent(this, levelPack, savedTimedState));
                // Cleared so that a later timed launch starts a new run unless onContinueTimed
                // sets it again.
                savedTimedState = null;
                break;
        }
    }

    @Override
    public void onDialogPositive(SimpleDialogFragment dialogFragment) {
        // Only the rate dialog has a positive action; other dialogs stay open.
        if (dialogFragment instanceof RateDialogFragment) {
            final String appPackageName = getPackageName();
            try {
                // The market scheme opens the store app; when no activity handles it, the https
                // store page is opened instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                Intent playIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                startActivity(playIntent);
            }
            dialogFragment.dismiss();
        }
    }

    @Override
    public void onLoginStateChanged(boolean loggedIn) {

    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        settings = new AppPrefs(TitleActivity.this);
        levelPackStore = new LevelPackDatabase(TitleActivity.this);

        // After recreation the loading dialog is still in the fragment manager, so finding it
        // means a load is pending and the buttons stay locked.
        loadingDialog = (LevelPackLoadingDialogFragment) getSupportFragmentManager().findFragmentByTag("loading");
        if (loadingDialog != null)
            busy = true;
        // The pending load reports here, so what it was for is restored with it.
        if (savedInstanceState != null) {
            pendingAction = (LaunchAction) savedInstanceState.getSerializable("pendingAction");
            savedTimedState = (TimedState) savedInstanceState.getSerializable("savedTimedState");
        }

        settings.getVersion();
        if (settings.incrementRateAndCheck()) {
            RateDialogFragment.newInstance().show(getSupportFragmentManager(), "rate");
        }

        accountManager.addListener(this);
    }

    @OnClick(R.id.accountLogin)
    public void loginClicked(View view) {
        startActivity(AccountActivity.createIntent(this));
    }

    @Override
    public void setupLayout() {
        setContentView(R.layout.activity_title);
    }

    @OnClick(R.id.buttonMore)
    public void moreClicked(View view) {
        InfoDialogFragment infoDialogFragment = InfoDialogFragment.newInstance();
        infoDialogFragment.show(getSupportFragmentManager(), "info");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in initContent, so the result of a restored load still starts the intended
        // activity.
        outState.putSerializable("pendingAction", pendingAction);
        outState.putSerializable("savedTimedState", savedTimedState);
    }

    @Override
    protected void onDestroy() {
        accountManager.removeListener(this);
        super.onDestroy();
    }

    private enum LaunchAction {
        PLAY, TIMED, LEVELS
    }

    @OnClick(R.id.buttonInfinite)
    public void onInfiniteClicked(View v) {
        startActivity(InfiniteActivity.createIntent(this));
    }

    @OnClick(R.id.buttonLevels)
    public void onLevelsClicked(View view) {
        // Opens pack selection directly without loading anything, but not while a load is pending.
        if (!busy)
            startActivity(LevelPackSelectActivity.createIntent(this));
    }

    @OnClick(R.id.buttonPlay)
    public void onPlayClicked() {
        if (!busy) {
            busy = true;
            // Takes the registry for PLAY mode and marks it as last played before loading.
            LevelPackRegistry registry = levelPackStore.findRegistryByMode(PlayMode.PLAY);
            levelPackStore.updateLastPlayedFor(registry);

            pendingAction = LaunchAction.PLAY;
            loadingDialog = LevelPackLoadingDialogFragment.newInstanceFromRegistry(registry);
            loadingDialog.show(getSupportFragmentManager(), "loading");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unlocks the buttons when the screen returns, for example after a launched game closes,
        // unless a load is still pending.
        busy = loadingDialog != null;
    }

    @OnClick(R.id.buttonTimed)
    public void onTimedClicked(View view) {
        if (!busy) {
            // Opening a dialog does not set busy; the chosen dialog's callback sets it when a load
            // starts.
            LevelPackRegistry timedRegistry = levelPackStore.findRegistryByMode(PlayMode.TIMED);
            levelPackStore.updateLastPlayedFor(timedRegistry);

            TimedState timedState = getProgressDatabase().getTimedState(timedRegistry.getLevelPackId());
            int bestLevel = settings.getTimedBestLevel();

            // A saved run offers continue or restart, and without one a new-run dialog is shown;
            // both receive the best level.
            if (timedState != null)
                ContinueTimedDialogFragment.newInstance(timedRegistry, timedState, bestLevel)
                        .show(getSupportFragmentManager(), "continueTimed");
            else
                TimedDialogFragment.newInstance(timedRegistry, bestLevel).show(getSupportFragmentManager(), "timed");
        }
    }
}
