/*
 * Opens the encrypted cache and request queue as the sign-in does, serves a journey document from
 * the backend's media map, and asks NetworkObjectCache for it twice. The first get returns null
 * and later hands the parsed journey to its callback, leaving it in the encrypted cache. The
 * second get returns the journey at once, sends no request to the backend and never calls its
 * callback.
 */
package com.galratra.android.cache

import com.galratra.android.GalraTraApplication
import com.galratra.android.Start.waitFor
import com.galratra.android.StartApplication
import com.galratra.android.models.journey.controllers.NavigationJourney
import com.galratra.android.models.journey.controllers.cache.NavigationJourneyObjectCache
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** J12's network-object cache: a journey is fetched once into the encrypted cache, then answered from it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class NetworkObjectCacheTest {
    private val app = RuntimeEnvironment.getApplication() as GalraTraApplication

    @Test
    fun aJourneyIsFetchedInTheBackgroundThenAnsweredFromTheCache() {
        val c = app.appComponent
        // The sign-in opens the user's encrypted cache and the journeys' encrypted request queue.
        c.encryptedCacheManager.setup(CacheNames.uniqueCacheName("AOID-7"), "AOID-7", "session-key", null)
        c.retryPolicy.initializeEncryptedCache(File(app.cacheDir, "requests"), "k")
        // The body the backend returns for this path; the identifier PAY matches the request's
        // below.
        StartApplication.backend.media["/journeys/pay.json"] =
            """{"deeplinks": [], "NavigationController": {"_comments": "", "identifier": "PAY", "model": {}, "controlsToDisplay": []}}""".toByteArray()
        // as MainActivity builds it for its activity
        val cache = NetworkObjectCache(c.encryptedCacheManager, c.offlineCache, c.pageCache, c.cacheStore, c.cacheProvider, c.retryPolicy, c.gson)
        // A local function so each get receives a new request with the same URL and identifier.
        fun request() = NavigationJourneyObjectCache("http://localhost/journeys/pay.json", "PAY", c.telemetry, null)

        var fetched: Any? = null
        // Nothing is cached yet, so the call returns null; runBlocking waits only for the suspend
        // call, not for the background fetch.
        assertNull(runBlocking { cache.get(request()) { fetched = it } })
        // Polls the main looper for up to 10 seconds until the callback has set fetched.
        waitFor { fetched != null }
        assertTrue(fetched is NavigationJourney)
        assertTrue(cache.hasKey(CacheManagerType.CacheManagerTypeEncrypted, "KeyJourneyCache_PAY"))

        // The request count before the second get; equality below shows it went to no backend.
        val requests = StartApplication.backend.requests.size
        var refetched = false
        val cached = runBlocking { cache.get(request()) { refetched = true } }
        assertTrue(cached is NavigationJourney)
        assertEquals(requests, StartApplication.backend.requests.size)
        assertEquals(false, refetched)
    }
}
