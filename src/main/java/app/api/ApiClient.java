package app.api;

import android.os.Handler;
import android.os.Looper;

import com.lorsavia.api.model.CurrentUser;
import com.lorsavia.api.model.LevelPack;
import com.lorsavia.api.model.LevelPackRegistry;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Singleton for interacting with the server.
 */
public class ApiClient extends RequestManager {
    /**
     * Both are set in the constructor; session is the SessionManager singleton.
     */
    private ApiService service;
    private SessionManager session;

    /**
     * Updates the local user on success, keeping the current token when the response has none.
     * Logs out on an auth error.
     */
    class SyncUserCallback implements ResultCallback<CurrentUser> {
        @Override
        public void onResult(RequestKey requestKey, ApiResponse<CurrentUser> response) {
            // A returned token means the response replaces the whole session user; without one the
            // current token is kept. Error code 4 logs out and shows the toast.
            if (response.isSuccess()) {
                CurrentUser user = response.getResult();
                if (user.getAuthToken() != null) {
                    session.applyUser(user);
                } else {
                    session.setUserKeepingToken(user);
                }
            } else if (response.getError() != null &&
                    response.getError().getCode() == 4) {
                session.logoutOnAuthFailure(false);
            }
        }
    }

    /**
     * Updates the local user cache on success.
     */
    class UpdateUserCallback implements ResultCallback<CurrentUser> {
        @Override
        public void onResult(RequestKey requestKey, ApiResponse<CurrentUser> response) {
            // Applies the user as returned, token included; unlike SyncUserCallback it does not
            // fall back to the old token.
            if (response.isSuccess()) {
                CurrentUser user = response.getResult();
                session.applyUser(user);
            }
        }
    }

    /**
     * Clears the current user if there is an auth error.
     */
    class LogoutOnAuthError implements ResultCallback {
        @Override
        public void onResult(RequestKey requestKey, ApiResponse apiResponse) {
            // Failures with other codes, including the local network error code -2, leave the
            // session alone.
            if (!apiResponse.isSuccess() && apiResponse.getError() != null &&
                    apiResponse.getError().getCode() == 4) {
                session.logoutOnAuthFailure(false);
            }
        }
    }

    /**
     * Run the request, and logout if there is an auth error found.
     *
     * @param call     The call.
     * @param callback The callback.
     * @param data     Data used to key.
     * @return The request key.
     */
    private RequestKey executeWithLogout(Call call,
                                                 ResultCallback callback,
                                                 Object... data) {
        // The caller's callback and a new LogoutOnAuthError share the key's set, and set order
        // decides which runs first. Each call adds another instance, because the inner class uses
        // identity equality.
        RequestKey key = startRequest(call, callback, data);
        subscribe(key, new LogoutOnAuthError());
        return key;
    }

    /**
     * Run the request, and get a callback which updates the local user cache on success.
     *
     * @param call     The call.
     * @param callback The callback.
     * @param data     Data used to key.
     * @return The request key.
     */
    private RequestKey executeWithUserUpdate(Call call,
                                                     ResultCallback callback,
                                                     Object... data) {
        // Like executeWithLogout, but the extra listener stores the returned user.
        RequestKey key = startRequest(call, callback, data);
        subscribe(key, new UpdateUserCallback());
        return key;
    }

    /**
     * Run the request, and get a callback which updates the local user cache on success. Will contain a token.
     *
     * @param call     The call.
     * @param callback The callback.
     * @param data     Data used to key.
     * @return The request key.
     */
    private RequestKey executeWithUserSync(Call call,
                                                   ResultCallback callback,
                                                   Object... data) {
        // Like executeWithLogout, but the extra listener stores the returned user and keeps the
        // current token when none is returned.
        RequestKey key = startRequest(call, callback, data);
        subscribe(key, new SyncUserCallback());
        return key;
    }

