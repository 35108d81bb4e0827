package com.lanlazo.misnap.core

import android.graphics.ImageFormat
import android.graphics.PixelFormat

/**
 * The pixel layout of an uncompressed frame, by the Android format constant it matches.
 */
enum class ColorSpace(val value: Int) {
    NV21(ImageFormat.NV21),
    RGBA(PixelFormat.RGBA_8888),
    GRAY(ImageFormat.Y8);

    companion object {
        /** The color space whose [value] is [value]; throws for any other. */
        fun valueOf(value: Int): ColorSpace = values().first { it.value == value }
    }
}
