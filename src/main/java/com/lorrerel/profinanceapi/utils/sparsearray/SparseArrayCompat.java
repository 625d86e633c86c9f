/*
 * Keeps values in a TreeMap by int key, so index positions follow ascending key order.
 */
package com.lorrerel.profinanceapi.utils.sparsearray;

import java.util.TreeMap;

/** Objects by int key, as androidx's SparseArrayCompat keeps them (androidx is not on the class path). */
public class SparseArrayCompat<E> {
    private final TreeMap<Integer, E> values = new TreeMap<>();

    public void put(int key, E value) {
        values.put(key, value);
    }

    /** The value of the key, or null. */
    public E get(int key) {
        return values.get(key);
    }

    /** The key at the index, in key order. */
    public int keyAt(int index) {
        // Walks the keys from the start on each call, so the cost grows with the index. An index
        // past the end gives 0.
        return values.keySet().stream().skip(index).findFirst().orElse(0);
    }

    /** The value at the index, in key order. */
    public E valueAt(int index) {
        // An index past the end gives null.
        return values.values().stream().skip(index).findFirst().orElse(null);
    }

    public int size() {
        return values.size();
    }
}
