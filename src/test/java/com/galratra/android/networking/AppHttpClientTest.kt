/*
 * Tests the OkHttp client that NetworkModule builds, against a local MockWebServer. The first test
 * serves HTTPS on localhost with a generated certificate. It feeds the pinning host and hash lists
 * through a fake Application whose Resources replace the two string arrays, so only the pin
 * decides whether the call succeeds. The second test adds a network interceptor that breaks
 * OkHttp's proceed rule. It checks that the client turns the resulting IllegalStateException into
 * a 500 response, while a refused connection still throws.
 */
package com.galratra.android.networking

import android.app.Application
import android.content.Context
import android.content.res.Resources
import app.certificates.CertificatePinning
import app.secure.SecureStorageKeys
import app.prefs.SplitSharedPreferences
import com.galratra.android.R
import java.net.ConnectException
import java.net.InetAddress
import javax.net.ssl.SSLPeerUnverifiedException
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** J12: the OkHttp client that the network module builds, with its certificate pins and its error interceptor. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppHttpClientTest {
    private val server = MockWebServer()

    @After
    fun stop() = server.shutdown()

    /** The application whose pinning arrays name these hosts and hashes, as the build's resources would. */
    private class PinnedApplication(base: Context, hosts: Array<String>, hashes: Array<String>) : Application() {
        // Wraps the base context's assets and configuration; only the two pinning array ids are
        // answered here, and every other id falls back to the normal lookup.
        private val pinned = object : Resources(base.assets, base.resources.displayMetrics, base.resources.configuration) {
            override fun getStringArray(id: Int): Array<String> = when (id) {
                R.array.certificate_pinning_hosts -> hosts
                R.array.certificate_pinning_cert_hashes -> hashes
                else -> super.getStringArray(id)
            }
        }
        // Binds this Application to the real test context, so preferences and services resolve
        // through it.
        init { attachBaseContext(base) }
        override fun getResources() = pinned
    }

    private fun appClient(app: Application): OkHttpClient {
        val prefs = app.getSharedPreferences("network", Context.MODE_PRIVATE)
        val preferences = SplitSharedPreferences(prefs, prefs, SecureStorageKeys())
        // CertificatePinning gets the PinnedApplication, which is how the test's host and hash
        // reach the built client.
        return NetworkModule().provideOkHttpClient(app, preferences, CertificatePinning(app, preferences))
    }

    @Test
    fun aConfiguredHostAnswersOnlyWithAPinnedCertificate() {
        val served = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()
        // The second argument turns off tunnel-proxy mode, so the server speaks TLS directly.
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(served).build().sslSocketFactory(), false)
        // Port 0 picks a free port; binding to localhost matches both the certificate's subject
        // name and the pinned host.
        server.start(InetAddress.getByName("localhost"), 0)
        // The test device trusts the served certificate, so the pins alone decide.
        val trust = HandshakeCertificates.Builder().addTrustedCertificate(served.certificate).build()
        // Only the socket factory and trust manager are replaced, so the pinner from appClient
        // stays in force. The response is closed after its code is read.
        fun call(pin: String) = appClient(PinnedApplication(RuntimeEnvironment.getApplication(), arrayOf("localhost"), arrayOf(pin)))
            .newBuilder().sslSocketFactory(trust.sslSocketFactory(), trust.trustManager).build()
            .newCall(Request.Builder().url(server.url("/")).build()).execute().use { it.code }
        // One response is enough, because the mismatched pin fails during connection setup before
        // any request reaches the server.
        server.enqueue(MockResponse())

        // CertificatePinner.pin gives the sha256 hash of the served certificate's public key, so
        // this pin matches.
        assertEquals(200, call(CertificatePinner.pin(served.certificate)))
        assertThrows(SSLPeerUnverifiedException::class.java) {
            // A freshly generated, unrelated certificate gives a pin that matches nothing the
            // server presents.
            call(CertificatePinner.pin(HeldCertificate.Builder().build().certificate))
        }
    }

    @Test
    fun anIllegalStateBecomesA500AndANetworkFailureStillThrows() {
        server.start()
        // A network interceptor that proceeds twice breaks OkHttp's rule, and OkHttp throws IllegalStateException.
        val client = appClient(RuntimeEnvironment.getApplication()).newBuilder()
            .addNetworkInterceptor { chain -> chain.proceed(chain.request()).close(); chain.proceed(chain.request()) }
            .build()
        server.enqueue(MockResponse())

        // The 500 status and this fixed body show that the client's error handling caught the
        // IllegalStateException.
        client.newCall(Request.Builder().url(server.url("/")).build()).execute().use {
            assertEquals(500, it.code)
            assertEquals("Illegal state error occurred", it.body!!.string())
        }
        // The URL is kept before shutdown, so the next call goes to a port where nothing listens
        // any more.
        val closed = server.url("/")
        server.shutdown()
        // The ConnectException is not converted into a response, so only the illegal-state case
        // becomes a 500.
        assertThrows(ConnectException::class.java) {
            client.newCall(Request.Builder().url(closed).build()).execute()
        }
    }
}
