package com.galratra.android.flutter

private class ExternalSsoLookupLambda(
    private val manager: ADPFlutterManagerBase,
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
