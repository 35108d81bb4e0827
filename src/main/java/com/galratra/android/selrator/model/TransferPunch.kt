/*
 * Wraps a Transfer around an existing SelraTor punch and builds the superclass from its associate,
 * device and server-adjusted times.
 */
package com.galratra.android.selrator.model

import androidx.annotation.Keep

import java.io.Serializable

@Keep
open class TransferPunch(var transfer: Transfer, selraTor: SelraTor) : SelraTor(selraTor.associateOid, selraTor.deviceTimeOfPunch, selraTor.serverAdjustedTime), Serializable {
    /**
     * Copies the timezone, assignment, punch event, badge and status from the source; associateOid
     * and serverAdjustedTime are assigned again.
     */
    init {
        this.serverTimezone = selraTor.serverTimezone
        this.workAssignmentId = selraTor.workAssignmentId
        this.punchEvent = selraTor.punchEvent
        this.badgeId = selraTor.badgeId
        this.associateOid = selraTor.associateOid
        this.serverAdjustedTime = selraTor.serverAdjustedTime
        this.status = selraTor.status
    }
}
