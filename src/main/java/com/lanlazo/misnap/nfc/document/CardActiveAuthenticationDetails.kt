package com.lanlazo.misnap.nfc.document

import java.security.PublicKey

/**
 * Holds the DG15 Active Authentication public key with the raw group bytes.
 */
data class CardActiveAuthenticationDetails(
    val publicKey: PublicKey,
    // The hex representation of the data group.
    val hexString: String
)
