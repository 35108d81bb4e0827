package com.galratra.android.selrator.model

import com.google.gson.Gson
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
     * A placeholder int, then the three StringType fields as JSON (StringType is not Parcelable);
     * a null field is written as "null" and reads back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(1)
            writeString(Gson().toJson(associateOID))
            writeString(Gson().toJson(badgeID))
            writeString(Gson().toJson(workAssignmentID))
        }
    }

    class Creator : Parcelable.Creator<EventContext> {

        override fun createFromParcel(source: Parcel): EventContext = source.run {
            // Consumes the placeholder int, then the fields in the order they were written.
            readInt()
            EventContext().apply {
                associateOID = Gson().fromJson(readString(), StringType::class.java)
                badgeID = Gson().fromJson(readString(), StringType::class.java)
                workAssignmentID = Gson().fromJson(readString(), StringType::class.java)
            }
        }

        override fun newArray(size: Int) = arrayOfNulls<EventContext>(size)
    }
}
