/*
 * Objects are made at construction, and obtain returns the same one per index, throwing outside
 * the range.
 */
package com.lorrerel.utils.objectPool

/** A fixed number of objects made once each and handed out again by index, so rows drawn often make no garbage. */
class FixObjectPool<T>(size: Int, create: () -> T) {
    private val objects = MutableList(size) { create() }

    fun obtain(index: Int): T = objects[index]
}
