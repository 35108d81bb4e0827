/*
 * Per-user clock settings restored through Java deserialization, with helpers that derive a clock
 * offset and a time zone. readObject reads nine values in a fixed order, and writeObject throws,
 * so the type can be read from streams but not written. Because deserialization skips the
 * constructor, metaDownloadTime and the transient Long fields come back as 0.
 */
package com.galratra.android.selrator.model

import androidx.annotation.Keep

import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.TimeZone

@Keep
@Suppress("TooManyFunctions")
data class SelraTorUserData(
    var associateOid: String = "",
    var clockReferenceTime: Long = 0,
    var metaDownloadTime: Long = 0,
    var clockReferenceTzOffsetFromUtc: String = "",
    var serviceCategoryCode: String = "",
    var eventNameCode: String = "",
    var punchCreateUri: String = "",
    var punchTitle: String = "",
    var actionCodeValue: String = "",
    var deviceTimeZoneCode: String? = "",
    @Transient var transferTitle: String = "",
    @Transient var payPeriodStart: Long = 0,
    @Transient var payPeriodEnd: Long = 0,
    @Transient var minimumPunchInterval: Long = 0,
    @Transient var clockReferenceTimeZone: String = ""
) : Serializable {

    /**
     * Restores the persisted fields in their stream order; only deviceTimeZoneCode may be null.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {
        associateOid = ois.readObject() as String
        // Each cast expects the exact boxed type in the stream; any other type throws
        // ClassCastException.
        clockReferenceTime = ois.readObject() as Long
        clockReferenceTzOffsetFromUtc = ois.readObject() as String
        punchCreateUri = ois.readObject() as String
        punchTitle = ois.readObject() as String
        serviceCategoryCode = ois.readObject() as String
        eventNameCode = ois.readObject() as String
        actionCodeValue = ois.readObject() as String
        // metaDownloadTime and the @Transient fields are not in the stream; the transient
        // strings are set to their empty defaults.
        deviceTimeZoneCode = ois.readObject() as String?
        transferTitle = ""
        clockReferenceTimeZone = ""
    }

    /**
     * Any attempt to serialize this object fails here, so the stream format is only ever read.
     */
    private fun writeObject(oos: ObjectOutputStream) {
        throw RuntimeException("Method should not be called")
    }

    fun getDeviceOffsetTimeFromReferenceTime(): Long =
        if (clockReferenceTime > 0) {
            // With metaDownloadTime 1500 and clockReferenceTime 1000 this gives 500; a zero or
            // negative reference gives 0.
            metaDownloadTime - clockReferenceTime
        } else {
            0
        }

    /**
     * An offset of "+05:30" yields "GMT+05:30"; an empty or unparseable offset makes TimeZone fall
     * back to GMT.
     */
    fun getUserTimeZone(): TimeZone = TimeZone.getTimeZone("GMT$clockReferenceTzOffsetFromUtc")

    companion object {
        // Must match the value in stored streams, or reading them fails with
        // InvalidClassException.
        private const val serialVersionUID = -1933863814164779266L
    }
}
