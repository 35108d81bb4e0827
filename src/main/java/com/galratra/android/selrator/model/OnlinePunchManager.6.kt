package com.galratra.android.selrator.model

import app.analytics.clock.QuickClockAnalytics
import extensions.formatLink
import app.featureflags.FeatureFlagManager
import logging.Logger2
import performance.PerformanceTracer
import app.util.Utils
import com.galratra.android.networking.NetworkConnectivityManager
import com.galratra.android.networking.NetworkManager
import com.galratra.android.networking.tokenauth.MobileTokenManager
import com.galratra.android.selrator.SelraTorMessage
import com.galratra.android.selrator.PunchManager2
import com.galratra.android.session.SessionManager
import java.io.IOException
import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OnlinePunchManager(
    internal val mSessionManager: SessionManager,
    internal val mADPNetworkManager: NetworkManager,
    private val mQuickClockAnalytics: QuickClockAnalytics
) : PunchManager2 {

    private var mLastPunchTime = 0L

    private var mOnlineMeta: OnlineMeta? = null
    private var mRecentPunches: RecentPunches? = null
    private lateinit var mFeatureFlagManager: FeatureFlagManager

    /**
     * Cached entries are keyed by work assignment id, or by "default_work_assignment_id" when none
     * is selected. This map must be initialised before entries are fetched.
     */
    private lateinit var clockEntriesMap: ConcurrentHashMap<String, RecentPunches>

    /**
     * The punch action comes from actionIndex only for the advanced clock option. Otherwise the
     * transfer/changework action for "clock.punch" is used. The first anyOf whose pattern matches
     * wins.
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
                    getClockOperationId(),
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

    fun getBusinessStructuresAvailability(
        actionIndex: Int?,
        isAdvancedClockOption: Boolean
    ): Boolean {
        val punchAction: PunchActionWithTransform? = mOnlineMeta?.let {
            if (actionIndex != null && isAdvancedClockOption) {
                getPunchActions()[actionIndex]
            } else {
                it.getPunchAction(
                    getClockOperationId(),
                    "transfer",
                    "changework"
                )
            }
        }
        // Only the first list item decides availability. A missing transform or empty list yields
        // false.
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
     * An empty string is returned when no action or matching allocation code is found. Only the
     * first link's href is used.
     */
    fun getBusinessStructuresHref(actionIndex: Int?, isAdvancedClockOption: Boolean): String {
        val punchAction: PunchActionWithTransform? = mOnlineMeta?.let {
            if (actionIndex != null && isAdvancedClockOption) {
                getPunchActions()[actionIndex]
            } else {
                it.getPunchAction(
                    getClockOperationId(),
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

    override fun getCommentsData(actionIndex: Int?): AdvanceClockOptionsCommentsData? {
        // This reads a lateinit field, so calling it before mFeatureFlagManager is set throws
        // UninitializedPropertyAccessException. With the flag off, the result is always null.
        if (mFeatureFlagManager.isFeatureEnabled("platform-quickclock-wfm")) {
            // Unlike the business-structure lookups, a non-null actionIndex is used here without
            // checking mOnlineMeta or an advanced-option flag.
            val punchAction: PunchActionWithTransform? = if (actionIndex != null) {
                getPunchActions()[actionIndex]
            } else {
                mOnlineMeta?.getPunchAction(
                    getClockOperationId(),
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

    override fun getClockOperationId(): String {
        return "clock.punch"
    }

    /**
     * The href pattern is the same string as the clock operation id.
     */
    override fun getClockHrefPattern(): String {
        return getClockOperationId()
    }

    /**
     * The next punch is allowed once the minimum interval has passed since the last punch, rounded
     * down to the whole minute. For example, a last punch at 10:15:42 with a 60-second interval
     * gives 10:16:00. The interval falls back to 60 seconds when there is no policy.
     */
    override fun getDurationUntilNextPunch(): Long {
        val futureTime = Calendar.getInstance()
        futureTime.timeInMillis = mLastPunchTime
        val minInterval = mOnlineMeta?.data?.control?.clockPolicy?.minimumPunchInterval?.toInt() ?: 60
        Logger2.logger.logInfo("PunchManager", "getDurationUntilNextPunch() minInterval = $minInterval")
        futureTime.add(Calendar.SECOND, minInterval)
        // Only the seconds field is cleared. Milliseconds from mLastPunchTime stay in the result.
        futureTime.set(Calendar.SECOND, 0)

        val currentTime = Calendar.getInstance()
        val duration = futureTime.timeInMillis - currentTime.timeInMillis

        // A past target time, including the epoch when no punch has been recorded (mLastPunchTime
        // is 0), is reported as 0 rather than a negative wait.
        return if (duration < 0) 0 else duration
    }

    override fun getAvailabilityStatus(): SelraTorMessage {

        // Order matters here. Missing metadata is reported before expiry, and the rooted check
        // only surfaces when metadata is present and fresh.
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

    suspend fun getClockEntriesFromServer(tokenAuth: MobileTokenManager): Boolean {
        val clockEntriesTask = PerformanceTracer.startTrace("PunchManager_getClockEntriesFromServer")
        Logger2.logger.logInfo("PunchManager", "getClockEntriesFromServer() - started")
        var success = false

        // mTimer stays 0 unless the request returns. Blank-URL and IOException failures therefore
        // report zero latency.
        val mStartTimer = System.currentTimeMillis()
        var mTimer = 0L

        mQuickClockAnalytics.logSystemStarted(
            organizationId = getMInitializedWithSor().formatLink(),
            systemVersion = getMInitializedWithSorVersion().formatLink()
        )

        withContext(Dispatchers.IO) {
            // If there is no metadata or no URL, nothing is logged to analytics and the method
            // returns false.
            getMOnlineMeta()?.getClockEntriesUrl(
                mSessionManager = mSessionManager,
                authenticator = tokenAuth,
                workAssignmentId = getMMultipositionSelectedWorkAssignment(),
                organizationId = getMInitializedWithSor()
            )?.let { url ->
                if (url.isBlank()) {
                    Logger2.logger.logInfo(
                        "PunchManager",
                        "getClockEntriesFromServer() - URL was blank and could not be fetched from server"
                    )
                    mQuickClockAnalytics.logSystemFailure(
                        failureReason = "",
                        latencyMillis = mTimer,
                        organizationId = getMInitializedWithSor().formatLink(),
                        systemVersion = getMInitializedWithSorVersion().formatLink()
                    )
                } else {
                    // Only IOException is caught. Anything thrown while building headers or
                    // outside the request propagates to the caller.
                    val headers = tokenAuth.getAuthorizationHeaders("mobile_clock")
                    try {
                        val response = mADPNetworkManager.executeRequestAsync(
                            url,
                            "GET",
                            headers,
                            null,
                            null,
                            false
                        )

                        mTimer = System.currentTimeMillis() - mStartTimer
                        if (response.isSuccessful) {
                            val source = Utils.readStreamAsString(response.body?.byteStream(), "UTF-8")
                            // A blank body keeps the previous mRecentPunches and cache, but still
                            // counts as success. The punch count logged then comes from the
                            // earlier entries.
                            if (!source.isBlank()) {
                                setMRecentPunches(parseRecentPunches(clockEntryData = source))
                                getMRecentPunches()?.let { recentPunches ->
                                    // Entries are cached per selected work assignment, or under a default key
                                    if (!getMMultipositionSelectedWorkAssignment().isBlank()) {
                                        clockEntriesMap[getMMultipositionSelectedWorkAssignment()] = recentPunches
                                    } else {
                                        clockEntriesMap["default_work_assignment_id"] = recentPunches
                                    }
                                    saveClockEntries(clockEntriesMap)
                                }
                                // Sorting runs after the entries are saved.
                                getMRecentPunches()?.sort()
                            }
                            Logger2.logger.logInfo("PunchManager", "getClockEntriesFromServer() - entries saved")
                            mQuickClockAnalytics.logSystemSuccess(
                                punches = getMRecentPunches()?.clockEntries?.size?.toLong() ?: 0L,
                                latencyMillis = mTimer,
                                organizationId = getMInitializedWithSor().formatLink(),
                                systemVersion = getMInitializedWithSorVersion().formatLink()
                            )

                            // success becomes true only on a successful HTTP response.
                            success = true

                        } else {
                            Logger2.logger.logInfo("PunchManager", "getClockEntriesFromServer() - Failed to get response")
                            mQuickClockAnalytics.logSystemFailure(
                                failureReason = "Failed to get response",
                                latencyMillis = mTimer,
                                organizationId = getMInitializedWithSor().formatLink(),
                                systemVersion = getMInitializedWithSorVersion().formatLink()
                            )
                        }
                    } catch (e: IOException) {
                        Logger2.logger.logError("PunchManager", "getClockEntriesFromServer() - IOException", e)
                        mQuickClockAnalytics.logSystemFailure(
                            failureReason = "IOException",
                            latencyMillis = mTimer,
                            organizationId = getMInitializedWithSor().formatLink(),
                            systemVersion = getMInitializedWithSorVersion().formatLink()
                        )
                    }
                }
            }
        }
        Logger2.logger.logInfo("PunchManager", "getClockEntriesFromServer() - complete")
        clockEntriesTask.stop()
        return success
    }
}
