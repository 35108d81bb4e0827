/*
 * Runs the online clock for one associate. It downloads a meta document that lists the allowed
 * punch actions and their links, builds punches from a chosen action with a server-adjusted
 * timestamp and an optional geolocation, posts them, and then reloads the recent clock entries.
 * getOnlineData or refreshMeta fills mOnlineMeta through getMetaDataFromServer, which also sets
 * the device offset and the reference zone that buildPunch and getPunchJsonAsString use to stamp
 * times. addPunch goes through doPunchSync and doPunchSubmitRequest, which post to a URL built
 * from the meta's links and merge the returned entry into mRecentPunches before
 * refreshRecentPunches reloads the entries from the server. Several properties write
 * SharedPreferences in their setters, the meta, clock entries and transfer recents live in files
 * under the punch template directory, and multiposition workers add a GraphQL fetch whose selected
 * assignment ID is appended to the meta and punch URLs.
 */
package com.galratra.android.selrator.model

import android.content.Context
import android.content.SharedPreferences
import com.galratra.android.FeatureManager
import com.galratra.android.models.RESTResponse
import com.galratra.android.networking.ADPNetworkException
import com.galratra.android.networking.NetworkConnectivityManager
import com.galratra.android.networking.NetworkManager
import com.galratra.android.networking.tokenauth.MobileTokenManager
import com.galratra.android.selrator.PunchManager2
import com.galratra.android.selrator.WorkTypeActivityGson
import com.galratra.android.remoteconfig.MobileConfigSource
import com.galratra.android.session.SessionManager
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.squareup.moshi.Moshi
import app.analytics.clock.QuickClockAnalytics
import app.featureflags.FeatureFlagManager
import app.location.LocationTracker
import logging.Logger2
import util.LimitedSizeList
import java.io.File
import java.security.Key
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.deeplink.ColorHexFormatter
import logging.AppLogger
import performance.PerformanceTracer
import app.util.Utils
import com.galratra.android.selrator.OperationResult
import java.io.IOException
import java.util.Calendar
import java.util.ArrayList
import android.os.Handler
import com.galratra.android.BuildConfig
import com.galratra.android.selrator.model.transfer.SelraTorAdditionalTransferCodes
import com.galratra.android.selrator.SelraTorMessage
import java.text.ParseException
import java.util.Date
import java.util.TimeZone
import extensions.formatLink
import kotlinx.coroutines.withContext
import com.galratra.android.ScopedDataQuery
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.exception.ApolloHttpException
import com.apollographql.apollo3.exception.ApolloNetworkException
import com.apollographql.apollo3.exception.JsonEncodingException
import com.apollographql.apollo3.network.okHttpClient
import app.crypto.PasswordKeyDeriver
import android.net.Uri
import com.galratra.android.selrator.SelraTorOutcome
import com.galratra.android.selrator.model.transfer.OfflineTransferPost
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import kotlin.math.roundToInt
import com.galratra.android.selrator.model.transfer.OnlinePunchTransferCodes
import app.deeplink.CompressionUtils
import java.io.ByteArrayInputStream
import java.time.OffsetDateTime
import com.galratra.android.models.journey.ServerSession
import kotlinx.coroutines.delay

/**
 * Online implementation of PunchManager2: each punch is posted at once, and the removal and sync
 * members of the interface answer with fixed values (canRemovePunch and removePunch false,
 * shouldSyncPunches false).
 */
