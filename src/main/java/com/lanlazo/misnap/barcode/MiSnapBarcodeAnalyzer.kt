package com.lanlazo.misnap.barcode

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import com.manateeworks.BarcodeScanner
import com.lanlazo.misnap.barcode.internal.BarcodeDetectorNativeWrapper
import com.lanlazo.misnap.barcode.internal.BarcodeScannerNativeWrapper
import com.lanlazo.misnap.core.Barcode
import com.lanlazo.misnap.core.ColorSpace
import com.lanlazo.misnap.core.Frame
import com.lanlazo.misnap.core.FrameUtil
import com.lanlazo.misnap.core.LicenseException
import com.lanlazo.misnap.core.LicenseUtil
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.core.MibiData
import com.lanlazo.misnap.core.OrientationUtil
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.Charset

/**
 * Performs barcode detection on camera frames
 */

class MiSnapBarcodeAnalyzer(
    activityContext: Context,
    private val barcodeSettings: MiSnapSettings.Analysis.Barcode,
    license: String,
    private val handleRotation: Boolean,
    private val barcodeScannerWrapper: BarcodeScannerNativeWrapper
) {
    /**
     * The current device's rotation
     */
    private var deviceOrientation = OrientationUtil.getDeviceCurrentBasicOrientation(activityContext)

    /**
     * Held weakly so the display listener does not keep the activity alive. Once the reference is
     * cleared, orientation updates stop.
     */
    private val contextRef = WeakReference(activityContext)

    /**
     * Session used to record UXP events
     */
    private val session: MibiData.Session = MibiData.bindSession()

    /**
     * A listener for detecting changes in display, including rotations
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {
            // Not used
        }

        override fun onDisplayRemoved(displayId: Int) {
            // Not used
        }

        override fun onDisplayChanged(displayId: Int) {
            val context = contextRef.get()
            if (context != null) {
                // Get the current device's rotation
                deviceOrientation =
                    OrientationUtil.getDeviceCurrentBasicOrientation(context)
            }
        }
    }

    /**
     * Assigned once in init: null when license setup succeeded, otherwise the LicenseException
     * message. It is checked before every frame.
     */
    private val licenseError: String?

    /**
     * Whether the native barcode library was registered
     */
    private var libraryLoaded = false

    /**
     * Indicating if the license is expired
     */
    private var licenseExpired = false

    /**
     * Create a MiSnapBarcodeAnalyzer
     *
     * @param activityContext the android activity context
     */
    constructor(
        activityContext: Context,
        barcodeSettings: MiSnapSettings.Analysis.Barcode,
        license: String
    ): this(
        activityContext = activityContext,
        barcodeSettings = barcodeSettings,
        license = license,
        handleRotation = true,
        barcodeScannerWrapper = BarcodeScannerNativeWrapper(
            activityContext,
            barcodeSettings.getType(),
            barcodeSettings.getScanSpeed().value
        )
    )

    /**
     * If registration throws, licenseExpired stays false and analyze reports the license failure.
     */
    init {
        licenseError = try {
            libraryLoaded = barcodeScannerWrapper.registerSdk(BarcodeDetectorNativeWrapper.obtainLicense(license))
            licenseExpired = LicenseUtil.isExpired(license)
            null
        } catch (e: LicenseException) {
            e.message
        }
        // The listener runs on the constructing thread's looper, or on the main looper if that
        // thread has none. release removes it again.
        if (handleRotation) {
            val displayManager = activityContext.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            displayManager.registerDisplayListener(
                displayListener,
                Handler(Looper.myLooper() ?: Looper.getMainLooper())
            )
        }
    }

    /**
     * Several scanner codes map to one type, so 3 to 6 give RSS and 11 or 20 give CODE_128.
     * Unlisted codes give null rather than failing.
     */
    private fun mapBarcodeType(type: Int): Barcode.Type? {
        return when (type) {
            1 -> Barcode.Type.DATA_MATRIX
            2 -> Barcode.Type.CODE_39
            3, 4, 5, 6 -> Barcode.Type.RSS
            11, 20 -> Barcode.Type.CODE_128
            12 -> Barcode.Type.PDF417
            13 -> Barcode.Type.QR
            14 -> Barcode.Type.AZTEC_CODE
            15, 16 -> Barcode.Type.CODE_2_OF_5
            17 -> Barcode.Type.CODE_93
            18 -> Barcode.Type.CODABAR
            else -> null
        }
    }

    private fun processResult(mwResult: BarcodeScanner.b_2?): Result {
        // No raw bytes means nothing was decoded, yet the result is still Processed rather than
        // Failure.
        if (mwResult?.c == null) {
            session.addUxpEvent("EBASF")
            return Result.Processed(
                licenseExpired = licenseExpired
            )
        }

        // Use the first charset that decodes the raw bytes, otherwise keep the scanner's text
        val charsets: Array<Charset> = arrayOf(Charsets.UTF_8, Charsets.US_ASCII, Charsets.ISO_8859_1, Charsets.UTF_16)
        // Kept only if every charset rejects the bytes. The first decoder that accepts them wins,
        // so the array order sets the priority.
        var data: String = mwResult.a
        for (charset in charsets) {
            try {
                data = charset.newDecoder().decode(ByteBuffer.wrap(mwResult.c)).toString()
                break
            } catch (e: CharacterCodingException) {
                charset.name()
            }
        }

        // A negative type code yields Processed without a barcode, even when bytes were decoded.
        return if (mwResult.f >= 0) {
            session.addUxpEvent("SBASR")
            Result.Processed(
                barcode = Barcode(data, mwResult.c, mapBarcodeType(mwResult.f)),
                licenseExpired = licenseExpired
            )
        } else {
            session.addUxpEvent("EBAIR")
            Result.Processed(
                licenseExpired = licenseExpired
            )
        }
    }

    /**
     * Perform analysis of the provided managed object from a camera frame
     *
     * @param frame any [Frame]
     * @return a [Result.Processed], holding the barcode if one was found, or a [Result.Failure]
     */
    fun analyze(frame: Frame): Result {
        // The license is checked before library loading, so a license error is reported even if
        // registration also failed.
        if (licenseError != null) {
            session.addUxpEvent("EBALF")
            return Result.Failure.License(licenseError!!)
        } else if (!libraryLoaded) {
            session.addUxpEvent("EBALL")
            return Result.Failure.LibraryLoad
        }

        // The scanner takes a single 8-bit plane, so NV21 and GRAY pass through unchanged while
        // JPEG and RGBA are converted first. A failed conversion is reported as LibraryLoad, and
        // any other format fails with ImageFormat.
        val grayscaleImageBytes: ByteArray = when {
            (frame.imageFormat == ImageFormat.NV21) -> frame.imageBytes
            (frame.imageFormat == ImageFormat.JPEG) -> {
                val grayscaleFrame = FrameUtil.decodeJpgFrame(frame.imageBytes, true)
                grayscaleFrame?.imageBytes ?: return Result.Failure.LibraryLoad
            }
            (frame.imageFormat == ColorSpace.RGBA.value) -> {
                val grayscaleFrame = FrameUtil.rgbaFrameToGrayscale(frame)
                grayscaleFrame?.imageBytes ?: return Result.Failure.LibraryLoad
            }
            (frame.imageFormat == ColorSpace.GRAY.value) -> frame.imageBytes
            else -> {
                session.addUxpEvent("EBAIF")
                return Result.Failure.ImageFormat
            }
        }


        // If the device orientation is aligned with the image orientation
        val currentOrientation = deviceOrientation
        // deviceOrientation is read once into currentOrientation, so both arguments see the same
        // value even if the display listener updates it mid-call.
        val isDocumentInFrame = OrientationUtil.isDocumentAlignedWithImage(
            currentOrientation,
            barcodeSettings.getOrientation(currentOrientation),
            frame.rotationDegrees
        )

        // Set the scanning direction
        barcodeScannerWrapper.setScanningDirection(
            if (isDocumentInFrame) {
                // Aligned frames use direction 1 and others use 2. The direction is set again on
                // every frame.
                1
            } else {
                2
            }
        )

        val data: ByteArray? = barcodeScannerWrapper.scanGrayscaleImage(
            grayscaleImageBytes,
            frame.imageSize.width,
            frame.imageSize.height
        )

        // Stays null when the scan returned nothing, when the result type is neither 1 nor 2, or
        // when the parsed count is zero.
        var mwResult: BarcodeScanner.b_2? = null

        // Build the scanner result according to the reported result type
        if (data != null) {
            // Type 1 builds the result straight from the returned bytes. Type 2 parses them and
            // keeps only the first of the parsed results.
            when (barcodeScannerWrapper.resultType) {
                1 -> {
                    mwResult = BarcodeScanner.b_2()
                    mwResult.c = data
                    mwResult.a = data.toString()
                    mwResult.f = barcodeScannerWrapper.lastType
                    mwResult.e = data.size
                }
                2 -> {
                    val results = barcodeScannerWrapper.parseResult(data)
                    val resultCount: Int = barcodeScannerWrapper.getResultValue(results)
                    if (resultCount > 0) {
                        mwResult = results.a(0)
                    }
                }
            }
        }

        // Return the result: either a Failure or Success object
        return processResult(mwResult)
    }

    /**
     * Call this when the analysis completes to release resources.
     */
    fun release() {
        // Releases the native scanner first, then removes the display listener that init
        // registered.
        barcodeScannerWrapper.cleanup()
        if (handleRotation) {
            val displayManager = contextRef.get()
                ?.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            displayManager.unregisterDisplayListener(displayListener)
        }
    }

    /**
     * MiSnap analyzer result sealed class
     *
     * Possible values are:
     * [Processed] ([barcode], [licenseExpired]),
     * or [Failure] ([Failure.License], [Failure.LibraryLoad], [Failure.ImageFormat])
     */
    sealed class Result {
        /**
         * Analysis has been processed. There may or may not be a barcode, so it is null if none was found.
         */
        data class Processed(val barcode: Barcode? = null, val licenseExpired: Boolean) : Result()

        sealed class Failure : Result() {
            /**
             * License error occurred. [reason]
             */
            data class License(val reason: String) : Failure()

            /**
             * The native library is not loaded or the frame could not be converted
             */
            object LibraryLoad : Failure()

            /**
             * Failure caused by image format issues
             */
            object ImageFormat : Failure()
        }
    }

    /**
     * Changes the speed on the existing wrapper for all later scans.
     */
    fun setScanningSpeed(scanningSpeed: MiSnapSettings.Analysis.Barcode.ScanSpeed) {
        barcodeScannerWrapper.setScanningSpeed(scanningSpeed.value)
    }
}
