/*
 * Returns a fresh platform BiometricPrompt.Builder for the given Context on every call, with
 * nothing shared between calls.
 */
package com.galratra.android.biometric;

import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;

public abstract class BiometricPromptBuilderFactory {
  public static BiometricPrompt.Builder newBuilder(Context context) {
    return new BiometricPrompt.Builder(context);
  }
}
