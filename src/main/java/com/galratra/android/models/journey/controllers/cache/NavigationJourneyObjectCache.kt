/*
 * Describes how a navigation journey is fetched, cached and checked. Each journey is stored in the
 * encrypted cache under a key made from a fixed prefix and its identifier. The entry expires one
 * day after this object is built and is tagged with the current language. The cache layer calls
 * fetch to load data, shouldFetch to decide whether a stored entry must be replaced, and validate
 * to accept or reject a body. Failed fetches and rejected bodies each log their own analytics
 * event.
 */
package com.galratra.android.models.journey.controllers.cache

import app.analytics.AnalyticsManager
import app.analytics.AnalyticsParam
import app.analytics.BundleUtils
import app.localization.LocalizationManager
import logging.Logger2
import com.galratra.android.cache.CacheControl
import com.galratra.android.cache.CacheEntry
import com.galratra.android.cache.CacheManagerType.CacheManagerTypeEncrypted
import com.galratra.android.cache.CacheableRequest
import com.galratra.android.models.RESTResponse
import com.galratra.android.models.journey.controllers.NavigationJourney
import com.galratra.android.networking.NetworkManager
import com.galratra.android.remoteconfig.MobileConfig
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class NavigationJourneyObjectCache(
    val journeyUrl: String,
    val journeyIdentifier: String,
    val analyticsManager: AnalyticsManager,
    val mobileConfig: MobileConfig?
) : CacheableRequest {

    override fun getCachingClass(): Class<NavigationJourney> = CachingClass
    override var url: String = this.journeyUrl
    /**
     * The extension haveCachedJourney builds this same prefix-plus-identifier key, so both must
     * change together or lookups will miss.
     */
    override var cacheKey: String = CacheKeyPrefix + journeyIdentifier
    override var cacheControl: CacheControl = CacheControl(CacheControl.CacheDataType.kCCDTObject)
    override var offerExpiredCachedData: Boolean = true
    override var cacheManagerType = CacheManagerType
    /**
     * One day, 1440 minutes. The init block reads this during construction, so assigning a new
     * value later does not change the expiration.
     */
    var cacheTimeout: Long = TimeUnit.DAYS.toMinutes(1)

    companion object {
        const val CacheKeyPrefix = "KeyJourneyCache_"
        private const val LOGTAG = "NavigationJourneyObjectCache"
        val CachingClass: Class<NavigationJourney> = NavigationJourney::class.java
        val CacheManagerType = CacheManagerTypeEncrypted

        // Returns true only when remote config explicitly sets disableJourneyCache. A null config,
        // null settings or null flag all give false.
        fun isJourneyCacheFeatureKilled(mobileConfig: MobileConfig?): Boolean {
            return mobileConfig?.androidSettings?.disableJourneyCache ?: false
        }
    }

    init {
        val calendar = Calendar.getInstance()
        // The expiration is the construction time plus cacheTimeout minutes, so an object built at
        // 10:00 expires at 10:00 the next day.
        calendar.add(Calendar.MINUTE, cacheTimeout.toInt())
        cacheControl.expiration = calendar.time
        val localizationManager = LocalizationManager
        // Falls back to the default locale when no locale key is set.
        cacheControl.languageCode = localizationManager.localeKey ?: localizationManager.defaultLocale
    }

    override suspend fun fetch(networkManager: NetworkManager, url: String): RESTResponse {
        val fetchResults = networkManager.executeJourneyRequest2(url)
        // Any status outside 200..299, such as 404 or 500, logs "JourneyExcluded". The response is
        // still returned unchanged, so the caller decides what to do with it.
        if (fetchResults.status !in 200..299) {
            // Fire an analytics event
            analyticsManager.logEvent(
                "SystemEvent",
                BundleUtils.createBundle(
                    AnalyticsParam.Category to "Login",
                    AnalyticsParam.Label to journeyIdentifier,
                    AnalyticsParam.CustomDimension_13 to journeyUrl,
                    AnalyticsParam.Action to "JourneyExcluded"
                )
            )
        }
        return fetchResults
    }

    override fun shouldFetch(cacheEntry: CacheEntry): Boolean {
        mobileConfig?.let {
            // Reset handling applies only when remote config supplies a reset date string.
            // Otherwise the base decision stands.
            it.androidSettings?.resetJourneyCacheDate?.let { resetJourneyCacheDate ->
                // Check if the cache should be reset
                val resetCacheDate: Date? =
                    SimpleDateFormat(
                        "yyyyMMdd",
                        Locale.getDefault()
                    ).parse(resetJourneyCacheDate)
                // When the string yields no date, the base rule is used without forcing a reset.
                if (resetCacheDate == null) {
                    return super.shouldFetch(cacheEntry)
                }
                // The parsed date is midnight at the start of that day in the default time zone,
                // so any entry created earlier than that counts as reset.
                val cacheReset: Boolean = cacheEntry.cacheControl.createdAt.before(resetCacheDate)
                Logger2.debug(
                    LOGTAG,
                    "shouldFetch: reset cache: $cacheReset"
                )
                // Once a reset is seen, stale data is no longer offered. Because the flag is only
                // ever ANDed, it stays false for the life of this instance.
                offerExpiredCachedData = offerExpiredCachedData && !cacheReset
                // A refetch happens if the base rule asks for one or the entry predates the reset
                // date.
                val shouldFetch: Boolean = super.shouldFetch(cacheEntry) || cacheReset
                Logger2.debug(LOGTAG, "shouldFetch: $shouldFetch")
                return shouldFetch
            }
        }
        return super.shouldFetch(cacheEntry)
    }

    override suspend fun validate(body: String): Boolean {
        // A case-insensitive substring match: any body containing the marker fails validation and
        // logs "JourneyFailedToSave".
        val classicApp = body.contains(other = "errorapp.maff", ignoreCase = true)
        val valid = !classicApp
        Logger2.debug(LOGTAG, "validate: $valid")
        if (classicApp) {
            // Fire an analytics event
            analyticsManager.logEvent(
                "SystemEvent",
                BundleUtils.createBundle(
                    AnalyticsParam.Category to "Login",
                    AnalyticsParam.Label to journeyIdentifier,
                    AnalyticsParam.CustomDimension_13 to journeyUrl,
                    AnalyticsParam.Action to "JourneyFailedToSave"
                )
            )
        }
        return valid
    }

}
