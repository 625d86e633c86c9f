/*
 * Memoises the context's strings in a SparseArray keyed by resource id. The first getString for an
 * id asks the context and stores the result, and later calls return it.
 */
package com.lorrerel.utils;

import android.content.Context;
import android.util.SparseArray;

/** The strings of one context, each looked up once. */
public final class CacheContextString {
    private final Context context;
    private final SparseArray<String> strings = new SparseArray<>();

    public CacheContextString(Context context) {
        this.context = context;
    }

    public String getString(int resId) {
        String string = strings.get(resId);
        if (string == null) {
            string = context.getString(resId);
            strings.put(resId, string);
        }
        return string;
    }
}
