package loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/**
 * A loader that produces its result on a background thread.
 */
public abstract class LoadTask<T> extends AsyncTaskLoader<T> {

    public LoadTask(Context context) {
        super(context);
    }
}
