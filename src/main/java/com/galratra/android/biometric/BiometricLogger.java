/*
 * Declares an abstract class that has no members or behavior.
 */
package com.galratra.android.biometric;

public abstract class BiometricLogger {
}
