/*
 * Parcelable wrapper around the single device id string, which the builders set to "QuickClock".
 * The id is written and read back as one string, so null survives the round trip. As a data class,
 * its equality compares only deviceID.
 */
package com.galratra.android.selrator.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class PunchOriginator(
        var deviceID: String? = null
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.deviceID)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PunchOriginator> = object : Parcelable.Creator<PunchOriginator> {
            override fun createFromParcel(source: Parcel): PunchOriginator = PunchOriginator(source.readString())
            override fun newArray(size: Int): Array<PunchOriginator?> = arrayOfNulls(size)
        }
    }

}
