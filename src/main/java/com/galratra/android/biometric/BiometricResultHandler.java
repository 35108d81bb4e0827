/*
 * Declares an abstract class with no fields or methods.
 */
package com.galratra.android.biometric;

public abstract class BiometricResultHandler {
}
