/*
 * Sends a declined location-tracking consent for the work assignment, then tells the user that
 * policy acknowledgment was not received.
 */
package com.galratra.android.selrator.ui

import com.galratra.android.LocalizationKeys

internal class PolicyAcknowledgmentError(
    private val presenter: SelraTorPresenter,
    private val workAssignmentId: String
) {
    suspend fun run() {
        // The callback ignores its outcome, so the message appears whether or not sending
        // succeeds.
        presenter.timeManager.sendLocationTrackingConsent(false, workAssignmentId) { outcome ->
            val title = presenter.localizationManager.getLocalizedString("AND_sorry", LocalizationKeys.sorry)
            val message = presenter.localizationManager.getLocalizedString("AND_policyAcknowledgmentNotReceived", LocalizationKeys.policyAcknowledgmentNotReceived)
            val button = presenter.localizationManager.getLocalizedString("AND_ok", LocalizationKeys.ok)

            presenter.view?.showInfoMessage(title, message, button, false)
        }

    }
}
