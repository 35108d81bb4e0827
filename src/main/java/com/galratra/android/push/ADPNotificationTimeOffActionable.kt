/*
 * Extends ADPNotification with time-off request fields and two pairs of action status codes and
 * button tokens, parcelled through its own CREATOR and TimeOffActionableCreator. writeToParcel and
 * createFromParcel handle the eight properties declared here, in the same order, so the two must
 * change together. Inherited properties start as null from the no-argument superclass constructor
 * and are not part of this parcel.
 */
package com.galratra.android.push

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class ADPNotificationTimeOffActionable(
    var silent: Boolean? = null,
    var associateOID: String? = null,
    var comment: String? = null,
    var timeOffRequestId: String? = null,
    var action1StatusCode: String? = null,
    var action1ButtonToken: String? = null,
    var action2StatusCode: String? = null,
    var action2ButtonToken: String? = null
) : ADPNotification() {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ADPNotificationTimeOffActionable> = TimeOffActionableCreator()
    }

    /**
     * 0 means no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {

        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

        // The nullable Boolean becomes one or two ints: null writes 0, true writes 1 then 1, and
        // false writes 1 then 0.
        dest.writeInt(if (this.silent == null) 0 else 1)
        if (this.silent != null) {

            dest.writeInt(if (this.silent == true) 1 else 0)
        }
        dest.writeString(this.associateOID)
        dest.writeString(this.comment)
        dest.writeString(this.timeOffRequestId)
        dest.writeString(this.action1StatusCode)
        dest.writeString(this.action1ButtonToken)
        dest.writeString(this.action2StatusCode)
        dest.writeString(this.action2ButtonToken)
    }

    class TimeOffActionableCreator : Parcelable.Creator<ADPNotificationTimeOffActionable> {

        override fun createFromParcel(parcel: Parcel): ADPNotificationTimeOffActionable {

            // A first int of 0 means null; otherwise the second int gives the value, and any
            // non-zero value reads as true.
            val silent: Boolean? = when (parcel.readInt()) {

                0 -> null
                else -> parcel.readInt() != 0
            }
            val associateOID: String? = parcel.readString()
            val comment: String? = parcel.readString()
            val timeOffRequestId: String? = parcel.readString()
            val action1StatusCode: String? = parcel.readString()
            val action1ButtonToken: String? = parcel.readString()
            val action2StatusCode: String? = parcel.readString()
            val action2ButtonToken: String? = parcel.readString()

            return ADPNotificationTimeOffActionable(
                silent,
                associateOID,
                comment,
                timeOffRequestId,
                action1StatusCode,
                action1ButtonToken,
                action2StatusCode,
                action2ButtonToken
            )
        }

        override fun newArray(size: Int): Array<ADPNotificationTimeOffActionable?> {

            return arrayOfNulls(size)
        }
    }
}
