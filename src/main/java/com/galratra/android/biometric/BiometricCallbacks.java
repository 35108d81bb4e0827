/*
 * Casts any object to the platform biometric authentication callback type; an object of another
 * type throws ClassCastException.
 */
package com.galratra.android.biometric;

import android.hardware.biometrics.BiometricPrompt;

public abstract class BiometricCallbacks {

    public static BiometricPrompt.AuthenticationCallback asAuthenticationCallback(Object callback) {
        return (BiometricPrompt.AuthenticationCallback) callback;
    }
}
