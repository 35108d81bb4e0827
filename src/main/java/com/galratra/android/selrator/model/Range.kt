/*
 * Holds an optional numeric value and an optional unit code, and flattens them into a Parcel. Each
 * field is written as a presence flag, followed by its value only when the flag is 1.
 */
package com.galratra.android.selrator.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
class Range(
    var unitValue: Double? = null,
    var unitCode: UnitCode? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (unitValue == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            unitValue?.let { dest.writeDouble(it) }
        }
        if (unitCode == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            unitCode?.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Range> = Creator()
    }

    /**
     * Parcelable Creator for Range model.
     */
    class Creator : Parcelable.Creator<Range> {
        override fun createFromParcel(source: Parcel): Range {
            // Kotlin evaluates these arguments left to right, so the first flag and double are
            // read before the unit code's flag; for 2.5 with no unit code the parcel reads 1, 2.5,
            // 0.
            return Range(
                if (source.readInt() == 0) null
                else source.readDouble(),

                if (source.readInt() == 0) null
                else UnitCode.CREATOR.createFromParcel(source)
            )
        }

        override fun newArray(size: Int): Array<Range?> {
            return arrayOfNulls(size)
        }
    }
}
