/*
 * Reply callback for the chat badge status update: it logs on success, and an error is dropped
 * without logging.
 */
package com.galratra.android.flutter

import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi
import logging.Logger2

internal class ChatBadgeCallback : NativeApi.ReplyCallback {
    override fun onSuccess() {
        Logger2.info("ADPFlutterManagerBase", "updateChatBadgeStatus ")
    }

    override fun onError(error: Throwable) {

    }
}
