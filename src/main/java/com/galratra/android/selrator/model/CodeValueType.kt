/*
 * Holds a message code with its text, arguments, links and message type code, each field marked
 * for Gson exposure, and packs it into a Parcel. Each nullable nested object is written as a
 * presence int of 0 or 1, followed, when present, by that object's own parcel data. The links list
 * also writes its size before its elements. The Parcel constructor reads everything back in the
 * same order as writeToParcel, so adding or reordering a field needs matching edits on both sides.
 */
package com.galratra.android.selrator.model

import kotlinx.parcelize.parcelableCreator
import com.google.gson.annotations.Expose

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class CodeValueType(
    @field:Expose
    var codeValue: String? = null,
    @field:Expose
    var messageTxt: String? = null,
    @field:Expose
    var messageArguments: MessageArguments? = null,
    @field:Expose
    var links: List<RequestLink>? = null,
    @field:Expose
    var messageTypeCode: CodeType? = null
) : Parcelable {
    /**
     * Kotlin evaluates these constructor arguments left to right, which keeps the parcel reads in
     * the same sequence as the writes in writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcelableCreator<MessageArguments>().createFromParcel(parcel),
        if (parcel.readInt() == 0) {
            null
        } else {
            // A present but empty list comes back as an empty list rather than null, because the
            // flag 1 and the size 0 are both read.
            mutableListOf<RequestLink>().apply {
                repeat(parcel.readInt()) {
                    add(RequestLink.CREATOR.createFromParcel(parcel))
                }
            }
        },
        if (parcel.readInt() == 0) null else CodeType.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(codeValue)
        parcel.writeString(messageTxt)
        messageArguments.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        links.let { linksList ->
            if (linksList == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // The count goes before the elements so the reader knows how many RequestLink
                // entries to create; two links write 1, 2, then each link's data in turn.
                parcel.writeInt(linksList.size)
                linksList.forEach { link: RequestLink ->
                    link.writeToParcel(parcel, flags)
                }
            }
        }
        messageTypeCode.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CodeValueType> = object : Parcelable.Creator<CodeValueType> {
            override fun createFromParcel(parcel: Parcel): CodeValueType {
                return CodeValueType(parcel)
            }

            override fun newArray(size: Int): Array<CodeValueType?> {
                return arrayOfNulls(size)
            }
        }
    }
}
