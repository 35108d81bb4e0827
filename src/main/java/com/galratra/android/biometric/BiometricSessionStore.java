/*
 * Declares an abstract class that carries no members or state.
 */
package com.galratra.android.biometric;

public abstract class BiometricSessionStore {
}
