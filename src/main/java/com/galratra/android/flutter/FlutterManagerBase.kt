package com.galratra.android.flutter

import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi
import com.galratra.android.documents.NoAppAvailableException
import com.galratra.android.sso.AuthState
import com.galratra.android.sso.FederatedFlowInterface
import com.galratra.android.sso.SsoError
import app.dialog.DialogCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import logging.Logger2

/**
 * Base flutter manager class
 */
open class FlutterManagerBase {
    // The response is read only after initJob has finished, since that job may still set it.
    suspend fun deliverMethodResponseAfterJob(
        initJob: Job,
        methodResponse: () -> NativeApi.ResultWithFlagMessage?,
        result: NativeApi.Reply
    ) {
        initJob.join()

        // The session is cleared only when both hold: the state is LOGIN and the response flag is
        // true. This happens before the reply is sent.
        if (ssoManager.authState == AuthState.LOGIN) {
            if (methodResponse()?.flag == true) {
                ssoManager.clearSession()
            }
        }

        // Cleared before replying, so the pending job is reset even when no response follows.
        pendingJob = null

        // Read again after the join. A null response sends no reply.
        methodResponse()?.let {
            result.success(it)
        }
    }

    // The response is read only after initJob has finished, since that job may still set it.
    suspend fun deliverMethodResponse(
        initJob: Job,
        methodResponse: () -> NativeApi.ResultWithFlagMessage?,
        result: NativeApi.Reply
    ) {
        initJob.join()

        pendingJob = null

        methodResponse()?.let {
            result.success(it)
        }
    }

    suspend fun showSsoErrorOnActivity(error: SsoError) {
        (activity as? FederatedFlowInterface)?.showError(error)
    }

    suspend fun reportSsoErrorToActivity(error: SsoError) {
        (activity as? FederatedFlowInterface)?.showError(error)
    }

    suspend fun notificationCountRequest(result: NativeApi.Reply, messageId: String) {
        val booleanHolder = NativeApi.BooleanHolder()

        booleanHolder.value = withContext(Dispatchers.IO) {
            // True only when at least one entry was marked read. A count of zero gives false.
            notificationRepository.markReadByMessageId(messageId) > 0
        }

        result.success(booleanHolder)
    }

    suspend fun awaitJobAndCloseCoroutine() =
        runCatching {
            initLatch.await()
            updateFlutterAppContext()
        }

    suspend fun awaitJobCoroutine() =
        runCatching {
            initLatch.await()
        }

    suspend fun awaitJobAndCompleteCoroutine() =
        runCatching {
            initLatch.await()
        }

    suspend fun openDocumentCoroutine(
        url: String?,
        headerMap: HashMap<String, String>,
        result: NativeApi.Reply,
        response: NativeApi.BooleanResult
    ) =
        try {
            // A null url is passed on as an empty string.
            documentManager.shareDocument(
                url.orEmpty(),
                headerMap
            )
            Logger2.logger.debug("ADPFlutterManagerBase", "openDocument() success")
            result.success(response)
            true
        } catch (e: NoAppAvailableException) {
            Logger2.logger.error("ADPFlutterManagerBase", "openDocument() error", e)
            result.error(e)
            false
        }

    suspend fun openDocument(
        response: NativeApi.BooleanResult,
        url: String?,
        headerMap: HashMap<String, String>,
        result: NativeApi.Reply
    ) {
        response.value =
            withContext(Dispatchers.IO) {
                openDocumentCoroutine(url, headerMap, result, response)
            }
    }

    private class FlutterSessionCallback : NativeApi.SessionEndedCallback {
        override fun onSessionEnded() {
            Logger2.logger.debug("ADPFlutterManagerBase", "notifyFlutterSessionEnded() - in callback!")
        }

        override fun onError(error: Throwable) {
        }
    }

    private class DialogResultCallback(private val dialog: DialogCallback?) :
        NativeApi.Reply {
        override fun success(result: Any?) {
            // Any non-Boolean result throws ClassCastException here.
            onDialogResult(result as Boolean)
        }

        fun onDialogResult(value: Boolean) {
            Logger2.logger.debug("ADPFlutterManagerBase", "openDialog")
            if (value) {
                dialog?.onPositiveResult()
            } else {
                dialog?.onNegativeResult()
            }
        }

        override fun error(error: Throwable) {
        }
    }

    class OpenDocumentResultLogger : NativeApi.Reply {
        override fun success(result: Any?) {
            logOpenDocumentResult(result as NativeApi.BooleanResult)
        }

        fun logOpenDocumentResult(result: NativeApi.BooleanResult) {
            Logger2.logger.debug("ADPFlutterManagerBase", "openDocumentRequest $result")
        }

        override fun error(error: Throwable) {
            Logger2.logger.debug("ADPFlutterManagerBase", "openDocumentRequest $error")
        }
    }
}
