package core

import android.app.KeyguardManager
import android.content.Context
import androidx.biometric.BiometricManager

/** How the device is secured: nothing, a screen lock only, or biometrics. */
enum class AuthState { NONE, DEVICE_CREDENTIAL, BIOMETRIC }

/** Reads the device's screen-lock and biometric state. */
class SecurityInfo(private val context: Context) {

    private val canAuthenticate: Int
        get() = BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)

    /** True when biometric hardware is present and a biometric is enrolled. */
    val isBiometricEnabled: Boolean
        get() = canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS

    fun authState(): AuthState = when (canAuthenticate) {
        BiometricManager.BIOMETRIC_SUCCESS, BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> AuthState.BIOMETRIC
        else -> if ((context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isDeviceSecure)
            AuthState.DEVICE_CREDENTIAL else AuthState.NONE
    }
}
