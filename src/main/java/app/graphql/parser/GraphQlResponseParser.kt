/*
 * Turns a GraphQL JSON response into a Response in one streaming pass over a JsonReader. parse
 * walks the top-level object, handing "data" to the operation's response adapter, "errors" to
 * readErrors and "extensions" to the generic readValue. readErrors uses readError, which reads
 * each error's message, locations, path and extensions. Each helper consumes exactly the value the
 * reader is positioned on, so the caller's next nextName stays in step.
 */
package app.graphql.parser

import app.graphql.api.CustomScalarAdapters
import app.graphql.api.GraphQlError
import app.graphql.api.Operation
import app.graphql.api.Response
import app.graphql.api.responseAdapter
import app.json.JsonReader
import app.json.readValue
import java.util.UUID

object GraphQlResponseParser {

    private fun readError(jsonReader: JsonReader): GraphQlError {
        jsonReader.beginObject()
        // These are the defaults for absent keys: an error without "message", or with a null one,
        // gets an empty string, and missing parts stay null.
        var message = ""
        var locations: List<GraphQlError.Location?>? = null
        var path: MutableList<Any>? = null
        var extensions: Map<String, Any?>? = null
        var nonStandardFields: MutableMap<String, Any?>? = null
        while (jsonReader.hasNext()) {
            val name = jsonReader.nextName()
            if ("message" == name) {
                message = jsonReader.nextStringOrNull() ?: ""
            } else if ("locations" == name) {
                locations = readLocations(jsonReader)
            } else if ("path" == name) {
                path = readPath(jsonReader)
            } else if ("extensions" == name) {
                // A non-object extensions value fails the safe cast and leaves extensions null.
                extensions = readValue(jsonReader) as? Map<String, Any?>
            } else {
                // keep as non-standard
                if (nonStandardFields == null) {
                    nonStandardFields = LinkedHashMap()
                }
                nonStandardFields[name] = readValue(jsonReader)
            }
        }
        jsonReader.endObject()
        return GraphQlError(message, locations, path, extensions, nonStandardFields)
    }

    private fun readErrorLocation(jsonReader: JsonReader): GraphQlError.Location {
        jsonReader.beginObject()
        // -1 marks a coordinate the server left out, e.g. {"line":3} gives Location(3, -1).
        var line = -1
        var column = -1
        while (jsonReader.hasNext()) {
            val name = jsonReader.nextName()
            if ("line" == name) {
                line = jsonReader.nextInt()
            } else if ("column" == name) {
                column = jsonReader.nextInt()
            } else {
                // Ignore
                jsonReader.skipValue()
            }
        }
        jsonReader.endObject()
        return GraphQlError.Location(line, column)
    }

    private fun readLocations(jsonReader: JsonReader): List<GraphQlError.Location?>? {
        // A JSON null is consumed and yields null rather than an empty list.
        if (jsonReader.peek() === JsonReader.Token.NULL) {
            return jsonReader.nextNullValue() as List<GraphQlError.Location?>?
        }
        val locations: MutableList<GraphQlError.Location?> = ArrayList()
        jsonReader.beginArray()
        while (jsonReader.hasNext()) {
            locations.add(readErrorLocation(jsonReader))
        }
        jsonReader.endArray()
        return locations
    }

    private fun readErrors(jsonReader: JsonReader): List<GraphQlError> {
        // Unlike locations and path, a null errors value becomes an empty list.
        if (jsonReader.peek() === JsonReader.Token.NULL) {
            jsonReader.nextNullValue()
            return emptyList()
        } else {
            val errors: MutableList<GraphQlError> = ArrayList()
            jsonReader.beginArray()
            while (jsonReader.hasNext()) {
                errors.add(
                    readError(jsonReader)
                )
            }
            jsonReader.endArray()
            return errors
        }
    }

    private fun readPath(jsonReader: JsonReader): MutableList<Any>? {
        if (jsonReader.peek() === JsonReader.Token.NULL) {
            return jsonReader.nextNullValue() as MutableList<Any>?
        }
        val paths: MutableList<Any> = ArrayList()
        jsonReader.beginArray()
        while (jsonReader.hasNext()) {
            val token = jsonReader.peek()
            when (token) {
                // Numeric segments such as list indices are stored as Int and others as strings,
                // so ["items", 2, "name"] becomes String, Int, String; a null segment makes the !!
                // throw.
                JsonReader.Token.NUMBER, JsonReader.Token.LONG -> paths.add(jsonReader.nextInt())
                else -> paths.add(jsonReader.nextStringOrNull()!!)
            }
        }
        jsonReader.endArray()
        return paths
    }

    fun <D : Operation.Data> parse(
        jsonReader: JsonReader,
        operation: Operation<D>,
        customScalarAdapters: CustomScalarAdapters
    ): Response<D> {
        // use closes the reader once parsing ends, also when an exception escapes.
        jsonReader.use { jsonReader ->
            var data: D? = null
            var errors: List<GraphQlError?>? = null
            var extensions: Map<String, Any?>? = null
            jsonReader.beginObject()
            while (jsonReader.hasNext()) {
                // Keys may arrive in any order; unknown top-level keys are skipped so their values
                // do not leave the reader out of step.
                when (jsonReader.nextName()) {
                    "data" -> data = operation.responseFields().responseAdapter().fromJson(jsonReader, customScalarAdapters)
                    "errors" -> errors = readErrors(jsonReader)
                    "extensions" -> extensions = readValue(jsonReader) as? Map<String, Any?>
                    else -> jsonReader.skipValue()
                }
            }
            jsonReader.endObject()
            // Each parsed response gets a fresh random UUID; data stays null when the payload has
            // no "data" key.
            return Response.Builder(operation, UUID.randomUUID(), data)
                .errors(errors)
                .extensions(extensions)
                .build()
        }
    }
}
