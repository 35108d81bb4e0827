/*
 * Suspend step that starts a punch sync through the punch manager.
 */
package com.galratra.android.selrator.ui

internal class SyncAfterAdvancedClock(private val presenter: SelraTorPresenter) {
    suspend fun run() {
        presenter.punchManager.doPunchSync()
    }
}
