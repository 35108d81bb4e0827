/*
 * Forwards an access code to the hosting activity only when it implements NativeHostView,
 * otherwise ignoring it.
 */
package com.galratra.android.flutter

import activity.callbacks.NativeHostView
import com.galratra.android.remoteconfig.AlternateEnvironmentConfig

fun FlutterManagerBase.accessCodeDispatcher(result: AlternateEnvironmentConfig.AccessCode) {
    (activity as? NativeHostView)?.applyAccessCode(result)
}
