package com.galratra.android.selrator.model

import app.analytics.clock.QuickClockAnalytics
import app.deeplink.ColorHexFormatter
import logging.AppLogger
import com.galratra.android.networking.tokenauth.MobileTokenManager
import com.galratra.android.selrator.PunchManager2
import com.galratra.android.session.SessionManager

// Runs a clock punch online: checks the token, builds the punch URL and JSON, submits the punch,
// and records the analytics for the result.
class OnlinePunchManager : PunchManager2 {

    private var mOnlineMeta: OnlineMeta? = null

    val mSessionManager: SessionManager

    private val mQuickClockAnalytics: QuickClockAnalytics
    private var mMultipositionSelectedWorkAssignment: String? = null

    private suspend fun doPunchSync(clockPunch: ClockPunch, tokenAuth: MobileTokenManager): PunchResponse {
        // Passed to getClockPunchUrl so a retraction can get its own URL.
        val isRetraction = clockPunch is RetractionPunch
        val startTime = System.currentTimeMillis()
        mQuickClockAnalytics.logActionStarted(
            operationId = getClockOperationId(),
            exchangeSorHash = ColorHexFormatter.format(getMInitializedWithSor()),
            exchangeSorVersionHash = ColorHexFormatter.format(getMInitializedWithSorVersion())
        )

        AppLogger.log("PunchManager", "doPunchSync()")
        val scope = "mobile_clock"
        // Both early error returns skip the success and failure analytics, so only the started
        // event is logged for them.
        if (!tokenAuth.hasTokenForScope(scope)) return PunchResponse.buildErrorResponse("token unavailable: $scope")
        val headers = tokenAuth.getAuthorizationHeaders(scope)
        val punchJson = getPunchJsonAsString(clockPunch)
        // A missing punch URL is reported with the same error as a missing token
        val punchUrl = mOnlineMeta?.getClockPunchUrl(
            mSessionManager,
            tokenAuth,
            getClockOperationId(),
            mMultipositionSelectedWorkAssignment,
            isRetraction
        ) ?: return PunchResponse.buildErrorResponse("token unavailable: $scope")
        AppLogger.log("PunchManager", " punchUrl = $punchUrl | punchJson = $punchJson")

        val punchResponse: PunchResponse = doPunchSubmitRequest(punchUrl, punchJson, headers, tokenAuth)

        if (punchResponse.success()) {
            // Measured from before the token check, so the time includes building the JSON and
            // URL, not just the request. Only successful punches are recorded with
            // insertResponseTime.
            val duration = System.currentTimeMillis() - startTime
            AppLogger.log("PunchManager", "Sync duration: $duration")
            insertResponseTime(duration)
            mQuickClockAnalytics.logActionSucceeded(
                operationId = getClockOperationId(),
                responseTime = duration,
                exchangeSorHash = ColorHexFormatter.format(getMInitializedWithSor()),
                exchangeSorVersionHash = ColorHexFormatter.format(getMInitializedWithSorVersion())
            )
        } else {
            // Failure analytics use the punch's action code as the operation id, falling back to a
            // fixed text when any link in the chain is null.
            val actionCode = clockPunch.punchEvent?.data?.transform?.clockEntry?.actionCode?.codeValue
                ?: "unknown actionCode value"
            mQuickClockAnalytics.logActionFailed(
                operationId = actionCode,
                responseTime = System.currentTimeMillis() - startTime,
                exceptionMessage = punchResponse.getDeveloperErrorMessage(),
                exchangeSorHash = ColorHexFormatter.format(getMInitializedWithSor()),
                exchangeSorVersionHash = ColorHexFormatter.format(getMInitializedWithSorVersion())
            )
        }

        return punchResponse
    }

}
