package com.zaldevo.slider;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.analytics.LevelPackLoader2;
import app.analytics.LevelPackManager;
import app.api.ApiClient;
import app.api.RequestManager;
import app.api.SessionManager;
import stubs.server.GameServer;

/**
 * Starts the stand-in server once per JVM and points ApiClient at it, and clears the app's
 * singletons between tests, since Robolectric gives each test a new application.
 */
public final class TestSupport {

    private static GameServer server;

    private TestSupport() {
    }

    public static synchronized GameServer server() {
        if (server == null) {
            server = new GameServer(0);
            server.start();
            System.setProperty("slider.api.url", server.getBaseUrl());
        }
        return server;
    }

    /**
     * Call first in @Before: a fresh session for this test's application, and no requests or
     * managers left from another test.
     */
    public static void reset() throws Exception {
        server();
        set(SessionManager.class, null, "instance", null);
        SessionManager.init(RuntimeEnvironment.getApplication());
        set(LevelPackManager.class, null, "instance", null);
        set(LevelPackLoader2.class, null, "instance", null);
        ApiClient client = ApiClient.getInstance();
        set(ApiClient.class, client, "session", SessionManager.getInstance());
        for (String name : new String[]{"callbacks", "calls"}) {
            ((Map<?, ?>) get(RequestManager.class, client, name)).clear();
        }
        ((android.util.LruCache<?, ?>) get(RequestManager.class, client, "cache")).evictAll();
    }

    /**
     * Runs the main looper until the condition holds; background work and the server answer
     * meanwhile.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object get(Class<?> type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
