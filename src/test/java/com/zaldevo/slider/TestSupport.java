/*
 * Shared helpers for the Robolectric tests. server() starts one GameServer per JVM and publishes
 * its base URL in the slider.api.url property, and reset() uses reflection to rebuild the app
 * singletons and empty the request bookkeeping. The remaining helpers drive the main looper:
 * waitFor polls a condition while idling it, press sends one d-pad key and waits for the move to
 * finish, and solve feeds press the keys derived from LevelSolver's shortest path. BitmapHolder
 * gives the game view somewhere to draw when no real surface exists. Call reset first in every
 * test, since it also starts the server.
 */
package com.zaldevo.slider;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.lorsavia.api.model.Level;
import com.lorsavia.api.model.Move;
import com.zaldevo.gfx.GFXView;
import com.zaldevo.slider.ui.activity.GameActivity;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.analytics.LevelPackCache;
import app.analytics.LevelPackManager;
import app.api.ApiClient;
import app.api.RequestManager;
import app.api.SessionManager;
import solver.LevelSolver;
import stubs.server.GameServer;

/**
 * Starts the stand-in server once per JVM and points ApiClient at it, and clears the app's
 * singletons between tests, since Robolectric gives each test a new application.
 */
public final class TestSupport {

    /**
     * Static, so the server outlives each test's application; it is only read and written inside
     * the synchronized server().
     */
    private static GameServer server;

    private TestSupport() {
    }

