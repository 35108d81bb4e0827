package com.lanlazo.misnap.nfc.document

import java.io.InputStream
import org.jmrtd.lds.icao.DG12File

// Wrapper class for DG12File's.  See DG12File documentation for details.
internal class CardAdditionalDetailsFile(inputStream: InputStream) : DG12File(inputStream) {

    /**
     * Convert this object to an [IcaoCardAdditionalDetails].
     * @return the details structured for miSnap consumption
     */
    fun readDetails() = IcaoCardAdditionalDetails(
        issuingAuthority,
        dateOfIssue,
        namesOfOtherPersons
    )
}
