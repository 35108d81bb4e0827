/*
 * With a view attached, dismisses the punch dialog, refreshes the map and schedules a sync.
 */
package com.galratra.android.selrator.ui

internal fun SelraTorPresenter.finishPunchCoroutine() {
    view?.run {
        dismissPunchDialog()
        refreshMap()
        scheduleSync()
    }
}
