/*
 * Holds an action code for Gson transfer and makes it Parcelable by writing codeValue and then
 * shortName as two strings, which the private constructor reads back in the same order through
 * CREATOR.
 */
package com.galratra.android.selrator.model.transfer

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ActionCode(
    @Expose
    @SerializedName("codeValue")
    var codeValue: String? = null,
    var shortName: String? = null
) : Parcelable {
    /**
     * The reads must keep the order of writeToParcel, since swapping them would put each string
     * into the other field.
     */
    private constructor(parcel: Parcel) : this(
        codeValue = parcel.readString(),
        shortName = parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(codeValue)
        parcel.writeString(shortName)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActionCode> = object : Parcelable.Creator<ActionCode> {
            override fun createFromParcel(parcel: Parcel): ActionCode = ActionCode(parcel)

            override fun newArray(size: Int): Array<ActionCode?> = arrayOfNulls(size)
        }
    }
}
