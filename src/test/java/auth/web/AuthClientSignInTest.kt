/*
 * Runs AuthClient's remote sign-in against a MockWebServer broker served over HTTPS on localhost,
 * with a self-signed certificate that the test's OkHttpClient trusts. Each test builds the SDK for
 * the broker's MobileApp URL, calls signIn and reads the login URI from the activity it starts.
 * Where needed, it replays the broker's redirect by starting AimSdkActivity with a sessionId. The
 * dispatcher answers by session id: S1 gets a session cookie and a mobile secret, and S2 gets a
 * 401 with an error body. Callbacks arrive asynchronously, so tests poll the main looper for up to
 * 30 seconds.
 */
package auth.web

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.welnolor.nexo.aimandroidsdk.activity.AimSdkActivity
import com.welnolor.nexo.aimandroidsdk.model.exceptions.AuthenticationException
import core.BiometricEnrollCallback
import device.keystore.AndroidKeyStoreProvider
import geography.Geography
import model.PrefKey
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import result.AuthSuccess
import secure.prefs.EncryptedPrefsStore
import java.net.InetAddress

/** J6: the sign-in SDK's remote sign-in, from signIn to the session cookie of the redirect. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthClientSignInTest {

    private val broker = MockWebServer()
    private lateinit var http: OkHttpClient

    @Before
    fun startBroker() {
        AndroidKeyStoreProvider.install()
        // A certificate for "localhost", the host every broker URL in these tests uses, so the TLS
        // hostname check passes.
        val certificate = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()
        broker.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        // The broker's session endpoint: a known session id gets the session cookie.
        broker.dispatcher = object : Dispatcher() {
            // Only the getSession path with session S1 succeeds; S2 fails with the broker's error
            // body on any path, and everything else gets a bare 401.
            override fun dispatch(request: RecordedRequest) =
                if (request.requestUrl?.encodedPath == "/oauth/client/v3/MobileApp/getSession" && request.getHeader("sessionId") == "S1")
                    MockResponse().addHeader("Set-Cookie", "SMSESSION=cookie-1; Path=/").setBody("{\"mobileSecret\":\"secret\"}")
                else if (request.getHeader("sessionId") == "S2")
                    MockResponse().setResponseCode(401).setBody("{\"GroupErrorCode\":\"01\",\"ErrorCode\":\"404\",\"ErrorDescription\":\"Session not found\"}")
                else MockResponse().setResponseCode(401)
        }
        // Port 0 lets the system pick a free port, which the tests read back through broker.port.
        broker.start(InetAddress.getByName("localhost"), 0)
        val trust = HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate).build()
        // Trusts the broker's certificate, so calls through this client can reach the mock over
        // TLS.
        http = OkHttpClient.Builder().sslSocketFactory(trust.sslSocketFactory(), trust.trustManager).build()
    }

    @After
    fun stopBroker() = broker.shutdown()

    @Test
    fun signInOpensTheBrokerAndTheRedirectGivesTheSessionCookie() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The SDK holds its shared client weakly, so the test keeps it while the builder fills it.
        val shared = AuthClient.shared
        // The injected client carries the trust for the broker's certificate.
        val sdk = AuthClient.Builder.withOkHttpClient(http).withPrefetch(false)
            .build(activity, Uri.parse("https://localhost:${broker.port}/oauth/client/v3/MobileApp"))
        var result: AuthSuccess? = null
        var failure: AuthenticationException? = null
        sdk.signIn(object : BiometricEnrollCallback {
            override fun onSuccess(success: AuthSuccess?) { result = success }
            override fun onFailure(exception: AuthenticationException?) { failure = exception }
        })

        // signIn opens the broker's login page by starting an activity; its data URI is checked
        // for the host, the run flag and the app's URL scheme.
        val login = shadowOf(activity).nextStartedActivity.data!!
        assertEquals("localhost", login.host)
        assertEquals("true", login.getQueryParameter("run"))
        assertEquals("com.galratra.android", login.getQueryParameter("URLScheme"))

        // Built by hand, with apiHost pointing at the mock broker so the SDK fetches session S1
        // there.
        val redirect = Uri.parse("com.galratra.android://login?sessionId=S1&apiHost=https://localhost:${broker.port}&transaction_id=T1")
        Robolectric.buildActivity(AimSdkActivity::class.java, Intent(Intent.ACTION_VIEW, redirect)).setup()
        val end = System.currentTimeMillis() + 30_000
        // Polls until either callback fires or 30 seconds pass, idling the main looper so posted
        // work runs.
        while (result == null && failure == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals(null, failure)
        assertNotNull(result)
        // Name and value come from the broker's Set-Cookie header, SMSESSION=cookie-1.
        assertEquals("SMSESSION", result!!.cookie!!.name)
        assertEquals("cookie-1", result!!.cookie!!.value)
        assertEquals(Geography.NA, result!!.geography)
        // The broker's mobile secret is kept, encrypted, for the next biometric sign-in.
        assertEquals("secret", EncryptedPrefsStore.getString(PrefKey.MOBILE_SECRET, ""))
        // Keeps the shared client reachable until this point, after all of the SDK's work has
        // finished.
        java.lang.ref.Reference.reachabilityFence(shared)
    }

    /** The broker's error body gives the caller the broker's group and code. */
    @Test
    fun aBrokerErrorReachesTheCallerWithItsCodes() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val shared = AuthClient.shared
        val sdk = AuthClient.Builder.withOkHttpClient(http).withPrefetch(false)
            .build(activity, Uri.parse("https://localhost:${broker.port}/oauth/client/v3/MobileApp"))
        var failure: AuthenticationException? = null
        sdk.signIn(object : BiometricEnrollCallback {
            override fun onSuccess(success: AuthSuccess?) {}
            override fun onFailure(exception: AuthenticationException?) { failure = exception }
        })
        // Consumes the login-page intent; only the redirect matters here.
        shadowOf(activity).nextStartedActivity

        val redirect = Uri.parse("com.galratra.android://login?sessionId=S2&apiHost=https://localhost:${broker.port}&transaction_id=T2")
        Robolectric.buildActivity(AimSdkActivity::class.java, Intent(Intent.ACTION_VIEW, redirect)).setup()
        val end = System.currentTimeMillis() + 30_000
        while (failure == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        // The body's string codes arrive parsed as numbers: "01" becomes 1 and "404" becomes 404.
        assertEquals(1, failure!!.errorGroup)
        assertEquals(404, failure!!.errorCode)
        java.lang.ref.Reference.reachabilityFence(shared)
    }

    @Test
    fun signInSendsTheIdentifierToTheBrokerAsTyped() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val shared = AuthClient.shared
        val sdk = AuthClient.Builder.withOkHttpClient(http).withPrefetch(false)
            .build(activity, Uri.parse("https://localhost:${broker.port}/oauth/client/v3/MobileApp"))
        // An identifier with a plus sign, which must not be altered on its way into the login
        // URI's query.
        sdk.setIdentifier("ana+pay@example.com")
        sdk.signIn(object : BiometricEnrollCallback {
            override fun onSuccess(success: AuthSuccess?) {}
            override fun onFailure(exception: AuthenticationException?) {}
        })

        val login = shadowOf(activity).nextStartedActivity.data!!
        // Reading the parameter decodes it, so a match means the plus sign came through as a plus.
        assertEquals("ana+pay@example.com", login.getQueryParameter("identifier"))
        sdk.setIdentifier(null)
        java.lang.ref.Reference.reachabilityFence(shared)
    }
}
