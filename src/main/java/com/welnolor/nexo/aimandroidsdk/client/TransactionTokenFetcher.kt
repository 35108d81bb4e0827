/*
 * Adds a transaction_id query parameter to a request and hands it to IdentityProviderBrokerClient
 * on the IO dispatcher. Work starts in a MainScope owned by each instance. Because fetchToken only
 * enqueues the call, the IO step finishes before any response arrives, and results reach the
 * listener through the broker client's callbacks.
 */
package com.welnolor.nexo.aimandroidsdk.client

import auth.web.AuthClient
import core.BiometricEnrollCallback
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import kotlin.coroutines.CoroutineContext

class TransactionTokenFetcher(
    private val request: Request,
    private val onCompleteListener: BiometricEnrollCallback,
    private val dispatcherIO: CoroutineDispatcher = Dispatchers.IO,
    private val dispatcherMain: CoroutineDispatcher = Dispatchers.Main
) : CoroutineScope {

    /**
     * MainScope runs on Dispatchers.Main, so the coroutine launched in startSession starts on the
     * main thread.
     */
    private val scope: CoroutineScope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    fun startSession(): Job {
        return launch {
            // addQueryParameter appends rather than replaces, so a URL that already has
            // transaction_id ends up with two.
            val url = request.url.toString().toHttpUrl().newBuilder()
                .addQueryParameter("transaction_id", AuthClient.shared.buildTransactionId())
                .build()
            val request = request.newBuilder()
                .url(url)
                .build()

            // The local request shadows the property, so this@ reads the original request. Only
            // the URL differs between the two.
            val xForwardedForHeader = this@TransactionTokenFetcher.request.header("x-forwarded-for")

            StringBuilder().append("x-forwarded-for ").append(xForwardedForHeader)

            sendRequest(request)
        }
    }

    private suspend fun sendRequest(request: Request) {
        withContext(dispatcherIO) {
            // A new broker client, with its own cookie jar, is created for each send.
            IdentityProviderBrokerClient(request, onCompleteListener).fetchToken()
        }
        withContext(dispatcherMain) {
        }
    }
}
