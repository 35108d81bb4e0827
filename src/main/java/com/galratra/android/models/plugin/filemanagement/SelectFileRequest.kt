/*
 * Carries file-picker limits and a feature identifier, with Gson names for two JSON keys, and
 * travels between Android components as a Parcelable. writeToParcel writes the five fields in
 * constructor order, and Creator.createFromParcel reads them back in that same order, so the two
 * must change together.
 */
package com.galratra.android.models.plugin.filemanagement

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

data class SelectFileRequest(

        var fileSizeLimit: Long = 2L,

        @SerializedName("fileTypeFilterArr")
        var fileTypeFilterArray: MutableList<String> = ArrayList(),

        var maxNumberOfFiles: Long = 1L,

        var batchSizeLimit: Long = 15L,

        @SerializedName("featureID")
        var featureId: String = "defaultFeature"

) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // The write order here must match the read order in createFromParcel; moving one value
            // shifts every value read after it.
            writeLong(fileSizeLimit)
            writeStringList(fileTypeFilterArray)
            writeLong(maxNumberOfFiles)
            writeLong(batchSizeLimit)
            writeString(featureId)
        }
    }

    class Creator : Parcelable.Creator<SelectFileRequest> {
        override fun createFromParcel(source: Parcel): SelectFileRequest {
            return source.run {
                SelectFileRequest(
                        readLong(),
                        createStringArrayList()!!,
                        readLong(),
                        readLong(),
                        readString()!!
                )
            }
        }

        override fun newArray(size: Int): Array<SelectFileRequest?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SelectFileRequest> = Creator()
    }
}
