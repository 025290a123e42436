/*
 * Holds one shared map from font name to Typeface. Callers check with contains or get, and store a
 * typeface they loaded themselves with put.
 */
package font;

import android.graphics.Typeface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide cache of typefaces by font name, so each font file is loaded only once. Safe to use
 * from any thread.
 */
public final class FontCache {

    private static final FontCache INSTANCE = new FontCache();

    private final Map<String, Typeface> typefaces = new ConcurrentHashMap<>();

    private FontCache() {
    }

    public static FontCache getInstance() {
        return INSTANCE;
    }

    public boolean contains(String name) {
        return typefaces.containsKey(name);
    }

    /**
     * Null when the font has not been cached.
     */
    public Typeface get(String name) {
        return typefaces.get(name);
    }

    public void put(String name, Typeface typeface) {
        // ConcurrentHashMap rejects null keys and values, so a null name or typeface throws
        // NullPointerException.
        typefaces.put(name, typeface);
    }
}
