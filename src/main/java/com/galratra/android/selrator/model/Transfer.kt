/*
 * Transfer groups labor allocations, override codes and an optional comment, and builds a
 * slash-joined code from them. It is parcelled by hand: Creator must read fields in exactly the
 * order writeToParcel writes them. Each list is written as a count followed by its items, then a
 * 0/1 flag says whether a comment follows.
 */
package com.galratra.android.selrator.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class Transfer(
    var laborAllocations: MutableList<LaborAllocation> = ArrayList(),
    var entryOverrideCodes: MutableList<EntryOverrideCodes> = ArrayList(),
    var comment: AdvancedClockComment? = null
) : Parcelable {
    /**
     * Returns the allocation code of the first allocation whose type code matches, or null when
     * none does.
     */
    fun findByTypeCodeValue(codeValue: String): ListItem? {
        laborAllocations.forEach {
            if (it.allocationTypeCode.codeValue == codeValue) {
                // This sets parentKey on the stored item itself, so the change stays in this
                // Transfer.
                it.allocationCode.parentKey = codeValue
                return it.allocationCode
            }
        }
        return null
    }

    /**
     * A separator is added before every type code after the first, even when that code has no
     * match. With codes A, B and C, where only A and C match with short names X and Z, the result
     * is X//Z.
     */
    fun getTransferCode(meta: SelraTorMeta): String {
        val builder = StringBuilder()
        meta.getAvailableTypeCodes().forEachIndexed { index, typecode ->
            if (index != 0) {
                builder.append("/")
            }
            // A null code value is looked up as an empty string.
            findByTypeCodeValue(typecode.codeValue ?: "")?.let {
                builder.append(it.shortName)
            }
        }
        return builder.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This write order must match createFromParcel.
        dest.writeInt(laborAllocations.size)
        laborAllocations.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeInt(entryOverrideCodes.size)
        entryOverrideCodes.forEach {
            it.writeToParcel(dest, flags)
        }
        // A 0 or 1 flag tells the reader whether comment data follows.
        comment.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                it.writeToParcel(dest, flags)
            }
        }
    }

    class Creator : Parcelable.Creator<Transfer> {
        override fun newArray(size: Int): Array<Transfer?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): Transfer {

            // Each loop counts down from the stored size, so a size of zero gives an empty list.
            var i = parcel.readInt()
            val l = ArrayList<LaborAllocation>(i)
            while (i > 0) {
                l.add(LaborAllocation.CREATOR.createFromParcel(parcel))
                i--
            }
            i = parcel.readInt()
            val l2 = ArrayList<EntryOverrideCodes>(i)
            while (i > 0) {
                l2.add(EntryOverrideCodes.CREATOR.createFromParcel(parcel))
                i--
            }
            var c: AdvancedClockComment? = null
            i = parcel.readInt()
            // A nonzero flag means writeToParcel wrote a comment after it.
            if (i != 0) {
                c = AdvancedClockComment.CREATOR.createFromParcel(parcel)
            }
            return Transfer(l, l2, c)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as the static field that Android looks up when it unparcels the
         * class.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Transfer> = Creator()
    }
}
