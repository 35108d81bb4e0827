/*
 * Carries a biometric error code and description, serializes them to JSON with a fixed
 * biometricFailed flag and a settable biometricDeleted flag, and recognizes cancellations by
 * BiometricPrompt's cancel codes.
 */
package com.galratra.android.biometric

import androidx.biometric.BiometricPrompt
import org.json.JSONObject

class BiometricException constructor(val errorCode: Int, val errorDescription: String) :
    Throwable(errorDescription) {

    /**
     * The message-only form uses error code -1 and falls back to "Unknown error" when the message
     * is null.
     */
    constructor(message: String?) : this(-1, message ?: "Unknown error")

    private val biometricFailed = true
    var biometricDeleted = false

    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("biometricFailed", biometricFailed)
        jsonObject.put("biometricDeleted", biometricDeleted)
        jsonObject.put("errorCode", errorCode)
        jsonObject.put("errorDescription", errorDescription)
        return jsonObject
    }

    fun isCanceled(): Boolean {
        return errorCode == BiometricPrompt.ERROR_CANCELED ||
            errorCode == BiometricPrompt.ERROR_USER_CANCELED
    }
}
