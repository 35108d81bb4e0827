/*
 * Loads the app context map on the IO dispatcher, logs it, and delivers it in a MapResult through
 * success; if loading throws, the exception propagates to the caller and the callback is not
 * invoked.
 */
package com.galratra.android.flutter

import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

suspend fun FlutterManagerBase.appContextRequest(result: NativeApi.ResultCallback<NativeApi.MapResult>) {
    val resultType = NativeApi.MapResult()
    val map = withContext(Dispatchers.IO) {
        getAppContextMap()
    }
    Logger.debug("ADPFlutterManagerBase", "getAppContext() appContextMap = $map")
    resultType.map = map
    result.success(resultType)
}
