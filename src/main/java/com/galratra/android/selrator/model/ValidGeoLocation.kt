/*
 * Parcelable geolocation record holding an ID string plus an optional Location and Range.
 * writeToParcel writes the ID, then a 0 or 1 presence flag before each nested object.
 * Creator.createFromParcel reads the same sequence in the same order and hands each present nested
 * object to that type's own CREATOR.
 */
package com.galratra.android.selrator.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
class ValidGeoLocation(
    var validGeoLocationID: String? = null,
    var location: Location? = null,
    var range: Range? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ValidGeoLocation> = Creator()
    }

    class Creator : Parcelable.Creator<ValidGeoLocation> {
        /**
         * Kotlin evaluates these arguments left to right, so the reads follow the write order: ID,
         * location flag and body, range flag and body.
         */
        override fun createFromParcel(parcel: Parcel) = ValidGeoLocation(
            parcel.readString(),
            if (parcel.readInt() == 0) null else Location.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else Range.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<ValidGeoLocation?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(validGeoLocationID)
        // A leading 0 marks an absent value, 1 a value that follows.
        if (location == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            location!!.writeToParcel(parcel, flags)
        }
        if (range == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            range!!.writeToParcel(parcel, flags)
        }
    }
}
