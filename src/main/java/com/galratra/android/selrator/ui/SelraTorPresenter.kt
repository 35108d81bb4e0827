package com.galratra.android.selrator.ui

import app.aim.OlpMigrationManager
import app.analytics.AnalyticsManager
import android.location.Location
import android.os.Handler
import com.galratra.android.FeatureManager
import com.galratra.android.StringResource
import com.galratra.android.auth.AuthManager
import com.galratra.android.biometric.BiometricEventTracker
import com.galratra.android.biometric.BiometricException
import com.galratra.android.biometric.BiometricManager
import com.galratra.android.networking.tokenauth.MobileTokenManager
import com.galratra.android.selrator.SelraTorOption
import com.galratra.android.selrator.SelraTorDataSource
import com.galratra.android.selrator.SelraTorMessage
import com.galratra.android.selrator.SelraTorNavigator
import com.galratra.android.selrator.SelraTorView
import com.galratra.android.selrator.PunchManager
import com.galratra.android.selrator.PunchRestrictionHelper
import com.galratra.android.selrator.TimeRequestManager
import com.galratra.android.selrator.model.AdvancedClockPunch
import com.galratra.android.selrator.model.ClockPunch
import com.galratra.android.selrator.model.CodeValueType
import com.galratra.android.selrator.model.GeoFenceBoundaryDetail
import com.galratra.android.selrator.model.LastClockEntry
import com.galratra.android.selrator.model.LinkType
import com.galratra.android.selrator.model.SelraTorException
import com.galratra.android.selrator.model.SelraTorManager
import com.galratra.android.selrator.model.SelraTorMetaFull
import com.galratra.android.selrator.model.ProcessMessage
import com.galratra.android.selrator.model.PunchActionWithTransform
import com.galratra.android.selrator.model.PunchButton
import com.galratra.android.selrator.model.PunchClockEntry
import com.galratra.android.selrator.model.PunchData
import com.galratra.android.selrator.model.PunchEvent
import com.galratra.android.selrator.model.PunchEventContext
import com.galratra.android.selrator.model.PunchResponse
import com.galratra.android.selrator.model.PunchTransform
import com.galratra.android.selrator.model.Recents
import com.galratra.android.selrator.model.RetractionPunch
import com.galratra.android.selrator.model.TransferPunch
import com.galratra.android.selrator.model.WorkAssignment
import com.galratra.android.session.SessionManager
import com.galratra.android.sso.ADPNativeSSOManager
import location.ConnectivityState
import app.featureflags.FeatureFlagManager
import app.location.GeofenceMapFactory
import app.location.LocationChangeListener
import app.location.LocationTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.localization.LocalizationManager
import logging.Logger2
import app.prefs.SplitSharedPreferences
import app.analytics.clock.QuickClockAnalytics
import quickclock.SyncAnalytics
import analytics2.AnalyticsTracker
import util.StringUtils
import app.deeplink.PreferenceHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Presenter behind the SelraTorView contract; all collaborators come in through the constructor.
 * punchManager is the source of actions, meta, mode and pending punches, locationTracker supplies
 * fixes and boundary detail, and the three internal members can be reached by other code in the
 * same module.
 */
