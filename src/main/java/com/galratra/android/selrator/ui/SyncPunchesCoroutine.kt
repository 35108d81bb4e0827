/*
 * Runs the punch manager's punch sync as a standalone suspend step.
 */
package com.galratra.android.selrator.ui

internal class SyncPunchesCoroutine(private val presenter: SelraTorPresenter) {
    suspend fun run() {
        presenter.punchManager.doPunchSync()
    }
}
