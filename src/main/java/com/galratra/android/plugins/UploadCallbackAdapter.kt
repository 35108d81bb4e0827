package com.galratra.android.plugins

import com.galratra.android.networking.ResultCallback
import logging.Logger
import org.apache.cordova.CallbackContext

class UploadCallbackAdapter internal constructor(private val callbackContext: CallbackContext) : ResultCallback<String, String> {
    private fun buildErrorMessage(errorMessage: String): String {
        return "UploadFiles() error response: $errorMessage"
    }

    private fun buildSuccessMessage(result: String): String {
        return "UploadFiles() success: $result"
    }

    override fun onResult(error: String) {
        Logger.debugLazy("FileManagementPlugin") { buildErrorMessage(error) }
        callbackContext.error(error)
    }


    override fun success(body: String) {
        Logger.debugLazy("FileManagementPlugin") { buildSuccessMessage(body) }
        callbackContext.success(body)
    }

}
