/*
 * Describes one link with its target, method and payload arguments, and moves it through Android
 * Parcels in a fixed write order that the nested Creator reads back. Its payload arguments also
 * act as a fallback source of attestation tag codes. findAttestationTags returns the given tags
 * when there are any, and otherwise builds tags from arguments whose path matches the tag-code
 * pattern. Equality and hashing both use all eleven properties, so equal links hash alike.
 */
package com.galratra.android.selrator.model

import logging.Logger2

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import java.util.ArrayList
import java.util.Objects

@Keep
class LinkType(
    var linkID : String? = null,
    var href: String? = null,
    var rel: String? = null,
    var title: String? = null,
    var method: String? = null,
    var payLoadArguments: List<PayLoadArgument>? = null,
    var canonicalUri: String? = null,
    var targetSchema: String? = null,
    var mediaType: String? = null,
    var encType: String? = null,
    var schema: String? = null
) : Parcelable {

    /**
     * Collects argument values keyed by their path, skipping arguments whose path or value is
     * null. The whole path must match, so ".../attestationTags/0/tagCode" with value "X" is kept
     * while ".../attestationTags/a/tagCode" is not. A repeated path keeps its last value, and the
     * map keeps insertion order.
     */
    private fun getAttestationTagsFromPayloadArgs(): Map<String, String> {
        val tags = mutableMapOf<String, String>()

        payLoadArguments?.forEach {
            it.argumentPath?.let { argPath ->
                // regex for attestation tags
                if (argPath.matches("/events/data/transform/attestationTags/[0-9]+/tagCode".toRegex())) {
                    it.argumentValue?.let { tagCode ->
                        tags[argPath] = tagCode
                    }
                }
            }
        }
        return tags
    }

    // Find attestation tags. If none are found, extract them from payloadargs
    fun findAttestationTags(existingTags: List<AttestationTag>?): List<AttestationTag>? {
        // A null or empty input gives a new list built from the payload, which may itself be
        // empty, so this branch never returns null. A non-empty input is returned as is.
        val tokensArray = if (existingTags.isNullOrEmpty()) getAttestationTagsFromPayloadArgs().values.map { argValue -> AttestationTag(argValue) } else existingTags
        return tokensArray
    }

    override fun equals(other: Any?): Boolean {
        // Logs on every call, including when other is this same object.
        Logger2.log("SelraTorMetaModel", "LinkType equals operator")
        if (this === other) return true
        if (other !is LinkType) return false
        return linkID == other.linkID && href == other.href && rel == other.rel &&
            title == other.title && method == other.method &&
            payLoadArguments == other.payLoadArguments && canonicalUri == other.canonicalUri &&
            targetSchema == other.targetSchema && mediaType == other.mediaType &&
            encType == other.encType && schema == other.schema
    }

    override fun hashCode(): Int = Objects.hash(linkID, href, rel, title, method, payLoadArguments,
        canonicalUri, targetSchema, mediaType, encType, schema)

    /**
     * linkID is left out of this text, and each payload argument is appended through its own
     * toString after a two-space prefix.
     */
    override fun toString(): String {
        return StringBuilder().apply {
            append("href: $href\n")
            append("rel: $rel\n")
            append("title: $title\n")
            append("method: $method\n")

            if (payLoadArguments != null) {
                for (arg in payLoadArguments as Iterable<PayLoadArgument>) {
                    append("  payLoadArguments: $arg")
                }
            }
            append("canonicalUri: $canonicalUri\n")
            append("targetSchema: $targetSchema\n")
            append("mediaType: $mediaType\n")
            append("encType: $encType\n")
            append("schema: $schema\n")
        }.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(linkID)
        dest.writeString(href)
        dest.writeString(rel)
        dest.writeString(title)
        dest.writeString(method)
        // The payload list is written as a 0 flag for null, or as a 1 flag followed by its size
        // and each argument in turn. This way both null and empty lists survive the round trip as
        // themselves.
        if (payLoadArguments == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(payLoadArguments?.size ?: 0)
            payLoadArguments?.forEach { to -> to.writeToParcel(dest, flags) }
        }

        dest.writeString(canonicalUri)
        dest.writeString(targetSchema)
        dest.writeString(mediaType)
        dest.writeString(encType)
        dest.writeString(schema)

    }

    class Creator : Parcelable.Creator<LinkType> {
        override fun createFromParcel(parcel: Parcel): LinkType {
            // Reads in the same order writeToParcel writes: five strings, the flagged argument
            // list, then five more strings. Any change on one side must be matched on the other.
            val linkID = parcel.readString()
            val href = parcel.readString()
            val rel = parcel.readString()
            val title = parcel.readString()
            val method = parcel.readString()
            var payLoadArguments: ArrayList<PayLoadArgument>? = null
            if (parcel.readInt() == 0) {
                payLoadArguments = null
            } else {
                val sizePayLoadArguments = parcel.readInt()
                payLoadArguments = arrayListOf()
                for (i in 0 until sizePayLoadArguments) {
                    payLoadArguments.add(PayLoadArgument.CREATOR.createFromParcel(parcel))
                }
            }
            val canonicalUri = parcel.readString()
            val targetSchema = parcel.readString()
            val mediaType = parcel.readString()
            val encType = parcel.readString()
            val schema = parcel.readString()

            return LinkType(
                linkID, href, rel, title, method, payLoadArguments, canonicalUri, targetSchema, mediaType,
                encType, schema
            )
        }
        override fun newArray(size: Int): Array<LinkType?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LinkType> = Creator()
    }

}
