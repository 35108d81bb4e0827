package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Expose

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
class EventContext : Parcelable {

    companion object {
        @JvmField
        @Suppress("Unused")
        val CREATOR: Parcelable.Creator<EventContext> = Creator()
    }

    @Expose
    @SerializedName("/associateOID")
    var associateOID: StringType? = null

    @Expose
    @SerializedName("/badgeID")
    var badgeID: StringType? = null

    @Expose
    @SerializedName("/workAssignmentID")
    var workAssignmentID: StringType? = null

    override fun describeContents() = 0

    /**
     * Only a placeholder int is written. The three StringType fields are not parcelled, so an
     * instance read back has all of them null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(1)
        }
    }

    class Creator : Parcelable.Creator<EventContext> {

        override fun createFromParcel(source: Parcel): EventContext = source.run {
            // Consumes the placeholder int so the parcel position stays aligned for whatever
            // follows.
            readInt()
            EventContext()
        }

        override fun newArray(size: Int) = arrayOfNulls<EventContext>(size)
    }
}
