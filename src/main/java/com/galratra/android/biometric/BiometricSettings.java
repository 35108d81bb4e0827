/*
 * Declares an abstract class with no members and no behavior.
 */
package com.galratra.android.biometric;

public abstract class BiometricSettings {
}
