/*
 * Wraps a single AuthClient instance, built from the OLP login URL only while the helper's OLP
 * flag is on (or when sign-up forces it), and gives the app one place for login, sign-up,
 * biometric enrollment, logout and session clearing. The client is first attempted in init and
 * again whenever the helper calls onComplete; sign-up forces creation even when the flag is off.
 * Each public operation reads the shared olpSdk field, and if it is null or the flag is off, it
 * records an exception with a numbered errorCode. Success callbacks from login and sign-up pass
 * through CookieSavingListener, which stores the returned cookie in the shared OkHttp cookie jar
 * before forwarding the result.
 */
package com.galratra.android.auth

import android.app.Activity
import android.net.Uri
import com.welnolor.nexo.aimandroidsdk.model.exceptions.AuthenticationException
import com.galratra.android.GalraTraApplication
import com.galratra.android.networking.NetworkManager
import com.galratra.android.session.SessionManager
import app.analytics.AnalyticsManager
import app.analytics.AnalyticsParam
import app.analytics.BundleUtils
import app.aim.OlpMigrationManager
import core.AuthEventListener
import core.BiometricEnrollCallback
import result.AuthSuccess
import app.deeplink.HttpCallOrigin
import app.deeplink.PreferenceHelper
import logging.Logger2
import app.prefs.SplitSharedPreferences
import auth.web.AuthClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl

