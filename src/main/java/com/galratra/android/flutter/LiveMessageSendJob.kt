/*
 * Sends a chat message through the dialog handler when its map holds a text entry, logging
 * delivery errors.
 */
package com.galratra.android.flutter

import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi
import logging.Logger2

internal suspend fun LiveMessageSendJob(
    messageObject: NativeApi.MapTextResult,
    context: FlutterManagerBase
) {
    // A missing map or text key skips sending; the whole object is sent, not just the text.
    val message = messageObject.map?.get("text")
    if(message != null) {
        context.dialogHandler?.send(messageObject, object : NativeApi.VoidCallback {
            override fun onError(error: Throwable) {
                Logger2.debug("ADPFlutterManagerBase", "onLiveAgentMessage() callback, flutterError: $error")
            }

            override fun onConfirmed() {
            }
        })
    }
}
