/*
 * Open ClockPunch subtype with no members of its own. Its constructor passes all eight arguments
 * to ClockPunch unchanged and in the same order, and the last four default to null.
 */
package com.galratra.android.selrator.model

import androidx.annotation.Keep

@Keep
open class OnlinePunch(
    associateOid: String,
    deviceTimeOfPunch: Long,
    serverAdjustedTime: Long,
    serverTimezone: String,
    workAssignmentId: String? = null,
    badgeId: String? = null,
    punchEvent: PunchEvent? = null,
    buttonTitle: String? = null
) : ClockPunch(associateOid, deviceTimeOfPunch, serverAdjustedTime, serverTimezone, workAssignmentId, badgeId, punchEvent, buttonTitle)
