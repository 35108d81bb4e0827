package com.galratra.android.selrator.ui

internal class RefreshPunchesCoroutine(private val presenter: SelraTorPresenter) {
    /**
     * Only delegates to punchManager; no view update follows the refresh.
     */
    suspend fun run() {
        presenter.punchManager.refreshRecentPunches()
    }
}
