/*
 * Keeps per-scope access tokens for the current user in SharedPreferences and fetches new ones
 * from the server's background token endpoint when a token is missing, expired or past half its
 * lifetime. Callers go through getTokenForScope or getAuthorizationHeaders, which load the stored
 * map, drop stale entries and fall back to fetchTokenForScope. That fetch parses a JWT response,
 * stamps an absolute expiry on it and writes the whole map back. The store key is built from
 * userId through Utils.md5, so setUserId switches to another store. An AtomicBoolean lets only one
 * fetch run at a time, and error bodies from calls can force a token to expire.
 */
package com.galratra.android.networking.tokenauth

import android.content.SharedPreferences
import android.util.Base64

import logging.Logger2
import app.prefs.SplitSharedPreferences
import app.util.Utils

import com.galratra.android.SessionConstants
import com.galratra.android.models.RESTResponse
import com.galratra.android.models.journey.ServerSession
import com.galratra.android.models.networking.BackgroundProcessErrorList
import com.galratra.android.networking.NetworkManager
import com.galratra.android.selrator.model.TokenAPIError
import com.galratra.android.session.SessionManager
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.Calendar
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Constructor arguments are copied into private fields, partly in the property initializers and
 * partly in init; userId stays a var so setUserId can change which store is used.
 */
