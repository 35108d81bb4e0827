/*
 * Wraps a given Cipher in a new platform BiometricPrompt.CryptoObject for use with a biometric
 * prompt.
 */
package com.galratra.android.biometric;

import android.hardware.biometrics.BiometricPrompt;

import javax.crypto.Cipher;

public abstract class CryptoObjectFactory {
  public static BiometricPrompt.CryptoObject createCryptoObject(Cipher cipher) {
    return new BiometricPrompt.CryptoObject(cipher);
  }
}
