/*
 * Looks up the stored-value key and parses the matching secure-storage string into a nested map on
 * the IO dispatcher. The callback always receives a MapHolder, whose values stay unset when no key
 * is stored or parsing yields null.
 */
package com.galratra.android.flutter

import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import utils.jsonToNestedMap

suspend fun FlutterManagerBase.storedValueRequest(result: NativeApi.ResultCallback<NativeApi.MapHolder>) {
    val mapHolder = NativeApi.MapHolder()
    val jsonObject = withContext(Dispatchers.IO) {
        sessionStore.getStoredValueKey()?.let { key ->
            jsonToNestedMap(secureStorage.getString(key))
        }
    }
    jsonObject?.let {
        mapHolder.values = it.toMap()
    }
    result.success(mapHolder)
}
