/*
 * Reads a signature data group into memory and parses it according to the document type: as an EU
 * driving licence photo file or as ICAO DG7 for passports and ID cards. read then packages the
 * image bytes together with the raw group as hex.
 */
package com.lanlazo.misnap.nfc.document

import com.lanlazo.misnap.core.MiSnapSettings
import org.jmrtd.lds.AbstractTaggedLDSFile
import org.jmrtd.lds.icao.DG7File
import java.io.InputStream

/**
 * Wrapper for reading [CardHolderSignature]s from the signature data group of a document.
 */
internal class CardImagesReader(
    docType: MiSnapSettings.Nfc.Advanced.DocType,
    inputStream: InputStream
) {
    /**
     * The bytes are buffered once so the same content is both parsed and returned as hex.
     */
    private val rawBytes = inputStream.readAllBytes()
    private val rawStream = rawBytes.inputStream()

    /**
     * The when has no else branch, so any new DocType value fails to compile until it gets a
     * branch here.
     */
    private val file: AbstractTaggedLDSFile = when (docType) {
        MiSnapSettings.Nfc.Advanced.DocType.EU_DL -> EuDlPhotoFile(rawStream)
        MiSnapSettings.Nfc.Advanced.DocType.PASSPORT, MiSnapSettings.Nfc.Advanced.DocType.ID -> DG7File(rawStream)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun read(): CardHolderSignature? = when (file) {
        is EuDlPhotoFile -> CardHolderSignature(listOf(file.getImageBytes()), rawBytes.toHexString())
        is DG7File -> {
            val biometricInfos = file.images
            val imageByteArrays: MutableList<ByteArray> = mutableListOf()
            // Images whose JPEG bytes come back null are skipped, so the list may hold fewer
            // entries than the group has images, or none at all.
            biometricInfos.forEach { info -> info.getImageJpeg()?.let { imageByteArrays += it } }
            CardHolderSignature(imageByteArrays, rawBytes.toHexString())
        }
        // Not reached: the file is always one of the types above.
        else -> null
    }
}
