/*
 * Parcelable wrapper for one nullable code value; writeToParcel writes only that string, and the
 * Creator rebuilds a UnitCode by reading it back.
 */
package com.galratra.android.selrator.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

/**
 * Unit code with a code value.
 */

@Keep
class UnitCode(var codeValue: String? = null) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UnitCode> = Creator()
    }

    class Creator : Parcelable.Creator<UnitCode> {
        /**
         * Reads exactly the one string writeToParcel writes, so both must change together.
         */
        override fun createFromParcel(parcel: Parcel) = UnitCode(parcel.readString())
        override fun newArray(size: Int): Array<UnitCode?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(codeValue)
    }
}
