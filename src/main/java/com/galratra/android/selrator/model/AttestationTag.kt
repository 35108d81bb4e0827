/*
 * Parcels an attestation tag code with its list of string values, writing the code first and then
 * the list so the creator reads them back in that order.
 */
package com.galratra.android.selrator.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class AttestationTag(
    var tagCode: String? = null,
    var tagValues: List<String>? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(tagCode)
            // writeStringList accepts null and createStringArrayList returns null for it, so a
            // missing list survives the round trip.
            writeStringList(tagValues)
        }
    }

    companion object CREATOR : Parcelable.Creator<AttestationTag> {
        override fun createFromParcel(parcel: Parcel): AttestationTag {
            val tagCode = parcel.readString()
            val tagValues = parcel.createStringArrayList()

            return AttestationTag(
                tagCode,
                tagValues
            )
        }

        override fun newArray(size: Int): Array<AttestationTag?> {
            return arrayOfNulls(size)
        }
    }
}