class MobileTokenManager(
    mSharedPreferences: SharedPreferences,
    mADPNetworkManager: NetworkManager,
    mGson: Gson,
    mUserId: String,
    mTokenAnalytics: BackgroundTokenReporter,
    mBackgroundNetworkAnalytics: BackgroundNetworkErrorReporter,
    mSessionManager: SessionManager,
    xsrfToken: String,
    mBackgroundProcessErrorList: BackgroundProcessErrorList,
) {
    private val sharedPreferences: SharedPreferences = mSharedPreferences
    private val networkManager: NetworkManager
    private val gson: Gson
    private var userId: String
    private val tokenAnalytics: BackgroundTokenReporter
    private val backgroundNetworkAnalytics: BackgroundNetworkErrorReporter
    private val sessionManager: SessionManager
    private val xsrfToken: String
    private val backgroundProcessErrors: BackgroundProcessErrorList
    /**
     * Set through getAndSet in fetchTokenForScope so a second concurrent fetch is skipped rather
     * than queued, then cleared after the attempt.
     */
    private val fetchInProgress = AtomicBoolean(false)
    /**
     * When non-null, this value is sent under every cookie name in SESSION_COOKIE_KEYS with the
     * token request.
     */
    private var sessionCookie: String? = null

    init {
        networkManager = mADPNetworkManager
        gson = mGson
        this.userId = mUserId
        tokenAnalytics = mTokenAnalytics
        backgroundNetworkAnalytics = mBackgroundNetworkAnalytics
        sessionManager = mSessionManager
        this.xsrfToken = xsrfToken
        this.backgroundProcessErrors = mBackgroundProcessErrorList
    }

    /**
     * Returns an empty map when no token is available; otherwise it sets the raw access token as
     * Authorization, with no prefix added here, next to the scope header.
     */
    suspend fun getAuthorizationHeaders(scope: String): Map<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        val token = getTokenForScope(scope)
        val accessToken = token?.access_token
        if (accessToken != null) {
            headers["scope"] = scope
            headers["Authorization"] = accessToken
        }
        return headers
    }

    suspend fun getTokenForScope(scope: String): MobileToken? {
        // A blank userId would give a storage key and a fetch with no owner, so no token is
        // offered.
        if (this.userId.isNullOrBlank()) {
            return null
        }
        // The loaded map already lacks tokens whose expireDateTime has passed, so the expiry check
        // below mainly covers tokens expiring in between.
        val tokens: MutableMap<String, MobileToken> = loadStoredTokens()
        if (scope.isNullOrBlank()) {
            return null
        }

        val existingToken = tokens[scope]
        var tokenExpired = false
        if (existingToken != null) {
            tokenExpired = isTokenExpired(existingToken)
            if (!tokenExpired) {
                // While logged in, a still-valid token is dropped if the server session has no
                // backgroundTokenAuthURI, which forces the fetch path below.
                val session = sessionManager.isLoggedIn()
                if (session) {
                    val sessionAPIAuthURI =
                        sessionManager.getServerSession()?.backgroundTokenAuthURI
                    if (sessionAPIAuthURI.isNullOrBlank()) {
                        tokens.remove(scope)
                    }
                }
            } else {
                tokens.remove(scope)
            }
        }

        // shouldRefreshToken(null) is true, and a token past half its lifetime triggers a fetch.
        // If that fetch returns null, an entry still in the map is returned unchanged.
        if (tokens[scope] == null || shouldRefreshToken(existingToken)) {
            Logger2.logger.debug(
                "TokenAuth",
                "Didn't find token with scope $scope, calling fetchTokenForScope"
            )
            val fetchedToken = fetchTokenForScope(scope)
            if (fetchedToken != null) {
                tokens[scope] = fetchedToken
            }
        }

        return tokens[scope]
    }

    /**
     * Checks only the stored, unexpired tokens and never fetches, so it can be false where
     * getTokenForScope would fetch one.
     */
    fun hasTokenForScope(scope: String): Boolean {
        if (this.userId.isNullOrBlank()) {
            return false
        }
        val tokens: Map<String, MobileToken> = loadStoredTokens()
        if (tokens.isEmpty()) {
            loadStoredTokens()
        }
        return tokens.containsKey(scope)
    }

    /**
     * May trigger a network fetch through getTokenForScope, and reports false when no token could
     * be obtained at all.
     */
    suspend fun isTokenExpiredForScope(scope: String): Boolean {
        val token = getTokenForScope(scope)
        var tokenExpired = false
        if (token != null) {
            tokenExpired = isTokenExpired(token)
        }
        return tokenExpired
    }

    /**
     * A missing expiry counts as expired. Each expired token with a scope is reported with whole
     * days since expiry: 2.5 days past gives 2, and a null expiry is measured from time 0.
     */
    fun isTokenExpired(token: MobileToken): Boolean {
        var tokenExpired = token.expireDateTime == null ||
                (token.expireDateTime ?: 0) < Calendar.getInstance().timeInMillis
        if (tokenExpired && token.scope != null) {
            val daysDiff: Long = TimeUnit.MILLISECONDS
                .toDays(Calendar.getInstance().timeInMillis - (token.expireDateTime ?: 0)).toLong()
            tokenAnalytics.reportScopeError(token.scope!!, daysDiff)
        }
        return tokenExpired
    }

    /**
     * The call is made only if a stored token exists for the scope. A null endpoint returns null,
     * and a 500 body is still returned after handleTokenError has possibly expired the token.
     */
    suspend fun callWithTokenScope(endpoint: String?, requestBody: String?, scope: String): String? {
        val hasTokenWithScope = hasTokenForScope(scope)
        if (!hasTokenWithScope) {
            Logger2.logger.debug(
                "TokenAuth",
                "mobileApiCallWithTokenScope() - We do not have a token with scope: $scope, pointless to make a call"
            )
            return null
        }
        val response: RESTResponse? =
            networkManager.executeMobileApiCall(this, endpoint ?: return null, requestBody ?: "GET", scope)
        if (response != null && response.status == 500) {
            handleTokenError(response.body, scope)
        }
        return response?.body
    }

    /**
     * The outer JSON carries access_token. Its middle dot-separated segment is base64url-decoded
     * and parsed as the claims that supply scope, lifetime and exp.
     */
    fun parseJwtToken(jwtTokenContents: String?): MobileToken? {
        if (jwtTokenContents.isNullOrBlank()) {
            Logger2.logger.debug("TokenAuth", "Invalid JWT token detected, unable to parse")
            return null
        }

        val jwtToken = gson.fromJson(jwtTokenContents, JwtToken::class.java)
        val accessToken = jwtToken.access_token
        val jwtAccessTokenParts = accessToken?.split(".")

        // A JWT is header.payload.signature, so anything without exactly three parts is rejected.
        if (jwtAccessTokenParts?.count() == 3) {
            val encodedPayload = jwtAccessTokenParts[1]

            val decodedBytes = Base64.decode(encodedPayload, Base64.URL_SAFE)
            val decodedPayload = String(decodedBytes, StandardCharsets.UTF_8)

            val jwtClaims = gson.fromJson(decodedPayload, JwtClaims::class.java)
            // A missing expiresIn becomes the text "null", which later fails toInt in
            // fetchTokenForScope and is caught there as NumberFormatException.
            val expiresIn = jwtClaims?.tokenDetails?.expiresIn.toString()
            // Strips the standard OpenID scopes so the key matches the requested scope, e.g.
            // "openid profile payroll" becomes "payroll".
            val scope = jwtClaims?.tokenDetails?.scope?.replace("openid profile", "")?.trim()
            val tokenExpireDt = jwtClaims?.exp?.toLong()

            return MobileToken(accessToken, expiresIn, scope, tokenExpireDt)
        } else {
            Logger2.logger.debug("TokenAuth", "JWT token does not have 3 parts, something is wrong")
            Logger2.logger.debug("TokenAuth", "Invalid JWT token detected, unable to parse")
            return null
        }
    }

    /**
     * Rewriting after a load also drops any other tokens that expired, since loadStoredTokens
     * filters them.
     */
    fun expireToken(scope: String) {
        val tokens: MutableMap<String, MobileToken> = loadStoredTokens()
        tokens.remove(scope)
        storeTokens(tokens)
    }

    /**
     * Tokens are not moved; later loads and stores use the store keyed by the new id.
     */
    fun setUserId(userId: String) {
        this.userId = userId
    }

    /**
     * Every parsed error goes to reportTokenError. The result is true, and the token is expired,
     * only for group BT01 with code 50021 or 40001.
     */
    fun handleTokenError(errorBody: String?, scope: String): Boolean {
        var tokenErrorHandled = false
        if (!errorBody.isNullOrBlank()) {
            try {
                val parsedTokenError = gson.fromJson(errorBody, TokenAPIError::class.java)!!
                reportTokenError(parsedTokenError)
                if (parsedTokenError.groupErrorCode == "BT01" &&
                    (parsedTokenError.errorCode == "50021" ||
                    parsedTokenError.errorCode == "40001")
                ) {
                    Logger2.logger.debug("TokenAuth", "Detected token error, force expiring token")
                    expireToken(scope)
                    tokenErrorHandled = true
                }
            } catch (exception: JsonSyntaxException) {
                Logger2.logger.debug("TokenAuth", "Error parsing error 500 error from token call, error: $errorBody")
            }
        }
        return tokenErrorHandled
    }

    private suspend fun fetchTokenForScope(scope: String): MobileToken? {
        var token: MobileToken? = null
        val tokenList: MutableMap<String, MobileToken> = loadStoredTokens()
        // can't make the token call if we don't have a username
        if (userId.isNullOrBlank()) {
            return null
        }
        // getAndSet returns the previous value, so a caller arriving during another fetch skips
        // the request and returns null.
        if (!fetchInProgress.getAndSet(true)) {
            val headers: MutableMap<String, String> = HashMap()
            headers["Content-Type"] = "text/plain"
            headers["scope"] = scope

            val cookies: MutableMap<String, String> = HashMap()
            val curSessionCookie = sessionCookie
            if (curSessionCookie != null) {
                SessionConstants.SESSION_COOKIE_KEYS.forEach { sessionCookieName ->
                    cookies[sessionCookieName] = curSessionCookie
                }
            }

            // The live server session URI is preferred; otherwise the value persisted by
            // saveSessionUris is used, with "" as the default when nothing was saved.
            val backgroundTokenAuthUri = if (sessionManager.getServerSession()
                    ?.backgroundTokenAuthURI.isNullOrBlank()
            ) {
                sharedPreferences.getString("background_token_auth_uri", "")
            } else {
                sessionManager.getServerSession()?.backgroundTokenAuthURI
            }

            if (backgroundTokenAuthUri.isNullOrBlank()) {
                Logger2.logger.debug("TokenAuth", "Token Auth API Uri is blank or null, the token can't be fetched without a miracle")
            } else {
                // The relative auth URI is appended directly to the API server URL.
                val tokenUrl =
                    sessionManager.getApiServerUrl() + backgroundTokenAuthUri

                try {
                    // The blocking request runs on the IO dispatcher, and the surrounding catch
                    // handles IOException thrown from it.
                    withContext(Dispatchers.IO) {
                        val response = networkManager.executeRequest(
                            tokenUrl,
                            "GET",
                            headers,
                            cookies,
                            null,
                            true
                        )
                        if (response.isSuccessful && response.body != null) {
                            try {
                                val parsedToken = parseJwtToken(response.body?.string())
                                if (parsedToken != null) {
                                    // A token without a lifetime or a scope cannot be keyed or
                                    // aged, so it is not stored.
                                    if (!parsedToken.expires_in.isNullOrBlank() && parsedToken.scope != null) {
                                        val expiresInInt = parsedToken.expires_in!!.toInt()
                                        val calendar = Calendar.getInstance()
                                        // The expiry is recomputed from now instead of the JWT
                                        // exp; expires_in "3600" gives now plus 3,600,000 ms.
                                        calendar.add(Calendar.SECOND, expiresInInt)
                                        parsedToken.expireDateTime = calendar.timeInMillis

                                        // tokenList was loaded when this method started, so the
                                        // write keeps the other scopes as they were then.
                                        tokenList[parsedToken.scope!!] = parsedToken
                                        Logger2.logger.debug("TokenAuth", "Saving token with scope to storage: ${parsedToken.scope}")
                                        storeTokens(tokenList)
                                        tokenAnalytics.onScopeReset(parsedToken.scope!!)
                                        token = parsedToken
                                        Logger2.logger.debug("TokenAuth", "Parsed token")
                                    } else {
                                        Logger2.logger.warn(
                                            "TokenAuth",
                                            "Mobile Token has empty scope or expiry, can't use it"
                                        )
                                    }
                                }
                            } catch (exception: JsonSyntaxException) {
                                Logger2.logger.debug("TokenAuth", "Invalid json received from token request call")
                            } catch (exception: NumberFormatException) {
                                Logger2.logger.warn(
                                    "TokenAuth",
                                    "Invalid value for expires_in in the received mobile token, can't use it"
                                )
                            }
                        } else {
                            // A non-successful response, or one without a body, is logged with its
                            // error body and leaves token null.
                            Logger2.logger.error("TokenAuth", "Error fetching background token ${response.body?.string()}")
                        }
                    }
                } catch (e: IOException) {
                    Logger2.logger.logException("TokenAuth", "fetchTokenForScope - IOException in call", e)
                }
            }
            // The flag is cleared by the caller that set it, including after failed requests.
            fetchInProgress.set(false)
        }

        Logger2.logger.debug("TokenAuth", "returning token, is null: ${token == null}")
        return token
    }

    /**
     * Tokens for different users live under different keys in the same SharedPreferences.
     */
    fun getStorageKey(): String {
        return "mobile_auth_tokens" + Utils.md5(userId)
    }

    /**
     * Same fallback as the auth URI: the session value first, then the persisted one, then "".
     */
    fun getBackgroundTokenApiUri(): String? {
        val backgroundTokenAPIURI = sessionManager.getServerSession()?.backgroundTokenAPIURI
        return if (backgroundTokenAPIURI.isNullOrBlank()) {
            sharedPreferences.getString("background_token_api_uri", "")
        } else {
            backgroundTokenAPIURI
        }
    }

    /**
     * Compares the remaining lifetime in seconds with half of expires_in. For expires_in 3600, a
     * TTL of 1700 s is below 1800 and gives true. A null expires_in makes the threshold 0, so a
     * refresh is required only once the TTL is negative.
     */
    fun shouldRefreshToken(token: MobileToken?): Boolean {
        var refreshRequired = true
        if (token != null && token.scope != null) {
            val now = Calendar.getInstance().timeInMillis
            val tokenTTL = (token.expireDateTime?.minus(now) ?: 0) / 1000
            val refreshThreshold = token.expires_in?.toLong()?.let { it / 2 } ?: 0L

            if (tokenTTL >= refreshThreshold) {
                refreshRequired = false
            }
            if (refreshRequired && token.scope != null) {
                // Reports the remaining seconds, which may be negative, each time a refresh is
                // required.
                tokenAnalytics.onScopeRetry(token.scope!!, tokenTTL)
            }
        }
        return refreshRequired
    }

    /**
     * The stored value is a JSON wrapper holding a list of per-token JSON strings. Tokens at or
     * past their expiry, with a null expiry read as 0, are skipped, and a duplicate scope keeps
     * the last one.
     */
    private fun loadStoredTokens(): MutableMap<String, MobileToken> {
        val tokenList: MutableMap<String, MobileToken> = HashMap()
        val tokens = sharedPreferences.getString(getStorageKey(), null)
        if (tokens != null) {
            val mobileTokens = gson.fromJson(tokens, MobileTokens::class.java)
            mobileTokens!!.tokens.forEach {
                val token = gson.fromJson(it, MobileToken::class.java)
                val now = Calendar.getInstance().timeInMillis
                if (now <= (token.expireDateTime ?: 0)) {
                    tokenList[token.scope!!] = token
                }
            }
        }
        return tokenList
    }

    /**
     * Map keys are not written, only each token's own JSON; reload keys tokens by their scope
     * field. apply() commits the write asynchronously.
     */
    private fun storeTokens(tokens: Map<String, MobileToken>) {
        val tokenStore = MobileTokens().apply {
            tokens.forEach {
                this.tokens.add(gson.toJson(it.value))
            }
        }
        val encoded = gson.toJson(tokenStore)
        return sharedPreferences.edit().putString(getStorageKey(), encoded).apply()
    }

    /**
     * Only BT01 errors are looked up in the error list; an unknown code reports null description
     * and code.
     */
    fun reportTokenError(tokenError: TokenAPIError) {
        if (tokenError.groupErrorCode == "BT01") {
            val parsedError =
                backgroundProcessErrors.getErrorForErrorCode(tokenError.errorCode)
            backgroundNetworkAnalytics.reportParsedError(parsedError?.description, parsedError?.errorCode)
        }
    }

    companion object {
        /**
         * Persists non-blank session URIs so the token fetch and getBackgroundTokenApiUri can fall
         * back to them later; a blank value leaves the earlier stored URI in place.
         */
        fun saveSessionUris(
            session: ServerSession?,
            sharedPreferencesManager: SplitSharedPreferences
        ) {
            if (!session?.backgroundTokenAPIURI.isNullOrBlank()) {
                sharedPreferencesManager.storeString(
                    "background_token_api_uri",
                    session?.backgroundTokenAPIURI!!
                )
            }
            if (!session?.backgroundTokenAuthURI.isNullOrBlank()) {
                sharedPreferencesManager.storeString(
                    "background_token_auth_uri",
                    session?.backgroundTokenAuthURI!!
                )
            }
        }
    }
}
