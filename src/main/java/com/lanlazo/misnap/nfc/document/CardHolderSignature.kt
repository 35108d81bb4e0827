/*
 * Pairs an optional list of signature images with a hex string.
 */
package com.lanlazo.misnap.nfc.document

data class CardHolderSignature(
    val images: List<ByteArray>?,
    val hexString: String
)
