/*
 * Adds a key-presence check over a HashMap of BaseCache entries keyed by K.
 */
package net.milelia;

import android.support.annotation.RestrictTo;

import java.util.HashMap;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class KeyedCache<K, V> extends BaseCache<K, V> {
    private HashMap<K, BaseCache.Entry<K, V>> entries = new HashMap<>();

    public boolean hasKey(K key) {
        return this.entries.containsKey(key);
    }
}
