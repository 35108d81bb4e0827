@file:JvmName("JSONUtilsKt")

package com.welnolor.mobilechat.utils

import org.json.JSONException
import org.json.JSONObject

/**
 * Unparseable input is treated as an empty object, so the lookup returns that type's default
 * value.
 */
fun getJSONValuesByKey(originJsonString: String, key: String, type: JSONType, logTag: String) = getJSONValuesByKey(
    parseJSONObject(originJsonString, logTag) ?: JSONObject(), key, type, logTag
)

/**
 * Safely parse json string into a json object
 *
 * @param jsonString
 * @return JSONObject
 */
fun parseJSONObject(jsonString: String, tag: String): JSONObject? {
    // Returns null on malformed JSON and logs the input text.
    try {
        return JSONObject(jsonString)
    } catch (e: JSONException) {
        ChatLog.e(tag, "JSONUtils: Unable to parse json string $jsonString \n ${e.message}")
    } catch (e: NullPointerException){
        ChatLog.e(tag, "JSONUtils: Unable to parse json string $jsonString \n ${e.message}")
    }

    return  null
}

/**
 * Returns json string in format {"value": "..."}
 * reading the value field as a string
 *
 * @param jsonString
 * @return String
 */
fun parseOptionsStringValue(jsonString: JSONObject): String? {
    // optString doesn't throw. A missing "value" gives {"value": ""}.
    return try {
        "{\"value\": ${JSONObject.quote(jsonString.optString("value"))}}"
    }
    catch (e: JSONException) {
        ChatLog.e("JSONUtils", "Unable to parseOptionsValue $jsonString \n ${e.message}")
        null
    }
    catch (e: NullPointerException){
        ChatLog.e("JSONUtils", "Unable to parseOptionsValue $jsonString \n ${e.message}")
        null
    }
}

/**
 * Returns json string in format "value": {...}
 * reading the value field as a json object
 *
 * @param jsonString
 * @return String
 */
fun parseOptionsValue(jsonString: JSONObject): String? {
    // Produces a fragment, not a whole object. A missing or non-object "value" prints as "value":
    // null.
    return try {
        "\"value\": ${jsonString.optJSONObject("value")}"
    }
    catch (e: JSONException) {
        ChatLog.e("JSONUtils", "Unable to parseOptionsValue $jsonString \n ${e.message}")
        null
    }
    catch (e: NullPointerException){
        ChatLog.e("JSONUtils", "Unable to parseOptionsValue $jsonString \n ${e.message}")
        null
    }
}

/**
 * return JSON values by key and type
 *
 * @property extraJSON JSONObject
 * @property key String
 * @property type JSONType
 * @return specific json values by input access key
 */
fun getJSONValuesByKey(extraJSON: JSONObject, key: String, type: JSONType, logTag: String): Any? {
    // The opt getters don't throw. A missing or mismatched key gives "" for STRING, null for
    // OBJECT and ARRAY, 0 for INT and LONG, and false for BOOLEAN.
    return when (type) {
        JSONType.STRING -> extraJSON.optString(key)
        JSONType.OBJECT -> extraJSON.optJSONObject(key)
        JSONType.ARRAY -> extraJSON.optJSONArray(key)
        JSONType.INT -> extraJSON.optInt(key)
        JSONType.LONG -> extraJSON.optLong(key)
        JSONType.BOOLEAN -> extraJSON.optBoolean(key)
    }
}

/**
 * Same as the tagged overload, but logs under "JSONUtils".
 */
fun parseJSONObject(jsonString: String): JSONObject? {
    try {
        return JSONObject(jsonString)
    } catch (e: JSONException) {
        ChatLog.e("JSONUtils", "Unable to parse json string $jsonString \n ${e.message}")
    } catch (e: NullPointerException){
        ChatLog.e("JSONUtils", "Unable to parse json string $jsonString \n ${e.message}")
    }

    return  null
}
