/*
 * Parcels an attestation outcome made of a success flag, a section id and a map of answer options
 * keyed by string. The map is written as its size followed by key/value pairs. The creator
 * rebuilds the map by reading that many pairs in the same order.
 */
package com.galratra.android.selrator.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class AttestationResult(
    var isSuccess: Boolean = false,
    var sectionId: String? = "",
    val details: HashMap<String, AnswerOptions> = HashMap()
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            // The Boolean is stored as 1 or 0 and read back as true for any nonzero value.
            writeInt(if (isSuccess) 1 else 0)
            writeString(sectionId)
            // The size prefix tells the reader how many key/value pairs follow; an empty map
            // writes only 0.
            writeInt(details.size)
            details.forEach {
                writeString(it.key)
                it.value.writeToParcel(this, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<AttestationResult> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): AttestationResult {
            val isSuccess = with(parcel) { readInt() != 0 }
            val sectionId = parcel.readString()
            val size = with(parcel) { readInt() }
            val details = HashMap<String?, AnswerOptions>(size).apply {
                repeat(size) {
                    put(with(parcel) { readString() }, parcelableCreator<AnswerOptions>().createFromParcel(parcel))
                }
            }

            return AttestationResult(
                isSuccess = isSuccess,
                sectionId = sectionId,
                details = details as HashMap<String, AnswerOptions>
            )
        }

        override fun newArray(size: Int): Array<AttestationResult?> {
            return arrayOfNulls(size)
        }
    }
}
