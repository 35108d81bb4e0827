/*
 * Carries a street name and an optional geographic coordinate through an Android Parcel. The
 * creator reads the fields back in the same order they were written.
 */
package com.galratra.android.selrator.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class Address(
    var streetName: String? = null,
    var geoCoordinate: GeoCoordinate? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString accepts null itself, so streetName needs no presence flag, unlike
        // geoCoordinate below, which gets an int 0 or 1 before its own payload.
        parcel.writeString(streetName)
        if (geoCoordinate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            geoCoordinate!!.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<Address> {

        override fun createFromParcel(parcel: Parcel): Address {
            return Address(
                streetName = parcel.readString(),
                geoCoordinate = if (parcel.readInt() == 0) {
                    null
                } else {
                    GeoCoordinate.CREATOR.createFromParcel(parcel)
                }
            )
        }

        override fun newArray(size: Int): Array<Address?> {
            return arrayOfNulls(size)
        }
    }
}
