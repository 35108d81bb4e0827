/*
 * Bridges an HTTP response listener to a NativeApi result callback, turning a status-200 body into
 * a flagged TaggedRecord and anything else into an error.
 */
package com.galratra.android.flutter

import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi
import com.galratra.android.plugins.ResponseCallback
import okhttp3.Response

class FileListResponseCallback(private val result: NativeApi.ResultCallback<NativeApi.TaggedRecord>): ResponseCallback {
    override fun onError(errorMessage: String) {
        result.error(Exception(errorMessage))
    }

    override fun onResponse(successResponse: Response) {
        if (successResponse.code == 200) {
            val body = successResponse.body
            val fileInfo = NativeApi.TaggedRecord.Builder()
                .setFlag(true)
                .setName(body?.string())
                .build()
            result.success(fileInfo)
        } else {
            result.error(Exception("Empty file list"))
        }
    }
}
