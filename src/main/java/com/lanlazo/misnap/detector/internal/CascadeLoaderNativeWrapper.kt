/*
 * Loads the cascadesJni native library when the companion object is first used. It also declares a
 * native call that returns cascade text for an integer id, and isLoaded records whether loading
 * succeeded.
 */
package com.lanlazo.misnap.detector.internal

class CascadeLoaderNativeWrapper {

    enum class MrzLayout {
        MRZ_3LINE_TOP,
        MRZ_3LINE_BOTTOM,
        MRZ_3LINE_ITA_2016_TOP,
        MRZ_3LINE_ITA_2016_BOTTOM,
        MRZ_1LINE
    }

    companion object {
        val isLoaded: Boolean

        init {
            var success = false
            try {
                System.loadLibrary("cascadesJni")
                success = true
            } catch (e: UnsatisfiedLinkError) {
                // library unavailable; isLoaded stays false
            }
            isLoaded = success
        }

        /**
         * If the library failed to load, calling this throws UnsatisfiedLinkError.
         */
        @JvmStatic
        external fun loadCascade(cascadeID: Int): String
    }
}
