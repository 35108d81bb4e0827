package com.galratra.android.selrator.model

import android.os.Handler
import com.galratra.android.BuildConfig
import com.galratra.android.networking.NetworkManager
import com.galratra.android.selrator.PunchManager2
import com.galratra.android.selrator.WorkTypeActivityGson
import com.galratra.android.selrator.model.transfer.SelraTorAdditionalTransferCodes
import com.galratra.android.selrator.SelraTorMessage
import com.galratra.android.networking.tokenauth.MobileTokenManager
import com.galratra.android.session.SessionManager
import com.google.gson.Gson
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import app.location.LocationTracker
import logging.Logger2

/**
 * Implementation of PunchManager specifically for online punch
 */
class OnlinePunchManager private constructor(
    private val mSessionManager: SessionManager,
    private val mADPNetworkManager: NetworkManager,
    private var mADPLocationManager: LocationTracker

) : PunchManager2 {

    /**
     * "%2Fclock" is the URL-encoded "/clock". Action-code links are matched by the encoded form,
     * and the punch title by the plain form.
     */
    override val clockHrefPattern: String = "/clock"
    override val clockOperationId: String = "%2Fclock"
    val mInitializedWithSor = BuildConfig.SOR_CODE
    var mRecentPunches: RecentPunches? = null
    var mOnlineMeta: OnlineMeta? = null
        private set
    var mOnlineMetaUri = mSessionManager.onlineSelraTorMetaUrl

    var mOnlineMetaFetchedTime: Long? = 0L
    override val locationTrackingIndicator: Boolean = true
    private var workTypeActivity: WorkTypeActivityGson? = null
    private var gson = Gson()

    internal enum class PunchType {

        IN, OUT, OUT_MEAL, OUT_BREAK, INVALID
    }




    private var clockEntriesMap: ConcurrentHashMap<String, RecentPunches> = ConcurrentHashMap()
    
    init {
        mOnlineMeta?.getTransferActionContext()?.let { transferActionContext ->
            val handler = Handler(context.mainLooper)
            handler.post {
                mOnlineMetaFetchedTime = System.currentTimeMillis()
            }
            setupOnlineMeta()
        }
    }


    @Throws(SelraTorException::class)
    override fun buildPunch(actionIndex: Int, geoFenceDetail: GeoFenceBoundaryDetail?): ClockPunch {
        val actionLink = punchActions[actionIndex]
        val dateString = mOnlineMeta?.data?.control?.clockPolicy?.clockReferenceDateTime?: ""
        // A parse failure becomes INVALID_PUNCH_TIME, so no punch is built without a reference
        // time.
        val mClockReferenceDateTime = try {
            clockEntryFormat.parse(dateString)
        }catch ( e: ParseException) {
            Logger2.logger.debug("PunchManager", "Excpetion parsing clockReferenceDateTime: ${mOnlineMeta?.data?.control?.clockPolicy?.clockReferenceDateTime}")
            throw SelraTorException(SelraTorException.ErrorCode.INVALID_PUNCH_TIME)
        }
        val mClockReferenceDateTimeAsLong = mClockReferenceDateTime?.time
        
        val deviceTimeMs = Calendar.getInstance().timeInMillis

        // inTime keeps the raw device time, while the event carries the adjusted time.
        val inTime = deviceTimeMs
        val adjustedTimeMs = calcAdjustedTime(inTime)

        val timezoneOffsetDateString =  mOnlineMeta?.data?.control?.clockPolicy?.clockReferenceTimeZone ?: ""
        val timzoneCode =  timezoneOffsetDateString

        val associateOID = mOnlineMeta?.associateOid ?: ""
        val workAssignmentId = mOnlineMeta?.meta?.eventContext?.workAssignmentID?.default
        val badgeId = mOnlineMeta?.meta?.eventContext?.badgeID?.default
        val instant = adjustedTimeMs
        // below is the format '2019-03-05T15:16:52-0600'; a colon is then inserted into the offset
        val formattedDate =  SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()).apply {
            // The zone id is "GMT" plus mClockRefTimeZone, so that value must be an offset
            // TimeZone understands; otherwise getTimeZone falls back to GMT and the formatted
            // offset is +0000.
            timeZone = TimeZone.getTimeZone("GMT" + mClockRefTimeZone)
        }.format(instant).let {
            val builder = StringBuilder(it)
            // Inserting ':' two characters from the end puts it between the offset's hours and
            // minutes, so "-0600" becomes "-06:00".
            builder.insert(it.length - 2, ":").toString()
        }

        // mOnlineMeta must be an SelraTorMetaFull here. A null or any other type makes this
        // cast throw.
        val vl = if (actionLink.isActionGeofenced(mOnlineMeta as SelraTorMetaFull)
                && !mOnlineMeta?.data?.control?.clockPolicy?.validGeoLocations.isNullOrEmpty()){
            geoFenceDetail?.let {
                // apply changes the matched ValidGeoLocation inside the meta itself, overwriting
                // its coordinates and range with the current location. With no detail or no
                // matching boundary, vl is null.
                it.boundaryId?.let { boundaryId -> mOnlineMeta?.getValidGeolocatonForId(boundaryId) }?.apply {
                    it.currentLocation?.let {
                        val currentTime = System.currentTimeMillis() - it.time
                        // A location older than three minutes is still sent. Only a non-fatal
                        // record with its age in ms is made.
                        if (currentTime > TimeUnit.MINUTES.toMillis(3)) {
                            Logger2.logger.recordNonFatal("PunchManager", Throwable("Location is stale"), mapOf("timeDiff" to currentTime.toString()))
                        }
                    }
                   this.location?.address?.geoCoordinate?.latitude = it.currentLocation?.latitude
                    this.location?.address?.geoCoordinate?.longitude = it.currentLocation?.longitude
                    this.range?.unitValue = it.currentLocation?.accuracy?.toDouble() ?: 0.0
                    this.range?.unitCode = UnitCode("meters")
                }
            }


        }  else {
            // locationTrackingIndicator is fixed to true, so outside geofencing the best last
            // known location is always attached. Accuracy is 0.0 when none is known.
            if(locationTrackingIndicator||(mInitializedWithSor=="ADPTA"&&(actionLink.action?.geofencingIndicator==true))) {
                val bestLocation = mADPLocationManager.bestLastKnownLocation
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
        val punchActionLink = punchAction?.links?.firstOrNull {
            it.href?.endsWith(suffix = clockOperationId) ?: false
        }
        // The action code comes from the first payload argument of the clock link. Without one it
        // falls back to the meta's punch action code, then to "".
        val actionCode = punchActionLink?.payLoadArguments?.get(0)
            ?.argumentValue ?: mOnlineMeta?.getPunchActionCodeValue() ?: ""

        var attestationTags: List<AttestationTag>? = null
        var sectionId: String? = null
        var attestationActionId: String? = null
        var attestationActionCode: String? = null
        var attestationTransactionId: String? = null
        punchActionLink?.let {
            val attestationData = mOnlineMeta?.data?.control?.attestationTags
            attestationTags =  punchActionLink.findAttestationTags(attestationData)
            // Attestation values are found by argument-path suffix. Any that are absent stay null.
            sectionId = it.payLoadArguments?.firstOrNull { it.argumentPath?.endsWith("sectionID") == true }?.argumentValue
            attestationActionId =  it.payLoadArguments?.firstOrNull { it.argumentPath?.endsWith("attestationActionID") == true }?.argumentValue
            attestationActionCode =  it.payLoadArguments?.firstOrNull { it.argumentPath?.endsWith("attestationActionCode") == true }?.argumentValue
            attestationTransactionId = it.payLoadArguments?.firstOrNull { it.argumentPath?.endsWith("attestationTransactionID") == true }?.argumentValue
        }

        Logger2.logger.debug("PunchManager", "Building punch with actionCode: $actionCode")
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

    private var mDeviceOffsetTimeFromReferenceTime = 0L
    private var mClockRefTimeZone: String? = ""


    fun setupOnlineMeta()
    {
        // ADPTA builds return early so the reference time comes from workTypeActivity instead of
        // the meta's clockReferenceDateTime.
        if(mInitializedWithSor=="ADPTA") {

                mOnlineMetaUri = mSessionManager.punchADPTAMetaUrl

            var file = File(mSessionManager.dataDir,"workTypeActivityGson.dat")
            workTypeActivity = readEncryptedFile(file,Any::class.java)  as WorkTypeActivityGson?
            setupOnlineMetaADPTA(workTypeActivity)
            return
        }
        // The meta is read from disk only when none is in memory and a meta URL exists. After
        // clearUserData blanks the URL, nothing is reloaded.
        if (mOnlineMeta == null && mOnlineMetaUri.isNotEmpty()) {
            mOnlineMeta = readEncryptedFile(
                File(mPunchDir, "metaonline.dat"),
                SelraTorMetaFull::class.java
            )
        }
        if (mOnlineMeta != null) {
            mClockRefTimeZone = mOnlineMeta?.data?.control?.clockPolicy?.clockReferenceTimeZone
            // Unlike buildPunch, a bad clockReferenceDateTime here lets the parse failure reach
            // the caller.
            val mClockReferenceDateTime = clockEntryFormat.parse(mOnlineMeta?.data?.control?.clockPolicy?.clockReferenceDateTime)
            val mClockReferenceDateTimeAsLong = mClockReferenceDateTime!!.time
            val currentTime = System.currentTimeMillis()
            // The offset is the reference time minus device time. For example, a reference of
            // 10:00:05 read at device time 10:00:00 stores +5000 ms. deviceTimeChanged recomputes
            // it.
            mDeviceOffsetTimeFromReferenceTime = mClockReferenceDateTimeAsLong - currentTime
        }




    }

    fun setupOnlineMetaADPTA(workTypeActivity: WorkTypeActivityGson?){
        if (mOnlineMeta == null && mOnlineMetaUri.isNotEmpty()) {
            mOnlineMeta = readEncryptedFile(
                File(mPunchDir, "metaonline.dat"),
                SelraTorMetaFull::class.java
            )
        }
        if (mOnlineMeta != null) {
        // ZONE_OFFSET is in milliseconds. It is divided by MINUTE_MILLISECOND squared and kept as
        // text for the GMT zone id built in buildPunch.
        mClockRefTimeZone = DateUtil.getNow().get(Calendar.ZONE_OFFSET).div(AppConstants.MINUTE_MILLISECOND*AppConstants.MINUTE_MILLISECOND).toString()
        // Reference time = fetch time + days*DAY_MILLISECOND + minutes*MINUTE_MILLISECOND +
        // seconds*SECOND_MILLISECOND, taken from the first transfer condition's current event. For
        // example, 1 day, 30 min and 15 s is fetch time plus one day, 30 minutes and 15 seconds.
        // Any null along this chain, or a null fetch time, throws.
        val mClockReferenceDateTimeAsLong = mOnlineMetaFetchedTime!!+workTypeActivity!!.transferConditions!!.get(0)!!.nextEventDuration!!.currentEvent!!.daysFromStart!!.toLong()*AppConstants.DAY_MILLISECOND+
                workTypeActivity!!.transferConditions!!.get(0)!!.nextEventDuration!!.currentEvent!!.minutesFromStart!!.toLong()*AppConstants.MINUTE_MILLISECOND+
                workTypeActivity!!.transferConditions!!.get(0)!!.nextEventDuration!!.currentEvent!!.secondsFromStart!!.toLong()*AppConstants.SECOND_MILLISECOND
        val currentTime = System.currentTimeMillis()
        mDeviceOffsetTimeFromReferenceTime = mClockReferenceDateTimeAsLong - currentTime
        }

    }

    override fun parseValidPunchActions(): List<PunchActionWithTransform>? {
        if(mInitializedWithSor=="ADPTA"){
            val validPunchActions = ArrayList<PunchActionWithTransform>()

            val currentTime = System.currentTimeMillis()

            for (pna in this.punchActions) {

                if (!pna.isActionDateRestricted(currentTime)) {
                    // Actions without a date restriction are not offered here
                } else if (pna.isActionTimeRestricted) {
                    validPunchActions.add(pna)
                }


            }
            return validPunchActions

        }
        // Outside ADPTA, a missing meta yields null rather than an empty list.
        if (mOnlineMeta == null) return null

        val validPunchActions = ArrayList<PunchActionWithTransform>()
        val currentTime = System.currentTimeMillis()

        for (pna in this.punchActions) {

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

    override fun deviceTimeChanged() {
        val mds = mOnlineMeta?.clockReferenceDateTimeAsLong ?: 0L
        val now = System.currentTimeMillis()
        // A non-positive reference time resets the offset to zero instead of producing a large
        // negative one.
        if ((mds > 0))
            mDeviceOffsetTimeFromReferenceTime = mds - now
        else
            mDeviceOffsetTimeFromReferenceTime = 0
    }

    override fun calcAdjustedTime(inTime: Long): Long {
        return Companion.calcAdjustedTime(
            mOnlineMeta?.clockReferenceDateTimeAsLong ?: 0L,
            mDeviceOffsetTimeFromReferenceTime,
            inTime
        )
    }

    override fun getHeaderField() = HEADER_FIELD

    override fun getAddPunchAvailabilityStatus(): SelraTorMessage? {
        TODO("Not yet implemented")
    }

    override fun clearUserData() {
        mOnlineMeta = null
        // Blanking the URL makes isValid and canGetMeta false until it is set again.
        mOnlineMetaUri = ""
        mRecentPunches = null
        mOnlineMetaFetchedTime = 0L
        workTypeActivity = null
        clockEntriesMap.clear()
    }

    override fun calcAdjustedDate(inDate: Date): Date {
        // A new Date is returned, and the caller's Date is left unchanged.
        val out = Date()
        out.time = calcAdjustedTime(inDate.time)
        return out
    }

    suspend fun getAdditionalTransferCodes(tokenAuth: MobileTokenManager) {
        mOnlineMeta?.let {
            // The conversion uses the current time as its snapshot time.
            val selraTorMeta = SelraTorMetaConverter.convertFrom(it, System.currentTimeMillis())
            val selraTorAdditionalTransferCodes = SelraTorAdditionalTransferCodes(this, null, gson, tokenAuth)
            selraTorAdditionalTransferCodes.downloadAdditionalCodes(selraTorMeta,mSessionManager,mADPNetworkManager)
        }
    }

    enum class PuchAction {
        ADPTA_TEAM,
        NA
    }

}
