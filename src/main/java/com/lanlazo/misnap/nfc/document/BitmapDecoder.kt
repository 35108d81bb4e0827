/*
 * Turns image bytes into an Android Bitmap by trying the JPEG 2000 decoder first and falling back
 * to BitmapFactory.
 */
package com.lanlazo.misnap.nfc.document

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.lanlazo.misnap.nfc.util.jp2.JP2Decoder
import java.io.InputStream

internal object BitmapDecoder {
    @JvmStatic
    fun decodeBitmap(inputStream: InputStream): Bitmap? {
        return inputStream.use { inStr ->
            val bytes = inStr.readBytes()
            // Closes the stream after reading. If JP2Decoder returns null, BitmapFactory is tried
            // on the same bytes, and the result is null when neither decoder succeeds.
            decodeJp2(bytes) ?: BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }
    }

    @JvmStatic
    fun decodeJp2(bytes: ByteArray): Bitmap? {
        val jp2Decoder = JP2Decoder(bytes)
        return jp2Decoder.decode()
    }
}
