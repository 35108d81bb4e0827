package com.galratra.android

import app.injection.AppInjector
import com.galratra.android.auth.ui.AuthAppActivity
import com.galratra.android.plugins.AuthPlugin
import com.google.gson.Gson
import okhttp3.FormBody
import okhttp3.Request
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaInterfaceImpl
import org.apache.cordova.CordovaPreferences
import org.apache.cordova.PluginResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * J2: sign-in on the login screen. The login page (a web page, whose script does not run here) posts
 * the user's form to the backend, fetches the server session and hands user and session to the Auth
 * plugin; the login screen takes them as the signed-in session.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class LoginScreenSignInTest {

    @Test
    fun theLoginPagesSessionSignsTheUserIn() {
        val component = AppInjector.getAppComponent(RuntimeEnvironment.getApplication())
        StartApplication.backend.users["U1"] = "pw"
        val login = Robolectric.buildActivity(AuthAppActivity::class.java).setup().get()
        Start.settle()

        val http = component.retryPolicy.getOkHttpClient()
        val form = FormBody.Builder().add("USER", "U1").add("password", "pw").add("TARGET", "http://api.local/api/auth/v1/serverSession").build()
        http.newCall(Request.Builder().url("http://api.local/siteminderagent/forms/login.fcc").post(form).build()).execute().close()
        val session = http.newCall(Request.Builder().url("http://api.local/api/auth/v1/serverSession").build()).execute().body!!.string()

        val auth = AuthPlugin(component.sessionManager, { component.localStore }, Gson())
        auth.privateInitialize("Auth", CordovaInterfaceImpl(login), null, CordovaPreferences())
        val results = mutableListOf<PluginResult.Status>()
        val callback = object : CallbackContext("Auth1", null) {
            override fun sendPluginResult(pluginResult: PluginResult) { results += PluginResult.Status.values()[pluginResult.status] }
        }
        auth.execute("setUser", """[{"User":{"id":"U1","realmID":"ISI"}}]""", callback)
        auth.execute("setServerSession", "[$session]", callback)
        Start.settle()

        assertEquals(listOf(PluginResult.Status.OK, PluginResult.Status.OK), results)
        assertTrue(component.sessionManager.isLoggedIn())
        assertEquals("U1", component.sessionManager.getServerSession()?.userID)
    }
}
