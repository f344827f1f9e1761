/*
 * Stores a supplier for each key. A fixed value is wrapped in a supplier that returns it, and
 * every get runs the stored supplier anew. A key with no entry returns the default, which stays
 * null until setDefault is called.
 */
package com.telvovia.stbemu.gui.keys;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * A map whose values may be computed when they are read, with a default for missing keys.
 */
public class KeyMap<K, V> {

    private final Map<K, Supplier<V>> values = new HashMap<>();
    private V defaultValue;

    public void setDefault(V defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void put(K key, V value) {
        values.put(key, () -> value);
    }

    public void put(K key, Supplier<V> supplier) {
        values.put(key, supplier);
    }

    public V get(K key) {
        Supplier<V> supplier = values.get(key);
        return supplier == null ? defaultValue : supplier.get();
    }
}