class OnlinePunchManager internal constructor(
    private val mContext: Context,
    internal val mSessionManager: SessionManager,
    internal val mADPNetworkManager: NetworkManager,
    private val mQuickClockAnalytics: QuickClockAnalytics,
    private var networkConnectivityManager: NetworkConnectivityManager,
    private val sharedPreferences: SharedPreferences,
    internal var gson: Gson,
    private var mADPLocationManager: LocationTracker,
    private var remoteConfigRepo: MobileConfigSource,
    private var mMoshi: Moshi,
    private var mFeatureFlagManager: FeatureFlagManager,
    private var mFeatureManager: FeatureManager,
) : PunchManager2 {
    /**
     * Parsed meta for the current associate; null is reported by getAvailabilityStatus as missing
     * meta. getMetaDataFromServer sets it, and setupOnlineMeta loads it from disk. A failed
     * download, an empty meta URI or clearUserData clears it.
     */
    var mOnlineMeta: OnlineMeta? = null
        private set
    /**
     * SupervisorJob keeps one failed child from cancelling the scope; the only launch on this
     * scope is the remote config read in init.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Epoch millis of the last punch attempt, the base that getDurationUntilNextPunch adds the
     * interval to; 0 lets a new punch go at once. doPunchSubmitRequest sets it before posting,
     * then resets it or restores it depending on the outcome.
     */
    private var mLastPunchTime: Long = 0

    /**
     * Gates the GraphQL work-assignment fetch and the workassignmentid parameter that
     * getOnlineMetaUrl adds.
     */
    var mInitializedWithMultiposition: Boolean = false
        set(value) {
            if (field != value) {
                // remote config can switch multiposition off; the preference keeps the requested value
                field = value && !remoteConfigMultipositionDisabled
                sharedPreferences.edit().putBoolean("offline_punch_have_multiposition", value).apply()
            }
        }

    /**
     * Associate OID this manager is set up for. It also names the meta file through
     * getOnlineMetaFile and is the ID sent in the GraphQL work-assignment query.
     */
    var mInitializedWithAOID: String = ""
        set(value) {
            if (field != value) {
                // switching from one known associate to another drops the previous user's data
                if (field.isNotBlank()) {
                    clearUserData()
                }
                // Going from blank to a value, as on the first initialize, skips the clear;
                // assigning the same value again writes nothing.
                field = value
                sharedPreferences.edit().putString("offline_punch_last_init_aoid", value).apply()
            }
        }

    var mInitializedWithSor: String? = null
        set(value) {
            if (field != value) {
                field = value
                // A null value is passed to putString, which SharedPreferences treats the same as
                // removing the key.
                sharedPreferences.edit().putString("online_punch_sor", value).apply()
            }
        }

    var mInitializedWithSorVersion: String? = null
        set(value) {
            if (field != value) {
                field = value
                sharedPreferences.edit().putString("online_punch_sor_version", value).apply()
            }
        }

    /**
     * Relative path of the meta document, which getOnlineMetaUrl prefixes with the API server. An
     * empty value makes shouldGetMetadataFromServer, isValid, canGetMeta and isAvailable all
     * answer no.
     */
    var mOnlineMetaUri: String = ""
        set(value) {
            field = value
            // a blank meta URI invalidates any meta fetched earlier
            if (value.isBlank()) {
                mOnlineMeta = null
                mOnlineMetaFetchedTime = null
            }
            // Unlike the other setters, this one writes the preference on every assignment, even
            // when the value has not changed.
            sharedPreferences.edit().putString("online_clock_meta_url", value).apply()
        }
    /**
     * Latest clock entries for the selected work assignment. getPunches reads it first and falls
     * back to the file cache only when it has no entries.
     */
    var mRecentPunches: RecentPunches? = null




    /**
     * Clock entries per work assignment ID, with the default_work_assignment_id key for workers
     * without a selection. The whole map is saved to the clock_entries file and reloaded by
     * getPunches when mRecentPunches is empty.
     */
    private var clockEntriesMap: ConcurrentHashMap<String, RecentPunches> = ConcurrentHashMap()
    /**
     * Epoch millis of the last meta fetch attempt. Null or 0 marks the meta as stale, and
     * shouldGetMetadataFromServer treats anything under ten seconds old as fresh.
     */
    var mOnlineMetaFetchedTime: Long? = null
    var workTypePolicyTypeCode: String? = null
        private set
    var workTypeActivity: WorkTypeActivityGson? = null
        internal set
    /**
     * getEntryOverrideCodeItems clears and refills this same list on each call made while a meta
     * is present.
     */
    var entryOverrideCodeItemList: MutableList<OneOf> = mutableListOf()
    var entryOverrideTypeCode: String? = null
    /**
     * Set through setPunchTemplateDir and read only through getPunchTemplateDir, which checks that
     * the directory exists.
     */
    private var punchTemplateDir: File? = null

    /**
     * Derived once from encryptionKeyString and then cached. While no key string is stored, it
     * stays null and the derivation is tried again on every read. Once a key is cached, a later
     * change to the stored string is not picked up.
     */
    override var encryptionKey: Key? = null
        get() {
            if (field == null) {
                field = encryptionKeyString?.let {
                    PasswordKeyDeriver.newInstance().deriveKey(it.toCharArray())
                }
            }
            return field
        }
    /**
     * Reference time minus device time at the moment of fetch, in millis. calcAdjustedTime adds it
     * to device times, and it is positive when the device clock runs behind the reference.
     */
    var mDeviceOffsetTimeFromReferenceTime: Long = 0
    /**
     * Offset text that is appended to GMT to build the zone used when formatting punch times. It
     * comes from the meta's reference timestamp or from its clockPolicy.
     */
    var mClockRefTimeZone: String? = null

    /**
     * Durations of successful syncs. They are restored from and saved to the
     * online_clock_response_time preference and feed getPunchSyncDurationEstimate.
     */
    private var responseTimeList = LimitedSizeList<Long>(100)

    override var minPunchFrequencyTime: Long = DEFAULT_MIN_PUNCH_FREQUENCY_TIME
        internal set
    var mMultipositionWorkAssignmentList: MutableList<WorkAssignment>? = null
    /**
     * ID of the chosen position. It is appended as workassignmentid to the meta, punch and
     * clock-entry URLs and is the clockEntriesMap key; updateSelectedMultipositionId only accepts
     * IDs that are in the list above.
     */
    var mMultipositionSelectedWorkAssignment: String? = null

    /**
     * Set by the coroutine launched in init. Until that coroutine finishes it reads false, so the
     * multiposition setter cannot apply the remote flag before then.
     */
    var remoteConfigMultipositionDisabled: Boolean = false
        private set

    /**
     * Posts one punch and turns the reply into a PunchResponse. ADPNetworkException and unparsable
     * bodies both become error responses. On success it merges the returned clock entry into
     * mRecentPunches and copies the returned actions into the meta, and it keeps mLastPunchTime in
     * step with the outcome.
     */
    private suspend fun doPunchSubmitRequest(url: String, punchJson: String, additionalHeaders: Map<String, String>, tokenAuth: MobileTokenManager?): PunchResponse {
        try {
            // Kept so that a reply with attestation questions can put the previous punch time
            // back.
            val originalLastPunchTime = mLastPunchTime
            // Stamped before the request, so getDurationUntilNextPunch already counts from this
            // attempt while the request is in flight.
            mLastPunchTime = System.currentTimeMillis()
            Logger2.logger.info(LOGTAG, "Submitting punch with request json = $punchJson")

            val response = RESTResponse.fromResponse(mADPNetworkManager.executeRequest(url, LOGTAG, additionalHeaders.toMutableMap(), "POST", punchJson))
            Logger2.logger.info(LOGTAG, "Response body = " + response.body)
            // A 500 whose body contains that code expires the token for the scope named in the
            // request's scope header.
            if (response.status == 500 && response.body.contains("50004")) {
                Logger2.logger.info(LOGTAG, "Token denied, remove it.")
                val scope: String? = additionalHeaders["scope"]
                if (scope != null) {
                    tokenAuth?.expireToken(scope)
                }
            }

            val jsonStr = response.body

            var punchResponse: PunchResponse?
            try {
                // Gson returns null rather than throwing for an empty body; the final return turns
                // that null into an error response.
                punchResponse = gson.fromJson(jsonStr, PunchResponse::class.java)
            } catch (ex: JsonSyntaxException) {
                Logger2.logger.error(LOGTAG, "Error parsing punch response Json ", ex)

                punchResponse = PunchResponse.buildErrorResponse(
                    "Error parsing punch response json",
                )
            }

            // Only a succeeded status updates the recent punches and the meta. Any other outcome,
            // including a parsed error, sets mLastPunchTime to 0, so a new punch is allowed at
            // once.
            if (punchResponse?.confirmMessage?.requestStatusCode?.codeValue == "succeeded") {
                // Add the returned clock entry to the recent punches unless it is already there
                val punches = punchResponse.events?.firstOrNull()?.data?.output?.clockEntry
                var found = false

                punches?.let {
                    if (mRecentPunches == null) {
                        mRecentPunches = RecentPunches()
                    }
                    if (mRecentPunches?.clockEntries == null) {
                        mRecentPunches?.clockEntries = mutableListOf()
                    }
                    mRecentPunches?.clockEntries?.forEach {
                        // Duplicates are detected by an equal entryDateTime alone.
                        if (it.entryDateTime == punches.entryDateTime) {
                            found = true
                        }
                    }
                    // An entry whose reply still asks attestation questions is left out of the
                    // list.
                    if (!found && !punchResponse.haveAttestationQuestions()) {
                        mRecentPunches?.clockEntries?.add(0, punches)
                    }
                }
                mRecentPunches?.sort()

                if (!punchResponse.haveAttestationQuestions()) {
                    val actions = punchResponse.events?.firstOrNull()?.data?.control?.clockPolicy?.actions
                    if (actions != null) {
                        // Writes the returned actions into the meta's clockPolicy, so later reads
                        // of those actions see the server's latest set.
                        mOnlineMeta?.data?.control?.clockPolicy?.actions = actions
                    }
                } else {
                    // With attestation questions, the previous punch time is restored, so this
                    // submission does not start a new wait.
                    mLastPunchTime = originalLastPunchTime
                }
            } else {
                mLastPunchTime = 0
            }
            return punchResponse ?: PunchResponse.buildErrorResponse("Error parsing punch response json")
        } catch (e: ADPNetworkException) {
            Logger2.logger.error("SelraTorManager", "doPunchSyncRequest - sync threw ADPNetworkException!", e)
            tokenAuth?.handleTokenError(e.message, "mobile_clock")
            // A failed network call leaves no wait before the next punch.
            mLastPunchTime = 0
            return PunchResponse.buildErrorResponse("punch sync threw ADPNetworkException")
        }
    }

    /**
     * Wraps doPunchSubmitRequest with token and URL checks and analytics. Success adds the
     * duration to responseTimeList. Failure reports the punch's action code together with the
     * developer error message.
     */
    private suspend fun doPunchSync(clockPunch: ClockPunch, tokenAuth: MobileTokenManager): PunchResponse {
        val isRetraction = clockPunch is RetractionPunch
        val startTime = System.currentTimeMillis()
        // Started and succeeded events use clockOperationId as their label, while a failure uses
        // the action code instead.
        mQuickClockAnalytics.logActionStarted(
            label = clockOperationId,
            sor = ColorHexFormatter.format(mInitializedWithSor),
            sorVersion = ColorHexFormatter.format(mInitializedWithSorVersion)
        )

        AppLogger.log("PunchManager", "doPunchSync()")
        val scope = "mobile_clock"
        // Without a mobile_clock token nothing is sent, and an error response is returned.
        if (!tokenAuth.hasTokenForScope(scope)) return PunchResponse.buildErrorResponse("token unavailable: $scope")
        val headers = tokenAuth.getAuthorizationHeaders(scope)
        // The body comes from getPunchJsonAsString, which formats the server-adjusted time in the
        // reference zone.
        val punchJson = getPunchJsonAsString(clockPunch)
        // A missing punch URL is reported with the same error as a missing token
        val punchUrl = mOnlineMeta?.getClockPunchUrl(
            mSessionManager,
            tokenAuth,
            clockOperationId,
            mMultipositionSelectedWorkAssignment,
            isRetraction
        ) ?: return PunchResponse.buildErrorResponse("token unavailable: $scope")
        AppLogger.log("PunchManager", " punchUrl = $punchUrl | punchJson = $punchJson")

        val punchResponse: PunchResponse = doPunchSubmitRequest(punchUrl, punchJson, headers, tokenAuth)

        if (punchResponse.success()) {
            val duration = System.currentTimeMillis() - startTime
            AppLogger.log("PunchManager", "Sync duration: $duration")
            // Only successful syncs feed the duration estimate, so failed attempts never enter
            // responseTimeList.
            insertResponseTime(duration)
            mQuickClockAnalytics.logActionSucceeded(
                label = clockOperationId,
                value = duration,
                sor = ColorHexFormatter.format(mInitializedWithSor),
                sorVersion = ColorHexFormatter.format(mInitializedWithSorVersion)
            )
        } else {
            val actionCode = clockPunch.punchEvent?.data?.transform?.clockEntry?.actionCode?.codeValue
                ?: "unknown actionCode value"
            mQuickClockAnalytics.logActionFailed(
                label = actionCode,
                value = System.currentTimeMillis() - startTime,
                errorMessage = punchResponse.getDeveloperErrorMessage(),
                sor = ColorHexFormatter.format(mInitializedWithSor),
                sorVersion = ColorHexFormatter.format(mInitializedWithSorVersion)
            )
        }

        return punchResponse
    }


    /**
     * Downloads the meta in up to three attempts. On success it stores the meta in memory and on
     * disk and recomputes the device offset and the reference zone. A 401, or handleTokenError
     * returning true, ends the retries; IOException, IllegalStateException and an invalid JSON
     * body are retried. If no attempt succeeds, the meta is dropped and its timestamp is set to 0.
     */
    private suspend fun getMetaDataFromServer(
        tokenAuth: MobileTokenManager,
        addTimeout: Boolean
    ): OperationResult {
        val trace = PerformanceTracer.startTrace("PunchManager_getMetaDataFromServer")
        var operationResult = OperationResult(true)
        Logger2.logger.info(
            "PunchManager",
            "Getting Online Punch Meta Data... " + this.getOnlineMetaUrl(tokenAuth)
        )

        val start = System.currentTimeMillis()
        mQuickClockAnalytics.logMetaStarted(
            ColorHexFormatter.normalize(this.mInitializedWithSor),
            ColorHexFormatter.normalize(this.mInitializedWithSorVersion)
        )
        // Stamped before the request, so shouldGetMetadataFromServer answers no for ten seconds
        // while this download runs, and getOnlineData does not start another one.
        mOnlineMetaFetchedTime = Calendar.getInstance().timeInMillis

        val retryCount = 3
        var retry = 0
        var succeeded = false

        // Example: IOException, IOException, then success takes three passes. A 401 on the first
        // pass sets retry to 3, so the loop ends after one pass.
        while (retry < retryCount && !succeeded) {
            retry++
            val timeout = if (addTimeout) 5L else 0L
            try {
                val onlineMetaUrl = this.getOnlineMetaUrl(tokenAuth)
                val headers: Map<String, String> =
                    tokenAuth.getAuthorizationHeaders("mobile_clock")
                val response = mADPNetworkManager.executeOkHttpCall(
                    onlineMetaUrl,
                    "GET",
                    headers.toMutableMap(),
                    null, null,
                    false,
                    timeout
                )
                if (response.isSuccessful) {
                    Logger2.logger.info(
                        "PunchManager",
                        "getMetaDataFromServer, success"
                    )
                    val responseBody = response.body
                    val inputSteam = responseBody?.byteStream()
                    val onlineMetaResponse = with(Utils) { inputSteam.readStreamAsString("UTF-8") }
                    // A successful status with a body that is not valid JSON counts as a failed
                    // attempt and is retried.
                    if (Utils.isValidJson(onlineMetaResponse)) {
                        mOnlineMeta =
                            gson.fromJson(onlineMetaResponse, OnlineMeta::class.java)
                        mOnlineMetaFetchedTime = Calendar.getInstance().timeInMillis
                        val clockReferenceDateTimeAsLong =
                            mOnlineMeta?.clockReferenceDateTimeAsLong ?: 0L

                        // Example: a reference of 1,000,000 and a device time of 990,000 give an
                        // offset of 10,000. A missing or zero reference leaves the offset at 0, so
                        // times go out unadjusted.
                        mDeviceOffsetTimeFromReferenceTime =
                            if (clockReferenceDateTimeAsLong > 0)
                                clockReferenceDateTimeAsLong - System.currentTimeMillis()
                            else 0
                        mClockRefTimeZone =
                            SelraTorMetaConverter.getTimezoneFromTimestamp(mOnlineMeta?.clockReferenceDateTime)
                        // The raw JSON is written rather than the parsed object, so
                        // setupOnlineMeta can rebuild the meta through getSavedOnlinePunchMeta
                        // when none is held in memory.
                        this.saveOnlinePunchMeta(onlineMetaResponse)
                        Logger2.logger.info(
                            "PunchManager",
                            "deviceOffsetTimeFromReferenceTime: $mDeviceOffsetTimeFromReferenceTime"
                        )
                        succeeded = true
                        mQuickClockAnalytics.logMetaSuccess(
                            System.currentTimeMillis() - start,
                            ColorHexFormatter.normalize(mInitializedWithSor),
                            ColorHexFormatter.normalize(mInitializedWithSorVersion)
                        )
                    } else {
                        Logger2.logger.error("PunchManager", "Online meta download was successful but could not validate meta")
                        operationResult = OperationResult(false)
                        mQuickClockAnalytics.logMetaFailure(
                            "Meta validation error",
                            System.currentTimeMillis() - start,
                            ColorHexFormatter.normalize(mInitializedWithSor),
                            ColorHexFormatter.normalize(mInitializedWithSorVersion)
                        )
                    }
                } else {
                    operationResult = OperationResult()
                    var errorMessage: String? = null
                    // use closes the body after its text has been read.
                    response.body?.use {
                        errorMessage = it.string()
                    }
                    Logger2.logger.error("PunchManager", "Error downloading online meta, response: $errorMessage")

                    if (response.code == 401) {
                        operationResult = OperationResult(false)
                        // An unauthorized response is not retried
                        retry = retryCount
                        val errorResponse = errorMessage ?: ""
                        if (Utils.isValidJson(errorResponse)) {
                            val punchResponse =
                                gson.fromJson(
                                    errorResponse,
                                    PunchResponse::class.java
                                )
                            val userMessage =
                                punchResponse?.confirmMessage?.processMessages?.getOrNull(0)?.userMessage

                            // Only this user-message code produces an OperationResult that carries
                            // the server's message text; other 401 bodies keep the plain failure.
                            if (userMessage?.codeValue == "err_NonTimeUserAccessRestricted") {
                                operationResult =
                                    OperationResult(userMessage.messageTxt ?: "Unknown response")
                            }
                        }
                    }

                    // handleTokenError receives the raw error body; a true result stops the
                    // retries.
                    if (tokenAuth.handleTokenError(errorMessage, "mobile_clock"))
                        retry = retryCount
                    // Zeroing the timestamp undoes the stamp set before the loop, so the meta
                    // counts as stale again.
                    this.mOnlineMetaFetchedTime = 0
                    mQuickClockAnalytics.logMetaFailure(
                        "Download error",
                        System.currentTimeMillis() - start,
                        ColorHexFormatter.normalize(mInitializedWithSor),
                        ColorHexFormatter.normalize(mInitializedWithSorVersion)
                    )
                }
            } catch (e: IOException) {
                Logger2.logger.error("PunchManager", "IOException", e)
                operationResult = OperationResult(false)
                mQuickClockAnalytics.logMetaFailure(
                    "IOException",
                    System.currentTimeMillis() - start,
                    ColorHexFormatter.normalize(mInitializedWithSor),
                    ColorHexFormatter.normalize(mInitializedWithSorVersion)
                )

            } catch (e: IllegalStateException) {
                operationResult = OperationResult(false)
                Logger2.logger.error(
                    "PunchManager",
                    "getMetaDataFromServer() - Exception",
                    e
                )
                mQuickClockAnalytics.logMetaFailure(
                    "IllegalStateException",
                    System.currentTimeMillis() - start,
                    ColorHexFormatter.normalize(mInitializedWithSor),
                    ColorHexFormatter.normalize(mInitializedWithSorVersion)
                )
            }
        }

        if (!succeeded) {
            // Also clears a meta left from an earlier download, so getAvailabilityStatus reports
            // missing meta rather than offering outdated actions.
            mOnlineMeta = null
            mOnlineMetaFetchedTime = 0
        }

        trace.stop()
        return operationResult
    }

    /**
     * Cache file for clockEntriesMap, named the same as ONLINE_CLOCK_ENTRIES_FILE_NAME.
     */
    private fun getOnlineClockEntriesFile(): File {
        return File(getPunchTemplateDir(), "clock_entries")
    }

    /**
     * Checks, for "Enterprise eTIME", whether the online meta has a data transform whose
     * punch location options are explicitly not optional.
     */
    private fun isLocationTrackingRequired(): Boolean {

        var isLocationTrackingRequired = false
        if (mInitializedWithSor == "Enterprise eTIME") {
            isLocationTrackingRequired = mOnlineMeta?.let { onlineMeta ->
                onlineMeta.meta?.let { meta ->
                    meta.dataTransforms?.let {
                        // A null optional flag counts as optional, so only an explicit false on
                        // any data transform makes tracking required.
                        it.any { modeOption ->
                            !(modeOption.punchLocationOptions?.optional ?: true)
                        }
                    }
                }
            } ?: false
        }
        return isLocationTrackingRequired
    }


    /**
     * Replaces clockEntriesMap with the contents read from the cache file. A null or non-String
     * result leaves the map as it is, and malformed JSON is logged and ignored.
     */
    private fun loadClockEntriesData() {
        val dataFromStorage = loadAndDecrypt(getOnlineClockEntriesFile(), encryptionKey)
        if (dataFromStorage != null) {
            if (dataFromStorage is String) {
                try {
                    val clockEntriesMapType = object : TypeToken<ConcurrentHashMap<String, RecentPunches>>() {}.type
                    clockEntriesMap = gson.fromJson(dataFromStorage, clockEntriesMapType)
                } catch (e: JsonSyntaxException) {
                    Logger2.logger.error("PunchManager", "loadClockEntriesData , JsonSyntaxException", e)
                }
            }
        }
    }

    /**
     * A blank body gives an empty RecentPunches with an empty list, so callers always get a list
     * to add to. Non-blank JSON that Gson turns into null makes the !! throw.
     */
    private fun parseRecentPunches(clockEntryData: String): RecentPunches {
        val recentPunches: RecentPunches
        if (!clockEntryData.isBlank()) {
            recentPunches = gson.fromJson(clockEntryData, RecentPunches::class.java)!!
        } else {
            recentPunches = RecentPunches()
            recentPunches.clockEntries = ArrayList()
        }
        return recentPunches
    }

    /**
     * Writes the whole map each time, not just the entry that changed.
     */
    private fun saveClockEntries(loadedClockEntriesMap: ConcurrentHashMap<String, RecentPunches>) {
        val dataToSave = gson.toJson(loadedClockEntriesMap)
        encryptAndSave(getOnlineClockEntriesFile(), encryptionKey, dataToSave)
    }

    /**
     * Never asks for a download with an empty URI, and not within ten seconds of the last fetch. A
     * null or 0 timestamp gives a huge age and so asks for one. A future timestamp, as after the
     * device clock moves back, gives a negative age outside 0..9 and also asks. Example: a fetch
     * 9.9 s ago truncates to 9 and answers no; one 10.0 s ago answers yes.
     */
    private fun shouldGetMetadataFromServer(): Boolean {
        val secondsDiffSinceLastGetMeta = TimeUnit.MILLISECONDS.toSeconds(
            Calendar.getInstance().timeInMillis - (mOnlineMetaFetchedTime ?: 0)
        )
        return if (mOnlineMetaUri.isBlank()) {
            Logger2.logger.debug("PunchManager", "shouldGetMetadataFromServer: No, metaUri is blank")
            false
        } else if (secondsDiffSinceLastGetMeta in 0..9) {
            Logger2.logger.debug("PunchManager", "shouldGetMetadataFromServer: No, Meta is not older than 10 seconds")
            false
        } else {
            Logger2.logger.debug("PunchManager", "shouldGetMetadataFromServer: Yes")
            true
        }
    }


    /**
     * Posts the punch, then reloads recent punches from the server whatever the outcome. The
     * reload's result is ignored, and the post's response is returned.
     */
    override suspend fun addPunch(
        clockPunch: ClockPunch,
        tokenAuth: MobileTokenManager?
    ): PunchResponse {
        if (tokenAuth == null) {
            return PunchResponse.buildErrorResponse("null tokenAuth")
        }

        val punchResponse = doPunchSync(clockPunch = clockPunch, tokenAuth = tokenAuth)

        refreshRecentPunches(tokenAuth)

        return punchResponse

    }


    /**
     * %2F is the percent-encoded slash. clockHrefPattern matches hrefs ending in a plain /clock,
     * while clockOperationId matches the encoded form and is also the key passed to
     * getPunchActions and getPunchAction.
     */
    override val clockHrefPattern: String = "/clock"
    override val clockOperationId: String = "%2Fclock"

    /**
     * True when the clock policy allows location tracking, or when isLocationTrackingRequired
     * finds a data transform that demands it; a missing policy flag counts as not allowed.
     */
    override val locationTrackingIndicator: Boolean
        get() {
            val canUseLocationTracking =
                mOnlineMeta?.data?.control?.clockPolicy?.allowLocationTrackingIndicator
                    ?: false

            return canUseLocationTracking || isLocationTrackingRequired()
        }

    internal enum class PunchType {

        IN, OUT, OUT_MEAL, OUT_BREAK, INVALID
    }


    /**
     * Builds an OnlinePunch for getPunchActions()[actionIndex], so the index must be in range. The
     * device time is kept as inTime and converted with calcAdjustedTime. The event carries that
     * time formatted in the reference zone, the action code and attestation arguments from the
     * action's link, and a geolocation chosen by the geofence or tracking rules. It throws
     * SelraTorException when the clock policy has no parseable reference time.
     */
    @Throws(SelraTorException::class)
    override fun buildPunch(actionIndex: Int, geoFenceDetail: GeoFenceBoundaryDetail?): ClockPunch {
        val actionLink = getPunchActions()[actionIndex]
        val dateString = mOnlineMeta?.data?.control?.clockPolicy?.clockReferenceDateTime?: ""
        // A parse failure becomes INVALID_PUNCH_TIME, so no punch is built without a reference
        // time. The reference has the meta's form, its offset with a colon, as the meta reads it.
        val mClockReferenceDateTime = try {
            SimpleDateFormat(SelraTorMetaConverter.DATE_FORMAT, Locale.getDefault()).parse(dateString)
        }catch ( e: ParseException) {
            Logger2.logger.debug("PunchManager", "Excpetion parsing clockReferenceDateTime: ${mOnlineMeta?.data?.control?.clockPolicy?.clockReferenceDateTime}")
            throw SelraTorException(SelraTorException.ErrorCode.INVALID_PUNCH_TIME)
        }
        val mClockReferenceDateTimeAsLong = mClockReferenceDateTime?.time
        
        val deviceTimeMs = Calendar.getInstance().timeInMillis

        val inTime = deviceTimeMs
        // Equals deviceTimeMs plus mDeviceOffsetTimeFromReferenceTime; see
        // Companion.calcAdjustedTime.
        val adjustedTimeMs = calcAdjustedTime(inTime)

        val timezoneOffsetDateString =  mOnlineMeta?.data?.control?.clockPolicy?.clockReferenceTimeZone ?: ""
        // The clockPolicy zone text is sent as the punch's zone code, while the formatted date
        // below uses mClockRefTimeZone; the two come from different meta fields.
        val timzoneCode =  timezoneOffsetDateString

        val associateOID = mOnlineMeta?.associateOid ?: ""
        // The position picked on the work-assignment sheet, else the meta's default.
        val workAssignmentId = mMultipositionSelectedWorkAssignment ?: mOnlineMeta?.meta?.eventContext?.workAssignmentID?.default
        val badgeId = mOnlineMeta?.meta?.eventContext?.badgeID?.default
        val instant = adjustedTimeMs
        // below is the format '2019-03-05T15:16:52-0600'; a colon is then inserted into the offset
        val formattedDate =  SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).apply {
            // TimeZone falls back to GMT for an ID it does not recognize, including GMTnull when
            // mClockRefTimeZone is null.
            timeZone = TimeZone.getTimeZone("GMT" + mClockRefTimeZone)
        }.format(instant).let {
            val builder = StringBuilder(it)
            // Z always emits a sign plus four digits, so length minus 2 falls between the hours
            // and the minutes of the offset.
            builder.insert(it.length - 2, ":").toString()
        }

        // mOnlineMeta must be an SelraTorMetaFull here. A null or any other type makes this
        // cast throw.
        val vl = if (actionLink.isActionGeofenced(mOnlineMeta as SelraTorMetaFull)
                && !mOnlineMeta?.data?.control?.clockPolicy?.validGeoLocations.isNullOrEmpty()){
            // In the geofenced case, vl is the meta's location for geoFenceDetail's boundaryId,
            // with its coordinates and range overwritten by the current fix. It is null when there
            // is no detail, no boundary ID or no matching location.
            geoFenceDetail?.let {
                it.boundaryId?.let { boundaryId -> mOnlineMeta?.getValidGeolocatonForId(boundaryId) }?.apply {
                    it.currentLocation?.let {
                        val currentTime = System.currentTimeMillis() - it.time
                        // A fix older than three minutes is reported as a non-fatal error but is
                        // still used.
                        if (currentTime > TimeUnit.MINUTES.toMillis(3)) {
                            Logger2.logger.recordNonFatal("PunchManager", Throwable("Location is stale"), mapOf("timeDiff" to currentTime.toString()))
                        }
                    }
                   this.location?.address?.geoCoordinate?.latitude = it.currentLocation?.latitude
                    this.location?.address?.geoCoordinate?.longitude = it.currentLocation?.longitude
                    // The fix's accuracy becomes the range in meters; a fix without accuracy gives
                    // 0.0.
                    this.range?.unitValue = it.currentLocation?.accuracy?.toDouble() ?: 0.0
                    this.range?.unitCode = UnitCode("meters")
                }
            }


        }  else {
            // Without geofencing, a location is sent only when tracking is on, or for one SOR when
            // the action itself is geofenced; otherwise vl is null.
            if(locationTrackingIndicator||(mInitializedWithSor=="ADPTA"&&(actionLink.action?.geofencingIndicator==true))) {
                // The coordinates stay null when there is no last known location, and the range is
                // then 0.0 meters.
                val bestLocation = mADPLocationManager.getBestLastKnownLocation()
                val validGeoLocation = ValidGeoLocation(
                    location = Location(
                        Address(
                            geoCoordinate = GeoCoordinate(
                                latitude = bestLocation?.latitude,
                                longitude = bestLocation?.longitude
                            )
                        )
                    ),
                    range = Range(
                        unitValue = bestLocation?.accuracy?.toDouble() ?: 0.0,
                        unitCode = UnitCode("meters")
                    )
                )
                validGeoLocation
            } else null
        }


        val punchAction = actionLink.action
        // The punch link is the first whose href ends in the encoded clockOperationId; its payload
        // arguments supply the action code and the attestation values.
        val punchActionLink = punchAction?.links?.firstOrNull {
            it.href?.endsWith(suffix = clockOperationId) ?: false
        }
        // Order of choice: the link's first payload argument, then the meta's
        // punchActionCodeValue, then an empty string.
        val actionCode = punchActionLink?.payLoadArguments?.get(0)
            ?.argumentValue ?: mOnlineMeta?.punchActionCodeValue ?: ""

        var attestationTags: List<AttestationTag>? = null
        var sectionId: String? = null
        var attestationActionId: String? = null
        var attestationActionCode: String? = null
        var attestationTransactionId: String? = null
        punchActionLink?.let {
            val attestationData = mOnlineMeta?.data?.control?.attestationTags
            attestationTags =  punchActionLink.findAttestationTags(attestationData)
            // Attestation arguments are matched by argumentPath suffix, so their position in the
            // list does not matter, and missing ones stay null.
            sectionId = it.payLoadArguments?.firstOrNull { it.argumentPath?.endsWith("sectionID") == true }?.argumentValue
            attestationActionId =  it.payLoadArguments?.firstOrNull { it.argumentPath?.endsWith("attestationActionID") == true }?.argumentValue
            attestationActionCode =  it.payLoadArguments?.firstOrNull { it.argumentPath?.endsWith("attestationActionCode") == true }?.argumentValue
            attestationTransactionId = it.payLoadArguments?.firstOrNull { it.argumentPath?.endsWith("attestationTransactionID") == true }?.argumentValue
        }

        Logger2.logger.debug("PunchManager", "Building punch with actionCode: $actionCode")
        // The title comes from the action link whose href ends in a plain /clock, and is empty
        // when there is none.
        return OnlinePunch(
                associateOID,
                inTime,
                adjustedTimeMs,
                timzoneCode,
                workAssignmentId,
                badgeId,
                PunchEventBuilder.buildOnline(
                        mOnlineMeta?.meta?.serviceCategoryCodeCodeValue ?: "",
                        mOnlineMeta?.meta?.eventNameCodeCodeValue ?: "",
                        associateOID,
                        formattedDate,
                        actionCode,
                        workAssignmentId,
                        badgeId,
                        vl,
                        sectionId,
                        attestationTags,
                        attestationActionId,
                        attestationActionCode,
                        attestationTransactionId
                ),
                punchAction?.links?.firstOrNull {
                    it.href?.endsWith(clockHrefPattern) ?: false

                }?.title ?:"")
    }


    /**
     * Restores the saved meta when none is held in memory and a URI is set, then recomputes the
     * reference zone and the device offset from the clockPolicy reference date. The meta must
     * carry that date in SelraTorMetaConverter.DATE_FORMAT, because a missing or malformed value
     * makes parse throw out of this method.
     */
    fun setupOnlineMeta()
    {
        if (mOnlineMeta == null && mOnlineMetaUri.isNotEmpty()) {
            mOnlineMeta = getSavedOnlinePunchMeta()
        }
        if (mOnlineMeta != null) {
            mClockRefTimeZone = mOnlineMeta?.data?.control?.clockPolicy?.clockReferenceTimeZone
            val mClockReferenceDateTime = SimpleDateFormat(SelraTorMetaConverter.DATE_FORMAT, Locale.getDefault()).parse(mOnlineMeta?.data?.control?.clockPolicy?.clockReferenceDateTime)
            val mClockReferenceDateTimeAsLong = mClockReferenceDateTime!!.time
            val currentTime = System.currentTimeMillis()
            // getMetaDataFromServer uses the meta's top-level clockReferenceDateTimeAsLong, while
            // this offset comes from clockPolicy's date string.
            mDeviceOffsetTimeFromReferenceTime = mClockReferenceDateTimeAsLong - currentTime
        }




    }

    /**
     * Keeps an action that has no date restriction at the current time, and keeps a
     * date-restricted one only if it is also time-restricted. The first SOR branch needs no meta
     * check because getPunchActions already gives an empty list without a meta; for other SORs a
     * null meta returns null rather than an empty list.
     */
    override fun parseValidPunchActions(): List<PunchActionWithTransform>? {
        if(mInitializedWithSor=="ADPTA"){
            val validPunchActions = ArrayList<PunchActionWithTransform>()

            val currentTime = System.currentTimeMillis()

            for (pna in this.getPunchActions()) {

                if (!pna.isActionDateRestricted(currentTime)) {
                    // Actions without a date restriction are offered immediately
                    validPunchActions.add(pna)
                } else if (pna.isActionTimeRestricted) {
                    validPunchActions.add(pna)
                }


            }
            return validPunchActions

        }
        if (mOnlineMeta == null) return null

        val validPunchActions = ArrayList<PunchActionWithTransform>()
        val currentTime = System.currentTimeMillis()

        for (pna in this.getPunchActions()) {

            if (!pna.isActionDateRestricted(currentTime)) {
                if(pna.isActionGeofenced(mOnlineMeta!!)&& mOnlineMeta?.data?.control?.clockPolicy?.validGeoLocations.isNullOrEmpty()) {
                    validPunchActions.add(pna)
                }
                else
                // If there is no time restriction add it immediately
                    validPunchActions.add(pna)
            } else if (pna.isActionTimeRestricted) {
                validPunchActions.add(pna)
            }


        }
        return validPunchActions
    }


    fun getRecentPunchEntry(inTime: Long): RecentPunches? {
        return mRecentPunches
    }


    // Returns true if will be able to get a meta update
    val isValid: Boolean
        get() {
            if (mOnlineMetaUri?.isNotEmpty() == true) return true
           return false

        }

    fun canGetMeta(): Boolean {
        return mOnlineMetaUri.isNotBlank()
    }

    /**
     * Re-bases the offset on the current device clock. Example: a reference of 1,000,000 and a
     * device time of 1,200,000 give an offset of -200,000, so calcAdjustedTime maps this moment to
     * the meta's reference time. A zero reference gives an offset of 0.
     */
    override fun deviceTimeChanged() {
        val mds = mOnlineMeta?.clockReferenceDateTimeAsLong ?: 0L
        val now = System.currentTimeMillis()
        if ((mds > 0))
            mDeviceOffsetTimeFromReferenceTime = mds - now
        else
            mDeviceOffsetTimeFromReferenceTime = 0
    }

    /**
     * Delegates to the companion with the meta's top-level reference time, or 0 when there is no
     * meta.
     */
    override fun calcAdjustedTime(inTime: Long): Long {
        return Companion.calcAdjustedTime(
            mOnlineMeta?.clockReferenceDateTimeAsLong ?: 0L,
            mDeviceOffsetTimeFromReferenceTime,
            inTime
        )
    }

    /**
     * scope is also the header name that doPunchSubmitRequest reads to expire a denied token.
     */
    override fun getHeaderField() = HEADER_FIELD

    override fun getAddPunchAvailabilityStatus(): SelraTorMessage? {
        TODO("Not yet implemented")
    }

    /**
     * Drops in-memory user data; assigning an empty mOnlineMetaUri also writes the empty URI to
     * the preferences. Files on disk, responseTimeList, the multiposition fields and
     * mInitializedWithAOID are left untouched.
     */
    override fun clearUserData() {
        mOnlineMeta = null
        mOnlineMetaUri = ""
        mRecentPunches = null
        mOnlineMetaFetchedTime = 0L
        workTypeActivity = null
        clockEntriesMap.clear()
    }

    /**
     * Returns a new Date and leaves the argument unchanged.
     */
    override fun calcAdjustedDate(inDate: Date): Date {
        val out = Date()
        out.time = calcAdjustedTime(inDate.time)
        return out
    }

    /**
     * Converts the current meta with SelraTorMetaConverter and hands it to
     * SelraTorAdditionalTransferCodes for download; it does nothing without a meta.
     */
    suspend fun getAdditionalTransferCodes(tokenAuth: MobileTokenManager) {
        mOnlineMeta?.let {
            val selraTorMeta = SelraTorMetaConverter.convertFrom(it, System.currentTimeMillis())
            val selraTorAdditionalTransferCodes = SelraTorAdditionalTransferCodes(this, null, gson, tokenAuth)
            selraTorAdditionalTransferCodes.downloadAdditionalCodes(selraTorMeta,mSessionManager,mADPNetworkManager)
        }
    }

    enum class PuchAction {
        ADPTA_TEAM,
        NA
    }

    /**
     * Picks the action by index only when an index is given and advanced options are on; otherwise
     * it uses the transfer/changework action. It returns the value of the first allocation-type
     * dependency whose category pattern is exactly the text ^Business-Structures$. That pattern is
     * compared as a string and not applied as a regex.
     */
    fun getBusinessStructuresAllocationTypeCode(
        actionIndex: Int?,
        isAdvancedClockOption: Boolean
    ): Value? {
        val punchAction: PunchActionWithTransform? = mOnlineMeta?.let {
            if (actionIndex != null && isAdvancedClockOption) {
                getPunchActions()[actionIndex]
            } else {
                it.getPunchAction(
                    clockOperationId,
                    "transfer",
                    "changework"
                )
            }
        }
        if (punchAction != null) {
            punchAction.transform?.let { transform ->
                transform.clockEntryLaborAllocationsAllocationTypeCode?.let { allocationTypeCode ->
                    allocationTypeCode.dependencies?.codeList?.anyOf?.forEach { anyOf ->
                        if (anyOf.attributes?.clockEntryLaborAllocationsAllocationCategoryTypeCodeCodeString?.pattern == "^Business-Structures$") {
                            return anyOf.value
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Uses the same action choice as above. It is true only when the first category list item's
     * code is Business-Structures, so later items are ignored.
     */
    fun getBusinessStructuresAvailability(
        actionIndex: Int?,
        isAdvancedClockOption: Boolean
    ): Boolean {
        val punchAction: PunchActionWithTransform? = mOnlineMeta?.let {
            if (actionIndex != null && isAdvancedClockOption) {
                getPunchActions()[actionIndex]
            } else {
                it.getPunchAction(
                    clockOperationId,
                    "transfer",
                    "changework"
                )
            }
        }
        punchAction?.transform?.let { transform ->
            transform.clockEntryLaborAllocationsAllocationCategoryTypeCode?.let { categoryTypeCode ->
                categoryTypeCode.codeList?.listItems?.firstOrNull()?.let { listItem ->
                    return listItem.codeValue == "Business-Structures"
                }
            }
        }
        return false
    }

    /**
     * Uses the same action choice again. It passes the first link href of the matching
     * allocation-code dependency, possibly null, through formatLink, and returns an empty string
     * when nothing matches.
     */
    fun getBusinessStructuresHref(actionIndex: Int?, isAdvancedClockOption: Boolean): String {
        val punchAction: PunchActionWithTransform? = mOnlineMeta?.let {
            if (actionIndex != null && isAdvancedClockOption) {
                getPunchActions()[actionIndex]
            } else {
                it.getPunchAction(
                    clockOperationId,
                    "transfer",
                    "changework"
                )
            }
        }
        if (punchAction != null) {
            punchAction.transform?.let { transform ->
                transform.clockEntryLaborAllocationsAllocationCode?.let { allocationCode ->
                    allocationCode.dependencies?.codeList?.anyOf?.forEach { anyOf ->
                        if (anyOf.attributes?.clockEntryLaborAllocationsAllocationCategoryTypeCodeCodeString?.pattern == "^Business-Structures$") {
                            return anyOf.value?.links?.firstOrNull()?.href.formatLink()
                        }
                    }
                }
            }
        }
        return ""
    }

    /**
     * Works only with the platform-quickclock-wfm flag on. Any non-null index selects
     * getPunchActions()[index] whatever the advanced-option state, so the index must be in range.
     */
    override fun getCommentsData(actionIndex: Int?): AdvanceClockOptionsCommentsData? {
        if (mFeatureFlagManager.isFeatureEnabled("platform-quickclock-wfm")) {
            val punchAction: PunchActionWithTransform? = if (actionIndex != null) {
                getPunchActions()[actionIndex]
            } else {
                mOnlineMeta?.getPunchAction(
                    clockOperationId,
                    "transfer",
                    "changework"
                )
            }
            if (punchAction != null) {
                return AdvanceClockOptionsCommentsData(
                    punchAction.transform?.clockEntryComment,
                    punchAction.transform?.clockEntryCommentTextString,
                    punchAction.transform?.clockEntryCommentCommentCode,
                    punchAction.transform?.clockEntryCommentCommentCodeCodeString
                )
            } else {
                return null
            }
        }
        return null
    }

    /**
     * The next allowed punch is the last punch time plus the policy's minimum interval in seconds
     * (60 without a policy), with the seconds field then set to 0. Example: 10:00:30.250 plus 60 s
     * is 10:01:30.250, which becomes 10:01:00.250 because milliseconds are not cleared. A time
     * already past gives 0.
     */
    override fun getDurationUntilNextPunch(): Long {
        val futureTime = Calendar.getInstance()
        futureTime.timeInMillis = mLastPunchTime
        val minInterval = mOnlineMeta?.data?.control?.clockPolicy?.minimumPunchInterval?.toInt() ?: 60
        Logger2.logger.logInfo("PunchManager", "getDurationUntilNextPunch() minInterval = $minInterval")
        futureTime.add(Calendar.SECOND, minInterval)
        futureTime.set(Calendar.SECOND, 0)

        val currentTime = Calendar.getInstance()
        val duration = futureTime.timeInMillis - currentTime.timeInMillis

        return if (duration < 0) 0 else duration
    }

    /**
     * Checks in order: missing meta, meta older than ten seconds, rooted device. The first match
     * wins, so a rooted device with stale meta reports expired meta.
     */
    override fun getAvailabilityStatus(): SelraTorMessage {

        when {
            mOnlineMeta == null -> {
                return SelraTorMessage.MISSING_META_DATA_FOR_USER
            }

            shouldGetMetadataFromServer() -> {
                return SelraTorMessage.EXPIRED_META_DATA_FOR_USER
            }

            NetworkConnectivityManager.isDeviceRooted() -> {
                return SelraTorMessage.ROOTED_DEVICE
            }

            else -> {
                return SelraTorMessage.OK
            }
        }
    }

    /**
     * Downloads the associate's clock entries on the IO dispatcher into mRecentPunches and the
     * per-assignment cache. It returns true for any successful HTTP response, even an empty body
     * that leaves mRecentPunches unchanged. A missing meta or clock-entries link returns false
     * without logging a failure event.
     */
    suspend fun getClockEntriesFromServer(tokenAuth: MobileTokenManager): Boolean {
        val clockEntriesTask = PerformanceTracer.startTrace("PunchManager_getClockEntriesFromServer")
        Logger2.logger.logInfo("PunchManager", "getClockEntriesFromServer() - started")
        var success = false

        val mStartTimer = System.currentTimeMillis()
        var mTimer = 0L

        mQuickClockAnalytics.logSystemStarted(
            sor = mInitializedWithSor.formatLink(),
            sorVersion = mInitializedWithSorVersion.formatLink()
        )

        withContext(Dispatchers.IO) {
            mOnlineMeta?.getClockEntriesUrl(
                mSessionManager = mSessionManager,
                authenticator = tokenAuth,
                workAssignmentId = mMultipositionSelectedWorkAssignment,
                organizationId = mInitializedWithSor
            )?.let { url ->
                if (url.isBlank()) {
                    Logger2.logger.logInfo(
                        "PunchManager",
                        "getClockEntriesFromServer() - URL was blank and could not be fetched from server"
                    )
                    mQuickClockAnalytics.logSystemFailure(
                        error = "",
                        duration = mTimer,
                        sor = mInitializedWithSor.formatLink(),
                        sorVersion = mInitializedWithSorVersion.formatLink()
                    )
                } else {
                    val headers = tokenAuth.getAuthorizationHeaders("mobile_clock")
                    try {
                        val response = mADPNetworkManager.executeOkHttpCall(
                            url,
                            "GET",
                            headers.toMutableMap(),
                            null,
                            null,
                            false
                        )

                        // Measured when the response arrives; the blank-URL branch reports 0.
                        mTimer = System.currentTimeMillis() - mStartTimer
                        if (response.isSuccessful) {
                            val source = with(Utils) { response.body?.byteStream().readStreamAsString("UTF-8") }
                            if (!source.isBlank()) {
                                mRecentPunches = parseRecentPunches(clockEntryData = source)
                                mRecentPunches?.let { recentPunches ->
                                    // Entries are cached per selected work assignment, or under a default key
                                    if (!mMultipositionSelectedWorkAssignment.isNullOrBlank()) {
                                        clockEntriesMap[mMultipositionSelectedWorkAssignment ?: ""] = recentPunches
                                    } else {
                                        clockEntriesMap["default_work_assignment_id"] = recentPunches
                                    }
                                    // The whole map is written again after each successful
                                    // download.
                                    saveClockEntries(clockEntriesMap)
                                }
                                mRecentPunches?.sort()
                            }
                            Logger2.logger.logInfo("PunchManager", "getClockEntriesFromServer() - entries saved")
                            mQuickClockAnalytics.logSystemSuccess(
                                startMs = mRecentPunches?.clockEntries?.size?.toLong() ?: 0L,
                                duration = mTimer,
                                sor = mInitializedWithSor.formatLink(),
                                sorVersion = mInitializedWithSorVersion.formatLink()
                            )

                            success = true

                        } else {
                            Logger2.logger.logInfo("PunchManager", "getClockEntriesFromServer() - Failed to get response")
                            mQuickClockAnalytics.logSystemFailure(
                                error = "Failed to get response",
                                duration = mTimer,
                                sor = mInitializedWithSor.formatLink(),
                                sorVersion = mInitializedWithSorVersion.formatLink()
                            )
                        }
                    } catch (e: IOException) {
                        Logger2.logger.logError("PunchManager", "getClockEntriesFromServer() - IOException", e)
                        mQuickClockAnalytics.logSystemFailure(
                            error = "IOException",
                            duration = mTimer,
                            sor = mInitializedWithSor.formatLink(),
                            sorVersion = mInitializedWithSorVersion.formatLink()
                        )
                    }
                }
            }
        }
        Logger2.logger.logInfo("PunchManager", "getClockEntriesFromServer() - complete")
        clockEntriesTask.stop()
        return success
    }

    /**
     * Retrieves the encryption key string
     */
    override val encryptionKeyString: String?
        get() {
            // Null until a key string has been stored, which keeps encryptionKey null and makes
            // getSavedOnlinePunchMeta return null.
            return sharedPreferences.getString("punch_encr_key", null)
        }

    /**
     * AOID (associates user ID) of the currently logged in used
     * specifically for the onlineMeta request initialization
     */
    val lastInitializedAoid: String?
        get() = sharedPreferences.getString("offline_punch_last_init_aoid", "")

    override val metaUri: String
        get() = mOnlineMetaUri

    /**
     * 0 when the meta was never fetched or after a failed download.
     */
    override val metaTimestamp: Long
        get() = mOnlineMetaFetchedTime ?: 0L

    override val lastClockEntry: LastClockEntry?
        get() = mOnlineMeta?.data?.control?.lastClockEntry

    /**
     * The member entryOverrideCodeItemList is cleared and refilled with the matching items, and
     * that same mutable list is returned. entryOverrideTypeCode ends up holding the
     * last item's codeValue.
     */
    override fun getEntryOverrideCodeItems(actionIndex: Int?): List<OneOf> {
        // Without a meta, the member list is left untouched and a new empty list is returned
        // instead.
        mOnlineMeta?.let { meta ->
            entryOverrideCodeItemList.clear()

            val punchAction = if (actionIndex != null) {
                // With an index the action is taken straight from getPunchActions(), so the index must
                // be within its range.
                getPunchActions()[actionIndex]
            } else {
                meta.getPunchAction(clockOperationId, "transfer", "changework")
            }

            punchAction?.let { action ->
                action.transform?.clockEntryEntryOverrideCodesOverrideTypeCode?.codeList?.listItems?.let { listItems ->
                    listItems.forEach { item ->
                        entryOverrideTypeCode = item.codeValue
                        // Items without an advanced-options href are skipped, but they still set
                        // entryOverrideTypeCode.
                        meta.getAdvancedClockOptionsHref(action, item.codeValue)?.let {
                            entryOverrideCodeItemList.add(it)
                        }
                    }
                }
            }

            return entryOverrideCodeItemList // Return the list with item IDs, might have been updated.
        }

        return listOf() // Return an empty list if mOnlineMeta is null
    }

    /**
     * Builds a new list on every call, unlike getEntryOverrideCodeItems; any non-null index must
     * be within getPunchActions().
     */
    override fun getEntryOverrideCodeWorkTypeItems(actionIndex: Int?): List<ListItem> {

        val entryOverrideCodeWorkTypeItems = mutableListOf<ListItem>()

        mOnlineMeta?.let { meta ->
            val punchAction = if (actionIndex != null) {
                getPunchActions()[actionIndex]
            } else {
                meta.getPunchAction(clockOperationId, "transfer", "changework")
            }

            punchAction?.transform?.let { transformAction ->
                transformAction.clockEntryEntryOverrideCodesOverrideTypeCode?.codeList?.listItems?.let { listItems ->
                    listItems.forEach { item ->
                        if (item.codeValue == "WorkActivity") { // Keep only the "WorkActivity" code items
                            entryOverrideCodeWorkTypeItems.add(item)
                        }
                    }
                }
            }

            return entryOverrideCodeWorkTypeItems
        }

        return listOf() // Return an empty list if mOnlineMeta is null
    }

    /**
     * A logged-in session calls the API server directly; otherwise the background token API path
     * is inserted between the server and the graphql path.
     */
    fun getGraphQlUrl(tokenAuth: MobileTokenManager ?): String {
        return if (mSessionManager.isLoggedIn()) {
            "${mSessionManager.getApiServerUrl()}/myadpapi/scoped/graphql"
        } else {
            "${mSessionManager.getApiServerUrl()}${tokenAuth?.getBackgroundTokenApiUri()}/myadpapi/scoped/graphql"
        }
    }

    /**
     * Return the meta JSON if the parameters passed in match the meta saved in memory. Return
     * an empty string if the requested meta is not saved in memory, it should have been
     * initialized to save the current meta in memory.
     */
    override fun getMeta(associateOid: String, multipositionWorkerId: String?): String? {

        // A null meta never matches, so it also yields an empty string. The in-memory meta is
        // serialized, not the stored file.
        if (mOnlineMeta?.associateOid == associateOid ) {

            return gson.toJson(mOnlineMeta)

        } else {
            // This means the punch meta is being
            // requested for a user that is not currently initialized in memory.
            return ""
        }

    }

    /**
     * Loads the worker's positions with an Apollo GraphQL query that sends the mobile_clock auth
     * headers plus rolecode employee. For non-multiposition workers, or for one SOR, the list is
     * cleared and no call is made. A thrown query clears the list, a response with errors keeps
     * the previous list, and success replaces it and picks the first primary position when none is
     * selected.
     */
    suspend fun getMultipositionWorkerData(tokenAuth: MobileTokenManager ) {

        Logger2.info("PunchManager", "getMultipositionWorkerData mInitializedWithSor: $mInitializedWithSor, mInitializedWithMultiposition: $mInitializedWithMultiposition")

        if (!mInitializedWithMultiposition || mInitializedWithSor == "ADPTA")
        {
            Logger2.info("PunchManager", "getMultipositionWorkerData, not initialized with multiposition or ADPTA")
            // If the worker is not not initialized to be a multiposition worker,
            // then don't bother calling the service.
            mMultipositionWorkAssignmentList = null
        }
        else {
            Logger2.info("PunchManager", "Passed check for multiposition and not ADPTA, fetching worker data...")
            try {
                val graphQlUrl = getGraphQlUrl(tokenAuth)
                // Reuses the network manager's OkHttpClient, so its configuration also applies to
                // the GraphQL call.
                val apolloClientBuilder = ApolloClient.Builder().serverUrl(graphQlUrl).okHttpClient(mADPNetworkManager.getOkHttpClient())
                for ((key, value) in tokenAuth.getAuthorizationHeaders("mobile_clock")) {
                    apolloClientBuilder.addHttpHeader(key, value)
                }
                apolloClientBuilder.addHttpHeader("rolecode", "employee")
                val apolloClient = apolloClientBuilder.build()
                val responseBody =
                    try {
                        // The query sends mInitializedWithAOID, so initialize must have set it
                        // first.
                        apolloClient.query(ScopedDataQuery(mInitializedWithAOID)).execute()
                    }
                    catch (e: ApolloHttpException) {
                        Logger2.error("PunchManager", "ApolloHttpException", e)
                        mMultipositionWorkAssignmentList = null
                        null
                    }
                    catch (e: ApolloNetworkException) {
                        Logger2.error("PunchManager", "ApolloNetworkException", e)
                        mMultipositionWorkAssignmentList = null
                        null
                    }
                    catch (e: JsonEncodingException) {
                        Logger2.error("PunchManager", "JsonEncodingException", e)
                        mMultipositionWorkAssignmentList = null
                        null
                    }
                    catch (e: Exception) {
                        Logger2.error("PunchManager", "Exception: " + e.message)
                        mMultipositionWorkAssignmentList = null
                        null
                    }
                // workAssignments arrives as a JSON string, which Gson then parses into
                // WorkAssignment objects.
                val result = responseBody?.data?.getScopedData?.workAssignments as String?
                if ((responseBody != null) && !responseBody.hasErrors() && (result != null)) {
                    Logger2.info("PunchManager", "getMultipositionWorkerData, success")
                    Logger2.info("PunchManager", "getMultipositionWorkerData, responseBody: $result")
                    val listType = object : TypeToken<List<WorkAssignment>>() {}.type
                    mMultipositionWorkAssignmentList = gson.fromJson(result, listType)
                    // The currently selected position id is not set. So set to primary position as default.
                    if (mMultipositionSelectedWorkAssignment.isNullOrBlank()) {
                        // Use the itemID of the first workAssignment flagged as the primary position, if it has one.
                        mMultipositionWorkAssignmentList
                            ?.firstOrNull { workAssignment -> workAssignment.primaryIndicator == true }
                            ?.itemID
                            ?.let { itemID ->
                                mMultipositionSelectedWorkAssignment = itemID
                            }
                    }
                    Logger2.info("PunchManager", "getMultipositionWorkerData")
                }
                else {
                    if (responseBody != null) {
                        responseBody.errors?.forEach { error ->
                            Logger2.info("PunchManager", "Error in getMultipositionWorkerData, error: ${error.message}")
                        }
                    } else {
                        Logger2.info("PunchManager", "Null repsonse from graphql")
                        // This return leaves mMultipositionWorkAssignmentList null, as the catch
                        // above set it.
                        return
                    }
                }
            }
            catch (e: IOException) {
                Logger2.error("PunchManager", "IOException", e)
            }
            catch (e: IllegalStateException) {
                Logger2.error("PunchManager", "getMetaDataFromServer() - Exception", e)
            }
        }
    }

    /**
     * Runs only when the meta is stale and a token exists, and does its work on the IO dispatcher.
     * Positions are fetched first because getOnlineMetaUrl appends the selected assignment ID. On
     * UNAUTHORIZED, each other assignment with a non-blank ID is tried in list order until one
     * succeeds. Example: for [A selected, B, C], a 401 leads to trying B and then C; success on C
     * stops with C selected, and if every try fails the last one tried stays selected.
     */
    suspend fun getOnlineData(tokenAuth: MobileTokenManager?) {
        Logger2.logger.log(LOG_TAG, "getOnlineData started")
        if (shouldGetMetadataFromServer() && tokenAuth != null) {
            withContext(Dispatchers.IO) {
                getMultipositionWorkerData(tokenAuth)
                val onlineData =
                    getMetaDataFromServer(tokenAuth, addTimeout = true)
                if (onlineData.getStatus() == SelraTorOutcome.UNAUTHORIZED) {
                    // A 401 response most likely indicates an invalid WorkAssignment ID was used.
                    val selectedId = mMultipositionSelectedWorkAssignment
                    val workAssignments = mMultipositionWorkAssignmentList
                        ?: return@withContext  // List must exist to execute code below
                    run breakLoop@{
                        workAssignments.forEach {
                            if (it.itemID != selectedId && !it.itemID.isNullOrBlank()) {
                                mMultipositionSelectedWorkAssignment = it.itemID
                                val authorizedData = getMetaDataFromServer(
                                    tokenAuth, addTimeout = true)
                                if (authorizedData.getStatus() == SelraTorOutcome.SUCCESS) {
                                    return@breakLoop
                                }
                            }
                        }
                    }
                }
            }
        } else {
            Logger2.logger.log(LOG_TAG, "getOnlineData, Metadata not required, no data retrieved")
        }
        Logger2.logger.log(LOG_TAG, "getOnlineData - complete")
    }

    /**
     * Logged in, the URL is the API server, /redboxroute unless the URI already holds it, then
     * mOnlineMetaUri; otherwise the background token path goes between server and URI.
     * workassignmentid is added only for multiposition workers with a loaded list and a selection,
     * and one SOR also gets a $filter on that ID. Example: URI /a/meta with selection W1 gives
     * server/redboxroute/a/meta?workassignmentid=W1.
     */
    fun getOnlineMetaUrl(tokenAuth: MobileTokenManager?): String {
        val baseUrl: String = if (mSessionManager.isLoggedIn()) {
            "${mSessionManager.getApiServerUrl()}${
            if (!mOnlineMetaUri.contains("redboxroute")) 
                "/redboxroute" 
            else "" 
            }${mOnlineMetaUri}"
        } else {
            "${mSessionManager.getApiServerUrl()}${tokenAuth?.getBackgroundTokenApiUri()}${mOnlineMetaUri}"
        }

        val uri = Uri.parse(baseUrl)
            .buildUpon()

        if (mInitializedWithMultiposition) {
            if (mMultipositionWorkAssignmentList?.isNotEmpty() == true) {
                if (!mMultipositionSelectedWorkAssignment.isNullOrBlank()) {
                    uri.appendQueryParameter("workassignmentid", mMultipositionSelectedWorkAssignment)
                    if (mInitializedWithSor == TAU_SOR) {
                        uri.appendQueryParameter("\$filter", "data/eventContext/workAssignmentID eq '${mMultipositionSelectedWorkAssignment}'")
                    }
                }
            }
        }

        return uri.build().toString()
    }

    /**
     * The file is named after mInitializedWithAOID, so each associate has a separate file; the
     * directory is created if it is missing before the path is built.
     */
    fun getOnlineMetaFile(sharedPreferences: SharedPreferences): File {
        val validFilenameForKey = getValidFilenameForKey(mInitializedWithAOID, "onlineMeta")
        val templateDir = getPunchTemplateDir()
        if (templateDir == null || !templateDir.exists()) {
            Logger2.logger.log("SelraTorManager", "Sorry, punchTemplateDir does not exist, creating")
            createDataDirIfNotExists(mContext)
        }
        return File(getPunchTemplateDir(), validFilenameForKey)
    }

    override fun getPunchQueueExpireTime(): Long = TODO("Not yet implemented")

    /**
     * Always one minute; a value set through setMinPunchFrequencyTime does not change it.
     */
    override fun getPunchFrequencyTime(): Long = DEFAULT_MIN_PUNCH_FREQUENCY_TIME


    /**
     * Returns the set directory if it exists. Otherwise it calls createDataDirIfNotExists and
     * returns whatever punchTemplateDir then holds, which can be null.
     */
    override fun getPunchTemplateDir(): File? {
        return punchTemplateDir?.takeIf { it.exists() } ?: run {
            createDataDirIfNotExists(mContext)
            punchTemplateDir
        }
    }

    /**
     * Falls back to the literal Punch when there is no meta.
     */
    override fun getPunchButtonText(): String {
        return mOnlineMeta?.getPunchTitle() ?: "Punch"
    }

    override fun getPunchActions(): List<PunchActionWithTransform> {
        return mOnlineMeta?.getPunchActions(clockOperationId) ?: ArrayList()
    }

    /**
     * Counts getPunches(), which may read the cache file when mRecentPunches has no entries.
     */
    override fun getPunchCount(): Long {
        return getPunches().size.toLong()
    }

    /**
     * Reads the file that updateRecentTransfers writes; the loaded value must be a String or null
     * for the cast to hold.
     */
    override fun getRecentTransfers(): String? {
        return loadAndDecrypt(File(getPunchTemplateDir(), RECENT_TRANSFERS_FILE), encryptionKey) as String?
    }

    /**
     * Maps clock entries to Recents. It uses mRecentPunches when it has entries, and otherwise
     * merges the file cache across all work assignments. Entries without entryDateTime are
     * skipped, and an entry carrying the Mobile Offline Punch comment code is flagged as offline.
     */
    override fun getPunches(): ArrayList<ClockPunch> {
        val punches = arrayListOf<ClockPunch>()

        if (!mRecentPunches?.clockEntries.isNullOrEmpty()) {
            mRecentPunches?.clockEntries?.forEach {
                // A non-null entryDateTime must match yyyy-MM-dd'T'HH:mm:ssZ, since parse throws
                // ParseException otherwise and nothing here catches it.
                val date: Date = SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ssZ",
                    Locale.getDefault()
                ).parse(it.entryDateTime ?: return@forEach) ?: return@forEach
                val isOffline = it.comments?.firstOrNull { comment -> comment?.commentCode?.codeValue == MOBILE_OFFLINE_PUNCH } != null
                val tempRecents = Recents(date.time, it.entryDateTime ?: "", it.actionCode, isOffline)
                punches.add(tempRecents)
            }
        } else {
            loadClockEntriesData()
            clockEntriesMap.forEach { map ->
                map.value.clockEntries?.forEach {
                    val date: Date = SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ssZ",
                        Locale.getDefault()
                    ).parse(it.entryDateTime ?: return@forEach) ?: return@forEach
                    val isOffline = it.comments?.firstOrNull { comment -> comment?.commentCode?.codeValue == MOBILE_OFFLINE_PUNCH } != null
                    val tempRecents = Recents(date.time, it.entryDateTime ?: "", it.actionCode, isOffline)
                    punches.add(tempRecents)
                }
            }
        }

        return punches
    }

    /**
     * Returns the 80th-percentile response time, or 5000 with no samples. Example: 10 samples give
     * round(8.0) minus 1, which is index 7, the eighth smallest. 1 sample rounds 0.8 up to 1 and
     * gives index 0. 3 samples round 2.4 to 2 and give index 1.
     */
    override fun getPunchSyncDurationEstimate(): Long {
        if (responseTimeList.size == 0) return 5000
        val responses = responseTimeList.toList().sorted()
        val timeIndex = (responseTimeList.size * 0.8).roundToInt().let {
            if (it == 0) 1 else it
        } - 1
        return responses[timeIndex]
    }

    /**
     * Serializes a punch into its POST body. Transfers and retractions get the offset without a
     * colon (punchDate) and produce {} when there is no meta. Other punches use their own
     * punchEvent, or a new one built with the colon form (formattedDate) and the meta's codes.
     */
    override fun getPunchJsonAsString(clockPunch: ClockPunch): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).apply {
            // Uses the same GMT-plus-offset zone as buildPunch, so both render an instant the same
            // way.
            timeZone = TimeZone.getTimeZone("GMT$mClockRefTimeZone")
        }
        val punchDate: String = dateFormat.format(clockPunch.serverAdjustedTime)
        val formattedDate: StringBuilder = StringBuilder(punchDate)

        // Insert ":" before last 2 chars to achieve ISO 8601 format
        formattedDate.insert(punchDate.length - 2, ":")

        var template: String? = null
        gson.excluder()
            .withExclusionStrategy(object : ExclusionStrategy {
                override fun shouldSkipField(f: FieldAttributes): Boolean = false

                override fun shouldSkipClass(clazz: Class<*>): Boolean = false
            }, true, false)

        if (clockPunch is TransferPunch) {
            if (mOnlineMeta != null) {
                template = gson.toJson(
                    OfflineTransferPost.generate(
                        clockPunch, punchDate
                    )
                )
            }
        } else if (clockPunch is RetractionPunch) {
            if (mOnlineMeta != null) {
                template = gson.toJson(
                    OnlinePunchRetractionPost.generate(
                        clockPunch, punchDate
                    )
                )
            }
        } else {
            val clockEvent = clockPunch.punchEvent ?: PunchEventBuilder.buildOnline(
                serviceCategoryCode = mOnlineMeta?.meta?.serviceCategoryCodeCodeValue ?: "",
                eventNameCode = mOnlineMeta?.meta?.eventNameCodeCodeValue ?: "",
                associateOid = clockPunch.associateOid,
                entryDateTime = formattedDate.toString(),
                actionCodeValue = mOnlineMeta?.punchActionCodeValue ?: "")
            val generate = PunchFormatBuilder.build(
                clockEvent
            )
            template = gson.toJson(generate)
        }

        return template ?: "{}"
    }

    override fun getSelectedMultipositionId(): String? {
        return mMultipositionSelectedWorkAssignment
    }

    /**
     * For the indexed or default transfer action, every transfer-codes href the meta reports is
     * downloaded and added back into the meta under its pattern. A null meta returns at once, and
     * a given index must be in range.
     */
    override suspend fun getTransferCodes(tokenAuth: MobileTokenManager?, actionIndex: Int?) {
        Logger2.debug(TAG, "getTransferCodes() online")
        val onlineMeta = mOnlineMeta ?: return

        val metaConverted = SelraTorMetaConverter.convertFrom(onlineMeta, System.currentTimeMillis())
        val punchAction: PunchActionWithTransform?
        if (actionIndex != null) {
            punchAction = getPunchActions().get(actionIndex)
        } else {
            punchAction = onlineMeta.getPunchAction(clockOperationId, "transfer", "changework")
        }
        Logger2.debug(TAG, "getTransferCodes() calling getAdditionalTransferCodesHref")
        onlineMeta.getAdditionalTransferCodesHref(punchAction, { href, pattern ->
            Logger2.debug(TAG, "getTransferCodes1, pattern: $pattern")
            val transferCodes = OnlinePunchTransferCodes(this@OnlinePunchManager, null, gson, tokenAuth)
            val additionalCodes = transferCodes.downloadAdditionalCodes(metaConverted, mSessionManager, mADPNetworkManager, href, null, pattern, mInitializedWithSor)
            Logger2.debug(TAG, "getTransferCodes1, fetch complete, codes: ${additionalCodes.codeLists?.size}")
            onlineMeta.addTransferCodes(additionalCodes, pattern, punchAction = punchAction)
            Logger2.debug(TAG, "getTransferCodes1, fetch complete")
        })

    }

    /**
     * Reverses saveOnlinePunchMeta: it reads the file with encryptionKey, decompresses it with
     * CompressionUtils and parses it. It returns null without the file or a key, and the loaded
     * value must be a ByteArray or null.
     */
    fun getSavedOnlinePunchMeta(): OnlineMeta? {
        Logger2.debug(TAG, "getSavedOnlinePunchMeta")
        val metaFile = getOnlineMetaFile(sharedPreferences)
        val metaKey = encryptionKey
        if (!metaFile.exists() || metaKey == null) {
            return null
        }
        val loadedBytes = loadAndDecrypt(metaFile, metaKey) as ByteArray?
        if (loadedBytes != null) {
            val istream = ByteArrayInputStream(loadedBytes)
            val compressionUtil = CompressionUtils
            val decompressed = compressionUtil.decompress(istream)
            return gson.fromJson(decompressed, OnlineMeta::class.java)
        }
        return null
    }

    /**
     * TimeZone falls back to GMT for an ID it does not recognize, such as GMTnull when no zone is
     * set.
     */
    override fun getUserTimeZone(): TimeZone {
        return TimeZone.getTimeZone("GMT" + mClockRefTimeZone)
    }

    override fun getTransferTitle(defaultValue: String): String {
        // The empty-string fallback applies only if a null was stored; a missing key returns
        // defaultValue.
        return sharedPreferences.getString(KEY_TRANSFER_TITLE, defaultValue) ?: ""
    }

    /**
     * Fetches today's work activities when the feature is on and the chosen action offers exactly
     * one override type; none or several end the call silently. workTypePolicyTypeCode is set
     * before the href lookup, so it holds the code even when no href exists. tokenAuth must be
     * non-null once an href is found.
     */
    override suspend fun getWorkActivity(tokenAuth: MobileTokenManager?, actionIndex: Int?) {
        if (!mFeatureManager.useQCWorkType()) return
        val onlineMeta = mOnlineMeta ?: return
        val punchTransform: PunchActionWithTransform?
        if (actionIndex != null) {
            punchTransform = getPunchActions()[actionIndex]
        } else {
            punchTransform = onlineMeta.getPunchAction(clockOperationId, "transfer", "changework")
        }
        if (punchTransform == null) return
        val transformCodes = punchTransform.transform ?: return
        val transferOverrideCodes = transformCodes.clockEntryEntryOverrideCodesOverrideTypeCode
        val activity = transferOverrideCodes?.codeList?.listItems?.let { it }?.singleOrNull() ?: return
        workTypePolicyTypeCode = activity.codeValue

        val href = onlineMeta.getWorkActivityHref(punchTransform, activity.codeValue) ?: return

        // Today's date by the device clock and default zone, not the adjusted server time.
        val todayDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().time)
        // Fill the entry date placeholder of the href with today's date
        val finalHref = href.replace("%7B/clockEntry/entryDate%7D", todayDate)
        // The URL always takes the background token path, even for a logged-in session, unlike
        // getOnlineMetaUrl.
        val url = "${mSessionManager.getApiServerUrl()}${tokenAuth?.getBackgroundTokenApiUri()}" + finalHref
        val links = tokenAuth!!.getAuthorizationHeaders("mobile_clock")

        withContext(Dispatchers.IO) {
            with(WorkTypeActivityFetch(this@OnlinePunchManager, url, "request", links, "GET", "")) { invoke() }
        }
    }

    override fun getWorkAssignmentList(): MutableList<WorkAssignment> {
        return mMultipositionWorkAssignmentList ?: mutableListOf()
    }
    /**
     * True only when a meta was fetched within the last ten seconds, so it turns false again
     * shortly after each download.
     */
    fun haveMeta(): Boolean {
        return mOnlineMeta != null && !shouldGetMetadataFromServer()
    }

    /**
     * Ignores both freshness and associate; it only checks that a meta is in memory.
     */
    override fun haveMetaForLastLoggedInUser(): Boolean {
        return mOnlineMeta != null
    }

    fun haveRecentPunches(): Boolean {
        return mRecentPunches != null
    }

    override fun haveRecentTransfers(): Boolean? {
        return getPunchCount() > 0
    }

    /**
     * Only sets the AOID; the setter clears data when switching from another associate and stores
     * the new OID.
     */
    suspend fun initialize(associateOid: String?, tokenAuth: MobileTokenManager?) {
        mInitializedWithAOID = associateOid ?: ""
    }

    /**
     * Saves the whole list after each addition, so init can restore the samples in a new instance.
     */
    fun insertResponseTime(duration: Long) {
        responseTimeList.add(duration)
        val jsonData = gson.toJson(responseTimeList)
        sharedPreferences.edit().putString("online_clock_response_time", jsonData).apply()
    }

    fun isAttestationUser(): Boolean {
        return mOnlineMeta?.data?.control?.attestation?.attestationIndicator ?: false
    }

    /**
     * Checks only connectivity and a non-empty meta URI; meta freshness is left to
     * getAvailabilityStatus.
     */
    override fun isAvailable(): Boolean {
        return Utils.isNetworkConnected(mContext) && mOnlineMetaUri != ""
    }
    /**
     * Also requires the minimum punch interval since the last attempt to have passed.
     */
    override fun isAddPunchAvailable(): Boolean {
        return isAvailable() && getDurationUntilNextPunch() == 0L
    }
    /**
     * Sets mLastPunchTime from the meta's last clock entry, parsed as an ISO offset date-time. A
     * blank or missing value changes nothing, and a parse failure is logged and leaves the old
     * time in place.
     */
    override fun refreshLastTimePunchTime() {
        val entryDateTime = lastClockEntry?.entryDateTime?.takeUnless { it.isBlank() }
        try {
            if (entryDateTime != null) {
                mLastPunchTime = OffsetDateTime.parse(entryDateTime).toInstant().toEpochMilli()
            }
        } catch (e: Exception) {
            Logger2.error(
                "PunchManager",
                "Failed to parse EntryDateTime: $entryDateTime. Error: ${e.message}",
                e
            )
        }
    }

    /**
     * Without a token, it returns a default OperationResult and makes no request; otherwise it
     * runs one download without the timeout that getOnlineData uses.
     */
    override suspend fun refreshMeta(tokenAuth: MobileTokenManager?): OperationResult {
        Logger2.debug(TAG, "refreshMeta()")
        if (tokenAuth == null) {
            return OperationResult()
        }
        return getMetaDataFromServer(tokenAuth = tokenAuth, addTimeout = false)
    }

    /**
     * Feature-flagged. True when the action matched by argValues offers any labor allocation
     * codes, override type codes or comment codes, or has any comment text field at all.
     */
    override fun hasAdvancedClockOptions(vararg argValues: String): Boolean {
        if (!mFeatureFlagManager.isFeatureEnabled("platform-quickclock-wfm")) return false

        mOnlineMeta?.let {
            val clockPunchAction = it.getPunchAction(clockOperationId, *argValues)

            val laborAllocations = clockPunchAction?.transform?.clockEntryLaborAllocationsAllocationCode?.codeList?.listItems
            val entryOverrideTransferTypes = clockPunchAction?.transform?.clockEntryEntryOverrideCodesOverrideTypeCode?.codeList?.listItems
            val clockPunchComment = clockPunchAction?.transform?.clockEntryCommentCommentCode?.codeList?.listItems
            val actionComment = clockPunchAction?.transform?.clockEntryCommentTextString

            if (!laborAllocations.isNullOrEmpty() || !entryOverrideTransferTypes.isNullOrEmpty() || !clockPunchComment.isNullOrEmpty() || actionComment != null) {
                return true
            }
        }

        return false
    }

    /**
     * Polls every 100 ms with no timeout of its own. It ends only when haveMeta turns true, which
     * needs a download within the last ten seconds.
     */
    suspend fun waitForMeta() {
        while (!haveMeta()) {
            delay(100L)
        }
    }

    /**
     * Ends once mRecentPunches is non-null, as after getClockEntriesFromServer parses a body or a
     * successful punch reply creates it.
     */
    suspend fun waitForRecents() {
        while (!haveRecentPunches()) {
            delay(100L)
        }
    }

    override fun canRemovePunch(): Boolean = false

    override fun removePunch(clockPunch: ClockPunch): Boolean {
        return false
    }

    override fun setAddPunchAvailabilityStatus(value: SelraTorMessage) {
        /* online not implemented */
    }

    /**
     * Gson writes a null meta as the text null.
     */
    override fun getMeta(): String? = gson.toJson(mOnlineMeta)

    /**
     * The file name depends on mInitializedWithAOID, so the AOID must be set before saving.
     */
    fun saveOnlinePunchMeta(onlinePunchJsonString: String) {
        val onlineMetaFile = getOnlineMetaFile(sharedPreferences)
        val bytes = CompressionUtils.compress(onlinePunchJsonString).toByteArray()
        saveEncrypted(onlineMetaFile, bytes)
    }

    /**
     * The argument becomes mLastPunchTime, the epoch millis that getDurationUntilNextPunch adds
     * the interval to; 0 permits an immediate punch.
     */
    override fun setDurationUntilNextPunch(duration: Long) {
        mLastPunchTime = duration
    }

    override fun setMinPunchFrequencyTime(minPunchFrequencyTime: Long) {
        this.minPunchFrequencyTime = minPunchFrequencyTime
    }

    override fun setPunchQueueExpireTime(value: Long) {
        /* online not implemented */
    }

    override fun setPunchTemplateDir(punchTemplateDir: File?) {
        this.punchTemplateDir = punchTemplateDir
    }

    /**
     * Uses the same file name as RECENT_TRANSFERS_FILE, which getRecentTransfers reads back.
     */
    override fun updateRecentTransfers(transferStr: String) {
        val file = File(getPunchTemplateDir(), "transfer_recents")
        encryptAndSave(file, encryptionKey, transferStr)
    }

    /**
     * Accepts only an ID present in the loaded list. With no list, or with an unknown ID, it
     * throws and the selection stays as it was.
     */
    override fun updateSelectedMultipositionId(id: String) {
        var isValid = false
        this.mMultipositionWorkAssignmentList?.forEach {
            if (it.itemID == id) isValid = true
        }
        if (isValid) {
            this.mMultipositionSelectedWorkAssignment = id
        } else {
            throw Exception("Internal error, invalid multiposition item")
        }
    }

    override fun saveClockSessionAttributes(serverSession: ServerSession?) {

    }

    override fun shouldSyncPunches(tokenAuth: MobileTokenManager?): Boolean = false

    override fun isClockTransferEnabled(): Boolean = false

    /**
     * Returns false without a request when there is no token.
     */
    override suspend fun refreshRecentPunches(tokenAuth: MobileTokenManager?): Boolean {
        Logger2.log("PunchManager", "refreshRecentPunches()")
        return if (tokenAuth == null) false else this.getClockEntriesFromServer(tokenAuth)
    }

    /**
     * Clears the data whichever associate is passed.
     */
    override fun wipeDataOnUserChange(associateOid: String) {
        clearUserData()
    }

    /**
     * Compares the associate only; freshness and the position argument are not checked.
     */
    override fun haveMeta(associateOid: String, multipositionWorkerId: String?): Boolean {
        return mOnlineMeta != null && mOnlineMeta?.associateOid == associateOid
    }

    /**
     * Collects the codes for typeCode and parentValue from every transfer-codes link of the
     * default transfer action into one list. The list is empty when there is no meta, token or
     * type code.
     */
    suspend fun getTransferCodes(tokenAuth: MobileTokenManager?, typeCode: ListItem?, parentValue: String?): List<ListItem> {
        val result = ArrayList<ListItem>()

        mOnlineMeta?.let { meta ->
            val punchAction = meta.getPunchAction(clockOperationId, "transfer", "changework")
            // the callback loads the codes behind the resolved transfer-codes link into the result
            meta.getAdditionalTransferCodesHref(punchAction) { href, _ ->
                getTransferCodesFromHref(punchAction, tokenAuth, typeCode, parentValue, meta, href)?.let {
                    result.addAll(it)
                }
            }
        }

        return result
    }

    /**
     * Loads the codes behind one transfer-codes link of the action, for the given type code and
     * parent value, and files them in the meta.
     */
    private suspend fun getTransferCodesFromHref(
        punchAction: PunchActionWithTransform?,
        tokenAuth: MobileTokenManager?,
        typeCode: ListItem?,
        parentValue: String?,
        meta: OnlineMeta,
        href: String
    ): List<ListItem>? {
        if (tokenAuth == null || typeCode == null) return null
        val codes = ArrayList<ListItem>()
        // TransferCodesFetch fills codes in place; a null parentValue is sent as an empty string.
        TransferCodesFetch(punchAction, this, tokenAuth, typeCode, parentValue ?: "", meta, codes)(href, parentValue ?: "")
        return codes
    }

    init {
        // The remote config read runs in the background, so multiposition setters called before it
        // finishes do not see the remote flag.
        coroutineScope.launch {
            val remoteConfig = remoteConfigRepo.config
            val isDisableMultiPosition = remoteConfig.androidSettings.disableQCMultiposition?: false
            remoteConfigMultipositionDisabled = isDisableMultiPosition
        }
        val storedResponseTimeStringJson = sharedPreferences.getString(
            "online_clock_response_time",
            "",
        )
        // Restores saved response times; corrupt JSON or an IllegalStateException clears the
        // preference, so the next start begins with an empty list.
        try {
            val token = object : TypeToken<ArrayList<Long>?>() {}.type
            // An empty stored string makes Gson return null, which leaves the list empty.
            val tempLongList = gson.fromJson<MutableList<Long>>(storedResponseTimeStringJson, token)
            tempLongList?.forEach { aLong ->
                val value = aLong as Long
                responseTimeList.add(value)
            }
        } catch (ex: JsonSyntaxException) {
            sharedPreferences.edit().putString("online_clock_response_time", "").apply()
        } catch (e: IllegalStateException) {
            sharedPreferences.edit().putString("online_clock_response_time", "").apply()
        }
        createDataDirIfNotExists(mContext)
        minPunchFrequencyTime = DEFAULT_MIN_PUNCH_FREQUENCY_TIME
    }
    
    init {
        mOnlineMeta?.getTransferActionContext()?.let { transferActionContext ->
            val handler = Handler(mContext.mainLooper)
            handler.post {
                mOnlineMetaFetchedTime = System.currentTimeMillis()
            }
            setupOnlineMeta()
        }
    }

    companion object {
        const val LOGTAG = "PunchManager"
        private const val HEADER_FIELD = "scope"
        private const val ONLINE_CLOCK_ENTRIES_FILE_NAME = "clock_entries"
        const val TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ"
        const val DEFAULT_WORK_ASSIGNMENT_ID = "default_work_assignment_id"
        const val ONLINE_PUNCH_TIMEOUT_SECONDS = 5L
        private var clockEntryFormat = SimpleDateFormat(TIME_FORMAT, Locale.getDefault())
        /**
         * One minute in millis. minPunchFrequencyTime starts at this value, and
         * getPunchFrequencyTime always returns it.
         */
        private val DEFAULT_MIN_PUNCH_FREQUENCY_TIME = TimeUnit.MINUTES.toMillis(1L)

        private const val LOG_TAG = "PunchManager"

        private const val MOBILE_OFFLINE_PUNCH = "Mobile Offline Punch"

        private const val TAU_SOR = "ta-offrg-tau"

        const val RECENT_TRANSFERS_FILE = "transfer_recents"

        const val TAG = "PunchManager"
        const val GET_RECENT_PUNCHES_URL_KEY = "GET_RECENT_PUNCHES_URL_KEY"
        const val KEY_TRANSFER_TITLE = "KEY_TRANSFER_TITLE"


        /**
         * clockReferenceTime cancels out, so the result is devicePunchTime plus the offset.
         * Example: a reference of 1,000,000 and a device time at fetch of 990,000 give an offset
         * of 10,000; a punch at device time 995,000 gives 1,000,000 + (995,000 - 990,000) =
         * 1,005,000. With reference and offset both 0, the device time passes through unchanged.
         */
        fun calcAdjustedTime(
            clockReferenceTime: Long,
            deviceOffsetTimeFromReferenceTime: Long,
            devicePunchTime: Long
        ): Long {
            return clockReferenceTime +
                (devicePunchTime - (clockReferenceTime - deviceOffsetTimeFromReferenceTime))
        }
    }
}

