/*
 * Returns a request's object from one of five cache managers, chosen by the request's manager
 * type, and refetches over the network when the entry is missing, unreadable or expired. get
 * decodes any stored entry and asks the request whether to fetch. It then either waits for the
 * fetch or starts it in the background and returns the cached value, depending on
 * offerExpiredCachedData. Fetched responses are validated, stored through the request's put and
 * decoded before being returned.
 */
package com.galratra.android.cache

import com.galratra.android.networking.NetworkManager
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import logging.Logger2

class NetworkObjectCache(
    private val encryptedCacheManager: EncryptedCacheManager,
    private val unencryptedCacheManager: UnencryptedCacheManager2,
    private val sessionEncryptedCacheManager: SessionEncryptedCacheManager,
    private val sessionUnencryptedCacheManager: SessionUnencryptedCacheManager,
    private val globalUnencryptedCacheManager: UnencryptedCacheManager,
    private val adpNetworkManager: NetworkManager,
    private val gson: Gson
) {

    companion object {
        /**
         * Yields null on a non-200 status and on any exception thrown while fetching, validating
         * or storing.
         */
        private suspend fun performFetchAndCache(
            request: CacheableRequest,
            networkObjectCache: NetworkObjectCache
        ): Any? {
            try {
                val response = request.fetch(networkObjectCache.adpNetworkManager, request.url)
                if (response.status != 200) return null

                val data = response.body
                request.validate(data)

                val cacheManager = networkObjectCache.cacheManagerFor(request)
                return request.put(response, cacheManager, networkObjectCache.gson)
            } catch (e: Exception) {
                Logger2.logger.debug("NetworkObjectCache", "Error fetching object: ${e.message}")
                return null
            }
        }
    }

    private fun cacheManagerFor(request: CacheableRequest) = getCacheManager(request.cacheManagerType)

    /**
     * SupervisorJob keeps one failed background fetch from cancelling the scope's other fetches,
     * and these jobs outlive the get call that launched them.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    suspend fun get(obj: CacheableRequest, callback: ((Any?) -> Unit)?): Any? {
        var shouldFetch = true
        var cachedObject: Any? = null

        // A read or decode error is logged and treated as a miss, because shouldFetch stays true.
        // If decoding succeeds but shouldFetch throws, the cached object is kept and a fetch still
        // runs.
        try {
            val cacheManager = cacheManagerFor(obj)
            val cacheEntry = cacheManager.get(obj.cacheKey)

            if (cacheEntry != null) {
                cachedObject = gson.fromJson(String(cacheEntry.data), obj.getCachingClass())
                shouldFetch = obj.shouldFetch(cacheEntry)
            }
        } catch (e: Exception) {
            Logger2.logger.error("NetworkObjectCache", "Error getting object from cache: ${e.message}")
        }

        if (shouldFetch || cachedObject == null) {
            // With offerExpiredCachedData false, the caller waits and gets the fetched object or
            // null. Otherwise the expired object, or null on a miss, is returned at once, and only
            // the callback receives the fetched result, on an IO thread.
            if (!obj.offerExpiredCachedData) {
                Logger2.logger.debug("NetworkObjectCache", "get() - executing blocking fetchAndCache()")
                return performFetchAndCache(obj, this@NetworkObjectCache)
            } else {
                Logger2.logger.debug("NetworkObjectCache", "get() - executing background fetchAndCache()")
                scope.launch {
                    val fetchedObject = performFetchAndCache(obj, this@NetworkObjectCache)
                    callback?.invoke(fetchedObject)
                }
            }
        }

        return cachedObject

    }

    fun getCacheManager(cacheManagerType: CacheManagerType): CacheManager =
        when (cacheManagerType) {
            CacheManagerType.CacheManagerTypeEncrypted -> encryptedCacheManager
            CacheManagerType.CacheManagerTypeUnencrypted -> unencryptedCacheManager
            CacheManagerType.CacheManagerTypeSessionEncrypted -> sessionEncryptedCacheManager
            CacheManagerType.CacheManagerTypeSessionUnencrypted -> sessionUnencryptedCacheManager
            CacheManagerType.CacheManagerTypeGlobalUnencrypted -> globalUnencryptedCacheManager
        }

    /**
     * Checks only that the key is present and does not consult the expiration.
     */
    fun hasKey(cacheManagerType: CacheManagerType, key: String): Boolean {
        val cacheManager = getCacheManager(cacheManagerType)
        return cacheManager.containsKey(key)
    }

}
