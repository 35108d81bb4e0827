/*
 * Writes a punch event to a Parcel and reads it back: two code values and the data are always
 * written, then the originator and status code only when present. Each optional part is preceded
 * by an int flag of 0 for absent or 1 for present, and Creator reads the fields in the exact order
 * they were written.
 */
package com.galratra.android.selrator.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class PunchEvent(
    var serviceCategoryCode: CodeValueType = CodeValueType(),
    var eventNameCode: CodeValueType = CodeValueType(),
    var data: PunchData = PunchData(),
    var originator: PunchOriginator? = null,
    var eventStatusCode: CodeValueType? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        serviceCategoryCode.writeToParcel(dest, flags)
        eventNameCode.writeToParcel(dest, flags)
        data.writeToParcel(dest, flags)
        // With originator null, only 0 is written; the reader sees 0 and returns null without
        // consuming any originator bytes, which keeps later fields aligned.
        originator.let {
            if (it == null) {
                writeInt(0)
            } else {
                writeInt(1)
                it.writeToParcel(dest, flags)
            }
        }
        eventStatusCode.let {
            if (it == null) {
                writeInt(0)
            } else {
                writeInt(1)
                it.writeToParcel(dest, flags)
            }
        }
    }

    internal class Creator : Parcelable.Creator<PunchEvent> {
        override fun newArray(size: Int): Array<PunchEvent?> = arrayOfNulls(size)

        /**
         * Arguments are evaluated left to right, so each read consumes the parcel in the order
         * writeToParcel wrote it, including the presence flags of the two optional fields.
         */
        override fun createFromParcel(parcel: Parcel): PunchEvent =
            PunchEvent(
                CodeValueType.CREATOR.createFromParcel(parcel),
                CodeValueType.CREATOR.createFromParcel(parcel),
                PunchData.CREATOR.createFromParcel(parcel),
                (if (parcel.readInt() == 0) null else PunchOriginator.CREATOR.createFromParcel(parcel)),
                (if (parcel.readInt() != 0) CodeValueType.CREATOR.createFromParcel(parcel) else null)
            )
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PunchEvent> = Creator()
    }
}
