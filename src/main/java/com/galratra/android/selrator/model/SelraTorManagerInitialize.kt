/*
 * Keeps one associate's clock meta on the device and turns it into offline punches. initialize
 * guards a single run with processingMetaRequest and runs initializeSelraTorManager. That loads
 * multiposition assignments with per-assignment meta and schedules, or refreshes a missing or
 * stale single-associate meta. updateOfflineMeta parses each downloaded meta, stores it encrypted
 * and records its associate as the last logged-in one. buildPunch stamps a punch with the
 * reference-adjusted time, addPunch encrypts it into the punch content provider, and doPunchSync
 * posts pending punches one at a time under a mutex. Availability checks gate adding punches and
 * broadcast their transitions, and getUserData reloads the meta from disk whenever mSelraTorMeta
 * is null.
 */
package com.galratra.android.selrator.model

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.analytics.clock.OfflineTimeTracker
import app.crypto.KeyedCipher
import app.crypto.PasswordKeyDeriver
import app.featureflags.FeatureFlagManager
import app.localization.LocalizationManager
import app.location.LocationTracker
import com.galratra.android.ColorIds
import com.galratra.android.models.RESTResponse
import com.galratra.android.models.journey.ServerSession
import com.galratra.android.networking.NetworkConnectivityManager
import com.galratra.android.networking.NetworkManager
import com.galratra.android.networking.tokenauth.MobileTokenManager
import com.galratra.android.remoteconfig.MobileConfigSource
import com.galratra.android.selrator.OperationResult
import com.galratra.android.selrator.PunchBroadcastReceiver
import com.galratra.android.selrator.PunchManager2
import com.galratra.android.selrator.PunchRestrictionHelper.ScheduleRestrictionsResult
import com.galratra.android.selrator.SelraTorMessage
import com.galratra.android.selrator.WorkTypeActivityGson
import com.galratra.android.selrator.jobs.MetaFetchJob
import com.galratra.android.selrator.jobs.PunchSyncJob
import com.galratra.android.selrator.model.transfer.OfflineTransferPost
import com.galratra.android.session.SessionManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.squareup.moshi.Moshi
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.security.Key
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.Logger2

/**
 * Loads the multiposition work assignments and time settings, then fetches the
 * associate's user data when no work assignments are available.
 */
internal suspend fun CoroutineScope.initializeSelraTorManager(
    manager: SelraTorManager,
    tokenAuth: MobileTokenManager?,
    associateOID: String
) {
    // Without a token nothing is read from the multiposition file or fetched here, so the check
    // below sees whatever assignment list the manager already held.
    tokenAuth?.let { tokenManager ->
        val loadedOrDownloaded = manager.loadOrDownloadMultipositionWorkerData(tokenManager)
        if (loadedOrDownloaded) {
            // Each assignment with an id starts child coroutines in the coroutineScope opened by
            // initialize, so they run concurrently with the rest of this loop.
            manager.mMultipositionWorkAssignmentList?.forEach { workAssignment ->
                val itemId = workAssignment.itemID
                itemId?.let { safeItemId ->
                    async {
                        // These async jobs are not awaited here; they are joined before
                        // processingMetaRequest is cleared.
                        loadWorkAssignmentDetails(manager, associateOID, tokenManager, safeItemId)
                    }
                    // A schedule load starts only when the clock model names a schedule API, so
                    // without it no schedule coroutine is launched for any assignment.
                    val clockModel = manager.mInitializedWithClockModel
                    if (clockModel != null && clockModel.employeeScheduleAPI != null) {
                        async {
                            loadEmployeeSchedule(manager, associateOID, tokenManager, safeItemId)
                        }
                    }
                }
                // Fills only an empty selection, so the first item with a non-null id that is
                // not blank becomes selected.
                if (manager.mMultipositionSelectedWorkAssignment.isNullOrBlank()) {
                    val newItemId = workAssignment.itemID
                    if (newItemId != null && !newItemId.isBlank()) {
                        manager.mMultipositionSelectedWorkAssignment = workAssignment.itemID
                    }
                }
            }
        }
        // getUserData reads from disk only when no meta is held, so a meta that is already loaded
        // is returned whatever the selected id is.
        manager.mUserData = manager.getUserData(manager.mMultipositionSelectedWorkAssignment)
        // Time settings are fetched on every run that has a token, whether or not the associate is
        // multiposition.
        manager.getTimeSettingsConfiguration(tokenManager)
    }
    // With assignments present, the single-associate refresh below is skipped entirely and the
    // function ends once the per-assignment children finish.
    if (manager.mMultipositionWorkAssignmentList?.isNotEmpty() == true) {
        // coroutineContext[Job] is the job of the coroutineScope in initialize, so its children
        // are exactly the async and launch coroutines started by this function. A failing child
        // cancels that scope, and initialize's finally still clears the flag.
        coroutineContext[Job]?.children?.forEach { it.join() }
        manager.processingMetaRequest.set(false)
        return
    }
    // Passing null reads the meta file without an assignment suffix. The refresh runs when no
    // associate is saved, when the stored meta is missing or over 24 hours old, or when a
    // different associate has no punches waiting.
    if (manager.needsUserDataForAssociateWithOid(associateOID, null)) {
        // The wipe runs before the launches, so the refresh below writes into a manager already
        // cleared of the previous associate.
        manager.wipeSelraTorIfUserChanged(associateOID)
        // The meta refresh and the time-settings and schedule load run as two concurrent children,
        // and neither waits on the other.
        launch {
            refreshSelraTorData(manager, associateOID)
        }
        launch {
            initializeAssociateData(manager, associateOID, tokenAuth)
        }
    }
    coroutineContext[Job]?.children?.forEach { it.join() }
    manager.processingMetaRequest.set(false)
}

/**
 * The offline punch engine: keeps the clock meta of the last logged-in associate on the device,
 * builds punches against the clock reference time of that meta, stores them in the punch
 * provider and uploads them once a connection and a "mobile_clock" token are back.
 */
