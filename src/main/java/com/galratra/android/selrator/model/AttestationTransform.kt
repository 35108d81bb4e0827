/*
 * Wraps an optional punch attestation so it can be parceled: the value follows a 0/1 presence
 * flag, and the creator reads that flag before deciding whether to rebuild it.
 */
package com.galratra.android.selrator.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
class AttestationTransform(
    var punchAttestation: PunchAttestation? = PunchAttestation()
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            // A 0/1 presence flag precedes the nullable value
            if (punchAttestation == null) writeInt(0) else {
                writeInt(1)
                punchAttestation!!.writeToParcel(dest, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<AttestationTransform> {
        override fun createFromParcel(parcel: Parcel): AttestationTransform {
            // A 0 flag yields null; otherwise PunchAttestation.CREATOR reads the rest.
            val punchAttestation =
                with(parcel) { if (readInt() == 0) null else PunchAttestation.CREATOR.createFromParcel(parcel) }
            return AttestationTransform(punchAttestation)
        }

        override fun newArray(size: Int): Array<AttestationTransform?> {
            return arrayOfNulls(size)
        }
    }
}
