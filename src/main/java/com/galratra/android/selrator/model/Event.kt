/*
 * Holds one event record as immutable, nullable fields and moves it across Android Parcels.
 * writeToParcel writes the fields in declaration order, and Creator.createFromParcel reads them
 * back in that same order to rebuild the Event. Nested CodeValueType, Originator and Data values
 * go through their own CREATOR and writeToParcel, each behind an int presence flag.
 */
package com.galratra.android.selrator.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class Event(

    val eventID: String? = null,

    val serviceCategoryCode: CodeValueType? = null,

    val eventTitle: String? = null,

    val eventStatusCode: CodeValueType? = null,

    val recordDateTime: String? = null,

    val creationDateTime: String? = null,

    val effectiveDateTime: String? = null,

    val originator: Originator? = null,

    val data: Data? = null,

    val eventSubTitle: String? = null

) : Parcelable {

    companion object {
        /**
         * JvmField makes CREATOR a static Java field, which the Android framework looks up when
         * unparceling.
         */
        @JvmField
        @Suppress("Unused")
        val CREATOR: Parcelable.Creator<Event> = Creator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(eventID)
            // Each nested object is prefixed by 1 if present and 0 if null, and the reader checks
            // this flag before calling the nested CREATOR.
            if (serviceCategoryCode == null) {
                writeInt(0)
            } else {
                writeInt(1)
                serviceCategoryCode.writeToParcel(dest, flags)
            }
            writeString(eventTitle)
            if (eventStatusCode == null) {
                writeInt(0)
            } else {
                writeInt(1)
                eventStatusCode.writeToParcel(dest, flags)
            }
            writeString(recordDateTime)
            writeString(creationDateTime)
            writeString(effectiveDateTime)
            if (originator == null) {
                writeInt(0)
            } else {
                writeInt(1)
                originator.writeToParcel(dest, flags)
            }
            // Qualified with this@Event so that the Event's own property is read inside the Parcel
            // receiver block.
            if (this@Event.data == null) {
                writeInt(0)
            } else {
                writeInt(1)
                this@Event.data.writeToParcel(dest, flags)
            }
            writeString(this@Event.eventSubTitle)
        }
    }

    class Creator : Parcelable.Creator<Event> {

        override fun createFromParcel(source: Parcel): Event = source.run {
            // Arguments follow the exact write order; for example, a null serviceCategoryCode
            // reads flag 0 and passes null without consuming anything more.
            Event(
                    readString(),
                    if (readInt() == 0) null else CodeValueType.CREATOR.createFromParcel(this),
                    readString(),
                    if (readInt() == 0) null else CodeValueType.CREATOR.createFromParcel(this),
                    readString(),
                    readString(),
                    readString(),
                    if (readInt() == 0) null else Originator.CREATOR.createFromParcel(this),
                    if (readInt() == 0) null else Data.CREATOR.createFromParcel(this),
                    readString()
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<Event>(size)
    }
}
