/*
 * Sends an accepted location-tracking consent for the work assignment and, based on the callback's
 * boolean, either retries the original punch click or shows a localized disabled alert.
 */
package com.galratra.android.selrator.ui

import com.galratra.android.LocalizationKeys
import com.galratra.android.selrator.model.PunchActionWithTransform
import com.galratra.android.selrator.model.TransferPunch

internal class TransferPunchConsent(
    private val presenter: SelraTorPresenter,
    private val workAssignmentId: String,
    private val punchAction: PunchActionWithTransform,
    private val origActionIndex: Int,
    private val transferPunch: TransferPunch
) {
    suspend fun run() {
        presenter.timeManager.sendLocationTrackingConsent(true, workAssignmentId) { consent ->
            if (consent) {
                // Clears the consent flag on the action, if any, before the original punch click
                // is replayed with its saved index and transfer punch.
                punchAction.action?.consentIndicator = false
                presenter.handlePunchClick(origActionIndex, transferPunch)
            }
            else {
                presenter.showLocalizedAlert(
                    "AND_QuickClockTokenDisabledTitle", LocalizationKeys.quickClockTokenDisabledTitle,
                    "AND_QuickClockTokenDisabledMsg", LocalizationKeys.quickClockTokenDisabledMsg,
                    true
                )
            }
        }
    }
}
