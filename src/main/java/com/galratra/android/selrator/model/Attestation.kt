/*
 * Carries attestation data between Android components by writing its nullable fields into a Parcel
 * and rebuilding them in the same order. writeToParcel emits a presence flag before the indicator
 * and before the section list, then three strings. CREATOR.createFromParcel must read exactly that
 * sequence, handing each section to Section.CREATOR.
 */
package com.galratra.android.selrator.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
class Attestation(
    var attestationIndicator: Boolean? = null,
    var sections: List<Section>? = null,
    var attestationTransactionID: String? = null,
    var attestationActionId: String? = null,
    var attestationActionCode: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            // Nullable values are preceded by a 0/1 presence flag
            if (attestationIndicator == null) writeInt(0) else {
                writeInt(1)
                // The Boolean travels as an int, so true becomes 1 and false becomes 0.
                writeInt(if (attestationIndicator!!) 1 else 0)
            }

            if (sections == null) writeInt(0) else {
                writeInt(1)
                // The count tells the reader how many sections to rebuild; a two-section list
                // writes 1, then 2, then each section in turn.
                writeInt(sections!!.size)
                sections!!.forEach { it.writeToParcel(dest, flags) }
            }

            // These strings need no presence flag because writeString accepts null and readString
            // returns it.
            writeString(attestationTransactionID)
            writeString(attestationActionId)
            writeString(attestationActionCode)
        }
    }

    companion object CREATOR : Parcelable.Creator<Attestation> {
        override fun createFromParcel(parcel: Parcel): Attestation {
            val attestationIndicator =
                with(parcel) { if (readInt() == 0) null else readInt() != 0 }

            var sections: ArrayList<Section>? = null
            // A zero flag leaves sections null rather than empty, so null and empty lists stay
            // distinct after the round trip.
            if (parcel.readInt() != 0) {
                val size = with(parcel) { readInt() }
                sections = ArrayList(size)
                for (i in 0 until size) {
                    val section = Section.CREATOR.createFromParcel(parcel)
                    sections.add(section)
                }
            }

            val attestationTransactionID = parcel.readString()
            val attestationActionId = parcel.readString()
            val attestationActionCode = parcel.readString()

            return Attestation(
                attestationIndicator,
                sections,
                attestationTransactionID,
                attestationActionId,
                attestationActionCode
            )
        }

        override fun newArray(size: Int): Array<Attestation?> {
            return arrayOfNulls(size)
        }
    }
}
