package com.galratra.android.flutter

import logging.Logger2
import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi

/**
 * A one-off callback registered alongside an async call
 */
class NavigationBackCallback : NativeApi.VoidResult {
    override fun success() {
        Logger2.logger.debug("ADPFlutterManagerBase", "Navigation Back From Webview callback!")
    }

    /**
     * Errors are dropped; success only writes a debug log and does nothing else.
     */
    override fun error(error: Throwable) {
        // No action
    }
}