/** The API server address of a relative link, the way getOnlineMetaUrl builds it. */
private fun apiUrl(sessionManager: SessionManager, tokenAuth: MobileTokenManager?, href: String): String =
    if (href.startsWith("http")) href
    else if (sessionManager.isLoggedIn()) {
        // Hrefs starting with http are used as they are. A logged-in session gets /redboxroute
        // unless the href already contains it, matching getOnlineMetaUrl.
        sessionManager.getApiServerUrl() + (if (!href.contains("redboxroute")) "/redboxroute" else "") + href
    } else {
        // Without a token, nothing is inserted between the server and the href.
        sessionManager.getApiServerUrl() + (tokenAuth?.getBackgroundTokenApiUri() ?: "") + href
    }

/**
 * Leaves the URL unchanged for a null or blank ID. Otherwise it appends an encoded
 * workassignmentid parameter, so a path p with W1 becomes p?workassignmentid=W1.
 */
private fun withWorkAssignment(url: String, workAssignmentId: String?): String =
    if (workAssignmentId.isNullOrBlank()) url
    else Uri.parse(url).buildUpon().appendQueryParameter("workassignmentid", workAssignmentId).build().toString()

/**
 * The address a punch is posted to: the link of the meta's clock actions, or for a retraction
 * the link whose relation names one.
 */
