/*
 * Holds three optional code values for a labor allocation and flattens them into an Android
 * Parcel. Each field is written as an int presence flag, followed by that CodeType's own parcel
 * data only when the field is present. The CREATOR reads the fields back in the same fixed order:
 * type code, code, then category type code.
 */
package com.galratra.android.selrator.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
class HomeLaborAllocation(
    var allocationTypeCode: CodeType? = null,
    var allocationCode: CodeType? = null,
    var allocationCategoryTypeCode: CodeType? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writing 0 marks a null field and 1 a present one; reordering these writes without matching
     * createFromParcel would misalign every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (allocationTypeCode == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            allocationTypeCode?.writeToParcel(dest, flags)
        }
        if (allocationCode == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            allocationCode?.writeToParcel(dest, flags)
        }
        if (allocationCategoryTypeCode == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            allocationCategoryTypeCode?.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<HomeLaborAllocation> {
        override fun createFromParcel(parcel: Parcel): HomeLaborAllocation {
            // Arguments run left to right, so each readInt consumes the flag written for its
            // matching field before any CodeType data.
            return HomeLaborAllocation(
                if (parcel.readInt() != 0) CodeType.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) CodeType.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) CodeType.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<HomeLaborAllocation?> {
            return arrayOfNulls(size)
        }
    }
}
