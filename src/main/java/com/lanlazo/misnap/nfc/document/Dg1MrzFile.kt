/*
 * Parses a DG1 stream through the jmrtd DG1File base class and maps its MRZ fields into an
 * IcaoCardHolderDetails. Names have their filler characters turned into spaces, and gender becomes
 * a readable word.
 */
package com.lanlazo.misnap.nfc.document

import java.io.InputStream

import net.sf.scuba.data.Gender

import org.jmrtd.lds.icao.DG1File
import org.jmrtd.lds.icao.MRZInfo

class Dg1MrzFile(inputStream: InputStream) : DG1File(inputStream) {

    fun parseMrz(): IcaoCardHolderDetails {
        val mrzInfo = mrzInfo
        // The !! throws NullPointerException if the MRZ has no gender; the when covers all four
        // Gender values, so it needs no else branch.
        val gender = when (mrzInfo.gender!!) {
            Gender.FEMALE -> "Female"
            Gender.MALE -> "Male"
            Gender.UNKNOWN -> "Unknown"
            Gender.UNSPECIFIED -> "Unspecified"
        }

        // The secondary identifier becomes firstName and the primary one lastName, and mrz is
        // MRZInfo's own toString().
        return with(mrzInfo) {
            IcaoCardHolderDetails(
                documentNumber = documentNumber,
                firstName = secondaryIdentifier.trimFiller(),
                lastName = primaryIdentifier.trimFiller(),
                gender = gender,
                issuingCountry = issuingState,
                nationality = nationality,
                dateOfBirth = dateOfBirth,
                dateOfExpiry = dateOfExpiry,
                documentCode = documentCode,
                personalNumber = personalNumber,
                mrz = toString()
            )
        }
    }
}
