/*
 * Declares the calls a presenter makes on the punch screen. The suspend members cover the punch
 * animations and loading transfer sites, so a coroutine caller waits for each to finish before its
 * next step. The plain members show or hide dialogs, banners, loading, the map and location
 * prompts, and push date and punch data to the screen. The interface itself holds no state and
 * fixes no call order.
 */
package com.galratra.android.selrator

import com.galratra.android.location.MapData
import com.galratra.android.selrator.model.ClockPunch
import com.galratra.android.selrator.model.GeoFenceBoundaryDetail
import com.galratra.android.selrator.model.PunchResponse
import com.google.android.material.bottomsheet.BottomSheetBehavior

/** The punch screen as its presenter drives it. */
interface SelraTorNavigator {

    suspend fun animateOnlinePunch()

    suspend fun animatePunch()

    suspend fun animatePunchPartThreeFadeOut(success: Boolean)

    suspend fun animatePunchPartTwoBounceXMark()

    suspend fun loadTransferSites()

    fun clearPunchSelection()

    fun clearPunchState()

    fun dismissPunchDialog()

    fun drawGeoFence(geoBoundaryInfo: GeoFenceBoundaryDetail)

    fun expandBottomSheet()

    fun finishActivity()

    fun finishSelraTor(offlineReload: Boolean)

    /**
     * Typed with a star projection, so a caller can read and set the sheet's state without knowing
     * which view it wraps.
     */
    fun getModalBottomParentBehavior(): BottomSheetBehavior<*>

    fun hideBanner()

    fun hideLoading()

    fun hideProgress()

    fun isLocationServiceEnabled(): Boolean

    fun isPunchAllowed(): Boolean

    fun navigateToHome()

    /** A null option opens the plain transfer. */
    fun navigateToTransfer(actionIndex: Int, clockPunch: ClockPunch, advancedClockOptionTypes: SelraTorOption? = null)

    fun onDateChanged(dateString: String)

    fun onPunchResult(clockPunch: ClockPunch, punchResponse: PunchResponse)

    fun onPunchSuccess()

    fun refreshMap()

    fun requestLocationPermission()

    /**
     * Takes an ArrayList, not a List, so callers must hand over that concrete type.
     */
    fun setClockPunches(allClockPunches: ArrayList<ClockPunch>)

    fun setMapLoaded(show: Boolean)

    fun setMapVisible(disable: Boolean)

    fun setOnline(online: Boolean)

    fun setTabIndex(actionIndex: Int)

    fun showError(actionIndex: Int, deeplink: String)

    fun showInfoMessage(title: String, message: String, btnText: String, exitOnOk: Boolean)

    fun showLoading()

    /** Without an argument the warning shows. */
    fun showLocationDisabledWarning(show: Boolean = true)

    fun showMap(mapData: MapData?)

    fun showPasswordPrompt(show: Boolean)

    /**
     * The caller passes what each button does as a lambda, so the screen needs no knowledge of the
     * punch logic behind them.
     */
    fun showPunchConfirmation(
        title: String,
        message: String,
        negativeButtonText: String,
        positiveButtonText: String,
        negativeButtonAction: () -> Unit,
        positiveButtonAction: () -> Unit
    )

    fun showStatusMessage(message: String, cancelable: Boolean)

    fun showWarningBanner(title: String, message: String, isCloseable: Boolean, isWarnType: Boolean)

    fun startLocationUpdates()

    fun startPunchAnimation()

    fun stopPunchAnimation()

    fun updateButtonAvailability()

    /**
     * Every value arrives as a ready-made string, so all date, time and pay-period formatting
     * stays with the caller; offlineIndicator and offlineText are passed together.
     */
    fun updateDateTime(
        dateString: String,
        timeString: String,
        amPmString: String,
        dayOfWeek: String,
        payPeriod: String,
        offlineIndicator: Boolean,
        offlineText: String
    )
}
