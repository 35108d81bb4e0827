package com.galratra.android.cache

import org.json.JSONObject

/**
 * The JSON cache that the Cache plugin reads and writes; each call picks the session or the
 * persistent store by its inSessionMemory flag.
 */
interface CacheStore {
    fun getIfValid(cacheKey: String, inSessionMemory: Boolean): JSONObject?

    fun getOrEvict(cacheKey: String, inSessionMemory: Boolean): JSONObject?

    fun put(cacheKey: String, cacheObject: JSONObject, inSessionMemory: Boolean, secondsToLive: Int): JSONObject?
}
