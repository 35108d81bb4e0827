/*
 * Reads a DG14 stream fully into memory, closes it and parses it as a DG14File at construction.
 * parseSecurityDetails then returns its security infos as a list, together with the hex dump of
 * the raw bytes.
 */
package com.lanlazo.misnap.nfc.document

import java.io.InputStream

import org.jmrtd.lds.SecurityInfo
import org.jmrtd.lds.icao.DG14File

class SecurityDetailsReader(inputStream: InputStream) {
    private val rawBytes = inputStream.readAllBytesAndClose()
    private val rawStream = rawBytes.toInputStream()
    private val dg14File = DG14File(rawStream)

    fun parseSecurityDetails(): CardAdditionalSecurityDetails {
        return CardAdditionalSecurityDetails(
            securityInfos = dg14File.securityInfos.toList(),
            hexString = rawBytes.toHexString()
        )
    }
}
