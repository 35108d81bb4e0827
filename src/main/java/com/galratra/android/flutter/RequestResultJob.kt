/*
 * Runs the flag-record handling on the main dispatcher and reports its Boolean outcome as the
 * ActionOptions flag; a false outcome still arrives through success, not error.
 */
package com.galratra.android.flutter

import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun RequestResultJob(
    appResult: NativeApi.ResultCallback<NativeApi.ActionOptions>,
    requestContext: FlutterManagerBase,
    flagRecord: NativeApi.FlagRecord,
) {
    val response = NativeApi.ActionOptions().apply {
        flag = withContext(Dispatchers.Main) {
            ProcessRequestJob(requestContext, flagRecord)
        }
    }
    appResult.success(response)
}
