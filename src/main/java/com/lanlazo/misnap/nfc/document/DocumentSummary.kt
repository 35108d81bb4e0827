package com.lanlazo.misnap.nfc.document

/**
 * The chip's table of contents (EF.COM, or the EU driving licence's equivalent): the LDS version
 * and the tags of the data groups the chip holds.
 */
class DocumentSummary(
    val ldsVersion: String?,
    val dataGroups: IntArray,
    val hexString: String
) {
    /** Throws when the file lists no data group, as an unreadable or locked chip gives. */
    fun verify() = check(dataGroups.isNotEmpty()) { "The chip lists no data groups" }
}
