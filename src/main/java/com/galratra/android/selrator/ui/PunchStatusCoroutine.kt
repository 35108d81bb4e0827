/*
 * Shows the sync dialog with the given status text.
 */
package com.galratra.android.selrator.ui

internal suspend fun SelraTorPresenter.punchStatusCoroutine(status: String) {
    showSyncDialog(status)
}
