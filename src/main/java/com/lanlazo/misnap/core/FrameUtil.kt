package com.lanlazo.misnap.core

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.YuvImage

import com.lanlazo.misnap.core.internal.ImageConverterNativeWrapper

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * Collection of utilities for manipulating frame data.
 */
object FrameUtil {
    private val nativeWrapper: ImageConverterNativeWrapper
    private var session = MibiData.bindSession()

    /**
     * Whether the MiSnap native library was loaded.
     */
    @JvmStatic
    val isLibraryLoaded: Boolean

    /**
     * Runs once when the object is first used, so a failed library load is never retried.
     */
    init {
        nativeWrapper = ImageConverterNativeWrapper()
        isLibraryLoaded = nativeWrapper.loadLibrary()

        // A failed load records EFULL on the current session; later calls record it again only
        // through ensureSession.
        if (!isLibraryLoaded) {
            session.addUxpEvent("EFULL")
        }
    }

    /**
     * Returns uncompressed frame from JPEG data.
     *
     * @param forceGray - true to convert to grayscale
     * @return uncompressed frame or null is library is not loaded
     */
    @JvmStatic
    @JvmOverloads
    fun decodeJpgFrame(jpg: Frame, forceGray: Boolean = false): Frame? {
        // When the library is missing this returns null instead of throwing.
        return if (isLibraryLoaded) {
            nativeWrapper.decodeRotatedJpg(jpg.imageBytes, forceGray, jpg.rotationDegrees)
        } else {
            ensureSession()
            null
        }
    }

    /**
     * Returns uncompressed frame from JPEG data.
     *
     * @param jpg - JPEG buffer from which you need to extract the frame
     * @param forceGray - true to convert to grayscale
     * @return uncompressed frame or null if library is not loaded
     */
    @JvmStatic
    @JvmOverloads
    fun decodeJpgFrame(jpg: ByteArray, forceGray: Boolean = false): Frame? {
        return if (isLibraryLoaded) {
            nativeWrapper.decodeJpg(jpg, forceGray)
        } else {
            ensureSession()
            null
        }
    }

    /**
     * Compresses an NV21 frame to JPEG format.
     *
     * @throws RuntimeException if frame is not NV21.
     */
    @JvmStatic
    @JvmOverloads
    fun nv21FrameToJpeg(frame: Frame, quality: Int = 100): ByteArray {
        // Per the exception message, 17 is taken as NV21 here; it must agree with the
        // ImageFormat.NV21 passed to YuvImage below, or the bytes would be misread.
        if (frame.imageFormat != 17) {
            throw RuntimeException("Frame must be NV21")
        }

        val yuvImage = YuvImage(
            frame.imageBytes,
            ImageFormat.NV21,
            frame.imageSize.width,
            frame.imageSize.height,
            null
        )

        val output = ByteArrayOutputStream()
        // Always compresses the full frame, from (0, 0) to width by height; there is no cropping
        // here.
        yuvImage.compressToJpeg(
            Rect(0, 0, frame.imageSize.width, frame.imageSize.height),
            quality,
            output
        )

        output.use {
            return it.toByteArray()
        }
    }

    /**
     * Rotate RGBA or GRAY frame, compress the result to JPEG format, and return the result
     * as an array of bytes.
     *
     * @param frame               the frame to compress
     * @param rotationDegrees     a rotation (clockwise) to apply to the frame before compressing
     * @param quality             the JPEG compression quality for encoding the JPEG
     * @param redactionRects      regions to blackout before compressing. Can be empty to
     * not perform any blackouts.
     *
     * @throws RuntimeException if frame is not RGBA or GRAY.
     */
    @JvmStatic
    @JvmOverloads
    fun rotateAndCompressJpgFrame(
        frame: Frame,
        rotationDegrees: Int,
        quality: Int,
        redactionRects: List<Rect> = emptyList()
    ): ByteArray {
        // The format is checked before the library, so a wrong format throws even when the native
        // library is missing.
        if (frame.imageFormat != ColorSpace.RGBA.value && frame.imageFormat != ColorSpace.GRAY.value) {
            throw RuntimeException("Frame must be RGBA or GRAY")
        }

        // Unlike the decode methods, this returns an empty array rather than null, so callers must
        // check the size.
        if (!isLibraryLoaded) {
            ensureSession()
            return ByteArray(0)
        }

        // ARGB_8888 uses 4 bytes per pixel. A 640x480 frame needs 640*480*4 = 1,228,800 bytes,
        // which is why GRAY input (1 byte per pixel) is expanded first.
        val bitmap = Bitmap.createBitmap(
            frame.imageSize.width,
            frame.imageSize.height,
            Bitmap.Config.ARGB_8888
        )

        //Convert grayscale to rgba if necessary
        val frameBytes = when (frame.imageFormat) {
            ColorSpace.GRAY.value -> {
                grayscaleFrameToRgba(frame)
            }
            else -> frame.imageBytes
        }

        // The buffer is copied in its own byte order and must hold at least width*height*4 bytes,
        // or copyPixelsFromBuffer throws.
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(frameBytes))

        //Create redaction rectangle paint
        if (redactionRects.isNotEmpty()) {
            val paint = Paint()
            paint.color = Color.BLACK
            paint.style = Paint.Style.FILL

            //Redact
            val canvas = Canvas(bitmap)
            // Rects are drawn before rotation, so they use the unrotated frame's coordinates.
            redactionRects.forEach {
                canvas.drawRect(it, paint)
            }
        }

