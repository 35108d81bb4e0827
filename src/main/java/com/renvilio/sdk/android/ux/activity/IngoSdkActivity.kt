package com.renvilio.sdk.android.ux.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * [IngoSdkActivity] is the SDK's entry screen. The host starts it for a result with the extras
 * INGO_BASE_URL, sdkAuthorizationToken, customerIdentifier, deviceBlackbox, IS_LOGGING_ENABLED and
 * IS_DARK_MODE_ALLOWED; the SDK's fragments run inside it and finish it with the
 * "ingo_sdk_result" extra.
 */
class IngoSdkActivity : AppCompatActivity()
