/*
 * Host contract with one reset action and three boolean state queries: retry, login and enabled.
 */
package com.galratra.android.flutter;

public interface FlutterHost {

    void reset();

    boolean canRetry();

    boolean isLoggedIn();

    boolean isEnabled();
}
