/*
 * Tests session upkeep: idle warning and time-out, keep-alive scheduling, background time-out, and
 * logout. Before each test, logIn gives the backend a session t1 for U1, adds a matching SMSESSION
 * cookie, sets the server session and user, and puts an entry in the memory store. Each test then
 * drives SessionManager or SessionService until the user is logged out. It ends with
 * assertBackOnTheLoginScreen, which checks that the logged-in flag, the cookies and the cached
 * entry are all cleared, and that AuthAppActivity was started with fromLogout.
 */
package com.galratra.android

import android.app.job.JobScheduler
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.cacheentry.StringCacheEntry
import app.injection.AppInjector
import com.galratra.android.auth.ui.AuthAppActivity
import com.galratra.android.models.journey.ServerSession
import com.galratra.android.models.user.UserResponse
import com.galratra.android.session.SessionManager
import com.galratra.android.session.SessionService
import com.google.gson.Gson
import java.net.CookieHandler
import java.net.CookieManager
import java.net.HttpCookie
import java.net.URI
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** J7: the session's upkeep: keep-alive, idle warning and time-out, background logout, and logout to the login screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class SessionUpkeepTest {
    private val app = RuntimeEnvironment.getApplication()
    private val session: SessionManager = AppInjector.getAppComponent(app).sessionManager
    /**
     * retryPolicy is fetched only for its side effects before the default CookieHandler is read;
     * the cast fails unless that handler is a CookieManager.
     */
    private val cookies = run { AppInjector.getAppComponent(app).retryPolicy; (CookieHandler.getDefault() as CookieManager).cookieStore }

    @Before
    fun logIn() {
        // The backend's session token matches the cookie value added next.
        StartApplication.backend.sessions["t1"] = "U1"
        // Path "/" lets the cookie match every path on api.local, the host of apiServerURL below.
        cookies.add(URI("http://api.local"), HttpCookie("SMSESSION", "t1").apply { path = "/" })
        session.setServerSession(Gson().fromJson("""{"apiServerURL":"http://api.local/api","associateOID":"A1","orgOID":"O1","encKey":"k"}""", ServerSession::class.java))
        session.setUserResponse(Gson().fromJson("""{"User":{"id":"U1"}}""", UserResponse::class.java))
        // What the web pages keep in the memory store (MemoryStore plugin) for the session.
        AppInjector.getAppComponent(app).entryLruCache.putEntry(StringCacheEntry("page", "kept", 0))
    }

    /**
     * nextStartedActivity takes the next started Intent, so the login screen must be the next
     * activity started after the logout.
     */
    private fun assertBackOnTheLoginScreen() {
        assertFalse(session.isLoggedIn())
        assertTrue(cookies.cookies.isEmpty())
        assertNull(AppInjector.getAppComponent(app).entryLruCache.getEntry("page"))
        val login = shadowOf(app).nextStartedActivity
        assertEquals(AuthAppActivity::class.java.name, login.component?.className)
        assertTrue(login.getBooleanExtra("fromLogout", false))
    }

    @Test
    fun aLogoutWithNoLogoutPageStillCompletes() {
        var completed = false
        // The completion callback must run before logout returns, since nothing is idled before
        // the assert.
        session.logout(AppInjector.getAppComponent(app).retryPolicy, true) { completed = true }
        assertTrue(completed)
        assertBackOnTheLoginScreen()
    }

    @Test
    fun anIdleUserIsWarnedThenLoggedOut() {
        val warnings = mutableListOf<String?>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { warnings += intent.getStringExtra("message") }
        }, IntentFilter("session-service-intent"))

        Robolectric.buildService(SessionService::class.java).create()
        // Fourteen minutes of main-looper time give exactly one "warn" broadcast, and the user is
        // still logged in.
        ShadowLooper.idleMainLooper(14, TimeUnit.MINUTES)
        assertEquals(listOf("warn"), warnings)
        assertTrue(session.isLoggedIn())

        // One more minute after the warning ends the session.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES)
        assertBackOnTheLoginScreen()
    }

    @Test
    fun theKeepAliveHoldsTheSessionAndTooLongInTheBackgroundLogsOut() {
        // A recent interaction time makes the user count as active when the service starts.
        AppInjector.getAppComponent(app).localStore.storeLong("user_interaction_time", System.currentTimeMillis())
        val service = Robolectric.buildService(SessionService::class.java).create().get()
        service.onStartCommand(Intent().putExtra("extra", 20), 0, 1)
        // The server still holds the session, so its keep-alive page answers and the next refresh is scheduled.
        val jobs = shadowOf(app.getSystemService(JobScheduler::class.java))
        // The keep-alive runs off the main thread, so this polls up to 101 times, 50 ms apart, for
        // job 1.
        for (i in 0..100) if (jobs.getPendingJob(1) == null) Thread.sleep(50)
        assertEquals(1, jobs.getPendingJob(1)?.id)

        // Five minutes later (the service took the time the app went into the background) it comes back.
        session.setSessionStartTime(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(5))
        service.onStartCommand(Intent().putExtra("extra", 40), 0, 2)
        assertBackOnTheLoginScreen()
    }
}
