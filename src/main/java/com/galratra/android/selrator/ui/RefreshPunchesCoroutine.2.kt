package com.galratra.android.selrator.ui

/**
 * Refreshing here only schedules a sync and does not fetch punches itself.
 */
internal suspend fun SelraTorPresenter.refreshPunchesCoroutine() {
    scheduleSync()
}
