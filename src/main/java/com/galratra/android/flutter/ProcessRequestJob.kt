/*
 * Acts on a flag record: verified clears auth state, active refreshes the session, and anything
 * else notifies a header change, with the app context updated afterwards. It returns false without
 * acting when the activity is not a NativeHostView.
 */
package com.galratra.android.flutter

import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi
import logging.Logger2
import activity.callbacks.NativeHostView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ProcessRequestJob(
    requestContext: FlutterManagerBase,
    flagRecord: NativeApi.FlagRecord,
): Boolean {
    if (requestContext.activity !is NativeHostView) {
        Logger2.error("ADPFlutterManagerBase", "Activity does not implement InvokerActivityInterface!")
        return false
    }

    when {
        flagRecord.verified == true -> {
            withContext(Dispatchers.Main, ClearAuthStateCoroutine(requestContext))
        }
        flagRecord.active == true -> {
            // Read before the refresh, so the DIRECT check sees the earlier type.
            val sessionType = requestContext.sessionInfo.sessionType()
            requestContext.sessionManager.refreshSession(requestContext.adpNetworkManager, false)
            if (requestContext.appHelper.isEnabled() && sessionType != "DIRECT") {
                requestContext.notifyUserSessionChanged()
            }
        }
        else -> {
            withContext(Dispatchers.Main, NotifyHeaderCoroutine(requestContext, flagRecord))
        }
    }

    requestContext.updateFlutterAppContext()
    return true
}
