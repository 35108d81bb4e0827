package com.galratra.android.flutter

import logging.Logger2
import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi

/**
 * A one-off callback registered alongside an async call
 */
class PendoInfoChangedCallback: NativeApi.VoidResult {
    override fun success() {
        Logger2.logger.debug("ADPFlutterManagerBase", "dalnolioInfoChangedOnNative() confirmed")
    }

    /**
     * Failures are ignored; this callback only logs a confirmation on success.
     */
    override fun error(error: Throwable) {
        // No action
    }
}
