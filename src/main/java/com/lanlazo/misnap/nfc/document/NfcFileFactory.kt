/*
 * Gathers the constructors for the readers and LDS files used during an NFC read, so callers build
 * each one through a single object. It keeps no state: each call wraps the stream it is given in a
 * new object, and the methods that take a docType pass it on to readers that choose a format by
 * it.
 */
package com.lanlazo.misnap.nfc.document

import com.lanlazo.misnap.core.MiSnapSettings.Nfc.Advanced.DocType

import java.io.InputStream

import org.jmrtd.lds.CardAccessFile

internal class NfcFileFactory {
    fun createCardAccessFile(inputStream: InputStream) = CardAccessFile(inputStream)

    fun createDataGroupFile(inputStream: InputStream) = ActiveAuthenticationReader(inputStream)

    fun createSecurityDetailsReader(inputStream: InputStream) = SecurityDetailsReader(inputStream)

    fun createImageFile(inputStream: InputStream) = CardImageFile(inputStream)

    fun createSignatureFile(inputStream: InputStream) = FaceImageReader(inputStream)

    fun createCardAdditionalDetailsReader(
        docType: DocType,
        inputStream: InputStream
    ) = CardAdditionalDetailsReader(docType, inputStream)

    fun createLdsDocumentReader(docType: DocType, inputStream: InputStream) =
        LdsDocumentReader(docType, inputStream)

    fun createIcaoOptionalDetailsReader(docType: DocType, inputStream: InputStream) =
        ResourceIds(docType, inputStream)

    fun createCardImagesReader(nfcDocType: DocType, inputStream: InputStream) =
        CardImagesReader(nfcDocType, inputStream)

    fun createPassportDocumentReader(
        docType: DocType,
        inputStream: InputStream
    ) = Experiment(docType, inputStream)

    /**
     * DocumentFileReader reads this stream to the end and closes it during construction.
     */
    fun createDocumentFileReader(docType: DocType, inputStream: InputStream) =
        DocumentFileReader(docType, inputStream)
}
