/*
 * Shows either an error or the transfer screen for the action index read at run time.
 */
package com.galratra.android.selrator.ui

import com.galratra.android.selrator.model.ClockPunch
import kotlin.jvm.internal.Ref

internal class DispatchActionCoroutine(
    private val presenter: SelraTorPresenter,
    private val deeplink: String?,
    private val actionIndex: Ref.IntRef,
    private val clockPunch: ClockPunch
) {
    suspend fun run() {
        // A non-null deeplink string is passed to showError; only a null deeplink leads to the
        // transfer screen.
        if (deeplink != null) {
            presenter.view?.showError(actionIndex.element, deeplink)
        } else {
            presenter.view?.navigateToTransfer(actionIndex.element, clockPunch)
        }
    }
}
