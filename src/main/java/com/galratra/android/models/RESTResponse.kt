package com.galratra.android.models

import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

/**
 * A finished HTTP call as the app's callers read it: status, flattened headers and the body as
 * text (Base64 text when isBase64).
 */
class RESTResponse @JvmOverloads constructor(
    val status: Int,
    val headers: Map<String, String?>,
    val requestHeaders: Map<String, String?>?,
    body: ByteArray?,
    val isBase64: Boolean = false,
) {
    var body: String = String(body ?: ByteArray(0), Charsets.UTF_8)

    var elapsedTime: Long = 0L

    /** When this response was made; the REST memory cache ages it from here. */
    val createdTimeMs: Long = System.currentTimeMillis()

    val headersAsMultiMap: MutableMap<String, List<String>>
        get() = headers.entries.associateTo(LinkedHashMap()) { (name, value) -> name to listOfNotNull(value) }

    /** The payload handed to a web page: {"RESTResponse": {status, headers, body, isBase64}}. */
    val jsonObjectPayload: JSONObject
        get() {
            val headerList = JSONArray()
            headers.forEach { (name, value) -> headerList.put(JSONObject().put("name", name).put("value", value)) }
            val response = JSONObject()
                .put("status", status)
                .put("headers", headerList)
                .put("body", body)
                .put("isBase64", isBase64)
            return JSONObject().put("RESTResponse", response)
        }

    companion object {
        /** Reads and closes the OkHttp response. */
        @JvmStatic
        fun fromResponse(response: Response): RESTResponse = response.use {
            RESTResponse(
                it.code,
                it.headers.names().associateWith { name -> it.headers[name] },
                it.request.headers.names().associateWith { name -> it.request.headers[name]!! },
                it.body?.bytes(),
            ).apply { elapsedTime = it.receivedResponseAtMillis - it.sentRequestAtMillis }
        }

    }
}
