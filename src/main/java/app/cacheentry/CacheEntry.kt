package app.cacheentry

import org.json.JSONObject

/**
 * One value of the in-memory store under its key. A positive [expiration] is its lifetime in
 * milliseconds from creation; zero or a negative value keeps it until it is removed.
 */
abstract class CacheEntry(val key: String, val value: Any, private val expiration: Long) {
    private val createdAtMs = System.currentTimeMillis()

    fun isExpired(): Boolean = expiration > 0 && System.currentTimeMillis() - createdAtMs > expiration
}

class JsonCacheEntry(key: String, value: JSONObject, expiration: Long) : CacheEntry(key, value, expiration)

class StringCacheEntry(key: String, value: String, expiration: Long) : CacheEntry(key, value, expiration)
