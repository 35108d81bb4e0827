/*
 * Suspend step that refreshes the punch manager's list of recent punches.
 */
package com.galratra.android.selrator.ui

internal class ReloadPunchesAfterClock(private val presenter: SelraTorPresenter) {
    suspend fun run() {
        presenter.punchManager.refreshRecentPunches()
    }
}
