package com.galratra.android

import android.content.Intent
import android.net.Uri
import app.deeplink.PreferenceHelper
import app.injection.AppInjector
import com.galratra.android.auth.AuthManager2
import com.galratra.android.auth.ui.AuthAppActivity
import com.galratra.android.session.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J4: federated sign-in: the broker's page in a custom tab, its redirect back, the session and the refresh blob. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class FederatedSignInTest {

    @Test
    fun theBrokersRedirectSignsTheUserIn() {
        val app = RuntimeEnvironment.getApplication()
        val component = AppInjector.getAppComponent(app)
        component.localStore.edit().putString("fed_client_url", "http://fed.sso.example/oauth/client/v2/KEY?run=true").apply()
        PreferenceHelper.saveLastLoginUserType(component.localStore, AuthManager2.LoginUserType.FEDERATED)
        val login = Robolectric.buildActivity(AuthAppActivity::class.java).setup()
        Start.settle()

        assertTrue(tap(login.get().window.decorView, "Sign in"))
        val tab = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertEquals(SessionManager.getSessionId(), tab.data?.getQueryParameter("mf_transactionid"))

        // The broker signs U1 in and sends the browser back to the app with its session id.
        StartApplication.backend.federatedSessions["S1"] = "U1"
        login.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("galratra://sso?sessionId=S1&mf_transactionid=" + SessionManager.getSessionId())))
        repeat(20) { if (component.sessionManager.getServerSession() == null) Start.settle() }
        assertEquals("U1", component.sessionManager.getServerSession()?.userID)
        assertTrue(StartApplication.backend.refreshBlobs.containsValue("U1"))
        assertNotNull(component.localStore.getString("mobile_secret", null))
    }
}
