/*
 * Holds an optional measured value and its unit code, and moves them through an Android Parcel.
 * writeToParcel and CREATOR.createFromParcel must agree on the field order and on the 0/1 presence
 * flags written before each field.
 */
package com.galratra.android.selrator.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class Accuracy(
    var unitValue: Double? = null,
    var unitCode: UnitCode? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable field is preceded by an int flag, 0 for null and 1 for present, so the
        // reader knows whether a payload follows.
        if (unitValue == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(unitValue!!)
        }
        if (unitCode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            unitCode!!.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<Accuracy> {
        override fun createFromParcel(parcel: Parcel): Accuracy {
            return Accuracy(
                unitValue = if (parcel.readInt() == 0) null else parcel.readDouble(),
                unitCode = if (parcel.readInt() == 0) null else UnitCode.CREATOR.createFromParcel(
                    parcel
                )
            )
        }

        override fun newArray(size: Int): Array<Accuracy?> {
            return arrayOfNulls(size)
        }
    }
}
