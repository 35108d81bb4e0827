/*
 * Routes punch work to one of two stores: an offline store (SelraTorManager) and an online one
 * (OnlinePunchManager). updatePunchManagerType picks the mode from the network, the saved meta,
 * any offline punches still pending and a "mobile_clock" token, and stores it in punchManagerType;
 * most public methods then delegate to getActivePunchManager(). The initializers launch coroutines
 * that get a token, initialize both stores and run checkForOnlinePunch. That call syncs pending
 * punches, fetches the online meta, recomputes the mode and reports back. Listeners hear
 * availability changes and offline broadcasts. Schedule restrictions are kept from
 * checkScheduleRestrictions until applyScheduleRestrictions clears them, so that is the order the
 * two calls need.
 */
package com.galratra.android.selrator

import android.content.BroadcastReceiver
import android.content.Intent
import app.analytics.AnalyticsManager
import android.content.Context
import com.galratra.android.models.journey.ServerSession
import com.galratra.android.networking.NetworkConnectivityManager
import com.galratra.android.networking.tokenauth.MobileTokenManager
import com.galratra.android.selrator.PunchRestrictionHelper.ScheduleRestrictionsResult
import com.galratra.android.selrator.model.ClockModel
import com.galratra.android.selrator.model.ClockPunch
import com.galratra.android.selrator.model.CodeValueType
import com.galratra.android.selrator.model.GeoFenceBoundaryDetail
import com.galratra.android.selrator.model.LastClockEntry
import com.galratra.android.selrator.model.ListItem
import com.galratra.android.selrator.model.SelraTorException
import com.galratra.android.selrator.model.SelraTorManager
import com.galratra.android.selrator.model.SelraTorMetaFull
import com.galratra.android.selrator.model.OnlinePunchManager
import com.galratra.android.selrator.model.PunchActionWithTransform
import com.galratra.android.selrator.model.PunchResponse
import com.galratra.android.selrator.model.Recents
import com.galratra.android.selrator.model.RetractionPunch
import com.galratra.android.selrator.model.WorkAssignment
import com.galratra.android.session.SessionManager
import extensions.nullToEmpty
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.OffsetDateTime
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import app.localization.LocalizationManager
import location.ConnectivityState
import location.LocationStatus
import logging.Logger2
import app.util.Utils
import androidx.core.app.NotificationManagerCompat

/**
 * Both stores are held for the object's life, and mTokenAuth is passed into nearly every remote
 * call made by the stores.
 */
