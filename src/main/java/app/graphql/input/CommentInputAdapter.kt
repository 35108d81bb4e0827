/*
 * Serializes a comment input into GraphQL variables: toJson writes the textValue field only when
 * it was set, and fromJson always throws, since input objects are only sent, never read.
 */
package app.graphql.input

import app.events.CommentInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.present

public object CommentInputAdapter : Adapter<CommentInput> {
    public override fun fromJson(reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters): CommentInput = throw
            IllegalStateException("Input type used in output position")

    public override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: CommentInput,
    ) {
        // Optional.Absent leaves the key out entirely, while Present(null) writes an explicit
        // null; for example Present("ok") writes "textValue":"ok".
        if (value.textValue is Optional.Present) {
            writer.name("textValue")
            NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.textValue)
        }
    }
}
