package com.galratra.android.selrator.model

import com.galratra.android.networking.tokenauth.MobileTokenManager
import com.galratra.android.selrator.PunchManager2
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import logging.Logger2
import java.util.Calendar
import java.util.ArrayList
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class OnlinePunchManager : PunchManager2 {

    private val gson = Gson()
    private var mOnlineMeta: OnlineMeta? = null
    private var mOnlineMetaFetchedTime: Long? = null


    private var clockEntriesMap: ConcurrentHashMap<String, RecentPunches>? = null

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
                        // A missing options block or missing optional flag counts as optional; one
                        // non-optional transform makes tracking required.
                        it.any { modeOption ->
                            !(modeOption.punchLocationOptions?.optional ?: true)
                        }
                    }
                }
            } ?: false
        }
        return isLocationTrackingRequired
    }


    private fun loadClockEntriesData() {
        val dataFromStorage = loadAndDecrypt(getOnlineClockEntriesFile(), getEncryptionKey())
        if (dataFromStorage != null) {
            if (dataFromStorage is String) {
                try {
                    val clockEntriesMapType = object : TypeToken<ConcurrentHashMap<String, RecentPunches>>() {}.type
                    // On a parse error, a null result or non-String data, the previous map is
                    // kept.
                    clockEntriesMap = gson.fromJson(dataFromStorage, clockEntriesMapType)
                } catch (e: JsonSyntaxException) {
                    Logger2.logger.error("PunchManager", "loadClockEntriesData , JsonSyntaxException", e)
                }
            }
        }
    }

    private fun parseRecentPunches(clockEntryData: String): RecentPunches {
        val recentPunches: RecentPunches
        // Gson returns null for empty input, so blank data builds an empty list instead of
        // parsing.
        if (!clockEntryData.isBlank()) {
            recentPunches = gson.fromJson(clockEntryData, RecentPunches::class.java)!!
        } else {
            recentPunches = RecentPunches()
            recentPunches.clockEntries = ArrayList()
        }
        return recentPunches
    }

    private fun saveClockEntries(loadedClockEntriesMap: ConcurrentHashMap<String, RecentPunches>) {
        // The whole map is written each time, replacing the file's previous contents.
        val dataToSave = gson.toJson(loadedClockEntriesMap)
        encryptAndSave(getOnlineClockEntriesFile(), getEncryptionKey(), dataToSave)
    }

    private fun shouldGetMetadataFromServer(): Boolean {
        // A null fetch time counts as zero, so the age is huge and a first call always fetches. A
        // clock set backwards gives a negative age, which also fetches.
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


    override suspend fun addPunch(
        clockPunch: ClockPunch,
        tokenAuth: MobileTokenManager?
    ): PunchResponse {
        if (tokenAuth == null) {
            return PunchResponse.buildErrorResponse("null tokenAuth")
        }

        val punchResponse = doPunchSync(clockPunch = clockPunch, tokenAuth = tokenAuth)

        // Recent punches refresh whatever the punch outcome; the punch's own response is returned,
        // not the refresh result.
        refreshRecentPunches(tokenAuth)

        return punchResponse

    }

}
