package com.lanlazo.misnap.barcode.internal

import android.content.Context
import com.manateeworks.BarcodeScanner

/**
 * Wrapper for the native BarcodeScanner
 */
class BarcodeScannerNativeWrapper(
    context: Context,
    private val barcodeTypes: Int,
    scanningSpeed: Int
) {
    // region fields
    private val context = context.applicationContext
    // endregion

    private var scanningSpeed = scanningSpeed

    /**
     * The direction is stored so that registerSdk applies whatever was set before registration.
     */
    private var scanningDirection: Int = BarcodeScanner.MWB_SCANDIRECTION_HORIZONTAL

    // region call functions Barcode Scanner
    fun setScanningDirection(direction: Int) {
        scanningDirection = direction
        // A failure in the native setter is ignored; the stored direction is still applied by the
        // next registerSdk.
        try {
            BarcodeScanner.MWBsetDirection(direction)
        } catch (e: Exception) {
            // pass
        }
    }

    /**
     * Scan provided grayscale image
     *
     * @param image byte array image to scan
     * @param width image width
     * @param height image height
     * @return barcode scan result
     */
    fun scanGrayscaleImage(image: ByteArray, width: Int, height: Int) =
        BarcodeScanner.MWBscanGrayscaleImage(image, width, height)

    /**
     * Registers the SDK and applies the scanner settings
     */
    fun registerSdk(sdkKey: String) = try {
        // Settings are applied only after registration. Any Throwable, including a missing native
        // library, makes this return false.
        BarcodeScanner.MWBregisterSDK(sdkKey, context)
        BarcodeScanner.MWBsetActiveCodes(barcodeTypes)
        BarcodeScanner.MWBsetDirection(scanningDirection)
        BarcodeScanner.MWBsetLevel(scanningSpeed)
        BarcodeScanner.MWBsetResultType(2)
        // Each listed code mask gets a minimum length of 5.
        BarcodeScanner.MWBsetMinLength(256, 5)
        BarcodeScanner.MWBsetMinLength(8192, 5)
        BarcodeScanner.MWBsetMinLength(BarcodeScanner.MWB_CODE_MASK_39, 5)
        BarcodeScanner.MWBsetMinLength(BarcodeScanner.MWB_CODE_MASK_CODABAR, 5)
        BarcodeScanner.MWBsetMinLength(4096, 5)
        true
    } catch (t: Throwable) {
        false
    }

    val resultType get() = BarcodeScanner.MWBgetResultType()

    val lastType get() = BarcodeScanner.MWBgetLastType()

    /**
     * @param rawResult the raw result returned by MWBscanGrayscaleImage()
     *
     * @return the parsed results
     */
    fun parseResult(rawResult: ByteArray?) = BarcodeScanner.MWResults(rawResult)

    /**
     * Returns the number of parsed results, not their content.
     */
    fun getResultValue(mwResults: BarcodeScanner.MWResults) = mwResults.count

    fun setScanningSpeed(scanningSpeed: Int)
    {
        this.scanningSpeed = scanningSpeed
        // A failure here is ignored; the stored speed is reapplied by the next registerSdk.
        try {
            BarcodeScanner.MWBsetLevel(scanningSpeed)
        } catch (e: Exception) {
            // pass
        }
    }

    /**
     * Cleans up the native library
     */
    fun cleanup() {
        // Catches Throwable so that cleanup never crashes when the native library is unavailable.
        try {
            BarcodeScanner.MWBcleanupLib()
        } catch (t: Throwable){
            // ignored
        }
    }

    // endregion

    private companion object
}
