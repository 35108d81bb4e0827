package com.galratra.android.selrator.model

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Used to store the details about a Punch request.
 */
@Keep
open class Punch : Serializable {
    companion object {
        /**
         * Changing this value stops previously serialized Punch objects from being deserialized,
         * since Java serialization checks it against the stored stream.
         */
        const val serialVersionUID = 5169935873098678475L
    }

    /**
     * Punch identifier.
     */
    var id = 0L

    /**
     * User identifier associated with this punch request.
     */
    var associateOid: String

    /**
     * Device timestamp when this punch request was performed.
     */
    var deviceTimeOfPunch: Long

    /**
     * Server adjusted time of this punch request.
     */
    var serverAdjustedTime: Long

    /**
     * status of the punch
     */
    var status: Int

    /**
     * Need this for passing in server timezone
     */
    var serverTimezone: String?

    /**
     * Returns timestamp in milis between now and a Punch timestamp.
     */
    val ageInMs: Long
        get() = System.currentTimeMillis() - deviceTimeOfPunch

    /**
     * Constructs a new punch request and sets the initial status
     */
    constructor(
        associateOid: String,
        deviceTimeOfPunch: Long,
        serverAdjustedTime: Long,
        serverTimezone: String? = ""
    ) {
        // id is not set here and stays 0, so this constructor is for punches that have no
        // identifier yet.
        this.associateOid = associateOid
        this.deviceTimeOfPunch = deviceTimeOfPunch
        this.serverAdjustedTime = serverAdjustedTime
        this.serverTimezone = serverTimezone
        // A new punch always starts at status 1. The constructors taking an id do the same unless
        // a status is passed explicitly.
        this.status = 1
    }

    /**
     * Constructs a new punch request and sets the initial status
     */
    constructor(
        id: Long,
        associateOid: String,
        deviceTimeOfPunch: Long,
        serverAdjustedTime: Long
    ) {
        this.id = id
        this.associateOid = associateOid
        this.deviceTimeOfPunch = deviceTimeOfPunch
        this.serverAdjustedTime = serverAdjustedTime
        this.status = 1
        // serverTimezone becomes an empty string rather than null when no timezone is given.
        this.serverTimezone = ""
    }

    /**
     * Constructs a new punch request and sets the status
     */
    constructor(
        id: Long,
        associateOid: String,
        deviceTimeOfPunch: Long,
        serverAdjustedTime: Long,
        status: Int
    ) {
        this.id = id
        this.associateOid = associateOid
        this.deviceTimeOfPunch = deviceTimeOfPunch
        this.serverAdjustedTime = serverAdjustedTime
        // The status is stored as given, with no range check.
        this.status = status
        this.serverTimezone = ""
    }

    /**
     * Constructs a new punch request with the given server timezone and sets the initial status
     */
    constructor(
        id: Long,
        associateOid: String,
        deviceTimeOfPunch: Long,
        serverAdjustedTime: Long,
        serverTimezone: String
    ) {
        // This differs from the status constructor only by the type of the last argument, so
        // passing an Int or a String selects which field is set.
        this.id = id
        this.associateOid = associateOid
        this.deviceTimeOfPunch = deviceTimeOfPunch
        this.serverAdjustedTime = serverAdjustedTime
        this.status = 1
        this.serverTimezone = serverTimezone
    }
}
