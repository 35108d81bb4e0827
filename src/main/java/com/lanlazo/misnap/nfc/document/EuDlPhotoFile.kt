/*
 * Parses and re-encodes a tagged LDS data file, outer tag 103, holding a cardholder photo.
 * readContent expects exactly two TLV items in order: a one-byte image type under tag 137, then
 * the image data under tag 24387. getImageBytes returns the stored image data, and writeContent
 * writes the same two items back.
 */
package com.lanlazo.misnap.nfc.document

import com.lanlazo.misnap.nfc.util.NfcUtil
import net.sf.scuba.tlv.TLVInputStream
import net.sf.scuba.tlv.TLVOutputStream
import org.jmrtd.lds.AbstractTaggedLDSFile
import java.io.InputStream
import java.io.OutputStream

internal class EuDlPhotoFile(inputStream: InputStream) :
    AbstractTaggedLDSFile(103, inputStream) {
    private var mimeType:   Byte    = 0
    private lateinit var imageBytes:  ByteArray

    internal fun getImageBytes() = imageBytes

    override fun readContent(inputStream: InputStream) {
        val tlv = if (inputStream is TLVInputStream) inputStream else TLVInputStream(inputStream)

        // Mime Type
        tlv.readTag().also { tag ->
            if (137 != tag) throw IllegalArgumentException("Expected IMAGE_MIME_TYPE_TAG (${NfcUtil.run { (137).toHexString() }}), found ${NfcUtil.run { (tag).toHexString() }}")
        }
        tlv.readLength().also { len ->
            if (1 != len) throw IllegalArgumentException("Wrong length of Image Mime Type")
        }
        tlv.readValue().first().also {
            mimeType = it
            // Only type values 3 and 4 are accepted; the byte is stored before the check, and any
            // other value throws IllegalArgumentException.
            if (it != 3.toByte() && it != 4.toByte()) throw IllegalArgumentException("Invalid IMAGE_MIME_TYPE (${mimeType.toInt()})")
        }

        // Image bytes
        tlv.readTag().also { tag ->
            if (24387 != tag) throw IllegalArgumentException("Expected IMAGE_TAG (${NfcUtil.run { (24387).toHexString() }}), found ${NfcUtil.run { (tag).toHexString() }}")
        }
        tlv.readLength()
        // The image is kept as the raw value bytes, with no decoding or format check.
        imageBytes = tlv.readValue()

        tlv.close()
    } // readContent

    override fun writeContent(outputStream: OutputStream) {
        val tlv = if (outputStream is TLVOutputStream) outputStream else TLVOutputStream(outputStream)

        // Mime Type
        tlv.writeTag(137)
        tlv.writeValue(byteArrayOf(mimeType))
        tlv.writeValueEnd()

        // Image bytes
        tlv.writeTag(24387)
        tlv.writeValue(imageBytes)
        tlv.writeValueEnd()
    } // writeContent
} // EuDlPhotoFile
