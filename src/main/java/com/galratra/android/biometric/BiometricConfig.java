/*
 * Declares an abstract class with no members, so it holds no state.
 */
package com.galratra.android.biometric;

public abstract class BiometricConfig {
}
