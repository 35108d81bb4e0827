/*
 * Buffers a data file and, for passport and ID documents only, parses it with
 * AdditionalPersonalDetailsFile. read() returns the details with a hex dump attached, or null for
 * other types or when readDetails yields null.
 */
package com.lanlazo.misnap.nfc.document

import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.core.MiSnapSettings.Nfc.Advanced.DocType
import java.io.InputStream

internal class ResourceIds(docType: DocType, inputStream: InputStream) {
    private val rawBytes  = inputStream.readAllBytesAndClose()
    private val rawStream = rawBytes.toInputStream()
    private val reader = when (docType) {
        MiSnapSettings.Nfc.Advanced.DocType.PASSPORT,
        MiSnapSettings.Nfc.Advanced.DocType.ID -> AdditionalPersonalDetailsFile(rawStream)
        else -> null
    }
    internal fun read(): IcaoCardHolderAdditionalDetails? = reader?.readDetails()?.apply { hexString = rawBytes.toHexString() }
}
