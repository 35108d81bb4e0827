package com.welnolor.nexo.aimandroidsdk.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.browser.CustomTabLauncher
import model.SessionCookieResult
import auth.web.AuthClient
import auth.web.LayoutIds
import com.welnolor.nexo.aimandroidsdk.model.exceptions.AuthenticationException
import core.CookieListener
import core.TrackingEvent
import login.olp.OlpAuthManager
import secure.prefs.EncryptedPrefsStore

/**
 * Activity that opens the login Custom Tab and processes the redirect URI.
 */
class AimSdkActivity : AppCompatActivity() {

    /**
     * This state lives in the companion object. It is shared by every instance and outlives a
     * single activity.
     */
    companion object {
        private var redirectHandled = false
        private var pendingUri: Uri? = null

        private var listeners: MutableList<CookieListener> = mutableListOf()

        fun getListeners(): MutableList<CookieListener> {
            return listeners
        }

        /**
         * Adds a listener to the list of available listeners
         * @param newListener - this is the new listener to add to be used when the redirect occurs
         */
        fun addListener(newListener: CookieListener) {
            // Inserting at index 0 makes the most recently added listener the one that gets
            // notified. Every other listener is dropped when the list is cleared.
            getListeners().add(0, newListener)
        }

        /**
         * Once the redirect gives a response, the registered/available listeners are
         * notified (with the first listener registered being the one which will receive the response)
         * and then cleared so the array of listeners is ready for future callbacks
         * @param cookies - the cookies received from the redirect
         */
        fun notifySuccess(cookies: SessionCookieResult?, error: AuthenticationException?) {
            // Only the listener at index 0 receives the result, then all listeners are removed.
            // With no listeners, the result is discarded.
            if (getListeners().isNotEmpty()) {
                getListeners()[0].onResult(cookies, error)
                getListeners().clear()
            }
        }

        /**
         * If some exception occurs, the registered/available listeners are
         * notified (with the first listener registered being the one which will receive the error)
         * and then cleared so the array of listeners is ready for future callbacks
         * @param exception - the exception object with the custom error code
         */
        fun notifyError(exception: AuthenticationException?) {
            if (getListeners().isNotEmpty()) {
                getListeners()[0].onResult(null, exception)
                getListeners().clear()
            }
        }

        fun setHandled(value: Boolean) {
            redirectHandled = value
        }

        /**
         * Marking the redirect as handled lets the first onResume after the tab opens pass without
         * reporting a cancellation. Clearing promptFlag re-arms that check for later resumes.
         */
        fun storePendingUri(uri: Uri) {
            "Setting pending URI for CustomTab: $uri"
            pendingUri = uri
            setHandled(true)
            AuthClient.shared.promptFlag = false
        }
    }

    private val authManager = OlpAuthManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.aimSdk)

        val uriOnCreate = intent?.data
        "AimSdkActivity onCreate: $uriOnCreate"

        initPreferences()
        if (isFinishing) return

        // Handle intent data if activity was launched with redirect
        intent?.data?.let { uri ->
            "Processing redirect data in onCreate: $uri"
            handleRedirect(uri)
        } ?: run {
            // No redirect data, check for pending URI to launch Custom Tab
            pendingUri?.let { uri ->
                openCustomTab(uri)
                // Cleared so a recreated activity does not open the same tab again.
                pendingUri = null
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)

        val uriOnNewIntent = intent.data
        "AimSdkActivity onNewIntent: $uriOnNewIntent"

        intent.data?.let { uri ->
            "Processing redirect data in onNewIntent: $uri"
            handleRedirect(uri)
        }
    }

    override fun onResume() {
        super.onResume()

        // skip if no browser is available or if it is Firefox
        val packageName = CustomTabLauncher.resolveCustomTabPackage(this)
        // With no Custom Tab browser, or with Firefox, cancellation is never reported from
        // onResume.
        if (packageName == null || CustomTabLauncher.isFirefoxPackage(packageName)) return

        // This must run before the flag is reset. The reset makes the next resume, such as
        // returning from the tab without a redirect, report a cancellation.
        failIfUnauthenticated()

        // Reset the redirect flag
        redirectHandled = false
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun failIfUnauthenticated() {
        if (!redirectHandled && !AuthClient.shared.promptFlag) {
            notifyError(AuthenticationException.LoginFlowErrors.flowCancelledError())
            // Cancellation still finishes with RESULT_OK. The error reaches callers only through
            // the listener.
            this.setResult(Activity.RESULT_OK)
            this.finish()
        }
    }

    private fun initPreferences() {
        val prefs = EncryptedPrefsStore
        if (!prefs.isInitialized()) {
            try {
                prefs.init(applicationContext)
            } catch (e: Exception) {
                "Exception initializing SharedPreferences: ${e.message}"
                notifyError(AuthenticationException.LoginFlowErrors.unsupportedResponseTypeError())
                finish()
            }
        }
    }

    private fun openCustomTab(uri: Uri) {
        "Opening Custom Tab with URI: $uri"
        TrackingEvent.SessionStore.getSession().send()
        CustomTabLauncher.openUrlInCustomTab(this, uri)
    }

    private fun handleRedirect(uriData: Uri) {
        "Processing redirect URI: $uriData"

        // Set before the asynchronous redirect handling, so a resume in between is not treated as
        // a cancelled login.
        AuthClient.shared.promptFlag = true

        // The activity finishes with RESULT_OK whether or not the callback carries an error.
        authManager.handleLoginUri(uriData) { cookies, error ->
            notifySuccess(cookies, error)
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
