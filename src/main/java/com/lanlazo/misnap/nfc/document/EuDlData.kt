package com.lanlazo.misnap.nfc.document

/**
 * The licence group (DG1) of an EU driving licence. Dates are "ddMMyyyy".
 */
class EuDlData(
    val documentNumber: String,
    val documentCode: String,
    val firstName: String,
    val lastName: String,
    val issuingCountry: String,
    val dateOfBirth: String,
    val placeOfBirth: String,
    val dateOfIssue: String,
    val dateOfExpiry: String,
    val issuingAuthority: String,
    val vehicleCategories: List<VehicleCategory>,
    val gender: String? = null,
    val nationality: String? = null,
    val permanentPlaceOfResidence: String? = null
) : DocumentDetails() {

    /** One licensed vehicle category, with its dates and an optional restriction. */
    class VehicleCategory(
        val categoryCode: String,
        val dateOfIssue: String,
        val dateOfExpiry: String,
        val code: String?,
        val sign: String?,
        val value: String?
    )
}
