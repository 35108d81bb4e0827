package com.galratra.android.selrator.model

import android.content.SharedPreferences
import com.galratra.android.FeatureManager
import com.galratra.android.networking.NetworkManager
import com.galratra.android.networking.tokenauth.MobileTokenManager
import com.galratra.android.selrator.OperationResult
import com.galratra.android.selrator.PunchManager2
import com.galratra.android.selrator.WorkTypeActivityGson
import com.galratra.android.selrator.model.transfer.OnlinePunchTransferCodes
import com.galratra.android.session.SessionManager
import com.google.gson.Gson
import app.featureflags.FeatureFlagManager
import logging.Logger2
import app.deeplink.CompressionUtils
import util.ItemList
import java.io.ByteArrayInputStream
import java.text.SimpleDateFormat
import java.time.OffsetDateTime
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Process-wide singleton. Obtain it through getInstance, which sets the lateinit dependencies
 * before the instance is published.
 */
class OnlinePunchManager private constructor() : PunchManager2 {

    private var mOnlineMeta: OnlineMeta? = null
    private var mRecentPunches: RecentPunches? = null
    var mInitializedWithSor: String? = null
    private var mLastPunchTime: Long = 0
    lateinit var mSessionManager: SessionManager
    lateinit var mADPNetworkManager: NetworkManager
    private lateinit var sharedPreferences: SharedPreferences
    lateinit var gson: Gson
    private lateinit var mFeatureFlagManager: FeatureFlagManager
    private lateinit var mFeatureManager: FeatureManager
    private var mClockRefTimeZone: String? = null
    private lateinit var responseTimeList: ItemList<Long>
    private var mMultipositionSelectedWorkAssignment: String? = null
    private var mMultipositionWorkAssignmentList: MutableList<WorkAssignment>? = null
    var workTypeActivity: WorkTypeActivityGson? = null
        private set
    var workTypePolicyTypeCode: String? = null
        private set

    override fun getSelectedMultipositionId(): String? {
        return mMultipositionSelectedWorkAssignment
    }

    override suspend fun getTransferCodes(tokenAuth: MobileTokenManager?, actionIndex: Int?) {
        Logger2.debug(TAG, "getTransferCodes() online")
        // Nothing is fetched until online meta has been loaded.
        val onlineMeta = mOnlineMeta ?: return

        val metaConverted = SelraTorMetaConverter.convertFrom(onlineMeta, System.currentTimeMillis())
        val punchAction: PunchActionWithTransform?
        if (actionIndex != null) {
            punchAction = getPunchActions().get(actionIndex)
        } else {
            punchAction = onlineMeta.getPunchAction(getClockOperationId(), "transfer", "changework")
        }
        Logger2.debug(TAG, "getTransferCodes() calling getAdditionalTransferCodesHref")
        // The callback runs for each additional-codes href, and the downloaded codes are merged
        // back into the meta under that pattern and action.
        onlineMeta.getAdditionalTransferCodesHref(punchAction, { href, pattern ->
            Logger2.debug(TAG, "getTransferCodes1, pattern: $pattern")
            val transferCodes = OnlinePunchTransferCodes(this@OnlinePunchManager, null, gson, tokenAuth)
            val additionalCodes = transferCodes.downloadAdditionalCodes(metaConverted, mSessionManager, mADPNetworkManager, href, null, pattern, mInitializedWithSor)
            Logger2.debug(TAG, "getTransferCodes1, fetch complete, codes: ${additionalCodes.codeLists?.size}")
            onlineMeta.addTransferCodes(additionalCodes, pattern, punchAction = punchAction)
            Logger2.debug(TAG, "getTransferCodes1, fetch complete")
        })

    }

