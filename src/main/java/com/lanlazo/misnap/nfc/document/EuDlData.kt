package com.lanlazo.misnap.nfc.document

import com.lanlazo.misnap.nfc.MiSnapNfcReader.ChipData.EuDl.VehicleCategory

/**
 * The licence group (DG1) of an EU driving licence, as [BiometricPromptBuilderHelper] reads it.
 * Dates are "ddMMyyyy".
 */
class EuDlData(
    val documentNumber: String,
    val firstName: String,
    val lastName: String,
    val gender: String?,
    val issuingCountry: String,
    val nationality: String?,
    val dateOfBirth: String,
    val dateOfExpiry: String,
    val placeOfBirth: String,
    val dateOfIssue: String,
    val issuingAuthority: String,
    val documentRevision: String?,
    val vehicleCategories: List<VehicleCategory>,
    val permanentPlaceOfResidence: String? = null,
    val documentCode: String = "D"
) : DocumentDetails()
