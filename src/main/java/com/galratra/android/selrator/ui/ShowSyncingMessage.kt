/*
 * Shows a localized status message about offline punches syncing on the attached view, and is
 * skipped when no view is attached.
 */
package com.galratra.android.selrator.ui

import com.galratra.android.LocalizationKeys

internal class ShowSyncingMessage(private val presenter: SelraTorPresenter) {
    suspend fun run() {
        presenter.view?.showStatusMessage(
            presenter.localizationManager.getLocalizedString("AND_offline_punch_syncing_msg", LocalizationKeys.selraTorSyncingMsg),
            false
        )
    }
}
