/*
 * Carries a link's media type, method and encoding type as Gson-exposed strings that can also pass
 * between Android components inside a Parcel.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.Expose

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class RequestLink(
    @Expose
    var mediaType: String? = null,
    @Expose
    var method: String? = null,
    @Expose
    var encType: String? = null
) : Parcelable {

    /**
     * Writes the three strings in field order; createFromParcel must read them back in this same
     * order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mediaType)
        dest.writeString(method)
        dest.writeString(encType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RequestLink> {
        override fun createFromParcel(parcel: Parcel): RequestLink {
            // Reads mediaType, method and encType in writing order; a null written by writeString
            // comes back as null.
            return RequestLink(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<RequestLink?> {
            return arrayOfNulls(size)
        }
    }
}
