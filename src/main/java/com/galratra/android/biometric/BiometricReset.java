/*
 * Holds one static, argument-less reset method with no return value.
 */
package com.galratra.android.biometric;

public abstract class BiometricReset {
    public static void reset() {
    }
}
