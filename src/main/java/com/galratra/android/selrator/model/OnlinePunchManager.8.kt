package com.galratra.android.selrator.model

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import com.galratra.android.networking.tokenauth.MobileTokenManager
import com.galratra.android.selrator.OutcomeType
import com.galratra.android.selrator.PunchManager2
import com.galratra.android.selrator.model.transfer.OfflineTransferPost
import com.galratra.android.session.SessionManager
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2
import timing.ResponseTimeList

class OnlinePunchManager(context: Context, sessionManager: SessionManager): PunchManager2 {
    private val mSessionManager: SessionManager = sessionManager
    private var punchTemplateDir: File? = null
    private var mOnlineMeta: OnlineMeta? = null
    private var mRecentPunches: RecentPunches? = null
    private var mInitializedWithAOID: String? = null

    private var mMultipositionWorkAssignmentList: List<WorkAssignment>? = null

    private var mMultipositionSelectedWorkAssignment: String? = null

    var remoteConfigMultipositionDisabled: Boolean = false
        private set

    val responseTimeList: ResponseTimeList = ResponseTimeList()

    suspend fun getOnlineData(tokenAuth: MobileTokenManager?) {
        Logger2.logger.log(LOG_TAG, "getOnlineData started")
        if (shouldGetMetadataFromServer() && tokenAuth != null) {
            withContext(Dispatchers.IO) {
                getMultipositionWorkerData(tokenAuth)
                val onlineData =
                    getMetaDataFromServer(tokenAuth, addTimeout = true)
                // On 401, each other non-blank work assignment is tried in list order until one
                // succeeds. If none succeeds, the selection stays on the last one tried.
                if (onlineData.status == OutcomeType.UNAUTHORIZED) {
                    // A 401 response most likely indicates an invalid WorkAssignment ID was used.
                    val selectedId = getMMultipositionSelectedWorkAssignment()
                    val workAssignments = getMMultipositionWorkAssignmentList()
                        ?: return@withContext  // List must exist to execute code below
                    run breakLoop@{
                        workAssignments.forEach {
                            if (it.itemID != selectedId && !it.itemID.isNullOrBlank()) {
                                setMMultipositionSelectedWorkAssignment(it.itemID)
                                val authorizedData = getMetaDataFromServer(
                                    tokenAuth, addTimeout = true)
                                if (authorizedData.status == OutcomeType.SUCCESS) {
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

    fun getOnlineMetaUrl(tokenAuth: MobileTokenManager?): String {
        // Logged-in sessions use the API server plus "/redboxroute" unless the URI already
        // contains it. Otherwise the background token path is inserted between the server and the
        // URI.
        val baseUrl: String = if (mSessionManager.isLoggedIn()) {
            "${mSessionManager.getApiServerUrl()}${
            if (!mOnlineMetaUri.contains("redboxroute")) 
                "/redboxroute" 
            else "" 
            }${mOnlineMetaUri}"
        } else {
            "${mSessionManager.getApiServerUrl()}${tokenAuth?.backgroundTokenApiUri}${mOnlineMetaUri}"
        }

        val uri = Uri.parse(baseUrl)
            .buildUpon()

        // Work assignment parameters are added only when multiposition is enabled, the list is
        // non-empty and a non-blank selection exists.
        if (mInitializedWithMultiposition) {
            if (mMultipositionWorkAssignmentList?.isNotEmpty() == true) {
                if (!mMultipositionSelectedWorkAssignment.isNullOrBlank()) {
                    uri.appendQueryParameter("workassignmentid", mMultipositionSelectedWorkAssignment)
                    // For the TAU system of record, results are also filtered to the selected work
                    // assignment ID.
                    if (mInitializedWithSor == TAU_SOR) {
                        uri.appendQueryParameter("\$filter", "data%2FeventContext%2FworkAssignmentID%20eq%20%27${mMultipositionSelectedWorkAssignment}%27")
                    }
                }
            }
        }

        return uri.build().toString()
    }

    private var clockEntriesMap: ConcurrentHashMap<String, RecentPunches> = ConcurrentHashMap()

    fun getOnlineMetaFile(sharedPreferences: SharedPreferences): File {
        // The file name is derived from the AOID this manager was initialized with, so each
        // associate gets a separate metadata file.
        val validFilenameForKey = getValidFilenameForKey(mInitializedWithAOID, "onlineMeta")
        val templateDir = getPunchTemplateDir()
        if (templateDir == null || !templateDir.exists()) {
            Logger2.logger.log("SelraTorManager", "Sorry, punchTemplateDir does not exist, creating")
            createPunchDirIfNecessary(mContext)
        }
        return File(getPunchTemplateDir(), validFilenameForKey)
    }

    override fun getPunchQueueExpireTime(): Long = TODO("Not yet implemented")

    override fun getPunchFrequencyTime(): Long = DEFAULT_MIN_PUNCH_FREQUENCY_TIME

    private var mClockRefTimeZone: String? = null
    var gson: Gson = Gson()
    private val mContext: Context = context


    override fun getPunchTemplateDir(): File? {
        // A cached directory that no longer exists on disk is recreated. The result can still be
        // null if creation leaves punchTemplateDir unset.
        return punchTemplateDir?.takeIf { it.exists() } ?: run {
            createPunchDirIfNecessary(mContext)
            punchTemplateDir
        }
    }

    override fun getPunchButtonText(): String {
        // Falls back to "Punch" until online metadata has been loaded.
        return mOnlineMeta?.getPunchTitle() ?: "Punch"
    }

    override fun getPunchActions(): List<PunchActionWithTransform> {
        return mOnlineMeta?.getPunchActions(getClockOperationId()) ?: ArrayList()
    }

    override fun getPunchCount(): Long {
        return getPunches().size.toLong()
    }

    override fun getRecentTransfers(): String? {
        return loadAndDecrypt(File(getPunchTemplateDir(), RECENT_TRANSFERS_FILE), getEncryptionKey()) as String?
    }

    override fun getPunches(): ArrayList<ClockPunch> {
        val punches = arrayListOf<ClockPunch>()

        // In-memory recent punches take priority. Stored clock entries are loaded only when there
        // are none.
        if (!mRecentPunches?.clockEntries.isNullOrEmpty()) {
            mRecentPunches?.clockEntries?.forEach {
                // Entries with a null entryDateTime are skipped. The pattern expects a colon-less
                // offset such as "+0000".
                val date: Date = SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ssZ",
                    Locale.getDefault()
                ).parse(it.entryDateTime ?: return@forEach) ?: return@forEach
                // A punch counts as offline when any of its comments carries the offline punch
                // code.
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

    override fun getPunchSyncDurationEstimate(): Long {
        // With no recorded response times, a fixed 5000 ms estimate is used.
        if (responseTimeList.size == 0) return 5000
        val responses = responseTimeList.toList()
        // Roughly the 80th-percentile position, one-based and then shifted to zero-based: 10
        // samples gives 8, so index 7; 1 sample gives 0.8, which rounds to 1, so index 0. The zero
        // guard keeps the index from going to -1.
        val timeIndex = (responseTimeList.size * 0.8).roundToInt().let {
            if (it == 0) 1 else it
        } - 1
        return responses[timeIndex]
    }

    override fun getPunchJsonAsString(clockPunch: ClockPunch): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()).apply {
            // If mClockRefTimeZone is null this becomes "GMTnull", which TimeZone.getTimeZone
            // treats as unknown and resolves to GMT.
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

        // Transfer and retraction posts receive punchDate without the colon; only the default
        // punch event uses formattedDate.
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
                serviceCategoryCodeValue = mOnlineMeta?.meta?.serviceCategoryCodeCodeValue ?: "",
                eventNameCodeValue = mOnlineMeta?.meta?.eventNameCodeCodeValue ?: "",
                associateOID = clockPunch.associateOid,
                entryDateTime = formattedDate.toString(),
                actionCode = mOnlineMeta?.punchActionCodeValue ?: "")
            val generate = PunchFormatBuilder.build(
                clockEvent
            )
            template = gson.toJson(generate)
        }

        // A transfer or retraction while mOnlineMeta is null leaves template null, so "{}" is
        // returned.
        return template ?: "{}"
    }

    companion object {
        private const val LOG_TAG = "PunchManager"

        private const val MOBILE_OFFLINE_PUNCH = "Mobile Offline Punch"

        private const val TAU_SOR = "ta-offrg-tau"

        const val RECENT_TRANSFERS_FILE = "transfer_recents"

        private val DEFAULT_MIN_PUNCH_FREQUENCY_TIME: Long = 0

    }

}
