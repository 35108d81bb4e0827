// Stand-in for the Welrovex FraudForce device-fingerprint SDK (no registry serves it): it hands
// out a "blackbox", an opaque description of this device that the backend may check.
package com.welrovex.mobile.android

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Base64

object FraudForceManager {
    private var configuration: FraudForceConfiguration? = null

    fun initialize(configuration: FraudForceConfiguration, context: Context) {
        this.configuration = configuration
    }

    fun getBlackbox(context: Context): String {
        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val description = "$deviceId|${Build.MANUFACTURER}|${Build.MODEL}|${Build.VERSION.SDK_INT}"
        return Base64.encodeToString(description.toByteArray(), Base64.NO_WRAP)
    }
}
