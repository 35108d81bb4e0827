/*
 * Data class for a recent punch, built on ClockPunch with timeOfPunch passed for two of its
 * constructor arguments.
 */
package com.galratra.android.selrator.model

import com.galratra.android.selrator.model.transfer.ActionCode

data class Recents(
    val timeOfPunch: Long,
    val entryDateTime: String?,
    val actionCode: ActionCode?,
    val showSyncIcon: Boolean?
) : ClockPunch("", timeOfPunch, timeOfPunch, null)
