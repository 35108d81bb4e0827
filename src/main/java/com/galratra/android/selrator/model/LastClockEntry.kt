/*
 * Carries one clock entry (timestamp, ID, comments, labor allocations and links) through Android
 * Parcels. writeToParcel flattens the fields in a fixed order, with each list preceded by a
 * presence flag and a count. The nested Creator reads them back in exactly that order to rebuild
 * the object, and CREATOR exposes that Creator to the platform.
 */
package com.galratra.android.selrator.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import java.util.ArrayList

@Keep
class LastClockEntry(
    var comments: List<Comment>? = null,
    var entryDateTime: String? = null,
    var entryID: String? = null,
    var laborAllocations: List<LaborAllocation>? = null,
    var links: List<LinkType>? = null
) : Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each list is written as a flag (0 for null, 1 otherwise), then its size, then each
        // element's own parcel data. An empty list writes 1 then 0 and comes back as an empty
        // list, while null writes only 0 and comes back as null.
        if (comments == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(comments?.size ?: 0)
            comments?.forEach { to ->
                to.writeToParcel(
                    dest,
                    flags
                )
            }
        }
        // The two strings sit between the comment block and the allocation block, and Creator
        // reads them at that same position.
        dest.writeString(entryDateTime)
        dest.writeString(entryID)
        if (laborAllocations == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(laborAllocations?.size ?: 0)
            laborAllocations?.forEach { to ->
                to.writeToParcel(
                    dest, flags
                )
            }
        }
        if (links == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(links?.size ?: 0)
            links?.forEach { to -> to.writeToParcel(dest, flags) }
        }
    }


    class Creator : Parcelable.Creator<LastClockEntry> {
        override fun createFromParcel(parcel: Parcel): LastClockEntry {
            var to: ArrayList<Comment>? = null
            // Reads mirror writeToParcel field by field. A read out of order, or a change to the
            // writes that is not matched here, would shift every later value.
            if (parcel.readInt() == 0) {
                to = null
            } else {
                val sizeTo = parcel.readInt()
                to = arrayListOf()
                for (i in 0 until sizeTo) {
                    to.add(Comment.CREATOR.createFromParcel(parcel))
                }
            }

            val entryDateTime = parcel.readString()
            val entryID = parcel.readString()

            var laborAllocations: ArrayList<LaborAllocation>? = null
            if (parcel.readInt() == 0) {
                laborAllocations = null
            } else {
                val sizeTo = parcel.readInt()
                laborAllocations = arrayListOf()
                for (i in 0 until sizeTo) {
                    laborAllocations!!.add(LaborAllocation.CREATOR.createFromParcel(parcel))
                }
            }
            var links: ArrayList<LinkType>? = null
            if (parcel.readInt() == 0) {
                links = null
            } else {
                val sizeLinks = parcel.readInt()
                links = arrayListOf()
                for (i in 0 until sizeLinks) {
                    links.add(LinkType.CREATOR.createFromParcel(parcel))
                }
            }
            return LastClockEntry(to, entryDateTime, entryID, laborAllocations, links)
        }

        override fun newArray(size: Int): Array<LastClockEntry?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LastClockEntry> = Creator()
    }
}
