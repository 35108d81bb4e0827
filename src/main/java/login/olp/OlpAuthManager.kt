/*
 * Handles the OLP login redirect: handleLoginUri parses the returned URI, checks its API host,
 * saves or clears the ostate, then fetches a session from that host. After a successful fetch the
 * host may be saved, and when the login status calls for it a refresh-blob request follows. The
 * field baseUri is shared state, because requestRefreshBlob rewrites it and fetchSession takes its
 * path from it, so results depend on call order. Network work goes to TransactionTokenFetcher, and
 * every shown path that reports to the caller's onResponseCallback posts to the main looper
 * through a Handler.
 */
package login.olp

import model.OlpQueryCallback
import model.OlpQueryParam
import model.PrefKey
import model.SessionCookieResult
import result.AuthSuccess
import core.BiometricEnrollCallback
import core.DeviceUtils
import core.SdkHost
import strings.StringUtils
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Base64
import auth.web.AuthClient
import auth.web.AuthConfig
import com.welnolor.nexo.aimandroidsdk.client.TransactionTokenFetcher
import com.welnolor.nexo.aimandroidsdk.model.exceptions.AuthenticationException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import secure.prefs.EncryptedPrefsStore
import java.nio.charset.StandardCharsets

internal class OlpAuthManager {

    /**
     * Starts as the shared ipbUrl; requestRefreshBlob replaces it with an a.-prefixed authority,
     * and fetchSession reads its path.
     */
    private var baseUri = AuthClient.shared.ipbUrl

    /**
     * Ends in exactly one callback call, either onFailure or onSuccess with an OlpQueryParam. A
     * missing sessionId, apiHost or transaction_id becomes an empty string, while a missing ostate
     * or error code stays null.
     */
    private fun handleRedirectUri(uri: Uri, callback: OlpQueryCallback) {

        val sessionId: String = uri.getQueryParameter("sessionId") ?: ""
        val apiHost: String = uri.getQueryParameter("apiHost")?.replace(
            "https://",
            ""
        ) ?: ""
        val transactionId: String = uri.getQueryParameter("transaction_id") ?: ""
        val ostate: String? = uri.getQueryParameter("ostate")
        // A present but non-numeric code makes toInt throw NumberFormatException before any
        // callback runs.
        val groupErrorCode: Int? = uri.getQueryParameter("GroupErrorCode")?.toInt()
        val errorCode: Int? = uri.getQueryParameter("ErrorCode")?.toInt()

        "OLP custom-scheme: ${uri.scheme}".debugLog()
        "OLP apiHost returned: $apiHost".debugLog()
        "OLP sessionId returned: ${sessionId.let { StringUtils.mask(it, 7) }}".debugLog()
        "OLP transactionId returned: $transactionId".debugLog()
        "OLP ostate query param: ${ostate?.let { StringUtils.mask(it, 7) }}".debugLog()
        "OLP GroupErrorCode param: $groupErrorCode".debugLog()
        "OLP ErrorCode param: $errorCode".debugLog()

        // True when apiHost fits either AuthConfig pattern.
        val globalApiHost: Boolean = AuthConfig.apiHostPattern().matches(apiHost) ||
                                        AuthConfig.globalApiHostPattern().matches(apiHost)

        // An unmatched host fails here only when an error code is missing, so codes returned
        // together with an unmatched host still reach the error-code branch below.
        if (!globalApiHost && (
            groupErrorCode == null ||
            errorCode == null
        )) {
            callback.onFailure(
                AuthenticationException.IdentityProviderBrokerErrors.hostNameErrorFactory(
                    apiHost
                )
            )
        } else {
            // With no sessionId the result is always a failure. Example: GroupErrorCode=3 and
            // ErrorCode=5 on a scheme ending in aimsdk.ssr give ssrFlowErrorFactory(3, 5), and any
            // other scheme gives olpSigningErrorFactory(3, 5). A missing code gives
            // olpUnknownError.
            if (sessionId.isEmpty()) {
                val e: AuthenticationException = when {
                    groupErrorCode != null &&
                    errorCode != null -> {
                        if (uri.scheme?.endsWith(
                                "aimsdk.ssr"
                            ) == true
                        ) {
                            AuthenticationException.SsrFlowErrors
                                
                                .ssrFlowErrorFactory(
                                    groupErrorCode,
                                    errorCode
                                )
                        } else {
                            AuthenticationException.IdentityProviderBrokerErrors
                                
                                .olpSigningErrorFactory(
                                    groupErrorCode,
                                    errorCode
                                )
                        }
                    }
                    else -> {
                        AuthenticationException
                            .IdentityProviderBrokerErrors
                            
                            .olpUnknownError()
                    }
                }
                callback.onFailure(e =       e)
            } else if (!globalApiHost) {
                // Reached only when both codes were present and a sessionId came back, but the
                // host matched no pattern.
                callback.onFailure(
                    AuthenticationException.IdentityProviderBrokerErrors.hostNameErrorFactory(
                        apiHost
                    )
                )
            } else {
                // The scheme was stripped above, so it is added back here; fetchSession keeps this
                // authority but replaces the path.
                val resultUri = Uri.parse("https://$apiHost")
                callback.onSuccess(
                    OlpQueryParam(
                        sessionId =     sessionId,
                        uri =           resultUri,
                        transactionId = transactionId,
                        ostate =        ostate
                    )
                )
            }
        }
    }