class PunchManager(
    private val mContext: Context,
    private val mSelraTorManager: SelraTorManager,
    private val mOnlinePunchManager: OnlinePunchManager,
    private val mNetworkConnectivityManager: NetworkConnectivityManager,
    val mTokenAuth: MobileTokenManager,
    private val mSessionManager: SessionManager,
    private val mAnalyticsManager: AnalyticsManager
) {

    private var tokenRefreshPending = false
    /**
     * The last reported availability of each store, compared in isSelraTorAvailable and
     * isOnlinePunchAvailable so listeners are called only on a change; since both start false, the
     * first true result notifies.
     */
    private var selraTorAvailable = false
    private var onlinePunchAvailable = false
    /**
     * Written by checkScheduleRestrictions and setScheduleRestrictions, read by
     * getScheduleRestrictions, and reset to null by applyScheduleRestrictions.
     */
    private var scheduleRestrictions: ScheduleRestrictionsResult? = null

    /**
     * Starts as OFFLINE, so until updatePunchManagerType first runs, every delegated call goes to
     * the offline store.
     */
    var punchManagerType: ConnectivityState = ConnectivityState.OFFLINE
        private set

    /** Set by the clock screen while a rebuilt clock must warn before punching. */
    var rebuildWarning = false

    /** The punches were seen on the clock screen: the "punches pending" reminder goes. */
    fun markPunchesViewed() =
        NotificationManagerCompat.from(mContext).cancel(SelraTorManager.PUNCH_NOTIFICATION_ID)

    fun isLocationTracking(): Boolean =
        getActivePunchManager()?.locationTrackingIndicator ?: false

    fun startBackgroundSync() = mSelraTorManager.startBackgroundSync(mTokenAuth)

    fun getSelectedMultipositionId(): String {
        return getActivePunchManager()?.getSelectedMultipositionId() ?: ""
    }

    /**
     * Dispatchers.Default with a SupervisorJob: a failing child coroutine does not cancel its
     * siblings or the scope, so a failed initialization does not stop later launches.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Guarded by synchronizing on the list itself in addListener, removeListener and
     * notifyListeners.
     */
    private val listeners: ArrayList<SelraTorCallback> = ArrayList()

    init {
        // Reports both stores' availability to analytics once, as seen at construction.
        AnalyticsManager.setQuickClockType(mSelraTorManager.isAvailable(), mOnlinePunchManager.isAvailable())
    }

    /*
        Call all listeners with onComplete()
     */
    private fun notifyListeners() {
        // Listeners are called from a copy taken under the list's lock, so a listener may be
        // added or removed meanwhile without disturbing this pass.
        synchronized(listeners) { ArrayList(listeners) }.forEach { listener ->
            listener.onComplete()
        }
    }

    /**
     * The branches are tried in order, and the first match wins. Example: online, offline store
     * available, two punches pending → OFFLINE (branch four), so they sync before online punching.
     * Online, none pending, meta obtainable and a token held → ONLINE. Online without a token but
     * with the offline store available → OFFLINE. With no network and no saved meta or offline
     * store → NONE.
     */
    private fun updatePunchManagerType(requireMeta: Boolean = false) {
        val isOnline = mNetworkConnectivityManager.getNetworkStatus().connected

        // requireMeta is passed after a meta fetch, so a failed fetch keeps the mode OFFLINE even
        // when the network is up.
        punchManagerType = if (requireMeta && !mOnlinePunchManager.haveMeta()) {
            ConnectivityState.OFFLINE
        } else if (!isOnline && mOnlinePunchManager.haveMeta()) {
            ConnectivityState.OFFLINE
        } else if (!isOnline && mSelraTorManager.isAvailable()) {
            ConnectivityState.OFFLINE
        } else if (isOnline && mSelraTorManager.isAvailable() && mSelraTorManager.getPunchesPendingSync().size > 0) {
            // Force sync of offline punches before going online
            ConnectivityState.OFFLINE
        } else if (isOnline && mOnlinePunchManager.canGetMeta() && mTokenAuth.hasTokenForScope("mobile_clock")) {
            ConnectivityState.ONLINE
        } else if (isOnline && mSelraTorManager.isAvailable()) {
            ConnectivityState.OFFLINE
        } else {
            ConnectivityState.NONE
        }

        Logger2.logger.debug(TAG, "Set current punch manager type to: $punchManagerType")
    }

    /**
     * Gives the position in punchActions of the first action with any link carrying any payload
     * argument whose value is among argValue, or null. If the third action is the first match, 2
     * is returned. The list is rebuilt from the current mode on each access, so an index is only
     * meaningful while the mode holds.
     */
    fun indexOfPunchAction(vararg argValue: String): Int? {
        for ((index, action) in this.punchActions.withIndex()) {
            if (action.action?.links?.firstOrNull { link ->
                    link.payLoadArguments?.firstOrNull { payloadArgument ->
                        argValue.contains(payloadArgument.argumentValue)
                    } != null
                } != null)
                return index
        }
        return null
    }

    /**
     * Keeps only the assignments that pass isActiveAssignment; the result is empty when the store
     * or its list is null.
     */
    fun getActiveWorkAssignments(): List<WorkAssignment> {
        val workAssignments = arrayListOf<WorkAssignment>()
        getActivePunchManager()?.getWorkAssignmentList()?.let { assignments ->
            assignments.forEach {
                if (isActiveAssignment(it)) {
                    workAssignments.add(it)
                }
            }
        }

        return workAssignments
    }

    // select item as the selected job. Returns true if the current selection was changed, false if it
    // was not changed.
    fun selectWorkAssignment(itemId: String): Boolean {
        // Returns true only when an assignment with that id exists, its itemID is non-null and it
        // differs from the current selection. Selecting the id already chosen returns false and
        // writes nothing.
        val assignment =
            getActivePunchManager()?.getWorkAssignmentList()?.firstOrNull { wa -> wa.itemID == itemId }
        val selectedPositionId =
            getActivePunchManager()?.getSelectedMultipositionId()

        return if (assignment != null && assignment.itemID != null && selectedPositionId != assignment.itemID) {
            val punchManager = getActivePunchManager() ?: throw RuntimeException("Null punch manager")
            punchManager.updateSelectedMultipositionId(assignment.itemID!!)
            true
        } else {
            false
        }
    }

    /**
     * Read afresh from the active store on every access, so a mode change alters the list; empty
     * when no list is returned.
     */
    val punchActions: List<PunchActionWithTransform>
        get() = getActivePunchManager()?.getPunchActions() ?: arrayListOf()

    /**
     * Goes to the active store, while fetchTransferCodes below always asks the online store,
     * whatever the mode.
     */
    suspend fun refreshTransferCodes(id: Int? = null) {
        getActivePunchManager()?.getTransferCodes(mTokenAuth, id)
    }

    suspend fun fetchTransferCodes(listItem: ListItem?, parentItemID: String?) =
        mOnlinePunchManager.getTransferCodes(mTokenAuth, listItem, parentItemID)

    /**
     * The two early exits recompute the mode and call complete at once on the caller's thread with
     * all false. Otherwise the work runs in a coroutine and complete is called from a Default
     * dispatcher thread. Pending offline punches are synced before the meta fetch, because
     * updatePunchManagerType keeps the mode OFFLINE while any remain pending.
     */
    fun checkForOnlinePunch(complete: (readyForOnlineIndicator: Boolean, tokenInvalidated: Boolean, canDoAttestationPunch: Boolean) -> Unit) {
        val logger = Logger2.logger
        logger.debug(TAG, "checkForOnlinePunch()")

        if (!Utils.isNetworkConnected(mContext)) {
            logger.debug(TAG, "checkForOnlinePunch() - false, no Network available")
            updatePunchManagerType()
            complete(false, false, false)
        } else if (!mTokenAuth.hasTokenForScope("mobile_clock")) {
            logger.debug(TAG, "checkForOnlinePunch() - false, no token with scope \"mobile_clock\"")
            updatePunchManagerType()
            complete(false, false, false)
        } else {
            coroutineScope.launch(Dispatchers.Default) {
                // check if there are pending punches to sync
                logger.debug(TAG, "checkForOnlinePunch() - checking punches")
                if (mSelraTorManager.getPunchesPendingSync().size > 0) {

                    // sync punches now
                    mSelraTorManager.doPunchSync("mobile_clock", mTokenAuth)
                }

                logger.debug(TAG, "checkForOnlinePunch() - PunchSync complete, fetching online meta")

                // Refresh the online punch meta
                mOnlinePunchManager.getOnlineData(mTokenAuth)

                logger.debug(TAG, "checkForOnlinePunch() - getOnlineData() call returned")

                // The token was present at the check above, so its absence now means it was lost
                // during the sync or the meta fetch.
                val tokenInvalidated = if (!mTokenAuth.hasTokenForScope("mobile_clock")) {
                    logger.debug(
                        TAG,
                        "checkForOnlinePunch() - getOnlineData() call returned and the token was expired in the process"
                    )
                    true
                } else {
                    false
                }

                // requireMeta is set so a meta fetch that brought nothing back cannot switch the
                // mode to ONLINE.
                updatePunchManagerType(true)

                // Re-check what types of punches are available
                val readyForOnlineIndicator = mOnlinePunchManager.haveMeta() && mSelraTorManager.getPunchesPendingSync().size == 0

                complete(readyForOnlineIndicator, tokenInvalidated, mOnlinePunchManager.isAttestationUser())
            }
        }
    }

    fun getTransferTitle(defaultText: String): String {
        return getActivePunchManager()?.getTransferTitle(defaultText) ?: ""
    }

    suspend fun refreshWorkActivity(id: Int? = null) {
        getActivePunchManager()?.getWorkActivity(mTokenAuth, id)
    }

    /**
     * NONE maps to the offline store as well, so delegated calls still reach it when neither mode
     * is usable.
     */
    fun getActivePunchManager(): PunchManager2? =
        when (punchManagerType) {
            ConnectivityState.ONLINE -> mOnlinePunchManager
            ConnectivityState.OFFLINE -> mSelraTorManager
            ConnectivityState.NONE -> mSelraTorManager
        }

    @Suppress("DEPRECATION")
    fun checkConnection(): Boolean {
        val logger = Logger2.logger
        logger.debug(TAG, "checkConnection")
        if (!Utils.isNetworkConnected(mContext)) {
            logger.debug(TAG, "  no network connection")
            return false
        } else {
            logger.debug(TAG, "  connection found and can reach inet")
        }
        return true
    }

    /**
     * 0 when the active store returns nothing.
     */
    val durationUntilNextPunch: Long
        get() = getActivePunchManager()?.getDurationUntilNextPunch() ?: 0

    /*
        Check if active punch manager should sync punches
     */
    fun shouldSyncPunches(): Boolean {
        return getActivePunchManager()?.shouldSyncPunches(mTokenAuth) ?: false
    }

    suspend fun refreshRecentPunches(): Boolean {
        return getActivePunchManager()?.refreshRecentPunches(mTokenAuth) ?: false
    }

    /**
     * A null or blank termination date counts as active. Otherwise the yyyy-MM-dd date is parsed
     * as midnight in the device's zone, and the assignment is active only while that instant lies
     * after now. A termination date equal to today's date is already past, so the assignment is
     * inactive on that day. A parse failure or a null result counts as inactive.
     */
    fun isActiveAssignment(wa: WorkAssignment): Boolean {
        var active = true
        // Check if the assignment is now inactive
        if (!wa.terminationDate.isNullOrBlank()) {
            try {
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                sdf.timeZone = TimeZone.getDefault()
                val terminationDate = sdf.parse(wa.terminationDate)
                val currentTime = Calendar.getInstance().time
                if (terminationDate != null) {
                    if (terminationDate.compareTo(currentTime) > 0) {
                        // The termination date is in the future
                        active = true
                    } else {
                        active = false
                    }
                } else {
                    active = false
                }
            } catch (pe: ParseException) {
                active = false
            }
        }

        return active
    }

    val nextPunch: LastClockEntry?
        get() = getActivePunchManager()?.lastClockEntry

    fun getRecentTransfers(): String? {
        return getActivePunchManager()?.getRecentTransfers()
    }

    /**
     * ONLINE sends the punch with the token; OFFLINE gives the offline store no token. NONE
     * returns an error response rather than throwing.
     */
    suspend fun addPunch(clockPunch: ClockPunch): PunchResponse {
        return when (punchManagerType) {
            ConnectivityState.ONLINE -> mOnlinePunchManager.addPunch(clockPunch, mTokenAuth)
            ConnectivityState.OFFLINE -> mSelraTorManager.addPunch(
                clockPunch,
                tokenAuth = null
            )
            else -> PunchResponse.buildErrorResponse("Unknown punch manager type")
        }
    }

    fun getMetaTimestamp(): Long {
        return getActivePunchManager()?.metaTimestamp ?: 0
    }

    /**
     * Retractions are only sent online; in OFFLINE or NONE mode an error response is returned.
     */
    suspend fun addRetractionPunch(clockPunch: RetractionPunch): PunchResponse {
        return when (punchManagerType) {
            ConnectivityState.ONLINE -> mOnlinePunchManager.addPunch(clockPunch, mTokenAuth)
            else -> PunchResponse.buildErrorResponse("Unknown punch manager type")
        }
    }

    fun isLastKnownLocationAvailable(): Boolean {
        return mSelraTorManager.isLastKnownLocationAvailable()
    }

    fun addListener(listener: SelraTorCallback) {
        synchronized(listeners) { listeners.add(listener) }
    }

    /** Offline punch broadcasts (a sync ended, availability changed) tell the listeners the punch status changed. */
    val selraTorBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Any intent carrying a non-null "action" string extra triggers the listeners, whatever
        // that value is.
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getStringExtra("action") != null) notifyListeners()
        }
    }

    /** The screen that shows the punch status is paused: the real-time monitors stop. */
    fun onPause() = mSelraTorManager.stopRealTimeMonitors()

    /**
     * Passed straight to the offline store.
     */
    fun setUserKey(userKey: String?) = mSelraTorManager.setUserKey(userKey)

    fun removeListener(listener: SelraTorCallback) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    /*
        Check if active punch manager is in offline mode
     */
    fun isOfflineMode() = punchManagerType == ConnectivityState.OFFLINE

    /*
        Check if active punch manager is in online mode
     */
    fun isOnlineMode() = punchManagerType == ConnectivityState.ONLINE

    /*
        Build a punch object using selected punch transform data.
        A different method is provided for each punch manager type
     */
    @Throws(SelraTorException::class)
    fun buildPunch(index: Int, vertex: GeoFenceBoundaryDetail? = null): ClockPunch? {
        // The index selects one of the active store's punch actions, as found by
        // indexOfPunchAction; the store may throw SelraTorException.
        return getActivePunchManager()?.buildPunch(index, vertex)
    }

    /*
        Check if offline punch is available and call listeners if the available status has changed.
     */
    fun isSelraTorAvailable(): Boolean {
        // Has a side effect: the cached flag is updated and listeners are called when the value
        // differs from the last call.
        val available = mSelraTorManager.isAvailable()
        if (available != selraTorAvailable) {
            Logger2.logger.debug(TAG, "SelraTor availability has changed: $available")
            selraTorAvailable = available
            notifyListeners()
        }
        return available
    }

    /**
     * Reads the offline punch data the device keeps, at the app's start: the meta of the last
     * associate decides offline availability, and the punch mode follows from it.
     */
    fun readFromDisk() {
        // Reports the offline availability first, notifying listeners on a change, then recomputes
        // the mode.
        isSelraTorAvailable()
        updatePunchManagerType()
    }

    fun getSelraTorManager(): SelraTorManager {
        return mSelraTorManager
    }

    fun getOnlinePunchManager(): OnlinePunchManager {
        return mOnlinePunchManager
    }

    /**
     * 0 when the active store returns nothing.
     */
    fun calcAdjustedTime(time: Long): Long {
        return getActivePunchManager()?.calcAdjustedTime(time) ?: 0
    }

    /*
        Check if online punch is available and call listeners if the available status has changed.
     */
    fun isOnlinePunchAvailable(): Boolean {
        // In OFFLINE mode, availability means the offline store holds saved online meta. Example:
        // OFFLINE, no saved meta, cached flag true → returns false and calls the listeners once.
        var available = true
        when (punchManagerType) {
            ConnectivityState.ONLINE -> available = mOnlinePunchManager.isAvailable()
            ConnectivityState.OFFLINE -> {
                // Offline punch manager has saved online meta
                if (mSelraTorManager.getSavedOnlineMeta() == null) available = false
            }
            ConnectivityState.NONE -> available = false
        }

        if (available != onlinePunchAvailable) {
            Logger2.logger.debug(TAG, "OnlinePunch availability has changed: $available")
            onlinePunchAvailable = available
            notifyListeners()
        }
        Logger2.logger.debug(TAG, "isOnlinePunchAvailable() - OnlinePunchAvailable: $available")
        return available
    }

    fun hasNoPunches(): Boolean {
        // Counts only the offline store's punches, whatever the mode.
        return mSelraTorManager.getPunchCount().toInt() == 0
    }

    fun refreshLastPunchTime() {
        getActivePunchManager()?.refreshLastTimePunchTime()
    }

    /**
     * Clears both stores, not just the active one.
     */
    fun clearUserData() {
        mSelraTorManager.clearUserData()
        mOnlinePunchManager.clearUserData()
    }

    suspend fun refreshMeta(): OperationResult {
        // A default OperationResult when no store is active.
        return getActivePunchManager()?.refreshMeta(mTokenAuth) ?: OperationResult()
    }

    suspend fun doPunchSyncForScope(scope: String): OperationResult {
        // Sync always runs through the offline store, with the scope given.
        return mSelraTorManager.doPunchSync(scope, mTokenAuth)
    }

    suspend fun doPunchSync(): OperationResult {
        return mSelraTorManager.doPunchSync(mTokenAuth)
    }

    fun onDeviceTimeChanged() {
        getActivePunchManager()?.deviceTimeChanged()
    }

    fun saveClockSession(data: ServerSession) {
        getActivePunchManager()?.saveClockSessionAttributes(data)
    }

    /**
     * When enforceRestriction is set, the punch is checked against allPunches from both stores,
     * and a blocked punch returns null without touching the stored result. Otherwise the schedule
     * is evaluated, and the result is kept both here and in the offline store until
     * applyScheduleRestrictions.
     */
    fun checkScheduleRestrictions(
        clockPunch: ClockPunch,
        punchType: CodeValueType,
        localizationManager: LocalizationManager,
        enforceRestriction: Boolean
    ): ScheduleRestrictionsResult? {
        val punchRestrictionHelper = PunchRestrictionHelper(
            mSelraTorManager.mTimeSettings,
        )

        if (enforceRestriction) {
            punchRestrictionHelper.loadRestrictionSettings()
            if (punchRestrictionHelper.shouldBlockPunch(
                    clockPunch,
                    allPunches
                )
            ) return null
        }

        // A punch without a work assignment is looked up under "0".
        val waId = clockPunch.workAssignmentId ?: "0"
        val scheduleMap = mSelraTorManager.mWorkAssignmentSchedulesMap
        // With exactly one schedule, it is used for any assignment: a map holding only key "12"
        // still serves a punch for "7". With two or more schedules, "7" is looked up, and a
        // missing key passes null.
        scheduleRestrictions = punchRestrictionHelper.evaluateRestriction(
            punchType,
            if (scheduleMap.size == 1) scheduleMap.values.first() else scheduleMap[waId],
            localizationManager, clockPunch.buttonTitle
        )

        scheduleRestrictions?.let { mSelraTorManager.setScheduleRestrictionResult(it) }
        return scheduleRestrictions
    }

    /**
     * The stored results are cleared before the attestation is attached; the argument, not the
     * field, is used, so the clearing does not affect it.
     */
    fun applyScheduleRestrictions(
        punchResponse: PunchResponse,
        scheduleRestrictions: ScheduleRestrictionsResult
    ): PunchResponse {
        val punchRestrictionHelper = PunchRestrictionHelper(
            mSelraTorManager.mTimeSettings,
        )

        mSelraTorManager.clearScheduleRestrictionResult()
        this.scheduleRestrictions = null

        return punchRestrictionHelper.attachAttestation(
            punchResponse,
            scheduleRestrictions
        )
    }

    fun getScheduleRestrictions(): ScheduleRestrictionsResult? = scheduleRestrictions

    /**
     * union drops punches that are equal, and the rest are sorted by entry time, earliest first.
     * Punches with a missing or unreadable time come first.
     */
    private val allPunches: List<ClockPunch>
        get() {
            return mSelraTorManager.getPunches()
                .union(mOnlinePunchManager.getPunches())
                .sortedWith(EntryTimeComparator())
                .toList()
        }

    /**
     * Unlike getActivePunchManager, NONE gives null here rather than the offline store's meta.
     */
    fun getActiveMeta(): SelraTorMetaFull? {
        return when (punchManagerType) {
            ConnectivityState.ONLINE -> {
                mOnlinePunchManager.mOnlineMeta
            }
            ConnectivityState.OFFLINE -> {
                mSelraTorManager.mSelraTorMetaFull
            }
            else -> null
        }
    }

    fun setDurationUntilNextPunch(duration: Long) {
        getActivePunchManager()?.setDurationUntilNextPunch(duration)
    }

    /**
     * When ONLINE, isOnlinePunchAvailable runs and may call the listeners. Otherwise, or when
     * online punching is unavailable, the offline store's status is returned.
     */
    fun getAddPunchAvailabilityStatus(): SelraTorMessage {
        return if (punchManagerType == ConnectivityState.ONLINE && isOnlinePunchAvailable()) {
            SelraTorMessage.OK
        } else {
            mSelraTorManager.isAddPunchAvailable()
            mSelraTorManager.getAddPunchAvailabilityStatus()
        }
    }

    fun getAvailabilityStatus(): SelraTorMessage {
        // The same shortcut as getAddPunchAvailabilityStatus, but the offline store's general
        // availability status is returned.
        return if (punchManagerType == ConnectivityState.ONLINE && isOnlinePunchAvailable()) {
            SelraTorMessage.OK
        } else {
            mSelraTorManager.isAvailable()
            mSelraTorManager.getAvailabilityStatus()
        }
    }

    fun isAddPunchAvailable(): Boolean {
        return getActivePunchManager()?.isAddPunchAvailable() ?: false
    }

    fun isAnyPunchAvailable(): Boolean {
        // Short-circuits: when the offline store is available, the online check is not run, so its
        // cached flag and listener call are skipped.
        return isSelraTorAvailable() || isOnlinePunchAvailable()
    }

    /**
     * Online, this needs the online meta to be present; offline, it uses the offline meta via
     * getActiveMeta. NONE gives false.
     */
    fun hasGeofencedAction(): Boolean = when (punchManagerType) {
        ConnectivityState.ONLINE -> {
            mOnlinePunchManager.mOnlineMeta?.let { m ->
                mOnlinePunchManager.getPunchActions().any { it.isActionGeofenced(m) }
            } ?: false
        }
        ConnectivityState.OFFLINE -> {
            getActiveMeta()?.let { m ->
                mSelraTorManager.getPunchActions().any { it.isActionGeofenced(m) }
            } ?: false
        }
        else -> false
    }

    fun setInitialized(initialized: Boolean) {
        // The flag is stored, then the mode is recomputed from the current state.
        tokenRefreshPending = initialized
        updatePunchManagerType()
    }

    fun setOfflineMeta(
        metaUri: String,
        clockModel: ClockModel?
    ) {
        // An empty metaUri leaves the offline store untouched, and the clockModel is dropped as
        // well.
        if (metaUri.isNotEmpty()) {
            mSelraTorManager.setSelraTorMetaUri(metaUri)
            mSelraTorManager.mInitializedWithClockModel = clockModel
        }
    }

    fun initializeOnlinePunches(
        onlineMetaUrl: String?,
        associateOid: String,
        initMultiposition: Boolean,
        initSor: String?,
        initSorVersion: String?
    ) {
        // These fields are set before the coroutine starts, so the checkForOnlinePunch it runs
        // sees them.
        mOnlinePunchManager.mInitializedWithAOID = associateOid
        // A null URL is stored as an empty string.
        mOnlinePunchManager.mOnlineMetaUri = onlineMetaUrl ?: ""
        mOnlinePunchManager.mInitializedWithMultiposition = initMultiposition
        mOnlinePunchManager.mInitializedWithSor = initSor
        mOnlinePunchManager.mInitializedWithSorVersion = initSorVersion

        // The token request is fire-and-forget, so this method returns before any token arrives.
        // The token manager answers a request made while another runs with none, so this and
        // initializeForAoid each check for the online punch with the token they got.
        coroutineScope.launch {
            mTokenAuth.getTokenForScope("mobile_clock")
            // The callback ignores all three results and just tells the listeners the state may
            // have changed.
            checkForOnlinePunch { _, _, _ -> notifyListeners() }
        }
    }

    /**
     * A null or blank aoid falls back to the offline store's last logged-in associate, then to the
     * online store's last one. If all are blank, nothing is started.
     */
    fun initializeForAoid(aoid: String? = null) {
        val oid = if (aoid.isNullOrBlank()) {
            mSelraTorManager.getLastLoggedInUserAssociateOid()
                ?: mOnlinePunchManager.lastInitializedAoid
        } else {
            aoid
        }

        if (!oid.isNullOrBlank()) {
            coroutineScope.launch {
                // A token is requested only when a session is logged in; otherwise the
                // initializations run with whatever token the token manager already holds.
                if (mSessionManager.isLoggedIn()) {
                    mTokenAuth.getTokenForScope("mobile_clock")
                }

                // Both initializations run concurrently. The offline side reads whatever online
                // meta is saved at that moment; it does not wait for the online initialize beside
                // it. After both, the online meta is fetched, which sets the mode, and then the
                // background jobs are scheduled.
                listOf<Deferred<Unit>>(
                    async(Dispatchers.Default) { mOnlinePunchManager.initialize(oid, mTokenAuth) },
                    async(Dispatchers.Default) {
                        val meta = mOnlinePunchManager.getSavedOnlinePunchMeta()
                        mSelraTorManager.initialize(
                            aoid = oid,
                            tokenAuth = mTokenAuth,
                            savedOnlinePunchMeta = meta
                        )
                    }
                ).awaitAll()
                // Runs whatever checkForOnlinePunch reports, so background sync starts and the
                // listeners are called even when online punching is not ready.
                checkForOnlinePunch { _, _, _ ->
                    startBackgroundSync()
                    notifyListeners()
                }
            }
        }
    }

    fun findPunchAction(vararg argValue: String): PunchActionWithTransform? {
        // Matches the same way as indexOfPunchAction, but returns the action, against the current
        // mode's list.
        return findPunchActionFor(punchActions, *argValue)
    }

    fun setScheduleRestrictions(restrictions: ScheduleRestrictionsResult?) {
        scheduleRestrictions = restrictions
    }

    fun getPunches(): ArrayList<ClockPunch> {
        // An empty list when the active store returns nothing.
        return getActivePunchManager()?.getPunches() ?: arrayListOf()
    }

    fun getPunchCount(): Long {
        return getActivePunchManager()?.getPunchCount() ?: 0
    }

    fun getUserTimeZone(): TimeZone {
        // Falls back to the device's default zone.
        return getActivePunchManager()?.getUserTimeZone() ?: TimeZone.getDefault()
    }

    /**
     * The online store's value is used only in ONLINE mode; OFFLINE and NONE read the offline
     * store. A null value gives an empty string.
     */
    fun getSorOrDefault(): String {
        val sor = if (punchManagerType == ConnectivityState.ONLINE) {
            mOnlinePunchManager.mInitializedWithSor
        } else {
            mSelraTorManager.mInitializedWithSor
        }

        return sor ?: ""
    }

    fun isEzlmOfflineSor(): Boolean {
        // True only in OFFLINE mode when the offline store's isEZLMSor reports true.
        return isOfflineMode() && mSelraTorManager.isEZLMSor()
    }

    fun getPunchSyncDurationEstimate(): Long {
        // 1000 when the active store returns nothing.
        return getActivePunchManager()?.getPunchSyncDurationEstimate() ?: 1000
    }

    fun getSor(): String {
        return if (punchManagerType == ConnectivityState.ONLINE) {
            mOnlinePunchManager.mInitializedWithSor.nullToEmpty()
        } else {
            mSelraTorManager.mInitializedWithSor.nullToEmpty()
        }
    }

    fun getSorVersion(): String {
        return if (punchManagerType == ConnectivityState.ONLINE) {
            mOnlinePunchManager.mInitializedWithSorVersion.nullToEmpty()
        } else {
            mSelraTorManager.mInitializedWithSorVersion.nullToEmpty()
        }
    }

    fun getClockHrefPattern(): String {
        return getActivePunchManager()?.clockHrefPattern ?: ""
    }

    /**
     * Actions are matched to transforms by itemID; with duplicate ids, toMap keeps the last one. A
     * geofenced action returns GEOFENCED at once when the meta defines any geolocation, otherwise
     * it sets LOCATION_REQUIRED_ACTION. A non-geofenced action whose location option is not
     * optional sets LOCATION_REQUIRED_TRANSFORM, unless ACTION is already set. Example: a
     * required-location action followed by a geofenced one with zero geolocations gives ACTION.
     * Location tracking then overrides any status except the early GEOFENCED return.
     */
    fun getLocationRequirement(): LocationStatus {
        var status = LocationStatus.NO_LOCATION_REQUIRED
        this.punchActions
            .mapNotNull { action ->
                action.transform?.itemID?.to(action.transform)
            }
            .toMap().let { transformsMap ->

                for (punchAction in this.punchActions) {
                    transformsMap[punchAction.transform?.itemID]?.let { dataTransform ->
                        // geofenced punch action
                        if (getActiveMeta()?.let { punchAction.isActionGeofenced(it) } == true) {
                            // The elvis binds tighter than the comparison, so a null meta counts
                            // as zero geolocations.
                            if (getActiveMeta()?.numberOfDefinedGeolocations ?: 0 > 0)
                                return LocationStatus.GEOFENCED
                            else status = LocationStatus.LOCATION_REQUIRED_ACTION
                        } else {
                            if (dataTransform.punchLocationOptions?.optional == false
                                && status != LocationStatus.LOCATION_REQUIRED_ACTION
                            ) status = LocationStatus.LOCATION_REQUIRED_TRANSFORM
                        }
                    }
                }
            }
        return if (isLocationTracking()) LocationStatus.LOCATION_REQUIRED_INDICATOR else status
    }

    companion object {
        private const val TAG = "PunchManager"

        /**
         * A null action, link list or argument list counts as no match; an empty argValue matches
         * nothing and gives null.
         */
        fun findPunchActionFor(
            actions: List<PunchActionWithTransform>,
            vararg argValue: String
        ) = actions.firstOrNull { action ->
            action.action?.links?.any { links ->
                links.payLoadArguments?.any { payloadArgument ->
                    argValue.contains(payloadArgument.argumentValue)
                } == true
            } == true
        }
    }

    class EntryTimeComparator : Comparator<ClockPunch> {
        /**
         * Recents carry their own entryDateTime; other punches read it from the punch event's
         * clock entry. A null or unparseable time, including a null punch2, becomes
         * OffsetDateTime.MIN, so it sorts first, and two such punches compare equal.
         */
        override fun compare(punch1: ClockPunch, punch2: ClockPunch?): Int {

            val entryDateTimeStr1: String? = if (punch1 is Recents) {
                punch1.entryDateTime
            } else punch1.punchEvent?.data?.transform?.clockEntry?.entryDateTime

            val entryDateTime1 = try {
                OffsetDateTime.parse(entryDateTimeStr1).toInstant()
            } catch (e: Exception) {
                OffsetDateTime.MIN.toInstant()
            }

            val entryDateTimeStr2: String? = if (punch2 is Recents) {
                punch2.entryDateTime
            } else punch2?.punchEvent?.data?.transform?.clockEntry?.entryDateTime

            val entryDateTime2 = try {
                OffsetDateTime.parse(entryDateTimeStr2).toInstant()
            } catch (e: Exception) {
                OffsetDateTime.MIN.toInstant()
            }

            return compareValues(entryDateTime1, entryDateTime2)
        }

    }
}
