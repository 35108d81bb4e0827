/*
 * Adapts a ListCallback to a Flutter result: a non-empty file list is wrapped in a
 * FileListMessage, while an empty list or an error message becomes an exception.
 */
package com.galratra.android.flutter

import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi
import com.galratra.android.plugins.ListCallback

/**
 * [ListCallback] implementation forwarding the file list to a [NativeApi.FlutterResult]
 */
class FileListCallback(private val result: NativeApi.FlutterResult<NativeApi.FileListMessage>) : ListCallback {
    override fun onSuccess(successMessage: String, fileMapList: MutableList<Any?>) {
        // The success message is dropped, and an empty list counts as a failure.
        fileMapList.takeUnless { it.isEmpty() }?.let {
            result.success(NativeApi.FileListMessage.FileListMessageBuilder().setFiles(it).build())
        } ?: result.error(Exception("Empty file list"))
    }

    override fun onError(errorMessage: String) = result.error(Exception(errorMessage))
}
