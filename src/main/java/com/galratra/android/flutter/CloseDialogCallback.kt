/*
 * Result callback for closing a dialog: it logs when a Boolean result arrives, without reading its
 * value, and ignores errors.
 */
package com.galratra.android.flutter

import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi
import logging.Logger2

internal class CloseDialogCallback : NativeApi.ResultCallback<Boolean> {
    override fun error(error: Throwable) {

    }

    override fun success(result: Boolean) {
        Logger2.info("ADPFlutterManagerBase", "closeDialog")
    }
}
