/*
 * Tests what follows a sign-in on the login screen: the welcome slide, a new user accepting the
 * terms, and enrolling the fingerprint, then signing in with it next time. State is arranged
 * through the shared StartApplication.backend maps (users, tncAccepted, federatedSessions,
 * refreshBlobs) and the app component's local store before each screen is built. Every step runs
 * in order: build the AuthAppActivity, call Start.settle or Start.waitFor, then tap shown views by
 * their text, because the next view only shows once the earlier work has finished on the main
 * thread.
 */
package com.galratra.android

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.hardware.biometrics.BiometricPrompt
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import app.deeplink.PreferenceHelper
import app.injection.AppInjector
import com.galratra.android.auth.AuthManagerBase
import com.galratra.android.auth.ui.AuthAppActivity
import com.galratra.android.session.SessionManager
import javax.crypto.Cipher
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * J3 and J5 after a sign-in on the login screen: a new user accepts the terms, which the backend
 * records, and the login goes on; a user offered the fingerprint enrols it, and next time signs in
 * with it through the system prompt.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class, shadows = [Start.LoadingWebView::class])
class LoginTermsAndFingerprintTest {

    @Test
    fun theWelcomeSlideShowsNoEmptySquare() {
        val app = RuntimeEnvironment.getApplication()
        // The "launchSlide" extra makes the login screen open on the welcome slide.
        val login = Robolectric.buildActivity(AuthAppActivity::class.java, Intent(app, AuthAppActivity::class.java).putExtra("launchSlide", "welcome")).setup().get()
        Start.settle()
        assertTrue(login.findViewById<TextView>(R.id.title).run { isShown && text == "Welcome" })
        // The circle view must not be shown next to the welcome title.
        assertFalse(login.findViewById<View>(R.id.circle).isShown)
    }

    @Test
    fun aNewUserAcceptsTheTermsAndGoesOn() {
        // With acceptedTerms false, T1 is not added to backend.tncAccepted, so the login stops at
        // the terms slide.
        val login = signInOnThePage("T1", "ISI", acceptedTerms = false)
        val http = AppInjector.getAppComponent(RuntimeEnvironment.getApplication()).retryPolicy.getOkHttpClient()
        // This is a lambda so that each call fetches the session again, after the taps below have
        // run.
        val session = { JSONObject(http.newCall(Request.Builder().url("http://localhost/api/auth/v1/serverSession").build()).execute().body!!.string()) }

        tap(login.findViewById<CheckBox>(R.id.termsCheckBox))
        // tap(View, String) is true only when a shown TextView with this text takes the touch, so
        // the assert fails if Continue is absent.
        assertTrue(tap(login.window.decorView, "Continue"))
        Start.settle()
        // The backend recorded the acceptance: the session it now serves has tncAccepted true.
        assertTrue(session().getJSONObject("ServerSession").getBoolean("tncAccepted"))
        // The terms slide has closed and the login completed: the reloaded page shows.
        assertTrue(login.supportFragmentManager.findFragmentByTag("webview_fragment")!!.isVisible)
    }

