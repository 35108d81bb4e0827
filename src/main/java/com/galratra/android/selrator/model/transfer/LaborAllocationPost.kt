/*
 * Holds up to three optional CodeType values that Gson maps to JSON keys and that Android can pass
 * between components as a Parcelable. writeToParcel writes each field as a presence flag, followed
 * by the CodeType's own data when the field is set. Creator reads that sequence back in the same
 * field order, since the parcel carries no field names.
 */
package com.galratra.android.selrator.model.transfer

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.galratra.android.selrator.model.CodeType

@Keep
data class LaborAllocationPost(
        @field:SerializedName("allocationCode")
        @field:Expose
        var allocationCode: CodeType? = null,

        @field:SerializedName("allocationTypeCode")
        @field:Expose
        var allocationTypeCode: CodeType? = null,

        @field:SerializedName("allocationCategoryTypeCode")
        @field:Expose
        var allocationCategoryTypeCode: CodeType? = null
) : Parcelable {

    /**
     * No file descriptors are written here, so this returns 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

        val allocationCode = this.allocationCode
        // The flag lets the reader tell null from present; for example, a null allocationCode and
        // a set allocationTypeCode write 0, then 1 and that CodeType's data.
        if (allocationCode == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            allocationCode.writeToParcel(dest, flags)
        }

        val allocationTypeCode = this.allocationTypeCode
        if (allocationTypeCode == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            allocationTypeCode.writeToParcel(dest, flags)
        }

        val allocationCategoryTypeCode = this.allocationCategoryTypeCode
        if (allocationCategoryTypeCode == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            allocationCategoryTypeCode.writeToParcel(dest, flags)
        }
    }

    class Creator : Parcelable.Creator<LaborAllocationPost> {
        /**
         * Each readInt consumes one flag in field order, and a nonzero flag hands the following
         * bytes to CodeType.CREATOR, keeping the reads in step with the writes.
         */
        override fun createFromParcel(parcel: Parcel): LaborAllocationPost {
            return LaborAllocationPost(
                    allocationCode = if (parcel.readInt() == 0) {
                        null
                    } else {
                        CodeType.CREATOR.createFromParcel(parcel)
                    },
                    allocationTypeCode = if (parcel.readInt() == 0) {
                        null
                    } else {
                        CodeType.CREATOR.createFromParcel(parcel)
                    },
                    allocationCategoryTypeCode = if (parcel.readInt() == 0) {
                        null
                    } else {
                        CodeType.CREATOR.createFromParcel(parcel)
                    }
            )
        }

        override fun newArray(size: Int): Array<LaborAllocationPost?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<LaborAllocationPost> = Creator()
    }
}
