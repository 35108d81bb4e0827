/*
 * Callback interface with two methods, success and onResult, each taking an untyped Object.
 */
package com.galratra.android.networking;

public interface ResultCallback {
    void success(Object object);
    void onResult(Object object);
}
