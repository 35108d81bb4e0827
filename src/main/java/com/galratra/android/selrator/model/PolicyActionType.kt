/*
 * Models a policy action whose fields are all nullable and makes it Parcelable by hand. equals and
 * hashCode both walk the same nine properties, so instances that compare equal hash alike, and
 * equals logs through Logger2 when it short-circuits on identity or finds every value matching.
 * writeToParcel and Creator.createFromParcel form a pair: each nullable value is framed by a
 * presence int, and the reader must consume ints and strings in exactly the writer's order. Nested
 * links are delegated to LinkType's own parcel code.
 */
package com.galratra.android.selrator.model

import logging.Logger2

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class PolicyActionType(
    var operationID: String? = null,
    var actionTypeCode: String? = null,
    var confirmationRequiredIndicator: Boolean? = false,
    var canonicalUri: String? = null,
    var defaultIndicator: Boolean? = null,
    var sequence: Int? = null,
    var links: List<LinkType>? = null,
    var geofencingIndicator: Boolean? = null,
    var consentIndicator: Boolean? = null
): Parcelable {

    /**
     * Replaces the data class equality with a field-by-field check, where links uses List equality
     * and so depends on LinkType.equals for each element.
     */
    override fun equals(other: Any?): Boolean {
        // Check if both references point to the same object.
        if (this === other) {
            Logger2.log("SelraTorMetaModel", "this === other")
            return true
        }

        // Check if the other object is of the same type and has all the same values.
        if (other?.javaClass != PolicyActionType::class.java) {
            return false
        }
        val compareModel = other as PolicyActionType
        if (compareModel.operationID != this.operationID)
            return false
        if (compareModel.actionTypeCode != this.actionTypeCode)
            return false
        if (compareModel.confirmationRequiredIndicator != this.confirmationRequiredIndicator)
            return false
        if (compareModel.canonicalUri != this.canonicalUri)
            return false
        if (compareModel.defaultIndicator != this.defaultIndicator)
            return false
        if (compareModel.sequence != this.sequence)
            return false
        if (compareModel.geofencingIndicator != this.geofencingIndicator)
            return false
        if (compareModel.consentIndicator != this.consentIndicator)
            return false
        if (compareModel.links != this.links) {
            return false
        }
        Logger2.log("SelraTorMetaModel", "all values the same")
        return true
    }

    /**
     * Uses the same properties as equals, folding each into a 31-based running hash with null
     * counting as 0; with only operationID set to "a" (hash 97), the result is 97 times 31 to the
     * eighth power, wrapping on Int overflow.
     */
    override fun hashCode(): Int {
        var result = operationID?.hashCode() ?: 0
        result = 31 * result + (actionTypeCode?.hashCode() ?: 0)
        result = 31 * result + (confirmationRequiredIndicator?.hashCode() ?: 0)
        result = 31 * result + (canonicalUri?.hashCode() ?: 0)
        result = 31 * result + (defaultIndicator?.hashCode() ?: 0)
        result = 31 * result + (sequence?.hashCode() ?: 0)
        result = 31 * result + (links?.hashCode() ?: 0)
        result = 31 * result + (geofencingIndicator?.hashCode() ?: 0)
        result = 31 * result + (consentIndicator?.hashCode() ?: 0)
        return result
    }

    /**
     * Builds a debug text of field values, followed by each link prefixed with its list index,
     * then a closing marker.
     */
    override fun toString() : String {
        val sb = StringBuilder()
        sb.append("operationID: $operationID\n")
        sb.append("actionTypeCode: $actionTypeCode\n")
        sb.append("confirmationRequredIndicator: $confirmationRequiredIndicator")
        sb.append("canonicalUri: $canonicalUri")
        sb.append("defaultIndicator: $defaultIndicator")
        sb.append("sequence: $sequence")
        sb.append("geofencingIndicator: $geofencingIndicator")
        links?.forEachIndexed { index, link ->
            sb.append("  link[$index]: $link")
        }

        sb.append("link complete")
        return sb.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each nullable non-string value is written as a presence int (0 for null, 1 otherwise)
     * followed by the value, with Booleans stored as 1 or 0; for example, defaultIndicator false
     * writes 1 then 0, while null writes only 0. Strings go straight through writeString, which
     * carries null itself.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(operationID)
        dest.writeString(actionTypeCode)
        if (confirmationRequiredIndicator == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (confirmationRequiredIndicator == true) 1 else 0)
        }
        dest.writeString(canonicalUri)
        if (defaultIndicator == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (defaultIndicator == true) 1 else 0)
        }
        if (sequence == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(sequence!!)
        }
        // Links are written as a presence flag, then the element count, then each LinkType's own
        // parcel data in list order, so the reader can rebuild the list from the count.
        if (links == null) {
            dest.writeInt(0)
        } else {
            val listOfLinks = links!!
            dest.writeInt(1)
            dest.writeInt(listOfLinks.size)
            for (link in listOfLinks) {
                link.writeToParcel(dest, flags)
            }
        }
        if (geofencingIndicator == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (geofencingIndicator == true) 1 else 0)
        }
        if (consentIndicator == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (consentIndicator == true) 1 else 0)
        }
    }

    /**
     * Reads back in the exact order writeToParcel wrote: a presence int of 0 yields null, and any
     * other value means the next int holds the data, where any nonzero Boolean int restores true.
     */
    class Creator : Parcelable.Creator<PolicyActionType> {
        override fun createFromParcel(parcel: Parcel): PolicyActionType {
            val operationID: String? = parcel.readString()
            val actionTypeCode: String? = parcel.readString()
            val confirmationRequiredIndicator: Boolean? = if (parcel.readInt() == 0)
                null
            else
                parcel.readInt() != 0

            val canonicalUri: String? = parcel.readString()

            val defaultIndicator: Boolean? = if ( parcel.readInt() == 0 )
                null
            else
                parcel.readInt() != 0

            val sequence: Int? = if (parcel.readInt() == 0)
                null
            else
                parcel.readInt()

            val links: List<LinkType>? = if (parcel.readInt() == 0) {
                null
            } else {
                val len: Int = parcel.readInt()
                // Calls LinkType.CREATOR len times, each call consuming one link's data from the
                // parcel in sequence.
                MutableList(len) { i ->
                    LinkType.CREATOR.createFromParcel(parcel)
                }
            }

            val geofencingIndicator: Boolean? = if (parcel.readInt() == 0)
                null
            else
                parcel.readInt() != 0

            val consentIndicator: Boolean? = if (parcel.readInt() == 0)
                null
            else
                parcel.readInt() != 0

            return PolicyActionType(operationID, actionTypeCode, confirmationRequiredIndicator, canonicalUri,
                defaultIndicator, sequence, links, geofencingIndicator, consentIndicator)
        }

        /**
         * Supplies a null-filled array of the requested size for Parcelable array creation.
         */
        override fun newArray(size: Int): Array<PolicyActionType?> = arrayOfNulls(size)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<PolicyActionType> = Creator()
    }
}