private fun OnlineMeta.getClockPunchUrl(
    sessionManager: SessionManager,
    tokenAuth: MobileTokenManager?,
    clockOperationId: String,
    workAssignmentId: String?,
    isRetraction: Boolean
): String? {
    // The links of every clock action are pooled together. A retraction takes the first link whose
    // rel contains retract in any case; other punches take the first POST link, or else the first
    // link. The result is null when no link fits or the chosen link has no href.
    val links = getPunchActions(clockOperationId).flatMap { it.action?.links ?: emptyList() }
    val link = if (isRetraction) links.firstOrNull { it.rel?.contains("retract", true) == true }
    else links.firstOrNull { it.method.equals("POST", true) } ?: links.firstOrNull()
    val href = link?.href ?: return null
    // The selected work assignment is appended, so the punch goes to the chosen position.
    return withWorkAssignment(apiUrl(sessionManager, tokenAuth, href), workAssignmentId)
}

/** The address of the associate's recent clock entries: the meta link whose relation names them. */
private fun OnlineMeta.getClockEntriesUrl(
    mSessionManager: SessionManager,
    authenticator: MobileTokenManager?,
    workAssignmentId: String?,
    organizationId: String?
): String? {
    // Looks only at the links of the clockPolicy actions for a rel containing clockEntries in any
    // case; the result is null when there is none or it lacks an href.
    val href = data?.control?.clockPolicy?.actions?.flatMap { it.links ?: emptyList() }
        ?.firstOrNull { it.rel?.contains("clockEntries", true) == true }?.href ?: return null
    return withWorkAssignment(apiUrl(mSessionManager, authenticator, href), workAssignmentId)
}
