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

class OnlinePunchManager internal constructor(
    private val mContext: Context,
    private val mSessionManager: SessionManager,
    private val mADPNetworkManager: NetworkManager,
    private val mQuickClockAnalytics: QuickClockAnalytics,
    private var networkConnectivityManager: NetworkConnectivityManager,
    private val sharedPreferences: SharedPreferences,
    private var gson: Gson,
    private var mADPLocationManager: LocationTracker,
    private var remoteConfigRepo: MobileConfigSource,
    private var mMoshi: Moshi,
    private var mFeatureFlagManager: FeatureFlagManager,
    private var mFeatureManager: FeatureManager,
) : PunchManager2 {
    private var mOnlineMeta: OnlineMeta? = null
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others in this scope.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private var mLastPunchTime: Long = 0
    private var mInitializedWithMultiposition = false
    private var mInitializedWithAOID = ""
    private var mInitializedWithSor: String? = null
    private var mInitializedWithSorVersion: String? = null
    private var mOnlineMetaUri = ""
    private var mRecentPunches: RecentPunches? = null
    private var clockEntriesMap = ConcurrentHashMap<String, RecentPunches?>()
    private var mOnlineMetaFetchedTime: Long? = null
    private var workTypePolicyTypeCode: String? = null
    private var workTypeActivity: WorkTypeActivityGson? = null
    private var entryOverrideCodeItemList: MutableList<OneOf> = mutableListOf()
    private var entryOverrideTypeCode: String? = null
    private var punchTemplateDir: File? = null
    private var encryptionKey: Key? = null
    private var mDeviceOffsetTimeFromReferenceTime: Long = 0
    private var mClockRefTimeZone = ""
    private var responseTimeList = LimitedSizeList<Long>(100)
    private var minPunchFrequencyTime: Long = 0
    private var mMultipositionWorkAssignmentList: List<WorkAssignment>? = null
    private var mMultipositionSelectedWorkAssignment = ""
    private var remoteConfigMultipositionDisabled: Boolean = false

    init {
        // Runs asynchronously, so remoteConfigMultipositionDisabled stays false until this
        // coroutine completes.
        coroutineScope.launch {
            val remoteConfig = remoteConfigRepo.config
            // A missing setting counts as not disabled.
            val isDisableMultiPosition = remoteConfig.androidSettings.disableQCMultiposition?: false
            setRemoteConfigMultipositionDisabled(isDisableMultiPosition)
        }
        val storedResponseTimeStringJson = sharedPreferences.getString(
            "online_clock_response_time",
            "",
        )
        try {
            val token = object : TypeToken<ArrayList<Long>?>() {}.type
            val tempLongList = gson.fromJson<MutableList<Long>>(storedResponseTimeStringJson, token)
            // An empty or missing stored value parses to null, so nothing is added.
            tempLongList?.forEach { aLong ->
                val responseTime = aLong as Long
                responseTimeList.add(responseTime)
            }
        } catch (ex: JsonSyntaxException) {
            // Unparseable stored data is overwritten with an empty string so the next start does
            // not fail on it again.
            sharedPreferences.edit().putString("online_clock_response_time", "").apply()
        } catch (e: IllegalStateException) {
            sharedPreferences.edit().putString("online_clock_response_time", "").apply()
        }
        createPunchDirIfNecessary(mContext)
        minPunchFrequencyTime = DEFAULT_MIN_PUNCH_FREQUENCY_TIME
    }

    private suspend fun doPunchSubmitRequest(url: String, punchJson: String, additionalHeaders: Map<String, String>, tokenAuth: MobileTokenManager?): PunchResponse {
        try {
            // Kept so that a succeeded response that still asks attestation questions can restore
            // the previous punch time.
            val originalLastPunchTime = mLastPunchTime
            // Set before the request is sent; each non-success path below either restores it or
            // resets it to 0.
            mLastPunchTime = System.currentTimeMillis()
            Logger2.logger.info(LOGTAG, "Submitting punch with request json = $punchJson")

            val response = mADPNetworkManager.executeCoroutineRequest(url = url, jsonPayload = punchJson, headers = additionalHeaders) as RESTResponse
            Logger2.logger.info(LOGTAG, "Response body = " + response.body)
            // A 500 whose body contains this code expires the token for the request's "scope"
            // header. Without that header, no token is expired.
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
                punchResponse = gson.fromJson(jsonStr, PunchResponse::class.java)
            } catch (ex: JsonSyntaxException) {
                Logger2.logger.error(LOGTAG, "Error parsing punch response Json ", ex)

                punchResponse = PunchResponse.buildErrorResponse(
                    "Error parsing punch response json",
                )
            }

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
                        // Duplicates are detected by entryDateTime alone; other fields of the
                        // entry are not compared.
                        if (it.entryDateTime == punches.entryDateTime) {
                            found = true
                        }
                    }
                    // An entry whose response still has attestation questions is not recorded yet.
                    if (!found && !punchResponse.haveAttestationQuestions()) {
                        // Inserted at the front, then the whole list is re-sorted below.
                        mRecentPunches?.clockEntries?.add(0, punches)
                    }
                }
                mRecentPunches?.sort()

                if (!punchResponse.haveAttestationQuestions()) {
                    val actions = punchResponse.events?.firstOrNull()?.data?.control?.clockPolicy?.actions
                    // Cached policy actions are replaced only when the response carries some; if
                    // mOnlineMeta is null, nothing is stored.
                    if (actions != null) {
                        mOnlineMeta?.data?.control?.clockPolicy?.actions = actions
                    }
                } else {
                    // An attestation follow-up is still pending, so the timestamp set before the
                    // request is rolled back to the value from before this attempt.
                    mLastPunchTime = originalLastPunchTime
                }
            } else {
                // Any status other than "succeeded", including the parse-error response built
                // above, clears the last punch time.
                mLastPunchTime = 0
            }
            return punchResponse!!
        } catch (e: ADPNetworkException) {
            Logger2.logger.error("SelraTorManager", "doPunchSyncRequest - sync threw ADPNetworkException!", e)
            tokenAuth?.handleTokenError(e.message, "mobile_clock")
            mLastPunchTime = 0
            return PunchResponse.buildErrorResponse("punch sync threw ADPNetworkException")
        }
    }

    companion object {
        const val LOGTAG = "PunchManager"
        private const val ONLINE_CLOCK_ENTRIES_FILE_NAME = "clock_entries"
        const val TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ"
        const val DEFAULT_WORK_ASSIGNMENT_ID = "default_work_assignment_id"
        const val ONLINE_PUNCH_TIMEOUT_SECONDS = 5L
        private var clockEntryFormat = SimpleDateFormat(TIME_FORMAT, Locale.getDefault())
        /**
         * 1 minute, which is 60,000 ms.
         */
        private val DEFAULT_MIN_PUNCH_FREQUENCY_TIME = TimeUnit.MINUTES.toMillis(1L)
    }

}
