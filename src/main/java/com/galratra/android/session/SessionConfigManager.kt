/*
 * Obtains a ServerSession either fresh from the server or rebuilt from encrypted caches named
 * after the session's associateOID, and writes fresh sessions back to those caches.
 * getServerSession starts two coroutines at once. One fetches the full session and stores the
 * session config URL that the session names. The other fetches the session config JSON, uses its
 * associateOID and encKey to set up the caches and rebuild a cached session, then starts a third
 * coroutine that caches the fetched session. The coroutines share returningServerSession under a
 * local mutex, serverSessionMutex serializes whole calls, and analytics events report each
 * outcome.
 */
package com.galratra.android.session

import java.io.File
import app.analytics.AnalyticsManager
import app.analytics.AnalyticsParam
import app.analytics.BundleUtils.createBundle
import android.app.Application
import app.deeplink.GsonProvider
import app.localization.LocalizationManager
import logging.Logger2
import app.prefs.SplitSharedPreferences
import com.galratra.android.cache.CacheControl
import com.galratra.android.cache.CacheEntry
import com.galratra.android.cache.CacheNames
import com.galratra.android.cache.EncryptedCacheManager
import com.galratra.android.cache.SessionEncryptedCacheManager
import com.galratra.android.cache.SessionUnencryptedCacheManager
import com.galratra.android.cache.UnencryptedCacheManager
import com.galratra.android.cache.UnencryptedCacheManager2
import com.galratra.android.models.journey.ServerSession
import com.galratra.android.models.journey.SpringboardControl
import com.galratra.android.models.journey.WrappedServerSession
import com.galratra.android.models.journey.controllers.DashboardMiniAppController
import com.galratra.android.networking.ADPNetworkException
import com.galratra.android.networking.NetworkManager
import com.galratra.android.remoteconfig.RemoteConfigManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import java.io.IOException
import java.util.Calendar
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.TimeUnit

/**
 * Holds no session itself: the returned session is handed to sessionManager, and the stored
 * session config URL and mobile refresh flag live in sharedPreferencesManager, so both outlast
 * this instance.
 */
