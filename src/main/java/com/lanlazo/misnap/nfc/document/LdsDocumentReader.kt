/*
 * Buffers a data file and parses it with Dg1MrzFile for ID and passport documents, or with
 * BiometricPromptBuilderHelper for EU_DL. read() returns the parsed details with a hex dump of the
 * raw bytes attached.
 */
package com.lanlazo.misnap.nfc.document

import com.lanlazo.misnap.core.MiSnapSettings.Nfc.Advanced.DocType
import java.io.InputStream

internal class LdsDocumentReader(docType: DocType, inputStream: InputStream) {
    private val rawBytes  = inputStream.readAllBytesAndClose()
    private val rawStream = rawBytes.toInputStream()
    private val file      = when (docType) {
        DocType.ID,
        DocType.PASSPORT  -> Dg1MrzFile(rawStream)
        DocType.EU_DL     -> BiometricPromptBuilderHelper(rawStream)
        else -> null
    }
    /**
     * Any other document type leaves file null, so read returns null.
     */
    internal fun read(): DocumentDetails? = when (val f = file) {
        is Dg1MrzFile -> f.parseMrz().apply { hexString = rawBytes.toHexString() }
        is BiometricPromptBuilderHelper  -> f.toRecord().apply  { hexString = rawBytes.toHexString() }
        else -> null
    }
}
