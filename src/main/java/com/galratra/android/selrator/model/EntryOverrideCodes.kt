/*
 * Holds a pair of ListItems, an override type code and an override code, that can be passed
 * through an Android Parcel. writeToParcel writes the type code and then the code, and Creator
 * reads them back in that same order, so both sides must change together. Equality is decided by
 * the two codeValue strings alone.
 */
package com.galratra.android.selrator.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class EntryOverrideCodes(
    var overrideTypeCode: ListItem = ListItem(),
    var overrideCode: ListItem = ListItem()
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EntryOverrideCodes> = Creator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        overrideTypeCode.writeToParcel(dest, flags)
        overrideCode.writeToParcel(dest, flags)
    }

    /**
     * EntryOverrideCodes are considered equal if the overrideTypeCodes & overrideCodes
     * are equal
     */
    override fun equals(other: Any?): Boolean {
        other as EntryOverrideCodes
        return this.overrideTypeCode.codeValue == other.overrideTypeCode.codeValue &&
                this.overrideCode.codeValue == other.overrideCode.codeValue
    }

    override fun hashCode(): Int {
        var result = overrideTypeCode.hashCode()
        // Combines the two hashes, e.g. hashes 2 and 5 give 31*2+5 = 67.
        result = 31 * result + overrideCode.hashCode()
        return result
    }

    class Creator : Parcelable.Creator<EntryOverrideCodes> {
        override fun createFromParcel(parcel: Parcel): EntryOverrideCodes {
            // The argument order matches the write order in writeToParcel.
            return EntryOverrideCodes(
                parcelableCreator<ListItem>().createFromParcel(parcel),
                parcelableCreator<ListItem>().createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<EntryOverrideCodes?> {
            return arrayOfNulls(size)
        }
    }
}
