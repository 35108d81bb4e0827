package com.lanlazo.misnap.nfc.document

import java.io.InputStream
import org.jmrtd.lds.icao.DG11File

// Wrapper class for DG11File's.  See DG11File documentation for details.
internal class AdditionalPersonalDetailsFile(inputStream: InputStream) : DG11File(inputStream) {

    /**
     * Convert this object to an [IcaoCardHolderAdditionalDetails].
     * @return the details structured for miSnap consumption
     */
    fun readDetails() = IcaoCardHolderAdditionalDetails(
        nameOfHolder,
        otherNames,
        placeOfBirth?.joinToString(),
        permanentAddress,
        telephone,
        personalNumber,
        profession,
        title,
        personalSummary,
        otherValidTDNumbers,
        custodyInformation
    )
}
