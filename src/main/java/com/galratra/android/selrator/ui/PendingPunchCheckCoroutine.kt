/*
 * Runs a punch sync with both arguments null and suspends until it returns.
 */
package com.galratra.android.selrator.ui

internal suspend fun SelraTorPresenter.pendingPunchCheckCoroutine() = syncPunches(null, null)
