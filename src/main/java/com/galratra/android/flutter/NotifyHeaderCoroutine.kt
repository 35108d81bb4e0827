/*
 * Coroutine block that opens the screen named by the flag record. It casts the manager's activity
 * to NativeHostView, so an activity of any other type throws ClassCastException.
 */
package com.galratra.android.flutter

import activity.callbacks.NativeHostView
import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi
import kotlinx.coroutines.CoroutineScope

internal class NotifyHeaderCoroutine constructor(
    private val flutterManager: FlutterManagerBase,
    private val req: NativeApi.FlagRecord
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        (flutterManager.activity as NativeHostView).openScreen(req.name)
    }
}
