package com.lanlazo.misnap.nfc.document

import com.lanlazo.misnap.core.MiSnapSettings
import java.io.InputStream

/**
 * Wrapper for reading [IcaoCardAdditionalDetails] from the additional details data group of a document.
 */
internal class CardAdditionalDetailsReader(
    docType: MiSnapSettings.Nfc.Advanced.DocType,
    inputStream: InputStream
) {
    /**
     * The bytes are buffered so that the hex string matches what was parsed. The stream is
     * consumed even for document types without this group.
     */
    private val rawBytes = inputStream.readAllBytes()
    private val rawStream = rawBytes.inputStream()

    // Only passports and ID cards carry this data group.
    private val additionalDetailsFile = when (docType) {
        MiSnapSettings.Nfc.Advanced.DocType.PASSPORT, MiSnapSettings.Nfc.Advanced.DocType.ID ->
            CardAdditionalDetailsFile(rawStream)
        else -> null
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun read(): IcaoCardAdditionalDetails? {
        // Returns null for types without DG12; the hex string is set only when details were
        // parsed.
        return additionalDetailsFile?.readDetails()?.apply { hexString = rawBytes.toHexString() }
    }
}
