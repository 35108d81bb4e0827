/*
 * A punch record that moves between Android components as a Parcelable and takes in attestation
 * details from a server response. processAttestationResult copies values from the response's first
 * event into this punch's event transform. writeToParcel and Creator must read and write the
 * fields in the same order, with an int flag before the optional punchEvent.
 */
package com.galratra.android.selrator.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.util.TimeZone

@Keep
open class ClockPunch(
    var associateOid: String,
    var deviceTimeOfPunch: Long,
    var serverAdjustedTime: Long,
    var serverTimezone: String? = "",
    var workAssignmentId: String? = null,
    var badgeId: String? = null,
    var punchEvent: PunchEvent? = null,
    var buttonTitle: String? = null
) : Parcelable {

    fun getServerTimezoneObject(): TimeZone {
        // The stored offset is appended to "GMT", so "-05:00" gives "GMT-05:00"; an ID that
        // TimeZone cannot parse falls back to GMT.
        return TimeZone.getTimeZone("GMT$serverTimezone")
    }

    /**
     * Copies the attestation answers, tags, action ids and the event status from the server response into this punch's event.
     */
    fun processAttestationResult(punchResponse: PunchResponse, attestationResult: AttestationResult) {
        // An attestation is created first so the calls below have a target; if the event, data or
        // transform is null, the whole method leaves the punch unchanged.
        if (punchEvent?.data?.transform?.attestation == null) {
            punchEvent?.data?.transform?.attestation = PunchAttestation()
        }
        punchEvent?.data?.transform?.attestation?.addAnswerOptions(attestationResult)
        // Existing tags are replaced only by a non-empty list from the response.
        punchResponse.events?.firstOrNull()?.data?.control?.attestationTags?.let {
            if (it.isNotEmpty()) {
                punchEvent?.data?.transform?.attestationTags = it
            }
        }
        // Only the first clock-policy action and its first link are read.
        punchResponse.events?.firstOrNull()?.data?.control?.clockPolicy?.actions?.firstOrNull()?.links?.let {
            it.firstOrNull()?.let { action ->
                punchEvent?.data?.transform?.attestation?.attestationActionId = action.payLoadArguments?.firstOrNull { arg ->
                    arg.argumentPath?.startsWith("attestationActionID") ?: false
                }?.argumentValue
                // Each of the three values comes from the first payload argument whose path starts
                // with the given prefix; if none matches, null overwrites the old value.
                punchEvent?.data?.transform?.attestation?.attestationActionCode = action.payLoadArguments?.firstOrNull { arg ->
                    arg.argumentPath?.startsWith("attestationActionCode") ?: false
                }?.argumentValue
                punchEvent?.data?.transform?.attestation?.attestationTransactionID = action.payLoadArguments?.firstOrNull { arg ->
                    arg.argumentPath?.startsWith("attestationTransactionID") ?: false
                }?.argumentValue
            }
        }
        // The status is copied only when it carries a code value.
        punchResponse.events?.firstOrNull()?.eventStatusCode?.let { status ->
            status.codeValue?.let {
                punchEvent?.eventStatusCode = punchResponse.events?.firstOrNull()?.eventStatusCode
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(associateOid)
        dest.writeLong(deviceTimeOfPunch)
        dest.writeLong(serverAdjustedTime)
        dest.writeString(serverTimezone)
        dest.writeString(workAssignmentId)
        dest.writeString(badgeId)
        // The flag lets the reader know whether PunchEvent bytes follow.
        if (punchEvent == null) {
            dest.writeInt(0) // write a 0 (false) to indicate that we have a null punch event
        } else {
            dest.writeInt(1) // write a 1 (true) to indicate that we have a punch event
            punchEvent?.writeToParcel(dest, flags)
        }
        // buttonTitle is written after the event, so Creator must read it last.
        dest.writeString(buttonTitle)
    }

    class Creator : Parcelable.Creator<ClockPunch> {
        override fun createFromParcel(parcel: Parcel): ClockPunch {
            // Reads follow the write order exactly; a null associateOid read here throws at the !!
            // assertion.
            return ClockPunch(
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) { // a 0 means the punch event was written as null
                    null
                } else {
                    // PunchEvent's creator consumes the bytes that punchEvent.writeToParcel wrote.
                    PunchEvent.CREATOR.createFromParcel(parcel) // construct the object
                },
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ClockPunch?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClockPunch> = Creator()
    }
}
