/*
 * Holds hash and signature algorithm names, per-data-group hashes keyed by number, and a hex
 * string.
 */
package com.lanlazo.misnap.nfc.document

data class CardSecurityDocumentObject(
    val hashAlgorithm: String,
    val signatureAlgorithm: String,
    val dataGroupHashes: Map<Int, ByteArray>,
    val hexString: String
)
