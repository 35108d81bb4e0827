/*
 * Listener for a web view's loading state, results and warning messages.
 */
package com.galratra.android.plugins;

public interface WebEventListener {
    void onLoadingChanged(boolean isLoading);
    void onResult(String result);
    void onWarning(String message);
}
