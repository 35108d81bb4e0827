/*
 * Callback for the session-changed notice that only logs confirmation and drops errors silently.
 */
package com.galratra.android.flutter

import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi
import logging.Logger2

class SessionChangeCallback : NativeApi.VoidCallback {
    override fun onConfirmed() {
        Logger2.debug("ADPFlutterManagerBase", "userSessionChangedOnNative() confirmed")
    }

    override fun onError(error: Throwable) {
        // Errors are ignored
    }
}