    fun getSavedOnlinePunchMeta(): OnlineMeta? {
        Logger2.debug(TAG, "getSavedOnlinePunchMeta")
        val metaFile = getOnlineMetaFile(sharedPreferences)
        val metaKey = getEncryptionKey()
        // Without both the file and its encryption key, no decryption is attempted.
        if (!metaFile.exists() || metaKey == null) {
            return null
        }
        // The stored form is encrypted compressed JSON, so it is decrypted, then decompressed,
        // then parsed.
        val loadedBytes = loadAndDecrypt(metaFile, metaKey) as ByteArray?
        if (loadedBytes != null) {
            val istream = ByteArrayInputStream(loadedBytes)
            val compressionUtil = CompressionUtils
            val decompressed = compressionUtil.decompress(istream)
            return gson.fromJson(decompressed, OnlineMeta::class.java)
        }
        return null
    }

    override fun getUserTimeZone(): TimeZone {
        // The stored offset is appended to "GMT", so "+05:30" gives GMT+05:30. Java's TimeZone
        // falls back to GMT for an ID it cannot parse.
        return TimeZone.getTimeZone("GMT" + mClockRefTimeZone)
    }

    override fun getTransferTitle(defaultValue: String): String {
        // A missing key returns defaultValue, while a stored null becomes an empty string.
        return sharedPreferences.getString(KEY_TRANSFER_TITLE, defaultValue) ?: ""
    }

    override suspend fun getWorkActivity(tokenAuth: MobileTokenManager?, actionIndex: Int?) {
        if (!mFeatureManager.useQCWorkType()) return
        val onlineMeta = mOnlineMeta ?: return
        val punchTransform: PunchActionWithTransform?
        if (actionIndex != null) {
            punchTransform = getPunchActions()[actionIndex]
        } else {
            punchTransform = onlineMeta.getPunchAction(getClockOperationId(), "transfer", "changework")
        }
        if (punchTransform == null) return
        val transformCodes = punchTransform.getTransform() ?: return
        val transferOverrideCodes = transformCodes.getClockEntryEntryOverrideCodesOverrideTypeCode()
        // Only a single override type code leads on. No items, or more than one, ends here.
        val activity = transferOverrideCodes?.getCodeList()?.getListItems()?.let { it }?.singleOrNull() ?: return
        // This is kept even when no href is found below.
        workTypePolicyTypeCode = activity.getCodeValue()

        val href = onlineMeta.getWorkActivityHref(punchTransform, activity.getCodeValue()) ?: return

        // Today's date in the device's default zone. Locale.US keeps the digits ASCII.
        val todayDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().time)
        // Fill the entry date placeholder of the href with today's date
        val finalHref = href.replace("%7B/clockEntry/entryDate%7D", todayDate)
        val url = "${mSessionManager.getServerUrl()}${tokenAuth?.getPathPrefix()}" + finalHref
        // The token manager must be non-null here, or this throws.
        val links = tokenAuth!!.getAuthHeaders("mobile_clock")