class SelraTorPresenter(
    internal val punchManager: PunchManager,
    private val analyticsManager: AnalyticsManager,
    private val mobileAnalytics: AnalyticsTracker,
    internal val localizationManager: LocalizationManager,
    private val ssoManager: ADPNativeSSOManager,
    private val sessionManager: SessionManager,
    private val biometricManager: BiometricManager,
    private val selraTorModel: SelraTorDataSource,
    private val handler: Handler,
    private val sharedPreferences: SplitSharedPreferences,
    private val quickClockAnalytics: QuickClockAnalytics,
    private val locationTracker: LocationTracker,
    private val aimSdkHelper: OlpMigrationManager,
    internal val timeManager: TimeRequestManager,
    private val featureFlagManager: FeatureFlagManager,
    private val featureManager: FeatureManager,
    private val authManager: AuthManager
) : SelraTorView {

    companion object {
        private const val TAG = "SelraTorPresenter"

        private const val LOCATION_UPDATE_DISTANCE: Float = 0.0f  // this field reflects the update distance in meters

        /**
         * 2 × 1000 × 1 = 2000, so location updates are requested about every two seconds;
         * startLocationTracking passes it together with a zero update distance.
         */
        private const val UPDATE_FASTEST_LOCATION: Long = 2 * 1000 * 1 // this field reflects the interval of location requests in milliseconds

        /**
         * Creates a new SimpleDateFormat on each call, so the ticker, scheduleSync and
         * updateClockDisplay share no formatter object between threads. Month and day names come
         * from the default Locale, while the clock fields follow tz, which callers take from
         * punchManager.getUserTimeZone().
         */
        fun formatDate(format: String, tz: TimeZone, date: Long): String {
            val sdf = SimpleDateFormat(format, Locale.getDefault())
            sdf.timeZone = tz
            return sdf.format(date)
        }
    }

    /**
     * Set by subscribe and cleared by unsubscribe; every UI call goes through ?., so calls made
     * while no view is attached do nothing, and the clock ticker loop ends once this becomes null.
     */
    internal var view: SelraTorNavigator? = null
    /**
     * Latest geofence result, written only by the location listener and read by createPunchButton,
     * geofenceStatusText and punchManager.buildPunch; null until the first fix is processed, which
     * keeps isInGeofencedArea false.
     */
    private var boundaryDetail: GeoFenceBoundaryDetail? = null
    /**
     * Non-null exactly while a listener is registered with locationTracker; startLocationTracking
     * registers only when it is null, and unsubscribe removes the listener and clears it, so
     * repeated subscribe calls do not stack listeners.
     */
    private var locationListener: LocationChangeListener? = null
    /**
     * Set to true by buildPunchButtons as soon as any action has defaultIndicator == false; no
     * shown code sets it back to false. Together with isPunchUiReady it decides whether an
     * action's defaultIndicator controls button visibility.
     */
    private var hasDefaultPunchAction: Boolean = false
    private var isPunchUiReady: Boolean = false
    /**
     * Loop flag for the online branch of pollPunchState; processClockPunch sets it before polling
     * and onPunchComplete clears it to end the loop.
     */
    private var isPolling: Boolean = true

    /**
     * A var because unsubscribe cancels it and a cancelled scope no longer starts coroutines, so
     * subscribe swaps in a new one. SupervisorJob keeps one failing child from cancelling its
     * siblings, and the work runs on the Default dispatcher, so UI calls must switch to Main.
     */
    private var scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Main-thread scope that no shown code cancels; it runs the clock ticker, sync dialogs and the
     * delayed button refresh, so these can outlive an unsubscribe.
     */
    private val mainScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Cached buttons, one per punch action in punchManager.punchActions order;
     * isPunchActionAvailable indexes into it directly, so it must be rebuilt whenever the actions
     * change.
     */
    private var punchButtons: MutableList<PunchButton> = ArrayList()
    /**
     * True while a delayed refresh is pending in refreshPunchButtons, so that at most one
     * wait-period timer runs at a time.
     */
    private val isTimerScheduled = AtomicBoolean(false)

    /**
     * Single-entry gate for punch clicks: handlePunchClick flips it from true to false and ignores
     * a click if it is already false, and each completing path sets it back to true, as
     * onPunchComplete does.
     */
    private val isPunchClickEnabled = AtomicBoolean(true)
    /**
     * Same kind of single-entry gate for retraction in refreshPunchData; the coroutine clears it
     * after the refresh finishes.
     */
    private val isRetracting = AtomicBoolean(false)
    private val biometricErrorReporter = BiometricEventTracker(analyticsManager)

    override fun subscribe(view: SelraTorNavigator) {
        // Order matters: the scope is recreated before anything launches on it, and the view is
        // stored before startClockTicker, whose loop checks view != null and would otherwise exit
        // at once.
        Logger2.debug(TAG, "subscribe() ...")
        var ageOfLastLocationUpdateMs: Long? = null
        // The previous scope may have been cancelled by unsubscribe, and launches on a cancelled
        // scope never run.
        scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
        this.view = view
        startClockTicker()
        refreshPunchButtons()
        checkFirstTimeQuickClock()
        checkTokenDisabled()
        if (punchManager.isOnlineMode()) {
            quickClockAnalytics.logScreenOpened(
                punchManager.getSor(),
                punchManager.getSorVersion()
            )
        }
        // shouldShowGeofenceMap is evaluated first and acts on the view (warnings, map data,
        // navigation); isTrackingAllowed is consulted only when it returns false.
        if (shouldShowGeofenceMap() || isTrackingAllowed()) {
            if (this.view?.isLocationServiceEnabled() == true) {
                val currentLocation = locationTracker.getLastLocation()
                val accuracy: Double? = currentLocation?.accuracy?.toDouble()
                val pinPunchStatus = punchManager.getLocationRequirement().name

                if (currentLocation != null) {
                    // Age of the cached fix: for example, a fix stamped 7,000 ms before now gives
                    // 7000. With no cached fix the value stays null and the toString() below sends
                    // the text "null".
                    ageOfLastLocationUpdateMs =
                        System.currentTimeMillis() - currentLocation.time
                }

                quickClockAnalytics.logGeolocationStatus(
                    pinPunchStatus,
                    accuracy,
                    ageOfLastLocationUpdateMs.toString(),
                    if (shouldShowGeofenceMap()) geofenceStatusText() else "",
                    punchManager.getSor(),
                    punchManager.getSorVersion()
                )
                // Starts tracking only once per listener lifetime, because startLocationTracking
                // returns early while locationListener is set.
                startLocationTracking(isTrackingAllowed())
            } else {
                // With location services off no map will arrive, so the map is marked loaded and
                // the screen does not wait for one.
                this.view?.setMapLoaded(true)
            }
        }
    }

    override fun unsubscribe() {
        Logger2.debug(TAG, "unsubscribe() ...")
        // Cancelling first stops pending retraction, consent and transfer coroutines before the
        // view they would update is cleared; mainScope jobs are not cancelled here.
        scope.cancel()
        punchManager.onPause()
        // Clearing the view also stops startClockTicker at its next one-second check.
        view = null
        ssoManager.setFingerprintPromptActive(false)
        if (punchManager.isOnlineMode()) {
            quickClockAnalytics.logScreenDismissed(punchManager.getSor(), punchManager.getSorVersion())
        }
        // Copied into a local val so that the nullable var can be passed as a non-null listener.
        val listener = locationListener
        if (listener != null) {
            locationTracker.removeLocationUpdates(listener)
            locationListener = null
        }
    }

    /**
     * Syncs offline saved punches, using the given token scope when one is passed
     */
    fun syncPunches(scopeName: String?, tokenManager: MobileTokenManager?) {
        // tokenManager is not read; only scopeName decides which PunchManager sync call is made.
        Logger2.debug(TAG, "syncPunches()")
        // Runs only when punchManager reports punches waiting to sync; otherwise nothing is shown
        // and the activity stays open.
        if (punchManager.shouldSyncPunches()) {
            mainScope.launch {
                try {
                    Logger2.debug(TAG, "syncPunches() - Syncing Punches")
                    view?.showStatusMessage(
                        localizationManager.getLocalizedString("AND_offline_punch_syncing_msg", StringResource.selraTorSyncingMsg),
                        false
                    )
                    // A non-null scopeName syncs with that token scope, otherwise a plain sync is
                    // done; a null result message becomes "", which the SelraTorManager dialog
                    // builders then map to a title and a message.
                    val returnValue = if (scopeName != null) {
                        (punchManager.doPunchSyncForScope(scopeName).getMessage() ?: "")
                    } else {
                        (punchManager.doPunchSync().getMessage() ?: "")
                    }
                    val dialogTitle = SelraTorManager.populateSyncDialogTitle(returnValue, localizationManager)
                    val dialogMessage = SelraTorManager.populateSyncDialogMessage(returnValue, localizationManager)
                    val okLabel = localizationManager.getLocalizedString("AND_ok", StringResource.ok)
                    view?.showInfoMessage(dialogTitle, dialogMessage, okLabel, false)
                } catch (e: Exception) {
                    Logger2.error(TAG, "Shouldn't be here! Punch sync from Presenter emitted an error!", e)
                } finally {
                    // Runs after success and after a caught exception alike, so the screen closes
                    // once any sync attempt ends.
                    view?.finishActivity()
                }
            }
        }
    }

    /**
     * Returns whether offline punching is available
     */
    override fun isSelraTorAvailable(): Boolean {
        // Delegates to punchManager, so offline punching is reported as available exactly when it
        // says so.
        return punchManager.isSelraTorAvailable()
    }

    override fun setQuickPunchEnabled(enabled: Boolean) {
        // Checks overall availability first; any status other than OK raises an alert with relogin
        // requested and skips the button update.
        val availabilityStatus = punchManager.getAvailabilityStatus()
        if (availabilityStatus.id != SelraTorMessage.OK.id) {
            showLocalizedAlert(
                availabilityStatus.titleLocalizationKey,
                availabilityStatus.defaultTitleId,
                availabilityStatus.msgLocalizationKey,
                availabilityStatus.defaultMsgId,
                true
            )
            return
        }
        val addPunchAvailabilityStatus = punchManager.getAddPunchAvailabilityStatus()
        // Only a punch-frequency status, and only when quick punch is being turned off, produces a
        // second alert, without relogin; other non-OK add-punch statuses fall through to the
        // availability refresh silently.
        if (addPunchAvailabilityStatus.id != SelraTorMessage.OK.id &&
            !enabled &&
            addPunchAvailabilityStatus.id == SelraTorMessage.PUNCH_FREQUENCY_EXCEEDED.id
        ) {
            showLocalizedAlert(
                addPunchAvailabilityStatus.titleLocalizationKey,
                addPunchAvailabilityStatus.defaultTitleId,
                addPunchAvailabilityStatus.msgLocalizationKey,
                addPunchAvailabilityStatus.defaultMsgId,
                false
            )
        }
        view?.updateButtonAvailability()
    }

    override fun formatPunchMessage(localizationKey: String, defaultValue: Int): String {
        return localizationManager.getLocalizedString(localizationKey, defaultValue)
    }

    override fun isAdvancedOptionsEnabled(): Boolean {
        // The result is true only for an OFFLINE manager that has stored punches and location
        // tracking on. After that: a mobile_clock token gives true; without one, SSO users get
        // their fingerprint setting and others need both fingerprint auth enabled and stored
        // biometric credentials. Example: offline, 2 punches, tracking on, no token, non-SSO,
        // fingerprint enabled but no credentials gives false.
        val userID = PreferenceHelper.getUserId(sharedPreferences)
        var quickPunchActive = false
        if (punchManager.punchManagerType == ConnectivityState.OFFLINE &&
            punchManager.getPunchCount() > 0 &&
            punchManager.isLocationTracking()
        ) {
            val tokenAuthManager = punchManager.mTokenAuth
            if (tokenAuthManager == null || !tokenAuthManager.hasTokenForScope("mobile_clock")) {
                if (authManager.isSsoLogin()) {
                    return ssoManager.isFingerprintEnabled(userID)
                }
                if (!PreferenceHelper.isFingerprintAuthEnabled(userID, sharedPreferences) ||
                    !biometricManager.hasStoredCredentials(userID)
                ) {
                    return quickPunchActive
                }
            }
            quickPunchActive = true
        }
        return quickPunchActive
    }

    override fun isSyncRequired(): Boolean {
        return punchManager.shouldSyncPunches()
    }

    override fun getSorVersionText(): String {
        return StringUtils.toStringOrEmpty(punchManager.getSorVersion())
    }

    override fun clearPunchState() {
        // Starts the offline manager's real-time monitors; startPunchSync stops them, so the two
        // calls are expected to come in pairs.
        if (punchManager.isOfflineMode()) {
            Logger2.debug(TAG, "Punch Dialog pulse begins...")
            punchManager.getSelraTorManager().startRealTimeMonitors()
        }
    }

    /**
     * Retracts the last clock entry, using the arguments of its retract link.
     */
    override fun refreshPunchData() {
        // The else branch below is reached whenever a retraction is already running, because the
        // compare-and-set fails while isRetracting is true.
        if (isRetracting.compareAndSet(false, true)) {
            // With no last entry the flag is released at once, so later retractions are not
            // blocked.
            val lastClockEntry = getLastClockEntry() ?: run {
                isRetracting.set(false)
                return
            }

            val entryDate = StringUtils.toStringOrEmpty(lastClockEntry.entryDateTime)

            // Entry ID, associate OID and badge ID are taken from the payload arguments of the
            // entry's retract link; a missing link or argument leaves the value null.
            val entryIdValue = argumentFor(
                lastClockEntry.links,
                "/events/data/transform/clockEntry/entryID"
            )

            val clockEntry = PunchClockEntry(entryDate, entryIdValue)
            val transform = PunchTransform(clockEntry)

            val associateOID = argumentFor(
                lastClockEntry.links,
                "/events/data/eventContext/associateOID"
            )
            // The work assignment comes from the active meta's default, not from the retract link.
            val workAssignmentId = punchManager.getActiveMeta()?.meta?.eventContext?.workAssignmentID?.default
            val badgeId = argumentFor(
                lastClockEntry.links,
                "/events/data/eventContext/badgeID"
            )

            val eventContext = PunchEventContext(associateOID, workAssignmentId, badgeId)
            val punchData = PunchData(eventContext, transform)
            // The event is tagged "time" / "clock.punch", and the retraction travels as an
            // ordinary punch event that carries the clock entry transform.
            val punchTimeCode = CodeValueType("time")
            val punchNameCode = CodeValueType("clock.punch")
            val event = PunchEvent(punchTimeCode, punchNameCode, punchData)
            val retractionPunch = RetractionPunch(punchEvent = event)

            try {
                // The launch returns at once, so the catch below covers only failures in starting
                // the coroutine, not errors raised by addRetractionPunch inside it.
                scope.launch {
                    val updatedTimeCardResponse = punchManager.addRetractionPunch(retractionPunch)
                    if (updatedTimeCardResponse.success()) {
                        Logger2.debug(TAG, "punch retracted successfully")
                        // A successful retraction clears the wait period, so createPunchButton no
                        // longer blocks punching on getDurationUntilNextPunch.
                        punchManager.setDurationUntilNextPunch(0L)
                    }
                    // The meta is refreshed before the buttons are rebuilt, so the buttons reflect
                    // the entry state after the retraction.
                    refreshLastClockEntry()
                    refreshPunchButtons()
                    // The map refresh is moved to Main because this coroutine runs on the Default
                    // dispatcher.
                    getScope().launch(Dispatchers.Main) {
                        view?.refreshMap()
                    }
                    isRetracting.set(false)
                }
            } catch (e: Exception) {
                Logger2.error(TAG, "retractPunch() - Error retracting punch.", e)
                isRetracting.set(false)
            }
        } else {
            Logger2.warning(TAG, "retractPunch() - No last clock entry found.")
        }
    }

    private fun argumentFor(links: List<LinkType>?, path: String): String? {
        // Returns the value of the first argument whose path matches, on the first link with ID
        // "clock-entry.retract"; null when there is no such link, no arguments or no match.
        val retractLink = links?.firstOrNull { it.linkID == "clock-entry.retract" } ?: return null
        return retractLink.payLoadArguments?.firstOrNull { it.argumentPath == path }?.argumentValue
    }

    override fun getPunchHistory(): List<*> {
        return punchManager.getPunches()
    }

    override fun resetPunchState() {
        syncPunches(null, null)
    }

    suspend fun pollPunchState() {
        // Offline, one local animation is shown and the function returns; the loop below is for
        // online punches only.
        if (punchManager.isOfflineMode()) {
            val activeView = view ?: return
            activeView.animatePunch()
            return
        }

        // Repeats the online animation until isPolling turns false, which onPunchComplete does
        // after the punch response arrives; the loop body never suspends.
        while (isPolling) {
            val activeView = view
            if (activeView != null) {
                activeView.animateOnlinePunch()
            }
        }
    }

    /**
     * Builds the button state for the punch action at the given index
     */
    fun createPunchButton(actionIndex: Int, punchAction: PunchActionWithTransform): PunchButton {
        // isInGeofencedArea needs a non-null boundaryDetail, isInBoundary() true, the user inside
        // the boundary and an unmocked location. Example: detail present and inside but mocked
        // gives false, so a geofenced action turns unavailable.
        val punchButton = PunchButton()
        val isActionGeofenced = isActionGeofenced(punchAction)
        val enabled: Boolean = isTrackingAllowed() && view?.isLocationServiceEnabled() == true
        val availablePunchSelected = punchAction.action?.operationID == "clockOffline.punch"

        val detail = boundaryDetail
        val isInGeofencedArea = (if (detail != null) {
            isInBoundary() && detail.isUserInBoundary && !detail.mockedLocationData
        } else {
            isInBoundary()
        }) && boundaryDetail != null
        // Baseline: the manager must allow adding, no wait may remain, and a geofenced action must
        // also be inside the area.
        var isAvailable =
            punchManager.isAddPunchAvailable() && getDurationUntilNextPunch() == 0L && (isInGeofencedArea || !isActionGeofenced)

        if (punchManager.isLocationTracking() && isTrackingAllowed()) {
            // && binds tighter than ||, so this reads (last location known and action not
            // geofenced) or (inside the area and action geofenced). Example: a non-geofenced
            // action with no known location is unavailable when tracking is on, even though the
            // baseline above would allow it.
            val allowed = punchManager.isLastKnownLocationAvailable() && !isActionGeofenced || isInGeofencedArea && isActionGeofenced
            isAvailable = punchManager.isAddPunchAvailable() && getDurationUntilNextPunch() == 0L && allowed
        }

        //PunchLocationOptions - this is for WFM SOR only.
        if (punchManager.isOfflineMode() && punchManager.getSelraTorManager().isWFMSor()) {
            // For the offline WFM source, any data transform whose punchLocationOptions.optional
            // is false disables every button; checkTokenDisabled raises its alert on the same
            // condition.
            punchManager.getActiveMeta()?.meta?.dataTransforms?.let { dataTransforms ->
                for (dataTransform in dataTransforms) {
                    if (dataTransform.punchLocationOptions?.optional == false) {
                        isAvailable = false
                    }
                }
            }
        }

        // A button that is still available is finally tied to the view's location-service state
        // whenever tracking is on or the action is geofenced in the active meta; with no view it
        // becomes unavailable.
        val geofencedActionAvailable = punchManager.getActiveMeta()?.let { punchAction.isActionGeofenced(it) } ?: false
        if (isAvailable && (isTrackingAllowed() || geofencedActionAvailable)) {
            isAvailable = view?.isLocationServiceEnabled() ?: false
        }

        punchButton.actionIndex = actionIndex

        punchButton.transferAction = punchAction.isActionTransfer()
        val defaultTitle = localizationManager.getLocalizedString(
            "AND_offline_punch_summary_title",
            StringResource.selraTorSummaryTitle
        )
        // The title comes from the first action link whose href starts with the clock href
        // pattern; otherwise the localized summary title is used.
        punchButton.title = 
            punchAction.action?.links?.firstOrNull { it.href?.startsWith(punchManager.getClockHrefPattern()) == true }?.title
                ?: defaultTitle
        
        // Visible by default. Online, when the action carries a defaultIndicator and either no
        // default-flagged action exists yet or the UI is not ready, visibility follows that
        // indicator; offline it is ignored.
        var actionVisible = true
        val defaultIndicator = punchAction.action?.defaultIndicator
        if (!punchManager.isOfflineMode() &&
            (!hasDefaultPunchAction || !isPunchUiReady) &&
            defaultIndicator != null
        ) {
            actionVisible = defaultIndicator
        }

        punchButton.visible = actionVisible
        // The offline "punch" action is hidden when the active meta asks to hide the legacy punch
        // button, overriding the visibility chosen above.
        if (availablePunchSelected && punchAction.actionHasArgumentValue("punch")) {
            if (punchManager.getActiveMeta()?.hideLegacyPunchButton() == true) {
                punchButton.visible = false
            }
        }
        punchButton.availabile = isAvailable
        punchButton.isGeofenced = isActionGeofenced
        punchButton.isInGeofencedArea = isInGeofencedArea
        punchButton.isLocationTrackingEnabled = enabled
        // A geofenced action outside the area gets an accessibility description made of its title
        // followed by the localized need-location text.
        if (isActionGeofenced && !isInGeofencedArea) {
            val appendText = localizationManager.getLocalizedString(
                "AND_offline_punch_need_location",
                StringResource.selraTorNeedLocation
            )
            punchButton.contentDescription = "${punchButton.title}, $appendText"
        }

        val firstLink = punchAction.action?.links?.firstOrNull()
        // The action code is read from the first link's argument at the actionCode codeValue path,
        // falling back to that link's first argument when no such path exists.
        var actionCodeValue: String? = firstLink?.payLoadArguments?.firstOrNull { argument ->
            argument.argumentPath == "/events/data/transform/clockEntry/actionCode/codeValue"
        }?.argumentValue
        if (actionCodeValue == null) {
            actionCodeValue = firstLink?.payLoadArguments?.firstOrNull()?.argumentValue
        }
        // The code is exposed on the button only under the WFM feature flag; otherwise it is set
        // to "" even though a code was found.
        if (featureFlagManager.isFeatureEnabled("platform-quickclock-wfm") && actionCodeValue != null) {
            punchButton.actionCodeValue = actionCodeValue
        } else {
            punchButton.actionCodeValue = ""
        }

        // hasAdvancedClockOptions is set only when an active punch manager exists and a code was
        // found; otherwise PunchButton's own default stays in place.
        val advancedClockOptions = punchManager.getActivePunchManager()
        if (advancedClockOptions != null && actionCodeValue != null) {
            punchButton.hasAdvancedClockOptions = advancedClockOptions.hasAdvancedClockOptions(actionCodeValue)
        }

        return punchButton
    }

    /**
     * True when location is enabled, the user has geofence actions and location permission is granted
     */
    fun isInBoundary(): Boolean {
        // Does not read boundaryDetail; it only checks that tracking is possible, and the actual
        // inside/outside test is made in createPunchButton.
        return if (!locationTracker.isLocationEnabled() || !punchManager.hasGeofencedAction()) {
            false
        } else {
            view?.isLocationServiceEnabled() ?: false
        }
    }

    /**
     * Returns whether the PunchButton at the specified index is currently available for punching
     */
    fun isPunchActionAvailable(actionIndex: Int): Boolean {
        // actionIndex must be a valid position in the cached punchButtons, because the lookup
        // happens before any check and an out-of-range index throws.
        val punchButton = punchButtons[actionIndex]
        if (!punchManager.isAddPunchAvailable()) {
            Logger2.debug(
                TAG,
                "checkPunchClick() - isAddPunchAvailable: " + punchManager.isAddPunchAvailable()
            )
            // Only an offline manager explains the refusal with an alert; online the click just
            // fails quietly.
            if (punchManager.punchManagerType == ConnectivityState.OFFLINE) {
                val punchStatus = punchManager.getAddPunchAvailabilityStatus()
                showLocalizedAlert(
                    punchStatus.titleLocalizationKey,
                    punchStatus.defaultTitleId,
                    punchStatus.msgLocalizationKey,
                    punchStatus.defaultMsgId,
                    false
                )
            }
            Logger2.debug(TAG, "checkPunchClick(), returning false")
            return false
        }
        // Otherwise the answer is the availability computed at the last rebuild, not a fresh
        // evaluation.
        return punchButton.availabile
    }

    override fun startPunchSync() {
        if (punchManager.isOfflineMode()) {
            // Stops the offline real-time monitors started by clearPunchState.
            Logger2.debug(TAG, "pulse stops...")
            punchManager.getSelraTorManager().stopRealTimeMonitors()
        }
    }

    override fun isWaitPeriodActive(): Boolean {
        // The wait period is treated as active exactly when the manager is offline.
        return punchManager.isOfflineMode()
    }

    suspend fun updatePunchStatus(showRedXErrorAnimation: Boolean, autoDismiss: Boolean) {
        // Offline punches skip all of this; pollPunchState handled their animation.
        if (!punchManager.isOnlineMode()) {
            return
        }
        // onPunchComplete passes the response's success as autoDismiss. Failure with the red X
        // shows only the bounce-X animation and leaves the buttons as they are; failure without it
        // only rebuilds the buttons; success replays the online animation, fades out and rebuilds.
        if (showRedXErrorAnimation) {
            val activeView = view ?: return
            activeView.animatePunchPartTwoBounceXMark()
            return
        }

        if (!autoDismiss) {
            refreshPunchButtons()
            return
        }

        view?.animateOnlinePunch()
        view?.animatePunchPartThreeFadeOut(true)
        refreshPunchButtons()
    }

    /**
     * Returns the time until the next punch can be registered, in milliseconds
     */
    override fun getDurationUntilNextPunch(): Long {
        // 0 means no wait remains; createPunchButton treats any other value as blocking, and
        // refreshPunchButtons schedules a one-time refresh after this many milliseconds.
        return punchManager.durationUntilNextPunch
    }

    override fun getUserTimeZone(): TimeZone {
        return punchManager.getUserTimeZone()
    }

    fun getLastClockEntry(): LastClockEntry? {
        return punchManager.nextPunch
    }

    /**
     * Refreshes the punch log and the clock display
     */
    override fun scheduleSync() {
        // A server-adjusted time of zero or less is taken as an unusable clock, so an error alert
        // is shown and neither the log nor the view is updated.
        val pnEffectiveDate = punchManager.calcAdjustedTime(System.currentTimeMillis())
        if (pnEffectiveDate <= 0) {
            showPunchError()
            return
        }
        val punches = punchManager.getPunches()
        // The let binds the view once, although the nested location checks read the field again.
        view?.let {
            it.setClockPunches(punches)
            it.onDateChanged(
                formatDate("MMM d, yyyy", punchManager.getUserTimeZone(), pnEffectiveDate)
            )
            it.setOnline(punchManager.isOnlineMode())
            it.refreshMap()
            it.startPunchAnimation()
            // Same geofence and tracking sequence as in subscribe, so returning to the screen
            // restarts tracking if the listener was removed.
            if (shouldShowGeofenceMap() || isTrackingAllowed()) {
                if (view?.isLocationServiceEnabled() == true) {
                    startLocationTracking(isTrackingAllowed())
                } else {
                    view?.setMapLoaded(true)
                }
            }
            it.updateButtonAvailability()
        }
        // Punches are marked viewed even when no view is attached.
        punchManager.markPunchesViewed()
    }

    override suspend fun fetchPunchHistory() = punchManager.refreshRecentPunches()

    override fun getWorkAssignments(): List<WorkAssignment> = punchManager.getActiveWorkAssignments()

    suspend fun refreshLastClockEntry() = punchManager.refreshMeta()

    fun getView(): SelraTorNavigator? = view

    override fun getSelectedWorkAssignmentIndex(): Int? {
        // Searches the active work assignments. Null when nothing matches.
        return getWorkAssignments().withIndex().firstOrNull {
            // getSelectedWorkAssignmentId() is called again for each assignment until a match is
            // found.
            it.value.itemID == getSelectedWorkAssignmentId()
        }?.index
    }

    fun getSelectedWorkAssignmentId(): String? {
        return punchManager.getSelectedMultipositionId()
    }

    override fun handlePunchClick(
        actionIndex: Int,
        transferPunch: TransferPunch?,
        deeplink: String?,
        advancedClockOptionType: SelraTorOption?
    ) {
        // Starts as the supplied transfer punch; the steps below replace it with a built punch
        // when no transfer is given or the transfer is an AdvancedClockPunch.
        var clockPunch: ClockPunch? = transferPunch
        var selectedIndex = actionIndex
        val currentLocation = locationTracker.getLastLocation()
        val accuracy: Double? = currentLocation?.accuracy?.toDouble()
        val pinPunchStatus = punchManager.getLocationRequirement().name
        // Geolocation analytics are logged on every click, before the gate, so ignored repeat
        // clicks are logged too.
        val ageOfLastLocationUpdateMs: Long? = if (currentLocation != null) {
            System.currentTimeMillis() - currentLocation.time
        } else {
            null
        }
        quickClockAnalytics.logGeolocationStatus(
            pinPunchStatus,
            accuracy,
            ageOfLastLocationUpdateMs.toString(),
            if (shouldShowGeofenceMap()) geofenceStatusText() else "",
            punchManager.getSor(),
            punchManager.getSorVersion()
        )
        // The tab index is set before the gate check, so a rejected click still moves the selected
        // tab.
        view?.setTabIndex(selectedIndex)
        if (isPunchClickEnabled.compareAndSet(true, false)) {
            disablePunchButtons()
            refreshPunchButtons()
            // When a transfer/changework action exists, an index of -1 or that action's own index
            // is redirected to it. Example: change work at 2 and an actionIndex of -1 gives
            // selectedIndex 2 and isChangeWork true; an actionIndex of 0 is left alone.
            val changeWorkIndex = punchManager.indexOfPunchAction("transfer", "changework")
            var isChangeWork = false
            if (changeWorkIndex != null) {
                val changeWorkValue = changeWorkIndex.toInt()
                if (selectedIndex == -1 || selectedIndex == changeWorkValue) {
                    selectedIndex = changeWorkValue
                    isChangeWork = true
                }
            }
            // Proceeds for an available action, or for any supplied transferPunch even when the
            // index is unusable; that second case is caught just below.
            if ((selectedIndex >= 0 && isPunchActionAvailable(selectedIndex)) || transferPunch != null) {
                if (selectedIndex < 0) {
                    Logger2.warning(
                        TAG,
                        "invalid actionString passed to handlePunchClick, value[$selectedIndex], punting."
                    )
                    isPunchClickEnabled.set(true)
                    return
                }
                // An online session older than 3,600,000 ms (one hour) gets a relogin alert
                // instead of a punch.
                if (punchManager.isOnlineMode() &&
                    sessionManager.getElapsedSessionTime() > 3600000L
                ) {
                    showLocalizedAlert(
                        "IOS_myCompanyLogin_failsToLoad_reloadButton",
                        StringResource.myCompanyLoginFailsToLoadReloadButton,
                        "IOS_myCompanyLogin_failsToLoad_Message",
                        StringResource.myCompanyLoginFailsToLoadMessage,
                        true
                    )
                    isPunchClickEnabled.set(true)
                    return
                }
                try {
                    // An AdvancedClockPunch transfer is rebuilt from the selected action and the
                    // current boundary detail; a plain TransferPunch is sent as it came in.
                    if (transferPunch is AdvancedClockPunch) {
                        clockPunch = punchManager.buildPunch(selectedIndex, boundaryDetail)
                    } else if (transferPunch == null) {
                        clockPunch = punchManager.buildPunch(selectedIndex, boundaryDetail)
                    }
                    val punch = clockPunch
                    if (punch != null) {
                        // selectedIndex indexes punchActions directly; it must be valid here,
                        // since the checks above only ensure it is not negative.
                        val punchAction = punchManager.punchActions[selectedIndex]
                        val workAssignmentId = punchManager.getActiveMeta()?.meta?.eventContext?.workAssignmentID?.default
                        // Actions that need consent while tracking reopen the gate and ask the
                        // user; allowing sends the consent and builds a new punch, which goes to
                        // processClockPunch on Main, and denying sends the refusal and rebuilds
                        // the buttons.
                        if (punchAction.action?.consentIndicator == true && punchManager.isLocationTracking()) {
                            val allowBlock: () -> Unit = {
                                scope.launch {
                                    timeManager.sendLocationTrackingConsent(true, workAssignmentId) {}
                                    val consentedPunch = punchManager.buildPunch(actionIndex, boundaryDetail)
                                    if (consentedPunch != null) {
                                        withContext(Dispatchers.Main) {
                                            processClockPunch(consentedPunch, transferPunch)
                                        }
                                    }
                                }
                            }
                            val denyBlock: () -> Unit = {
                                scope.launch {
                                    timeManager.sendLocationTrackingConsent(false, workAssignmentId) {}
                                    withContext(Dispatchers.Main) {
                                        refreshPunchButtons()
                                    }
                                }
                            }
                            isPunchClickEnabled.set(true)
                            showAttestationConsent(allowBlock, denyBlock)
                            return
                        }
                        // A change-work click without a transfer punch never posts a punch: online
                        // it refreshes history and meta in parallel, then hands the selected index
                        // and deeplink ("" when null) to the view.
                        if (transferPunch == null && isChangeWork) {
                            val action = punchAction.action
                            if (action != null && punchAction.isActionTransfer()) {
                                scope.launch {
                                    if (punchManager.isOnlineMode()) {
                                        withContext(Dispatchers.Main) {
                                            view?.startPunchAnimation()
                                        }
                                        listOf(
                                            getScope().async { fetchPunchHistory() },
                                            getScope().async { refreshLastClockEntry() }
                                        ).awaitAll()
                                    }
                                    withContext(Dispatchers.Main) {
                                        view?.stopPunchAnimation()
                                        view?.showError(selectedIndex, deeplink ?: "")
                                    }
                                }
                                isPunchClickEnabled.set(true)
                            }
                            return
                        }
                        // Both option types open the transfer screen with the built punch. Online,
                        // quick punch first refreshes history and meta, while advanced options
                        // first refresh the transfer codes and recent punches, each pair in
                        // parallel.
                        if (advancedClockOptionType == SelraTorOption.ADVANCED_OPTIONS ||
                            advancedClockOptionType == SelraTorOption.QUICK_PUNCH_ENABLED
                        ) {
                            scope.launch {
                                if (punchManager.isOnlineMode()) {
                                    withContext(Dispatchers.Main) {
                                        view?.startPunchAnimation()
                                    }
                                    val tasks = when (advancedClockOptionType) {
                                        SelraTorOption.QUICK_PUNCH_ENABLED -> listOf(
                                            getScope().async { fetchPunchHistory() },
                                            getScope().async { refreshLastClockEntry() }
                                        )
                                        else -> listOf(
                                            getScope().async { punchManager.refreshTransferCodes(selectedIndex) },
                                            getScope().async { punchManager.refreshRecentPunches() }
                                        )
                                    }
                                    tasks.awaitAll()
                                }
                                withContext(Dispatchers.Main) {
                                    view?.stopPunchAnimation()
                                    view?.navigateToTransfer(selectedIndex, punch, advancedClockOptionType)
                                }
                            }
                            return
                        }
                        // Offline, restrictions are recomputed from this punch's action code and
                        // stored; online, whatever result is already stored is used below.
                        if (punchManager.isOfflineMode()) {
                            val actionCode = punch.punchEvent?.data?.transform?.clockEntry?.actionCode
                            if (actionCode != null) {
                                punchManager.setScheduleRestrictions(
                                    punchManager.checkScheduleRestrictions(
                                        punch,
                                        actionCode,
                                        localizationManager,
                                        punch is TransferPunch
                                    )
                                )
                                Logger2.debug(
                                    TAG,
                                    "ScheduleRestrictions: scheduleRestrictionResult = " + punchManager.getScheduleRestrictions()
                                )
                            }
                        }
                        val restrictionResult = punchManager.getScheduleRestrictions()
                        // A restricted result of type REJECTION only shows its message; a
                        // restricted result of any other type, no result, or an unrestricted
                        // result all go on to processClockPunch.
                        if (restrictionResult != null &&
                            restrictionResult.scheduleType == PunchRestrictionHelper.RestrictionType.REJECTION &&
                            restrictionResult.isRestricted
                        ) {
                            Logger2.debug(TAG, "ScheduleRestrictions: Punch rejected")
                            view?.showInfoMessage(
                                "",
                                restrictionResult.message,
                                localizationManager.getLocalizedString("AND_ok", StringResource.ok),
                                false
                            )
                        }
                        if (punchManager.getScheduleRestrictions()?.isRestricted == true) {
                            if (punchManager.getScheduleRestrictions()?.scheduleType != PunchRestrictionHelper.RestrictionType.REJECTION) {
                                processClockPunch(punch, transferPunch)
                            }
                        } else {
                            processClockPunch(punch, transferPunch)
                        }
                    }
                } catch (e: SelraTorException) {
                    Logger2.error(TAG, "handlePunchClick clockPunch failed. ", e)
                }
            }
            // Reached after the paths that do not return early, including an unavailable action,
            // so the next click is accepted.
            isPunchClickEnabled.set(true)
        }
    }

    override fun processClockPunch(clockPunch: ClockPunch, transferPunch: TransferPunch?) {
        try {
            Logger2.debug(TAG, "processClockPunch() - Passed checkPunchClick")
            // Two coroutines start together: this one posts the punch and reports the result, and
            // the one below animates and polls until onPunchComplete clears isPolling.
            scope.launch {
                Logger2.debug(TAG, "processClockPunch() - Calling buildPunch")
                withContext(Dispatchers.Main) {
                    // A transfer punch is sent in place of the clock punch it was made from.
                    val response = try {
                        punchManager.addPunch(transferPunch ?: clockPunch)
                    } catch (e: SelraTorException) {
                        // A failed post shows the availability-based error and completes with the
                        // red X, which also reopens the click gate.
                        showPunchError()
                        onPunchComplete(false, true)
                        return@withContext
                    }
                    // Attestation questions are handed to the view only for successful responses.
                    if (response.success() && response.haveAttestationQuestions()) {
                        view?.onPunchResult(clockPunch, response)
                    }
                    val autoChangeWorkMessage = findAutoChangeWorkMessage(response)
                    if (autoChangeWorkMessage != null) {
                        // An AUTO_CHANGE_WORK confirmation is shown as an alert with the labor
                        // allocations listed.
                        showAlert("", buildConfirmText(response, autoChangeWorkMessage).orEmpty(), false)
                    }
                    // Failure requests the red X animation; success lets updatePunchStatus
                    // auto-dismiss.
                    onPunchComplete(response.success(), !response.success())
                }
                refreshPunchButtons()
            }
            scope.launch(Dispatchers.Main) {
                val activeView = view
                if (activeView != null) {
                    refreshPunchButtons()
                    activeView.startPunchAnimation()
                    // Set just before polling; if the response already came back,
                    // onPunchComplete's false is overwritten here, and the later false on the
                    // following line ends the cycle.
                    isPolling = true
                    pollPunchState()
                    isPolling = false
                    activeView.stopPunchAnimation()
                }
            }
        } catch (e: SelraTorException) {
            showPunchError()
        }
    }

    override fun onDismissClicked(buttonText: String) {
        // Logs the sync-later choice and closes the screen; offline the manager is also paused.
        quickClockAnalytics.logSyncLater(buttonText)
        view?.finishSelraTor(false)
        if (punchManager.isOfflineMode()) {
            punchManager.onPause()
        }
    }

    private fun getPunchTitle(clockPunch: ClockPunch): String {
        // Transfers use the manager's transfer title built from the localized base text, recents
        // use the short name, then the code value, then "Unknown", and every other punch uses the
        // generic log title.
        return when (clockPunch) {
            is TransferPunch -> {
                val transferTitle = localizationManager.getLocalizedString(
                    "AND_offline_punch_log_item_title_transfer",
                    StringResource.selraTorLogItemTitleTransfer
                )
                punchManager.getSelraTorManager().getTransferTitle(transferTitle)
            }
            is Recents -> {
                clockPunch.actionCode?.shortName ?: clockPunch.actionCode?.codeValue ?: "Unknown"
            }
            else -> {
                localizationManager.getLocalizedString(
                    "AND_offline_punch_log_item_title",
                    StringResource.selraTorLogItemTitle
                )
            }
        }
    }

    override fun getPunchTitleFor(clockPunch: ClockPunch): String = getPunchTitle(clockPunch)

    override fun onError(exception: BiometricException) {
        // Cancellation and failure go to different analytics events, each labelled OLP or
        // Federated depending on the AIM helper; loading is hidden in every case.
        Logger2.warn(TAG, "onError called in fingerprint observable", exception)
        if (exception.isCanceled()) {
            mobileAnalytics.logBiometricsCancelled(exception.errorCode.toString())
            if (aimSdkHelper.isOlpEnabled()) {
                biometricErrorReporter.trackAuthenticationCancelled(null, exception.errorCode, "Fingerprint", "OLP", "QuickClock")
            } else {
                biometricErrorReporter.trackAuthenticationCancelled(null, exception.errorCode, "Fingerprint", "Federated", "QuickClock"
                )
            }
        } else {
            mobileAnalytics.logBiometricsStatus(false, exception.errorCode.toString())
            if (aimSdkHelper.isOlpEnabled()) {
                biometricErrorReporter.trackAuthenticationFailed(null, exception.errorCode, "Fingerprint", "OLP", "QuickClock")
            } else {
                biometricErrorReporter.trackAuthenticationFailed(null, exception.errorCode, "Fingerprint", "Federated", "QuickClock"
                )
            }
        }
        view?.hideLoading()
    }

    override fun setRebuildWarning(rebuildWarning: Boolean) {
        punchManager.rebuildWarning = rebuildWarning
    }

    override fun onSyncClicked(buttonText: String) {
        quickClockAnalytics.logSyncNow(buttonText)
        // Order of preference: a stored mobile_clock token syncs at once, then the fingerprint/SSO
        // path when advanced options are enabled, and otherwise a password prompt.
        if (punchManager.mTokenAuth.hasTokenForScope("mobile_clock")) {
            syncPunches("mobile_clock", punchManager.mTokenAuth)
        } else if (isAdvancedOptionsEnabled()) {
            authenticateForSync()
        } else {
            view?.showPasswordPrompt(true)
        }
    }

    override fun authenticateForSync() {
        // The pending count is tracked before any authentication is attempted.
        SyncAnalytics(analyticsManager).trackPendingPunches(
            punchManager.getSelraTorManager().getPunchesPendingSync().size
        )
        val tokenAuthManager = punchManager.mTokenAuth
        // A token short-circuits to a scoped sync; otherwise SSO users go to the fingerprint login
        // and the rest get loadTransferSites, launched on the worker scope.
        if (tokenAuthManager != null && tokenAuthManager.hasTokenForScope("mobile_clock")) {
            syncPunches("mobile_clock", punchManager.mTokenAuth)
        } else if (isSsoLoginEnabled()) {
            startSsoLogin()
        } else {
            scope.launch {
                view?.loadTransferSites()
            }
        }
    }

    override fun hasDefaultAction(): Boolean {
        return hasDefaultPunchAction
    }

    fun showLocalizedAlert(
        titleLocalizableStringId: String,
        titleDefaultStringResourceId: Int,
        messageLocalizableStringId: String,
        messageDefaultStringResourceId: Int,
        shouldRelogin: Boolean
    ) {
        // Both strings are resolved with their fallback resources before the alert is shown and
        // logged.
        showAlert(
            localizationManager.getLocalizedString(titleLocalizableStringId, titleDefaultStringResourceId),
            localizationManager.getLocalizedString(messageLocalizableStringId, messageDefaultStringResourceId),
            shouldRelogin
        )
    }

    /**
     * Called when adding a punch is done; refreshes the log and shows the result
     *
     * @param showRedXErrorAnimation true if the animation to indicate failure should be played
     */
    fun onPunchComplete(responseSuccess: Boolean, showRedXErrorAnimation: Boolean) {
        // Clearing isPolling ends the online polling loop started by processClockPunch.
        isPolling = false
        Logger2.debug(
            TAG,
            "handlePunchClick() - Done adding punch, success: $responseSuccess, useRedXErrorAnimation:$showRedXErrorAnimation"
        )
        // The log refresh and the result animation run on Main, while the gate below reopens right
        // away without waiting for them.
        mainScope.launch {
            scheduleSync()
            updatePunchStatus(showRedXErrorAnimation, responseSuccess)
        }
        isPunchClickEnabled.set(true)
    }

    override fun getPunchButtons(): List<PunchButton> {
        // Builds a fresh list and leaves the cached punchButtons untouched, although it can still
        // set hasDefaultPunchAction.
        return buildPunchButtons(ArrayList())
    }

    override fun getLastPunchTimestamp(): Long {
        // Newest server-adjusted time among the stored punches; an empty log gives 0. Example:
        // times 100 and 250 give 250.
        return punchManager.getPunches().maxOfOrNull { it.serverAdjustedTime } ?: 0L
    }

    override fun updateSelectedMultipositionId(id: String): Boolean {
        return punchManager.selectWorkAssignment(id)
    }

    /**
     * Returns whether the last clock entry can be retracted
     */
    override fun canRetractLastPunch(): Boolean {
        // Uses the same link ID that argumentFor reads, so true here means refreshPunchData will
        // find a retract link.
        val lastClockEntry = getLastClockEntry() ?: return false
        return lastClockEntry.links?.any { it.linkID == "clock-entry.retract" } == true
    }

    fun hasGeofenceActions(): Boolean {
        return punchManager.hasGeofencedAction()
    }

    fun startSsoLogin() {
        // Does nothing for non-SSO users.
        if (authManager.isSsoLogin()) {
            mainScope.launch {
                ssoManager.authenticateWithFingerprint(source = "QuickClock")
            }
        }
    }

    override fun authenticateWithPassword(password: String) {
        val userID = PreferenceHelper.getUserId(sharedPreferences)
        scope.launch(Dispatchers.Default) {
            // Authorizes on the Default dispatcher; a wrong password hides loading and shows the
            // prompt again.
            val authenticated = selraTorModel.authorizeUser(userID, password)
            if (!authenticated) {
                withContext(Dispatchers.Main) {
                    view?.hideLoading()
                    view?.showPasswordPrompt(true)
                }
                return@launch
            }
            withContext(Dispatchers.Main) {
                view?.showStatusMessage(
                    localizationManager.getLocalizedString("AND_offline_punch_syncing_msg", StringResource.selraTorSyncingMsg),
                    false
                )
            }
            // Sync, dialog, state reload and button rebuild run in that order, each UI step on
            // Main, so the buttons reflect the post-sync state.
            val syncStatus = (punchManager.doPunchSync().getMessage() ?: "")
            withContext(Dispatchers.Main) {
                showSyncDialog(syncStatus)
            }
            selraTorModel.getSelraTorState()
            withContext(Dispatchers.Main) {
                refreshPunchButtons()
            }
        }
    }

    override fun onPunchUiReady() {
        // From now on, defaultIndicator no longer overrides visibility once a default-flagged
        // action exists, because createPunchButton requires either flag to be false.
        isPunchUiReady = true
        refreshPunchButtons()
    }

    override fun showSyncIfAvailable() {
        // Online does nothing. Offline with tracking on, the progress is hidden only if a token or
        // advanced options can authorize a sync; offline with tracking off, the generic
        // unavailable alert is shown instead.
        if (punchManager.isOfflineMode()) {
            if (punchManager.isLocationTracking()) {
                if (punchManager.mTokenAuth.hasTokenForScope("mobile_clock") == true ||
                    isAdvancedOptionsEnabled()
                ) {
                    view?.hideProgress()
                }
            } else {
                showAlert(
                    localizationManager.getLocalizedString(SelraTorMessage.GENERIC_UNAVAILABLE.titleLocalizationKey, SelraTorMessage.GENERIC_UNAVAILABLE.defaultTitleId),
                    localizationManager.getLocalizedString(SelraTorMessage.GENERIC_UNAVAILABLE.msgLocalizationKey, SelraTorMessage.GENERIC_UNAVAILABLE.defaultMsgId),
                    false
                )
            }
        }
    }

    fun isSsoLoginEnabled(): Boolean {
        return authManager.isSsoLogin()
    }

    override fun getPunchDisplayText(): String {
        // Title of the first punch in the log, or "" when the log is empty.
        val topPunch = punchManager.getPunches().firstOrNull()
        return if (topPunch != null) getPunchTitleFor(topPunch) else ""
    }

    override fun removePunch(removePunchIndex: Int): Boolean {
        var status = false
        try {
            // Online always returns false. The index refers to the offline pending-sync list, not
            // to the displayed log.
            if (punchManager.isOfflineMode()) {
                val punches = punchManager.getSelraTorManager().getPunchesPendingSync()
                val selraTorManager = punchManager.getSelraTorManager()
                // Only SelraTorException is caught below; in that case false is returned.
                val removed = selraTorManager.removePunch(punches[removePunchIndex])
                punchManager.getSelraTorManager().refreshLastTimePunchTime()
                view?.refreshMap()
                status = removed
            }
        } catch (e: SelraTorException) {
            Logger2.warning(TAG, "SelraTorException thrown and being ignored!")
        }
        return status
    }

    fun refreshPunchButtons(forceRefresh: Boolean = false) {
        // Clear and rebuild happen under the presenter's lock, so two concurrent refreshes cannot
        // interleave their additions to the shared list.
        synchronized(this) {
            punchButtons.clear()
            buildPunchButtons(punchButtons)
        }

        // When a wait remains and no timer is pending, one refresh is scheduled for when it ends.
        // Example: 30,000 ms left gives one forced refresh after 30 s; forceRefresh skips this
        // block, so that refresh schedules no further timer.
        if (!forceRefresh && getDurationUntilNextPunch() != 0L && isTimerScheduled.compareAndSet(false, true)) {
            mainScope.launch {
                delay(getDurationUntilNextPunch())
                isTimerScheduled.set(false)
                refreshPunchButtons(true)
            }
        }
        view?.updateButtonAvailability()
    }

    private fun buildPunchButtons(punchButtons: MutableList<PunchButton>): MutableList<PunchButton> {
        // Looks only for an action with defaultIndicator == false; actions with a null indicator
        // do not count.
        val defaultAction = punchManager.punchActions.firstOrNull {
            it.action?.defaultIndicator == false
        }
        if (defaultAction != null) {
            hasDefaultPunchAction = true
        }

        // Each button's index is the action's position in punchActions, which handlePunchClick and
        // isPunchActionAvailable use to find it again.
        var index = 0
        for (punchAction in punchManager.punchActions) {
            punchButtons.add(
                createPunchButton(
                    index++,
                    punchAction
                )
            )
        }

        return punchButtons
    }

    private fun showPunchError() {
        // Picks the first non-OK status: overall availability, then add-punch availability, then
        // GENERIC_UNAVAILABLE if both are OK; the alert always asks for relogin.
        var punchStatus = punchManager.getAvailabilityStatus()
        if (punchStatus.id == SelraTorMessage.OK.id) {
            punchStatus = punchManager.getAddPunchAvailabilityStatus()
            if (punchStatus.id == SelraTorMessage.OK.id) {
                punchStatus = SelraTorMessage.GENERIC_UNAVAILABLE
            }
        }
        showLocalizedAlert(
            punchStatus.titleLocalizationKey,
            punchStatus.defaultTitleId,
            punchStatus.msgLocalizationKey,
            punchStatus.defaultMsgId,
            true
        )
    }

    override fun getSorText(): String {
        return StringUtils.toStringOrEmpty(punchManager.getSor())
    }

    override fun getUserId(): String {
        return PreferenceHelper.getUserId(sharedPreferences)
    }

    override fun isOnline(): Boolean {
        return punchManager.isOnlineMode()
    }

    /**
     * Returns the AUTO_CHANGE_WORK process message of a successful punch response, if any
     */
    private fun findAutoChangeWorkMessage(response: PunchResponse): ProcessMessage? {
        return if (!response.success()) {
            null
        } else response.confirmMessage?.processMessages?.firstOrNull { message ->
            message.userMessage?.codeValue == "AUTO_CHANGE_WORK"
        }
    }

    /**
     * Builds the message text followed by the labor allocations of the response's clock entries
     */
    private fun buildConfirmText(response: PunchResponse, message: ProcessMessage): String? {
        var buttonText = message.userMessage?.messageTxt
        if ((response.events?.size ?: 0) > 0) {
            // A blank line separates the message from the allocation lines when events exist.
            // Example: a message with one event holding two allocations gives the message, a blank
            // line, then two lines of the form " • type : code".
            buttonText += "\n"
        }
        response.events?.forEach { event ->
            event.data?.output?.clockEntry?.laborAllocations?.forEach { post ->
                buttonText += "\n \u2022 " +
                        "${post.allocationTypeCode?.shortName} : " +
                        post.allocationCode?.shortName
            }
        }
        return buttonText
    }

    /**
     * Returns the current scope, which subscribe replaces, so callers should fetch it each time
     * instead of keeping it.
     */
    fun getScope(): CoroutineScope = scope

    private fun geofenceStatusText(): String {
        // Produces text such as "Outside, , " when no boundary detail or meta exists, because
        // missing values become "".
        val inOrOut = if (boundaryDetail?.isUserInBoundary == true) {
            "Inside"
        } else {
            "Outside"
        }
        val distance = boundaryDetail?.distanceInMeters ?: ""
        val numGeofences = punchManager.getActiveMeta()?.numberOfDefinedGeolocations ?: ""
        return "$inOrOut, $distance, $numGeofences"
    }

    private fun isActionGeofenced(punchAction: PunchActionWithTransform): Boolean {
        var geofenced = false
        // Never geofenced unless the active meta defines at least one geolocation.
        if (punchManager.getActiveMeta()?.haveAnyDefinedGeolocations == true) {
            val metaFull = punchManager.getActiveMeta()
            if (metaFull != null) {
                geofenced = punchAction.isActionGeofenced(metaFull)
            }
        }
        return geofenced
    }

    private fun isTrackingAllowed(): Boolean {
        return punchManager.isLocationTracking()
    }

    private fun disablePunchButtons() {
        // Changes only the cached buttons; the next rebuild replaces them.
        for (button in punchButtons) {
            button.availabile = false
        }
    }

    private fun showAlert(title: String, message: String, shouldRelogin: Boolean) {
        // Every alert uses the localized OK label and is also logged to analytics with its title
        // and message.
        val barButtonTitle = localizationManager.getLocalizedString("AND_ok", StringResource.ok)

        view?.showInfoMessage(
            title,
            message,
            barButtonTitle,
            shouldRelogin
        )

        mobileAnalytics.logAlert(title, message)
    }

    private fun startClockTicker() {
        mainScope.launch {
            // The counter counts up to 11 before the comparison succeeds, so the time comparison
            // is logged on every eleventh one-second tick.
            var drift = 0
            while (view != null) {
                val systemTime: Long = System.currentTimeMillis()
                // The display shows the server-adjusted time, not the device clock.
                val millis: Long = punchManager.calcAdjustedTime(systemTime)
                updateClockDisplay(punchManager.getUserTimeZone(), millis)
                drift++
                if (drift > 10) {
                    Logger2.debug(TAG, "System time = $systemTime | Calculated time = $millis")
                    drift = 0
                }
                delay(1000L)
            }
        }
    }

    private fun updateClockDisplay(tz: TimeZone, date: Long) {
        val metaObject = punchManager.getSelraTorManager().getOfflineMetaObjectForLastLoggedInUser()
        // The pay period appears only offline, with cached meta for the last user and both bounds
        // above 0; otherwise the text is "".
        val payPeriod = if (metaObject != null && punchManager.isOfflineMode() &&
            metaObject.selraTorUserData.payPeriodStart > 0 &&
            metaObject.selraTorUserData.payPeriodEnd > 0
        ) {
            val payPeriodStart = formatDate("MMM d", tz, metaObject.selraTorUserData.payPeriodStart)
            val payPeriodEnd = formatDate("MMM d", tz, metaObject.selraTorUserData.payPeriodEnd)
            "$payPeriodStart - $payPeriodEnd"
        } else {
            ""
        }

        val connectivityState = if (punchManager.isOfflineMode()) {
            localizationManager.getLocalizedString("IOS_quickClockOffline", StringResource.quickClockOffline)
        } else {
            localizationManager.getLocalizedString("IOS_quickClockOnline", StringResource.quickClockOnline)
        }

        view?.updateDateTime(
            formatDate("MMM d", tz, date),
            formatDate("h:mm:ss", tz, date),
            formatDate("a", tz, date),
            formatDate("EEEE", tz, date),
            payPeriod,
            punchManager.isOfflineMode(),
            connectivityState
        )
    }

    private fun startLocationTracking(enabled: Boolean) {
        // Registers at most one listener, and only while location services are enabled for the
        // view.
        if (view?.isLocationServiceEnabled() == true && locationListener == null) {

            val listener = object : LocationChangeListener {
                // Boundary flag stored for the tracker through setInBoundary and isInBoundary; the
                // presenter itself reads boundaryDetail instead.
                private var active: Boolean = false

                override fun setInBoundary(inBoundary: Boolean) {
                    active = inBoundary
                }

                override fun isInBoundary(): Boolean {
                    return active
                }

                // Stores the new detail, then draws and rebuilds the buttons so that availability
                // follows the boundary at once.
                override fun onBoundaryChanged(value: GeoFenceBoundaryDetail) {
                    Logger2.debug(TAG, "Boundary change detected")
                    boundaryDetail = value
                    view?.drawGeoFence(value)

                    refreshPunchButtons()

                    boundaryDetail?.let { view?.drawGeoFence(it) }
                }

                override fun onLocationChanged(location: Location) {
                    // Only the first fix is handled here; after boundaryDetail is set, changes
                    // arrive through onBoundaryChanged. The detail drawn and used for the buttons
                    // is then replaced by the refreshed one.
                    if (boundaryDetail == null) {
                        boundaryDetail = locationTracker.getBoundaryDetail(location)
                        refreshPunchButtons()
                        boundaryDetail?.let { view?.drawGeoFence(it) }
                        boundaryDetail = locationTracker.refreshBoundaryDetail(location)
                    }
                }

                override fun onProviderDisabled(provider: String) {
                    super.onProviderDisabled(provider)
                    Logger2.debug(
                        TAG,
                        "Location provider $provider disabled"
                    )
                    view?.showLocationDisabledWarning(true)
                }

                override fun onProviderEnabled(provider: String) {
                    super.onProviderEnabled(provider)
                    view?.showLocationDisabledWarning(false)
                    // When the provider comes back, the map is requested again for users with
                    // geofenced actions, with no map data passed.
                    if (hasGeofenceActions()) {
                        view?.showMap(null)
                    }
                }
            }
            locationListener = listener

            locationTracker.requestLocationUpdates(
                true,
                UPDATE_FASTEST_LOCATION, LOCATION_UPDATE_DISTANCE, listener
            )
        }
    }

    private fun checkFirstTimeQuickClock() {
        scope.launch(Dispatchers.Main) {
            val hasUserSeenDialog = sharedPreferences.getBoolean("quick_clock_has_user_seen", false)
            // A missing answer from the token manager is treated as not expired.
            val isQuickClockTokenDisabled = punchManager.mTokenAuth.isTokenExpiredForScope("mobile_clock") ?: false
            // The expired-token alert takes precedence and leaves the first-time flag unchanged;
            // the first-time message is shown once, online only, and the flag is stored before it
            // appears.
            when {
                isQuickClockTokenDisabled ->
                    showLocalizedAlert(
                        "AND_QuickClockTokenDisabledTitle",
                        StringResource.quickClockTokenDisabledTitle,
                        "AND_QuickClockTokenDisabledMsg",
                        StringResource.quickClockTokenDisabledMsg,
                        true
                    )
                !hasUserSeenDialog && punchManager.punchManagerType == ConnectivityState.ONLINE -> {
                    sharedPreferences.storeBoolean("quick_clock_has_user_seen", true)
                    showLocalizedAlert(
                        "AND_firstTimeQuickClockTitle",
                        StringResource.firstTimeQuickClockTitle,
                        "AND_firstTimeQuickClockMsg",
                        StringResource.firstTimeQuickClockMsg,
                        false
                    )
                }
            }
        }
    }

    private fun checkTokenDisabled() {
        scope.launch(Dispatchers.Main) {
            var showAlert = false

            // Raises the token-disabled alert for the offline WFM source when any data transform
            // makes the punch location mandatory.
            if (punchManager.isOfflineMode() && punchManager.getSelraTorManager().isWFMSor()) {
                punchManager.getActiveMeta()?.meta?.dataTransforms?.forEach { dataTransform ->
                    if (dataTransform.punchLocationOptions?.optional == false) {
                        showAlert = true
                    }
                }
            }

            if (showAlert) {
                showLocalizedAlert(
                    "AND_QuickClockTokenDisabledTitle",
                    StringResource.quickClockTokenDisabledTitle,
                    "AND_QuickClockTokenDisabledMsg",
                    StringResource.quickClockTokenDisabledMsg,
                    true
                )
            }
        }
    }

    private fun showAttestationConsent(allowBlock: () -> Unit, denyBlock: () -> Unit) {
        val dialogTitle = localizationManager.getLocalizedString(
            "AND_attestationConsentTitle", StringResource.attestationConsentTitle
        )
        val dialogMessage = localizationManager.getLocalizedString(
            "AND_attestationConsentMessage", StringResource.attestationConsentMessage
        )
        val allowTitle = localizationManager.getLocalizedString(
            "AND_allow", StringResource.allow
        )
        val denyTitle = localizationManager.getLocalizedString(
            "AND_deny", StringResource.deny
        )
        // Deny comes before allow in both the label and the callback pairs, and each block is
        // passed next to its own label.
        view?.showPunchConfirmation(
            dialogTitle,
            dialogMessage,
            denyTitle,
            allowTitle,
            denyBlock,
            allowBlock
        )
    }

    /**
     * Shows the geofence map when the user has geofence actions, location is enabled and permitted, and geolocations
     * are defined. Returns whether the map data was set.
     */
    private fun shouldShowGeofenceMap(): Boolean {
        // State is cleared on entry and again on each path that shows no map. Location disabled
        // shows the warning; location services off also sends the user home when punching is not
        // allowed; only data set for a position in the boundary with defined geolocations returns
        // true.
        view?.clearPunchState()

        if (hasGeofenceActions()) {
            Logger2.debug(TAG, "User has geo-fence actions")
            if (!locationTracker.isLocationEnabled()) {
                view?.clearPunchState()
                view?.showLocationDisabledWarning(true)
                return false
            }
            view?.showLocationDisabledWarning(false)
            if (view?.isLocationServiceEnabled() == false) {
                view?.clearPunchState()
                if (view?.isPunchAllowed() == false) {
                    view?.navigateToHome()
                }
                return false
            }
            // Marks the map as loading before the boundary check, so a false result here leaves it
            // unloaded until another caller sets it.
            view?.setMapLoaded(false)
            if (isInBoundary()) {
                if (punchManager.getActiveMeta()?.haveAnyDefinedGeolocations == true) {
                    punchManager.getActiveMeta()?.let { geofenceMeta ->
                        Logger2.debug(
                            TAG,
                            "User has geo-fence actions, setting data in bottom sheet"
                        )
                        GeofenceMapFactory.create(geofenceMeta).let {
                            locationTracker.setMapData(it)
                            view?.showMap(it)
                        }
                    }
                    return true
                }
            }
            view?.clearPunchState()
        }
        return false
    }

    fun showSyncDialog(status: String) {
        val dialogTitle = SelraTorManager.populateSyncDialogTitle(status, localizationManager)
        val dialogMessage = SelraTorManager.populateSyncDialogMessage(status, localizationManager)
        val okLabel = localizationManager.getLocalizedString("AND_ok", StringResource.ok)
        // The activity is finished before the dialog is shown, unlike syncPunches, which shows the
        // dialog first and finishes afterwards.
        view?.finishActivity()
        view?.showInfoMessage(dialogTitle, dialogMessage, okLabel, false)
        view?.refreshMap()
    }
}
