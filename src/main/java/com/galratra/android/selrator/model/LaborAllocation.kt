/*
 * Models a labor allocation as three ListItem selections, each defaulting to an empty ListItem, so
 * they are parcelled back to back with no null flags. Equality and hashing depend only on the
 * allocation type's codeValue.
 */
package com.galratra.android.selrator.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class LaborAllocation(
    var allocationTypeCode: ListItem = ListItem(),
    var allocationCode: ListItem = ListItem(),
    var allocationCategoryTypeCode: ListItem = ListItem()
) : Parcelable {
    /**
     * Two allocations whose allocationTypeCode codeValue is "A" are equal even when their
     * allocationCode differs, so a set keeps just one.
     */
    override fun equals(other: Any?): Boolean {
        return allocationTypeCode.codeValue == (other as? LaborAllocation)?.allocationTypeCode?.codeValue
    }

    override fun hashCode(): Int {
        val result = allocationTypeCode.codeValue?.hashCode() ?: 0
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        allocationTypeCode.writeToParcel(dest, flags)
        allocationCode.writeToParcel(dest, flags)
        allocationCategoryTypeCode.writeToParcel(dest, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LaborAllocation> {
        /**
         * Reads the three ListItems through the kotlinx.parcelize creator, in the order
         * writeToParcel wrote them.
         */
        override fun createFromParcel(parcel: Parcel): LaborAllocation {
            return LaborAllocation(
                parcelableCreator<ListItem>().createFromParcel(parcel),
                parcelableCreator<ListItem>().createFromParcel(parcel),
                parcelableCreator<ListItem>().createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<LaborAllocation?> {
            return arrayOfNulls(size)
        }
    }
}
