/*
 * Offers a static initialize() that takes no arguments and, as written, does nothing when called.
 */
package com.galratra.android.push;

public abstract class PushInitializer {

    public static void initialize() {
    }
}
