/*
 * Coroutine block that fills the result's map with the app context map, then hands the result and
 * reply to the dialog handler. If no handler is set, nothing here invokes the reply.
 */
package com.galratra.android.flutter

import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ResponseHandlerCoroutine constructor(
    private val response: NativeApi.MapResult,
    private val flutterManager: FlutterManagerBase,
    private val reply: NativeApi.ReplyCallback,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // withContext builds the map off the calling thread and suspends until it is ready, so the
        // handler always sees the filled map.
        response.map = withContext(Dispatchers.IO) {
            flutterManager.getAppContextMap()
        }
        flutterManager.dialogHandler?.handle(response, reply)
    }
}
