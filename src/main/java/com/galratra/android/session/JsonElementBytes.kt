/*
 * Serializes a Gson JsonElement to JSON bytes by streaming it through a JsonWriter into a
 * ByteArrayWriter; any IOException becomes an AssertionError.
 */
package com.galratra.android.session

import com.google.gson.JsonElement
import com.google.gson.internal.Streams
import app.deeplink.ByteArrayWriter
import com.google.gson.stream.JsonWriter as JsonStreamWriter
import java.io.IOException

/**
 * Writes this element as lenient JSON and returns the written bytes.
 */
fun JsonElement.toBytes(): ByteArray {
    try {
        val stringer = ByteArrayWriter()
        val writer = JsonStreamWriter(stringer)
        // Lenient mode lets Gson write values that strict mode rejects, such as NaN or Infinity.
        writer.setLenient(true)
        Streams.write(this, writer)
        return stringer.toByteArray()
    } catch (e: IOException) {
        throw AssertionError(e)
    }
}
