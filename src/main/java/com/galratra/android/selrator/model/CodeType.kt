/*
 * Carries a code value with short and long names, a foreign key and an optional hide flag, and
 * serialises it through an Android Parcel. The Parcel constructor must read the fields in exactly
 * the order writeToParcel writes them. The nullable Boolean is stored as a presence int followed
 * by a value int. CREATOR rebuilds instances by calling the Parcel constructor.
 */
package com.galratra.android.selrator.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
class CodeType(
    var codeValue: String? = null,
    var shortName: String? = null,
    var longName: String? = null,
    var foreignKey: String? = null,
    var hideFromEmployee: Boolean? = null
) : Parcelable {
    constructor(parcel: Parcel) : this() {
        codeValue = parcel.readString()
        shortName = parcel.readString()
        longName = parcel.readString()
        foreignKey = parcel.readString()
        // A presence flag of 0 yields null and reads nothing more; otherwise the next int becomes
        // the value, with 0 mapping to false and any other int to true, so the ints 1 then 0 give
        // false.
        hideFromEmployee = parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(codeValue)
        parcel.writeString(shortName)
        parcel.writeString(longName)
        parcel.writeString(foreignKey)
        // presence flag, followed by the value only when present
        val hide = hideFromEmployee
        if (hide == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (hide) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CodeType> = object : Parcelable.Creator<CodeType> {
            override fun createFromParcel(parcel: Parcel): CodeType {
                return CodeType(parcel)
            }

            override fun newArray(size: Int): Array<CodeType?> {
                return arrayOfNulls(size)
            }
        }
    }
}
