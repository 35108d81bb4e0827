/*
 * Carries clock policy settings and lets Android pass them between components as a Parcel.
 * writeToParcel writes the fields in one fixed order. Each nullable non-string field is preceded
 * by an int flag: 0 means null and 1 means a value follows. Nested items are written with their
 * own writeToParcel and rebuilt through their CREATOR. CREATOR.createFromParcel reads the fields
 * back in the same order, so the two methods must change together.
 */
package com.galratra.android.selrator.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class ClockPolicy(
    var policyExpireDateTime: String? = null,
    var clockReferenceDateTime: String? = null,
    var actions: List<PolicyActionType>? = null,
    var homeLaborAllocations: List<HomeLaborAllocation>? = null,
    var timeNotationCode: String? = null,
    var clockReferenceTimeZone: String? = null,
    var minimumPunchInterval: Long? = null,
    var currentPayPeriod: CurrentPayPeriod? = null,
    var validGeoLocations: List<ValidGeoLocation>? = null,
    var allowBypassIndicator: Boolean? = null,
    var allowLocationTrackingIndicator: Boolean? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here is the exact order that createFromParcel reads back. Reordering either
     * side corrupts every field after the change.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.policyExpireDateTime)
        dest.writeString(this.clockReferenceDateTime)
        // A list is written as a presence flag, then its size, then each element. For example, two
        // actions write 1, 2, then both items, while null writes only 0.
        if (this.actions == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.actions!!.size)
            for (i in this.actions!!) {
                i.writeToParcel(dest, flags)
            }
        }
        if (this.homeLaborAllocations == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.homeLaborAllocations!!.size)
            for (i in this.homeLaborAllocations!!) {
                i.writeToParcel(dest, flags)
            }
        }
        dest.writeString(this.timeNotationCode)
        dest.writeString(this.clockReferenceTimeZone)
        // The flag lets a null interval be told apart from a real interval of 0.
        if (this.minimumPunchInterval == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(this.minimumPunchInterval!!)
        }
        if (this.currentPayPeriod == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.currentPayPeriod!!.writeToParcel(dest, flags)
        }
        if (this.validGeoLocations == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.validGeoLocations!!.size)
            for (i in this.validGeoLocations!!) {
                i.writeToParcel(dest, flags)
            }
        }
        // A Boolean takes two ints, a flag and then the value. So false writes 1, 0, and null
        // writes only 0.
        if (this.allowBypassIndicator == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.allowBypassIndicator!!) 1 else 0)
        }
        if (this.allowLocationTrackingIndicator == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.allowLocationTrackingIndicator!!) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClockPolicy> = object : Parcelable.Creator<ClockPolicy> {
            override fun createFromParcel(source: Parcel): ClockPolicy {
                // Constructor arguments are evaluated left to right, which matches the write order
                // field by field.
                return ClockPolicy(
                    source.readString(),
                    source.readString(),
                    if (source.readInt() == 0) null else ArrayList<PolicyActionType>().also {
                        // The range end is read once, so the size int is consumed before any
                        // element is parsed.
                        for (i in 0 until source.readInt()) {
                            it.add(PolicyActionType.CREATOR.createFromParcel(source))
                        }
                    },
                    if (source.readInt() == 0) null else ArrayList<HomeLaborAllocation>().also {
                        for (i in 0 until source.readInt()) {
                            it.add(HomeLaborAllocation.CREATOR.createFromParcel(source))
                        }
                    },
                    source.readString(),
                    source.readString(),
                    if (source.readInt() == 0) null else source.readLong(),
                    if (source.readInt() == 0) null else CurrentPayPeriod.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else ArrayList<ValidGeoLocation>().also {
                        for (i in 0 until source.readInt()) {
                            it.add(ValidGeoLocation.CREATOR.createFromParcel(source))
                        }
                    },
                    if (source.readInt() == 0) null else source.readInt() != 0,
                    if (source.readInt() == 0) null else source.readInt() != 0
                )
            }

            // Returns an array of nulls for the caller to fill.
            override fun newArray(size: Int): Array<ClockPolicy?> {
                return arrayOfNulls(size)
            }
        }
    }
}
