/*
 * Holds one static method whose body is empty, so calls do nothing.
 */
package com.galratra.android.ui;

public abstract class UiNoOpHelper {
    public static void run() {
    }
}