class AimSdkManager(
    private val mActivity: Activity,
    private val mAnalyticsManager: AnalyticsManager,
    private val mNetworkManager: NetworkManager,
    private val mSharedPreferencesManager: SplitSharedPreferences,
    private val mAimSdkHelper: OlpMigrationManager
) : AuthCompletionListener {

    companion object {
        private const val TAG = "AdpAimSdkManager"
    }

    /**
     * Stays null until enableAimSdk succeeds; once set it is never replaced, because enableAimSdk
     * returns early when it is non-null.
     */
    private var olpSdk: AuthClient? = null

    /**
     * Read once at construction; it serves both as the URI the client is built for and as the URL
     * the login cookie is stored under.
     */
    var loginUrl: String = mAimSdkHelper.getOlpUrl()
        private set

    /**
     * Only the biometric login path updates this; credential login and sign-up leave it unchanged.
     */
    var isUserLoggedIn: Boolean = false

    init {
        // Re-run the SDK setup whenever the helper reports completion
        mAimSdkHelper.setListener(this)
        // Without force, nothing is built here when the OLP flag is off; signUp can still create
        // the client later by forcing it.
        enableAimSdk(false)
    }

    /**
     * force skips only the flag check, not the null check, so repeated calls build at most one
     * client; for example, signUp(force = true) after a successful init does nothing here.
     */
    private fun enableAimSdk(force: Boolean) {
        if (!force && !mAimSdkHelper.isOlpEnabled()) return
        if (olpSdk != null) return

        Logger2.logger.debug(TAG, "Enable AIM SDK")

        // Chooses which of the two builder chains below is used.
        val isDebuggingEnabled = mSharedPreferencesManager.getBoolean(
            "debug_one_login_test_environment",
            false
        )

        // Forwards every SDK event to analytics under the fixed category "AimSdk", with the SDK's
        // own category moved into custom dimension 13.
        val authEventListener = object : AuthEventListener {
            override fun onEvent(
                category: String,
                action: String,
                label: String,
                value: Int,
                isUserInteraction: Boolean
            ) {
                val bundle = BundleUtils.createBundle(
                    AnalyticsParam.Category to "AimSdk",
                    AnalyticsParam.Action to action,
                    AnalyticsParam.Label to label,
                    AnalyticsParam.value to value,
                    AnalyticsParam.CustomDimension_13 to category
                )
                // User-driven events are sent as "UserInteraction", and all other events as
                // "SystemEvent".
                val type = when (isUserInteraction) {
                    true -> "UserInteraction"
                    else -> "SystemEvent"
                }
                mAnalyticsManager.send(type, bundle)

            }
        }

        // Falls back to an empty header value when the application has no user agent.
        val customHeaderToken: String =
            GalraTraApplication.userAgent?.toStringFor(true, HttpCallOrigin.OLPSDK) ?: ""

        if (isDebuggingEnabled) {
            olpSdk =  AuthClient.Builder
                .withListener(authEventListener)
                .withUserAgent(customHeaderToken)
                .withOkHttpClient(mNetworkManager.getOkHttpClient())
                .withPrefetch(false)
                .build(mActivity, Uri.parse(loginUrl))

        } else {
            olpSdk =  AuthClient.Builder
                .withOkHttpClient(mNetworkManager.getOkHttpClient())
                .withListener(authEventListener)
                .withOkHttpClient(mNetworkManager.getOkHttpClient())
                .withUserAgent(customHeaderToken)
                .withPrefetch(false)
                .build(mActivity, Uri.parse(loginUrl))
        }

        // The local copy lets Kotlin smart-cast the mutable property before it is used.
        val builtSdk = olpSdk
        if (builtSdk != null) {
            val currentSession = SessionManager.getSessionId()
            builtSdk.setTransactionId(currentSession)
        } else {
            Logger2.logger.recordException(
                TAG, Exception("OLP SDK failed to set Transaction ID/Unique Session ID"),
                mapOf("errorCode" to 2015)
            )
        }

        // The client is pre-filled with the stored user id only when that id is non-empty and the
        // user chose to have it remembered.
        val userId = PreferenceHelper.getUserId(mSharedPreferencesManager)
        val saveUserId = mSharedPreferencesManager.getBoolean(
            "saveUserIdFlag",
            false
        )
        if (userId.isNotEmpty() && saveUserId) {
            val currentSdk = olpSdk
            if (currentSdk != null) {
                currentSdk.setIdentifier(userId)
            } else {
                Logger2.logger.recordException(
                    TAG, Exception("OLP SDK is NULL when trying to apply user ID value"),
                    mapOf("errorCode" to 2016)
                )
            }
        }
    }

    override fun onComplete() {
        // Runs when the helper reports completion; it does nothing if the flag is still off or a
        // client already exists.
        enableAimSdk(force = false)
    }

    /**
     * When the flag is off, this returns silently without recording anything.
     */
    fun disableBiometric() {
        if (mAimSdkHelper.isOlpEnabled()) {
            val sdk = olpSdk
            if (sdk != null) {
                sdk.moveRefreshBlobToMemory()
            } else {
                Logger2.logger.recordException(
                    TAG, Exception("OLP biometric disable attempted when OLP has not been initialized"),
                    mapOf("errorCode" to 2007)
                )
            }
        }
    }

    fun enableBiometric(onCompleteListener: BiometricEnrollCallback) {
        if (mAimSdkHelper.isOlpEnabled()) {
            val sdk = olpSdk
            if (sdk != null) {
                sdk.enableLocalAuthentication(onCompleteListener)
            } else {
                Logger2.logger.recordException(
                    TAG, Exception("OLP biometric enablement attempted when OLP has not been initialized"),
                    mapOf("errorCode" to 2005)
                )
            }
        } else {
            Logger2.logger.recordException(
                TAG, Exception("OLP biometric enablement attempted when OLP flag = false"),
                mapOf("errorCode" to 2004)
            )
        }
    }

    /**
     * Logs 2002 when the flag is off but still reads the status; the biometric state is the second
     * element of the getLoginStatus pair.
     */
    fun isBiometricEnabled(): Boolean {
        if (!mAimSdkHelper.isOlpEnabled()) {
            Logger2.logger.recordException(
                TAG, Exception("OLP biometric status checked when OLP flag = false"),
                mapOf("errorCode" to 2002)
            )
        }

        val sdk = olpSdk
        if (sdk != null) {
            return sdk.getLoginStatus().second
        }else {
            Logger2.logger.recordException(
                TAG, Exception("OLP biometric status checked when OLP has not been initialized"),
                mapOf("errorCode" to 2003)
            )
            return false
        }
    }

    fun login(
        onCompleteListener: BiometricEnrollCallback,
        loginWithPassword: Boolean = false
    ) {
        // The biometric path is used only when the user has enrolled and password login was not
        // requested; for example, loginWithPassword = true always leads to credential sign-in.
        val isBiometricActive = this.isBiometricEnabled() && !loginWithPassword

        // When the flag is off, this only records the attempt; the login below still goes ahead.
        if (!mAimSdkHelper.isOlpEnabled()) {
            if (isBiometricActive) {
                Logger2.logger.recordException(
                    TAG, Exception("OLP biometric login attempted when OLP flag = false"),
                    mapOf("errorCode" to 2013)
                )
            } else {
                Logger2.logger.recordException(
                    TAG, Exception("OLP user/password login attempted when OLP flag = false"),
                    mapOf("errorCode" to 2011)
                )
            }
        }

        if (isBiometricActive) {
            Logger2.logger.debug(TAG, "ADPAuthManager Using Local Authentication Login")
            val sdk = olpSdk
            if (sdk != null) {
                sdk.signInWithLocalAuth(
                    CookieSavingListener(object : BiometricEnrollCallback {
                        override fun onSuccess(success: AuthSuccess?){
                            onCompleteListener.onSuccess(success)
                            isUserLoggedIn = true
                        }

                        override fun onFailure(exception: AuthenticationException?) {
                            onCompleteListener.onFailure(exception)
                            isUserLoggedIn = false
                        }
                    })
                )
            } else {
                Logger2.logger.recordException(
                    TAG, Exception("OLP biometric login attempted when OLP has not been initialized"),
                    mapOf("errorCode" to 2014)
                )

            }
        } else {
            Logger2.logger.debug(TAG, "ADPAuthManager Using Credential Login")
            val sdk = olpSdk
            if (sdk != null) {
                // No isUserLoggedIn update here; only the cookie is saved before the caller's
                // listener runs.
                sdk.signIn(CookieSavingListener(onCompleteListener))
            } else {
                Logger2.logger.recordException(
                    TAG, Exception("OLP user/password login attempted when OLP has not been initialized"),
                    mapOf("errorCode" to 2012)
                )
            }
        }
    }

    fun logout() {
        // When the flag is off, this only records the attempt; local credentials are still cleared
        // if a client exists.
        if (!mAimSdkHelper.isOlpEnabled()) {
            Logger2.logger.recordException(
                TAG, Exception("OLP logout attempted when OLP flag = false"),
                mapOf("errorCode" to 2008)
            )
        }

        val sdk = olpSdk
        if (sdk != null){
            sdk.clearLocalCredentials()
        } else {
            Logger2.logger.recordException(
                TAG, Exception("OLP logout attempted when OLP has not been initialized"),
                mapOf("errorCode" to 2009)
            )
        }
    }

    fun endOlpSession() {
        // A no-op when the flag is off or no client exists.
        if (mAimSdkHelper.isOlpEnabled()) {
            olpSdk?.clearSession()
        }
    }

    suspend fun signUp(uri: Uri, onCompleteListener: BiometricEnrollCallback) {
        // Runs client creation and the sign-up call on the IO dispatcher.
        withContext(Dispatchers.IO) {
            Logger2.logger.debug(TAG, "initializeAimSdk for registration")
            // Forced so that registration works even while the OLP flag is off.
            this@AimSdkManager.enableAimSdk(true)
            val sdk = getOlpSdk()
            if (sdk != null) {
                sdk.signUp(uri, CookieSavingListener(onCompleteListener))
            } else {
                Logger2.logger.recordException(
                    TAG, Exception("OLP sign up attempted when OLP has not been initialized"),
                    mapOf("errorCode" to 2010)
                )
            }

        }
    }

    fun getOlpSdk(): AuthClient? {
        return olpSdk
    }

    /**
     * Declared inner so it can use the outer manager's network manager and loginUrl when saving
     * the cookie.
     */
    inner class CookieSavingListener(
        private val saveCookieListener: BiometricEnrollCallback
    ) : BiometricEnrollCallback {

        override fun onSuccess(success: AuthSuccess?) {
            val cookie = success?.cookie
            Logger2.logger.debug(TAG, "ADPAuthManager Login Success")
            // A cookie is saved only when the success result carries one; the wrapped listener is
            // notified either way.
            cookie?.let {
                // toHttpUrl throws IllegalArgumentException if loginUrl is not a valid http or
                // https URL.
                mNetworkManager.getOkHttpClient().cookieJar
                    .saveFromResponse(loginUrl.toHttpUrl(), listOf(cookie))
            }

            saveCookieListener.onSuccess(success)
        }

        override fun onFailure(exception: AuthenticationException?) {
            Logger2.logger.debug(TAG, "ADPAuthManager Failure = $exception ${exception?.error}")
            saveCookieListener.onFailure(exception)
        }
    }
}
