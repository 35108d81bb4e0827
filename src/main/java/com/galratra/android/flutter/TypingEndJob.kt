/*
 * Sends an agent-typing-ended message five seconds after typing began: it records the typing start
 * time, waits, and sends the message with empty params only if that timestamp is unchanged.
 */
package com.galratra.android.flutter

import com.welnolor.mobilechat.ui.ExternalUiMessageType
import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi
import logging.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun TypingEndJob(chatUi: ChatUiListener, context: FlutterManagerBase) {
    val localTime = chatUi.typingStartedAt
    Logger2.debug("ADPFlutterManagerBase", "Typing Started before delay")
    //execute after 5secs
    delay(5000)
    Logger2.debug("ADPFlutterManagerBase", "Typing Started after delay")
    // A changed timestamp means typing restarted during the delay, so no stop message is sent.
    if(chatUi.typingStartedAt == localTime){
        Logger2.debug("ADPFlutterManagerBase", "agentTyping matches localtime, send stop typing message ")
        //send stop agent typing
        val mapResult = NativeApi.MapTextResult().apply {
            params = HashMap()
            type = ExternalUiMessageType.AgentTypingEnded.value
        }
        // Launched rather than awaited, so this job returns without waiting for delivery; errors
        // and confirmations are both ignored.
        context.coroutineScope.launch(Dispatchers.Main) {
            context.dialogHandler?.send(mapResult, object : NativeApi.VoidCallback {
                override fun onError(error: Throwable) {
                    // Errors are ignored
                }

                override fun onConfirmed() {
                }
            })
        }
    } else {
        Logger2.debug("ADPFlutterManagerBase", "Ignoring typing message as timestamps don't match")
    }
}
