// Stand-in for MiSnap's native image converter library (a vendor .so, not served): the same
// conversions done on the JVM, JPEG decoding through javax.imageio.
package com.lanlazo.misnap.core.internal

import android.graphics.ImageFormat
import android.util.Size
import com.lanlazo.misnap.core.ColorSpace
import com.lanlazo.misnap.core.Frame
import com.lanlazo.misnap.core.FrameImage
import java.io.ByteArrayInputStream
import java.nio.ByteBuffer
import javax.imageio.ImageIO

class ImageConverterNativeWrapper {

    fun loadLibrary(): Boolean = true

    fun decodeJpg(jpg: ByteArray, forceGray: Boolean): Frame? = decodeRotatedJpg(jpg, forceGray, 0)

    /** Decodes [jpg] to a GRAY (or RGBA) frame, turned [rotationDegrees] clockwise. */
    fun decodeRotatedJpg(jpg: ByteArray, forceGray: Boolean, rotationDegrees: Int): Frame? {
        val picture = ImageIO.read(ByteArrayInputStream(jpg)) ?: return null
        val quarterTurns = ((rotationDegrees / 90) % 4 + 4) % 4
        val (width, height) = if (quarterTurns % 2 == 0) picture.width to picture.height else picture.height to picture.width
        val channels = if (forceGray) 1 else 4
        val out = ByteArray(width * height * channels)
        for (y in 0 until picture.height) {
            for (x in 0 until picture.width) {
                val (tx, ty) = when (quarterTurns) {
                    1 -> picture.height - 1 - y to x
                    2 -> picture.width - 1 - x to picture.height - 1 - y
                    3 -> y to picture.width - 1 - x
                    else -> x to y
                }
                val rgb = picture.getRGB(x, y)
                val i = (ty * width + tx) * channels
                if (forceGray) {
                    out[i] = luma(rgb shr 16 and 0xff, rgb shr 8 and 0xff, rgb and 0xff).toByte()
                } else {
                    out[i] = (rgb shr 16).toByte(); out[i + 1] = (rgb shr 8).toByte(); out[i + 2] = rgb.toByte(); out[i + 3] = (rgb ushr 24).toByte()
                }
            }
        }
        return Frame(out, Size(width, height), if (forceGray) ColorSpace.GRAY.value else ColorSpace.RGBA.value)
    }

    fun stripChannelPadding(channel: ByteBuffer, width: Int, height: Int, padding: Int, pixelStride: Int): ByteArray {
        val bytes = ByteArray(channel.remaining())
        channel.duplicate().get(bytes)
        return stripChannelPadding(bytes, width, height, padding, pixelStride, 0, bytes.size)
    }

    /** The [width] x [height] samples of a plane whose rows end in [padding] bytes. */
    fun stripChannelPadding(channel: ByteArray, width: Int, height: Int, padding: Int, pixelStride: Int, arrayOffset: Int, arraySize: Int): ByteArray {
        val rowStride = width * pixelStride + padding
        val out = ByteArray(width * height)
        for (y in 0 until height) for (x in 0 until width) {
            val i = arrayOffset + y * rowStride + x * pixelStride
            if (i < arrayOffset + arraySize) out[y * width + x] = channel[i]
        }
        return out
    }

    /** The mean of the Y plane. */
    fun calculateLuma(nv21: Frame): Int {
        val pixels = nv21.imageSize.width * nv21.imageSize.height
        var sum = 0L
        for (i in 0 until pixels) sum += nv21.imageBytes[i].toInt() and 0xff
        return if (pixels == 0) 0 else (sum / pixels).toInt()
    }

    fun grayscaleToRgba(frame: Frame): ByteArray {
        val out = ByteArray(frame.imageBytes.size * 4)
        frame.imageBytes.forEachIndexed { i, g -> out[i * 4] = g; out[i * 4 + 1] = g; out[i * 4 + 2] = g; out[i * 4 + 3] = -1 }
        return out
    }

    fun rgbaToGrayscale(frame: Frame): Frame? {
        val b = frame.imageBytes
        val out = ByteArray(b.size / 4) { luma(b[it * 4].toInt() and 0xff, b[it * 4 + 1].toInt() and 0xff, b[it * 4 + 2].toInt() and 0xff).toByte() }
        return Frame(out, frame.imageSize, ColorSpace.GRAY.value, frame.rotationDegrees)
    }

    /** NV21: the Y plane, then V and U interleaved at half resolution. */
    fun yuv420ToNv21(image: FrameImage): ByteArray {
        require(image.format == ImageFormat.YUV_420_888)
        val width = image.size.width
        val height = image.size.height
        val out = ByteArray(width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2))
        fun sample(plane: FrameImage.Plane, x: Int, y: Int) = plane.buffer.get(y * plane.rowStride + x * plane.pixelStride)
        for (y in 0 until height) for (x in 0 until width) out[y * width + x] = sample(image.planes[0], x, y)
        var i = width * height
        for (y in 0 until (height + 1) / 2) for (x in 0 until (width + 1) / 2) {
            out[i++] = sample(image.planes[2], x, y)
            out[i++] = sample(image.planes[1], x, y)
        }
        return out
    }

    private fun luma(r: Int, g: Int, b: Int) = (299 * r + 587 * g + 114 * b) / 1000
}
