/*
 * Wraps an Android LruCache of CacheEntry values in synchronized methods so that calls from
 * several threads don't interleave, and stores each entry under its own key.
 */
package app.memcache

import android.util.LruCache
import app.cacheentry.CacheEntry

class EntryLruCache(
    private val mLruCache: LruCache<String, Any>,
) {

    @Synchronized
    fun clearAll() {
        mLruCache.evictAll()
    }

    @Synchronized
    fun putEntry(entry: CacheEntry) {
        mLruCache.put(entry.key, entry)
    }

    /**
     * An expired entry is returned as null but stays in the cache until it is evicted or removed.
     */
    @Synchronized
    fun getEntry(key: String): CacheEntry? =
        (mLruCache.get(key) as CacheEntry?)?.takeUnless { it.isExpired() }

    @Synchronized
    fun removeEntry(key: String): CacheEntry? =
        mLruCache.remove(key) as CacheEntry?

}
