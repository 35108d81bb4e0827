/*
 * Reads a document's index file into memory, parses it as EuDlFile for EU_DL or as COMFile for
 * passport and ID, and reports its LDS version and data-group tag list. The raw bytes are kept so
 * the summary can carry their hex dump. Parsing happens in the constructor, so malformed input
 * fails there and not in getSummary.
 */
package com.lanlazo.misnap.nfc.document

import com.lanlazo.misnap.core.MiSnapSettings.Nfc.Advanced.DocType

import java.io.InputStream

import org.jmrtd.lds.AbstractTaggedLDSFile
import org.jmrtd.lds.icao.COMFile

class DocumentFileReader(docType: DocType, inputStream: InputStream) {
    private val rawBytes = inputStream.readAllBytesAndClose()
    private val rawStream = rawBytes.toInputStream()

    private val file: AbstractTaggedLDSFile = when (docType) {
        DocType.EU_DL -> EuDlFile(rawStream)
        DocType.PASSPORT, DocType.ID -> COMFile(rawStream)
    }

    fun getSummary(): DocumentSummary? {
        return when (file) {
            is COMFile -> DocumentSummary(
                ldsVersion = file.ldsVersion,
                dataGroups = file.tagList,
                hexString = rawBytes.toHexString()
            )
            is EuDlFile -> DocumentSummary(
                ldsVersion = file.ldsVersion,
                dataGroups = file.tagList,
                hexString = rawBytes.toHexString()
            )
            else -> null
        }
    }
}
