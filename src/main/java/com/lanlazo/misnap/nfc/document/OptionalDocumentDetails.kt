/*
 * Models optional document details as either nothing or an EuDlCardHolderOptionalDetails set.
 * hexString is a mutable field that the constructors leave null, so it is filled in after
 * creation.
 */
package com.lanlazo.misnap.nfc.document

sealed class OptionalDocumentDetails(var hexString: String? = null) {
    object EmptyDocumentDetails : OptionalDocumentDetails()

    data class EuDlCardHolderOptionalDetails(
        val personalNumber: String,
        val nationality: String?,
        val gender: String?,
        val icaoPrimaryIdentifier: String,
        val icaoSecondaryIdentifier: String,
        val euPrimaryIdentifier: String,
        val euSecondaryIdentifier: String,
        val cityOfBirth: String?,
        val countryOfBirth: String?
    ) : OptionalDocumentDetails()
}
