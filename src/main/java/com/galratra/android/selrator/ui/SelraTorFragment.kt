/*
 * Runs a punch-clock screen as the view half of a presenter, mPresenter, which calls back into
 * this fragment through the SelraTorNavigator overrides to show dialogs, banners, warnings and
 * border animations and to navigate. onAttach injects the collaborators; onCreate may finish the
 * activity; onCreateView builds the punch buttons, punch log, work-assignment selector,
 * pull-to-refresh and broadcast receiver. onResume subscribes the presenter, then uses the
 * navigation arguments (deeplink, transfer punch, attestation result) to resume or finish a punch
 * and registers the local receiver; onPause starts a sync, unregisters the receiver and
 * unsubscribes. Delayed work goes through one main-thread handler and one main-dispatcher
 * coroutine scope, and both are cleared in onDestroy. currentDialog holds the dialog that
 * hideLoading and onDestroy dismiss.
 */
package com.galratra.android.selrator.ui

import activity.callbacks.NavigationListener
import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Html
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.analytics.AnalyticsManager
import app.analytics.clock.OnlineClockTracker
import app.analytics.clock.QuickClockAnalytics
import app.databinding.ButtonImageTextBinding
import app.databinding.SelraTorListBinding
import app.featureflags.FeatureFlagManager
import app.location.LocationTracker
import app.selrator.component.SelraTorComponentFactory
import app.selrator.component.SelraTorModule
import app.selrator.view.PunchButtonAdapter
import app.selrator.view.PunchLogAdapter
import bottomsheet.BottomSheetComponent
import bottomsheet.ContentAttachListener
import com.galratra.android.GalraTraApplication
import com.galratra.android.R
import com.galratra.android.biometric.BiometricException
import com.galratra.android.biometric.BiometricManager
import com.galratra.android.location.MapData
import com.galratra.android.models.journey.ServerSession
import com.galratra.android.networking.tokenauth.MobileTokenManager
import com.galratra.android.selrator.ClockTransferUrlHelper
import com.galratra.android.selrator.SelraTorNavigator
import com.galratra.android.selrator.SelraTorOption
import com.galratra.android.selrator.SelraTorView
import com.galratra.android.selrator.OperationResult
import com.galratra.android.selrator.model.AdvancedClockPunch
import com.galratra.android.selrator.model.AttestationResult
import com.galratra.android.selrator.model.ClockPunch
import com.galratra.android.selrator.model.GeoFenceBoundaryDetail
import com.galratra.android.selrator.model.SelraTor
import com.galratra.android.selrator.model.OnlinePunch
import com.galratra.android.selrator.model.PunchResponse
import com.galratra.android.selrator.model.TransferPunch
import com.galratra.android.selrator.model.WorkAssignment
import com.galratra.android.selrator.viewmodel.WorkAssignmentViewModel
import com.galratra.android.sso.FederatedFlowInterface
import com.galratra.android.sso.SsoError
import com.galratra.android.toolbar.CustomToolbar
import com.galratra.android.ui.BaseActivity
import com.galratra.android.ui.bottomsheets.MapBottomSheet
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import androidx.recyclerview.widget.ItemTouchHelper
import javax.crypto.Cipher
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import app.prefs.SplitSharedPreferences
import com.galratra.android.R as UiComponentsR

/**
 * The presenter reaches this fragment through three roles: the navigator callbacks, the federated
 * sign-in callbacks (onSessionReady, onNoThanks, onError) and ContentAttachListener for the map
 * bottom sheet.
 */
