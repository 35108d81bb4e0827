/*
 * Binds the native "validator" library and exposes its byte-returning load(); loadValidatorLibrary
 * must return true before load() is called.
 */
package com.lanlazo.misnap.nfc.util

internal class ValidatorNativeWrapper {

    external fun load() : ByteArray

    fun loadValidatorLibrary(): Boolean {
        return try {
            System.loadLibrary("validator")
            true
        }
        catch (e: UnsatisfiedLinkError) {
            false // The native library is not available
        }

    }


}