    /**
     * Chooses an API host and points baseUri at its a.-prefixed authority. It then picks which
     * refresh blob to send and POSTs it with Basic authentication through TransactionTokenFetcher,
     * which reports to onCompleteListener.
     */
    fun requestRefreshBlob(
        onCompleteListener: BiometricEnrollCallback,
        nextHost: String = ""
    ) {
        val storedApiHost: String = EncryptedPrefsStore.getString(key = PrefKey.API_HOST, defaultValue = "")
        // Falls back to the stored host, then to the base authority
        val apiHost = if (nextHost.isEmpty()) {
            if (storedApiHost.isEmpty()) {
                AuthClient.shared.ipbUrl.authority
            } else {
                storedApiHost
            }
        } else {
            nextHost
        }
        // Example: an empty nextHost and a stored host h give authority a.h. The path comes from
        // ipbUrl, so any returnblob segment added to baseUri earlier is dropped.
        baseUri = AuthClient.shared.ipbUrl.buildUpon().authority("a.$apiHost").build()

        var refreshBlob: String = EncryptedPrefsStore.getString(key = PrefKey.REFRESH_BLOB, defaultValue = "")

        val shared = AuthClient.shared
        val dummyRefreshBlob: String = shared.dummyRefreshBlob
        val nonNullRefreshBlob: String = shared.nonNullRefreshBlob
        // A non-empty dummyRefreshBlob wins and is sent to the returnblob path without resetting
        // OLP core data. Otherwise core data is reset, and the stored blob is replaced only by a
        // non-empty nonNullRefreshBlob.
        when {
            !dummyRefreshBlob.isEmpty() -> {
                refreshBlob = dummyRefreshBlob
                baseUri = baseUri
                    .buildUpon()
                    .appendPath("returnblob")
                    .build()
            }
            !nonNullRefreshBlob.isEmpty() -> {
                refreshBlob = nonNullRefreshBlob
                DeviceUtils.resetOlpCoreData()
            }
            else -> {
                DeviceUtils.resetOlpCoreData()
            }
        }
        // Both overrides are cleared once read, so each serves one request and later calls fall
        // back to the stored blob.
        shared.nonNullRefreshBlob = ""
        shared.dummyRefreshBlob = ""

        val mobileSecret: String = EncryptedPrefsStore.getString(key = PrefKey.MOBILE_SECRET, defaultValue = "")
        val id: String = DeviceUtils.deviceGuid() +
                ":$mobileSecret"
        // Base64.DEFAULT wraps long output and ends it with a newline, neither of which can appear
        // in a header value, so every run of CR and LF is removed.
        val basicAuth = "Basic " + Regex("(\\r|\\n|\\r\\n)+").replace(
            Base64.encode(id.toByteArray(), Base64.DEFAULT)
                .toString(StandardCharsets.UTF_8),
            ""
        )

        val mediaType: MediaType = "application/json".toMediaType()
        val payload = "{\"refreshBlob\": \"$refreshBlob\"}"
        val body: RequestBody = payload.toRequestBody(mediaType)

        val request: Request = Request.Builder()
            .url(url =      baseUri.toString())
            .method("POST", body)
            .addHeader("Authorization", basicAuth)
            .addHeader("Content-Type", "application/json")
            .addHeader("x-forwarded-for", DeviceUtils.ipAddress())
            .build()

        val tokenFetcher = TransactionTokenFetcher(
            request =   request,
            onCompleteListener =  onCompleteListener
        )
        tokenFetcher.startSession()
    }

    /**
     * Sends the device GUID and sessionId as headers to the redirect's host. The path is baseUri's
     * path plus /getSession, so a returnblob segment left by an earlier requestRefreshBlob is
     * included.
     */
    fun fetchSession(
        sessionId: String,
        nextHost: Uri,
        onCompleteListener: BiometricEnrollCallback
    ) {

        val deviceGuid: String = DeviceUtils.deviceGuid()

        val url: String = nextHost
            .buildUpon()
            .path(baseUri.path + "/getSession")
            .build()
            .toString()

        val request: Request = Request.Builder()
            .url(url =      url)
            .method("GET",  body = null)
            .addHeader("adpGuid",           deviceGuid)
            .addHeader("sessionId",         sessionId)
            .addHeader("x-forwarded-for",   DeviceUtils.ipAddress())
            .build()
        val tokenFetcher = TransactionTokenFetcher(request, onCompleteListener)
        tokenFetcher.startSession()
    }

