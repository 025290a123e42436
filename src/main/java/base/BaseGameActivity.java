/*
 * Carries a LevelPack and the index of the level in play, first through the intent and then
 * through saved state, and drives GameActivity's level loading from them. initialize reads the
 * extras and onFirstStart loads the level they name. onLevelCompleted records the attempt through
 * the sound player and, in timed mode, moves on through getNextLevel and loadNextLevel. When no
 * level follows, onLevelPackCompleted ends a timed run through onTimeUp or leaves the pack; both
 * finish the activity unless a subclass overrides them.
 */
package base;

import android.content.Intent;
import android.os.Bundle;

import com.lorsavia.api.model.Level;
import com.lorsavia.api.model.LevelAttempt;
import com.lorsavia.api.model.LevelPack;
import com.lorsavia.api.model.PlayMode;
import com.zaldevo.slider.ui.activity.GameActivity;

import ads.AdService;

/**
 * Plays the levels of a pack in order, starting at the level index the intent gives. Each finished
 * level is recorded; a timed pack goes straight on to its next level.
 */
public abstract class BaseGameActivity extends GameActivity {

    private LevelPack levelPack;
    /**
     * 0-based index of the level in play.
     */
    private int levelIndex;

    /**
     * Writes the two keys that initialize reads back.
     */
    public static void putLevelPackExtras(Intent intent, LevelPack levelPack, int levelIndex) {
        intent.putExtra("levelPack", levelPack);
        intent.putExtra("levelIndex", levelIndex);
    }

    public LevelPack getLevelPack() {
        return levelPack;
    }

    @Override
    public void initialize() {
        super.initialize();
        levelPack = (LevelPack) getIntent().getSerializableExtra("levelPack");
        // With no index in the intent, play starts at 0, the first level.
        levelIndex = getIntent().getIntExtra("levelIndex", 0);
        setupViews();
    }

    /**
     * Runs once the layout is bound; screens attach their GFXView here.
     */
    protected abstract void setupViews();

    @Override
    public void onFirstStart() {
        prepareState();
    }

    /**
     * Loads the level the intent names.
     */
    public void prepareState() {
        // levelIndex is passed to levelPack.get unchecked, so it must lie inside the pack.
        loadLevel(levelPack.get(levelIndex));
    }

    /**
     * The level after the one in play, or null after the last.
     */
    public Level getNextLevel() {
        // With 5 levels and levelIndex 4, 5 < 5 fails, and null marks the end.
        if (levelIndex + 1 < levelPack.getLevels().size()) {
            return levelPack.get(levelIndex + 1);
        }
        return null;
    }

    /**
     * A null level means the pack is done.
     */
    public void loadNextLevel(Level level) {
        if (level == null) {
            onLevelPackCompleted();
        } else {
            // The index moves only when a level is loaded, so after the last level it stays on
            // that level.
            levelIndex++;
            loadLevel(level);
        }
    }

    public void exitLevelPack() {
        finish();
    }

    public boolean isTimedMode() {
        return levelPack.getMode() == PlayMode.TIMED;
    }

    public boolean isInterstitialReady() {
        return AdService.isInterstitialReady();
    }

    @Override
    protected void onLevelCompleted(Level level, LevelAttempt attempt) {
        getSoundPlayer().recordAttempt(levelPack, level, attempt);
        // Only timed packs move on here; in other modes no level is loaded after the attempt is
        // recorded.
        if (isTimedMode()) {
            loadNextLevel(getNextLevel());
            // When the last level ended the run and finish was called, input stays off; otherwise
            // the next level can be played at once.
            setInteractive(!isFinishing());
        }
    }

    /**
     * Every level is done. A timed run ends as when its time is up; other packs are left.
     */
    protected void onLevelPackCompleted() {
        if (isTimedMode()) {
            onTimeUp();
        } else {
            exitLevelPack();
        }
    }

    /**
     * A timed run has ended.
     */
    protected void onTimeUp() {
        exitLevelPack();
    }

    @Override
    public void saveExtraState(Bundle outState) {
        // Saved together with the index, so restoreExtraState resumes on the same level.
        outState.putSerializable("levelPack", levelPack);
        outState.putInt("levelIndex", levelIndex);
    }

    @Override
    public void restoreExtraState(Bundle savedState) {
        levelPack = (LevelPack) savedState.getSerializable("levelPack");
        levelIndex = savedState.getInt("levelIndex");
    }
}
