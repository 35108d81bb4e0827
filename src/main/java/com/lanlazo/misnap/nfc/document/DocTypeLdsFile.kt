/*
 * Wraps a tagged LDS file with tag 109 whose content is neither read nor written, so
 * getDocumentDetails always returns EmptyDocumentDetails.
 */
package com.lanlazo.misnap.nfc.document

import java.io.InputStream
import java.io.OutputStream

import org.jmrtd.lds.AbstractTaggedLDSFile

class DocTypeLdsFile(inputStream: InputStream) :
    AbstractTaggedLDSFile(109, inputStream) {

    override fun readContent(inputStream: InputStream) {}

    override fun writeContent(outputStream: OutputStream) {}

    fun getDocumentDetails(): OptionalDocumentDetails = OptionalDocumentDetails.EmptyDocumentDetails
}
