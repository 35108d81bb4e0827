package com.galratra.android.networking

import com.android.volley.Response as VolleyResponse
import com.galratra.android.models.RESTResponse
import java.io.IOException
import java.net.CookieManager
import java.net.CookieStore
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import logging.Logger2
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * The cookies of the app's HTTP calls, shared by Volley, OkHttp and the java.net default handler;
 * kept in memory for the life of the process.
 */
class AppCookieStore : CookieStore by CookieManager().cookieStore

/**
 * Resumes a coroutine with an [HttpResponse]: the body on success, the error message otherwise.
 */
class ServerSessionCallback(private val continuation: Continuation<Any>) : ResultCallback {
    override fun success(`object`: Any?) = continuation.resume(HttpResponse(true, `object`?.toString() ?: ""))

    override fun onResult(`object`: Any?) = continuation.resume(HttpResponse(false, `object`?.toString() ?: ""))
}

/** Resumes a coroutine with the [RESTResponse] of a Volley request. */
class RequestListener(private val url: String, private val continuation: Continuation<Any?>) :
    VolleyResponse.Listener<RESTResponse> {
    override fun onResponse(response: RESTResponse) {
        Logger2.debug("RequestListener", "response ${response.status} for $url")
        continuation.resume(response)
    }
}

/** Resumes a coroutine with an OkHttp call's response, or its failure. */
class OkHttpCallback(private val continuation: CancellableContinuation<Response>) : Callback {
    override fun onResponse(call: Call, response: Response) = continuation.resume(response)

    override fun onFailure(call: Call, e: IOException) {
        if (!continuation.isCancelled) continuation.resumeWith(Result.failure(e))
    }
}

/** Logs the outcome of the terms-and-conditions flag update, which nobody waits for. */
class TermsAndConditionsCallback : ResultCallback {
    override fun success(`object`: Any?) = Logger2.debug("TermsAndConditions", "terms flag updated")

    override fun onResult(`object`: Any?) = Logger2.warn("TermsAndConditions", "terms flag update failed: $`object`")
}
