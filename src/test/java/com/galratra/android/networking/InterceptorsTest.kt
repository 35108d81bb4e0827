/*
 * Uses StartApplication's shared backend and the app's component graph. The first test listens for
 * the rate-limit and session local broadcasts and creates the session manager so its interceptors
 * are on the HTTP client. It checks that a 429 is broadcast with its host, and that it goes back
 * silently once remote config disables APIGuard. It also checks that the logout's cookie ends the
 * session. The second test opens CordovaViewActivity for a mini-app and starts a landing page
 * under the API's redboxroute. It checks that a later resource request is fetched through that
 * route. Remote config is restored in a finally block because it outlives the test.
 */
package com.galratra.android.networking

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galratra.android.GalraTraApplication
import com.galratra.android.Start.waitFor
import com.galratra.android.StartApplication
import com.galratra.android.ui.CordovaViewActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J12: the session's interceptors on the app's HTTP client (rate limit, cookie sync), and the web views' resource proxy. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class InterceptorsTest {
    private val app = RuntimeEnvironment.getApplication() as GalraTraApplication
    private val backend = StartApplication.backend

    /** Runs a blocking call beside the main looper, which delivers the app's broadcasts and Volley's answers. */
    private fun <T> offMain(block: () -> T): T {
        var result: Result<T>? = null
        val worker = thread { result = runCatching(block) }
        // The worker's exception, if any, is kept by runCatching and rethrown here on the test
        // thread.
        waitFor { !worker.isAlive }
        return result!!.getOrThrow()
    }

    @Test
    fun aRateLimitedCallIsBroadcastAndALoggedOffCookieEndsTheSession() {
        val heard = mutableListOf<Intent>()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { heard.add(intent) }
        }
        LocalBroadcastManager.getInstance(app).apply {
            registerReceiver(receiver, IntentFilter("shape-automation-detection-429-found"))
            registerReceiver(receiver, IntentFilter("session-service-intent"))
        }
        // The session manager installs its interceptors on the network manager when it is made.
        app.appComponent.sessionManager
        val network = app.appComponent.retryPolicy
        backend.media["/api/rates.json"] = "{}".toByteArray()
        // With a limit of 1, the first request gets 200 and the second gets 429, as the two
        // assertions below show.
        backend.rateLimits["/api/rates.json"] = 1

        assertEquals(200, offMain { network.executeGet("http://localhost/api/rates.json").use { it.code } })
        assertEquals(429, offMain { network.executeGet("http://localhost/api/rates.json").use { it.code } })
        waitFor { heard.isNotEmpty() }
        // single() requires exactly one broadcast so far, the one for the 429.
        assertEquals("localhost", heard.single().getStringExtra("host"))
        assertTrue(backend.requests.last().getHeader("User-Agent")!!.isNotEmpty())

        // With APIGuard turned off in the remote config, a 429 goes back unannounced.
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // The published value is kept so the finally block can put it back.
        val published = remoteConfig.getString("android_native_config")
        remoteConfig.setValue("android_native_config", """{"disableAPIGuard": true}""")
        remoteConfig.fetchAndActivate()
        try {
            // This 429 must go out unannounced; the exact two-action list checked further down
            // proves that no second rate-limit broadcast came.
            assertEquals(429, offMain { network.executeGet("http://localhost/api/rates.json").use { it.code } })
        } finally {
            // The remote config outlives the test; the next tests find what was published before.
            remoteConfig.setValue("android_native_config", published)
            remoteConfig.fetchAndActivate()
        }

        // The logout's LOGGEDOFF session cookie ends the app's session.
        offMain { network.executeGet("http://localhost/api/auth/v1/logout").close() }
        // More than one entry means the session broadcast has arrived after the rate-limit one.
        waitFor { heard.size > 1 }
        assertEquals(listOf("shape-automation-detection-429-found", "session-service-intent"), heard.map { it.action })
        assertEquals("logged_off", heard.last().getStringExtra("message"))
    }

    @Test
    fun aLandingPageFetchesTheAppsResourcesThroughTheRoute() {
        backend.media["/pay/data.json"] = """{"hours": 40}""".toByteArray()
        val intent = Intent(app, CordovaViewActivity::class.java)
            .putExtra("miniAppUrl", "http://localhost/public/mini-apps/auth/auth.maff")
            .putExtra("view", """{"title": "Pay"}""")
        val activity = Robolectric.buildActivity(CordovaViewActivity::class.java, intent).setup().get()
        var webView: WebView? = null
        // The web view is created after setup returns, so the test waits until the DEFAULT entry
        // holds one.
        waitFor { webView = activity.webViews["DEFAULT"]?.view as WebView?; webView != null }
        val client: WebViewClient = shadowOf(webView!!).webViewClient
        val api = app.appComponent.sessionManager.getApiServerUrl()

        // Starting a page under $api/redboxroute is what the test expects to route later resource
        // requests through redboxroute.
        client.onPageStarted(webView!!, "$api/redboxroute/landing", null)
        // A plain sub-resource GET with no headers, not the main frame and not a redirect.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(api.removeSuffix("/api") + "/pay/data.json")
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // Intercepting fetches the resource over the network, so it runs off the main thread.
        val served = offMain { client.shouldInterceptRequest(webView!!, request) }
        assertEquals("""{"hours": 40}""", served!!.data.reader().readText())
        // The request line is the failure message, so a mismatch shows the path actually
        // requested.
        assertTrue(backend.requests.last().requestLine, backend.requests.last().requestLine.contains("/api/redboxroute/pay/data.json"))
    }
}
