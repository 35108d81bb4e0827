/*
 * Bundles control, event context, output and transform into one Parcelable. Each part is written
 * behind an int presence flag with its own writeToParcel, and Creator reads the flags in the same
 * order, calling a part's CREATOR only for a non-zero flag.
 */
package com.galratra.android.selrator.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
class Data(
    var control: Control? = null,
    var eventContext: EventContext? = null,
    var output: Output? = null,
    var transform: AttestationTransform? = null
) : Parcelable {

    // Each nullable member is preceded by a presence flag (0 = null, 1 = present).
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The order control, eventContext, output, transform must match createFromParcel's
        // arguments; reordering one side misreads every later part.
        if (control == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The !! is needed since a mutable property cannot be smart-cast after the null check.
            control!!.writeToParcel(parcel, flags)
        }
        if (eventContext == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            eventContext!!.writeToParcel(parcel, flags)
        }
        if (output == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            output!!.writeToParcel(parcel, flags)
        }
        if (transform == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            transform!!.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Data> {
        override fun createFromParcel(parcel: Parcel): Data {
            // Arguments evaluate left to right, so each flag is read just before its body,
            // mirroring the write order.
            return Data(
                if (parcel.readInt() == 0) null else Control.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else EventContext.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Output.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else AttestationTransform.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<Data?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Data> = Creator()
    }
}
