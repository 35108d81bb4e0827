/*
 * Acknowledges a native void result: success writes a debug log line under the manager's tag, and
 * errors are ignored.
 */
package com.galratra.android.flutter

import logging.Logger2
import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi

class BeginPerformanceTraceCallback : NativeApi.VoidResult {
    override fun error(error: Throwable) {
        // No action
    }

    override fun success() {
        Logger2.logger.debug("ADPFlutterManagerBase", "beginPerformanceTrace returned on Native")
    }
}
