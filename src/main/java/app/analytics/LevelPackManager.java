/*
 * Keeps one process-wide manager that loads level pack registries from the remote API or the local
 * database and keeps registered listeners up to date as names and like states change. Each
 * successful load ends in onLoaded on the main thread, after which the listener is registered
 * under the set of pack ids it received; later changes are matched against those id sets and
 * delivered as onChanged. Likes are applied at once, remote ones are timestamped so reloads still
 * reflect them, and a failed request writes back and republishes the original registry. Database
 * and dispatch work goes through runOnExecutor, while listener callbacks are posted to the main
 * looper.
 */
package app.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.collection.LongSparseArray;

import app.api.ApiClient;
import app.api.ApiError;
import app.api.ApiResponse;
import app.api.RequestManager;
import app.api.RequestManager.RequestKey;

import com.lorsavia.api.model.LevelPackRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LevelPackManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static LevelPackManager instance;

    private Executor executor;
    private Handler handler;

    private ApiClient apiClient;
    private LevelPackDatabase database;
    /**
     * Per pack id, the time a remote like was sent and not yet answered; it is removed when the
     * response arrives, and withLikedState reads it so packs loaded in the meantime still show the
     * pending like.
     */
    private LongSparseArray<Long> likeStamps;
    /**
     * Same as likeStamps, for remote unlikes.
     */
    private LongSparseArray<Long> unlikeStamps;
    /**
     * Listeners grouped by the set of pack ids they were given on load, so an update for one id
     * reaches every listener whose loaded set contains it.
     */
    private HashMap<RegistrySetKey, HashSet<LevelPackListener>> listenersByKey;
    /**
     * Listeners waiting for an API list request, keyed by that request's key; each entry is
     * removed once its result arrives.
     */
    private HashMap<RequestKey, LevelPackListener> pendingRequests;

    /**
     * Shared by every list request so that all results route through onRequestResult, which finds
     * the listener by key.
     */
    private RequestManager.ResultCallback<ArrayList<LevelPackRegistry>> callback = (key, response) -> onRequestResult(key, response);

    /**
     * Synchronized so concurrent first calls create one instance; the stored context is the
     * application context, whatever context is passed in.
     */
    public static synchronized LevelPackManager getInstance(Context context) {
        if (instance == null) {
            instance = new LevelPackManager(context.getApplicationContext());
        }

        return instance;
    }

    private LevelPackManager(Context context) {
        apiClient = ApiClient.getInstance();
        database = new LevelPackDatabase(context);
        listenersByKey = new HashMap<>();
        pendingRequests = new HashMap<>();
        executor = Executors.newFixedThreadPool(4);
        handler = new Handler(Looper.getMainLooper());
        likeStamps = new LongSparseArray<>();
        unlikeStamps = new LongSparseArray<>();
    }

    public void searchPacks(String query, LevelPackListener listener) {
        // The listener is stored after the call returns; onRequestResult drops results whose key
        // has no stored listener.
        RequestKey requestID = apiClient.searchLevelPacks(query, callback);
        pendingRequests.put(requestID, listener);
    }

    public void requestTopPacks(int amount, LevelPackListener listener) {
        RequestKey requestID = apiClient.getTopLevelPacks(amount, callback);
        pendingRequests.put(requestID, listener);
    }

    public void requestRecentPacks(int amount, LevelPackListener listener) {
        RequestKey requestID = apiClient.getRecentLevelPacks(amount, callback);
        pendingRequests.put(requestID, listener);
    }

    public void loadCreatedPacks(LevelPackListener listener) {
        // Called from the main thread, the database read runs on the pool; delivery and
        // registration are posted to the main looper, so onLoaded runs there before the listener
        // is registered.
        runOnExecutor(() -> {
            var loaded = withLikedStates(database.getCreatedRegistries());
            handler.post(() -> {
                listener.onLoaded(loaded);
                registerListener(loaded, listener);
            });
        });
    }

    public void onPackUpdated(long id, String name) {
        runOnExecutor(() -> {
            // The registry returned by the rename is what listeners receive in onChanged.
            var registry = database.renamePack(id, name);
            notifyChanged(registry);
        });
    }

    public void loadFilteredPacks(LevelPackListener listener) {
        runOnExecutor(() -> {
            var loaded = withLikedStates(database.getUserRegistries());
            handler.post(() -> {
                listener.onLoaded(loaded);
                registerListener(loaded, listener);
            });
        });
    }

    public void toggleLike(LevelPackRegistry registry) {
        // The choice depends on the passed registry's own liked flag, not on the database.
        if(registry.isLiked())
            unlikePack(registry);
        else
            likePack(registry);
    }

    public synchronized void removeListener(LevelPackListener listener) {
        // Removes the listener from every id-set entry and drops entries left empty, so later
        // dispatches no longer visit them.
        Iterator<HashMap.Entry<RegistrySetKey, HashSet<LevelPackListener>>> iterator = listenersByKey.entrySet().iterator();

        while (iterator.hasNext()) {
            HashSet<LevelPackListener> listeners = iterator.next().getValue();
            listeners.remove(listener);

            if (listeners.isEmpty()) {
                iterator.remove();
            }
        }
    }

    private void likePack(LevelPackRegistry state) {
        // Copy shown to listeners at once: liked, with one more like, for example 12 likes becomes
        // 13; the original state is kept for rollback.
        var updated = new LevelPackRegistry.Builder(state)
                .setLiked(true)
                .setLikes(state.getLikes() + 1)
                .build();

        runOnExecutor(() -> syncLike(state, updated));
    }

    private void syncLike(LevelPackRegistry state, LevelPackRegistry updated) {
        // Created or local packs live only in the database, so the like is written there directly
        // and no request is sent.
        boolean isUserPack = state.isCreated() || state.isLocal();

        if (isUserPack) {
            database.setLiked(state.getLevelPackId(), true);
            notifyChanged(updated);
        }
        else {
            // For remote packs the request is sent, its time recorded so reloads before the
            // response keep the like, and listeners get the updated copy right away.
            apiClient.likeLevelPack(state.getLevelPackId(), (requestKey, response) -> onLikeResult(state, requestKey, response));
            likeStamps.put(state.getLevelPackId(), System.currentTimeMillis());
            notifyChanged(updated);
        }
    }

    private void onLikeResult(LevelPackRegistry state, RequestManager.RequestKey key, ApiResponse<String> response) {
        // The stamp is cleared for both outcomes, so from here reloads use the registry's own
        // liked flag.
        likeStamps.remove(state.getLevelPackId());

        // The database write is moved off the main thread if the callback arrives there.
        if(response.isSuccess())
            runOnExecutor(() -> confirmLike(state));
        else
            runOnExecutor(() -> rollbackLike(state));
    }

    private void confirmLike(LevelPackRegistry registry) {
        database.setLiked(registry.getLevelPackId(), true);
    }

    private void rollbackLike(LevelPackRegistry registry) {
        // Writes the flag back and republishes the registry from before the like, undoing both the
        // flag and the count on listeners.
        database.setLiked(registry.getLevelPackId(), false);
        notifyChanged(registry);
    }

    private void unlikePack(LevelPackRegistry state) {
        // Mirrors likePack with one fewer like, for example 13 becomes 12.
        var updated = new LevelPackRegistry.Builder(state)
                .setLiked(false)
                .setLikes(state.getLikes() - 1)
                .build();

        runOnExecutor(() -> syncUnlike(state, updated));
    }

    private void syncUnlike(LevelPackRegistry state, LevelPackRegistry updated) {
        boolean isUserPack = state.isCreated() || state.isLocal();

        if(isUserPack) {
            database.setLiked(state.getLevelPackId(), false);
            notifyChanged(updated);
        }
        else {
            apiClient.unlikeLevelPack(state.getLevelPackId(), (requestKey, response) -> onUnlikeResult(state, requestKey, response));
            unlikeStamps.put(state.getLevelPackId(), System.currentTimeMillis());
            notifyChanged(updated);
        }
    }

    private void onUnlikeResult(LevelPackRegistry state, RequestKey requestKey, ApiResponse<String> response) {
        unlikeStamps.remove(state.getLevelPackId());

        if(response.isSuccess())
            runOnExecutor(() -> confirmUnlike(state));
        else
            runOnExecutor(() -> rollbackUnlike(state));
    }

    private void confirmUnlike(LevelPackRegistry registry) {
        database.setLiked(registry.getLevelPackId(), false);
    }

    private void rollbackUnlike(LevelPackRegistry registry) {
        // Restores the liked flag and republishes the registry from before the unlike.
        database.setLiked(registry.getLevelPackId(), true);
        notifyChanged(registry);
    }

    private void onRequestResult(RequestKey key, ApiResponse<ArrayList<LevelPackRegistry>> response) {
        // Removing the entry means each key is answered at most once; an unknown or already
        // handled key is dropped.
        LevelPackListener listener = pendingRequests.remove(key);

        if (listener == null) {
            return;
        }

        if (response.isSuccess()) {
            // Pending likes and unlikes are laid over the results before delivery, and the
            // listener is registered for updates only on success.
            var loaded = withLikedStates(response.getResult());
            listener.onLoaded(loaded);
            registerListener(loaded, listener);
        }
        else {
            listener.onError(response.getError());
        }
    }

    private ArrayList<LevelPackRegistry> withLikedStates(List<LevelPackRegistry> levelPackStates) {
        ArrayList<LevelPackRegistry> loaded = new ArrayList<>();

        for (LevelPackRegistry state : levelPackStates) {
            loaded.add(withLikedState(state));
        }

        return loaded;
    }

    /**
     * Applies pending like/unlike actions to the registry: the most recent one wins,
     * otherwise the registry's own liked state is kept.
     */
    private LevelPackRegistry withLikedState(LevelPackRegistry state) {
        long id = state.getLevelPackId();
        // Missing ids read as 0, so with no pending action both stamps are equal and the
        // registry's own flag is kept; a like stamped 1000 with no unlike gives liked.
        long lastLike = likeStamps.get(id, 0L);
        long lastUnlike = unlikeStamps.get(id, 0L);

        boolean isLiked;

        if (lastLike > lastUnlike) {
            isLiked = true;
        }
        else if (lastUnlike > lastLike) {
            isLiked = false;
        }
        else {
            isLiked = state.isLiked();
        }

        // Only the flag is overridden, not the like count; an unchanged state comes back as the
        // same object.
        if (isLiked != state.isLiked()) {
            return new LevelPackRegistry.Builder(state)
                    .setLiked(isLiked)
                    .build();
        }
        else {
            return state;
        }
    }

    private void notifyChanged(LevelPackRegistry state) {
        notifyAllChanged(Collections.singleton(state));
    }

    private void notifyAllChanged(Collection<LevelPackRegistry> updated) {
        // Matching runs off the main thread when triggered from it.
        runOnExecutor(() -> dispatchUpdates(updated));
    }

    /**
     * Synchronized with registerListener and removeListener over the listener map. Each id-set
     * entry gets its own filtered list, posted even when empty: an update for pack 7 yields that
     * pack for the set {7, 9} and an empty list for {3}.
     */
    private synchronized void dispatchUpdates(Collection<LevelPackRegistry> updated) {
        for (var listenerEntry : listenersByKey.entrySet()) {
            RegistrySetKey registryKey = listenerEntry.getKey();
            ArrayList<LevelPackRegistry> changed = new ArrayList<>();

            for (LevelPackRegistry state : updated) {
                if (registryKey.containsId(state.getLevelPackId())) {
                    changed.add(state);
                }
            }

            handler.post(() -> dispatchToListener(listenerEntry, changed));
        }
    }

    /**
     * Reads the entry's listener set when the posted task runs on the main thread, so it sees the
     * set as it is then.
     */
    private static void dispatchToListener(Map.Entry<RegistrySetKey, HashSet<LevelPackListener>> entry, ArrayList<LevelPackRegistry> changed) {
        HashSet<LevelPackListener> listeners = entry.getValue();

        for (LevelPackListener listener : listeners) {
            listener.onChanged(changed);
        }
    }

    private synchronized void registerListener(Collection<LevelPackRegistry> states, LevelPackListener listener) {
        // Loads returning the same ids, in any order, share one entry, so a listener registered
        // twice for the same set is held once.
        RegistrySetKey key = new RegistrySetKey(states);
        HashSet<LevelPackListener> listeners = listenersByKey.get(key);

        if (listeners == null) {
            listeners = new HashSet<>();
        }

        listeners.add(listener);
        listenersByKey.put(key, listeners);
    }

    private void runOnExecutor(Runnable runnable) {
        // From the main thread, work goes to the four-thread pool; on any other thread it runs
        // inline, so the caller waits until it finishes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            executor.execute(runnable);
        }
        else {
            runnable.run();
        }
    }

    /**
     * onLoaded comes once per successful load, onChanged with the changed registries from any id
     * set the listener is registered under, and onError when an API list request fails.
     */
    public interface LevelPackListener {
        void onLoaded(List<LevelPackRegistry> loaded);
        void onChanged(List<LevelPackRegistry> changed);
        void onError(ApiError error);
    }

    /**
     * A loaded result identified by its pack ids alone; equality and hash use the id set, so order
     * and duplicates do not matter.
     */
    public class RegistrySetKey {
        private HashSet<Long> ids;

        RegistrySetKey(Collection<LevelPackRegistry> states) {
            ids = new HashSet<>();

            for (LevelPackRegistry state : states) {
                ids.add(state.getLevelPackId());
            }
        }

        boolean containsId(long id) {
            return ids.contains(id);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            RegistrySetKey that = (RegistrySetKey) o;
            return ids.equals(that.ids);
        }

        @Override
        public int hashCode() {
            return ids.hashCode();
        }
    }
}