class SelraTorManager(
    internal val context: Context,
    internal val mSessionManager: SessionManager,
    internal val mADPNetworkManager: NetworkManager,
    internal val offlineAnalytics: OfflineTimeTracker?,
    private val networkConnectivityManager: NetworkConnectivityManager,
    private val sharedPreferences: SharedPreferences,
    internal val gson: Gson,
    private val remoteConfigRepo: MobileConfigSource,
    private val mADPLocationManager: LocationTracker,
    private val mFeatureFlagManager: FeatureFlagManager,
    private val mMoshi: Moshi
) : PunchManager2 {

    /** Punches are stored as JSON that names their subtype, so they read back as what they were. */
    private val punchGson: Gson = GsonBuilder()
        .registerTypeAdapterFactory(PunchTypeAdapterFactory.getPunchTypeAdapterFactory())
        .create()

    /**
     * A value assigned here wins. While it is null, the getter falls back to the clock model's
     * sor, so isEZLMSor and isWFMSor follow the clock model.
     */
    var mInitializedWithSor: String? = null
        get() = field ?: mInitializedWithClockModel?.sor
    var mInitializedWithSorVersion: String? = null
        get() = field ?: mInitializedWithClockModel?.sorVersion
    /**
     * Decides whether the multiposition, time-settings and schedule loads run. While it is null,
     * each of them returns early.
     */
    var mInitializedWithClockModel: ClockModel? = null
    /**
     * Replaced only by updateOfflineMeta, loadMetaFromDisk and clearUserData, which keeps it in
     * step with mSelraTorMeta.
     */
    var mSelraTorMetaFull: SelraTorMetaFull? = null
        private set
    /**
     * A null value is the signal for getUserData to reload from disk;
     * updateSelectedMultipositionId nulls it on purpose to force that reload.
     */
    var mSelraTorMeta: SelraTorMeta? = null
        private set
    /**
     * Mirrors the held meta's user data. isAddPunchAvailable reads metaDownloadTime from here, and
     * getPunchJsonAsString uses it to rebuild missing punch events.
     */
    var mUserData: SelraTorUserData? = null
    var mTimeSettings: TimeSettings? = null
    /**
     * A concurrent map, since schedule loads for several assignments can write at the same time.
     * Keys are assignment ids, or "0" when a schedule was fetched without one.
     */
    val mWorkAssignmentSchedulesMap: MutableMap<String, WorkSchedulesResponse> = ConcurrentHashMap()
    var mMultipositionWorkAssignmentList: MutableList<WorkAssignment>? = null
    /**
     * The selected assignment id also becomes the suffix of the meta file name. For example,
     * associate key K with id 7 reads the file "KofflineMeta7".
     */
    var mMultipositionSelectedWorkAssignment: String? = null
    /**
     * Set by compareAndSet in initialize so a second call returns immediately instead of running a
     * parallel load.
     */
    val processingMetaRequest = AtomicBoolean(false)
    /**
     * Serializes doPunchSync so two uploads never post the same stored punch.
     */
    private val punchSync = Mutex()
    internal var mWorkTypeActivity: WorkTypeActivityGson? = null

    /**
     * The last token given to initialize or startBackgroundSync. It is the default for
     * getOfflineMetaDataFromServer and the only token getWorkActivity uses.
     */
    private var tokenAuth: MobileTokenManager? = null
    private var savedOnlineMeta: OnlineMeta? = null
    private var scheduleRestrictionResult: ScheduleRestrictionsResult? = null
    /**
     * Restored at construction from the manager data file. It prefixes every meta file name, and
     * null means no associate is stored.
     */
    private var lastLoggedInUserAssociateOid: String? = null
    private var punchTemplateDir: File? = null
    /**
     * Milliseconds left before another punch passes the frequency check, as computed by
     * refreshLastTimePunchTime.
     */
    private var durationUntilNextPunch: Long = 0
    private var punchQueueExpireTime: Long = DEFAULT_PUNCH_QUEUE_EXPIRE_TIME
    /**
     * Both statuses start as missing meta and stay so until the first availability check runs.
     */
    private var availabilityStatus: SelraTorMessage = SelraTorMessage.MISSING_META_DATA_FOR_USER
    private var addPunchAvailabilityStatus: SelraTorMessage = SelraTorMessage.MISSING_META_DATA_FOR_USER
    private var pulseHandler: Handler? = null
    private var pulse: Runnable? = null
    /**
     * Both flags start false, so the first updateAvailability broadcasts only an availability that
     * comes out true.
     */
    private var lastAvailable = false
    private var lastAddPunchAvailable = false

    /**
     * Normally set from the meta's minimumPunchInterval, which is in seconds, so an interval of 90
     * becomes 90000 ms.
     */
    override var minPunchFrequencyTime: Long = DEFAULT_MIN_PUNCH_FREQUENCY_TIME
        internal set

    /**
     * Derived from the stored password string on first use and then cached. If no string is
     * stored, the key stays null and every read tries again; addPunch and getPunches then stop
     * early.
     */
    override var encryptionKey: Key? = null
        get() {
            if (field == null) {
                field = encryptionKeyString?.let { PasswordKeyDeriver.newInstance().deriveKey(it.toCharArray()) }
            }
            return field
        }

    override val encryptionKeyString: String?
        get() = sharedPreferences.getString(PREF_KEY_PUNCH_ENCR_KEY, null)

    /** The offline punches are encrypted with the user's key; a new key drops the one derived from the old. */
    fun setUserKey(userKey: String?) {
        // A repeated identical key keeps the cached derived key. apply updates the in-memory
        // preferences at once, so the next derivation already reads the new string.
        if (userKey != encryptionKeyString) {
            sharedPreferences.edit().putString(PREF_KEY_PUNCH_ENCR_KEY, userKey).apply()
            encryptionKey = null
        }
    }

    override val clockHrefPattern: String = "/clock"
    /**
     * The percent-encoded form of clockHrefPattern, matched against the end of action link hrefs
     * in buildPunch.
     */
    override val clockOperationId: String = "%2Fclock"

    override val locationTrackingIndicator: Boolean
        get() = mSelraTorMetaFull?.data?.control?.clockPolicy?.allowLocationTrackingIndicator ?: false

    /**
     * Empty until setSelraTorMetaUri runs, and getOfflineMetaDataFromServer does nothing while it
     * is blank.
     */
    override val metaUri: String
        get() = sharedPreferences.getString(PREF_KEY_META_URL, null) ?: ""

    /**
     * Zero while no meta is held.
     */
    override val metaTimestamp: Long
        get() = mSelraTorMeta?.selraTorUserData?.metaDownloadTime ?: 0L

    override val lastClockEntry: LastClockEntry?
        get() = mSelraTorMetaFull?.data?.control?.lastClockEntry

    /**
     * Restores the associate of the previous session, so getUserData can find its meta file
     * without a download.
     */
    init {
        createDataDirIfNotExists(context)
        lastLoggedInUserAssociateOid = loadSelraTorManagerData()?.lastLoggedInUserAssociateOid
    }

    // region set-up

    fun setSelraTorMetaUri(uri: String) {
        sharedPreferences.edit().putString(PREF_KEY_META_URL, uri).apply()
    }

    fun getLastLoggedInUserAssociateOid(): String? = lastLoggedInUserAssociateOid

    fun getSavedOnlineMeta(): OnlineMeta? = savedOnlineMeta

    /**
     * Loads the meta of the given associate, from the device or else from the server, with the
     * multiposition data, time settings and schedules the clock model names.
     */
    suspend fun initialize(aoid: String, tokenAuth: MobileTokenManager?, savedOnlinePunchMeta: OnlineMeta?) {
        // Token and saved meta are stored before the guard, so a call rejected because another run
        // is busy still updates them.
        this.tokenAuth = tokenAuth
        savedOnlineMeta = savedOnlinePunchMeta
        // A concurrent call does not wait for the running one; it returns at once without loading
        // anything.
        if (!processingMetaRequest.compareAndSet(false, true)) return
        try {
            // coroutineScope makes every coroutine launched inside a child of this call, so
            // initialize returns only after all of them finish or one fails.
            coroutineScope { initializeSelraTorManager(this@SelraTorManager, tokenAuth, aoid) }
        } finally {
            // Clears the flag on success, on exception and on cancellation alike.
            processingMetaRequest.set(false)
        }
    }

    /** Schedules the background upload of the stored punches and the refresh of the meta, each run while a network is up. */
    fun startBackgroundSync(tokenAuth: MobileTokenManager) {
        this.tokenAuth = tokenAuth
        // Scheduling a job with an id that is already scheduled replaces the earlier job, so
        // repeated calls keep one job per id. Punch sync runs every hour and the meta fetch every
        // 24 hours, each only with a network.
        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        listOf(Triple(PUNCH_SYNC_JOB_ID, PunchSyncJob::class.java, SYNC_INTERVAL_TIME),
            Triple(META_FETCH_JOB_ID, MetaFetchJob::class.java, DEFAULT_PUNCH_TEMPLATE_STALE_TIME)).forEach { (id, job, period) ->
            scheduler.schedule(JobInfo.Builder(id, ComponentName(context, job))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setPeriodic(period).build())
        }
    }

    /**
     * A null sor matches neither constant, so both checks return false until a sor is known.
     */
    fun isEZLMSor(): Boolean = mInitializedWithSor == EZLM_SOR

    fun isWFMSor(): Boolean = mInitializedWithSor == WFM_SOR

    /** Transfers shown as QR codes follow the server session's clock-transfer switch. */
    fun isOfflineClockQREnabled(): Boolean =
        mSessionManager.getServerSession()?.accessClockTransferKillSwitch != true

    fun isLastKnownLocationAvailable(): Boolean = mADPLocationManager.getBestLastKnownLocation() != null

    fun getWorkTypeActivity(): WorkTypeActivityGson? = mWorkTypeActivity

    fun setScheduleRestrictionResult(result: ScheduleRestrictionsResult) {
        scheduleRestrictionResult = result
    }

    fun clearScheduleRestrictionResult() {
        scheduleRestrictionResult = null
    }

    // endregion

    // region meta

    /**
     * True when nothing fresh is stored for the associate; false while another associate still
     * has punches waiting, since the meta of that associate must stay.
     */
    fun needsUserDataForAssociateWithOid(associateOid: String, multipositionWorkerId: String?): Boolean {
        // With no associate saved, data is always needed.
        val last = lastLoggedInUserAssociateOid ?: return true
        return if (last != associateOid) {
            // For a different associate, new data is needed only when no punches wait. This keeps
            // the old associate's meta while its punches still need uploading.
            getPunchCount() == 0L
        } else {
            val userData = getUserData(multipositionWorkerId) ?: return true
            // metaDownloadTime is the download time, or the file's last-modified time after a
            // reload. For example, a meta 25 hours old exceeds the 24-hour stale time and gives
            // true.
            System.currentTimeMillis() - userData.metaDownloadTime > DEFAULT_PUNCH_TEMPLATE_STALE_TIME
        }
    }

    /** A new associate with no punches waiting replaces the stored one. */
    fun wipeSelraTorIfUserChanged(associateOid: String) {
        val last = lastLoggedInUserAssociateOid
        // The same condition under which needsUserDataForAssociateWithOid reports a different
        // associate as needing data, so the two agree.
        if (last != null && last != associateOid && getPunchCount() == 0L) {
            offlineAnalytics?.logSwitchedUser()
            clearUserData()
        }
    }

    fun getUserData(multipositionWorkerId: String?): SelraTorUserData? {
        // Without a saved associate there is no meta file name to read, so the result is null.
        val oid = lastLoggedInUserAssociateOid ?: return null
        if (mSelraTorMeta == null) loadMetaFromDisk(oid, multipositionWorkerId)
        return mSelraTorMeta?.selraTorUserData
    }

    fun getOfflineMetaObjectForLastLoggedInUser(): SelraTorMeta? {
        // Called for its side effect of loading the selected assignment's meta from disk when none
        // is held.
        getUserData(mMultipositionSelectedWorkAssignment)
        return mSelraTorMeta
    }

    suspend fun getOfflineMetaDataFromServer(
        associateOID: String,
        tokenAuth: MobileTokenManager? = this.tokenAuth,
        id: String? = null
    ) {
        val relativeUri = metaUri
        // Returns silently without a meta URI or token.
        if (relativeUri.isBlank() || tokenAuth == null) return
        val uri = Uri.parse(buildApiUrl(relativeUri, tokenAuth)).buildUpon()
        // The assignment id goes in as a workassignmentid query parameter only when it is
        // non-blank.
        if (!id.isNullOrBlank()) uri.appendQueryParameter("workassignmentid", id)
        // A failed request or a non-2xx response stores nothing and leaves the current meta in
        // place.
        val body = fetch(uri.build().toString(), tokenAuth) ?: return
        updateOfflineMeta(body, id)
        Logger2.log(LOGTAG, "offline meta stored for $associateOID")
    }

    /**
     * Takes a downloaded meta: it becomes the meta of its associate and is kept, encrypted, for
     * use without a connection.
     */
    fun updateOfflineMeta(metaJson: String, multipositionWorkerId: String? = mMultipositionSelectedWorkAssignment) {
        // Empty or invalid JSON yields null here, so the current meta stays untouched.
        val full = try {
            gson.fromJson(metaJson, SelraTorMetaFull::class.java)
        } catch (e: JsonSyntaxException) {
            Logger2.logger.error(LOGTAG, "offline meta is not valid json", e)
            null
        } ?: return
        // The download time is stamped as now, which later drives the stale and expiry checks.
        val meta = SelraTorMetaConverter.convertFrom(full, System.currentTimeMillis())
        // The associate comes from the converted user data, else from the full meta. If both are
        // blank, the meta is dropped.
        val oid = meta.selraTorUserData.associateOid.ifBlank { full.associateOid ?: "" }
        if (oid.isBlank()) return
        val last = lastLoggedInUserAssociateOid
        // A meta for another associate is refused while punches wait, since those punches need the
        // old associate's meta to upload.
        if (last != null && last != oid && getPunchCount() > 0) {
            Logger2.log(LOGTAG, "meta for another associate ignored while punches wait")
            return
        }
        mSelraTorMetaFull = full
        mSelraTorMeta = meta
        mUserData = meta.selraTorUserData
        minPunchFrequencyTime = TimeUnit.SECONDS.toMillis(meta.selraTorUserData.minimumPunchInterval)
        // The raw JSON is saved, not the converted meta, so loadMetaFromDisk converts it again
        // using the file's time.
        saveEncrypted(getMetaFile(oid, multipositionWorkerId), metaJson)
        // The manager data file is rewritten only when the associate changes.
        if (last != oid) {
            lastLoggedInUserAssociateOid = oid
            saveEncrypted(getManagerDataFile(), SelraTorManagerData(oid))
        }
        // May broadcast availability changes now that a meta is held.
        updateAvailability()
    }

    private fun loadMetaFromDisk(associateOid: String, multipositionWorkerId: String?) {
        val json = loadDecrypted(getMetaFile(associateOid, multipositionWorkerId)) as? String ?: return
        val full = try {
            gson.fromJson(json, SelraTorMetaFull::class.java)
        } catch (e: JsonSyntaxException) {
            null
        } ?: return
        // The file's last-modified time stands in as the download time. updateOfflineMeta writes
        // the file right after downloading, so the two match.
        val metaTime = getMetaFile(associateOid, multipositionWorkerId).lastModified()
        mSelraTorMetaFull = full
        mSelraTorMeta = SelraTorMetaConverter.convertFrom(full, metaTime)
        mUserData = mSelraTorMeta?.selraTorUserData
        mUserData?.let { minPunchFrequencyTime = TimeUnit.SECONDS.toMillis(it.minimumPunchInterval) }
    }

    suspend fun loadOrDownloadMultipositionWorkerData(tokenAuth: MobileTokenManager): Boolean {
        if (mInitializedWithClockModel?.multiposition != true) return false
        // The stored file is the only source read here; tokenAuth is not used.
        val stored = loadDecrypted(File(getPunchTemplateDir(), MULTIPOSITION_FILE)) as? String
        val data = stored?.let { gson.fromJson(it, MultipositionWorkData::class.java) } ?: return false
        mMultipositionWorkAssignmentList = data.multipositionWorkAssignmentList?.toMutableList()
        // This replaces any earlier selection, so the fill-in loop in initializeSelraTorManager
        // acts only when the file stored no selection.
        mMultipositionSelectedWorkAssignment = data.multipositionSelectedWorkAssignment
        return !mMultipositionWorkAssignmentList.isNullOrEmpty()
    }

    suspend fun getTimeSettingsConfiguration(tokenAuth: MobileTokenManager) {
        // Returns without a clock model or time-settings API. On failure or invalid JSON, the
        // earlier mTimeSettings is kept.
        val api = mInitializedWithClockModel?.timeSettingsAPI ?: return
        val body = fetch(buildApiUrl(api, tokenAuth), tokenAuth) ?: return
        try {
            mTimeSettings = gson.fromJson(body, TimeSettings::class.java)
        } catch (e: JsonSyntaxException) {
            Logger2.logger.error(LOGTAG, "time settings are not valid json", e)
        }
    }

    suspend fun getEmployeeScheduleData(associateOID: String, tokenAuth: MobileTokenManager, id: String? = null) {
        val api = mInitializedWithClockModel?.employeeScheduleAPI ?: return
        val uri = Uri.parse(buildApiUrl(api, tokenAuth)).buildUpon()
        if (!id.isNullOrBlank()) uri.appendQueryParameter("workassignmentid", id)
        val body = fetch(uri.build().toString(), tokenAuth) ?: return
        try {
            gson.fromJson(body, WorkSchedulesResponse::class.java)?.let {
                // A null id stores under "0", while a blank id "" stores under "" and sends no
                // query parameter.
                mWorkAssignmentSchedulesMap[id ?: DEFAULT_WORK_ASSIGNMENT_ID] = it
            }
        } catch (e: JsonSyntaxException) {
            Logger2.logger.error(LOGTAG, "schedule for $associateOID is not valid json", e)
        }
    }

    suspend fun getWorkActivity(selraTorMeta: SelraTorMetaFull, associateOid: String, workerId: String) {
        // Uses only the stored token, so nothing is fetched before initialize or
        // startBackgroundSync has run.
        val token = tokenAuth ?: return
        val transfer = selraTorMeta.getPunchAction(clockOperationId, "transfer", "changework")
        // Resolves the work-activity href from the transfer/changework action for that worker, and
        // stops when the meta has none.
        val href = selraTorMeta.getWorkActivityHref(transfer, workerId) ?: return
        val body = fetch(buildApiUrl(href, token), token) ?: return
        try {
            mWorkTypeActivity = gson.fromJson(body, WorkTypeActivityGson::class.java)
        } catch (e: JsonSyntaxException) {
            Logger2.logger.error(LOGTAG, "work activity for $associateOid is not valid json", e)
        }
    }

    /**
     * An absolute URL passes unchanged. When logged in, "/a/b" becomes the server URL plus
     * "/redboxroute/a/b". When logged out, "/redboxroute/a" becomes the server URL plus the
     * background token path plus "/a".
     */
    private fun buildApiUrl(relativeUri: String, tokenAuth: MobileTokenManager?): String =
        if (relativeUri.startsWith("http")) relativeUri
        else if (mSessionManager.isLoggedIn()) {
            mSessionManager.getApiServerUrl() +
                (if (!relativeUri.contains("redboxroute")) "/redboxroute" else "") + relativeUri
        } else {
            mSessionManager.getApiServerUrl() + (tokenAuth?.getBackgroundTokenApiUri() ?: "") +
                relativeUri.replace("redboxroute/", "")
        }

    private suspend fun fetch(url: String, tokenAuth: MobileTokenManager): String? = try {
        // The headers are the token manager's authorization headers for the mobile_clock scope.
        val headers = tokenAuth.getAuthorizationHeaders(SCOPE).toMutableMap()
        mADPNetworkManager.executeOkHttpCall(url, "GET", headers, null, null, false).use { response ->
            val body = response.body?.string()
            if (response.isSuccessful) body else {
                tokenAuth.handleTokenError(body, SCOPE)
                null
            }
        }
    } catch (e: IOException) {
        // Only IOException is caught; any other exception reaches the caller.
        Logger2.logger.error(LOGTAG, "GET $url failed", e)
        null
    }

    // endregion

    // region punches

    override fun getPunchActions(): List<PunchActionWithTransform> =
        mSelraTorMetaFull?.getPunchActions(clockOperationId) ?: emptyList()

    /**
     * Keeps only actions that carry a transform, and always returns a list, never null.
     */
    override fun parseValidPunchActions(): List<PunchActionWithTransform>? =
        getPunchActions().filter { it.transform != null }

    @Throws(SelraTorException::class)
    override fun buildPunch(actionIndex: Int, geoFenceDetail: GeoFenceBoundaryDetail?): ClockPunch {
        // Throws when no user data can be loaded for the selected assignment.
        val userData = getUserData(mMultipositionSelectedWorkAssignment)
            ?: throw SelraTorException(SelraTorException.ErrorCode.MISSING_META_DATA_FOR_USER)
        // An out-of-range index gives null here, so the action code and title fall back to the
        // user data defaults.
        val actionLink = getPunchActions().getOrNull(actionIndex)
        val deviceTime = System.currentTimeMillis()
        val adjustedTime = calcAdjustedTime(deviceTime)
        // An adjusted time of zero means there is no clock reference time, so no valid punch time
        // exists.
        if (adjustedTime == 0L) throw SelraTorException(SelraTorException.ErrorCode.INVALID_PUNCH_TIME)
        // Prefers the link whose href ends with the encoded clock operation, else the first link.
        val link = actionLink?.action?.links?.firstOrNull { it.href?.endsWith(clockOperationId) ?: false }
            ?: actionLink?.action?.links?.firstOrNull()
        // The action code is the first payload argument's value, else the user data's
        // actionCodeValue.
        val actionCode = link?.payLoadArguments?.firstOrNull()?.argumentValue ?: userData.actionCodeValue
        val workAssignmentId = mSelraTorMetaFull?.meta?.eventContext?.workAssignmentID?.default
        val punch = SelraTor(
            userData.associateOid, deviceTime, adjustedTime,
            userData.clockReferenceTzOffsetFromUtc, workAssignmentId
        )
        punch.badgeId = mSelraTorMetaFull?.meta?.eventContext?.badgeID?.default
        punch.punchEvent = PunchEventBuilder.build(
            userData.serviceCategoryCode, userData.eventNameCode, userData.associateOid,
            formatEntryDateTime(adjustedTime), actionCode
        )
        punch.buttonTitle = link?.title ?: userData.punchTitle
        return punch
    }

    /** Stores the punch for a later upload; it is refused while adding a punch is not allowed. */
    override suspend fun addPunch(clockPunch: ClockPunch, tokenAuth: MobileTokenManager?): PunchResponse {
        // The error message is the status set by that check, for example punch frequency exceeded.
        if (!isAddPunchAvailable()) {
            return PunchResponse.buildErrorResponse(addPunchAvailabilityStatus.msg)
        }
        val key = encryptionKey ?: return PunchResponse.buildErrorResponse("no encryption key")
        // A punch of another type is wrapped as a SelraTor so it can carry an id and a sync
        // status.
        val punch = clockPunch as? SelraTor ?: SelraTor(clockPunch)
        val bytes = ByteArrayOutputStream()
        // use closes the cipher stream before toByteArray reads the bytes.
        KeyedCipher.fromKey(key).encryptStream(bytes).use {
            it.write(punchGson.toJson(punch, ClockPunch::class.java).toByteArray())
        }
        val values = ContentValues()
        values.put(PunchContentProvider.COLUMN_PUNCH, bytes.toByteArray())
        insertSelraTor(values, punch)
        // A punch whose id is still zero or below after the insert is reported as DB_FAIL.
        if (punch.id <= 0) return PunchResponse.buildErrorResponse(SelraTorException.ErrorCode.DB_FAIL.name)
        // Updates the wait before the next punch and resets the pending-punch reminder after each
        // stored punch.
        refreshLastTimePunchTime()
        setNotificationAlarm()
        return PunchResponse.buildSuccessResponse()
    }

    override fun getPunches(): ArrayList<ClockPunch> {
        val punches = ArrayList<ClockPunch>()
        // Without a key nothing can be decrypted, so the result is an empty list.
        val key = encryptionKey ?: return punches
        context.contentResolver.query(
            PunchContentProvider.CONTENT_URI, PunchContentProvider.defaultProjection, null, null, null
        )?.use { cursor ->
            val wrapper = PunchCursorWrapper(cursor, key, punchGson)
            while (wrapper.moveToNext()) {
                // Rows the wrapper cannot decode come back null and are skipped.
                wrapper.getPunch()?.let { punches.add(it) }
            }
        }
        // Sorting oldest adjusted time first gives doPunchSync its upload order.
        punches.sortBy { it.serverAdjustedTime }
        return punches
    }

    fun getPunchesPendingSync(): List<ClockPunch> =
        getPunches().filter { (it as? SelraTor)?.status != SelraTor.STATUS_SYNC_COMPLETE }

    override fun getPunchCount(): Long =
        context.contentResolver.call(PunchContentProvider.CONTENT_URI, "getPunchCount", null, null)
            ?.getLong(PunchContentProvider.KEY_PUNCH_COUNT) ?: 0L

    override fun canRemovePunch(): Boolean = true

    override fun removePunch(clockPunch: ClockPunch): Boolean {
        // Only a stored SelraTor has a row id; anything else returns false without touching the
        // provider.
        val id = (clockPunch as? SelraTor)?.id ?: return false
        val uri = ContentUris.withAppendedId(PunchContentProvider.CONTENT_URI, id)
        return context.contentResolver.delete(uri, null, null) > 0
    }

    override fun getPunchJsonAsString(clockPunch: ClockPunch): String {
        val entryDateTime = formatEntryDateTime(clockPunch.serverAdjustedTime)
        return if (clockPunch is TransferPunch) {
            gson.toJson(OfflineTransferPost.generate(clockPunch, entryDateTime))
        } else {
            val userData = mUserData
            // A punch without a stored event gets one rebuilt from the current user data, with
            // empty strings where that data is missing.
            val event = clockPunch.punchEvent ?: PunchEventBuilder.build(
                userData?.serviceCategoryCode ?: "", userData?.eventNameCode ?: "",
                clockPunch.associateOid, entryDateTime, userData?.actionCodeValue ?: ""
            )
            gson.toJson(PunchFormatBuilder.build(event))
        }
    }

    suspend fun doPunchSync(tokenAuth: MobileTokenManager): OperationResult = doPunchSync(SCOPE, tokenAuth)

    /**
     * Uploads every waiting punch in the order it was made. A punch the server took, or already
     * holds, leaves the store; the others wait for the next sync. The result's message is the
     * sync status that populateSyncDialogTitle and populateSyncDialogMessage read. One sync runs at
     * a time, so a sync that waited finds only the punches still stored. A transfer goes to the
     * meta's transfer link.
     */
    suspend fun doPunchSync(scope: String, tokenAuth: MobileTokenManager): OperationResult = punchSync.withLock {
        val start = System.currentTimeMillis()
        val punches = getPunchesPendingSync()
        // Returns before any network use when nothing is pending.
        if (punches.isEmpty()) return OperationResult(true, SYNC_COMPLETE)
        val meta = getOfflineMetaObjectForLastLoggedInUser()
        val createUri = meta?.selraTorUserData?.punchCreateUri
        // A missing create URI or a missing token for the scope fails the whole sync before
        // anything is posted.
        if (createUri.isNullOrBlank() || !tokenAuth.hasTokenForScope(scope)) {
            return OperationResult(false, SYNC_FAILED)
        }
        var failed = 0
        var duplicates = 0
        for (punch in punches) {
            // meta cannot be null here, since createUri came from it.
            val url = buildApiUrl(if (punch is TransferPunch) meta!!.selraTorTransferData.transferCreateUri else createUri, tokenAuth)
            try {
                val headers = tokenAuth.getAuthorizationHeaders(scope).toMutableMap()
                val response = RESTResponse.fromResponse(
                    mADPNetworkManager.executeRequest(url, LOGTAG, headers, "POST", getPunchJsonAsString(punch))
                )
                val punchResponse = try {
                    gson.fromJson(response.body, PunchResponse::class.java)
                } catch (e: JsonSyntaxException) {
                    null
                }
                when {
                    // A 2xx status counts as accepted unless the body parses to a PunchResponse
                    // whose success() is false. A body that cannot be parsed still counts as
                    // accepted.
                    response.status in 200..299 && punchResponse?.success() != false -> removePunch(punch)
                    // HTTP 409 means the server already holds the punch, so it leaves the store
                    // and is counted as a duplicate.
                    response.status == 409 -> {
                        duplicates++
                        removePunch(punch)
                    }
                    else -> {
                        failed++
                        tokenAuth.handleTokenError(response.body, scope)
                    }
                }
                // Punch age is logged for every punch that got a response, whatever the outcome.
                offlineAnalytics?.logPunchAge((punch as? SelraTor)?.getAgeInMs() ?: 0)
            } catch (e: IOException) {
                Logger2.logger.error(LOGTAG, "punch upload failed", e)
                // A network error marks this punch failed, and the loop moves on to the next
                // punch.
                failed++
            }
        }
        offlineAnalytics?.logSyncCompleted(System.currentTimeMillis() - start, punches.size, failed)
        refreshLastTimePunchTime()
        // With 3 punches: 3 failures give sync-failed, 1 failure gives with-errors, and 0 failures
        // with 1 duplicate give with-duplicates.
        val status = when {
            failed == punches.size -> SYNC_FAILED
            failed > 0 -> SYNC_COMPLETE_WITH_ERRORS
            duplicates > 0 -> SYNC_COMPLETE_WITH_DUPLICATES
            else -> SYNC_COMPLETE
        }
        // The action is "offline-punch-event-type-" followed by the status, for example
        // "offline-punch-event-type-sync-complete".
        LocalBroadcastManager.getInstance(context).sendBroadcast(
            Intent(OFFLINE_PUNCH_BROADCAST_EVENT).putExtra("action", "offline-punch-event-type-$status")
        )
        // Duplicates still count as success; only failures make the result false.
        return OperationResult(failed == 0, status)
    }

    override fun shouldSyncPunches(tokenAuth: MobileTokenManager?): Boolean =
        getPunchCount() > 0 && tokenAuth?.hasTokenForScope(SCOPE) == true &&
            networkConnectivityManager.getNetworkStatus().connected

    /** Repeats the pending-punch reminder eight hours from now; a newer call replaces it. */
    fun setNotificationAlarm() {
        val intent = Intent(context, PunchBroadcastReceiver::class.java)
        // The fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent every
        // time, which AlarmManager treats as the same alarm.
        val pendingIntent = PendingIntent.getBroadcast(
            context, ALARM_REQUEST_CODE, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The eight hours are counted on device wall-clock time, and RTC_WAKEUP wakes the device
        // when they pass.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + REMINDER_DELAY, pendingIntent)
    }

    // endregion

    // region time

    override fun calcAdjustedTime(inTime: Long): Long {
        val userData = getUserData(mMultipositionSelectedWorkAssignment) ?: return 0
        // A return of zero means there is no usable reference; buildPunch and the availability
        // checks treat zero as a time they cannot use.
        if (userData.clockReferenceTime <= 0) return 0
        // The user data's offset is device time less reference time; the online form takes the reverse.
        return OnlinePunchManager.calcAdjustedTime(
            userData.clockReferenceTime, -userData.getDeviceOffsetTimeFromReferenceTime(), inTime
        )
    }

    override fun calcAdjustedDate(inDate: Date): Date = Date(calcAdjustedTime(inDate.time))

    /**
     * Falls back to the device's default zone while no user data is loaded.
     */
    override fun getUserTimeZone(): TimeZone =
        getUserData(mMultipositionSelectedWorkAssignment)?.getUserTimeZone() ?: TimeZone.getDefault()

    private fun formatEntryDateTime(time: Long): String {
        val formatted = SimpleDateFormat(TIME_FORMAT, Locale.US).apply { timeZone = getUserTimeZone() }.format(time)
        // Z formats the offset as "+0530", so inserting a colon before the last two characters
        // gives "+05:30"; "-0800" becomes "-08:00".
        return StringBuilder(formatted).insert(formatted.length - 2, ":").toString()
    }

    /** The device clock moved: the meta's reference no longer holds, so a fresh meta is needed. */
    override fun deviceTimeChanged() {
        // Only logs and re-runs the availability checks, which read the adjusted time again.
        Logger2.log(LOGTAG, "device time changed")
        updateAvailability()
    }

    override fun refreshLastTimePunchTime() {
        val newest = getPunches().maxOfOrNull { it.serverAdjustedTime } ?: 0L
        // For example, with the newest punch at T, a 60000 ms frequency and now at T+20000, the
        // wait is 40000 ms. The result is never negative, and 0 when no punches are stored.
        durationUntilNextPunch = if (newest == 0L) 0 else
            (newest + minPunchFrequencyTime - calcAdjustedTime(System.currentTimeMillis())).coerceAtLeast(0)
    }

    override fun getDurationUntilNextPunch(): Long = durationUntilNextPunch

    override fun setDurationUntilNextPunch(duration: Long) {
        durationUntilNextPunch = duration
    }

    /**
     * One second per stored punch, at least one second; 5 punches give 5000 ms.
     */
    override fun getPunchSyncDurationEstimate(): Long = DEFAULT_SYNC_ESTIMATE * getPunchCount().coerceAtLeast(1)

    override fun getPunchQueueExpireTime(): Long = punchQueueExpireTime

    override fun setPunchQueueExpireTime(value: Long) {
        punchQueueExpireTime = value
    }

    override fun getPunchFrequencyTime(): Long = minPunchFrequencyTime

    override fun setMinPunchFrequencyTime(minPunchFrequencyTime: Long) {
        this.minPunchFrequencyTime = minPunchFrequencyTime
    }

    // endregion

    // region availability

    /** Offline punching is open to the last associate whose meta is on the device. */
    override fun isAvailable(): Boolean {
        val oid = lastLoggedInUserAssociateOid
        // getUserData may load the meta from disk as a side effect of this check.
        availabilityStatus = if (oid == null || getUserData(mMultipositionSelectedWorkAssignment) == null) {
            SelraTorMessage.MISSING_META_DATA_FOR_USER
        } else {
            SelraTorMessage.OK
        }
        return availabilityStatus == SelraTorMessage.OK
    }

    override fun getAvailabilityStatus(): SelraTorMessage = availabilityStatus

    /**
     * The checks run in this order: availability, punch frequency, meta expiry, punches waiting
     * too long, then the device's automatic time.
     */
    override fun isAddPunchAvailable(): Boolean {
        addPunchAvailabilityStatus = if (!isAvailable()) {
            availabilityStatus
        } else {
            // An adjusted time of zero turns off both the frequency check and the queue-age check.
            val now = calcAdjustedTime(System.currentTimeMillis())
            val punches = getPunches()
            val newest = punches.maxOfOrNull { it.serverAdjustedTime } ?: 0L
            val oldest = punches.minOfOrNull { it.serverAdjustedTime } ?: 0L
            val metaAge = System.currentTimeMillis() - (mUserData?.metaDownloadTime ?: 0L)
            when {
                // With a 60000 ms frequency, a punch 30000 ms after the newest stored punch is
                // refused.
                now != 0L && newest != 0L && now - newest < minPunchFrequencyTime -> SelraTorMessage.PUNCH_FREQUENCY_EXCEEDED
                // A meta older than 30 days blocks punching until a new download.
                metaAge > DEFAULT_PUNCH_TEMPLATE_EXPIRE_TIME -> SelraTorMessage.EXPIRED_META_DATA_FOR_USER
                // The oldest waiting punch is compared with the queue expiry, 7 days by default,
                // so old unsynced punches block new ones.
                now != 0L && oldest != 0L && now - oldest > punchQueueExpireTime -> SelraTorMessage.PUNCHES_NEED_SYNC
                // The default of 1 lets punching through when the setting cannot be read; only an
                // explicit 0 blocks it.
                Settings.Global.getInt(context.contentResolver, Settings.Global.AUTO_TIME, 1) == 0 -> SelraTorMessage.AUTO_TIME_REQUIRED
                else -> SelraTorMessage.OK
            }
        }
        return addPunchAvailabilityStatus == SelraTorMessage.OK
    }

    override fun getAddPunchAvailabilityStatus(): SelraTorMessage = addPunchAvailabilityStatus

    override fun setAddPunchAvailabilityStatus(value: SelraTorMessage) {
        addPunchAvailabilityStatus = value
    }

    /** Checks availability every five seconds while the clock screen shows. */
    fun startRealTimeMonitors() {
        // A second call while the pulse runs does nothing, so only one runnable is ever posted.
        if (pulse != null) return
        val handler = Handler(Looper.getMainLooper())
        val runnable = object : Runnable {
            override fun run() {
                updateAvailability()
                // The runnable posts itself again after each run, until stopRealTimeMonitors
                // removes it.
                handler.postDelayed(this, PULSE_INTERVAL_TIME)
            }
        }
        pulseHandler = handler
        pulse = runnable
        handler.postDelayed(runnable, PULSE_INTERVAL_TIME)
        // Runs one check at once, without waiting for the first delay.
        updateAvailability()
    }

    fun stopRealTimeMonitors() {
        // Removing the posted callback stops the loop, because the runnable reposts only from
        // inside run.
        pulse?.let { pulseHandler?.removeCallbacks(it) }
        pulse = null
        pulseHandler = null
    }

    /** Tells the listeners of "offline-punch-broadcast-event" when either availability changes. */
    private fun updateAvailability() {
        // Both checks run on every call, but a broadcast goes out only for the value that changed
        // since the last call.
        val available = isAvailable()
        val addAvailable = isAddPunchAvailable()
        val broadcasts = LocalBroadcastManager.getInstance(context)
        if (available != lastAvailable) {
            lastAvailable = available
            broadcasts.sendBroadcast(
                Intent(OFFLINE_PUNCH_BROADCAST_EVENT).setType(EVENT_AVAILABILITY_CHANGED)
                    .putExtra("action", EVENT_AVAILABILITY_CHANGED).putExtra("isAvailable", available)
            )
        }
        if (addAvailable != lastAddPunchAvailable) {
            lastAddPunchAvailable = addAvailable
            broadcasts.sendBroadcast(
                Intent(OFFLINE_PUNCH_BROADCAST_EVENT).setType(EVENT_ADD_PUNCH_AVAILABILITY_CHANGED)
                    .putExtra("action", EVENT_ADD_PUNCH_AVAILABILITY_CHANGED).putExtra("isAvailable", addAvailable)
            )
        }
    }

    // endregion

    // region transfers, assignments, meta access

    override fun getMeta(associateOid: String, multipositionWorkerId: String?): String? =
        loadDecrypted(getMetaFile(associateOid, multipositionWorkerId)) as? String

    /**
     * The held meta is re-serialized with gson, not returned as the text that was downloaded.
     */
    override fun getMeta(): String? = mSelraTorMetaFull?.let { gson.toJson(it) }

    override fun haveMeta(associateOid: String, multipositionWorkerId: String?): Boolean =
        getMetaFile(associateOid, multipositionWorkerId).isFile

    override fun haveMetaForLastLoggedInUser(): Boolean =
        lastLoggedInUserAssociateOid?.let { haveMeta(it, mMultipositionSelectedWorkAssignment) } ?: false

    override suspend fun refreshMeta(tokenAuth: MobileTokenManager?): OperationResult {
        // With no associate the default result is returned. Otherwise the result is true whenever
        // a meta is held, even if this fetch stored nothing new.
        val oid = lastLoggedInUserAssociateOid ?: return OperationResult()
        getOfflineMetaDataFromServer(oid, tokenAuth, mMultipositionSelectedWorkAssignment)
        return OperationResult(mSelraTorMeta != null)
    }

    override suspend fun refreshRecentPunches(tokenAuth: MobileTokenManager?): Boolean {
        refreshLastTimePunchTime()
        return true
    }

    override suspend fun getTransferCodes(tokenAuth: MobileTokenManager?, actionIndex: Int?) {
        // Does nothing until a meta is held.
        val meta = mSelraTorMeta ?: return
        runAdditionalCodesDownload(meta, "", mMultipositionSelectedWorkAssignment ?: "", ".*")
    }

    override suspend fun getWorkActivity(tokenAuth: MobileTokenManager?, actionIndex: Int?) {
        val full = mSelraTorMetaFull ?: return
        runWorkActivity(full, lastLoggedInUserAssociateOid ?: return, mMultipositionSelectedWorkAssignment ?: "")
    }

    override fun getTransferTitle(defaultValue: String): String =
        mUserData?.transferTitle?.ifBlank { null } ?: defaultValue

    override fun getPunchButtonText(): String = mUserData?.punchTitle ?: ""

    override fun isClockTransferEnabled(): Boolean =
        mSelraTorMetaFull?.getPunchAction(clockOperationId, "transfer", "changework") != null

    override fun hasAdvancedClockOptions(vararg argValues: String): Boolean =
        mSelraTorMetaFull?.getPunchAction(clockOperationId, *argValues) != null

    override fun getCommentsData(actionIndex: Int?): AdvanceClockOptionsCommentsData? = null

    /** The override codes of the action (or of the transfer), for each override type that its transform lists. */
    override fun getEntryOverrideCodeItems(actionIndex: Int?): List<OneOf> {
        val full = mSelraTorMetaFull ?: return emptyList()
        val action = if (actionIndex != null) getPunchActions()[actionIndex] else full.getPunchAction(clockOperationId, "transfer", "changework")
        return action?.transform?.clockEntryEntryOverrideCodesOverrideTypeCode?.codeList?.listItems
            ?.mapNotNull { full.getAdvancedClockOptionsHref(action, it.codeValue) } ?: emptyList()
    }

    override fun getEntryOverrideCodeWorkTypeItems(actionIndex: Int?): List<ListItem> = emptyList()

    override fun getWorkAssignmentList(): MutableList<WorkAssignment>? = mMultipositionWorkAssignmentList

    override fun getSelectedMultipositionId(): String? = mMultipositionSelectedWorkAssignment

    override fun updateSelectedMultipositionId(id: String) {
        mMultipositionSelectedWorkAssignment = id
        // Dropping the held meta makes getUserData read the newly selected assignment's meta file.
        mSelraTorMeta = null
        getUserData(id)
    }

    override fun getRecentTransfers(): String? =
        loadDecrypted(File(getPunchTemplateDir(), OnlinePunchManager.RECENT_TRANSFERS_FILE)) as String?

    override fun haveRecentTransfers(): Boolean? = !getRecentTransfers().isNullOrBlank()

    override fun updateRecentTransfers(transferStr: String) {
        saveEncrypted(File(getPunchTemplateDir(), OnlinePunchManager.RECENT_TRANSFERS_FILE), transferStr)
    }

    override fun saveClockSessionAttributes(serverSession: ServerSession?) {
        // With a session, only a log line is written; nothing is stored.
        serverSession ?: return
        Logger2.log(LOGTAG, "clock session attributes saved")
    }

    override fun getHeaderField(): String = "scope"

    override fun getPunchTemplateDir(): File? = punchTemplateDir

    override fun setPunchTemplateDir(punchTemplateDir: File?) {
        this.punchTemplateDir = punchTemplateDir
    }

    /** Forgets the associate's meta; punches already stored stay for their upload. */
    override fun clearUserData() {
        // Meta file names all start with the associate's filename key, so this deletes the meta of
        // every assignment of that associate.
        lastLoggedInUserAssociateOid?.let { oid ->
            getPunchTemplateDir()?.listFiles()?.filter { it.name.startsWith(getValidFilenameForKey(oid, null)) }
                ?.forEach { it.delete() }
        }
        lastLoggedInUserAssociateOid = null
        // Deleting the manager data file means the next construction starts with no associate.
        getManagerDataFile().delete()
        mSelraTorMetaFull = null
        mSelraTorMeta = null
        mUserData = null
    }

    override fun wipeDataOnUserChange(associateOid: String) = wipeSelraTorIfUserChanged(associateOid)

    // endregion

    // region storage

    private fun getMetaFile(associateOid: String, multipositionWorkerId: String?): File =
        File(getPunchTemplateDir(), getValidFilenameForKey(associateOid, null) + "offlineMeta" + (multipositionWorkerId ?: ""))

    /**
     * Holds the serialized SelraTorManagerData, encrypted like the meta files.
     */
    private fun getManagerDataFile(): File = File(getPunchTemplateDir(), MANAGER_DATA_FILE)

    private fun loadSelraTorManagerData(): SelraTorManagerData? =
        loadDecrypted(getManagerDataFile()) as? SelraTorManagerData

    // endregion

    companion object {
        private const val LOGTAG = "SelraTorManager"
        /**
         * The token scope used for meta fetches, punch uploads and the shouldSyncPunches check.
         */
        private const val SCOPE = "mobile_clock"
        const val PREF_KEY_PUNCH_ENCR_KEY = "punch_encr_key"
        const val PREF_KEY_META_URL = "offline_punch_meta_url"
        const val OFFLINE_PUNCH_BROADCAST_EVENT = "offline-punch-broadcast-event"
        const val EVENT_AVAILABILITY_CHANGED = "offline-punch-event-type-availability-changed"
        const val EVENT_ADD_PUNCH_AVAILABILITY_CHANGED = "offline-punch-event-type-add-punch-availability-changed"
        /**
         * Status strings of doPunchSync; they also form the tail of the sync broadcast action.
         */
        const val SYNC_COMPLETE = "sync-complete"
        const val SYNC_COMPLETE_WITH_ERRORS = "sync-complete-with-errors"
        const val SYNC_COMPLETE_WITH_DUPLICATES = "sync-complete-with-duplicates"
        const val SYNC_FAILED = "sync-failed"
        const val PUNCH_NOTIFICATION_ID = 97970797
        private const val ALARM_REQUEST_CODE = 12345
        /** The id that PunchSyncJob cancels once no punch waits. */
        private const val PUNCH_SYNC_JOB_ID = 12346
        private const val META_FETCH_JOB_ID = 12347
        private val SYNC_INTERVAL_TIME = TimeUnit.HOURS.toMillis(1)
        private const val TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ"
        private const val MANAGER_DATA_FILE = "info"
        private const val MULTIPOSITION_FILE = "multiposition"
        /**
         * The schedule map key used when a schedule is fetched without an assignment id.
         */
        private const val DEFAULT_WORK_ASSIGNMENT_ID = "0"
        private const val EZLM_SOR = "EZLM"
        private const val WFM_SOR = "Enterprise eTIME"
        private val REMINDER_DELAY = TimeUnit.HOURS.toMillis(8)
        private val PULSE_INTERVAL_TIME = TimeUnit.SECONDS.toMillis(5)
        private val DEFAULT_SYNC_ESTIMATE = TimeUnit.SECONDS.toMillis(1)
        /**
         * The stale time triggers a new download, while the expire time blocks punching outright.
         */
        val DEFAULT_PUNCH_TEMPLATE_STALE_TIME = TimeUnit.HOURS.toMillis(24)
        val DEFAULT_PUNCH_TEMPLATE_EXPIRE_TIME = TimeUnit.DAYS.toMillis(30)
        /**
         * The queue expiry can be changed through setPunchQueueExpireTime, and the frequency
         * through the meta or setMinPunchFrequencyTime.
         */
        val DEFAULT_PUNCH_QUEUE_EXPIRE_TIME = TimeUnit.DAYS.toMillis(7)
        val DEFAULT_MIN_PUNCH_FREQUENCY_TIME = TimeUnit.MINUTES.toMillis(1)

        /** The title of the dialog that tells how a sync ended. */
        fun populateSyncDialogTitle(status: String, localizationManager: LocalizationManager): String =
            if (status == SYNC_COMPLETE || status == SYNC_COMPLETE_WITH_DUPLICATES) {
                // A sync that ended with duplicates still gets the completion title.
                localizationManager.getResourceString("AND_offline_punch_sync_complete_title", ColorIds.offline_punch_sync_complete_title)
            } else {
                localizationManager.getResourceString("AND_offline_punch_sync_error_title", ColorIds.offline_punch_sync_error_title)
            }

        /** The message of the dialog that tells how a sync ended. */
        fun populateSyncDialogMessage(status: String, localizationManager: LocalizationManager): String =
            when (status) {
                SYNC_COMPLETE -> localizationManager.getResourceString("AND_offline_punch_sync_complete", ColorIds.offline_punch_sync_complete)
                SYNC_COMPLETE_WITH_DUPLICATES -> localizationManager.getResourceString("AND_offline_punch_sync_complete_duplicates", ColorIds.offline_punch_sync_complete_duplicates)
                SYNC_COMPLETE_WITH_ERRORS -> localizationManager.getResourceString("AND_offline_punch_sync_complete_errors", ColorIds.offline_punch_sync_complete_errors)
                else -> localizationManager.getResourceString("AND_offline_punch_sync_failed", ColorIds.offline_punch_sync_failed)
            }
    }
}

/** Loads the details of one work assignment: its own meta. */
internal suspend fun loadWorkAssignmentDetails(
    manager: SelraTorManager, associateOID: String, tokenAuth: MobileTokenManager, itemId: String
) = manager.initializeOfflineMetaData(associateOID, tokenAuth, itemId)

/** Loads the schedule of one work assignment. */
internal suspend fun loadEmployeeSchedule(
    manager: SelraTorManager, associateOID: String, tokenAuth: MobileTokenManager, itemId: String
) = manager.initializeEmployeeScheduleData(associateOID, tokenAuth, itemId)

/** Fetches the associate's meta again. */
internal suspend fun refreshSelraTorData(manager: SelraTorManager, associateOID: String) =
    manager.initializeOfflineMetaDataByOid(associateOID)

/** Loads the time settings and the schedule the clock model names for the associate. */
internal suspend fun initializeAssociateData(
    manager: SelraTorManager, associateOID: String, tokenAuth: MobileTokenManager?
) {
    // Without a token, neither time settings nor a schedule are loaded.
    tokenAuth ?: return
    manager.getTimeSettingsConfiguration(tokenAuth)
    if (manager.mInitializedWithClockModel?.employeeScheduleAPI != null) {
        manager.initializeEmployeeSchedule(associateOID, tokenAuth)
    }
}
