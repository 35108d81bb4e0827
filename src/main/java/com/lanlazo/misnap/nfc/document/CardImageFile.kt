package com.lanlazo.misnap.nfc.document

import java.io.InputStream
import org.jmrtd.lds.SODFile

/**
 * Reads the document security object (EF.SOD): its hash and signature algorithms and the hashes
 * of the data groups, with the raw file as hex.
 */
internal class CardImageFile(inputStream: InputStream) {
    private val rawBytes = inputStream.readAllBytesAndClose()
    private val sodFile = SODFile(rawBytes.toInputStream())

    fun read() = CardSecurityDocumentObject(
        hashAlgorithm = sodFile.digestAlgorithm,
        signatureAlgorithm = sodFile.digestEncryptionAlgorithm,
        dataGroupHashes = sodFile.dataGroupHashes,
        hexString = rawBytes.toHexString()
    )
}
