/*
 * Opens the transfer screen for a punch with its chosen advanced clock option.
 */
package com.galratra.android.selrator.ui

import com.galratra.android.selrator.SelraTorOption
import com.galratra.android.selrator.model.ClockPunch
import kotlin.jvm.internal.Ref

internal class ApplyAdvancedClockOption(
    private val presenter: SelraTorPresenter,
    private val actionIndex: Ref.IntRef,
    private val clockPunch: ClockPunch,
    private val advancedClockOptionType: SelraTorOption
) {
    suspend fun run() {
        // Reads the shared index only now, so later changes count; with no attached view nothing
        // happens.
        presenter.view?.navigateToTransfer(
            actionIndex.element,
            clockPunch,
            advancedClockOptionType
        )
    }
}
