/*
 * Stores a comment's entry time, an optional CodeValueType and an item id, and serialises them to
 * a Parcel. The nested CodeValueType sits between the two strings and is preceded by a presence
 * int. The constructor reads in that same order.
 */
package com.galratra.android.selrator.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class Comment(
    var entryDateTime: String? = null,
    var commentCode: CodeValueType? = null,
    var itemID: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else CodeValueType.CREATOR.createFromParcel(parcel),
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(entryDateTime)
        commentCode.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        // This must stay after the nested code data, so that the reader reaches itemID only after
        // commentCode's bytes have been consumed; moving it would misalign every later read.
        parcel.writeString(itemID)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Comment> = object : Parcelable.Creator<Comment> {
            override fun createFromParcel(parcel: Parcel): Comment {
                return Comment(parcel)
            }

            override fun newArray(size: Int): Array<Comment?> {
                return arrayOfNulls(size)
            }
        }
    }
}
