/*
 * Loads one generated level off the main thread, passing the level number to LevelGenerator as its
 * seed, which the generator also uses as the required solution length.
 */
package app.slider.util;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.lorsavia.api.model.Level;
import com.lorsavia.api.model.LevelImpl;

public class LevelLoadTask extends AsyncTaskLoader<Level> {

    private int levelNumber;

    public LevelLoadTask(Context context, int levelNumber) {
        super(context);

        this.levelNumber = levelNumber;

        // Marks the content as changed so that the first onStartLoading call triggers forceLoad.
        onContentChanged();
    }

    @Override
    public Level loadInBackground() {
        String levelData = null;

        while(levelData == null) {
            levelData = LevelGenerator.generateLevelString(levelNumber);
        }
        return new LevelImpl(levelNumber, levelData, 0,
                String.valueOf(System.currentTimeMillis()), 0, -1);
    }

    @Override
    protected void onStartLoading() {
        if(takeContentChanged()) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
