package com.lanlazo.misnap.core

import android.util.Base64
import com.lanlazo.misnap.nfc.util.ValidatorNativeWrapper
import org.json.JSONObject
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Thrown when a license is missing, malformed, not signed by the vendor, or doesn't grant a feature.
 */
class LicenseException(message: String) : Exception(message)

/**
 * The features a license grants, by their value in the license's "features" list.
 */
enum class MiSnapFeature(val value: Int) {
    DOCUMENT(1),
    DOCUMENT_CLASSIFICATION(2),
    BARCODE(3),
    FACE(4),
    NFC(5),
    VOICE(6)
}

/**
 * Checks a license: a Base64 JSON object holding a "payload" (Base64 JSON with "features" and
 * "expiry", yyyy-MM-dd) and its "signature" (SHA256withRSA), verified with the public key that the
 * native validator library holds. Without that library no license passes.
 */
object LicenseUtil {
    private val validator = ValidatorNativeWrapper()

    @Throws(LicenseException::class)
    private fun payload(license: String): JSONObject {
        if (license.isBlank()) throw LicenseException("License key is missing")
        val root = try {
            JSONObject(String(Base64.decode(license, Base64.DEFAULT)))
        } catch (e: Exception) {
            throw LicenseException("License key is malformed")
        }
        val payloadBytes = Base64.decode(root.optString("payload"), Base64.DEFAULT)
        val signatureBytes = Base64.decode(root.optString("signature"), Base64.DEFAULT)
        if (!validator.loadValidatorLibrary()) throw LicenseException("License validator is not available")
        val verified = try {
            val keySpec = X509EncodedKeySpec(Base64.decode(String(validator.load()), Base64.DEFAULT))
            Signature.getInstance("SHA256withRSA").run {
                initVerify(KeyFactory.getInstance("RSA").generatePublic(keySpec))
                update(payloadBytes)
                verify(signatureBytes)
            }
        } catch (e: Exception) {
            false
        }
        if (!verified) throw LicenseException("License signature is invalid")
        return JSONObject(String(payloadBytes))
    }

    /**
     * True when the license grants [feature]; throws [LicenseException] when it doesn't or is invalid.
     */
    @Throws(LicenseException::class)
    fun featureEnabled(license: String, feature: Int): Boolean {
        val features = payload(license).optJSONArray("features")
            ?: throw LicenseException("License grants no features")
        for (i in 0 until features.length()) {
            if (features.optInt(i) == feature) return true
        }
        throw LicenseException("License does not grant feature $feature")
    }

    /**
     * True when the license's expiry date has passed; throws [LicenseException] when it is invalid.
     */
    @Throws(LicenseException::class)
    fun isExpired(license: String): Boolean {
        val expiry = payload(license).optString("expiry")
        val date = try {
            SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(expiry)
        } catch (e: Exception) {
            null
        } ?: throw LicenseException("License expiry is malformed")
        return date.before(Date())
    }
}
