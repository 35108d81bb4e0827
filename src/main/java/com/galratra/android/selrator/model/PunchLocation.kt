/*
 * Parcelable pair made of an optional accuracy and an optional address. Each field is written as
 * an int flag, 0 for null and 1 for present, and the nested object's own parcel data follows only
 * when the flag is 1. createFromParcel reads each flag and then delegates to the nested CREATOR in
 * the same order. For example, a null accuracy with an address writes 0, then 1, then the address
 * data.
 */
package com.galratra.android.selrator.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
class PunchLocation(
        var accuracy: Accuracy? = null,
        var address: Address? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (accuracy == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The non-null assertion relies on the null check just above; the flag written first
            // must match what createFromParcel expects.
            accuracy!!.writeToParcel(dest, flags)
        }
        if (address == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            address!!.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PunchLocation> = object : Parcelable.Creator<PunchLocation> {
            override fun createFromParcel(source: Parcel): PunchLocation {
                return PunchLocation(
                        if (source.readInt() == 0) null else Accuracy.CREATOR.createFromParcel(source),
                        if (source.readInt() == 0) null else Address.CREATOR.createFromParcel(source)
                )
            }

            override fun newArray(size: Int): Array<PunchLocation?> {
                return arrayOfNulls(size)
            }
        }
    }
}
