/*
 * Shows a localized loading status message on the attached view through invoke, so instances are
 * called like functions.
 */
package com.galratra.android.selrator.ui

import com.galratra.android.LocalizationKeys

internal class ShowLoadingOverlay(private val presenter: SelraTorPresenter) {
    suspend operator fun invoke() {
        presenter.view?.showStatusMessage(
            presenter.localizationManager.getLocalizedString("AND_loading", LocalizationKeys.loading),
            false
        )
    }

}
