package app.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.lorsavia.api.model.CurrentUser;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

/**
 * User session manager.
 * <p>
 * This is the source of truth for user related information across activities. The ApiClient
 * uses this class behind the scenes to manage auth token information and provide the current
 * user.
 */
public class SessionManager {
    /**
     * Set once by init; getInstance throws until then.
     */
    private static SessionManager instance;
    private Context context;
    private SharedPreferences prefs;
    private Gson serializer = new Gson();
    private HashSet<SessionListener> listeners = new HashSet<SessionListener>();

    /**
     * Data associated with the current user.
     */
    private CurrentUser user;

    /**
     * Invoked when session manager state changes.
     */
    public interface SessionListener {
        void onUserChanged(CurrentUser user);
        void onLoginStateChanged(boolean loggedIn);
    }

    /**
     * Private initializer.
     * @param context Application context used in setup.
     */
    private SessionManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("userPrefs", Context.MODE_PRIVATE);
        // A missing version reads as 1, which equals latestVersion, so migration is skipped.
        final int latestVersion = 1;
        int version = prefs.getInt("version", 1);

        String json = prefs.getString("user", null);
        if (version != latestVersion && json != null) {
            // Returns null for unparseable JSON, which leaves user null and the session logged
            // out.
            json = migrateUserJson(version, latestVersion, json);
        }

        if (json != null) {
            user =  serializer.fromJson(json, CurrentUser.class);
        }

        // Written on every start, so the next start reads the latest version.
        prefs.edit().putInt("version", latestVersion).apply();
    }

    /**
     * Get the singleton instance.
     *
     * @return the current singleton instance.
     */
    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Session Manager not initialized.");
        }
        return instance;
    }

    /**
     * Initialize the instance of session manager.
     *
     * @param context The application context.
     */
    public static void init(Context context) {
        // Later calls are ignored and the first context is kept.
        if (instance == null) {
            // The application context is kept so the singleton does not hold the caller's
            // activity.
            instance = new SessionManager(context.getApplicationContext());
        }
    }

    /**
     * Notify listeners of a potential login change.
     */
    private void notifyLoginState() {
        boolean loggedIn = isLoggedIn();
        for (SessionListener sessionListener : listeners) {
            sessionListener.onLoginStateChanged(loggedIn);
        }
    }

    /**
     * Placeholder. Converts old json to latest json format.
     *
     * @param oldVersion Old version id.
     * @param newVersion New version id.
     * @param json Old json string.
     * @return Converted JSON string.
     */
    private String migrateUserJson(int oldVersion, int newVersion, String json) {
        try {
            JSONObject object = new JSONObject(json);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Add an active session listener.
     *
     * @param sessionListener Listener to add.
     */
    public void addListener(SessionListener sessionListener) {
        // The new listener gets the current state at once: login state first, then the user.
        listeners.add(sessionListener);
        sessionListener.onLoginStateChanged(isLoggedIn());
        sessionListener.onUserChanged(user);
    }

    /**
     * Get the current authorization token for the user.
     *
     * @return The current authorization token.
     */
    public String getAuthToken() {
        if(user != null) {
            return user.getAuthToken();
        } else {
            // An empty string, not null, when no user is set.
            return "";
        }
    }

    /**
     * @return If there is a valid session with the server.
     */
    public boolean isLoggedIn() {
        return user != null;
    }

    /**
     * Apply the given user data to the session and store it locally.
     *
     * @param user The user data to store.
     */
    void applyUser(CurrentUser user) {
        setUser(user);
    }

    /**
     * Logout when the specified authentication fails.
     * @param silent Suppresses the toast shown when a logout occurs.
     */
    void logoutOnAuthFailure(boolean silent) {
        // Does nothing when already logged out, so the toast shows only on a real logout.
        if (isLoggedIn()) {
            setUser(null);
            if (!silent) {
                Toast.makeText(context, "Authentication Failed. Logged out!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Remove a session listener.
     *
     * @param sessionListener Listener to remove.
     */
    public void removeListener(SessionListener sessionListener) {
        listeners.remove(sessionListener);
    }

    /**
     * Sets the current user and stores it locally. Passing null clears the session.
     *
     * @param user The CurrentUser object to set.
     */
    public void setUser(CurrentUser user) {
        // Clearing an already empty session returns early and notifies nobody.
        if (user == null && this.user == null) {
            return;
        }
        boolean old = isLoggedIn();
        this.user = user;
        prefs.edit().putString("user", serializer.toJson(user)).apply();
        // Login listeners hear only a switch between logged in and out; onUserChanged fires on
        // every other call, even for the same user.
        if ((old && user == null) || old == false && user != null) {
            notifyLoginState();
        }
        for (SessionListener sessionListener : listeners) {
            sessionListener.onUserChanged(user);
        }
    }

    /**
     * Updates the current user keeping the old auth token.
     *
     * @param user Updated user info.
     */
    public void setUserKeepingToken(CurrentUser user) {
        // A null user is ignored. The token is read before setUser replaces the user, so the old
        // one carries over.
        if(user != null) {
            CurrentUser.Builder builder = new CurrentUser.Builder(user);
            builder.setAuthToken(getAuthToken());
            setUser(builder.build());
        }
    }
}