    /** The stand-in, on a port chosen once, so a test may stop it and start it again there. */
    public static synchronized GameServer server() {
        if (server == null) {
            // Port 0 asks the system for a free port; try-with-resources closes the probe socket
            // before GameServer is given the number.
            try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
                server = new GameServer(socket.getLocalPort());
            } catch (java.io.IOException e) {
                // Failing to get a port fails the calling test; server stays null, so the next
                // call tries again.
                throw new IllegalStateException(e);
            }
            server.start();
            // The property is only set on the first call; later calls return the same server and
            // leave it untouched.
            System.setProperty("slider.api.url", server.getBaseUrl());
        }
        return server;
    }

    /**
     * Call first in @Before: a fresh session for this test's application, and no requests or
     * managers left from another test.
     */
    @SuppressWarnings("unchecked")
    public static void reset() throws Exception {
        // Makes sure the server is up before any singleton below is rebuilt.
        server();
        set(SessionManager.class, null, "instance", null);
        // The static instance was nulled just before, so init creates a session bound to this
        // test's application instead of keeping one from an earlier test.
        SessionManager.init(RuntimeEnvironment.getApplication());
        set(LevelPackManager.class, null, "instance", null);
        set(LevelPackCache.class, null, "instance", null);
        // The ApiClient itself is kept; only its session field is pointed at the SessionManager
        // just created, so this must come after init.
        ApiClient client = ApiClient.getInstance();
        set(ApiClient.class, client, "session", SessionManager.getInstance());
        // Requests another test left in flight answer nobody: they get a short while to land,
        // then every key is forgotten.
        Map<Object, ?> calls = (Map<Object, ?>) get(RequestManager.class, client, "calls");
        // These fields are declared on RequestManager and read from the ApiClient instance, which
        // the reflective get requires to be a RequestManager.
        Map<Object, Object> callbacks = (Map<Object, Object>) get(RequestManager.class, client, "callbacks");
        for (Object key : calls.keySet()) {
            // Each pending key gets an empty callback set, so a response that lands now reaches no
            // listener from a former test.
            callbacks.put(key, new java.util.HashSet<>());
        }
        // Waits up to one second of wall-clock time, idling the main looper so responses can
        // arrive and leave calls; it stops early once calls is empty.
        for (long end = System.currentTimeMillis() + 1000; !calls.isEmpty() && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(10);
        }
        // Whatever is still pending at the deadline is dropped with all its callbacks, leaving
        // both maps empty for the new test.
        calls.clear();
        callbacks.clear();
        ((android.util.LruCache<?, ?>) get(RequestManager.class, client, "cache")).evictAll();
        // A click re-enables clicks from a post to the main looper, which a test may end before.
        set(butterknife.internal.DebouncingOnClickListener.class, null, "enabled", true);
    }

    /**
     * Runs the main looper until the condition holds; background work and the server answer
     * meanwhile.
     */
    public static void waitFor(BooleanSupplier condition) {
        // Measured in wall-clock time, since the server and background threads run in real time,
        // not on Robolectric's clock.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling before each check lets main-thread callbacks posted by background work run,
            // so a condition that depends on them can become true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after a fresh idle and check, so a condition that holds
            // at the last moment still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }


    /** Whether the client still waits on the server for this request. */
    static boolean inFlight(RequestManager.RequestKey key) {
        try {
            // Looked up with equals, so the key must match one the client stored in calls.
            return ((Map<?, ?>) get(RequestManager.class, ApiClient.getInstance(), "calls")).containsKey(key);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void idle() {
        // Runs only what is already queued on the main looper; unlike waitFor it does not wait for
        // background threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives the game view a surface backed by a bitmap, as Android does once the view is shown;
     * the game loop then runs on its own thread and draws into the bitmap.
     */
    public static Bitmap startSurface(GFXView view) {
        // A fixed 480 by 800 surface; the holder reports this size as its frame.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // The holder is passed straight to surfaceCreated, the callback Android would make; frames
        // then appear in the returned bitmap.
        view.surfaceCreated(new BitmapHolder(bitmap));
        return bitmap;
    }

    /** Presses a d-pad key on the game screen and waits until the player comes to rest. */
    public static void press(GameActivity game, int keyCode) {
        // The count is read before the key so the wait is for exactly one more move; a key that
        // does not move the player times out after fifteen seconds.
        int moves = game.getMoves();
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        // Both conditions must hold: one more move and playerDir back at NONE's ordinal in the
        // saved state, so the next key only reaches a resting player.
        waitFor(() -> game.getMoves() == moves + 1
                && game.saveState().getInt("playerDir") == Move.Direction.NONE.ordinal());
    }

    /** The d-pad keys of the fewest slides that solve the level, in the level's own cells. */
    public static int[] solution(Level level) {
        LevelSolver solver = new LevelSolver(level);
        solver.solve();
        // n positions give n - 1 keys; an empty list would make the array size negative and throw.
        java.util.List<LevelSolver.SolutionStep> steps = solver.getLandscapeSolution();
        int[] keys = new int[steps.size() - 1];
        for (int i = 1; i < steps.size(); i++) {
            int dx = steps.get(i).getX() - steps.get(i - 1).getX();
            int dy = steps.get(i).getY() - steps.get(i - 1).getY();
            // x is checked before y: from (2,5) to (2,1), dx is 0 and dy is -4, giving DPAD_UP. A
            // step with no change at all also falls through to UP.
            keys[i - 1] = dx > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : dx < 0 ? KeyEvent.KEYCODE_DPAD_LEFT
                    : dy > 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP;
        }
        return keys;
    }

    /** Plays the level in play along its shortest solution. */
    public static void solve(GameActivity game) {
        // Solves the level the activity holds right now; each press waits for the player to stop
        // before the next key is sent.
        for (int key : solution(game.getLevel())) {
            press(game, key);
        }
    }

    /** A surface holder that draws into a bitmap. */
    static class BitmapHolder implements SurfaceHolder {
        /**
         * Every lock method returns a new Canvas over this one bitmap, so all frames draw into it.
         */
        private final Bitmap bitmap;

        BitmapHolder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override public Canvas lockHardwareCanvas() { return new Canvas(bitmap); }
        @Override public Canvas lockCanvas() { return new Canvas(bitmap); }
        @Override public Canvas lockCanvas(Rect dirty) { return new Canvas(bitmap); }
        /**
         * Posting does nothing, since drawing already went straight into the bitmap.
         */
        @Override public void unlockCanvasAndPost(Canvas canvas) { }
        /**
         * Callbacks are ignored, so nothing hears of surface changes; tests call surfaceCreated
         * and surfaceDestroyed themselves.
         */
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        /**
         * The frame always matches the bitmap's size.
         */
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
        /**
         * There is no real Surface, so callers of getSurface get null.
         */
        @Override public Surface getSurface() { return null; }
    }

    /**
     * Looks up the field on the class that declares it, private ones included; pass a null target
     * for static fields.
     */
    private static Object get(Class<?> type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * The same lookup as get, but it writes; reset uses it to null static singletons and to set a
     * static flag.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
