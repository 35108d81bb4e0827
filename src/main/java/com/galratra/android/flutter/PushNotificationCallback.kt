package com.galratra.android.flutter

import logging.Logger2
import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi

/**
 * A one-off callback registered alongside an async call
 */
class PushNotificationCallback : NativeApi.VoidResult {
    override fun success() {
        Logger2.logger.debug("ADPFlutterManagerBase", "Push notification callback!")
    }

    /**
     * Errors are ignored; this is the reply callback for processDeeplink and only logs.
     */
    override fun error(error: Throwable) {
        // No action
    }
}
