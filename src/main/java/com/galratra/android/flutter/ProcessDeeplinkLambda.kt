package com.galratra.android.flutter

import logging.Logger2
import app.util.Utils
import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class ProcessDeeplinkLambda(
    private val canonicalDeeplink: String,
    private val manager: FlutterManagerBase
) {

    /**
     * Waits for the navigation stack before sending the deeplink; a failed wait is swallowed and
     * processing continues.
     */
    suspend operator fun invoke() {
        withContext(Dispatchers.IO) { // run on a background thread
            PushAwaitLambda(manager)()
        }

        // Stays null when the deeplink does not parse, so properties is sent as null.
        var routeParameters: MutableMap<String, String>? = null

        Utils.parseDeeplink(canonicalDeeplink)?.let { deeplinkJsonString ->
            routeParameters = manager.gson.fromJson(
                deeplinkJsonString,
                MutableMap::class.java
            ) as MutableMap<String, String>
        }

        Logger2.logger.debug("ADPFlutterManagerBase",
            "processDeeplink() deeplink = $canonicalDeeplink | routeParameters = $routeParameters")

        val stringMapMessage = NativeApi.StringMapMessage()
        stringMapMessage.key = canonicalDeeplink
        stringMapMessage.properties = routeParameters

        // Nothing is sent when dialogHandler is null.
        manager.dialogHandler?.processDeeplink(stringMapMessage, PushNotificationCallback())
    }
}
