package com.galratra.android.flutter

import auth.AuthSuccess
import biometric.BiometricEnrollCallback
import logging.Logger2
import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi
import com.welnolor.nexo.aimandroidsdk.model.exceptions.AuthenticationException

/**
 * [BiometricEnrollCallback] implementation for biometrics enrollment
 */
class SsoAuthCallback(private val result: NativeApi.VoidResult) : BiometricEnrollCallback {
    /**
     * The authSuccess value is not forwarded; only completion is signalled.
     */
    override fun onSuccess(authSuccess: AuthSuccess?) {
        result.success()
    }

    override fun onFailure(signInException: AuthenticationException?) {
        // A null exception still fails the call, with code 000 and no details.
        val error = signInException?.let { it.toFlutterError() }
                    ?: NativeApi.FlutterError("000", "enableOLPBiometrics.onFailure signInException unavailable", null)
        Logger2.logger.error("ADPFlutterManagerBase", error)
        result.error(error)
    }
}
