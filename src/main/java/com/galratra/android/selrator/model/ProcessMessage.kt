/*
 * Carries request links, user and developer message codes and a client action type code,
 * serialized by Gson and flattenable into an Android Parcel. writeToParcel and
 * Creator.createFromParcel must stay in lockstep: links first, then userMessage, then
 * clientActionTypeCode, then developerMessage, with nested objects written and read by their own
 * parcel code.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class ProcessMessage(@field:Expose
                          var links: List<RequestLink>? = null,
                          @field:Expose
                          var userMessage: CodeValueType? = null,
                          @field:Expose
                          @field:SerializedName("clientActionTypeCode")
                          var clientActionTypeCode: String? = null,
                          @field:Expose
                          var developerMessage: CodeValueType? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the framing the reader expects: links as a presence flag, count and elements, each
     * CodeValueType as a presence flag and then its own parcel data, and the string written
     * directly.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (links == null) {
            dest.writeInt(0)
        } else {
            val listOfLinks  = links!!
            dest.writeInt(1)
            dest.writeInt(listOfLinks.size)
            for (link in listOfLinks) {
                link.writeToParcel(dest, flags)
            }
        }

        if (userMessage == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            userMessage!!.writeToParcel(dest, flags)
        }

        dest.writeString(clientActionTypeCode)

        if (developerMessage == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            developerMessage!!.writeToParcel(dest, flags)
        }
    }

    class Creator : Parcelable.Creator<ProcessMessage> {
        /**
         * A presence int of 0 means null; otherwise the list length or nested object follows and
         * is decoded by the element type's CREATOR.
         */
        override fun createFromParcel(parcel: Parcel): ProcessMessage {
            val links: List<RequestLink>? =
                if (parcel.readInt() == 0) {
                    null
                } else {
                    val len: Int = parcel.readInt()
                    MutableList(len) { i ->
                        RequestLink.CREATOR.createFromParcel(parcel)
                    }
                }

            val userMessage: CodeValueType? = if (parcel.readInt() == 0)
                null
            else
                CodeValueType.CREATOR.createFromParcel(parcel)

            val clientActionTypeCode: String? = parcel.readString()

            val developerMessage: CodeValueType? = if (parcel.readInt() == 0)
                null
            else
                CodeValueType.CREATOR.createFromParcel(parcel)

            return ProcessMessage(links, userMessage, clientActionTypeCode, developerMessage)
        }

        override fun newArray(size: Int): Array<ProcessMessage?> = arrayOfNulls(size)
    }

    /**
     * Exposed as the static CREATOR field Android requires for unparceling.
     */
    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<ProcessMessage> = Creator()
    }
}
