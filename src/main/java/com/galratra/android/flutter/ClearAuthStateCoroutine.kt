/*
 * Coroutine block that acts only when UAT mode is enabled in the manager's preferences. It then
 * clears that mode, resets the host activity's access code to null and logs the session out. The
 * cast throws if the activity is not a NativeHostView.
 */
package com.galratra.android.flutter

import activity.callbacks.NativeHostView
import com.galratra.android.auth.AuthManagerBase
import kotlinx.coroutines.CoroutineScope

internal class ClearAuthStateCoroutine constructor(
    private val flutterManager: FlutterManagerBase
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (AuthManagerBase.isUatModeEnabled(flutterManager.preferences)) {
            AuthManagerBase.clearUatMode(flutterManager.preferences)
            (flutterManager.activity as NativeHostView).applyAccessCode(null)
            flutterManager.sessionManager.logout(flutterManager.adpNetworkManager, false)
        }
    }
}
