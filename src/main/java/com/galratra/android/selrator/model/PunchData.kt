/*
 * Bundles an event context and a transform and carries them across a Parcel. writeToParcel writes
 * the two parts in order and Creator reads them back in the same order, so both sides have to
 * change together.
 */
package com.galratra.android.selrator.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * Holds data or the event itself
 */

@Keep
class PunchData(
    var eventContext: PunchEventContext = PunchEventContext(),
    var transform: PunchTransform = PunchTransform()
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // The context is written before the transform; createFromParcel depends on this order.
        eventContext.writeToParcel(dest, flags)
        transform.writeToParcel(dest, flags)
    }

    internal class Creator : Parcelable.Creator<PunchData> {
        override fun newArray(size: Int): Array<PunchData?> = arrayOfNulls(size)

        /**
         * Kotlin evaluates the arguments left to right, so the context is read before the
         * transform, matching the write order.
         */
        override fun createFromParcel(parcel: Parcel): PunchData =
            PunchData(
                PunchEventContext.CREATOR.createFromParcel(parcel),
                parcelableCreator<PunchTransform>().createFromParcel(parcel)
            )
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PunchData> = Creator()
    }
}
