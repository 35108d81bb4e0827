/*
 * Decides whether biometric login can be offered by combining three checks: the granted
 * permission, strong-biometric hardware availability and enrollment, with the last two queried
 * through androidx BiometricManager. Key store and provider exceptions raised during these checks
 * are logged and turned into a not-available answer. The one exception is the hardware check on
 * versions below R, where a failed query still counts as hardware present.
 */
@file:JvmName("BiometricUtils2")

package com.galratra.android.biometric

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.biometric.BiometricManager
import java.security.KeyStoreException
import java.security.ProviderException
import logging.AppLogger

/**
 * The checks stop at the first false, so no BiometricManager query runs when the permission is
 * missing.
 */
@RequiresApi(Build.VERSION_CODES.M)
fun isBiometricSupported(context: Context): Boolean = hasBiometricPermission(context) && isHardwareDetected(context) && hasEnrolledBiometric(context)

@RequiresApi(Build.VERSION_CODES.M)
fun isHardwareDetected(context: Context): Boolean {
    var ret = true
    val canAuthenticate = try {
        BiometricManager.from(context).canAuthenticate(
            BiometricManager.Authenticators.BIOMETRIC_STRONG
        )
    } catch (kse: KeyStoreException) {
        AppLogger.logException("BiometricUtils", kse)
        -1
    } catch (pe: ProviderException) {
        AppLogger.logException("BiometricUtils", pe)
        -1
    }

    // Hardware counts as present when authentication is possible, when only enrollment is missing,
    // or when the result is -1 below Android R; for example, NO_HARDWARE gives false, while a
    // caught exception on API 29 gives true.
    if (canAuthenticate != BiometricManager.BIOMETRIC_SUCCESS &&
        canAuthenticate != BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED &&
        !(canAuthenticate == -1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
    ) {
        AppLogger.warn("Biometric", "isHardwareDetected() canAuthenticate = $canAuthenticate")
        ret = false
    }
    return ret
}

@RequiresApi(Build.VERSION_CODES.M)
fun hasEnrolledBiometric(context: Context): Boolean {
    try {
        val enrolled = BiometricManager.from(context).canAuthenticate(
            BiometricManager.Authenticators.BIOMETRIC_STRONG
        )
        // Only BIOMETRIC_SUCCESS counts as enrolled; none-enrolled results, hardware errors and
        // caught exceptions all give false.
        return enrolled == BiometricManager.BIOMETRIC_SUCCESS
    } catch (kse: KeyStoreException) {
        AppLogger.logException("BiometricUtils", kse)
    } catch (pe: ProviderException) {
        AppLogger.logException("BiometricUtils", pe)
    }
    return false
}

fun isPieOrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

@RequiresApi(Build.VERSION_CODES.M)
private fun hasBiometricPermission(context: Context): Boolean {
    // Pie and later check USE_BIOMETRIC; older versions check the fingerprint permission instead.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        context.checkSelfPermission(Manifest.permission.USE_BIOMETRIC) == PackageManager.PERMISSION_GRANTED
    } else {
        @Suppress("DEPRECATION")
        context.checkSelfPermission(Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED
    }
}
