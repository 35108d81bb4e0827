package com.galratra.android.selrator.model

import android.content.Context
import android.content.SharedPreferences
import com.galratra.android.models.journey.ServerSession
import com.galratra.android.networking.tokenauth.MobileTokenManager
import com.galratra.android.selrator.SelraTorMessage
import com.galratra.android.selrator.PunchManager2
import com.galratra.android.selrator.WorkTypeActivityGson
import com.google.gson.Gson
import java.io.File
import java.text.SimpleDateFormat
import kotlinx.coroutines.delay
import logging.Logger2
import app.deeplink.CompressionUtils
import tools.ResponseTimeList
import app.util.Utils

class OnlinePunchManager(
    private val mContext: Context,
    private val sharedPreferences: SharedPreferences,
    private var gson: Gson
) : PunchManager2 {
    companion object {
        /**
         * A missing key falls back to "", so this is false until a meta URL has been stored.
         * Unlike the instance isAvailable(), it does not check the network.
         */
        fun isAvailable(sharedPreferences: SharedPreferences): Boolean = sharedPreferences.getString("online_clock_meta_url", "") != ""

        fun calcAdjustedTime(
            clockReferenceTime: Long,
            deviceOffsetTimeFromReferenceTime: Long,
            devicePunchTime: Long
        ): Long {
            // The reference was taken when the device clock read clockReferenceTime minus the
            // offset, so the device time elapsed since then is added to the reference. For
            // example, reference 1000, offset 50 and punch 1200 give 1000 + (1200 - 950) = 1250,
            // which is the punch time plus the offset.
            return clockReferenceTime +
                (devicePunchTime - (clockReferenceTime - deviceOffsetTimeFromReferenceTime))
        }

        val DEFAULT_MIN_PUNCH_FREQUENCY_TIME = 0L

        lateinit var clockEntryFormat: SimpleDateFormat
    }

    var mOnlineMetaUri: String = ""
        set(value) {
            field = value
            // a blank meta URI invalidates any meta fetched earlier
            if (value.isBlank()) {
                mOnlineMeta = null
                mOnlineMetaFetchedTime = null
            }
            sharedPreferences.edit().putString("online_clock_meta_url", value).apply()
        }

    private var mLastPunchTime: Long = 0
    private var punchTemplateDir: File? = null

    private var minPunchFrequencyTime: Long = DEFAULT_MIN_PUNCH_FREQUENCY_TIME

    var mOnlineMetaFetchedTime: Long? = null

    var mRecentPunches: RecentPunches? = null

    var mInitializedWithSor: String? = null
        set(value) {
            // Writes to preferences only on a real change, so repeated assignments of the same
            // value cost nothing.
            if (field != value) {
                field = value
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

    var mInitializedWithAOID: String = ""
        set(value) {
            if (field != value) {
                // switching from one known associate to another drops the previous user's data
                if (field.isNotBlank()) {
                    clearUserData()
                }
                // clearUserData() runs before the new AOID is stored, so it still sees the
                // previous associate.
                field = value
                sharedPreferences.edit().putString("offline_punch_last_init_aoid", value).apply()
            }
        }

    var remoteConfigMultipositionDisabled = false

    var mInitializedWithMultiposition: Boolean = false
        set(value) {
            if (field != value) {
                // remote config can switch multiposition off; the preference keeps the requested value
                field = value && !remoteConfigMultipositionDisabled
                sharedPreferences.edit().putBoolean("offline_punch_have_multiposition", value).apply()
            }
        }

    var mClockRefTimeZone = "UTC"

    var mDeviceOffsetTimeFromReferenceTime: Long = 0

    var workTypePolicyTypeCode: String? = null

    var mMultipositionSelectedWorkAssignment: String = ""

    var mMultipositionWorkAssignmentList: List<WorkAssignment>? = null

    var entryOverrideCodeItemList: List<OneOf> = emptyList()
    var entryOverrideTypeCode: String? = null
    var workTypeActivity: WorkTypeActivityGson? = null

    lateinit var responseTimeList: ResponseTimeList

    suspend fun waitForMeta() {
        // Polls every 100 ms with no timeout. It returns only once meta is present, and delay()
        // lets coroutine cancellation end the wait.
        while (!haveMeta()) {
            delay(100L)
        }
    }

    suspend fun waitForRecents() {
        while (!haveRecentPunches()) {
            delay(100L)
        }
    }

    override fun isAvailable(): Boolean {
        return Utils.isNetworkConnected(mContext) && mOnlineMetaUri != ""
    }

    override fun canRemovePunch(): Boolean = false

    override fun removePunch(clockPunch: ClockPunch): Boolean {
        return false
    }

    override fun setAddPunchAvailabilityStatus(value: SelraTorMessage) {
        /* online not implemented */
    }

    var mOnlineMeta: OnlineMeta? = null

    override fun getMeta(): String? = gson.toJson(mOnlineMeta)

    fun saveOnlinePunchMeta(onlinePunchJsonString: String) {
        val onlineMetaFile = getOnlineMetaFile(sharedPreferences)
        // The JSON is compressed before it is encrypted, so a reader must decrypt first and then
        // decompress.
        val bytes = CompressionUtils.compress(onlinePunchJsonString).toByteArray()
        saveEncrypted(onlineMetaFile, bytes)
    }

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

    override fun updateRecentTransfers(transferStr: String) {
        val file = File(getPunchTemplateDir(), "transfer_recents")
        encryptAndSave(file, encryptionKey, transferStr)
    }

    override fun updateSelectedMultipositionId(id: String) {
        // Throws when the list is null, empty or has no item with this id, leaving the previous
        // selection unchanged.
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

    override suspend fun refreshRecentPunches(tokenAuth: MobileTokenManager?): Boolean {
        Logger2.log("PunchManager", "refreshRecentPunches()")
        // A missing token returns false without contacting the server.
        return if (tokenAuth == null) false else this.getClockEntriesFromServer(tokenAuth)
    }

    override fun wipeDataOnUserChange(associateOid: String) {
        clearUserData()
    }

    override fun haveMeta(associateOid: String, multipositionWorkerId: String?): Boolean {
        // Meta loaded for a different associate counts as absent. multipositionWorkerId is not
        // checked.
        return mOnlineMeta != null && mOnlineMeta?.associateOid == associateOid
    }

    suspend fun getTransferCodes(tokenAuth: MobileTokenManager?, typeCode: ListItem?, parentValue: String?): List<ListItem> {
        val result = ArrayList<ListItem>()

        mOnlineMeta?.let { meta ->
            val punchAction = meta.getPunchAction(clockOperationId, "transfer", "changework")
            // the callback loads the codes behind the resolved transfer-codes link into the result
            meta.getAdditionalTransferCodesHref(punchAction) { href ->
                getTransferCodesFromHref(punchAction, tokenAuth, typeCode, parentValue, meta, href)?.let {
                    result.addAll(it)
                }
            }
        }

        // Empty when no meta has been loaded.
        return result
    }

}
