/*
 * Describes a request whose JSON response can be stored in a cache manager and read back as an
 * object of its caching class, with freshness judged by the stored expiration. Default methods
 * decode entries, derive the expiration from a Cache-Control max-age and store the body.
 * Implementers supply the fetch, the validation and the target class.
 */
package com.galratra.android.cache

import com.galratra.android.models.RESTResponse
import com.galratra.android.networking.NetworkManager
import com.google.gson.Gson
import java.text.ParseException
import java.util.Calendar
import logging.Logger2

interface CacheableRequest {

    val cacheManagerType: CacheManagerType

    val cacheControl: CacheControl

    val cacheKey: String

    val url: String

    /**
     * Asks for a refetch when the expiration is missing or already past. An entry expiring one
     * minute from now returns false.
     */
    @Throws(ParseException::class)
    fun shouldFetch(cacheEntry: CacheEntry): Boolean {
        Logger2.logger.debug("ObjectCache", "shouldFetch: cacheEntry expirationDate: ${cacheEntry.cacheControl.expiration}")
        Logger2.logger.debug("ObjectCache", "shouldFetch: current date: ${Calendar.getInstance().time}")
        return cacheEntry.cacheControl.expiration?.before(Calendar.getInstance().time) ?: true
    }

    val offerExpiredCachedData: Boolean

    fun getCachingClass(): Class<*>

    suspend fun fetch(networkManager: NetworkManager, url: String): RESTResponse

    suspend fun validate(body: String): Any

    fun loadFromCache(cacheManager: CacheManager, gson: Gson, clazz: Class<*>): Any? {
        return cacheManager.get(cacheKey)
            ?.let { cacheEntry -> gson.fromJson(String(cacheEntry.data), clazz) }
    }

    fun put(response: RESTResponse, cacheManager: CacheManager, gson: Gson): Any? {
        val body = response.body

        val cacheControlHeader = response.headers["Cache-Control"] as String?
        cacheControlHeader?.let { cacheControlStr ->

            // The max-age directive sets the expiration date of the cached entry
            val maxAgeStr = cacheControlStr.split(",").find { code -> code.trim().startsWith("max-age", true) }
            // For the header "no-store, max-age=300", the segment " max-age=300" matches and the
            // part after "=" gives 300, so the expiration becomes now plus 300 seconds. With no
            // header or no max-age, the existing expiration on cacheControl is kept.
            maxAgeStr?.let { maxAge ->
                val secondsToLive = maxAge.split("=")[1].trim().toLong()
                val cal = Calendar.getInstance()
                cal.add(Calendar.SECOND, secondsToLive.toInt())
                cacheControl.expiration = cal.time
            }
        }

        val cacheEntry = CacheEntry.factory.createFromText(cacheKey, cacheControl, body, HashMap())
        cacheManager.store(cacheEntry)

        return gson.fromJson(body, getCachingClass())
    }
}
