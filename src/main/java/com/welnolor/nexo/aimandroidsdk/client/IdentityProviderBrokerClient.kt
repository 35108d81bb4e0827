/*
 * Sends one prepared request through a copy of the shared OkHttp client that keeps cookies in
 * memory, then reports either a session cookie or an error to the callback. On a 2xx response it
 * picks the first cookie the cookie config treats as a session cookie for the request URL. It
 * parses the body into the broker response and persists the mobile secret, device id and refresh
 * blob through storeResponseData before posting success. Non-2xx bodies are mapped to an
 * AuthenticationException by toAuthenticationException. Each instance is meant for a single
 * fetchToken call, since the cookie jar lives on the instance.
 */
package com.welnolor.nexo.aimandroidsdk.client

import core.BiometricEnrollCallback
import config.ErrorResponse
import model.PrefKey
import strings.StringUtils
import auth.web.AuthClient
import geography.RegionResolver
import result.AuthSuccess
import android.os.Handler
import android.os.Looper
import com.welnolor.nexo.aimandroidsdk.model.IdentityProviderBrokerResponse
import com.welnolor.nexo.aimandroidsdk.model.exceptions.AuthenticationException
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.gson.GsonBuilder
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response

class IdentityProviderBrokerClient(
    private val request: Request,
    private val onCompleteListener: BiometricEnrollCallback
) {

    /**
     * Cookies are keyed by the exact HttpUrl, so loadForRequest returns only cookies saved under
     * an equal URL, query included, and an empty list otherwise; each save replaces the whole list
     * for that URL instead of merging.
     */
    class InMemoryCookieJar : CookieJar {
        private val cookieStore = HashMap<HttpUrl, List<Cookie>>()

        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            return cookieStore[url] ?: ArrayList()
        }

        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            cookieStore[url] = cookies
        }
    }

    private val gson = GsonBuilder().create()
    /**
     * There is one jar per client instance, and fetchToken builds it into the HTTP client, so
     * reading httpClient.cookieJar in onResponse sees the cookies this same call saved.
     */
    private val cookieJar = InMemoryCookieJar()

    /**
     * Convert the server return code and error message to an AuthenticationException
     * throwable.
     */
    private fun toAuthenticationException(
        errorResponseText: String,
        responseCode: Int
    ): AuthenticationException {
        // A blank body falls back to the status code, e.g. an empty body with 503 gives
        // httpResponseFactory(503); any other body is parsed as ErrorResponse.
        return when {
            errorResponseText.isBlank() -> {
                AuthenticationException.LoginFlowErrors.httpResponseFactory.invoke(
                    responseCode
                )
            }

            else -> {
                return try {
                    val errorResponse = gson.fromJson(errorResponseText, ErrorResponse::class.java)
                    IdentityProviderErrorCodes.Companion.toAuthenticationException(errorResponse)
                } catch (e: Exception) {
                    return AuthenticationException.LoginFlowErrors.unsupportedResponseTypeError()
                }
            }
        }
    }

    /**
     * The mobile secret and device id are written together, and only when the secret is non-empty.
     * The refresh blob is handled on its own, so one response may update either, both or neither.
     */
    private fun storeResponseData(mobileSecret: String?, refreshBlob: String?, deviceId: String) {
        if (mobileSecret != null && mobileSecret.isNotEmpty()) {

            // 0 when no mobile secret was stored before, 1 otherwise
            val keyExists: Int = if (secure.prefs.EncryptedPrefsStore.getString(
                    PrefKey.MOBILE_SECRET,
                    ""
                ).isBlank()
            ) 0 else 1
            // The existence check runs before the putString below, so the tracking event reflects
            // whether a secret was stored before this response, not the new one.
            core.TrackingEvent.Provider.factory.invoke(keyExists).send()

            val currentDomain = PrefKey.currentDomain()

            StringBuilder().append("For domain: ").append(currentDomain)
            val maskedMobileSecretKey = StringUtils.mask(mobileSecret, 7)
            StringBuilder().append("Saving mobileSecret from L7 response: ")
                .append(maskedMobileSecretKey)
            secure.prefs.EncryptedPrefsStore.putString(
                PrefKey.MOBILE_SECRET,
                mobileSecret
            )

            val maskedDeviceId = StringUtils.mask(deviceId, 7)
            StringBuilder().append("Saving deviceId from L7 response: ").append(maskedDeviceId)
                .append("}")
            secure.prefs.EncryptedPrefsStore.putString(PrefKey.DEVICE_ID, deviceId)
        }
        if (refreshBlob != null && refreshBlob.isNotEmpty()) {
            // For a /getSession URL the blob is only kept in memory as dummyRefreshBlob. Nothing
            // is persisted, and the stored API host is left unchanged.
            if (this.request.url.toString().contains("/getSession")) {
                AuthClient.shared.nonNullRefreshBlob = ""
                AuthClient.shared.dummyRefreshBlob = refreshBlob
                val maskedRefreshBlob = StringUtils.mask(refreshBlob, 7)
                StringBuilder().append("Keeping returned L7 dummy refresh token in memory: ")
                    .append(maskedRefreshBlob)
            } else {
                val currentDomain = PrefKey.currentDomain()

                StringBuilder().append("For domain: ").append(currentDomain)


                val maskedRefreshBlob = StringUtils.mask(refreshBlob, 7)
                StringBuilder().append("Storing returned L7 refresh token: ")
                    .append(maskedRefreshBlob)
                secure.prefs.EncryptedPrefsStore.putString(
                    PrefKey.REFRESH_BLOB,
                    refreshBlob
                )
                // A persisted blob supersedes both in-memory blobs, so they are cleared.
                AuthClient.shared.dummyRefreshBlob = ""
                AuthClient.shared.nonNullRefreshBlob = ""
                val apiHostOrUrl = this.request.url.host
                val isGlobal: Boolean =
                    auth.web.AuthConfig.domainConfig().isGlobal(apiHostOrUrl)

                if (isGlobal) {
                    StringBuilder().append("The apiHost/url domain is global: ")
                        .append(apiHostOrUrl)
                    val regex = "^([aew]{1})\\.".toRegex(RegexOption.IGNORE_CASE)
                    val apiHost = apiHostOrUrl.replace(regex, "")
                    StringBuilder().append("Saving apiHost/url domain: ").append(apiHost)
                    secure.prefs.EncryptedPrefsStore.putString(
                        PrefKey.API_HOST,
                        apiHost
                    )

                } else {
                    StringBuilder().append("The apiHost/url domain is not global: ")
                        .append(apiHostOrUrl)
                    // A non-global host clears any API host saved by an earlier response.
                    secure.prefs.EncryptedPrefsStore.remove(PrefKey.API_HOST)
                }
            }
        }
    }

    /**
     * The request is enqueued and the method returns at once; the outcome arrives only through
     * onCompleteListener.
     */
    fun fetchToken() {


        // Create a new HTTP client that uses an in-memory cookie jar
        val baseClient =
            AuthClient.shared.okHttpClient ?: secure.prefs.HttpClientProvider.defaultClient()
        // newBuilder keeps the base client's settings and swaps only the cookie jar.
        val httpClient = baseClient.newBuilder()
            .cookieJar(cookieJar)
            .build()


        // Determine User-Agent based on user agent + clientContext
        val baseUserAgent = core.DeviceUtils.buildUserAgent(
            auth.web.AuthClient.shared.clientActivityContext
        )
        // The suffix is joined with no separator. The header is removed before it is added below,
        // so the request carries exactly one User-Agent.
        val userAgentSuffix = auth.web.AuthClient.shared.userAgent

        // Add User-Agent header to the request
        val request = this.request.newBuilder()
            .removeHeader("User-Agent")
            .addHeader("User-Agent", baseUserAgent + userAgentSuffix)
            .build()

        StringBuilder().append("Fetching token from ").append(request.url)
        StringBuilder().append("User-Agent used: ").append(baseUserAgent).append(userAgentSuffix)

        // Send the request and handle the response
        FirebasePerfOkHttpClient.enqueue(httpClient.newCall(request), object : Callback {

            override fun onFailure(call: Call, e: IOException) {
                StringBuilder().append("Identity Provider call failure: ").append(e.message)
                    .append(". Please make sure if certificates are valid")
                // This runs directly on the OkHttp callback thread, unlike the other outcomes,
                // which are posted to the main looper.
                onCompleteListener.onFailure(AuthenticationException.IdentityProviderBrokerErrors.identityProviderBrokerCallError())
            }

            override fun onResponse(call: Call, response: Response) {
                // Only a 2xx response with a session cookie stored for the request URL counts as
                // success.
                if (response.isSuccessful) {
                    // Look for session cookie and call success callback.
                    val cookie = httpClient.cookieJar
                        .loadForRequest(request.url)
                        .firstOrNull { auth.web.AuthConfig.cookieConfig().isSessionCookie(it.name) }
                    if (cookie != null && auth.web.AuthConfig.cookieConfig()
                            .isSessionCookie(cookie.name)
                    ) {
                        val maskedCookie = StringUtils.mask(cookie.value, 7)
                        StringBuilder().append("Session Cookie received: ").append(maskedCookie)

                        // The body is read once here. mobileSecret and refreshBlob may be null, so
                        // "nullstr" is substituted only for masking.
                        val identityProviderBrokerResponse = gson.fromJson(
                            response.body?.string(),
                            IdentityProviderBrokerResponse::class.java
                        )

                        val maskedMobileSecret =
                            StringUtils.mask(identityProviderBrokerResponse.mobileSecret ?: "nullstr", 7)
                        val maskedRefreshBlob =
                            StringUtils.mask(identityProviderBrokerResponse.refreshBlob ?: "nullstr", 7)
                        StringBuilder().append("Server response: mobileSecret = ")
                            .append(maskedMobileSecret).append(", refreshBlob = ")
                            .append(maskedRefreshBlob)

                        // storeResponseData runs before onSuccess is posted, so the stored values
                        // are in place when the listener runs. The device id comes from the
                        // adpGuid header through a string template, so a missing header becomes
                        // the text "null".
                        storeResponseData(
                            identityProviderBrokerResponse.mobileSecret,
                            identityProviderBrokerResponse.refreshBlob,
                            "${request.header("adpGuid")}"
                        )

                        val returnedCookie = StringUtils.mask(cookie.value, 7)
                        StringBuilder().append("Returning session cookie to the client: ")
                            .append(returnedCookie)
                        val handler = Handler(Looper.getMainLooper())
                        // The success result carries the cookie plus the region resolved from the
                        // cookie's name.
                        handler.post { onCompleteListener.onSuccess(AuthSuccess(cookie, RegionResolver.geographyForCookie(cookie.name))) }
                    } else {
                        // The body is never read on this path, so it is closed here.
                        response.close()
                        val handler = Handler(Looper.getMainLooper())
                        handler.post { onCompleteListener.onFailure(AuthenticationException.LoginFlowErrors.noCookieFoundError()) }
                    }
                } else {
                    // Call failure callback.

                    val errorResponseText = response.body?.string() ?: ""
                    // The body text is read once and reused for both the mapping and the message
                    // below.
                    val authException = toAuthenticationException(errorResponseText, response.code)
                    StringBuilder().append("IdentityProviderBrokerClient error response:\n")
                        .append(errorResponseText)
                    val handler = Handler(Looper.getMainLooper())
                    handler.post { onCompleteListener.onFailure(authException) }
                }
            }
        })
    }


}
