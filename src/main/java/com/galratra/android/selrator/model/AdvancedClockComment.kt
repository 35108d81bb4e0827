/*
 * Pairs comment text with a required comment code and parcels them as the string and then the
 * code, which createFromParcel reads back in that order.
 */
package com.galratra.android.selrator.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class AdvancedClockComment(
    val textValue: String = "",
    val commentCode: CommentCode
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(textValue)
        commentCode.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<AdvancedClockComment> {
        override fun createFromParcel(parcel: Parcel): AdvancedClockComment {
            return AdvancedClockComment(
                textValue = parcel.readString()!!,
                commentCode = CommentCode.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<AdvancedClockComment?> {
            return arrayOfNulls(size)
        }
    }
}
