/*
 * Writes plain Kotlin values through an Apollo JsonWriter as the counterpart of readValue. Maps
 * become objects, lists become arrays and JsonRawValue becomes an unquoted number. Other types
 * such as Float throw.
 */
package app.json

import com.apollographql.apollo3.api.json.JsonWriter

fun JsonWriter.writeValue(o: Any?) {
    when (o) {
        is Map<*, *> -> {
            beginObject()
            for ((key, value) in o.entries) {
                // Keys are stringified, so a key of 1 is written as "1".
                name(key.toString())
                writeValue(value)
            }
            endObject()
        }

        is List<*> -> {
            beginArray()
            for (value in o) {
                writeValue(value)
            }
            endArray()
        }

        is Boolean -> value(o)
        is Int -> value(o)
        is Long -> value(o)
        is Double -> value(o)
        is JsonRawValue -> value(com.apollographql.apollo3.api.json.JsonNumber(o.rawValue))
        is String -> value(o)
        null -> nullValue()
        else -> error("Cannot write $o to Json")
    }
}