        // The request runs on the IO dispatcher.
        withContext(Dispatchers.IO) {
            executeWorkActivityRequest(context = this@OnlinePunchManager, url = url, tag = "request", links = links, method = "GET", data = "")
        }
    }

    override fun getWorkAssignmentList(): MutableList<WorkAssignment> {
        // When no list is held, a fresh empty list is returned, so changes to it are not kept.
        return mMultipositionWorkAssignmentList ?: mutableListOf()
    }
    fun haveMeta(): Boolean {
        // Meta that is due for a server refresh counts as missing.
        return mOnlineMeta != null && !shouldGetMetadataFromServer()
    }

    override fun haveMetaForLastLoggedInUser(): Boolean {
        return mOnlineMeta != null
    }

    fun haveRecentPunches(): Boolean {
        return mRecentPunches != null
    }

    override fun haveRecentTransfers(): Boolean? {
        return getPunchCount() > 0
    }

    suspend fun initialize(associateOid: String?, tokenAuth: MobileTokenManager?) {
        setMInitializedWithAOID(associateOid)
    }

    /**
     * Each duration is appended, and the whole list is rewritten to preferences.
     */
    fun insertResponseTime(duration: Long) {
        responseTimeList.add(duration)
        val jsonData = gson.toJson(responseTimeList)
        sharedPreferences.edit().putString("online_clock_response_time", jsonData).apply()
    }

    fun isAttestationUser(): Boolean {
        return mOnlineMeta?.getData()?.getControl()?.getAttestation()?.getAttestationIndicator() ?: false
    }

    override fun isAvailable(): Boolean {
        return isAvailable(sharedPreferences)
    }
    override fun isAddPunchAvailable(): Boolean {
        return isAvailable() && getDurationUntilNextPunch() == 0L
    }
    override fun refreshLastTimePunchTime() {
        // A missing or blank entry time leaves mLastPunchTime unchanged. Parsing needs ISO-8601
        // text with an offset, and a failure is only logged.
        val entryDateTime = getLastClockEntry()?.getEntryDateTime()?.takeUnless { it.isBlank() }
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

    override suspend fun refreshMeta(tokenAuth: MobileTokenManager?): OperationResult {
        Logger2.debug(TAG, "refreshMeta()")
        // Without a token, an empty result is returned and no request is made.
        if (tokenAuth == null) {
            return OperationResult()
        }
        return getMetaDataFromServer(tokenAuth = tokenAuth) ?: OperationResult()
    }

    override fun hasAdvancedClockOptions(vararg argValues: String): Boolean {
        if (!mFeatureFlagManager.isEnabled("platform-quickclock-wfm")) return false

        mOnlineMeta?.let {
            val clockPunchAction = it.getPunchAction(getClockOperationId(), *argValues)

            val laborAllocations = clockPunchAction?.getTransform()?.getClockEntryLaborAllocationsAllocationCode()?.getCodeList()?.getListItems()
            val entryOverrideTransferTypes = clockPunchAction?.getTransform()?.getClockEntryEntryOverrideCodesOverrideTypeCode()?.getCodeList()?.getListItems()
            val clockPunchComment = clockPunchAction?.getTransform()?.getClockEntryCommentCommentCode()?.getCodeList()?.getListItems()
            val actionComment = clockPunchAction?.getTransform()?.getClockEntryCommentTextString()

            // Any non-empty code list or any comment text, even an empty string, counts as an
            // advanced option.
            if (!laborAllocations.isNullOrEmpty() || !entryOverrideTransferTypes.isNullOrEmpty() || !clockPunchComment.isNullOrEmpty() || actionComment != null) {
                return true
            }
        }

        return false
    }

    companion object {
        const val TAG = "PunchManager"
        const val GET_RECENT_PUNCHES_URL_KEY = "GET_RECENT_PUNCHES_URL_KEY"
        const val KEY_TRANSFER_TITLE = "KEY_TRANSFER_TITLE"

        @Volatile
        private var punchManagerInstance: OnlinePunchManager? = null

        fun getInstance(
            sessionManager: SessionManager,
            networkManager: NetworkManager,
            sharedPreferences: SharedPreferences,
            featureFlagManager: FeatureFlagManager,
            featureManager: FeatureManager
        ): OnlinePunchManager {
            // Only the first call wires dependencies. Later calls ignore their arguments and
            // return the existing instance.
            var returnInstance = punchManagerInstance
            if (returnInstance == null) {
                returnInstance = OnlinePunchManager()
                returnInstance.mSessionManager = sessionManager
                returnInstance.mADPNetworkManager = networkManager
                returnInstance.sharedPreferences = sharedPreferences
                returnInstance.gson = Gson()
                returnInstance.mFeatureFlagManager = featureFlagManager
                returnInstance.mFeatureManager = featureManager
                punchManagerInstance = returnInstance
            }
            return returnInstance
        }

        fun isAvailable(sharedPreferences: SharedPreferences): Boolean {
            var returnValue = false
            // Available only when a meta filename is stored and an encryption key exists for it.
            if (sharedPreferences.getString("KEY_ONLINE_PUNCH_META_FILENAME", null) != null) {
                returnValue = (ApplicationComponent.getInstance().keyChainEncryption()
                    .getUserEncryptionKey("KEY_ONLINE_PUNCH_META_FILENAME") != null)
            }
            return returnValue
        }
    }
}
