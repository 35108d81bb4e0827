/*
 * Holds the cardholder and document fields together with the raw MRZ as a DocumentDetails subtype.
 * Equality, hashing and the text form are written by hand and cover all eleven fields, so two
 * instances with the same values behave as one value in sets and maps.
 */
package com.lanlazo.misnap.nfc.document

class IcaoCardHolderDetails(
    val documentNumber: String,
    val firstName: String,
    val lastName: String,
    val gender: String,
    val issuingCountry: String,
    // Holder nationality is the nationality of the cardholder.
    val nationality: String,
    val dateOfBirth: String,
    val dateOfExpiry: String,
    val documentCode: String,
    // Personal number of the cardholder, if present.
    val personalNumber: String?,
    val mrz: String
) : DocumentDetails() {

    /**
     * Equal only when all eleven fields match; two null personalNumber values count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IcaoCardHolderDetails) return false
        if (documentNumber != other.documentNumber) return false
        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (gender != other.gender) return false
        if (issuingCountry != other.issuingCountry) return false
        if (nationality != other.nationality) return false
        if (dateOfBirth != other.dateOfBirth) return false
        if (dateOfExpiry != other.dateOfExpiry) return false
        if (documentCode != other.documentCode) return false
        if (personalNumber != other.personalNumber) return false
        if (mrz != other.mrz) return false
        return true
    }

    /**
     * Folds the field hashes in the same order as equals, using the multiplier 31, and a null
     * personalNumber adds 0. For example, hashes h1 and h2 give 31*h1+h2 after firstName. Int
     * overflow wraps silently. Since equals compares the same fields, equal instances always get
     * equal hashes.
     */
    override fun hashCode(): Int {
        var result = documentNumber.hashCode()
        result = 31 * result + firstName.hashCode()
        result = 31 * result + lastName.hashCode()
        result = 31 * result + gender.hashCode()
        result = 31 * result + issuingCountry.hashCode()
        result = 31 * result + nationality.hashCode()
        result = 31 * result + dateOfBirth.hashCode()
        result = 31 * result + dateOfExpiry.hashCode()
        result = 31 * result + documentCode.hashCode()
        result = 31 * result + (personalNumber?.hashCode() ?: 0)
        result = 31 * result + mrz.hashCode()
        return result
    }

    /**
     * Lists every field, including the full mrz, in declaration order.
     */
    override fun toString(): String {
        return "IcaoCardHolderDetails(documentNumber=$documentNumber, firstName=$firstName, " +
                "lastName=$lastName, gender=$gender, issuingCountry=$issuingCountry, " +
                "nationality=$nationality, dateOfBirth=$dateOfBirth, " +
                "dateOfExpiry=$dateOfExpiry, documentCode=$documentCode, " +
                "personalNumber=$personalNumber, mrz=$mrz)"
    }
}
