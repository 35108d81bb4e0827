package com.galratra.android

import android.content.Intent
import app.injection.AppInjector
import com.galratra.android.auth.ui.AuthAppActivity
import com.galratra.android.auth.ui.AuthAppFragment
import com.galratra.android.session.SessionManager
import org.apache.cordova.CallbackContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/** J4: federated sign-in on a new install: the broker's page in a custom tab, its redirect back, the session and the refresh blob. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class FederatedSignInTest {
    private val app = RuntimeEnvironment.getApplication()
    private val component = AppInjector.getAppComponent(app)

    /** The login page sends the new user to the federated sign-in (its script does not run here): the tab opens at the client URL. */
    private fun openTheBrokersPage(): ActivityController<AuthAppActivity> {
        val login = Robolectric.buildActivity(AuthAppActivity::class.java).setup()
        Start.settle()
        val page = (login.get().supportFragmentManager.findFragmentByTag("webview_fragment") as AuthAppFragment).mADPWebView
        page.pluginManager.getPlugin("Wizard")!!.execute("navigateToDest",
            """["", "FederatedLoginPage", {"clientId": "C1", "clientUrl": {"href": "http://fed.sso.example/oauth/client/v2/KEY?run=true", "version": "2"}}]""",
            CallbackContext("Wizard1", page))
        Start.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val tab = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertEquals("fed.sso.example", tab.data?.host)
        assertEquals(SessionManager.getSessionId(), tab.data?.getQueryParameter("mf_transactionid"))
        return login
    }

    @Test
    fun theBrokersRedirectSignsTheUserIn() {
        val login = openTheBrokersPage()
        // The broker signs U1 in and sends the browser back to the app with its session id.
        StartApplication.backend.federatedSessions["S1"] = "U1"
        redirect(login, "galratra://sso?sessionId=S1&mf_transactionid=" + SessionManager.getSessionId())
        repeat(20) { if (component.sessionManager.getServerSession() == null) Start.settle() }
        assertEquals("U1", component.sessionManager.getServerSession()?.userID)
        assertTrue(StartApplication.backend.refreshBlobs.containsValue("U1"))
        assertNotNull(component.localStore.getString("mobile_secret", null))
    }

    @Test
    fun aSessionTheBrokerDidNotIssueShowsTheError() {
        val login = openTheBrokersPage()
        redirect(login, "galratra://sso?sessionId=S9&mf_transactionid=" + SessionManager.getSessionId())
        val error = { ShadowAlertDialog.getLatestAlertDialog().takeIf { shadowOf(it).title == app.getString(R.string.login_error_title) } }
        Start.waitFor { error() != null }
        assertTrue(error()!!.isShowing)
        assertNull(component.sessionManager.getServerSession())
    }
}
