/*
 * Parcels a nullable latitude and longitude. writeToParcel writes each one with writeValue, and
 * CREATOR reads them back in the same order, so null values survive the round trip.
 */
package com.galratra.android.selrator.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

/**
 * Latitude and longitude of a valid geolocation's address; the punch copies the device's position
 * into it.
 */
@Keep
class GeoCoordinate(
    var latitude: Double? = null,
    var longitude: Double? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(latitude)
        dest.writeValue(longitude)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GeoCoordinate> = object : Parcelable.Creator<GeoCoordinate> {
            // Reads latitude before longitude to match the write order; swapping either side would
            // exchange the two values.
            override fun createFromParcel(source: Parcel) = GeoCoordinate(
                source.readValue(Double::class.java.classLoader) as Double?,
                source.readValue(Double::class.java.classLoader) as Double?
            )

            override fun newArray(size: Int): Array<GeoCoordinate?> = arrayOfNulls(size)
        }
    }
}
