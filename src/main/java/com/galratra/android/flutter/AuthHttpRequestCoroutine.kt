/*
 * Runs one auth HTTP request from the Flutter side through FlutterManagerBase, with an optional
 * biometric prompt in front of it. A request that is not marked biometric records a manual sign-in
 * analytics event and is sent at once. A biometric request either stores the callId data and shows
 * the prompt, or shows the prompt and fills its result into a `_biometric_` placeholder in the
 * body. After that it records a biometric sign-in event, sends the request and tracks success.
 * Biometric and security exceptions are not rethrown: each one becomes a status 200 response whose
 * body is an HTML comment marker, passed to `result.success`.
 */
package com.galratra.android.flutter

import app.analytics.AuthPerfTracker
import android.hardware.fingerprint.FingerprintManager
import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi
import com.galratra.android.biometric.BiometricException
import com.galratra.android.biometric.BiometricManager
import java.security.GeneralSecurityException
import kotlinx.coroutines.CoroutineScope
import logging.Logger2
import org.apache.commons.lang3.exception.ExceptionUtils

/**
 * Implements the suspending function type that takes a CoroutineScope, so an instance can be
 * passed wherever such a block is expected; the response reaches the caller only through `result`.
 */
internal class AuthHttpRequestCoroutine constructor(
    private val request: NativeApi.HttpRequest,
    private val flutterManager: FlutterManagerBase,
    private val result: NativeApi.ResultCallback<NativeApi.HttpResponse>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // `!= true` also sends a null flag down the direct path, so only an explicit true triggers
        // the biometric flow.
        if (request.biometric != true) {
            val loggedInEvent =
                AuthPerfTracker.createAuthLoadEvent(AuthPerfTracker.AuthType.MANUAL, AuthPerfTracker.SignInType.DIRECT)
            flutterManager.sendAnalyticsEvent(loggedInEvent.first, loggedInEvent.second)
            Logger2.info("ADPFlutterManagerBase", "authHttpRequest() executing, biometric = false")
            flutterManager.sendAuthHttpRequest(request, result)
        } else {
            Logger2.info("ADPFlutterManagerBase", "authHttpRequest() executing, biometric = true")
            try {
                val cipher = request.callId
                // With a callId, it is stored along with the shared cipher, userId and authMode
                // (empty strings when null), and then the prompt is shown with its last argument
                // false. The prompt's return value is ignored and the body is sent unchanged.
                if (!cipher.isNullOrEmpty()) {
                    flutterManager.biometricManager.storeBiometricData(flutterManager.cipher, cipher, request.userId.orEmpty(), request.authMode.orEmpty())
                    flutterManager.biometricManager
                        .displayBiometricAuthPrompt(flutterManager.activity, flutterManager.cipher, request.userId.orEmpty(), request.authMode.orEmpty(), false)
                } else {
                    // Without a callId, the prompt is shown only if the body holds the
                    // placeholder. Every occurrence is replaced by the prompt's result as text, so
                    // "pin=_biometric_" becomes "pin=" plus that text. With no placeholder, the
                    // request goes out unchanged and no prompt is shown.
                    if (request.body.orEmpty().contains("_biometric_")) {
                        val data = flutterManager.biometricManager
                            .displayBiometricAuthPrompt(flutterManager.activity, flutterManager.cipher, request.userId.orEmpty(), request.authMode.orEmpty(), true)

                        val updatedBody = request.body.orEmpty().replace("_biometric_", data.toString())
                        Logger2.info("ADPFlutterManagerBase", "restRequest body = \$body")
                        // The body must be updated before sendAuthHttpRequest below, which sends
                        // this request.
                        request.body = updatedBody
                    }
                }
                val signInWithCipherEvent = AuthPerfTracker.createAuthLoadEvent(
                    AuthPerfTracker.AuthType.BIOMETRIC,
                    AuthPerfTracker.SignInType.DIRECT
                )
                flutterManager.sendAnalyticsEvent(signInWithCipherEvent.first, signInWithCipherEvent.second)
                flutterManager.sendAuthHttpRequest(request, result)

                // Login and success tracking run once sendAuthHttpRequest returns, whatever the
                // HTTP outcome later delivered through `result`.
                flutterManager.tracker.trackLogin(true, request.authMode)
                flutterManager.biometricAuthManager.trackAuthenticationSuccess("Fingerprint", "Direct", "SignIn")
            } catch (exception: BiometricException) {
                Logger2.info(
                    "ADPFlutterManagerBase",
                    "authHttpRequest() throws BiometricAuthError: " + exception.errorDescription + " code: " + exception.errorCode
                )
                // The checks run in order, so an exception that is both deleted and canceled is
                // reported as a reset, not a cancel.
                if (exception.biometricDeleted) {
                    flutterManager.tracker.recordError(exception.errorDescription)
                    // Each branch answers with status 200 and a marker body, so the Flutter side
                    // tells outcomes apart by the body and not by the status or the error path.
                    val ret = NativeApi.HttpResponse()
                    ret.data = "<!--biometric_reset-->".toByteArray(charset("UTF-8"))
                    ret.status = 200L
                    flutterManager.biometricAuthManager.trackAuthenticationFailed(exception.errorDescription, exception.errorCode, "Fingerprint", "Direct", "SignIn")
                    result.success(ret)
                } else if (exception.isCanceled()) {
                    flutterManager.tracker.recordCancel(exception.errorDescription)
                    val ret = NativeApi.HttpResponse()
                    ret.data = "<!--biometric_cancelled-->".toByteArray(charset("UTF-8"))
                    ret.status = 200L
                    flutterManager.biometricAuthManager.trackAuthenticationCancelled(exception.errorDescription, null, "Fingerprint", "Direct", "SignIn")
                    result.success(ret)
                } else if (exception.errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT ||
                    exception.errorDescription.contains("Too many attempts") ||
                    exception.errorDescription.contains("Cipher did not")
                ) {
                    flutterManager.tracker.recordCancel(exception.errorDescription)
                    val ret = NativeApi.HttpResponse()
                    ret.data = "<!--biometric_lockout-->".toByteArray(charset("UTF-8"))
                    ret.status = 200L
                    flutterManager.biometricAuthManager.trackAuthenticationCancelled(exception.errorDescription, null, "Fingerprint", "Direct", "SignIn")
                    result.success(ret)
                } else {
                    // Some other Biometric failure occurred
                    flutterManager.tracker.recordError(exception.errorDescription)
                    flutterManager.biometricAuthManager.trackAuthenticationFailed(exception.errorDescription, exception.errorCode, "Fingerprint", "Direct", "SignIn")
                    val ret = NativeApi.HttpResponse()
                    ret.data = "<!--biometric_failed-->".toByteArray(charset("UTF-8"))
                    ret.status = 200L
                    result.success(ret)
                }
            } catch (exception: GeneralSecurityException) {
                // A security failure is answered with the reset marker before the stack trace is
                // inspected, so the dialog below never delays the reply.
                Logger2.info("ADPFlutterManagerBase", "authHttpRequest() throws GeneralSecurityException: " + exception.message)
                val ret = NativeApi.HttpResponse()
                ret.data = "<!--biometric_reset-->".toByteArray(charset("UTF-8"))
                ret.status = 200L
                result.success(ret)

                val stackTrace = ExceptionUtils.getStackTrace(exception)
                // The settings dialog is shown only if the trace mentions that face manager class
                // or the message is exactly that no-biometrics string.
                if (stackTrace.contains("android.bio.face.SemBioFaceManager") || exception.message == "BIOMETRIC_ERROR_NO_BIOMETRICS") {
                    BiometricManager.showAdjustSettingsDialog(flutterManager.activity, flutterManager.stringProvider)
                }
            } catch (exception: IllegalStateException) {
                // No description or code is available here, so the failure is tracked with nulls
                // and answered with the invalid marker.
                Logger2.info("ADPFlutterManagerBase", "authHttpRequest() throws IllegalStateException: " + exception.message)
                flutterManager.tracker.recordError(exception.message)
                flutterManager.biometricAuthManager.trackAuthenticationFailed(null, null, "Fingerprint", "Direct", "SignIn")
                val ret = NativeApi.HttpResponse()
                ret.data = "<!--biometric_invalid-->".toByteArray(charset("UTF-8"))
                ret.status = 200L
                result.success(ret)
            }
        }
    }

}
