package com.welnolor.mobileocr

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

// ------------------------------------------------------------------------------------------------
// NOTES:  Instead of serializing the objects themselves, this class "tracks" their references.
//
//         The objects are added to a map, with a unique key, and then the single Int value
//         can be written/read to/from a Parcel, in order to find the objects to process.
// ------------------------------------------------------------------------------------------------
@Suppress("UNUSED")
@Serializable
class TrackedReference<ReferenceType> private constructor(
    private var uniqueID: Int = -1

):
    java.io.Serializable,
    Parcelable
{
    // Constructor
    constructor(reference: Any): this()
    {
        // Use the identity hash code of this holder as our unique identifier
        uniqueID = System.identityHashCode(this)

        // Now put that reference into our unique holding place...
        references[uniqueID] = reference
    }

    // Inner Class
    class TrackedReferenceCreator: Parcelable.Creator<TrackedReference<*>>
    {
        /**
         * Rebuilds a holder from the Int written by writeToParcel instead of from the original
         * object.
         */
        override fun createFromParcel(parcel: Parcel): TrackedReference<*>
        {
            // The Int argument selects the private constructor, so no new map entry is made. The
            // map lives in memory, so the ID resolves only in the process that stored it.
            return TrackedReference<Any>(parcel.readInt())
        }

        override fun newArray(size: Int): Array<TrackedReference<*>?>
        {
            return arrayOfNulls(size)
        }
    }

    // Setup
    companion object
    {
        // Android finds the Parcelable creator through a static field named CREATOR, and @JvmField
        // makes this property that field.
        @JvmField
        val CREATOR: Parcelable.Creator<TrackedReference<*>> = TrackedReferenceCreator()

        // Shared by every holder, so a copy rebuilt from a parcel finds the entry stored by the
        // original.
        private val references = HashMap<Int, Any?>()
    }

    // Parcelable
    override fun describeContents(): Int
    {
        // Only an Int is written, never a file descriptor, so no flags apply.
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int)
    {
        // Just write the unique ID (this object is just a holder of a reference to the "real"
        //  object)...
        dest.writeInt(uniqueID)
    }

    // Standards
    fun getReference(): Any? // this is the method of retrieving the stored reference in order to use it
    {
        // Get the reference for the object stored in our map, from this object's unique ID
        return references[uniqueID]
    }

    // Two holders are equal when their uniqueIDs match, so a holder rebuilt from a parcel equals
    // the one that wrote it.
    override fun equals(other: Any?): Boolean
    {
        if (this === other)
            return true

        if (other !is TrackedReference<*>)
            return false

        return uniqueID == other.uniqueID
    }

    override fun hashCode(): Int
    {
        // Must stay consistent with equals, which compares uniqueID alone.
        return uniqueID
    }

    override fun toString(): String
    {
        return "TrackedReference(uniqueID=$uniqueID)"
    }
}
