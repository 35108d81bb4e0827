/*
 * Adapts a ResultCallback to a Cordova CallbackContext for uploads. success forwards the body's
 * string form, and onResult forwards the error's string form as an error. Each is logged lazily
 * under the FileManagementPlugin tag, and a null value is sent as the text "null".
 */
package com.galratra.android.plugins

import com.galratra.android.networking.ResultCallback
import logging.Logger
import org.apache.cordova.CallbackContext

class UploadCallbackAdapter internal constructor(private val callbackContext: CallbackContext) : ResultCallback {
    private fun buildErrorMessage(errorMessage: String): String {
        return "UploadFiles() error response: $errorMessage"
    }

    private fun buildSuccessMessage(result: String): String {
        return "UploadFiles() success: $result"
    }

    override fun onResult(error: Any?) {
        Logger.debugLazy("FileManagementPlugin") { buildErrorMessage(error.toString()) }
        callbackContext.error(error.toString())
    }


    override fun success(body: Any?) {
        Logger.debugLazy("FileManagementPlugin") { buildSuccessMessage(body.toString()) }
        callbackContext.success(body.toString())
    }

}