    /**
     * A federated user offered the fingerprint (USE_BIOMETRIC granted, as a device does at install)
     * signs in, accepts the terms first unless [acceptedTerms], and taps "Turn on"; gives the login screen.
     */
    private fun turnOnTheFingerprint(acceptedTerms: Boolean): ActivityController<AuthAppActivity> {
        val app = RuntimeEnvironment.getApplication()
        val component = AppInjector.getAppComponent(app)
        shadowOf(app).grantPermissions(Manifest.permission.USE_BIOMETRIC)
        // This sets up the stored state of a returning federated user before the landing screen is
        // built.
        component.localStore.edit().putString("fed_client_url", "http://fed.sso.example/oauth/client/v2/KEY?run=true").apply()
        PreferenceHelper.saveLastLoginUserType(component.localStore, AuthManagerBase.LoginUserType.FEDERATED)
        // An accepted user is listed in the backend beforehand, so no terms slide comes up.
        if (acceptedTerms) StartApplication.backend.tncAccepted += "F1"
        val login = Robolectric.buildActivity(AuthAppActivity::class.java).setup()
        Start.settle()
        assertTrue(tap(login.get().window.decorView, "Sign in"))
        // The session id S2 is bound to F1 only after Sign in is tapped, just before the browser's
        // redirect carries S2 back.
        StartApplication.backend.federatedSessions["S2"] = "F1"
        // mf_transactionid takes SessionManager's current session id. redirect also checks that
        // the manifest routes the URI to this exported, single-task screen.
        redirect(login, "galratra://sso?sessionId=S2&mf_transactionid=" + SessionManager.getSessionId())
        if (!acceptedTerms) {
            // The sign-in finishes asynchronously, so this waits until the terms checkbox shows.
            Start.waitFor { login.get().findViewById<CheckBox>(R.id.termsCheckBox)?.isShown == true }
            tap(login.get().findViewById<CheckBox>(R.id.termsCheckBox))
            assertTrue(tap(login.get().window.decorView, "Continue"))
        }
        // waitFor repeats the tap until "Turn on" is shown and takes the touch.
        Start.waitFor { tap(login.get().window.decorView, "Turn on") }
        return login
    }

    @Test
    fun aNewUserAcceptsTheTermsAndTurnsOnTheFingerprintWithNoProgressLeftUp() {
        val login = turnOnTheFingerprint(acceptedTerms = false)
        Start.settle()
        assertTrue(login.get().supportFragmentManager.findFragmentByTag("webview_fragment")!!.isVisible)
        // No ProgressDialog may still be showing once the fingerprint is on.
        assertTrue(ShadowDialog.getShownDialogs().filterIsInstance<ProgressDialog>().none { it.isShowing })
    }

    @Test
    fun anOfferedUserEnrolsTheFingerprintAndSignsInWithItNextTime() {
        val component = AppInjector.getAppComponent(RuntimeEnvironment.getApplication())
        turnOnTheFingerprint(acceptedTerms = true)
        // This keeps the session label from before the fingerprint sign-in, so a new one can be
        // detected later.
        val blob = component.sessionManager.sessionLabel
        // Enrolling stored credentials for F1 under "FED2" and saved F1 as the user id.
        assertTrue(component.biometricManager.hasCredentials("F1", "FED2"))
        assertEquals("F1", PreferenceHelper.getUserId(component.localStore))

        // Next time: the landing's fingerprint cell, and the system prompt unlocks the user's key.
        val next = Robolectric.buildActivity(AuthAppActivity::class.java).setup()
        Start.settle()
        assertTrue(tap(next.get().window.decorView, "Sign in with your fingerprint"))
        Start.settle()
        // This reads the Cipher held in the manager's "rsaCipher" field through its get(), so the
        // prompt's result can carry it.
        val cipher = ReflectionHelpers.callInstanceMethod<Cipher>(ReflectionHelpers.getField<Any>(component.biometricManager, "rsaCipher"), "get")
        // ShadowBiometricPrompt keeps the pending authenticate call in this static field, together
        // with the app's callback.
        val prompt = ReflectionHelpers.getStaticField<Any>(ShadowBiometricPrompt::class.java, "currentAuthenticateSession")
        // This acts as the system prompt succeeding: it builds an AuthenticationResult through
        // reflection around CryptoObject(cipher) and passes it to the app's callback.
        ReflectionHelpers.getField<BiometricPrompt.AuthenticationCallback>(prompt, "callback").onAuthenticationSucceeded(
            ReflectionHelpers.callConstructor(BiometricPrompt.AuthenticationResult::class.java,
                ClassParameter.from(BiometricPrompt.CryptoObject::class.java, BiometricPrompt.CryptoObject(cipher)), ClassParameter.from(Int::class.java, 0)))
        // The fingerprint sign-in is done once the session label changes.
        Start.waitFor { component.sessionManager.sessionLabel != blob }
        // The new label must be a refresh blob that the backend issued for F1.
        assertEquals("F1", StartApplication.backend.refreshBlobs[component.sessionManager.sessionLabel])
    }
}