    fun handleLoginUri(
        uriData: Uri,
        onResponseCallback: (SessionCookieResult?, AuthenticationException?) -> Unit
    ) {
        AuthClient.shared.resetAfterDelay()

        // handleRedirectUri calls back synchronously on this thread; only the delivery to
        // onResponseCallback moves to the main looper.
        this.handleRedirectUri(
            uri = uriData,
            callback = object : OlpQueryCallback {

                override fun onFailure(e: AuthenticationException?) {
                    "OLP exception when extract query parameters: $e".debugLog()
                    Handler(Looper.getMainLooper()).post {
                        onResponseCallback.invoke(null, e)
                    }
                }

                override fun onSuccess(olpQueryParam: OlpQueryParam) {
                    val currentSdk = SdkHost.Factory
                    currentSdk.instanceManager().createNewInstance()
                    // Store the received ostate, or clear a previously stored one
                    val ostate: String? = olpQueryParam.ostate
                    if (ostate !== null) {
                        "Saving the received ostate query parameter: ${ostate.let { StringUtils.mask(it, 7) }}".debugLog()
                        EncryptedPrefsStore.putString(key = PrefKey.O_STATE, value = ostate)
                    } else {
                        EncryptedPrefsStore.remove(key = PrefKey.O_STATE)
                    }

                    // The session is fetched from the parsed host rather than from baseUri's
                    // authority, and SessionFetchCallback carries the query parameters forward to
                    // choose the next step.
                    this@OlpAuthManager.fetchSession(
                        olpQueryParam.sessionId,
                        olpQueryParam.uri,
                        SessionFetchCallback(
                            queryParam = olpQueryParam,
                            manager =    this@OlpAuthManager,
                            onResponseCallback = onResponseCallback
                        )
                    )
                }

            }
        )
    }

    /**
     * Saves or clears the API host after a session fetch, then either chains a refresh-blob
     * request or reports the session cookie at once.
     */
    class SessionFetchCallback(
        private val queryParam: OlpQueryParam,
        private val manager: OlpAuthManager,
        private val onResponseCallback: (SessionCookieResult?, AuthenticationException?) -> Unit
    ) : BiometricEnrollCallback {

        override fun onFailure(e: AuthenticationException?) {
            Handler(Looper.getMainLooper()).post {
                onResponseCallback.invoke(null, e)
            }
        }

        override fun onSuccess(response: AuthSuccess?) {
            // Strips one leading a, e or w label, ignoring case. Example: E.h becomes h, while
            // web.h stays as it is because the dot must follow a single letter.
            val globalEUrlRegex: Regex = "^([aew]{1})\\.".toRegex(RegexOption.IGNORE_CASE)
            val url: String = this.queryParam.uri.host ?: ""
            // Only a host that matches the global pattern is saved for requestRefreshBlob's
            // stored-host fallback; any other host clears the saved value.
            if (AuthConfig.globalApiHostPattern().matches(url)) {
                "The apiHost/url domain used to fetch SMSESSION using SessionId is global: $url".debugLog()
                val apiHost: String = globalEUrlRegex.replace(url, "")
                "Saving apiHost/url domain: $apiHost".debugLog()
                EncryptedPrefsStore.putString(key = PrefKey.API_HOST, value = apiHost)
            } else {
                "The apiHost/url domain used to fetch SMSESSION using SessionId is not global: $url".debugLog()
                EncryptedPrefsStore.remove(key = PrefKey.API_HOST)
            }
            // When the login status's second value is true, this fetch's cookie is not reported.
            // The refresh-blob outcome reaches onResponseCallback instead, through
            // MainThreadCallback.
            if (AuthClient.shared.getLoginStatus().second) {
                val callback = MainThreadCallback(
                    onResponseCallback = onResponseCallback
                )
                // The stripped host gets its a. prefix back inside requestRefreshBlob, so host e.h
                // yields authority a.h.
                manager.requestRefreshBlob(
                    onCompleteListener = callback,
                    nextHost =           this.queryParam.uri.host?.let { globalEUrlRegex.replace(it, "") } ?: ""
                )
            } else {
                Handler(Looper.getMainLooper()).post {
                    onResponseCallback.invoke(SessionCookieResult(sessionCookie = response?.sessionCookie), null)
                }
            }
        }
        /**
         * Relays the refresh-blob outcome on the main looper. A success becomes a
         * SessionCookieResult, and a failure becomes a null result with the exception.
         */
        class MainThreadCallback(
            private val onResponseCallback: (SessionCookieResult?, AuthenticationException?) -> Unit
        ) : BiometricEnrollCallback {
            override fun onFailure(e: AuthenticationException?) {
                Handler(Looper.getMainLooper()).post {
                    onResponseCallback.invoke(null, e)
                }
            }

            override fun onSuccess(response: AuthSuccess?) {
                Handler(Looper.getMainLooper()).post {
                    onResponseCallback.invoke(SessionCookieResult(sessionCookie = response?.sessionCookie), null)
                }
            }
        }
    }
}
