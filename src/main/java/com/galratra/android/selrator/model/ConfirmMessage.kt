/*
 * Carries a request confirmation read through Gson fields marked with Expose, and moves it through
 * an Android Parcel. writeToParcel and the CREATOR handle the fields in one fixed order. Each
 * nullable nested object is preceded by an int flag: 0 means null, and 1 means that object's own
 * parcel data follows. Adding or reordering a field means changing both sides together, or reads
 * shift onto the wrong data.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.Expose

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class ConfirmMessage(
    @Expose
    var createDateTime: String? = null,

    @Expose
    var requestReceiptDateTime: String? = null,

    @Expose
    var protocolStatusCode: CodeValueType? = null,

    @Expose
    var requestStatusCode: CodeValueType? = null,

    @Expose
    var requestMethodCode: CodeValueType? = null,

    @Expose
    var requestLink: RequestLink? = null,

    @Expose
    var processMessages: List<ProcessMessage>? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConfirmMessage> = object : Parcelable.Creator<ConfirmMessage> {
            // Strings use readString, which restores null by itself, so only the nested objects
            // and the list carry a leading flag.
            override fun createFromParcel(source: Parcel): ConfirmMessage = ConfirmMessage(
                source.readString(),
                source.readString(),
                if (source.readInt() == 0) null else CodeValueType.CREATOR.createFromParcel(source),
                if (source.readInt() == 0) null else CodeValueType.CREATOR.createFromParcel(source),
                if (source.readInt() == 0) null else CodeValueType.CREATOR.createFromParcel(source),
                if (source.readInt() == 0) null else RequestLink.CREATOR.createFromParcel(source),
                if (source.readInt() == 0) null else source.readInt().let { size -> ArrayList<ProcessMessage>(size).apply { for (i in 0 until size) add(ProcessMessage.CREATOR.createFromParcel(source)) } }
            )

            override fun newArray(size: Int): Array<ConfirmMessage?> = arrayOfNulls(size)
        }
    }

    /**
     * True only when the request status code value is exactly "succeeded". A null status gives
     * false.
     */
    fun success() = requestStatusCode?.codeValue == "succeeded"

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(createDateTime)
        writeString(requestReceiptDateTime)
        if (protocolStatusCode == null) writeInt(0)
        else {
            writeInt(1)
            protocolStatusCode?.writeToParcel(dest, flags)
        }

        if (requestStatusCode == null) writeInt(0)
        else {
            writeInt(1)
            requestStatusCode?.writeToParcel(dest, flags)
        }

        if (requestMethodCode == null) writeInt(0)
        else {
            writeInt(1)
            requestMethodCode?.writeToParcel(dest, flags)
        }

        if (requestLink == null) writeInt(0)
        else {
            writeInt(1)
            requestLink?.writeToParcel(dest, flags)
        }

        if (processMessages == null) writeInt(0)
        else {
            writeInt(1)
            writeInt(processMessages!!.size)
            processMessages!!.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }
}
