/*
 * Runs a federated single sign-on login for an Android activity. It opens the federated client URL
 * in a Custom Tab and takes back the redirect that carries a sessionId. It trades that sessionId
 * for a refresh blob and session settings, then loads the server session through one of two paths
 * that a feature flag chooses. The refresh blob can be stored encrypted under the "FED2" biometric
 * key, and a fingerprint prompt can decrypt it later to log in again through refreshLogin. The
 * steps share state in mutable fields: the Custom Tab flags read by checkForLoginCancel,
 * fingerprintPromptActive, and the stored client URL from which runUrl and the transaction id are
 * derived.
 */
package com.galratra.android.sso

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Base64
import androidx.annotation.Keep
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsSession
import androidx.core.content.ContextCompat
import app.aim.OlpMigrationManager
import app.analytics.AnalyticsManager
import app.analytics.AuthPerfTracker
import app.deeplink.PreferenceHelper
import app.localization.LocalizationManager
import app.prefs.SplitSharedPreferences
import app.util.Utils
import analytics2.AnalyticsTracker
import com.galratra.android.AttrResourceIds
import com.galratra.android.ColorResourceIds
import com.galratra.android.FeatureManager
import com.galratra.android.auth.AuthManager
import com.galratra.android.auth.AuthManagerBase
import com.galratra.android.auth.AuthManagerBase.LoginUserType
import com.galratra.android.biometric.BiometricEventTracker
import com.galratra.android.biometric.BiometricException
import com.galratra.android.biometric.BiometricManager
import com.galratra.android.biometric.isBiometricSupported
import com.galratra.android.endpoints.EnvironmentResolver
import com.galratra.android.models.journey.ServerSession
import com.galratra.android.networking.NetworkManager
import com.galratra.android.networking.ResultCallback
import com.galratra.android.networking.volley.ADPVolleyError
import com.galratra.android.session.SessionConfigManager
import com.galratra.android.session.SessionManager
import com.google.gson.Gson
import com.google.gson.JsonParseException
import logging.Logger2
import welcome.WelcomeScreenTimings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import chrometabs.CustomTabConnection
import chrometabs.CustomTabsConnectionListener
import chrometabs.CustomTabsHelper
import chrometabs.CustomTabsLauncher
import org.apache.commons.lang3.exception.ExceptionUtils
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.security.GeneralSecurityException
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.UUID

/**
 * Implements CustomTabsConnectionListener, so the CustomTabConnection made in init and start()
 * reports back through onServiceConnected and onServiceDisconnected. Failures go to the caller
 * through federatedFlowCallbacks.onError, and a loaded session goes through onSessionReady.
 */
