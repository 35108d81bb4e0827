/*
 * Declares an abstract class with no members, methods or state.
 */
package com.galratra.android.biometric;

public abstract class BiometricUtils {
}
