package com.welnolor.nexo.aimandroidsdk.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.welnolor.nexo.aimandroidsdk.R
import com.welnolor.nexo.aimandroidsdk.util.SignInException
import core.AimSdk
import core.HostValidator
import olp.AuthResult
import olp.OlpCallback
import olp.OlpKeys
import olp.OlpQueryParam
import token.TokenService
import response.TokenResponse
import storage.Storage
import auth.AuthListener
import auth.SdkHolder
import auth.TokenCallback

/**
 * Activity that receives the OLP redirect, extracts its query parameters
 * and delivers the authentication result to the registered listener.
 */
class SchemeActivity : AppCompatActivity() {
    /**
     * These fields live in the companion, so they outlast any SchemeActivity instance. A result
     * still reaches the listener after the activity that started the fetch has finished.
     */
    companion object {
        /**
         * Whether the result of the authentication process may still be delivered to the listeners.
         */
        private var notificationActive: Boolean = false

        /**
         * The listeners that will receive the result when the authentication process is finished.
         */
        private var listeners: MutableList<AuthListener> = ArrayList()

        /**
         * The accessor to the notification state.
         * @return Whether the result may still be delivered to the listeners.
         */
        fun getNotificationActive(): Boolean {
            return notificationActive
        }

        /**
         * Stores the notification state.
         * @param value Whether the result may be delivered to the listeners.
         */
        fun setNotificationActive(value: Boolean) {
            notificationActive = value
        }

        /**
         * Passes the result of an authentication flow to the first listener
         * when the notification is active.
         * After passing it clears the active/available listeners.
         * @param data The result of the authentication flow.
         * @param error The error of the authentication flow.
         */
        private fun dispatchToListener(data: AuthResult?, error: SignInException?) {
            // Results are dropped while notification is inactive. Callers post this dispatch at
            // once and the release 750 ms later, so the dispatch runs first, while still active.
            if (!listeners.isEmpty() && getNotificationActive()) {
                val listener: AuthListener = listeners.get(0)
                listener.onResult(data, error)
                // Only the head listener, which is the most recently added one, gets the result.
                // All other listeners are discarded without being notified.
                listeners.clear()
            }
        }

        /**
         * Marks the notification as active and passes the result of an authentication flow
         * to the first listener.
         * After passing it clears the active/available listeners.
         * @param data The result of the authentication flow.
         * @param error The error of the authentication flow.
         */
        fun deliverResult(data: AuthResult?, error: SignInException?) {
            // Reactivating first makes this delivery independent of any earlier release.
            setNotificationActive(true)
            if (!listeners.isEmpty()) {
                val listener: AuthListener = listeners.get(0)
                listener.onResult(data, error)
                listeners.clear()
            }
        }

        /**
         * A factory method to easily create the intent that will be
         * used to launch this activity.
         * @param context The context used in the operation.
         * @param uri The URI that will be added to the intent.
         */
        fun createIntent(context: Context, uri: Uri): Intent {
            val intent: Intent = Intent(context, SchemeActivity::class.java)
            intent.setData(uri)
            // NO_HISTORY keeps the activity off the back stack once the user leaves it. SINGLE_TOP
            // with CLEAR_TOP reuses an instance already on top instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }

        /**
         * A method that adds a listener to the head of the listeners.
         *
         * @param newListener The listener that will receive the result of the authentication flow.
         */
        fun addListener(newListener: AuthListener): Unit {
            listeners.add(0, newListener)
        }
    }

    /**
     * Extracts the OLP query parameters from the redirect URI and reports them to the callback.
     */
    private fun handleOlpResponse(uri: Uri, callback: OlpCallback): Unit {
        val sessionId: String = uri.getQueryParameter("sessionId") ?: ""
        var nextHost: String = uri.getQueryParameter("apiHost")?.replace("https://", "") ?: ""
        val transactionId: String = uri.getQueryParameter("transaction_id") ?: ""
        val ostate: String? = uri.getQueryParameter("ostate")
        // Only seven characters of the host, session id and ostate are logged. The transaction id
        // is logged in full.
        Log.d("AIM-SDK", "OLP next host returned: " + nextHost.take(7))
        Log.d("AIM-SDK", "OLP sessionId returned: " + sessionId.takeLast(7))
        Log.d("AIM-SDK", "OLP transactionId returned: " + transactionId)
        Log.d("AIM-SDK", "OLP ostate query param: " + ostate?.takeLast(7))
        // The host is checked first, so an unaccepted host is reported even when a session id or
        // OLP error codes are present.
        if (!HostValidator.instance.isAllowed(nextHost))
            callback.onFailure(SignInException.ProviderErrors.hostNameErrorMapper.invoke(nextHost))
        else if (sessionId.isBlank()) {
            // Both codes must be present and numeric; otherwise the generic unknown OLP error is
            // reported.
            val groupErrorCode: Int? = uri.getQueryParameter("GroupErrorCode")?.toIntOrNull()
            val errorCode: Int? = uri.getQueryParameter("ErrorCode")?.toIntOrNull()
            if (groupErrorCode != null && errorCode != null) {
                val e: SignInException = SignInException.ProviderErrors.olpErrorMapper.invoke(groupErrorCode, errorCode)
                callback.onFailure(e)
            } else
                callback.onFailure(SignInException.ProviderErrors.unknownOlpError())
        } else {
            // Restores the scheme stripped above, giving the base URI the session is fetched from.
            val uri: Uri = Uri.parse("https://" + nextHost)
            val olpQueryParam: OlpQueryParam = OlpQueryParam(sessionId, uri, transactionId, ostate)
            callback.onSuccess(olpQueryParam)
        }
    }

    /**
     * Priority initialization of the activity.
     * @param savedInstanceState The state of the activity that might be returned.
     */
    override fun onCreate(savedInstanceState: Bundle?): Unit {
        super.onCreate(savedInstanceState)
        notificationActive = true
        setContentView(R.layout.activity_scheme)
        // A redirect without data is handled as one with no query parameters.
        val data: Uri = getIntent().data ?: Uri.EMPTY
        Log.d("AIM-SDK", "Success when returning from OLP.")
        handleOlpResponse(data, object : OlpCallback {
            override fun onFailure(e: SignInException) {
                postReleaseDelayed()
                Log.i("AIM-SDK", "SchemeActivity OLP exception when extract query parameters. " + e)
                // Posting delivers the error on the main thread after this callback returns.
                Handler(Looper.getMainLooper()).post { dispatchToListener(AuthResult(null), e) }
            }

            override fun onSuccess(olpQueryParam: OlpQueryParam) {
                // Any previous session is cleared before the new one is fetched.
                SdkHolder.instance.sessionStore().clear()
                Log.d("AIM-SDK:  ", "Success when extracting query parameters from OLP response.")
                val returnedOState: String? = olpQueryParam.ostate
                // The stored ostate mirrors the latest response: it is saved when present and
                // removed when absent.
                if (returnedOState !== null) {
                    Log.d("AIM-SDK:  ", "Saving the received ostate query parameter: " + returnedOState.takeLast(7))
                    Storage.instance.save(OlpKeys.O_STATE, returnedOState)
                } else {
                    Log.d("AIM-SDK:  ", "Query parameter ostate was not present from OLP response, trying to erase any state data from storage.")
                    Storage.instance.remove(OlpKeys.O_STATE)
                }
                TokenService().fetchSession(olpQueryParam.uri, olpQueryParam.sessionId, RefreshTokenCallback(this@SchemeActivity))
            }
        })
        // This runs as soon as handleOlpResponse returns, usually before the token fetch
        // completes. Delivery goes through the companion, not this instance.
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Releases the notification after a short delay.
     */
    private fun postReleaseDelayed(): Unit {
        Handler(Looper.getMainLooper()).postDelayed({
            Log.i("AIM-SDK", "Releasing external notification")
            notificationActive = false
        }, 750)
    }

    /**
     * Receives the tokens fetched with the OLP session.
     */
    private class RefreshTokenCallback(private val activity: SchemeActivity) : TokenCallback {
        override fun onFailure(e: SignInException) {
            activity.postReleaseDelayed()
            Log.i("AIM-SDK", "Failure when try to fetch refresh token using session token")
            Handler(Looper.getMainLooper()).post { dispatchToListener(AuthResult(null), e) }
        }

        override fun onSuccess(data: TokenResponse?) {
            // The preference value must be a non-null Boolean, or this cast throws. When it is
            // true, a second fetch runs, and its result is delivered instead of this response.
            if (AimSdk.instance.core().biometricPreference().value as Boolean) {
                Log.d("AIM-SDK", "User already have biometric enabled to login in SDK, fetching a new full refresh token from L7")
                TokenService().fetchRefreshToken(SessionTokenCallback(activity))
            } else {
                activity.postReleaseDelayed()
                Log.i("AIM-SDK", "Success when try to fetch refresh token using session token")
                Handler(Looper.getMainLooper()).post { dispatchToListener(AuthResult(data?.token), null) }
            }
        }

        class SessionTokenCallback(private val activity: SchemeActivity) : TokenCallback {
            override fun onFailure(e: SignInException) {
                activity.postReleaseDelayed()
                Log.i("AIM-SDK", "Failure when try to fetch smsession using refresh token from OLP flow")
                Handler(Looper.getMainLooper()).post { dispatchToListener(AuthResult(null), e) }
            }

            override fun onSuccess(data: TokenResponse?) {
                activity.postReleaseDelayed()
                Log.i("AIM-SDK", "Success when try to fetch smsession using refresh token from OLP flow")
                Handler(Looper.getMainLooper()).post { dispatchToListener(AuthResult(data?.token), null) }
            }
        }
    }
}
