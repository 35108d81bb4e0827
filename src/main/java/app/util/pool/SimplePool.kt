/*
 * Keeps up to maxPoolSize released objects in a fixed array used as a stack, handing back the most
 * recently released first. count marks the next free slot, so slots below it hold pooled objects
 * and slots at or above it are null.
 */
package app.util.pool

import androidx.core.util.Pools.Pool

open class SimplePool<T : kotlin.Any>(maxPoolSize: Int) : Pool<T> {

    private val items: kotlin.Array<kotlin.Any?>
    private var count: Int

    init {
        if (maxPoolSize <= 0) {
            throw kotlin.IllegalArgumentException("The max pool size must be > 0")
        }

        this.items = arrayOfNulls<kotlin.Any>(maxPoolSize)
        this.count = 0
    }

    /**
     * Compares by identity with ===, not equals, and scans only the first count slots, so each
     * release costs time linear in the pool's fill.
     */
    private fun contains(element: T): Boolean {
        for (i in 0 until this.count) {
            if (items[i] === element) {
                return true
            }
        }
        return false
    }

    /**
     * Example: with size 2, releasing a then b leaves count 2; acquire returns b, nulls its slot
     * to drop the reference, and leaves count 1; an empty pool returns null.
     */
    override fun acquire(): T? {
        if (this.count > 0) {
            val lastPooledIndex = this.count - 1
            @Suppress("UNCHECKED_CAST")
            val instance = items[lastPooledIndex] as T
            items[lastPooledIndex] = null
            this.count--
            return instance
        }
        return null
    }

    /**
     * Releasing an object already pooled throws rather than storing it twice; when the array is
     * full the instance is dropped and false is returned, so a third release into a size-2 pool
     * fails.
     */
    override fun release(instance: T): Boolean {
        if (contains(instance)) {
            throw kotlin.IllegalStateException("Already in the pool!")
        }
        if (this.count < items.size) {
            items[this.count++] = instance
            return true
        }
        return false
    }

}
