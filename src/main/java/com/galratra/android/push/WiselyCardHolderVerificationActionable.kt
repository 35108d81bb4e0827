/*
 * An ADPNotification subclass that carries an associate OID, a comment, a verification token and
 * two pairs of action status code and button token. It is made Parcelable through its CREATOR
 * companion. writeToParcel writes the seven constructor fields as strings in declaration order.
 * createFromParcel reads them back in that same order straight into the constructor arguments. The
 * two sequences must stay aligned: reordering or adding a field in only one of them shifts every
 * later value into the wrong property.
 */
package com.galratra.android.push

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class WiselyCardHolderVerificationActionable(
        var associateOID: String? = null,
        var comment: String? = null,
        var wiselyCardholderVerificationToken: String? = null,
        var action1StatusCode: String? = null,
        var action1ButtonToken: String? = null,
        var action2StatusCode: String? = null,
        var action2ButtonToken: String? = null) : ADPNotification() {

    override fun describeContents(): Int {
        // Zero declares that the parcelled contents hold no file descriptors.
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(associateOID);
        dest.writeString(comment);
        dest.writeString(wiselyCardholderVerificationToken);
        dest.writeString(action1StatusCode);
        dest.writeString(action1ButtonToken);
        dest.writeString(action2StatusCode);
        dest.writeString(action2ButtonToken);
    }

    companion object CREATOR : Parcelable.Creator<WiselyCardHolderVerificationActionable> {


        override fun createFromParcel(parcel: Parcel): WiselyCardHolderVerificationActionable {
            return WiselyCardHolderVerificationActionable(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }

        /**
         * Returns an array of the requested size filled with nulls, which Parcelable.Creator uses
         * when unparcelling arrays of this type.
         */
        override fun newArray(size: Int): Array<WiselyCardHolderVerificationActionable?> {
            val sArray: Array<WiselyCardHolderVerificationActionable?> = arrayOfNulls(size)
            return sArray
        }
    }
}
