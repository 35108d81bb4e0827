/*
 * Shows the same localized loading status message as a run step; nothing happens without an
 * attached view.
 */
package com.galratra.android.selrator.ui

import com.galratra.android.LocalizationKeys

internal class ShowLoadingState(private val presenter: SelraTorPresenter) {
    suspend fun run() {
        presenter.view?.showStatusMessage(
            presenter.localizationManager.getLocalizedString("AND_loading", LocalizationKeys.loading),
            false
        )
    }
}
