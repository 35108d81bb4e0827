/*
 * Wraps a ClockEntry so it can travel in a Parcel, and passes both writing and reading to
 * ClockEntry's own Parcelable code.
 */
package com.galratra.android.selrator.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.galratra.android.selrator.model.transfer.ClockEntry

@Keep
class Output(val clockEntry: ClockEntry): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        clockEntry.writeToParcel(dest, flags)
    }

    companion object CREATOR : Parcelable.Creator<Output> {
        override fun createFromParcel(parcel: Parcel): Output {
            // Reading must mirror writeToParcel: Output adds no fields of its own, so the parcel
            // holds only ClockEntry's data.
            return Output(ClockEntry.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<Output?> {
            return arrayOfNulls(size)
        }
    }
}
