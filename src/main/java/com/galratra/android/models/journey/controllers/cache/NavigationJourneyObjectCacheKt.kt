/*
 * Checks whether the encrypted cache already holds a journey, using the same prefixed key as the
 * cacheable request.
 */
@file:JvmName("NavigationJourneyObjectCacheKt")

package com.galratra.android.models.journey.controllers.cache

import com.galratra.android.cache.NetworkObjectCache

fun NetworkObjectCache.haveCachedJourney(journeyIdentifier: String): Boolean =
    hasKey(NavigationJourneyObjectCache.CacheManagerType, NavigationJourneyObjectCache.CacheKeyPrefix + journeyIdentifier)
