/*
 * Extension helpers for moving between streams, byte arrays and strings, plus JPEG re-encoding of
 * an LDS image. readAllBytesAndClose loads a stream into memory so one set of bytes can be both
 * parsed and hex-dumped.
 */
package com.lanlazo.misnap.nfc.document

import android.graphics.Bitmap

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.InputStream

import org.bouncycastle.util.encoders.Hex
import org.jmrtd.lds.AbstractImageInfo

// Reads the whole stream and closes it.
fun InputStream.readAllBytesAndClose(): ByteArray {
    // available() only sets the starting buffer size; the copy still reads until the end of the
    // stream.
    val result = ByteArrayOutputStream(available())
    use {
        result.use { output -> it.copyTo(output) }
    }
    return result.toByteArray()
}

fun ByteArray.toText(): String = String(this)

// Replaces MRZ filler characters with spaces and trims the result.
fun String.trimFiller(filler: String = "<"): String {
    // For example "AB<CD<<" becomes "AB CD  " and then "AB CD".
    return replace(filler, " ").trim()
}

fun ByteArray.toHexString(): String = Hex.toHexString(this)
fun String.toBytes(): ByteArray = toByteArray()
fun ByteArray.toInputStream(): ByteArrayInputStream = ByteArrayInputStream(this)

internal fun AbstractImageInfo.getImageJpeg(imageQuality: Int = 100): ByteArray? {
    val dataInputStream = DataInputStream(imageInputStream)
    val imageLength: Int = imageLength
    val bytes = ByteArray(imageLength)
    val imageBytes = with(dataInputStream) {
        // readFully throws EOFException if the stream holds fewer than imageLength bytes.
        readFully(bytes, 0, imageLength)
        bytes
    }
    val imageBitmap = BitmapDecoder.decodeBitmap(ByteArrayInputStream(imageBytes, 0, imageLength))
    val imageBytesOutputStream = ByteArrayOutputStream()

    if (imageBitmap != null) {
        imageBitmap.compress(Bitmap.CompressFormat.JPEG, imageQuality, imageBytesOutputStream)
    }

    // Null when no bitmap was decoded, because nothing is then written to the output stream.
    return if (imageBytesOutputStream.size() > 0) imageBytesOutputStream.toByteArray() else null
}
