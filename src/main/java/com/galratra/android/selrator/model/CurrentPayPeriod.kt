/*
 * Holds a pay period's start and end as nullable strings, written to a Parcel and rebuilt by the
 * nested Creator in the same order.
 */
package com.galratra.android.selrator.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
class CurrentPayPeriod(
    var startDateTime: String? = null,
    var endDateTime: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Write order must match the two readString calls in createFromParcel, or the dates swap.
        parcel.writeString(startDateTime)
        parcel.writeString(endDateTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CurrentPayPeriod> {
        override fun createFromParcel(parcel: Parcel): CurrentPayPeriod {
            return CurrentPayPeriod(
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<CurrentPayPeriod?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CurrentPayPeriod> = Creator()
    }
}
