/*
 * Handles an external SSO login request. The client id comes from the payload title and the
 * redirect URI from its subtitle. Blank values are rejected, and otherwise an SSO URL is looked up
 * on the IO dispatcher and opened. The result always receives an OptionalFlag, which is true only
 * when opening succeeded.
 */
package com.galratra.android.flutter

import logging.Logger2
import app.util.Utils
import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ExternalSsoLoginLambda(
    private val externalSsoRequest: NativeApi.PayloadRecord,
    private val manager: FlutterManagerBase,
    private val result: NativeApi.FlutterResult<NativeApi.OptionalFlag>
) {
    suspend operator fun invoke() {

        // The flag starts false so every early exit reports failure; the two checks below only log
        // warnings.
        val optionalFlag = NativeApi.OptionalFlag().apply {
            setFlag(false)
        }
        val clientId = externalSsoRequest.getTitle()
        val redirectUri = externalSsoRequest.getSubtitle()

        if (clientId.isNullOrBlank()) {
            optionalFlag.setFlag(false)
            Logger2.logger.warn("ADPFlutterManagerBase", "clientId cannot be null")
        }

        if (redirectUri.isNullOrBlank()) {
            optionalFlag.setFlag(false)
            Logger2.logger.warn("ADPFlutterManagerBase", "redirectUri cannot be null")
        }

        // A null or blank value returns early, before the lookup.
        if (clientId == null || redirectUri == null || clientId.isBlank() || redirectUri.isBlank()) {
            result.success(optionalFlag)
            return
        }

        // The lookup is moved to the IO dispatcher, and a null URL is still passed on below.
        val ssoUrl = withContext(Dispatchers.IO) {
            ExternalSsoLookupLambda(manager, clientId, redirectUri).invoke()
        }

        // A null URL is opened as an empty string, so the flag stays false unless openUrl returns
        // true.
        if (Utils.openUrl(manager.activity, ssoUrl.orEmpty())) {
            optionalFlag.setFlag(true)
        }
        result.success(optionalFlag)
    }
}
