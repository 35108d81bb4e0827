/*
 * Marks a clock punch as a retraction by passing every argument unchanged to ClockPunch and adding
 * no members; defaults are empty strings, zero times and nulls.
 */
package com.galratra.android.selrator.model

import androidx.annotation.Keep

@Keep
class RetractionPunch(
    associateOid: String = "",
    deviceTimeOfPunch: Long = 0L,
    serverAdjustedTime: Long = 0L,
    serverTimezone: String = "",
    workAssignmentId: String? = null,
    badgeId: String? = null,
    punchEvent: PunchEvent? = null,
    buttonTitle: String? = null
) : ClockPunch(
    associateOid, deviceTimeOfPunch, serverAdjustedTime, serverTimezone,
    workAssignmentId, badgeId, punchEvent, buttonTitle
)
