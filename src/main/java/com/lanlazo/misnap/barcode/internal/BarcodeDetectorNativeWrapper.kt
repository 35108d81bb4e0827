package com.lanlazo.misnap.barcode.internal

import android.util.Base64
import android.util.Size
import com.lanlazo.misnap.core.ColorSpace

/**
 * Holds one native detector, created by initialize and deleted when this object is finalized.
 */
class BarcodeDetectorNativeWrapper {

    /**
     * The pointer to the underlying C++ object
     */
    @Transient
    private var nativePointer = 0L

    /**
     * Does this instance own the pointer (and therefore have to delete it when this class is
     * finalized)?
     */
    @Transient
    private var pointerOwned = false

    /**
     * Creates the native detector if the library is loaded; returns whether it is loaded
     */
    fun initialize(license: String): Boolean {
        return if (isLibraryLoaded()) {
            // The license arrives Base64-encoded and is decoded before it reaches native code.
            val decodedLicense= String(Base64.decode(license, Base64.DEFAULT))
            nativePointer = newBarcodeDetector(decodedLicense)
            pointerOwned = true
            true
        } else {
            false
        }
    }

    /**
     * Synchronized because finalize can run on another thread. pointerOwned is cleared before the
     * delete, so a second call cannot delete the same pointer again.
     */
    @Synchronized
    private fun release() {
        nativePointer.apply {
            if (this@apply != 0L) {
                if (pointerOwned) {
                    pointerOwned = false
                    deleteBarcodeDetector(this@apply)
                }
                nativePointer = 0L
            }
        }
    }

    /**
     * This is the only place here that frees the native detector.
     */
    protected fun finalize() {
        release()
    }

    // region external functions
    private external fun newBarcodeDetector(license: String): Long
    private external fun deleteBarcodeDetector(nativePointer: Long)
    /**
     * returns the confidence that a barcode is present
     */
    private external fun detectBarcode(
        nativePointer: Long,
        image: ByteArray,
        width: Int,
        height: Int,
        colorSpace: Int
    ): Int

    companion object {
        // region load library
        private val libraryLoaded: Boolean = run {
            try {
                System.loadLibrary("WrapperBarcodeDetectorJni")
                true
            } catch (e: UnsatisfiedLinkError) {
                false
            }
        }

        /**
         * notes: Ensure that natives are available before calling static native functions
         *
         * return true iff the libWrapperBarcodeDetectorJni.so wrappers are present
         */
        @JvmStatic
        fun isLibraryLoaded() = libraryLoaded
        // endregion

        /**
         * notes: Ensure presence of natives functions before calling, else the app will crash
         */
        @JvmStatic
        private fun loadLicense(license: String): String = loadBarcodeLicense(license)

        @JvmStatic
        private external fun loadBarcodeLicense(license: String): String

        /**
         * Returns an empty string when the natives are absent, so the external call is never
         * reached.
         */
        fun obtainLicense(misnapLicense: String): String {
            return if (BarcodeDetectorNativeWrapper.isLibraryLoaded()) {
                val decodedLicense = String(android.util.Base64.decode(misnapLicense, android.util.Base64.DEFAULT))
                BarcodeDetectorNativeWrapper.loadLicense(decodedLicense)
            } else {
                ""
            }
        }
    }

    /**
     * nativePointer stays 0 until initialize succeeds. MiSnapBarcodeDetector only calls this after
     * a successful initialize.
     */
    fun detectBarcodes(image: ByteArray, size: Size, colorSpace: ColorSpace) =
        detectBarcode(
            nativePointer = nativePointer,
            image = image,
            width = size.width,
            height = size.height,
            colorSpace = colorSpace.value
        )
}
