/*
 * Carries one clock punch between Gson JSON and Android parcels: the fields map to JSON keys for
 * transfer, and writeToParcel with the private Parcel constructor flattens and rebuilds the same
 * object. Both sides walk the fields in one fixed order. Each nested object is written by calling
 * its own writeToParcel and read back through its type's CREATOR, so no class names go into the
 * parcel. A field that is added, removed or reordered has to change both methods in step.
 */
package com.galratra.android.selrator.model.transfer

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.galratra.android.selrator.model.AdvancedClockComment
import com.galratra.android.selrator.model.Comment
import com.galratra.android.selrator.model.EntryOverrideCodes
import com.galratra.android.selrator.model.PunchLocation

/**
 * The advancedClockComment property uses the JSON key "comment", which is separate from the
 * "comments" list, so both keys can appear in one entry.
 */
@Keep
data class ClockEntry(
    @Expose
    @SerializedName("entryDateTime")
    var entryDateTime: String? = null,
    @Expose
    @SerializedName("actionCode")
    var actionCode: ActionCode? = null,
    @Expose
    @SerializedName("entryID")
    var entryID: String? = null,

    @Expose
    @SerializedName("laborAllocations")
    var laborAllocations: ArrayList<LaborAllocationPost> = arrayListOf(),

    @Expose
    @SerializedName("entryOverrideCodes")
    var entryOverrideCodes: ArrayList<EntryOverrideCodes> = arrayListOf(),

    @Expose
    @SerializedName("validGeoLocationID")
    var validGeoLocationID: String? = null,

    @Expose
    @SerializedName("punchLocation")
    var punchLocation: PunchLocation? = null,

    @Expose
    @SerializedName("comments")
    var comments: ArrayList<Comment>? = null,

    @Expose
    @SerializedName("comment")
    var advancedClockComment: AdvancedClockComment? = null
) : Parcelable {
    /**
     * Reads must follow the write order in writeToParcel exactly, because one skipped or extra
     * readInt shifts every later field and misreads the rest of the parcel.
     */
    private constructor(parcel: Parcel) : this(
        entryDateTime = parcel.readString(),
        actionCode = if (parcel.readInt() == 0) null else ActionCode.CREATOR.createFromParcel(parcel),
        entryID = parcel.readString(),
        laborAllocations = parcel.readInt().let { size ->
            ArrayList<LaborAllocationPost>(size).apply {
                repeat(size) { add(LaborAllocationPost.CREATOR.createFromParcel(parcel)) }
            }
        },
        entryOverrideCodes = parcel.readInt().let { size ->
            ArrayList<EntryOverrideCodes>(size).apply {
                repeat(size) { add(EntryOverrideCodes.CREATOR.createFromParcel(parcel)) }
            }
        },
        validGeoLocationID = parcel.readString(),
        punchLocation = if (parcel.readInt() == 0) null else PunchLocation.CREATOR.createFromParcel(
            parcel
        ),
        comments = if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
            ArrayList<Comment>(size).apply {
                repeat(size) { add(Comment.CREATOR.createFromParcel(parcel)) }
            }
        },
        advancedClockComment = if (parcel.readInt() == 0) null else AdvancedClockComment.CREATOR.createFromParcel(
            parcel
        )
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(entryDateTime)
        actionCode.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(entryID)
        parcel.writeInt(laborAllocations.size)
        for (post in laborAllocations) {
            post.writeToParcel(parcel, flags)
        }
        parcel.writeInt(entryOverrideCodes.size)
        for (codes in entryOverrideCodes) {
            codes.writeToParcel(parcel, flags)
        }
        parcel.writeString(validGeoLocationID)
        punchLocation.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        // A null list writes only 0, while an empty list writes 1 and then 0, matching the two
        // reads in the constructor.
        comments.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                for (comment in it) {
                    comment.writeToParcel(parcel, flags)
                }
            }
        }
        advancedClockComment.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClockEntry> = object : Parcelable.Creator<ClockEntry> {
            override fun createFromParcel(parcel: Parcel): ClockEntry = ClockEntry(parcel)

            override fun newArray(size: Int): Array<ClockEntry?> = arrayOfNulls(size)
        }
    }
}
