/*
 * Runs the rest of the OkHttp chain and, if it throws IllegalStateException, logs it and returns a
 * synthetic 500 response with a fixed text body instead; other exceptions still propagate.
 */
package app.network.interceptors

import logging.Logger2
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class ErrorHandlingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Callers see the 500 as an ordinary response, so they must check the status code rather
        // than catch an exception.
        val newResponse: Response = try {
            chain.proceed(chain.request())
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Logger2.error("ErrorHandlingInterceptor", "IllegalStateException: " + e.message)

            // Return a custom error response
            Response.Builder()
                .request(chain.request())
                .protocol(chain.connection()?.protocol() ?: Protocol.HTTP_1_1)
                .code(500) // Internal Server Error
                .message("Illegal state encountered: ${e.message}")
                .body("Illegal state error occurred".toResponseBody(null))
                .build()
        }
        return newResponse
    }
}
