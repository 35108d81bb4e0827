/*
 * Buffers a whole data file so its hex dump can be attached after parsing. EU_DL documents are
 * parsed as EU driving licence personal details, and any other type as DocTypeLdsFile.
 */
package com.lanlazo.misnap.nfc.document

import com.lanlazo.misnap.core.MiSnapSettings.Nfc.Advanced.DocType
import java.io.InputStream

internal class Experiment(docType: DocType, inputStream: InputStream) {
    private val rawBytes  = inputStream.readAllBytesAndClose()
    private val rawStream = rawBytes.toInputStream()
    private val file      =
        if (docType == DocType.EU_DL)   EuDlPersonalDetailsFile(rawStream)
        else                            DocTypeLdsFile(rawStream)

    internal fun read(): OptionalDocumentDetails {
        val details = (file as? EuDlPersonalDetailsFile)?.toPersonalDetails() ?: (file as DocTypeLdsFile).getDocumentDetails()
        details.hexString = rawBytes.toHexString()
        return details
    }
}
