/*
 * Parcels a Location whose only field is an optional Address, writing an int flag of 0 or 1 ahead
 * of the address's own parcel data.
 */
package com.galratra.android.selrator.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

/**
 * The place of a valid geolocation: its address, with coordinates.
 */
@Keep
class Location(
    var address: Address? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (address == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            address!!.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Location> = object : Parcelable.Creator<Location> {
            // Reads the flag first: 0 gives a null address, and any other value hands the rest of
            // the parcel to Address.CREATOR.
            override fun createFromParcel(source: Parcel) =
                Location(if (source.readInt() == 0) null else Address.CREATOR.createFromParcel(source))

            override fun newArray(size: Int): Array<Location?> = arrayOfNulls(size)
        }
    }
}
