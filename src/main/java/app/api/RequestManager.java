package app.api;

import android.util.LruCache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Common behavior for our request management.
 */
public class RequestManager {

    /**
     * Callback used when none is given; ignores the result.
     */
    static public ResultCallback defaultCallback = new ResultCallback() {
        // A single shared no-op instance, so a set that gets it twice still holds one entry.
        @Override
        public void onResult(RequestKey requestKey, ApiResponse response) {
        }
    };

    /**
     * Callback records.
     */
    private HashMap<RequestKey, HashSet<ResultCallback>> callbacks =
            new HashMap<RequestKey, HashSet<ResultCallback>>();

    /**
     * Cache of previous requests.
     */
    private LruCache<RequestKey, ApiResponse> cache = new LruCache<RequestKey, ApiResponse>(10);

    /**
     * Currently active calls.
     */
    private HashMap<RequestKey, Call> calls = new HashMap<RequestKey, Call>();

    /**
     * Package-private, so only classes in app.api, such as ApiClient, can create or extend it.
     */
    RequestManager() {
    }

    /**
     * Invoked when the specified request has a result.
     *
     * @param <T> The result type.
     */
    public interface ResultCallback<T> {
        void onResult(RequestKey requestKey, ApiResponse<T> response);
    }

    /**
     * Adds a callback to the set of listeners for a request key.
     *
     * @param requestKey Request key being targeted.
     * @param callback   Callback to add.
     */
    private void addCallback(RequestKey requestKey, ResultCallback callback) {
        HashSet<ResultCallback> set = callbacks.get(requestKey);
        if (set == null) {
            set = new HashSet<ResultCallback>();
            set.add(callback);
            callbacks.put(requestKey, set);
        } else {
            set.add(callback);
        }
    }

    /**
     * Removes a callback from the set of callbacks for a request.
     *
     * @param requestKey Request key being requested.
     * @param callback   Callback specified.
     * @param cancel     If the request has no more subscribers, cancel it.
     */
    private void removeCallback(RequestKey requestKey,
                                ResultCallback callback,
                                boolean cancel) {
        HashSet<ResultCallback> set = callbacks.get(requestKey);
        if (set != null) {
            set.remove(callback);
            // The call is cancelled only when asked, when no listeners remain and when call.isCanceled() is
            // false. The emptied set stays in the map, so a later deliver for this key caches its
            // response.
            if (cancel && set.isEmpty()) {
                Call call = calls.get(requestKey);
                if (call != null && !call.isCanceled()) {
                    call.cancel();
                    calls.remove(requestKey);
                }
            }
        }
    }

    /**
     * Adds the set of callbacks to the in-flight map.
     *
     * @param requestKey  Request key associated with callback.
     * @param callback    Callback to register.
     * @return If a new entry was created for the request key.
     */
    private boolean registerCallbackSet(RequestKey requestKey,
                                        ResultCallback callback) {
        // A null callback becomes the default one, so a new entry never starts empty. True tells
        // the caller to start the call. An existing entry, even an emptied one, goes through
        // subscribe and no new call is made.
        if (callback == null) {
            callback = defaultCallback;
        }
        if (!callbacks.containsKey(requestKey)) {
            HashSet<ResultCallback> set = new HashSet<ResultCallback>();
            set.add(callback);
            callbacks.put(requestKey, set);
            return true;
        } else {
            subscribe(requestKey, callback);
            return false;
        }
    }

    /**
     * Deliver a result to it's callback or cache it if there is none.
     *
     * @param requestKey Request key associated with result.
     * @param response   Response to deliver.
     */
    protected  void deliver(RequestKey requestKey,
                                                         ApiResponse response) {
        // Listeners never receive null; a missing response counts as a network error.
        if (response == null) {
            response = ApiResponse.networkError();
        }
        HashSet<ResultCallback> set = callbacks.get(requestKey);
        // Each listener runs once. With no listeners, the response waits in the cache for a later
        // subscribe. The entry is dropped either way, so a later start makes a new call.
        if (!set.isEmpty()) {
            for (ResultCallback callback : set) {
                callback.onResult(requestKey, response);
            }
        } else {
            cache.put(requestKey, response);
        }
        callbacks.remove(requestKey);
        calls.remove(requestKey);
    }

    /**
     * Attempt to start a request and register a listener if it was previously cached.
     *
     * @param call     Call setting up.
     * @param callback Callback to target.
     * @param data     Data used to key.
     * @return Resulting request key.
     */
    protected RequestKey startRequest(Call call,
                                      ResultCallback callback,
                                      Object... data) {
        // Equal key string and data give an equal key; for a duplicate, this call is neither
        // stored nor given a callback.
        RequestKey requestKey = new RequestKey(call.request().url().toString(), data);
        if (registerCallbackSet(requestKey, callback)) {
            calls.put(requestKey, call);
            call.enqueue(new RequestCallback<>(requestKey));
        }
        return requestKey;
    }

    /**
     * Attempt to subscribes and execute the callback if previously cached.
     *
     * @param requestKey Request to listen for.
     * @param callback   Callback to add.
     * @return If there is a call in-flight to handle the response.
     */
    public boolean subscribe(RequestKey requestKey, ResultCallback callback) {
        if (callback == null) {
            callback = defaultCallback;
        }
        // A cached response goes only to this callback and is then evicted, and the callback is
        // not kept.
        ApiResponse response = cache.get(requestKey);
        if (response != null) {
            callback.onResult(requestKey, response);
            cache.remove(requestKey);
            return true;
        } else if (callbacks.containsKey(requestKey)) {
            addCallback(requestKey, callback);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unsubscribe from the specified api request and callback.
     *
     * @param requestKey Request being targeted.
     * @param callback   Callback being removed.
     */
    public void unsubscribe(RequestKey requestKey, ResultCallback callback) {
        unsubscribeAndCancel(requestKey, callback, false);
    }

    public void unsubscribeAndCancel(RequestKey requestKey,
                                            ResultCallback callback,
                                            boolean cancel) {
        removeCallback(requestKey, callback, cancel);
    }

    /**
     * Identifies a specific request.
     */
    static public class RequestKey implements Serializable {
        private int hash = 1;
        private String key;

        /**
         * hash = (1 + sum of data hashCodes) * key.hashCode(), with int overflow wrapping. Data 2
         * and 3 with a key hash of 5 give (1+2+3)*5 = 30. Data order doesn't matter, and no data
         * gives the key hash. key and every data element must be non-null.
         */
        public RequestKey(String key, Object... data) {
            this.key = key;
            for (int i = 0, l = data.length; i < l; i++) {
                hash += data[i].hashCode();
            }
            hash *= key.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            RequestKey that = (RequestKey) o;
            // Only the hash is compared, not the key string.
            return hash == that.hash;
        }

        @Override
        public int hashCode() {
            return hash;
        }
    }

    /**
     * Callback used by the request manager
     *
     * @param <T> Result return type.
     */
    public class RequestCallback<T> implements Callback<T> {
        private RequestKey key;

        public RequestCallback(RequestKey key) {
            this.key = key;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // Success and failure both end in deliver, which removes the key from the in-flight
            // map.
            deliver(key, (ApiResponse) response.body());
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // The Throwable is dropped; listeners see only the generic network error.
            deliver(key, ApiResponse.networkError());
        }
    }

}
