package com.lanlazo.misnap.nfc.document

// ICAO 9303 data group 12 (DG12), contains additional document details.
data class IcaoCardAdditionalDetails(
    val issuingAuthority: String?,
    val dateOfIssue: String?,
    val otherPersons: List<String>?,
    // The hex representation of the data group.
    var hexString: String? = null
)
