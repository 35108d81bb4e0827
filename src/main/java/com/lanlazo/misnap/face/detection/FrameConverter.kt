/*
 * Turns a camera Frame into an ML Kit InputImage, or null for any other format. NV21 bytes go
 * straight through with size, rotation and format, while JPEG, RGBA and gray frames are first
 * drawn into an ARGB_8888 bitmap.
 */
package com.lanlazo.misnap.face.detection

import android.graphics.Bitmap
import android.graphics.ImageFormat
import com.google.mlkit.vision.common.InputImage
import com.lanlazo.misnap.core.ColorSpace
import com.lanlazo.misnap.core.Frame
import com.lanlazo.misnap.core.FrameUtil
import java.nio.ByteBuffer

internal fun Frame.toInputImage(): InputImage? =
    when (this.imageFormat) {
        ImageFormat.NV21 -> InputImage.fromByteArray(
            this.imageBytes,
            this.imageSize.width,
            this.imageSize.height,
            this.rotationDegrees,
            this.imageFormat
        )
        ImageFormat.JPEG, ColorSpace.RGBA.value, ColorSpace.GRAY.value -> decodeToInputImage(this)
        else -> null
    }

private fun decodeToInputImage(frame: Frame): InputImage? = frame
    .run {
        if (imageFormat == ImageFormat.JPEG)
            // If this decode yields null, the ?.let is skipped and the function returns null.
            FrameUtil.decodeJpgFrame(this.imageBytes)
        else
            frame
    }
    ?.let { decodedFrame ->
        val bitmap = Bitmap.createBitmap(frame.imageSize.width, frame.imageSize.height, Bitmap.Config.ARGB_8888)
        // The bitmap takes its size from the original frame, so the buffer needs width × height ×
        // 4 bytes, e.g. 1,228,800 for 640×480; gray pixels are widened to RGBA first.
        bitmap.copyPixelsFromBuffer(
            ByteBuffer.wrap(
                if (decodedFrame.imageFormat == ColorSpace.GRAY.value)
                    FrameUtil.grayscaleFrameToRgba(decodedFrame)
                else
                    decodedFrame.imageBytes
            )
        )

        InputImage.fromBitmap(bitmap, frame.rotationDegrees)
    }
