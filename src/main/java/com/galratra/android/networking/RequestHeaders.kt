/*
 * Builds the header map for an outgoing request in layers: locale headers first, then base
 * headers, then extra headers. Each source has a global entry under the null key and per-host
 * entries. Later puts overwrite earlier ones with the same name, so host-specific values win over
 * global ones.
 */
package com.galratra.android.networking

import com.galratra.android.session.SessionManager
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale

class RequestHeaders {

    private val headers = HashMap<String?, MutableMap<String, String>>()
    private val extraHeaders = HashMap<String?, MutableMap<String, String>>()

    init {
        // The null key holds headers for every host. The session id is read once at construction,
        // so a later session change is not reflected in this instance.
        headers[null] = with(LinkedHashMap<String, String>()) {
            this["ADP-Cordova-Type"] = "android"
            this["ADP-Cordova-Version"] = "9.0.0"
            this["X-MF-TransactionID"] = SessionManager.getSessionId()
            this["Accept"] = "application/json, text/plain, */*"
            this["Accept-Charset"] = "UTF-8"
            this
        }
    }

    fun getHeaders(hostname: String, includeDefaultHeader: Boolean = false): MutableMap<String, String> {
        val requestHeaders = getLocaleHeaders()

        // Passing true skips the global null-key entries of both maps, leaving only the locale and
        // host-specific headers. The default false includes them.
        if (!includeDefaultHeader) {
            requestHeaders.putAll(headers.getOrDefault(null, LinkedHashMap()))
        }

        requestHeaders.putAll(headers.getOrDefault(hostname, LinkedHashMap()))

        if (!includeDefaultHeader) {
            requestHeaders.putAll(extraHeaders.getOrDefault(null, LinkedHashMap()))
        }

        requestHeaders.putAll(extraHeaders.getOrDefault(hostname, LinkedHashMap()))

        return requestHeaders
    }

    private fun getLocaleHeaders(): MutableMap<String, String> {

        // An empty tag falls back to en-US, and any underscores become hyphens, so all four locale
        // headers carry a value such as fr-CA.
        var locale = Locale.getDefault().toLanguageTag()
        if (locale.isNullOrEmpty()) {
            locale = "en-US"
        }
        locale = locale.replace("_", "-")

        return LinkedHashMap<String, String>().apply {
            this["ADP-Lang-Locale"] = locale
            this["Lang-Locale"] = locale
            this["Requested-Language"] = locale
            this["Accept-Language"] = locale
        }
    }
}
