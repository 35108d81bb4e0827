/*
 * Pairs a holder photo's bytes with a hex string of the data.
 */
package com.lanlazo.misnap.nfc.document

data class CardHolderPhoto(
    val photo: ByteArray,
    val hexString: String
)
