package com.galratra.android

import android.content.Intent
import app.injection.AppInjector
import com.galratra.android.auth.ui.AuthAppActivity
import com.galratra.android.auth.ui.AuthAppFragment
import com.galratra.android.plugins.AuthPlugin
import com.galratra.android.ui.IntentForwardingActivity
import com.galratra.android.ui.MainActivity
import okhttp3.FormBody
import okhttp3.Request
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * J2: sign-in on the login screen. The login page (the login mini-app, whose script does not run
 * here) posts the user's form to the backend, fetches the server session and hands user and
 * session to its Auth plugin; the login screen takes them as the signed-in session and completes
 * the login (the page reloads). A signed-in login screen that comes back to the front goes on to
 * the main screen, and so does the signed-in user's next launch.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class, shadows = [Start.LoadingWebView::class])
class LoginScreenSignInTest {

    @Test
    fun theLoginPagesSessionSignsTheUserIn() {
        val app = RuntimeEnvironment.getApplication()
        val component = AppInjector.getAppComponent(app)
        StartApplication.backend.users["U1"] = "pw"
        val screen = Robolectric.buildActivity(AuthAppActivity::class.java).setup()
        Start.settle()
        val login = screen.get()
        val page = (login.supportFragmentManager.findFragmentByTag("webview_fragment") as AuthAppFragment).mADPWebView

        // The page's form post and session fetch, through the app's own HTTP client (as the web view's requests go).
        val http = component.retryPolicy.getOkHttpClient()
        val form = FormBody.Builder().add("USER", "U1").add("password", "pw").add("TARGET", "http://localhost/api/auth/v1/serverSession").build()
        http.newCall(Request.Builder().url("http://localhost/siteminderagent/forms/login.fcc").post(form).build()).execute().close()
        val session = http.newCall(Request.Builder().url("http://localhost/api/auth/v1/serverSession").build()).execute().body!!.string()

        val auth = page.pluginManager.getPlugin("Auth") as AuthPlugin
        val results = mutableListOf<Int>()
        val callback = object : CallbackContext("Auth1", page) {
            override fun sendPluginResult(pluginResult: PluginResult) { results += pluginResult.status }
        }
        auth.execute("setUser", """[{"User":{"id":"U1","realmID":"ISI"}}]""", callback)
        auth.execute("setServerSession", "[$session]", callback)
        Start.settle()

        assertEquals(listOf(PluginResult.Status.OK.ordinal, PluginResult.Status.OK.ordinal), results)
        assertTrue(component.sessionManager.isLoggedIn())
        assertEquals("U1", component.sessionManager.getServerSession()?.userID)

        screen.pause().stop().restart().start().resume()
        val started = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(started.toString(), MainActivity::class.java.name in started)
        // The signed-in user's next launch (a tap on the icon) goes to the main screen too.
        Robolectric.buildActivity(IntentForwardingActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
