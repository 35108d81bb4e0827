/*
 * Counts references to bitmaps, keyed by identity hash, and hands a pinned bitmap to bitmapPool on
 * the main thread once its count falls to zero. track sets whether a bitmap may be pooled, and
 * increment and decrement adjust its count; all three are synchronized on the instance. Entries
 * hold their bitmaps weakly, and each call counts toward a sweep that drops entries whose bitmap
 * has been collected.
 */
package graphics.pool

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import androidx.collection.SparseArrayCompat
import coil.memory.z_2
import coil.util.l_2
import java.lang.ref.WeakReference

internal class RealBitmapPool(
    private val weakMemoryCache: z_2,
    private val bitmapPool: BitmapCache,
    util: l_2?
) : BitmapReferenceCounter {

    private var putCount = 0
    private val cache = SparseArrayCompat<Entry>()

    @Synchronized
    override fun track(bitmap: Bitmap, pin: Boolean) {
        val key = System.identityHashCode(bitmap)
        // A pinned entry with a count of zero is created only when none exists. An existing entry,
        // even an unpinned one, is left unchanged.
        if (pin) {
            val cached = findEntry(key, bitmap)
            if (cached == null) {
                cache.put(key, Entry(WeakReference(bitmap), 0, true))
            }
        } else {
            getOrCreateEntry(key, bitmap).pinned = false
        }
        maybeTrim()
    }

    @Synchronized
    override fun increment(bitmap: Bitmap) {
        getOrCreateEntry(System.identityHashCode(bitmap), bitmap).apply {
            referenceCount++
        }
        maybeTrim()
    }

    @Synchronized
    override fun decrement(bitmap: Bitmap): Boolean {
        val key = System.identityHashCode(bitmap)
        val cached = findEntry(key, bitmap) ?: return false

        cached.referenceCount--
        val canBePooled = cached.referenceCount <= 0 && cached.pinned
        if (canBePooled) {
            cache.remove(key)
            weakMemoryCache.c(bitmap)
            // bitmapPool.put runs later on the main looper, outside this lock.
            mainHandler.post {
                bitmapPool.put(bitmap)
            }
        }
        maybeTrim()
        return canBePooled
    }

    /** Remove empty entries once more than 50 operations have been counted. */
    private fun maybeTrim() {
        // putCount grows on every call and never resets, so the first 50 calls skip the sweep and
        // every call after them runs it.
        if (putCount++ < 50) return
        removeEmptyEntries()
    }

    /** Get the [Entry] corresponding to [key] or create a new entry. */
    private fun getOrCreateEntry(key: Int, bitmap: Bitmap): Entry {
        return findEntry(key, bitmap) ?: Entry(WeakReference(bitmap), 0, false).apply {
            cache.put(key, this)
        }
    }

    /** Get the [Entry] corresponding to [key]. */
    private fun findEntry(key: Int, bitmap: Bitmap): Entry? {
        // Identity hashes can collide, so an entry counts only if its weak reference still points
        // to this exact bitmap.
        return cache[key]?.takeIf { it.bitmap.get() === bitmap }
    }

    /** Release all entries whose [WeakReference.get] is null. */
    private fun removeEmptyEntries() {
        val indicesToRemove = mutableListOf<Int>()
        for (index in 0 until cache.size()) {
            val entry = cache.valueAt(index)
            if (entry.bitmap.get() == null) {
                indicesToRemove += index
            }
        }
        for (index in indicesToRemove) {
            cache.removeAt(index)
        }
    }

    class Entry(
        val bitmap: WeakReference<Bitmap>,
        var referenceCount: Int,
        var pinned: Boolean
    )

    internal companion object {
        private val mainHandler = Handler(Looper.getMainLooper())
    }
}
