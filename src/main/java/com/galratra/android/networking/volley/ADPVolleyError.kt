package com.galratra.android.networking.volley

import app.http.RequestErrorType
import com.android.volley.NetworkResponse
import com.android.volley.VolleyError

/**
 * Volley error that can carry the network error type of the failed request.
 */
class ADPVolleyError : VolleyError {
    private var asiNetworkErrorType: RequestErrorType? = null

    // Falls back to the response body when there is no message
    val messageOrBody: String
        get() {
            // A set message wins; only when it is null are the raw response bytes decoded as
            // UTF-8.
            var string = message
            if (string == null) {
                // A null response makes this read throw; the catch turns that, or any other
                // failure, into an empty string, so the getter never returns null.
                try {
                    string = String(networkResponse.data, Charsets.UTF_8)
                } catch (e: Exception) {
                    string = ""
                }

            }
            return string
        }

    internal constructor(networkResponse: NetworkResponse?) : super(networkResponse) {

    }

    /**
     * The error type stays null unless this constructor is used.
     */
    internal constructor(networkResponse: NetworkResponse?, asiNetworkErrorType: RequestErrorType) : super(networkResponse) {
        this.asiNetworkErrorType = asiNetworkErrorType
    }

    companion object {
        private const val serialVersionUID = -5478191235265240660L
    }
}
