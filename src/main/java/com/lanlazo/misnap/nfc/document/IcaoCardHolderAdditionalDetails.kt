package com.lanlazo.misnap.nfc.document

// ICAO 9303 data group 11 (DG11), contains additional details for the card holder.
data class IcaoCardHolderAdditionalDetails(
    val fullName: String?,
    val otherNames: List<String>?,
    val placeOfBirth: String?,
    // Permanent address of the cardholder.
    val address: List<String>?,
    val telephone: String?,
    // Personal number of the cardholder.
    val personalNumber: String?,
    val profession: String?,
    val title: String?,
    val personalSummary: String?,
    val otherTravelDocumentNumbers: List<String>?,
    val custodyInfo: String?,
    // The hex representation of the raw data group.
    var hexString: String? = null
)
