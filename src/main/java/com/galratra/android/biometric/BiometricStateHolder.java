/*
 * Declares an abstract class that defines no fields or methods.
 */
package com.galratra.android.biometric;

public abstract class BiometricStateHolder {
}
