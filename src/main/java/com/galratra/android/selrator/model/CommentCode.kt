/*
 * Holds a code value, short name and foreign key as strings, and flattens them into an Android
 * Parcel and back so they can travel in bundles or intents.
 */
package com.galratra.android.selrator.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class CommentCode(
    val codeValue: String = "",
    val shortName: String = "",
    val foreignKey: String = ""
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommentCode> = object : Parcelable.Creator<CommentCode> {
            // Reads the three strings in the order writeToParcel wrote them. The non-null
            // assertions rely on every field being a non-null string.
            override fun createFromParcel(source: Parcel): CommentCode = CommentCode(source.readString()!!, source.readString()!!, source.readString()!!)
            override fun newArray(size: Int): Array<CommentCode?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(codeValue)
        writeString(shortName)
        writeString(foreignKey)
    }
}
