package com.galratra.android.selrator.model

import app.analytics.clock.QuickClockAnalytics
import app.deeplink.ColorHexFormatter
import logging.Logger2
import performance.PerformanceTracer
import app.util.Utils
import com.galratra.android.networking.NetworkManager
import com.galratra.android.networking.tokenauth.MobileTokenManager
import com.galratra.android.selrator.OperationResult
import com.galratra.android.selrator.PunchManager2
import com.google.gson.Gson
import java.io.IOException
import java.util.Calendar

// Fetches the online punch metadata from the server, validates it and stores the clock offset and time zone.
class OnlinePunchManager : PunchManager2 {
    internal val mADPNetworkManager: NetworkManager
    internal var gson: Gson
    private var mOnlineMetaFetchedTime: Long? = null
    private var mOnlineMeta: OnlineMeta? = null
    private val mQuickClockAnalytics: QuickClockAnalytics
    private var mDeviceOffsetTimeFromReferenceTime: Long = 0
    private var mClockRefTimeZone: String? = null


    /**
     * Tries the metadata request up to three times and returns the outcome; on final failure the
     * cached meta and fetch time are cleared.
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
        // Marks the attempt start; it is overwritten on success and reset to 0 on an HTTP failure.
        mOnlineMetaFetchedTime = Calendar.getInstance().timeInMillis

        val retryCount = 3
        var retry = 0
        var succeeded = false

        // Exits early once succeeded is true or retry has been forced to retryCount.
        while (retry < retryCount && !succeeded) {
            retry++
            val timeout = if (addTimeout) 5L else 0L
            try {
                val onlineMetaUrl = this.getOnlineMetaUrl(tokenAuth)
                val headers: Map<String, String> =
                    tokenAuth.getAuthorizationHeaders("mobile_clock")
                val response = mADPNetworkManager.executeRequestAsync(
                    onlineMetaUrl,
                    "GET",
                    headers,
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
                    val onlineMetaResponse = Utils.readStreamAsString(inputSteam, "UTF-8")
                    if (Utils.isValidJson(onlineMetaResponse)) {
                        mOnlineMeta =
                            gson.fromJson(onlineMetaResponse, OnlineMeta::class.java)
                        // Refreshed here so the timestamp reflects when the download finished
                        // rather than when it started.
                        mOnlineMetaFetchedTime = Calendar.getInstance().timeInMillis
                        val clockReferenceDateTimeAsLong =
                            mOnlineMeta?.clockReferenceDateTimeAsLong ?: 0L

                        // Offset is reference minus device clock, e.g. reference 1,000,500 and
                        // device 1,000,000 give +500 ms. A missing or non-positive reference gives
                        // 0, not a negative offset.
                        mDeviceOffsetTimeFromReferenceTime =
                            if (clockReferenceDateTimeAsLong > 0)
                                clockReferenceDateTimeAsLong - System.currentTimeMillis()
                            else 0
                        // The time zone is read from the same reference timestamp used for the
                        // offset, keeping both consistent.
                        mClockRefTimeZone =
                            SelraTorMetaConverter.getTimezoneFromTimestamp(mOnlineMeta?.clockReferenceDateTime)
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
                    // use closes the body after it is read once as a string.
                    response.body?.use {
                        errorMessage = it.string()
                    }
                    Logger2.logger.error("PunchManager", "Error downloading online meta, response: $errorMessage")

                    // A 401 ends the loop. The result is a failure unless the body names
                    // err_NonTimeUserAccessRestricted, in which case its message text is carried
                    // instead.
                    if (response.code == 401) {
                        operationResult = OperationResult(false)
                        // An unauthorized response is not retried
                        retry = retryCount
                        // A missing body becomes an empty string before the JSON check.
                        val errorResponse = errorMessage ?: ""
                        if (Utils.isValidJson(errorResponse)) {
                            val punchResponse =
                                gson.fromJson(
                                    errorResponse,
                                    PunchResponse::class.java
                                )
                            val userMessage =
                                punchResponse?.confirmMessage?.processMessages?.getOrNull(0)?.userMessage

                            if (userMessage?.codeValue == "err_NonTimeUserAccessRestricted") {
                                operationResult =
                                    OperationResult(userMessage.messageTxt ?: "Unknown response")
                            }
                        }
                    }

                    // The token manager can also end retries for any other error body it
                    // recognises.
                    if (tokenAuth.handleTokenError(errorMessage, "mobile_clock"))
                        retry = retryCount
                    this.mOnlineMetaFetchedTime = 0
                    mQuickClockAnalytics.logMetaFailure(
                        "Download error",
                        System.currentTimeMillis() - start,
                        ColorHexFormatter.normalize(mInitializedWithSor),
                        ColorHexFormatter.normalize(mInitializedWithSorVersion)
                    )
                }
            } catch (e: IOException) {
                // Network failures are retried while attempts remain.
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

        // After all attempts fail, the meta is dropped. The offset and time zone are written only
        // on success, so they keep any earlier values.
        if (!succeeded) {
            mOnlineMeta = null
            mOnlineMetaFetchedTime = 0
        }

        // Stopped only on this path; exceptions not caught above skip it.
        trace.stop()
        return operationResult
    }


}
