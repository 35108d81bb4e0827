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
import com.google.gson.reflect.TypeToken
import com.galratra.android.networking.ProgressType
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import app.localization.LocalizationManager
import logging.AppLogger

/**
 * Base flutter manager class
 */
@Suppress("TooGenericExceptionCaught", "TooManyFunctions")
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


    fun awaitRegistration(): Result<Unit> = runCatching {
        registrationDeferred.await()
    }

    suspend fun getAllTokens(
        req: NativeApi.StringPairMessage,
        result: NativeApi.FlutterResult<NativeApi.MapStringMessage>
    ) {
        val tokensMap = NativeApi.MapStringMessage()
        // A null or blank bundle name falls back to "container".
        val bundleName = req.second.takeUnless { it.isNullOrBlank() } ?: "container"
        // An underscore locale such as "en_US" becomes the tag "en-US". With no requested locale,
        // the current composed tag is used.
        val languageLocale = req.first?.replace("_", "-") ?: LocalizationManager.composeLocaleTag()
        // Both locale lookups run on the IO dispatcher. Values from the requested locale take
        // precedence over the default ones.
        val containerLocaleMap = withContext(Dispatchers.IO) {
            val defaultLocalMap =
                getLocaleData(bundleName, LocalizationManager.getLocaleKey() ?: LocalizationManager.getDefaultLocaleTag())
                    .toMutableMap()
            val localeMap = getLocaleData(bundleName, languageLocale).toMutableMap()

            // Tokens missing in the requested locale fall back to the default locale
            defaultLocalMap.forEach { (token, tokenValue) ->
                if (!localeMap.containsKey(token)) {
                    localeMap[token] = tokenValue
                }
            }
            localeMap
        }
        AppLogger.debug("ADPFlutterManagerBase", "All Tokens: $containerLocaleMap")
        tokensMap.extras = containerLocaleMap as Map<Any, Any>
        result.success(tokensMap)
    }

    class RegistrationCallback : NativeApi.RegistrationListener {
        override fun error(error: Throwable) {
        }

        override fun onSuccess() {
            AppLogger.debug("ADPFlutterManagerBase", "launchRegistration returned on Native")
        }
    }

    suspend fun httpRequest(
        httpRequest: NativeApi.HttpRequest,
        result: NativeApi.FlutterResult<NativeApi.HttpResponse>
    ) {
        val headers = toHeaderMap(httpRequest.errors)

        val input = httpRequest.id
        // Paths starting with "/myadp_prefix" always use baseUrl. Other relative paths use
        // altBaseUrl only when a consumerappoid header is set and is not "RDBX". Absolute "http"
        // URLs pass through unchanged.
        val url: String? = when {
            input == null -> null
            input.startsWith("/myadp_prefix") -> appConfig.baseUrl + input
            !input.startsWith("http") -> {
                if (headers["consumerappoid"] != null && headers["consumerappoid"] != "RDBX") {
                    appConfig.altBaseUrl + input
                } else {
                    appConfig.baseUrl + input
                }
            }
            else -> input
        }
        // checkSession receives the resolved URL, which can still be null at this point.
        checkSession(url)

        if (url == null) {
            result.error(Exception("URL is null!"))
            return
        }
        if (httpRequest.path == null) {
            result.error(Exception("HTTP Request Method is null!"))
            return
        }

        // A non-null errorCode marks this request as a download and serves as its id.
        val downloadId = httpRequest.errorCode

        if (downloadId != null) {
            val downloadProgress = getNetworkManager().startDownload(ProgressType.DOWNLOAD, downloadId)
            val response = NativeApi.HttpResponse.HttpResponseBuilder()
                .withStatus(200)
                .withData(ByteArray(0))
                .withDuration(downloadProgress.duration)
                .build()
            // The caller is answered at once with an empty 200 response carrying the progress
            // duration. The transfer then runs and reports through the network manager.
            result.success(response)

            withContext(Dispatchers.IO) {
                getHttpClient().performRequestAndNotify(
                    url,
                    httpRequest.path!!,
                    httpRequest.data,
                    headers,
                    downloadId,
                    getNetworkManager()
                )
            }
        } else {
            AppLogger.debug("ADPFlutterManagerBase", "httpRequest() httpRequest = $url")
            val response = runCatching {
                withContext(Dispatchers.IO) {
                    getHttpClient().performRequest(url, httpRequest.path!!, httpRequest.data, headers)
                }
            }
            if (response.isSuccess) {
                result.success(response.getOrNull()!!)
            } else {
                AppLogger.error("ADPFlutterManagerBase", "httpRequest: IOException thrown: ", response.exceptionOrNull())
            }
        }
    }

    class StringMapTypeToken : TypeToken<Map<String, Any?>>()

    class ObjectMapTypeToken : TypeToken<Map<Any, Any>>()

    /**
     * Resumes the suspended caller with the Boolean from Flutter. A continuation may be resumed
     * only once.
     */
    class BooleanResultCallback(private val continuation: Continuation<Boolean>) : NativeApi.FlutterResult<Boolean> {
        override fun success(value: Boolean) {
            continuation.resume(value)
        }

        override fun error(error: Throwable) {
        }
    }
}