        val matrix = Matrix()
        // Positive degrees rotate clockwise. At 90 or 270 the output swaps width and height, and
        // filtering is off.
        matrix.postRotate(rotationDegrees.toFloat())

        val rotatedImage =
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)

        // bitmapToJpg recycles rotatedImage, so it must not be used afterwards.
        return bitmapToJpg(rotatedImage, quality)
    }

    /**
     * Removes padding from a single channel
     *
     * No validation is performed on any of the inputs!
     *
     * @param channel       - byte buffer from plane
     * @param width         - use size width
     * @param height        - use size height
     * @param padding       - channel padding
     * @param pixelStride   - distance between pixels
     *
     */
    @JvmStatic
    fun stripChannelPadding(
        channel: ByteBuffer,
        width: Int,
        height: Int,
        padding: Int,
        pixelStride: Int
    ): ByteArray {
        // Returns an empty array when the library is missing, with no input validation either way.
        return if (isLibraryLoaded) {
            nativeWrapper.stripChannelPadding(channel, width, height, padding, pixelStride)
        } else {
            ensureSession()
            ByteArray(0) //return empty
        }
    }

    /**
     * Removes padding from a single channel
     *
     * No validation is performed on any of the inputs!
     *
     * @param channel       - byte array from plane
     * @param width         - use size width
     * @param height        - use size height
     * @param padding       - channel padding
     * @param pixelStride   - distance between pixels
     *
     */
    @JvmStatic
    fun stripChannelPadding(
        channel: ByteArray,
        width: Int,
        height: Int,
        padding: Int,
        pixelStride: Int,
        arrayOffset: Int,
        arraySize: Int
    ): ByteArray {
        return if (isLibraryLoaded) {
            nativeWrapper.stripChannelPadding(
                channel,
                width,
                height,
                padding,
                pixelStride,
                arrayOffset,
                arraySize
            )
        } else {
            ensureSession()
            ByteArray(0)
        }
    }

    /**
     * EFULL is recorded at most once per session. A new session is bound only after the previous
     * one is no longer current.
     */
    private fun ensureSession() {
        //If the previous transaction ended, replace the session with a new one.
        if (!session.isCurrentSession()) {
            session = MibiData.bindSession()
            session.addUxpEvent("EFULL")
        }
    }

    /**
     * Convert bitmap to a jpg image byte array
     *
     * This will recycle the bitmap
     *
     * @param bitmap        - bitmap to use for compression
     * @param quality       - jpg compression quality
     * @return jpg image byte array
     */
    @JvmStatic
    fun bitmapToJpg(bitmap: Bitmap, quality: Int): ByteArray {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
        // The caller's bitmap is recycled here and cannot be drawn or reused after this returns.
        bitmap.recycle()

        stream.use {
            return stream.toByteArray()
        }
    }

    /**
     * Method for calculating average luminance of an Image
     *
     * Only supports NV21 image type.
     *
     * @param nv21 - frame object to use to calculate lum
     * @return calculated luminance value of the NV21 image or null if library is not loaded
     * @throws RuntimeException if frame is not NV21.
     */
    @JvmStatic
    fun calculateLumaFromNv21(nv21: Frame): Int? {
        // The format is checked first, so a non-NV21 frame throws even without the library.
        if (nv21.imageFormat != 17) {
            throw RuntimeException("Frame must be NV21")
        }

        return if (isLibraryLoaded) {
            nativeWrapper.calculateLuma(nv21)
        } else {
            ensureSession()
            null
        }
    }

    /**
     * Creates new frame that just contains rgba
     *
     * @param frame  - grayscale frame
     * @return       - byte array of rgba values
     * @throws RuntimeException if frame is not GRAY.
     */
    @JvmStatic
    fun grayscaleFrameToRgba(frame: Frame): ByteArray {
        if (frame.imageFormat != ColorSpace.GRAY.value) {
            throw RuntimeException("Frame must be GRAY")
        }

        // Returns an empty array when the library is missing; rotateAndCompressJpgFrame then
        // copies too few bytes into its bitmap.
        return if (isLibraryLoaded) {
            nativeWrapper.grayscaleToRgba(frame)
        } else {
            ensureSession()
            ByteArray(0)
        }
    }

    /**
     * Creates new frame that contains just a grayscale data
     *
     * @param rgba   - rgba frame
     * @return       - frame with grayscale
     * @throws RuntimeException if frame is not RGBA
     */
    @JvmStatic
    fun rgbaFrameToGrayscale(rgba: Frame): Frame? {
        if (rgba.imageFormat != ColorSpace.RGBA.value) {
            throw RuntimeException("Frame must be RGBA")
        }

        return if (isLibraryLoaded) {
            nativeWrapper.rgbaToGrayscale(rgba)
        } else {
            ensureSession()
            null
        }
    }

    /**
     * Converts YUV420 888 to NV21 byte array
     *
     * @param image  - FrameImage which contains all the individual planes of the YUV420 888 image and their metadata
     * @return converted byte array in nv21 format
     * @throws RuntimeException if frame is not YUV!
     */
    @JvmStatic
    fun yuv420ToNv21(image: FrameImage): ByteArray {
        // Only YUV_420_888 planes are accepted; any other format throws before the library check.
        if (image.format != ImageFormat.YUV_420_888) {
            throw RuntimeException("Frame must be YUV420 888")
        }

        return if (isLibraryLoaded) {
            nativeWrapper.yuv420ToNv21(image)
        } else {
            ensureSession()
            ByteArray(0)
        }
    }
}
