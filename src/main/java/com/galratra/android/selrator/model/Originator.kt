/*
 * Holds a device ID that can be sent through an Android Parcel; deviceID defaults to "QuickClock"
 * when no value is given.
 */
package com.galratra.android.selrator.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class Originator(
        val deviceID: String? = "QuickClock"
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(deviceID)
    }

    companion object CREATOR : Parcelable.Creator<Originator> {
        override fun createFromParcel(parcel: Parcel): Originator {
            // Reads back the single nullable string that writeToParcel wrote, so the field order
            // on both sides must match.
            return Originator(parcel.readString())
        }

        override fun newArray(size: Int): Array<Originator?> {
            return arrayOfNulls(size)
        }
    }
}