class ADPNativeSSOManager(
    private val mContext: Activity,
    private val federatedFlowCallbacks: FederatedFlowInterface,
    private val adpGuid: String,
    private val mSessionManager: SessionManager,
    private val mADPNetworkManager: NetworkManager,
    private val mBiometricManager: BiometricManager,
    private val mLocalizationManager: LocalizationManager,
    private val mAnalyticsManager: AnalyticsManager,
    private val mobileAnalytics: AnalyticsTracker,
    private val mSharedPreferences: SplitSharedPreferences,
    private val mGson: Gson,
    private val featureManager: FeatureManager,
    private val mADPAuthManager: AuthManager,
    private val mAimSdkHelper: OlpMigrationManager,
    private val mSessionConfigManager: SessionConfigManager,
) :
    CustomTabsConnectionListener {

    companion object {
        /**
         * One instance shared by every manager; SsoHelper has no fields, so sharing it carries no
         * state between instances.
         */
        private val helper = SsoHelper()

        /**
         * Passed to CustomTabsLauncher.launch as onLaunchViewIntent; it starts a plain ACTION_VIEW
         * intent for the uri from the given activity.
         */
        private fun launchViewIntent(activity: Activity, uri: Uri) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    /**
     * customTabOpened and customTabReturned together let checkForLoginCancel detect a tab closed
     * without a redirect.
     */
    private var customTabOpened = false
    /**
     * Set true by setFingerprintPromptActive(true) in the refresh and nonce error handlers and by
     * markFingerprintNoThanks, and set false after a failed biometric prompt. While it is true,
     * handleSessionResponse does not encrypt and store the new refresh blob.
     */
    private var fingerprintPromptActive = false
    /**
     * Read only to fill the biometric flag of the analytics calls in handleFederatedRequestError
     * and handleSessionResponse; that flag is true only when this equals AuthState.BIOMETRIC.
     */
    private var authMethod: AuthState? = null
    private var customTabReturned = false

    /**
     * Set once the service connects and warmup has returned; cleared on disconnect and on unbind.
     */
    private var customTabsClient: CustomTabsClient? = null
    /**
     * Passed to CustomTabsIntent.Builder and used by handleRedirectUri. It stays null until the
     * coroutine in onServiceConnected has run, so a tab opened before then is built without a
     * session.
     */
    private var customTabsSession: CustomTabsSession? = null
    /**
     * Kept so that unbindCustomTabService passes the same connection object to unbindService that
     * was bound.
     */
    private var customTabConnection: CustomTabConnection? = null
    /**
     * Holds the result of the last bindCustomTabsService call. start() binds again only while it
     * is false, and unbindCustomTabService calls unbindService only while it is true.
     */
    private var customTabBound = false

    /**
     * Wraps mAnalyticsManager for the fingerprint success, cancel, failure and preference-change
     * events sent below.
     */
    private val biometricAnalyticsLogger = BiometricEventTracker(mAnalyticsManager)

    private var federatedVersion =
        mSharedPreferences.getString("federated_version", "").orEmpty()
    /**
     * Must stay declared above federatedUrl: property initializers run in declaration order, and
     * buildFederatedClientUrl, which initializes federatedUrl, reads this field.
     */
    private var federatedClientUrl =
        mSharedPreferences.getString("fed_client_url", "").orEmpty()
    /**
     * Starts as the stored client URL with mf_transactionid appended, or empty when none is
     * stored. setFederatedClientUrl later replaces it with the raw value; runUrl is derived from
     * it on each read.
     */
    private var federatedUrl = buildFederatedClientUrl()

    private var federatedClientId =
        mSharedPreferences.getString("fed_client_id", "").orEmpty()

    /**
     * Browser package chosen by CustomTabsHelper. Both init and start() bind only when it is
     * non-null, which is why it is declared above the init block. openOAuthLoginChrome also puts
     * it into the referrer URI.
     */
    private val packageNameToUse = CustomTabsHelper.getPackageNameToUse(mContext)

    /**
     * Runs the warmup in onServiceConnected and the mobile-config server session request off the
     * main thread. SupervisorJob keeps one failed child from cancelling the scope for later
     * launches.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Binds the Custom Tabs service as soon as the manager is built, so the service can warm up
     * and open a session before the login tab is launched. The result is recorded in
     * customTabBound for start() and unbindCustomTabService.
     */
    init {
        if (packageNameToUse != null) {
            val connection = CustomTabConnection(this)
            if (CustomTabsClient.bindCustomTabsService(
                    mContext,
                    packageNameToUse,
                    connection
                )
            ) {
                customTabBound = true
                Logger2.logger.d(tag = "ADPNativeSSOManager", message = "CustomTabService did bind!")
            } else {
                customTabBound = false
                Logger2.logger.w(tag = "ADPNativeSSOManager", message = "CustomTabService failed to bind!")
            }
            // Stored even when binding failed, so that unbindCustomTabService still clears the
            // client and session; it skips unbindService in that case because customTabBound is
            // false.
            customTabConnection = connection
        } else {
            Logger2.logger.w(
                tag = "ADPNativeSSOManager",
                message = "CustomTabService failed to bind because packageNameToUse is Null!!!"
            )
        }
    }

    @Keep
    private data class NativeSsoSessionResponse(
        val refreshBlob: String? = null,
        val clientId: String? = null,
        val mobileSecret: String? = null,
        val apiServerURL: String? = null,
        val realmID: String? = null
    )

    private class SsoHelper {
        /**
         * Adds the pair even when key is already present, which repeats the key; Uri.Builder
         * encodes the value. Example: "<base>?run=true" with mf_transactionid=42 gives
         * "<base>?run=true&mf_transactionid=42".
         */
        fun appendQueryParameter(url: String, key: String, value: String): String =
            Uri.parse(url)
                .buildUpon()
                .appendQueryParameter(key, value)
                .build()
                .toString()

        /**
         * Rebuilds the URL from the text before the first "?" and adds back every other parameter.
         * Example: "<base>?run=true&x=1" without run gives "<base>?x=1". A name that appears more
         * than once comes back once, with its first value, because getQueryParameter returns only
         * that value.
         */
        fun removeQueryParameter(url: String, key: String): String {
            val uri = Uri.parse(url)
            val builder = Uri.parse(url.substringBefore("?")).buildUpon()
            uri.queryParameterNames
                .filterNot { it == key }
                .forEach { name -> builder.appendQueryParameter(name, uri.getQueryParameter(name)) }
            return builder.build().toString()
        }

        /**
         * Writes the settings that later calls read: mobile_secret for the credentials in
         * refreshLogin, sso_api_server_url, and sso_realm_id for getSsoRealmId and the analytics
         * calls.
         */
        fun persistSessionResponse(
            response: NativeSsoSessionResponse,
            sharedPreferences: SplitSharedPreferences
        ) {
            // A blank secret leaves any stored secret in place, unlike the two keys below, which
            // are removed.
            if (!response.mobileSecret.isNullOrBlank()) {
                sharedPreferences.storeString(
                    "mobile_secret",
                    response.mobileSecret
                )
            }

            if (!response.apiServerURL.isNullOrBlank()) {
                sharedPreferences.storeString(
                    "sso_api_server_url",
                    response.apiServerURL
                )
            } else {
                // Removing the key on a blank value means a response without a URL does not leave
                // an earlier session's URL behind.
                sharedPreferences.removeKey("sso_api_server_url")
            }

            if (!response.realmID.isNullOrBlank()) {
                sharedPreferences.storeString(
                    "sso_realm_id",
                    response.realmID
                )
            } else {
                sharedPreferences.removeKey("sso_realm_id")
            }
        }
    }

    /**
     * Logs in again with a decrypted refresh blob. It sends the blob and encoded credentials to
     * runUrl, and the reply goes to handleSessionResponse on success or
     * handleFederatedRequestError on failure. These are the same handlers that processSessionId
     * uses after a Custom Tab redirect.
     */
    private fun refreshLogin(refreshBlob: String) {
        Logger2.logger.d(
            tag = "ADPNativeSSOManager",
            message = "processFederatedRefreshLogin()"
        )

        val nonceCallback = object : ResultCallback {
            override fun onResult(o: Any) = handleError(o as String)

            override fun success(o: Any) = handleResponse(o as String)

            fun handleError(error: String) {
                Logger2.logger.e(
                    tag = "ADPNativeSSOManager",
                    message = "error retrieving blob w/ message =  $error"
                )
                mobileAnalytics.ignoreFlagsAndString(
                    false,
                    true,
                    getSsoRealmId()
                )
                setFingerprintPromptActive(true)
                mBiometricManager.removeFedPreference(PreferenceHelper.getUserId(mSharedPreferences))
                federatedFlowCallbacks.onError(
                    SsoError.refreshBlobHttpFailure.apply {
                        analyticsMessage = error
                    }
                )
            }

            fun handleResponse(response: String) {
                Logger2.logger.d(
                    tag = "ADPNativeSSOManager",
                    message = "Refresh login response =  $response"
                )
                try {
                    val jsonResponse = JSONObject(response)
                    val nonce = jsonResponse.getString("nonce")
                    // Hashes adpGuid followed directly by the nonce; for example, adpGuid "g" and
                    // nonce "n" hash the string "gn". The result is uppercased before requestNonce
                    // sends it.
                    val hvar = Utils.sha256("$adpGuid$nonce")
                    Logger2.logger.d(
                        tag = "ADPNativeSSOManager",
                        message = "Nonce = $nonce | adpGuid = $adpGuid | hvar = $hvar"
                    )

                    requestNonce(hvar.uppercase(Locale.getDefault()), refreshBlob)
                } catch (jsonEx: JSONException) {
                    val errorMessage = jsonEx.message ?: SsoError.nonceJsonFailure.analyticsMessage
                    Logger2.logger.eWithDetail(
                        tag = "ADPNativeSSOManager",
                        msg = "Error processing the nonce!",
                        detail = errorMessage
                    )
                    federatedFlowCallbacks.onError(
                        SsoError.nonceJsonFailure.apply { analyticsMessage = errorMessage }
                    )
                } catch (algoEx: NoSuchAlgorithmException) {
                    val errorMessage =
                        algoEx.message ?: SsoError.nonceAlgorithmFailure.analyticsMessage
                    Logger2.logger.eWithDetail(
                        tag = "ADPNativeSSOManager",
                        msg = "Error processing the nonce!",
                        detail = errorMessage
                    )
                    federatedFlowCallbacks.onError(
                        SsoError.nonceAlgorithmFailure.apply { analyticsMessage = errorMessage }
                    )
                } catch (encEx: UnsupportedEncodingException) {
                    val errorMessage =
                        encEx.message ?: SsoError.nonceEncodingFailure.analyticsMessage
                    Logger2.logger.eWithDetail(
                        tag = "ADPNativeSSOManager",
                        msg = "Error processing the nonce!",
                        detail = errorMessage
                    )
                    federatedFlowCallbacks.onError(
                        SsoError.nonceEncodingFailure.apply { analyticsMessage = errorMessage }
                    )
                }
            }
        }

        val mobileSecret = mSharedPreferences.getString("mobile_secret", "")
        // The credentials are "<registrationUuid>:<mobile_secret>", Base64-encoded on one line
        // (NO_WRAP adds no line breaks); for example, "a:b" encodes to "YTpi". Reading
        // registrationUuid may itself write preferences (see its getter).
        val credentials = "$registrationUuid:$mobileSecret"
        val encodedCredentials =
            Base64.encodeToString(credentials.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

        // In this ResultCallback, onResult carries the failure text and success carries the
        // response body; both are cast to String.
        mADPNetworkManager.requestFederatedRefresh(
            runUrl,
            encodedCredentials,
            refreshBlob,
            object : ResultCallback {
                override fun onResult(o: Any) = handleError(o as String)

                override fun success(o: Any) = handleResponse(o as String)

                fun handleError(error: String) {
                    handleFederatedRequestError(error)
                }

                fun handleResponse(response: String) {
                    handleSessionResponse(response)
                }
            }
        )
    }

    /**
     * Sends hvar to runUrl. On success it loads the server session with the given refresh blob and
     * a null apiServerURL; on failure it reports nonceHttpFailure.
     */
    private fun requestNonce(hvar: String, refreshBlob: String) {
        Logger2.logger.d(tag = "ADPNativeSSOManager", message = "processFederatedNonceCall() $hvar")
        mADPNetworkManager.requestFederatedNonce(
            runUrl,
            hvar,
            object : ResultCallback {
                override fun success(o: Any) = handleResponse(o as String)

                override fun onResult(o: Any) {
                    handleError(o as String)
                }

                fun handleError(error: String) {
                    Logger2.logger.e(
                        tag = "ADPNativeSSOManager",
                        message = "error making nonce call w/ message =  $error"
                    )
                    mobileAnalytics.ignoreFlagsAndString(
                        false,
                        true,
                        getSsoRealmId()
                    )
                    // Setting fingerprintPromptActive here stops a later handleSessionResponse
                    // from storing a new encrypted blob.
                    setFingerprintPromptActive(true)
                    federatedFlowCallbacks.onError(SsoError.nonceHttpFailure)
                }

                fun handleResponse(response: String) {
                    Logger2.logger.d(tag = "ADPNativeSSOManager", message = "Nonce response =  $response")
                    mobileAnalytics.ignoreFlagsAndString(
                        true,
                        true,
                        getSsoRealmId()
                    )
                    performServerSessionCall(refreshBlob, null)
                }
            }
        )
    }

    /**
     * Parses the error body as JSON and reads GroupErrorCode and ErrorCode from it; a body that is
     * not JSON leaves both empty. If SsoError.isRetryableGroupCode accepts the group code, the
     * error goes to reportLoginFailure. Otherwise resetFederatedLogin wipes the stored federated
     * biometric data and reopens the login tab.
     */
    private fun handleFederatedRequestError(errorMessage: String) {
        Logger2.logger.e(
            tag = "ADPNativeSSOManager",
            message = "error retrieving federated request w/ message =  $errorMessage"
        )
        var groupCode = ""
        var errorCode = ""
        try {
            val errorMessageJson = JSONObject(errorMessage)
            groupCode = errorMessageJson.optString("GroupErrorCode")
            errorCode = errorMessageJson.optString("ErrorCode")
            val errorDescription = errorMessageJson.optString("ErrorDescription")
        } catch (jsonEx: JSONException) {
            Logger2.logger.eThrowable(tag = "ADPNativeSSOManager", throwable = jsonEx)
        }
        // delete the refresh blob if it exists
        if (SsoError.isRetryableGroupCode(groupCode)) {
            reportLoginFailure(groupCode, errorCode)
        } else {
            resetFederatedLogin()
        }

        // Sent in both branches, after them, with the biometric flag taken from authMethod.
        mobileAnalytics.ignoreFlagsAndString(
            false,
            authMethod == AuthState.BIOMETRIC,
            getSsoRealmId()
        )

        Logger2.logger.eThrowable(
            tag = "ADPNativeSSOManager",
            throwable = Throwable(errorMessage)
        )
    }

    /**
     * Returns the realm stored by persistSessionResponse. It is null until a session response
     * carries one, and null again after a response comes without one.
     */
    fun getSsoRealmId(): String? =
        mSharedPreferences.getString("sso_realm_id", null)

    /**
     * Entry point for the redirect URI that ends the Custom Tab login. It reads the query
     * parameters sessionId, ErrorCode, GroupErrorCode and mf_transactionid; only the first
     * matching branch of the when below runs.
     */
    fun handleFederatedIntent(dataUri: Uri) {
        val sessionId = dataUri.getQueryParameter("sessionId")
        val errorCode = dataUri.getQueryParameter("ErrorCode")
        val groupErrorCode = dataUri.getQueryParameter("GroupErrorCode")
        val transactionId = dataUri.getQueryParameter("mf_transactionid")
        Logger2.logger.i(
            tag = "ADPNativeSSOManager",
            message = "handleFederatedIntent() | dataUri = $dataUri"
        )
        // A sessionId is accepted only when mf_transactionid equals SessionManager.getSessionId(),
        // which buildFederatedClientUrl() put on the login URL. Missing or mismatched ids are
        // reported to analytics, but the checks below still run.
        val transactionMatches =
            !transactionId.isNullOrBlank() && transactionId == SessionManager.getSessionId()
        if (transactionId.isNullOrBlank()) {
            mobileAnalytics.ignoreTransaction(
                getSsoRealmId(),
                SessionManager.getSessionId()
            )
            Logger2.logger.w(
                tag = "ADPNativeSSOManager",
                message = "handleFederatedIntent() dataUri missing transaction ID"
            )
        } else if (transactionId != SessionManager.getSessionId()) {
            mobileAnalytics.logInvalidTransactionId(
                getSsoRealmId(),
                transactionId,
                SessionManager.getSessionId()
            )
            Logger2.logger.w(
                tag = "ADPNativeSSOManager",
                message = "handleFederatedIntent() invalid transaction ID"
            )
        }
        when {
            // Only this branch continues the login, by exchanging the sessionId through
            // processSessionId.
            sessionId != null && transactionMatches -> {
                customTabOpened = false
                // Marks the tab as returned so checkForLoginCancel does not report this
                // completion as a cancel.
                customTabReturned = true
                processSessionId(sessionId)
            }

            // A sessionId whose transaction id is missing or different is dropped. Here and in the
            // two branches below, customTabOpened and customTabReturned keep their values, so a
            // later checkForLoginCancel still reports webViewClosed if a tab was open.
            sessionId != null ->
                Logger2.logger.w(
                    tag = "ADPNativeSSOManager",
                    message = "View action intent with a sessionId not matching the current transaction ignored!"
                )

            // Reached only without a sessionId. Retryable group codes are reported as a login
            // failure; any other code falls through to the log-only branch.
            SsoError.isRetryableGroupCode(groupErrorCode) -> {
                reportLoginFailure(groupErrorCode, errorCode)
            }

            else ->
                Logger2.logger.w(
                    tag = "ADPNativeSSOManager",
                    message = "View action intent handled without a valid sessionId or errorCode!"
                )
        }
    }

    /**
     * Exchanges the redirect's sessionId, together with registrationUuid, at runUrl for the
     * session response. Both outcomes use the same handlers as refreshLogin.
     */
    private fun processSessionId(sessionId: String) {
        Logger2.logger.i(
            tag = "ADPNativeSSOManager",
            message = "processFederatedSessionId() sessionId = $sessionId"
        )
        val callback = object : ResultCallback {
            override fun onResult(o: Any) = handleError(o as String)

            override fun success(o: Any) = handleResponse(o as String)

            fun handleError(error: String) {
                handleFederatedRequestError(error)
            }

            fun handleResponse(response: String) {
                handleSessionResponse(response)
            }
        }
        mADPNetworkManager.requestFederatedSession(runUrl, sessionId, registrationUuid, callback)
    }

    /**
     * Null codes are replaced only in the SsoError: the group becomes "00" and the error code
     * becomes empty. So (null, null) yields SsoError("00", "", "Federated login failed with code:
     * "), while logNetworkError below receives the raw values, nulls included.
     */
    private fun reportLoginFailure(groupCode: String?, errorCode: String?) {
        val resolvedGroupCode = groupCode ?: "00"
        val resolvedErrorCode = errorCode ?: ""
        federatedFlowCallbacks.onError(
            SsoError(
                resolvedGroupCode,
                resolvedErrorCode,
                "Federated login failed with code: $resolvedErrorCode"
            )
        )
        val ssoRealmId = mSharedPreferences.getString("sso_realm_id", null)
        val sessionId = SessionManager.getSessionId()
        mobileAnalytics.logNetworkError(groupCode, errorCode, ssoRealmId, sessionId)
    }

    fun setFingerprintNoThanks(noThanks: Boolean? = false) {
        mSharedPreferences.edit().putBoolean("fed_fingerprint_no_thanks", true).apply()
        if (noThanks == false) {
            federatedFlowCallbacks.onNoThanks()
        }
    }

    /**
     * Sets fingerprintPromptActive and stores false under fed_fingerprint_no_thanks, which lets
     * shouldPromptFingerprint return true again. resetFederatedLogin calls it before the login tab
     * reopens.
     */
    fun markFingerprintNoThanks() {
        fingerprintPromptActive = true
        mSharedPreferences.edit().putBoolean("fed_fingerprint_no_thanks", false).apply()
    }

    private fun saveFederatedVersion(version: String) {
        mSharedPreferences.edit().putString("federated_version", version).apply()
        federatedVersion = version
    }

    /**
     * Handles the session response from processSessionId or refreshLogin in three steps. It
     * persists the settings, stores the new refresh blob encrypted under "FED2" when allowed, and
     * then loads the server session from the returned apiServerURL.
     */
    private fun handleSessionResponse(response: String) {
        Logger2.logger.d(
            tag = "ADPNativeSSOManager",
            message = "SSOSessionRequest response received"
        )
        try {
            val sessionResponse = mGson.fromJson(response, NativeSsoSessionResponse::class.java)
            // Settings are persisted before the refreshBlob check, so a response without a blob
            // still updates mobile_secret, sso_api_server_url and sso_realm_id.
            helper.persistSessionResponse(
                response = sessionResponse,
                sharedPreferences = mSharedPreferences
            )
            // A missing blob becomes a NullPointerException so it ends in the catch below, which
            // logs and reports it, and no server session call is made.
            if (sessionResponse.refreshBlob == null) throw NullPointerException("SSOResponse refreshBlob is Null!")
            // The blob is encrypted again only when biometrics are supported,
            // fingerprintPromptActive is false and a user id is stored. Otherwise no stored
            // encrypted data is touched.
            if (isBiometricSupported(mContext) && !fingerprintPromptActive) {
                val userId = PreferenceHelper.getUserId(mSharedPreferences)
                if (userId != null) {
                    Logger2.logger.d(
                        tag = "ADPNativeSSOManager",
                        message = "Encrypting NEW refreshBlob for $userId"
                    )
                    try {
                        // An IllegalStateException from storing is logged, and the login still
                        // goes on to the server session call.
                        mBiometricManager.storeEncryptedData(sessionResponse.refreshBlob, userId, "FED2")
                    } catch (ex: IllegalStateException) {
                        Logger2.logger.eThrowable(tag = "ADPNativeSSOManager", throwable = ex)
                    }
                }
            }

            performServerSessionCall(sessionResponse.refreshBlob, sessionResponse.apiServerURL)
            // Runs as soon as performServerSessionCall returns; on the coroutine path, that is
            // before the server session has arrived.
            mobileAnalytics.ignoreFlagsAndString(
                true,
                authMethod == AuthState.BIOMETRIC,
                getSsoRealmId()
            )
        } catch (ex: JSONException) {
            // A JSONException is only logged; unlike the two catches below, it sends no onError.
            Logger2.logger.eThrowable(tag = "ADPNativeSSOManager", throwable = ex)
        } catch (ex: JsonParseException) {
            Logger2.logger.eThrowable(tag = "ADPNativeSSOManager", throwable = ex)
            federatedFlowCallbacks.onError(
                SsoError.serverSessionJsonFailure.apply {
                    analyticsMessage = ex.message ?: SsoError.serverSessionJsonFailure.analyticsMessage
                }
            )
        } catch (ex: NullPointerException) {
            Logger2.logger.eThrowable(tag = "ADPNativeSSOManager", throwable = ex)
            federatedFlowCallbacks.onError(
                SsoError.serverSessionJsonFailure.apply {
                    analyticsMessage = ex.message ?: SsoError.serverSessionJsonFailure.analyticsMessage
                }
            )
        }
    }

    /**
     * Base URL for the federated calls: federatedUrl without its run parameter, so
     * "<base>?run=true" becomes "<base>". A blank federatedUrl is returned unchanged. It is
     * recomputed on every read, so setFederatedClientUrl takes effect at once.
     */
    private val runUrl: String
        get() =
            when (true) {
                federatedUrl.isNotBlank() -> helper.removeQueryParameter(federatedUrl, "run")
                else -> federatedUrl
            }

    /**
     * Identifier sent with mobile_secret in the federated calls. When the check passes, it returns
     * the stored registration_uuid. If none is stored, it removes mobile_secret and stores a new
     * random UUID, so the old secret is not kept with the new id. Any read may therefore write
     * preferences.
     */
    private val registrationUuid: String
        get() =
            when (true) {
                (mSharedPreferences.getString("mobile_secret", "") != null) -> mSharedPreferences.getString(
                    "registration_uuid",
                    null
                ) ?: run {
                    mSharedPreferences.edit().remove("mobile_secret").apply()
                    generateRegistrationUuid()
                }

                else -> generateRegistrationUuid()
            }

    /**
     * Stores a random version-4 UUID string under registration_uuid and returns it; each call
     * overwrites the previous value.
     */
    private fun generateRegistrationUuid(): String {
        val newUuid = UUID.randomUUID().toString()
        mSharedPreferences.edit().putString("registration_uuid", newUuid).apply()
        return newUuid
    }

    /**
     * Wipes the federated biometric setup for the stored user: the preference, the "FED2" key and
     * the splash flag. It then clears the no-thanks flag and starts the login in the Custom Tab
     * again. The user id is passed on without a null check.
     */
    private fun resetFederatedLogin() {
        // Delete the refresh blob if an error was returned.
        val userId = PreferenceHelper.getUserId(mSharedPreferences)
        mBiometricManager.removeFedPreference(userId)
        mBiometricManager.removeFedKey(userId)
        mBiometricManager.resetSplashFlag()
        markFingerprintNoThanks()
        openOAuthLoginChrome(mContext)
    }

    /**
     * True only for a non-null user id that has its fingerprint preference on and has credentials
     * stored under the right key. That key is "FED2" when the last login type for the current
     * environment is FEDERATED, and empty otherwise.
     */
    fun isFingerprintEnabled(userId: String?): Boolean =
        if (userId != null) {
            run {
                val loginUser = AuthManagerBase.getLoginUserType(
                    mSharedPreferences,
                    mSessionManager.getEnvironment().envName
                )
                PreferenceHelper.isFingerprintAuthEnabled(userId, mSharedPreferences) &&
                    mBiometricManager.hasCredentials(
                        userId,
                        if (loginUser == LoginUserType.FEDERATED) "FED2" else ""
                    )
            }
        } else {
            false
        }

    /**
     * Shows the biometric prompt that decrypts the "FED2" blob and, on success, starts
     * refreshLogin with it. The success event is tracked once the refresh request is sent, not
     * when the login finishes. Both BiometricException cases report biometricCancelled, but only
     * the non-cancel case clears fingerprintPromptActive.
     */
    suspend fun authenticateWithFingerprint(
        title: String? = null,
        subTitle: String? = null,
        description: String? = null,
        source: String?
    ) {
        Logger2.logger.d(tag = "ADPNativeSSOManager", message = "openFingerprintAuthenticationDialog()")
        val userId = PreferenceHelper.getUserId(mSharedPreferences)
        try {
            val blob = mBiometricManager.displayBiometricAuthFederatedPrompt(
                mContext,
                userId,
                "FED2",
                title,
                subTitle,
                description
            )
            Logger2.logger.d(
                tag = "ADPNativeSSOManager",
                message = "Unencrypted refresh blob retrieved"
            )
            // The prompt's result is cast to String and sent as the refresh blob.
            refreshLogin(blob as String)
            biometricAnalyticsLogger.trackAuthenticationSuccess(
                biometricType = "Fingerprint",
                signinType = "Federated",
                biometricLocation = source.orEmpty()
            )
        } catch (ex: BiometricException) {
            if (ex.isCanceled()) {
                Logger2.logger.d(
                    tag = "ADPNativeSSOManager",
                    message = "Fingerprint Completed with null blob"
                )
                biometricAnalyticsLogger.trackAuthenticationCancelled(
                    "Fingerprint Completed with null blob",
                    ex.errorCode,
                    biometricType = "Fingerprint",
                    signinType = "Federated",
                    biometricLocation = source.orEmpty()
                )
                federatedFlowCallbacks.onError(SsoError.biometricCancelled)
            } else {
                fingerprintPromptActive = false
                biometricAnalyticsLogger.trackAuthenticationFailed(
                    ex.errorDescription,
                    ex.errorCode,
                    biometricType = "Fingerprint",
                    signinType = "Federated",
                    biometricLocation = source.orEmpty()
                )
                federatedFlowCallbacks.onError(SsoError.biometricCancelled)
            }
        } catch (ex: GeneralSecurityException) {
            Logger2.logger.e(
                tag = "ADPNativeSSOManager",
                message = "Biometric auth exception thrown: ${ex.message}"
            )
            biometricAnalyticsLogger.trackAuthenticationFailed(
                action = "Biometric auth exception thrown: ${ex.message}",
                errorCode = null,
                biometricType = "Fingerprint",
                signinType = "Federated",
                biometricLocation = source.orEmpty()
            )
            val stacktrace = ExceptionUtils.getStackTrace(ex)
            // When the stack trace mentions that face-manager class, the settings dialog is shown
            // and no onError is sent.
            if (stacktrace.contains("android.bio.face.SemBioFaceManager")) {
                BiometricManager.showAdjustSettingsDialog(mContext, mLocalizationManager)
            } else {
                fingerprintPromptActive = false
                federatedFlowCallbacks.onError(SsoError.biometricFailed)
            }
        }
    }

    /**
     * Opens the federated login page in a Custom Tab. If the client URL does not parse as
     * absolute, empty included, it reports webViewClosed and logs out through mADPAuthManager
     * instead.
     */
    fun openOAuthLoginChrome(context: Activity) {
        val federatedClientUri = Uri.parse(buildFederatedClientUrl())
        if (!federatedClientUri.isAbsolute) {
            Logger2.logger.eThrowable(
                tag = "ADPNativeSSOManager",
                throwable = Throwable("FederatedClientURL is invalid when calling openOAuthLoginChrome()!!!")
            )
            federatedFlowCallbacks.onError(SsoError.webViewClosed)
            mADPAuthManager.logOutAndRestart()
            return
        }
        if (!buildFederatedClientUrl().contains("mf_transactionid")) {
            val url = helper.appendQueryParameter(
                buildFederatedClientUrl(),
                "mf_transactionid",
                SessionManager.getSessionId()
            )
            setFederatedClientUrl(url)
        }
        Logger2.logger.d(
            tag = "ADPNativeSSOManager",
            message = "openOAuthLoginChrome() with url = ${buildFederatedClientUrl()}"
        )

        // Both toolbar colors come from the same resource.
        val colorParams = CustomTabColorSchemeParams.Builder()
            .setToolbarColor(ContextCompat.getColor(mContext, ColorResourceIds.toolbarColor))
            .setSecondaryToolbarColor(ContextCompat.getColor(mContext, ColorResourceIds.toolbarColor))
            .build()

        // customTabsSession may still be null if the service has not connected yet; the builder
        // then makes an intent without a session.
        val customTabsIntent = CustomTabsIntent.Builder(customTabsSession)
            .setDefaultColorSchemeParams(colorParams)
            .setStartAnimations(
                context,
                AttrResourceIds.attrSecondary,
                AttrResourceIds.attrTertiary
            )
            .setShareState(CustomTabsIntent.SHARE_STATE_OFF)
            .setShowTitle(true)
            .setInstantAppsEnabled(false)
            .setUrlBarHidingEnabled(false)
            .setExitAnimations(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            .build()

        val uriString = String.format("android-app://%s", packageNameToUse)
        val referrerUri = Uri.parse(uriString)
        Logger2.logger.d(tag = "ADPNativeSSOManager", message = "referrerUri = $referrerUri")
        CustomTabsHelper.addKeepAliveExtra(mContext, customTabsIntent.intent)
        // Assigning flags replaces every flag already set on the intent with
        // FLAG_ACTIVITY_CLEAR_TOP alone.
        customTabsIntent.intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        customTabsIntent.intent.putExtra(Intent.EXTRA_REFERRER, referrerUri)
        // Both flags are set before launch. When the user comes back, checkForLoginCancel can
        // then tell a closed tab (opened, not returned) from a redirect handled by
        // handleFederatedIntent.
        customTabOpened = true
        customTabReturned = false
        // Launches the uri that was parsed at the top of this method.
        CustomTabsLauncher.launch(
            context = context,
            customTabsIntent = customTabsIntent,
            uri = federatedClientUri,
            onLaunchViewIntent = ::launchViewIntent
        )
    }

    /**
     * Loads the server session once a refresh blob is known. It turns the loading state off,
     * starts WelcomeScreenTimings and a perf trace, then uses mSessionConfigManager when
     * featureManager.useMobileConfigApi() is true and mADPAuthManager.fetchServerSession
     * otherwise. Both paths save the blob as mSessionManager.sessionLabel, which
     * enableFederatedFingerprintAuthentication reads later, and both map failures to the same
     * SsoError values.
     */
    fun performServerSessionCall(
        refreshBlob: String?,
        apiServerURL: String?,
        callback: ((ServerSession?) -> Unit)? = null
    ) {
        Logger2.logger.d(
            tag = "ADPNativeSSOManager",
            message = "performServerSessionCall() apiServerURL = $apiServerURL"
        )
        federatedFlowCallbacks.setLoading(false)

        WelcomeScreenTimings(mAnalyticsManager, mSharedPreferences).start()

        val trace = AuthPerfTracker.startFetchServerSessionTrace()
        if (featureManager.useMobileConfigApi()) {
            // This path runs on Dispatchers.Default, so onSessionReady, onError and callback are
            // called off the main thread.
            coroutineScope.launch {
                try {
                    val response = mSessionConfigManager.getServerSession(apiServerURL)
                    if (response != null) {
                        with(AuthPerfTracker) { trace.finishLoginTrace(true) }
                        // With a null refreshBlob, neither sessionLabel nor the encryption key is
                        // updated, but onSessionReady is still called.
                        refreshBlob?.let { token ->
                            mSessionManager.sessionLabel = token
                            response.userID?.let {
                                PreferenceHelper.saveEncryptionKey(it, mSharedPreferences, null)
                            }
                        }
                        federatedFlowCallbacks.onSessionReady(response, refreshBlob)
                    } else {
                        // A null response counts as a failed trace and as serverSessionEmpty;
                        // callback still receives the null below.
                        with(AuthPerfTracker) { trace.finishLoginTrace(false) }
                        federatedFlowCallbacks.onError(SsoError.serverSessionEmpty)
                    }
                    // callback runs after a session and after a null response, but not when the
                    // call throws.
                    callback?.invoke(response)
                } catch (ex: Exception) {
                    with(AuthPerfTracker) { trace.finishLoginTrace(false) }
                    val ssoError = SsoError.serverSessionNoNetworkError.apply {
                        analyticsMessage = ex.message
                            ?: SsoError.serverSessionNoNetworkError.analyticsMessage
                    }
                    // The first matching case wins. A JSONException gives
                    // serverSessionJsonFailure, and a message exactly "SERVER_SESSION_EMPTY" gives
                    // serverSessionEmpty. An ADPVolleyError is converted by buildSsoError, and
                    // anything else gives serverSessionNoNetworkError with the exception's
                    // message.
                    val finalError =
                        if (ex is JSONException) {
                            SsoError.serverSessionJsonFailure.apply {
                                analyticsMessage =
                                    ex.message ?: SsoError.serverSessionJsonFailure.analyticsMessage
                            }
                        } else if (ex.message == "SERVER_SESSION_EMPTY") {
                            SsoError.serverSessionEmpty.apply {
                                analyticsMessage = ex.message
                                    ?: SsoError.serverSessionEmpty.analyticsMessage
                            }
                        } else if (ex is ADPVolleyError) {
                            mADPAuthManager.buildSsoError(ex)
                        } else {
                            ssoError
                        }
                    federatedFlowCallbacks.onError(finalError)
                }
            }
        } else {
            // On the callback path, onResult carries an Exception and success carries a
            // ServerSession; errors are mapped as in the coroutine branch.
            mADPAuthManager.fetchServerSession(
                apiServerURL,
                object : ResultCallback {
                    override fun onResult(o: Any) = onSessionError(o as Exception)
                    override fun success(o: Any) = onSessionReceived(o as ServerSession)

                    fun onSessionError(error: Exception) {
                        with(AuthPerfTracker) { trace.finishLoginTrace(false) }
                        val ssoError = SsoError.serverSessionNoNetworkError.apply {
                            analyticsMessage =
                                error.message ?: SsoError.serverSessionNoNetworkError.analyticsMessage
                        }
                        val finalError =
                            if (error is JSONException) {
                                SsoError.serverSessionJsonFailure.apply {
                                    analyticsMessage =
                                        error.message ?: SsoError.serverSessionJsonFailure.analyticsMessage
                                }
                            } else if (error.message == "SERVER_SESSION_EMPTY") {
                                SsoError.serverSessionEmpty.apply {
                                    analyticsMessage =
                                        error.message ?: SsoError.serverSessionEmpty.analyticsMessage
                                }
                            } else if (error is ADPVolleyError) {
                                mADPAuthManager.buildSsoError(error)
                            } else {
                                ssoError
                            }
                        federatedFlowCallbacks.onError(finalError)
                        // Unlike the coroutine path, callback receives null after a failure here.
                        callback?.invoke(null)
                    }

                    fun onSessionReceived(response: ServerSession) {
                        with(AuthPerfTracker) { trace.finishLoginTrace(true) }
                        refreshBlob?.let { token ->
                            mSessionManager.sessionLabel = token
                            response.userID?.let {
                                PreferenceHelper.saveEncryptionKey(it, mSharedPreferences, null)
                            }
                        }
                        federatedFlowCallbacks.onSessionReady(response, refreshBlob)
                        callback?.invoke(response)
                    }
                }
            )
        }
    }

    /**
     * Stores the version, then the client URL, then the client id; the URL setter also resets
     * federatedUrl, which changes runUrl.
     */
    fun setFederatedConfig(version: String, clientUrl: String, clientId: String) {
        saveFederatedVersion(version)
        setFederatedClientUrl(clientUrl)
        setFederatedClientId(clientId)
    }

    /**
     * Sets both federatedUrl and federatedClientUrl to the raw value. Example: "<base>?run=true"
     * makes runUrl "<base>" and buildFederatedClientUrl()
     * "<base>?run=true&mf_transactionid=<session id>".
     */
    fun setFederatedClientUrl(value: String) {
        Logger2.logger.d(
            tag = "ADPNativeSSOManager",
            message = "Setting federatedClientURL with: $value"
        )
        mSharedPreferences.edit().putString("fed_client_url", value).apply()
        federatedUrl = value
        federatedClientUrl = value
    }

    fun setFederatedClientId(value: String) {
        mSharedPreferences.edit().putString("fed_client_id", value).apply()
        federatedClientId = value
    }

    fun setFingerprintPromptActive(value: Boolean) {
        fingerprintPromptActive = value
    }

    fun isFingerprintPromptActive(): Boolean = fingerprintPromptActive

    fun setAuthMethod(inputAuthMethod: AuthState?) {
        authMethod = inputAuthMethod
    }

    fun getAuthMethod(): AuthState? = authMethod

    /**
     * Asks the connected browser to preload uri; returns false while there is no session.
     */
    fun handleRedirectUri(uri: Uri): Boolean =
        customTabsSession?.mayLaunchUrl(uri, null, null) ?: false

    /**
     * Records FEDERATED as the last login type, then picks the federated config from the app
     * environment name. Several names share one config; for example, "UAT" gets the same values as
     * "IAT", and any name not listed takes the else branch.
     */
    fun configureForEnvironment() {
        PreferenceHelper.saveLastLoginUserType(mSharedPreferences, LoginUserType.FEDERATED)
        val environment = EnvironmentResolver.getAppEnvironment(mSharedPreferences).envName
        // Each client URL carries run=true; runUrl strips it for the API calls, while
        // buildFederatedClientUrl keeps it for the login page.
        when (environment) {
            "IAT",
            "UAT" -> setFederatedConfig(
                "v2",
                "https://fed-iat.sso.example/oauth/client/v2/CLIENT_KEY_PLACEHOLDER?run=true",
                "CLIENT_ID_PLACEHOLDER"
            )

            "PREDIT",
            "DIT" -> setFederatedConfig(
                "v2",
                "https://fed-dit.sso.example/oauth/client/v2/CLIENT_KEY_PLACEHOLDER?run=true",
                "CLIENT_ID_PLACEHOLDER"
            )

            "PREFIT",
            "FIT",
            "IPE",
            "PEN" -> setFederatedConfig(
                "v2",
                "https://fed-fit.sso.example/oauth/client/v2/CLIENT_KEY_PLACEHOLDER?run=true",
                "CLIENT_ID_PLACEHOLDER"
            )

            else -> setFederatedConfig(
                "v2",
                "https://fed.sso.example/oauth/client/v2/CLIENT_KEY_PLACEHOLDER?run=true",
                "CLIENT_ID_PLACEHOLDER"
            )
        }
    }

    /**
     * True only when there is a user id, biometrics are supported, fed_fingerprint_no_thanks is
     * not set, and fingerprint login is not yet enabled for that user. markFingerprintNoThanks
     * stores false under that flag, and setFingerprintNoThanks stores true.
     */
    fun shouldPromptFingerprint(userId: String?): Boolean =
        userId != null &&
            isBiometricSupported(mContext) &&
            !mSharedPreferences.getBoolean("fed_fingerprint_no_thanks", false) &&
            !isFingerprintEnabled(userId)

    /**
     * The stored prompt count must be below 3: a count of 2 still allows the prompt, and 3 does
     * not. This class only reads the count.
     */
    fun shouldShowOneLoginPrompt(userId: String?): Boolean =
        userId != null &&
            mSharedPreferences.getLong("one_login_prompt_count_long", 0L) < 3 &&
            isBiometricSupported(mContext) &&
            !isFingerprintEnabled(userId) &&
            mAimSdkHelper.isOlpEnabled()

    /** Binds the browser's Custom Tabs service again after [stop]. */
    fun start() {
        // Binds only when not already bound; a failed bind leaves customTabBound false, so the
        // next start() tries again.
        if (!customTabBound && packageNameToUse != null) {
            val connection = CustomTabConnection(this)
            customTabBound = CustomTabsClient.bindCustomTabsService(mContext, packageNameToUse, connection)
            customTabConnection = connection
        }
    }

    fun stop() = unbindCustomTabService()

    /**
     * Does nothing when no connection was ever made. customTabConnection itself is kept, and
     * start() replaces it on its next bind.
     */
    fun unbindCustomTabService() {
        customTabConnection?.let { connection ->
            Logger2.logger.d(tag = "ADPNativeSSOManager", message = "CustomTabService unbinding!")
            if (customTabBound) {
                mContext.unbindService(connection)
                customTabBound = false
            }
            // The client and session are cleared even when the bind had failed.
            customTabsClient = null
            customTabsSession = null
        }
    }

    // Client URL with the current transaction id appended when a client URL is set
    fun buildFederatedClientUrl(): String =
        when (true) {
            (federatedClientUrl.isNotBlank()) ->
                helper.appendQueryParameter(
                    federatedClientUrl,
                    "mf_transactionid",
                    SessionManager.getSessionId()
                )

            else -> federatedClientUrl
        }

    fun declineFingerprintPrompt() {
        setFingerprintNoThanks(true)
    }

    /**
     * Reports webViewClosed only if a tab was opened and no matching redirect came back. It then
     * clears customTabOpened, so a second call does not report the same tab again.
     */
    fun checkForLoginCancel() {
        Logger2.logger.d(tag = "ADPNativeSSOManager", message = "checkForLoginCancel()")
        if (customTabOpened && !customTabReturned) {
            Logger2.logger.d(tag = "ADPNativeSSOManager", message = "Custom Tab cancelled by user")
            federatedFlowCallbacks.onError(SsoError.webViewClosed)
            customTabOpened = false
        }
    }

    /**
     * Warmup and session creation run on coroutineScope, and the fields are set only after warmup
     * returns, so openOAuthLoginChrome may run before customTabsSession exists.
     */
    override fun onServiceConnected(client: CustomTabsClient) {
        val clientRef = client

        coroutineScope.launch {
            val didWarmUp = clientRef.warmup(0L)

            Logger2.logger.d(
                tag = "ADPNativeSSOManager",
                message = "onCustomTabsServiceConnected() didWarmUp = $didWarmUp"
            )

            customTabsClient = clientRef
            customTabsSession = clientRef.newSession(null)
        }
    }

    /**
     * Only the client is cleared; customTabsSession and customTabBound keep their values.
     */
    override fun onServiceDisconnected() {
        Logger2.logger.d(tag = "ADPNativeSSOManager", message = "onServiceDisconnected()")
        customTabsClient = null
    }

    /**
     * Turns on fingerprint login for the signed-in user. It encrypts the refresh blob saved as
     * mSessionManager.sessionLabel under "FED2", the key that authenticateWithFingerprint
     * decrypts. Afterwards, onNoThanks is called only when mAimSdkHelper.isOlpEnabled() is false.
     */
    fun enableFederatedFingerprintAuthentication() {
        val serverSession = mSessionManager.getServerSession()
        val refreshBlob = mSessionManager.sessionLabel
        Logger2.logger.d(
            tag = "ADPNativeSSOManager",
            message = "Opening biometric prompt to encyrpt the refreshBlob"
        )
        serverSession?.userID?.let { userId ->
            mBiometricManager.storeEncryptedData(refreshBlob, userId, "FED2")
            PreferenceHelper.setFingerprintAuthEnabled(
                mSharedPreferences,
                userId,
                isEnabled = true
            )
            biometricAnalyticsLogger.trackPreferenceChanged(
                label = "Enable",
                biometricType = "Fingerprint",
                signinType = "Federated",
                biometricLocation = "SignIn"
            )
            if (!mAimSdkHelper.isOlpEnabled()) {
                federatedFlowCallbacks.onNoThanks()
            }
        }
        // Logs an error when there is no server session or no user id; nothing is stored in that
        // case.
        serverSession?.userID ?: Logger2.logger.e(
            tag = "ADPNativeSSOManager",
            message = "Null userID in enableFederatedFingerprintAuthentication, cannot proceed to termsAccepted"
        )
    }
}
