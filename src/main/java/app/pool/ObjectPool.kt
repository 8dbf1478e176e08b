/*
 * Keeps a bounded last-in, first-out stack of reusable objects in a fixed array. release pushes at
 * index size, and acquire pops from size - 1 and clears that slot. The constructor fixes the mode,
 * which only picks the branch each method runs. In both modes, slots below size are filled and
 * slots at or above it are null. releaseChecked adds an identity scan that refuses an object
 * already pooled, and no locking is done anywhere.
 */
package app.pool

import cache.CacheEntry

public class ObjectPool {
    /**
     * Count of pooled objects and also the index of the next free slot; stays between 0 and
     * items.size.
     */
    var size: Int = 0
    val mode: Int
    val items: Array<Any?>

    /**
     * Bounded pool whose capacity is maxSize; zero or a negative size throws before the array is
     * allocated.
     */
    constructor(maxSize: Int) {
        this.mode = ObjectPool.MODE_LINKED
        if (maxSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        this.items = arrayOfNulls<Any?>(maxSize)
    }

    /**
     * Pool with a fixed capacity of 256 slots in the array-list mode.
     */
    constructor() {
        this.mode = ObjectPool.MODE_ARRAY_LIST
        this.items = arrayOfNulls<Any?>(256)
    }

    /**
     * Pops the most recently released object, or returns null when empty; with size 3 it returns
     * items[2] and leaves size at 2.
     */
    fun acquire(): Any? {
        when (mode) {
            ObjectPool.MODE_LINKED -> return if (size > 0) {
                val last = size - 1
                // The cast to non-null Any throws if the top slot holds null.
                val it = items[last] as Any
                // Clearing the slot stops the pool from keeping a reference to an object the
                // caller now owns.
                items[last] = null
                --size

                it
            } else {

                null
            }
            else -> return if (size > 0) {
                // Decrements first so last is the top index; size 1 yields index 0.
                val last = --size
                val it = items[last]
                items[last] = null

                it
            } else {

                null
            }
        }
    }

    /**
     * Pushes instance on top; when the pool is full, the object is dropped without error and not
     * pooled.
     */
    fun release(instance: CacheEntry) {
        when (mode) {
            ObjectPool.MODE_LINKED -> if (size < items.size) {
                items[size] = instance
                ++size
            }
            ObjectPool.MODE_ARRAY_LIST -> {
                if (size < items.size) {
                    items[size] = instance
                    ++size
                }
            }
        }
    }

    /**
     * Like release, but first scans the filled slots for the same reference; a repeat release
     * throws IllegalStateException, a full pool returns false and a successful push returns true.
     */
    fun releaseChecked(instance: Any): Boolean {
        var contains = false
        when (mode) {
            MODE_ARRAY_LIST -> {
                var i = 0
                // Compares with === rather than equals, so two distinct but equal objects can both
                // be pooled; the scan costs one pass over size slots.
                while (i < size) {
                    if (items[i] === instance) {
                        contains = true
                        break
                    }
                    ++i
                }
                if (contains) {
                    throw IllegalStateException("Already in the pool!")
                }
                if (size < items.size) {
                    items[size] = instance
                    ++size

                    return true
                }
            }
            MODE_LINKED -> {
                var i = 0
                while (i < size) {
                    if (items[i] === instance) {
                        contains = true
                        break
                    }
                    ++i
                }
                if (contains) {
                    throw IllegalStateException("Already in the pool!")
                }
                if (size < items.size) {
                    items[size] = instance
                    ++size

                    return true
                }
            }
        }

        return false
    }

    companion object {
        private val MODE_LINKED = 0
        private val MODE_ARRAY_LIST = 1
    }
}
