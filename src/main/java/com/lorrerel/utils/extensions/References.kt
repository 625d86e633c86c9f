/*
 * Wraps a value in a WeakReference so the holder does not keep it from collection.
 */
package com.lorrerel.utils.extensions

import java.lang.ref.WeakReference

/** Weak references to what a callback must not keep alive. */
object References {
    fun <T> weak(value: T) = WeakReference(value)
}
