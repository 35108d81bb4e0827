/*
 * Converts Apollo JSON reader input into plain Kotlin values. Readers come from an in-memory map
 * or an Okio source. readValue dispatches on the current token and recurses into objects and
 * arrays, building maps, lists, strings, booleans, numbers or null. It leaves the reader just past
 * the value it consumed.
 */
package app.json

import com.apollographql.apollo3.api.json.BufferedSourceJsonReader as SourceJsonReader
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.MapJsonReader
import okio.BufferedSource

fun Map<*, *>.readerFromMap(): JsonReader = @Suppress("UNCHECKED_CAST") MapJsonReader(this as Map<String, Any?>)

fun BufferedSource.readerFromSource(): JsonReader = SourceJsonReader(this)

fun JsonReader.readValue(): Any? = when (peek()) {
    JsonReader.Token.NULL -> nextNull()
    JsonReader.Token.BOOLEAN -> nextBoolean()
    // Try the narrowest numeric type first, falling back to the raw number
    JsonReader.Token.LONG, JsonReader.Token.NUMBER -> try {
        // Narrowest first: 42 gives Int, 3000000000 overflows Int and gives Long, 1.5 gives
        // Double, and nextNumber is the last resort.
        nextInt()
    } catch (e: Exception) {
        try {
            nextLong()
        } catch (e: Exception) {
            try {
                nextDouble()
            } catch (e: Exception) {
                nextNumber()
            }
        }
    }

    JsonReader.Token.STRING -> nextString()
    JsonReader.Token.BEGIN_OBJECT -> {
        beginObject()
        // mutableMapOf keeps insertion order, so keys follow the document order; a duplicate key
        // overwrites the earlier value.
        val result: MutableMap<String, Any?> = mutableMapOf()
        while (hasNext()) {
            val key = nextName()
            val value = this.readValue()
            result[key] = value
        }
        // The closing brace must be consumed before returning, or the caller's next read would see
        // it.
        endObject()
        result
    }

    JsonReader.Token.BEGIN_ARRAY -> {
        beginArray()
        val result: MutableList<Any?> = mutableListOf()
        while (hasNext()) {
            result.add(this.readValue())
        }
        endArray()
        result
    }

    else -> error("unknown token ${peek()}")
}
