/*
 * Models a clock punch held offline until it syncs, adding a local id and a sync status to
 * ClockPunch. Every constructor passes through the first one, so a new punch starts with id 0 and
 * status STATUS_SYNC_PENDING unless a later constructor overwrites them. Constructors that take no
 * timezone leave it as an empty string and the work assignment null.
 */
package com.galratra.android.selrator.model

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Data object defining an offline punch object
 */
@Keep
open class SelraTor : ClockPunch, Serializable {

    /**
     * Key for the offline punch
     */
    var id: Long = 0

    /**
     * Sync status of the punch (STATUS_SYNC_PENDING / STATUS_SYNC_COMPLETE)
     */
    var status: Int = STATUS_SYNC_PENDING

    /**
     * Constructors
     */
    constructor(associateOid: String, deviceTimeOfPunch: Long, serverAdjustedTime: Long,
                serverTimezone: String? = "", workAssignmentId: String? = null) :
            super(associateOid, deviceTimeOfPunch, serverAdjustedTime, serverTimezone, workAssignmentId)

    /**
     * Rebuilds a stored punch with its known id and sync status, while the timezone stays empty.
     */
    constructor(id: Long, associateOid: String, deviceTimeOfPunch: Long, serverAdjustedTime: Long, status: Int)
            : this(associateOid, deviceTimeOfPunch, serverAdjustedTime) {
        this.id = id
        this.status = status
    }

    constructor(id: Long, associateOid: String, deviceTimeOfPunch: Long, serverAdjustedTime: Long)
            : this(associateOid, deviceTimeOfPunch, serverAdjustedTime) {
        this.id = id
    }

    constructor(id: Long, associateOid: String, deviceTimeOfPunch: Long,
                serverAdjustedTime: Long, serverTimezone: String)
            : this(associateOid, deviceTimeOfPunch, serverAdjustedTime) {
        this.id = id
        this.serverTimezone = serverTimezone
    }

    /**
     * Copies the punch fields of a ClockPunch, leaving id at 0 and status pending.
     */
    constructor(clockPunch: ClockPunch) : this(clockPunch.associateOid, clockPunch.deviceTimeOfPunch,
                                          clockPunch.serverAdjustedTime) {
        this.serverTimezone = clockPunch.serverTimezone
        this.badgeId = clockPunch.badgeId
        this.punchEvent = clockPunch.punchEvent
        this.workAssignmentId = clockPunch.workAssignmentId
    }

    /**
     * Returns the age of the punch in milliseconds, measured from the device time of the punch
     */
    fun getAgeInMs(): Long {
        // The result is negative if the device recorded a future time. For example, a punch at
        // 1000 with the clock at 61000 gives 60000.
        return System.currentTimeMillis() - deviceTimeOfPunch
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    companion object {
        val STATUS_SYNC_COMPLETE = 0
        val STATUS_SYNC_PENDING = 1

        /**
         * Fixed so that serialized punches stay readable, because changing it makes
         * deserialization of older data fail.
         */
        private const val serialVersionUID: Long = 5169935873098678475L
    }
}
