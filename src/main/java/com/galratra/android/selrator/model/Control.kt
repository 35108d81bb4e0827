/*
 * Groups a clock policy, an attestation, its tags and the last clock entry, and flattens them into
 * an Android Parcel and back. Every field is nullable and is written behind an int flag, 0 for
 * null and 1 for present. The CREATOR reads them back in the same order.
 */
package com.galratra.android.selrator.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
class Control(
    var clockPolicy: ClockPolicy? = null,
    var attestation: Attestation? = null,

    var attestationTags: List<AttestationTag>? = null,

    var lastClockEntry: LastClockEntry? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Control> = object : Parcelable.Creator<Control> {
            override fun createFromParcel(source: Parcel): Control = Control(
                if (source.readInt() == 0) null else ClockPolicy.CREATOR.createFromParcel(source),
                if (source.readInt() == 0) null else Attestation.CREATOR.createFromParcel(source),
                if (source.readInt() == 0) null else source.readInt().let { size -> ArrayList<AttestationTag>(size).apply { for (i in 0 until size) add(AttestationTag.CREATOR.createFromParcel(source)) } },
                if (source.readInt() == 0) null else LastClockEntry.CREATOR.createFromParcel(source)
            )

            override fun newArray(size: Int): Array<Control?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int): Unit = with(dest) {
        if (clockPolicy == null) writeInt(0)
        else {
            writeInt(1)
            clockPolicy?.writeToParcel(dest, flags)
        }
        if (attestation == null) writeInt(0)
        else {
            writeInt(1)
            attestation?.writeToParcel(dest, flags)
        }

        if (attestationTags == null) writeInt(0)
        else {
            writeInt(1)
            writeInt(attestationTags!!.size)
            attestationTags!!.forEach {
                it.writeToParcel(dest, flags)
            }
        }

        // Written last to match the final read in createFromParcel. Moving it would misalign every
        // field after the change.
        if (lastClockEntry == null) writeInt(0)
        else {
            writeInt(1)
            lastClockEntry?.writeToParcel(dest, flags)
        }
    }
}
