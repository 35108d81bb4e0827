// Stand-in for the JPEG 2000 decoder (the OpenJPEG-based JP2-for-Android library, native code, not
// served) that decodes a chip's portrait. This host has no JPEG 2000 codec: decode() gives no
// image, and the reader falls back to the platform's decoders.
package com.lanlazo.misnap.nfc.util.jp2

import android.graphics.Bitmap

class JP2Decoder(private val data: ByteArray) {
    fun decode(): Bitmap? = null
}
