/*
 * Owns one native Haar cascade object, built from a Base64-encoded license, cascade text and
 * detection parameters. The constructor keeps the native pointer that is returned. release,
 * reached through finalize, deletes that object at most once and sets the pointer to 0. detect
 * gathers the pointers of several wrappers in list order and runs them over one frame in a single
 * native call. The haarCascade library is loaded when the companion object is first used, and
 * isLoaded reports whether that worked.
 */
package com.lanlazo.misnap.detector.internal

import android.util.Base64
import com.lanlazo.misnap.core.ColorSpace

/*
Implementation note: detection passes one instance of the image bytes together with an array
of haars to the native library in a single call.
 */
internal class HaarCascadeNativeWrapper(license: String, cascade: String, scaleFactor: Double,
                                        minNeighbors: Int, minPercentage: FloatArray,
                                        maxPercentage: FloatArray) {

    /**
     * 0 means no native object, which release uses as its stop condition.
     */
    @Transient private var nativePtr: Long = 0
    /**
     * Cleared before deleteHaarCascade, so a second release cannot delete the same object again.
     */
    @Transient private var ownsPointer: Boolean

    init {
        // Rejects empty cascade text before any native call is made.
        if (cascade.isEmpty()) throw IllegalArgumentException("Cascade cannot be empty")
        // The license arrives Base64-encoded and is decoded to text with the platform default
        // charset.
        val decodeLicense = String(Base64.decode(license, Base64.DEFAULT))
        nativePtr = newHaarCascade(
            decodeLicense, cascade, scaleFactor, minNeighbors, minPercentage, maxPercentage)
        ownsPointer = true
    }

    /**
     * Synchronized so that the check and the clearing of the pointer are atomic if release runs on
     * more than one thread.
     */
    @Synchronized private fun release() {
        if (nativePtr == 0L) {
            return
        }
        if (ownsPointer) {
            ownsPointer = false
            deleteHaarCascade(nativePtr)
        }
        nativePtr = 0
    }

    private external fun newHaarCascade(license: String, cascade: String,
                              scaleFactor: Double, minNeighbors: Int,
                              minPercentage: FloatArray, maxPercentage: FloatArray): Long

    private external fun deleteHaarCascade(cPtr: Long)

    protected fun finalize() {
        release()
    }

    companion object {

        @JvmStatic
        private external fun detectHaarCascade(cascadePointers: Array<Long>, count: Int, frame: ByteArray,
                                               imageWidth: Int, imageHeight: Int, colorSpaceValue: Int,
                                               corners: IntArray, imageOrientation: Int
        ): Array<Array<Array<IntArray>>>

        fun detect(cascades: ArrayList<HaarCascadeNativeWrapper>, frame: ByteArray,
                   imageWidth: Int, imageHeight: Int, colorSpace: ColorSpace,
                   corners: IntArray,
                   imageOrientation: Int
        ): Array<Array<Array<IntArray>>> {
            // Array<Long> is seen on the JNI side as a boxed java.lang.Long[], not a long[].
            val cascadesPtr = Array<Long>(cascades.size) { 0 }
            for (i in 0 .. cascades.size - 1) {
                val cascade = cascades[i]
                // A wrapper that has already been released contributes a 0 pointer here.
                cascadesPtr[i] = cascade.nativePtr
            }
            return detectHaarCascade(
                cascadesPtr, cascades.size, frame, imageWidth, imageHeight,
                colorSpace.value, corners, imageOrientation)
        }

        val isLoaded: Boolean

        init {
            var success = false
            try {
                System.loadLibrary("haarCascade")
                success = true
            } catch (e: UnsatisfiedLinkError) {
                // library unavailable; isLoaded stays false
            }

            isLoaded = success
        }
    }
}
