package com.lanlazo.misnap.core

import java.text.ParseException

/**
 * Checks of the values that identify a document before its chip is read.
 */
object ValidationUtil {
    private val mrzCharacters = Regex("[A-Z0-9<]+")

    /** True when [value] is not empty and holds only the digits 0-9. */
    fun isNumeric(value: String): Boolean = value.isNotEmpty() && value.all { it in '0'..'9' }

    private fun isValidDate(date: String, isDateOfBirth: Boolean): Boolean =
        date.length == 6 && try {
            DateUtil.parseDate(if (isDateOfBirth) date.replace("<<", "01") else date, "yyMMdd", isDateOfBirth)
            true
        } catch (e: ParseException) {
            false
        }

    /**
     * True when [mrz] can unlock a chip: a document number, birth and expiry dates (yyMMdd) and a
     * three-letter country in MRZ characters, or a 30-character driving licence MRZ line.
     */
    fun isValidMrz(mrz: Mrz): Boolean = when (mrz) {
        is MrzData -> mrz.documentNumber.isNotEmpty() && mrzCharacters.matches(mrz.documentNumber) &&
                isValidDate(mrz.dateOfBirth, true) && isValidDate(mrz.dateOfExpiry, false) &&
                mrz.country.length == 3 && mrzCharacters.matches(mrz.country)
        is Mrz1Line -> mrz.mrzString.length == 30 && mrz.mrzString.startsWith("D") &&
                mrzCharacters.matches(mrz.mrzString)
    }
}
