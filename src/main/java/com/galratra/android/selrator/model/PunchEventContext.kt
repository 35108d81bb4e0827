/*
 * Parcelable holder of the associate, work assignment and badge identifiers. writeToParcel writes
 * the three strings in field order, and CREATOR reads them back positionally in that same order.
 * Reordering either side therefore swaps values between fields. Null strings round-trip as null.
 */
package com.galratra.android.selrator.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class PunchEventContext(
    var associateOID: String? = null,
    var workAssignmentID: String? = null,
    var badgeID : String? = null
) : Parcelable {
	override fun describeContents(): Int {
        return 0
    }
    
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.associateOID)
        dest.writeString(this.workAssignmentID)
        dest.writeString(this.badgeID)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PunchEventContext> = object : Parcelable.Creator<PunchEventContext> {
            override fun createFromParcel(source: Parcel): PunchEventContext = PunchEventContext(
                    source.readString(),
                    source.readString(),
                    source.readString()
            )

            override fun newArray(size: Int): Array<PunchEventContext?> = arrayOfNulls(size)
        }
    }
}
