/*
 * Runs against a local BackendServer that records each request. The test builds an OkHttp client
 * with the consumer-header network interceptor, the error-handling interceptor and a cookie jar
 * over AppCookieStore. A Volley RequestQueue runs over this client through OkHttpStack. The test
 * signs in once with a wrong password and once with the right one, then reads the ServerSession.
 * Last, it checks that a following keep-alive carries the consumer header and the session cookie.
 * Each call blocks on a RequestFuture, so it runs on a worker thread while the test thread pumps
 * the main looper.
 */
package com.galratra.android.networking

import android.app.Application
import android.os.Looper
import app.http.OkHttpStack
import app.network.interceptors.ConsumerHeaderInterceptor
import app.network.interceptors.ErrorHandlingInterceptor
import backend.BackendServer
import com.android.volley.VolleyError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.RequestFuture
import com.galratra.android.models.RESTResponse
import java.io.File
import java.net.CookieManager
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import volley.HttpRequest

/** J12: backend calls through the app's Volley request and OkHttp stack, with its headers and cookies. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackendCallsTest {
    private val backend = BackendServer().start()

    @After
    fun stop() = backend.stop()

    /** Volley answers on the main looper, so the blocking call runs beside it. */
    private fun <T> offMain(block: () -> T): T {
        // Stays null until the worker finishes; runCatching keeps any exception, so getOrThrow
        // rethrows it on the test thread.
        var result: Result<T>? = null
        val worker = thread { result = runCatching(block) }
        // Idling the main looper every 10 ms lets Volley deliver the response the worker's future
        // waits for; without it future.get would time out after 10 s.
        while (worker.isAlive) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result!!.getOrThrow()
    }

    @Test
    fun signsInAndCallsWithTheSessionCookieAndConsumerHeaders() {
        backend.users["ana"] = "secret"
        val client = OkHttpClient.Builder()
            .addNetworkInterceptor(ConsumerHeaderInterceptor())
            .addInterceptor(ErrorHandlingInterceptor())
            .cookieJar(JavaNetCookieJar(CookieManager(AppCookieStore(), null)))
            .proxy(Proxy(Proxy.Type.HTTP, InetSocketAddress("localhost", backend.port)))
            .build()
        val cacheDir = File(RuntimeEnvironment.getApplication().cacheDir, "redboxweb")
        // start() launches Volley's dispatcher threads; without it queued requests never run.
        val queue = RequestQueue(DiskBasedCache(cacheDir), BasicNetwork(OkHttpStack(client, null))).apply { start() }
        fun call(method: Int, url: String, body: String? = null): RESTResponse = offMain {
            val future = RequestFuture.newFuture<RESTResponse>()
            val headers = mutableMapOf("Content-Type" to "application/x-www-form-urlencoded")
            // The same future is both the success and the error listener. Caching is off, so each
            // call reaches the backend.
            queue.add(HttpRequest(method, url, headers, body, future, future).apply { setShouldCache(false) })
            future.get(10, TimeUnit.SECONDS)
        }

        val wrong = runCatching {
            call(Request.Method.POST, "http://localhost/siteminderagent/forms/login.fcc", "USER=ana&password=guess&TARGET=http://localhost/api/auth/v1/serverSession")
        }.exceptionOrNull()
        // A 401 reaches the caller as a VolleyError wrapped in ExecutionException by future.get,
        // with the status on its networkResponse.
        assertEquals(401, ((wrong as ExecutionException).cause as VolleyError).networkResponse.statusCode)

        val session = call(Request.Method.POST, "http://localhost/siteminderagent/forms/login.fcc",
            "USER=ana&password=secret&TARGET=http://localhost/api/auth/v1/serverSession")
        val serverSession = JSONObject(session.body).getJSONObject("ServerSession")
        assertEquals("ana", serverSession.getString("userID"))
        assertEquals("http://localhost/api", serverSession.getString("apiServerURL"))

        // The keep-alive belongs to the session of the cookie the sign-in set.
        assertEquals(200, call(Request.Method.GET, "http://localhost/api/blank.html").status)
        // The backend records requests in order, so the last one is the keep-alive just made.
        val keepAlive = backend.requests.last()
        assertEquals("RDBX", keepAlive.getHeader("consumerappoid"))
        assertTrue(keepAlive.getHeader("Cookie")!!.contains("SMSESSION="))
    }
}
