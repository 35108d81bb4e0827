package com.galratra.android.flutter

internal class ExternalSsoLookupLambda(
    private val manager: FlutterManagerBase,
    private val clientId: String,
    private val redirectUri: String
) {

    suspend operator fun invoke(): String? {
        // The third argument is always null; a null result is handled by the caller.
        return manager.ssoSessionManager.getExternalSsoUrl(
            clientId,
            redirectUri,
            null
        )
    }
}
