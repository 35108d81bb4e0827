package com.galratra.android.cache

import app.localization.LocalizationManager
import logging.Logger2
import org.json.JSONException
import org.json.JSONObject
import java.nio.charset.StandardCharsets
import java.util.Calendar
import java.util.Date

/**
 * Each call goes to the session manager or the persistent encrypted manager, chosen by its
 * inSessionMemory flag.
 */
class EncryptedCacheStore(private val mEncryptedCacheManager: EncryptedCacheManager,
                           private val mSessionEncryptedCacheManager: SessionEncryptedCacheManager) : CacheStore {

    private val tag = "CachePlugin"

    /**
     * Invalid JSON is logged and returns null, so a corrupted entry reads the same as a miss.
     */
    private fun toJsonObject(s: ByteArray): JSONObject? {
        var jsonObject: JSONObject?
        try {
            val str = String(s, StandardCharsets.UTF_8)
            val cacheAsJSONObject = JSONObject(str)
            Logger2.logger.debug(tag, "JSONObject cache response = $cacheAsJSONObject")
            jsonObject = cacheAsJSONObject
        } catch (tjse: JSONException) {
            Logger2.logger.error(tag, "Error converting cache data back to JSONObject! ", tjse)
            jsonObject = null
        }

        return jsonObject
    }

    private fun selectManager(inSessionMemory: Boolean): CacheManager {
        val returnValue = if (inSessionMemory) {
            mSessionEncryptedCacheManager
        } else {
            mEncryptedCacheManager
        }
        return returnValue
    }

    /**
     * The deleteCache of the Cache plugin and of Flutter: drops the key's entry, then reads it
     * back, so null comes back once it is gone.
     */
    override fun getIfValid(cacheKey: String, inSessionMemory: Boolean): JSONObject? {
        val correspondingManager = selectManager(inSessionMemory)
        correspondingManager.evict(cacheKey)

        var jsonObject: JSONObject?
        val cacheEntry = correspondingManager.get(cacheKey)
        if (cacheEntry != null && cacheEntry.dataObject != null) {
            jsonObject = if (!cacheEntry.cacheControl.isExpired) {
                toJsonObject(cacheEntry.dataObject)
            } else {
                // Found the cache entry but is expired - by passing a null object here
                // we instruct the request to download the data
                null
            }
        } else {
            // Did not find the cache entry - by passing a null object here
            // we instruct the request to download the data
            jsonObject = null
        }

        return jsonObject
    }

    /**
     * Returns null for a missing, expired or unparsable entry. Only expired entries are removed
     * from the cache.
     */
    override fun getOrEvict(cacheKey: String, inSessionMemory: Boolean): JSONObject? {

        val correspondingManager = selectManager(inSessionMemory)

        var jsonObject: JSONObject?
        val cacheEntry = correspondingManager.get(cacheKey)
        if (cacheEntry != null) {
            jsonObject = if (!cacheEntry.cacheControl.isExpired) {
                toJsonObject(cacheEntry.dataObject)
            } else {
                // Data we retrieved is expired, so return null and remove it from cache.
                correspondingManager.evict(cacheKey)
                null
            }
        } else {
            // Did not find the cache entry - by passing a null object here
            // we instruct the request to download the data
            jsonObject = null
        }

        return jsonObject
    }

    override fun put(cacheKey: String, cacheObject: JSONObject, inSessionMemory: Boolean, secondsToLive: Int): JSONObject? {

        var expirationDate: Date
        // Calculate expiration date
        if (secondsToLive >= 0) {

            val cal = Calendar.getInstance()
            cal.add(Calendar.SECOND, secondsToLive)
            expirationDate = cal.time
        } else {
            // Cache forever
            expirationDate = Date(java.lang.Long.MAX_VALUE)
        }

        val cacheControl = CacheControl.forDataType(CacheControl.CacheDataType.kCCDTObject)
        cacheControl.expiration = expirationDate
        cacheControl.languageCode = LocalizationManager.localeKey

        // The entry carries no attributes. The JSON text is stored as UTF-8, matching
        // toJsonObject.
        val cacheEntry = CacheEntry.create(cacheKey, cacheControl, cacheObject.toString().toByteArray(), HashMap())

        val correspondingManager = selectManager(inSessionMemory)

        correspondingManager.put(cacheEntry)

        var returnValue: JSONObject?
        val newCacheEntry = correspondingManager.get(cacheKey)

        if (newCacheEntry?.dataObject != null) {
            returnValue = if (!newCacheEntry.cacheControl.isExpired) {
                // Read back the data just stored in the cache
                toJsonObject(newCacheEntry.dataObject)
            } else {
                null
            }
        } else {
            returnValue = null
        }

        return returnValue
    }

}
