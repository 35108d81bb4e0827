/*
 * Declares the presenter calls that the punch screen makes: queries for punches, buttons, work
 * assignments, wait periods and sync state, and actions for punching, syncing, retracting and
 * authenticating. subscribe hands over a SelraTorNavigator for the presenter to drive, and
 * unsubscribe lets it go. fetchPunchHistory is the only suspend member; every other call returns
 * at once.
 */
package com.galratra.android.selrator

import com.galratra.android.biometric.BiometricException
import com.galratra.android.selrator.model.ClockPunch
import com.galratra.android.selrator.model.PunchButton
import com.galratra.android.selrator.model.TransferPunch
import com.galratra.android.selrator.model.WorkAssignment
import java.util.TimeZone

/** The punch screen's presenter as the screen and its punch log call it. */
interface SelraTorView {

    fun authenticateForSync()

    fun authenticateWithPassword(password: String)

    fun canRetractLastPunch(): Boolean

    fun clearPunchState()

    /** Loads the punch history from the server; true when it came. */
    suspend fun fetchPunchHistory(): Boolean

    fun formatPunchMessage(localizationKey: String, defaultValue: Int): String

    fun getDurationUntilNextPunch(): Long

    fun getLastPunchTimestamp(): Long

    fun getPunchButtons(): List<PunchButton>

    fun getPunchDisplayText(): String

    /**
     * The elements are untyped, so a caller must check each one's type before using it.
     */
    fun getPunchHistory(): List<*>

    fun getPunchTitleFor(clockPunch: ClockPunch): String

    /**
     * A null result has to be handled by the caller rather than read as an index.
     */
    fun getSelectedWorkAssignmentIndex(): Int?

    fun getSorText(): String

    fun getSorVersionText(): String

    fun getUserId(): String

    fun getWorkAssignments(): List<WorkAssignment>

    fun getUserTimeZone(): TimeZone

    /** A plain punch of the action at the index when only that is given. */
    fun handlePunchClick(
        actionIndex: Int,
        transferPunch: TransferPunch? = null,
        deeplink: String? = null,
        advancedClockOptionType: SelraTorOption? = null
    )

    fun hasDefaultAction(): Boolean

    fun isAdvancedOptionsEnabled(): Boolean

    fun isOnline(): Boolean

    fun isSelraTorAvailable(): Boolean

    fun isSyncRequired(): Boolean

    fun isWaitPeriodActive(): Boolean

    fun onDismissClicked(buttonText: String)

    fun onError(exception: BiometricException)

    fun onPunchUiReady()

    fun onSyncClicked(buttonText: String)

    fun processClockPunch(clockPunch: ClockPunch, transferPunch: TransferPunch?)

    fun refreshPunchData()

    /**
     * The Boolean result reports whether the removal took place, so callers should check it.
     */
    fun removePunch(removePunchIndex: Int): Boolean

    fun resetPunchState()

    fun scheduleSync()

    fun setQuickPunchEnabled(enabled: Boolean)

    fun setRebuildWarning(rebuildWarning: Boolean)

    fun showSyncIfAvailable()

    fun startPunchSync()

    fun subscribe(view: SelraTorNavigator)

    fun unsubscribe()

    /**
     * Returns a Boolean that callers can check to learn whether the id was taken.
     */
    fun updateSelectedMultipositionId(id: String): Boolean
}
