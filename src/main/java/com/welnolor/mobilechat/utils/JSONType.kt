/*
 * Lists the value kinds that getJSONValuesByKey maps to a matching JSONObject opt accessor.
 */
package com.welnolor.mobilechat.utils

enum class JSONType {
    STRING, OBJECT, ARRAY, INT, BOOLEAN, LONG
}
