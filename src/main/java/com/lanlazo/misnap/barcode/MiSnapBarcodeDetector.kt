package com.lanlazo.misnap.barcode

import android.graphics.ImageFormat
import com.lanlazo.misnap.barcode.internal.BarcodeDetectorNativeWrapper
import com.lanlazo.misnap.core.ColorSpace
import com.lanlazo.misnap.core.Frame
import com.lanlazo.misnap.core.FrameUtil
import com.lanlazo.misnap.core.LicenseException
import com.lanlazo.misnap.core.LicenseUtil
import com.lanlazo.misnap.core.MibiData

/**
 * MiSnap Barcode Detector.
 *
 * Detects the presence of a barcode on a given frame.
 *
 * @param[license] license [String] for this MiSnapBarcodeDetector instance
 */
class MiSnapBarcodeDetector @JvmOverloads constructor(
    license: String,
    private val detectorWrapper: BarcodeDetectorNativeWrapper = BarcodeDetectorNativeWrapper()
) {

    // <editor-fold desc="Instance Variables">
    private val session = MibiData.bindSession()

    private var libraryLoaded = false
    private var licenseExpired = false
    /**
     * A LicenseException leaves libraryLoaded and licenseExpired false and keeps only its message,
     * which every later detect call returns as a License failure.
     */
    private val licenseError = try {
        libraryLoaded = detectorWrapper.initialize(license)
        licenseExpired = LicenseUtil.isExpired(license)
        null
    } catch (exception: LicenseException) {
        exception.message
    }
    // </editor-fold>

    /**
     * Result of Image Processing for [MiSnapBarcodeDetector].
     */
    sealed class Result {

        /**
         * Processing success result
         * @property[detected] will be `true` iff at least one barcode is detected
         * @property[licenseExpired] will be `true` iff the license has expired
         */
        data class Processed(
            val detected: Boolean,
            val licenseExpired: Boolean
        ) : Result()

        /**
         * Processing failure result
         */
        sealed class Failure : Result() {

            /**
             * Failure due to an invalid [Frame.imageFormat]
             */
            object ImageFormat : Failure()

            /**
             * Failure due to the barcode detection library not being loaded or the frame
             * not being convertible
             */
            object LibraryLoad : Failure()

            /**
             * Failure due to an invalid license key
             */
            data class License(val reason: String) : Failure()
        }
    }

    private companion object
    
    /**
     * Detects the presence of a barcode in the given [Frame].
     *
     * @return [Result], with associated metadata depending on the type of Result
     */
    fun detect(frame: Frame): Result {

        // The license check comes before the library check, so a license error wins even when the
        // library is also missing.
        if (licenseError != null) {
            session.addUxpEvent("EBDLF")
            return Result.Failure.License(licenseError)
        }

        if (!libraryLoaded) {
            session.addUxpEvent("EBDLL")
            return Result.Failure.LibraryLoad
        }

        // Every branch yields the bytes and ColorSpace handed to the native detector. NV21 and
        // GRAY pass through, JPEG is decoded first, and RGBA is converted to grayscale.
        val (imageData, imageFormat) = when (frame.imageFormat) {
            ImageFormat.NV21 -> Pair(frame.imageBytes, ColorSpace.NV21)
            ImageFormat.JPEG -> {
                val frameObj = FrameUtil.decodeJpgFrame(frame.imageBytes, true)
                if (frameObj == null) {
                    // A JPEG that fails to decode is reported as LibraryLoad, and no UXP event is
                    // recorded.
                    return Result.Failure.LibraryLoad
                } else {
                    Pair(frameObj.imageBytes, ColorSpace.valueOf(frameObj.imageFormat))
                }
            }
            ColorSpace.RGBA.value -> {
                val frameObj = FrameUtil.rgbaFrameToGrayscale(frame)
                if (frameObj == null) {
                    return Result.Failure.LibraryLoad
                } else {
                    Pair(frameObj.imageBytes, ColorSpace.GRAY)
                }
            }
            ColorSpace.GRAY.value -> Pair(frame.imageBytes, ColorSpace.GRAY)
            else -> {
                // Unsupported image format
                session.addUxpEvent("EBDIF")
                return Result.Failure.ImageFormat
            }
        }

        val mostRecentDetectionResult = detectorWrapper.detectBarcodes(
            image = imageData,
            size = frame.imageSize,
            colorSpace = imageFormat
        )

        // The native call returns a confidence, and 500 or more counts as a detection. For
        // example, 500 is detected and 499 is not.
        val barcodeDetectedOnCurrentFrame = (mostRecentDetectionResult >= 500)

        if (barcodeDetectedOnCurrentFrame) {
            session.addUxpEvent("SBDSR")
        } else {
            session.addUxpEvent("EBDNF")
        }

        // An expired license does not block detection; it is only reported alongside the result.
        return Result.Processed(
            detected = barcodeDetectedOnCurrentFrame,
            licenseExpired = licenseExpired
        )
    }
}
