/*
 * Carries a push notification's fields as nullable properties and lets them pass between
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, and
 * NotificationCreator reads them back in that same order, so adding or moving a field means
 * changing both. Android looks up the creator through the static CREATOR field, and @Keep stops
 * shrinking from removing or renaming the class.
 */
package com.galratra.android.push

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
open class ADPNotification(
    var messageId: String? = null,
    var notificationId: Int? = null,
    var title: String? = null,
    var body: String? = null,
    var alert: String? = null,
    var category: String? = null,
    var deeplink: String? = null,
    var m: String? = null,
    var data: String? = null
) : Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ADPNotification> = NotificationCreator()
    }

    override fun describeContents(): Int {

        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

        dest.writeString(this.messageId)
        // A null Int cannot be written directly, so a 0/1 presence flag comes first: 7 is written
        // as 1 then 7, and null as a lone 0.
        dest.writeInt(if (this.notificationId == null) 0 else 1)
        if (this.notificationId != null) {

            dest.writeInt(this.notificationId!!)
        }

        dest.writeString(this.title)
        dest.writeString(this.body)
        dest.writeString(this.alert)
        dest.writeString(this.category)
        dest.writeString(this.deeplink)
        dest.writeString(this.m)
        dest.writeString(this.data)
    }

    class NotificationCreator : Parcelable.Creator<ADPNotification> {

        override fun createFromParcel(parcel: Parcel): ADPNotification {

            val messageId: String? = parcel.readString()
            // Reads the second int only when the flag is non-zero, matching the write side.
            val notificationId: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
            val title: String? = parcel.readString()
            val body: String? = parcel.readString()
            val alert: String? = parcel.readString()
            val category: String? = parcel.readString()
            val deeplink: String? = parcel.readString()
            val m: String? = parcel.readString()
            val data: String? = parcel.readString()

            return ADPNotification(
                messageId,
                notificationId,
                title,
                body,
                alert,
                category,
                deeplink,
                m,
                data
            )
        }

        override fun newArray(size: Int): Array<ADPNotification?> {

            return arrayOfNulls(size)
        }
    }
}
