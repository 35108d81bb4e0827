/*
 * Carries a path and value string pair between Android components as a Parcelable, and prints both
 * on separate lines for logging.
 */
package com.galratra.android.selrator.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
class PayLoadArgument(var argumentPath: String? = null, var argumentValue: String? = null) :
    Parcelable {

    override fun toString(): String {
        return "argumentPath: $argumentPath\nargumentValue: $argumentValue\n"
    }

    override fun describeContents(): Int {
        // Zero means no file descriptors are written.
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The reads in createFromParcel must follow this order, path first and then value.
        dest.writeString(argumentPath)
        dest.writeString(argumentValue)
    }

    companion object CREATOR : Parcelable.Creator<PayLoadArgument> {
        override fun createFromParcel(parcel: Parcel): PayLoadArgument {
            return PayLoadArgument(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<PayLoadArgument?> {
            return arrayOfNulls(size)
        }
    }

}
