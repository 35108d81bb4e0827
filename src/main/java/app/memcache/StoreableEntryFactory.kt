/*
 * Wraps a value in the CacheEntry subtype that matches its runtime type, passing the identifier
 * and expiration through unchanged.
 */
package app.memcache

import app.cacheentry.CacheEntry
import app.cacheentry.JsonCacheEntry
import app.cacheentry.StringCacheEntry
import com.galratra.android.memorystore.StoreableTypeNotSupported
import org.json.JSONObject

object StoreableEntryFactory {
    @JvmStatic
    @Throws(StoreableTypeNotSupported::class)
    fun create(identifier: String, value: Any, expiration: Long): CacheEntry {
        // Only JSONObject and String are accepted, so any other type, such as a number or a map,
        // throws StoreableTypeNotSupported.
        return when(value) {
            is JSONObject -> JsonCacheEntry(identifier, value, expiration)
            is String -> StringCacheEntry(identifier, value, expiration)
            else -> throw StoreableTypeNotSupported()
        }
    }
}
