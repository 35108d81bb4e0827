/*
 * Refreshes transfer codes for the action index read from the shared ref when run.
 */
package com.galratra.android.selrator.ui

import kotlin.jvm.internal.Ref

internal class SaveActionIndex(
    private val presenter: SelraTorPresenter,
    private val actionIndex: Ref.IntRef
) {
    suspend fun run() {
        presenter.punchManager.refreshTransferCodes(actionIndex.element)
    }
}