class SessionConfigManager(
    private val context: Application,
    private var sharedPreferencesManager: SplitSharedPreferences,
    var sessionManager: SessionManager,
    private var networkManager: NetworkManager,
    private val encryptedCacheManager: EncryptedCacheManager,
    private val unencryptedCacheManager: UnencryptedCacheManager2,
    private val sessionEncryptedCacheManager: SessionEncryptedCacheManager,
    private val sessionUnencryptedCacheManager: SessionUnencryptedCacheManager,
    private val globalUnencryptedCacheManager: UnencryptedCacheManager,
    private val gson: Gson,
    private val analyticsManager: AnalyticsManager,
    private val remoteConfigManager: RemoteConfigManager
) {

    /**
     * SupervisorJob keeps one failing fetch or caching coroutine from cancelling its siblings or
     * the scope, so later calls can still launch work here.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    // Used to lock during session config initialization
    private val serverSessionMutex = Mutex()
    // Coroutine job for getting the full server session object in the background
    private var serverSessionJob: Job? = null

    /**
     * Null means the caches have not been set up for any user yet, or the last setup failed. It
     * also gates cacheExpirationMillis and cacheExpiration, which read the encrypted cache only
     * when it is set.
     */
    private var uniqueCacheName: String? = null

    /**
     * Read from remote settings on the first cacheServerSession call and then kept for the life of
     * this instance.
     */
    private var cacheTimeoutMinutes: Long? = null

    /**
     * A function that returns the server session object
     *
     * Fetches the full server session and the session config in parallel.
     * The fetched server session is merged with the cached data and cached,
     * if it can't be fetched a cached version built from the session config
     * is returned
     *
     * @param apiServerURL server session url to use for the base startup call
     */
    internal suspend fun getServerSession(apiServerURL: String?): ServerSession? {
        // Call order that matters: the fetched session supplies mobileConfigurationAPI, which is
        // stored as the session config URL, and the config job of the same or a later call fetches
        // from that URL. On a first run with no URL stored, the config job waits for the session
        // job, so the URL it then reads is the one just saved.
        Logger2.logger.debug(TAG, "getServerSession() - entering")

        var returningServerSession: ServerSession? = null

        // A session from the server (cached not true) is reused as is, with no network call. A
        // cached or absent session falls through to a new fetch.
        if (sessionManager.getServerSession() != null) {
            if (sessionManager.getServerSession()?.cached != true) {
                Logger2.logger.debug(
                    TAG,
                    "getServerSession() - serverSession is not null or cached, returning current object"
                )
                return sessionManager.getServerSession()
            }
        }
        // Checked before taking serverSessionMutex: while a background fetch from an earlier call
        // is still running, the caller gets whatever sessionManager holds now, which may be a
        // cached session or null, instead of starting a second fetch.
        if (serverSessionJob?.isActive == true) {
            Logger2.logger.debug(
                TAG,
                "getServerSession() - serverSession is not null or cached, returning current object"
            )
            return sessionManager.getServerSession()
        }

        Logger2.logger.debug(TAG, "getServerSession() - We don't have a session")
        // Job that fetches the session config item and parses it
        var sessionConfigJob: Job? = null
        // Lock for making sure there are no race conditions for the session config flow
        val sessionConfigMutex = Mutex()
        // Held until the config job ends, so a second caller blocks here and, once it gets in,
        // usually leaves through the checks above.
        serverSessionMutex.lock()
        try {
            // Written only by the session job. It is read both by that job and by the caching
            // coroutine launched from the config job.
            var newServerSession: ServerSession? = null

            // Job for fetching the full server session object and assigning it
            serverSessionJob = coroutineScope.launch(Dispatchers.IO) {
                val fetchStartTime = System.currentTimeMillis()
                Logger2.logger.debug(TAG, "getServerSession() - calling fetchServerSession()")
                // A null result covers a failed request, an empty body and a JSON parse error. See
                // fetchServerSession.
                newServerSession = fetchServerSession(apiServerURL)
                Logger2.logger.debug(
                    TAG,
                    "getServerSession() - fetchServerSession() complete, time: ${System.currentTimeMillis() - fetchStartTime}ms"
                )

                // Shares returningServerSession with the config job, so that whichever job
                // finishes second sees what the first one chose.
                sessionConfigMutex.lock()
                try {
                    Logger2.logger.debug(TAG, "getServerSession() - entering sessionConfig mutex")
                    // A fetched server session takes priority over a cached one
                    if (newServerSession != null) {
                        Logger2.logger.debug(
                            TAG,
                            "getServerSession() - assigning the serverSession with the real and" +
                                    " validated version, commonMaffURL: " + newServerSession?.commonMaffURL
                        )
                        // However if we do have a real server session, and the current object is NOT
                        // from a cache, don't update the serverSession object in session manager
                        // take the current serverSession object and just cache
                        var assignReturningServerSession = true
                        // Assignment is skipped only when returningServerSession already holds a
                        // non-cached session. When it is null or holds the cached copy set by the
                        // config job, the fresh session replaces it in sessionManager.
                        if (returningServerSession != null && returningServerSession?.cached != true) {
                            assignReturningServerSession = false
                        }

                        // Merge the real server session with the cached session from the
                        // session config call
                        returningServerSession = mergeServerSession(newServerSession)
                        // Marks the session as fresh so that the early return at the top of
                        // getServerSession reuses it next time.
                        returningServerSession?.cached = false

                        if (assignReturningServerSession) {
                            Logger2.logger.debug(
                                TAG,
                                "getServerSession() - setting serverSession in sessionManager"
                            )
                            sessionManager.setServerSession(returningServerSession)
                        }

                        // isCached is false, so no cache age is computed for this event.
                        trackServerSessionLoaded(false)
                    } else {
                        Logger2.logger.debug(
                            TAG,
                            "getServerSession() - unable to assign the serverSession with the real " +
                                    "deal, it was null"
                        )
                    }
                    Logger2.logger.debug(TAG, "getServerSession() - exiting sessionConfig mutex")
                } finally {
                    sessionConfigMutex.unlock()
                }

                // Runs outside the mutex. A null or empty mobileConfigurationAPI removes the
                // stored URL, which makes the next config job wait for the session job again.
                if (newServerSession != null) {
                    Logger2.logger.debug(TAG, "getServerSession() - saving sessionConfigUrl")
                    setSessionConfigUrl(newServerSession?.mobileConfigurationAPI)
                } else {
                    Logger2.logger.debug(
                        TAG,
                        "getServerSession() - skipped saving sessionConfigUrl," +
                                " serverSession was null"
                    )
                }
            }

            // Job for fetching the session config, parsing response, and using it
            // to get a cached server session if the real server session call failed
            sessionConfigJob = coroutineScope.launch(Dispatchers.IO) {
                // Only SessionConfigException thrown by fetchSessionConfig reaches the outer catch
                // here. Errors from getCachedServerSession are caught further down.
                try {
                    Logger2.logger.debug(TAG, "getServerSession() - calling fetchSessionConfig")

                    val fetchStartTime = System.currentTimeMillis()
                    // Without a stored URL, fetchSessionConfig would return null straight away.
                    // Waiting lets the session job store a URL first.
                    if (getSessionConfigUrl() == null) {
                        Logger2.logger.debug(
                            TAG,
                            "getServerSession() - no sessionConfigUrl, waiting for serverSession" +
                                    " job to complete"
                        )
                        serverSessionJob?.join()
                    }

                    val sessionConfig = fetchSessionConfig()
                    // Failed or skipped config fetch: this path waits for the fresh session but
                    // launches no caching coroutine, so that session is not written to the cache,
                    // and serverSessionJob is not reset to null here.
                    if (sessionConfig == null) {
                        Logger2.logger.debug(
                            TAG,
                            "getServerSession() - sessionConfig was null, waiting for serverSessionJob"
                        )
                        serverSessionJob?.join()
                        return@launch
                    }
                    Logger2.logger.debug(
                        TAG,
                        "getServerSession() - fetchSessionConfig() complete, time " +
                                "${System.currentTimeMillis() - fetchStartTime}ms"
                    )

                    // Set inside the mutex but acted on after unlocking it. Joining the session
                    // job while holding sessionConfigMutex would deadlock, because that job also
                    // locks it.
                    var waitForServerSessionJob = false
                    // Shares returningServerSession with the session job. If that job has already
                    // stored a fresh session, the cached lookup below is skipped.
                    sessionConfigMutex.lock()
                    try {
                        Logger2.logger.debug(TAG, "getServerSession() - entering sessionConfig mutex2")
                        // If we don't have a serverSession or the current one is from a cache
                        // assign the cached object
                        if (returningServerSession == null || returningServerSession?.cached == true) {
                            Logger2.logger.debug(
                                TAG,
                                "getServerSession() - calling getCachedServerSession()"
                            )

                            // We do have a sessionConfig response, so let's try to parse
                            // it and get a cached server session

                            var cachedServerSession: ServerSession? = null
                            try {
                                // Also sets up the per-user caches from the config's associateOID
                                // and encKey. It returns null when the key set entry is missing or
                                // expired.
                                cachedServerSession =
                                    getCachedServerSession(sessionConfig)
                            } catch (e: SessionConfigException) {
                                Logger2.logger.warning(
                                    TAG,
                                    "getServerSession() - getCachedServerSession()" +
                                            " failed with SessionConfigException",
                                    e
                                )
                                // If for some reason we don't have a cache, yet we did make a session
                                // config call, set a flag to make the next server session call
                                // fetch the full object
                                setMobileRefreshRequested(true)
                            } catch (e: Exception) {
                                // Any other failure leaves cachedServerSession null, so this call
                                // waits for the server below.
                                Logger2.logger.warning(
                                    TAG,
                                    "getServerSession() - getCachedServerSession()" +
                                            " failed with Exception",
                                    e
                                )
                            }

                            if (cachedServerSession != null) {
                                Logger2.logger.debug(
                                    TAG,
                                    "getServerSession() - assigning cached data to serverSession"
                                )
                                // When the config job wins, getServerSession returns this cached
                                // copy without waiting for the server. The session job may still
                                // replace it in sessionManager later.
                                returningServerSession = cachedServerSession
                                // cacheExpirationMillis is the creation time of the key set entry
                                // in the cache that getCachedServerSession has just set up, so the
                                // event reports how old the cache is.
                                trackServerSessionLoaded(true, cacheExpirationMillis)
                            } else {
                                Logger2.logger.debug(
                                    TAG,
                                    "getServerSession() - no cached session, we must wait"
                                )
                                // No usable cache: the return value can then only come from the
                                // server, so the config job, and with it getServerSession, has to
                                // wait for the session job.
                                waitForServerSessionJob = true
                            }
                        } else {
                            Logger2.logger.debug(
                                TAG,
                                "getServerSession() - serverSession is not null or cached, not calling getCachedServerSession()"
                            )
                        }

                        Logger2.logger.debug(TAG, "getServerSession() - exiting sessionConfig mutex2")
                    } finally {
                        sessionConfigMutex.unlock()
                    }

                    if (waitForServerSessionJob) {
                        // If we need to wait for the serverSessionJob, wait here
                        // to continue the session config job after the server
                        // session job is done
                        Logger2.logger.debug(TAG, "getServerSession() - waiting for serverSessionJob")
                        // After this join, returningServerSession holds the merged fresh session
                        // or stays null.
                        serverSessionJob?.join()
                    }

                    // Job for caching the real server session
                    coroutineScope.launch(Dispatchers.IO) {
                        // Wait for the server session job to be done if not done already
                        Logger2.logger.debug(TAG, "getServerSession() - waiting on ServerSession Job")
                        // Runs after getServerSession may already have returned. It caches the
                        // fetched session only once serverSessionJob is done, using the config
                        // from this call.
                        serverSessionJob?.join()
                        // Cleared only on this path, once the fetch is over, so the
                        // serverSessionJob check at the top of getServerSession no longer sends
                        // callers back early.
                        serverSessionJob = null

                        newServerSession?.let {
                            Logger2.logger.debug(TAG, "getServerSession() - calling cacheServerSession")
                            // Pairs the fresh session with the config JSON from this same call.
                            // The config keys decide part of which keys get written.
                            cacheServerSession(it, sessionConfig)
                        }
                        if (newServerSession == null) {
                            // A failed server fetch is reported here even when a cached session
                            // was returned.
                            trackServerSessionExcluded()
                            Logger2.logger.debug(
                                TAG,
                                "getServerSession() - Null serverSession skipping cacheServerSession"
                            )
                        }

                    } // End async
                } catch (e: SessionConfigException) {
                    // The config request succeeded but its body was empty JSON or could not be
                    // parsed. getServerSession still waits for the server and returns whatever the
                    // session job chose.
                    Logger2.logger.debug(
                        TAG,
                        "getServerSession() - sessionConfig call was successful bug json " +
                                "data was invalid, waiting for serverSessionJob"
                    )
                    // Asks the next server session request to send the refresh header once.
                    setMobileRefreshRequested(true)
                    serverSessionJob?.join()
                }
            }
            // await the session config job so that all jobs
            // will complete before returning
            this.sessionConfigJob = sessionConfigJob
            // Only the config job is awaited. It joins the session job itself whenever no cached
            // session was found, so getServerSession returns early only when the cache could be
            // used.
            sessionConfigJob.join()
            this.sessionConfigJob = null
            Logger2.logger.debug(
                TAG,
                "getServerSession() - returning newly assigned object.  commonMaffURL = " +
                        returningServerSession?.commonMaffURL
            )
            // Null when both the server fetch and the cache failed.
            return returningServerSession
        } finally {
            serverSessionMutex.unlock()
        }
    }

    // Coroutine job for getting the session config json in the background
    private var sessionConfigJob: Job? = null

    /**
     * Written as true after config parsing fails, and cleared by fetchServerSession when it adds
     * the refresh header.
     */
    private fun setMobileRefreshRequested(mobileRefreshRequested: Boolean) {
        sharedPreferencesManager.storeBoolean(KEY_MOBILE_REFRESH_REQUESTED, mobileRefreshRequested)
    }

    /**
     * Defaults to false when the preference was never written.
     */
    private val isMobileRefreshRequested: Boolean
        get() = sharedPreferencesManager.getBoolean(KEY_MOBILE_REFRESH_REQUESTED, false)

    /**
     * Returns the raw body only after a 2xx response whose body is a JSON object with at least one
     * key. For example, a body of {} is reported as "Empty json body {}" and then thrown as
     * SessionConfigException. A non-2xx response is reported by its status code and gives null, as
     * do a missing stored URL and ADPNetworkException.
     */
    @Throws(SessionConfigException::class)
    private fun fetchSessionConfig(): String? {
        val sessionConfigURL = getSessionConfigUrl()
        if (sessionConfigURL != null) {
            try {
                val response = networkManager.executeGet(sessionConfigURL)
                return if (response.isSuccessful) {
                    val sessionConfigBody = response.body?.string()
                    try {
                        val json = JsonParser.parseString(sessionConfigBody)
                        // The body is checked here and returned unchanged as a string, so
                        // getCachedServerSession and cacheServerSession each parse it again.
                        if (json.asJsonObject.keySet().isEmpty()) {
                            trackSessionConfigFailure("Empty json body {}")
                            throw SessionConfigException()
                        }
                        sessionConfigBody
                    } catch (e: JsonSyntaxException) {
                        trackSessionConfigFailure("Unable to parse config body as Json data")
                        throw SessionConfigException()
                    } catch (e: JsonParseException) {
                        trackSessionConfigFailure("Unable to parse config body as Json data 2")
                        throw SessionConfigException()
                    }
                } else {
                    Logger2.logger.debug(
                        TAG,
                        "fetchSessionConfig was no successful, code: ${response.code}," +
                                " message: ${response.message}"
                    )
                    // Capture the error code for analytic report
                    trackSessionConfigFailure(response.code.toString())
                    // The body of a failed response is never read, so the response is closed here
                    // before null is returned.
                    response.close()
                    null
                }
            } catch (e: ADPNetworkException) {
                Logger2.logger.debug(TAG, "Exception caught in fetchSessionConfig: ${e.message}")
                trackSessionConfigFailure(e.message ?: "Network exception")
            }
        }

        return null
    }

    /**
     * The result is the serverSession field of a WrappedServerSession parsed with the injected
     * gson. Null covers a non-2xx response, an empty or missing body and unreadable JSON.
     */
    private suspend fun fetchServerSession(serverSessionUrl: String?): ServerSession? {
        // Append the server session path when the url doesn't point to it already
        var url = serverSessionUrl
        // Any URL that contains "session" is used as is. Otherwise AUTHV1_SERVER_SESSION_PATH is
        // appended, either to the given URL or, when it is null, to sessionManager's API server
        // URL.
        if (url != null && !url.contains("session")) {
            url = "$serverSessionUrl${AUTHV1_SERVER_SESSION_PATH}"
        } else if (url == null) {
            url = "${sessionManager.getApiServerUrl()}${AUTHV1_SERVER_SESSION_PATH}"
        }

        Logger2.logger.debug(
            TAG,
            "getServerSession() - requestMobileRefresh: ${isMobileRefreshRequested}," +
                    " disableMobileConfigRefreshHeader:" +
                    " ${remoteConfigManager.getMobileConfig().androidSettings.disableMobileConfigRefreshHeader}"
        )

        // The header is sent only when a refresh was requested and remote config has not turned it
        // off. A disableMobileConfigRefreshHeader of null also keeps it off, because the check
        // compares with false.
        val headers = mutableMapOf<String, String>()
        // Send the mobile refresh header once when requested and report it to analytics
        if (isMobileRefreshRequested &&
                remoteConfigManager.getMobileConfig().androidSettings.disableMobileConfigRefreshHeader == false
        ) {
            // Cleared before the request goes out, so the header is sent once even if this request
            // then fails.
            setMobileRefreshRequested(false)
            headers["x-mobile-refresh"] = "true"
            // The analytics call runs in the background and does not delay the request.
            coroutineScope.launch(Dispatchers.IO) {
                trackRefreshHeaderAdded()
            }
        }

        val headersToRemove = mutableMapOf<String, String>()

        val response = networkManager.executeOkHttpCall(
            url,
            "GET",
            headers,
            headersToRemove,
            null,
            false
        )

        if (response.isSuccessful) {
            val responseBody = response.body

            return try {
                val json = responseBody?.string()
                // The comparison is true both for a null body and for an empty string.
                if (json?.isEmpty() != false) {
                    Logger2.logger.info(TAG, "Empty ServerSession")
                    null
                } else {
                    val wrappedServerSession =
                        gson.fromJson(json, WrappedServerSession::class.java)
                    // A body that parses but has no serverSession field gives null here.
                    wrappedServerSession.serverSession
                }
            } catch (exception: JsonSyntaxException) {
                Logger2.logger.error(TAG, "Error parsing ServerSession JSON: ", exception)
                null
            } catch (exception: IOException) {
                Logger2.logger.error(TAG, "Error reading ServerSession JSON: ", exception)
                null
            }
        }

        // Return null if the API response was unsuccessful.
        response.close()
        // Reached only for non-2xx responses, because the success branch has already returned.
        return null
    }

    /**
     * Set from a fetched session's mobileConfigurationAPI. It stays null until the first
     * successful server session fetch stores one.
     */
    private fun getSessionConfigUrl(): String? {
        return sharedPreferencesManager.getString(KEY_SESSION_CONFIG_URL, null)
    }

    /**
     * Null and empty are treated alike: the key is removed, so getSessionConfigUrl returns null
     * and the config job waits for the server again.
     */
    private fun setSessionConfigUrl(sessionConfigUrl: String?) {
        if (sessionConfigUrl.isNullOrEmpty()) {
            sharedPreferencesManager.removeKey(KEY_SESSION_CONFIG_URL)
        } else {
            sharedPreferencesManager.storeString(KEY_SESSION_CONFIG_URL, sessionConfigUrl)
        }
    }

    /**
     * Sets up the caches once per associateOID. The name derived from aoid is kept in
     * uniqueCacheName: an equal name skips all setup and returns true, a different name forces a
     * new setup. It returns false only when the encrypted cache setup fails, and then clears the
     * name so the next call tries again.
     */
    private fun initializeCache(aoid: String, encKey: String): Boolean {
        Logger2.logger.debug(TAG, "encKey = [hidden]")

        val tempUniqueCacheName = CacheNames.uniqueCacheName(aoid)
        val cacheChanged = (uniqueCacheName != tempUniqueCacheName)
        if (cacheChanged) {
            uniqueCacheName = null
        }
        if (uniqueCacheName == null) {

            uniqueCacheName = CacheNames.uniqueCacheName(aoid)
            Logger2.logger.debug(TAG, "Unique Cache Name = $uniqueCacheName")

            // Initialize the EncryptedCacheManager with name, aoid and encKey
            if (encryptedCacheManager.setup(uniqueCacheName, aoid, encKey, "__DCVEK__")) {
                // After a successful setup, a fixed text entry is written with languageCode "*". A
                // wildcard language code appears to make the entry independent of the current
                // locale.
                val cacheControl = CacheControl.forDataType(CacheControl.CacheDataType.kCCDTText)
                cacheControl.languageCode = "*"
                val cacheEntry = CacheEntry.createFromText("__DCVEK__", cacheControl,
                    "__DCVET__", HashMap())
                encryptedCacheManager.setEntry(cacheEntry)

                // Auth cache
                val authCacheName = CacheNames.authCacheName(aoid)
                // The auth, session and global caches are set up with the same aoid and encKey.
                // Their setup results are not checked.
                unencryptedCacheManager.setup(authCacheName, aoid, encKey, null)

                // Session unencrypted cache
                val sessionUnencryptedCacheName = CacheNames.unencryptedSessionCacheName(aoid)
                sessionUnencryptedCacheManager.setup(sessionUnencryptedCacheName, aoid, encKey, null)

                // Session encrypted cache
                val sessionCacheName = CacheNames.sessionCacheName(aoid)
                sessionEncryptedCacheManager.setup(sessionCacheName, aoid, encKey, null)

                // Global unencrypted cache
                globalUnencryptedCacheManager.setup("__GU__", aoid, encKey, null)

                // The encrypted request queue (journeys) starts once the session's key is known.
                networkManager.initializeEncryptedCache(File(encryptedCacheManager.cacheDirectory, "requests"), encKey)

            } else {
                // The other caches and the request queue are left untouched when the encrypted
                // cache cannot be set up.
                uniqueCacheName = null
                return false
            }

        }

        // Also true when nothing had to be done.
        return true
    }

    /**
     * Returns the fresh session with rdbxRules and userProfile replaced by their cached values,
     * which are null when nothing usable is cached. SpringboardJourney is replaced only when the
     * cache has one. The cache is located by passing only associateOID and encKey to
     * getCachedServerSession, which also sets up the caches for that user.
     */
    private fun mergeServerSession(realServerSession: ServerSession?): ServerSession? {
        if (realServerSession == null) {
            return null
        }

        val secureSessionCacheKeys = setOf(
            REDBOX_RULES,
            USER_PROFILE,
            SPRINGBOARD
        )

        val realServerSessionAsObject = JsonObject()
        realServerSessionAsObject.addProperty(AOID, realServerSession.associateOID)
        realServerSessionAsObject.addProperty(KEY, realServerSession.encKey)
        val encAndAoid = gson.toJson(realServerSessionAsObject)
        // Can throw SessionConfigException when either value is empty. Inside the session job,
        // that exception propagates out of the coroutine.
        val cachedServerSession = getCachedServerSession(encAndAoid)

        val validSessionConfigKeys = mutableSetOf<String>()
        // validSessionConfigKeys only ever holds keys from secureSessionCacheKeys, so the loop
        // below visits all three keys. Here the validation matters only through its analytics
        // events.
        validateServerSessionKeys(realServerSession, secureSessionCacheKeys, validSessionConfigKeys)

        (secureSessionCacheKeys + validSessionConfigKeys).forEach { key ->
            when (key) {
                REDBOX_RULES -> realServerSession.rdbxRules = cachedServerSession?.rdbxRules
                USER_PROFILE -> realServerSession.userProfile = cachedServerSession?.userProfile
                SPRINGBOARD -> {
                    if (cachedServerSession?.springboardJourney != null) {
                        realServerSession.springboardJourney = cachedServerSession.springboardJourney
                    }
                }
                else -> {}
            }
        }

        return realServerSession
    }

    /**
     * Puts each key of secureSessionCacheKeys that passes its check into validSessionConfigKeys
     * and returns true only when every key passed. Keys other than the three named ones always
     * pass. For example, with rdbxRules null, the set for {rdbxRules, userProfile,
     * SpringboardJourney} ends with two keys, RulesEngineExcluded is logged, and the result is
     * false.
     */
    private fun validateServerSessionKeys(
        realServerSession: ServerSession,
        secureSessionCacheKeys: Set<String>,
        validSessionConfigKeys: MutableSet<String>
    ): Boolean {
        var validKeyCount = 0

        secureSessionCacheKeys.forEach { key ->
            var keyValid = true
            when (key) {
                REDBOX_RULES -> {
                    // A null rdbxRulesSuccessful passes; only an explicit false fails. Rules with
                    // an empty or missing mobox also fail.
                    keyValid =
                        (realServerSession.rdbxRules != null) &&
                                (realServerSession.rdbxRulesSuccessful != false) &&
                                ((realServerSession.rdbxRules?.mobox?.size ?: 0) != 0)
                    if (!keyValid) {
                        trackRulesEngineExcluded()
                    }
                }
                USER_PROFILE -> {
                    keyValid = isUserProfileValid(realServerSession)
                    if (!keyValid) {
                        trackUserProfileExcluded()
                    }
                }
                SPRINGBOARD -> {
                    // Only the first control to display is inspected, and only when it is a
                    // SpringboardControl. A missing springboard leaves springboardItem null and
                    // passes the check.
                    var springboardItem = realServerSession.springboardJourney
                        ?.springboardController
                        ?.controlsToDisplay?.takeIf { it.isNotEmpty() }?.get(0)
                        ?.control as? SpringboardControl

                    // The springboard is invalid when one of its items opens the error mini app
                    val errorAppFound = (springboardItem?.items?.firstOrNull { item ->
                        val miniApp = item.springboardItem?.controllerToInvoke?.controller as? DashboardMiniAppController
                        // An item whose mini-app URL contains "errorapp" marks the whole
                        // springboard as invalid.
                        miniApp?.miniApp?.url?.contains("errorapp") ?: false
                    } != null)
                    if (errorAppFound) {
                        trackRootJourneyExcluded()
                    }
                    keyValid = !errorAppFound
                }
                else -> {}
            }

            if (keyValid) {
                validSessionConfigKeys.add(key)
            } else {
                Logger2.logger.debug(TAG, "getServerSession() - Invalid key: $key")
            }
        }

        // As the servers return 200, but invalid serverSession.  Validate the
        // assumption that all keys have valid values and that the server session
        // can be authenticated before continuing
        validKeyCount = validSessionConfigKeys.size
        // Callers in this class ignore the return value and use the filled set instead.
        return validKeyCount == secureSessionCacheKeys.size
    }

    /**
     * Reads the userProfile entry nested under the USER_PROFILE key of the profile map. A missing
     * profile serializes to the JSON text null, which then parses to no map and gives false.
     */
    fun isUserProfileValid(serverSession: ServerSession): Boolean {
        val userProfile = serverSession.userProfile
        val userProfileJson = gson.toJson(userProfile?.get(USER_PROFILE))
        return hasBusinessFeatures(userProfileJson)
    }

    /**
     * True when at least one of the three feature keys maps to a non-empty JSON array. For example
     * {"businessFeatures":["x"]} gives true, while {"businessFeatures":[]} or a string value gives
     * false.
     */
    private fun hasBusinessFeatures(json: String?): Boolean {
        if (json == null) return false

        val businessFeaturesKeys = setOf(
            MANAGER_BUSINESS_FEATURES,
            BUSINESS_FEATURES,
            PRACTITIONER_BUSINESS_FEATURES,
        )

        // A local default Gson is used here instead of the injected one, so only the injected
        // instance's own settings are left out of this parse.
        val gson = Gson()
        val type = object : TypeToken<Map<Any, Any>>() {}.type

        val parsed: Map<Any, Any>? = gson.fromJson(json, type)
        val filtered: Map<Any, Any> = parsed
            ?.filterKeys { it in businessFeaturesKeys }
            ?: emptyMap()

        filtered.forEach { (key, value) ->
            if (value is List<*>) {
                if (value.isNotEmpty()) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Rebuilds a session from the per-user encrypted cache. It returns null when the key set entry
     * is missing or expired, and throws SessionConfigException when associateOID or encKey is
     * empty or the cached JSON cannot be parsed.
     */
    @Throws(SessionConfigException::class)
    internal fun getCachedServerSession(sessionConfig: String): ServerSession? {
        try {

            val sessionConfigJson =
                JsonParser.parseString(sessionConfig).asJsonObject
            val aoid = sessionConfigJson[AOID].asString
            val encKey = sessionConfigJson[KEY].asString
            // Both failures are reported to analytics before the exception, so the config job can
            // ask for a mobile refresh.
            if (aoid.isEmpty()) {
                Logger2.logger.debug(TAG, "getServerSession() - aoid is empty")
                // Capture failure code for analytics report
                trackSessionConfigFailure("Empty aoid")
                throw SessionConfigException()
            }
            if (encKey.isEmpty()) {
                Logger2.logger.debug(TAG, "getServerSession() - encKey is empty")
                // Capture failure code for analytic report
                trackSessionConfigFailure("Empty encKey")
                throw SessionConfigException()
            }

            // Must run before the cache reads below, because it points encryptedCacheManager at
            // this user's cache. Its result is not checked.
            initializeCache(aoid, encKey)
            val sessionConfigCacheEntry =
                encryptedCacheManager.getEntryForKey(CACHE_KEY_SESSION_KEY_SET) ?: return null

            Logger2.logger.debug(
                TAG,
                "cacheEntry expiration = ${sessionConfigCacheEntry.cacheControl.expiration}"
            )

            // Check the cache expiration date
            // If the cache is expired, default to the origin serverSession call
            val expirationDate = sessionConfigCacheEntry.cacheControl.expiration
            if (expirationDate != null) {
                Logger2.logger.debug(
                    TAG,
                    "Checking expiration date: $expirationDate > ${Calendar.getInstance().time}"
                )
                // Compares epoch milliseconds. An entry with no expiration never expires here.
                if (expirationDate.time < Calendar.getInstance().time.time) {
                    Logger2.logger.debug(
                        TAG,
                        "getServerSession() - serverSession cache is expired, expDate: $expirationDate"
                    )
                    // If the cache is expired, return null to pickup the origin serverSession
                    return null
                }
            }

            // Grab the cached keys and build the serverSession from cached data
            val jsonArray = JsonParser.parseString(
                sessionConfigCacheEntry.dataObject.toString(Charsets.UTF_8)
            ).asJsonArray

            // The key set entry holds a JSON array of key names, written by cacheServerSession.
            // Each name's value is read from its own entry under CACHE_KEY_SESSION_KEY plus the
            // name.
            val rebuiltServerSessionJson = JsonObject()
            for (key in jsonArray) {
                // Quote characters are stripped from each name before it is used as a cache key.
                val cleanedKey = key.asString.replace("\"", "")
                val cacheKey: String = CACHE_KEY_SESSION_KEY + cleanedKey
                val itemCacheEntry = encryptedCacheManager.getEntryForKey(cacheKey)
                if (itemCacheEntry == null) {
                    // Skip keys that are missing from the cache
                    continue
                }

                val cacheValue = itemCacheEntry.dataObject.toString(Charsets.UTF_8)
                Logger2.logger.debug(
                    TAG,
                    "cacheKey = $cacheKey"
                )

                // Add the item to the json object
                rebuiltServerSessionJson.add(cleanedKey, JsonParser.parseString(cacheValue))
            }

            // Config values are added last and replace cached values under the same key. For
            // example, an encKey in both places ends up with the config's encKey.
            for (key in sessionConfigJson.keySet()) {
                rebuiltServerSessionJson.add(key, sessionConfigJson[key]!!)
            }

            val createdServerSession = gson.fromJson(rebuiltServerSessionJson, ServerSession::class.java)
            // Marks the session as rebuilt from the cache. getServerSession treats such a session
            // as replaceable by a fresh one.
            createdServerSession.cached = true
            return createdServerSession
        } catch (exception: JsonSyntaxException) {
            Logger2.logger.error(TAG, "Error parsing cached serverSession JSON: ", exception)
            throw SessionConfigException()
        } catch (exception: JsonParseException) {
            Logger2.logger.error(TAG, "Error reading cached serverSession JSON: ", exception)
            throw SessionConfigException()
        }
    }

    /**
     * Writes a fresh session into this user's encrypted cache as a key set entry listing the keys,
     * plus one entry per key that passes validation. All entries share one expiry: now plus
     * cacheTimeoutMinutes, which defaults to 14 days (20160 minutes) when remote settings give
     * none. Nothing is written without a session config.
     */
    private fun cacheServerSession(
        realServerSession: ServerSession,
        sessionConfig: String?
    ) {

        if (sessionConfig == null) {
            Logger2.logger.debug(
                TAG,
                "sessionConfig was null, did not cache server session"
            )
            return
        }

        // Loaded once. A later change in remote settings is not picked up by this instance.
        if (cacheTimeoutMinutes == null) {
            val serverSessionCacheTimeout =
                remoteConfigManager.getSettings().serverSessionCacheTimeout
            cacheTimeoutMinutes =
                serverSessionCacheTimeout ?: TimeUnit.DAYS.toMinutes(14)
        }

        // init cache based on user
        initializeCache(realServerSession.associateOID, realServerSession.encKey)
        // The session is serialized with GsonProvider's instance and reparsed, so its top-level
        // JSON names become the cacheable keys.
        val intGson = GsonProvider.gson
        val realServerSessionAsObject =
            JsonParser.parseString(intGson.toJson(realServerSession)).asJsonObject
        val serverSessionCacheControl = CacheControl.forDataType(CacheControl.CacheDataType.kCCDTObject)
        // The Calendar is moved forward in minutes. For example, 20160 minutes gives an expiry 14
        // days from now.
        val expDate = Calendar.getInstance()
        expDate.add(Calendar.MINUTE, (cacheTimeoutMinutes ?: TimeUnit.DAYS.toMinutes(14)).toInt())
        serverSessionCacheControl.expiration = expDate.time
        // Entries are tagged with the current locale key.
        serverSessionCacheControl.languageCode = LocalizationManager.localeKey

        val dynamicSessionConfigJson = JsonParser.parseString(sessionConfig).asJsonObject
        val staticServerSessionKeySet = realServerSessionAsObject.keySet()
        val dynamicServerSessionKeySet = dynamicSessionConfigJson.keySet()
        // The union also includes config-only keys. Those have no value in the session and are
        // stored as an empty byte array below, and on read getCachedServerSession replaces them
        // with the config's value.
        val serverSessionKeySet = staticServerSessionKeySet + dynamicServerSessionKeySet

        val secureSessionCacheKeys = HashSet<String>()
        // Only the three named keys can fail. Every other key lands in secureSessionCacheKeys,
        // despite the name.
        validateServerSessionKeys(realServerSession, serverSessionKeySet, secureSessionCacheKeys)

        // The stored key list includes keys that failed validation. getCachedServerSession skips
        // names whose entry is missing.
        val keySet = intGson.toJson(serverSessionKeySet)
        val serverSessionKeySetCacher = CacheEntry.createFromText(CACHE_KEY_SESSION_KEY_SET, serverSessionCacheControl,
            keySet, HashMap())
        encryptedCacheManager.setEntry(serverSessionKeySetCacher)

        serverSessionKeySet.forEach { key ->
            if (secureSessionCacheKeys.contains(key)) {
                // Iterate through all the keys to build the keySet to use on retrieval
                val keyName = CACHE_KEY_SESSION_KEY + key

                // Arrays, objects and other JSON values are turned into bytes through toBytes, and
                // a missing value becomes an empty array.
                val data = realServerSessionAsObject.get(key)?.let { data ->
                    when {
                        data.isJsonArray -> {
                            data.asJsonArray.toBytes()
                        }
                        data.isJsonObject -> {
                            data.asJsonObject.toBytes()
                        }
                        else -> {
                            data.toBytes()
                        }
                    }
                } ?: ByteArray(0)

                val sessionCacheEntry = CacheEntry.create(keyName, serverSessionCacheControl,
                    data
                    , HashMap())
                encryptedCacheManager.setEntry(sessionCacheEntry)
            } else {
                Logger2.logger.debug(
                    TAG,
                    "Invalid serverSession value, not caching key: $key"
                )
            }
        }
    }

    /**
     * Despite the name, this returns the key set entry's creation time in epoch milliseconds. It
     * is 0 when no cache is set up or the entry is missing. getServerSession passes it to
     * trackServerSessionLoaded as createDate.
     */
    private val cacheExpirationMillis: Long
        get() {
            if (uniqueCacheName != null) {
                val entry = encryptedCacheManager.getEntryForKey(CACHE_KEY_SESSION_KEY_SET)
                return entry?.cacheControl?.createdAt?.time ?: 0L
            }
            return 0L
        }

    /**
     * Same lookup as cacheExpirationMillis, but it gives null instead of 0 when there is no cache
     * or no entry.
     */
    val cacheExpiration: Long?
        get() {
            if (uniqueCacheName != null) {
                val entry = encryptedCacheManager.getEntryForKey(CACHE_KEY_SESSION_KEY_SET)
                return entry?.cacheControl?.createdAt?.time
            }
            return null
        }

    /**
     * For cached loads, the cache age is formatted as days/hours/minutes from createDate. For
     * example, an age of 90,061,000 ms gives toDays 1, toHours 25 % 24 = 1 and toMinutes 1501 % 60
     * = 1, so "1/1/1". Loads from the server send no age.
     */
    private fun trackServerSessionLoaded(isCached: Boolean, createDate: Long = 0) {

        // Add the event to analytics
        val cachedString = if (isCached) "FromCache" else "FromServer"
        var daysInformationToCache = ""
        if (isCached) {
            val time = System.currentTimeMillis() - createDate
            daysInformationToCache = "${TimeUnit.MILLISECONDS.toDays(time)}/" +
                    "${TimeUnit.MILLISECONDS.toHours(time) % 24}/" +
                    "${TimeUnit.MILLISECONDS.toMinutes(time) % 60}"
        }

        val bundle = createBundle(
            AnalyticsParam.Category to EVENT_CATEGORY_LOGIN,
            AnalyticsParam.Label to cachedString,
            AnalyticsParam.Action to "ServerSessionLoaded"
        )

        // Display time intervals dd/hh/mm
        if (daysInformationToCache.isNotEmpty()) {
            Logger2.logger.debug(
                TAG,
                "ServerSessionLoaded: $cachedString, $daysInformationToCache"
            )
        }

        // The age goes into the custom dimension separately from createBundle. The same field
        // holds the error text in trackSessionConfigFailure.
        bundle.putString("CustomDimension_13", daysInformationToCache)
        analyticsManager.logEvent(SYSTEM_EVENT, bundle)
    }

    /**
     * Logged from fetchServerSession each time the x-mobile-refresh header is sent.
     */
    fun trackRefreshHeaderAdded() {
        val bundle = createBundle(
            AnalyticsParam.Category to EVENT_CATEGORY_LOGIN,
            AnalyticsParam.Label to "MobileConfig",
            AnalyticsParam.Action to "RefreshHeaderAdded"
        )
        analyticsManager.logEvent(SYSTEM_EVENT, bundle)
    }

    /**
     * The error text is a status code, an exception message or one of the fixed labels used in
     * this class.
     */
    fun trackSessionConfigFailure(error: String) {
        // Add the event to analytics
        val bundle = createBundle(
            AnalyticsParam.Category to EVENT_CATEGORY_LOGIN,
            AnalyticsParam.Label to "Failed",
            AnalyticsParam.Action to "MobileUserConfig",
            // Pass the error code along
            AnalyticsParam.CustomDimension_13 to error
        )
        analyticsManager.logEvent(SYSTEM_EVENT, bundle)
    }

    /**
     * Logged when the first springboard control contains an error mini app, so that springboard is
     * not kept.
     */
    fun trackRootJourneyExcluded() {
        val bundle = createBundle(
            AnalyticsParam.Category to EVENT_CATEGORY_LOGIN,
            AnalyticsParam.Label to "FromCache",
            AnalyticsParam.Action to "RootJourneyExcluded"
        )
        analyticsManager.logEvent(SYSTEM_EVENT, bundle)
    }

    /**
     * Logged by the caching coroutine when the server fetch gave no session.
     */
    fun trackServerSessionExcluded() {
        val bundle = createBundle(
            AnalyticsParam.Category to EVENT_CATEGORY_LOGIN,
            AnalyticsParam.Label to "FromCache",
            AnalyticsParam.Action to "ServerSessionExcluded"
        )
        analyticsManager.logEvent(SYSTEM_EVENT, bundle)
    }

    /**
     * Logged when the user profile has no non-empty feature list.
     */
    fun trackUserProfileExcluded() {
        val bundle = createBundle(
            AnalyticsParam.Category to EVENT_CATEGORY_LOGIN,
            AnalyticsParam.Label to "FromCache",
            AnalyticsParam.Action to "UserProfileExcluded"
        )
        analyticsManager.logEvent(SYSTEM_EVENT, bundle)
    }

    /**
     * Logged when the rules are missing, marked unsuccessful or have an empty mobox.
     */
    fun trackRulesEngineExcluded() {
        val bundle = createBundle(
            AnalyticsParam.Category to EVENT_CATEGORY_LOGIN,
            AnalyticsParam.Label to "FromCache",
            AnalyticsParam.Action to "RulesEngineExcluded"
        )
        analyticsManager.logEvent(SYSTEM_EVENT, bundle)
    }

    /**
     * The preference keys tie getSessionConfigUrl, setSessionConfigUrl and the refresh flag
     * together. The cache keys must match between cacheServerSession and getCachedServerSession.
     */
    companion object {
        private const val TAG = "SessionConfigManager"
        private const val SYSTEM_EVENT = "SystemEvent"
        private const val EVENT_CATEGORY_LOGIN = "Login"
        private const val KEY_MOBILE_REFRESH_REQUESTED = "mobile_refresh_requested"
        private const val KEY_SESSION_CONFIG_URL = "session_config_url"
        private const val AUTHV1_SERVER_SESSION_PATH = "/auth/v1/serverSession"
        /**
         * The two field names read from the session config JSON and written into the lookup JSON
         * built by mergeServerSession.
         */
        private const val AOID = "associateOID"
        private const val KEY = "encKey"
        /**
         * Top-level JSON names of the three session fields that are checked before being cached or
         * kept.
         */
        private const val REDBOX_RULES = "rdbxRules"
        private const val USER_PROFILE = "userProfile"
        private const val SPRINGBOARD = "SpringboardJourney"
        /**
         * The key set entry holds the JSON list of cached key names. Each value entry is stored
         * under CACHE_KEY_SESSION_KEY followed by its name.
         */
        private const val CACHE_KEY_SESSION_KEY_SET = "key_sessionKeySet"
        private const val CACHE_KEY_SESSION_KEY = "key_session_"
        /**
         * Profile map keys whose list values decide isUserProfileValid.
         */
        private const val MANAGER_BUSINESS_FEATURES = "managerBusinessFeatures"
        private const val BUSINESS_FEATURES = "businessFeatures"
        private const val PRACTITIONER_BUSINESS_FEATURES = "practitionerBusinessFeatures"
    }

}
