/*
 * Gives level packs to listeners, from LevelPackDatabase when the pack is stored there and
 * otherwise through a RemoteLevelPackLoader kept per pack id. waitingListeners maps each listener
 * to the id it waits on. onLoaded saves the pack, then tells and drops every matching listener;
 * onError does the same with an error. A loader is removed once it answers, so a later request
 * after an error starts a new fetch.
 */
package app.analytics;

import android.content.Context;

import androidx.collection.LongSparseArray;

import com.lorsavia.api.model.LevelPack;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Loads full packs from the database when present. Otherwise it makes one remote fetch per pack
 * id, shared by every listener waiting on that id.
 */
public class LevelPackCache implements LevelPackLoader.Callback {

    /**
     * Built once by getInstance on the application context and kept for the process.
     */
    private static LevelPackCache instance;

    /**
     * One loader per pack id while its fetch is running; its presence stops a second fetch for
     * that id.
     */
    private LongSparseArray<LevelPackLoader> loaders;
    private HashMap<PackLoadListener, Long> waitingListeners;
    private LevelPackDatabase database;

    public static synchronized LevelPackCache getInstance(Context context) {
        if (instance == null) {
            instance = new LevelPackCache(context.getApplicationContext());
        }

        return instance;
    }

    private LevelPackCache(Context context) {
        loaders = new LongSparseArray<>();
        waitingListeners = new HashMap<>();
        database = new LevelPackDatabase(context);
    }

    public void loadPack(long packId, PackLoadListener listener) {
        var pack = database.getPack(packId);

        if (pack != null) {
            // A cached pack is answered synchronously, and the listener is never added to
            // waitingListeners.
            listener.onLoaded(pack);
        }
        else {
            requestPack(packId, listener);
        }
    }

    public void removeRequest(PackLoadListener listener) {
        // The fetch keeps running; its pack is still saved when it arrives, but this listener is
        // not told.
        waitingListeners.remove(listener);
    }

    @Override
    public void onLoaded(LevelPack levelPack) {
        // The loader is dropped before listeners are told, so the id can be fetched again later.
        loaders.remove(levelPack.getId());
        // The pack is saved before listeners are told, so a later loadPack call finds it in the
        // database.
        database.savePack(levelPack);

        Iterator<Map.Entry<PackLoadListener, Long>> iterator = waitingListeners.entrySet().iterator();

        while (iterator.hasNext()) {
            var entry = iterator.next();
            if (entry.getValue().longValue() == levelPack.getId()) {
                entry.getKey().onLoaded(levelPack);
                // Removing through the iterator avoids a ConcurrentModificationException while
                // notified listeners are taken out.
                iterator.remove();
            }
        }
    }

    @Override
    public void onError(long packId, String error) {
        // Dropping the loader lets the next loadPack for this id try the fetch again.
        loaders.remove(packId);

        for (var entry : waitingListeners.entrySet()) {
            // The Long is unboxed against the long packId, so ids are compared by value.
            if (entry.getValue() == packId) {
                entry.getKey().onError(packId);
            }
        }
        // Told once, the listeners stop waiting on this id.
        waitingListeners.values().removeIf(id -> id == packId);
    }

    private void requestPack(long packId, PackLoadListener listener) {
        // Each listener waits on one id; calling again with another id replaces the first.
        waitingListeners.put(listener, packId);

        // A fetch starts only if no loader is stored for this id yet.
        if (loaders.get(packId) == null) {
            LevelPackLoader loader = new RemoteLevelPackLoader();
            loaders.put(packId, loader);
            // The loader and the listener are stored before fetchLevelPack. If the loader answers
            // before returning, onLoaded still finds the listener and removes the entry.
            loader.fetchLevelPack(packId, this);
        }
    }

    /**
     * onError gets only the id, not the loader's error text.
     */
    public interface PackLoadListener {
        void onLoaded(LevelPack levelPack);
        void onError(long packId);
    }
}
