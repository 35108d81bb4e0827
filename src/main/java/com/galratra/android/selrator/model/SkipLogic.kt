/*
 * Holds the ID of the next question and parcels it as a single nullable string.
 */
package com.galratra.android.selrator.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
class SkipLogic(var nextQuestionID: String? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(nextQuestionID)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SkipLogic> = object : Parcelable.Creator<SkipLogic> {
            // Reads back the one string written by writeToParcel, so a null ID stays null.
            override fun createFromParcel(parcel: Parcel) = SkipLogic(parcel.readString())
            override fun newArray(size: Int): Array<SkipLogic?> {
                return arrayOfNulls(size)
            }
        }
    }
}
