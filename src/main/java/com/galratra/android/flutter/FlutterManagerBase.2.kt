package com.galratra.android.flutter

import com.google.gson.reflect.TypeToken
import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi
import com.galratra.android.networking.ProgressType
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.localization.LocalizationManager
import logging.AppLogger

@Suppress("TooGenericExceptionCaught", "TooManyFunctions")
internal open class FlutterManagerBase {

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