class SelraTorFragment : Fragment(),
    SelraTorNavigator,
    FederatedFlowInterface,
    ContentAttachListener {
    companion object

    @Inject
    lateinit var mobileTokenManager: MobileTokenManager

    /**
     * Receives the attestation and clock-in/clock-out events that trackPunchResult logs.
     */
    @Inject
    lateinit var mQuickClockAnalytics: QuickClockAnalytics

    /**
     * Used here only to build the OnlineClockTracker handed to each new MapBottomSheet.
     */
    @Inject
    lateinit var mAnalyticsManager: AnalyticsManager

    /**
     * Stores the map data that showMap writes and reads back, and is passed to MapBottomSheet.
     */
    @Inject
    lateinit var mADPLocationManager: LocationTracker

    @Inject
    lateinit var mSharedPreferencesManager: SplitSharedPreferences

    /**
     * Used by isLocationServiceEnabled for the location permission check.
     */
    @Inject
    lateinit var locationManager: LocationTracker

    /**
     * Serializes the punch passed to the transfer screen in navigateToTransfer, and parses the
     * "transferPunch" argument in onResume.
     */
    @Inject
    lateinit var gson: Gson

    /**
     * Gates the show-all button together with the presenter's default action in onCreateView.
     */
    @Inject
    lateinit var mFeatureFlagManager: FeatureFlagManager

    /**
     * Every user-visible string on this screen comes from formatPunchMessage, given a message key
     * and a string resource.
     */
    @Inject
    lateinit var mPresenter: SelraTorView

    /**
     * Punch log adapter; toggleEditMode flips its mode between 0 and 1.
     */
    @Inject
    lateinit var mAdapter: PunchLogAdapter

    /**
     * Attached to the punch log only when the presenter reports an active wait period while the
     * view is built.
     */
    @Inject
    lateinit var mItemTouchHelperExtension: ItemTouchHelper

    /**
     * Shows the biometric prompt in loadTransferSites, which passes it mCipher.
     */
    @Inject
    lateinit var mBiometricManager: BiometricManager

    @Inject
    lateinit var mCipher: Cipher

    /**
     * Main dispatcher, so work launched without a dispatcher touches views directly; SupervisorJob
     * keeps one failing child from cancelling the others. The scope is cancelled only in
     * onDestroy, not when the view is destroyed.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * redColor tints the location icon when drawGeoFence is told the location is mocked.
     */
    private var greenColor: Int = Color.GREEN
    private var redColor: Int = Color.RED
    private var yellowColor: Int = Color.YELLOW
    /**
     * Created in onCreate on the main looper. It carries the border resets, the undo-banner hide
     * and the per-minute countdown, and onDestroy removes all of its pending callbacks.
     */
    private lateinit var handler: Handler

    /**
     * Scoped to the hosting activity by activityViewModels, so other fragments of the same
     * activity get this same instance.
     */
    private val viewModel: WorkAssignmentViewModel by activityViewModels()
    /**
     * Assigned in onCreateView from modalBottomParent; showMap and expandBottomSheet read it, so
     * reading it before the view exists throws UninitializedPropertyAccessException.
     */
    private lateinit var modalBottomParentBehavior: BottomSheetBehavior<*>
    /**
     * Last dialog shown. Each new dialog overwrites the reference without dismissing the previous
     * one.
     */
    private var currentDialog: AlertDialog? = null
    /**
     * Built by createReceiver in onCreateView, registered in onResume and unregistered in onPause.
     */
    private lateinit var selraTorBroadcastReceiver: BroadcastReceiver
    /**
     * Pulse started by startPunchAnimation. It is cancelled by stopPunchAnimation, and by
     * startLocationUpdates once no wait remains.
     */
    private var animation: Animation? = null
    private var deeplink: String? = null
    /**
     * Set to true when the enable-location button sends the user to the system location settings.
     */
    private var openedLocationSettings = false
    /**
     * Built in onCreateView with the visible buttons; updateButtonAvailability later replaces its
     * list.
     */
    private lateinit var punchButtonAdapter: PunchButtonAdapter
    /**
     * Created in showMap only when map data exists and location is enabled; while null,
     * expandBottomSheet skips the update-count reset.
     */
    private var mapBottomSheet: MapBottomSheet? = null

    private lateinit var mBinding: SelraTorListBinding
    /**
     * Inflated at the end of onCreateView into warningContainer. setMapLoaded tags it "permission"
     * and showLocationDisabledWarning tags it "disabled", so each hides the container only when it
     * owns the current warning.
     */
    private lateinit var warningBinding: ButtonImageTextBinding

    /**
     * Converts the presenter's remaining milliseconds to minutes, rounding down and then adding
     * one. For example, 90000 ms gives 1 + 1 = 2, an exact 120000 ms gives 3, and 0 gives 1.
     */
    private val minutesUntilNextPunch: Long
        get() {
            val millis = mPresenter.getDurationUntilNextPunch()
            return (millis / (1000 * 60)) + 1
        }

    /**
     * Recomputed on every read, so the countdown runnable in requestLocationPermission picks up a
     * fresh minute count each time it runs.
     */
    private val punchRetractionTitle: String
        get() {
            val punchMessage = mPresenter.formatPunchMessage(
                "AND_punchRetractionTitle",
                R.string.punch_retraction_title
            )
            return punchMessage.format(
                mPresenter.getPunchDisplayText(),
                minutesUntilNextPunch
            )
        }

    /**
     * Dispatches on the "action" extra of each broadcast; an intent without that extra does
     * nothing.
     */
    private fun createReceiver() {
        selraTorBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.getStringExtra("action")
                if (action != null) {
                    when (action) {
                        "offline-punch-event-type-sync-complete",
                        "offline-punch-event-type-sync-complete-with-duplicates",
                        "offline-punch-event-type-sync-complete-with-errors",
                        -> {
                            // All three sync-complete variants reload history first and only then
                            // reschedule sync, on the main-dispatcher scope.
                            scope.launch {
                                mPresenter.fetchPunchHistory()
                                mPresenter.scheduleSync()
                            }
                        }

                        "offline-punch-event-type-availability-changed" -> {
                            // A missing "isAvailable" extra is read as false.
                            val isAvailable =
                                intent.getBooleanExtra("isAvailable", false)
                            onAvailabilityChanged(isAvailable)
                        }

                        "offline-punch-event-type-add-punch-availability-changed" -> {
                            val availability =
                                intent.getBooleanExtra("isAvailable", false)
                            // The button list is rebuilt from the presenter's current visible
                            // buttons, not from the extra.
                            updateButtonAvailability()
                        }
                    }
                }
            }
        }
    }

    private fun onAvailabilityChanged(isAvailable: Boolean) {
    }

    /**
     * Switches the punch log between mode 0 and mode 1 and relabels the edit button to "done" or
     * back to "edit". Any other mode value changes neither, but the rows are still redrawn.
     */
    private fun toggleEditMode() {
        when (mAdapter.mode) {
            0 -> {
                mAdapter.mode = 1
                mBinding.punchLog.editButton.setText(
                    mPresenter.formatPunchMessage(
                        "AND_offline_punch_edit_done_label",
                        R.string.offline_punch_edit_done_label
                    )
                )
            }

            1 -> {
                mAdapter.mode = 0
                mBinding.punchLog.editButton.setText(
                    mPresenter.formatPunchMessage(
                        "AND_offline_punch_edit_label",
                        R.string.offline_punch_edit_label
                    )
                )
            }
        }
        // Full rebind, so every row redraws for the new mode.
        mAdapter.notifyDataSetChanged()
    }


    /**
     * Only SelraTor punches are checked: any attestation detail whose answer is exactly "No"
     * rejects the punch. For example, answers {Yes, No} give false. Other punch types, a null
     * punch or empty details give true.
     */
    private fun isAttestationApproved(
        clockPunch: ClockPunch?,
        attestationResult: AttestationResult,
    ): Boolean {
        var approved = true

        if (clockPunch is SelraTor) {
            for ((_, attestationDetail) in attestationResult.details) {
                if (attestationDetail.answerValue == "No") {
                    approved = false
                }
            }
        }

        return approved
    }


    /**
     * Needs an attached context, the location permission and the system location switch; a
     * detached fragment returns false.
     */
    override fun isLocationServiceEnabled(): Boolean {
        val ctx = context
        return ctx != null && locationManager.isLocationPermissionGranted() && LocationTracker.isLocationEnabled(ctx)
    }

    /**
     * Opens the offline transfer screen as coming from a punch, carrying the action index and the
     * deeplink.
     */
    override fun showError(actionIndex: Int, deeplink: String) {
        val navigateToOfflineTransfer = SelraTorFragmentDirections
            .toOfflineTransfer()
            .setFromPunch(true)
            .setActionIndex(actionIndex)
            .setDeeplink(deeplink)
        Navigation
            .findNavController(mBinding.root)
            .navigate(navigateToOfflineTransfer)
    }

    /**
     * Builds a non-cancelable success dialog, so back and outside taps cannot close it. The user
     * must pick "sync now" or "not now", and each button passes its own label to the presenter;
     * hideLoading or onDestroy can still dismiss it from code.
     */
    override fun hideProgress() {
        val syncPunchString = mPresenter.formatPunchMessage(
            "AND_offlineSyncPunchNowButtonTitle",
            R.string.offline_sync_punch_now_button_title
        )

        val okGotItString = mPresenter.formatPunchMessage(
            "AND_offlineNotNowButtonTitle",
            R.string.offline_not_now_button_title
        )

        val messageString = mPresenter.formatPunchMessage(
            "AND_offlineSuccessfulPunchMessageWhenOnline",
            R.string.offline_successful_punch_message_when_online
        )

        val titleString = mPresenter.formatPunchMessage(
            "AND_offline_punch_punch_success_msg_title",
            R.string.offline_punch_punch_success_msg_title
        )

        currentDialog = AlertDialog.Builder(context)
            .setPositiveButton((syncPunchString)) { _, _: Int -> mPresenter.onSyncClicked(syncPunchString) }
            .setNegativeButton((okGotItString)) { _, _: Int -> mPresenter.onDismissClicked(okGotItString) }
            .setCancelable(false)
            .setTitle(titleString)
            .setMessage(messageString)
            .show()
    }

    override fun hideBanner() {
    }

    /**
     * The border turns green and the coroutine suspends for 5 s. The reset is then scheduled for
     * the wait remaining at that moment; for example, 120000 ms left means the default border
     * returns two minutes later.
     */
    override suspend fun animateOnlinePunch() {
        Logger2.debug(
            "SelraTorFragment",
            "animateOnlinePunch() ",
        )
        mBinding.clockLayout.clockCircle.setBorderColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.punch_green
            )
        )

        delay(5000L)
        scheduleBorderReset(mPresenter.getDurationUntilNextPunch())
    }

    /**
     * Returns true only when the warning container exists in this layout, is visible and currently
     * shows the "permission" warning.
     */
    override fun isPunchAllowed(): Boolean {
        if (mBinding.warningContainer == null || mBinding.warningContainer.visibility != View.VISIBLE) return false
        return warningBinding.getWarningType() == "permission"
    }

    /**
     * Runs the circle step, which suspends for 5 s, and only afterwards the fade-out step, which
     * asks the presenter to show sync.
     */
    override suspend fun animatePunch(
    ) {
        Logger2.debug("SelraTorFragment", "animatePunch() ")
        val lastSyncTime = mPresenter.getLastPunchTimestamp()
        animatePunchStepOneCircle(lastSyncTime)
        animatePunchPartThreeFadeOut(true)
    }

    override fun onDateChanged(dateString: String) {
    }

    /**
     * When the log is hidden and the adapter holds exactly one item, the container is squashed to
     * 10% height and grows back to full over 500 ms. Visibility itself is not changed here.
     */
    override fun showLoading() {
        if ((mBinding.punchLog.logContainer.visibility == View.GONE && mAdapter.getItemCount() == 1)) {
            mBinding.punchLog.logContainer.scaleY = 0.1f
            mBinding.punchLog.logContainer.animate().scaleY(1f).duration = 500
        }
    }

    override fun getModalBottomParentBehavior(): BottomSheetBehavior<*> {
        return modalBottomParentBehavior
    }

    /**
     * Dismisses only a dialog that is showing; the reference stays set.
     */
    override fun hideLoading() {
        val dialog = currentDialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the space these views take in the clock layout.
     */
    override fun onPunchSuccess() {
        mBinding.clockLayout.punchStatusIcon.visibility = View.INVISIBLE
        mBinding.clockLayout.punchStatusText.visibility = View.INVISIBLE
    }

    /**
     * Sets the "location :" label, then picks one of three states. A mocked location is checked
     * first and wins even inside the boundary, and it only tints the current icon red, while the
     * other two states swap the icon image. onCreateView calls this with a default
     * GeoFenceBoundaryDetail for the first draw.
     */
    override fun drawGeoFence(geoBoundaryInfo: GeoFenceBoundaryDetail) {
        val locationTxt = mPresenter.formatPunchMessage(
            "AND_quickClockLocation",
            R.string.quick_clock_location
        ) + " : "
        mBinding.locationLabel?.text = locationTxt

        when {
            geoBoundaryInfo.mockedLocationData -> {
                mBinding.locationIcon?.setColorFilter(redColor, PorterDuff.Mode.SRC_ATOP)

                val text = mPresenter.formatPunchMessage(
                    "AND_quickClockDisabledMockedGPS",
                    R.string.quick_clock_disabled_mocked_gps
                )
                mBinding.locationStatus?.text = text
            }

            geoBoundaryInfo.isUserInBoundary -> {
                mBinding.locationIcon?.setImageResource(R.drawable.ic_location_in_range)

                val text = mPresenter.formatPunchMessage(
                    "AND_quickClockInRange",
                    R.string.quick_clock_in_range
                )
                mBinding.locationStatus?.text = text
            }

            else -> {
                mBinding.locationIcon?.setImageResource(R.drawable.ic_location_out_of_range)

                val text = mPresenter.formatPunchMessage(
                    "AND_quickClockOutOfRange",
                    R.string.quick_clock_out_of_range
                )
                mBinding.locationStatus?.text = text
            }
        }
    }

    /**
     * The map bottom sheet opens fully, and its location update count is reset when a sheet
     * exists.
     */
    override fun expandBottomSheet() {
        modalBottomParentBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        mapBottomSheet?.resetLocationUpdateCount()
    }

    /**
     * The close action simply hides the banner. The warning icon and warning background are
     * applied only when isWarnType is true; otherwise the banner keeps whatever icon and
     * background it already has.
     */
    override fun showWarningBanner(
        title: String, message: String, isCloseable: Boolean,
        isWarnType: Boolean,
    ) {
        mBinding.clockLayout.messageBanner.binding.setIsCloseable(isCloseable)
        mBinding.clockLayout.messageBanner.binding.setTitle(title)
        mBinding.clockLayout.messageBanner.binding.setMessage(message)
        mBinding.clockLayout.messageBanner.binding.setCloseText(
            mPresenter.formatPunchMessage(
                "AND_close",
                R.string.close
            )
        )
        mBinding.clockLayout.messageBanner.setVisibility(View.VISIBLE)
        mBinding.clockLayout.messageBanner.binding.setOnCloseClick { mBinding.clockLayout.messageBanner.setVisibility(View.GONE) }
        if (isWarnType) {
            mBinding.clockLayout.messageBanner.binding.icon
                .setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        UiComponentsR.drawable.ic_warning
                    )
                )
            mBinding.clockLayout.messageBanner.binding.card
                .setCardBackgroundColor(
                    resources.getColor(
                        UiComponentsR.color.warning_background,
                        context?.theme
                    )
                )
        }
    }

    /**
     * Hides the undo banner and returns the clock border to its default color.
     */
    override fun dismissPunchDialog() {
        mBinding.undoBanner?.visibility = View.GONE
        mBinding.clockLayout.clockCircle.setBorderColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.punch_border_default
            )
        )
    }

    /**
     * Once the federated session is ready, the presenter authenticates for sync; the session and
     * refresh blob are not used here.
     */
    override fun onSessionReady(serverSession: ServerSession, refreshBlob: String?) {
        mPresenter.authenticateForSync()
    }

    /**
     * Shows the closeable undo banner with an underlined action that calls refreshPunchData. The
     * posted runnable sets the countdown title immediately and reposts itself every 60 s while
     * wait time remains; for example, 150000 ms left gives updates at 0, 60 and 120 s.
     * scheduleBannerHide hides the banner when the wait ends, and each call starts another
     * runnable chain.
     */
    override fun requestLocationPermission() {
        val undoBannerTitle = mPresenter.formatPunchMessage(
            "AND_undoRecentAction",
            R.string.undo_recent_action
        )
        mBinding.undoBanner?.let { banner ->
            banner.binding.setIsCloseable(true)
            banner.visibility = View.VISIBLE
            handler.post(object : Runnable {
                override fun run() {
                    // Keeps the countdown in the banner title current while the undo window is open.
                    banner.binding.setTitle(punchRetractionTitle)
                    if (mPresenter.getDurationUntilNextPunch() > 0L) {
                        handler.postDelayed(this, 60000L)
                    }
                }
            })
            val nativeAndroidLink = SpannableString(undoBannerTitle)
            // Underlines the whole action text so it reads as a link.
            nativeAndroidLink.setSpan(UnderlineSpan(), 0, undoBannerTitle.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            banner.binding.actionText.text = nativeAndroidLink
            banner.binding.setShowAction(true)
            banner.binding.setOnActionClick { mPresenter.refreshPunchData() }
            banner.binding.setOnCloseClick { banner.visibility = View.GONE }
            scheduleBannerHide()
        }
    }

    /**
     * The edit button shows only when disable is false and the punch log is visible. For example,
     * refreshMap passes true during a wait period, which hides it.
     */
    override fun setMapVisible(disable: Boolean) {
        mBinding.punchLog.editButton.visibility =
            if (disable || (mBinding.punchLog.logContainer.visibility != View.VISIBLE)) View.GONE else View.VISIBLE
    }

    /**
     * Redraws the log rows, and stops the pulse once the wait has run out (0 or less).
     */
    override fun startLocationUpdates() {
        mAdapter.notifyDataSetChanged()
        if (mPresenter.getDurationUntilNextPunch() <= 0) {
            animation?.cancel()
        }
    }

    override fun showPunchConfirmation(
        title: String,
        message: String,
        negativeButtonText: String,
        positiveButtonText: String,
        negativeButtonAction: () -> Unit,
        positiveButtonAction: () -> Unit,
    ) {
        // Launched on the main dispatcher, so callers on any thread can request the dialog.
        scope.launch(Dispatchers.Main) {
            currentDialog = AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negativeButtonText) { _, _ -> negativeButtonAction() }
                .setPositiveButton(positiveButtonText) { _, _ -> positiveButtonAction() }
                .show()
        }
    }

    /**
     * Writes offlineReload into the activity's own launch intent and returns that intent with
     * RESULT_OK before finishing.
     */
    override fun finishSelraTor(offlineReload: Boolean) {
        val intent = activity?.intent
        intent?.putExtra("offlineReload", offlineReload)
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }

    /**
     * The message reaches the user only when the activity implements NavigationListener; otherwise
     * nothing happens.
     */
    override fun showStatusMessage(message: String, cancelable: Boolean) {
        (activity as? NavigationListener)?.onNavigate("", message, cancelable)
    }

    override fun setTabIndex(actionIndex: Int) {
        punchButtonAdapter.selectButton(actionIndex)
    }

    /**
     * The visible buttons are filtered on the calling thread, and the adapter is updated on the
     * main thread.
     */
    override fun updateButtonAvailability() {
        Logger2.debug("SelraTorFragment", "updateButtonAvailability")
        val availableButton = mPresenter.getPunchButtons().filter { it.visible }
        scope.launch(Dispatchers.Main)
        {
            punchButtonAdapter.setButtons(availableButton)
        }
    }

    /**
     * When show is true, the map link is replaced by the permission warning. Its title is the
     * permission message with the location label filled in twice and parsed as HTML, and its
     * button opens the app's system details page. When show is false, the container is hidden only
     * if it holds the "permission" warning, so a "disabled" warning stays on screen.
     */
    override fun setMapLoaded(show: Boolean) {
        if (show) {
            mBinding.mapLinkContainer?.visibility = View.GONE
            mBinding.warningContainer?.visibility = View.VISIBLE
            val message = mPresenter.formatPunchMessage(
                "AND_permissionDenied",
                R.string.permission_denied
            )
            val quickClockTypeTitle =
                mPresenter.formatPunchMessage(
                    "AND_quickClockLocation",
                    R.string.quick_clock_location
                )
            val quickClockTypeTitleWithPermission: String = String.format(
                message,
                quickClockTypeTitle, quickClockTypeTitle,
            )
            val bannerText = mPresenter.formatPunchMessage(
                "AND_quickClockEnableLocation",
                R.string.quick_clock_enable_location
            )
            val buttonText =
                mPresenter.formatPunchMessage("AND_adjustSettings", R.string.adjust_settings)

            warningBinding.subtitleText.text = bannerText
            warningBinding.titleText.text = Html.fromHtml(quickClockTypeTitleWithPermission)
            warningBinding.actionButton.text = buttonText
            warningBinding.actionButton.setOnClickListener {
                mBinding.warningContainer?.visibility = View.GONE
                // Open settings to allow user to enable location
                val i = Intent()
                i.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // The package URI selects which app's details page the settings screen opens,
                // where the permission can be granted.
                i.data = Uri.parse("package:com.galratra.android")
                startActivity(i)
            }
            warningBinding.setWarningType("permission")
        } else if (warningBinding.getWarningType() == "permission") {
            mBinding.warningContainer?.visibility = View.GONE
        }
    }

    override fun onNoThanks() {
    }

    override fun onError(error: SsoError) {
    }

    override fun setLoading(cancellable: Boolean) {
    }

    /**
     * trackPunchResult gets a null attestation here, so with a punch and a response it falls into
     * the "action succeeded" case. The punch and response are then sent on to the attestation
     * screen, which returns to onResume with "fromAttestation".
     */
    override fun onPunchResult(
        clockPunch: ClockPunch,
        punchResponse: PunchResponse,
    ) {
        trackPunchResult(clockPunch, null, punchResponse)
        val mobileAttestationFragmentDirections =
            SelraTorFragmentDirections.toAttestationFragment(
                clockPunch,
                punchResponse,
            )
        Navigation.findNavController(mBinding.root).navigate(mobileAttestationFragmentDirections)
    }

    /**
     * The log container is shown only when the adapter has items, and the edit button is hidden
     * while a wait period is active. invalidateOptionsMenu reruns onCreateOptionsMenu, so the sync
     * item's visibility follows the presenter.
     */
    override fun refreshMap() {
        mAdapter.notifyDataSetChanged()
        val itemCount = mAdapter.getItemCount()
        if ((itemCount == 0)) {
            mBinding.punchLog.logContainer.visibility = View.GONE
        } else {
            mBinding.punchLog.logContainer.visibility = View.VISIBLE
        }

        val inEditMode = mPresenter.isWaitPeriodActive()
        setMapVisible(!inEditMode)

        activity?.invalidateOptionsMenu()
    }

    /**
     * Tells a NavigationListener activity that the screen is ready, then refreshes the rows and
     * the pulse state.
     */
    override fun finishActivity() {
        (activity as? NavigationListener)?.onReady()
        startLocationUpdates()
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity?.let {
            SelraTorComponentFactory.builder()
                .setSelraTorModule(
                    SelraTorModule(
                        it,
                        this@SelraTorFragment,
                    ),
                )
                .setAppDependencies(GalraTraApplication.appComponent(),
                )
                .build()
                .injectSelraTorFragment(
                    this,
                )
        }
    }

    /**
     * Calling finish does not stop this method, so the rest of the setup still runs on an activity
     * that is finishing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!mPresenter.isSyncRequired()) {
            activity?.finish()
        }

        // A missing "force_offline" extra, or a missing intent, counts as false; here quick punch
        // is only switched on, and onResume sets it again from the same extra.
        val selraTorForced =
            activity?.intent?.getBooleanExtra(
                "force_offline",
                false
            ) ?: false
        if (selraTorForced) mPresenter.setQuickPunchEnabled(selraTorForced)
        setHasOptionsMenu(true)
        deeplink = arguments?.getString("Deeplink")
        // Must exist before any view callback posts border resets or banner work to it.
        handler = Handler(Looper.getMainLooper())
    }

    /**
     * The sync item is titled from the presenter and shown only when advanced options are enabled;
     * a menu without that item is skipped by the safe calls.
     */
    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater,
    ) {
        inflater.inflate(R.menu.offline_punch_menu, menu)
        val logsMenuItem: MenuItem? =
            menu.findItem(R.id.action_offline_sync)
        val title = mPresenter.formatPunchMessage(
            "IOS_offlineSyncTitle",
            R.string.offline_sync_title
        )
        logsMenuItem?.setTitle(title)
        logsMenuItem?.setVisible(mPresenter.isAdvancedOptionsEnabled())
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        mBinding = SelraTorListBinding.inflate(inflater, container, false)
        // A button tap hands its index and the advanced option type to the presenter's punch
        // handler.
        val availableButton = mPresenter.getPunchButtons().filter { it.visible }
        punchButtonAdapter =
            PunchButtonAdapter(availableButton) { selectedIndex: Int, advClockTypes: SelraTorOption ->
                mPresenter.handlePunchClick(
                    selectedIndex,
                    advancedClockOptionType = advClockTypes,
                )
            }
        val punchButtonRecyclerView = mBinding.punchButtonList
        punchButtonRecyclerView?.layoutManager = LinearLayoutManager(context)
        punchButtonRecyclerView?.adapter = punchButtonAdapter

        val editModeText = mPresenter.formatPunchMessage(
            "AND_quickClockShowAll",
            R.string.quick_clock_show_all
        )
        mBinding.showAllButton?.binding?.setButtonText(editModeText)

        // The show-all label is underlined across its full length so it reads as a link.
        val nativeAndroidLink = SpannableString(editModeText)
        nativeAndroidLink.setSpan(UnderlineSpan(), 0, editModeText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Get the TextView from the binding and set the spannable text
        mBinding.showAllButton?.binding?.buttonLabel?.setText(nativeAndroidLink)

        // Set the click listener
        mBinding.showAllButton?.setOnClickListener { toggleEditModeOnClick() }
        // The show-all button needs both a presenter default action and the quick-clock feature
        // flag.
        val enableClock = mPresenter.hasDefaultAction() && mFeatureFlagManager.isFeatureEnabled("platform-quickclock-wfm")
        mBinding.showAllButton?.binding?.setShowButton(enableClock)
        mBinding.punchLog.editButton.setText(
            mPresenter.formatPunchMessage(
                "AND_offline_punch_edit_label",
                R.string.offline_punch_edit_label
            )
        )

        mBinding.punchLog.editButton.setOnClickListener { v: View? -> toggleEditMode() }
        // The edit button starts hidden; setMapVisible shows it later once the log is visible and
        // no wait period is active.
        mBinding.punchLog.editButton.visibility = View.GONE
        // BottomSheetBehavior.from throws IllegalArgumentException when modalBottomParent is not a
        // child of a CoordinatorLayout.
        modalBottomParentBehavior = BottomSheetBehavior.from(
            mBinding.modalBottomParent
        )

        val t = mBinding.punchLog.logTitle
        t.setText(
            mPresenter.formatPunchMessage(
                "AND_offline_punch_log_area_title",
                R.string.offline_punch_log_area_title
            )
        )

        // With one assignment the selector stays hidden, and with several it is shown. Either way
        // the first assignment's position is displayed and the list is handed to the shared view
        // model, whose selection drives onWorkAssignmentSelected for as long as the view lives.
        val workAssignmentList = mPresenter.getWorkAssignments()
        if (workAssignmentList.isNotEmpty()) {
            if (workAssignmentList.size > 1) mBinding.workAssignmentSelector?.visibility =
                View.VISIBLE else mBinding.workAssignmentSelector?.visibility = View.GONE
            mBinding.workAssignmentPlaceholder.visibility = View.GONE
            mBinding.positionText?.text = workAssignmentList.first().positionID
            viewModel.setItems(workAssignmentList)
            mBinding.workAssignmentSelector?.setOnClickListener { showWorkAssignmentSheet() }
            viewModel.selectedWorkAssignment.observe(this.viewLifecycleOwner) {
                onWorkAssignmentSelected(it)
            }
        } else {
            mBinding.workAssignmentSelector?.visibility = View.GONE
            mBinding.workAssignmentPlaceholder.visibility = View.GONE
        }

        val logRecyclerView = mBinding.punchLog.logList
        logRecyclerView.adapter = mAdapter
        val resources = logRecyclerView.resources
        // Nested scrolling is turned off on tablets.
        logRecyclerView.isNestedScrollingEnabled =
            !resources.getBoolean(R.bool.is_tablet)
        // Swipe gestures on log rows exist only when a wait period was active while the view was
        // built.
        if (mPresenter.isWaitPeriodActive()) {
            mItemTouchHelperExtension.attachToRecyclerView(mBinding.punchLog.logList)
        }

        // Online, a pull loads history on the IO dispatcher and switches to Main to reschedule
        // sync and stop the spinner. One load also starts right away on Main with the spinner
        // showing.
        if (mPresenter.isOnline()) {
            mBinding.swipeRefresh.isEnabled = true
            mBinding.swipeRefresh.setOnRefreshListener {
                Logger2.debug("SelraTorFragment", "Refreshing")
                scope.launch(Dispatchers.IO) {
                    mPresenter.fetchPunchHistory()
                    withContext(Dispatchers.Main) {
                        mPresenter.scheduleSync()
                        mBinding.swipeRefresh.isRefreshing = false
                    }
                }
            }
            scope.launch {
                mBinding.punchLog.logContainer.visibility = View.VISIBLE
                mBinding.swipeRefresh.isRefreshing = true
                mPresenter.fetchPunchHistory()
                mPresenter.scheduleSync()
                mBinding.swipeRefresh.isRefreshing = false
            }
        } else {
            // Offline, refresh is disabled, and the empty listener replaces any earlier one.
            mBinding.swipeRefresh.isEnabled = false
            mBinding.swipeRefresh.setOnRefreshListener { }
        }
        mBinding.clockLayout.payPeriodLabel.setText(
            mPresenter.formatPunchMessage(
                "AND_offline_pay_period",
                R.string.offline_pay_period
            )
        )
        mBinding.locationLabel?.isClickable = true
        // A tap on the location label opens the map sheet only when the map link is showing.
        mBinding.locationLabel?.setOnClickListener { refreshOnlinePunchOptions() }
        drawGeoFence(GeoFenceBoundaryDetail())

        // The receiver must exist before onResume registers it.
        createReceiver()

        // The pulsing drawable replaces the icon drawGeoFence set just above. On each end it posts
        // a fresh start to the icon, so the pulse loops until the view goes away.
        val baseContext = activity?.baseContext
        if (baseContext != null) {
            val animatedVector =
                AnimatedVectorDrawableCompat.create(
                    baseContext,
                    R.drawable.avd_location_pulse
                )
            animatedVector?.let { animated ->
                mBinding.locationIcon?.setImageDrawable(animated)
                animated.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable?) {
                        mBinding.locationIcon?.post { animated.start() }
                    }
                })

                animated.start()
            }
        }
        // Inflated without attaching, then added to the warning container, which stays empty in
        // layouts that lack that container.
        warningBinding = ButtonImageTextBinding.inflate(inflater, container, false)
        mBinding.warningContainer?.addView(warningBinding.root)

        return mBinding.root
    }

    /**
     * Tells the presenter the UI is ready and hides the show-all button, so this works once per
     * view.
     */
    private fun toggleEditModeOnClick() {
        mPresenter.onPunchUiReady()
        mBinding.showAllButton?.binding?.setShowButton(false)
    }

    /**
     * Opens the map sheet only while the map link is visible, which is after showMap found map
     * data with location enabled.
     */
    private fun refreshOnlinePunchOptions() {
        val mapLinkContainer = mBinding.mapLinkContainer
        if (mapLinkContainer != null && mapLinkContainer.visibility == View.VISIBLE) {
            expandBottomSheet()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The unchecked cast throws if the layout has no clock_circle view or it is of another
        // type.
        val circe = view.findViewById<View>(R.id.clock_circle) as CustomCircleView

        val toolbar = view.findViewById<CustomToolbar>(R.id.custom_toolbar)

        if (toolbar != null) {
            toolbar.setupWithViewModel(
                viewLifecycleOwner,
                ViewModelProvider(this),
            )
            // Back in the toolbar goes through the activity's back dispatcher, so registered back
            // callbacks still run.
            toolbar.findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            toolbar.title = mPresenter.formatPunchMessage(
                "WATCH_clock",
                R.string.clock
            )
        } else {
            Logger2.error(
                "SelraTorFragment",
                "CustomToolbar not found in the layout"
            )
        }
        // The activity's own action bar is hidden in favour of the custom toolbar; onDestroyView
        // shows it again.
        val actionBar = (activity as? SelraTorActivity)?.supportActionBar
        actionBar?.hide()

        // If a wait is still running when the view is created, the border stays green until that
        // wait ends.
        if (mPresenter.getDurationUntilNextPunch() > 0) {
            circe.setBorderColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.punch_green
                )
            )
            scheduleBorderReset(mPresenter.getDurationUntilNextPunch())
        }
    }

    override fun setOnline(online: Boolean) {
        // The punch history is pulled from the server, so pull-to-refresh only works online.
        mBinding.swipeRefresh.isEnabled = online
    }

    /**
     * Does nothing for false. The field masks its input, OK passes the typed text to the
     * presenter, and Cancel only closes the dialog.
     */
    override fun showPasswordPrompt(show: Boolean) {
        if (!show) return
        val passwordField = EditText(requireContext())
        passwordField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        currentDialog = AlertDialog.Builder(requireContext())
            .setTitle(mPresenter.formatPunchMessage("AND_enterPassword", R.string.login_enter_password))
            .setView(passwordField)
            .setPositiveButton(android.R.string.ok) { _, _ -> mPresenter.authenticateWithPassword(passwordField.text.toString()) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun startPunchAnimation() {
        // The clock circle pulses while a punch is under way.
        val pulse = AlphaAnimation(1f, 0.4f).apply {
            // 500 ms each way, reversing forever until stopPunchAnimation or startLocationUpdates
            // cancels it.
            duration = 500
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        }
        // Kept so it can be cancelled later; a second call replaces the reference.
        animation = pulse
        mBinding.clockLayout.clockCircle.startAnimation(pulse)
    }

    override fun stopPunchAnimation() {
        animation?.cancel()
        animation = null
    }

    override fun clearPunchSelection() {
        punchButtonAdapter.clearSelection()
    }

    /**
     * Green border, then a 5 s suspension, then a reset scheduled for the wait remaining after
     * that pause. Because it suspends, animatePunch's next step waits the same 5 s.
     */
    suspend fun animatePunchStepOneCircle(duration: Long) {
        Logger2.debug(
            "SelraTorFragment",
            "animatePunchStepOneCircle() duration: $duration"
        )
        mBinding.clockLayout.clockCircle.setBorderColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.punch_green
            )
        )
        delay(5000L)
        scheduleBorderReset(mPresenter.getDurationUntilNextPunch())
    }

    override suspend fun animatePunchPartThreeFadeOut(success: Boolean) {
        Logger2.debug(
            "SelraTorFragment",
            "animatePunchPartThreeFadeOut() success: $success"
        )
        // Once the punch animation ends, the presenter decides whether to offer a sync.
        mPresenter.showSyncIfAvailable()
    }

    /**
     * The error border stays red for 10 s before the default color returns.
     */
    override suspend fun animatePunchPartTwoBounceXMark() {
        Logger2.debug("SelraTorFragment", "animatePunchPartTwoBounceXMark() ")
        mBinding.clockLayout.clockCircle.setBorderColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.punch_error
            )
        )
        scheduleBorderReset(10000L)
    }

    override fun updateDateTime(
        dateString: String,
        timeString: String,
        amPmString: String,
        dayOfWeek: String,
        payPeriod: String,
        offlineIndicator: Boolean,
        offlineText: String,
    ) {
        // Runs on the UI thread through the activity, so this can be called from any thread, and
        // it does nothing when the fragment is detached. The offline text is drawn in the offline
        // color when offlineIndicator is true and in green otherwise.
        activity?.runOnUiThread {
            mBinding.clockLayout.offlineText.text = offlineText
            mBinding.clockLayout.offlineText.setTextColor(
                mBinding.clockLayout.offlineText.resources.getColor(
                    if (offlineIndicator) R.color.punch_offline else R.color.punch_green,
                    null
                )
            )

            mBinding.clockLayout.timeText.text = timeString
            mBinding.clockLayout.dateText.text = dateString
            mBinding.clockLayout.amPmText.text = amPmString

            // A non-empty pay period shows both its label and text; otherwise the day of week
            // takes the text slot and the label's visibility is left unchanged. The clock circle's
            // accessibility text follows the same choice, e.g. "<dayOfWeek>, <date> <time>
            // <amPm>".
            if (payPeriod.isNotEmpty()) {
                mBinding.clockLayout.payPeriodLabel.visibility = View.VISIBLE
                mBinding.clockLayout.payPeriodText.visibility = View.VISIBLE
                mBinding.clockLayout.payPeriodText.text = payPeriod
                mBinding.clockLayout.clockCircle.contentDescription =
                    "$payPeriod, $dateString $timeString $amPmString"
            } else {
                mBinding.clockLayout.payPeriodText.visibility = View.VISIBLE
                mBinding.clockLayout.payPeriodText.text = dayOfWeek
                mBinding.clockLayout.clockCircle.contentDescription =
                    "$dayOfWeek, $dateString $timeString $amPmString"
            }
        }
    }

    override fun setClockPunches(allClockPunches: ArrayList<ClockPunch>) {
        mAdapter.setPunches(allClockPunches)
    }

    /**
     * Mirrors setMapLoaded for a switched-off location service. The warning is tagged "disabled"
     * and its button opens the system location settings. Both the container and the button read
     * "<preText>. <buttonText>" to screen readers. Hiding clears the container only when the
     * "disabled" warning owns it.
     */
    override fun showLocationDisabledWarning(show: Boolean) {
        if (show) {
            // disable the map
            mBinding.mapLinkContainer?.visibility = View.GONE
            mBinding.warningContainer?.visibility = View.VISIBLE

            val preText = mPresenter.formatPunchMessage(
                "AND_quickClockLocationDisabled",
                R.string.quick_clock_location_disabled
            )
            val title = mPresenter.formatPunchMessage(
                "AND_quickClockShareLocation",
                R.string.quick_clock_share_location
            )
            val buttonText = mPresenter.formatPunchMessage(
                "AND_quickClockEnableLocation",
                R.string.quick_clock_enable_location
            )

            mBinding.warningContainer?.contentDescription = "$preText. $buttonText"

            warningBinding.subtitleText.text = preText
            warningBinding.titleText.text = title

            warningBinding.actionButton.text = buttonText
            warningBinding.actionButton.isFocusable = true
            warningBinding.actionButton.contentDescription = "$preText. $buttonText"

            warningBinding.actionButton.setOnClickListener {
                mBinding.warningContainer?.visibility = View.GONE
                // Open settings to allow user to enable location
                val i = Intent()
                i.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                startActivity(i)
                openedLocationSettings = true
            }
            warningBinding.setWarningType("disabled")
        } else if (warningBinding.getWarningType() == "disabled") {
            mBinding.warningContainer?.visibility = View.GONE
        }
    }

    /**
     * Clears the permission warning and requests the location permissions with MAX_ACCURACY_LEVEL
     * as the request code, which onRequestPermissionsResult matches.
     */
    override fun navigateToHome() {
        setMapLoaded(false)
        requestPermissions(
            LocationTracker.getLocationPermissions(),
            LocationTracker.MAX_ACCURACY_LEVEL
        )
    }

    /**
     * Both warnings are cleared first. New map data is stored; null keeps whatever the tracker
     * already holds, which is how onRequestPermissionsResult reuses it.
     */
    override fun showMap(mapData: MapData?) {
        showLocationDisabledWarning(false)
        setMapLoaded(false)
        mapData?.let { mADPLocationManager.setMapData(it) }

        if (mADPLocationManager.getMapData() != null) {
            // Each qualifying call builds a new sheet. skipCollapsed, the collapsed state and a
            // peek height of 0 keep it out of sight until expandBottomSheet opens it.
            activity?.let {
                if (isLocationServiceEnabled()) {
                    mBinding.mapLinkContainer?.visibility = View.VISIBLE
                    mapBottomSheet = MapBottomSheet(
                        it,
                        OnlineClockTracker(mAnalyticsManager),
                        mADPLocationManager, mSharedPreferencesManager
                    )
                    modalBottomParentBehavior.skipCollapsed = true
                    modalBottomParentBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    modalBottomParentBehavior.peekHeight = 0
                    mapBottomSheet?.let { attachContent(it) }
                }
            }
        } else {
            Logger2.debug("SelraTorFragment", "No map data to show location Link")
        }

    }

    /**
     * Puts the given component into the modal bottom sheet container.
     */
    override fun attachContent(
        content: BottomSheetComponent,
    ) {
        mBinding.modalBottomParent.attachComponent(content)
    }

    override fun clearPunchState() {
        // Hiding the map link also stops refreshOnlinePunchOptions from opening the sheet.
        mBinding.mapLinkContainer?.visibility = View.GONE
    }

    // Restores the default clock border color once the delay has passed.
    private fun scheduleBorderReset(duration: Long) {
        // duration is in milliseconds. requireContext runs when the callback fires and throws if
        // the fragment has detached by then; onDestroy removes pending callbacks.
        handler.postDelayed(
            {
                mBinding.clockLayout.clockCircle.setBorderColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.punch_border_default
                    )
                )
            },
            duration
        )
    }

    /**
     * The banner hides when the current wait ends; a wait of zero or less hides it on the next
     * loop pass.
     */
    private fun scheduleBannerHide() {
        handler.postDelayed(
            { mBinding.undoBanner?.visibility = View.GONE },
            mPresenter.getDurationUntilNextPunch()
        )
    }

    /**
     * The punch goes to the transfer screen as JSON. It counts as advanced only for
     * ADVANCED_OPTIONS or QUICK_PUNCH_ENABLED, the option's enum name is sent as text (null when
     * there is no option), and the online flag comes from a type check.
     */
    override fun navigateToTransfer(
        actionIndex: Int,
        clockPunch: ClockPunch,
        advancedClockOptionTypes: SelraTorOption?,
    ) {
        val clockPunchJson = gson.toJson(clockPunch)
        val isOnlinePunch = clockPunch is OnlinePunch

        val isAdvancedClockPunch: Boolean =
            advancedClockOptionTypes === SelraTorOption.ADVANCED_OPTIONS || advancedClockOptionTypes === SelraTorOption.QUICK_PUNCH_ENABLED
        val clockPunchData = advancedClockOptionTypes?.name

        val navigateToOfflineTransfer = SelraTorFragmentDirections
            .toOfflineTransfer()
            .setFromPunch(true)
            .setActionIndex(actionIndex)
            .setClockPunch(clockPunchJson)
            .setIsAdvancedClockPunch(isAdvancedClockPunch)
            .setIsOnlinePunch(isOnlinePunch)
            .setAdvancedClockOptionType(clockPunchData)

        Navigation
            .findNavController(mBinding.root)
            .navigate(navigateToOfflineTransfer)
    }

    /**
     * Picks one analytics event from what is present. With a response and an attestation:
     * submitted when details exist, cancelled when empty. With a punch and a response but no
     * attestation: action succeeded. Anything else: action failed. In the last two cases the
     * action is "clockout" only when the punch's action code is exactly "clockout", and "clockin"
     * otherwise.
     */
    private fun trackPunchResult(
        clockPunch: ClockPunch?,
        attestationResult: AttestationResult?,
        punchResponse: PunchResponse?,
    ) {
        if (punchResponse != null && attestationResult != null) {
            if (attestationResult.details.isNotEmpty()) {
                if (clockPunch != null) {
                    // A missing code becomes "0", and non-numeric text also becomes 0. For
                    // example, "201" logs 201 and "abc" logs 0.
                    val codeValue =
                        punchResponse.confirmMessage?.protocolStatusCode?.codeValue ?: "0"
                    val statusCode = codeValue.toLongOrNull() ?: 0L
                    val clockedOutEvent =
                        clockPunch.punchEvent?.data?.transform?.clockEntry?.actionCode?.codeValue == "clockout"
                    if (clockedOutEvent) {
                        mQuickClockAnalytics.logAttestationSubmitted(clockPunch.buttonTitle ?: "", statusCode)
                    } else {
                        mQuickClockAnalytics.logAttestationSubmitted(clockPunch.buttonTitle ?: "", statusCode)
                    }
                }
            } else {
                val clockedOutEvent =
                    clockPunch?.punchEvent?.data?.transform?.clockEntry?.actionCode?.codeValue == "clockout"
                if (clockedOutEvent) {
                    mQuickClockAnalytics.logAttestationCancelled()
                } else {
                    mQuickClockAnalytics.logAttestationCancelled()
                }
            }
        } else if (!(clockPunch == null || punchResponse == null)) {
            // Reached from onPunchResult, which always passes a null attestation.
            val clockedOutEvent =
                clockPunch.punchEvent?.data?.transform?.clockEntry?.actionCode?.codeValue == "clockout"
            if (clockedOutEvent) {
                mQuickClockAnalytics.logActionSucceeded("clockout", 0, mPresenter.getSorText(), mPresenter.getSorVersionText())
            } else {
                mQuickClockAnalytics.logActionSucceeded("clockin", 0, mPresenter.getSorText(), mPresenter.getSorVersionText())
            }
        } else {
            // Punch Error Case
            val clockedOutEvent =
                clockPunch?.punchEvent?.data?.transform?.clockEntry?.actionCode?.codeValue == "clockout"
            // A null punch, or a punch without an action code, is logged as "clockin".
            if (clockedOutEvent) {
                mQuickClockAnalytics.logActionFailed("clockout", 0, "", mPresenter.getSorText(), mPresenter.getSorVersionText())
            } else {
                mQuickClockAnalytics.logActionFailed("clockin", 0, "", mPresenter.getSorText(), mPresenter.getSorVersionText())
            }
        }
    }

    /**
     * In-process broadcasts only, filtered on one action; the receiver then branches on the
     * "action" extra. It is skipped when the fragment is detached.
     */
    private fun registerPunchReceiver() {
        if (activity != null) {
            LocalBroadcastManager.getInstance(requireActivity())
                .registerReceiver(
                    selraTorBroadcastReceiver,
                    IntentFilter(
                        "offline-punch-broadcast-event",
                    )
                )
        }
    }

    /**
     * Skipped when the fragment is detached, matching the attached-only registration in
     * registerPunchReceiver.
     */
    private fun unregisterPunchReceiver() {
        if (activity != null) {
            LocalBroadcastManager.getInstance(requireActivity())
                .unregisterReceiver(selraTorBroadcastReceiver)
        }
    }

    override fun showInfoMessage(
        title: String,
        message: String,
        btnText: String,
        exitOnOk: Boolean,
    ) {
        Logger2.debug(
            "SelraTorFragment",
            "showInfoMessage called with $title | $message "
        )
        // Skipped once the activity is destroyed. OK dismisses the dialog, clears the reference
        // and finishes the screen without an offline reload when exitOnOk is true. The dialog
        // keeps the default cancelable behaviour, so back closes it without finishing.
        activity?.let {
            if (!it.isDestroyed) {
                it.runOnUiThread {
                    currentDialog = AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(btnText) { dialog, which: Int ->
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                dialog.dismiss()
                                currentDialog = null
                                if (exitOnOk) {
                                    finishSelraTor(false)
                                }
                            }
                        }
                        .show()
                }
            }
        }
    }

    /**
     * The biometric prompt unlocks a value with mCipher for the presenter's user id, and that
     * value is passed on as the password. A BiometricException is handed to the presenter; any
     * other failure, including a result that is not a String, propagates to the caller.
     */
    override suspend fun loadTransferSites() {
        try {
            val userId = mBiometricManager
                .displayBiometricAuthPrompt(
                    activity as Activity,
                    mCipher,
                    mPresenter.getUserId(),
                    "PWD",
                    false,
                )
            mPresenter.authenticateWithPassword(userId as String)
        } catch (e: BiometricException) {
            mPresenter.onError(e)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray,
    ) {
        // Each denied result shows the permission warning only when the activity says a rationale
        // should be shown. Afterwards, if location is usable, the map is rebuilt from the data
        // already stored.
        if ((requestCode == LocationTracker.MAX_ACCURACY_LEVEL)) {
            for (grantResult in grantResults) {
                if ((grantResult == PackageManager.PERMISSION_DENIED)) {
                    // The cast throws if the host activity is not a BaseActivity.
                    val baseActivity = activity as BaseActivity
                    val shouldDisplayRationale =
                        baseActivity.shouldShowPermissionsRationale(
                            LocationTracker.getLocationPermissions()
                        )
                    if (shouldDisplayRationale) {
                        setMapLoaded(true)
                    }
                }
            }

            if (isLocationServiceEnabled()) {
                showMap(null)
            } else {
                Logger2.debug(
                    "SelraTorFragment",
                    "User has denied location permission."
                )
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Subscribing first lets the presenter call back into the view during the argument
        // handling below; onPause unsubscribes.
        mPresenter.subscribe(this)

        var currentDeeplink = arguments?.getString("Deeplink")
        val isTransferType = currentDeeplink?.let { ClockTransferUrlHelper.isTransferUrl(it) } ?: false
        val transferOnly = arguments?.getBoolean("fromTransfer") ?: false
        val advanced = arguments?.getBoolean("fromAdvancedClockOptions") ?: false
        // Bundle.getInt returns 0 when the key is absent, so a missing "actionIndex" selects
        // button 0. Only -1 or missing arguments give null.
        var selectedIndex: Int? = arguments?.getInt("actionIndex")
        if (selectedIndex == -1) {
            selectedIndex = null
        }
        val transferPunch = arguments?.getString("transferPunch")
        // A null or blank "transferPunch" gives null. Otherwise the JSON is parsed as an
        // AdvancedClockPunch when coming from advanced options, and as a TransferPunch in every
        // other case.
        val newTransferPunch: TransferPunch? =
            if (transferPunch != null && !transferPunch.isBlank() && !advanced) {
                gson.fromJson(transferPunch, TransferPunch::class.java)
            } else if (transferPunch != null && !transferPunch.isBlank() && advanced) {
                gson.fromJson(transferPunch, AdvancedClockPunch::class.java)
            } else {
                null
            }
        // && binds tighter than ||. An advanced return resumes the punch only while a wait
        // remains. Otherwise the punch resumes when (transferOnly and a wait remains) or (a parsed
        // punch exists and the deeplink is not a transfer URL).
        selectedIndex?.let { index ->
            if (advanced && mPresenter.getDurationUntilNextPunch() > 0) {
                mPresenter.handlePunchClick(index, newTransferPunch)
            } else if (transferOnly && mPresenter.getDurationUntilNextPunch() > 0 || (newTransferPunch != null) && !isTransferType) {
                mPresenter.handlePunchClick(index, newTransferPunch)
            }
        }

        // When returning from attestation the result is logged first. The punch goes on only when
        // the response and result are both present, the result reports success and
        // isAttestationApproved passes.
        if (arguments?.getBoolean("fromAttestation") ?: false) {
            Logger2.debug(
                "SelraTorFragment",
                "Processing attestation Response"
            )
            val clockPunch: ClockPunch? =
                arguments?.getParcelable("clockPunch")
            val attestationResult: AttestationResult? =
                arguments?.getParcelable("attestationResult")
            val punchResponse: PunchResponse? =
                arguments?.getParcelable("punchResponse")
            trackPunchResult(clockPunch, attestationResult, punchResponse)
            if ((punchResponse == null || attestationResult == null)) {
                Logger2.error(
                    "SelraTorFragment",
                    "Error returning from attestation fragment, missing data elements."
                )
            } else if (attestationResult.isSuccess &&
                isAttestationApproved(clockPunch, attestationResult)
            ) {
                if (clockPunch != null) {
                    clockPunch.processAttestationResult(punchResponse, attestationResult)
                    // A TransferPunch is passed as both the punch and its own transfer data; other
                    // punches use the one parsed from the arguments.
                    if (clockPunch is TransferPunch) {
                        mPresenter.processClockPunch(clockPunch, clockPunch)
                    } else {
                        mPresenter.processClockPunch(clockPunch, newTransferPunch)
                    }
                    // Cleared so the next onResume does not replay the same attestation.
                    arguments?.clear()
                }
            } else {
                Logger2.error(
                    "SelraTorFragment",
                    "Error returning from attestation - attestationResult.details IS_EMPTY",
                )
                mQuickClockAnalytics
            }
        }

        // The receiver is registered on every resume to match the unregister in onPause.
        registerPunchReceiver()
        mPresenter.scheduleSync()

        mPresenter.clearPunchState()

        // Quick punch follows the transfer flow or the activity's force_offline extra, so this
        // overrides what onCreate set.
        mPresenter.setQuickPunchEnabled(
            transferOnly || activity?.intent?.getBooleanExtra("force_offline", false) == true
        )

        // Transfer arguments are single-use and cleared after they have been acted on.
        if (transferOnly) {
            arguments?.clear()
        }

        // A blank deeplink counts as none, and links containing "type=punch" are not clicked here.
        // A transfer URL clicks every visible transfer button, and any other link goes to the
        // presenter with index -1. The key is removed only when the view exists, so it is not
        // replayed on the next resume.
        if (view != null && currentDeeplink != null) {
            if (currentDeeplink.isBlank()) {
                currentDeeplink = null
            }
            if (currentDeeplink != null && !currentDeeplink.contains("type=punch")) {
                if (isTransferType) {
                    mPresenter.getPunchButtons().forEachIndexed { index, item ->
                        if (item.transferAction && item.visible) {
                            mPresenter.handlePunchClick(index, deeplink = currentDeeplink)
                        }
                    }
                } else {
                    mPresenter.handlePunchClick(-1, deeplink = currentDeeplink)
                }
            }
            arguments?.remove("Deeplink")
        }

        // The undo banner appears only while a wait remains and the presenter allows retracting
        // the last punch.
        if (mPresenter.getDurationUntilNextPunch() > 0 && mPresenter.canRetractLastPunch()) {
            requestLocationPermission()
        }
    }

    override fun onPause() {
        super.onPause()
        // Order matters: sync starts while the presenter is still subscribed, and only then are
        // the receiver and the presenter released.
        mPresenter.startPunchSync()
        unregisterPunchReceiver()
        mPresenter.unsubscribe()
    }

    /**
     * A null token removes every pending handler callback, so scheduled border resets and the
     * banner countdown stop. After cancel, launches on scope never run.
     */
    override fun onDestroy() {
        val dialog = currentDialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
            currentDialog = null
        }
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        scope.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Restores the action bar that onViewCreated hid.
        val actionBar = (activity as? SelraTorActivity)?.supportActionBar
        actionBar?.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The sync item passes its own title to the presenter; other items go to the default
        // handling.
        return if (item.itemId == R.id.action_offline_sync) {
            mPresenter.onSyncClicked(item.title.toString())
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun showWorkAssignmentSheet() {
        val workAssignSheet = MultiPositionBottomSheetFragment()
        // The sheet is shown through the parent fragment manager.
        workAssignSheet.show(parentFragmentManager, workAssignSheet.tag)

    }


    /**
     * Shows the new position and empties the log. The presenter reports whether the selection
     * really changed; only then does the spinner run while history loads on the IO dispatcher,
     * with sync rescheduled on Main. A null itemID leaves the log empty with no reload.
     */
    private fun onWorkAssignmentSelected(workAssignSelected: WorkAssignment) {
        mBinding.positionText?.text = workAssignSelected.positionID
        Logger2.debug("SelraTorFragment", "Item Selected : $workAssignSelected")
        var punchResponseWasSuccessful = OperationResult()
        var selectionChanged = false
        // user has selected a new workAssignment, clear the existing for the new work assignment
        setClockPunches(ArrayList())
        val itemId = workAssignSelected.itemID
        if (itemId != null) {
            selectionChanged = mPresenter.updateSelectedMultipositionId(itemId)
        }
        // Sets the selected state on this fragment's root view.
        view?.isSelected = true
        if (selectionChanged) {
            mBinding.swipeRefresh.isRefreshing = true
            scope.launch(Dispatchers.IO) {
                mPresenter.fetchPunchHistory()
                punchResponseWasSuccessful = OperationResult(true)
                withContext(Dispatchers.Main) {
                    mPresenter.scheduleSync()
                    mBinding.swipeRefresh.isRefreshing = false
                }
            }
        }
    }


}
