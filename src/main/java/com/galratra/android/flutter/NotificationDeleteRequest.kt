/*
 * Deletes notifications matching an identifier on the IO dispatcher and tells the caller whether
 * the delete call succeeded.
 */
package com.galratra.android.flutter

import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun NotificationDeleteRequest(
    nativeCallback: NativeApi.ResultCallback<NativeApi.BooleanHolder>,
    requestContext: FlutterManagerBase,
    identifier: String?
) {
    val functionResponse = NativeApi.BooleanHolder()
    val result = withContext(Dispatchers.IO){
        NotificationQueryJob(requestContext, identifier)
    }
    // Any result of zero or more reports true, so deleting nothing still succeeds; only negative
    // results report false.
    functionResponse.value = result >= 0
    nativeCallback.success(functionResponse)
}