    /**
     * Create an API client instance.
     */
    private ApiClient() {
        // SessionManager.init must run before the first ApiClient.getInstance, or this throws
        // IllegalStateException.
        this.session = SessionManager.getInstance();
        // The system property slider.api.url points the client at another server.
        this.service = new Retrofit.Builder()
                .baseUrl(System.getProperty("slider.api.url", "https://game-api.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                // Results reach callers on the main thread, as Retrofit does on a device, also
                // where it doesn't detect Android (Robolectric).
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(ApiService.class);
    }

    /**
     * Singleton holder.
     */
    private static final class Holder {
        /**
         * Created on first access to Holder; class initialization makes this one-time creation
         * thread-safe.
         */
        static final ApiClient INSTANCE = new ApiClient();
    }

    /**
     * Static instance accessor.
     *
     * @return Internal static instance.
     */
    public static ApiClient getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Change the password for the current user.
     *
     * @param password        Current password.
     * @param newPassword      New password to match first.
     * @param confirmPassword Matching password.
     * @return The request key.
     */
    public RequestKey changePassword(String password,
                                     String newPassword,
                                     String confirmPassword,
                                     ResultCallback<CurrentUser> callback) {
        ChangePasswordRequest request = new ChangePasswordRequest(password, newPassword, confirmPassword);
        Call<ApiResponse<CurrentUser>> call = service.changePassword(session.getAuthToken(), request);
        // The three passwords are the key data, so an identical pending attempt reuses that
        // request. The token is not part of the key data.
        return executeWithUserUpdate(call, callback, password, newPassword, confirmPassword);
    }

    /**
     * Get the current user's information.
     *
     * @return The request key.
     */
    public RequestKey getCurrentUser(ResultCallback<CurrentUser> callback) {
        Call<ApiResponse<CurrentUser>> call = service.getCurrentUser(session.getAuthToken());
        // With no key data, the request is keyed only by the string taken from the call.
        return executeWithUserSync(call, callback);
    }

    /**
     * Get a level pack by id.
     *
     * @param id The level pack id.
     * @return The request key.
     */
    public RequestKey getLevelPack(long id,
                                              ResultCallback<LevelPack> callback) {
        Call<ApiResponse<LevelPack>> call = service.getLevelPack(id);
        // The long id is boxed, so its Long hashCode goes into the key.
        return startRequest(call, callback, id);
    }

    /**
     * Get the recent length level packs.
     *
     * @param length   Maximum number of entries to return.
     * @param callback Invoked when the request completes.
     * @return The request key.
     */
    public RequestKey getRecentLevelPacks(int length,
                                                          ResultCallback<ArrayList<LevelPackRegistry>> callback) {
        Call<ApiResponse<ArrayList<LevelPackRegistry>>> call = service.getRecentLevelPacks(length, System.currentTimeMillis(), session.getAuthToken());
        // Only length is key data; the timestamp sent to the server is not.
        return startRequest(call, callback, length);
    }

    /**
     * Get the highest rating length level packs.
     *
     * @param length   Maximum number of entries to return.
     * @param callback Invoked when the request completes.
     * @return The request key.
     */
    public RequestKey getTopLevelPacks(int length,
                                                       ResultCallback<ArrayList<LevelPackRegistry>> callback) {
        Call<ApiResponse<ArrayList<LevelPackRegistry>>> call = service.getTopLevelPacks(length, session.getAuthToken());
        return startRequest(call, callback, length);
    }

    /**
     * Like a level pack.
     *
     * @param levelPackId The level pack to like.
     * @return The request key.
     */
    public RequestKey likeLevelPack(long levelPackId,
                                                ResultCallback<String> callback) {
        Call<ApiResponse<String>> call = service.likeLevelPack(session.getAuthToken(), levelPackId);
        return executeWithLogout(call, callback, levelPackId);
    }

    /**
     * Attempts to log the user in.
     *
     * @param username The raw username to use.
     * @param password The raw password to use.
     * @return The request key.
     */
    public RequestKey login(String username,
                                        String password,
                                        ResultCallback<CurrentUser> callback) {
        LoginRequest request = new LoginRequest(username, password);
        Call<ApiResponse<CurrentUser>> call = service.login(request);
        // Username and password are key data; success with a token makes that user the session
        // user.
        return executeWithUserSync(call, callback, username, password);
    }

    /**
     * Log out the current user.
     *
     * @return The request key.
     */
    public RequestKey logout(ResultCallback<ApiResponse> callback) {
        // Read the token before the local session is cleared
        String token = session.getAuthToken();
        // The local session is cleared first and silently, without waiting for the server. The
        // response reaches only the caller's callback.
        session.logoutOnAuthFailure(true);
        Call<ApiResponse<CurrentUser>> call = service.logoutUser(token);
        return startRequest(call, callback);
    }

    /**
     * @param levelPack Level pack to publish.
     * @return The request key.
     */
    public RequestKey publishLevelPack(LevelPack levelPack,
                                                 ResultCallback<LevelPackRegistry> callback) {
        Call<ApiResponse<LevelPackRegistry>> call = service.publishLevelPack(session.getAuthToken(), levelPack);
        // The LevelPack's own hashCode goes into the key, so it must be non-null.
        return executeWithLogout(call, callback, levelPack);
    }

    /**
     * Register for an account.
     *
     * @param email    The raw email to use.
     * @param username The raw username to use.
     * @param password The raw password to use.
     * @return The request key.
     */
    public RequestKey register(String email,
                                           String username,
                                           String password,
                                           ResultCallback<CurrentUser> callback) {
        // Reordered here: RegisterRequest takes username, password, email.
        RegisterRequest request = new RegisterRequest(username, password, email);
        Call<ApiResponse<CurrentUser>> call = service.register(request);
        return executeWithUserSync(call, callback, email, username, password);
    }

    /**
     * Report a level pack.
     *
     * @param levelPackId The level being reported.
     * @return The request key.
     */
    public RequestKey reportLevelPack(long levelPackId,
                                                      ResultCallback<String> callback) {
        Call<ApiResponse<String>> call = service.reportLevelPack(session.getAuthToken(), levelPackId);
        return executeWithLogout(call, callback, levelPackId);
    }

    /**
     * Search for level packs.
     *
     * @param query Query to search with.
     * @return The request key.
     */
    public RequestKey searchLevelPacks(String query,
                                                       ResultCallback<ArrayList<LevelPackRegistry>> callback) {
        Call<ApiResponse<ArrayList<LevelPackRegistry>>> call = service.searchLevelPacks(query);
        // A null query throws when the key hashes its data.
        return startRequest(call, callback, query);
    }

    /**
     * Un like a level pack.
     *
     * @param levelPackId The level pack displaying.
     * @return The request key.
     */
    public RequestKey unlikeLevelPack(long levelPackId,
                                                      ResultCallback<String> callback) {
        Call<ApiResponse<String>> c = service.unlikeLevelPack(session.getAuthToken(), levelPackId);
        return executeWithLogout(c, callback, levelPackId);
    }

}
