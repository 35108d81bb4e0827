package com.lanlazo.misnap.core

import android.util.Size

/**
 * One camera frame: its pixels in [imageFormat] (an `ImageFormat` value, or a [ColorSpace] value
 * for uncompressed frames), its size, and the clockwise rotation that turns it upright.
 */
class Frame(
    val imageBytes: ByteArray,
    val imageSize: Size,
    val imageFormat: Int,
    val rotationDegrees: Int = 0
)
