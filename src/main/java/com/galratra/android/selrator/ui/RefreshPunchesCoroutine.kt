/*
 * One class refreshes recent punches, while the extension function of a similar name schedules a
 * sync instead.
 */
package com.galratra.android.selrator.ui

internal class RefreshPunchesCoroutine(private val presenter: SelraTorPresenter) {
    suspend fun run() {
        presenter.punchManager.refreshRecentPunches()
    }
}

internal suspend fun SelraTorPresenter.refreshPunchesCoroutine() {
    scheduleSync()
}
