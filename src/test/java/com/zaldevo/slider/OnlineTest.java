/*
 * Exercises the app's server client end to end under Robolectric: accounts and sessions,
 * publishing, fetching, searching, listing and liking level packs, plus the cache and manager
 * built on those requests. Every request goes through call, which turns the callback API into a
 * blocking wait. registerUser and publish give each test a fresh logged-in account and a one-level
 * pack. Names carry a counter and System.nanoTime, so tests sharing one server never collide, and
 * searches by name find only their own packs.
 */
package com.zaldevo.slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorsavia.api.model.CurrentUser;
import com.lorsavia.api.model.LevelImpl;
import com.lorsavia.api.model.LevelPack;
import com.lorsavia.api.model.LevelPackRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import app.analytics.LevelPackDatabase;
import app.analytics.LevelPackCache;
import app.analytics.LevelPackManager;
import app.api.ApiClient;
import app.api.ApiError;
import app.api.ApiResponse;
import app.api.RequestManager;
import app.api.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

    /**
     * Static so that every registerUser call in one run gets a new number, giving player1_ then
     * player2_, each followed by the nanosecond time.
     */
    private static int users;
    private ApiClient client;
    private SessionManager session;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        client = ApiClient.getInstance();
        session = SessionManager.getInstance();
    }

    /**
     * Blocks until the callback fires. The lambda gets a callback that stores the response and
     * ignores the request key, and TestSupport.waitFor polls until the response is set.
     * AtomicReference carries the value between threads. A null response would read as still
     * waiting.
     */
    static <T> ApiResponse<T> call(Function<RequestManager.ResultCallback<T>, RequestManager.RequestKey> request) {
        AtomicReference<ApiResponse<T>> result = new AtomicReference<>();
        request.apply((key, response) -> result.set(response));
        TestSupport.waitFor(() -> result.get() != null);
        return result.get();
    }

    /** Registers a new user, which logs the session in, and returns the name. */
    static String registerUser(ApiClient client) {
        String name = "player" + (++users) + "_" + System.nanoTime();
        // The email is made from the name, and the password "secret" is the one the login test
        // later uses.
        assertTrue(OnlineTest.<CurrentUser>call(cb -> client.register(name + "@mail.example", name, "secret", cb)).isSuccess());
        return name;
    }

    static LevelPackRegistry publish(ApiClient client, String name) {
        ArrayList<LevelImpl> levels = new ArrayList<>();
        levels.add(DatabaseTest.level(1, "S......F"));
        // The returned registry holds the server-assigned pack id that the later requests use.
        LevelPack pack = new LevelPack(1, name, 1, 0, 1, levels, "PLAY", -1, -1000);
        ApiResponse<LevelPackRegistry> response = call(cb -> client.publishLevelPack(pack, cb));
        assertTrue(response.isSuccess());
        return response.getResult();
    }

    @Test
    public void registerLogInAndChangePassword() {
        String name = registerUser(client);
        assertTrue(session.isLoggedIn());
        // Registering an existing name with another email fails, and the test expects error code 7
        // for it.
        ApiResponse<CurrentUser> taken = OnlineTest.<CurrentUser>call(cb -> client.register("x@mail.example", name, "other", cb));
        assertEquals(7, taken.getError().getCode());

        // The session is read straight after logout(null) with no wait, so the logged-out state
        // must be set at once.
        client.logout(null);
        assertFalse(session.isLoggedIn());
        assertFalse(OnlineTest.<CurrentUser>call(cb -> client.login(name, "wrong", cb)).isSuccess());
        assertFalse(session.isLoggedIn());
        ApiResponse<CurrentUser> login = OnlineTest.<CurrentUser>call(cb -> client.login(name, "secret", cb));
        assertEquals(name, login.getResult().getName());
        // The session stores the very token returned by the login.
        assertEquals(login.getResult().getAuthToken(), session.getAuthToken());

        // A wrong current password gets code 4 yet leaves the session logged in, while the same
        // code from reportLevelPack in anAuthErrorLogsTheSessionOut ends the session.
        assertEquals(4, OnlineTest.<CurrentUser>call(cb -> client.changePassword("wrong", "new", "new", cb)).getError().getCode());
        assertTrue(session.isLoggedIn());
        assertTrue(OnlineTest.<CurrentUser>call(cb -> client.changePassword("secret", "new", "new", cb)).isSuccess());
        client.logout(null);
        // Logging in again with "new" shows that the change was saved on the server.
        assertTrue(OnlineTest.<CurrentUser>call(cb -> client.login(name, "new", cb)).isSuccess());
    }

    @Test
    public void publishedPacksAreFoundListedAndFetched() {
        registerUser(client);
        String unique = "Pack" + System.nanoTime();
        LevelPackRegistry first = publish(client, unique + " one");
        LevelPackRegistry second = publish(client, unique + " two");
        assertTrue(second.getLevelPackId() > first.getLevelPackId());
        // The fresh user owns exactly these two packs, so the count is 2.
        assertEquals(2, OnlineTest.<CurrentUser>call(cb -> client.getCurrentUser(cb)).getResult().getLevelPacksCreated());

        LevelPack fetched = call((RequestManager.ResultCallback<LevelPack> cb) -> client.getLevelPack(first.getLevelPackId(), cb)).getResult();
        assertEquals(unique + " one", fetched.getName());
        assertEquals(1, fetched.getLevels().size());
        // Once a request has landed with nobody waiting, the same request asked twice is answered twice.
        RequestManager.ResultCallback<LevelPack> gone = (key, response) -> { };
        RequestManager.RequestKey abandoned = client.getLevelPack(first.getLevelPackId(), gone);
        // Removing the only callback leaves the request in flight with nobody waiting. The wait
        // lets its answer land before the loop, which then needs an answer for each of two more
        // requests for the same pack.
        client.unsubscribe(abandoned, gone);
        TestSupport.waitFor(() -> !TestSupport.inFlight(abandoned));
        for (int i = 0; i < 2; i++) {
            assertEquals(fetched.getName(), call((RequestManager.ResultCallback<LevelPack> cb) -> client.getLevelPack(first.getLevelPackId(), cb)).getResult().getName());
        }
        // Both names start with the unique prefix, so the search finds exactly these two.
        List<LevelPackRegistry> found = call((RequestManager.ResultCallback<ArrayList<LevelPackRegistry>> cb) -> client.searchLevelPacks(unique, cb)).getResult();
        assertEquals(2, found.size());
        List<LevelPackRegistry> recent = call((RequestManager.ResultCallback<ArrayList<LevelPackRegistry>> cb) -> client.getRecentLevelPacks(100, cb)).getResult();
        // The most recent listing starts with the newest pack, here the second one published.
        assertEquals(second.getLevelPackId(), recent.get(0).getLevelPackId());

        // The like makes the first pack the top one.
        assertEquals("1", call((RequestManager.ResultCallback<String> cb) -> client.likeLevelPack(first.getLevelPackId(), cb)).getResult());
        List<LevelPackRegistry> top = call((RequestManager.ResultCallback<ArrayList<LevelPackRegistry>> cb) -> client.getTopLevelPacks(100, cb)).getResult();
        assertEquals(first.getLevelPackId(), top.get(0).getLevelPackId());
        // isLiked on the top row reflects the like this session just sent.
        assertTrue(top.get(0).isLiked());

        // LevelPackCache fetches a pack it doesn't hold and saves it.
        LevelPackDatabase database = new LevelPackDatabase(RuntimeEnvironment.getApplication());
        // The local database starts without the second pack, so the cache has to fetch it.
        assertNull(database.getPack(second.getLevelPackId()));
        AtomicReference<LevelPack> loaded = new AtomicReference<>();
        LevelPackCache.getInstance(RuntimeEnvironment.getApplication()).loadPack(second.getLevelPackId(), new LevelPackCache.PackLoadListener() {
            @Override
            public void onLoaded(LevelPack levelPack) {
                loaded.set(levelPack);
            }

            @Override
            public void onError(long packId) {
                throw new AssertionError("error " + packId);
            }
        });
        TestSupport.waitFor(() -> loaded.get() != null);
        // The name is read back from the database, not from the listener, which shows that
        // loadPack stored the pack.
        assertEquals(unique + " two", database.getPack(second.getLevelPackId()).getName());
    }

    @Test
    public void likesChangeAtOnceAndTheServerFollows() {
        registerUser(client);
        LevelPackRegistry published = publish(client, "Liked" + System.nanoTime());
        LevelPackManager manager = LevelPackManager.getInstance(RuntimeEnvironment.getApplication());
        List<List<LevelPackRegistry>> loads = new ArrayList<>();
        List<List<LevelPackRegistry>> changes = new ArrayList<>();
        // Separate lists for the first load and for later changes let the test tell the local like
        // update apart from the initial list.
        manager.requestRecentPacks(100, new LevelPackManager.LevelPackListener() {
            @Override
            public void onLoaded(List<LevelPackRegistry> loaded) {
                loads.add(loaded);
            }

            @Override
            public void onChanged(List<LevelPackRegistry> changed) {
                changes.add(changed);
            }

            @Override
            public void onError(ApiError error) {
                throw new AssertionError(error.getMessage());
            }
        });
        TestSupport.waitFor(() -> !loads.isEmpty());
        LevelPackRegistry row = loads.get(0).get(0);
        assertEquals(published.getLevelPackId(), row.getLevelPackId());
        assertFalse(row.isLiked());

        // The toggle shows first through onChanged, liked with 1 like, and only then does the test
        // wait for the server's count to reach 1.
        manager.toggleLike(row);
        TestSupport.waitFor(() -> !changes.isEmpty());
        assertTrue(changes.get(0).get(0).isLiked());
        assertEquals(1, changes.get(0).get(0).getLikes());
        TestSupport.waitFor(() -> likes(published) == 1);

        // Toggling the changed row turns the like off: the second change shows 0, and the server
        // is polled until it agrees.
        manager.toggleLike(changes.get(0).get(0));
        TestSupport.waitFor(() -> changes.size() == 2);
        assertFalse(changes.get(1).get(0).isLiked());
        assertEquals(0, changes.get(1).get(0).getLikes());
        TestSupport.waitFor(() -> likes(published) == 0);
    }

    /**
     * Reads the like count from the server by searching for the pack's unique name and taking the
     * first hit.
     */
    private long likes(LevelPackRegistry registry) {
        return call((RequestManager.ResultCallback<ArrayList<LevelPackRegistry>> cb) -> client.searchLevelPacks(registry.getName(), cb))
                .getResult().get(0).getLikes();
    }

    @Test
    public void anAuthErrorLogsTheSessionOut() {
        LevelPackRegistry published = publishAs(client);
        // A user with an invented token replaces the real one, so the next authenticated call
        // fails.
        session.setUser(new CurrentUser(1, "ghost", 0, "ghost@mail.example", "expired-token"));
        // The failure logs the session out and shows the toast checked below.
        assertEquals(4, call((RequestManager.ResultCallback<String> cb) -> client.reportLevelPack(published.getLevelPackId(), cb)).getError().getCode());
        assertFalse(session.isLoggedIn());
        assertEquals("Authentication Failed. Logged out!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Registers first so that the publish is made by a logged-in account.
     */
    private static LevelPackRegistry publishAs(ApiClient client) {
        registerUser(client);
        return publish(client, "Reported" + System.nanoTime());
    }
}
