package collection;

import androidx.collection.LongSparseArray;

/**
 * A map from long keys to values, without boxing the keys.
 */
public class LongKeyMap<V> {

    private final LongSparseArray<V> values = new LongSparseArray<>();

    /**
     * Replaces any value already stored under the key.
     */
    public void put(long key, V value) {
        values.put(key, value);
    }

    /**
     * Null when nothing is stored under the key.
     */
    public V get(long key) {
        return values.get(key);
    }
}
